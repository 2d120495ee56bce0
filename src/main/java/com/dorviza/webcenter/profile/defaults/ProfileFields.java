/*
 * Declares string keys as public static final constants grouped by blank lines, with no methods,
 * state or call order of its own. Each value is a compile-time constant String, so the Java
 * compiler copies it into every class that references it, and those classes must be recompiled
 * after a value changes or they keep the old string. The string value, not the constant name, is
 * what other code receives, and the two often differ. Most values start with upper-case "WC_",
 * while the mail, search-index, sso and log keys are lower case and several later groups carry
 * other prefixes or none.
 */
package com.dorviza.webcenter.profile.defaults;

/**
 * Keys of the profile, site and administrator preference fields.
 */
public class ProfileFields
{
    /**
     * Renaming a constant leaves its key unchanged, while editing a string changes the key that
     * every reference reads or writes. Two constants given the same string would address the same
     * entry, so a new key needs a string not used elsewhere in this class.
     */
    public final static String PROFILE_LANGUAGE = "WC_LANGUAGE";
    public final static String PROFILE_UNIT = "WC_UNIT";
    public final static String PROFILE_SITEID = "WC_SITEID";
    /**
     * The key "WC_SHOWTHUMBNAIL" joins its words with no underscore, unlike the key below it, so
     * copy key strings exactly rather than deriving them from constant names.
     */
    public final static String PROFILE_SHOW_THUMBNAIL = "WC_SHOWTHUMBNAIL";
    public final static String PROFILE_CLEAR_CART_ON_LOGOUT = "WC_CLEAR_CART_ON_LOGOUT";
    /**
     * The key "WC_SHOWGRID" has no DOC part although the constant name does. "WC_DOC_SHOW_GRID"
     * two lines below is a different string, so these two constants address separate entries.
     */
    public final static String PROFILE_SEARCHRESULTS_SHOW_DOC_GRID = "WC_SHOWGRID";
    public final static String PROFILE_SEARCHRESULTS_SHOW_PROJECT_GRID = "WC_SHOWPROJECTGRID";
    public final static String PROFILE_DOC_SHOW_GRID = "WC_DOC_SHOW_GRID";
    /**
     * These four keys follow the pattern WC_<area>_<LIST|GRID>_<ROWS|COLS>. For example, the
     * document grid has one key ending in ROWS and one ending in COLS.
     */
    public final static String PROFILE_PROJECT_LIST_ROWS = "WC_PROJECT_LIST_ROWS";
    public final static String PROFILE_DOC_LIST_ROWS = "WC_DOC_LIST_ROWS";
    public final static String PROFILE_DOC_GRID_ROWS = "WC_DOC_GRID_ROWS";
    public final static String PROFILE_DOC_GRID_COLS = "WC_DOC_GRID_COLS";
    public final static String PROFILE_HOMEPAGE = "WC_HOMEPAGE";
    /**
     * All six sorting keys end in "_SORTING". FAVOURITE in the constant name is shortened to FAV
     * in the key, so a text search for "FAVOURITE" among key strings finds nothing.
     */
    public final static String PROFILE_FAVOURITE_PROJECT_SORTING = "WC_FAV_PROJECT_SORTING";
    public final static String PROFILE_I_AM_IN_PROJECT_SORTING = "WC_I_AM_IN_PROJECT_SORTING";
    public final static String PROFILE_TEMPLATE_MGMNT_SORTING = "WC_TEMPLATE_MGMNT_SORTING";
    public final static String PROFILE_PROJECT_MGMNT_SORTING = "WC_PROJECT_MGMNT_SORTING";
    public final static String PROFILE_TASKS_DUE_SORTING = "WC_TASKS_DUE_SORTING";
    public final static String PROFILE_DOCS_TO_APPROVE_SORTING = "WC_DOCS_TO_APPROVE_SORTING";
    public final static String PROFILE_SHOW_NON_STARTED_TASKS = "WC_SHOW_NON_STARTED_TASKS";
    public final static String PROFILE_USE_ADVANCED_SEARCH_CHARS ="WC_USE_ADV_SEARCH_CHARS";
    public final static String PROFILE_SEARCH_DATEATTRS_SHOW_TIME = "WC_SEARCH_DATEATTRS_SHOW_TIME";
    public final static String PROFILE_MENU_CONFIG = "WC_MENU_CONFIG";

    /**
     * The six LDAP keys join "WC_LDAP" and the next word with no separator, giving "WC_LDAPURL"
     * rather than "WC_LDAP_URL". PROFILE_LDAP_PASSWORD holds only the name of a key, not a
     * password value.
     */
    public final static String PROFILE_LDAP_URL = "WC_LDAPURL";
    public final static String PROFILE_LDAP_USER = "WC_LDAPUSER";
    public final static String PROFILE_LDAP_PASSWORD = "WC_LDAPPASSWORD";
    public final static String PROFILE_LDAP_SECURE_CONNECTION = "WC_LDAPSECURECONNECTION";
    public final static String PROFILE_LDAP_CONFIGURATION = "WC_LDAPCONFIGURATION";
    public final static String PROFILE_LDAP_NAMEOVERWRITE = "WC_LDAPNAMEOVERWRITE";

