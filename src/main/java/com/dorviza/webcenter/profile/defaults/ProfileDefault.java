/*
 * Holds a set of default profile and site preferences, mostly as strings, with flags that record
 * whether the object was loaded, deleted or changed. Most setters first skip null or empty input,
 * then run a ProfileFieldValidator check, store the value and raise _Modified, which lets a caller
 * see whether anything needs saving. updateProfileValue matches a key without regard to case and
 * passes the value to one setter. setGeneralPreferences, setSecuritySettings and
 * setApprovalStampSettings pull groups of values from a loaded instance through those same
 * setters. clear writes defaults directly, and copy overwrites fields from another instance
 * without validation.
 */
package com.dorviza.webcenter.profile.defaults;

import static com.dorviza.util.StringUtils.checkForValue;

import com.dorviza.webcenter.cache.AutomatedArtworkLicense;
import com.dorviza.webcenter.cache.ForwardActionLicense;
import com.dorviza.webcenter.gson.GraphJson;
import com.dorviza.webcenter.src.root.ContentPermission;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

/**
 * _Modified works as a dirty flag. Setters raise it when they accept a value, and many raise it
 * only when the new value differs from the stored one. Comparing isModified before and after a
 * batch of setter calls therefore shows whether the batch changed anything. Instances are
 * Serializable and declare no transient fields, so the permission list and all strings are part of
 * the serialized form.
 */
public class ProfileDefault implements Serializable {

	/**
	 * An explicit serialVersionUID makes deserialization compare against this constant instead of
	 * a value computed from the class shape, so adding or removing fields does not change it by
	 * itself.
	 */
	private static final long serialVersionUID = -1192927183584949899L;

	/**
	 * Unit strings for _ProfileUnit. isValid is a standalone boolean test that accepts exactly
	 * "metric" or "imperial" and is case-sensitive, so "Metric" is rejected.
	 */
	public static class ProfileUnit {

		public final static String UNIT_METRIC = "metric";
		public final static String UNIT_IMPERIAL = "imperial";

		/**
		 * The && short-circuits, so the equals comparisons run only after checkForValue has
		 * accepted the value.
		 */
		public static boolean isValid(String value) {
			return checkForValue(value)
					&& (value.equals(UNIT_METRIC) || value.equals(UNIT_IMPERIAL));
		}
	}

	/**
	 * Display texts returned by getHideApprovalOutsideViewerAsString. The stored code "1" maps to
	 * NO_DOCUMENTS, "2" maps to NONVIEWABLE_ONLY, and every other code maps to ALL_DOCUMENTS.
	 */
	public static class AllowApprovalOutsideViewer {
		public final static String ALL_DOCUMENTS = "All Documents";
		public final static String NO_DOCUMENTS = "Do not allow";
		public final static String NONVIEWABLE_ONLY = "Non-viewable Documents only";
	}

	/**
	 * Integer codes for _PharmaNoForceApproval and _PharmaNoForceRejection. NONE is 1 and PMADMIN
	 * is 0, so a zero code means PM and administrators, not "not allowed". Both fields start at
	 * NONE.
	 */
	public class PharmaForceActionOption {
		public final static int NONE = 1;
		public final static int PMADMIN = 0;
		public final static int APPMASTER = 2;
		public final static int PMADMINAPPMASTER = 3;

	}
	
	/**
	 * Display texts that getPharmaNoForceAction pairs with the codes above, one for each constant
	 * name.
	 */
	public class PharmaForceActionOptionHumanReadable {
		public final static String NONE = "Not Allowed";
		public final static String PMADMIN = "PM and Administrators";
		public final static String APPMASTER = "Approval Master";
		public final static String PMADMINAPPMASTER = "PM, Administrators and Approval Master";
	}

	/**
	 * Values for _ProfileProjectAutoNameOption. A new instance and clear both use
	 * OPTIONAL_AUTONAME_OPTION (0). setProjectAutoNameOption stores any int and does not check it
	 * against these two values.
	 */
	public static class ProjectAutoNameOption {
		public static final int FORCE_AUTONAME_OPTION = 1;
		public static final int OPTIONAL_AUTONAME_OPTION = 0;
	}
	
	/**
	 * Values for _ViewerApplet. DEFAULT_VALUE serves as both the field initializer and the value
	 * clear writes back. setViewerApplet only runs a script check, so strings other than these
	 * three can also be stored.
	 */
	public static class ViewerAppletOption {
		public static final String SIGNED_SANDBOXED = "SignedSandboxed";
		public static final String SIGNED_NOT_SANDBOXED = "SignedNotSandboxed";
		public static final String UNSIGNED = "Unsigned";
		public static final String DEFAULT_VALUE = SIGNED_SANDBOXED;
	}

	/**
	 * Viewer type strings. WEB and JAVA have the same text as in WorkflowEditorTypeOption and
	 * MultiDocUploadTypeOption, so the constants of these classes produce equal strings.
	 */
	public static class ViewerTypeOption{
		public static final String WEB = "Web";
		public static final String JAVA = "Java";
		public static final String DEFAULT_VALUE = WEB;
	}

	/**
	 * Values for _ViewerQuality. A new instance starts with an empty string, but clear sets
	 * BESTPERFORMANCE. setViewerQuality passes the check to
	 * ProfileFieldValidator.validateViewerViewQuality.
	 */
	public static class ViewerQuality {
		public static final String BESTQUALITY = "BestQuality";
		public static final String BESTPERFORMANCE = "BestPerformance";
		public static final String DEFAULT_VALUE = BESTPERFORMANCE;
	}

	/**
	 * Values for _WorkflowEditorType. clear also uses DEFAULT_VALUE ("Web") as the reset value for
	 * _ViewerType and _ColladaViewerType.
	 */
	public static class WorkflowEditorTypeOption{
		public static final String WEB = "Web";
		public static final String JAVA = "Java";
		public static final String DEFAULT_VALUE = WEB;
	}

	/**
	 * Values for _ViewerAnnotateAllowUsers. ALLUSERS is both the initial value and the value after
	 * clear. The setter checks only for scripts, not membership in this set.
	 */
	public static class ViewerAnnotateAllowUsersOption {
		public static final String ALLUSERS = "AllUsers";
		public static final String ALLAPPROVERS = "AllApprovers";
		public static final String ALLAPPROVERSMASTER = "AllApproversAndMaster";
		public static final String PENDINGAPPROVERS = "PendingApprovers";
		public static final String PENDINGAPPROVERSMASTER = "PendingApproversAndMaster";
	}
	
	/**
	 * Values for _ViewerApprovalCommentType. PROMPT is both the initial value and the value after
	 * clear.
	 */
	public static class ViewerApprovalCommentTypeOption {
		public static final String PROMPT = "Prompt";
		public static final String ANYANNOTATION = "AnyAnnotation";
		public static final String USERANNOTATION = "UserAnnotation";
	}
	
	/**
	 * Values for _ACADOpenType, which starts at NONE and is reset to NONE by clear.
	 * setACADOpenType checks its input with ProfileFieldValidator.validateACADOpenType before
	 * comparing it.
	 */
	public static class ACADOpenTypeOption {
		public static final String NONE = "None";
		public static final String STANDARD = "Standard";
		public static final String ENTERPRISE = "Enterprise";
	}
	/**
	 * Values for _MultiDocUploadPageMode, which starts at DEFAULT_VALUE ("Web") and is reset to it
	 * by clear.
	 */
	public static class MultiDocUploadTypeOption{
		public static final String WEB = "Web";
		public static final String JAVA = "Java";
		public static final String DEFAULT_VALUE = WEB;
	}
	
	/**
	 * Codes for _AdminPrefTaskDueDateReminderType. setAdminPrefTaskDueDateReminderType accepts
	 * only ALWAYS through MAX_CODE_VALUE, which is 1 to 4. A code added here must also move
	 * MAX_CODE_VALUE, or the setter will reject it.
	 */
	public static class TaskDueDateReminderType {
		public static final short ALWAYS = 1; //default
		public static final short TASK_STARTED = 2;
		public static final short TASK_CAN_BE_COMPLETED = 3;
		public static final short TASK_STARTED_AND_CAN_BE_COMPLETED = 4;

		public static final short MAX_CODE_VALUE = TASK_STARTED_AND_CAN_BE_COMPLETED;
	}
	
	/**
	 * Codes for _AllowForwardApprovalLimitedUsersRegUser, which starts at DEFAULT (0).
	 * setSecuritySettings copies this value only when the source allows registered users to
	 * forward approval links.
	 */
	public static class ForwardApprovalAllowedUsersOption {
		public static final short DEFAULT = 0;
		public static final short SAMEPROJECT = 1;
		public static final short SAMEAPPROVAL = 2;
	}
	
	/**
	 * Layout strings for the document and project search grids. The grid type setters check
	 * incoming values with ProfileFieldValidator.validateSearchGridType.
	 */
	public static class SearchResultsGridType {
		
		public static final String THUMBNAIL_LEFT = "thumbleft";
		public static final String THUMBNAIL_ABOVE = "thumbabove";


	}

	/**
	 * The same two strings as ProfileUnit, without the isValid helper.
	 */
	public static class UnitType {
		public final static String METRIC = "metric";
		public final static String IMPERIAL = "imperial";
	}
	
	/**
	 * setDeleted changes _Deleted and raises _Modified only on a real flip. clear resets _Modified
	 * and _Loaded to false, and so does setModified(false). copy takes all three flags from
	 * another instance. _Loaded changes only through setLoaded, clear or copy.
	 */
	protected boolean _Modified = false;
	protected boolean _Deleted = false;
	protected boolean _Loaded = false;
	
	/**
	 * Set to construction time. clear replaces it with the current time and copy takes the
	 * source's timestamp. No preference setter touches it.
	 */
	protected Timestamp _modTimeStamp = new Timestamp(System.currentTimeMillis());
	
	// General Preferences
	protected String _ProfileUnit = "";
	/**
	 * General preference fields are strings even when they hold counts or flags, and all start
	 * empty. Count and row setters run validatePositiveInt and flag setters run
	 * validateCheckboxValue before storing. Language and unit are checked only for null and length
	 * zero, and unit also goes through validateUnitType.
	 */
	protected String _ProfileLanguage = "";
	/**
	 * The existing notes on these grid fields name the search grid they belong to. The count, type
	 * and show-grid setters for each grid are applied together in setGeneralPreferences.
	 */
	protected String _ProfileSearchResultsCountGridDocs = "";	// on doc search grid attribute
	protected String _ProfileSearchResultsCountGridProjs = "";	// on project search grid attribute
	protected String _ProfileSearchResultsTypeGridDocs = "";	// on doc search grid attribute
	protected String _ProfileSearchResultsTypeGridProjs = "";	// on project search grid attribute	
	protected String _ProfileListRows = "";
	protected String _ProfileShowThumbnail = "";				// on doc search grid attribute
	protected String _ProfileClearCartOnLogout = "";
	protected String _ProfileSearchResultsShowDocGrid = "";
	protected String _ProfileSearchResultsShowProjectGrid = "";
	protected String _ProfileDocShowGrid = "";

	/**
	 * Layout counts for the document and project views, each checked by validatePositiveInt in its
	 * setter. The homepage value passes only the checkForValue guard before it is stored.
	 */
	protected String _ProfileHomepage = "";	
	protected String _ProfileProjectLayoutListRows = "";	
	protected String _ProfileDocLayoutListRows = "";	
	protected String _ProfileDocLayoutGridRows = "";	
	protected String _ProfileDocLayoutGridCols = "";	
	protected String _ProfileDocLayoutCards = "";
	
	/**
	 * Sorting strings are stored as given. Their setters check only for null and length zero, and
	 * they raise _Modified even when the value repeats.
	 */
	protected String _ProfileFavouriteProjectSorting = "";	
	protected String _ProfileIAmInProjectSorting = "";	
	protected String _ProfileTemplateMgmntSorting = "";	
	protected String _ProfileProjectMgmntSorting = "";	
	protected String _ProfileTasksDueSorting = "";	
	protected String _ProfileDocsToApproveSorting = "";	
	protected String _ProfileShowNonStartedTasks = "";	
	protected String _ProfileUseAdvancedSearchChars = "";
	protected String _ProfileSearchDateAttrsShowTime = "";

	protected String _ProfileMenuConfiguration = "";
	
	/**
	 * Written by setSiteHostURL and setSiteHostInternalURL after a script check. The internal URL
	 * setter refuses only null, while the public one first goes through checkForValue.
	 */
	protected @GraphJson(exclude = true) String _SiteHostURL = "";
	protected @GraphJson(exclude = true) String _SiteHostInternalURL = "";
	
	// site preferences
	protected String _AdminPrefSendReminder = "";
	/**
	 * Reminder flags and the interval are compared to the stored value without regard to case. A
	 * change of letter case alone neither stores the value nor marks the profile modified. The
	 * interval starts as "0".
	 */
	protected String _AdminPrefResendReminder = "";
	protected String _AdminPrefResendReminderIntervalDays = "0";
	/**
	 * Starts at ALWAYS (1). The setter keeps it in the range 1 to 4.
	 */
	protected short _AdminPrefTaskDueDateReminderType = TaskDueDateReminderType.ALWAYS;
	
	/**
	 * Prefix and suffix are stored raw. getProjectAutoNamePrefixNormalized and
	 * getProjectAutoNameSuffixNormalized remove one character from each end of them.
	 */
	protected String _ProfileProjectAutoNamePrefix = "";
	protected String _ProfileProjectAutoNameSuffix = "";
	/**
	 * Starts at 0. The setter refuses negative values, so 0 is the smallest value it can store.
	 */
	protected int _ProfileProjectAutoNameCounterLength = 0;
	protected int _ProfileProjectAutoNameOption = ProjectAutoNameOption.OPTIONAL_AUTONAME_OPTION;

	// HomePage Row Filters
	protected String _HomepageApprovalAssigneeFilter = "";
	/**
	 * Approval and task filters are checked as positive integers on every accepted call. The
	 * forwarded-approvers flag is checked as a checkbox value and stored only when it changes.
	 */
	protected String _HomepageTaskAssigneeFilter = "";
	protected String _HomepageShowForwardedApprovers = "";
	
	/**
	 * Most viewer setters run only validateNotHTMLScript, so any string that passes that check can
	 * be stored. Quality is checked by validateViewerViewQuality, and workspace IDs other than
	 * "Default" by validateId.
	 */
	protected String _ViewerType = "";
	protected String _ViewerAnnotationColor = "";
	protected String _ViewerQuality = "";
	/**
	 * "0" until set. setViewerLogoutIfInactive checks new values as checkbox values.
	 */
	protected String _ViewerLogoutIfInactive = "0";
	protected String _ViewerApplet = ViewerAppletOption.DEFAULT_VALUE;
	protected String _ViewerStyle = "";
	protected String _ViewerAnnotate = "";
	protected String _ViewerAnnotateAllowUsers = ViewerAnnotateAllowUsersOption.ALLUSERS;
	protected String _ViewerApprovalCommentType = ViewerApprovalCommentTypeOption.PROMPT;

	protected String _ColladaViewerType = "";
	
	protected String _WorkflowEditorType = "";


	// Pharma Features
	protected String _PharmaNoRemoveApprovedDocs = "";	
	/**
	 * Both force codes start at NONE (1). In PharmaForceActionOption, 0 is a real choice (PM and
	 * administrators), not an "off" value.
	 */
	protected int _PharmaNoForceApproval = PharmaForceActionOption.NONE;
	protected int _PharmaNoForceRejection = PharmaForceActionOption.NONE;
	/**
	 * Set through a setter that accepts null when the current value is non-null. The forward-link
	 * flags use the same pattern.
	 */
	protected String _PharmaAllowConditionalApprovalInSetup = "";
	protected String _PharmaNoChangeInactiveProjAttributes = "";
	protected String _PharmaNoInviteInactiveProjMembers = "";
	protected String _PharmaNoDocumentOperationsInactiveProj = "";
	protected String _PharmaNoChangeApprovedDocAttributes = "";	
	
	/**
	 * getHideApprovalOutsideViewerAsString shows the default "0" as All Documents. Only "1" and
	 * "2" restrict approval outside the viewer.
	 */
	protected String _HideApprovalOutsideViewer = "0";	
	
	protected String _RoleAssignInviteGroupDefault = "";
	
	/**
	 * "0" until set. setBomDefault checks new values as checkbox values.
	 */
	protected String _BomDefault = "0";
	
	protected String _ProjectDefaultPage = "";
	protected String _DocumentDefaultPage = "";
	
	/**
	 * Approval defaults. Restart-on-new-version is checked as a positive integer, and the
	 * overrule, block and owner flags as checkbox values. The rejection-reasons list ID must be
	 * empty or pass IdGenerator.isIDFormat.
	 */
	protected String _ApprovalRestartOnNewVersion = "0";
	protected String _ApprovalRestartUploaderCanOverrule = "1";
	protected String _ApprovalBlockWhenAnnotated = "0";
	protected String _ApprovalReasonsForRejectionListID = "";
	
	protected String _ACADOpenType = ACADOpenTypeOption.NONE;
	
	protected String _DocVersionUploadEnableRaiseRevision = "0";
	
	/**
	 * The PCM role prefix and suffix strings, and the other PCM strings below, accept any non-null
	 * value, including the empty string. They mark the profile modified only on a change, and no
	 * validator runs on them.
	 */
	protected String _PcmLangApproverRolePrefix = "";
	protected String _PcmLangEditorRolePrefix = "";

	protected String _PcmRaiseRevision = "";
	protected String _PcmTranslationKey = "";
	protected String _PcmDelimiters = "";
	protected String _PcmAutoAddLang = "";
	protected String _PcmPermissionConfig = "";
	protected String _EnableSpellCheck = "";	
	
	/**
	 * setglobalPermissionConfig and copy store the given list object itself rather than its
	 * elements. Later changes made through another reference to that list are therefore visible
	 * here.
	 */
	protected List<ContentPermission> _globalPermissionConfig = new ArrayList<ContentPermission>();

	protected String _PcmAddLangRolePrefix = ""; 
	protected String _PcmClearOrKeepComments = "";

	protected String _MultiDocUploadPageMode = MultiDocUploadTypeOption.DEFAULT_VALUE;
	
	/**
	 * Template ID. The setter stores it only when it is empty or when
	 * ProfileFieldValidator.validateId returns true.
	 */
	protected String _DefaultUserId = "";
	/**
	 * Set and read on its own, without validation and without touching _Modified.
	 */
	private String _DefaultUserName = "";
	
	protected String _DefaultDelegationType = "";
	protected String _DelegatorReceivesEmail = "";
	
	protected String _DAMUseProxyServlet = "";
	
	protected String _PharmaNoRemoveDiscussionMessagesThreads = "";
	
	protected String _ShowDiscussionsInViewer = "";
	
	/**
	 * "50" until set. setLogMaxAgeDays stores any non-null string that differs, with no numeric
	 * check.
	 */
	protected String _LogMaxAgeDays = "50";
	
	protected String _IndirectDiscussionsIncluded = "";
	protected String _DiscussionDefaultParticipants = "";
	
	protected String _AutomatedArtworkBulkAction = "";
	protected String _AutomatedArtworkPCMLibrary = "";
	protected String _AutomatedArtworkPCMAttribute = "";

	/**
	 * Workspace name that setViewerWorkspace accepts in any letter case without ID validation.
	 * clear also resets _ViewerWorkspace to this name.
	 */
	public final static String DEFAULT_VIEWER_WORKSPACE = "Default";
	protected String _ViewerWorkspace = "";
	protected String _ViewerWorkspaceUnregisteredUser = "";
	
	/**
	 * "0" until set. Its setter refuses only null and stores any other differing string.
	 */
	protected String _ArchivedProjectVisibleNonAdmins = "0";

	/**
	 * "1" until set. setConfigurationVersionCommentRequired replaces it with any non-null
	 * differing string.
	 */
	protected String _configurationVersionComment = "1";
	

	/**
	 * Forward-link flags start at "0". Their setters store any differing value, including null
	 * when the current value is non-null.
	 */
	protected String _AllowForwardViewerLinkRegUser = "0";
	protected String _AllowForwardApprovalLinkRegUser = "0";
	/**
	 * Starts at DEFAULT (0). Its setter does no range check and leaves _Modified unchanged.
	 */
	protected short _AllowForwardApprovalLimitedUsersRegUser  = ForwardApprovalAllowedUsersOption.DEFAULT;
	protected String _AllowForwardViewerLinkUnRegUser = "0";
	protected String _AllowForwardApprovalLinkUnRegUser = "0";
	
