/*
 * Defines one configurable event record and the constant tables that describe events: integer
 * category codes, notification-audience codes, string event IDs and their display names. A private
 * map, built once when the class loads, joins registered IDs to their names, and getEventName
 * reads that map after an ID-format check. Instances hold a name, two language strings, a category
 * and a display order; the string setters raise the inherited modified flag only on a real change,
 * and clear and copy reset or mirror those fields. Static helpers turn definition events into
 * per-project records, drop task events, list project-level categories and sort events.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;

/**
 * Event definition that adds name, language strings, category code and display order on top of
 * WcEventBase, which supplies the object ID, the modified flag, the fire flags and the notify-at
 * value used below. Instances are built empty by the no-argument constructor and filled through
 * the setters or copy. The nested constant classes are plain holders with no instances of their
 * own. Adding a new kind of event takes three steps kept in step by hand: an EventIDs constant, an
 * EventNames constant and a put in the static block. Without the put, getEventName returns an
 * empty string for the new ID.
 */
public class WcEvent extends WcEventBase implements Serializable {

    /**
     * Fixed stream version for serialized instances; keep it unchanged while the serialized fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Integer category codes stored in _Type and tested by setType, removeTaskEvents,
     * getProjectEventType and sortEventList. sortEventList orders events by these numbers, so
     * renumbering a constant changes the order of sorted lists.
     */
    public static class EventTypes {
	/**
	 * Lies below All, so setType rejects it and it can only reach _Type through copy from an event
	 * that already holds it.
	 */
	public static final int NonActive = -1;	
	/**
	 * Default category: the _Type field starts here and clear resets to it. It is also the lower
	 * bound that setType accepts.
	 */
	public static final int All = 0;
	public static final int Approval = 1;
	public static final int Document = 2;
	public static final int Project = 3;
	/**
	 * The one category that removeTaskEvents filters out.
	 */
	public static final int Task = 4;
	public static final int Discussion = 5;
	public static final int System =6;
	public static final int User = 7;
	public static final int Group = 8;
	public static final int GroupAndUserShared = 9;
	public static final int TaskType = 10;
	public static final int AttributeCategory = 11;
	public static final int GlobalSavedSearch = 12;
	public static final int GenericConfiguration = 13;
	public static final int Attribute = 14;
	public static final int RestrictedSet = 15;
	public static final int Specification = 16;
	public static final int Company = 17;
	public static final int Location = 18;
	public static final int Dashboard = 19;
	public static final int JavaScriptRule = 20;
	public static final int Menu = 21;
	public static final int Report = 22;
	public static final int Characteristic = 23;
	public static final int ProjectStatus = 24;
	public static final int TaskStatus = 25;
	public static final int MyWorkSection = 26;
	public static final int ExternalWebConnection = 27;
	public static final int WorkflowConnection = 28;
	public static final int AssetManagementConnection = 29;
	public static final int PushThroughConfiguration = 30;
	public static final int WorkflowApprovalandTunnelClient = 31;
	public static final int SSOInstance = 32;
	public static final int ProjectLifeCycle = 33;
	public static final int QATools = 34;
	public static final int ListConfig = 35;
	public static final int Accessor = 36;
	public static final int PersonalSavedSearch = 37;
	public static final int ExternalAPI = 38;
	public static final int NamedConfiguration = 39;
	/**
	 * No constant between this and CHILIConfiguration uses 41, yet setType still accepts 41
	 * because it checks only the range.
	 */
	public static final int List = 40;
	public static final int CHILIConfiguration = 42;
	public static final int DictionaryManager = 43;
	public static final int TaskPluginPreferences = 44;
	public static final int DashboardScript = 45;
	public static final int RegistrationOption = 46;
	public static final int ContentMapping = 47;
	/**
	 * Upper bound for setType, an alias of the highest code rather than a separate value. A new
	 * category above ContentMapping must also move this alias, or setType silently ignores it.
	 */
	public static final int EventTypeCodeLimit = ContentMapping;
    }
    
    /**
     * Three small integer selectors whose names match the history, mail and sync-with-workflow
     * flags that copy carries over. Nothing in the shown methods reads them.
     */
    public static class FireEvent {
	public static final int History = 1;
	public static final int Mail = 2;
	public static final int Sync = 3;
    };
    
    /**
     * String IDs for every kind of event; each is a key of eventMap when it has a registered name.
     * The values are compared as whole strings, so two constants must never share a value.
     * getEventName also requires an ID to pass IdGenerator.isIDFormat before any lookup.
     */
    public static class EventIDs {
	/**
	 * Has no eventMap entry, so getEventName returns an empty string for it.
	 */
	public static final String NotTrackedInDB = "00001_0000000000";

	/**
	 * Project, task and document events; each pairs with the EventNames constant of the same name,
	 * with a few exceptions noted where they are registered.
	 */
	public static final String OnProjectStatusChange = "00001_0000000001";

	public static final String OnTaskStatusChange = "00001_0000000002";

	public static final String OnAssigningTask = "00001_0000000003";

	public static final String OnTaskDateChange  = "00001_0000000004";

	public static final String OnProjectAttrChange  = "00001_0000000005";

	public static final String OnNewDocUpload  = "00001_0000000006";

	public static final String OnNewVersionUpload  = "00001_0000000007";

	public static final String OnPostApprovalComment  = "00001_0000000008";

	/**
	 * Registered under EventNames.OnDocApprovalMade, not under a name constant spelled like this
	 * one.
	 */
	public static final String OnDocApprovalCycleFinished = "00001_0000000009";
	
	/**
	 * Declared among the approval IDs so that the approval events stay together in the source.
	 */
	public static final String OnDocAppStageFinished = "00001_0000000035";
	
	public static final String OnDocApprovalCycleStarted = "00001_0000000010";
	
	public static final String OnDocApprovalDueDateChanged = "00001_0000000052";

	public static final String OnApprovalStopped = "00001_0000000064";
	
	public static final String OnApprovalSetupChanged = "00001_0000000065";

	public static final String OnProjectInvitedMember  = "00001_0000000011";

	public static final String OnTaskCreated = "00001_0000000012";

	public static final String OnUserRejected = "00001_0000000013";

	public static final String OnTaskDeleted = "00001_0000000014";

	public static final String OnTaskPredecessorsChange = "00001_0000000015";
	
	/**
	 * User account lifecycle events, all registered in eventMap under matching EventNames
	 * constants.
	 */
	public static final String OnUserCreated = "00001_0000000016";
	
	public static final String OnUserDeleted = "00001_0000000017";
	
	public static final String OnUserLoginNameChanged = "00001_0000000018";
	
	public static final String OnUserLastFirstNameChanged = "00001_0000000019";
	
	public static final String OnUserEmailChanged = "00001_0000000020";
	
	public static final String OnUserDeactivated = "00001_0000000021";
	
	public static final String OnUserReactivated = "00001_0000000022";
	
	public static final String OnUserConnectedToLDAP = "00001_0000000023";
	
	public static final String OnUserDisconnectedFromLDAP = "00001_0000000024";
	
	public static final String OnUserResetPassword = "00001_0000000038";
	
	/**
	 * Registered in eventMap beside the rule and JavaScript events rather than beside the user
	 * group.
	 */
	public static final String OnDelegationSetupChanged = "00001_0000000053";
	

	public static final String OnDocDeleted = "00001_0000000025";

	public static final String OnProjectDueDateChange = "00001_0000000026";

	public static final String OnProjectInfoChange = "00001_0000000027";

	public static final String OnProjectSecurityChange = "00001_0000000028";

	public static final String OnDocInfoChange = "00001_0000000029";

	public static final String OnDocAttributeChange = "00001_0000000030";

	// Change in BOM
	public static final String OnBOMChange = "00001_0000000036";
	

	public static final String OnTaskSpecChange = "00001_0000000031";

	public static final String OnTaskInfoChange = "00001_0000000032";

	public static final String OnTaskStarted = "00001_0000000033";
	
	public static final String OnTaskCompleted = "00001_0000000034";

	public static final String OnWFCanceled = "00001_0000000037";
	
	public static final String OnTaskDocumentChanged = "00001_0000000066";
	public static final String OnTaskChecklistChanged = "00001_0000000067";
	
	/**
	 * The only ID registered with EventNames.OnProjectCreated ("Project Created"). It is separate
	 * from onProjectCreated, which has its own ID and the name "Project/Template created".
	 */
	public static final String OnProjectManagementEvent = "00001_0000000039";
	
	/**
	 * Single-sign-on instance access events; the four IDs map to names of the same constant names.
	 */
	public static final String OnUserAllowedAccessToSSOI = "00001_0000000044";
	public static final String OnUserDeniedAccessToSSOI = "00001_0000000045";
	public static final String OnUserConfigChangedOfSSOI = "00001_0000000046";
	public static final String OnUserDefaultAccessToSSOI = "00001_0000000047";

	/**
	 * Registered under EventNames.OnLinkChanged, whose text is "Project Relationship changed".
	 */
	public static final String OnLinkModified = "00001_0000000048";
	
	public static final String RuleEvaluationSuccessful = "00001_0000000049";
	public static final String RuleEvaluationFailed = "00001_0000000050";

	public static final String JavaScriptExecuted = "00001_0000000051";
	
	/**
	 * Discussion IDs carry "Thread" in their names, but the thread ones are registered under
	 * EventNames.DiscussionStarted, DiscussionModified and DiscussionDeleted.
	 */
	public static final String DiscussionThreadStarted = "00001_0000000054";
	public static final String DiscussionThreadModified = "00001_0000000055";
	public static final String DiscussionThreadDeleted = "00001_0000000056";
	public static final String DiscussionMessageAdded = "00001_0000000057";
	public static final String DiscussionMessageModified = "00001_0000000058";
	public static final String DiscussionMessageDeleted = "00001_0000000059";
	public static final String DiscussionUserMentionAdded = "00001_0000000060";
	
	/**
	 * The lower-case "on" prefix here and below is part of the constant name; the maps and callers
	 * must use the exact spelling.
	 */
	public static final String onDiscussionThreadResolved = "00001_0000000213";
	public static final String onDiscussionThreadUnResolved = "00001_0000000214";
	
	public static final String OnProjectFolderModified = "00001_0000000061";

	public static final String OnProjectMemberRemoved = "00001_0000000062";

	public static final String OnDocumentDownloaded = "00001_0000000063";
	
	public static final String onProjectNotificationsSetupChanged = "00001_0000000119";

	public static final String onSharedSecureLinkCreated = "00001_0000000215";

	public static final String onVerificationCodeSent = "00001_0000000216";

	public static final String onSharedSecureLinkDisabled = "00001_0000000217";

	// Groups:
	public static final String OnGroupCreated = "00001_0000000068";
	/**
	 * The group IDs are registered in eventMap in a different order than they are declared here; a
	 * HashMap keeps no order, so this has no effect.
	 */
	public static final String OnGroupInfoChanged = "00001_0000000069";
	public static final String OnGroupConvertedToRole = "00001_0000000073";
	public static final String OnGroupDeleted = "00001_0000000075";

	public static final String onGroupFlexibleAdminChanged = "00001_0000000210";

	public static final String OnGroupUserMemberAdded = "00001_0000000070";
	public static final String OnGroupUserMemberRemoved = "00001_0000000071";

	public static final String OnGroupVisibilityListChanged = "00001_0000000072";

	public static final String OnGroupManagerChanged = "00001_0000000074";


	/**
	 * Only one outcome of the text scraper has an ID; the registered name describes success.
	 */
	public static final String OnTextScraperFinishedSuccessful = "00001_0000000076";