    /**
     * These six search-result keys do not follow their constant names. COUNTLIST maps to
     * "WC_LIST_LAYOUT_ROWS" and COUNTCARDS to "WC_DOC_CARD_CARDS". The grid keys follow
     * WC_SEARCH_GRID_LAYOUT_<ITEMS|TYPE>_<PROJ|DOCS>, so the constant suffix PROJS becomes PROJ in
     * the key.
     */
    public final static String PROFILE_SEARCHRESULTS_COUNTLIST = "WC_LIST_LAYOUT_ROWS";
    public final static String PROFILE_SEARCHRESULTS_COUNTCARDS = "WC_DOC_CARD_CARDS";
    public final static String PROFILE_SEARCHRESULTS_COUNTGRID_PROJS = "WC_SEARCH_GRID_LAYOUT_ITEMS_PROJ";
    public final static String PROFILE_SEARCHRESULTS_TYPEGRID_PROJS = "WC_SEARCH_GRID_LAYOUT_TYPE_PROJ";
    public final static String PROFILE_SEARCHRESULTS_COUNTGRID_DOCS = "WC_SEARCH_GRID_LAYOUT_ITEMS_DOCS";
    public final static String PROFILE_SEARCHRESULTS_TYPEGRID_DOCS = "WC_SEARCH_GRID_LAYOUT_TYPE_DOCS";

    /*WEBCENTER : Host*/
    public final static String SITE_HOST_URL = "WC_HOST_URL";
    /**
     * The constant name is partly lower case, but its key is the all upper-case
     * "WC_HOST_URL_INTERNAL", which is the base host key plus "_INTERNAL". Only the key value is
     * visible at run time.
     */
    public final static String SITE_HOST_URL_Internal = "WC_HOST_URL_INTERNAL";

    /**
     * The four ADMIN_PREF keys drop the ADMIN_PREF part. For example,
     * ADMIN_PREF_TASK_REMINDER_TYPE maps to "WC_SEND_TASK_REMINDER_TYPE".
     */
    public final static String ADMIN_PREF_SEND_REMINDER = "WC_SEND_REMINDER_NOTIFICATIONS";
    public final static String ADMIN_PREF_RESEND_REMINDER = "WC_RESEND_REMINDER_NOTIFICATIONS";
    public final static String ADMIN_PREF_RESEND_INTERVAL_DAYS = "WC_RESEND_REMINDER_INTERVAL_DAYS";
    public final static String ADMIN_PREF_TASK_REMINDER_TYPE = "WC_SEND_TASK_REMINDER_TYPE";

    public final static String SHOW_PDF_WITH_ANNOTATIONS = "WC_SHOW_PDF_WITH_ANNOTATIONS";

    /**
     * The six PDF keys share only "WC_PDF_". PDFDOWNLOADOPTION maps to "WC_PDF_DOWNLOAD_APPROVAL",
     * and the approval-page-first, project-attribute and document-attribute keys drop DOWNLOAD
     * from their strings.
     */
    public final static String PDFDOWNLOADOPTION = "WC_PDF_DOWNLOAD_APPROVAL";
    public final static String PDFDOWNLOAD_LOCATIONCOL = "WC_PDF_DOWNLOAD_LOCATION_COL";
    public final static String PDFDOWNLOAD_APPROVALPAGEFIRST = "WC_PDF_APPROVALPAGE_FIRST";
    public final static String PDFDOWNLOAD_PAGEORIENTATION = "WC_PDF_DOWNLOAD_PAGE_ORIENTATION";
    public final static String PDFDOWNLOAD_PROJECTATTRIBUTES = "WC_PDF_PROJECT_ATTRIBUTES";
    public final static String PDFDOWNLOAD_DOCUMENTATTRIBUTES = "WC_PDF_DOCUMENT_ATTRIBUTES";

    /**
     * The four autoname keys share "WC_PROJECT_AUTONAME_". COUNTERLENGTH in the constant name is
     * split into COUNTER_LENGTH in the key.
     */
    public final static String PROJECT_AUTONAME_PREFIX = "WC_PROJECT_AUTONAME_PREFIX";
    public final static String PROJECT_AUTONAME_SUFFIX = "WC_PROJECT_AUTONAME_SUFFIX";
    public final static String PROJECT_AUTONAME_COUNTERLENGTH = "WC_PROJECT_AUTONAME_COUNTER_LENGTH";
    public final static String PROJECT_AUTONAME_FORCE = "WC_PROJECT_AUTONAME_FORCE";

    /**
     * The four document-type keys all end in "_BLANK_PROJECT" and differ only in the word between
     * "WC_DOCTYPE_" and that suffix.
     */
    public final static String DOCTYPE_AUTONAME_BLANK_PROJECT = "WC_DOCTYPE_AUTONAME_BLANK_PROJECT";
    public final static String DOCTYPE_CATEGORY_BLANK_PROJECT = "WC_DOCTYPE_CATEGORY_BLANK_PROJECT";
    public final static String DOCTYPE_STARTTASK_NEW_BLANK_PROJECT = "WC_DOCTYPE_STARTTASK_NEW_BLANK_PROJECT";
    public final static String DOCTYPE_STARTTASK_VERSION_BLANK_PROJECT = "WC_DOCTYPE_STARTTASK_VERSION_BLANK_PROJECT";

    /**
     * The key string reads "INCLUDE_DOCTYPE" while the constant name reads DOCTYPE_EXCLUSIVE.
     * Match stored entries by the key string.
     */
    public final static String DOCAUTONAME_DOCTYPE_EXCLUSIVE = "WC_AUTONAME_INCLUDE_DOCTYPE";