	/**
	 * "1" until set. The setter checks new values as checkbox values before comparing them.
	 */
	protected String _ApprovalAllowDocOwnerAlwaysStartStopApproval = "1";
	
	/**
	 * "1" until set. setAllowInstantUpload checks a value only when it differs from the stored
	 * one.
	 */
	protected String _AllowInstantUpload = "1";

	protected String _PcmLangApproverRoleSuffix = "";
	protected String _PcmLangEditorRoleSuffix = "";

	protected String _PcmAddLangRoleSuffix = "";
	
	/**
	 * Saved search IDs and dashboard settings. Each setter stores any non-null value that differs,
	 * including the empty string, with no format check.
	 */
	protected String _StructContentSavedSearchIDReuse = "";
	protected String _StructContentSavedSearchIDNew = "";
	protected String _StructContentSavedSearchIDArtworkTemplate = "";
	protected String _StructContentSavedSearchIDMappedArtworkTemplate = "";
	protected String _StructContentSavedSearchIDGraphic = "";
	protected String _StructContentSavedSearchIDPCM = "";
	protected String _StructContentSavedSearchIDSegments = "";
	protected String _StructContentSavedSearchIDConref = "";
	protected String _StructContentDashBoardRoot = "";
	protected String _StructContentDashBoardFocus = "";
	
	/**
	 * Defaults are 60 seconds and 50 milliseconds. Both setters accept only values above zero.
	 */
	protected int _FontoRequestTimeoutInSeconds = 60;
	protected int _FontoPassiveLoaderDelayInMillis = 50;
	/**
	 * Only "1" reads as on in getFontoContentQualityModuleAsBoolean. Any other string reads as
	 * off.
	 */
	protected String _FontoContentQualityModuleSwitch = "0";

	/**
	 * getStructuredContentAllowResolveCommentsAsBoolean reads only "1" as allowed. Neither setter
	 * validates its value.
	 */
	protected String _StructContentAllowResolveComments = "1";
	protected String _StructContentOwnersPermissionElevation = "1";

	/**
	 * "1" until set. setInDesignEnableSnapshotPlugin stores any non-null differing string.
	 */
	protected String _InDesignEnableSnapshotPlugin = "1";
	
	/**
	 * Both start at "0". Their setters store a value that checkForValue accepts and that differs,
	 * with no other check.
	 */
	protected String _PharmaNoNonAdminProjDocAttCatChange = "0";

	protected String _PharmaNoJDFButtons = "0";

	/**
	 * Approval stamp settings. Their setters store any differing value, null included.
	 * setApprovalStampSettings copies all six together.
	 */
	protected String _AddApprovalInformation = "";
	protected String _ApprovalInformationOrientation = "";
	protected String _PrependApprovalInformation = "";
	protected String _ApprovalInformationLocation = "";
	protected String _ApprovalInfoProjectAttributes = "";
	protected String _ApprovalInfoDocumentAttributes = "";

	/**
	 * Week-number settings. The int setters accept only 1 to 7 and ignore values outside that
	 * range.
	 */
	protected int _WeekNumbersFirstDayOfWeek = 1;
	protected int _WeekNumbersMinDaysFirstWeek = 1;	

	// Cadx implementation determines if we use native or browser implementation
	private String cadxImplementation = "NATIVE";

	/**
	 * 24 * 60 = 1440 minutes, which is one day.
	 */
	public static final int DEFAULT_QA_TOOL_SESSION_TIMEOUT_MINUTES = 24 * 60;
	protected int _qaToolSessionTimeoutMinutes = DEFAULT_QA_TOOL_SESSION_TIMEOUT_MINUTES;

	/**
	 * Starts true. It changes through setOptOutOfEmailsIsAllowed, which updateProfileValue drives
	 * from "1" or any other string.
	 */
	protected boolean allowOptOutOfEmail = true;
	
	/**
	 * Starts true. Its setter changes the field without raising _Modified.
	 */
	protected boolean usageTrackingOptIn = true;

	/**
	 * Written by setTrustedDomains after a script check. Like the site URLs, copy and
	 * setGeneralPreferences carry it across.
	 */
	protected @GraphJson(exclude = true) String trustedDomains = "";

	/**
	 * Both start true and are reset to true by clear. updateProfileValue sets them from its value
	 * argument, where only the string "1" means true.
	 */
	protected boolean projectManagerIsQualityManager = true;
	protected boolean canLaunchQualityInspectionsFromViewer = true;
	
	/**
	 * Writes default values straight into the fields rather than calling setters, so no validation
	 * or change test runs. The three flags end false, so a cleared object is neither dirty nor
	 * loaded. Some fields end with different values than in a new instance: _ViewerType,
	 * _ColladaViewerType and _WorkflowEditorType become "Web", _ViewerQuality becomes
	 * BestPerformance and _ViewerWorkspace becomes "Default". The field initializers leave these
	 * empty.
	 */
	public void clear() {
		_Modified = false;
		_Deleted = false;
		_Loaded = false;
		
		// A fresh timestamp, as if the object had just been built.
		_modTimeStamp = new Timestamp(System.currentTimeMillis());
		
		// General Preferences
		_ProfileUnit = "";
		_ProfileLanguage = "";
		_ProfileSearchResultsCountGridDocs = "";
		_ProfileSearchResultsCountGridProjs = "";
		_ProfileSearchResultsTypeGridDocs = "";
		_ProfileSearchResultsTypeGridProjs = "";		
		_ProfileListRows = "";
		_ProfileShowThumbnail = "";
		_ProfileClearCartOnLogout = "";
		_ProfileSearchResultsShowDocGrid = "";
		_ProfileSearchResultsShowProjectGrid = "";
		_ProfileDocShowGrid = "";
		
		_ProfileHomepage = "";	
	
		_ProfileProjectLayoutListRows = "";
		_ProfileDocLayoutListRows = "";	
		_ProfileDocLayoutGridRows = "";	
		_ProfileDocLayoutGridCols = "";
		_ProfileDocLayoutCards = "";
		
		_ProfileFavouriteProjectSorting = "";
		_ProfileIAmInProjectSorting = "";
		_ProfileTemplateMgmntSorting = "";
		_ProfileProjectMgmntSorting = "";
		_ProfileTasksDueSorting = "";
		_ProfileDocsToApproveSorting = "";
		_ProfileShowNonStartedTasks = "";
		_ProfileUseAdvancedSearchChars = "";
		_ProfileSearchDateAttrsShowTime = "";
		_ProfileMenuConfiguration = "";
		
		_SiteHostURL = "";
		_SiteHostInternalURL = "";
		trustedDomains = "";
		
		_AdminPrefSendReminder = "";
		_AdminPrefResendReminder = "";
		_AdminPrefResendReminderIntervalDays = "0"; 
		_AdminPrefTaskDueDateReminderType = TaskDueDateReminderType.ALWAYS;
		
		_ProfileProjectAutoNamePrefix = "";
		_ProfileProjectAutoNameSuffix = "";
		_ProfileProjectAutoNameCounterLength = 0;
		_ProfileProjectAutoNameOption = ProjectAutoNameOption.OPTIONAL_AUTONAME_OPTION;

		_HomepageApprovalAssigneeFilter = "";
		_HomepageTaskAssigneeFilter = "";	
		_HomepageShowForwardedApprovers = "";
		
		// The reset value comes from WorkflowEditorTypeOption, whose DEFAULT_VALUE has the same
		// text "Web" as ViewerTypeOption's.
		_ViewerType = WorkflowEditorTypeOption.DEFAULT_VALUE;
		_ViewerAnnotationColor = "";
		_ViewerStyle = "";
		_ViewerApplet = ViewerAppletOption.DEFAULT_VALUE;
		_ViewerAnnotate = "";
		_ViewerAnnotateAllowUsers = ViewerAnnotateAllowUsersOption.ALLUSERS;
		_ViewerApprovalCommentType = ViewerApprovalCommentTypeOption.PROMPT;
		_ViewerQuality =  ViewerQuality.DEFAULT_VALUE;
		_ViewerLogoutIfInactive = "0";
		// "Default" is the one workspace value that setViewerWorkspace accepts without an ID
		// check.
		_ViewerWorkspace = DEFAULT_VIEWER_WORKSPACE;
		_ViewerWorkspaceUnregisteredUser = "";
		
		_ColladaViewerType = WorkflowEditorTypeOption.DEFAULT_VALUE;
		_WorkflowEditorType = WorkflowEditorTypeOption.DEFAULT_VALUE;

		_PharmaNoRemoveApprovedDocs = "";			
		_PharmaNoForceApproval = PharmaForceActionOption.NONE;
		_PharmaNoForceRejection = PharmaForceActionOption.NONE;
		_PharmaAllowConditionalApprovalInSetup = "";
		
		_AllowForwardViewerLinkRegUser = "0";
		_AllowForwardApprovalLinkRegUser = "0";
		_AllowForwardApprovalLimitedUsersRegUser = ForwardApprovalAllowedUsersOption.DEFAULT;
		_AllowForwardViewerLinkUnRegUser = "0";
		_AllowForwardApprovalLinkUnRegUser = "0";
		
		_PharmaNoChangeInactiveProjAttributes = "";
		_PharmaNoInviteInactiveProjMembers = "";		
		_PharmaNoDocumentOperationsInactiveProj = "";
		_PharmaNoChangeApprovedDocAttributes = "";	

		_HideApprovalOutsideViewer = "0";
		
		_RoleAssignInviteGroupDefault = "";
		
		_BomDefault = "0";
		
		_ApprovalRestartOnNewVersion = "0";
		_ApprovalRestartUploaderCanOverrule = "1";
		_ApprovalBlockWhenAnnotated = "0";
		_ApprovalReasonsForRejectionListID = "";
		_ApprovalAllowDocOwnerAlwaysStartStopApproval = "1";
		
		_ACADOpenType = ACADOpenTypeOption.NONE; 
		
		_DocVersionUploadEnableRaiseRevision = "0";
		_MultiDocUploadPageMode = MultiDocUploadTypeOption.DEFAULT_VALUE;

		_DefaultUserId = "";
		
		_DefaultDelegationType = "";
		_DelegatorReceivesEmail = "";
		
		_IndirectDiscussionsIncluded = "";	
		_DiscussionDefaultParticipants = "";
		
		_PharmaNoRemoveDiscussionMessagesThreads = "";	
		
		_DAMUseProxyServlet = "";
		
		_ShowDiscussionsInViewer = "";
		
		_LogMaxAgeDays = "50";
		
		_AutomatedArtworkBulkAction = "";
		_AutomatedArtworkPCMLibrary = "";
		_AutomatedArtworkPCMAttribute = "";
		
		_ArchivedProjectVisibleNonAdmins = "0";

		_configurationVersionComment = "1";

		_AllowInstantUpload = "1";
		
		_PharmaNoNonAdminProjDocAttCatChange = "0";
		
		_PharmaNoJDFButtons = "0";
		
		_WeekNumbersFirstDayOfWeek = 1;
		_WeekNumbersMinDaysFirstWeek = 1;

		_StructContentSavedSearchIDReuse = "";
		_StructContentSavedSearchIDNew = "";
		_StructContentSavedSearchIDArtworkTemplate = "";
		_StructContentSavedSearchIDMappedArtworkTemplate = "";
		_StructContentSavedSearchIDGraphic = "";
		_StructContentSavedSearchIDPCM = "";
		_StructContentSavedSearchIDSegments = "";
		_StructContentSavedSearchIDConref = "";
		_StructContentDashBoardRoot = "";
		_StructContentDashBoardFocus = "";
		
		_FontoRequestTimeoutInSeconds = 60;
		_FontoPassiveLoaderDelayInMillis = 50;
		_FontoContentQualityModuleSwitch = "0";

		_StructContentAllowResolveComments = "1";
		_StructContentOwnersPermissionElevation = "1";
		
		_AddApprovalInformation = "";
		_ApprovalInformationOrientation = "";
		_PrependApprovalInformation = "";
		_ApprovalInformationLocation = "";
		_ApprovalInfoProjectAttributes = "";
		_ApprovalInfoDocumentAttributes = "";
		
		_InDesignEnableSnapshotPlugin = "1";

		_qaToolSessionTimeoutMinutes = DEFAULT_QA_TOOL_SESSION_TIMEOUT_MINUTES;
		allowOptOutOfEmail = true;
		usageTrackingOptIn = true;
		
		projectManagerIsQualityManager = true;
		canLaunchQualityInspectionsFromViewer = true;
	}
	
	/**
	 * Overwrites this instance with another's values. It reads through getters and assigns fields
	 * directly, so no validator or change comparison runs on the values. The flags come first.
	 * setModified takes the source's flag, then setDeleted raises _Modified again if the two
	 * deleted flags differ. For example, copying an unmodified, undeleted source into a deleted
	 * instance leaves _Modified true. The source must not be null.
	 */
	public void copy(ProfileDefault profile) {
		setModified(profile._Modified);
		setDeleted(profile._Deleted);
		setLoaded(profile._Loaded);
		// setModTimeStamp stores the source's Timestamp object itself, so both instances refer to
		// the same object afterwards.
		setModTimeStamp(profile._modTimeStamp);
		
		//attributes
		_ProfileUnit = profile.getProfileUnit();
		_ProfileLanguage = profile.getProfileLanguage();
		_ProfileSearchResultsCountGridDocs = profile.getProfileSearchResultCountGridDocs();
		_ProfileSearchResultsCountGridProjs = profile.getProfileSearchResultCountGridProjs();
		_ProfileSearchResultsTypeGridDocs = profile.getProfileSearchResultTypeGridDocs();
		_ProfileSearchResultsTypeGridProjs = profile.getProfileSearchResultTypeGridProjs();	
		_ProfileListRows = profile.getProfileListRows();
		_ProfileShowThumbnail = profile.getProfileShowThumbnail();
		_ProfileClearCartOnLogout = profile.getProfileClearCartOnLogout();
		_ProfileSearchResultsShowDocGrid = profile.getProfileSearchResultsShowDocGrid();
		_ProfileSearchResultsShowProjectGrid = profile.getProfileSearchResultShowProjectGrid();
		_ProfileDocShowGrid = profile.getProfileDocShowGrid();
		
		_ProfileHomepage = profile.getProfileHomepage();	
		
		_ProfileProjectLayoutListRows = profile.getProfileProjectLayoutListRows();	
		_ProfileDocLayoutListRows = profile.getProfileDocLayoutListRows();	
		_ProfileDocLayoutGridRows = profile.getProfileDocLayoutGridRows();	
		_ProfileDocLayoutGridCols = profile.getProfileDocLayoutGridCols();	
		_ProfileDocLayoutCards = profile.getProfileDocLayoutCards();
		
		_ProfileFavouriteProjectSorting = profile.getProfileFavouriteProjectSorting();	
		_ProfileIAmInProjectSorting = profile.getProfileIAmInProjectSorting();	
		_ProfileTemplateMgmntSorting = profile.getProfileTemplateMgmntSorting();	
		_ProfileProjectMgmntSorting = profile.getProfileProjectMgmntSorting();	
		_ProfileTasksDueSorting = profile.getProfileTasksDueSorting();	
		_ProfileDocsToApproveSorting = profile.getProfileDocsToApproveSorting();	
		_ProfileShowNonStartedTasks = profile.getProfileShowNonStartedTasks();	
		_ProfileUseAdvancedSearchChars = profile.getProfileUseAdvancedSearchChars();
		_ProfileSearchDateAttrsShowTime = profile.getProfileSearchDateAttrsShowTime();
		_ProfileMenuConfiguration = profile.getProfileMenuConfiguration();
		
		_SiteHostURL = profile.getSiteHostURL();
		_SiteHostInternalURL = profile.getSiteHostInternalURL();
		trustedDomains = profile.getTrustedDomains();
		
		_AdminPrefSendReminder = profile.getAdminPrefSendReminder();
		_AdminPrefResendReminder = profile.getAdminPrefResendReminder();
		_AdminPrefResendReminderIntervalDays = profile.getAdminPrefResendReminderIntervalDays(); 
		_AdminPrefTaskDueDateReminderType = profile.getAdminPrefTaskDueDateReminderType();
		
		_ProfileProjectAutoNamePrefix = profile.getProjectAutoNamePrefix();
		_ProfileProjectAutoNameSuffix = profile.getProjectAutoNameSuffix();
		_ProfileProjectAutoNameCounterLength = profile.getProjectAutoNameCounterLength();
		_ProfileProjectAutoNameOption = profile.getProjectAutoNameOption();
		
		_HomepageApprovalAssigneeFilter = profile.getHomepageApprovalAssigneeFilter();	
		_HomepageTaskAssigneeFilter = profile.getHomepageTaskAssigneeFilter();	
		_HomepageShowForwardedApprovers = profile.getHomepageShowForwardedApprovals();
		
		_ViewerType = profile.getViewerType();
		_ViewerAnnotationColor = profile.getViewerAnnotationColor();
		_ViewerApplet = profile.getViewerApplet();
		_ViewerStyle = profile.getViewerStyle();
		_ViewerAnnotate = profile.getViewerAnnotate();
		_ViewerAnnotateAllowUsers = profile.getViewerAnnotateAllowUsers();
		_ViewerApprovalCommentType = profile.getViewerApprovalCommentType();
		_ViewerQuality =  profile.getViewerQuality();
		_ViewerLogoutIfInactive = profile.getViewerLogoutIfInactive();
		_ViewerWorkspace = profile.getViewerWorkspace();
		_ViewerWorkspaceUnregisteredUser = profile.getViewerWorkspaceUnregisteredUser();
		
		_ColladaViewerType = profile.getColladaViewerType();
		_WorkflowEditorType = profile.getWorkflowEditorType();
		
		_PharmaNoRemoveApprovedDocs = profile.getPharmaNoRemoveApprovedDocs();			
		_PharmaNoForceApproval = profile.getPharmaNoForceApproval();
		_PharmaNoForceRejection = profile.getPharmaNoForceRejection();
		_PharmaAllowConditionalApprovalInSetup = profile.getPharmaAllowConditionalApprovalInSetup();
		_AllowForwardViewerLinkRegUser = profile.getAllowForwardViewerLinkRegUser();
		_AllowForwardApprovalLinkRegUser = profile.getAllowForwardApprovalLinkRegUser();
		_AllowForwardApprovalLimitedUsersRegUser = profile.getAllowForwardApprovalLimitedUsersRegUser();
		_AllowForwardViewerLinkUnRegUser = profile.getAllowForwardViewerLinkUnRegUser();
		_AllowForwardApprovalLinkUnRegUser = profile.getAllowForwardApprovalLinkUnRegUser();
		_PharmaNoChangeInactiveProjAttributes = profile.getPharmaNoChangeInactiveProjAttributes();		
		_PharmaNoInviteInactiveProjMembers = profile.getPharmaNoInviteInactiveProjMembers();
		_PharmaNoDocumentOperationsInactiveProj = profile.getPharmaNoDocumentOperationsInactiveProj();
		_PharmaNoChangeApprovedDocAttributes = profile.getPharmaNoChangeApprovedDocAttributes();	
		_PharmaNoRemoveDiscussionMessagesThreads = profile.getPharmaNoRemoveDiscussionMessagesThreads();

		_HideApprovalOutsideViewer = profile.getHideApprovalOutsideViewer();
		
		_RoleAssignInviteGroupDefault = profile.getRoleAssignInviteGroupDefault();
		
		_BomDefault = profile.getBomDefault();
		
		_ProjectDefaultPage = profile.getProjectDefaultsPage();
		_DocumentDefaultPage = profile.getDocumentDefaultsPage();
		
		_ApprovalRestartOnNewVersion = profile.getApprovalRestartUponUploadOption();
		_ApprovalRestartUploaderCanOverrule = profile.getApprovalRestartUploaderCanOverrule();
		_ApprovalBlockWhenAnnotated  = profile.getApprovalBlockWhenAnnotated();
		_ApprovalReasonsForRejectionListID = profile.getApprovalReasonsForRejectionListID();
		_ApprovalAllowDocOwnerAlwaysStartStopApproval = profile.getApprovalAllowDocOwnerAlwaysStartStopApproval();
		
		_ACADOpenType = profile.getACADOpenType();
		
		_DocVersionUploadEnableRaiseRevision = profile.getEnableDocVersionUploadRaiseRevision();	
		_MultiDocUploadPageMode = profile.getMultiDocUploadPageMode();
		
		_PcmLangEditorRolePrefix = profile.getPcmLangEditorRolePrefix();
		_PcmLangApproverRolePrefix = profile.getPcmLangApproverRolePrefix();
		_PcmAddLangRolePrefix = profile.getPcmAddLangRolePrefix();
		
		_PcmLangEditorRoleSuffix = profile.getPcmLangEditorRoleSuffix();
		_PcmLangApproverRoleSuffix = profile.getPcmLangApproverRoleSuffix();
		_PcmAddLangRoleSuffix = profile.getPcmAddLangRoleSuffix();
		_PcmRaiseRevision = profile.getPcmRaiseRevision();
		_PcmClearOrKeepComments = profile.getPcmClearOrKeepComments();
		_PcmTranslationKey = profile.getPcmTranslationKey();
		_PcmDelimiters = profile.getPcmDelimiters();
		_PcmAutoAddLang = profile.getPcmAutoAddLang();
		_PcmPermissionConfig = profile.getPcmPermissionConfig();
		// Takes the source's list object, so both instances share one list after the copy.
		_globalPermissionConfig = profile.getglobalPermissionConfig();
		_EnableSpellCheck = profile.getEnableSpellCheck();
		
		_DefaultUserId = profile.getDefaultUserTemplateId();

		_DefaultDelegationType = profile.getDelegationRestriction();
		_DelegatorReceivesEmail = profile.getDelegatorReceivesEmail();

		_IndirectDiscussionsIncluded = profile.getIncludeIndirectDiscussions();
		_DiscussionDefaultParticipants = profile.getDiscussionDefaultParticipants();
		
		_DAMUseProxyServlet = profile.getDAMUseProxyServlet();
		
		_ShowDiscussionsInViewer = profile.getShowDiscussionsInViewer();
		_LogMaxAgeDays = profile.getLogMaxAgeDays();
		
		_AutomatedArtworkBulkAction = profile.getAutomatedArtworkBulkAction();
		_AutomatedArtworkPCMLibrary = profile.getAutomatedArtworkPCMLibrary();
		_AutomatedArtworkPCMAttribute = profile.getAutomatedArtworkPCMAttribute();

		_ArchivedProjectVisibleNonAdmins = profile.getArchivedProjectVisibleNonAdmins();
		_configurationVersionComment = profile.getConfigurationVersionComment();

		_AllowInstantUpload = profile.getAllowInstantUpload();

		_StructContentSavedSearchIDReuse = profile.getStructContentSavedSearchIDReuse();
		_StructContentSavedSearchIDNew = profile.getStructContentSavedSearchIDNew();
		_StructContentSavedSearchIDArtworkTemplate = profile.getStructContentSavedSearchIDArtworkTemplate();
		_StructContentSavedSearchIDMappedArtworkTemplate = profile.getStructContentSavedSearchIDMappedArtworkTemplate();
		_StructContentSavedSearchIDGraphic = profile.getStructContentSavedSearchIDGraphic();
		_StructContentSavedSearchIDPCM = profile.getStructContentSavedSearchIDPCM();
		_StructContentSavedSearchIDSegments = profile.getStructContentSavedSearchIDSegments();
		_StructContentSavedSearchIDConref = profile.getStructContentSavedSearchIDConref();
		_StructContentDashBoardRoot = profile.getStructuredContentDashboardRoot();
		_StructContentDashBoardFocus = profile.getStructuredContentDashboardFocus();
		_FontoRequestTimeoutInSeconds = profile.getFontoRequestTimeoutInSeconds();
		_FontoPassiveLoaderDelayInMillis = profile.getFontoPassiveLoaderDelayInMillis();
		_FontoContentQualityModuleSwitch = profile.getFontoContentQualityModuleSwitch();
		_StructContentAllowResolveComments = profile.getStructuredContentAllowResolveComments();
		_StructContentOwnersPermissionElevation = profile.getStructuredContentOwnersPermissionElevation();

		_AddApprovalInformation = profile.getAddApprovalInformation();
		_ApprovalInformationOrientation = profile.getApprovalInformationOrientation();
		_PrependApprovalInformation = profile.getPrependApprovalInformation();
		_ApprovalInformationLocation = profile.getApprovalInformationLocation();
		_ApprovalInfoProjectAttributes = profile.getApprovalInfoProjectAttributes();
		_ApprovalInfoDocumentAttributes = profile.getApprovalInfoDocumentAttributes();
		
		_InDesignEnableSnapshotPlugin = profile.getInDesignEnableSnapshotPlugin();
		
		_PharmaNoNonAdminProjDocAttCatChange = profile.getPharmaNoNonAdminProjDocAttCatChanges();

		_PharmaNoJDFButtons = profile.getPharmaNoJDFButtons();

		_WeekNumbersFirstDayOfWeek = profile.getWeekNumbersFirstDayOfWeek();
		_WeekNumbersMinDaysFirstWeek = profile.getWeekNumbersMinDaysFirstWeek();

		_qaToolSessionTimeoutMinutes = profile.getQAToolSessionTimeoutMinutes();
		allowOptOutOfEmail = profile.optOutOfEmailsIsAllowed();
		usageTrackingOptIn = profile.getUsageTrackingOptIn();
		// Assigned directly, so the setter's lack of a modified flag does not matter here.
		cadxImplementation = profile.getCadxImplementation();

		canLaunchQualityInspectionsFromViewer = profile.canLaunchQualityInspectionsFromViewer();
		projectManagerIsQualityManager = profile.isProjectManagerQualityManager();
	}