	public static final String onJDFTicketForViewFileProcessed = "00001_0000000077";

	/**
	 * Task type configuration events, one per settings area plus created and deleted; the
	 * dashboards-configuration ID is declared further down but registered with this group.
	 */
	public static final String onTaskTypeGeneralInfoChanged = "00001_0000000078";
	public static final String onTaskTypeSpecificationChanged = "00001_0000000079";
	public static final String onTaskTypeChecklistChanged = "00001_0000000080";
	public static final String onTaskTypeStatusChanged = "00001_0000000081";
	public static final String onTaskTypeDocumentsChanged = "00001_0000000082";
	public static final String onTaskTypeDocumentCreationChanged = "00001_0000000083";
	public static final String onTaskTypeDocumentRenderingChanged = "00001_0000000084";
	public static final String onTaskTypeDiscussionsChanged = "00001_0000000085";
	public static final String onTaskTypeWorkflowChanged = "00001_0000000086";
	public static final String onTaskTypeCreated = "00001_0000000087";
	public static final String onTaskTypeDeleted = "00001_0000000088";

	/**
	 * Created, changed and deleted triples begin here; most later configuration objects follow the
	 * same three-ID pattern.
	 */
	public static final String onAttributeCategoryChanged = "00001_0000000089";
	public static final String onAttributeCategoryCreated = "00001_0000000090";
	public static final String onAttributeCategoryDeleted = "00001_0000000091";
	public static final String onGlobalSavedSearchChanged = "00001_0000000092";
	public static final String onGlobalSavedSearchCreated = "00001_0000000093";
	public static final String onGlobalSavedSearchDeleted = "00001_0000000094";


	/**
	 * System-wide security and preference events, each registered with a same-named display
	 * string.
	 */
	public static final String onPasswordSettingsChanged = "00001_0000000095";
	public static final String onAllPasswordsExpired = "00001_0000000096";
	public static final String onSecuritySettingsChanged = "00001_0000000097";
	
	public static final String onGeneralPreferencesChanged = "00001_0000000098";
	
	public static final String onNotificationsSetupChanged = "00001_0000000099";

	public static final String onCustomizationChanged = "00001_0000000118";

	public static final String onEmailEnvironmentSetupChanged = "00001_0000000148";
	
	public static final String onSearchCrawlerSetupChanged = "00001_0000000149";
	public static final String onSearchCrawlerStarted = "00001_0000000150";
	public static final String onSavedSearchResultsTemplatedUploaded = "00001_0000000166";
	
	public static final String onWorkflowEngineStateChanged = "00001_0000000167";

	public static final String onCleanupToolStateChanged = "00001_0000000168";
	
	public static final String onDocumentTypeSettingsChanged = "00001_0000000172";

	/**
	 * Approval stamp and proof report settings have both IDs and names and are registered near the
	 * end of the static block.
	 */
	public static final String onApprovalStampSettingsChanged = "00001_0000000247";
	public static final String onProofReportSettingsChanged = "00001_0000000248";
	public static final String onDownloadFormatChanged = "00001_0000000257";

	// Company Center
	public static final String onAttributeChanged = "00001_0000000100";
	/**
	 * Company Center configuration objects; each triple maps to names such as "Attribute created".
	 */
	public static final String onAttributeCreated = "00001_0000000101";
	public static final String onAttributeDeleted = "00001_0000000102";
	
	public static final String onRestrictedSetCreated = "00001_0000000103";
	public static final String onRestrictedSetChanged = "00001_0000000104";
	public static final String onRestrictedSetDeleted = "00001_0000000105";
	
	public static final String onSpecificationChanged = "00001_0000000106";
	public static final String onSpecificationCreated = "00001_0000000107";
	public static final String onSpecificationDeleted = "00001_0000000108";
	
	public static final String onCompanyInfoChanged = "00001_0000000109";
	public static final String onCompanyMyWorkSetupChanged = "00001_0000000110";
	/**
	 * Merge events exist only for companies and locations; they sit inside the usual created,
	 * changed and deleted sets.
	 */
	public static final String onCompaniesMerged = "00001_0000000111";
	public static final String onCompanyCreated = "00001_0000000112";
	public static final String onCompanyDeleted = "00001_0000000113";
	
	public static final String onLocationInfoChanged = "00001_0000000114";
	public static final String onLocationsMerged = "00001_0000000115";
	public static final String onLocationCreated = "00001_0000000116";
	public static final String onLocationDeleted = "00001_0000000117";
	
	public static final String onDashboardChanged = "00001_0000000120";
	public static final String onDashboardCreated = "00001_0000000121";
	public static final String onDashboardDeleted = "00001_0000000122";
	
	public static final String onJSRuleChanged = "00001_0000000123";
	public static final String onJSRuleCreated = "00001_0000000124";
	public static final String onJSRuleDeleted = "00001_0000000125";
	
	public static final String onMenuChanged = "00001_0000000126";
	public static final String onMenuCreated = "00001_0000000127";
	public static final String onMenuDeleted = "00001_0000000128";
	
    /**
     * Uses an upper-case "On" prefix, unlike the neighbouring configuration IDs; the EventNames
     * constants repeat that spelling.
     */
    public static final String OnReportCreated =  "00001_0000000129";
    public static final String OnReportChanged =  "00001_0000000130";
    public static final String OnReportDeleted =  "00001_0000000131";
	
	public static final String onCharacteristicChanged = "00001_0000000132";
	public static final String onCharacteristicCreated = "00001_0000000133";
	public static final String onCharacteristicDeleted = "00001_0000000134";
	
	/**
	 * Configuration of project statuses, distinct from OnProjectStatusChange, which reports a
	 * status change on a project.
	 */
	public static final String onProjectStatusChanged = "00001_0000000135";
	public static final String onProjectStatusCreated = "00001_0000000136";
	public static final String onProjectStatusDeleted = "00001_0000000137";
	
	public static final String onTaskStatusChanged = "00001_0000000138";
	public static final String onTaskStatusCreated = "00001_0000000139";
	public static final String onTaskStatusDeleted = "00001_0000000140";
	
	/**
	 * Document viewer link and approval forwarding events; these four sit between the status
	 * triples and are registered together.
	 */
	public static final String onDocViewerLinkShared = "00001_0000000141";
	public static final String onDocViewerLinkDeleted = "00001_0000000142";
	public static final String onDocApprovalForwarded = "00001_0000000143";
	public static final String onDocApprovalRevoked = "00001_0000000144";
	
	public static final String onMyWorkSectionChanged = "00001_0000000145";
	public static final String onMyWorkSectionCreated = "00001_0000000146";
	public static final String onMyWorkSectionDeleted = "00001_0000000147";
	
	public static final String onExternalWebConnectionChanged = "00001_0000000151";
	public static final String onExternalWebConnectionCreated = "00001_0000000152";
	public static final String onExternalWebConnectionDeleted = "00001_0000000153";

	public static final String onWorkflowConnectionChanged = "00001_0000000154";
	public static final String onWorkflowConnectionCreated = "00001_0000000155";
	public static final String onWorkflowConnectionDeleted = "00001_0000000156";

	public static final String onAssetManagementConnectionChanged = "00001_0000000157";
	public static final String onAssetManagementConnectionCreated = "00001_0000000158";
	public static final String onAssetManagementConnectionDeleted = "00001_0000000159";
	
	public static final String onPushThroughConfigurationChanged = "00001_0000000160";
	public static final String onPushThroughConfigurationCreated = "00001_0000000161";
	public static final String onPushThroughConfigurationDeleted = "00001_0000000162";
	
	public static final String onWorkflowApprovalAndTunnelClientChanged = "00001_0000000163";
	public static final String onWorkflowApprovalAndTunnelClientCreated = "00001_0000000164";
	public static final String onWorkflowApprovalAndTunnelClientDeleted = "00001_0000000165";

	public static final String onSSOInstanceChanged = "00001_0000000169";
	public static final String onSSOInstanceCreated = "00001_0000000170";
	public static final String onSSOInstanceDeleted = "00001_0000000171";
	
	/**
	 * Project and template lifecycle IDs; the names include "Project/Template", unlike the
	 * EventNames.OnProjectCreated used for OnProjectManagementEvent.
	 */
	public static final String onProjectImported = "00001_0000000173";
	public static final String onProjectRestored = "00001_0000000174";
	public static final String onProjectCreated = "00001_0000000175";
	public static final String onProjectDeleted = "00001_0000000176";

	public static final String onQAToolChanged = "00001_0000000177";
	public static final String onQAToolCreated = "00001_0000000178";
	public static final String onQAToolDeleted = "00001_0000000179";

	public static final String OnListConfigChanged = "00001_0000000180";
	public static final String OnListConfigCreated = "00001_0000000181";
	public static final String OnListConfigDeleted = "00001_0000000182";

	public static final String onUserTypeChanged = "00001_0000000183";
	public static final String onStructuredContentConfigChanged = "00001_0000000184";

	/**
	 * Storage location events: the names shown to users say "Storage Location" while the constants
	 * say "Accessor".
	 */
	public static final String onAccessorChanged = "00001_0000000185";
	public static final String onAccessorCreated = "00001_0000000186";
	public static final String onAccessorDeleted = "00001_0000000187";
	public static final String onAccessorConfigurationChanged = "00001_0000000188";
	public static final String onAccessorMigrationAdded = "00001_0000000189";
	public static final String onOngoingAccessorMigrationListCleared = "00001_0000000190";
	public static final String onAccessorMigrationStateChanged = "00001_0000000191";
	public static final String onOldAccessorCleanupStarted = "00001_0000000192";
	/**
	 * Declared with the storage IDs but registered later, beside the search index backup ID.
	 */
	public static final String onViewFileCacheCleared = "00001_0000000207";

	/**
	 * Packaging and structured content events; the last two here are declared after later groups
	 * in ID order but stay in this block.
	 */
	public static final String onPCMConfigChanged = "00001_0000000193";
	public static final String onStructuredContentAnnotationChanged = "00001_0000000194";
	public static final String onStructuredContentAnnotationAdded = "00001_0000000195";
	public static final String onStructuredContentAnnotationDeleted = "00001_0000000196";
	public static final String onStructuredContentAnnotationResolved = "00001_0000000197";
	public static final String onStructuredContentDocumentVersionAccepted = "00001_0000000208";
	public static final String onStructuredContentRevertCopyLocal = "00001_0000000211";

	public static final String onPersonalSavedSearchChanged = "00001_0000000198";
	public static final String onPersonalSavedSearchCreated = "00001_0000000199";
	public static final String onPersonalSavedSearchDeleted = "00001_0000000200";

	public static final String onExternalAPIChanged = "00001_0000000201";
	public static final String onExternalAPICreated = "00001_0000000202";
	public static final String onExternalAPIDeleted = "00001_0000000203";

	public static final String onNamedConfigurationChanged = "00001_0000000204";
	public static final String onNamedConfigurationCreated = "00001_0000000205";
	public static final String onNamedConfigurationDeleted = "00001_0000000206";

	public static final String onSearchIndexBackupStarted = "00001_0000000209";

	// Perspectives

	public static final String OnPerspectiveCreated = "00001_0000000212";
	/**
	 * List events, registered right after the perspective events with the matching EventNames
	 * constants.
	 */
	public static final String onListCreated = "00001_0000000218";
	public static final String onListChanged = "00001_0000000236";
	public static final String onListDeleted = "00001_0000000219";
	public static final String onListDataDeleted = "00001_0000000220";

