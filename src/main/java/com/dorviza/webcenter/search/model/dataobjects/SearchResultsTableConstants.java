/*
 * Holds the string keys and fixed values that search result table code uses to name columns, the
 * fields inside each column's data, link types, edit parameters and cell metadata flags. Every
 * member is a public static final String set from a literal, so each is a compile-time constant
 * that Java copies into any class that reads it; a changed value reaches callers only after they
 * are recompiled. Many values repeat across groups, so a key only means something together with
 * the column or entity it is read from.
 */
package com.dorviza.webcenter.search.model.dataobjects;

/**
 * Declared abstract and given only a private constructor, so the class can be neither instantiated
 * nor subclassed from outside; it exists only to hold constants.
 */
public abstract class SearchResultsTableConstants
{
    /**
     * Private so no instance can be created, not even through a subclass, because a subclass
     * constructor would have to call this one.
     */
    private SearchResultsTableConstants()
    {
    }

    /**
     * Stands apart from the column and field groups below, so it does not clash with any of their
     * keys.
     */
    public static final String SRT_RESULTINDEX = "result_index";

    /**
     * Column names; each value differs from the others in this group, so a column can be looked up
     * by name without ambiguity.
     */
    public static final String SRT_PRIMARYINFO = "primaryinfo";
    public static final String SRT_COLUMN_DOCVERSIONINFO = "docversioninfo";
    public static final String SRT_COLUMN_PROJECTINFO = "projectinfo";
    public static final String SRT_COLUMN_TASKINFO = "taskinfo";
    public static final String SRT_COLUMN_STAGEAPPROVERINFO = "stageapproverinfo";
    public static final String SRT_COLUMN_USERINFO = "userinfo";
    public static final String SRT_COLUMN_FIXEDINFO = "fixedinfo";

    /**
     * Link type names. Several reuse words found elsewhere, for example "user" is also the value
     * of SRT_USERENTITY_OBJTYPE_USER, so whether "user" is a link type or an entity type depends
     * on which key it was read from.
     */
    public static final String SRT_UIDLINK_DOCVERSION = "docversion";
    public static final String SRT_UIDLINK_PROJECT = "project";
    public static final String SRT_UIDLINK_FROM_PROJECT = "fromproject";
    public static final String SRT_UIDLINK_DOCUMENT = "document";
    public static final String SRT_UIDLINK_TASK = "task";
    public static final String SRT_UIDLINK_UPLOAD = "upload";
    public static final String SRT_UIDLINK_USER = "user";
    public static final String SRT_UIDLINK_REFPROPLINK = "proplink";

    /**
     * Generic keys. "value" and "id" are also the values of many group-specific constants further
     * down, such as SRT_TASKNAME_NAME and SRT_FIXEDPAGE_ID, so those constants are aliases of
     * these strings.
     */
    public static final String SRT_VALUE = "value";
    public static final String SRT_UID = "uid";
    public static final String SRT_ID = "id";
    public static final String SRT_TRANSLATION = "translation";
    /**
     * Unlike most keys here, this one is camelCase; string comparison with equals is
     * case-sensitive, so "onlyrefprops" would not match it.
     */
    public static final String SRT_ONLYREFPROPS = "onlyRefProps";

