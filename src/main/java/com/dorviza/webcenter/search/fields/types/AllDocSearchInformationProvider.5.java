package com.dorviza.webcenter.search.fields.types;

import com.dorviza.webcenter.search.SearchInformationTypeEnum;
import com.dorviza.webcenter.search.fields.types.groups.CommonSearchFieldGroupUtil;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.tablebuilder.ActionMenuType;
import java.util.HashMap;
import java.util.Map;

public class AllDocSearchInformationProvider extends SearchInformationProviderOnSearchIndex {

	@Override
	public SearchInformationTypeEnum getInformationType() {
		return SearchInformationTypeEnum.DOCUMENTS;
	}

	@Override
	public String getDefaultSelectedFacetId() {
		// The approval status facet is selected first when no other facet is chosen.
		return "db_approval_status";
	}

	@Override
	public SearchSetupInformation getDefaultSearch(boolean isPublicSDKSearch) {
		// Starts from this provider's type id, so the setup applies to this search type.
		SearchSetupInformation setup = new SearchSetupInformation(getTypeID());

		setup.addDisplayColumn("db_name");
		// A public SDK search shows only the name column; description and projects columns are
		// added only for other searches.
		if (!isPublicSDKSearch) {
			setup.addDisplayColumn("db_description");
			setup.addDisplayColumn("db_projects");
		}
		// Results are sorted by name in every case, whether or not the extra columns were added.
		setup.addSorting("db_name");
		return setup;
	}

	@Override
	public void adaptAsKeywordSearch(SearchSetupInformation keywordsetup, String keywords) {
		// Keyword search uses the shared default behaviour, so this type treats keywords the same
		// as other providers that use that helper.
		CommonSearchFieldGroupUtil.adaptAsKeywordSearchDefault(keywordsetup, keywords);
	}

