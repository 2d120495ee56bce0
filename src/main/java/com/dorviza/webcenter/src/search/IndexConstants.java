/*
 * Constants for the search index: index names, crawl and queue-flush settings with their default
 * and min/max bounds, the field keys written to and queried from index documents, and the status,
 * user-type and source values kept in those fields. A set of static helpers turns approval status
 * ids into hex colours, label keys, English names and icon classes. One helper derives an index
 * status from a cycle state plus a status code, and others strip duration prefixes from field
 * names or build a folder-search value. Classes reach these by implementing the interface or by
 * static reference. Nothing holds state, so calls need no order.
 */
package com.dorviza.webcenter.src.search;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfo;

public interface IndexConstants {
    /**
     * Index names are opaque identifiers compared as exact strings; the first six share the 00000_
     * prefix.
     */
    String PROJECT_INDEXNAME = "00000_0000000001";
    String TASK_INDEXNAME = "00000_0000000002";
    String DOCUMENT_INDEXNAME = "00000_0000000003";
    String DISCUSSIONTHREAD_INDEXNAME = "00000_0000000004";
    String PAGECONTENT_INDEXNAME = "00000_0000000005";
    String USER_INDEXNAME = "00000_0000000006";
    /**
     * From here the index names use the 00001_ prefix. Several of these same texts reappear below
     * as approval status codes, so equal text in two constants does not make them the same thing.
     */
    String ACADARD_INDEXNAME = "00001_0000000001";
    String ACADMFG_INDEXNAME = "00001_0000000002";
    String ACADA3D_INDEXNAME = "00001_0000000003";
    String BSGRAPHIC_INDEXNAME = "00001_0000000004";
    String OTHER_INDEXNAME = "00001_0000000005";
    /**
     * The three crawl modes. MIN_CRAWL_OPTION and MAX_CRAWL_OPTION below bound exactly these
     * values, 1 to 3, so adding a mode means raising the maximum with it.
     */
    int CRAWL_REBUILDINDEX = 1;
    int CRAWL_REPLACEINDEX = 2;
    int CRAWL_UPDATEINDEX = 3;
    int MIN_CRAWL_OPTION = 1;
    int MAX_CRAWL_OPTION = 3;
    /**
     * Distinct powers of two, so each operation sits in its own bit; combined with bitwise OR, ADD
     * and DELETE give 5, which no single value equals.
     */
    int INDEX_ADD = 1;
    int INDEX_UPDATE = 2;
    int INDEX_DELETE = 4;
    int INDEX_Q_FLUSHOPT_NONE = 0;
    int INDEX_Q_FLUSHOPT_SIZE = 1;
    int INDEX_Q_FLUSHOPT_TIME = 2;
    /**
     * Default, minimum and maximum option are all 2, so a check against these bounds accepts only
     * INDEX_Q_FLUSHOPT_TIME and turns away NONE (0) and SIZE (1).
     */
    int INDEX_Q_FLUSHOPT_DEFOPTION = 2;
    int INDEX_Q_FLUSHOPT_MINOPTION = 2;
    int INDEX_Q_FLUSHOPT_MAXOPTION = 2;
    /**
     * Size-based flush interval: default 5, inside the inclusive bounds 1 to 50.
     */
    int INDEX_Q_FLUSHINT_SIZE_DEFVALUE = 5;
    int INDEX_Q_FLUSHINT_SIZE_MINVALUE = 1;
    int INDEX_Q_FLUSHINT_SIZE_MAXVALUE = 50;
    /**
     * Time-based flush interval: default 30, inside the bounds 20 to 1800.
     */
    int INDEX_Q_FLUSHINT_TIME_DEFVALUE = 30;
    int INDEX_Q_FLUSHINT_TIME_MINVALUE = 20;
    int INDEX_Q_FLUSHINT_TIME_MAXVALUE = 1800;
    /**
     * Same 30 as INDEX_Q_FLUSHINT_TIME_DEFVALUE, which lines up with the default flush option
     * being the time option.
     */
    int INDEX_Q_FLUSHOPT_DEFINT = 30;
    int INDEX_OPTIMIZEINT_NONE = 0;
    int INDEX_OPTIMIZEINT_DEFVALUE = 100;
    /**
     * Searcher pool size defaults to 2, inside the bounds 1 to 5.
     */
    int INDEX_NUMPOOLSEARCHERS_DEFVALUE = 2;
    int INDEX_NUMPOOLSEARCHERS_MINVALUE = 1;
    int INDEX_NUMPOOLSEARCHERS_MAXVALUE = 5;
    /**
     * UNKNOWN is 0, so an int field that was never assigned reads as UNKNOWN by Java's default
     * value rather than as ALL or NONE.
     */
    int INDEX_EMPTYCRITERIA_UNKNOWN = 0;
    int INDEX_EMPTYCRITERIA_ALL = 1;
    int INDEX_EMPTYCRITERIA_NONE = 2;
    /**
     * The values are the signed steps themselves, -1, 0 and +1, so adding one to a wait counter
     * applies it with no lookup.
     */
    int INDEX_WAIT_DECREMENT = -1;
    int INDEX_WAIT_NOOP = 0;
    int INDEX_WAIT_INCREMENT = 1;
    /**
     * Queue flush modes 0 to 2; these are separate from the INDEX_Q_FLUSHOPT_* triggers above even
     * though the numbers overlap.
     */
    int QUEUE_FLUSH_CLEAR = 0;
    int QUEUE_FLUSH_PREPEND = 1;
    int QUEUE_FLUSH_APPEND = 2;
    /**
     * Merge factor defaults to 10 with a floor of 2, and no upper bound is given here; the RAM
     * buffer default is 16, with no unit stated.
     */
    int INDEX_LUCENE_MERGEFACTOR_DEFAULT = 10;
    int INDEX_LUCENE_MERGEFACTOR_MIN = 2;
    int INDEX_RAM_BUFFER_SIZE_DEFAULT = 16;
    /**
     * Milestones are numbered 0, 1, 2 in the order pre, in, post, so a numeric comparison follows
     * that order.
     */
    int CRAWLER_MILESTONE_PRECRAWL = 0;
    int CRAWLER_MILESTONE_INCRAWL = 1;
    int CRAWLER_MILESTONE_POSTCRAWL = 2;
    /**
     * Flush signal levels: 0 means not signaled, and the crawl-required level 2 sits above the
     * plain crawl level 1.
     */
    int QUEUE_FLUSH_NOT_SIGNALED = 0;
    int QUEUE_FLUSH_CRAWL_SIGNALED = 1;
    int QUEUE_FLUSH_CRAWL_REQUIRED_SIGNALED = 2;
    /**
     * Crawl queue actions 0 peek, 1 add, 2 remove. INDEX_ADD is also 1, but INDEX_DELETE is 4, so
     * the two sets do not line up past add.
     */
    int CRAWLQUEUE_ACTION_PEEK = 0;
    int CRAWLQUEUE_ACTION_ADD = 1;
    int CRAWLQUEUE_ACTION_REMOVE = 2;
    /**
     * From here the strings are literal field keys, so changing one changes which stored field a
     * query names.
     */
    String INDEX_FIELD_DOCNAME = "db_indexDocName";
    String INDEX_FIELD_CRAWLGROUP = "db_indexCrawlGroup";
    String INDEX_FIELD_DOCTYPE = "db_doctype";
    String INDEX_FIELD_HASVALUE = "db_hasValue";
    /**
     * A suffix rather than a whole key; the leading underscore makes it join onto another field
     * name.
     */
    String INDEX_LANGTAG_SUFFIX = "_languageTag";
    String INDEX_FIELD_DOCREVISION = "db_revision";
    String INDEX_FIELD_DOCVERSION = "db_version";
    String INDEX_FIELD_DOCVERSIONCOMMENT = "db_versioncomment";
    String INDEX_FIELD_VERSIONS = "versions";
    String INDEX_FIELD_DOCVERSION_APPROVAL_COUNT = "db_approval_versions_count";
    String INDEX_FIELD_DOCVERSION_USED_IN = "db_version_used_in";
    /**
     * These four are values for the db_version_used_in field, not field keys; projectordocref is
     * the combined choice.
     */
    String INDEX_FIELD_DOCVERSION_USED_IN_PROJECT = "project";
    String INDEX_FIELD_DOCVERSION_USED_IN_DOCREF = "docrefonly";
    String INDEX_FIELD_DOCVERSION_USED_IN_NOTUSED = "notused";
    String INDEX_FIELD_DOCVERSION_USED_IN_PROJORDOCREF = "projectordocref";
    String INDEX_FIELD_DOCUSERVIEW = "db_viewable";
    String INDEX_FIELD_VIEWUSER = "db_viewable_user";
    String INDEX_FIELD_VIEWGROUP = "db_viewable_group";
    String INDEX_FIELD_VIEWPMGROUP = "db_viewable_pmgroup";
    String INDEX_FIELD_VIEWRESTRICTED = "db_viewable_restricted";
    /**
     * facet_, user_ and group_ are prefixes, and the _facet_* and _facetids strings are suffixes;
     * each is joined with another part to make a full key.
     */
    String INDEX_FIELD_FACET = "facet_";
    String INDEX_FIELD_FACET_USER = "user_";
    String INDEX_FIELD_FACET_GROUP = "group_";
    String INDEX_FIELD_FACET_COMPANY = "_facet_company";
    String INDEX_FIELD_FACET_COMPANYLOCATION = "_facet_companylocation";
    String INDEX_FIELD_SEARCHFACET_COMPANYORLOCATIONIDS = "_facetids";
    String INDEX_FIELD_FACET_COMPANY_NOLOCATION = "noloc";
    String INDEX_FIELD_ID_SUFFIX = "_id";
    String INDEX_FIELD_DOCKEYWORD = "db_keyword";
    String INDEX_FIELD_PROJKEYWORD = "db_proj_keyword";
    String INDEX_FIELD_FILTERPERMISSIONSADMIN = "db_filterpermissionsforadmin";
    String INDEX_FIELD_DOCADVNAME = "db_name";
    String INDEX_FIELD_DOCADVNAME_ID = "db_name_id";
    String INDEX_FIELD_DOCADVDESC = "db_description";
    String INDEX_FIELD_DOCADVATTRIBUTE = "db_attr";
    String INDEX_FIELD_DOCADVATTRIBUTETYPE = "db_attr_type";
    /**
     * db_attr_ is a prefix, and _docid, _id and _empty are suffixes after it.
     * INDEX_FIELD_DOCADVATTRS_DOCVERID has the same text as INDEX_FIELD_ID_SUFFIX.
     */
    String INDEX_FIELD_DOCADVATTRS = "db_attr_";
    String INDEX_FIELD_DOCADVATTRS_DOCID = "_docid";
    String INDEX_FIELD_DOCADVATTRS_DOCVERID = "_id";
    String INDEX_FIELD_DOCADVATTRS_EMPTY = "_empty";
    String INDEX_FIELD_DOCADVATTRS_EMPTY_KEYWORD = "exists_but_empty";
    String INDEX_FIELD_DOCADVDOCREFANY = "db_referenceddocs";
    String INDEX_FIELD_DOCADVDOCREFERENCINGANY = "db_referencingdocs";
    String INDEX_FIELD_DOCADVPROJECT_DOCREFANY = "db_project_referenceddocs";
    String INDEX_FIELD_REFPROPATTRIBUTE = "db_refprop_";
    String INDEX_FIELD_DOCADVROLE = "db_role";
    /**
     * The %s placeholder takes a role id through String.format. Formatting with 5 gives db_role5,
     * and the group form gives db_role5Group, which is the user form plus
     * INDEX_FIELD_GROUP_SUFFIX.
     */
    String INDEX_FIELD_DOCADVROLE_USER = "db_role%s";
    String INDEX_FIELD_DOCADVROLE_GROUP = "db_role%sGroup";
    String INDEX_FIELD_CNTLANG = "db_contentLanguage";
    String INDEX_FIELD_CNTTYPE = "db_contentType";
    String INDEX_FIELD_CNTTYPESEGMENT = "text_segment";
    String INDEX_FIELD_CNTTYPETEXT = "text_content";
    String INDEX_FIELD_CNTTYPESTRUCTURED = "structured_content";
    String INDEX_FIELD_DOCADVPROJMGR = "db_projMgr";
    String INDEX_FIELD_DOCADVPROJMGRGROUP = "db_projMgrGroup";
    String INDEX_FIELD_DOCADVPROJMGRTYPE = "db_projMgr_type";
    String INDEX_FIELD_DOCADVPROJMGRLOCATION = "db_projMgrLocation";
    String INDEX_FIELD_PROJ_TASKS = "db_tasks";
    String INDEX_FIELD_PROJ_DOCNAMES = "db_projectdocs";
    String INDEX_FIELD_DOCADVPARENTPROJECTS = "db_parentProjects";
    String INDEX_FIELD_DOCADVPARENTPROJECTS_COUNT = "db_parentProjects_count";
    String INDEX_FIELD_DOCADVPARENTPROJECTSANY = "db_parentProjectsAny";
    String INDEX_FIELD_DOCADVPARENTPROJECTS_ID = "db_parentProjects_id";
    String INDEX_FIELD_DOCADVPARENTPROJECTSANY_ID = "db_parentProjectsAny_id";
    String INDEX_FIELD_DOCADVCHILDPROJECTS = "db_childProjects";
    String INDEX_FIELD_DOCADVCHILDPROJECTS_COUNT = "db_childProjects_count";
    String INDEX_FIELD_DOCADVCHILDPROJECTSANY = "db_childProjectsAny";
    String INDEX_FIELD_DOCADVCHILDPROJECTS_ID = "db_childProjects_id";
    String INDEX_FIELD_DOCADVCHILDPROJECTSANY_ID = "db_childProjectsAny_id";
    String INDEX_FIELD_DOCPROJECTTEMPLATE = "db_projTemplate";
    String INDEX_FIELD_DOCPROJECTTEMPLATE_ID = "db_projTemplate_id";
    String INDEX_FIELD_DOCADVATTRIBUTECAT = "db_attrcategory";
    String INDEX_FIELD_DOCADVATTRIBUTECATEXT = "db_extattrcategory";
    String INDEX_FIELD_DOCADVAPPROVALSTAGE = "db_approvalstage";
    String INDEX_FIELD_DOCADVAPPROVALMASTER = "db_approvalmaster";
    String INDEX_FIELD_DOCADVPENDINGAPPROVERS = "db_pendingapprovers";
    String INDEX_FIELD_DOCADVPENDINGAPPROVERSGROUP = "db_pendingapproversGroup";
    String INDEX_FIELD_DOCADVCUSTOMER = "db_customer";
    String INDEX_FIELD_DOCADVSALESREP = "db_salesPerson";
    String INDEX_FIELD_DOCADVPROJECTCREATOR = "db_projectCreator";
    String INDEX_FIELD_DOCADVCHARS = "db_characteristic_ids";
    String INDEX_FIELD_DOCADVMODDATE = "db_modDate";
    String INDEX_FIELD_DOCADVPROJSTATUS = "db_status";
    String INDEX_FIELD_FACET_REASONSFORREJECTION_COMBOSUFFIX = "_combination";
    String INDEX_FIELD_FACET_REASONSFORREJECTION_CATEGORYSUFFIX = "_category";
    String INDEX_FIELD_FACET_REASONSFORREJECTION_REASONSUFFIX = "_reason";
    /**
     * Same texts as the REASONSFORREJECTION_*SUFFIX pair above. Each full latest/all name below is
     * its base name plus one of these, e.g. db_approval_reasonsforrejection_latest plus _category.
     */
    String INDEX_FIELD_REASONS_CATEGORY_SUFFIX = "_category";
    String INDEX_FIELD_REASONS_REASON_SUFFIX = "_reason";
    String INDEX_FIELD_APPROVAL_REASONS_LATESTVERSION = "db_approval_reasonsforrejection_latest";
    String INDEX_FIELD_APPROVAL_REASONS_LATESTVERSION_CATEGORY = "db_approval_reasonsforrejection_latest_category";
    String INDEX_FIELD_APPROVAL_REASONS_LATESTVERSION_REASON = "db_approval_reasonsforrejection_latest_reason";
    String INDEX_FIELD_APPROVAL_REASONS_ALLVERSIONS = "db_approval_reasonsforrejection_all";
    String INDEX_FIELD_APPROVAL_REASONS_ALLVERSIONS_CATEGORY = "db_approval_reasonsforrejection_all_category";
    String INDEX_FIELD_APPROVAL_REASONS_ALLVERSIONS_REASON = "db_approval_reasonsforrejection_all_reason";
    String INDEX_FIELD_DOCADV_HAS_DELIVERABLES = "db_has_deliverables";
    String INDEX_FIELD_DOCADVPROJSTATUSTYPE = "db_projstatus_type";
    String INDEX_FIELD_DOCADVPROJSTATUSPROJID = "db_projstatus_proj_id";
    String INDEX_FIELD_COLOR = "db_color";
    /**
     * The three values after this key are deleted, nondeleted and both. The text both is shared
     * with INDEX_FIELD_ACTIVE_BOTH and INDEX_FIELD_GROUP_AND_ROLE, so the string alone can't tell
     * them apart.
     */
    String INDEX_FIELD_DELETED = "db_deleted";
    String INDEX_FIELD_DELETED_YES = "deleted";
    String INDEX_FIELD_DELETED_NO = "nondeleted";
    String INDEX_FIELD_DELETED_BOTH = "both";
    String INDEX_FIELD_DISPLAYORDER = "db_displayorder";
    String INDEX_FIELD_DOCADVCREATEDATE = "db_createDate";
    String INDEX_FIELD_DOCADVCREATEDATE_REALDOC = "db_realDocCreateDate";
    String INDEX_FIELD_DOCADVAUTHOR = "db_author";
    String INDEX_FIELD_DOCADVAUTHORLOCATION = "db_author_location";
    String INDEX_FIELD_DOCADVPROJECTS = "db_projects";
    String INDEX_FIELD_PROJ_FOLDERS = "db_project_folders";
    String INDEX_FIELD_FOLDERS = "db_folders";
    String INDEX_FIELD_FOLDERS_ID = "db_folders_id";
    String INDEX_FIELD_DOCADVPROJECTS_HIGHER_VERSIONS = "db_projects_higher_versions";
    String INDEX_FIELD_DOCADVPROJECTS_ID_HIGHER_VERSIONS = "db_projects_id_higher_versions";
    String INDEX_FIELD_DOCADVAPPROVALCYCLE = "db_approval_cycle";
    String INDEX_FIELD_DOCADVAPPROVAL = "db_approval";
    String INDEX_FIELD_DOCADVAPPROVALSTATUS = "db_approval_status";
    String INDEX_FIELD_DOCADVAPPROVALDATE = "db_approval_date";
    String INDEX_FIELD_APPROVALINFO = "db_approval_info";
    String INDEX_FIELD_IS_IN_APPROVAL_TODO_LIST = "db_approval_on_todo_list";
    String INDEX_FIELD_APPROVALINFO_NEW_VERSION = "db_approval_info_new_version";
    String INDEX_FIELD_DOCCHARACTERISTICS = "db_char";
    String INDEX_FIELD_DOCSIZE = "db_docsize";
    String INDEX_FIELD_DOCORIGFILENAME = "db_orig_file_name";
    String INDEX_FIELD_DOCDOWNLOADCOUNT = "db_doc_download_count";
    /**
     * _multi is a suffix joined onto an advanced field key.
     */
    String INDEX_FIELD_DOCADV_MULTI_SUFFIX = "_multi";
    String INDEX_FIELD_DOCCHECK_AND_REGISTER_STATUS = "db_check_and_register_status";
    String INDEX_FIELD_DOCADVPROJECT_ID = "db_project_id";
    String INDEX_FIELD_DOCADVPROJECT_DESC = "db_project_description";
    String INDEX_FIELD_DOCADVPROJECT_CREATEDATE = "db_project_createDate";
    String INDEX_FIELD_DOCADVPROJECT_STARTEDDATE = "db_project_startedDate";
    String INDEX_FIELD_DOCADVPROJECT_MODDATE = "db_project_modDate";
    String INDEX_FIELD_DOCADVPROJECT_DUEDATE = "db_project_dueDate";
    String INDEX_FIELD_DOCADVPROJECT_COMPLETEDDATE = "db_project_completedDate";
    String INDEX_FIELD_DOCADVPROJECT_CUSTOMER = "db_project_customer";
    String INDEX_FIELD_DOCADVPROJECT_CHARACTERISTICS = "db_project_characteristics";
    String BOARD_NAME = "board_name";
    String ROOT_FOLDER = "$rootfolder$";
    /**
     * These are the f and p that getFolderSearchIndexValue writes, but that method uses the
     * literal letters, so changing these constants alone leaves its output unchanged.
     */
    String FOLDER_SEARCH_FOLDER_PREFIX = "f";
    String FOLDER_SEARCH_PROJECT_PREFIX = "p";
    String FOLDER_SEARCH_GLOBAL_POSTFIX = "_global";
    String FOLDER_SEARCH_LOCAL_POSTFIX = "_local";
    /**
     * Status texts with spaces and mixed case; equals comparisons on them are case-sensitive, so
     * they must be matched exactly as written.
     */
    String INDEX_FIELD_DOCADV_NO_STATUS = "None";
    String INDEX_FIELD_DOCADV_STARTED = "Started";
    String INDEX_FIELD_DOCADV_RUNNING = "Running";
    String INDEX_FIELD_DOCADV_FINISHED_SUCCESSFULLY = "Finished Successfully";
    String INDEX_FIELD_DOCADV_FINISHED_WITH_WARNINGS = "Finished with Warnings";
    String INDEX_FIELD_DOCADV_FAILED = "Failed";
    String INDEX_FIELD_DOCADV_FLUSHED = "View files are deleted";
    String INDEX_FIELD_RES_SET_VALUE = "db_value";
    String INDEX_FIELD_RES_SET_VALUE_IMAGE = "db_value_image";
    String INDEX_FIELD_PAGE_TEXTCONTENT = "db_page_textContent";
    String INDEX_FIELD_PAGE_DOCVERSION = "db_page_docVersion";
    String INDEX_FIELD_PAGE_NUMBER = "db_page_number";
    String INDEX_FIELD_DOCADVFIRSTNAME = "db_user_firstname";
    String INDEX_FIELD_DOCADVLASTNAME = "db_user_lastname";
    String INDEX_FIELD_DOCADVEMAIL = "db_user_email";
    String INDEX_FIELD_DOCADVUSERCOMPANY = "db_user_company";
    String INDEX_FIELD_DOCADVUSERLOCATION = "db_user_location";
    String INDEX_FIELD_DOCADVUSERCOMPANYANDLOCATION = "db_user_company_location";
    String INDEX_FIELD_DOCADVACTIVE = "db_active";
    String INDEX_FIELD_DOCADVUSERSTATUS = "db_user_status";
    String INDEX_FIELD_DOCADVLASTLOGIN = "db_user_last_login";
    String INDEX_FIELD_DOCADVFUNCTION = "db_user_function";
    String INDEX_FIELD_DOCADVUSEROWNER = "db_user_owner";
    String INDEX_FIELD_DOCADVUSERGROUPS = "db_user_groups";
    String INDEX_FIELD_DOCADVUSERTYPE = "db_user_type";
    String INDEX_FIELD_DOCADVUSERCANCREATETASKTYPE = "db_user_can_create_task_type";
    String INDEX_FIELD_DOCADVUSERCANCREATEUSER = "db_user_can_create_user";
    String INDEX_FIELD_DOCADVUSERMENU = "db_user_menu";
    String INDEX_FIELD_DOCADVUSERLANGUAGE = "db_user_language";
    String INDEX_FIELD_DOCADVUSERSTARTPAGE = "db_user_start_page";
    String INDEX_FIELD_DOCADVUSERSSOOPTIONS = "db_user_sso_options";
    String INDEX_FIELD_DOCADVUSERHASGUARANTEEDACCESS = "db_user_has_guaranteed_access";
    String INDEX_FIELD_DOCADVEXPANDPROJGROUP = "db_expand_project_group";
    String INDEX_FIELD_DOCADVUSERPASSWORDBLOCKED = "db_user_password_blocked";
    String INDEX_FIELD_DOCADVUSERGUARANTEEDSESSIONS = "db_user_guaranteed_sessions";
    String INDEX_FIELD_DOCADVUSERACTIVEUNTIL = "db_user_active_until";
    String INDEX_FIELD_DOCADVUSERCREATIONDATE = "db_user_creation_date";
    String INDEX_FIELD_DOCADVUSERLASTPROFILEUPDATEDATE = "db_user_last_profile_update_date";
    String INDEX_FIELD_DOCADVUSERPASSWORDUPDATEREQUESTED = "db_user_password_update_requested";
    String INDEX_FIELD_DOCADVCOMPANYLOCATION = "db_company_location";
    String INDEX_FIELD_DOCADVUSEROPTIONS_YES = "Yes";
    String INDEX_FIELD_DOCADVUSEROPTIONS_NO = "No";
    /**
     * The seven user-type texts from here on are the exact ids that getLabelConstantForUserType
     * recognises. That method repeats them as literals, so a change here must be mirrored there.
     */
    String INDEX_FIELD_DOCADVADMINUSER = "Administrator";
    String INDEX_FIELD_DOCADVREGULARUSER = "Regular User";
    String INDEX_FIELD_DOCADVPROJMANAGER = "Project Manager";
    String INDEX_FIELD_DOCADVPROJCREATOR = "Project Creator";
    String INDEX_FIELD_DOCADVINTEGRATIONUSER = "Integration User";
    String INDEX_FIELD_DOCADVSYSTEMUSER = "System User";
    String INDEX_FIELD_DOCADVSERVICEUSER = "Service User";
    /**
     * all is also the text of INDEX_FIELD_RIGHTSALL.
     */
    String INDEX_FIELD_DOCADVSTATUSALL = "all";
    String INDEX_FIELD_DOCADVSTATUSACTIVE = "Active";
    String INDEX_FIELD_DOCADVSTATUSNONACTIVE = "Non-active";
    String INDEX_FIELD_DOCADVFULLNAME = "db_user_full";
    String INDEX_FIELD_DOCADVFULLNAMEANDCOMPANY = "db_user_full_company";
    String INDEX_FIELD_DOCADVUSERRIGHTS = "db_user_rights";
    String INDEX_FIELD_FLEXADMINRIGHT = "db_flexible_admin_right";
    String INDEX_FIELD_DOCADVUSERPROJMEMBER = "db_user_proj_member";
    String INDEX_FIELD_DOCADVUSERROLEMEMBER = "db_user_role_member";
    String INDEX_FIELD_DOCADVUSERPROJMGR = "db_user_proj_mgr";
    String INDEX_FIELD_DOCADVUSERGROUPMEMBER = "db_user_group_member";
    String INDEX_FIELD_PROJ_GROUP_EXPAND = "expand";
    String INDEX_FIELD_PROJ_GROUP_COLLAPSE = "collapse";
    String INDEX_FIELD_ACTIVE_NO = "inactive";
    String INDEX_FIELD_ACTIVE_YES = "active";
    String INDEX_FIELD_ACTIVE_BOTH = "both";
    String INDEX_FIELD_DOCADVROLEUSERRESTRICTION = "db_role_user_restriction";
    String INDEX_FIELD_DOCADVATTRESTRICTEDSET = "db_attr_rs";
    String INDEX_FIELD_NO_RESTRICTEDSET = "norestrictedset";
    String INDEX_FIELD_REFERENCE_CATEGORY = "referenceCategory";
    String INDEX_FIELD_ATTRS_IN_CATEGORY = "attrs_in_category";
    String INDEX_FIELD_DOCADVROLEORGROUP = "db_role_or_group";
    String INDEX_FIELD_GROUP_ONLY = "group";
    String INDEX_FIELD_ROLE_ONLY = "role";
    String INDEX_FIELD_GROUP_AND_ROLE = "both";
    String INDEX_FIELD_DOCADVGROUPRIGHTS = "db_group_rights";
    String INDEX_FIELD_DOCADVGROUPMEMBERSHIP = "db_group_member";
    String INDEX_FIELD_DOCADVGROUPPROJMEMBER = "db_group_proj_member";
    String INDEX_FIELD_RIGHTSALL = "all";
    String INDEX_FIELD_RIGHTSUNREGISTERED = "unregistered";
    String INDEX_FIELD_RIGHTSPM = "pm";
    String INDEX_FIELD_DOCADVROLEGROUPRESTRICTION = "db_role_group_restriction";
    /**
     * Group is the ending of INDEX_FIELD_DOCADVROLE_GROUP, so the group role key is the user role
     * key with this text appended.
     */
    String INDEX_FIELD_GROUP_SUFFIX = "Group";
    String INDEX_FIELD_DOCADVTYPE = "db_taskType";
    String INDEX_FIELD_DOCADVTYPE_ID = "db_taskType_id";
    String INDEX_FIELD_DOCADVTYPEDESC = "db_taskType_desc";
    String INDEX_FIELD_DOCADVSTATUS = "db_taskStatus";
    String INDEX_FIELD_FIRSTINPROGRESSSTATUS = "db_firstInProgress_taskStatus";
    String FIRST_IN_PROGRESS_STATUS = "first_in_progress_status";
    String INDEX_FIELD_DOCADVSTAGEAPPSTATUS = "db_stageAppStatus";
    String INDEX_FIELD_DOCADVDOCAPPSTATUS = "db_docAppStatus";
    String INDEX_FIELD_DOCADVDUEDATE = "db_dueDate";
    String INDEX_FIELD_DOCADVLEADTIME = "db_leadTime";
    String INDEX_FIELD_DOCADVESTDATE = "db_estimatedDate";
    String INDEX_FIELD_DOCADVSTARTDATE = "db_startDate";
    String INDEX_FIELD_DOCADVCOMPLETEDATE = "db_completedDate";
    String INDEX_FIELD_DOCADVTASKCREATOR = "db_creator";
    String INDEX_FIELD_DOCADVTASKOWNER = "db_owner";
    String INDEX_FIELD_DOCADVTASKOWNERLOCATION = "db_owner_location";
    String INDEX_FIELD_DOCADVTASKOWNERGROUP = "db_ownerGroup";
    String INDEX_FIELD_DOCADVTASKOWNERTYPE = "db_owner_type";
    String INDEX_FIELD_DOCADVDOCNAMES = "db_docNames";
    String INDEX_FIELD_DOCADVSTAGENAME = "db_stageName";
    String INDEX_FIELD_DOCADVTASKCOMPLETEDBY = "db_completedBy";
    String INDEX_FIELD_DOCADVCOMMENTCONDITION = "db_commentCondition";
    String INDEX_FIELD_DOCADVREASONSFORREJECTION = "db_reasonsForRejection";
    /**
     * _sort is a suffix joined onto a field key.
     */
    String INDEX_EXT_SORT = "_sort";
    String INDEX_FIELD_DOCADVTASKTYPEWORKFLOW = "db_tasktype_workflow";
    String INDEX_FIELD_DOCADVTASKTYPEDUEDATELINK = "db_tasktype_duedatelink";
    String INDEX_FIELD_DOCADVTASKTYPEESTIMATEDDURATION = "db_tasktype_estimatedduration";
    String INDEX_FIELD_DOCADVTASKTYPEASSIGNEE = "db_tasktype_assignee";
    String INDEX_FIELD_DOCADVTASKTYPECREATOR = "db_tasktype_creator";
    String INDEX_FIELD_DOCADVTASKTYPECREATIONDASHBOARD = "db_tasktype_creationdashboard";
    String INDEX_FIELD_DOCADVTASKTYPE_ALLOWDOCS = "db_tasktype_allowdocs";
    String INDEX_FIELD_DOCADVTASKTYPE_AUTOUPDATEPROJECTATTRS = "db_tasktype_syncprojectattrs";
    String INDEX_FIELD_DOCADVTASKTYPE_LISTSPECIFICATIONATTRSID = "db_tasktype_listspecattrsid";
    String INDEX_FIELD_DASHBOARDSCRIPT_SCRIPT = "db_dashboard_script";
    String INDEX_FIELD_DASHBOARDSCRIPT_CONTEXT = "db_dashboard_script_context";
    String INDEX_FIELD_DASHBOARDSCRIPT_TYPE = "db_dashboard_script_type";
    String INDEX_FIELD_ATTRIBUTESCONFIG = "db_attributes_config";
    /**
     * The prefixes differ only by value type (float_, long_, text_) and are followed by a field
     * part.
     */
    String INDEX_FIELD_ROMDPREFIX_FLOAT = "db_romd_float_";
    String INDEX_FIELD_ROMDPREFIX_INT = "db_romd_long_";
    String INDEX_FIELD_ROMDPREFIX_TEXT = "db_romd_text_";
    String INDEX_FIELD_DISCUSSTHREAD_CONTEXT = "db_discuss_contextid";
    String INDEX_FIELD_DISCUSSTHREAD_THREADTYPE = "db_discuss_threadtype";
    String INDEX_FIELD_DISCUSSTHREAD_USERSREAD = "db_discuss_readuserids";
    String INDEX_FIELD_DISCUSSTHREAD_USERSWATCH = "db_discuss_watchuserids";
    String INDEX_FIELD_DISCUSSTHREAD_UNRESOLVED = "db_discuss_unresolvedids";
    /**
     * Same text as INDEX_FIELD_DOCADVTASKOWNER, db_owner.
     */
    String INDEX_FIELD_DISCUSSTHREAD_OWNER = "db_owner";
    String INDEX_FIELD_DISCUSSTHREAD_PARTICIPANT = "db_participant";
    String CURRENTGROUPS = "CURRENTGROUPS";
    String CURRENTUSER = "CURRENTUSER";
    String CURRENTUSERANDGROUPS = "CURRENTUSERANDGROUPS";
    String ALL_ACTIVE = "ALL_ACTIVE";
    String ALL_NONACTIVE = "ALL_NONACTIVE";
    String ALL_COMPLETE = "ALL_COMPLETE";
    String ALL_ARCHIVED = "ALL_ARCHIVED";
    String INDEX_FIELD_DOCADVSTATUS_ALL_NOTCOMPLETED = "NOTCOMPLETEDSTATUS";
    String INDEX_FIELD_DOCADVSTATUS_ALL_PENDING_INPROGRESS = "ALL_PENDING_INPROGRESS";
    String INDEX_FIELD_DOCADVSTATUS_ALL_NOTSTARTED = "ALL_NOTSTARTED";
    String INDEX_FIELD_DOCADVSTATUS_ALL_COMPLETED = "ALL_COMPLETED";
    String INDEX_FIELD_DOCADVSTATUS_ALL_APPROVED_APPROVALS = "ALL_APPROVED_APPROVALS";
    String INDEX_FIELD_DOCADVSTATUS_ALL_REJECTED_APPROVALS = "ALL_REJECTED_APPROVALS";
    /**
     * Single-letter thread types; DISCUSSTHREAD_PROJECT has the same p as
     * FOLDER_SEARCH_PROJECT_PREFIX.
     */
    String DISCUSSTHREAD_TASK = "t";
    String DISCUSSTHREAD_PROJECT = "p";
    String DISCUSSTHREAD_DOCUMENT = "d";
    String DISCUSSTHREAD_GLOBAL = "g";
    String TASKTYPEID_ALL_APPROVAL = "ALL_APPROVALS";
    String TASKTYPEID_ALL_MANUAL = "ALL_MANUAL_TASKS";
    String TASKTYPEID_ALL_WORKFLOW = "ALL_WORKFLOW_TASKS";
    String APPROVALTYPE_VALUE_SORTINGANDRULE = "Approval";
    String REVISION_OPTION_PARAM = "db_revision_option";
    String INDEX_TEXTCONTENT = "00001_0000000019";
    /**
     * Same text as SEARCHFIELDID_ELEMENT_TYPE further down.
     */
    String ELEMENT_TYPE = "ElementType";
    String PCM_DOC_NAME = "db_pcm_doc_name";
    String PCM_DB_DISCUSSION = "pcm_db_discussionCount";
    String NUTRITION_FACTS = "NUTRITION_FACTS";
    String DELTA_COMPARE = "db_delta_compare";
    String FIELD_PCM_DATA = "db_pcm_data";
    String FIELD_PCM_REFERENCES = "db_pcm_references";
    String SEARCH_FIELD_FACET = "db_facet";
    String SEARCH_FIELD_EMPTY = "db_empty";
    String SEARCH_FIELD_AVAILABLE = "db_available";
    String DASHBOARDBLOCK_FIELD = "block";
    String DASHBOARD_FIELD = "dashboard";
    String SEARCH_PERMISSION_EVERYONE = "EVERYONE";
    String SEARCHINGDATACONTEXT_DOCVERSION = "docVersionId";
    String SEARCHINGDATACONTEXT_PROJECT = "projectId";
    String APPROVALDOCSTATUS_APPROVED = "approved";
    String APPROVALDOCSTATUS_REJECTED = "rejected";
    String APPROVALDOCSTATUS_FORCEAPPROVED = "force_approved";
    String APPROVALDOCSTATUS_FORCEREJECTED = "force_rejected";
    String APPROVALDOCSTATUS_PENDING = "pending";
    String APPROVALDOCSTATUS_WAITINGFORWORKFLOW = "waitingforworkflow";
    String APPROVALDOCSTATUS_NOTSTARTED_OR_STOPPED = "notstarted_or_stopped";
    String APPROVALDOCSTATUS_APPROVEDWITHCOMMENT = "approved_with_comments";
    String APPROVALDOCSTATUS_FORCEAPPROVEDWITHCOMMENT = "force_approved_with_comments";
    String APPROVALDOCSTATUS_ALL_APPROVED = "all_approved";
    String APPROVALDOCSTATUS_ALL_REJECTED = "all_rejected";
    String APPROVALDOCSTATUS_ALL_COMPLETED = "all_completed";
    /**
     * EMPTY has a colour and a label key, but resolveJasperNameForDocApprovalStatusById returns an
     * empty string for it and getIconForApprovalStatus returns null.
     */
    String APPROVALDOCSTATUS_NOSETUP = "EMPTY";
    /**
     * Nine document approval statuses. Each one gets a colour, a label key, an English name and an
     * icon from the helpers below. The all_* aggregates and EMPTY are not in this list.
     */
    String[] APPROVALDOCSTATUS_LIST = new String[]{"pending", "notstarted_or_stopped", "waitingforworkflow", "approved", "approved_with_comments", "rejected", "force_approved", "force_rejected", "force_approved_with_comments"};
    String TEXTCONTENTSTATUS_DRAFT = "draft";
    String TEXTCONTENTSTATUS_SIGNED_OFF = "signedoff";
    String CASCADINGCONFIG_LISTNAME = "db_list_name";
    String INDEX_FIELD_DOCADVLISTCOLUMNS = "db_list_columns";
    String SOURCE_ADD_UPLOAD = "source_add_upload";
    String SOURCE_ADD_BROWSE = "source_add_browse";
    String SOURCE_ADD_SAVEDSEARCH = "source_add_savedsearch";
    String SOURCE_ADD_SAVEDSEARCH_DRAGDROP = "source_add_savedsearch_dragdrop";
    String SOURCE_ADD_DAM = "source_dam";
    String SOURCE_UPLOAD_NEW_VERSION = "source_upload_new_version";
    String SOURCE_UPLOAD_NEW_VERSION_DROPZONE = "source_upload_new_version_dropzone";
    String SOURCE_UPLOAD_NEW_REVISION = "source_upload_new_revision";
    String SOURCE_REMOVE = "source_remove";
    String SOURCE_DOCUMENT_TEMPLATES = "source_document_templates";
    String SOURCE_UPDATE_LATEST = "source_update_latest";
    String SOURCE_DUPLICATE = "source_duplicate";
    String SOURCE_REVERT_UPDATE_LATEST = "source_revert_update_latest";
    /**
     * An OR of four status codes. These are exactly the codes that
     * getDocApprovalStatusFromStatusAndCycle maps, for a FINISHED cycle, to approved,
     * force_approved, approved_with_comments and force_approved_with_comments.
     */
    String ALL_APPROVED_SEARCH_QUERY = "00001_0000000003 OR 00001_0000000005 OR 00001_0000000006 OR 00001_0000000007";
    /**
     * The two codes that getDocApprovalStatusFromStatusAndCycle maps to rejected and
     * force_rejected.
     */
    String ALL_REJECTED_SEARCH_QUERY = "00001_0000000001 OR 00001_0000000004";
    /**
     * Union of the two queries above, approved codes first and then rejected, covering all six
     * codes handled for a finished cycle.
     */
    String ALL_COMPLETED_SEARCH_QUERY = "00001_0000000003 OR 00001_0000000005 OR 00001_0000000006 OR 00001_0000000007 OR 00001_0000000001 OR 00001_0000000004";
    /**
     * Task statuses share their texts with the document statuses and add stopped, notstarted and
     * canceled. Of the helpers, only getIconForApprovalStatus recognises those three.
     */
    String APPROVALTASKSTATUS_APPROVED = "approved";
    String APPROVALTASKSTATUS_REJECTED = "rejected";
    String APPROVALTASKSTATUS_FORCEAPPROVED = "force_approved";
    String APPROVALTASKSTATUS_FORCEREJECTED = "force_rejected";
    String APPROVALTASKSTATUS_APPROVEDWITHCOMMENT = "approved_with_comments";
    String APPROVALTASKSTATUS_FORCEAPPROVEDWITHCOMMENT = "force_approved_with_comments";
    String APPROVALTASKSTATUS_PENDING = "pending";
    String APPROVALTASKSTATUS_STOPPED = "stopped";
    String APPROVALTASKSTATUS_NOTSTARTED = "notstarted";
    String APPROVALTASKSTATUS_CANCELED = "canceled";
    String ASPARTOF_ALLOF = "ALL_OF";
    String ASPARTOF_ONEOF = "ONE_OF";
    String ASPARTOF_ONEPERGROUP = "ONE_PER_GROUP";
    String ASPARTOF_FORWARDEDFOR = "FORWARDED_FOR";

