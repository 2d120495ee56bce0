/*
 * Catalogues the errors the SDK can report, each pairing a three-digit string code, a fixed
 * English message and an HTTP status code. Constants built with the two-argument constructor get
 * DEFAULT_SERVER_ERROR_CODE (418) as their status; the others take a servlet status constant or a
 * raw number. The getters only read the fields set at construction, so each constant's triple
 * never changes at run time. Codes are strings with leading zeros kept, so "001" and "1" are
 * different values.
 */
package com.dorviza.webcenter.enums;

import jakarta.servlet.http.HttpServletResponse;

/**
 * Declaration order is not code order: ADMIN_GROUP_EXCPT (088) precedes GROUP_REPLACEMENT_FAILED
 * (085), NO_ADVANCED_COLOR_LIC (207) precedes 204, and the 240s search codes follow 262, so
 * values() and ordinal() must not be read as sorted by code. Every code below is distinct, though
 * nothing in the enum checks that when a constant is added.
 */
public enum SDKError {

	/**
	 * No status is given, so this falls back to 418 like every other two-argument constant.
	 */
	UNDEFINED("000", "Undefined error"),
	/**
	 * Authentication failures (this, TOO_MANY_SESSIONS, ALL_LICS_USED and PASSWORD_EXPIRED) map to
	 * 401, while a missing privilege maps to 403.
	 */
	LOGIN_FAILED("001", "User login failed", HttpServletResponse.SC_UNAUTHORIZED),
	PARAM_MISSING("002", "One or more mandatory parameters were not specified", HttpServletResponse.SC_BAD_REQUEST),
	WRONG_PARAM("003", "Invalid parameter format and/or value", HttpServletResponse.SC_BAD_REQUEST),
	TOO_MANY_SESSIONS("004", "The maximum number of open sessions for the user reached", HttpServletResponse.SC_UNAUTHORIZED),
	NOT_ALLOWED("005", "Insufficient privileges", HttpServletResponse.SC_FORBIDDEN),
	ALL_LICS_USED("006", "All licenses currently used", HttpServletResponse.SC_UNAUTHORIZED),
	PASSWORD_EXPIRED("007", "User password expired", HttpServletResponse.SC_UNAUTHORIZED),
	FILE_NOT_FOUND("008", "One or more data files cannot be found or read", HttpServletResponse.SC_NOT_FOUND),
	/**
	 * Raw 507, the HTTP Insufficient Storage status, passed as a plain int.
	 */
	NOT_ENOUGH_SPACE_ON_DISK("009", "Not enough space left on disk", 507),
	PROJECT_EXISTS("010", "Project name already exists", HttpServletResponse.SC_BAD_REQUEST),
	NO_PROJECT("011", "Specified project doesn't exist", HttpServletResponse.SC_NOT_FOUND),
	/**
	 * Template and load failures here carry no status and therefore report 418.
	 */
	NO_PROJ_TEMPL("012", "Project template cannot be loaded"),
	PROJ_FAILED("013", "Project cannot be created/modified", HttpServletResponse.SC_BAD_REQUEST),
	PROJ_LOAD_FAILED("014", "One or more projects cannot be loaded"),
	PROJNAME_EQ_TEMPLNAME("015" , "The project name equals the template name", HttpServletResponse.SC_BAD_REQUEST),
	PROJ_INVALID_MANAGER("016" , "Invalid Project Manager for Project.", HttpServletResponse.SC_BAD_REQUEST),
	/**
	 * Refusing a deletion uses 403 rather than the 400 of the project validation errors around it.
	 */
	PROJ_DELETE_FAILED("017" , "Project cannot be deleted", HttpServletResponse.SC_FORBIDDEN),
	PROJ_NAME_CANNOT_BE_BLANK("018" , "Project name cannot be blank", HttpServletResponse.SC_BAD_REQUEST),
	ILLEGAL_STATE_EXCEPTION("019" , "Encountered an invalid state during execution"),
	/**
	 * Duplicate document names answer 403, whereas PROJECT_EXISTS answers 400; clients that branch
	 * on the status must treat the two differently.
	 */
	DOC_EXISTS("020", "Document name already exists", HttpServletResponse.SC_FORBIDDEN),
	NO_DOC("021", "Specified document doesn't exist", HttpServletResponse.SC_NOT_FOUND),
	NO_DOC_FILESPEC("022", "Document filespec was not send in the request", HttpServletResponse.SC_BAD_REQUEST),
	DOC_NOT_ACCESSIBLE("023", "Document filespec is not accessible by the application server"),
	DOC_UNKNOWN_TYPE("024", "The document type of this document is unknown"),
	NO_DOC_THUMB("025", "Specified document has no thumbnail assigned", HttpServletResponse.SC_BAD_REQUEST),
	NO_DOC_VIEWABLE("026", "None of selected files are viewable in the viewer", HttpServletResponse.SC_BAD_REQUEST),
	VIEWFILES_NO_ACCESS("027", "View files of this document are not accessible", HttpServletResponse.SC_FORBIDDEN),
	NO_DOC_UPLOAD_PERM("028", "No permissions to upload document to the project", HttpServletResponse.SC_FORBIDDEN),
	DOC_UPLOAD_FAILED("029", "Failed to upload the document to the project"),
	USER_EXISTS("030", "User name already exists", HttpServletResponse.SC_FORBIDDEN),
	NO_USER("031", "Specified user doesn't exist", HttpServletResponse.SC_NOT_FOUND),
	/**
	 * The message names the forcedelete=1 request parameter, so it must be edited if that
	 * parameter is renamed.
	 */
	USER_DEPENDENCY("032", "Specified user has dependencies. To delete such user add 'forcedelete=1'", HttpServletResponse.SC_BAD_REQUEST),
	USER_NOT_ACTIVE("033", "User is not active", HttpServletResponse.SC_FORBIDDEN),
	BLOCKING_USER_DEPENDENCY("034", "Cannot perform requested action. Specified user has blocking dependencies", HttpServletResponse.SC_FORBIDDEN),
	/**
	 * Also 403: refusing a role downgrade is reported as a permission problem, not as a bad
	 * request.
	 */
	DOWNGRADE_USER_VIOLATION("035", "Cannot downgrade user's role (Administrator/Project Manager/Project Creator) using the SDK", HttpServletResponse.SC_FORBIDDEN),
	CANNOT_APPLY_TEMPL_USER("036", "Cannot apply user settings from template user"),
	USER_NOT_REGISTERED("037", "User is not registered", HttpServletResponse.SC_FORBIDDEN),
	ADMIN_USER_EXCPT("038", "Requested operation can't be done for ADMIN user"),
	DUPLICATE_FILE("039", "Duplicate File", HttpServletResponse.SC_BAD_REQUEST),
	DUPLICATE_DOCUMENT("040", "Duplicate Document", HttpServletResponse.SC_BAD_REQUEST),
	NO_ATTR("041", "Specified attribute doesn't exist", HttpServletResponse.SC_NOT_FOUND),
	ATTR_SAVE_FAILED("042", "Attribute can't be changed to specified value", HttpServletResponse.SC_BAD_REQUEST),
	NO_ATTR_EXIST("043", "No Attributes were found", HttpServletResponse.SC_NOT_FOUND),
	NO_DOC_HAVING_ATTR_EXIST("044", "No document having specified Attribute exists", HttpServletResponse.SC_NOT_FOUND),
	NO_PROJECT_HAVING_ATTR_EXIST("045", "No project having specified Attribute exists", HttpServletResponse.SC_NOT_FOUND),
	/**
	 * Numbering jumps from 045 to 051, 054, 056 and 061; the codes in the gaps are not used in
	 * this enum.
	 */
	NO_COMPANY("051", "Specified company doesn't exist", HttpServletResponse.SC_NOT_FOUND),
	NO_LOCATION("054", "Specified location doesn't exist", HttpServletResponse.SC_NOT_FOUND),
	COMP_LOC_BOND("056", "Company and location must be specified both or none", HttpServletResponse.SC_BAD_REQUEST),
	NO_CHAR("061", "Specified characteristic doesn't exist", HttpServletResponse.SC_NOT_FOUND),
	/**
	 * Failure of an external server component, with no status given, so it reports 418.
	 */
	CADX_FAILED("071", "Cad-X server problem"),
	GROUP_EXISTS("080", "Group name already exists", HttpServletResponse.SC_FORBIDDEN),
	NO_GROUP("081", "Specified group doesn't exist", HttpServletResponse.SC_NOT_FOUND),
	GROUP_DEPENDENCY("082", "Group cannot be deleted because it has dependencies", HttpServletResponse.SC_FORBIDDEN),
	GROUP_FAILED("083", "Group cannot be created"),
	GROUP_OPERATION_FAILED("084", "Group operation failed"),
	ADMIN_GROUP_EXCPT("088", "Requested operation can't be done for ADMIN group"),
	GROUP_REPLACEMENT_FAILED("085", "Placeholder group cannot be replaced"),
	/**
	 * The two warnings here and FAILED_RESOLVE_WARNING use the same code format as the errors and
	 * also default to 418.
	 */
	UNDEF_WARNING("086", "Undefined warning"),
	UPDATE_WARNING("087", "Update Failure warning"),
	FAILED_RESOLVE_WARNING("089", "SmartName resolve failed warning"),
	NO_FOLDER("091", "Specified folder cannot be found", HttpServletResponse.SC_NOT_FOUND),
	NO_FOLDER_CREATION_PERM("092", "No permission to create a folder"),
	/**
	 * Approval setup errors: missing approvers answer 400, and missing or duplicate stages answer
	 * 404 and 403.
	 */
	NO_PROJ_APPROVERS("100", "No project approvers defined", HttpServletResponse.SC_BAD_REQUEST),
	NO_DOC_APPROVERS("101", "No document approvers defined", HttpServletResponse.SC_BAD_REQUEST),
	APPR_ADD_FAILED("102", "One or more approvers cannot be added"),
	APPR_REMOVE_FAILED("103", "One or more approvers cannot be removed"),
	NO_APPR_STAGE("104", "Approval stage with specified name doesn't exist", HttpServletResponse.SC_NOT_FOUND),
	APPR_STAGE_EXISTS("105", "Approval stage with specified name already exists", HttpServletResponse.SC_FORBIDDEN),
	LAST_APPR_STAGE("106", "Cannot remove last approval stage", HttpServletResponse.SC_FORBIDDEN),
	APPR_ACTION_FAILED("110", "Approval action failed"),
	/**
	 * The only 409 Conflict: the state of the running approval cycle blocks the change, not the
	 * form of the request.
	 */
	APPR_IS_RUNNING("111", "Approval cycle is running. Its settings cannot be changed now", HttpServletResponse.SC_CONFLICT),
	NO_APPR_RUNNING("112", "The document has no approval cycle running", HttpServletResponse.SC_NOT_FOUND),
	APPR_DUEDATE_RO("118", "Approval due date cannot be changed", HttpServletResponse.SC_FORBIDDEN),
	WCTASK_EXISTS("120", "Project task name already exists", HttpServletResponse.SC_FORBIDDEN),
	/**
	 * One code covers both a missing task and a task the caller cannot access, and both answer
	 * 404.
	 */
	NO_WCTASK("121", "Specified task(s) not found or cannot be accessed", HttpServletResponse.SC_NOT_FOUND),
	WCTASK_SAVE_FAILED("122", "Project task cannot be saved"),
	WCTASK_FAILED("123", "Project task cannot be created"),
	WCTASK_STATUS_FAILED("124", "Status of project task cannot be changed", HttpServletResponse.SC_FORBIDDEN),
	WCTASK_DEL_FAILED("127", "Deletion of project task(s) failed"),
	WCTASK_WRONG_STATUS("128", "Specified project task status doesn't exist", HttpServletResponse.SC_NOT_FOUND),
	WCTASK_DOC_FAILED("129", "Specified document cannot be (un)linked to/from task", HttpServletResponse.SC_FORBIDDEN),
	NO_WCTASK_TYPE("131", "Specified project task type doesn't exist", HttpServletResponse.SC_NOT_FOUND),
	WCTASK_TYPE_SAVE_FAILED("132", "One or more task type properties cannot be saved"),
	WCTASK_TYPE_EXPORT_FAILED("133", "One or more task types cannot be exported"),
	WCTASK_TYPE_LOAD_FAILED("137", "One or more task type properties cannot be loaded"),
	PCM_INVALID_JSON_STRING("138","Invalid JSON String\", Cannot process", HttpServletResponse.SC_BAD_REQUEST),
	NO_USER_PROFILE("141", "One or more specified user preferences don't exist", HttpServletResponse.SC_NOT_FOUND),
	WCTASK_WORKFLOW_EXISTS("150", "Workflow definition for the task (type) already exists"),
	NO_WCTASK_WORKFLOW("151", "Workflow definition for the task (type) doesn't exist", HttpServletResponse.SC_NOT_FOUND),
	DOC_TASK_LOAD_FAILED("152", "View data creation task for given document cannot be loaded"),
	NO_WCTASK_WF_REPORT("154", "Workflow report for the task doesn't exist", HttpServletResponse.SC_NOT_FOUND),
	NO_ANNOTATIONS("161", "No annotations found"),
	NO_WCREPORT("171", "Specified custom report doesn't exist", HttpServletResponse.SC_NOT_FOUND),
	NO_WCREPORT_SETUP("172", "Specified custom report output definition doesn't exist", HttpServletResponse.SC_NOT_FOUND),
	WCREPORT_RUN_FAILED("175", "Run custom report failed"),
	WCREPORT_UPLOAD_FAILED("179", "Upload custom report failed"),
	/**
	 * Empty content is reported as 404, not as a success with no body.
	 */
	EMPTY_FILE("180", "No Content Found", HttpServletResponse.SC_NOT_FOUND),
	NO_ROLE("181", "Specified role doesn't exist", HttpServletResponse.SC_NOT_FOUND),
	ROLE_FAILED("183", "Role cannot be created"),
	ROLE_DEPENDENCY("186", "Role cannot be deleted because it has dependencies", HttpServletResponse.SC_FORBIDDEN),
	NO_ATTR_CAT("191", "Specified attribute category doesn't exist", HttpServletResponse.SC_NOT_FOUND),
	ATTR_CAT_CHANGE_FAILED("195", "Attribute category change failed"),
	ATTR_CAT_EXPORT_FAILED("196", "Attribute category export failed"),
	/**
	 * Licence checks (201 to 203 and 207) all answer 403.
	 */
	NO_TASK_MGMNT_LIC("201", "No license for task management", HttpServletResponse.SC_FORBIDDEN),
	NO_ADV_APPR_LIC("202", "No license for advanced approval", HttpServletResponse.SC_FORBIDDEN),
	NO_REPORTING_LIC("203", "No license for reporting", HttpServletResponse.SC_FORBIDDEN),
	NO_ADVANCED_COLOR_LIC("207", "No license for advanced color functionality", HttpServletResponse.SC_FORBIDDEN),
	THUMBNAIL_UPDATE_FAILED("204", "Failed to update the thumbnail"),
	THUMBNAIL_NOT_AN_IMAGE("205", "Thumbnail is not an image", HttpServletResponse.SC_FORBIDDEN),
	/**
	 * 413, the HTTP status for an oversized request body.
	 */
	THUMBNAIL_TOOLARGE("206", "Thumbnail size is too large", HttpServletResponse.SC_REQUEST_ENTITY_TOO_LARGE),
	TEXTCONTENT_PARSING_ERROR("251", "Content Parsing Failed"),
	TEXTCONTENT_XML_VALIDATION_ERROR("252", "Content Validation Failed"),
	TEXTCONTENT_IO_ERROR("253", "Content IO Error"),
	TEXTCONTENT_SAVE_ERROR("254", "Content Save Error"),
	INVALID_EXCEL_FORMAT("255", "Excel file format to create content is invalid", HttpServletResponse.SC_BAD_REQUEST),
	AUTOTEXTREFERENCE_NO_CONTENT_DOCREF("256", "Artwork does not have any TextContent document referenced to a Document Reference Attribute", HttpServletResponse.SC_BAD_REQUEST),
	AUTOTEXTREFERENCE_VALIDATION_ERROR("257", "Artwork TextContent validation failed while creating AutoTextReference"),
	AUTOTEXTREFERENCE_INCONSISTENT_LIBRARY_ERROR("258", "Artwork TextContent is inconsistent or has multiple matches with library TextContent(s)", HttpServletResponse.SC_BAD_REQUEST),
	AUTOTEXTREFERENCE_UPDATE_LIBRARY_ERROR("259", "Failed to copy/update Artwork TextContent(s) to library Project"),
	AUTOTEXTREFERENCE_NO_MATCHING_CONTENT_IN_LIB("260", "No Matching TextContent document found in Library"),
	TEXTCONTENT_GS1_GEN_FAILED("261", "GS1 generation for Text Content failed"),
	/**
	 * Raw 412, the HTTP Precondition Failed status, signalling that a licence or setting must be
	 * enabled first.
	 */
	NO_PCM_LICENSE_OR_CONTENT_MAPPING("262", "PCM is not licensed or Content Mapping is disabled.", 412),
	/**
	 * The public search codes start at 240, below the 25x text content codes declared just before
	 * them.
	 */
	PUBLICSEARCHSDK_NOSUCHSAVEDSEARCH("240", "Saved Search not found", HttpServletResponse.SC_NOT_FOUND),
	PUBLICSEARCHSDK_SEARCHHASSMARTNAMES("241", "Saved Search has SmartNames enabled"),
	PUBLICSEARCHSDK_INVALIDSEARCHFIELD("242", "Unexpected id of search field", HttpServletResponse.SC_BAD_REQUEST),
	PUBLICSEARCHSDK_SEARCH_FAILED_UNKNOWN("245", "Search failed for an unknown reason"),
	PUBLICSEARCHSDK_PARSINGFAILED("246", "The Search has failed. This could be due to invalid characters in the search parameters.", HttpServletResponse.SC_BAD_REQUEST),
	/**
	 * Reported when search is disabled or has not started yet; like the other 24x codes without a
	 * status, it answers 418.
	 */
	PUBLICSEARCHSDK_NOTSTARTED("247", "Searching is disabled or did not start yet"),
    