	/**
	 * Builds a new map on every call, so callers may change the returned map without affecting
	 * later calls. Each entry gives an action id, then a label key or custom action type, then a
	 * third key; the "builtin:" prefix marks built-in labels, while custom entries all share
	 * "opt_custom".
	 */
	public static Map<ActionMenuType, StandardActionGroup> getMenuBuilderActionsMappingDoc() {
		Map<ActionMenuType, StandardActionGroup> standardActions = new HashMap<>();

		//// Inline menu ////////////////////
		StandardActionGroup standardActionGroup = new StandardActionGroup("DOC_SEARCHRESULTS_ITEM_ACTIONS",
				// Standard actions
				new StandardActionEntry("action_docop_approve", "builtin:DOC_SEARCHRESULTS_ITEM_ACTION_APPROVE",
						"opt_approve"), new StandardActionEntry("action_docop_reject",
						"builtin:DOC_SEARCHRESULTS_ITEM_ACTION_REJECT", "opt_reject"),
				new StandardActionEntry("action_docop_comment",
						"builtin:DOC_SEARCHRESULTS_ITEM_ACTION_COMMENT", "opt_comment"),
				new StandardActionEntry("action_docop_view3D", "builtin:DOC_SEARCHRESULTS_ITEM_ACTION_VIEW3D", "opt_view3D"),
				new StandardActionEntry("action_docop_view", "builtin:DOC_SEARCHRESULTS_ITEM_ACTION_VIEW", "opt_view"),
				new StandardActionEntry("action_docop_openreview", "builtin:DOC_SEARCHRESULTS_ITEM_ACTION_OPENREVIEW",
						"opt_openreview"),
				new StandardActionEntry("action_docop_openacad", "builtin:DOC_SEARCHRESULTS_ITEM_ACTION_OPENACAD",
						"opt_acad"),
				new StandardActionEntry("action_docop_download", "builtin:DOC_SEARCHRESULTS_ITEM_ACTION_DOWNLOAD",
						"opt_download"),
				new StandardActionEntry("action_docop_showattrs", "builtin:DOC_SEARCHRESULTS_ITEM_ACTION_ATTR", "opt_attr"),
				new StandardActionEntry("action_docop_viewapprovalinfo",
						"builtin:DOC_SEARCHRESULTS_ITEM_ACTION_VIEWAPPR", "opt_apprinfo"),
				new StandardActionEntry("action_docop_maildownload",
						"builtin:DOC_SEARCHRESULTS_ITEM_ACTION_DOWNLOADLINK", "opt_mailsecuredownload"),

				new StandardActionEntry("action_docop_maillinkto", "builtin:DOC_SEARCHRESULTS_ITEM_ACTION_MAILLINK",
						"opt_maillinkto"), new StandardActionEntry("action_docop_uploadversion",
						"builtin:DOC_SEARCHRESULTS_ITEM_ACTION_UPLOADVER", "opt_newversion"),
				new StandardActionEntry("action_docop_lockdocument", "builtin:DOC_SEARCHRESULTS_ITEM_ACTION_LOCK", "opt_lock"),
				new StandardActionEntry("action_docop_renamedocument",
						"builtin:DOC_SEARCHRESULTS_ITEM_ACTION_RENAME", "opt_rename"),
				new StandardActionEntry("action_docop_addtocart",
						"builtin:DOC_SEARCHRESULTS_ITEM_ACTION_ADDTOCART", "opt_addtocart"),
				new StandardActionEntry("action_docop_regenerate",
						"builtin:DOC_SEARCHRESULTS_ITEM_ACTION_REGENERATE", "opt_regenerate"),
				new StandardActionEntry("action_docop_deletedoc", "builtin:DOC_SEARCHRESULTS_ITEM_ACTION_DELETE",
						"opt_delete"),

				// Custom actions
				new StandardActionEntry("action_custom_createtask_inline", "create_task", "opt_custom"),
				new StandardActionEntry("action_custom_startworkflow", "start_workflow", "opt_custom"),
				new StandardActionEntry("action_custom_runjavascript_inline", "javascript", "opt_custom"));
		// The inline menu is keyed by ActionMenuType.INLINE; the table and cart groups below go
		// under TABLE and CART, so each menu type holds exactly one group.
		standardActions.put(ActionMenuType.INLINE, standardActionGroup);

		//// Table button ////////////////////
		standardActions.put(ActionMenuType.TABLE, new StandardActionGroup("DOC_SEARCHRESULTS_LIST_ACTIONS",
				new StandardActionEntry("actionbulk_view_and_annotate",
						"builtin:DOC_SEARCHRESULTS_ACTION_VIEWANDANNOTATE", "chkbox_tableaction_doc_viewannotate"),
				new StandardActionEntry("actionbulk_compare",
						"builtin:DOC_SEARCHRESULTS_ACTION_COMPAREDOCUMENTS", "chkbox_tableaction_comparedocs"),
				new StandardActionEntry("actionbulk_download",
						"builtin:DOC_SEARCHRESULTS_ACTION_DOWNLOAD", "chkbox_tableaction_downloaddocs"),
				new StandardActionEntry("actionbulk_add_to_cart",
						"builtin:DOC_SEARCHRESULTS_ACTION_ADDTOCART", "chkbox_tableaction_addtocart"),
				new StandardActionEntry("actionbulk_regenerate",
						"builtin:DOC_SEARCHRESULTS_ACTION_REGENERATE", "chkbox_tableaction_regenerate"),
				new StandardActionEntry("actionbulk_send_download_link",
						"builtin:DOC_SEARCHRESULTS_ACTION_DOWNLOADLINK", "chkbox_MailMultipleDownloadLink"),
				new StandardActionEntry("actionbulk_changeattrcat",
						"builtin:DOC_SEARCHRESULTS_ACTION_CHANGEATTR", "chkbox_ChangeAttributeCategory"),
				new StandardActionEntry("actionbulk_create_project_from_documents",
						"builtin:DOC_SEARCHRESULTS_ACTION_CREATEPROJECT", "chkbox_CreateProject"),
				new StandardActionEntry("actionbulk_custom_startworkflow", "start_workflow", "opt_custom"),
				new StandardActionEntry("actionbulk_custom_runjavascript_table", "javascript", "opt_custom"),
				new StandardActionEntry("actionbulk_custom_assistedqa", "assistedqa", "opt_custom"),
				new StandardActionEntry("actionbulk_setdescription",
						"builtin:DOC_SEARCHRESULTS_ACTION_SETDOCDESCRIPTION", "chkbox_tableedititems"),
				new StandardActionEntry("actionbulk_setattribute", "builtin:DOC_SEARCHRESULTS_ACTION_SETATTR",
						"chkbox_tableedititems")));

		//// Cart page ////////////////////
		standardActions.put(ActionMenuType.CART, new StandardActionGroup(
				new StandardActionEntry("actioncart_create_project_from_cart", null, "chkbox_CreateProject")));

		return standardActions;
	}

	@Override
	public Map<ActionMenuType, StandardActionGroup> getStandardActionMenuMapping() {
		// Delegates to the static builder so the same mapping is reachable without an instance.
		return getMenuBuilderActionsMappingDoc();
	}

	@Override
	public String getExtraInfoFieldId() {
		// The projects field supplies the extra info, the same field shown as a column in non-SDK
		// default searches.
		return "db_projects";
	}

	/**
	 * Intentionally leaves the setup unchanged, so calling this has no effect for document
	 * searches.
	 */
	@Override
	public void disableAllDefaultActions(SearchSetupInformation setup) {
	}

}