	public static final String onTaskTypeDashboardsConfigurationChanged = "00001_0000000221";

	public static final String onCHILIConfigurationCreated = "00001_0000000226";
	public static final String onCHILIConfigurationDeleted = "00001_0000000227";
	public static final String onCHILIConfigurationChanged = "00001_0000000228";
	
	public static final String onDictionaryCreated = "00001_0000000229";
	public static final String onDictionaryDeleted = "00001_0000000230";
	public static final String onDictionaryWordAdded = "00001_0000000231";
	public static final String onDictionaryWordDeleted = "00001_0000000232";
	public static final String onDictionaryWordApproved = "00001_0000000233";
	public static final String onDictionaryWordRejected = "00001_0000000234";
	public static final String onDictionaryWordRequested = "00001_0000000235";
	public static final String onDictionaryRequestCancelled = "00001_0000000237";
	/**
	 * Declared among the dictionary IDs, but registered with the other perspective events.
	 */
	public static final String OnPerspectiveDownloaded = "00001_0000000238";

	public static final String onTasksPluginPreferencesChanged = "00001_0000000241";
	/**
	 * Has an ID but no EventNames entry and no put in the static block, so getEventName returns an
	 * empty string for it.
	 */
	public static final String OnUserFunctionChanged = "00001_0000000245";
	public static final String OnPerspectiveFailure = "00001_0000000246";
	public static final String onUserUnblocked = "00001_0000000255";
	public static final String onUserBlocked = "00001_0000000256";
	
	public static final String onDashboardScriptChanged = "00001_0000000249";
	public static final String onDashboardScriptCreated = "00001_0000000250";
	public static final String onDashboardScriptDeleted = "00001_0000000251";
	
	public static final String onQualityInspectionUserReviewAdded = "00001_0000000252";
	public static final String onQualityInspectionUserReviewChanged = "00001_0000000253";
	public static final String onQualityInspectionUserReviewDeleted = "00001_0000000254";
	
	/**
	 * Its display name keeps the constant's own spelling, "UserTimezoneChangedEvent", rather than
	 * a spaced phrase.
	 */
	public static final String onUserTimezoneChangedEvent = "00001_0000000262";

	public static final String onRegistrationOptionChanged = "00001_0000000258";
	public static final String onRegistrationOptionCreated = "00001_0000000259";
	public static final String onRegistrationOptionDeleted = "00001_0000000260";
	public static final String onLoginTrackingCleanupStarted = "00001_0000000261";

	public static final String onContentMappingItemCreated = "00001_0000000263";
	public static final String onContentMappingItemChanged = "00001_0000000264";
	public static final String onContentMappingItemDeleted = "00001_0000000265";
	public static final String onProjectHistoryArchived = "00001_0000000266";
	public static final String onLoginTrackingAutomatedCleanupMinimumAgeDaysChanged = "00001_0000000267";
    }
    
    /**
     * Display names looked up by getEventName through eventMap. Several texts repeat across
     * constants, so a name does not identify a single ID and cannot be used for a reverse lookup.
     */
    public static class EventNames {

	public static final String OnProjectStatusChange = "Project Status changed";

	public static final String OnTaskStatusChange = "Task Status changed";

	public static final String OnAssigningTask = "Task Assignment changed";

	public static final String OnTaskDateChange  = "Task Due Date changed";

	public static final String OnProjectAttrChange  = "Project Attribute/Category changed";

	public static final String OnNewDocUpload  = "Document uploaded";

	public static final String OnNewVersionUpload  = "Document Version uploaded";

	/**
	 * One name covers approval, rejection and approval comments, since all three post through the
	 * same ID.
	 */
	public static final String OnPostApprovalComment  = "Approval, Rejection or Approval Comment posted";

	/**
	 * Display text for EventIDs.OnDocApprovalCycleFinished, despite the different constant name.
	 */
	public static final String OnDocApprovalMade = "Approval Cycle finished";
	
	public static final String OnDocAppStageFinished = "Approval Stage finished";
	
	public static final String OnDocApprovalCycleStarted = "Approval Cycle/Stage started";
	
	public static final String OnDocApprovalDueDateChanged = "Ongoing Approval Due Date changed";
	
	public static final String OnApprovalStopped = "Approval stopped";
	
	public static final String OnApprovalSetupChanged = "Approval Setup changed";
	
	public static final String OnProjectInvitedMember  = "Project Member(s) invited";   

	public static final String OnTaskCreated = "Task created";

	/**
	 * The constant says user but the text says document; both this name and its ID are joined in
	 * eventMap as written.
	 */
	public static final String OnUserRejected = "Document rejected";

	public static final String OnTaskDeleted = "Task deleted";

	public static final String OnTaskPredecessorsChange = "Task Predecessor changed";
	
	public static final String OnUserCreated  = "User Created";
	
	public static final String OnUserDeleted  = "User Deleted";
	
	public static final String OnUserLoginNameChanged  = "User Login Changed";
	
	public static final String OnUserLastFirstNameChanged  = "User Name Changed";
	
	public static final String OnUserEmailChanged  = "User Email Changed";
	
	public static final String OnUserDeactivated  = "User Deactived";
	
	public static final String OnUserReactivated  = "User Activated";
	
	public static final String OnUserConnectedToLDAP  = "User Connected LDAP";
	
	public static final String OnUserDisconnectedFromLDAP  = "User Disconnected LDAP";
	
	public static final String OnUserResetPassword  = "User Reset Password";
	
	public static final String OnDelegationSetupChanged = "Delegation Setup Changed";
	
	public static final String onUserUnblocked  = "User Unblocked";
	public static final String onUserBlocked  = "User Blocked";

	public static final String OnDocDeleted = "Document/Document Version deleted";

	public static final String OnProjectDueDateChange = "Project Due Date changed";

	public static final String OnProjectInfoChange = "Project Information changed";

	public static final String OnProjectSecurityChange = "Project Permission changed";

	public static final String OnDocInfoChange = "Document Information changed";

	public static final String OnDocAttributeChange = "Document Attribute/Category changed";

	// Change in BOM
	public static final String OnBOMChange = "Bill of Materials changed";

	public static final String OnTaskSpecChange = "Task Specification changed";

	public static final String OnTaskInfoChange = "Task Information changed";

	public static final String OnTaskStarted = "Task started";

	public static final String OnTaskCompleted = "Task completed";

	public static final String OnWFCanceled  = "Workflow action";
	
	public static final String OnTaskDocumentChanged = "Task Document(s) changed";
	public static final String OnTaskChecklistChanged = "Task Checklist changed";
	
	/**
	 * Only reached through EventIDs.OnProjectManagementEvent; the Project/Template lifecycle uses
	 * onProjectCreated below.
	 */
	public static final String OnProjectCreated = "Project Created";
	
	public static final String OnUserDeniedAccessToSSOI = "Denied Access to SSO Instance";
	public static final String OnUserAllowedAccessToSSOI = "Allowed Access to SSO Instance";
	public static final String OnUserConfigChangedOfSSOI = "User Configuration changed of SSO Instance";
	public static final String OnUserDefaultAccessToSSOI = "Set Default Access to SSO Instance";

	/**
	 * Display text for EventIDs.OnLinkModified.
	 */
	public static final String OnLinkChanged = "Project Relationship changed";
	
	public static final String RuleEvaluationSuccessful = "Rule succeeded";
	public static final String RuleEvaluationFailed = "Rule failed";
	
	public static final String JavaScriptExecuted = "JavaScript Rule Action executed";
	
	/**
	 * Display texts for the DiscussionThread IDs; the message and mention names keep the same
	 * constant names as their IDs.
	 */
	public static final String DiscussionStarted = "Discussion started";
	public static final String DiscussionModified = "Discussion modified";
	public static final String DiscussionDeleted = "Discussion deleted";
	public static final String DiscussionMessageAdded = "Discussion Message added";
	public static final String DiscussionMessageModified = "Discussion Message Modified";
	public static final String DiscussionMessageDeleted = "Discussion Message deleted";
	public static final String DiscussionUserMentionAdded = "Discussion User Mention Added";
	
	public static final String onDiscussionThreadResolved = "Discussion resolved";
	public static final String onDiscussionThreadUnResolved = "Discussion unresolved";

	public static final String OnProjectFolderModified = "Project Folder changed";

	public static final String OnProjectMemberRemoved = "Project Member(s) removed";

	public static final String OnDocumentDownloaded = "Document downloaded";
	
	/**
	 * The text ends with a space, which is part of the stored value, so exact string comparisons
	 * must include it.
	 */
	public static final String onProjectNotificationsSetupChanged = "Project Notifications Setup changed ";

	public static final String onSharedSecureLinkCreated = "Secure Link Shared";

	public static final String onVerificationCodeSent = "Verification Code Sent";

	public static final String onSharedSecureLinkDisabled = "Secure Link Disabled";

	// Groups:
	public static final String OnGroupCreated = "Group/Role created";
	public static final String OnGroupInfoChanged = "Group/Role Information changed";
	public static final String OnGroupConvertedToRole = "Group converted to Role";
	public static final String OnGroupDeleted = "Group/Role deleted";

	public static final String onGroupFlexibleAdminChanged = "Group Flexible Admin Rights changed";

	public static final String OnGroupUserMemberAdded = "User added to Group";
	public static final String OnGroupUserMemberRemoved = "Group User Member Removed";

	public static final String OnGroupVisibilityListChanged = "Group/Role visibility list changed";

	public static final String OnGroupManagerChanged = "Group Manager changed";

	/**
	 * Lower-case text kept as written; it is what getEventName returns for the scraper ID.
	 */
	public static final String OnTextScraperFinishedSuccessful = "text scraper finished with sucess";

	public static final String onJDFTicketForViewFileProcessed = "JDF ticket Processed (for view files)";

	public static final String onTaskTypeGeneralInfoChanged = "Task Type General Information changed";
	public static final String onTaskTypeSpecificationChanged = "Task Type Specification changed";
	/**
	 * Declared in the task-type group, matching the position of its put in the static block.
	 */
	public static final String onTaskTypeDashboardsConfigurationChanged = "Task Type Dashboards Configuration Changed";
	public static final String onTaskTypeChecklistChanged = "Task Type Checklist changed";
	public static final String onTaskTypeStatusChanged = "Task Type Status changed";
	public static final String onTaskTypeDocumentsChanged = "Task Type Documents changed";
	public static final String onTaskTypeDocumentCreationChanged = "Task Type Document Creation changed";
	public static final String onTaskTypeDocumentRenderingChanged = "Task Type Document Rendering changed";
	public static final String onTaskTypeDiscussionsChanged = "Task Type Discussions changed";
	public static final String onTaskTypeWorkflowChanged = "Task Type Workflow changed";
	public static final String onTaskTypeCreated = "Task Type created";
	public static final String onTaskTypeDeleted = "Task Type deleted";

	public static final String onAttributeCategoryChanged = "Attribute Category changed";
	public static final String onAttributeCategoryCreated = "Attribute Category created";
	public static final String onAttributeCategoryDeleted = "Attribute Category deleted";
	
	public static final String onGlobalSavedSearchChanged = "Global Saved Search changed";
	public static final String onGlobalSavedSearchCreated = "Global Saved Search created";
	public static final String onGlobalSavedSearchDeleted = "Global Saved Search deleted";
	
	public static final String onPasswordSettingsChanged = "Password Settings changed";
	public static final String onAllPasswordsExpired = "All Passwords expired";
	public static final String onSecuritySettingsChanged = "Security Settings changed";
	