    /**
     * The key inserts "MW_" after "WC_", which is not in the constant name.
     */
    public final static String SHOW_SIMPLIFIED_GUI = "WC_MW_SHOW_SIMPLIFIED_GUI";

    /**
     * The ten keys from here through PROFILE_VIEWER_WORKSPACE_UNREGISTERED_USER share
     * "WC_VIEWER_". PM_IS_QUALITY_MANAGER sits in this block but uses "WC_PM_".
     */
    public final static String PROFILE_VIEWER_TYPE = "WC_VIEWER_TYPE";
    public final static String PROFILE_VIEWER_APPLET = "WC_VIEWER_APPLET";
    public final static String PROFILE_VIEWER_STYLE = "WC_VIEWER_STYLE";
    public final static String PROFILE_VIEWER_ANNOTATION_COLOR = "WC_VIEWER_ANNOTATION_COLOR";
    public final static String PROFILE_VIEWER_ANNOTATE = "WC_VIEWER_ANNOTATE";
    public final static String PROFILE_VIEWER_ANNOTATE_ALLOW_USERS = "WC_VIEWER_ANNOTATE_ALLOW_USERS";
    public final static String PROFILE_VIEWER_VIEW_QUALITY = "WC_VIEWER_VIEW_QUALITY";
    public final static String PROFILE_VIEWER_LOGOUT_IF_INACTIVE = "WC_VIEWER_LOGOUT_IF_INACTIVE";
    public final static String PROFILE_VIEWER_WORKSPACE = "WC_VIEWER_WORKSPACE";
    public final static String PROFILE_VIEWER_WORKSPACE_UNREGISTERED_USER = "WC_VIEWER_WORKSPACE_UNREGISTERED_USER";
    public final static String PM_IS_QUALITY_MANAGER = "WC_PM_IS_QUALITY_MANAGER";

    public final static String CAN_LAUNCH_QUALITY_INSPECTIONS_IN_VIEWER = "WC_CAN_LAUNCH_QUALITY_INSPECTIONS_IN_VIEWER";

    /**
     * Both this key and the workflow editor key follow the same WC_<name>_TYPE shape as
     * "WC_VIEWER_TYPE", but each is a distinct string.
     */
    public final static String PROFILE_COLLADA_VIEWER_TYPE = "WC_COLLADA_VIEWER_TYPE";

    public final static String PROFILE_WORKFLOW_EDITOR_TYPE = "WC_WORKFLOW_EDITOR_TYPE";

    /**
     * The ten PHARMA keys through the configuration version comment key join every word after
     * "WC_PHARMA_" with no underscores. For example, PHARMA_NO_FORCE_APPROVAL maps to
     * "WC_PHARMA_NOFORCEAPPROVAL".
     */
    public final static String PHARMA_NO_REMOVE_APPROVED_DOCS = "WC_PHARMA_NOREMOVEAPPROVEDDOCS";
    public final static String PHARMA_NO_FORCE_APPROVAL = "WC_PHARMA_NOFORCEAPPROVAL";
    /**
     * ALLOW from the constant name is absent from the key "WC_PHARMA_CONDAPPROVAL_INSETUP", which
     * is also the only key in this group with an underscore after the pharma prefix.
     */
    public final static String PHARMA_ALLOW_CONDAPPROVAL_IN_SETUP = "WC_PHARMA_CONDAPPROVAL_INSETUP";
    public final static String PHARMA_NO_CHANGE_INACTIVE_PROJECT_ATTRIBUTES = "WC_PHARMA_NOCHANGEINACTIVEPROJATTRIBUTES";
    /**
     * The key says NOINVITE where the constant name says NO_CHANGE, so the key is
     * "WC_PHARMA_NOINVITEINACTIVEPROJMEMBERS".
     */
    public final static String PHARMA_NO_CHANGE_INACTIVE_PROJECT_MEMBERS = "WC_PHARMA_NOINVITEINACTIVEPROJMEMBERS";
    public final static String PHARMA_NO_DOCUMENT_OPERATIONS_INACTIVE_PROJECT = "WC_PHARMA_NODOCUMENTOPERATIONSINACTIVEPROJ";
    public final static String PHARMA_NO_CHANGE_APPROVED_DOCUMENT_ATTRIBUTES = "WC_PHARMA_NOCHANGEAPPROVEDDOCATTRIBUTES";
    public final static String PHARMA_NO_FORCE_REJECTION = "WC_PHARMA_NOFORCEREJECTION";
    public final static String PHARMA_ARCHIVED_PROJECT_VISIBLE_NONADMINS = "WC_PHARMA_ARCHIVEDPROJVISNONADMINS";
    public final static String PHARMA_CONFIGURATION_VERSION_COMMENT = "WC_PHARMA_CONFIGURATIONVERSIONCOMMENT";

    /**
     * The homepage keys use the short prefix "WC_HP_". HOMEPAGE_FORWARD_APPROVAL adds SHOW, giving
     * "WC_HP_SHOW_FORWARD_APPROVAL".
     */
    public final static String HOMEPAGE_MYTASKS_FILTER = "WC_HP_TASK_FILTER";
    public final static String HOMEPAGE_MYAPPROVALS_FILTER = "WC_HP_APPROVAL_FILTER";
    public final static String HOMEPAGE_FORWARD_APPROVAL = "WC_HP_SHOW_FORWARD_APPROVAL";

    public final static String DOC_OWNER_ALWAYS_APPROVAL_START_RIGHTS = "WC_DOC_OWNER_ALWAYS_APPROVAL_START_RIGHTS";