	/**
	 * Stores the name as given, null included, and does not raise _Modified.
	 */
	public void setDefaultUserTemplateName(String value) {
		_DefaultUserName = value;
	}

	public String getDefaultUserTemplateName() {
		return _DefaultUserName;
	}	

	public String getDefaultUserTemplateId() {
		return _DefaultUserId;
	}
	
	public Timestamp getModTimeStamp() {
		return _modTimeStamp;
	}

	public void setModTimeStamp(Timestamp timestamp) {
		_modTimeStamp = timestamp;
	}
	
	public boolean isModified() {
		return _Modified;
	}

	public boolean isLoaded() {
		return _Loaded;
	}

	public void setLoaded(boolean loaded) {
		_Loaded = loaded;
	}
	
	/**
	 * Raises _Modified only when the deleted state actually flips. Passing the current value
	 * leaves the dirty flag as it was.
	 */
	public void setDeleted(boolean newDeleted) {
		if(newDeleted != _Deleted) {
			_Deleted = newDeleted;
			_Modified = true;
		}		
	}
	
	public boolean isDeleted() {
		return _Deleted;
	}
	
	/**
	 * Writes the flag with no comparison. Passing false hides any earlier change from isModified.
	 */
	public void setModified(boolean val) {
		_Modified = val;
	}
	
	public String getProfileSearchResultCountGridDocs() {
		return _ProfileSearchResultsCountGridDocs;
	}

	public String getProfileSearchResultCountGridProjs() {
		return _ProfileSearchResultsCountGridProjs;
	}

	public String getProfileLanguage() {
		return _ProfileLanguage;
	}
	
	public String getProfileSearchResultTypeGridDocs() {
		return _ProfileSearchResultsTypeGridDocs;
	}
	
	public String getProfileSearchResultTypeGridProjs() {
		return _ProfileSearchResultsTypeGridProjs;
	}
	
	public String getProfileUnit() {
		return _ProfileUnit;
	}
	
	/**
	 * Skips values that checkForValue rejects, then runs validatePositiveInt before storing.
	 * _Modified is raised even when the new value equals the old one.
	 */
	public void setProfileSearchResultCountGridDocs( String profileSearchResultsCountGridDocs) {
		if(!checkForValue(profileSearchResultsCountGridDocs)) {
			return;
		}

		ProfileFieldValidator.validatePositiveInt(profileSearchResultsCountGridDocs);
		_ProfileSearchResultsCountGridDocs = profileSearchResultsCountGridDocs;
	
		_Modified = true;		
	}

	/**
	 * The same guard and positive-integer check as the document count setter, applied to the
	 * project search grid.
	 */
	public void setProfileSearchResultCountGridProjs( String profileSearchResultsCountGridProjs) {
		if(!checkForValue(profileSearchResultsCountGridProjs)) {
			return;
		}

		ProfileFieldValidator.validatePositiveInt(profileSearchResultsCountGridProjs);
		_ProfileSearchResultsCountGridProjs = profileSearchResultsCountGridProjs;
	
		_Modified = true;		
	}

	/**
	 * Accepts any non-empty string without checking it against supported languages. The
	 * two-argument overload adds that check. updateProfileValue and setGeneralPreferences both
	 * call this form.
	 */
	public void setProfileLanguage(String profileLanguage) {
		if(null != profileLanguage) {
			if(0 != profileLanguage.length()) {
				_ProfileLanguage = profileLanguage;

				_Modified = true;
			}
		}
	}

	/**
	 * Stores the language only when availableLanguages contains it; Vector.contains uses equals,
	 * so letter case matters. Otherwise it throws WebCenterRemoteException wrapping an
	 * IllegalArgumentException under ILLEGALARGUMENTEXCEPTION_TAG. availableLanguages is read only
	 * for a non-empty language, so it may be null when the language is null or empty.
	 */
	public void setProfileLanguage(String profileLanguage, Vector<String> availableLanguages) {
		if(null != profileLanguage) {
			if(0 != profileLanguage.length()) {
				if(availableLanguages.contains(profileLanguage) == false) {
					final Exception e = new IllegalArgumentException(
							"Language " + profileLanguage + " is not supported"
					);
					throw new WebCenterRemoteException(
							GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, e
					);		
				}
				_ProfileLanguage = profileLanguage;

				_Modified = true;
			}
		}
	}

	
	
	/**
	 * Null and empty values are ignored. Other values go through validateSearchGridType before
	 * being stored, and _Modified is raised on every stored value.
	 */
	public void setProfileSearchResultTypeGridDocs(String profileSearchResultsTypeGridDocs) {
		if(null != profileSearchResultsTypeGridDocs) {
			if(0 != profileSearchResultsTypeGridDocs.length()) {
				ProfileFieldValidator.validateSearchGridType(profileSearchResultsTypeGridDocs);
				_ProfileSearchResultsTypeGridDocs = profileSearchResultsTypeGridDocs;
				_Modified = true;
			}
		}
	}

	/**
	 * The same null, empty and grid-type handling as the document grid setter, applied to the
	 * project grid.
	 */
	public void setProfileSearchResultTypeGridProjs( String profileSearchResultsTypeGridProjs) {
		if(null != profileSearchResultsTypeGridProjs) {
			if(0 != profileSearchResultsTypeGridProjs.length()) {
				ProfileFieldValidator.validateSearchGridType(profileSearchResultsTypeGridProjs);
				_ProfileSearchResultsTypeGridProjs = profileSearchResultsTypeGridProjs;
				_Modified = true;
			}
		}
	}
	

	
	/**
	 * Non-empty units pass through validateUnitType before storing. ProfileUnit.isValid is a
	 * separate boolean test for the two unit strings and is not called here.
	 */
	public void setProfileUnit(String profileUnit) {
		if(null != profileUnit) {
			if(0 != profileUnit.length()) {
				ProfileFieldValidator.validateUnitType(profileUnit);
				_ProfileUnit = profileUnit;
				_Modified = true;
			}
		}
	}
	
	public String getProfileHomepage() {
		return _ProfileHomepage;
	}
	
	/**
	 * Only the checkForValue guard applies. The homepage string is stored without any validator
	 * call.
	 */
	public void setProfileHomepage(String profileHomepage) {
		if(!checkForValue(profileHomepage)) {
			return;
		}

		_ProfileHomepage = profileHomepage;// TODO: check if this should have a whitelist
		_Modified = true;
	}
		
	public String getProfileShowThumbnail() {
		return _ProfileShowThumbnail;
	}
	
	/**
	 * Checked by validateCheckboxValue, then stored. _Modified is raised on every accepted call,
	 * even when the value repeats.
	 */
	public void setProfileShowThumbnail(String profileShowThumbnail) {
		if(!checkForValue(profileShowThumbnail)) {
			return;
		}

		ProfileFieldValidator.validateCheckboxValue(profileShowThumbnail);
		_ProfileShowThumbnail = profileShowThumbnail;
		_Modified = true;
	}

	public String getProfileClearCartOnLogout() {
		return _ProfileClearCartOnLogout;
	}

	/**
	 * The same checkbox handling as the thumbnail flag, for clearing the cart on logout.
	 */
	public void setProfileClearCartOnLogout(String profileClearCartOnLogout) {
		if(!checkForValue(profileClearCartOnLogout)) {
			return;
		}

		ProfileFieldValidator.validateCheckboxValue(profileClearCartOnLogout);
		_ProfileClearCartOnLogout = profileClearCartOnLogout;
		_Modified = true;
	}
	
	public String getProfileListRows() {
		return _ProfileListRows;
	}
	
	/**
	 * Checked as a positive integer and stored. _Modified is raised on every accepted call.
	 */
	public void setProfileListRows(String profileListRows) {
		if(!checkForValue(profileListRows)) {
			return;
		}

		ProfileFieldValidator.validatePositiveInt(profileListRows);
		_ProfileListRows = profileListRows;
		_Modified = true;
	}
	
	public String getProfileSearchResultsShowDocGrid() {
		return _ProfileSearchResultsShowDocGrid;
	}

	/**
	 * Checked as a positive integer rather than a checkbox value, then stored.
	 */
	public void setProfileSearchResultsShowDocGrid(String profileShowGrid) {
		if(!checkForValue(profileShowGrid)) {
			return;
		}

		ProfileFieldValidator.validatePositiveInt(profileShowGrid);
		_ProfileSearchResultsShowDocGrid = profileShowGrid;
		_Modified = true;
	}

	
	public String getProfileSearchResultShowProjectGrid() {
		return _ProfileSearchResultsShowProjectGrid;
	}
	
	/**
	 * Unlike the document grid setter, no validator runs here. Any non-empty string is stored.
	 */
	public void setProfileSearchResultsShowProjectGrid(String showGrid) {
		if(null != showGrid) {
			if(0 != showGrid.length()) {
				_ProfileSearchResultsShowProjectGrid = showGrid;
				_Modified = true;
			}
		}
	}
	
	
	public String getProfileDocShowGrid() {
		return _ProfileDocShowGrid;
	}
	
	/**
	 * Positive-integer check, then stored on every accepted call.
	 */
	public void setProfileDocShowGrid(String profileDocShowGrid) {
		if(!checkForValue(profileDocShowGrid)) {
			return;
		}

		ProfileFieldValidator.validatePositiveInt(profileDocShowGrid);
		_ProfileDocShowGrid = profileDocShowGrid;
		_Modified = true;
	}
	

	
	public String getProfileDocLayoutGridCols() {
		return _ProfileDocLayoutGridCols;
	}
	
	/**
	 * Column count for the document grid layout, checked as a positive integer.
	 */
	public void setProfileDocLayoutGridCols(String profileDocLayoutGridCols) {
		if(!checkForValue(profileDocLayoutGridCols)) {
			return;
		}

		ProfileFieldValidator.validatePositiveInt(profileDocLayoutGridCols);
		_ProfileDocLayoutGridCols = profileDocLayoutGridCols;
		_Modified = true;
	}

	public String getProfileDocLayoutGridRows() {
		return _ProfileDocLayoutGridRows;
	}
	
	/**
	 * Row count for the document grid layout, checked as a positive integer.
	 */
	public void setProfileDocLayoutGridRows(String profileDocLayoutGridRows) {
		if(!checkForValue(profileDocLayoutGridRows)) {
			return;
		}

		ProfileFieldValidator.validatePositiveInt(profileDocLayoutGridRows);
		_ProfileDocLayoutGridRows = profileDocLayoutGridRows;
		_Modified = true;
	}
	

	
	public String getProfileDocLayoutCards() {
		return _ProfileDocLayoutCards;
	}
	
	/**
	 * Card count for the document card layout, checked as a positive integer.
	 */
	public void setProfileDocLayoutCards(String profileDocLayoutCards) {
		if(!checkForValue(profileDocLayoutCards)) {
			return;
		}

		ProfileFieldValidator.validatePositiveInt(profileDocLayoutCards);
		_ProfileDocLayoutCards = profileDocLayoutCards;
		_Modified = true;
	}

	public String getProfileProjectLayoutListRows() {
		return _ProfileProjectLayoutListRows;
	}
	
	/**
	 * Row count for the project list layout, checked as a positive integer.
	 */
	public void setProfileProjectLayoutListRows(String profileProjectLayoutListRows) {
		if(!checkForValue(profileProjectLayoutListRows)) {
			return;
		}

		ProfileFieldValidator.validatePositiveInt(profileProjectLayoutListRows);
		_ProfileProjectLayoutListRows = profileProjectLayoutListRows;
		_Modified = true;
	}
	
	public String getProfileDocLayoutListRows() {
		return _ProfileDocLayoutListRows;
	}
	
	/**
	 * Row count for the document list layout, checked as a positive integer.
	 */
	public void setProfileDocLayoutListRows(String profileDocLayoutListRows) {
		if(!checkForValue(profileDocLayoutListRows)) {
			return;
		}

		ProfileFieldValidator.validatePositiveInt(profileDocLayoutListRows);
		_ProfileDocLayoutListRows = profileDocLayoutListRows;
		_Modified = true;
	}
	
	public String getSiteHostURL() {
		return _SiteHostURL;
	}

	public String getSiteHostInternalURL() {
		return _SiteHostInternalURL;
	}

	/**
	 * After the checkForValue guard, validateNotHTMLScript runs before the URL is stored. No URL
	 * format check is done here.
	 */
	public void setSiteHostURL(String siteHostURL) {
		if(!checkForValue(siteHostURL)) {
			return;
		}
		ProfileFieldValidator.validateNotHTMLScript(siteHostURL);

		_SiteHostURL = siteHostURL;
		_Modified = true;
	}
	
	/**
	 * Only null is ignored. An empty string still reaches the script check and, if it is accepted,
	 * clears the internal URL.
	 */
	public void setSiteHostInternalURL(String siteHostInternalURL) {
		if(null == siteHostInternalURL) {
			return;
		}
		ProfileFieldValidator.validateNotHTMLScript(siteHostInternalURL);

		_SiteHostInternalURL = siteHostInternalURL;
		_Modified = true;
	}
	

	public String getProfileFavouriteProjectSorting() {
		return _ProfileFavouriteProjectSorting;
	}
	
	/**
	 * Any non-null, non-empty sorting string is stored as given, with no validator. _Modified is
	 * raised even when the value is unchanged.
	 */
	public void setProfileFavouriteProjectSorting(String projectSorting) {
		if(null != projectSorting) {
			if(0 != projectSorting.length()) {
				_ProfileFavouriteProjectSorting = projectSorting;
				_Modified = true;
			}
		}		
	}

	public String getProfileIAmInProjectSorting() {
		return _ProfileIAmInProjectSorting;
	}
	
	/**
	 * The same unchecked handling as the favourite project sorting.
	 */
	public void setProfileIAmInProjectSorting(String projectSorting) {
		if(null != projectSorting) {
			if(0 != projectSorting.length()) {
				_ProfileIAmInProjectSorting = projectSorting;
				_Modified = true;
			}
		}		
	}
	
	public String getProfileTemplateMgmntSorting() {
		return _ProfileTemplateMgmntSorting;
	}
	
	/**
	 * The same unchecked handling as the other sorting strings, for template management.
	 */
	public void setProfileTemplateMgmntSorting(String projectSorting) {
		if(null != projectSorting) {
			if(0 != projectSorting.length()) {
				_ProfileTemplateMgmntSorting = projectSorting;
				_Modified = true;
			}
		}		
	}

	public String getProfileProjectMgmntSorting() {
		return _ProfileProjectMgmntSorting;
	}
	
	/**
	 * The same unchecked handling, for project management sorting.
	 */
	public void setProfileProjectMgmntSorting(String projectSorting) {
		if(null != projectSorting) {
			if(0 != projectSorting.length()) {
				_ProfileProjectMgmntSorting = projectSorting;
				_Modified = true;
			}
		}		
	}

	public String getProfileTasksDueSorting() {
		return _ProfileTasksDueSorting;
	}
	
	/**
	 * The same unchecked handling, for tasks due.
	 */
	public void setProfileTasksDueSorting(String taskSorting) {
		if(null != taskSorting) {
			if(0 != taskSorting.length()) {
				_ProfileTasksDueSorting = taskSorting;
				_Modified = true;
			}
		}		
	}
	
	public String getProfileDocsToApproveSorting() {
		return _ProfileDocsToApproveSorting;
	}
	
	/**
	 * The same unchecked handling, for documents to approve.
	 */
	public void setProfileDocsToApproveSorting(String docSorting) {
		if(null != docSorting) {
			if(0 != docSorting.length()) {
				_ProfileDocsToApproveSorting = docSorting;
				_Modified = true;
			}
		}		
	}