	public static final String onGeneralPreferencesChanged = "General Preferences changed";
	
	public static final String onNotificationsSetupChanged = "Notifications Setup changed";
	
	public static final String onCustomizationChanged = "Customization changed";

	public static final String onEmailEnvironmentSetupChanged = "E-Mail Environment Setup changed";
	
	public static final String onSearchCrawlerSetupChanged = "Search Crawler Setup changed";
	public static final String onSearchCrawlerStarted = "Search Crawler started";
	public static final String onSavedSearchResultsTemplatedUploaded = "Saved Search Results Template uploaded";
	
	public static final String onWorkflowEngineStateChanged = "Workflow Engine State changed";
	
	public static final String onCleanupToolStateChanged = "Cleanup Tool State changed";
	
	public static final String onDocumentTypeSettingsChanged = "Document Type Settings changed";

	public static final String onApprovalStampSettingsChanged = "Approval Stamp Settings changed";
	public static final String onProofReportSettingsChanged = "Proof Report Settings changed";

	// Company Center
	public static final String onAttributeChanged = "Attribute changed";
	public static final String onAttributeCreated = "Attribute created";
	public static final String onAttributeDeleted = "Attribute deleted";
	
	public static final String onRestrictedSetCreated = "Restricted Set created";
	public static final String onRestrictedSetChanged = "Restricted Set changed";
	public static final String onRestrictedSetDeleted = "Restricted Set deleted";
	
	public static final String onSpecificationChanged = "Specification changed";
	public static final String onSpecificationCreated = "Specification created";
	public static final String onSpecificationDeleted = "Specification deleted";
	
	public static final String onCompanyInfoChanged = "Company Info changed";
	public static final String onCompanyMyWorkSetupChanged = "Company My Work Setup changed";
	public static final String onCompaniesMerged = "Companies merged";
	public static final String onCompanyCreated = "Company created";
	public static final String onCompanyDeleted = "Company deleted";
	
	public static final String onLocationInfoChanged = "Location Info changed";
	public static final String onLocationsMerged = "Locations merged";
	public static final String onLocationCreated = "Location created";
	public static final String onLocationDeleted = "Location deleted";
	
	public static final String onDashboardChanged = "Dashboard changed";
	public static final String onDashboardCreated = "Dashboard created";
	public static final String onDashboardDeleted = "Dashboard deleted";
	
	public static final String onJSRuleChanged = "JavaScript Rule Action changed";
	public static final String onJSRuleCreated = "JavaScript Rule Action created";
	public static final String onJSRuleDeleted = "JavaScript Rule Action deleted";
	
	public static final String onMenuChanged = "Menu changed";
	public static final String onMenuCreated = "Menu created";
	public static final String onMenuDeleted = "Menu deleted";
	
	public static final String OnReportCreated = "Report created";
	public static final String OnReportChanged = "Report changed";
	public static final String OnReportDeleted = "Report deleted";
	
	public static final String onCharacteristicChanged = "Characteristic changed";
	public static final String onCharacteristicCreated = "Characteristic created";
	public static final String onCharacteristicDeleted = "Characteristic deleted";
	
	/**
	 * Same text as OnProjectStatusChange, so two different IDs return "Project Status changed";
	 * likewise the task status pair returns "Task Status changed".
	 */
	public static final String onProjectStatusChanged = "Project Status changed";
	public static final String onProjectStatusCreated = "Project Status created";
	public static final String onProjectStatusDeleted = "Project Status deleted";
	
	public static final String onTaskStatusChanged = "Task Status changed";
	public static final String onTaskStatusCreated = "Task Status created";
	public static final String onTaskStatusDeleted = "Task Status deleted";
	
	public static final String onDocViewerLinkShared = "Document Viewer Link Shared";
	public static final String onDocViewerLinkDeleted = "Document Viewer Link Revoked";
	public static final String onDocApprovalForwarded = "Document Approval Forwarded";
	public static final String onDocApprovalRevoked = "Document Approval Revoked";
	public static final String onMyWorkSectionChanged = "My Work Section changed";
	public static final String onMyWorkSectionCreated = "My Work Section created";
	public static final String onMyWorkSectionDeleted = "My Work Section deleted";
	
	public static final String onExternalWebConnectionChanged = "External Web Connection changed";
	public static final String onExternalWebConnectionCreated = "External Web Connection created";
	public static final String onExternalWebConnectionDeleted = "External Web Connection deleted";

	public static final String onWorkflowConnectionChanged = "Workflow Connection changed";
	public static final String onWorkflowConnectionCreated = "Workflow Connection created";
	public static final String onWorkflowConnectionDeleted = "Workflow Connection deleted";

	public static final String onAssetManagementConnectionChanged = "Asset Management Connection changed";
	public static final String onAssetManagementConnectionCreated = "Asset Management Connection created";
	public static final String onAssetManagementConnectionDeleted = "Asset Management Connection deleted";
	
	public static final String onPushThroughConfigurationChanged = "Push Through Configuration changed";
	public static final String onPushThroughConfigurationCreated = "Push Through Configuration created";
	public static final String onPushThroughConfigurationDeleted = "Push Through Configuration deleted";
	
	public static final String onWorkflowApprovalAndTunnelClientChanged = "Workflow Approval and Tunnel Client changed";
	public static final String onWorkflowApprovalAndTunnelClientCreated = "Workflow Approval and Tunnel Client created";
	public static final String onWorkflowApprovalAndTunnelClientDeleted = "Workflow Approval and Tunnel Client deleted";

	public static final String onSSOInstanceChanged = "SSO Instance changed";
	public static final String onSSOInstanceCreated = "SSO Instance created";
	public static final String onSSOInstanceDeleted = "SSO Instance deleted";
	
	public static final String onProjectImported = "Project/Template imported";
	public static final String onProjectRestored = "Project/Template restored";
	public static final String onProjectCreated = "Project/Template created";
	public static final String onProjectDeleted = "Project/Template deleted";

	public static final String onQAToolChanged = "QA Tool changed";
	public static final String onQAToolCreated = "QA Tool created";
	public static final String onQAToolDeleted = "QA Tool deleted";

	public static final String OnListConfigChanged = "Cascading List Configuration changed";
	public static final String OnListConfigCreated = "Cascading List Configuration created";
	public static final String OnListConfigDeleted = "Cascading List Configuration deleted";

	public static final String onUserTypeChanged = "User Type changed";
	public static final String onStructuredContentConfigChanged = "Structured Content Configuration changed";

	/**
	 * Storage names for the Accessor constants; this is the wording users see for those IDs.
	 */
	public static final String onAccessorChanged = "Storage Location changed";
	public static final String onAccessorCreated = "Storage Location created";
	public static final String onAccessorDeleted = "Storage Location deleted";
	public static final String onAccessorConfigurationChanged = "Storage Configuration changed";
	public static final String onAccessorMigrationAdded = "Storage Location Migration added";
	public static final String onOngoingAccessorMigrationListCleared = "Ongoing Storage Migration List cleared";
	/**
	 * The text ends with a space, like the project notifications name above.
	 */
	public static final String onAccessorMigrationStateChanged = "Storage Location Migration State changed ";
	public static final String onOldAccessorCleanupStarted = "Old Storage Location Cleanup started";
	public static final String onViewFileCacheCleared = "View File Cache cleared";

	public static final String onPCMConfigChanged = "Packaging Content Management Configuration changed";
	public static final String onStructuredContentAnnotationChanged = "Structured Content Annotation changed";
	public static final String onStructuredContentAnnotationAdded = "Structured Content Annotation added";
	public static final String onStructuredContentAnnotationDeleted = "Structured Content Annotation deleted";
	public static final String onStructuredContentAnnotationResolved = "Structured Content Annotation resolved";
	public static final String onStructuredContentDocumentVersionAccepted = "Structured Content Document Version accepted";
	public static final String onStructuredContentRevertCopyLocal = "Structured Content Document Reference reverted";

	public static final String onPersonalSavedSearchChanged = "Personal Saved Search changed";
	public static final String onPersonalSavedSearchCreated = "Personal Saved Search created";
	public static final String onPersonalSavedSearchDeleted = "Personal Saved Search deleted";

	public static final String onExternalAPIChanged = "External API changed";
	public static final String onExternalAPICreated = "External API created";
	public static final String onExternalAPIDeleted = "External API deleted";

	public static final String onNamedConfigurationChanged = "Named Configuration changed";
	public static final String onNamedConfigurationCreated = "Named Configuration created";
	public static final String onNamedConfigurationDeleted = "Named Configuration deleted";

	public static final String onSearchIndexBackupStarted = "Search Index Backup started";

	// Perspectives

	public static final String OnPerspectiveCreated = "Perspective Created";
	public static final String OnPerspectiveDownloaded = "Perspective Downloaded";
	public static final String OnPerspectiveFailure = "Perspective Failure";
	public static final String onListCreated = "List created";
	public static final String onListChanged = "List changed";
	public static final String onListDeleted = "List deleted";
	public static final String onListDataDeleted = "List Data Deleted";

	public static final String onCHILIConfigurationCreated = "CHILI Configuration created";
	public static final String onCHILIConfigurationDeleted = "CHILI Configuration deleted";
	public static final String onCHILIConfigurationChanged = "CHILI Configuration changed";
	
	public static final String onDictionaryCreated = "Dictionary Created";
	public static final String onDictionaryDeleted = "Dictionary Deleted";
	public static final String onDictionaryWordAdded = "Dictionary Word Added";
	public static final String onDictionaryWordDeleted = "Dictionary Word Deleted";
	public static final String onDictionaryWordApproved = "Dictionary Word Approved";
	public static final String onDictionaryWordRejected = "Dictionary Word Rejected";
	public static final String onDictionaryWordRequested = "Dictionary Word Requested";
	public static final String onDictionaryRequestCancelled = "Dictionary Request Cancelled";
	
	public static final String onTasksPluginPreferencesChanged = "Tasks Plugin Preferences Changed";
	
	public static final String onDashboardScriptChanged = "Dashboard Script changed";
	public static final String onDashboardScriptCreated = "Dashboard Script created";
	public static final String onDashboardScriptDeleted = "Dashboard Script deleted";
	
	public static final String onQualityInspectionUserReviewAdded = "Quality Inspection User Review Added";
	public static final String onQualityInspectionUserReviewChanged = "Quality Inspection User Review Changed";
	public static final String onQualityInspectionUserReviewDeleted = "Quality Inspection User Review Deleted";
	
	/**
	 * Has no spaces, unlike the other display names; callers get exactly this string.
	 */
	public static final String onUserTimezoneChangedEvent = "UserTimezoneChangedEvent";
	public static final String onRegistrationOptionChanged = "Registration Option changed";
	public static final String onRegistrationOptionCreated = "Registration Option created";
	public static final String onRegistrationOptionDeleted = "Registration Option deleted";
	public static final String onLoginTrackingCleanupStarted = "Login Tracking cleanup started";

	public static final String onContentMappingItemCreated = "Content Mapping item created";
	public static final String onContentMappingItemChanged = "Content Mapping item changed";
	public static final String onContentMappingItemDeleted = "Content Mapping item deleted";
	public static final String onProjectHistoryArchived = "Project History Archived";
	public static final String onLoginTrackingAutomatedCleanupMinimumAgeDaysChanged = "Login Tracking Automated Cleanup Minimum Age Days Changed";
    }
    