    /**
     * Returns a hex colour for each of the nine APPROVALDOCSTATUS_LIST values and for EMPTY,
     * matched by exact, case-sensitive equals. Any other id, the all_* aggregates included, gives
     * null. id must not be null, since id.equals would throw NullPointerException.
     */
    static String getColorForDocApprovalStatus(String id) {
        if (id.equals("rejected")) {
            return "#d43f3a";
        } else if (id.equals("pending")) {
            return "#46b8da";
        } else if (id.equals("approved")) {
            return "#4cae4c";
        } else if (id.equals("force_rejected")) {
            return "#b23232";
        } else if (id.equals("force_approved")) {
            return "#3e8c3e";
        } else if (id.equals("approved_with_comments")) {
            return "#eea236";
        } else if (id.equals("force_approved_with_comments")) {
            return "#cc852f";
        } else if (id.equals("notstarted_or_stopped")) {
            return "#b3b3b3";
        } else if (id.equals("waitingforworkflow")) {
            return "#8db4c3";
        } else {
            return id.equals("EMPTY") ? "#efefef" : null;
        }
    }

    /**
     * Maps a document status id to a label key. Unlike the colour lookup, it also covers
     * all_approved, all_rejected and all_completed; anything else returns null, and a null id
     * throws. The keys use two naming styles, so match them exactly.
     */
    static String getLabelConstantForDocApprovalStatus(String id) {
        if (id.equals("rejected")) {
            return "APPROVAL_REJECTED";
        } else if (id.equals("pending")) {
            return "APPROVAL_PENDING";
        } else if (id.equals("approved")) {
            return "APPROVAL_APPROVED";
        } else if (id.equals("force_rejected")) {
            return "APPROVAL_FORCED_REJ";
        } else if (id.equals("force_approved")) {
            return "APPROVAL_FORCED_APP";
        } else if (id.equals("approved_with_comments")) {
            return "APPROVAL_APPROVED_COMMENTS";
        } else if (id.equals("force_approved_with_comments")) {
            return "CAppForceApprovedConditional";
        } else if (id.equals("notstarted_or_stopped")) {
            return "CAppNotStartedOrStopped";
        } else if (id.equals("waitingforworkflow")) {
            return "APPROVAL_STATUS_WAITING_FOR_WORKFLOW";
        } else if (id.equals("EMPTY")) {
            return "CAppNotDefined";
        } else if (id.equals("all_approved")) {
            return "APPROVAL_ALL_APPROVED";
        } else if (id.equals("all_rejected")) {
            return "APPROVAL_ALL_REJECTED";
        } else {
            return id.equals("all_completed") ? "APPROVAL_ALL_COMPLETED" : null;
        }
    }