    public final static String FILESTORE_STRUCTURE = "WC_FILESTORE_STRUCTURE";

    /*rolecontext*/
    public final static String ROLE_ASSIGN_INVITE_GROUP_DEFAULT = "WC_INVITE_GROUP_ROLE_ASSIGNMENT_DEFAULT";

    public final static String ROLE_ASSIGNMENT_CHECK_GROUPNAMES_MATCH_ROLE = "WC_ROLE_ASSIGNMENT_CHECK_GROUPNAMES_MATCH_ROLE";
    public final static String BOM_DEFAULT = "WC_BOM_DEFAULT";
    /**
     * The two default-page keys are each "WC_" followed by the constant name unchanged.
     */
    public final static String PROJECT_DEFAULT_PAGE = "WC_PROJECT_DEFAULT_PAGE";
    public final static String DOCUMENT_DEFAULT_PAGE = "WC_DOCUMENT_DEFAULT_PAGE";

    /**
     * The ten mail keys through the TLS version key are lower case and share "wc_mailsettings_".
     * Case-sensitive comparison such as String.equals does not match an upper-case spelling. The
     * user name and password keys end in "user_name" and "user_password".
     */
    public final static String MAIL_PROTOCOL = "wc_mailsettings_protocol";
    public final static String MAIL_HOSTURL = "wc_mailsettings_host_url";
    public final static String MAIL_HOSTPORT = "wc_mailsettings_host_port";
    public final static String MAIL_AUTHENTICATE = "wc_mailsettings_authenticate";
    public final static String MAIL_FROMADDRESS = "wc_mailsettings_from_address";
    public final static String MAIL_USERNAME = "wc_mailsettings_user_name";
    public final static String MAIL_PASSWORD = "wc_mailsettings_user_password";
    public final static String MAIL_ENABLED = "wc_mailsettings_enabled";
    public final static String MAIL_DEGUG = "wc_mailsettings_debug";
    public final static String MAIL_TLSVERSION = "wc_mailsettings_tlsversion";

    /**
     * All twenty index keys down to the last exclude key share the lower-case prefix
     * "wc_indexcrawlsettings_". Although the constant names begin with SEARCH_, no key contains
     * the word "search".
     */
    public final static String SEARCH_ENABLED = "wc_indexcrawlsettings_enabled";
    public final static String SEARCH_INDEX_REVISIONS = "wc_indexcrawlsettings_revidx_enabled";
    public final static String SEARCH_REBUILD_INDEX = "wc_indexcrawlsettings_rebuild";
    public final static String SEARCH_INDEX_WORKFLOW_TASKS = "wc_indexcrawlsettings_index_workflow_tasks";
    public final static String SEARCH_INDEX_DEEP_DOC_REFS = "wc_indexcrawlsettings_deepdocrefs_enabled";
    public final static String SEARCH_INDEX_DOCUMENTCONTENT = "wc_indexcrawlsettings_index_doccontent_enabled";
    public final static String SEARCH_INDEX_NONLATESTREFERENCED = "wc_indexcrawlsettings_index_nonlatestreferenced_enabled";
    /**
     * The fast-mode keys are "wc_indexcrawlsettings_fastmode_" followed by either "batch_size" or
     * <kind>_threads. Kinds are renamed from the constants, for example DOCVERSIONS becomes
     * "document", STAGEAPPROVERS becomes "approval" and PAGECONTENT becomes "page_content".
     */
    public final static String SEARCH_INDEX_FAST_CRAWLING_BATCH_SIZE = "wc_indexcrawlsettings_fastmode_batch_size";
    public final static String SEARCH_INDEX_FAST_CRAWLING_PROJECTS_THREADS = "wc_indexcrawlsettings_fastmode_project_threads";
    public final static String SEARCH_INDEX_FAST_CRAWLING_DOCVERSIONS_THREADS = "wc_indexcrawlsettings_fastmode_document_threads";
    public final static String SEARCH_INDEX_FAST_CRAWLING_TASK_THREADS = "wc_indexcrawlsettings_fastmode_task_threads";
    public final static String SEARCH_INDEX_FAST_CRAWLING_DISCUSSIONS_THREADS = "wc_indexcrawlsettings_fastmode_discussion_threads";
    public final static String SEARCH_INDEX_FAST_CRAWLING_STAGEAPPROVERS_THREADS = "wc_indexcrawlsettings_fastmode_approval_threads";
    public final static String SEARCH_INDEX_FAST_CRAWLING_FORCEDAPPROVALS_THREADS = "wc_indexcrawlsettings_fastmode_forced_approval_threads";
    public final static String SEARCH_INDEX_FAST_CRAWLING_PAGECONTENT_THREADS = "wc_indexcrawlsettings_fastmode_page_content_threads";
    /**
     * This key is the bare "wc_indexcrawlsettings_fastmode" with no trailing underscore. It is its
     * own entry, and code that matched every key starting with this string would also match the
     * ten fast-mode keys above.
     */
    public final static String SEARCH_INDEX_FAST_CRAWLING = "wc_indexcrawlsettings_fastmode";