	public String getProfileShowNonStartedTasks() {
		return _ProfileShowNonStartedTasks;
	}
	
	/**
	 * Checked as a checkbox value and stored on every accepted call.
	 */
	public void setProfileShowNonStartedTasks(String showNonStartedTasks) {
		if(!checkForValue(showNonStartedTasks)) {
			return;
		}

		ProfileFieldValidator.validateCheckboxValue(showNonStartedTasks);
		_ProfileShowNonStartedTasks = showNonStartedTasks;
		_Modified = true;
	}

	public String getProfileUseAdvancedSearchChars() {
		return _ProfileUseAdvancedSearchChars;
	}
	
	/**
	 * Stored as given once it is non-null and non-empty, with no validator.
	 */
	public void setProfileUseAdvancedSearchChars(String useAdvanceSearchChars) {
		if(null != useAdvanceSearchChars) {
			if(0 != useAdvanceSearchChars.length()) {
				_ProfileUseAdvancedSearchChars = useAdvanceSearchChars;
				_Modified = true;
			}
		}		
	}

	public String getProfileSearchDateAttrsShowTime() {
		return _ProfileSearchDateAttrsShowTime;
	}
	
	/**
	 * Checked as a checkbox value and stored on every accepted call.
	 */
	public void setProfileSearchDateAttrsShowTime(String profileSearchDateAttrsShowTime) {
		if(!checkForValue(profileSearchDateAttrsShowTime)) {
			return;
		}

		ProfileFieldValidator.validateCheckboxValue(profileSearchDateAttrsShowTime);
		_ProfileSearchDateAttrsShowTime = profileSearchDateAttrsShowTime;
		_Modified = true;
	}

	public String getProfileMenuConfiguration() {
		return _ProfileMenuConfiguration;
	}

	/**
	 * Stored as given once it is non-null and non-empty. The menu string is not parsed or
	 * validated here.
	 */
	public void setProfileMenuConfiguration(String menuConfiguration) {
		if(null != menuConfiguration) {
			if(0 != menuConfiguration.length()) {
				_ProfileMenuConfiguration = menuConfiguration;
				_Modified = true;
			}
		}		
	}

	public String getAdminPrefSendReminder() {
		return _AdminPrefSendReminder;
	}

	public short getAdminPrefTaskDueDateReminderType() {
		return _AdminPrefTaskDueDateReminderType;
	}

	/**
	 * The comparison ignores case. With "true" stored, passing "TRUE" changes nothing and leaves
	 * _Modified as it was. equalsIgnoreCase is called on the stored field, so that field must not
	 * be null.
	 */
	public void setAdminPrefSendReminder(String sendReminder) {
		if(!checkForValue(sendReminder)) {
			return;
		}

		if(!_AdminPrefSendReminder.equalsIgnoreCase(sendReminder)) {
			_AdminPrefSendReminder = sendReminder;
			_Modified = true;
		}
	}

	/**
	 * Accepts codes 1 (ALWAYS) through MAX_CODE_VALUE (4). A value of 0, 5 or any negative returns
	 * silently. _Modified is raised only when the code changes, e.g. from 1 to 3.
	 */
	public void setAdminPrefTaskDueDateReminderType(short overdueTaskReminderType) {
		if(overdueTaskReminderType > TaskDueDateReminderType.MAX_CODE_VALUE ||
		   overdueTaskReminderType < TaskDueDateReminderType.ALWAYS)
		   return;

		if (overdueTaskReminderType != _AdminPrefTaskDueDateReminderType) {
			_AdminPrefTaskDueDateReminderType = overdueTaskReminderType;
			_Modified = true;
		}
	}


	public String getAdminPrefResendReminder() {
		return _AdminPrefResendReminder;
	}
	/**
	 * The same case-insensitive change test as the send-reminder flag.
	 */
	public void setAdminPrefResendReminder(String resendReminder) {
		if(!checkForValue(resendReminder)) {
			return;
		}

		if(!_AdminPrefResendReminder.equalsIgnoreCase(resendReminder)) {
			_AdminPrefResendReminder = resendReminder;
			_Modified = true;
		}
	}

	public String getAdminPrefResendReminderIntervalDays() {
		return _AdminPrefResendReminderIntervalDays;
	}
	/**
	 * The same case-insensitive change test. There is no numeric check, so "7" and "seven" are
	 * both stored.
	 */
	public void setAdminPrefResendReminderIntervalDays(String resendReminderIntervalDays) {
		if(!checkForValue(resendReminderIntervalDays)) {
			return;
		}

		if(!_AdminPrefResendReminderIntervalDays.equalsIgnoreCase(resendReminderIntervalDays)) {
			_AdminPrefResendReminderIntervalDays = resendReminderIntervalDays;
			_Modified = true;
		}
	}
	

	public String getProjectAutoNamePrefix() {
		return _ProfileProjectAutoNamePrefix;
	}
	
	public String getProjectAutoNameSuffix() {
		return _ProfileProjectAutoNameSuffix;
	}
	
	public int getProjectAutoNameCounterLength() {
		return _ProfileProjectAutoNameCounterLength;
	}
	
	public int getProjectAutoNameOption() {
		return _ProfileProjectAutoNameOption;
	}
	
	/**
	 * Drops the first and last characters. For example, a stored "'ABC'" gives "ABC" and a
	 * two-character value gives "". Null or one-character values also return "". Nothing checks
	 * what the outer characters are.
	 */
	public String getProjectAutoNamePrefixNormalized() {
		if(_ProfileProjectAutoNamePrefix != null &&
				_ProfileProjectAutoNamePrefix.length() > 1) {
			return _ProfileProjectAutoNamePrefix.substring(1, _ProfileProjectAutoNamePrefix.length() - 1);
		}
		return "";
	}
	
	/**
	 * The same trimming as the prefix. A stored "'XY'" gives "XY".
	 */
	public String getProjectAutoNameSuffixNormalized() {
		if(_ProfileProjectAutoNameSuffix != null &&
				_ProfileProjectAutoNameSuffix.length() > 1) {
			return _ProfileProjectAutoNameSuffix.substring(1, _ProfileProjectAutoNameSuffix.length() - 1);
		}
		return "";
	}
	
	/**
	 * Any non-null string, empty included, is stored and marks the profile modified, with no
	 * comparison to the old value.
	 */
	public void setProjectAutoNamePrefix(String prefix) {
		if(prefix == null) {
			return;
		}
		_ProfileProjectAutoNamePrefix = prefix;
		_Modified = true;
	}
	
	/**
	 * The same handling as the prefix: null is skipped and anything else is stored and marked
	 * modified.
	 */
	public void setProjectAutoNameSuffix(String suffix) {
		if(suffix == null) {
			return;
		}
		_ProfileProjectAutoNameSuffix = suffix;
		_Modified = true;
	}
	
	/**
	 * No range check against ProjectAutoNameOption. _Modified is raised on every call, even with
	 * the same option.
	 */
	public void setProjectAutoNameOption(int option) {
		_ProfileProjectAutoNameOption = option;
		_Modified = true;
	}
	
	/**
	 * Negative lengths are ignored. Zero and above are stored, and _Modified is raised each time,
	 * even when the length is unchanged.
	 */
	public void setProjectAutoNameCounterLength(int length) {
		if(length >= 0) {
			_ProfileProjectAutoNameCounterLength = length;
			_Modified = true;
		}
	}

	
	public String getHomepageApprovalAssigneeFilter() {
		return _HomepageApprovalAssigneeFilter;
	}

	/**
	 * Checked as a positive integer and stored on every accepted call.
	 */
	public void setHomepageApprovalAssignee(String filter) {
		if(!checkForValue(filter)) {
			return;
		}
		ProfileFieldValidator.validatePositiveInt(filter);
		_HomepageApprovalAssigneeFilter = filter;
		_Modified = true;
	}


	public String getHomepageShowForwardedApprovals() {
		return _HomepageShowForwardedApprovers;
	}
	
	/**
	 * Validation runs before the comparison, so an unchanged value is still checked. The field and
	 * _Modified change only when the value differs.
	 */
	public void setShowForwardedApprovals(String value) {
		if(!checkForValue(value)) {
			return;
		}
		ProfileFieldValidator.validateCheckboxValue(value);
		if(!Objects.equals(_HomepageShowForwardedApprovers, value)) {
			_HomepageShowForwardedApprovers = value;
			_Modified = true;
		}
	}
	


	public String getHomepageTaskAssigneeFilter() {
		return _HomepageTaskAssigneeFilter;
	}

	/**
	 * The same positive-integer handling as the approval filter.
	 */
	public void setHomepageTaskAssignee(String filter) {
		if(!checkForValue(filter)) {
			return;
		}
		ProfileFieldValidator.validatePositiveInt(filter);
		_HomepageTaskAssigneeFilter = filter;
		_Modified = true;
	}
	
	
	public String getViewerAnnotationColor() {
		return _ViewerAnnotationColor;
	}
	public String getViewerQuality() {
		return _ViewerQuality;
	}
	/**
	 * Colour string after the script check. No colour format check is done here.
	 */
	public void setViewerAnnotationColor(String color) {
		if(!checkForValue(color)) {
			return;
		}
		ProfileFieldValidator.validateNotHTMLScript(color);
		_ViewerAnnotationColor = color;
		_Modified = true;
	}
	
	
	public String getViewerApplet() {
		return _ViewerApplet;
	}
	
	/**
	 * Script check only, so values outside ViewerAppletOption can be stored.
	 */
	public void setViewerApplet(String applet) {
		if(!checkForValue(applet)) {
			return;
		}
		ProfileFieldValidator.validateNotHTMLScript(applet);
		_ViewerApplet = applet;
		_Modified = true;
	}
	
	
	public String getViewerType() {
		return _ViewerType;
	}
	/**
	 * Script check only, so any viewer type text that passes it is stored.
	 */
	public void setViewerType(String type) {
		if(!checkForValue(type)) {
			return;
		}
		ProfileFieldValidator.validateNotHTMLScript(type);
		_ViewerType = type;
		_Modified = true;
	}
	
	
	public String getViewerStyle() {
		return _ViewerStyle;
	}
	
	/**
	 * Script check only, then stored on every accepted call.
	 */
	public void setViewerStyle(String style) {
		if(!checkForValue(style)) {
			return;
		}
		ProfileFieldValidator.validateNotHTMLScript(style);
		_ViewerStyle = style;
		_Modified = true;
	}

	public String getViewerWorkspace() {
		return _ViewerWorkspace;
	}

	/**
	 * "Default" in any letter case skips validateId and is stored as typed, e.g. "default". Any
	 * other value goes through validateId first.
	 */
	public void setViewerWorkspace(String value) {
		if(!checkForValue(value)) {
			return;
		}
		if(!value.equalsIgnoreCase(DEFAULT_VIEWER_WORKSPACE)) {
			ProfileFieldValidator.validateId(value);
		}
		_ViewerWorkspace = value;
		_Modified = true;
	}

	public String getViewerWorkspaceUnregisteredUser() {
		return _ViewerWorkspaceUnregisteredUser;
	}

	/**
	 * An empty string is stored without validation, which clears the workspace. Non-empty values
	 * go through validateId. Null or unchanged values do nothing.
	 */
	public void setViewerWorkspaceUnregisteredUser(String value) {
		if(value != null && !value.equals(_ViewerWorkspaceUnregisteredUser)) {
			if (!value.isEmpty()) 
					ProfileFieldValidator.validateId(value);
			_ViewerWorkspaceUnregisteredUser = value;
			_Modified = true;
		}
	}
	
	public String getViewerAnnotate() {
		return _ViewerAnnotate;
	}
	
	/**
	 * Script check only, then stored on every accepted call.
	 */
	public void setViewerAnnotate(String annotate) {
		if(!checkForValue(annotate)) {
			return;
		}
		ProfileFieldValidator.validateNotHTMLScript(annotate);
		_ViewerAnnotate = annotate;
		_Modified = true;
	}

	public String getViewerAnnotateAllowUsers() {
		return _ViewerAnnotateAllowUsers;
	}
	
	/**
	 * Script check only. Values outside ViewerAnnotateAllowUsersOption are not refused here.
	 */
	public void setViewerAnnotateAllowUsers(String annotate) {
		if(!checkForValue(annotate)) {
			return;
		}
		ProfileFieldValidator.validateNotHTMLScript(annotate);
		_ViewerAnnotateAllowUsers = annotate;
		_Modified = true;
	}
	

	public String getViewerLogoutIfInactive() {
		return _ViewerLogoutIfInactive;
	}
	
	/**
	 * Checked as a checkbox value, then stored on every accepted call.
	 */
	public void setViewerLogoutIfInactive(String logoutIfInactive) {
		if(!checkForValue(logoutIfInactive)) {
			return;
		}
		ProfileFieldValidator.validateCheckboxValue(logoutIfInactive);
		_ViewerLogoutIfInactive = logoutIfInactive;
		_Modified = true;
	}

	public String getViewerApprovalCommentType(){
		return _ViewerApprovalCommentType;
	}
	
	/**
	 * Script check only. Values outside ViewerApprovalCommentTypeOption are not refused here.
	 */
	public void setViewerApprovalCommentType(String type) {
		if(!checkForValue(type)) {
			return;
		}
		ProfileFieldValidator.validateNotHTMLScript(type);
		_ViewerApprovalCommentType = type;
		_Modified = true;
	}

	/**
	 * Checked by validateViewerViewQuality instead of the generic script check.
	 */
	public void setViewerQuality(String type) {
		if(!checkForValue(type)) {
			return;
		}
		ProfileFieldValidator.validateViewerViewQuality(type);
		_ViewerQuality = type;
		_Modified = true;
	}
	

	public String getColladaViewerType() {
		return _ColladaViewerType;
	}
	/**
	 * Script check only, then stored on every accepted call.
	 */
	public void setColladaViewerType(String type) {
		if(!checkForValue(type)) {
			return;
		}
		ProfileFieldValidator.validateNotHTMLScript(type);
		_ColladaViewerType = type;
		_Modified = true;
	}
	
	public String getWorkflowEditorType() {
		return _WorkflowEditorType;
	}
	/**
	 * Script check only, then stored on every accepted call.
	 */
	public void setWorkflowEditorType(String type) {
		if(!checkForValue(type)) {
			return;
		}
		ProfileFieldValidator.validateNotHTMLScript(type);
		_WorkflowEditorType = type;
		_Modified = true;
	}
	

	/**
	 * Only the checkForValue guard applies. The flag is stored without a validator and marks the
	 * profile modified each time.
	 */
	public void setPharmaNoRemoveApprovedDocs( String flagValue) {
		if(!checkForValue(flagValue)) {
			return;
		}
		_PharmaNoRemoveApprovedDocs = flagValue;
		_Modified = true;
	}

	public String getPharmaNoRemoveApprovedDocs() {
		return _PharmaNoRemoveApprovedDocs;
	}

	/**
	 * Sets both codes in one call, as setSecuritySettings does. Each code is compared separately,
	 * so _Modified rises if either one changes. Objects.equals boxes the ints and compares their
	 * values.
	 */
	public void setPharmaForceAction(int forceApprove, int forceReject) {
		if(!Objects.equals(_PharmaNoForceApproval, forceApprove)) {
			_PharmaNoForceApproval = forceApprove;
			_Modified = true;
		}
		if(!Objects.equals(_PharmaNoForceRejection, forceReject)) {
			_PharmaNoForceRejection = forceReject;
			_Modified = true;
		}
	}
	
	/**
	 * Parses the flag as an int. Non-numeric text throws NumberFormatException out of this method,
	 * and out of updateProfileValue when called from there. There is no range check against
	 * PharmaForceActionOption.
	 */
	public void setPharmaNoForceApproval( String flagValue) {
		if(checkForValue(flagValue)) {
			int forceApprove = Integer.parseInt(flagValue);
			if(!Objects.equals(_PharmaNoForceApproval, forceApprove)) {
				_PharmaNoForceApproval = forceApprove;
				_Modified = true;
			}
		}
	}

	/**
	 * The same parsing and change test as the approval version, for rejection.
	 */
	public void setPharmaNoForceRejection( String flagValue) {
		if(checkForValue(flagValue)) {
			int forceReject = Integer.parseInt(flagValue);
			if(!Objects.equals(_PharmaNoForceRejection, forceReject)) {
				_PharmaNoForceRejection = forceReject;
				_Modified = true;
			}
		}
	}
	
	public int getPharmaNoForceApproval() {
		return _PharmaNoForceApproval;
	}

	/**
	 * Display text for the stored approval code, via getPharmaNoForceAction.
	 */
	public String getPharmaNoForceApprovalAsString() {
		return getPharmaNoForceAction(_PharmaNoForceApproval);
	}
	
	/**
	 * Display text for the stored rejection code, via getPharmaNoForceAction.
	 */
	public String getPharmaNoForceRejectAsString() {
		return getPharmaNoForceAction(_PharmaNoForceRejection);
	}
	
	/**
	 * Maps 1 to Not Allowed, 2 to Approval Master, 0 to PM and Administrators, and 3 to the
	 * combined text. Any other code, e.g. 7, falls back to Not Allowed.
	 */
	private String getPharmaNoForceAction(int value) {
		if( value == PharmaForceActionOption.NONE ) 
		{
			return PharmaForceActionOptionHumanReadable.NONE;
		} 
		else if(value == PharmaForceActionOption.APPMASTER )
		{
			return PharmaForceActionOptionHumanReadable.APPMASTER;
		}
		else if(value == PharmaForceActionOption.PMADMIN )
		{
			return PharmaForceActionOptionHumanReadable.PMADMIN;
		}
		else if(value == PharmaForceActionOption.PMADMINAPPMASTER )
		{
			return PharmaForceActionOptionHumanReadable.PMADMINAPPMASTER;
		}
		else {
			return PharmaForceActionOptionHumanReadable.NONE;
		}
	}

	public int getPharmaNoForceRejection() {
		return _PharmaNoForceRejection;
	}

	public String getPharmaAllowConditionalApprovalInSetup() {
		return _PharmaAllowConditionalApprovalInSetup;
	}

	/**
	 * Null-tolerant comparison. With a non-null field, any different value replaces it, null
	 * included. With a null field, only a non-null value is stored. In both cases _Modified is
	 * raised only on a change, and no validator runs.
	 */
	public void setPharmaAllowConditionalApprovalInSetup( String flagValue) {
		if(_PharmaAllowConditionalApprovalInSetup != null) {
			if(_PharmaAllowConditionalApprovalInSetup.equals(flagValue)) {
				return;
			}

			_PharmaAllowConditionalApprovalInSetup = flagValue;
			_Modified = true;
		}
		else {
			if(flagValue != null) {
				_PharmaAllowConditionalApprovalInSetup = flagValue;
				_Modified = true;
			}
		}
	}


	public String getAllowForwardViewerLinkRegUser() {
		return _AllowForwardViewerLinkRegUser;
	}

	/**
	 * The same null-tolerant comparison as setPharmaAllowConditionalApprovalInSetup.
	 */
	public void setAllowForwardViewerLinkRegUser( String flagValue) {
		if(_AllowForwardViewerLinkRegUser != null) {
			if(_AllowForwardViewerLinkRegUser.equals(flagValue)) {
				return;
			}

			_AllowForwardViewerLinkRegUser = flagValue;
			_Modified = true;
		}
		else {
			if(flagValue != null) {
				_AllowForwardViewerLinkRegUser = flagValue;
				_Modified = true;
			}
		}
	}
	
	public String getAllowForwardApprovalLinkRegUser() {
		return _AllowForwardApprovalLinkRegUser;
	}

	/**
	 * The same null-tolerant comparison. setSecuritySettings reads the source's copy of this flag
	 * to decide whether to take the limited-users code.
	 */
	public void setAllowForwardApprovalLinkRegUser( String flagValue) {
		if(_AllowForwardApprovalLinkRegUser != null) {
			if(_AllowForwardApprovalLinkRegUser.equals(flagValue)) {
				return;
			}

			_AllowForwardApprovalLinkRegUser = flagValue;
			_Modified = true;
		}
		else {
			if(flagValue != null) {
				_AllowForwardApprovalLinkRegUser = flagValue;
				_Modified = true;
			}
		}
	}
	
	public short getAllowForwardApprovalLimitedUsersRegUser() {
		return _AllowForwardApprovalLimitedUsersRegUser;
	}

	/**
	 * Stores the code directly, with no range check against ForwardApprovalAllowedUsersOption and
	 * no change to _Modified.
	 */
	public void setAllowForwardApprovalLimitedUsersRegUser( short _AllowForwardApprovalLimitedUsersRegUser) {
		this._AllowForwardApprovalLimitedUsersRegUser  = _AllowForwardApprovalLimitedUsersRegUser;
	}
	