    /**
     * Maps the user-type texts declared above to label keys. Any other text, including
     * administrator in lower case, returns null, and a null id throws.
     */
    static String getLabelConstantForUserType(String id) {
        if (id.equals("Administrator")) {
            return "USERTYPE_ADMIN_USER";
        } else if (id.equals("System User")) {
            return "USERTYPE_SYSTEM_USER";
        } else if (id.equals("Integration User")) {
            return "USERTYPE_INTEGRATION_USER";
        } else if (id.equals("Service User")) {
            return "USERTYPE_SERVICE_USER";
        } else if (id.equals("Project Manager")) {
            return "USERTYPE_PROJECTMANAGER";
        } else if (id.equals("Project Creator")) {
            return "USERTYPE_PROJECTCREATOR";
        } else {
            return id.equals("Regular User") ? "USERTYPE_REGULAR_USER" : null;
        }
    }

    /**
     * Derives the index status from a cycle state and a status code. The status is compared
     * literal-first, so a null status gives an empty string rather than an exception.
     */
    static String getDocApprovalStatusFromStatusAndCycle(short cycle, String status) {
        String indexStatus = "";
        // For STARTED, STOPPED and WAITING_FOR_WORKFLOW only the code 00001_0000000002 produces a
        // status; any other code in those states leaves the result empty. E.g. STOPPED with that
        // code gives notstarted_or_stopped.
        if (cycle == DocVersionApprovalInfo.ApprovalCycleStates.STARTED && "00001_0000000002".equals(status)) {
            indexStatus = "pending";
        } else if (cycle == DocVersionApprovalInfo.ApprovalCycleStates.STOPPED && "00001_0000000002".equals(status)) {
            indexStatus = "notstarted_or_stopped";
        } else if (cycle == DocVersionApprovalInfo.ApprovalCycleStates.WAITING_FOR_WORKFLOW && "00001_0000000002".equals(status)) {
            indexStatus = "waitingforworkflow";
        } else if (cycle == DocVersionApprovalInfo.ApprovalCycleStates.FINISHED) {
            if ("00001_0000000003".equals(status)) {
                indexStatus = "approved";
            } else if ("00001_0000000001".equals(status)) {
                indexStatus = "rejected";
            } else if ("00001_0000000006".equals(status)) {
                indexStatus = "approved_with_comments";
            } else if ("00001_0000000005".equals(status)) {
                indexStatus = "force_approved";
            } else if ("00001_0000000007".equals(status)) {
                indexStatus = "force_approved_with_comments";
            } else if ("00001_0000000004".equals(status)) {
                indexStatus = "force_rejected";
            }
        }
        // Empty string, never null, when nothing matched, e.g. FINISHED with 00001_0000000002, or
        // any other cycle state.
        return indexStatus;
    }