    /**
     * The four exclude keys pair "reference" with "referencedby", and each has a variant that is
     * the base key plus "_anylevel".
     */
    public final static String SEARCH_INDEX_EXCLUDE_DOCREFS_REFERENCE = "wc_indexcrawlsettings_exclude_docrefs_reference";
    public final static String SEARCH_INDEX_EXCLUDE_DOCREFS_REFERENCE_ANYLEVEL = "wc_indexcrawlsettings_exclude_docrefs_reference_anylevel";
    public final static String SEARCH_INDEX_EXCLUDE_DOCREFS_REFERENCEDBY = "wc_indexcrawlsettings_exclude_docrefs_referencedby";
    public final static String SEARCH_INDEX_EXCLUDE_DOCREFS_REFERENCEDBY_ANYLEVEL = "wc_indexcrawlsettings_exclude_docrefs_referencedby_anylevel";

    /**
     * The four link-permission keys end in "_LINK_ALLOWED". The validity duration key that follows
     * has a different shape.
     */
    public final static String DOWNLOAD_LINK_ALLOWED="WC_DOWNLOAD_LINK_ALLOWED";
    public final static String THUMBNAIL_LINK_ALLOWED="WC_THUMBNAIL_LINK_ALLOWED";
    public final static String EMAIL_LINK_ALLOWED="WC_EMAIL_LINK_ALLOWED";
    public final static String PERSPECTIVE_LINK_ALLOWED="WC_PERSPECTIVE_LINK_ALLOWED";
    public final static String DOWNLOAD_LINK_VALIDITY_DURATION="WC_DOWNLOAD_LINK_VALIDITY_DURATION";
    /**
     * APPROVAL_RESTART_NEW_VERSION maps to a key ending "_NEW_UPLOAD". APPROVAL_COMMENT_TYPE below
     * inserts "VIEWER_" into its key, giving "WC_VIEWER_APPROVAL_COMMENT_TYPE".
     */
    public final static String APPROVAL_RESTART_NEW_VERSION = "WC_APPROVAL_RESTART_NEW_UPLOAD";
    public final static String APPROVAL_RESTART_UPLOADER_CAN_OVERWRITE = "WC_APPROVAL_RESTART_UPLOADER_CAN_OVERWRITE";
    public final static String APPROVAL_BLOCK_WHEN_ANNOTATED  = "WC_APPROVAL_BLOCK_WHEN_ANNOTATED";
    public final static String APPROVAL_COMMENT_TYPE = "WC_VIEWER_APPROVAL_COMMENT_TYPE";
    public final static String APPROVAL_REASONS_FOR_REJECTION_LIST_ID = "WC_APPROVAL_REASONS_FOR_REJECTION_LIST_ID";

    public final static String ARCHIVE_DOC_RENAME_TO_BE_UNIQUE = "WC_ARCHIVE_DOC_RENAME_TO_BE_UNIQUE";
    public final static String PROFILE_ACAD_OPEN_TYPE = "WC_ACAD_OPEN_TYPE";

    /**
     * This key and the log age key below are lower case, like the mail keys, so their case must be
     * kept as written.
     */
    public final static String SSO_ALLOW_PM_CHANGE_AD = "wc_sso_allow_pm_change_ad";

    public final static String LOG_MAX_AGE_DAYS = "wc_log_max_age_days";

    /**
     * ENABLE from the constant name is absent from the key, and DOC_VER is joined as DOCVER,
     * giving "WC_DOCVER_UPLOAD_RAISE_REV".
     */
    public final static String DOC_VER_UPLOAD_ENABLE_RAISE_REV = "WC_DOCVER_UPLOAD_RAISE_REV";

    /**
     * Most PCM keys equal their constant names. The six role prefix and suffix keys drop "ROLE_"
     * and shorten APPROVER to APPRVR, so WC_PCM_LANG_APPROVER_ROLE_PREFIX maps to
     * "WC_PCM_LANG_APPRVR_PREFIX".
     */
    public final static String WC_PCM_DEFAULT = "WC_PCM_DEFAULT";
    public final static String WC_PCM_LANG_APPROVER_ROLE_PREFIX = "WC_PCM_LANG_APPRVR_PREFIX";
    public final static String WC_PCM_LANG_EDITOR_ROLE_PREFIX = "WC_PCM_LANG_EDITOR_PREFIX";
    public final static String WC_PCM_ADD_LANG_ROLE_PREFIX = "WC_PCM_ADD_LANG_PREFIX";
    public final static String WC_PCM_LANG_APPROVER_ROLE_SUFFIX = "WC_PCM_LANG_APPRVR_SUFFIX";
    public final static String WC_PCM_LANG_EDITOR_ROLE_SUFFIX = "WC_PCM_LANG_EDITOR_SUFFIX";
    public final static String WC_PCM_ADD_LANG_ROLE_SUFFIX = "WC_PCM_ADD_LANG_SUFFIX";
    public final static String WC_PCM_RAISE_REVISION = "WC_PCM_RAISE_REVISION";
    public final static String WC_PCM_CLEAR_OR_KEEP_COMMENTS = "WC_PCM_CLEAR_OR_KEEP_COMMENTS";
    public final static String WC_PCM_TRANSLATION_KEY = "WC_PCM_TRANSLATION_KEY";
    public final static String WC_PCM_DELIMITERS = "WC_PCM_DELIMITERS";
    public final static String WC_PCM_AUTO_ADD_LANG = "WC_PCM_AUTO_ADD_LANG";
    public final static String WC_PCM_PERMISSION_CONFIG = "WC_PCM_PERMISSION_CONFIG";

    /**
     * The key equals the constant name, and it is a separate string from
     * "WC_PCM_PERMISSION_CONFIG" above.
     */
    public final static String WC_GLOBAL_PERMISSION_CONFIG = "WC_GLOBAL_PERMISSION_CONFIG";