    /**
     * Fields of the document version column. This group mixes snake_case and camelCase keys
     * (compare "document_is_url" with "isViewable"), so the exact spelling must be copied rather
     * than inferred from a pattern.
     */
    public static final String SRT_DOCVERSIONINFO_ID = "id";
    public static final String SRT_DOCVERSIONINFO_DOCUMENTID = "document_id";
    public static final String SRT_DOCVERSIONINFO_NAME = "name";
    public static final String SRT_DOCVERSIONINFO_DOCUMENTNAME = "document_name";
    public static final String SRT_DOCVERSIONINFO_DOCTYPEID = "doctype_id";
    public static final String SRT_DOCVERSIONINFO_APPROVALCYCLESTATE = "approval_cycle_state";
    public static final String SRT_DOCVERSIONINFO_APPROVALSTATE = "approval_state";
    public static final String SRT_DOCVERSIONINFO_DOCTASKSUCCESSFUL = "doc_task_successful";
    public static final String SRT_DOCVERSIONINFO_ISLATESTVERSION = "islatest";
    public static final String SRT_DOCVERSIONINFO_DOCUMENTISURL = "document_is_url";
    public static final String SRT_DOCVERSIONINFO_LOCKEDBY = "doc_lockedby";
    /**
     * The key is "doc_firstproject_id", not "projid" as in SRT_TASKINFO_PROJECTID, so a project id
     * is read under a different key depending on whether the row is a document version or a task.
     */
    public static final String SRT_DOCVERSIONINFO_PROJECTID = "doc_firstproject_id";
    public static final String SRT_DOCVERSIONINFO_ISVIEWABLE = "isViewable";
    public static final String SRT_DOCVERSIONINFO_CONDAPPALLOWED = "isConditionalApprovalAllowed";
    public static final String SRT_DOCVERSIONINFO_ISLINKEDDOCUMENT = "isLinkedDocument";
    public static final String SRT_DOCVERSIONINFO_ISWORKFLOWMANAGED = "isWorkflowManaged";
    public static final String SRT_DOCVERSIONINFO_HASMILESTONESFORAPPROVAL = "hasMilestonesForApproval";
    public static final String SRT_DOCVERSIONINFO_HASCHANGEAPPROVAL = "hasChangeApproval";
    public static final String SRT_DOCVERSIONINFO_STATUSNAME = "statusName";
    public static final String SRT_DOCVERSIONINFO_STATUSICONNAME = "statusIconName";

    /**
     * Fields of the project column; "id" and "name" are the same strings as the document version
     * keys, so the two groups can only be told apart by the column they sit in.
     */
    public static final String SRT_PROJECTINFO_ID = "id";
    public static final String SRT_PROJECTINFO_NAME = "name";
    public static final String SRT_PROJECTINFO_STATUSID = "status_id";
    public static final String SRT_PROJECTINFO_ACTIVE = "is_active";
    public static final String SRT_PROJECTINFO_ISTEMPLATE = "is_template";
    /**
     * "thumbnail_url" and "supports_big_thumbnail" have the same values as
     * SRT_DOC_THUMBNAIL_THUMBNAILURL and SRT_DOC_THUMBNAIL_SUPPORTSBIGTHUMBNAIL, so code reading
     * either kind of thumbnail can use the same two keys.
     */
    public static final String SRT_PROJECTINFO_THUMBNAILURL = "thumbnail_url";
    public static final String SRT_PROJECTINFO_SUPPORTSBIGTHUMBNAIL = "supports_big_thumbnail";
    /**
     * These two project-specific thumbnail keys carry a "proj_" prefix, which keeps them distinct
     * from the shared thumbnail keys above.
     */
    public static final String SRT_PROJECTINFO_ENCODEDTHUMBNAILURL = "proj_encoded_thumb_url";
    public static final String SRT_PROJECTINFO_THUMBNAIL_PROJECT_ID = "proj_thumb_project_id";
    public static final String SRT_PROJECTINFO_CATEGORYID = "category_id";
    public static final String SRT_PROJECTINFO_DUEDATE = "due_date";

    /**
     * Fields of the task column; the project and dashboard ids use the short keys "projid" and
     * "dshid".
     */
    public static final String SRT_TASKINFO_ID = "id";
    public static final String SRT_TASKINFO_NAME = "name";
    public static final String SRT_TASKINFO_PROJECTID = "projid";
    public static final String SRT_TASKINFO_DASHBOARDID = "dshid";
    public static final String SRT_TASKINFO_CREATIONDASHBOARDID = "creationdashboardid";

    /**
     * Fields of the stage approver column; the document version id uses "doc_version_id", whereas
     * SRT_STAGEAPPROVERNAME_DOCVERID below uses "docversionid".
     */
    public static final String SRT_STAGEAPPROVERINFO_ID = "id";
    public static final String SRT_STAGEAPPROVERINFO_NAME = "name";
    public static final String SRT_STAGEAPPROVERINFO_DOC_VERSION = "doc_version_id";

