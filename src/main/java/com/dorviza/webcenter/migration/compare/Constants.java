/*
 * Defines string constants and one list in three nested static holders; there are no methods and
 * no instance state. HTTPKey and JSONKey are package-private. LanguageTag is public, and because
 * its closing brace comes after DASHBOARD_CONTEXT, it holds every field from NAME to the end. Most
 * values are literals that repeat the field name, so they are compile-time constants that javac
 * copies into each class that reads them. A changed literal therefore reaches callers only after
 * those callers are recompiled. The remaining fields are computed through
 * GlobalPreferenceType.getName() or Arrays.asList when LanguageTag is first initialized.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.enums.GlobalPreferenceType;

import java.util.Arrays;
import java.util.List;

/**
 * Declares no fields of its own, so every name must be qualified through a nested class, for
 * example Constants.HTTPKey.REMOTE_URL or Constants.LanguageTag.DOC_TYPES. A static import of a
 * nested class's members shortens this, but importing two holders that both declare NAME makes an
 * unqualified NAME ambiguous wherever it is used.
 */
public class Constants {
    /**
     * Package-private, so only classes in the compare package can name it, even though its fields
     * are public. Its values mix camelCase words with two page file names, and String.equals is
     * case-sensitive: remoteURL and remoteUrl would not match.
     */
    static class HTTPKey {
        public static final String REMOTE_URL = "remoteURL";
        public static final String REMOTE_USER = "remoteUser";
        public static final String REMOTE_PASSWORD = "remotePassword";
        /**
         * The value is a page file name with no leading slash. When it is joined to a base
         * address, any path separator has to come from the other string.
         */
        public static final String OPEN_SESSION = "OpenSession.jsp";
        public static final String CLOSE_SESSION = "CloseSession.jsp";
        /**
         * The field name and its value differ. Code that compares stored text sees remoteCookie,
         * so searching stored text for the field name finds nothing.
         */
        public static final String COOKIE_SESSION_ATTRIBUTE = "remoteCookie";
        /**
         * Like COOKIE_SESSION_ATTRIBUTE, the stored text (remoteVersion) is shorter than the field
         * name. Only the stored text matters at runtime.
         */
        public static final String REMOTE_SERVER_VERSION = "remoteVersion";
    }