	public String getAllowForwardViewerLinkUnRegUser() {
		return _AllowForwardViewerLinkUnRegUser;
	}

	/**
	 * The same null-tolerant comparison, for unregistered users. setSecuritySettings calls it only
	 * when ForwardActionLicense.hasLicense() is true.
	 */
	public void setAllowForwardViewerLinkUnRegUser( String flagValue) {
		if(_AllowForwardViewerLinkUnRegUser != null) {
			if(_AllowForwardViewerLinkUnRegUser.equals(flagValue)) {
				return;
			}

			_AllowForwardViewerLinkUnRegUser = flagValue;
			_Modified = true;
		}
		else {
			if(flagValue != null) {
				_AllowForwardViewerLinkUnRegUser = flagValue;
				_Modified = true;
			}
		}
	}

	public String getAllowForwardApprovalLinkUnRegUser() {
		return _AllowForwardApprovalLinkUnRegUser;
	}

	/**
	 * The same null-tolerant comparison as the viewer link flag for unregistered users.
	 */
	public void setAllowForwardApprovalLinkUnRegUser( String flagValue) {
		if(_AllowForwardApprovalLinkUnRegUser != null) {
			if(_AllowForwardApprovalLinkUnRegUser.equals(flagValue)) {
				return;
			}

			_AllowForwardApprovalLinkUnRegUser = flagValue;
			_Modified = true;
		}
		else {
			if(flagValue != null) {
				_AllowForwardApprovalLinkUnRegUser = flagValue;
				_Modified = true;
			}
		}
	}

	
	public String getAllowInstantUpload() {
		return _AllowInstantUpload;
	}
	
	/**
	 * Null is ignored. validateCheckboxValue runs only when the value differs from the stored one.
	 */
	public void setAllowInstantUpload(String value) {
		if(value != null && !Objects.equals(value, _AllowInstantUpload)) {
			ProfileFieldValidator.validateCheckboxValue(value);
			_AllowInstantUpload = value;
			_Modified = true;
		}
	}
	
	public String getStructContentSavedSearchIDReuse() {
		return _StructContentSavedSearchIDReuse;
	}
	
	/**
	 * The parameter shadows the field, so this. marks the field in both the comparison and the
	 * assignment. Null is ignored. Any other value, empty included, is stored only when it
	 * differs.
	 */
	public void setStructContentSavedSearchIDReuse(String _StructContentSavedSearchIDReuse) {
		if(_StructContentSavedSearchIDReuse != null &&
		   !Objects.equals(_StructContentSavedSearchIDReuse, this._StructContentSavedSearchIDReuse)) {
			this._StructContentSavedSearchIDReuse = _StructContentSavedSearchIDReuse;
			_Modified = true;
		}
	}

	public String getStructContentSavedSearchIDNew() {
		return _StructContentSavedSearchIDNew;
	}
	
	/**
	 * The same shadowing and null-skip pattern as the reuse search ID.
	 */
	public void setStructContentSavedSearchIDNew(String _StructContentSavedSearchIDNew) {
		if(_StructContentSavedSearchIDNew != null &&
				   !Objects.equals(_StructContentSavedSearchIDNew, this._StructContentSavedSearchIDNew)) {
			this._StructContentSavedSearchIDNew = _StructContentSavedSearchIDNew;
			_Modified = true;
		}
	}

	public String getStructContentSavedSearchIDArtworkTemplate() {
		return _StructContentSavedSearchIDArtworkTemplate;
	}
	
	/**
	 * The same pattern, for the artwork template search.
	 */
	public void setStructContentSavedSearchIDArtworkTemplate(String _StructContentSavedSearchIDArtworkTemplate) {
		if(_StructContentSavedSearchIDArtworkTemplate != null &&
				   !Objects.equals(_StructContentSavedSearchIDArtworkTemplate, this._StructContentSavedSearchIDArtworkTemplate)) {
			this._StructContentSavedSearchIDArtworkTemplate = _StructContentSavedSearchIDArtworkTemplate;
			_Modified = true;
		}
	}
	
	public String getStructContentSavedSearchIDMappedArtworkTemplate() {
		return _StructContentSavedSearchIDMappedArtworkTemplate;
	}
	
	/**
	 * The same pattern, for the mapped artwork template search.
	 */
	public void setStructContentSavedSearchIDMappedArtworkTemplate(String _StructContentSavedSearchIDMappedArtworkTemplate) {
		if(_StructContentSavedSearchIDMappedArtworkTemplate != null &&
				   !Objects.equals(_StructContentSavedSearchIDMappedArtworkTemplate, this._StructContentSavedSearchIDMappedArtworkTemplate)) {
			this._StructContentSavedSearchIDMappedArtworkTemplate = _StructContentSavedSearchIDMappedArtworkTemplate;
			_Modified = true;
		}
	}

	public String getStructContentSavedSearchIDGraphic() {
		return _StructContentSavedSearchIDGraphic;
	}
	
	/**
	 * The same pattern, for the graphic search.
	 */
	public void setStructContentSavedSearchIDGraphic(String _StructContentSavedSearchIDGraphic) {
		if(_StructContentSavedSearchIDGraphic != null &&
				   !Objects.equals(_StructContentSavedSearchIDGraphic, this._StructContentSavedSearchIDGraphic)) {
			this._StructContentSavedSearchIDGraphic = _StructContentSavedSearchIDGraphic;
			_Modified = true;
		}
	}
	
	public String getStructContentSavedSearchIDPCM() {
		return _StructContentSavedSearchIDPCM;
	}
	
	/**
	 * The same pattern, for the PCM search.
	 */
	public void setStructContentSavedSearchIDPCM(String _StructContentSavedSearchIDPCM) {
		if(_StructContentSavedSearchIDPCM != null &&
				   !Objects.equals(_StructContentSavedSearchIDPCM, this._StructContentSavedSearchIDPCM)) {
			this._StructContentSavedSearchIDPCM = _StructContentSavedSearchIDPCM;
			_Modified = true;
		}		
	}

	public String getStructContentSavedSearchIDSegments() {
		return _StructContentSavedSearchIDSegments;
	}
	
	/**
	 * The same pattern, for the segments search.
	 */
	public void setStructContentSavedSearchIDSegments(String _StructContentSavedSearchIDSegments) {
		if(_StructContentSavedSearchIDSegments != null &&
				   !Objects.equals(_StructContentSavedSearchIDSegments, this._StructContentSavedSearchIDSegments)) {
			this._StructContentSavedSearchIDSegments = _StructContentSavedSearchIDSegments;
			_Modified = true;
		}		
	}

	public String getStructContentSavedSearchIDConref() {
		return _StructContentSavedSearchIDConref;
	}
	
	/**
	 * The same pattern, for the conref search.
	 */
	public void setStructContentSavedSearchIDConref(String _StructContentSavedSearchIDConref) {
		if(_StructContentSavedSearchIDConref != null &&
				   !Objects.equals(_StructContentSavedSearchIDConref, this._StructContentSavedSearchIDConref)) {
			this._StructContentSavedSearchIDConref = _StructContentSavedSearchIDConref;
			_Modified = true;
		}		
	}

	public String getStructuredContentDashboardRoot() {
		return _StructContentDashBoardRoot;
	}
		
	/**
	 * Null is ignored. A different value, empty included, is stored without validation.
	 */
	public void setStructuredContentDashboardRoot(String value) {
		if(value != null && !Objects.equals(value, _StructContentDashBoardRoot)) {
			_StructContentDashBoardRoot = value;
			_Modified = true;
		}
	}

	public String getStructuredContentDashboardFocus() {
		return _StructContentDashBoardFocus;
	}
	
	/**
	 * The same handling as the dashboard root.
	 */
	public void setStructuredContentDashboardFocus(String value) {
		if(value != null && !Objects.equals(value, _StructContentDashBoardFocus)) {
			_StructContentDashBoardFocus = value;
			_Modified = true;
		}
	}
	
	public int getFontoRequestTimeoutInSeconds() {
		return _FontoRequestTimeoutInSeconds;
	}
	
	/**
	 * Only values above zero that differ from the current timeout are stored. A value of 0 or -5
	 * is ignored silently.
	 */
	public void setFontoRequestTimeoutInSeconds(int value) {
		if(value > 0 && !Objects.equals(value, _FontoRequestTimeoutInSeconds)) {
			_FontoRequestTimeoutInSeconds = value;
			_Modified = true;
		}
	}

	public int getFontoPassiveLoaderDelayInMillis() {
		return _FontoPassiveLoaderDelayInMillis;
	}
	
	/**
	 * Parses the string itself. Integer.parseInt throws NumberFormatException for null or
	 * non-numeric text, and that is swallowed, so bad input leaves the delay unchanged. "0" or
	 * "-10" are ignored as well. For example, "75" over a stored 50 stores 75 and marks the
	 * profile modified.
	 */
	public void setFontoPassiveLoaderDelayInMillis(String value) {
		try	{
			int setValue = Integer.parseInt(value);
			if( setValue > 0 && setValue != _FontoPassiveLoaderDelayInMillis){
				_FontoPassiveLoaderDelayInMillis = setValue;
				_Modified = true;
			}
		}
		catch(NumberFormatException ignored){
		}
	}

	public String getFontoContentQualityModuleSwitch() {
		return _FontoContentQualityModuleSwitch;
	}

	/**
	 * True only for exactly "1". "true" or null read as false.
	 */
	public boolean getFontoContentQualityModuleAsBoolean() {
		return "1".equals(_FontoContentQualityModuleSwitch);
	}

	/**
	 * Null is ignored. A different value is stored without a checkbox check, so strings other than
	 * "0" or "1" can be kept.
	 */
	public void setFontoContentQualityModuleSwitch(String value) {
		if(value != null && !Objects.equals(value, _FontoContentQualityModuleSwitch)) {
			_FontoContentQualityModuleSwitch = value;
			_Modified = true;
		}
	}
	public String getStructuredContentAllowResolveComments() {
		return _StructContentAllowResolveComments;
	}
	
	public String getStructuredContentOwnersPermissionElevation() {
		return _StructContentOwnersPermissionElevation;
	}
	
	public String getInDesignEnableSnapshotPlugin() {
		return _InDesignEnableSnapshotPlugin;
	}
	
	/**
	 * Null is ignored, and a different value is stored without validation.
	 */
	public void setStructuredContentOwnersPermissionElevation(String value) {
		if(value != null && !Objects.equals(value, _StructContentOwnersPermissionElevation)) {
			_StructContentOwnersPermissionElevation = value;
			_Modified = true;
		}
	}
	
	/**
	 * Compares against "1" exactly. equals is called on the field, which the setter never sets to
	 * null.
	 */
	public boolean getStructuredContentAllowResolveCommentsAsBoolean() {
		return _StructContentAllowResolveComments.equals("1");
	}

	/**
	 * Null is ignored, and a different value is stored without validation.
	 */
	public void setStructuredContentAllowResolveComments(String value) {
		if(value != null && !Objects.equals(value, _StructContentAllowResolveComments)) {
			_StructContentAllowResolveComments = value;
			_Modified = true;
		}
	}
	
	/**
	 * Null is ignored, and a different value is stored without validation.
	 */
	public void setInDesignEnableSnapshotPlugin(String value) {
		if(value != null && !Objects.equals(value, _InDesignEnableSnapshotPlugin)) {
			_InDesignEnableSnapshotPlugin = value;
			_Modified = true;
		}
	}

	/**
	 * Only the checkForValue guard applies. The flag is stored without a validator and marks the
	 * profile modified each time.
	 */
	public void setPharmaNoChangeInactiveProjAttributes( String flagValue) {
		if(!checkForValue(flagValue)) {
			return;
		}
		_PharmaNoChangeInactiveProjAttributes = flagValue;
		_Modified = true;
	}

	public String getPharmaNoChangeInactiveProjAttributes() {
		return _PharmaNoChangeInactiveProjAttributes;
	}
	
	/**
	 * The same unchecked flag handling, for inviting members to inactive projects.
	 */
	public void setPharmaNoInviteInactiveProjMembers( String flagValue) {
		if(!checkForValue(flagValue)) {
			return;
		}
		_PharmaNoInviteInactiveProjMembers = flagValue;
		_Modified = true;
	}

	public String getPharmaNoInviteInactiveProjMembers() {
		return _PharmaNoInviteInactiveProjMembers;
	}

	/**
	 * The same unchecked flag handling, for document operations in inactive projects.
	 */
	public void setPharmaNoDocumentOperationsInactiveProj(String flagValue) {
		if(!checkForValue(flagValue)) {
			return;
		}
		_PharmaNoDocumentOperationsInactiveProj = flagValue;
		_Modified = true;
	}

	public String getPharmaNoDocumentOperationsInactiveProj() {
		return _PharmaNoDocumentOperationsInactiveProj;
	}
	

	/**
	 * The same unchecked flag handling, for attributes of approved documents.
	 */
	public void setPharmaNoChangeApprovedDocAttributes( String flagValue) {
		if(!checkForValue(flagValue)) {
			return;
		}
		_PharmaNoChangeApprovedDocAttributes = flagValue;
		_Modified = true;
	}

	public String getPharmaNoChangeApprovedDocAttributes() {
		return _PharmaNoChangeApprovedDocAttributes;
	}

	/**
	 * Stored only when checkForValue accepts the value and it differs from the current one. No
	 * validator runs.
	 */
	public void setPharmaNoNonAdminProjDocAttCatChanges(String value) {
		if(checkForValue(value) && !Objects.equals(_PharmaNoNonAdminProjDocAttCatChange,value)) {
			_PharmaNoNonAdminProjDocAttCatChange = value;
			_Modified = true;
		}
	}

	public String getPharmaNoNonAdminProjDocAttCatChanges() {
		return _PharmaNoNonAdminProjDocAttCatChange;
	}

	/**
	 * The same handling as the category-change flag.
	 */
	public void setPharmaNoJDFButtons(String value) {
		if(checkForValue(value) && !Objects.equals(_PharmaNoJDFButtons,value)) {
			_PharmaNoJDFButtons = value;
			_Modified = true;
		}
	}

	public String getPharmaNoJDFButtons() {
		return _PharmaNoJDFButtons;
	}

	/**
	 * An unchanged value returns before validation, so only a new value reaches
	 * validateCheckboxValue.
	 */
	public void setRoleAssignInviteGroupDefault( String flagValue) {
		if(!checkForValue(flagValue)) {
			return;
		}
		if(flagValue.equals(_RoleAssignInviteGroupDefault)){
			return;
		}
		
		ProfileFieldValidator.validateCheckboxValue(flagValue);
		_RoleAssignInviteGroupDefault = flagValue;
		_Modified = true;
	}

	public String getRoleAssignInviteGroupDefault() {
		return _RoleAssignInviteGroupDefault;
	}


	/**
	 * Here validation comes before the equality test, so even an unchanged value is checked.
	 */
	public void setBomDefault( String flagValue) {
		if(!checkForValue(flagValue)) {
			return;
		}
		ProfileFieldValidator.validateCheckboxValue(flagValue);
		if(flagValue.equals(_BomDefault)){
			return;
		}
		_BomDefault = flagValue;
		_Modified = true;
	}

	public String getBomDefault() {
		return _BomDefault;
	}
	
	
	/**
	 * Script check first, then stored only on a change.
	 */
	public void setProjectDefaultsPage( String flagValue) {
		if(!checkForValue(flagValue)) {
			return;
		}
		ProfileFieldValidator.validateNotHTMLScript(flagValue);
		if(flagValue.equals(_ProjectDefaultPage)){
			return;
		}
		
		_ProjectDefaultPage = flagValue;
		_Modified = true;
	}

	public String getProjectDefaultsPage() {
		return _ProjectDefaultPage;
	}



	/**
	 * The same script check and change test as the project default page.
	 */
	public void setDocumentDefaultsPage( String defaultPageValue) {
		if(!checkForValue(defaultPageValue)) {
			return;
		}
		ProfileFieldValidator.validateNotHTMLScript(defaultPageValue);
		if(defaultPageValue.equals(_DocumentDefaultPage)){
			return;
		}
		
		_DocumentDefaultPage = defaultPageValue;
		_Modified = true;
	}

	public String getDocumentDefaultsPage() {
		return _DocumentDefaultPage;
	}
	
	public String getApprovalRestartUponUploadOption() {
		return _ApprovalRestartOnNewVersion;
	}

	
	/**
	 * Checked as a positive integer rather than a checkbox value, then stored only on a change.
	 * The default is "0".
	 */
	public void setApprovalRestartUponUploadOption( String defaultValue) {
		if(!checkForValue(defaultValue)) {
			return;
		}
		ProfileFieldValidator.validatePositiveInt(defaultValue);
		if(defaultValue.equals(_ApprovalRestartOnNewVersion)){
			return;
		}
		
		_ApprovalRestartOnNewVersion = defaultValue;
		_Modified = true;
	}
	
	
	public String getApprovalRestartUploaderCanOverrule() {
		return _ApprovalRestartUploaderCanOverrule;
	}

	
	/**
	 * Checkbox check before the change test. The default is "1".
	 */
	public void setApprovalRestartUploaderCanOverrule( String defaultValue) {
		if(!checkForValue(defaultValue)) {
			return;
		}
		ProfileFieldValidator.validateCheckboxValue(defaultValue);
		if(defaultValue.equals(_ApprovalRestartUploaderCanOverrule)){
			return;
		}
		
		_ApprovalRestartUploaderCanOverrule = defaultValue;
		_Modified = true;
	}

	public String getApprovalAllowDocOwnerAlwaysStartStopApproval() {
		return _ApprovalAllowDocOwnerAlwaysStartStopApproval;
	}
	
	/**
	 * Checkbox check before the change test. The default is "1".
	 */
	public void setApprovalAllowDocOwnerAlwaysStartStopApproval( String defaultValue) {
		if(!checkForValue(defaultValue)) {
			return;
		}
		ProfileFieldValidator.validateCheckboxValue(defaultValue);
		if(defaultValue.equals(_ApprovalAllowDocOwnerAlwaysStartStopApproval)){
			return;
		}
		
		_ApprovalAllowDocOwnerAlwaysStartStopApproval = defaultValue;
		_Modified = true;
	}

	public String getApprovalBlockWhenAnnotated() {
		return _ApprovalBlockWhenAnnotated;
	}

	/**
	 * Checkbox check before the change test. The default is "0".
	 */
	public void setApprovalBlockWhenAnnotated( String defaultValue) {
		if(!checkForValue(defaultValue)) {
			return;
		}
		ProfileFieldValidator.validateCheckboxValue(defaultValue);
		if(defaultValue.equals(_ApprovalBlockWhenAnnotated)){
			return;
		}

		_ApprovalBlockWhenAnnotated = defaultValue;
		_Modified = true;
	}

	public String getApprovalReasonsForRejectionListID() {
		return _ApprovalReasonsForRejectionListID;
	}

	/**
	 * Null is treated as an empty string. A different value is stored only when it is empty, which
	 * clears the list, or when IdGenerator.isIDFormat accepts it. Anything else is dropped
	 * silently without raising _Modified.
	 */
	public void setApprovalReasonsForRejectionListID(String listID) {
		if (listID == null) {
			listID = "";
		}
		if (!_ApprovalReasonsForRejectionListID.equals(listID)) {
			if (listID.isEmpty() || IdGenerator.isIDFormat(listID)) {
				_ApprovalReasonsForRejectionListID = listID;
				_Modified = true;
			}
		}
	}

	/**
	 * Configured means the stored ID passes IdGenerator.isIDFormat. An empty stored ID is judged
	 * by the same call.
	 */
	public boolean isReasonsForRejectionListConfigured() {
		return IdGenerator.isIDFormat(getApprovalReasonsForRejectionListID());
	}

	public String getACADOpenType() {
		return _ACADOpenType;
	}

	/**
	 * validateACADOpenType runs first. The value is then stored only when it differs.
	 */
	public void setACADOpenType(String defaultValue) {
		if(!checkForValue(defaultValue)) {
			return;
		}
		ProfileFieldValidator.validateACADOpenType(defaultValue);
		if(!defaultValue.equals(_ACADOpenType)){
			_ACADOpenType = defaultValue;
			_Modified = true;
		}
	}

	public String getEnableDocVersionUploadRaiseRevision() {
		return _DocVersionUploadEnableRaiseRevision;
	}
	
	/**
	 * Checkbox check, then stored and marked modified on every accepted call, even if unchanged.
	 */
	public void setEnableDocVersionUploadRaiseRevision( String flagValue) {
		if(!checkForValue(flagValue)) {
			return;
		}
		ProfileFieldValidator.validateCheckboxValue(flagValue);		
		_DocVersionUploadEnableRaiseRevision = flagValue;
		_Modified = true;
	}