	/**
	 * List lookups: an unknown list answers 404, while unknown types and columns answer 400
	 * because they describe a malformed request.
	 */
	LIST_UNKNOWNTYPE("210", "Unknown List type", HttpServletResponse.SC_BAD_REQUEST),
	LIST_UNKNOWNLIST("211", "List does not exist", HttpServletResponse.SC_NOT_FOUND),
	LIST_UNKNOWNINPUTCOL("212", "Input column does not exist", HttpServletResponse.SC_BAD_REQUEST),
	LIST_UNKNOWNOUTPUTCOL("213", "Output column does not exist", HttpServletResponse.SC_BAD_REQUEST),
	LIST_UNKNOWNOUTPUTTYPE("214", "Unknown output type", HttpServletResponse.SC_BAD_REQUEST),
	
	/**
	 * Structured content conversion failures have no status and report 418; lookups that find
	 * nothing report 404.
	 */
	SC_CONTENT_CONVERSION_FAILED("270", "Failed to creating XHTML"),
	ICXML_GEN_FAILED("271", "ICXML generation for SC Content failed"),
	NO_ATTR_CAT_FOUND("272", "No attribute category assigned", HttpServletResponse.SC_NOT_FOUND),
	NO_REF_DOC_FOUND("273", "No content files referenced", HttpServletResponse.SC_NOT_FOUND),
	INVALID_INPUT_DOC("274", "Invalid input document", HttpServletResponse.SC_BAD_REQUEST),
	