    /**
     * Turns draft and signedoff into label keys. Any other value, null included, gives an empty
     * string because the literals sit on the left of equals.
     */
    static String getTextContentDocumentStatus(String status) {
        if ("draft".equals(status)) {
            return "PCM_DRAFT";
        } else {
            return "signedoff".equals(status) ? "PCM_SIGNED_OFF" : "";
        }
    }

    /**
     * Gives an English name for the nine APPROVALDOCSTATUS_LIST values, with notstarted_or_stopped
     * shown as Not Started. Unlike the colour and label lookups, it returns an empty string rather
     * than null for EMPTY, the aggregates and unknown ids. A null id still throws.
     */
    static String resolveJasperNameForDocApprovalStatusById(String id) {
        if (id.equals("rejected")) {
            return "Rejected";
        } else if (id.equals("pending")) {
            return "Pending";
        } else if (id.equals("approved")) {
            return "Approved";
        } else if (id.equals("force_rejected")) {
            return "Forced Rejected";
        } else if (id.equals("force_approved")) {
            return "Forced Approved";
        } else if (id.equals("approved_with_comments")) {
            return "Approved with Comments";
        } else if (id.equals("force_approved_with_comments")) {
            return "Forced Approved with Comments";
        } else if (id.equals("notstarted_or_stopped")) {
            return "Not Started";
        } else if (id.equals("waitingforworkflow")) {
            return "Waiting for Workflow";
        } else {
            return "";
        }
    }