    /**
     * Audience codes for notifications, read and written through the inherited getNotifyAt value
     * and copied into project events. The combined codes are separate values, not bit flags:
     * ProjManager (1) combined with InvolvedPeople (0) by bitwise OR gives 1, yet
     * InvolvedPeoplePlusManager is 4, so callers must compare codes for equality.
     */
    public static class NotifyAt {
	/**
	 * Below the other codes and the only negative audience value.
	 */
	public static final int NoOne = -1;
	public static final int InvolvedPeople = 0;
	public static final int ProjManager = 1;
	public static final int Members = 2;
	public static final int MembersPlusManager = 3;
	public static final int InvolvedPeoplePlusManager = 4;
	public static final int InvolvedPeoplePlusMembers = 5;
	public static final int  InvolvedPeoplePlusMembersPlusManager = 6;

    }

    /**
     * Lookup table from event ID to display name, filled once in the static block below and only
     * read afterwards, through getEventName. Because the class initializer finishes before any
     * static method runs, readers on other threads see the complete map.
     */
    private static final Map<String, String> eventMap;
    static {
	// A plain HashMap; duplicate keys keep the last value put, and iteration order is not the
	// insertion order.
	eventMap = new HashMap<String, String>();
	// The same key is put again a few lines down with the same name, so the map keeps one entry
	// for it.
	eventMap.put(WcEvent.EventIDs.OnAssigningTask, WcEvent.EventNames.OnAssigningTask);
	eventMap.put(WcEvent.EventIDs.OnProjectStatusChange, WcEvent.EventNames.OnProjectStatusChange);
	eventMap.put(WcEvent.EventIDs.OnTaskStatusChange, WcEvent.EventNames.OnTaskStatusChange);
	eventMap.put(WcEvent.EventIDs.OnAssigningTask, WcEvent.EventNames.OnAssigningTask);
	eventMap.put(WcEvent.EventIDs.OnTaskDateChange, WcEvent.EventNames.OnTaskDateChange);
	eventMap.put(WcEvent.EventIDs.OnProjectAttrChange, WcEvent.EventNames.OnProjectAttrChange);
	eventMap.put(WcEvent.EventIDs.OnNewDocUpload, WcEvent.EventNames.OnNewDocUpload);
	eventMap.put(WcEvent.EventIDs.OnNewVersionUpload, WcEvent.EventNames.OnNewVersionUpload);
	eventMap.put(WcEvent.EventIDs.OnPostApprovalComment, WcEvent.EventNames.OnPostApprovalComment);
	// Joins an ID and a name whose constant names differ; EventNames has no
	// OnDocApprovalCycleFinished.
	eventMap.put(WcEvent.EventIDs.OnDocApprovalCycleFinished, WcEvent.EventNames.OnDocApprovalMade);
	eventMap.put(WcEvent.EventIDs.OnDocAppStageFinished, WcEvent.EventNames.OnDocAppStageFinished);
	eventMap.put(WcEvent.EventIDs.OnDocApprovalCycleStarted, WcEvent.EventNames.OnDocApprovalCycleStarted);
	eventMap.put(WcEvent.EventIDs.OnDocApprovalDueDateChanged, WcEvent.EventNames.OnDocApprovalDueDateChanged);
	eventMap.put(WcEvent.EventIDs.OnApprovalStopped, WcEvent.EventNames.OnApprovalStopped);
	eventMap.put(WcEvent.EventIDs.OnApprovalSetupChanged, WcEvent.EventNames.OnApprovalSetupChanged);
	eventMap.put(WcEvent.EventIDs.OnProjectInvitedMember, WcEvent.EventNames.OnProjectInvitedMember);
	eventMap.put(WcEvent.EventIDs.OnTaskCreated, WcEvent.EventNames.OnTaskCreated);
	eventMap.put(WcEvent.EventIDs.OnUserRejected, WcEvent.EventNames.OnUserRejected);
	eventMap.put(WcEvent.EventIDs.OnTaskDeleted, WcEvent.EventNames.OnTaskDeleted);
	eventMap.put(WcEvent.EventIDs.OnTaskPredecessorsChange, WcEvent.EventNames.OnTaskPredecessorsChange);
	eventMap.put(WcEvent.EventIDs.OnUserCreated, WcEvent.EventNames.OnUserCreated);
	eventMap.put(WcEvent.EventIDs.OnUserDeleted, WcEvent.EventNames.OnUserDeleted);
	eventMap.put(WcEvent.EventIDs.OnUserLoginNameChanged, WcEvent.EventNames.OnUserLoginNameChanged);
	eventMap.put(WcEvent.EventIDs.OnUserLastFirstNameChanged, WcEvent.EventNames.OnUserLastFirstNameChanged);
	eventMap.put(WcEvent.EventIDs.OnUserEmailChanged, WcEvent.EventNames.OnUserEmailChanged);
	eventMap.put(WcEvent.EventIDs.OnUserDeactivated, WcEvent.EventNames.OnUserDeactivated);
	eventMap.put(WcEvent.EventIDs.OnUserReactivated, WcEvent.EventNames.OnUserReactivated);
	eventMap.put(WcEvent.EventIDs.OnUserConnectedToLDAP, WcEvent.EventNames.OnUserConnectedToLDAP);
	eventMap.put(WcEvent.EventIDs.OnUserDisconnectedFromLDAP, WcEvent.EventNames.OnUserDisconnectedFromLDAP);
	eventMap.put(WcEvent.EventIDs.OnUserResetPassword, WcEvent.EventNames.OnUserResetPassword);
	eventMap.put(WcEvent.EventIDs.OnDocDeleted, WcEvent.EventNames.OnDocDeleted);
	eventMap.put(WcEvent.EventIDs.OnProjectDueDateChange, WcEvent.EventNames.OnProjectDueDateChange);
	eventMap.put(WcEvent.EventIDs.OnProjectInfoChange, WcEvent.EventNames.OnProjectInfoChange);
	eventMap.put(WcEvent.EventIDs.OnProjectSecurityChange, WcEvent.EventNames.OnProjectSecurityChange);
	eventMap.put(WcEvent.EventIDs.OnDocInfoChange, WcEvent.EventNames.OnDocInfoChange);
	eventMap.put(WcEvent.EventIDs.OnDocAttributeChange, WcEvent.EventNames.OnDocAttributeChange);
	eventMap.put(WcEvent.EventIDs.OnBOMChange, WcEvent.EventNames.OnBOMChange);
	eventMap.put(WcEvent.EventIDs.OnTaskSpecChange, WcEvent.EventNames.OnTaskSpecChange);
	eventMap.put(WcEvent.EventIDs.OnTaskInfoChange, WcEvent.EventNames.OnTaskInfoChange);
	eventMap.put(WcEvent.EventIDs.OnTaskStarted, WcEvent.EventNames.OnTaskStarted);
	eventMap.put(WcEvent.EventIDs.OnTaskCompleted, WcEvent.EventNames.OnTaskCompleted);
	eventMap.put(WcEvent.EventIDs.OnWFCanceled, WcEvent.EventNames.OnWFCanceled);
	eventMap.put(WcEvent.EventIDs.OnTaskDocumentChanged, WcEvent.EventNames.OnTaskDocumentChanged);
	eventMap.put(WcEvent.EventIDs.OnTaskChecklistChanged, WcEvent.EventNames.OnTaskChecklistChanged);
	// This ID gets the "Project Created" text; onProjectCreated further down gets
	// "Project/Template created".
	eventMap.put(WcEvent.EventIDs.OnProjectManagementEvent, WcEvent.EventNames.OnProjectCreated);
	eventMap.put(WcEvent.EventIDs.OnUserDeniedAccessToSSOI, WcEvent.EventNames.OnUserDeniedAccessToSSOI);
	eventMap.put(WcEvent.EventIDs.OnUserAllowedAccessToSSOI, WcEvent.EventNames.OnUserAllowedAccessToSSOI);
	eventMap.put(WcEvent.EventIDs.OnUserConfigChangedOfSSOI, WcEvent.EventNames.OnUserConfigChangedOfSSOI);
	eventMap.put(WcEvent.EventIDs.OnUserDefaultAccessToSSOI, WcEvent.EventNames.OnUserDefaultAccessToSSOI);
	// Joins OnLinkModified to OnLinkChanged, whose constant names differ.
	eventMap.put(WcEvent.EventIDs.OnLinkModified, WcEvent.EventNames.OnLinkChanged);
	eventMap.put(WcEvent.EventIDs.RuleEvaluationSuccessful, WcEvent.EventNames.RuleEvaluationSuccessful);
	eventMap.put(WcEvent.EventIDs.RuleEvaluationFailed, WcEvent.EventNames.RuleEvaluationFailed);
	eventMap.put(WcEvent.EventIDs.JavaScriptExecuted, WcEvent.EventNames.JavaScriptExecuted);
	eventMap.put(WcEvent.EventIDs.OnDelegationSetupChanged, WcEvent.EventNames.OnDelegationSetupChanged);
	// The three thread IDs map to the Discussion names without "Thread"; the remaining discussion
	// pairs share constant names.
	eventMap.put(WcEvent.EventIDs.DiscussionThreadStarted, WcEvent.EventNames.DiscussionStarted);
	eventMap.put(WcEvent.EventIDs.DiscussionThreadModified, WcEvent.EventNames.DiscussionModified);
	eventMap.put(WcEvent.EventIDs.DiscussionThreadDeleted, WcEvent.EventNames.DiscussionDeleted);
	eventMap.put(WcEvent.EventIDs.DiscussionMessageAdded, WcEvent.EventNames.DiscussionMessageAdded);
	eventMap.put(WcEvent.EventIDs.DiscussionMessageModified, WcEvent.EventNames.DiscussionMessageModified);
	eventMap.put(WcEvent.EventIDs.DiscussionMessageDeleted, WcEvent.EventNames.DiscussionMessageDeleted);
	eventMap.put(WcEvent.EventIDs.DiscussionUserMentionAdded, WcEvent.EventNames.DiscussionUserMentionAdded);
	eventMap.put(WcEvent.EventIDs.onDiscussionThreadResolved, WcEvent.EventNames.onDiscussionThreadResolved);
	eventMap.put(WcEvent.EventIDs.onDiscussionThreadUnResolved, WcEvent.EventNames.onDiscussionThreadUnResolved);
	eventMap.put(WcEvent.EventIDs.OnProjectFolderModified, WcEvent.EventNames.OnProjectFolderModified);
	eventMap.put(WcEvent.EventIDs.OnProjectMemberRemoved, WcEvent.EventNames.OnProjectMemberRemoved);
	eventMap.put(WcEvent.EventIDs.OnDocumentDownloaded, WcEvent.EventNames.OnDocumentDownloaded);

	//Groups:
	eventMap.put(WcEvent.EventIDs.OnGroupCreated, WcEvent.EventNames.OnGroupCreated);
	eventMap.put(WcEvent.EventIDs.OnGroupInfoChanged, WcEvent.EventNames.OnGroupInfoChanged);
	eventMap.put(WcEvent.EventIDs.OnGroupUserMemberAdded, WcEvent.EventNames.OnGroupUserMemberAdded);
	eventMap.put(WcEvent.EventIDs.OnGroupUserMemberRemoved, WcEvent.EventNames.OnGroupUserMemberRemoved);
	eventMap.put(WcEvent.EventIDs.OnGroupVisibilityListChanged, WcEvent.EventNames.OnGroupVisibilityListChanged);
	eventMap.put(WcEvent.EventIDs.OnGroupConvertedToRole, WcEvent.EventNames.OnGroupConvertedToRole);
	eventMap.put(WcEvent.EventIDs.OnGroupManagerChanged, WcEvent.EventNames.OnGroupManagerChanged);
	eventMap.put(WcEvent.EventIDs.OnGroupDeleted, WcEvent.EventNames.OnGroupDeleted);

	eventMap.put(WcEvent.EventIDs.OnTextScraperFinishedSuccessful, WcEvent.EventNames.OnTextScraperFinishedSuccessful);
	eventMap.put(WcEvent.EventIDs.onJDFTicketForViewFileProcessed, WcEvent.EventNames.onJDFTicketForViewFileProcessed);

	//Task Types
	eventMap.put(WcEvent.EventIDs.onTaskTypeGeneralInfoChanged, WcEvent.EventNames.onTaskTypeGeneralInfoChanged);
	eventMap.put(WcEvent.EventIDs.onTaskTypeSpecificationChanged, WcEvent.EventNames.onTaskTypeSpecificationChanged);
	eventMap.put(WcEvent.EventIDs.onTaskTypeDashboardsConfigurationChanged, WcEvent.EventNames.onTaskTypeDashboardsConfigurationChanged);
	eventMap.put(WcEvent.EventIDs.onTaskTypeChecklistChanged, WcEvent.EventNames.onTaskTypeChecklistChanged);
	eventMap.put(WcEvent.EventIDs.onTaskTypeStatusChanged, WcEvent.EventNames.onTaskTypeStatusChanged);
	eventMap.put(WcEvent.EventIDs.onTaskTypeDocumentsChanged, WcEvent.EventNames.onTaskTypeDocumentsChanged);
	eventMap.put(WcEvent.EventIDs.onTaskTypeDocumentCreationChanged, WcEvent.EventNames.onTaskTypeDocumentCreationChanged);
	eventMap.put(WcEvent.EventIDs.onTaskTypeDocumentRenderingChanged, WcEvent.EventNames.onTaskTypeDocumentRenderingChanged);
	eventMap.put(WcEvent.EventIDs.onTaskTypeDiscussionsChanged, WcEvent.EventNames.onTaskTypeDiscussionsChanged);
	eventMap.put(WcEvent.EventIDs.onTaskTypeWorkflowChanged, WcEvent.EventNames.onTaskTypeWorkflowChanged);
	eventMap.put(WcEvent.EventIDs.onTaskTypeCreated, WcEvent.EventNames.onTaskTypeCreated);
	eventMap.put(WcEvent.EventIDs.onTaskTypeDeleted, WcEvent.EventNames.onTaskTypeDeleted);

	//Attribute Category
	eventMap.put(WcEvent.EventIDs.onAttributeCategoryChanged, WcEvent.EventNames.onAttributeCategoryChanged);
	eventMap.put(WcEvent.EventIDs.onAttributeCategoryCreated, WcEvent.EventNames.onAttributeCategoryCreated);
	eventMap.put(WcEvent.EventIDs.onAttributeCategoryDeleted, WcEvent.EventNames.onAttributeCategoryDeleted);

	eventMap.put(WcEvent.EventIDs.onGlobalSavedSearchChanged, WcEvent.EventNames.onGlobalSavedSearchChanged);
	eventMap.put(WcEvent.EventIDs.onGlobalSavedSearchCreated, WcEvent.EventNames.onGlobalSavedSearchCreated);
	eventMap.put(WcEvent.EventIDs.onGlobalSavedSearchDeleted, WcEvent.EventNames.onGlobalSavedSearchDeleted);

	eventMap.put(WcEvent.EventIDs.onPasswordSettingsChanged, WcEvent.EventNames.onPasswordSettingsChanged);
	eventMap.put(WcEvent.EventIDs.onAllPasswordsExpired, WcEvent.EventNames.onAllPasswordsExpired);
	eventMap.put(WcEvent.EventIDs.onSecuritySettingsChanged, WcEvent.EventNames.onSecuritySettingsChanged);
	eventMap.put(WcEvent.EventIDs.onGeneralPreferencesChanged, WcEvent.EventNames.onGeneralPreferencesChanged);
	eventMap.put(WcEvent.EventIDs.onNotificationsSetupChanged, WcEvent.EventNames.onNotificationsSetupChanged);

	//Company Center events
	eventMap.put(WcEvent.EventIDs.onAttributeChanged, WcEvent.EventNames.onAttributeChanged);
	eventMap.put(WcEvent.EventIDs.onAttributeCreated, WcEvent.EventNames.onAttributeCreated);
	eventMap.put(WcEvent.EventIDs.onAttributeDeleted, WcEvent.EventNames.onAttributeDeleted);
	
	eventMap.put(WcEvent.EventIDs.onRestrictedSetCreated, WcEvent.EventNames.onRestrictedSetCreated);
	eventMap.put(WcEvent.EventIDs.onRestrictedSetChanged, WcEvent.EventNames.onRestrictedSetChanged);
	eventMap.put(WcEvent.EventIDs.onRestrictedSetDeleted, WcEvent.EventNames.onRestrictedSetDeleted);

	eventMap.put(WcEvent.EventIDs.onSpecificationChanged, WcEvent.EventNames.onSpecificationChanged);
	eventMap.put(WcEvent.EventIDs.onSpecificationCreated, WcEvent.EventNames.onSpecificationCreated);
	eventMap.put(WcEvent.EventIDs.onSpecificationDeleted, WcEvent.EventNames.onSpecificationDeleted);
		
	eventMap.put(WcEvent.EventIDs.onCompanyInfoChanged, WcEvent.EventNames.onCompanyInfoChanged);
	eventMap.put(WcEvent.EventIDs.onCompanyMyWorkSetupChanged, WcEvent.EventNames.onCompanyMyWorkSetupChanged);
	eventMap.put(WcEvent.EventIDs.onCompaniesMerged, WcEvent.EventNames.onCompaniesMerged);
	eventMap.put(WcEvent.EventIDs.onCompanyCreated, WcEvent.EventNames.onCompanyCreated);
	eventMap.put(WcEvent.EventIDs.onCompanyDeleted, WcEvent.EventNames.onCompanyDeleted);
	
	eventMap.put(WcEvent.EventIDs.onLocationInfoChanged, WcEvent.EventNames.onLocationInfoChanged);
	eventMap.put(WcEvent.EventIDs.onLocationsMerged, WcEvent.EventNames.onLocationsMerged);
	eventMap.put(WcEvent.EventIDs.onLocationCreated, WcEvent.EventNames.onLocationCreated);
	eventMap.put(WcEvent.EventIDs.onLocationDeleted, WcEvent.EventNames.onLocationDeleted);
	
	// Customization, project notifications and secure link entries follow the location block here.
	eventMap.put(WcEvent.EventIDs.onCustomizationChanged, WcEvent.EventNames.onCustomizationChanged);
	eventMap.put(WcEvent.EventIDs.onProjectNotificationsSetupChanged, WcEvent.EventNames.onProjectNotificationsSetupChanged);
	eventMap.put(WcEvent.EventIDs.onSharedSecureLinkCreated, WcEvent.EventNames.onSharedSecureLinkCreated);
	eventMap.put(WcEvent.EventIDs.onVerificationCodeSent, WcEvent.EventNames.onVerificationCodeSent);
	eventMap.put(WcEvent.EventIDs.onSharedSecureLinkDisabled, WcEvent.EventNames.onSharedSecureLinkDisabled);
	
	eventMap.put(WcEvent.EventIDs.onDashboardChanged, WcEvent.EventNames.onDashboardChanged);
	eventMap.put(WcEvent.EventIDs.onDashboardCreated, WcEvent.EventNames.onDashboardCreated);
	eventMap.put(WcEvent.EventIDs.onDashboardDeleted, WcEvent.EventNames.onDashboardDeleted);
	
	eventMap.put(WcEvent.EventIDs.onJSRuleChanged, WcEvent.EventNames.onJSRuleChanged);
	eventMap.put(WcEvent.EventIDs.onJSRuleCreated, WcEvent.EventNames.onJSRuleCreated);
	eventMap.put(WcEvent.EventIDs.onJSRuleDeleted, WcEvent.EventNames.onJSRuleDeleted);
	
	eventMap.put(WcEvent.EventIDs.onMenuChanged, WcEvent.EventNames.onMenuChanged);
	eventMap.put(WcEvent.EventIDs.onMenuCreated, WcEvent.EventNames.onMenuCreated);
	eventMap.put(WcEvent.EventIDs.onMenuDeleted, WcEvent.EventNames.onMenuDeleted);
	
	eventMap.put(WcEvent.EventIDs.OnReportCreated, WcEvent.EventNames.OnReportCreated);
	eventMap.put(WcEvent.EventIDs.OnReportChanged, WcEvent.EventNames.OnReportChanged);
	eventMap.put(WcEvent.EventIDs.OnReportDeleted, WcEvent.EventNames.OnReportDeleted);
	
	eventMap.put(WcEvent.EventIDs.onCharacteristicChanged, WcEvent.EventNames.onCharacteristicChanged);
	eventMap.put(WcEvent.EventIDs.onCharacteristicCreated, WcEvent.EventNames.onCharacteristicCreated);
	eventMap.put(WcEvent.EventIDs.onCharacteristicDeleted, WcEvent.EventNames.onCharacteristicDeleted);
	
	eventMap.put(WcEvent.EventIDs.onProjectStatusChanged, WcEvent.EventNames.onProjectStatusChanged);
	eventMap.put(WcEvent.EventIDs.onProjectStatusCreated, WcEvent.EventNames.onProjectStatusCreated);
	eventMap.put(WcEvent.EventIDs.onProjectStatusDeleted, WcEvent.EventNames.onProjectStatusDeleted);
	
	eventMap.put(WcEvent.EventIDs.onTaskStatusChanged, WcEvent.EventNames.onTaskStatusChanged);
	eventMap.put(WcEvent.EventIDs.onTaskStatusCreated, WcEvent.EventNames.onTaskStatusCreated);
	eventMap.put(WcEvent.EventIDs.onTaskStatusDeleted, WcEvent.EventNames.onTaskStatusDeleted);
	
	eventMap.put(WcEvent.EventIDs.onDocViewerLinkShared, WcEvent.EventNames.onDocViewerLinkShared);
	eventMap.put(WcEvent.EventIDs.onDocViewerLinkDeleted, WcEvent.EventNames.onDocViewerLinkDeleted);
	eventMap.put(WcEvent.EventIDs.onDocApprovalForwarded, WcEvent.EventNames.onDocApprovalForwarded);
	eventMap.put(WcEvent.EventIDs.onDocApprovalRevoked, WcEvent.EventNames.onDocApprovalRevoked);

	eventMap.put(WcEvent.EventIDs.onMyWorkSectionChanged, WcEvent.EventNames.onMyWorkSectionChanged);
	eventMap.put(WcEvent.EventIDs.onMyWorkSectionCreated, WcEvent.EventNames.onMyWorkSectionCreated);
	eventMap.put(WcEvent.EventIDs.onMyWorkSectionDeleted, WcEvent.EventNames.onMyWorkSectionDeleted);
	
	// System setup and connection triples; each EventIDs constant is joined to its same-named
	// display string.
	eventMap.put(WcEvent.EventIDs.onEmailEnvironmentSetupChanged, WcEvent.EventNames.onEmailEnvironmentSetupChanged);
	
	eventMap.put(WcEvent.EventIDs.onSearchCrawlerSetupChanged, WcEvent.EventNames.onSearchCrawlerSetupChanged);
	eventMap.put(WcEvent.EventIDs.onSearchCrawlerStarted, WcEvent.EventNames.onSearchCrawlerStarted);
	
	eventMap.put(WcEvent.EventIDs.onExternalWebConnectionChanged, WcEvent.EventNames.onExternalWebConnectionChanged);
	eventMap.put(WcEvent.EventIDs.onExternalWebConnectionCreated, WcEvent.EventNames.onExternalWebConnectionCreated);
	eventMap.put(WcEvent.EventIDs.onExternalWebConnectionDeleted, WcEvent.EventNames.onExternalWebConnectionDeleted);
	
	eventMap.put(WcEvent.EventIDs.onWorkflowConnectionChanged, WcEvent.EventNames.onWorkflowConnectionChanged);
	eventMap.put(WcEvent.EventIDs.onWorkflowConnectionCreated, WcEvent.EventNames.onWorkflowConnectionCreated);
	eventMap.put(WcEvent.EventIDs.onWorkflowConnectionDeleted, WcEvent.EventNames.onWorkflowConnectionDeleted);
	
	eventMap.put(WcEvent.EventIDs.onAssetManagementConnectionChanged, WcEvent.EventNames.onAssetManagementConnectionChanged);
	eventMap.put(WcEvent.EventIDs.onAssetManagementConnectionCreated, WcEvent.EventNames.onAssetManagementConnectionCreated);
	eventMap.put(WcEvent.EventIDs.onAssetManagementConnectionDeleted, WcEvent.EventNames.onAssetManagementConnectionDeleted);
	
	eventMap.put(WcEvent.EventIDs.onPushThroughConfigurationChanged, WcEvent.EventNames.onPushThroughConfigurationChanged);
	eventMap.put(WcEvent.EventIDs.onPushThroughConfigurationCreated, WcEvent.EventNames.onPushThroughConfigurationCreated);
	eventMap.put(WcEvent.EventIDs.onPushThroughConfigurationDeleted, WcEvent.EventNames.onPushThroughConfigurationDeleted);
	
	eventMap.put(WcEvent.EventIDs.onWorkflowApprovalAndTunnelClientChanged, WcEvent.EventNames.onWorkflowApprovalAndTunnelClientChanged);
	eventMap.put(WcEvent.EventIDs.onWorkflowApprovalAndTunnelClientCreated, WcEvent.EventNames.onWorkflowApprovalAndTunnelClientCreated);
	eventMap.put(WcEvent.EventIDs.onWorkflowApprovalAndTunnelClientDeleted, WcEvent.EventNames.onWorkflowApprovalAndTunnelClientDeleted);

	eventMap.put(WcEvent.EventIDs.onSavedSearchResultsTemplatedUploaded, WcEvent.EventNames.onSavedSearchResultsTemplatedUploaded);
	eventMap.put(WcEvent.EventIDs.onWorkflowEngineStateChanged, WcEvent.EventNames.onWorkflowEngineStateChanged);
	eventMap.put(WcEvent.EventIDs.onCleanupToolStateChanged, WcEvent.EventNames.onCleanupToolStateChanged);
	
	eventMap.put(WcEvent.EventIDs.onSSOInstanceChanged, WcEvent.EventNames.onSSOInstanceChanged);
	eventMap.put(WcEvent.EventIDs.onSSOInstanceCreated, WcEvent.EventNames.onSSOInstanceCreated);
	eventMap.put(WcEvent.EventIDs.onSSOInstanceDeleted, WcEvent.EventNames.onSSOInstanceDeleted);

	eventMap.put(WcEvent.EventIDs.onDocumentTypeSettingsChanged, WcEvent.EventNames.onDocumentTypeSettingsChanged);

	eventMap.put(WcEvent.EventIDs.onProjectImported, WcEvent.EventNames.onProjectImported);
	eventMap.put(WcEvent.EventIDs.onProjectRestored, WcEvent.EventNames.onProjectRestored);
	eventMap.put(WcEvent.EventIDs.onProjectCreated, WcEvent.EventNames.onProjectCreated);
	eventMap.put(WcEvent.EventIDs.onProjectDeleted, WcEvent.EventNames.onProjectDeleted);
	
	eventMap.put(WcEvent.EventIDs.onQAToolChanged, WcEvent.EventNames.onQAToolChanged);
	eventMap.put(WcEvent.EventIDs.onQAToolCreated, WcEvent.EventNames.onQAToolCreated);
	eventMap.put(WcEvent.EventIDs.onQAToolDeleted, WcEvent.EventNames.onQAToolDeleted);
	
	eventMap.put(WcEvent.EventIDs.OnListConfigChanged, WcEvent.EventNames.OnListConfigChanged);
	eventMap.put(WcEvent.EventIDs.OnListConfigCreated, WcEvent.EventNames.OnListConfigCreated);
	eventMap.put(WcEvent.EventIDs.OnListConfigDeleted, WcEvent.EventNames.OnListConfigDeleted);

	eventMap.put(WcEvent.EventIDs.onUserTypeChanged, WcEvent.EventNames.onUserTypeChanged);
	eventMap.put(WcEvent.EventIDs.onStructuredContentConfigChanged, WcEvent.EventNames.onStructuredContentConfigChanged);

	// Storage location entries; the cache-cleared ID of the same EventIDs group is registered
	// lower down.
	eventMap.put(WcEvent.EventIDs.onAccessorChanged,WcEvent.EventNames.onAccessorChanged);
	eventMap.put(WcEvent.EventIDs.onAccessorCreated,WcEvent.EventNames.onAccessorCreated);
	eventMap.put(WcEvent.EventIDs.onAccessorDeleted,WcEvent.EventNames.onAccessorDeleted);
	eventMap.put(WcEvent.EventIDs.onAccessorConfigurationChanged,WcEvent.EventNames.onAccessorConfigurationChanged);
	eventMap.put(WcEvent.EventIDs.onAccessorMigrationAdded,WcEvent.EventNames.onAccessorMigrationAdded);
	eventMap.put(WcEvent.EventIDs.onOngoingAccessorMigrationListCleared,WcEvent.EventNames.onOngoingAccessorMigrationListCleared);
	eventMap.put(WcEvent.EventIDs.onAccessorMigrationStateChanged,WcEvent.EventNames.onAccessorMigrationStateChanged);
	eventMap.put(WcEvent.EventIDs.onOldAccessorCleanupStarted,WcEvent.EventNames.onOldAccessorCleanupStarted);

	eventMap.put(WcEvent.EventIDs.onPCMConfigChanged,WcEvent.EventNames.onPCMConfigChanged);
	eventMap.put(WcEvent.EventIDs.onStructuredContentAnnotationChanged, WcEvent.EventNames.onStructuredContentAnnotationChanged);
	eventMap.put(WcEvent.EventIDs.onStructuredContentAnnotationAdded, WcEvent.EventNames.onStructuredContentAnnotationAdded);
	eventMap.put(WcEvent.EventIDs.onStructuredContentAnnotationDeleted, WcEvent.EventNames.onStructuredContentAnnotationDeleted);
	eventMap.put(WcEvent.EventIDs.onStructuredContentAnnotationResolved, WcEvent.EventNames.onStructuredContentAnnotationResolved);
	eventMap.put(WcEvent.EventIDs.onStructuredContentDocumentVersionAccepted, WcEvent.EventNames.onStructuredContentDocumentVersionAccepted);
	eventMap.put(WcEvent.EventIDs.onStructuredContentRevertCopyLocal, WcEvent.EventNames.onStructuredContentRevertCopyLocal);
	
	eventMap.put(WcEvent.EventIDs.onPersonalSavedSearchChanged, WcEvent.EventNames.onPersonalSavedSearchChanged);
	eventMap.put(WcEvent.EventIDs.onPersonalSavedSearchCreated, WcEvent.EventNames.onPersonalSavedSearchCreated);
	eventMap.put(WcEvent.EventIDs.onPersonalSavedSearchDeleted, WcEvent.EventNames.onPersonalSavedSearchDeleted);
	
	eventMap.put(WcEvent.EventIDs.onExternalAPIChanged, WcEvent.EventNames.onExternalAPIChanged);
	eventMap.put(WcEvent.EventIDs.onExternalAPICreated, WcEvent.EventNames.onExternalAPICreated);
	eventMap.put(WcEvent.EventIDs.onExternalAPIDeleted, WcEvent.EventNames.onExternalAPIDeleted);
	
	eventMap.put(WcEvent.EventIDs.onNamedConfigurationChanged, WcEvent.EventNames.onNamedConfigurationChanged);
	eventMap.put(WcEvent.EventIDs.onNamedConfigurationCreated, WcEvent.EventNames.onNamedConfigurationCreated);
	eventMap.put(WcEvent.EventIDs.onNamedConfigurationDeleted, WcEvent.EventNames.onNamedConfigurationDeleted);

	// Registered apart from its storage group in EventIDs; its position in this block has no
	// effect on lookups.
	eventMap.put(WcEvent.EventIDs.onViewFileCacheCleared,WcEvent.EventNames.onViewFileCacheCleared);
	eventMap.put(WcEvent.EventIDs.onSearchIndexBackupStarted, WcEvent.EventNames.onSearchIndexBackupStarted);
	eventMap.put(WcEvent.EventIDs.onGroupFlexibleAdminChanged, WcEvent.EventNames.onGroupFlexibleAdminChanged);

	// Perspective and list entries; the downloaded and failure IDs are declared apart in EventIDs
	// but registered here.
	eventMap.put(WcEvent.EventIDs.OnPerspectiveCreated, WcEvent.EventNames.OnPerspectiveCreated);
	eventMap.put(WcEvent.EventIDs.OnPerspectiveDownloaded, WcEvent.EventNames.OnPerspectiveDownloaded);
	eventMap.put(WcEvent.EventIDs.OnPerspectiveFailure, WcEvent.EventNames.OnPerspectiveFailure);
	eventMap.put(WcEvent.EventIDs.onListCreated,WcEvent.EventNames.onListCreated);
	eventMap.put(WcEvent.EventIDs.onListChanged,WcEvent.EventNames.onListChanged);
	eventMap.put(WcEvent.EventIDs.onListDeleted,WcEvent.EventNames.onListDeleted);
	eventMap.put(WcEvent.EventIDs.onListDataDeleted,WcEvent.EventNames.onListDataDeleted);
	
	eventMap.put(WcEvent.EventIDs.onCHILIConfigurationCreated, WcEvent.EventNames.onCHILIConfigurationCreated);
	eventMap.put(WcEvent.EventIDs.onCHILIConfigurationDeleted, WcEvent.EventNames.onCHILIConfigurationDeleted);
	eventMap.put(WcEvent.EventIDs.onCHILIConfigurationChanged, WcEvent.EventNames.onCHILIConfigurationChanged);
	
	eventMap.put(WcEvent.EventIDs.onDictionaryCreated, WcEvent.EventNames.onDictionaryCreated);
	eventMap.put(WcEvent.EventIDs.onDictionaryDeleted, WcEvent.EventNames.onDictionaryDeleted);
	eventMap.put(WcEvent.EventIDs.onDictionaryWordAdded, WcEvent.EventNames.onDictionaryWordAdded);
	eventMap.put(WcEvent.EventIDs.onDictionaryWordDeleted, WcEvent.EventNames.onDictionaryWordDeleted);
	eventMap.put(WcEvent.EventIDs.onDictionaryWordApproved, WcEvent.EventNames.onDictionaryWordApproved);
	eventMap.put(WcEvent.EventIDs.onDictionaryWordRejected, WcEvent.EventNames.onDictionaryWordRejected);
	eventMap.put(WcEvent.EventIDs.onDictionaryWordRequested, WcEvent.EventNames.onDictionaryWordRequested);
	eventMap.put(WcEvent.EventIDs.onDictionaryRequestCancelled, WcEvent.EventNames.onDictionaryRequestCancelled);
	
	eventMap.put(WcEvent.EventIDs.onTasksPluginPreferencesChanged, WcEvent.EventNames.onTasksPluginPreferencesChanged);

	eventMap.put(WcEvent.EventIDs.onApprovalStampSettingsChanged, WcEvent.EventNames.onApprovalStampSettingsChanged);
	eventMap.put(WcEvent.EventIDs.onProofReportSettingsChanged, WcEvent.EventNames.onProofReportSettingsChanged);
	
	eventMap.put(WcEvent.EventIDs.onDashboardScriptChanged, WcEvent.EventNames.onDashboardScriptChanged);
	eventMap.put(WcEvent.EventIDs.onDashboardScriptCreated, WcEvent.EventNames.onDashboardScriptCreated);
	eventMap.put(WcEvent.EventIDs.onDashboardScriptDeleted, WcEvent.EventNames.onDashboardScriptDeleted);
	
	eventMap.put(WcEvent.EventIDs.onQualityInspectionUserReviewAdded, WcEvent.EventNames.onQualityInspectionUserReviewAdded);
	eventMap.put(WcEvent.EventIDs.onQualityInspectionUserReviewChanged, WcEvent.EventNames.onQualityInspectionUserReviewChanged);
	eventMap.put(WcEvent.EventIDs.onQualityInspectionUserReviewDeleted, WcEvent.EventNames.onQualityInspectionUserReviewDeleted);
	
	// The block and unblock pair sit in the user group in EventNames but are registered near the
	// end.
	eventMap.put(WcEvent.EventIDs.onUserUnblocked, WcEvent.EventNames.onUserUnblocked);
	eventMap.put(WcEvent.EventIDs.onUserBlocked, WcEvent.EventNames.onUserBlocked);


	eventMap.put(WcEvent.EventIDs.onUserTimezoneChangedEvent, WcEvent.EventNames.onUserTimezoneChangedEvent);

	eventMap.put(WcEvent.EventIDs.onRegistrationOptionChanged,WcEvent.EventNames.onRegistrationOptionChanged);
	eventMap.put(WcEvent.EventIDs.onRegistrationOptionCreated,WcEvent.EventNames.onRegistrationOptionCreated);
	eventMap.put(WcEvent.EventIDs.onRegistrationOptionDeleted,WcEvent.EventNames.onRegistrationOptionDeleted);
	eventMap.put(WcEvent.EventIDs.onLoginTrackingCleanupStarted,WcEvent.EventNames.onLoginTrackingCleanupStarted);

	eventMap.put(WcEvent.EventIDs.onContentMappingItemCreated,WcEvent.EventNames.onContentMappingItemCreated);
	eventMap.put(WcEvent.EventIDs.onContentMappingItemChanged,WcEvent.EventNames.onContentMappingItemChanged);
	eventMap.put(WcEvent.EventIDs.onContentMappingItemDeleted,WcEvent.EventNames.onContentMappingItemDeleted);
	eventMap.put(WcEvent.EventIDs.onProjectHistoryArchived, WcEvent.EventNames.onProjectHistoryArchived);
	// Last entry; a new event needs its own put here to be found by getEventName.
	eventMap.put(WcEvent.EventIDs.onLoginTrackingAutomatedCleanupMinimumAgeDaysChanged, WcEvent.EventNames.onLoginTrackingAutomatedCleanupMinimumAgeDaysChanged);
    }

    
    /**
     * Starts as an empty string, never null: setName ignores null, and clear and the initializer
     * both use "".
     */
    protected String _Name = "";
    /**
     * Kept non-null like _Name; its setter ignores null and compares before marking a change.
     */
    protected String _LanguageString = "";
    /**
     * Separate from _LanguageString, with its own setter that follows the same null and change
     * rules; clear and copy handle both.
     */
    protected String _DisplayLanguageString = "";
    /**
     * Category code from EventTypes; first key of sortEventList and the value removeTaskEvents
     * tests.
     */
    protected int _Type = EventTypes.All;
    /**
     * Second sort key within one category; smaller values come first in sortEventList.
     */
    protected int _DisplayOrder = 0;
    