	/**
	 * Here the SDK code and the HTTP status are both 404.
	 */
	NOT_FOUND("404", "Resource not found", HttpServletResponse.SC_NOT_FOUND),
	/**
	 * Most search engine and internal faults from 511 onward carry no status and fall back to 418.
	 */
	NO_LUCENE("511", "Crawler is not running"),
	NO_SEARCH_RESULTS("512", "No search results"),
	SEARCH_OUTOFRANGE("513", "Search is out of range"),

	/**
	 * Lock operations: CHECKIN_WRONG_OWNER_FAILED below also has no status, unlike the 403 of
	 * DOC_LOCKED.
	 */
	CHECKOUT_FAILED("514", "Checkout failed"),
	UNDO_CHECKOUT_FAILED("515", "Undo Checkout failed"),
	CHECKIN_FAILED("516", "Checkin failed"),
	NO_EJB_AVAILABLE("518", "Cannot instantiate EJB."),
	/**
	 * Catch-all for unexpected exceptions, separate from UNDEFINED (000).
	 */
	EXCEPTION("519" , "General exception."),
	DOC_LOCKED("520" , "Document is locked.", HttpServletResponse.SC_FORBIDDEN),
	LUCENE_PARSER_FAILED("521", "Search parser failed."),
	FAVORITE_PROJ_ADD_FAILED("522", "Project is already in favorites", HttpServletResponse.SC_BAD_REQUEST),
	FAVORITE_PROJ_DEL_FAILED("523", "Project is not in favorites", HttpServletResponse.SC_BAD_REQUEST),
	DOCCHECKEDOUT_DOESNOTEXIST("524", "The document being locked could not be found in the database", HttpServletResponse.SC_NOT_FOUND),
	CHECKIN_WRONG_OWNER_FAILED("525", "The document is not locked by you"),
	NO_CHANGE_BOM_PERM("526", "No permission to change BOM", HttpServletResponse.SC_FORBIDDEN),
	NO_UPDATE_DOC_PERM("527", "No permission to update Document properties", HttpServletResponse.SC_FORBIDDEN),
	/**
	 * 405 Method Not Allowed, for requests that use an HTTP verb the endpoint does not accept.
	 */
	INVALID_HTTP_METHOD("605", "Wrong HTTP Method", HttpServletResponse.SC_METHOD_NOT_ALLOWED),
    /**
     * The only constant with a 2xx status; its code 999 marks success, so not every SDKError is a
     * failure.
     */
    SUCCESS("999", "Success", HttpServletResponse.SC_OK);