	public String getMultiDocUploadPageMode() {
		return _MultiDocUploadPageMode;
	}

	
	/**
	 * Script check, then stored only on a change.
	 */
	public void setMultiDocUploadPageMode( String defaultValue) {
		if(!checkForValue(defaultValue)) {
			return;
		}
		ProfileFieldValidator.validateNotHTMLScript(defaultValue);
		if(!defaultValue.equals(_MultiDocUploadPageMode)){
			_MultiDocUploadPageMode = defaultValue;
			_Modified = true;
		}
	}

	public String getPcmLangApproverRolePrefix(){
		return _PcmLangApproverRolePrefix;
	}

	/**
	 * Any non-null value, empty included, is stored on a change. No validator runs.
	 */
	public void setPcmLangApproverRolePrefix(String defaultValue) {
		if(defaultValue == null) {
			return;
		}
		if(!defaultValue.equals(_PcmLangApproverRolePrefix)){
			_PcmLangApproverRolePrefix = defaultValue;
			_Modified = true;
		}
	}

	public String getPcmLangEditorRolePrefix(){
		return _PcmLangEditorRolePrefix;
	}

	/**
	 * The same null-skip and change test as the approver prefix.
	 */
	public void setPcmLangEditorRolePrefix(String defaultValue) {
		if(defaultValue == null) {
			return;
		}
		if(!defaultValue.equals(_PcmLangEditorRolePrefix)){
			_PcmLangEditorRolePrefix = defaultValue;
			_Modified = true;
		}
	}

	public String getPcmAddLangRolePrefix(){
		return _PcmAddLangRolePrefix;
	}

	/**
	 * The same null-skip and change test.
	 */
	public void setPcmAddLangRolePrefix(String defaultValue) {
		if(defaultValue == null) {
			return;
		}
		if(!defaultValue.equals(_PcmAddLangRolePrefix)){
			_PcmAddLangRolePrefix = defaultValue;
			_Modified = true;
		}
	}
	
	public String getPcmLangApproverRoleSuffix(){
		return _PcmLangApproverRoleSuffix;
	}

	/**
	 * The same null-skip and change test, for the approver suffix.
	 */
	public void setPcmLangApproverRoleSuffix(String defaultValue) {
		if(defaultValue == null) {
			return;
		}
		if(!defaultValue.equals(_PcmLangApproverRoleSuffix)){
			_PcmLangApproverRoleSuffix = defaultValue;
			_Modified = true;
		}
	}

	public String getPcmLangEditorRoleSuffix(){
		return _PcmLangEditorRoleSuffix;
	}

	/**
	 * The same null-skip and change test, for the editor suffix.
	 */
	public void setPcmLangEditorRoleSuffix(String defaultValue) {
		if(defaultValue == null) {
			return;
		}
		if(!defaultValue.equals(_PcmLangEditorRoleSuffix)){
			_PcmLangEditorRoleSuffix = defaultValue;
			_Modified = true;
		}
	}

	public String getPcmAddLangRoleSuffix(){
		return _PcmAddLangRoleSuffix;
	}

	/**
	 * The same null-skip and change test, for the add-language suffix.
	 */
	public void setPcmAddLangRoleSuffix(String defaultValue) {
		if(defaultValue == null) {
			return;
		}
		if(!defaultValue.equals(_PcmAddLangRoleSuffix)){
			_PcmAddLangRoleSuffix = defaultValue;
			_Modified = true;
		}
	}

	public String getPcmClearOrKeepComments(){
		return _PcmClearOrKeepComments;
	}

	/**
	 * The same null-skip and change test. The value is not restricted to a clear or keep choice
	 * here.
	 */
	public void setPcmClearOrKeepComments(String defaultValue) {
		if(defaultValue == null) {
			return;
		}
		if(!defaultValue.equals(_PcmClearOrKeepComments)){
			_PcmClearOrKeepComments = defaultValue;
			_Modified = true;
		}
	}

	public String getPcmRaiseRevision(){
		return _PcmRaiseRevision;
	}

	/**
	 * The same null-skip and change test.
	 */
	public void setPcmRaiseRevision(String defaultValue) {
		if(defaultValue == null) {
			return;
		}
		if(!defaultValue.equals(_PcmRaiseRevision)){
			_PcmRaiseRevision = defaultValue;
			_Modified = true;
		}
	}

	public String getPcmDelimiters(){
		return _PcmDelimiters;
	}

	/**
	 * The same null-skip and change test. The delimiter string is not parsed here.
	 */
	public void setPcmDelimiters(String defaultValue) {
		if(defaultValue == null) {
			return;
		}
		if(!defaultValue.equals(_PcmDelimiters)){
			_PcmDelimiters = defaultValue;
			_Modified = true;
		}
	}

	public String getPcmTranslationKey(){
		return _PcmTranslationKey;
	}

	/**
	 * The same null-skip and change test.
	 */
	public void setPcmTranslationKey(String defaultValue) {
		if(defaultValue == null) {
			return;
		}
		if(!defaultValue.equals(_PcmTranslationKey)){
			_PcmTranslationKey = defaultValue;
			_Modified = true;
		}
	}

	public String getPcmAutoAddLang(){
		return _PcmAutoAddLang;
	}

	/**
	 * The same null-skip and change test.
	 */
	public void setPcmAutoAddLang(String defaultValue) {
		if(defaultValue == null) {
			return;
		}
		if(!defaultValue.equals(_PcmAutoAddLang)){
			_PcmAutoAddLang = defaultValue;
			_Modified = true;
		}
	}
	
	public String getEnableSpellCheck(){
		return _EnableSpellCheck;
	}

	/**
	 * The same null-skip and change test.
	 */
	public void setEnableSpellCheck(String defaultValue) {
		if(defaultValue == null) {
			return;
		}
		if(!defaultValue.equals(_EnableSpellCheck)){
			_EnableSpellCheck = defaultValue;
			_Modified = true;
		}
	}
	
	public List<ContentPermission>  getglobalPermissionConfig(){
		return _globalPermissionConfig;
	}

	/**
	 * Compares with List.equals, so a list with the same elements in the same order counts as
	 * unchanged. Otherwise the caller's list object itself becomes the stored one.
	 */
	public void setglobalPermissionConfig(List<ContentPermission>  value) {
		if(value == null) {
			return;
		}
		if(!value.equals(_globalPermissionConfig)){
			_globalPermissionConfig = value;
			_Modified = true;
		}
	}

	public String getPcmPermissionConfig(){
		return _PcmPermissionConfig;
	}

	/**
	 * The same null-skip and change test, for the permission string.
	 */
	public void setPcmPermissionConfig(String value) {
		if(value == null) {
			return;
		}
		if(!value.equals(_PcmPermissionConfig)){
			_PcmPermissionConfig = value;
			_Modified = true;
		}
	}
	
	/**
	 * Compares key against a fixed set of names, ignoring case, and passes value to the first
	 * matching setter. Unknown keys and WC_SITEID are ignored. key must not be null, because
	 * compareToIgnoreCase is called on it. Several branches parse value here: a
	 * WC_SEND_TASK_REMINDER_TYPE of "abc" throws NumberFormatException out of this method, while
	 * the Fonto delay key is parsed inside its setter, which swallows the exception.
	 */
	public void updateProfileValue( String key, String value) {
		if(key.compareToIgnoreCase( "WC_LANGUAGE" ) == 0 ) {
			setProfileLanguage(value);
		}
		else if( key.compareToIgnoreCase( "WC_UNIT" ) == 0 ) {
			setProfileUnit(value);
		}
		else if( key.compareToIgnoreCase( "WC_SEARCH_GRID_LAYOUT_ITEMS_PROJ") == 0 ) {
			setProfileSearchResultCountGridProjs(value);
		}
		else if( key.compareToIgnoreCase( "WC_SEARCH_GRID_LAYOUT_TYPE_PROJ") == 0 ) {
			setProfileSearchResultTypeGridProjs(value);
		}
		else if( key.compareToIgnoreCase( "WC_SEARCH_GRID_LAYOUT_ITEMS_DOCS") == 0 ) {
			setProfileSearchResultCountGridDocs(value);
		}
		else if( key.compareToIgnoreCase( "WC_SEARCH_GRID_LAYOUT_TYPE_DOCS") == 0 ) {
			setProfileSearchResultTypeGridDocs(value);
		}
		else if( key.compareToIgnoreCase( "WC_LIST_LAYOUT_ROWS" ) == 0 ) {
			setProfileListRows(value);
		}
		else if( key.compareToIgnoreCase( "WC_SHOWTHUMBNAIL" ) == 0 ) {
			setProfileShowThumbnail(value);
		}
		else if( key.compareToIgnoreCase( "WC_CLEAR_CART_ON_LOGOUT" ) == 0 ) {
			setProfileClearCartOnLogout(value);
		}
		else if( key.compareToIgnoreCase( "WC_SHOWGRID" ) == 0 ) {
			setProfileSearchResultsShowDocGrid(value);
		}
		else if( key.compareToIgnoreCase( "WC_SHOWPROJECTGRID") == 0 ) {
			setProfileSearchResultsShowProjectGrid(value);
		}
		else if( key.compareToIgnoreCase( "WC_DOC_SHOW_GRID" ) == 0 ) {
			setProfileDocShowGrid(value);
		}
		else if( key.compareToIgnoreCase( "WC_DOC_LIST_ROWS" ) == 0 ) {
			setProfileDocLayoutListRows(value);
		}
		else if( key.compareToIgnoreCase( "WC_PROJECT_LIST_ROWS" ) == 0 ) {
			setProfileProjectLayoutListRows(value);
		}
		else if( key.compareToIgnoreCase( "WC_DOC_GRID_ROWS" ) == 0 ) {
			setProfileDocLayoutGridRows(value);
		}
		else if( key.compareToIgnoreCase( "WC_DOC_GRID_COLS" ) == 0 ) {
			setProfileDocLayoutGridCols(value);
		}
		else if( key.compareToIgnoreCase( "WC_DOC_CARD_CARDS" ) == 0 ) {
			setProfileDocLayoutCards(value);
		}
		else if( key.compareToIgnoreCase( "WC_HOMEPAGE" ) == 0 ) {
			setProfileHomepage(value);
		}
		else if( key.compareToIgnoreCase( "WC_FAV_PROJECT_SORTING" ) == 0 ) {
			setProfileFavouriteProjectSorting(value);
		}
		else if( key.compareToIgnoreCase( "WC_I_AM_IN_PROJECT_SORTING" ) == 0 ) {
			setProfileIAmInProjectSorting(value);
		}
		else if( key.compareToIgnoreCase( "WC_TEMPLATE_MGMNT_SORTING" ) == 0 ) {
			setProfileTemplateMgmntSorting(value);
		}
		else if( key.compareToIgnoreCase( "WC_PROJECT_MGMNT_SORTING" ) == 0 ) {
			setProfileProjectMgmntSorting(value);
		}
		else if( key.compareToIgnoreCase( "WC_TASKS_DUE_SORTING" ) == 0 ) {
			setProfileTasksDueSorting(value);
		}
		else if( key.compareToIgnoreCase( "WC_DOCS_TO_APPROVE_SORTING" ) == 0 ) {
			setProfileDocsToApproveSorting(value);
		}
		else if( key.compareToIgnoreCase( "WC_SHOW_NON_STARTED_TASKS" ) == 0 ) {
			setProfileShowNonStartedTasks(value);
		}
		else if( key.compareToIgnoreCase( "WC_USE_ADV_SEARCH_CHARS" ) == 0 ) {
			setProfileUseAdvancedSearchChars(value);
		}
		else if( key.compareToIgnoreCase( "WC_SEARCH_DATEATTRS_SHOW_TIME") == 0 ) {
			setProfileSearchDateAttrsShowTime(value);
		}
		else if( key.compareToIgnoreCase( "WC_MENU_CONFIG" ) == 0 ) {
			setProfileMenuConfiguration(value);
		}
		else if( key.compareToIgnoreCase( "WC_SITEID" ) == 0 ) {
			// ignored
		}
		else if( key.compareToIgnoreCase( "WC_HOST_URL" ) == 0 ) {
			setSiteHostURL(value);			
		}
		else if( key.compareToIgnoreCase( "WC_HOST_URL_INTERNAL" ) == 0 ) {
			setSiteHostInternalURL(value);			
		}
		else if( key.compareToIgnoreCase( "WC_SEND_REMINDER_NOTIFICATIONS" ) == 0 ) {
			setAdminPrefSendReminder(value);			
		}
		else if( key.compareToIgnoreCase( "WC_RESEND_REMINDER_NOTIFICATIONS" ) == 0 ) {
			setAdminPrefResendReminder(value);			
		}
		else if( key.compareToIgnoreCase( "WC_RESEND_REMINDER_INTERVAL_DAYS" ) == 0 ) {
			setAdminPrefResendReminderIntervalDays(value);			
		}
		else if( key.compareToIgnoreCase( "WC_SEND_TASK_REMINDER_TYPE") == 0 ) {
			// Short.parseShort throws NumberFormatException for null or non-numeric text. The
			// setter then range-checks the parsed code.
			setAdminPrefTaskDueDateReminderType(Short.parseShort(value));
		}
		else if( key.compareToIgnoreCase( "WC_PROJECT_AUTONAME_PREFIX") == 0 ) {
			String val = value;
			setProjectAutoNamePrefix(val);
		}
		else if( key.compareToIgnoreCase( "WC_PROJECT_AUTONAME_SUFFIX") == 0 ) {
			String val = value;
			setProjectAutoNameSuffix(val);
		}
		else if( key.compareToIgnoreCase( "WC_PROJECT_AUTONAME_COUNTER_LENGTH") == 0 ) {
			// Integer.parseInt runs here. A value like "-1" parses and is then refused by the
			// setter.
			setProjectAutoNameCounterLength(Integer.parseInt(value));
		}
		else if( key.compareToIgnoreCase( "WC_PROJECT_AUTONAME_FORCE") == 0 ) {
			// Parsed as a short and widened to int for the setter, so text outside -32768 to 32767
			// throws NumberFormatException here.
			setProjectAutoNameOption(Short.parseShort(value));
		}
		else if( key.compareToIgnoreCase( "WC_VIEWER_ANNOTATION_COLOR") == 0 ) {
			setViewerAnnotationColor(value);
		}
		else if( key.compareToIgnoreCase( "WC_VIEWER_APPLET") == 0 ) {
			setViewerApplet(value);
		}
		else if( key.compareToIgnoreCase( "WC_VIEWER_TYPE") == 0 ) {
			setViewerType(value);
		}
		else if( key.compareToIgnoreCase( "WC_VIEWER_STYLE" ) == 0 ) {
			setViewerStyle(value);
		}
		else if( key.compareToIgnoreCase( "WC_VIEWER_WORKSPACE" ) == 0 ) {
			setViewerWorkspace(value);
		}
		else if( key.compareToIgnoreCase( "WC_VIEWER_WORKSPACE_UNREGISTERED_USER") == 0 ) {
			setViewerWorkspaceUnregisteredUser(value);
		}
		else if( key.compareToIgnoreCase( "WC_VIEWER_ANNOTATE") == 0 ) {
			setViewerAnnotate(value);
		}
		else if( key.compareToIgnoreCase( "WC_VIEWER_ANNOTATE_ALLOW_USERS") == 0 ) {
			setViewerAnnotateAllowUsers(value);
		}
		else if( key.compareToIgnoreCase( "WC_VIEWER_VIEW_QUALITY") == 0 ) {
			setViewerQuality(value);
		}
		else if( key.compareToIgnoreCase( "WC_VIEWER_LOGOUT_IF_INACTIVE") == 0 ) {
			setViewerLogoutIfInactive(value);
		}
		else if( key.compareToIgnoreCase( "WC_COLLADA_VIEWER_TYPE") == 0 ) {
			setColladaViewerType(value);
		}
		else if( key.compareToIgnoreCase( "WC_WORKFLOW_EDITOR_TYPE") == 0 ) {
			setWorkflowEditorType(value);
		}
		else if( key.compareToIgnoreCase( "WC_VIEWER_APPROVAL_COMMENT_TYPE") == 0 ) {
			setViewerApprovalCommentType(value);
		}
		else if( key.compareToIgnoreCase( "WC_HP_APPROVAL_FILTER") == 0 ) {
			setHomepageApprovalAssignee(value);
		}	
		else if( key.compareToIgnoreCase( "WC_HP_SHOW_FORWARD_APPROVAL") == 0 ) {
			setShowForwardedApprovals(value);
		}	
		else if( key.compareToIgnoreCase( "WC_HP_TASK_FILTER") == 0 ) {
			setHomepageTaskAssignee(value);
		}	
		else if( key.compareToIgnoreCase( "WC_PHARMA_NOREMOVEAPPROVEDDOCS") == 0 ) {
			setPharmaNoRemoveApprovedDocs(value);
		}	
		else if( key.compareToIgnoreCase( "WC_PHARMA_NOFORCEAPPROVAL") == 0 ) {
			// Passes the raw string on. The setter parses it and may throw on non-numeric text.
			setPharmaNoForceApproval(value);
		}	
		else if( key.compareToIgnoreCase( "WC_PHARMA_NOFORCEREJECTION") == 0 ) {
			setPharmaNoForceRejection(value);
		}			
		else if( key.compareToIgnoreCase( "WC_PHARMA_CONDAPPROVAL_INSETUP") == 0 ) {
			setPharmaAllowConditionalApprovalInSetup(value);
		}			
		else if( key.compareToIgnoreCase( "WC_PHARMA_NOCHANGEINACTIVEPROJATTRIBUTES") == 0 ) {
			setPharmaNoChangeInactiveProjAttributes(value);
		}			
		else if( key.compareToIgnoreCase( "WC_PHARMA_NOINVITEINACTIVEPROJMEMBERS") == 0 ) {
			setPharmaNoInviteInactiveProjMembers(value);
		}			
		else if( key.compareToIgnoreCase( "WC_PHARMA_NODOCUMENTOPERATIONSINACTIVEPROJ") == 0 ) {
			setPharmaNoDocumentOperationsInactiveProj(value);
		}			
		else if( key.compareToIgnoreCase( "WC_PHARMA_NOCHANGEAPPROVEDDOCATTRIBUTES") == 0 ) {
			setPharmaNoChangeApprovedDocAttributes(value);
		}			
		else if( key.compareToIgnoreCase( "WC_INVITE_GROUP_ROLE_ASSIGNMENT_DEFAULT") == 0 ) {
			setRoleAssignInviteGroupDefault(value);
		}	
		else if( key.compareToIgnoreCase( "WC_BOM_DEFAULT") == 0 ) {
			setBomDefault(value);
		}
		else if( key.compareToIgnoreCase( "WC_PROJECT_DEFAULT_PAGE") == 0 ) {
			setProjectDefaultsPage(value);
		}
		else if( key.compareToIgnoreCase( "WC_DOCUMENT_DEFAULT_PAGE") == 0 ) {
			setDocumentDefaultsPage(value);
		}		
		else if( key.compareToIgnoreCase( "WC_APPROVAL_RESTART_NEW_UPLOAD") == 0 ) {
			setApprovalRestartUponUploadOption(value);
		}		
		else if( key.compareToIgnoreCase( "WC_APPROVAL_RESTART_UPLOADER_CAN_OVERWRITE") == 0 ) {
			setApprovalRestartUploaderCanOverrule(value);
		}		
		else if( key.compareToIgnoreCase( "WC_APPROVAL_BLOCK_WHEN_ANNOTATED") == 0 ) {
			setApprovalBlockWhenAnnotated(value);
		}	
		else if( key.compareToIgnoreCase( "WC_VIEWER_APPROVAL_COMMENT_TYPE") == 0 ) {
			setViewerApprovalCommentType(value);
		}	
		else if (key.compareToIgnoreCase("WC_APPROVAL_REASONS_FOR_REJECTION_LIST_ID") == 0) {
			setApprovalReasonsForRejectionListID(value);
		}
		else if( key.compareToIgnoreCase( "WC_ACAD_OPEN_TYPE") == 0 ) {
			setACADOpenType(value);
		}	
		else if( key.compareToIgnoreCase( "WC_DOCVER_UPLOAD_RAISE_REV") == 0 ) {
			setEnableDocVersionUploadRaiseRevision(value);
		}
		else if( key.compareToIgnoreCase( "WC_MULTIDOC_UPLOAD_PAGE_MODE") == 0 ) {
			setMultiDocUploadPageMode(value);
		}
		else if ( key.compareToIgnoreCase ( "WC_CAN_LAUNCH_QUALITY_INSPECTIONS_IN_VIEWER") == 0) {
			// For these boolean keys only the exact string "1" means true. "0", "true" and null
			// all mean false.
			setCanLaunchQualityInspectionsFromViewer("1".equals(value));
		}

		else if ( key.compareToIgnoreCase ( "WC_PM_IS_QUALITY_MANAGER") == 0) {
			setProjectManagerIsQualityManager("1".equals(value));
		}
		
		else if( key.compareToIgnoreCase( "WC_PCM_LANG_APPRVR_PREFIX") == 0 ) {
			setPcmLangApproverRolePrefix(value);
		}	
		else if( key.compareToIgnoreCase( "WC_PCM_LANG_EDITOR_PREFIX") == 0 ) {
			setPcmLangEditorRolePrefix(value);
		}	
		else if( key.compareToIgnoreCase( "WC_PCM_ADD_LANG_PREFIX") == 0 ) {
			setPcmAddLangRolePrefix(value);
		}
		else if( key.compareToIgnoreCase( "WC_PCM_LANG_APPRVR_SUFFIX") == 0 ) {
			setPcmLangApproverRoleSuffix(value);
		}
		else if( key.compareToIgnoreCase( "WC_PCM_LANG_EDITOR_SUFFIX") == 0 ) {
			setPcmLangEditorRoleSuffix(value);
		}
		else if( key.compareToIgnoreCase( "WC_PCM_ADD_LANG_SUFFIX") == 0 ) {
			setPcmAddLangRoleSuffix(value);
		}
		else if( key.compareToIgnoreCase( "WC_PCM_RAISE_REVISION") == 0 ) {
			setPcmRaiseRevision(value);
		}
		else if( key.compareToIgnoreCase( "WC_PCM_CLEAR_OR_KEEP_COMMENTS") == 0 ) {
			setPcmClearOrKeepComments(value);
		}
		else if( key.compareToIgnoreCase( "WC_PCM_TRANSLATION_KEY") == 0 ) {
			setPcmTranslationKey(value);
		}
		else if( key.compareToIgnoreCase( "WC_PCM_DELIMITERS") == 0 ) {
			setPcmDelimiters(value);
		}
		else if( key.compareToIgnoreCase( "WC_PCM_AUTO_ADD_LANG") == 0 ) {
			setPcmAutoAddLang(value);
		}
		else if( key.compareToIgnoreCase( "WC_PCM_PERMISSION_CONFIG") == 0 ) {
			setPcmPermissionConfig(value);
		}
		else if( key.compareToIgnoreCase( "WC_ENABLE_SPELL_CHECK") == 0 ) {
			setEnableSpellCheck(value);
		}
		else if( key.compareToIgnoreCase( "WC_DEFAULT_USER_TEMPLATE" ) == 0 ) {
			// setDefaultUserTemplateId calls equals on its argument, so a null value for this key
			// throws NullPointerException.
			setDefaultUserTemplateId(value);
		}
		else if( key.compareToIgnoreCase( "WC_DEFAULT_DELEGATION_TYPE" ) == 0 ) {
			setDefaultDelegationType(value);
		}
		else if( key.compareToIgnoreCase( "WC_DELEGATION_DELEGATOR_MAILS" ) == 0 ) {
			setDelegatorReceivesEmail(value);
		}	
		else if( key.compareToIgnoreCase( "WC_DISCUSSION_INCLUDE_INDIRECT") == 0 ) {
			setIncludeIndirectDiscussions(value);
		}	
		else if( key.compareToIgnoreCase( "WC_DISCUSSION_DEFAULT_PARTICIPANTS") == 0 ) {
			setDiscussionDefaultParticipants(value);
		}	
		else if( key.compareToIgnoreCase( "WC_PHARMA_NOREMOVEDISCUSSIONMESSAGESTHREADS") == 0 ) {
			setPharmaNoRemoveDiscussionMessagesThreads(value);
		}	
		else if( key.compareToIgnoreCase( "WC_HIDE_APPROVAL_OUTSIDE_VIEWER") == 0 ) {
			setHideApprovalOutsideViewer(value);
		}	
		else if( key.compareToIgnoreCase( "WC_DAM_USE_PROXY_SERVLET") == 0 ) {
			setDAMUseProxyServlet(value);
		}			
		else if( key.compareToIgnoreCase( "WC_SHOW_DISCUSSIONS_IN_VIEWER") == 0 ) {
			setShowDiscussionsInViewer(value);
		}			
		else if( key.compareToIgnoreCase( "wc_log_max_age_days") == 0 ) {
			// setLogMaxAgeDays also calls equals on the value, so null must not be passed for this
			// key.
			setLogMaxAgeDays(value);
		}			
		else if( key.compareToIgnoreCase( "AUTOMATED_ARTWORK_BULK_TASK") == 0 ) {
			setAutomatedArtworkBulkAction(value);
		}	
		else if( key.compareToIgnoreCase( "AUTOMATED_ARTWORK_PCM_LIBRARY") == 0 ) {
			setAutomatedArtworkPCMLibrary(value);
		}	
		else if( key.compareToIgnoreCase( "AUTOMATED_ARTWORK_PCM_ATTRIBUTE") == 0 ) {
			setAutomatedArtworkPCMAttribute(value);
		}	
		else if( key.compareToIgnoreCase( "WC_PHARMA_ARCHIVEDPROJVISNONADMINS") == 0 ) {
			setArchivedProjectVisibleNonAdmins(value);	
		}
		else if( key.compareToIgnoreCase( "WC_PHARMA_CONFIGURATIONVERSIONCOMMENT") == 0 ) {
			setConfigurationVersionCommentRequired(value);	
		}

		else if( key.compareToIgnoreCase( "WC_ALLOW_FORWARD_VIEWER_REG_USER") == 0 ) {
			setAllowForwardViewerLinkRegUser(value);	
		}
		else if( key.compareToIgnoreCase( "WC_ALLOW_FORWARD_APPROVAL_REG_USER") == 0 ) {
			setAllowForwardApprovalLinkRegUser(value);	
		}	
		else if( key.compareToIgnoreCase( "WC_FORWARD_APPROVAL_LIMITED_REG_USER") == 0 ) {
			// Parsed as a short. The setter does no further check and does not raise _Modified.
			setAllowForwardApprovalLimitedUsersRegUser(Short.parseShort(value));	
		}
		else if( key.compareToIgnoreCase( "WC_ALLOW_FORWARD_VIEWER_UNREG_USER") == 0 ) {
			setAllowForwardViewerLinkUnRegUser(value);	
		}
		else if( key.compareToIgnoreCase( "WC_ALLOW_FORWARD_APPROVAL_UNREG_USER") == 0 ) {
			setAllowForwardApprovalLinkUnRegUser(value);	
		}	

		else if( key.compareToIgnoreCase( "WC_DOC_OWNER_ALWAYS_APPROVAL_START_RIGHTS") == 0 ) {
			setApprovalAllowDocOwnerAlwaysStartStopApproval(value);	
		}	
		
		else if( key.compareToIgnoreCase( "WC_ALLOW_INSTANT_UPLOAD") == 0 ) {
			setAllowInstantUpload(value);	
		}	
		
		else if( key.compareToIgnoreCase( "WC_STRUCTCONT_SEARCH_DOC") == 0 ) {
			setStructContentSavedSearchIDReuse(value);	
		}	
		else if (key.compareToIgnoreCase("WC_STRUCTCONT_SEARCH_DOC_NEW") == 0 ) {
			setStructContentSavedSearchIDNew(value);	
		}	
		else if (key.compareToIgnoreCase("WC_STRUCTCONT_SEARCH_ARTWORK_TEMPLATE") == 0 ) {
			setStructContentSavedSearchIDArtworkTemplate(value);	
		}	
		else if (key.compareToIgnoreCase("WC_STRUCTCONT_SEARCH_MAPPED_ARTWORK_TEMPLATE") == 0 ) {
			setStructContentSavedSearchIDMappedArtworkTemplate(value);	
		}	
		else if (key.compareToIgnoreCase("WC_STRUCTCONT_SEARCH_GRAPHICS") == 0 ) {
			setStructContentSavedSearchIDGraphic(value);	
		}
		else if (key.compareToIgnoreCase("WC_STRUCTCONT_SEARCH_PCM") == 0 ) {
			setStructContentSavedSearchIDPCM(value);	
		}
		else if (key.compareToIgnoreCase("WC_STRUCTCONT_SEARCH_SEGMENTS" ) == 0 ) {
			setStructContentSavedSearchIDSegments(value);	
		}
		else if (key.compareToIgnoreCase("WC_STRUCTCONT_SEARCH_CONREF") == 0 ) {
			setStructContentSavedSearchIDConref(value);	
		}
		else if( key.compareToIgnoreCase( "WC_STRUCTCONT_DASHBOARD_ROOT") == 0 ) {
			setStructuredContentDashboardRoot(value);	
		}
		else if( key.compareToIgnoreCase( "WC_STRUCTCONT_DASHBOARD_FOCUS") == 0 ) {
			setStructuredContentDashboardFocus(value);	
		}	
		else if( key.compareToIgnoreCase( "WC_STRUCTCONT_FONTO_REQUEST_TIMEOUT_IN_SECONDS") == 0 ) {
			// Parsed here, so a non-numeric timeout throws. The delay key just below is parsed and
			// guarded inside its setter instead.
			setFontoRequestTimeoutInSeconds(Integer.parseInt(value));
		}
		else if( key.compareToIgnoreCase( "WC_STRUCTCONT_FONTO_PASSIVE_LOADER_DELAY_IN_MILLIS") == 0 ) {
			setFontoPassiveLoaderDelayInMillis(value);
		}
		else if( key.compareToIgnoreCase( "WC_STRUCTCONT_FONTO_CONTENT_QUALITY_MODULE_SWITCH") == 0 ) {
			setFontoContentQualityModuleSwitch(value);
		}
		else if( matches(key,"WC_CATEGORY_ONLY_CHANGED_BY_ADMIN")) {
			setPharmaNoNonAdminProjDocAttCatChanges(value);	
		}
		else if( matches(key,"WC_CATEGORY_HIDE_JDF_BUTTONS" )) {
			setPharmaNoJDFButtons(value);
		}
		else if (matches(key, "WC_WEEKNUMBERS_FIRSTDAYOFWEEK")) {
			// The string forms validate, parse and range-check the week settings. Parse failures
			// are swallowed inside the setter.
			setWeekNumbersFirstDayOfWeekByString(value);
		}
		else if (matches(key, "WC_WEEKNUMBERS_MINDAYSFIRSTWEEK" )) {
			setWeekNumbersMinDaysFirstWeekByString(value);
		}
		else if( key.compareToIgnoreCase( "WC_STRUCTCONT_ALLOW_RESOLVE_COMMENTS" )
				 == 0 ) {
			setStructuredContentAllowResolveComments(value);	
		}
		else if( key.compareToIgnoreCase( "WC_STRUCTCONT_PARENT_MAP_PERMISSION_ESCALATION")
				 == 0 ) {
			setStructuredContentOwnersPermissionElevation(value);	
		}
		else if (key.equalsIgnoreCase("WC_CADX_IMPLEMENTATION")) {
			// Stores the implementation string as given, null included, without marking the
			// profile modified.
			setCadXImplementation(value);
		}
		else if (key.equalsIgnoreCase("QA_TOOL_SESSION_TIMEOUT")) {
			// Uses the string overload, which validates and parses before delegating to the int
			// setter.
			setQAToolSessionTimeoutMinutes(value);
		}
		else if (key.equalsIgnoreCase("WC_ENABLE_NOTIFICATION_OPT_OUT")) {
			setOptOutOfEmailsIsAllowed("1".equals(value));
		}
		else if (key.equalsIgnoreCase("WC_ENABLE_INDESIGN_SNAPSHOT_PLUGIN" )) {
			setInDesignEnableSnapshotPlugin(value);
		}
		else if(key.equalsIgnoreCase(ProfileDefaultFeatureFlags.WC_USAGE_TRACKING_OPT_IN.toString())) {
			setUsageTrackingOptIn("1".equals(value));
		}
		else if( key.compareToIgnoreCase( "WC_TRUSTED_DOMAINS") == 0 ) {
			setTrustedDomains(value);
		}
		else if( key.compareToIgnoreCase( "WC_PDF_DOWNLOAD_APPROVAL") == 0 ) {
			// The approval stamp setters store any differing value, null included, with no
			// validation.
			setAddApprovalInformation(value);
		}
		else if( key.compareToIgnoreCase( "WC_PDF_DOWNLOAD_PAGE_ORIENTATION") == 0 ) {
			setApprovalInformationOrientation(value);
		}
		else if( key.compareToIgnoreCase( "WC_PDF_APPROVALPAGE_FIRST") == 0 ) {
			setPrependApprovalInformation(value);
		}
		else if( key.compareToIgnoreCase( "WC_PDF_DOWNLOAD_LOCATION_COL") == 0 ) {
			setApprovalInformationLocation(value);
		}
		else if (key.equalsIgnoreCase( "WC_PDF_PROJECT_ATTRIBUTES") ) {
			setApprovalInfoProjectAttributes(value);
		}
		else if (key.equalsIgnoreCase( "WC_PDF_DOCUMENT_ATTRIBUTES")) {
			setApprovalInfoDocumentAttributes(value);
		}

	}