    /**
     * Package-private holder whose values are all lower case. JSONKey.NAME is name while
     * LanguageTag.NAME is NAME, so the two never compare equal under String.equals. They would
     * compare equal only under equalsIgnoreCase.
     */
    static class JSONKey {
        public static final String NAME = "name";
        /**
         * The only value here with an underscore (lang_key). Text to be matched against it must
         * keep the underscore and the lower case.
         */
        public static final String LANG_KEY = "lang_key";
        /**
         * LOCAL and REMOTE hold the plain words local and remote. Together with DIFFERENCES below,
         * they are the only JSONKey values besides name and lang_key.
         */
        public static final String LOCAL = "local";
        public static final String REMOTE = "remote";
        public static final String DIFFERENCES = "differences";
    }
    /**
     * Public holder for the large block of literals. Fields from MINIMUM_PASSWORD_LENGTH onward
     * are indented like outer members, but they still belong here, because the brace that closes
     * LanguageTag follows DASHBOARD_CONTEXT. Any reference written as
     * Constants.MINIMUM_PASSWORD_LENGTH would not compile.
     */
    public static class LanguageTag {
    	/**
    	 * The eleven fields from NAME to IS_SPECIFICATION_ONLY are indented with tabs, unlike the
    	 * rest of the class. Each stores its own name as upper-case text, so
    	 * LanguageTag.LANGUAGE_TAG holds LANGUAGE_TAG.
    	 */
    	public static final String NAME = "NAME";
    	public static final String LANGUAGE_TAG = "LANGUAGE_TAG";
    	public static final String DESCRIPTION = "DESCRIPTION";
    	public static final String IS_WORKFLOW = "IS_WORKFLOW";
    	public static final String VALUE_TYPE = "VALUE_TYPE";
    	public static final String RESTRICTED_SET = "RESTRICTED_SET";
    	public static final String EXPRESSION = "EXPRESSION";
    	public static final String DOC_REF_MODE = "DOC_REF_MODE";
    	public static final String REFERENCE_CATEGORY = "REFERENCE_CATEGORY";
    	public static final String TASK_ATTRIBUTE = "TASK_ATTRIBUTE";
    	public static final String IS_SPECIFICATION_ONLY = "IS_SPECIFICATION_ONLY";
    /**
     * MINIMUM_PASSWORD_LENGTH through SIGNATURE_AUTOCOMPLETE_ENABLED each store their own name.
     * They hold key text only, never any setting value such as a length or count.
     */
    public static final String MINIMUM_PASSWORD_LENGTH = "MINIMUM_PASSWORD_LENGTH";
    public static final String ENFORCE_PASSWORD_HISTORY = "ENFORCE_PASSWORD_HISTORY";
    public static final String PASSWORD_MAX_AGE = "PASSWORD_MAX_AGE";
    public static final String MAX_CONSECUTIVE_FAILED_LOGINS_ENABLED = "MAX_CONSECUTIVE_FAILED_LOGINS_ENABLED";
    public static final String MAX_CONSECUTIVE_FAILED_LOGINS = "MAX_CONSECUTIVE_FAILED_LOGINS";
    public static final String COMPLEX_PASSWORDS_REQUIRED = "COMPLEX_PASSWORDS_REQUIRED";
    public static final String APPROVAL_PASSWORD_REQUIRED = "APPROVAL_PASSWORD_REQUIRED";
    public static final String USERNAME_RETYPE = "USERNAME_RETYPE";
    public static final String ALTERNATIVE_PASSWORD_ALLOWED = "ALTERNATIVE_PASSWORD_ALLOWED";
    public static final String SIGNATURE_AUTOCOMPLETE_ENABLED = "SIGNATURE_AUTOCOMPLETE_ENABLED";
    /**
     * A single word with no prefix, so it sits apart from the surrounding groups. ENABLED,
     * declared further down, is its counterpart in spelling only; the code links them in no way.
     */
    public static final String DISABLED = "DISABLED";
    /**
     * The three PROFILE_DOC_LAYOUT_ fields differ only in their last word (ROWS, COLS, ROWS after
     * LIST). A typo in a copied value here would still compile, so these literals need care when
     * edited.
     */
    public static final String PROFILE_DOC_LAYOUT_GRID_ROWS = "PROFILE_DOC_LAYOUT_GRID_ROWS";
    public static final String PROFILE_DOC_LAYOUT_GRID_COLS = "PROFILE_DOC_LAYOUT_GRID_COLS";
    public static final String PROFILE_DOC_LAYOUT_LIST_ROWS = "PROFILE_DOC_LAYOUT_LIST_ROWS";
    /**
     * LANGUAGE is a different string from LANG_CODE and LANG_KEY elsewhere in this file, even
     * though the three names are close.
     */
    public static final String LANGUAGE = "LANGUAGE";
    public static final String HOME_PAGE = "HOME_PAGE";
    public static final String PROJECT_PAGE = "PROJECT_PAGE";
    public static final String DOCUMENT_PAGE = "DOCUMENT_PAGE";
    public static final String UNIT = "UNIT";
    public static final String UNIT_TYPE = "UNIT_TYPE";
    public static final String SHOW_THUMBNAIL = "SHOW_THUMBNAIL";
    public static final String CLEAR_CART_ON_LOGOUT = "CLEAR_CART_ON_LOGOUT";
    public static final String PROJECT_LAYOUT_LIST_ROWS = "PROJECT_LAYOUT_LIST_ROWS";
    /**
     * PROFILE_DOC_SHOW_GRID and PROFILE_SHOW_GRID are separate strings, one with DOC and one
     * without. The same pattern holds for PROFILE_LIST_ROWS beside PROFILE_DOC_LAYOUT_LIST_ROWS.
     */
    public static final String PROFILE_DOC_SHOW_GRID = "PROFILE_DOC_SHOW_GRID";
    public static final String PROFILE_LIST_ROWS = "PROFILE_LIST_ROWS";
    public static final String PROFILE_DOC_LAYOUT_CARDS = "PROFILE_DOC_LAYOUT_CARDS";
    public static final String PROFILE_SEARCH_DATE_ATTRS = "PROFILE_SEARCH_DATE_ATTRS";
    public static final String PROFILE_SHOW_GRID = "PROFILE_SHOW_GRID";
    /**
     * The _GRID_DOCS and _GRID_PROJS pairs mirror each other. Each COUNT field is distinct from
     * its TYPE field, and the DOCS fields are distinct from the PROJS fields.
     */
    public static final String PROFILE_SEARCH_RESULT_COUNT_GRID_DOCS = "PROFILE_SEARCH_RESULT_COUNT_GRID_DOCS";
    public static final String PROFILE_SEARCH_RESULT_TYPE_GRID_DOCS = "PROFILE_SEARCH_RESULT_TYPE_GRID_DOCS";
    public static final String PROFILE_SHOW_PROJECT_GRID = "PROFILE_SHOW_PROJECT_GRID";
    public static final String PROFILE_SEARCH_RESULT_COUNT_GRID_PROJS = "PROFILE_SEARCH_RESULT_COUNT_GRID_PROJS";
    public static final String PROFILE_SEARCH_RESULT_TYPE_GRID_PROJS = "PROFILE_SEARCH_RESULT_TYPE_GRID_PROJS";
    public static final String ROLE_ASSIGN_INVITE_GROUP_DEFAULT = "ROLE_ASSIGN_INVITE_GROUP_DEFAULT";
    public static final String BOM_DEFAULT = "BOM_DEFAULT";
    public static final String HOMEPAGE_APPROVAL_ASSIGNEE_FILTER = "HOMEPAGE_APPROVAL_ASSIGNEE_FILTER";
    public static final String HOMEPAGE_SHOW_FORWARDED_APPROVALS = "HOMEPAGE_SHOW_FORWARDED_APPROVALS";
    public static final String HOMEPAGE_TASK_ASSIGNEE_FILTER = "HOMEPAGE_TASK_ASSIGNEE_FILTER";
    public static final String PROFILE_SHOW_NON_STARTED_TASKS = "PROFILE_SHOW_NON_STARTED_TASKS";
    /**
     * Every VIEWER_ field repeats its name letter for letter, including VIEWER_QUALTIY. Any text
     * matched against these keys must use exactly the same letters.
     */
    public static final String VIEWER_TYPE = "VIEWER_TYPE";
    public static final String VIEWER_APPLET = "VIEWER_APPLET";
    public static final String VIEWER_STYLE = "VIEWER_STYLE";
    public static final String VIEWER_WORKSPACE = "VIEWER_WORKSPACE";
    public static final String VIEWER_WORKSPACE_UNREGISTERED_USERS = "VIEWER_WORKSPACE_UNREGISTERED_USERS";
    public static final String VIEWER_ANNOTATION_COLOR = "VIEWER_ANNOTATION_COLOR";
    public static final String VIEWER_ANNOTATE = "VIEWER_ANNOTATE";
    public static final String VIEWER_ANNOTATE_ALLOW_USERS = "VIEWER_ANNOTATE_ALLOW_USERS";
    public static final String VIEWER_QUALTIY = "VIEWER_QUALTIY";
    public static final String VIEWER_LOGOUT_IF_INACTIVE = "VIEWER_LOGOUT_IF_INACTIVE";
    public static final String DAM_USE_PROXY_SERVLET = "DAM_USE_PROXY_SERVLET";
    public static final String SHOW_DISCUSSIONS_IN_VIEWER = "SHOW_DISCUSSIONS_IN_VIEWER";
    public static final String PM_IS_QUALITY_MANAGER = "PM_IS_QUALITY_MANAGER";
    public static final String CAN_LAUNCH_QUALITY_INSPECTIONS_IN_VIEWER = "CAN_LAUNCH_QUALITY_INSPECTIONS_IN_VIEWER";
    /**
     * The three AUTOMATED_ARTWORK_ keys are separate from HAS_AUTOMATED_ARTWORK_LICENSE further
     * down. That field has a HAS_ prefix and is not part of this run.
     */
    public static final String AUTOMATED_ARTWORK_BULK_ACTION = "AUTOMATED_ARTWORK_BULK_ACTION";
    public static final String AUTOMATED_ARTWORK_PCM_LIBRARY = "AUTOMATED_ARTWORK_PCM_LIBRARY";
    public static final String AUTOMATED_ARTWORK_PCM_ATTRIBUTE = "AUTOMATED_ARTWORK_PCM_ATTRIBUTE";
    /**
     * Four PROJECT_AUTO_NAME_ keys: PREFIX, COUNTER, SUFFIX and OPTION. Their document
     * counterparts, DOC_TYPE_AUTO_NAME_, use COUNTER_LENGTH and SCOPE instead.
     */
    public static final String PROJECT_AUTO_NAME_PREFIX = "PROJECT_AUTO_NAME_PREFIX";
    public static final String PROJECT_AUTO_NAME_COUNTER = "PROJECT_AUTO_NAME_COUNTER";
    public static final String PROJECT_AUTO_NAME_SUFFIX = "PROJECT_AUTO_NAME_SUFFIX";
    public static final String PROJECT_AUTO_NAME_OPTION = "PROJECT_AUTO_NAME_OPTION";
    /**
     * The APPROVAL_ settings in this run are plain literals. VIEWER_APPROVAL_COMMENT_TYPE sits
     * among them even though its prefix differs.
     */
    public static final String APPROVAL_RESTART_UPON_UPLOAD = "APPROVAL_RESTART_UPON_UPLOAD";
    public static final String APPROVAL_RESTART_UPLOADER_CAN_OVERRULE = "APPROVAL_RESTART_UPLOADER_CAN_OVERRULE";
    public static final String APPROVAL_ALLOW_DOC_OWNER_ALWAYS_START_STOP = "APPROVAL_ALLOW_DOC_OWNER_ALWAYS_START_STOP";
    public static final String VIEWER_APPROVAL_COMMENT_TYPE = "VIEWER_APPROVAL_COMMENT_TYPE";
    public static final String APPROVAL_BLOCK_WHEN_ANNOTATED = "APPROVAL_BLOCK_WHEN_ANNOTATED";
    public static final String APPROVAL_REASONS_FOR_REJECTION_LIST = "APPROVAL_REASONS_FOR_REJECTION_LIST";
    public static final String ACAD_OPEN_TYPE = "ACAD_OPEN_TYPE";
    public static final String ENABLE_DOC_VERSION_UPLOAD_RAISE_REVISION = "ENABLE_DOC_VERSION_UPLOAD_RAISE_REVISION";
    public static final String ALLOW_INSTANT_UPLOAD = "ALLOW_INSTANT_UPLOAD";
    public static final String USER_TEMPLATE = "USER_TEMPLATE";
    public static final String DELEGATION_RESTRICTION = "DELEGATION_RESTRICTION";
    public static final String DELEGATOR_RECEIVES_EMAIL = "DELEGATOR_RECEIVES_EMAIL";
    public static final String INCLUDE_INDIRECT_DISCUSSIONS = "INCLUDE_INDIRECT_DISCUSSIONS";
    public static final String DISCUSSION_DEFAULT_PARTICIPANTS = "DISCUSSION_DEFAULT_PARTICIPANTS";
    /**
     * Holds only the key names for week settings. Any day or count value comes from wherever these
     * keys are read.
     */
    public static final String WEEK_NUMBERS_FIRST_DAY_OF_WEEK = "WEEK_NUMBERS_FIRST_DAY_OF_WEEK";
    public static final String WEEK_NUMBERS_MIN_DAYS_FIRST_WEEK = "WEEK_NUMBERS_MIN_DAYS_FIRST_WEEK";
    /**
     * SITE_HOST_URL and SITE_HOST_URL_INTERNAL are distinct strings; the second merely extends the
     * first with _INTERNAL. A prefix test such as startsWith(SITE_HOST_URL) matches both.
     */
    public static final String SITE_HOST_URL = "SITE_HOST_URL";
    public static final String SITE_HOST_URL_INTERNAL = "SITE_HOST_URL_INTERNAL";
    public static final String TRUSTED_DOMAINS = "TRUSTED_DOMAINS";
    public static final String HAS_AUTOMATED_ARTWORK_LICENSE = "HAS_AUTOMATED_ARTWORK_LICENSE";
    /**
     * LEGAL_NAME through FAX are plain name-equals-value literals. ADDRESS1 and ADDRESS2 differ
     * only in their final digit.
     */
    public static final String LEGAL_NAME = "LEGAL_NAME";
    public static final String MENU_ID = "MENU_ID";
    public static final String SHORT_NAME = "SHORT_NAME";
    public static final String ADDRESS1 = "ADDRESS1";
    public static final String ADDRESS2 = "ADDRESS2";
    public static final String CITY = "CITY";
    public static final String STATE = "STATE";
    public static final String POSTAL_CODE = "POSTAL_CODE";
    public static final String COUNTRY = "COUNTRY";
    public static final String PHONE = "PHONE";
    public static final String FAX = "FAX";
    public static final String READABLE_FULL_PATH = "READABLE_FULL_PATH";
    public static final String VALUE = "VALUE";
    public static final String RIGHT_TO_LEFT = "RIGHT_TO_LEFT";
    /**
     * ENABLED, DEBUG, HOST_URL and HOST_PORT are generic words, unlike the prefixed groups around
     * them. HOST_URL is a different string from SITE_HOST_URL.
     */
    public static final String ENABLED = "ENABLED";
    public static final String DEBUG = "DEBUG";
    public static final String HOST_URL = "HOST_URL";
    public static final String HOST_PORT = "HOST_PORT";
    public static final String FROM_ADDRESS = "FROM_ADDRESS";
    public static final String TLS_VERSION = "TLS_VERSION";
    public static final String EMAIL_AUTH_PROTOCOL = "EMAIL_AUTH_PROTOCOL";
    /**
     * BASIC_AUTH_ and OFFICE365_ fields store only their own names as text. No user name,
     * identifier or secret value appears anywhere in this file.
     */
    public static final String BASIC_AUTH_USERNAME = "BASIC_AUTH_USERNAME";
    public static final String BASIC_AUTH_PASSWORD = "BASIC_AUTH_PASSWORD";
    public static final String OFFICE365_ENTRA_ID = "OFFICE365_ENTRA_ID";
    public static final String OFFICE365_APPLICATION_ID = "OFFICE365_APPLICATION_ID";
    public static final String OFFICE365_CLIENT_SECRET = "OFFICE365_CLIENT_SECRET";
    public static final String PASSWORD = "PASSWORD";
    /**
     * One of the few values that is not its field name: eight asterisk characters. Its length is
     * always 8, whatever text it is used with.
     */
    public static final String PASSWORD_DIFFERENCE = "********";
    public static final String URL = "URL";
    public static final String TYPE = "TYPE";
    public static final String DEFINITION = "DEFINITION";
    public static final String FORMAT = "FORMAT";
    public static final String SCOPE = "SCOPE";
    public static final String READ_ONLY = "READ_ONLY";
    public static final String CONFIGURATION = "CONFIGURATION";
    public static final String BINARY_DATA = "BINARY_DATA";
    /**
     * REBUILD_INDEX through INDEX_CRAWLING_FAST_MODE are plain keys. Seven _THREADS keys follow
     * BATCH_SIZE, one each for DOCVERSIONS, TASK, STAGEAPPROVERS, PROJECTS, DISCUSSIONS,
     * FORCEDAPPROVALS and PAGECONTENT.
     */
    public static final String REBUILD_INDEX = "REBUILD_INDEX";
    public static final String INDEX_REVISIONS = "INDEX_REVISIONS";
    public static final String INDEX_WORKFLOW_TASKS = "INDEX_WORKFLOW_TASKS";
    public static final String INDEX_DEEP_DOCUMENT_REFERENCES = "INDEX_DEEP_DOCUMENT_REFERENCES";
    public static final String INDEX_NON_LATEST_REFERENCED = "INDEX_NON_LATEST_REFERENCED";
    public static final String INDEX_DOCUMENT_CONTENT_DIFFERENCE = "INDEX_DOCUMENT_CONTENT_DIFFERENCE";
    public static final String INDEX_CRAWLING_FAST_MODE = "INDEX_CRAWLING_FAST_MODE";
    public static final String INDEX_CRAWLING_FAST_MODE_BATCH_SIZE = "INDEX_CRAWLING_FAST_MODE_BATCH_SIZE";
    public static final String INDEX_CRAWLING_FAST_MODE_DOCVERSIONS_THREADS = "INDEX_CRAWLING_FAST_MODE_DOCVERSIONS_THREADS";
    public static final String INDEX_CRAWLING_FAST_MODE_TASK_THREADS = "INDEX_CRAWLING_FAST_MODE_TASK_THREADS";
    public static final String INDEX_CRAWLING_FAST_MODE_STAGEAPPROVERS_THREADS = "INDEX_CRAWLING_FAST_MODE_STAGEAPPROVERS_THREADS";
    public static final String INDEX_CRAWLING_FAST_MODE_PROJECTS_THREADS = "INDEX_CRAWLING_FAST_MODE_PROJECTS_THREADS";
    public static final String INDEX_CRAWLING_FAST_MODE_DISCUSSIONS_THREADS = "INDEX_CRAWLING_FAST_MODE_DISCUSSIONS_THREADS";
    public static final String INDEX_CRAWLING_FAST_MODE_FORCEDAPPROVALS_THREADS = "INDEX_CRAWLING_FAST_MODE_FORCEDAPPROVALS_THREADS";
    public static final String INDEX_CRAWLING_FAST_MODE_PAGECONTENT_THREADS = "INDEX_CRAWLING_FAST_MODE_PAGECONTENT_THREADS";
    /**
     * A literal that sits directly before the computed DOC_TYPES. Its text is fixed at compile
     * time; DOC_TYPES is not.
     */
    public static final String DOC_TYPES_CONFIGURATION = "DOC_TYPES_CONFIGURATION";
    /**
     * Not a compile-time constant, because its value comes from a method call. It cannot be a
     * switch case label, and javac does not inline it. The first read runs LanguageTag's static
     * initializer, which also initializes GlobalPreferenceType; an exception there surfaces as
     * ExceptionInInitializerError.
     */
    public static final String DOC_TYPES = GlobalPreferenceType.DOC_TYPES.getName();
    public static final String DOC_AUTONAME_TYPE_SPECIFIC = "DOC_AUTONAME_TYPE_SPECIFIC";
    public static final String AUTONAME_DOC_IN_BLANK_PROJECT = "AUTONAME_DOC_IN_BLANK_PROJECT";
    public static final String APPLY_TASK_TO_DOC_IN_BLANK_PROJECT = "APPLY_TASK_TO_DOC_IN_BLANK_PROJECT";
    public static final String APPLY_TASK_TO_DOC_VERSION_IN_BLANK_PROJECT = "APPLY_TASK_TO_DOC_VERSION_IN_BLANK_PROJECT";
    public static final String APPLY_ATT_CAT_TO_DOC_IN_BLANK_PROJECT = "APPLY_ATT_CAT_TO_DOC_IN_BLANK_PROJECT";
    /**
     * The four DOC_TYPE_AUTO_NAME_ keys are distinct from the AUTONAME_ and DOCTYPE_ keys declared
     * later. The three spellings (DOC_TYPE, AUTONAME, DOCTYPE) are separate strings.
     */
    public static final String DOC_TYPE_AUTO_NAME_PREFIX = "DOC_TYPE_AUTO_NAME_PREFIX";
    public static final String DOC_TYPE_AUTO_NAME_COUNTER_LENGTH = "DOC_TYPE_AUTO_NAME_COUNTER_LENGTH";
    public static final String DOC_TYPE_AUTO_NAME_SUFFIX = "DOC_TYPE_AUTO_NAME_SUFFIX";
    public static final String DOC_TYPE_AUTO_NAME_SCOPE = "DOC_TYPE_AUTO_NAME_SCOPE";
    public static final String DOC_TYPE_CATEGORY = "DOC_TYPE_CATEGORY";
    /**
     * The two START_TASK_ keys end in _ID, while the DOCTYPE_START_TASK_ keys further down end in
     * _OPTION. The code does not connect them.
     */
    public static final String START_TASK_NEW_TASK_TYPE_ID = "START_TASK_NEW_TASK_TYPE_ID";
    public static final String START_TASK_VERSION_TASK_TYPE_ID = "START_TASK_VERSION_TASK_TYPE_ID";
    public static final String JDF_SERVICE = "JDF_SERVICE";
    public static final String ZIP_FOLDER = "ZIP_FOLDER";
    public static final String DESTINATION_UNC = "DESTINATION_UNC";
    public static final String FILE_NAMING = "FILE_NAMING";
    public static final String WF_TYPE = "WF_TYPE";
    public static final String ACTIVE = "ACTIVE";
    public static final String IS_WORKFLOW_CONNECTION = "IS_WORKFLOW_CONNECTION";
    public static final String PROVIDER = "PROVIDER";
    public static final String REPORT_SUFFIX = "REPORT_SUFFIX";
    public static final String REPORT_FOLDER = "REPORT_FOLDER";
    public static final String DELETED = "DELETED";
    public static final String PROJECT_STATUS_TYPE = "PROJECT_STATUS_TYPE";
    public static final String TRANSLATION_TAG = "TRANSLATION_TAG";
    public static final String COLOR_RGB = "COLOR_RGB";
    public static final String ICON_URL = "ICON_URL";
    public static final String ALLOW_PM_CHANGE = "ALLOW_PM_CHANGE";
    public static final String SSO_INSTANCE = "SSO_INSTANCE";
    public static final String PRIORITY = "PRIORITY";
    public static final String LISTED = "LISTED";
    public static final String BYPASS = "BYPASS";
    public static final String ALLOW = "ALLOW";
    /**
     * Seven keys share the SC_SAVED_SEARCH_ID_ prefix. SAVED_SEARCH_ID_CONREF has no SC_, so a
     * startsWith check on that prefix does not include it.
     */
    public static final String SC_SAVED_SEARCH_ID_REUSE = "SC_SAVED_SEARCH_ID_REUSE";
    public static final String SC_SAVED_SEARCH_ID_NEW = "SC_SAVED_SEARCH_ID_NEW";
    public static final String SC_SAVED_SEARCH_ID_ARTWORK_TEMPLATE = "SC_SAVED_SEARCH_ID_ARTWORK_TEMPLATE";
    public static final String SC_SAVED_SEARCH_ID_MAPPED_ARTWORK_TEMPLATE = "SC_SAVED_SEARCH_ID_MAPPED_ARTWORK_TEMPLATE";
    public static final String SC_SAVED_SEARCH_ID_GRAPHIC = "SC_SAVED_SEARCH_ID_GRAPHIC";
    public static final String SC_SAVED_SEARCH_ID_PCM = "SC_SAVED_SEARCH_ID_PCM";
    public static final String SC_SAVED_SEARCH_ID_SEGMENTS = "SC_SAVED_SEARCH_ID_SEGMENTS";
    public static final String SAVED_SEARCH_ID_CONREF = "SAVED_SEARCH_ID_CONREF";
    public static final String DASHBOARD_ROOT = "DASHBOARD_ROOT";
    public static final String DASHBOARD_FOCUS = "DASHBOARD_FOCUS";
    public static final String SC_ALLOW_RESOLVE_COMMENTS = "SC_ALLOW_RESOLVE_COMMENTS";
    public static final String SC_CONTENT_OWNERS_PERMISSION_ELEVATION = "SC_CONTENT_OWNERS_PERMISSION_ELEVATION";
    public static final String SCRIPT = "SCRIPT";
    /**
     * The PCM_ role keys come in PREFIX/SUFFIX pairs for LANG_EDITOR, LANG_APPROVER and ADD_LANG.
     * The non-role PCM_ settings after them are single keys.
     */
    public static final String PCM_LANG_EDITOR_ROLE_PREFIX = "PCM_LANG_EDITOR_ROLE_PREFIX";
    public static final String PCM_LANG_EDITOR_ROLE_SUFFIX = "PCM_LANG_EDITOR_ROLE_SUFFIX";
    public static final String PCM_LANG_APPROVER_ROLE_PREFIX = "PCM_LANG_APPROVER_ROLE_PREFIX";
    public static final String PCM_LANG_APPROVER_ROLE_SUFFIX = "PCM_LANG_APPROVER_ROLE_SUFFIX";
    public static final String PCM_ADD_LANG_ROLE_PREFIX = "PCM_ADD_LANG_ROLE_PREFIX";
    public static final String PCM_ADD_LANG_ROLE_SUFFIX = "PCM_ADD_LANG_ROLE_SUFFIX";
    public static final String PCM_CLEAR_OR_KEEP_COMMENTS = "PCM_CLEAR_OR_KEEP_COMMENTS";
    public static final String PCM_RAISE_REVISION = "PCM_RAISE_REVISION";
    public static final String PCM_AUTO_ADDITION_OF_LANGUAGES = "PCM_AUTO_ADDITION_OF_LANGUAGES";
    public static final String PCM_PERMISSIONS = "PCM_PERMISSIONS";
    public static final String PCM_GLOBAL_PERMISSIONS = "PCM_GLOBAL_PERMISSIONS";
    public static final String PCM_ENABLE_SPELL_CHECK = "PCM_ENABLE_SPELL_CHECK";
    public static final String PCM_LOCAL_PERMISSIONS = "PCM_LOCAL_PERMISSIONS";
    public static final String PCM_DELIMITERS = "PCM_DELIMITERS";
    /**
     * NOTIFICATIONS_SEND_REMINDER is a prefix of NOTIFICATIONS_RESEND_REMINDER only up to
     * NOTIFICATIONS_; the two strings then differ. RESEND_REMINDER is itself a prefix of
     * RESEND_REMINDER_INTERVAL.
     */
    public static final String NOTIFICATIONS_SEND_REMINDER = "NOTIFICATIONS_SEND_REMINDER";
    public static final String NOTIFICATIONS_RESEND_REMINDER = "NOTIFICATIONS_RESEND_REMINDER";
    public static final String NOTIFICATIONS_RESEND_REMINDER_INTERVAL = "NOTIFICATIONS_RESEND_REMINDER_INTERVAL";
    public static final String ALLOW_OPT_OUT_OF_NOTIFICATIONS = "ALLOW_OPT_OUT_OF_NOTIFICATIONS";
    public static final String EVENTS = "EVENTS";
    public static final String EVENT_NOTIFY_AT = "EVENT_NOTIFY_AT";
    public static final String EVENT_SYNC_WF = "EVENT_SYNC_WF";
    public static final String EVENT_FIRE_HISTORY = "EVENT_FIRE_HISTORY";
    public static final String USE_DEFAULT_NOTIFICATION_SETTING = "USE_DEFAULT_NOTIFICATION_SETTING";
    public static final String STORAGE_LOCATION = "STORAGE_LOCATION";
    /**
     * Link-permission keys keep their names exactly, including ALLOW_FOWARD_APPROVAL_LINK_REG_USER
     * beside the UNREG_USER key spelled ALLOW_FORWARD_. The two are matched as the different
     * strings they are.
     */
    public static final String ALLOW_FORWARD_VIEWER_LINK_REG_USER = "ALLOW_FORWARD_VIEWER_LINK_REG_USER";
    public static final String ALLOW_FOWARD_APPROVAL_LINK_REG_USER = "ALLOW_FOWARD_APPROVAL_LINK_REG_USER";
    public static final String THUMBNAIL_LINK_ALLOWED = "THUMBNAIL_LINK_ALLOWED";
    public static final String EMAIL_LINK_ALLOWED = "EMAIL_LINK_ALLOWED";
    public static final String PERSPECTIVE_LINK_ALLOWED = "PERSPECTIVE_LINK_ALLOWED";
    public static final String VALIDITY_DURATION_IN_DAYS = "VALIDITY_DURATION_IN_DAYS";
    public static final String DOWNLOAD_LINK_ALLOWED = "DOWNLOAD_LINK_ALLOWED";
    public static final String CONFIGURATION_VERSION_COMMENT = "CONFIGURATION_VERSION_COMMENT";
    public static final String ARCHIVED_PROJECT_VISIBLE_NON_ADMINS = "ARCHIVED_PROJECT_VISIBLE_NON_ADMINS";
    /**
     * Every key from here to PHARMA_NO_CHANGE_INACTIVE_PROJ_ATTRIBUTES starts with PHARMA_. The
     * PHARMA_ keys after APPROVAL_OUTSIDE_VIEWER also share that prefix.
     */
    public static final String PHARMA_NO_REMOVE_DISCUSSION_MESSAGES_THREADS = "PHARMA_NO_REMOVE_DISCUSSION_MESSAGES_THREADS";
    public static final String PHARMA_NO_DOCUMENT_OPERATIONS_INACTIVE_PROJ = "PHARMA_NO_DOCUMENT_OPERATIONS_INACTIVE_PROJ";
    public static final String PHARMA_NO_INVITE_INACTIVE_PROJ_MEMBERS = "PHARMA_NO_INVITE_INACTIVE_PROJ_MEMBERS";
    public static final String PHARMA_NO_NON_ADMIN_PROJ_DOC_ATT_CAT_CHANGES = "PHARMA_NO_NON_ADMIN_PROJ_DOC_ATT_CAT_CHANGES";
    public static final String PHARMA_NO_JDF_BUTTONS = "PHARMA_NO_JDF_BUTTONS";
    public static final String PHARMA_NO_CHANGE_INACTIVE_PROJ_ATTRIBUTES = "PHARMA_NO_CHANGE_INACTIVE_PROJ_ATTRIBUTES";
    public static final String ALLOW_FORWARD_VIEWER_LINK_UNREG_USER = "ALLOW_FORWARD_VIEWER_LINK_UNREG_USER";
    public static final String ALLOW_FORWARD_APPROVAL_LINK_UNREG_USER = "ALLOW_FORWARD_APPROVAL_LINK_UNREG_USER";
    /**
     * The value is not the field name; it ends in _SECTION_LABEL.
     * LanguageTag.APPROVAL_OUTSIDE_VIEWER.equals("APPROVAL_OUTSIDE_VIEWER") is therefore false.
     */
    public static final String APPROVAL_OUTSIDE_VIEWER = "APPROVAL_OUTSIDE_VIEWER_SECTION_LABEL";
    public static final String PHARMA_NO_FORCE_APPROVAL = "PHARMA_NO_FORCE_APPROVAL";
    public static final String PHARMA_NO_FORCE_REJECTION = "PHARMA_NO_FORCE_REJECTION";
    public static final String PHARMA_ALLOW_CONDITIONAL_APPROVAL_IN_SETUP = "PHARMA_ALLOW_CONDITIONAL_APPROVAL_IN_SETUP";
    public static final String PHARMA_NO_REMOVE_APPROVED_DOCS = "PHARMA_NO_REMOVE_APPROVED_DOCS";
    public static final String PHARMA_NO_CHANGE_APPROVED_DOC_ATTRIBUTES = "PHARMA_NO_CHANGE_APPROVED_DOC_ATTRIBUTES";
    public static final String ALLOW_FORWARD_APPROVAL_LIMITED_USERS_REG_USER = "ALLOW_FORWARD_APPROVAL_LIMITED_USERS_REG_USER";
    public static final String USAGE_TRACKING_OPT_IN = "USAGE_TRACKING_OPT_IN";
    public static final String HAS_FORWARD_ACTION_LICENSE = "HAS_FORWARD_ACTION_LICENSE";
    public static final String ICON = "ICON";
    public static final String THUMBNAIL = "THUMBNAIL";
    public static final String FILE = "FILE";
    public static final String TYPES = "TYPES";
    public static final String FEATURES = "FEATURES";
    public static final String INCLUDE_DOCUMENTS = "INCLUDE_DOCUMENTS";
    public static final String EXCLUSION = "EXCLUSION";
    public static final String CONTEXT = "CONTEXT";
    /**
     * ESTIMATION_DURATION through ALLOWED_ASSIGNEE are plain keys. RESTRICTED_ASSIGNEE and
     * ALLOWED_ASSIGNEE are separate strings, with no shared value.
     */
    public static final String ESTIMATION_DURATION = "ESTIMATION_DURATION";
    public static final String DUE_DATE_ATTRIBUTE = "DUE_DATE_ATTRIBUTE";
    public static final String DUE_DATE_OFFSET = "DUE_DATE_OFFSET";
    public static final String DUE_DATE_EDITABLE = "DUE_DATE_EDITABLE";
    public static final String RESTRICTED_ASSIGNEE = "RESTRICTED_ASSIGNEE";
    public static final String ALLOWED_ASSIGNEE = "ALLOWED_ASSIGNEE";
    /**
     * DASHBOARD is a prefix of DASHBOARD_ROOT, DASHBOARD_FOCUS, DASHBOARD_THEME, DASHBOARDS and
     * DASHBOARD_CONTEXT. Prefix matching on it would catch all of those, so exact equals is the
     * way to tell them apart.
     */
    public static final String DASHBOARD = "DASHBOARD";
    public static final String CARD_DASHBOARD = "CARD_DASHBOARD";
    public static final String EXECUTION_DASHBOARD = "EXECUTION_DASHBOARD";
    public static final String TASK_TYPE_EXECUTION_DASHBOARD_OPEN_VIEWER = "TASK_TYPE_EXECUTION_DASHBOARD_OPEN_VIEWER";
    public static final String CREATION_DASHBOARD = "CREATION_DASHBOARD";
    public static final String USER_SIGNOFF_ON_COMPLETION = "USER_SIGNOFF_ON_COMPLETION";
    public static final String NOTIFY_CREATOR = "NOTIFY_CREATOR";
    public static final String AUTOMATICALLY_DELETED = "AUTOMATICALLY_DELETED";
    public static final String DEEP_VALIDATION_OF_ATTRIBUTES = "DEEP_VALIDATION_OF_ATTRIBUTES";
    public static final String SPECIFICATION_LAYOUT = "SPECIFICATION_LAYOUT";
    public static final String AUTO_UPDATE_PROJECT_ATTRIBUTES = "AUTO_UPDATE_PROJECT_ATTRIBUTES";
    public static final String CLEAN_PROJECT_ATTRIBUTES_BY_EMPTY_SPECS = "CLEAN_PROJECT_ATTRIBUTES_BY_EMPTY_SPECS";
    public static final String ASSIGN_ROLES_BY_TASK_SPECS = "ASSIGN_ROLES_BY_TASK_SPECS";
    public static final String FINISH_IF_COMPLETED = "FINISH_IF_COMPLETED";
    public static final String CHECKLIST_EDITABLE_BY_ASSIGNEE_ONLY = "CHECKLIST_EDITABLE_BY_ASSIGNEE_ONLY";
    /**
     * CHECKLIST_DIFFERENCE and CHECKLIST_IS_DIFFERENT hold different text. One is the upper-case
     * key; the other, two lines down, is the mixed-case phrase CheckList Difference.
     */
    public static final String CHECKLIST_DIFFERENCE = "CHECKLIST_DIFFERENCE";
    public static final String DOC_SECTION_ENABLED = "DOC_SECTION_ENABLED";
    /**
     * The value contains a space and mixed case. equalsIgnoreCase against CHECKLIST_DIFFERENCE is
     * still false, because a space is not an underscore.
     */
    public static final String CHECKLIST_IS_DIFFERENT = "CheckList Difference";
    public static final String MULTI_UPLOAD_ENABLED = "MULTI_UPLOAD_ENABLED";
    public static final String DOC_REQUIRED_TO_COMPLETE = "DOC_REQUIRED_TO_COMPLETE";
    public static final String COMPLETE_WHEN_ALL_APPROVED = "COMPLETE_WHEN_ALL_APPROVED";
    public static final String ALL_APPROVED_REQUIRED_TO_COMPLETE = "ALL_APPROVED_REQUIRED_TO_COMPLETE";
    public static final String START_APPROVAL_ON_ATTACHED_DOC = "START_APPROVAL_ON_ATTACHED_DOC";
    public static final String DEF_DOC_ATTR_CAT_ID = "DEF_DOC_ATTR_CAT_ID";
    public static final String AUTO_UPDATE_DOC_ATTRS = "AUTO_UPDATE_DOC_ATTRS";
    public static final String DEF_DOC_FOLDER_NAME = "DEF_DOC_FOLDER_NAME";
    public static final String DOC_CREATION_CONFIG = "DOC_CREATION_CONFIG";
    public static final String DOCUMENT_RENDERING = "DOCUMENT_RENDERING";
    public static final String DISCUSSIONS_ENABLED = "DISCUSSIONS_ENABLED";
    public static final String DISCUSSIONS_CONTEXT = "DISCUSSIONS_CONTEXT";
    public static final String SHOW_DOCUMENT_DISCUSSIONS = "SHOW_DOCUMENT_DISCUSSIONS";
    /**
     * WORKFLOW is distinct from IS_WORKFLOW, WF_TYPE and WORKFLOW_CONNECTION. Each is its own
     * exact string.
     */
    public static final String WORKFLOW = "WORKFLOW";
    public static final String SCOPE_TYPE = "SCOPE_TYPE";
    public static final String XML_CRITERIA = "XML_CRITERIA";
    public static final String LAYOUT = "LAYOUT";
    public static final String ATTRIBUTES = "ATTRIBUTES";
    public static final String TASK_STATUSES = "TASK_STATUSES";
    public static final String TASK_STATUS = "TASK_STATUS";
    public static final String TASK_TYPE = "TASK_TYPE";
    /**
     * SPECIFICATION and SPECIFICATIONS differ only by a trailing S, as do CATEGORY/CATEGORIES,
     * LOCATION/LOCATIONS and FOLDER/FOLDERS below. A singular value is a prefix of its plural.
     */
    public static final String SPECIFICATION = "SPECIFICATION";
    public static final String SPECIFICATIONS = "SPECIFICATIONS"; 
    public static final String DISPLAY_ORDER = "DISPLAY_ORDER";
    public static final String COLOR = "COLOR";
    public static final String COLOR_HEX = "COLOR_HEX";
    /**
     * The CUSTOM_ fields up to CUSTOM_IS_HEADER_FIXED come in HREF/IMAGE pairs for the app,
     * company and product logos, followed by single settings. All are plain literals.
     */
    public static final String CUSTOM_APP_LOGO_HREF = "CUSTOM_APP_LOGO_HREF";
    public static final String CUSTOM_APP_LOGO_IMAGE = "CUSTOM_APP_LOGO_IMAGE";
    public static final String CUSTOM_FLOAT_APP_LOGO = "CUSTOM_FLOAT_APP_LOGO";
    public static final String CUSTOM_COMPANY_LOGO_HREF = "CUSTOM_COMPANY_LOGO_HREF";
    public static final String CUSTOM_COMPANY_LOGO_IMAGE = "CUSTOM_COMPANY_LOGO_IMAGE";
    public static final String CUSTOM_PRODUCT_LOGO_HREF = "CUSTOM_PRODUCT_LOGO_HREF";
    public static final String CUSTOM_PRODUCT_LOGO_IMAGE = "CUSTOM_PRODUCT_LOGO_IMAGE";
    public static final String CUSTOM_BG_IMAGE = "CUSTOM_BG_IMAGE";
    public static final String CUSTOM_FAVICON = "CUSTOM_FAVICON";
    public static final String CUSTOM_FULLSCREEN_BG = "CUSTOM_FULLSCREEN_BG";
    public static final String CUSTOM_FONT_NAME = "CUSTOM_FONT_NAME";
    public static final String CUSTOM_FONT_PX = "CUSTOM_FONT_PX";
    public static final String CUSTOM_LOGIN_WELCOME_MSG = "CUSTOM_LOGIN_WELCOME_MSG";
    public static final String CUSTOM_LOGIN_MARKETING_MSG = "CUSTOM_LOGIN_MARKETING_MSG";
    public static final String CUSTOM_HOME_WELCOME_MSG = "CUSTOM_HOME_WELCOME_MSG";
    public static final String CUSTOM_HOME_MARKETING_MSG = "CUSTOM_HOME_MARKETING_MSG";
    public static final String CUSTOM_CONTACT_PAGE = "CUSTOM_CONTACT_PAGE";
    public static final String CUSTOM_SHOW_FORGOT_PW = "CUSTOM_SHOW_FORGOT_PW";
    public static final String CUSTOM_IS_HEADER_FIXED = "CUSTOM_IS_HEADER_FIXED";
    public static final String DASHBOARD_THEME = "DASHBOARD_THEME";
    /**
     * The SS_ prefix appears only on these two keys. SAVED_SEARCH and SAVED_SEARCH_VISIBILITY
     * follow without it.
     */
    public static final String SS_SMARTNAME_CONTEXT = "SS_SMARTNAME_CONTEXT";
    public static final String SS_CONDITIONAL_FORMATTING = "SS_CONDITIONAL_FORMATTING";
    public static final String SAVED_SEARCH = "SAVED_SEARCH";
    public static final String SAVED_SEARCH_VISIBILITY = "SAVED_SEARCH_VISIBILITY";
    public static final String COMPANY = "COMPANY";
    public static final String GROUP = "GROUP";
    public static final String PROJECT_CHARACTERISTICS = "PROJECT_CHARACTERISTICS";
    public static final String PROJECT_ATTRIBUTES = "PROJECT_ATTRIBUTES";
    public static final String IS_TEMPLATE = "IS_TEMPLATE";
    public static final String IS_GROUP_PM = "IS_GROUP_PM";
    public static final String DUE_DATE = "DUE_DATE";
    public static final String CREATED_DATE = "CREATED_DATE";
    public static final String TOTAL_THREADS = "TOTAL_THREADS";
    public static final String DOCUMENT_RENDERING_CONFIG = "DOCUMENT_RENDERING_CONFIG";
    public static final String DOC_TEMPLATE_LIBRARY_TYPE = "DOC_TEMPLATE_LIBRARY_TYPE";
    public static final String AUTONAME_PREFIX = "AUTONAME_PREFIX";
    public static final String AUTONAME_SUFFIX = "AUTONAME_SUFFIX";
    public static final String AUTONAME_OPTION = "AUTONAME_OPTION";
    public static final String AUTONAME_COUNTER_LENGTH = "AUTONAME_COUNTER_LENGTH";
    public static final String CATEGORY = "CATEGORY";
    public static final String CATEGORIES = "CATEGORIES";
    public static final String DASHBOARDS = "DASHBOARDS";
    public static final String CUSTOMER = "CUSTOMER";
    public static final String LOCATION = "LOCATION";
    public static final String LOCATIONS = "LOCATIONS";
    public static final String MANAGER = "MANAGER";
    public static final String CREATOR_DELEGATE = "CREATOR_DELEGATE";
    public static final String RULESET = "RULESET";
    public static final String SALES_PERSON = "SALES_PERSON";
    public static final String SRC_PROJECT = "SRC_PROJECT";
    public static final String SRC_TEMPLATE = "SRC_TEMPLATE";
    public static final String TEMPLATE_CONFIG = "TEMPLATE_CONFIG";
    public static final String DOC_TEMPLATE_LIBRARY = "DOC_TEMPLATE_LIBRARY";
    public static final String PROJECT_STATUS = "PROJECT_STATUS";
    public static final String PROJECT_STATUSES = "PROJECT_STATUSES";
    /**
     * Thirteen SHOW_ keys run from SHOW_PROJNAME to SHOW_BOM. They differ from SHOW and
     * SHOW_DOCUMENT_DISCUSSIONS, which are declared elsewhere in this class.
     */
    public static final String SHOW_PROJNAME = "SHOW_PROJNAME";
    public static final String SHOW_PROJMANAGER = "SHOW_PROJMANAGER";
    public static final String SHOW_CUSTOMER = "SHOW_CUSTOMER";
    public static final String SHOW_DESCRIPTION = "SHOW_DESCRIPTION";
    public static final String SHOW_DUEDATE = "SHOW_DUEDATE";
    public static final String SHOW_UPLOADDOCS = "SHOW_UPLOADDOCS";
    public static final String SHOW_REPLACEGROUPS = "SHOW_REPLACEGROUPS";
    public static final String SHOW_INVITEMEMBERS = "SHOW_INVITEMEMBERS";
    public static final String SHOW_SETATTRIBUTES = "SHOW_SETATTRIBUTES";
    public static final String SHOW_SETTHUMBNAIL = "SHOW_SETTHUMBNAIL";
    public static final String SHOW_SETPLANNING = "SHOW_SETPLANNING";
    public static final String SHOW_SETSTATUS = "SHOW_SETSTATUS";
    public static final String SHOW_BOM = "SHOW_BOM";
    public static final String DEFAULT_PLANNING = "DEFAULT_PLANNING";
    public static final String PROJECT_CREATOR_SALES_PERSON = "PROJECT_CREATOR_SALES_PERSON";
    public static final String USE_DEFAULT_PROJECT_STATUSES = "USE_DEFAULT_PROJECT_STATUSES";
    public static final String PROJECT_CREATION_ROLES_SETUP = "PROJECT_CREATION_ROLES_SETUP";
    public static final String PROJECT_CREATION_CONFIGURATION = "PROJECT_CREATION_CONFIGURATION";
    public static final String LANDING_PAGES = "LANDING_PAGES";
    public static final String LANDING_PAGE_DETAILS = "LANDING_PAGE_DETAILS";
    public static final String LANDING_PAGE_TYPE = "LANDING_PAGE_TYPE";
    public static final String LOCK_PROJECT_STATUSES = "LOCK_PROJECT_STATUSES";
    public static final String FOLDER = "FOLDER";
    public static final String FOLDERS = "FOLDERS";
    public static final String TOTAL_DOCS = "TOTAL_DOCS";
    public static final String LAN_CONFIG = "LAN_CONFIG";
    public static final String CHARACTERISTIC = "CHARACTERISTIC";
    public static final String PROJECT = "PROJECT";
    public static final String TASK = "TASK";
    public static final String TASKS = "TASKS";
    /**
     * Seven PROJECT_TASK_ keys. The three _DATE ones end in STARTED_DATE, ESTIMATED_DATE and
     * COMPLETED_DATE, which are distinct from DUE_DATE and CREATED_DATE.
     */
    public static final String PROJECT_TASK_NAME = "PROJECT_TASK_NAME";
    public static final String PROJECT_TASK_TYPE = "PROJECT_TASK_TYPE";
    public static final String PROJECT_TASK_DESCRIPTION = "PROJECT_TASK_DESCRIPTION";
    public static final String PROJECT_TASK_OWNER = "PROJECT_TASK_OWNER";
    public static final String PROJECT_TASK_STARTED_DATE = "PROJECT_TASK_STARTED_DATE";
    public static final String PROJECT_TASK_ESTIMATED_DATE = "PROJECT_TASK_ESTIMATED_DATE";
    public static final String PROJECT_TASK_COMPLETED_DATE = "PROJECT_TASK_COMPLETED_DATE";    
    /**
     * OWNER-related flags: IS_OWNER_GROUP and IS_OWNER_ROLE, plus a PREVIOUS_ pair. CHECKED_OWNER
     * further down is unrelated text.
     */
    public static final String PREVIOUS_OWNER = "PREVIOUS_OWNER";
    public static final String IS_OWNER_GROUP = "IS_OWNER_GROUP";
    public static final String IS_OWNER_ROLE = "IS_OWNER_ROLE";
    public static final String IS_PREVIOUS_OWNER_GROUP = "IS_PREVIOUS_OWNER_GROUP";
    public static final String START_TASK_CONDITION = "START_TASK_CONDITION";
    public static final String ALLOW_MANUAL_START = "ALLOW_MANUAL_START";
    public static final String NEW_PROJECT_STATUS = "NEW_PROJECT_STATUS";
    public static final String LEAD_TIME = "LEAD_TIME";
    public static final String TASK_LEAD_TIME = "TASK_LEAD_TIME";
    public static final String LINK_PREDECESSORS_DOCUMENTS = "LINK_PREDECESSORS_DOCUMENTS";
    public static final String MASTER_TASK = "MASTER_TASK";
    public static final String MAIN_ASSIGNEE = "MAIN_ASSIGNEE";
    public static final String IS_SIGNED_TASK = "IS_SIGNED_TASK";
    public static final String WORKFLOW_SIGNATURE = "WORKFLOW_SIGNATURE";
    public static final String PREDECESSORS = "PREDECESSORS";
    public static final String PREDECESSOR = "PREDECESSOR";
    public static final String SHOW = "SHOW";
    public static final String REQUIRED = "REQUIRED";
    public static final String ALLOW_MULTIPLE = "ALLOW_MULTIPLE";
    public static final String DEFAULT_ASSIGNEE = "DEFAULT_ASSIGNEE";
    public static final String OWNER = "OWNER";
    public static final String ATTRIBUTE = "ATTRIBUTE";
    public static final String ATTRIBUTE_VALUE_TYPE = "ATTRIBUTE_VALUE_TYPE";
    /**
     * STRING_VALUE, REF_PROP_VALUE and USES_XML are plain keys. DOC_REF_VALUES differs from
     * DOC_REF_MODE near the top of LanguageTag.
     */
    public static final String STRING_VALUE = "STRING_VALUE";
    public static final String REF_PROP_VALUE = "REF_PROP_VALUE";
    public static final String USES_XML = "USES_XML";
    public static final String REFERENCE_PROPERTY = "REFERENCE_PROPERTY";
    public static final String DOC_REF_VALUES = "DOC_REF_VALUES";
    /**
     * The DOCUMENT_ keys include singular and plural forms. DOCUMENT_VERSION is a prefix of
     * DOCUMENT_VERSIONS.
     */
    public static final String DOCUMENT_NAME = "DOCUMENT_NAME";
    public static final String DOCUMENT = "DOCUMENT";
    public static final String DOCUMENT_VERSION = "DOCUMENT_VERSION";
    public static final String DOCUMENT_ATTRIBUTES = "DOCUMENT_ATTRIBUTES";
    public static final String DOCUMENT_CHARACTERISTICS = "DOCUMENT_CHARACTERISTICS";
    public static final String DOCUMENT_VERSIONS = "DOCUMENT_VERSIONS";
    public static final String DOCUMENT_TYPE = "DOCUMENT_TYPE";
    /**
     * ROMD_REMOTE and ROMD are two different strings. ROMD is a prefix of ROMD_REMOTE.
     */
    public static final String ROMD_REMOTE = "ROMD_REMOTE";
    public static final String DOCUMENT_DATA_REMOTE = "DOCUMENT_DATA_REMOTE";
    public static final String PUSH_THROUGH_STATUS = "PUSH_THROUGH_STATUS";
    public static final String ENCODED_NAME = "ENCODED_NAME";
    public static final String AUTHOR = "AUTHOR";
    public static final String DELEGATE = "DELEGATE";
    public static final String ROMD = "ROMD";
    public static final String VERSION_COUNTER = "VERSION_COUNTER";
    public static final String ORIGINAL_FILENAME = "ORIGINAL_FILENAME";
    public static final String SOURCE = "SOURCE";
    public static final String PDF_PROOFING = "PDF_PROOFING";
    public static final String FILE_SIZE = "FILE_SIZE";
    public static final String APPROVAL_STATUS = "APPROVAL_STATUS";
    public static final String APPROVAL_CYCLE = "APPROVAL_CYCLE";
    public static final String REVISION = "REVISION";
    public static final String HAS_3DVIEW = "HAS_3DVIEW";
    public static final String CHECKED_OWNER = "CHECKED_OWNER";
    public static final String CHECKED_DATE = "CHECKED_DATE";
    public static final String IS_URL = "IS_URL";
    public static final String URL_NAME = "URL_NAME";
    public static final String LAST_REVISION = "LAST_REVISION";
    public static final String VERSION_INDEX = "VERSION_INDEX";
    public static final String EXTERNAL_DOCUMENT = "EXTERNAL_DOCUMENT";
    public static final String DAM_CONNECTION = "DAM_CONNECTION";
    public static final String EXTERNAL_DOCUMENT_ID = "EXTERNAL_DOCUMENT_ID";
    public static final String GROUP_EMAIL = "GROUP_EMAIL";    
    public static final String GROUP_EMAIL_LANGUAGE = "GROUP_EMAIL_LANGUAGE";
    public static final String WORKSPACE = "WORKSPACE";
    public static final String GROUP_VISIBILITY = "GROUP_VISIBILITY";
    public static final String ROLE_VISIBILITY = "ROLE_VISIBILITY";
    public static final String ASSIGN_RIGHT = "ASSIGN_RIGHT";
    public static final String NOTIFY_GROUP = "NOTIFY_GROUP";
    public static final String ROLE_ASSIGNEE = "ROLE_ASSIGNEE";
    public static final String ROLE = "ROLE";
    public static final String ADMIN_RIGHTS = "ADMIN_RIGHTS";
    /**
     * KEY through DATABASE_TABLE_OR_VIEW are plain literals. FROM_EXCEL and FROM_XML differ from
     * the later XML_CRITERIA and USES_XML.
     */
    public static final String KEY = "KEY";
    public static final String COLUMN_DEFINITION = "COLUMN_DEFINITION";
    public static final String FLUSH_DATA = "FLUSH_DATA";
    public static final String INPUT_TYPE = "INPUT_TYPE";
    public static final String REQUIRE_PASSWORD_ON_DELETE = "REQUIRE_PASSWORD_ON_DELETE";
    public static final String INPUT_COLUMN = "INPUT_COLUMN";
    public static final String LIST_COLUMN = "LIST_COLUMN";
    public static final String UNIQUE = "UNIQUE";
    public static final String FROM_EXCEL = "FROM_EXCEL";
    public static final String FROM_XML = "FROM_XML";
    public static final String COLUMN_INDEX = "COLUMN_INDEX";
    public static final String XML_MAIN_NODE_OR_SHEET_NAME = "XML_MAIN_NODE_OR_SHEET_NAME";
    public static final String DATABASE_TABLE_OR_VIEW = "DATABASE_TABLE_OR_VIEW";
    /**
     * The permission words VIEW through CHANGE_BOM follow the two PERMISSIONS keys. DELETE and
     * DELETED are separate strings.
     */
    public static final String GROUP_ROLE_PERMISSIONS = "GROUP_ROLE_PERMISSIONS";
    public static final String USER_PERMISSIONS = "USER_PERMISSIONS";
    public static final String VIEW = "VIEW";
    public static final String ADD = "ADD";
    public static final String CHANGE_PROPERTIES = "CHANGE_PROPERTIES";
    public static final String DELETE = "DELETE";
    public static final String DOWNLOAD = "DOWNLOAD";
    public static final String LOCK_OR_UPDATE = "LOCK_OR_UPDATE";
    public static final String START_OR_STOP_APPROVAL = "START_OR_STOP_APPROVAL";
    public static final String CHANGE_TASK = "CHANGE_TASK";
    public static final String CHANGE_APPROVAL = "CHANGE_APPROVAL";
    public static final String CHANGE_BOM = "CHANGE_BOM";
    public static final String USER = "USER";
    public static final String ASSIGNEE = "ASSIGNEE";
    public static final String GROUP_ROLE = "GROUP_ROLE";
    public static final String USER_NAME = "USER_NAME";
    public static final String FIRST_NAME = "FIRST_NAME";
    public static final String LAST_NAME = "LAST_NAME";
    public static final String LANG_CODE = "LANG_CODE";
    public static final String DESCRIPTOR = "DESCRIPTOR";
    /**
     * Four DOCTYPE_ keys, written without an underscore between DOC and TYPE. They therefore never
     * match the DOC_TYPE_ keys.
     */
    public static final String DOCTYPE_AUTO_NAMING_OPTION = "DOCTYPE_AUTO_NAMING_OPTION";
    public static final String DOCTYPE_DEFAULT_ATTRIBUTE_CATEGORY_OPTION = "DOCTYPE_DEFAULT_ATTRIBUTE_CATEGORY_OPTION";
    public static final String DOCTYPE_START_TASK_NEW_OPTION = "DOCTYPE_START_TASK_NEW_OPTION";
    public static final String DOCTYPE_START_TASK_VERSION_OPTION = "DOCTYPE_START_TASK_VERSION_OPTION";
    public static final String PROJECT_WORKFLOW_CONNECTION = "PROJECT_WORKFLOW_CONNECTION";
    public static final String WORKFLOW_CONNECTION = "WORKFLOW_CONNECTION";
    public static final String COPY_DOC_OPTION = "COPY_DOC_OPTION";
    public static final String COPY_DOCS_IN_FOLDER = "COPY_DOCS_IN_FOLDER";
    public static final String ALLOW_MANUAL_SYNC = "ALLOW_MANUAL_SYNC";
    public static final String JOB_NAME = "JOB_NAME";
    public static final String ORDER_ID = "ORDER_ID";
    public static final String SUB_ORDER_ID = "SUB_ORDER_ID";
    public static final String ON_PROJ_STATUS_CHANGE = "ON_PROJ_STATUS_CHANGE";
    public static final String IS_SYNC_ON_ALL_PROJECT_STATUS = "IS_SYNC_ON_ALL_PROJECT_STATUS";
    public static final String IS_SYNC_ON_COMPLETED_PROJ_ONLY = "IS_SYNC_ON_COMPLETED_PROJ_ONLY";
    public static final String DOC_FOLDER_ID = "DOC_FOLDER_ID";
    public static final String IS_SPLIT_COMPANY = "IS_SPLIT_COMPANY";
    /**
     * RULE_SETUP through EXECUTE_JS are plain literals. RULEORDER and RULEENABLED have no
     * underscore after RULE. PROJECT_STATUS_CHANGE and ON_PROJ_STATUS_CHANGE are separate strings.
     */
    public static final String RULE_SETUP = "RULE_SETUP";
    public static final String ACTION = "ACTION";
    public static final String TRIGGER = "TRIGGER";
    public static final String SUBTYPE = "SUBTYPE";
    public static final String JAVASCRIPT = "JAVASCRIPT";
    public static final String DATE_TIME = "DATE_TIME";
    public static final String RULEORDER = "RULEORDER";
    public static final String RULEENABLED = "RULEENABLED";
    public static final String PROJECT_STATUS_ID = "PROJECT_STATUS_ID";
    public static final String ATTRIBUTE_VALUE = "ATTRIBUTE_VALUE";
    public static final String PROJECT_ATTRIBUTE_CHANGE = "PROJECT_ATTRIBUTE_CHANGE";
    public static final String PROJECT_STATUS_CHANGE = "PROJECT_STATUS_CHANGE";
    public static final String PROJECT_DUE_DATE_CHANGE = "PROJECT_DUE_DATE_CHANGE";
    public static final String DATE_TIME_REACHED = "DATE_TIME_REACHED";
    public static final String AFTER_PROJECT_CREATION = "AFTER_PROJECT_CREATION";
    public static final String PROJECT_ATTRIBUTE = "PROJECT_ATTRIBUTE";
    public static final String PROJECT_DUEDATE = "PROJECT_DUEDATE";
    public static final String FIXED_DATE_TIME = "FIXED_DATE_TIME";
    public static final String START_TASK = "START_TASK";
    public static final String EXECUTE_JS = "EXECUTE_JS";
    /**
     * Five _APPROVAL_SETUP keys, for PROJECT, FOLDER, TEMPLATE, DOCUMENT and NEXT_VERSION. The
     * APPROVAL_ option keys after them are single literals.
     */
    public static final String PROJECT_APPROVAL_SETUP = "PROJECT_APPROVAL_SETUP";
    public static final String FOLDER_APPROVAL_SETUP = "FOLDER_APPROVAL_SETUP";
    public static final String TEMPLATE_APPROVAL_SETUP = "TEMPLATE_APPROVAL_SETUP";
    public static final String DOCUMENT_APPROVAL_SETUP = "DOCUMENT_APPROVAL_SETUP";
    public static final String NEXT_VERSION_APPROVAL_SETUP = "NEXT_VERSION_APPROVAL_SETUP";
    public static final String APPROVAL_MASTER_OPTION = "APPROVAL_MASTER_OPTION";
    public static final String APPROVAL_DUE_DATE_OPTION = "APPROVAL_DUE_DATE_OPTION";
    public static final String APPROVAL_NOTIFICATION_OPTION = "APPROVAL_NOTIFICATION_OPTION";
    public static final String APPROVAL_UPLOAD_NEW_VERSION = "APPROVAL_UPLOAD_NEW_VERSION";
    public static final String APPROVAL_MASTER_USER = "APPROVAL_MASTER_USER";
    public static final String APPROVAL_MASTER_GROUP = "APPROVAL_MASTER_GROUP";
    public static final String FIXED_DUE_DATE = "FIXED_DUE_DATE";
    public static final String NOTIFICATIONS = "NOTIFICATIONS";
    public static final String APPROVAL_STAGES = "APPROVAL_STAGES";
    public static final String APPROVERS = "APPROVERS";
    public static final String COUNTER = "COUNTER";
    public static final String COND_APPROVAL_ALLOWED = "COND_APPROVAL_ALLOWED";
    public static final String FWD_APPROVAL_LINK_ALLOWED = "FWD_APPROVAL_LINK_ALLOWED";
    public static final String KEEP_FORWARD_APPROVAL_NEW_VERSION = "KEEP_FORWARD_APPROVAL_NEW_VERSION";
    public static final String UPON_REJECTION_OPTION = "UPON_REJECTION_OPTION";
    public static final String REQUIRE_REVIEW_STATE_OPTION = "REQUIRE_REVIEW_STATE_OPTION";
    public static final String APPROVAL_CYCLE_STATE = "APPROVAL_CYCLE_STATE";
    public static final String INHERIT_PREVIOUS_APPROVALS = "INHERIT_PREVIOUS_APPROVALS";
    /**
     * APPROVER_ keys end at APPROVER_ORIGINAL_GROUP, of which APPROVER_ORIGINAL is a prefix. The
     * forward-related keys that follow each store their own name.
     */
    public static final String APPROVER_TYPE = "APPROVER_TYPE";
    public static final String APPROVER_USER = "APPROVER_USER";
    public static final String APPROVER_GROUP = "APPROVER_GROUP";
    public static final String APPROVER_ORIGINAL = "APPROVER_ORIGINAL";
    public static final String APPROVER_ORIGINAL_GROUP = "APPROVER_ORIGINAL_GROUP";
    public static final String FORWARD_BY_DELEGATE = "FORWARD_BY_DELEGATE";
    public static final String ORIGINAL_FORWARD_ACTION = "ORIGINAL_FORWARD_ACTION";
    public static final String FORWARD_APPROVAL_COMMENT = "FORWARD_APPROVAL_COMMENT";
    public static final String ACTIVE_UNTIL = "ACTIVE_UNTIL";
    public static final String IS_FORWARD_EXPIRED = "IS_FORWARD_EXPIRED";
    // External download links preferences
    public final static String NO_DOWNLOAD_LINKS_ALLOWED = "0";
    /**
     * The values are the digit strings 1 and 2, with NO_DOWNLOAD_LINKS_ALLOWED as 0 above.
     * Integer.parseInt gives 1 and 2, but as strings 02 does not equal 2. Input must therefore
     * match the exact digit text.
     */
    public final static String NONAUTHENTICATED_DOWNLOAD_LINKS_ALLOWED = "1";
    public final static String AUTHENTICATED_DOWNLOAD_LINKS_ALLOWED = "2";
    /**
     * A fixed-size list, in the order NO, NONAUTHENTICATED, AUTHENTICATED. indexOf("2") returns 2,
     * and contains("3") is false. Calling add or remove on a list from Arrays.asList throws
     * UnsupportedOperationException. The list is built when LanguageTag is initialized, not
     * inlined.
     */
    public final static List<String> DOWNLOAD_LINKS_PERMISSIONS = Arrays.asList(NO_DOWNLOAD_LINKS_ALLOWED, NONAUTHENTICATED_DOWNLOAD_LINKS_ALLOWED,AUTHENTICATED_DOWNLOAD_LINKS_ALLOWED);
   // Global preferences
    public static final String GENERAL_PREFERENCES = GlobalPreferenceType.GENERAL_PREFERENCES.getName();
    public static final String SECURITY_SETTINGS = GlobalPreferenceType.SECURITY_SETTINGS.getName();
    public static final String PASSWORD_SETTINGS = GlobalPreferenceType.PASSWORD_SETTINGS.getName();    
    public static final String NOTIFICATION_SETTINGS = GlobalPreferenceType.NOTIFICATIONS.getName();
    public static final String STRUCTURED_CONTENT_CONFIGURATION = GlobalPreferenceType.STRUCTURED_CONTENT_CONFIGURATION.getName();
    /**
     * A literal placed among the computed global-preference fields. Unlike its neighbours, it is a
     * compile-time constant.
     */
    public static final String HAS_SCM_LICENSE = "HAS_SCM_LICENSE";
    public static final String PCM_CONFIGURATION = GlobalPreferenceType.PCM_CONFIGURATION.getName();
    public static final String HAS_PCM_LICENSE = "HAS_PCM_LICENSE";
    public static final String HAS_PCM_TRANSLATION_KEY = "HAS_PCM_TRANSLATION_KEY";
    public static final String PDF_DOWNLOAD_OPTIONS = GlobalPreferenceType.PDF_DOWNLOAD_OPTIONS.getName();
    /**
     * APPROVAL_STAMP_SETTINGS is followed by six APPROVALINFO_ keys. Unlike the computed entries
     * above, all of them are literals.
     */
    public static final String APPROVAL_STAMP_SETTINGS = "APPROVAL_STAMP_SETTINGS";
    public static final String APPROVALINFO_ADD = "APPROVALINFO_ADD";
    public static final String APPROVALINFO_LOCATIONCOL = "APPROVALINFO_LOCATIONCOL";
    public static final String APPROVALINFO_PREPEND = "APPROVALINFO_PREPEND";
    public static final String APPROVALINFO_PAGEORIENTATION = "APPROVALINFO_PAGEORIENTATION";
    public static final String APPROVALINFO_PROJECTATTRIBUTES = "APPROVALINFO_PROJECTATTRIBUTES";
    public static final String APPROVALINFO_DOCUMENTATTRIBUTES = "APPROVALINFO_DOCUMENTATTRIBUTES";
    /**
     * PROOF_REPORT_SETTINGS keeps an underscore between PROOF and REPORT, while the three
     * PROOFREPORT_ keys after it do not. The two prefixes are different strings.
     */
    public static final String PROOF_REPORT_SETTINGS = "PROOF_REPORT_SETTINGS";
    public static final String PROOFREPORT_OPTIONS = "PROOFREPORT_OPTIONS";
    public static final String PROOFREPORT_CUSTOM_VALUES = "PROOFREPORT_CUSTOM_VALUES";
    public static final String PROOFREPORT_LABEL_VALUE_PAIR = "PROOFREPORT_LABEL_VALUE_PAIR";
    /**
     * The last member of LanguageTag. The brace after it closes LanguageTag, and the one after
     * that closes Constants.
     */
    public static final String DASHBOARD_CONTEXT = "DASHBOARD_CONTEXT";
    }
}
