/*
 * Compares a source and a target project for migration, covering scalar settings and each of the
 * project's sub-lists. Each scalar handler records one labelled value read from the projects. Each
 * compareX method receives a paired pair of optional items and hands them to addDifference,
 * together with a nested comparison constructor and a key extractor, into one of the sixteen
 * DifferenceCollections built in the constructor. The document version, thumbnail, folder, task
 * and attribute getters look up related entities through the entity graph of the given project.
 * The subclass supplies the approval rule label through the constructor.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.GenericProjectComparator;
import com.dorviza.webcenter.comparator.data.ProjectDocumentVersion;
import com.dorviza.webcenter.enums.HumanReadableAutoNameOption;
import com.dorviza.webcenter.filestore.FilePointer;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.migration.compare.nested.ComplexApprovalRuleComparison;
import com.dorviza.webcenter.migration.compare.utils.ComparisonUtils;
import com.dorviza.webcenter.projectworkflow.ProjectWorkflow;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.CharacteristicObject;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.DocTypeAutonaming;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectAttribute;
import com.dorviza.webcenter.src.root.ProjectCharacteristic;
import com.dorviza.webcenter.src.root.ProjectCreationForm;
import com.dorviza.webcenter.src.root.ProjectCreationRolesSetup;
import com.dorviza.webcenter.src.root.ProjectGroupMember;
import com.dorviza.webcenter.src.root.ProjectGroupPermission;
import com.dorviza.webcenter.src.root.ProjectStatusesList;
import com.dorviza.webcenter.src.root.ProjectUserMember;
import com.dorviza.webcenter.src.root.ProjectUserPermission;
import com.dorviza.webcenter.src.root.ProjectWcEvent;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public abstract class AbstractProjectComparison<T extends Project> extends ConfigWithSubListsComparison<T>
		implements GenericProjectComparator<T> {
	/**
	 * Top-level labels for this comparison, held in an unmodifiable list shared by all instances.
	 * Every label used by a scalar handler here, and every fixed label given to a list collection,
	 * appears in this list. The approval collection is the exception, since its label comes from
	 * the constructor.
	 */
	protected static final Collection<String> fields = ImmutableList.copyOf(new String[] {

			"NAME",
			"DESCRIPTION",
			"IS_TEMPLATE",
			"IS_GROUP_PM",
			"THUMBNAIL",
			"DUE_DATE_OFFSET",
			"DUE_DATE",
			"TOTAL_THREADS",
			"DOCUMENT_RENDERING_CONFIG",
			"DOC_TEMPLATE_LIBRARY_TYPE",
			
			"AUTONAME_PREFIX",
			"AUTONAME_SUFFIX",
			"AUTONAME_OPTION",
			"AUTONAME_COUNTER_LENGTH",
			
			"CATEGORY",
			"CUSTOMER",
			"LOCATION",
			"MANAGER",
			"SALES_PERSON",
			"SRC_TEMPLATE",
			"TEMPLATE_CONFIG",
			"DOC_TEMPLATE_LIBRARY",
			"DUE_DATE_ATTRIBUTE",
			"PROJECT_STATUS",
			
			"PROJECT_CHARACTERISTICS",
			"PROJECT_ATTRIBUTES",
			"FOLDERS",
			"DOCUMENT_VERSIONS",
			"GROUP_ROLE_PERMISSIONS",
			"USER_PERMISSIONS",
			"USER",
			"GROUP_ROLE",
			"TASKS",
			"USE_DEFAULT_NOTIFICATION_SETTING",
			Constants.LanguageTag.DOC_TYPES,
			"USE_DEFAULT_PROJECT_STATUSES",
			"NOTIFICATIONS",
			"PROJECT_STATUSES",
			"PROJECT_WORKFLOW_CONNECTION",
			"PROJECT_CREATION_CONFIGURATION",
			"PROJECT_CREATION_ROLES_SETUP"
	});

	/**
	 * Serves twice: as the label of the approval collection and as the key of every approval rule
	 * in compareApprovalRule.
	 */
	private final String approvalTag;

	/**
	 * One collection per sub-list. Each is created once in the constructor and filled only through
	 * the matching compareX method.
	 */
	private final DifferenceCollection characteristicDifferences;
	private final DifferenceCollection projectAttributeDifferences;
	private final DifferenceCollection folderDifferences;
	private final DifferenceCollection documentVersionDifferences;
	private final DifferenceCollection projectTaskDifferences;
	private final DifferenceCollection userMemberDifferences;
	private final DifferenceCollection groupMemberDifferences;
	private final DifferenceCollection projectGroupPermissionDifferences;
	private final DifferenceCollection projectUserPermissionDifferences;
	private final DifferenceCollection documentTypesDifferences;
	private final DifferenceCollection approvalSetupDifferences;
	private final DifferenceCollection statusListDifferences;
	private final DifferenceCollection workflowConnectionDifferences;
	private final DifferenceCollection projectNotificationDifferences;
	private final DifferenceCollection creationFormDifferences;
	private final DifferenceCollection creationRolesSetupDifferences;

	public AbstractProjectComparison(T source, T target, String approvalTag) {
		super(source, target);
		this.approvalTag = approvalTag;

		// Each label is paired with the field names of the nested comparison for that list, for
		// example FOLDERS with FolderComparison.fields. The attribute list is the exception: it
		// takes AbstractAttributeComparison.fields, while compareProjectAttribute constructs
		// ProjectAttributeComparison.
		this.characteristicDifferences = createListCollection(
				"PROJECT_CHARACTERISTICS", ProjectCharacteristicComparison.fields);
		this.projectAttributeDifferences = createListCollection(
				"PROJECT_ATTRIBUTES", AbstractAttributeComparison.fields);
		this.folderDifferences = createListCollection(
				"FOLDERS", FolderComparison.fields);
		this.documentVersionDifferences = createListCollection(
				"DOCUMENT_VERSIONS", ProjectDocumentVersionComparison.fields);
		this.projectTaskDifferences = createListCollection(
				"TASKS", ProjectTaskComparison.fields);
		this.projectGroupPermissionDifferences = createListCollection(
				"GROUP_ROLE_PERMISSIONS", ProjectGroupPermissionComparison.fields);
		this.projectUserPermissionDifferences = createListCollection(
				"USER_PERMISSIONS", ProjectUserPermissionComparison.fields);
		this.userMemberDifferences = createListCollection(
				"USER", ProjectUserMemberComparison.fields);
		this.groupMemberDifferences = createListCollection(
				"GROUP_ROLE", ProjectGroupMemberComparison.fields);
		this.documentTypesDifferences = createListCollection(
				Constants.LanguageTag.DOC_TYPES, ProjectDoctypeAutonamingComparison.fields);
		this.approvalSetupDifferences = createListCollection(
				approvalTag, ComplexApprovalRuleComparison.fields);
		this.statusListDifferences = createListCollection(
				"PROJECT_STATUSES", ProjectStatusListItemComparison.fields);
		this.workflowConnectionDifferences = createListCollection(
				"PROJECT_WORKFLOW_CONNECTION", ProjectWorkflowConnectionComparison.fields);
		this.projectNotificationDifferences = createListCollection(
				"NOTIFICATIONS", ProjectWcEventComparison.fields);
		this.creationFormDifferences = createListCollection(
				"PROJECT_CREATION_CONFIGURATION", ProjectCreationFormComparison.fields);
		this.creationRolesSetupDifferences = createListCollection(
				"PROJECT_CREATION_ROLES_SETUP", ProjectCreationRolesSetupComparison.fields);
	}

	@Override
	public Collection<ProjectDocumentVersion> getDocumentVersions(T source) {
		// Looks up the graph and the version separately for each project document. A document
		// whose project has no graph, or whose version ID has no DOCUMENT_VERSION entity, maps to
		// null and is filtered out. The result can therefore be shorter than getDocumentList;
		// three documents with one unresolved version yield two pairs.
		return source.getDocumentList()
			.stream()
			.map(projectDoc -> getGraph(source)
				.flatMap(g -> g.getByID(EntityType.DOCUMENT_VERSION, projectDoc.getVersionID()))
				.map(docVersion -> new ProjectDocumentVersion(projectDoc, (DocVersion) docVersion))
				.orElse(null))
			.filter(Objects::nonNull)
			.collect(Collectors.toList());
	}

	@Override
	public String getThumbnailHash(T source) {
		// Returns the hash of the first FilePointer linked from the project in stream order.
		// Returns null, not an empty value, when the project has no file pointer.
		return outgoing(source, source, EntityTypes.filePointer)
				.findFirst()
				.map(FilePointer::getFileHash)
				.orElse(null);
	}

	@Override
	public Collection<Folder> getFolders(T source) {
		// Folders, and tasks below, are read from the project's outgoing graph edges rather than
		// from a list field on the project.
		return outgoing(source, source, EntityTypes.folder)
				.collect(Collectors.toList());
	}

	@Override
	public Collection<ProjectWcTask> getTasks(T source) {
		return outgoing(source, source, EntityTypes.task)
				.collect(Collectors.toList());
	}

	@Override
	public void compareDocumentVersion(Optional<ProjectDocumentVersion> obj1, Optional<ProjectDocumentVersion> obj2) {
		// Skips a document present only on the second side when the context reports no included
		// documents for that document's project ID. In that case, documents that exist only in the
		// target are not recorded. When obj1 is present, or documents are included, the pair is
		// always recorded, keyed by document key.
		if (obj1.isEmpty() && obj2.isPresent() &&
				!context.hasIncludeDocumentsInSource(obj2.get().getProjectDoc().getProjectID())) {
			return;
		}
		addDifference(documentVersionDifferences,
				obj1, obj2,
				ProjectDocumentVersionComparison::new,
				ProjectDocumentVersion::getDocumentKey);
	}

	@Override
	public void compareCharacteristic(Optional<ProjectCharacteristic> obj1, Optional<ProjectCharacteristic> obj2) {
		// Characteristics are paired by characteristic ID.
		addDifference(characteristicDifferences,
				obj1, obj2,
				ProjectCharacteristicComparison::new,
				CharacteristicObject::getCharacteristicID);
	}

	@Override
	public void compareProjectAttribute(Optional<ProjectAttribute> obj1, Optional<ProjectAttribute> obj2) {
		// Attributes go through addDoubleListDifference, unlike every other list here, and are
		// keyed by attribute ID.
		addDoubleListDifference(projectAttributeDifferences,
				obj1, obj2,
				ProjectAttributeComparison::new,
				BaseAttrValue::getAttributeID);
	}

	@Override
	public void compareFolder(Optional<Folder> obj1, Optional<Folder> obj2) {
		// Folders and tasks are keyed by name rather than by any ID.
		addDifference(folderDifferences,
				obj1, obj2,
				FolderComparison::new,
				Folder::getName);
	}

	@Override
	public void compareProjectTask(Optional<ProjectWcTask> obj1, Optional<ProjectWcTask> obj2) {
		addDifference(projectTaskDifferences,
				obj1, obj2,
				ProjectTaskComparison::new,
				ProjectWcTask::getName);
	}

	@Override
	public void compareUserMember(Optional<ProjectUserMember> obj1, Optional<ProjectUserMember> obj2) {
		// User and group members are keyed by their generated member key. Permissions below are
		// keyed by member ID instead.
		addDifference(userMemberDifferences,
				obj1, obj2,
				ProjectUserMemberComparison::new,
				ProjectUserMember::generateMemberKey);
	}

	@Override
	public void compareGroupMember(Optional<ProjectGroupMember> obj1, Optional<ProjectGroupMember> obj2) {
		addDifference(groupMemberDifferences,
				obj1, obj2,
				ProjectGroupMemberComparison::new,
				ProjectGroupMember::generateMemberKey);
	}

	@Override
	public void compareGroupPermission(Optional<ProjectGroupPermission> obj1,
										Optional<ProjectGroupPermission> obj2) {
		addDifference(projectGroupPermissionDifferences,
				obj1, obj2,
				ProjectGroupPermissionComparison::new,
				ProjectGroupPermission::getMemberID);
	}

	@Override
	public void compareUserPermission(Optional<ProjectUserPermission> obj1,
			Optional<ProjectUserPermission> obj2) {
		addDifference(projectUserPermissionDifferences,
				obj1, obj2,
				ProjectUserPermissionComparison::new,
				ProjectUserPermission::getMemberID);
	}

	@Override
	public void compareDocumentTypes(Optional<DocTypeAutonaming> obj1, Optional<DocTypeAutonaming> obj2) {
		addDifference(documentTypesDifferences,
				obj1, obj2,
				ProjectDoctypeAutonamingComparison::new,
				DocTypeAutonaming::getDocTypeID);
	}

	@Override
	public void compareApprovalRule(Optional<ComplexApprovalRule> obj1, Optional<ComplexApprovalRule> obj2) {
		// The key ignores the rule and is always the approval tag, so every rule shares one key.
		addDifference(approvalSetupDifferences,
				obj1, obj2,
				ComplexApprovalRuleComparison::new,
				r -> approvalTag);
	}

	@Override
	public void compareProjectWorkflowConnection(Optional<ProjectWorkflow> obj1,
			Optional<ProjectWorkflow> obj2) {
		// A fixed key, so every workflow connection shares one key; the creation form below works
		// the same way.
		addDifference(workflowConnectionDifferences,
				obj1, obj2,
				ProjectWorkflowConnectionComparison::new,
				r -> "PROJECT_WORKFLOW_CONNECTION");
	}

	@Override
	public void handleNameDifference(T obj1, T obj2) {
		// addDifference receives only the label and a getter, not obj1 or obj2. The same applies
		// to every scalar handler below.
		addDifference(
				"NAME",
				Project::getName);
	}

	@Override
	public void handleDescriptionDifference(T obj1, T obj2) {
		addDifference(
				"DESCRIPTION",
				Project::getDescription);
	}

	@Override
	public void handleIsTemplateDifference(T obj1, T obj2) {
		addDifference(
				"IS_TEMPLATE",
				Project::isTemplate);
	}

	@Override
	public void handleGroupPMDifference(T obj1, T obj2) {
		addDifference(
				"IS_GROUP_PM",
				Project::isGroupPM);
	}

	@Override
	public void handleDueDateDifference(T obj1, T obj2) {
		addDifference(
				"DUE_DATE",
				Project::getDueDate);
	}

	@Override
	public void handleDueDateOffsetDifference(T obj1, T obj2) {
		addDifference(
				"DUE_DATE_OFFSET",
				Project::getDueDateOffset);
	}

	/**
	 * Records nothing, so the created date adds no entry. The creator delegate and rule set
	 * handlers below do the same.
	 */
	@Override
	public void handleCreatedDateDifference(T obj1, T obj2) {
	}

	@Override
	public void handleTotalThreadsDifference(T obj1, T obj2) {
		addDifference(
				"TOTAL_THREADS",
				Project::getTotalThreads);
	}

	@Override
	public void handleDocumentRenderingConfigXMLDifference(T obj1, T obj2) {
		// Passes the fixed text BINARY_DATA for both sides instead of the rendering
		// configuration's content, so the entry never carries the XML itself.
		addDifference(
				"DOCUMENT_RENDERING_CONFIG",
				"BINARY_DATA", "BINARY_DATA");
	}

	@Override
	public void handleDocTemplateLibraryTypeDifference(T obj1, T obj2) {
		addDifference(
				"DOC_TEMPLATE_LIBRARY_TYPE",
				Project::getDocTemplateLibraryType);
	}

	@Override
	public void handleAutoNamePrefixDifference(T obj1, T obj2) {
		addDifference(
				"AUTONAME_PREFIX",
				Project::getAutoNamePrefix);
	}

	@Override
	public void handleAutoNameSuffixDifference(T obj1, T obj2) {
		addDifference(
				"AUTONAME_SUFFIX",
				Project::getAutoNameSuffix);
	}

	@Override
	public void handleAutoNameOptionDifference(T obj1, T obj2) {
		// Converts the stored option into a language tag through the enum. valueOf throws
		// IllegalArgumentException for a string that names no constant, and NullPointerException
		// for null.
		addDifference(
				"AUTONAME_OPTION",
				project -> HumanReadableAutoNameOption
						.valueOf(project.getAutoNameOption())
						.getLanguageTag());
	}

	@Override
	public void handleAutoNameCounterLengthDifference(T obj1, T obj2) {
		addDifference(
				"AUTONAME_COUNTER_LENGTH",
				Project::getAutoNameCounterLength);
	}

	@Override
	public void handleCategoryDifference(T obj1, T obj2) {
		// Category, customer, location, manager and the other references below are compared by ID,
		// not by display name.
		addDifference(
				"CATEGORY",
				Project::getCategoryID);
	}

	@Override
	public void handleCustomerDifference(T obj1, T obj2) {
		addDifference(
				"CUSTOMER",
				Project::getCustomerID);
	}

	@Override
	public void handleLocationDifference(T obj1, T obj2) {
		addDifference(
				"LOCATION",
				Project::getLocationID);
	}

	@Override
	public void handleManagerDifference(T obj1, T obj2) {
		addDifference(
				"MANAGER",
				Project::getManagerID);
	}

	@Override
	public void handleCreatorDelegateDifference(T obj1, T obj2) {
	}

	@Override
	public void handleRuleSetDifference(T obj1, T obj2) {
	}

	@Override
	public void handleSalesPersonDifference(T obj1, T obj2) {
		addDifference(
				"SALES_PERSON",
				Project::getSalespersonID);
	}

	@Override
	public void handleSrcTemplateDifference(T obj1, T obj2) {
		addDifference(
				"SRC_TEMPLATE",
				Project::getSrcTemplateID);
	}

	@Override
	public void handleTemplateConfigDifference(T obj1, T obj2) {
		addDifference(
				"TEMPLATE_CONFIG",
				Project::getTemplateConfigID);
	}

	@Override
	public void handleThumbnailDifference(T obj1, T obj2) {
		// The thumbnail is reported with the same fixed BINARY_DATA text on both sides as the
		// rendering configuration.
		addDifference(
				"THUMBNAIL",
				"BINARY_DATA", "BINARY_DATA");
	}

	@Override
	public void handleDocTemplateLibraryDifference(T obj1, T obj2) {
		addDifference(
				"DOC_TEMPLATE_LIBRARY",
				Project::getDocTemplateLibraryID);
	}

	@Override
	public void handleDueDateAttributeDifference(T obj1, T obj2) {
		addDifference(
				"DUE_DATE_ATTRIBUTE",
				Project::getDueDateAttributeID);
	}

	@Override
	public void handleProjectStatusDifference(T obj1, T obj2) {
		addDifference(
				"PROJECT_STATUS",
				Project::getStatusID);
	}

	@Override
	public void compareProjectStatuses(Optional<ProjectStatusesList> obj1, Optional<ProjectStatusesList> obj2) {
		// Status list items are keyed by status ID, and notifications below by event ID.
		addDifference(statusListDifferences,
				obj1, obj2,
				ProjectStatusListItemComparison::new,
				ProjectStatusesList::getStatusID);
	}

	@Override
	public void compareProjectNotification(Optional<ProjectWcEvent> obj1, Optional<ProjectWcEvent> obj2) {
		addDifference(projectNotificationDifferences,
				obj1, obj2,
				ProjectWcEventComparison::new,
				ProjectWcEvent::getEventID);
	}

	@Override
	public void handleDefaultProjectNotificationSettingDifference(T obj1, T obj2) {
		// True when getNotificationSettings returns an empty collection. A project with no
		// notification settings reads true, and one with any settings reads false.
		addDifference(
				"USE_DEFAULT_NOTIFICATION_SETTING",
				obj -> this.getNotificationSettings(obj).isEmpty());
	}

	@Override
	public void handleDefaultProjectStatusesDifference(T obj1, T obj2) {
		// Same rule for statuses: true only when getStatuses returns nothing.
		addDifference(
				"USE_DEFAULT_PROJECT_STATUSES",
				obj -> this.getStatuses(obj).isEmpty());
	}

	@Override
	public void compareProjectCreationForm(Optional<ProjectCreationForm> obj1, Optional<ProjectCreationForm> obj2) {
		addDifference(creationFormDifferences,
				obj1, obj2,
				ProjectCreationFormComparison::new,
				form -> "PROJECT_CREATION_CONFIGURATION");
	}

	@Override
	public void compareProjectCreationRolesSetup(Optional<ProjectCreationRolesSetup> obj1,
	                                             Optional<ProjectCreationRolesSetup> obj2) {
		// Roles setup entries are keyed by role ID.
		addDifference(creationRolesSetupDifferences,
				obj1, obj2,
				ProjectCreationRolesSetupComparison::new,
				ProjectCreationRolesSetup::getRoleID);
	}

	@Override
	public List<ProjectAttribute> getAttributeList(T obj) {
		// The project's own list is kept and returned, so anything populateGhostAttributes adds to
		// it appears in the result.
		List<ProjectAttribute> projectAttributes = obj.getAttributeList();
		// Looks up the category by key rather than by ID. A missing graph or category leaves the
		// project list as it is.
		Category category = getGraph(obj)
				.flatMap(graph -> graph.getByKey(EntityType.CATEGORY, obj.getCategoryID()))
				.map(Category.class::cast).orElse(null);

		if (category == null) {
			return projectAttributes;
		}
		// Passes the category's attribute list together with the project's list.
		ComparisonUtils.populateGhostAttributes(projectAttributes, category.getAttributeList(), 0);
		return projectAttributes;
	}
}