    /**
     * Returns two space-separated class names, an icon and then a colour, for document statuses,
     * task statuses and both spellings of the approved/rejected aggregates. Unknown ids give null,
     * and a null id throws.
     */
    static String getIconForApprovalStatus(String id) {
        if (id.equals("rejected")) {
            return "icon-WCR_Rejected icon-red";
        } else if (id.equals("pending")) {
            return "icon-WCR_Pending icon-blue";
        } else if (id.equals("approved")) {
            return "icon-WCR_Approved icon-green";
        } else if (id.equals("force_rejected")) {
            return "icon-WCR_ForceRejected icon-red";
        } else if (id.equals("force_approved")) {
            return "icon-WCR_ForceApproved icon-green";
        } else if (id.equals("approved_with_comments")) {
            return "icon-WCR_ApprovedConditional icon-orange";
        } else if (id.equals("force_approved_with_comments")) {
            return "icon-WCR_ForceApprovedConditional icon-orange";
        } else if (!id.equals("notstarted_or_stopped") && !id.equals("stopped")) {
            if (id.equals("waitingforworkflow")) {
                return "icon-WCR_Workflow icon-blue";
            } else if (id.equals("canceled")) {
                return "icon-WCR_Canceled icon-grey";
            } else if (id.equals("notstarted")) {
                return "icon-WCR_Created icon-grey";
            } else if (!id.equals("all_approved") && !id.equals("ALL_APPROVED_APPROVALS")) {
                return !id.equals("all_rejected") && !id.equals("ALL_REJECTED_APPROVALS") ? null : "icon-WCR_Reject-round icon-red";
            } else {
                return "icon-WCR_Approve-round icon-green";
            }
        } else {
            return "icon-WCR_Stopped icon-blue";
        }
    }