    public final static String WC_ENABLE_SPELL_CHECK = "WC_ENABLE_SPELL_CHECK";
    public final static String PROFILE_MULTIDOC_UPLOAD_PAGE_MODE = "WC_MULTIDOC_UPLOAD_PAGE_MODE";

    public final static String WC_DEFAULT_USER_TEMPLATE = "WC_DEFAULT_USER_TEMPLATE";

    public static final String PROFILE_SHOW_DELEGATED_WORK_UPON_LOGIN = "WC_SHOW_DELEGATED_WORK_UPON_LOGIN";
    /**
     * The constant name says RESTRICTION, but the key is "WC_DEFAULT_DELEGATION_TYPE".
     */
    public static final String WC_DELEGATION_RESTRICTION = "WC_DEFAULT_DELEGATION_TYPE";
    public static final String WC_DELEGATION_DELEGATOR_MAILS = "WC_DELEGATION_DELEGATOR_MAILS";

    public final static String WC_DAM_USE_PROXY_SERVLET = "WC_DAM_USE_PROXY_SERVLET";
    public final static String WC_DISCUSSION_INCLUDE_INDIRECT = "WC_DISCUSSION_INCLUDE_INDIRECT";
    public final static String WC_DISCUSSION_DEFAULT_PARTICIPANTS = "WC_DISCUSSION_DEFAULT_PARTICIPANTS";
    /**
     * This key uses the run-together spelling of the PHARMA group above, although it is declared
     * in this block.
     */
    public final static String PHARMA_NO_REMOVE_DISCUSSION_MESSAGES_THREADS = "WC_PHARMA_NOREMOVEDISCUSSIONMESSAGESTHREADS";
    public static final String HIDE_APPROVAL_OUTSIDE_VIEWER = "WC_HIDE_APPROVAL_OUTSIDE_VIEWER";
    public static final String SHOW_DISCUSSIONS_IN_VIEWER = "WC_SHOW_DISCUSSIONS_IN_VIEWER";


    /**
     * These three keys have no "WC_" prefix. BULK_ACTION in the constant name maps to "BULK_TASK"
     * in the key.
     */
    public final static String AUTOMATED_ARTWORK_BULK_ACTION = "AUTOMATED_ARTWORK_BULK_TASK";
    public final static String AUTOMATED_ARTWORK_PCM_LIBRARY = "AUTOMATED_ARTWORK_PCM_LIBRARY";
    public final static String AUTOMATED_ARTWORK_PCM_ATTRIBUTE = "AUTOMATED_ARTWORK_PCM_ATTRIBUTE";

    /**
     * Java identifiers are case-sensitive, so the three constants spelled with a lower-case "l" in
     * APPROVAl must be referenced exactly that way.
     */
    public static final String ALLOW_FORWARD_VIEWER_REG_USER = "WC_ALLOW_FORWARD_VIEWER_REG_USER";
    public static final String ALLOW_FORWARD_APPROVAl_REG_USER = "WC_ALLOW_FORWARD_APPROVAL_REG_USER";
    /**
     * ALLOW and the first USER are absent from this key, which is
     * "WC_FORWARD_APPROVAL_LIMITED_REG_USER", unlike the "WC_ALLOW_FORWARD_" keys around it.
     */
    public static final String ALLOW_FORWARD_APPROVAl_LIMITED_USER_REG_USER = "WC_FORWARD_APPROVAL_LIMITED_REG_USER";
    public static final String ALLOW_FORWARD_VIEWER_UNREG_USER = "WC_ALLOW_FORWARD_VIEWER_UNREG_USER";
    public static final String ALLOW_FORWARD_APPROVAl_UNREG_USER = "WC_ALLOW_FORWARD_APPROVAL_UNREG_USER";
    public static final String FORWARD_LINK_VALIDITY_DURATION = "WC_FORWARD_LINK_VALIDITY_DURATION";

    public static final String ALLOW_INSTANT_UPLOAD = "WC_ALLOW_INSTANT_UPLOAD";
    public static final String CADX_IMPLEMENTATION = "WC_CADX_IMPLEMENTATION";

    /**
     * The ten structured-content keys through the dashboard focus key shorten STRUCTUREDCONTENT to
     * "WC_STRUCTCONT_". SEARCH_DOCUMENT_NEW is the SEARCH_DOCUMENT key plus "_NEW".
     */
    public static final String STRUCTUREDCONTENT_SEARCH_DOCUMENT = "WC_STRUCTCONT_SEARCH_DOC";
    public static final String STRUCTUREDCONTENT_SEARCH_DOCUMENT_NEW = "WC_STRUCTCONT_SEARCH_DOC_NEW";
    public static final String STRUCTUREDCONTENT_SEARCH_ARTWORK_TEMPLATE = "WC_STRUCTCONT_SEARCH_ARTWORK_TEMPLATE";
    public static final String STRUCTUREDCONTENT_SEARCH_MAPPED_ARTWORK_TEMPLATE = "WC_STRUCTCONT_SEARCH_MAPPED_ARTWORK_TEMPLATE";
    public static final String STRUCTUREDCONTENT_SEARCH_GRAPHICS = "WC_STRUCTCONT_SEARCH_GRAPHICS";
    public static final String STRUCTUREDCONTENT_SEARCH_PCM = "WC_STRUCTCONT_SEARCH_PCM";
    public static final String STRUCTUREDCONTENT_SEARCH_SEGMENTS = "WC_STRUCTCONT_SEARCH_SEGMENTS";
    public static final String STRUCTUREDCONTENT_SEARCH_CONREF = "WC_STRUCTCONT_SEARCH_CONREF";
    public static final String STRUCTUREDCONTENT_DASHBOARD_ROOT = "WC_STRUCTCONT_DASHBOARD_ROOT";
    public static final String STRUCTUREDCONTENT_DASHBOARD_FOCUS = "WC_STRUCTCONT_DASHBOARD_FOCUS";