    /**
     * Thumbnail fields of a document; the version id is stored under plain "id".
     */
    public static final String SRT_DOC_THUMBNAIL_THUMBNAILURL = "thumbnail_url";
    public static final String SRT_DOC_THUMBNAIL_DOCNAME = "name";
    public static final String SRT_DOC_THUMBNAIL_DOCVERID = "id";
    public static final String SRT_DOC_THUMBNAIL_SUPPORTSBIGTHUMBNAIL = "supports_big_thumbnail";
    public static final String SRT_DOC_THUMBNAIL_IS_EXTERNAL_THUMBNAIL = "is_external_thumbnail";

    /**
     * Key of the entity type discriminator, followed by its five allowed values: user, group,
     * delegate, role and company.
     */
    public static final String SRT_USERENTITY_OBJTYPE = "obj_type";
    public static final String SRT_USERENTITY_OBJTYPE_USER = "user";
    public static final String SRT_USERENTITY_OBJTYPE_GROUP = "group";
    public static final String SRT_USERENTITY_OBJTYPE_DELEGATE = "delegate";
    public static final String SRT_USERENTITY_OBJTYPE_ROLE = "role";
    public static final String SRT_USERENTITY_OBJTYPE_COMPANY = "company";

    /**
     * Fields of a user entity; "id" serves for every entity type, while name fields are split by
     * type, such as "group_name" for groups and separate first, last and login names for users.
     */
    public static final String SRT_USERENTITY_ID = "id";
    public static final String SRT_USERENTITY_GROUPNAME = "group_name";
    public static final String SRT_USERENTITY_USERLASTNAME = "user_lastname";
    public static final String SRT_USERENTITY_USERFIRSTNAME = "user_firstname";
    public static final String SRT_USERENTITY_USERLOGINNAME = "user_loginname";
    public static final String SRT_USERENTITY_USERISACTIVE = "user_is_active";
    /**
     * "assignee" and "userassignee" are two distinct keys, so a reader looking for one will not
     * find a value stored under the other.
     */
    public static final String SRT_USERENTITY_ASSIGNMENT_ASSIGNEE = "assignee";
    public static final String SRT_USERENTITY_USERISREGISTERED = "user_is_registered";
    public static final String SRT_USERENTITY_USEREMAIL = "user_email";
    public static final String SRT_USERENTITY_ASSIGNMENT_USERASSIGNEE = "userassignee";

    /**
     * Approval-related fields of a user entity, each with its own key.
     */
    public static final String SRT_USERENTITY_APPROVALOWNER_ASPARTOF = "approvalowner_aspartof";
    public static final String SRT_USERENTITY_LABEL = "label";
    public static final String SRT_USERENTITY_APPROVAL_TYPE = "approvaltype";

    public static final String SRT_ENCODED_PASSWORD = "encoded_password";
    public static final String SRT_USERENTITY_AVATARURL = "user_avatar_url";

    /**
     * Keys for a forwarded action: the user who forwarded it and how long the forwarded action
     * stays valid.
     */
    public static final String SRT_USERENTITY_FORWARD_BY_USER = "fw_by_user";
    public static final String SRT_USERENTITY_FORWARD_VALID = "fw_action_valid_until";

    /**
     * Per-entity flag key "is_added".
     */
    public static final String SRT_USERENTITY_IS_ADDED = "is_added";

    /**
     * Key of a document reference operation, followed by its six operation values; the value
     * "at_end" is the one for SRT_DOCREF_OPERATION_ADD_AT_END, which is separate from "add".
     */
    public static final String SRT_DOCREF_OPERATION = "op";
    public static final String SRT_DOCREF_OPERATION_ADD_AT_END = "at_end";
    public static final String SRT_DOCREF_OPERATION_ADD = "add";
    public static final String SRT_DOCREF_OPERATION_REPLACE = "replace";
    public static final String SRT_DOCREF_OPERATION_REMOVE = "remove";
    public static final String SRT_DOCREF_OPERATION_REORDER = "reorder";
    public static final String SRT_DOCREF_OPERATION_CLEAR = "clear";
    /**
     * Separate key naming the target of the operation, read alongside "op".
     */
    public static final String SRT_DOCREF_TARGET = "target";

    /**
     * Key holding a suggested value; the four constants below are the suggestion states show,
     * hide, auto-filled and none.
     */
    public static final String SRT_SUGGESTED_VALUE = "suggestedValue";