    /**
     * Leaves every field at its initializer value, so a new event has empty strings, type All and
     * display order 0.
     */
    public WcEvent(){
    }
    
    public String getLanguageString() {
	return (_LanguageString);
    }
    
    /**
     * A null argument is ignored, so this field never becomes null through the setter.
     */
    public void setLanguageString(String languageString) {
	if (null == languageString)
	    return;
	// compareTo returns 0 for equal strings, so setting the current value leaves the inherited
	// _Modified flag untouched; only a different string marks the event as changed.
	if (0 != languageString.compareTo (_LanguageString)) {
	    _LanguageString = languageString;
	    _Modified = true;
	}
    }
    
    public String getName() {
	return (_Name);
    }
    
    /**
     * Same rules as setLanguageString: null is ignored and an equal name does not mark the event
     * modified.
     */
    public void setName(String newName) {
	if (null == newName)
	    return;
	if (0 != newName.compareTo (_Name)) {
	    _Name = newName;
	    _Modified = true;
	}
    }
    
    public int getType() {
	return (_Type);
    }
    
    /**
     * Accepts only codes from All (0) to EventTypeCodeLimit (47) and silently ignores the rest:
     * setType(48) and setType(-1) change nothing, so NonActive cannot be set here.
     */
    public void setType(int type) {
	if(type < WcEvent.EventTypes.All || type > WcEvent.EventTypes.EventTypeCodeLimit)
	    return;
	
	// Unlike the string setters there is no equality test, so setType(4) on an event already of
	// type 4 still sets _Modified.
	_Type = type;
	_Modified = true;
    }
    