    /**
     * The three FONTO keys also sit under "WC_STRUCTCONT_", so a prefix match on that string
     * includes them alongside the structured-content keys.
     */
    public static final String FONTO_REQUEST_TIMEOUT_IN_SECONDS = "WC_STRUCTCONT_FONTO_REQUEST_TIMEOUT_IN_SECONDS";
    public static final String FONTO_PASSIVE_LOADER_DELAY_IN_MILLIS = "WC_STRUCTCONT_FONTO_PASSIVE_LOADER_DELAY_IN_MILLIS";
    public static final String FONTO_CONTENT_QUALITY_MODULE_SWITCH = "WC_STRUCTCONT_FONTO_CONTENT_QUALITY_MODULE_SWITCH";
    public static final String STRUCTUREDCONTENT_ALLOW_RESOLVE_COMMENTS = "WC_STRUCTCONT_ALLOW_RESOLVE_COMMENTS";
    /**
     * The key reads "PARENT_MAP_PERMISSION_ESCALATION" where the constant reads
     * OWNERS_PERMISSION_ELEVATION.
     */
    public static final String STRUCTUREDCONTENT_OWNERS_PERMISSION_ELEVATION = "WC_STRUCTCONT_PARENT_MAP_PERMISSION_ESCALATION";
    /**
     * These two PHARMA constants map to keys under "WC_CATEGORY_" rather than "WC_PHARMA_", so a
     * prefix match on the pharma prefix misses them.
     */
    public static final String PHARMA_HIDE_JDF_BUTTONS = "WC_CATEGORY_HIDE_JDF_BUTTONS";

    public static final String PHARMA_NO_NON_ADMIN_PROJ_DOC_ATT_CAT_CHANGE  = "WC_CATEGORY_ONLY_CHANGED_BY_ADMIN";

    public final static String CLEANUP_USERS = "WC_CLEANUP_USERS";

    /**
     * This key has no "WC_" prefix and equals the constant name.
     */
    public final static String QA_TOOL_SESSION_TIMEOUT = "QA_TOOL_SESSION_TIMEOUT";

    /**
     * The thirteen WF keys through the automated artwork timeout equal their constant names and
     * carry no "WC_" prefix.
     */
    public final static String WF_MAX_TOKEN_COUNT = "WF_MAX_TOKEN_COUNT";
    public final static String WF_MAX_PROJECTS_CREATED = "WF_MAX_PROJECTS_CREATED";
    public final static String WF_MAX_TOKEN_DATA_SIZE = "WF_MAX_TOKEN_DATA_SIZE";
    public final static String WF_SKIP_BOOTTRIGGERS = "WF_SKIP_BOOTTRIGGERS";
    public final static String WF_SUBMITWF_WAIT = "WF_SUBMITWF_WAIT";
    public final static String WF_RUN_ASYNC = "WF_RUN_ASYNC";
    public final static String WF_RUN_ASYNC_MAXCHILDREN = "WF_RUN_ASYNC_MAXCHILDREN";
    public final static String WF_CP_MAX_WAIT_COUNT = "WF_CP_MAX_WAIT_COUNT";
    public final static String WF_CP_WAIT = "WF_CP_WAIT";
    public final static String WF_VDP_EXPANSION_WAIT = "WF_VDP_EXPANSION_WAIT";
    public final static String WF_CONVERT_WAIT = "WF_CONVERT_WAIT";
    public final static String WF_ASYNC_UPLOAD_WAIT = "WF_ASYNC_UPLOAD_WAIT";
    public final static String WF_APPLY_AUTOMATED_ARTWORK_TIMEOUT = "WF_APPLY_AUTOMATED_ARTWORK_TIMEOUT";

    /**
     * The constant carries "WC_", but the key is only "JWT_TIMER", the reverse of the WF keys
     * above.
     */
    public final static String  WC_JWT_TIMER = "JWT_TIMER";
    /**
     * The four JDF keys share "WC_JDF_". JDF_SPLIT_BY_EVENT maps to "WC_JDF_SPLIT_PER_EVENT".
     */
    public final static String  JDF_ORDERID_CLIPSIZE = "WC_JDF_ORDERID_CLIPSIZE";
    public final static String  JDF_ORDERID_UCLIP = "WC_JDF_ORDERID_UCLIP";
    public final static String  JDF_SPLIT_BY_EVENT = "WC_JDF_SPLIT_PER_EVENT";
    public final static String  JDF_CLIP_LOCATION = "WC_JDF_CLIP_LOCATION";

    public final static String  NEW_PASSWORD_REQUEST_COUNT = "WC_NEW_PASSWORD_REQUEST_COUNT";
    /**
     * The interval key is the request count key plus "_INTERVAL", so both share one prefix.
     */
    public final static String  NEW_PASSWORD_REQUEST_COUNT_INTERVAL = "WC_NEW_PASSWORD_REQUEST_COUNT_INTERVAL";