    public static final String SRT_SUGGESTION_OP_SHOW = "showSuggestion";
    public static final String SRT_SUGGESTION_OP_HIDE = "hideSuggestion";
    public static final String SRT_SUGGESTION_OP_AUTO = "autoFilledSuggestion";
    public static final String SRT_SUGGESTION_OP_NONE = "noSuggestion";

    public static final String SRT_FIXEDPAGE_ID = "id";

    /**
     * Company and company location fields; the location keys are prefixed "location_" and the
     * company keys "company_", so they can share one map.
     */
    public static final String SRT_COMPANY_LEGALNAME = "legal_name";

    public static final String SRT_COMPANYLOCATION_LOCATIONID = "location_id";
    public static final String SRT_COMPANYLOCATION_LOCATIONNAME = "location_name";

    public static final String SRT_COMPANYLOCATION_COMPANY_ID = "company_id";
    public static final String SRT_COMPANYLOCATION_COMPANYNAME = "company_name";

    /**
     * Per-user approval flags on a document, each under its own snake_case key.
     */
    public static final String SRT_DOCAPPROVAL_ISDOCAPPROVER = "is_doc_approver";
    public static final String SRT_DOCAPPROVAL_ISAPPROVALOWNER = "is_approval_owner";
    public static final String SRT_DOCAPPROVAL_HASCHANGEAPPROVALPERMISSION = "has_change_approval_permission";
    public static final String SRT_DOCAPPROVAL_ISPROJECTMANAGERCURRENTPROJECT = "is_project_manager_current_project";
    public static final String SRT_DOCAPPROVAL_DEFAPPROVALSETUPEXISTS = "def_approval_setup_exists";

    /**
     * In project lists the project name is stored under "value", not "name" as in
     * SRT_PROJECTINFO_NAME, so the same project's name sits under different keys in the two
     * structures.
     */
    public static final String SRT_PROJECTLIST_PROJECTID = "id";
    public static final String SRT_PROJECTLIST_PROJECTNAME = "value";
    public static final String SRT_PROJECTLIST_ISTEMPLATE = "is_template";

    /**
     * Project status fields; "color_rgb" is also the value of SRT_FACET_COLOR.
     */
    public static final String SRT_PROJECTSTATUS_ID = "id";
    public static final String SRT_PROJECTSTATUS_TRANSLATIONTAG = "translation_tag";
    public static final String SRT_PROJECTSTATUS_TRANSLATION = "translation";
    public static final String SRT_PROJECTSTATUS_STATUSNAME = "status_name";
    public static final String SRT_PROJECTSTATUS_ICONURL = "icon_url";
    public static final String SRT_PROJECTSTATUS_COLORRGB = "color_rgb";
    public static final String SRT_PROJECTSTATUS_TYPE = "status_type";

    /**
     * The calendar uses "statusid" without the underscore found in SRT_PROJECTINFO_STATUSID
     * "status_id"; the two are not interchangeable.
     */
    public static final String SRT_CALENDAR_PROJECTSTATUSID = "statusid";

    /**
     * Key of the deliverables list and the keys of each entry; the entry's translated label is
     * under "label", its untranslated tag under "label_tag".
     */
    public static final String SRT_DELIVERABLES_LIST = "deliverables";
    public static final String SRT_DELIVERABLES_ENTRY_NAME = "name";
    public static final String SRT_DELIVERABLES_ENTRY_STATUSID = "status_id";
    public static final String SRT_DELIVERABLES_ENTRY_COUNT = "count";
    public static final String SRT_DELIVERABLES_ENTRY_ICON = "icon";
    public static final String SRT_DELIVERABLES_ENTRY_APPROVALCYCLE = "approval_cycle";
    public static final String SRT_DELIVERABLES_ENTRY_LABELTAG = "label_tag";
    public static final String SRT_DELIVERABLES_ENTRY_TRANSLATION = "label";

    /**
     * Keys kept outside each entry: the overall total and the show-all flag.
     */
    public static final String SRT_DELIVERABLES_TOTAL = "deliverables_total";
    public static final String SRT_DELIVERABLES_SHOWALL = "show_all";