	/**
	 * Same result as the inline compareToIgnoreCase(...) == 0 tests in updateProfileValue.
	 */
	private boolean matches(String key, String profileField) {
		return key.compareToIgnoreCase( profileField ) == 0;
	}
	
	/**
	 * value must not be null, because equals is called on it first. An unchanged value returns
	 * early. An empty string clears the template, and any other string is stored only when
	 * validateId returns true.
	 */
	public void setDefaultUserTemplateId(String value) {
		if (value.equals(_DefaultUserId)) {
			return;
		}
		if (value.equals("") || ProfileFieldValidator.validateId(value)) {
			_DefaultUserId = value;
			_Modified = true;
		}
	}

	/**
	 * Objects.equals makes the comparison null-safe. A different value then goes through
	 * validatePositiveInt before being stored.
	 */
	public void setDefaultDelegationType(String value) {
		if (Objects.equals(value, _DefaultDelegationType)) {
			return;
		}
		ProfileFieldValidator.validatePositiveInt(value);
		_DefaultDelegationType = value;
		_Modified = true;
	}
	
	public String getDelegationRestriction() {
		return _DefaultDelegationType;
	}
	
	/**
	 * Null-safe change test, then a checkbox check. It marks the profile through
	 * setModified(true), which has the same effect as the direct assignment the other setters use.
	 */
	public void setDelegatorReceivesEmail(String value) {
		if (Objects.equals(value, _DelegatorReceivesEmail)) {
			return;
		}
		ProfileFieldValidator.validateCheckboxValue(value);
		_DelegatorReceivesEmail = value;
		setModified(true);
	}
	
	public String getDelegatorReceivesEmail() {
		return _DelegatorReceivesEmail;
	}

	/**
	 * Guarded by checkForValue and stored only on a change, with no validator.
	 */
	public void setPharmaNoRemoveDiscussionMessagesThreads( String flagValue) {
		if(!checkForValue(flagValue)) {
			return;
		}
		if (!Objects.equals(flagValue, _PharmaNoRemoveDiscussionMessagesThreads)) {
			_PharmaNoRemoveDiscussionMessagesThreads = flagValue;
			_Modified = true;
		}
	}

	public String getPharmaNoRemoveDiscussionMessagesThreads() {
		return _PharmaNoRemoveDiscussionMessagesThreads;
	}

	
	/**
	 * Any accepted, changed string is stored. getHideApprovalOutsideViewerAsString treats "1" and
	 * "2" specially and everything else as all documents.
	 */
	public void setHideApprovalOutsideViewer( String flagValue) {
		if(!checkForValue(flagValue)) {
			return;
		}

		if (!flagValue.equals(_HideApprovalOutsideViewer)) {
			_HideApprovalOutsideViewer = flagValue;
			_Modified = true;
		}
	}
	
	public String getHideApprovalOutsideViewer() {
		return _HideApprovalOutsideViewer;
	}

	/**
	 * "1" gives Do not allow and "2" gives Non-viewable Documents only. Anything else, including
	 * the default "0" and null, gives All Documents.
	 */
	public String getHideApprovalOutsideViewerAsString() {
		if("1".equals(_HideApprovalOutsideViewer)) {
			return AllowApprovalOutsideViewer.NO_DOCUMENTS;
		}
		else if("2".equals(_HideApprovalOutsideViewer)) {
			return AllowApprovalOutsideViewer.NONVIEWABLE_ONLY;
		}
		else {
			return AllowApprovalOutsideViewer.ALL_DOCUMENTS;
		}
		
	}

	/**
	 * Checked as a checkbox value before the change test, so a repeated value still reaches the
	 * validator.
	 */
	public void setDAMUseProxyServlet( String flagValue) {
		if(!checkForValue(flagValue)) {
			return;
		}

		ProfileFieldValidator.validateCheckboxValue(flagValue);
		
		if (!flagValue.equals(_DAMUseProxyServlet)) {
			_DAMUseProxyServlet = flagValue;
			_Modified = true;
		}
	}

	public String getDAMUseProxyServlet() {
		return _DAMUseProxyServlet;
	}


	public String getShowDiscussionsInViewer() {
		return _ShowDiscussionsInViewer;
	}

	/**
	 * The same checkbox-then-change order as the DAM proxy flag.
	 */
	public void setShowDiscussionsInViewer( String flagValue) {
		if(!checkForValue(flagValue)) {
			return;
		}

		ProfileFieldValidator.validateCheckboxValue(flagValue);
		
		if (!flagValue.equals(_ShowDiscussionsInViewer)) {
			_ShowDiscussionsInViewer = flagValue;
			_Modified = true;
		}
	}
	
	public String getLogMaxAgeDays() {
		return _LogMaxAgeDays;
	}

	/**
	 * value must not be null, since equals is called on it. No numeric or range check runs, so
	 * "abc" would be stored.
	 */
	public void setLogMaxAgeDays( String value) {
		if (!value.equals(_LogMaxAgeDays)) {
			_LogMaxAgeDays= value;
			_Modified = true;
		}
	}

	/**
	 * Change test first, then validateCheckboxValue, so only new values are validated.
	 */
	public void setIncludeIndirectDiscussions( String flagValue) {
		if(!checkForValue(flagValue)) {
			return;
		}
		if (!Objects.equals(flagValue, _IndirectDiscussionsIncluded)) {
			ProfileFieldValidator.validateCheckboxValue(flagValue);
			_IndirectDiscussionsIncluded = flagValue;
			_Modified = true;
		}
	}

	public String getIncludeIndirectDiscussions() {
		return _IndirectDiscussionsIncluded;
	}
	
	public String getDiscussionDefaultParticipants() {
		return _DiscussionDefaultParticipants;
	}

	/**
	 * Change test first, then positive-integer validation, so only new values are checked.
	 */
	public void setDiscussionDefaultParticipants(String value) {
		if(!checkForValue(value)) {
			return;
		}
		if (!Objects.equals(value, _DiscussionDefaultParticipants)) {
			ProfileFieldValidator.validatePositiveInt(value);
			_DiscussionDefaultParticipants = value;
			_Modified = true;
		}
	}

	public String getAutomatedArtworkBulkAction() {
		return _AutomatedArtworkBulkAction;
	}
	
	/**
	 * Null is ignored. A different value must pass validateNotHTMLScript before being stored.
	 */
	public void setAutomatedArtworkBulkAction(String value) {
		if(value != null && !Objects.equals(value, _AutomatedArtworkBulkAction)) {
			ProfileFieldValidator.validateNotHTMLScript(value);
			_AutomatedArtworkBulkAction = value;
			_Modified = true;
		}
	}
	
	public String getAutomatedArtworkPCMLibrary() {
		return _AutomatedArtworkPCMLibrary;
	}
	
	/**
	 * The same null-skip, change test and script check as the bulk action setting.
	 */
	public void setAutomatedArtworkPCMLibrary(String value) {
		if(value != null && !Objects.equals(value, _AutomatedArtworkPCMLibrary)) {
			ProfileFieldValidator.validateNotHTMLScript(value);
			_AutomatedArtworkPCMLibrary = value;
			_Modified = true;
		}
	}
	
	public String getAutomatedArtworkPCMAttribute() {
		return _AutomatedArtworkPCMAttribute;
	}
	
