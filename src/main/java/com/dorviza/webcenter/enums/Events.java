/*
 * Lists event kinds as constants, each pairing a fixed string id with an optional display label
 * and an optional EntityType. Callers read those three values through the getters. getByID turns
 * an id string back into its constant through a map that is built from values() on the first
 * lookup and then kept in a static field for every later call.
 */
package com.dorviza.webcenter.enums;

import com.dorviza.webcenter.graph.EntityType;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Declaration order is not id order; for example OnDocAppStageFinished sits between
 * OnDocApprovalCycleFinished and OnDocApprovalCycleStarted. values() and ordinal() follow the
 * listing below, while getByID depends only on the id strings.
 */
public enum Events {

	// project
	OnProjectStatusChange("00001_0000000001", "Project Status changed", EntityType.PROJECT),
	OnTaskStatusChange("00001_0000000002", "Task Status changed", EntityType.TASK),
	OnAssigningTask("00001_0000000003", "Task Assignment changed", EntityType.TASK),
	OnTaskDateChange("00001_0000000004", "Task Due Date changed", EntityType.TASK),
	
	OnProjectAttrChange("00001_0000000005", "Project Attribute/Category changed", EntityType.PROJECT),
	/**
	 * Entries built from only an id and a label, such as this one, get a null type through the
	 * (id, label) constructor, so getEntityType returns an empty Optional for them.
	 */
	OnNewDocUpload("00001_0000000006", "Document uploaded"),
	OnNewVersionUpload("00001_0000000007", "Document Version uploaded"),
	OnPostApprovalComment("00001_0000000008", "Approval, Rejection or Approval Comment posted"),

	// doctype
	OnDocApprovalCycleFinished("00001_0000000009", "Approval Cycle finished"),
	OnDocAppStageFinished("00001_0000000035", "Approval Stage finished"),
	OnDocApprovalCycleStarted("00001_0000000010", "Approval Cycle/Stage started"),
	OnDocApprovalDueDateChanged("00001_0000000052", "Ongoing Approval Due Date changed"),
	onDocApprovalForwarded("00001_0000000143", "Document Approval Forwarded"),
	onDocApprovalRevoked("00001_0000000144", "Document Approval Revoked"),
	OnApprovalStopped("00001_0000000064", "Approval stopped"),
	OnApprovalSetupChanged("00001_0000000065", "Approval Setup changed"),

	OnProjectInvitedMember("00001_0000000011", "Project Member(s) invited"),
	OnTaskCreated("00001_0000000012", "Task created", EntityType.TASK),
	OnUserRejected("00001_0000000013", "Document rejected"),
	OnTaskDeleted("00001_0000000014", "Task deleted", EntityType.TASK),
	OnTaskPredecessorsChange("00001_0000000015", "Task Predecessor changed", EntityType.TASK),
	/**
	 * From here on, every entry passes only an id and an entity type, so its label is null.
	 * getLabel then returns null, not an empty string, and callers that display labels must handle
	 * that.
	 */
	OnProjectCreated("00001_0000000175", EntityType.PROJECT),
	OnProjectImported("00001_0000000173", EntityType.PROJECT),
	OnProjectRestored("00001_0000000174", EntityType.PROJECT),
	OnProjectDeleted("00001_0000000176", EntityType.PROJECT),
	
	OnAssetManagementConnectionChanged("00001_0000000157", EntityType.DAM_CONNECTION),
	OnAssetManagementConnectionCreated("00001_0000000158", EntityType.DAM_CONNECTION),
	OnAssetManagementConnectionDeleted("00001_0000000159", EntityType.DAM_CONNECTION),
	
	// attributes
	onAttributeChanged("00001_0000000100", EntityType.ATTRIBUTE),
	onAttributeCreated("00001_0000000101", EntityType.ATTRIBUTE),
	onAttributeDeleted("00001_0000000102", EntityType.ATTRIBUTE),

	// specifications
	onSpecificationChanged("00001_0000000106", EntityType.ATTRIBUTE),
	onSpecificationCreated("00001_0000000107", EntityType.ATTRIBUTE),
	onSpecificationDeleted("00001_0000000108", EntityType.ATTRIBUTE),
	
	// categories
	onAttributeCategoryChanged("00001_0000000089", EntityType.CATEGORY),
	onAttributeCategoryCreated("00001_0000000090", EntityType.CATEGORY),
	onAttributeCategoryDeleted("00001_0000000091", EntityType.CATEGORY),
	
	// dashboards
	onDashboardChanged("00001_0000000120", EntityType.DASHBOARD),
	onDashboardCreated("00001_0000000121", EntityType.DASHBOARD),
	onDashboardDeleted("00001_0000000122", EntityType.DASHBOARD),
	