    /**
     * Date cell fields; the linked-attribute keys here differ from the edit keys "item_id" and
     * "offset" further down.
     */
    public static final String SRT_DATE_VALUE = "value";
    public static final String SRT_DATE_LINKEDTOATTR_ID = "linkedtoattr_id";
    public static final String SRT_DATE_LINKEDTOATTR_OFFSET = "linkedtoattr_offset";

    /**
     * Task name cells keep the name under "value" and the project under "projid", the same key as
     * SRT_TASKINFO_PROJECTID.
     */
    public static final String SRT_TASKNAME_ID = "id";
    public static final String SRT_TASKNAME_NAME = "value";
    public static final String SRT_TASKNAME_PROJID = "projid";

    /**
     * Both constants hold "value", so a stage name and a comment condition are read under the same
     * key.
     */
    public static final String SRT_STAGENAME = "value";
    public static final String SRT_COMMENTCONDITION = "value";
    public static final String SRT_TASKICON_ID = "id";
    public static final String SRT_TASKICON_ICON = "icon";
    public static final String SRT_TASKICON_PROJID = "projid";

    /**
     * Task status and type fields; the status name is under "value", and both groups keep the
     * translation under "translation".
     */
    public static final String SRT_TASKSTATUS_ID = "id";
    public static final String SRT_TASKSTATUS_NAME = "value";
    public static final String SRT_TASKSTATUS_TRANSLATION = "translation";
    public static final String SRT_TASKSTATUS_ICONNAME = "icon_name";
    public static final String SRT_TASKSTATUS_ICONAVAIL = "icon_available";
    public static final String SRT_STAGEAPPSTATUS_ID = "id";
    public static final String SRT_STAGEAPPSTATUS_NAME = "value";
    public static final String SRT_TASKTYPE_TRANSLATION = "translation";
    public static final String SRT_TASKTYPE_ID = "id";

    /**
     * Document fields; the two annotation keys differ, "hasAnnotation" and "hasPDFAnnotations", so
     * each flag must be read under its own key.
     */
    public static final String SRT_DOCUMENTS_NAME = "value";
    public static final String SRT_DOCUMENTS_VERSIONID = "docversionid";
    public static final String SRT_DOCUMENTS_DOCUID = "docuid";
    public static final String SRT_DOCUMENTS_LOCKED = "doclocked";
    public static final String STR_DOCUMENTS_ANNOTATION = "hasAnnotation";
    public static final String SRT_DOCVERSIONINFO_HAS_PDF_ANNOTATIONS = "hasPDFAnnotations";

    /**
     * Attribute fields; "value_hashed" is a separate key from the plain "value".
     */
    public static final String SRT_ATTR_NAME = "attr_name";
    public static final String SRT_ATTR_VALUE = "value";
    public static final String SRT_ATTR_VALUE_HASHED = "value_hashed";

    /**
     * Attribute category and project template names are both kept under "value", with their ids
     * under "id".
     */
    public static final String SRT_ATTRCAT_NAME = "value";
    public static final String SRT_ATTRCAT_ID = "id";

    public static final String SRT_PROJECTTEMPLATE_NAME = "value";
    public static final String SRT_PROJECTTEMPLATE_ID = "id";

    /**
     * Full-text search keys: the query, the matches per page and the page text.
     */
    public static final String SRT_TEXT_QUERY = "textQuery";
    public static final String SRT_TEXT_PAGE_MATCHES = "textPageMatches";
    public static final String SRT_PAGE_TEXT_CONTENT = "db_page_textContent";

    /**
     * Here the pattern is reversed: the element type's id is under "value" and its readable name
     * under "humanreadable".
     */
    public static final String SRT_ELEMENTTYPE_NAME = "humanreadable";
    public static final String SRT_ELEMENTTYPE_ID = "value";

    /**
     * Keys for a rejection reason, which has both a category and a reason.
     */
    public static final String SRT_REASONSFORREJECTION_CATEGORY = "category";
    public static final String SRT_REASONSFORREJECTION_REASON = "reason";