    /**
     * Resets this class's fields to the same values as their initializers after the base class has
     * cleared its own.
     */
    @Override
    public void clear () {
	// Runs first so the base class state is reset before the fields declared here.
	super.clear();
	_Name = "";
	_LanguageString = "";
	_Type = EventTypes.All;
	_DisplayLanguageString = "";
	// Nothing here sets _Modified; whether clear leaves the event marked modified depends on
	// super.clear.
	_DisplayOrder = 0;
    }
    
    /**
     * Mirrors another event field by field through its getters, starting with the base class copy.
     * A null argument cannot complete, because event.getName() dereferences it. The method does
     * not itself touch _Modified, so a copied event keeps whatever flag state it had.
     */
    public void copy(WcEvent event) {
	super.copy(event);
	_Name = event.getName();
	_LanguageString = event.getLanguageString();
	_Type = event.getType();
	// Inherited fields set again from the source's getters, after super.copy, so these values
	// match the source whatever super.copy does with them.
	_FireHistoryEvent = event.isFireHistoryEvent();
	_FireMailEvent = event.isFireMailEvent();
	_SyncWithWorkflow = event.isSyncWithWorkflow();
	_DisplayLanguageString = event.getDisplayLanguageString();
	_NotifyAt = event.getNotifyAt();
	_DisplayOrder = event.getDisplayOrder();
    }

    
    public String getDisplayLanguageString() {return _DisplayLanguageString;}