	//accessors
	onAccessorChanged("00001_0000000185", EntityType.ACCESSOR),
	onAccessorCreated("00001_0000000186", EntityType.ACCESSOR),
	onAccessorDeleted("00001_0000000187", EntityType.ACCESSOR),
	/**
	 * Unlike the three accessor events above it, this one maps to ACCESSOR_SETUP rather than
	 * ACCESSOR.
	 */
	onAccessorConfigurationChanged("00001_0000000188", EntityType.ACCESSOR_SETUP),
	
	//saved searches
	onGlobalSavedSearchChanged("00001_0000000092", EntityType.SAVED_SEARCH),
	onGlobalSavedSearchCreated("00001_0000000093", EntityType.SAVED_SEARCH),
	onGlobalSavedSearchDeleted("00001_0000000094", EntityType.SAVED_SEARCH),
	onPersonalSavedSearchChanged("00001_0000000198", EntityType.SAVED_SEARCH),
	onPersonalSavedSearchCreated("00001_0000000199", EntityType.SAVED_SEARCH),
	onPersonalSavedSearchDeleted("00001_0000000200", EntityType.SAVED_SEARCH),
	
	// restricted sets
	onRestrictedSetCreated("00001_0000000103", EntityType.RESTRICTED_SET),
	onRestrictedSetChanged("00001_0000000104", EntityType.RESTRICTED_SET),
	onRestrictedSetDeleted("00001_0000000105", EntityType.RESTRICTED_SET),

	// companies
	onCompanyInfoChanged("00001_0000000109", EntityType.COMPANY),
	onCompanyMyWorkSetupChanged("00001_0000000110", EntityType.COMPANY),
	onCompaniesMerged("00001_0000000111", EntityType.COMPANY),
	onCompanyCreated("00001_0000000112", EntityType.COMPANY),
	onCompanyDeleted("00001_0000000113", EntityType.COMPANY),

	//location 
	onLocationInfoChanged("00001_0000000114", EntityType.LOCATION),
	onLocationsMerged("00001_0000000115", EntityType.LOCATION),
	onLocationCreated("00001_0000000116", EntityType.LOCATION),
	onLocationDeleted("00001_0000000117", EntityType.LOCATION),
	
	// report
	OnReportCreated("00001_0000000129", EntityType.REPORT),
	OnReportChanged("00001_0000000130", EntityType.REPORT),
	OnReportDeleted("00001_0000000131", EntityType.REPORT),
	
	// task characteristic
	onCharacteristicChanged("00001_0000000132", EntityType.CHARACTERISTIC),
	onCharacteristicCreated("00001_0000000133", EntityType.CHARACTERISTIC),
	onCharacteristicDeleted("00001_0000000134", EntityType.CHARACTERISTIC),
	
	// project status
	onProjectStatusChanged("00001_0000000135", EntityType.PROJECT_STATUS),
	onProjectStatusCreated("00001_0000000136", EntityType.PROJECT_STATUS),
	onProjectStatusDeleted("00001_0000000137", EntityType.PROJECT_STATUS),
	
	// task status
	onTaskStatusChanged("00001_0000000138", EntityType.TASK_STATUS),
	onTaskStatusCreated("00001_0000000139", EntityType.TASK_STATUS),
	onTaskStatusDeleted("00001_0000000140", EntityType.TASK_STATUS),
	
	// task types
	onTaskTypeGeneralInfoChanged("00001_0000000078", EntityType.TASK_TYPE),
	onTaskTypeSpecificationChanged("00001_0000000079", EntityType.TASK_TYPE),
	onTaskTypeChecklistChanged("00001_0000000080", EntityType.TASK_TYPE),
	onTaskTypeStatusChanged("00001_0000000081", EntityType.TASK_TYPE),
	onTaskTypeDocumentsChanged("00001_0000000082", EntityType.TASK_TYPE),
	onTaskTypeDocumentCreationChanged("00001_0000000083", EntityType.TASK_TYPE),
	onTaskTypeDocumentRenderingChanged("00001_0000000084", EntityType.TASK_TYPE),
	onTaskTypeDiscussionsChanged("00001_0000000085", EntityType.TASK_TYPE),
	onTaskTypeWorkflowChanged("00001_0000000086", EntityType.TASK_TYPE),
	onTaskTypeCreated("00001_0000000087", EntityType.TASK_TYPE),
	onTaskTypeDeleted("00001_0000000088", EntityType.TASK_TYPE),
	