    /**
     * Ten task statuses. getIconForApprovalStatus has an icon for every one, while the colour,
     * label and name lookups handle only the seven shared with document statuses.
     */
    String[] APPROVALTASKSTATUS_LIST = new String[]{"canceled", "notstarted", "stopped", "pending", "approved", "force_approved", "approved_with_comments", "force_approved_with_comments", "rejected", "force_rejected"};
    String DURATION = "db_duration";
    String DURATION_TIMELEFT = "db_timeLeft";
    String DURATION_OVERDUE = "db_duration_overdue";
    String DURATION_EXT = "db_project_duration";
    String DURATION_TIMELEFT_EXT = "db_project_timeLeft";
    String DURATION_PROJSTATUS_SUFFIX = "_projstatus_";
    /**
     * Function prefixes, parentheses and colon included. isDurationField, isInvertedDuration and
     * getNormalizedFieldName match the same text as literals, so a change here must be repeated
     * there.
     */
    String FUNCTION_FIELDPREFIX_ONGOINGDURATION = "duration():";
    String FUNCTION_FIELDPREFIX_INVERSEONGOINGDURATION = "invertedduration():";
    String DATEMETRICS_WEEKINDEX = "_weekIndex";
    String DATEMETRICS_DAYINDEX = "_dayIndex";
    String DATEMETRICS_HOURINDEX = "_hourIndex";
    String DURATION_FILTERING = "_filtering";
    String SEARCHFIELDID_ELEMENT_TYPE = "ElementType";
    String SEARCHFIELDID_ELEMENT_TYPE_COLOR = "ElementTypeColor";
    String SEARCHFIELDID_DOCUMENT_STATUS = "DocumentStatus";
    String LONG_PREFIX = "long_";
    String DOUBLE_PREFIX = "double_";