    /**
     * Stage approver name fields; the assignee is split into separate user, group and role keys.
     */
    public static final String SRT_STAGEAPPROVERNAME_NAME = "value";
    public static final String SRT_STAGEAPPROVERNAME_DOCNAME = "docname";
    public static final String SRT_STAGEAPPROVERNAME_DOCVERID = "docversionid";
    public static final String SRT_STAGEAPPROVERNAME_DOCVERSION = "version";
    public static final String SRT_STAGEAPPROVERNAME_STAGENAME = "stagename";
    public static final String SRT_STAGEAPPROVERNAME_ASSIGNEE_USER = "assignee_user";
    public static final String SRT_STAGEAPPROVERNAME_ASSIGNEE_GROUP = "assignee_group";
    public static final String SRT_STAGEAPPROVERNAME_ASSIGNEE_ROLE = "assignee_role";
    public static final String SRT_STAGEAPPROVERNAME_FORWARDED_BY = "forwarded_by_user";
    /**
     * Stage approver icon fields, sharing "docversionid" with the name group above.
     */
    public static final String SRT_STAGEAPPROVERICON_ICON = "icon";
    public static final String SRT_STAGEAPPROVERICON_DOCVERID = "docversionid";

    /**
     * Folder fields, keeping the project and folder names apart.
     */
    public static final String SRT_FOLDER_PROJECTNAME = "projectname";
    public static final String SRT_FOLDER_FOLDERNAME = "foldername";
    public static final String SRT_FOLDER = "folder";

    /**
     * Facet display keys; the color key is the same "color_rgb" used for project status.
     */
    public static final String SRT_FACET_LABEL = "label";
    public static final String SRT_FACET_COLOR = "color_rgb";

    /**
     * Conditional formatting key and its row sub-key.
     */
    public static final String SRT_CONDITIONAL_FORMATTING = "conditionalformatting";
    public static final String SRT_CONDITIONAL_FORMATTING_ROW = "row";

    /**
     * The value "UNKNOWN" is written in upper case, unlike the lower-case keys around it, so it
     * cannot be confused with any of them.
     */
    public static final String NOT_AVAILABLE_BACKEND_FILLED_ON_FRONTEND = "UNKNOWN";

    /**
     * Script keys: the type, what the script watches (by uid type and edit field id) and its
     * arguments.
     */
    public static final String SRT_SCRIPTS = "scripts";
    public static final String SRT_SCRIPT_TYPE = "type";
    public static final String SRT_SCRIPT_WATCH = "watch";
    public static final String SRT_SCRIPT_WATCH_UIDTYPE = "watch_uidtype";
    public static final String SRT_SCRIPT_WATCH_EDITFIELDID = "watch_editfieldid";
    public static final String SRT_SCRIPT_ARGUMENTS = "args";

    /**
     * Keys of the actions data block; ACTION_TYPE "action" names the type and the following
     * constant is one of its values.
     */
    public static final String SRT_ACTIONSDATA = "actionsdata";
    public static final String SRT_ACTIONDATA_TAGS = "tags";
    public static final String SRT_ACTIONDATA_ACADOPENTYPE = "acad_openmode";
    public static final String SRT_ACTIONDATA_ACADVIEWJSP = "acad_viewjsp";
    public static final String ACTION_TYPE = "action";
    public static final String ACTION_TYPE_ROLE_ASSIGNMENT_THROUGH_ATTRIBUTE = "role_assignment_through_attribute";

    /**
     * Date editing keys. EDIT_DATE_MODE takes "specific" or "offset", and "offset" is also the key
     * of EDIT_DATE_LINKEDTOATTR_OFFSET, so the same string serves as both a key and a mode value.
     */
    public static final String EDIT_DATE_TIME = "time";
    public static final String EDIT_DATE_LINKEDTOATTR_ID = "item_id";
    public static final String EDIT_DATE_LINKEDTOATTR_OFFSET = "offset";
    public static final String EDIT_DATE_LEADTIME_DAYS = "leaddays";
    public static final String EDIT_DATE_LEADTIME_HOURS = "leadhours";
    public static final String EDIT_DATE_MODE = "mode";
    public static final String EDIT_DATE_MODE_SPECIFIC = "specific";
    public static final String EDIT_DATE_MODE_OFFSET = "offset";