	//workflow connectors
	onWorkflowConnectionChanged("00001_0000000154", EntityType.WORKFLOW_CONNECTION),
	onWorkflowConnectionCreated("00001_0000000155", EntityType.WORKFLOW_CONNECTION),
	onWorkflowConnectionDeleted("00001_0000000156", EntityType.WORKFLOW_CONNECTION),
	
	//named configuration
	onNamedConfigurationChanged("00001_0000000204", EntityType.NAMED_CONFIGURATION),
	onNamedConfigurationCreated("00001_0000000205", EntityType.NAMED_CONFIGURATION),
	onNamedConfigurationDeleted("00001_0000000206", EntityType.NAMED_CONFIGURATION),
	
	//preferences
	onGeneralPreferencesChanged("00001_0000000098", EntityType.GLOBAL_PREFERENCES),
	onDocumentTypeSettingsChanged("00001_0000000172", EntityType.GLOBAL_PREFERENCES),
	onNotificationsSetupChanged("00001_0000000099", EntityType.GLOBAL_PREFERENCES),
	onPasswordSettingsChanged("00001_0000000095", EntityType.GLOBAL_PREFERENCES),
	onSecuritySettingsChanged("00001_0000000097", EntityType.GLOBAL_PREFERENCES),
	onStructuredContentConfigChanged("00001_0000000184", EntityType.GLOBAL_PREFERENCES),
	onPCMConfigChanged("00001_0000000193", EntityType.GLOBAL_PREFERENCES),
	/**
	 * This id and the next one both belong to the single PDF_DOWNLOAD_OPTIONS preference type,
	 * which lists two events.
	 */
	onApprovalStampSettingsChanged("00001_0000000247", EntityType.GLOBAL_PREFERENCES),
	onProofReportSettingsChanged("00001_0000000248", EntityType.GLOBAL_PREFERENCES),
	
	// list
	onListCreated("00001_0000000218", EntityType.LIST),
	onListDataDeleted("00001_0000000220", EntityType.LIST),
	onListDeleted("00001_0000000219", EntityType.LIST),
	onListChanged("00001_0000000236", EntityType.LIST),
	
	//menu
	onMenuCreated("00001_0000000127", EntityType.MENU),
	onMenuChanged("00001_0000000126", EntityType.MENU),
	onMenuDeleted("00001_0000000128", EntityType.MENU),
	
	onQAToolChanged("00001_0000000177", EntityType.QA_TOOL),
	onQAToolDeleted("00001_0000000179", EntityType.QA_TOOL),
	onQAToolCreated("00001_0000000178", EntityType.QA_TOOL),
	
	onJSRuleChanged("00001_0000000123", EntityType.JAVASCRIPT_RULE),
	onJSRuleCreated("00001_0000000124", EntityType.JAVASCRIPT_RULE),
	onJSRuleDeleted("00001_0000000125", EntityType.JAVASCRIPT_RULE),

	onDashboardScriptChanged("00001_0000000249", EntityType.DASHBOARD_SCRIPT),
	onDashboardScriptDeleted("00001_0000000251", EntityType.DASHBOARD_SCRIPT),
	onDashboardScriptCreated("00001_0000000250", EntityType.DASHBOARD_SCRIPT),
	
	;
	
	/**
	 * Stays null until the first getByID call fills it; after that it is reused and never rebuilt.
	 */
	private static Map<String, Events> idCache;
	
	private final String id;
	private final String label;
	private final EntityType type;

	/**
	 * Used by entries with no label; it delegates with a null label, so getLabel returns null for
	 * them.
	 */
	private Events(String id, EntityType type) {
		this(id, null, type);
	}
	
	/**
	 * Used by entries with no entity type; it delegates with a null type, which getEntityType
	 * reports as an empty Optional.
	 */
	private Events(String id, String label) {
		this(id, label, null);
	}
	
	private Events(String id, String label, EntityType type) {
		this.id = id;
		this.label = label;
		this.type = type;
	}
	
	public String getLabel() {
		return label;
	}
	
	public String getId() {
		return id;
	}
	
	public Optional<EntityType> getEntityType() {
		return Optional.ofNullable(type);
	}
	
	/**
	 * Looks the id up in idCache and wraps the result, so an id that no entry declares gives an
	 * empty Optional rather than an exception. For example, getByID("00001_0000000006") returns
	 * OnNewDocUpload.
	 */
	public static Optional<Events> getByID(String id) {
		if (idCache == null) {
			// Collectors.toMap throws IllegalStateException on a duplicate key, so every id must
			// stay unique. An entry added with an id already in use makes the first getByID call
			// fail, not class loading.
			idCache = Arrays.stream(values()).collect(Collectors.toMap(Events::getId, v -> v));
		}
		return Optional.ofNullable(idCache.get(id));
	}
	
}