    /**
     * True when either prefix starts the name. invertedduration(): does not begin with
     * duration():, so the plain check alone would miss inverted names. A null name throws.
     */
    static boolean isDurationField(String fieldName) {
        return fieldName.startsWith("duration():") || fieldName.startsWith("invertedduration():");
    }

    /**
     * Only the inverted prefix counts, so duration():x returns false.
     */
    static boolean isInvertedDuration(String fieldName) {
        return fieldName.startsWith("invertedduration():");
    }

    /**
     * Strips at most one prefix: invertedduration():db_dueDate and duration():db_dueDate both
     * become db_dueDate, and a name with neither prefix comes back unchanged.
     * duration():duration():x loses only the first, giving duration():x.
     */
    static String getNormalizedFieldName(String fieldName) {
        if (fieldName.startsWith("invertedduration():")) {
            return fieldName.substring("invertedduration():".length());
        } else {
            return fieldName.startsWith("duration():") ? fieldName.substring("duration():".length()) : fieldName;
        }
    }

    /**
     * Builds the folder-search value from an optional folder and project. Folder 12 with project 7
     * gives f12p7, folder 12 alone gives 12, project 7 alone gives p7, and neither gives an empty
     * string. Whether a part counts as present is up to StringUtils.checkForValue.
     */
    static String getFolderSearchIndexValue(String projectID, String folderID) {
        StringBuilder val = new StringBuilder();
        // The folder part gets its "f" prefix only when a project part follows it
        if (StringUtils.checkForValue(folderID)) {
            if (StringUtils.checkForValue(projectID)) {
                val.append("f");
            }

            val.append(folderID);
        }

        // The project part always comes last with its p prefix, so when both parts are present the
        // leading f and the p mark where the folder id starts and ends.
        if (StringUtils.checkForValue(projectID)) {
            val.append("p").append(projectID);
        }

        return val.toString();
    }
}