    /**
     * Parameters for adding a document, all camelCase except "uploadid" and "sourceid".
     */
    public static final String EDIT_ADD_DOC_TARGETFOLDER = "targetFolder";
    public static final String EDIT_ADD_DOC_ATTCATEGORYID = "attCategoryId";
    public static final String EDIT_ADD_DOC_ORIGINALFILENAME = "originalFileName";
    public static final String EDIT_ADD_DOC_CONTEXT = "context";
    public static final String EDIT_ADD_DOC_UPLOADID = "uploadid";
    public static final String EDIT_ADD_DOC_SOURCEID = "sourceid";

    public static final String EDIT_ADD_DOC_EXTERNALID = "externalId";

    public static final String EDIT_ADD_DOC_DOCTEMPLATENAME = "docTemplateName";

    public static final String EDIT_ADD_DOC_DOCTEMPLATEMODE = "docTemplateMode";

    /**
     * Upper-case action value, matched exactly by string comparison.
     */
    public static final String EDIT_ACTION_CREATE = "CREATE";

    /**
     * Parameters for adding an item from a DAM source: its id, provider, thumbnail and
     * description.
     */
    public static final String EDIT_ADD_DAM_ID = "damId";
    public static final String EDIT_ADD_DAM_PROVIDER = "damProvider";
    public static final String EDIT_ADD_DAM_THUMBNAIL = "thumbnail";
    public static final String EDIT_ADD_DAM_DESCRIPTION = "description";

    /**
     * Parameters for adding a new version, including whether to start approval and its due date.
     */
    public static final String EDIT_ADD_DOCVERSIONID = "docVersionId";
    public static final String EDIT_ADD_VERSIONCOMMENT = "versionComment";
    public static final String EDIT_ADD_STARTAPPROVAL = "startApproval";
    public static final String EDIT_ADD_APPROVALDUEDATE = "approvalDueDate";

    public static final String COPY_VIEWER_ANNOTATIONS = "copyViewerAnnotations";

    /**
     * Row format keys: cell values, row uid and cell metadata; the uid key has the same value as
     * SRT_UID.
     */
    public static final String RF_CELL_VALUES = "values";
    public static final String RF_ROW_UID = "uid";
    public static final String RF_CELL_METADATA = "meta";

    /**
     * User and group link fields; the group name key equals SRT_USERENTITY_GROUPNAME "group_name".
     */
    public static final String SRT_USERGROUPENTITY_GROUPNAME = "group_name";
    public static final String SRT_USERGROUPENTITY_USERID = "userid";
    public static final String SRT_USERGROUPENTITY_GROUPID = "group_id";
    public static final String SRT_GROUP_ID = "id";

    /**
     * Cell metadata keys for project, task, role and main assignee context.
     */
    public static final String METADATA_PROJECT_ID = "project_id";
    public static final String METADATA_TASK_ID = "task_id";
    public static final String METADATA_ROLE_NAME = "role_name";
    public static final String METADATA_TASKMAINASSIGNEE_ID = "mainassignee_id";
    public static final String METADATA_TASKMAINASSIGNEE_NAME = "mainassignee_name";
    public static final String METADATA_TASKMAINASSIGNEE_ISROLE = "mainassignee_isRole";

    /**
     * Metadata flags controlling whether a cell is editable or loaded, plus the default target
     * folder and attachment category for new documents.
     */
    public static final String METADATA_IS_EDITABLE = "is_editable";
    public static final String METADATA_FORCE_EDITABLE = "force_editable";
    public static final String METADATA_NOT_LOADED = "not_loaded";
    public static final String METADATA_IS_CONTEXT_SPECIFIC_DATA = "is_context_specific_data";
    public static final String METADATA_FORCE_CHILDREN_READONLY = "force_children_readonly";
    public static final String METADATA_DEFAULT_TARGET_FOLDER = "default_target_folder";
    public static final String METADATA_DEFAULT_ATT_CATEGORY_ID = "default_att_category";
    /**
     * Key whose values are EDIT_SINGLEVALUE's counterparts further down: "singlevalue" or
     * "multivalue".
     */
    public static final String METADATA_OVERRULE_EDITOR = "overrule_editor";
    public static final String METADATA_ALLOW_OTHER_VALUES = "allow_othervalues";
    /**
     * Dropdown restriction: the field whose values limit this dropdown, and whether that field
     * lives on the cell itself ("self") or on the reference parent.
     */
    public static final String METADATA_DROPDOWN_RESTRICTBY = "dropdownGroupValuesOfOtherField";
    public static final String METADATA_DROPDOWN_RESTRICTBY_OWNER = "dropdownGroupValuesOfOtherFieldType";
    public static final String METADATA_DROPDOWN_RESTRICTBY_OWNER_SELF = "self";
    public static final String METADATA_DROPDOWN_RESTRICTBY_OWNER_REFERENCE_PARENT = "reference_parent";