    public static final String CLEANUP_ENABLE_STARTING = "WC_CLEANUP_ENABLE_STARTING";
    public static final String CLEANUP_ENABLE_STOPPING = "WC_CLEANUP_ENABLE_STOPPING";

    /**
     * The three script limit keys share "WC_JS_MAX_", and the two RE keys that follow share
     * "WC_RE_MAX_".
     */
    public static final String JS_MAX_STACK_DEPTH = "WC_JS_MAX_STACK_DEPTH";
    public static final String JS_MAX_INSTRUCTION_COUNT = "WC_JS_MAX_INSTRUCTION_COUNT";
    public static final String JS_MAX_SCRIPT_LENGTH = "WC_JS_MAX_SCRIPT_LENGTH";

    public static final String RE_MAX_TASKS_IN_INTERVAL = "WC_RE_MAX_TASKS_IN_INTERVAL";
    public static final String RE_MAX_JS_IN_INTERVAL = "WC_RE_MAX_JS_IN_INTERVAL";

    public static final String DOCVERSION_MAX_VERSION_NUMBER = "WC_DOCVERSION_MAX_VERSION_NUMBER";
    public static final String DOCVERSION_NR_VERSIONS_TO_PURGE = "WC_DOCVERSION_NR_VERSIONS_TO_PURGE";

    public static final String DISABLE_DOC_UPLOAD_UNC = "WC_DISABLE_DOC_UPLOAD_UNC";

    /**
     * The two week-number keys share "WC_WEEKNUMBERS_" and differ only in their last word.
     */
    public static final String WEEKNUMBERS_FIRSTDAYOFWEEK = "WC_WEEKNUMBERS_FIRSTDAYOFWEEK";
    public static final String WEEKNUMBERS_MINDAYSFIRSTWEEK = "WC_WEEKNUMBERS_MINDAYSFIRSTWEEK";

    /**
     * This key has no "WC_" prefix and equals the constant name.
     */
    public static final String FILEAPI_LOCALHOST_ACCESS = "FILEAPI_LOCALHOST_ACCESS";

    /**
     * The convert node key has "WC_", while the input file types key on the next line does not.
     */
    public static final String ENABLE_CONVERT_WF_NODE = "WC_ENABLE_CONVERT_WF_NODE";
    public static final String CONVERT_INPUT_FILE_TYPES = "CONVERT_INPUT_FILE_TYPES";
    public static final String ENABLE_CLOUD_OBGE_PREVIEW = "WC_ENABLE_CLOUD_OBGE_PREVIEW";
    public static final String ENABLE_CLOUD_VIDEO_PREVIEW = "WC_ENABLE_CLOUD_VIDEO_PREVIEW";

    public static final String ENABLE_USAGE_TRACKING = "WC_ENABLE_USAGE_TRACKING";
    public static final String ENABLE_INDESIGN = "WC_ENABLE_INDESIGN";
    public static final String ENABLE_INDESIGN_SNAPSHOT_PLUGIN= "WC_ENABLE_INDESIGN_SNAPSHOT_PLUGIN";
    /**
     * This key does not start with the "WC_ENABLE_" prefix of the two keys above it, although the
     * three constant names share a prefix.
     */
    public static final String ENABLE_INDESIGN_RULES_IN_VIEWER="WC_INDD_EXECUTE_RULES_VIEWER";

    /**
     * The constant says ALLOW_OPT_OUT_OF_NOTIFICATIONS, but the key is
     * "WC_ENABLE_NOTIFICATION_OPT_OUT".
     */
    public static final String ALLOW_OPT_OUT_OF_NOTIFICATIONS="WC_ENABLE_NOTIFICATION_OPT_OUT";

    public static final String DASHBOARD_STILL_PARTIALLY_EDITABLE_ON_COMPLETED = "WC_DASHBOARD_STILL_PARTIALLY_EDITABLE_ON_COMPLETED";

    /**
     * The two list-schema keys share "WC_LIST_SCHEMA_FILTER_" and end in TABLE and COLUMN.
     */
    public static final String LIST_SCHEMA_FILTER_TABLE="WC_LIST_SCHEMA_FILTER_TABLE";
    public static final String LIST_SCHEMA_FILTER_COLUMN="WC_LIST_SCHEMA_FILTER_COLUMN";
    public static final String TRUSTED_DOMAINS="WC_TRUSTED_DOMAINS";
    /**
     * Both this constant and the one below hold only the name of a key, not a key value.
     * COLORCERT_WAIT_TIME after them has no "WC_" prefix.
     */
    public static final String VISUAL_AI_KEY ="WC_VISUAL_AI_KEY";
    public static final String AUTOMATED_ARTWORK_GENERATION_KEY ="WC_AUTOMATED_ARTWORK_GENERATION_KEY";
    public static final String COLORCERT_WAIT_TIME ="COLORCERT_WAIT_TIME";

    /**
     * Both login-session keys lack "WC_" and share "LOGINSESSION_OFFLOAD_". The second key is the
     * first with SCHEDULE replaced by MINIMUM_AGE_DAYS.
     */
    public static final String LOGINSESSION_OFFLOAD_SCHEDULE ="LOGINSESSION_OFFLOAD_SCHEDULE";
    public static final String LOGINSESSION_OFFLOAD_MINIMUM_AGE_DAYS ="LOGINSESSION_OFFLOAD_MINIMUM_AGE_DAYS";

}