	/**
	 * Must remain a compile-time constant, because Java lets an enum constructor read a static
	 * field only if it is a constant variable; the constants are created before other static
	 * fields are initialised.
	 */
	public static final int DEFAULT_SERVER_ERROR_CODE = 418;

	private final String errorCode;
	private final String message;
	/**
	 * HTTP status for this error: 418 unless a constructor argument gave one.
	 */
	private final int statusCode;

	/**
	 * Used by constants that name no status; it sets 418 directly through the shared default.
	 */
	SDKError(String errorCode, String message) {
		this.errorCode = errorCode;
		this.message = message;
		this.statusCode = DEFAULT_SERVER_ERROR_CODE;
	}

	/**
	 * Takes the status as a plain int, so both servlet constants and raw values such as 507 and
	 * 412 fit.
	 */
	SDKError(String errorCode, String message, int statusCode) {
		this.errorCode = errorCode;
		this.message = message;
		this.statusCode = statusCode;
	}

	/**
	 * Returns the status fixed at construction, for example 404 for NO_DOC and 418 for UNDEFINED.
	 */
	public int getStatusCode() {
		return statusCode;
	}
	
	/**
	 * Returns the string code, for example "021" for NO_DOC; compare it as text, since converting
	 * it to a number drops the leading zero.
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * Fixed message text with no placeholders to fill in.
	 */
	public String getMessage() {
		return message;
	}
}