    /**
     * Same null and no-change rules as the other string setters, so a successful change marks the
     * event modified.
     */
    public void setDisplayLanguageString(String displayLanguageString) {
        if (null == displayLanguageString) {
            return;
        }
        if (0 != displayLanguageString.compareTo(_DisplayLanguageString)) {
            _DisplayLanguageString = displayLanguageString;
            _Modified = true;
        }
    }

    public int getDisplayOrder() {
        return _DisplayOrder;
    }

    /**
     * Stores any int, negative included; unlike the other setters it neither compares with the old
     * value nor sets _Modified.
     */
    public void setDisplayOrder(int displayOrder) {
        _DisplayOrder = displayOrder;
    }

    /**
     * Returns the registered display name for an ID, or an empty string, never null.
     * getEventName(EventIDs.OnTaskCreated) gives "Task created"; an ID that fails
     * IdGenerator.isIDFormat or has no put in the static block gives "".
     */
    public static String getEventName(String eventID){
	String eventName = null;
	// The map is read only when the ID passes the format test; otherwise eventName stays null and
	// becomes "" below.
	if(IdGenerator.isIDFormat(eventID))
	    eventName = eventMap.get(eventID); 
	return eventName == null ? "" : eventName;
    }
    
    /**
     * Rebuilds targetList as one ProjectWcEvent per definition event, in the same order, each tied
     * to projectID and carrying the definition's object ID and notify-at code. Three definitions
     * give three project events; an empty definition list leaves targetList empty.
     */
    public static void transformIntoProjectEvents(List<WcEvent> defEventsList, String projectID, Vector<ProjectWcEvent> targetList){
	// If either list is null nothing happens, and targetList keeps its earlier contents instead of
	// being cleared.
	if(defEventsList == null || targetList == null)
	    return;
	// Clearing first means the result holds only events from this call, not entries left from an
	// earlier one.
	targetList.clear();
	for(WcEvent curDefEvent : defEventsList){
	    ProjectWcEvent newProjectEvent = new ProjectWcEvent();
	    newProjectEvent.setProjectID(projectID);
	    // The definition's object ID becomes the project event's event ID, linking each project
	    // record back to its definition.
	    newProjectEvent.setEventID(curDefEvent.getObjectID());
	    newProjectEvent.setNotifyAt(curDefEvent.getNotifyAt());
	    targetList.add(newProjectEvent);
	}
    }
    /**
     * Returns a new fixed-size list on each call, in the order 1, 3, 2, 4, 6, 5 (Approval,
     * Project, Document, Task, System, Discussion); add or remove on it throws
     * UnsupportedOperationException.
     */
    public static List<Integer> getProjectEventType() {
        return Arrays.asList(WcEvent.EventTypes.Approval, WcEvent.EventTypes.Project, WcEvent.EventTypes.Document, WcEvent.EventTypes.Task, WcEvent.EventTypes.System , WcEvent.EventTypes.Discussion);
    }
    /**
     * Returns a new list of the events whose type is not Task (4), in the input's order; the input
     * collection is not changed. For types [2, 4, 1] the result keeps the events of types 2 and 1.
     */
    public static List<WcEvent> removeTaskEvents (Collection<WcEvent> targetList){
	List<WcEvent> list = null;
	// Only a collection that passes CollectionUtils.checkForValue is streamed; a null element
	// inside it would throw a NullPointerException at getType.
	if (CollectionUtils.checkForValue(targetList)) {
	   list = targetList.stream().filter(e -> e.getType()!= WcEvent.EventTypes.Task).collect(Collectors.toList());
	} else {
	    // The fallback is a new, empty, mutable ArrayList, so callers get a list rather than null.
	    list = new ArrayList<>();
	}
	return list;
    }

   /**
    * Sorts in place by type, then by display order within a type; a null list throws a
    * NullPointerException. List.sort is stable, so events with equal type and order keep their
    * relative positions.
    */
   public static void sortEventList(List<WcEvent> events) {
       events.sort((a, b) -> {
           // Same type: the display order difference decides, so orders 5 and 3 give 2 and the
           // event with order 3 comes first.
           if(a.getType() == b.getType()) {
               return a.getDisplayOrder() - b.getDisplayOrder();
           } else {
               // Different types: the lower code comes first, so type 1 against type 4 gives -3
               // and the type 1 event sorts ahead.
               return a.getType() - b.getType();
           }
       });
   }
}