    /**
     * Keys of extra dropdown groups and of each section's id, driving attributes, label, class and
     * collapsed default.
     */
    public static final String METADATA_ADD_DROPDOWNCATEGORY = "extradropdowngroups";
    public static final String METADATA_DROPDOWNSECTION_ID = "uniqueid";
    public static final String METADATA_DROPDOWNSECTION_DRIVINGATTRIBUTES = "drivingAttributes";
    public static final String METADATA_DROPDOWNSECTION_LABEL = "label";
    public static final String METADATA_DROPDOWNSECTION_CATEGORYCLASS = "categoryclass";
    public static final String METADATA_DROPDOWNSECTION_DEFAULTCOLLAPSED = "defaultcollapsed";

    /**
     * Dropdown data source keys; the search list id is stored under the generic key "type".
     */
    public static final String METADATA_DROPDOWN_SEARCHLISTID = "type";
    public static final String METADATA_DROPDOWN_VIEWCOLUMNID = "columnView";
    public static final String METADATA_DROPDOWN_IDCOLUMNID = "columnId";
    public static final String METADATA_DROPDOWN_ADDITIONALFILTERS = "additionalFilters";
    public static final String METADATA_DROPDOWN_CASCADINGFILTERS = "cascadingFilter";

    /**
     * Further metadata flags: assignee validity, role restriction, cell existence and the project
     * attribute category.
     */
    public static final String METADATA_IS_CURRENT_USER_VALID_ASSIGNEE = "is_current_user_valid_assignee";
    public static final String METADATA_IS_ROLE_RESTRICTED = "is_role_restricted";
    public static final String METADATA_CELL_EXISTS = "exists";
    public static final String METADATA_PROJECT_ATT_CATEGORY_ID = "project_att_category_id";

    /**
     * The sign-off flag is stored under "electronic_signature".
     */
    public static final String METADATA_USER_SIGNOFF_NEEDED = "electronic_signature";
    public static final String METADATA_FILTER_FIELD_ID = "filter_field_id";
    public static final String METADATA_FILTER_QUERY = "filter_query";
    /**
     * Migration flags share the "acat_" prefix, with a separate key for the id of the category
     * that needs migrating.
     */
    public static final String METADATA_ATTRIBUTECATEGORY_NEEDSMIGRATION = "acat_needmigrate";
    public static final String METADATA_TASKTYPE_NEEDSMIGRATION = "acat_task_needmigrate";
    public static final String METADATA_ATTRIBUTECATEGORY_NEEDSMIGRATION_ID = "acat_needmigrate_id";
    public static final String METADATA_ATT_IN_ATTCATEGORY = "att_in_attcategory";
    public static final String METADATA_ATT_IS_MULTIVALUE = "att_is_multivalue";
    /**
     * The two values of the overrule editor key METADATA_OVERRULE_EDITOR.
     */
    public static final String METADATA_OVERRULE_EDITOR_SINGLEVALUE = "singlevalue";
    public static final String METADATA_OVERRULE_EDITOR_MULTIVALUE = "multivalue";

    /**
     * Key of the project auto-naming mode and its "no_autonaming" value.
     */
    public static final String EDIT_PROJECTNAME_AUTONAMING_MODE = "autonaming_mode";
    public static final String EDIT_PROJECTNAME_NO_AUTONAMING = "no_autonaming";

    public static final String SRT_IMAGE_META = "image";

    /**
     * Reference context and attribute uids, followed by the single script key "script", distinct
     * from the list key "scripts".
     */
    public static final String SRT_PCM_REFERENCE_CONTEXT_UID = "contextUid";
    public static final String SRT_PCM_REFERENCE_ATTRIBUTE_UID = "attributeUid";
    public static final String SRT_SCRIPT = "script";
}