	/**
	 * The same null-skip, change test and script check.
	 */
	public void setAutomatedArtworkPCMAttribute(String value) {
		if(value != null && !Objects.equals(value, _AutomatedArtworkPCMAttribute)) {
			ProfileFieldValidator.validateNotHTMLScript(value);
			_AutomatedArtworkPCMAttribute = value;
			_Modified = true;
		}
	}
	
	/**
	 * Null is ignored. A different value is stored without validation.
	 */
	public void setArchivedProjectVisibleNonAdmins(String value) {
		if (value != null && !Objects.equals(value, _ArchivedProjectVisibleNonAdmins)) {
			_ArchivedProjectVisibleNonAdmins = value;
			_Modified = true;
		}
	}

	/**
	 * Null is ignored. A different value is stored without validation, and the getter returns it
	 * as getConfigurationVersionComment.
	 */
	public void setConfigurationVersionCommentRequired(String value) {
		if (value != null && !Objects.equals(value, _configurationVersionComment)) {
			_configurationVersionComment = value;
			_Modified = true;
		}
	}

	public String getArchivedProjectVisibleNonAdmins() {
		return _ArchivedProjectVisibleNonAdmins;
	}

	public String getConfigurationVersionComment() {
		return _configurationVersionComment;
	}

	public int getWeekNumbersFirstDayOfWeek() {
		return _WeekNumbersFirstDayOfWeek;
	}

	/**
	 * Accepts only 1 to 7; for example, 8 is ignored. There is no change comparison, and _Modified
	 * is not raised.
	 */
	public void setWeekNumbersFirstDayOfWeek(int firstDayOfWeek) {
		if (firstDayOfWeek >= 1 && firstDayOfWeek <= 7) {
			_WeekNumbersFirstDayOfWeek = firstDayOfWeek;
		}
	}

	/**
	 * Checks the value as a positive integer, then parses it. A NumberFormatException from parsing
	 * is swallowed, and the int setter drops values outside 1 to 7, e.g. "9".
	 */
	public void setWeekNumbersFirstDayOfWeekByString(String firstDayOfWeek) {
		if (!checkForValue(firstDayOfWeek)) {
			return;
		}

		ProfileFieldValidator.validatePositiveInt(firstDayOfWeek);

		try {
			setWeekNumbersFirstDayOfWeek(Integer.parseInt(firstDayOfWeek));
		} catch (NumberFormatException e) {

		}
	}

	public int getWeekNumbersMinDaysFirstWeek() {
		return _WeekNumbersMinDaysFirstWeek;
	}

	/**
	 * Accepts only 1 to 7. There is no change comparison, and _Modified is not raised.
	 */
	public void setWeekNumbersMinDaysFirstWeek(int minDaysFirstWeek) {
		if (minDaysFirstWeek >= 1 && minDaysFirstWeek <= 7) {
			_WeekNumbersMinDaysFirstWeek = minDaysFirstWeek;
		}
	}

	/**
	 * The same validate, parse and range-check sequence as the first-day-of-week string setter.
	 */
	public void setWeekNumbersMinDaysFirstWeekByString(String minDaysFirstWeek) {
		if (!checkForValue(minDaysFirstWeek)) {
			return;
		}

		ProfileFieldValidator.validatePositiveInt(minDaysFirstWeek);

		try {
			setWeekNumbersMinDaysFirstWeek(Integer.parseInt(minDaysFirstWeek));
		} catch (NumberFormatException e) {

		}
	}

	public String getCadxImplementation() {
		return cadxImplementation;
	}

	/**
	 * Stores the value as given, null included, with no validation and no change to _Modified.
	 */
	public void setCadXImplementation(String impl) {
		cadxImplementation = impl;
	}

	public int getQAToolSessionTimeoutMinutes() {
		return _qaToolSessionTimeoutMinutes;
	}

	/**
	 * Any int is stored when it differs, zero and negatives included. The string overload is the
	 * one that validates.
	 */
	public void setQAToolSessionTimeoutMinutes(int qaToolSessionTimeoutMinutes) {
		if (_qaToolSessionTimeoutMinutes != qaToolSessionTimeoutMinutes) {
			_qaToolSessionTimeoutMinutes = qaToolSessionTimeoutMinutes;
			_Modified = true;
		}
	}

	/**
	 * Example: "90" passes validatePositiveInt and parses to 90. If that differs from the current
	 * value, e.g. the default 1440, it is stored and marks the profile modified.
	 */
	public void setQAToolSessionTimeoutMinutes(String qaToolSessionTimeout) {
		if (!checkForValue(qaToolSessionTimeout)) {
			return;
		}

		ProfileFieldValidator.validatePositiveInt(qaToolSessionTimeout);

		try {
			setQAToolSessionTimeoutMinutes(Integer.parseInt(qaToolSessionTimeout));
		} catch (NumberFormatException e) {

		}
	}

	public boolean optOutOfEmailsIsAllowed() {
		return allowOptOutOfEmail;
	}

	/**
	 * Raises _Modified only when the flag actually changes.
	 */
	public void setOptOutOfEmailsIsAllowed(boolean newValue) {
		if (newValue != allowOptOutOfEmail) {
			allowOptOutOfEmail = newValue;
			_Modified = true;
		}
	}

	public boolean getUsageTrackingOptIn(){
		return usageTrackingOptIn;
	}


	// does not mark the profile as modified
	public void setUsageTrackingOptIn(boolean newValue){
		if (newValue != usageTrackingOptIn) {
			usageTrackingOptIn = newValue;
		}
	}

	public String getTrustedDomains() {
		return trustedDomains;
	}

	/**
	 * Null is ignored. A changed value must pass validateNotHTMLScript before being stored.
	 */
	public void setTrustedDomains(String newValue) {
		if (newValue != null && !Objects.equals(newValue, trustedDomains)) {
			ProfileFieldValidator.validateNotHTMLScript(newValue);
			trustedDomains = newValue;
			_Modified = true;
		}
	}

	public boolean isProjectManagerQualityManager() {
		return projectManagerIsQualityManager;
	}

	/**
	 * Returns early on the same value, so _Modified rises only on a real change.
	 */
	public void setProjectManagerIsQualityManager(boolean projectManagerIsQualityManager) {
		if (this.projectManagerIsQualityManager == projectManagerIsQualityManager) return;

		this.projectManagerIsQualityManager = projectManagerIsQualityManager;
		_Modified = true;
	}

	public boolean canLaunchQualityInspectionsFromViewer() {
		return canLaunchQualityInspectionsFromViewer;
	}

	/**
	 * Returns early on the same value, so _Modified rises only on a real change.
	 */
	public void setCanLaunchQualityInspectionsFromViewer(boolean canLaunchQualityInspectionsFromViewer) {
		if (this.canLaunchQualityInspectionsFromViewer == canLaunchQualityInspectionsFromViewer) return;

		this.canLaunchQualityInspectionsFromViewer = canLaunchQualityInspectionsFromViewer;
		_Modified = true;
	}

	public String getAddApprovalInformation() {
		return _AddApprovalInformation;
	}

	/**
	 * Accepts null and stores it when it differs. No validation runs.
	 */
	public void setAddApprovalInformation(String value) {
		if (Objects.equals(value, _AddApprovalInformation)) return;
		_AddApprovalInformation = value;
		_Modified = true;
	}

	public String getApprovalInformationOrientation() {
		return _ApprovalInformationOrientation;
	}

	/**
	 * The same unchecked, change-only storing as the add-approval flag.
	 */
	public void setApprovalInformationOrientation(String value) {
		if (Objects.equals(value, _ApprovalInformationOrientation)) return;
		_ApprovalInformationOrientation = value;
		_Modified = true;
	}

	public String getPrependApprovalInformation() {
		return _PrependApprovalInformation;
	}

	/**
	 * The same unchecked, change-only storing.
	 */
	public void setPrependApprovalInformation(String value) {
		if (Objects.equals(value, _PrependApprovalInformation)) return;
		_PrependApprovalInformation = value;
		_Modified = true;
	}

	public String getApprovalInformationLocation() {
		return _ApprovalInformationLocation;
	}

	/**
	 * The same unchecked, change-only storing.
	 */
	public void setApprovalInformationLocation(String value) {
		if (Objects.equals(value, _ApprovalInformationLocation)) return;
		_ApprovalInformationLocation = value;
		_Modified = true;
	}

	public String getApprovalInfoProjectAttributes() {
		return _ApprovalInfoProjectAttributes;
	}

	/**
	 * The same unchecked, change-only storing. The attribute list string is not parsed here.
	 */
	public void setApprovalInfoProjectAttributes(String value) {
		if (Objects.equals(value, _ApprovalInfoProjectAttributes)) return;
		_ApprovalInfoProjectAttributes = value;
		_Modified = true;
	}

	public String getApprovalInfoDocumentAttributes() {
		return _ApprovalInfoDocumentAttributes;
	}

	/**
	 * The same unchecked, change-only storing.
	 */
	public void setApprovalInfoDocumentAttributes(String value) {
		if (Objects.equals(value, _ApprovalInfoDocumentAttributes)) return;
		_ApprovalInfoDocumentAttributes = value;
		_Modified = true;
	}


	/**
	 * Copies the six approval stamp values through their setters, so _Modified rises only when at
	 * least one differs. The source must not be null.
	 */
	public void setApprovalStampSettings(ProfileDefault loadedProfileDefault ) {
		setAddApprovalInformation(loadedProfileDefault.getAddApprovalInformation());
		setApprovalInformationOrientation(loadedProfileDefault.getApprovalInformationOrientation());
		setPrependApprovalInformation(loadedProfileDefault.getPrependApprovalInformation());
		setApprovalInformationLocation(loadedProfileDefault.getApprovalInformationLocation());
		setApprovalInfoProjectAttributes(loadedProfileDefault.getApprovalInfoProjectAttributes());
		setApprovalInfoDocumentAttributes(loadedProfileDefault.getApprovalInfoDocumentAttributes());
	}
	
	/**
	 * Pulls general and site preferences from a loaded profile through this object's setters, so
	 * each value is validated and change-tested. Most setters ignore values that checkForValue
	 * rejects, so such values in the source leave the current ones in place. If a validator throws
	 * partway through, values set before it stay applied. setProjectAutoNameOption raises
	 * _Modified on every call, so this method always leaves the profile marked modified.
	 */
	public void setGeneralPreferences(ProfileDefault loadedProfileDefault) {

		// Uses the one-argument language setter, so the source language is not checked against a
		// supported list here.
		setProfileLanguage(loadedProfileDefault.getProfileLanguage());
		setProfileHomepage(loadedProfileDefault.getProfileHomepage());
		setProjectDefaultsPage(loadedProfileDefault.getProjectDefaultsPage());
		setDocumentDefaultsPage(loadedProfileDefault.getDocumentDefaultsPage());
		setProfileUnit(loadedProfileDefault.getProfileUnit());
		setProfileShowThumbnail(loadedProfileDefault.getProfileShowThumbnail());
		setProfileClearCartOnLogout(loadedProfileDefault.getProfileClearCartOnLogout());
		setProfileProjectLayoutListRows(loadedProfileDefault.getProfileProjectLayoutListRows());
		setProfileDocShowGrid(loadedProfileDefault.getProfileDocShowGrid());
		setProfileDocLayoutGridRows(loadedProfileDefault.getProfileDocLayoutGridRows());
		setProfileDocLayoutGridCols(loadedProfileDefault.getProfileDocLayoutGridCols());
		setProfileDocLayoutListRows(loadedProfileDefault.getProfileDocLayoutListRows());
		setProfileListRows(loadedProfileDefault.getProfileListRows());
		setProfileDocLayoutCards(loadedProfileDefault.getProfileDocLayoutCards());
		setProfileSearchDateAttrsShowTime(loadedProfileDefault.getProfileSearchDateAttrsShowTime());
		
		// Document search grid preferences
		setProfileSearchResultsShowDocGrid(loadedProfileDefault.getProfileSearchResultsShowDocGrid());
		setProfileSearchResultCountGridDocs(loadedProfileDefault.getProfileSearchResultCountGridDocs());
		setProfileSearchResultTypeGridDocs(loadedProfileDefault.getProfileSearchResultTypeGridDocs());
		// Project search grid preferences
		setProfileSearchResultsShowProjectGrid(loadedProfileDefault.getProfileSearchResultShowProjectGrid());
		setProfileSearchResultCountGridProjs(loadedProfileDefault.getProfileSearchResultCountGridProjs());
		setProfileSearchResultTypeGridProjs(loadedProfileDefault.getProfileSearchResultTypeGridProjs());
		
		setRoleAssignInviteGroupDefault(loadedProfileDefault.getRoleAssignInviteGroupDefault());
		setBomDefault(loadedProfileDefault.getBomDefault());
		
		// Homepage TaskList and ApprovalList filters
		setHomepageApprovalAssignee(loadedProfileDefault.getHomepageApprovalAssigneeFilter());
		setShowForwardedApprovals(loadedProfileDefault.getHomepageShowForwardedApprovals());
		setHomepageTaskAssignee(loadedProfileDefault.getHomepageTaskAssigneeFilter());
		setProfileShowNonStartedTasks(loadedProfileDefault.getProfileShowNonStartedTasks());
		
		setViewerType(loadedProfileDefault.getViewerType());
		setViewerApplet(loadedProfileDefault.getViewerApplet());
		setViewerStyle(loadedProfileDefault.getViewerStyle());
		setViewerWorkspace(loadedProfileDefault.getViewerWorkspace());
		setViewerWorkspaceUnregisteredUser(loadedProfileDefault.getViewerWorkspaceUnregisteredUser());
		setViewerAnnotationColor(loadedProfileDefault.getViewerAnnotationColor());
		setViewerAnnotate(loadedProfileDefault.getViewerAnnotate());
		setViewerAnnotateAllowUsers(loadedProfileDefault.getViewerAnnotateAllowUsers());		
		setViewerQuality(loadedProfileDefault.getViewerQuality());
		setViewerLogoutIfInactive(loadedProfileDefault.getViewerLogoutIfInactive());
		
		setDAMUseProxyServlet(loadedProfileDefault.getDAMUseProxyServlet());
		setShowDiscussionsInViewer(loadedProfileDefault.getShowDiscussionsInViewer());
		
		setProjectAutoNamePrefix(loadedProfileDefault.getProjectAutoNamePrefix());
		setProjectAutoNameCounterLength(loadedProfileDefault.getProjectAutoNameCounterLength());
		setProjectAutoNameSuffix(loadedProfileDefault.getProjectAutoNameSuffix());
		setProjectAutoNameOption(loadedProfileDefault.getProjectAutoNameOption());
		
		setApprovalRestartUponUploadOption(loadedProfileDefault.getApprovalRestartUponUploadOption() );
		setApprovalRestartUploaderCanOverrule(loadedProfileDefault.getApprovalRestartUploaderCanOverrule());
		setApprovalAllowDocOwnerAlwaysStartStopApproval( loadedProfileDefault.getApprovalAllowDocOwnerAlwaysStartStopApproval());
		setViewerApprovalCommentType(loadedProfileDefault.getViewerApprovalCommentType());
		setApprovalBlockWhenAnnotated(loadedProfileDefault.getApprovalBlockWhenAnnotated());
		// Null from the source becomes "". A non-empty ID is checked again with isIDFormat.
		setApprovalReasonsForRejectionListID(loadedProfileDefault.getApprovalReasonsForRejectionListID());
		setACADOpenType(loadedProfileDefault.getACADOpenType());
		setEnableDocVersionUploadRaiseRevision(loadedProfileDefault.getEnableDocVersionUploadRaiseRevision());
		setAllowInstantUpload(loadedProfileDefault.getAllowInstantUpload());
		
		// The source template ID must not be null, because setDefaultUserTemplateId calls equals
		// on it.
		setDefaultUserTemplateId(loadedProfileDefault.getDefaultUserTemplateId());
		setDefaultDelegationType(loadedProfileDefault.getDelegationRestriction());
		setDelegatorReceivesEmail(loadedProfileDefault.getDelegatorReceivesEmail());
		setIncludeIndirectDiscussions(loadedProfileDefault.getIncludeIndirectDiscussions());
		setDiscussionDefaultParticipants(loadedProfileDefault.getDiscussionDefaultParticipants());
		
		//sitePreferences
		setSiteHostURL(loadedProfileDefault.getSiteHostURL());
		setSiteHostInternalURL(loadedProfileDefault.getSiteHostInternalURL());
		setTrustedDomains(loadedProfileDefault.getTrustedDomains());
		
		// These int setters range-check 1 to 7 but do not raise _Modified, so a change here alone
		// is not reported by isModified.
		setWeekNumbersFirstDayOfWeek(loadedProfileDefault.getWeekNumbersFirstDayOfWeek());
		setWeekNumbersMinDaysFirstWeek(loadedProfileDefault.getWeekNumbersMinDaysFirstWeek());
		setQAToolSessionTimeoutMinutes(loadedProfileDefault.getQAToolSessionTimeoutMinutes());
		
		if(AutomatedArtworkLicense.hasLicense()) {
			setAutomatedArtworkBulkAction(loadedProfileDefault.getAutomatedArtworkBulkAction());
			setAutomatedArtworkPCMLibrary(loadedProfileDefault.getAutomatedArtworkPCMLibrary());
			setAutomatedArtworkPCMAttribute(loadedProfileDefault.getAutomatedArtworkPCMAttribute());
		}

		setProjectManagerIsQualityManager(loadedProfileDefault.isProjectManagerQualityManager());
		setCanLaunchQualityInspectionsFromViewer(loadedProfileDefault.canLaunchQualityInspectionsFromViewer());
	}
	
	/**
	 * Pulls the security-related flags from a loaded profile through the setters, so change
	 * detection applies to each value. The limited-users code follows only when the source allows
	 * registered users to forward approval links. The usage tracking flag is copied without
	 * raising _Modified.
	 */
	public void setSecuritySettings(ProfileDefault loadedProfileDefault) {

		setPharmaNoRemoveApprovedDocs(loadedProfileDefault.getPharmaNoRemoveApprovedDocs());
		// Both force codes go through one call, which compares each separately.
		setPharmaForceAction(loadedProfileDefault.getPharmaNoForceApproval(), loadedProfileDefault.getPharmaNoForceRejection());
		setPharmaAllowConditionalApprovalInSetup(loadedProfileDefault.getPharmaAllowConditionalApprovalInSetup());		
		setPharmaNoChangeInactiveProjAttributes(loadedProfileDefault.getPharmaNoChangeInactiveProjAttributes());		
		setPharmaNoInviteInactiveProjMembers(loadedProfileDefault.getPharmaNoInviteInactiveProjMembers());	
		setPharmaNoDocumentOperationsInactiveProj(loadedProfileDefault.getPharmaNoDocumentOperationsInactiveProj());
		setPharmaNoNonAdminProjDocAttCatChanges(loadedProfileDefault.getPharmaNoNonAdminProjDocAttCatChanges());
		setPharmaNoJDFButtons(loadedProfileDefault.getPharmaNoJDFButtons());
		setPharmaNoChangeApprovedDocAttributes(loadedProfileDefault.getPharmaNoChangeApprovedDocAttributes());	
		setPharmaNoRemoveDiscussionMessagesThreads(loadedProfileDefault.getPharmaNoRemoveDiscussionMessagesThreads());	
		setHideApprovalOutsideViewer(loadedProfileDefault.getHideApprovalOutsideViewer());	
		setArchivedProjectVisibleNonAdmins(loadedProfileDefault.getArchivedProjectVisibleNonAdmins());
		setConfigurationVersionCommentRequired(loadedProfileDefault.getConfigurationVersionComment());
		
		setAllowForwardViewerLinkRegUser(loadedProfileDefault.getAllowForwardViewerLinkRegUser());
		setAllowForwardApprovalLinkRegUser(loadedProfileDefault.getAllowForwardApprovalLinkRegUser());
		// equalsIgnoreCase is called on the source's value, so that value must not be null. It
		// matches "1" only.
		if(loadedProfileDefault.getAllowForwardApprovalLinkRegUser().equalsIgnoreCase("1")) {
			setAllowForwardApprovalLimitedUsersRegUser(loadedProfileDefault.getAllowForwardApprovalLimitedUsersRegUser());
		}
		
		// unregistered user forwarding needs the forward action license
		if(ForwardActionLicense.hasLicense()) {
			setAllowForwardViewerLinkUnRegUser(loadedProfileDefault.getAllowForwardViewerLinkUnRegUser());
			setAllowForwardApprovalLinkUnRegUser(loadedProfileDefault.getAllowForwardApprovalLinkUnRegUser());
		}		

		// This setter never raises _Modified, so a differing opt-in flag does not mark the profile
		// modified.
		setUsageTrackingOptIn(loadedProfileDefault.getUsageTrackingOptIn());
	}
}
