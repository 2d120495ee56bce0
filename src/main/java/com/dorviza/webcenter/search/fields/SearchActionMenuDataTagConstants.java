/*
 * Collects the fixed string tags that search field values carry for the action menu, each one a
 * public constant whose string value is what gets compared. The class is abstract and its only
 * constructor is private, so it is never instantiated and only the constants are used.
 */
package com.dorviza.webcenter.search.fields;

/*
 * Class that contains all the tags for field values that the client need for
 * the actionmenu in search.
 * 
 */
public abstract class SearchActionMenuDataTagConstants {

	/**
	 * The string values, not the constant names, form the contract, so changing a value changes
	 * what any code matching on it sees.
	 */
	public static final String TAG_ISDOC = "type_doc";
	public static final String TAG_ISPROJ = "type_proj";
	public static final String TAG_ISTASK = "type_task";
	public static final String TAG_ISSTAGEAPPROVER = "type_stageapprover";
	public static final String TAG_NOTURL = "doc_notURL";
	public static final String TAG_HAS3DVIEW = "doc_has3Dview";
	public static final String TAG_HASACADOPENTYPE = "doc_hasArtiosCADOpenType";
	public static final String TAG_NOTLOCKED = "doc_notLocked";
	public static final String TAG_CANDELETE = "doc_canDelete";
	public static final String TAG_NOTLOCKEDBYCURRENTUSER = "doc_notLockedByCurrentUser";
	public static final String TAG_USERCANAPPROVE = "doc_userCanApprove";
	public static final String TAG_MANAGERINONEOFPROJECTS = "doc_mgrInOneOfProjects";
	public static final String TAG_ISLATEST = "doc_islatest";
	public static final String TAG_ISNOTLATEST = "doc_isnotlatest";
	public static final String TAG_PROJECTCANUPLOAD = "proj_projectCanUpload";
	public static final String TAG_CREATED = "created";
	public static final String TAG_NOT_CREATED = "not_created";
	public static final String TAG_CANEDITPARENTATTRIBUTES = "type_caneditparentattributes";
	/**
	 * The value does not spell out the constant name; matches go by "type_caneditparenttable".
	 */
	public static final String TAG_CANEDITPARENTATTRIBUTES_OR_NOT_IN_DOCREF = "type_caneditparenttable";
	public static final String TAG_HASCHECKIN_PERM = "can_checkin";
    public static final String TAG_CANDUPLICATE = "can_duplicate";

	private SearchActionMenuDataTagConstants() {
	}
}
