/*
 * Compares a source and a target task type and records each differing setting under a fixed key in
 * the difference record that it inherits from ConfigWithSubListsComparison. Each overridden
 * handle...Difference method names one key. It passes either a getter or formatter that reads the
 * value from a task type, or one fixed label used for both sides. Task statuses and specifications
 * are compared item by item through compareTaskStatus and compareSpecification. Each pair is
 * handed to a TaskTypeStatusComparison or TaskTypeSpecificationComparison, and the rows go into
 * one of two sub-collections built in the constructor.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.TaskTypeComparator;
import com.dorviza.webcenter.configuration.xml.workflow.WorkflowXmlComparator;
import com.dorviza.webcenter.history.util.TaskTypeHumanReadableUtil;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.src.root.WcTaskTypeSpecification;
import com.dorviza.webcenter.src.root.WcTaskTypeStatus;

import java.util.Objects;
import java.util.Optional;

/**
 * Most handlers ignore their obj1 and obj2 arguments and leave reading the values to the inherited
 * addDifference through the getter they pass. handleDueDateAttributeDifference is the only one
 * that inspects its arguments directly.
 */
public class TaskTypeComparison extends ConfigWithSubListsComparison<WcTaskType> implements TaskTypeComparator {

	/**
	 * Column keys for the task type difference table, registered by
	 * TaskTypeListComparison.createDifferences. Every key this class records appears here,
	 * including the sub-list keys TASK_STATUSES and SPECIFICATIONS, so a new handler needs a
	 * matching entry.
	 */
	public static final String[] fields = {
			"NAME",
			"DESCRIPTION",
			"IS_WORKFLOW",
			"ESTIMATION_DURATION",
			"DUE_DATE_ATTRIBUTE",
			"DUE_DATE_OFFSET",
			"CREATION_DASHBOARD",
			"EXECUTION_DASHBOARD",
			"CARD_DASHBOARD",
			"DUE_DATE_EDITABLE",
			"RESTRICTED_ASSIGNEE",
			"ALLOWED_ASSIGNEE",
			"USER_SIGNOFF_ON_COMPLETION",
			"NOTIFY_CREATOR",
			"AUTOMATICALLY_DELETED",
			"DEEP_VALIDATION_OF_ATTRIBUTES",
			"ICON",
			"TASK_STATUSES",
			"SPECIFICATIONS",
			"SPECIFICATION_LAYOUT",
			"AUTO_UPDATE_PROJECT_ATTRIBUTES",
			"CLEAN_PROJECT_ATTRIBUTES_BY_EMPTY_SPECS",
			"ASSIGN_ROLES_BY_TASK_SPECS",
			"FINISH_IF_COMPLETED",
			"CHECKLIST_EDITABLE_BY_ASSIGNEE_ONLY",
			"CHECKLIST_DIFFERENCE",
			"DOC_SECTION_ENABLED",
			"MULTI_UPLOAD_ENABLED",
			"DOC_REQUIRED_TO_COMPLETE",
			"COMPLETE_WHEN_ALL_APPROVED",
			"ALL_APPROVED_REQUIRED_TO_COMPLETE",
			"START_APPROVAL_ON_ATTACHED_DOC",
			"DEF_DOC_ATTR_CAT_ID",
			"AUTO_UPDATE_DOC_ATTRS",
			"DEF_DOC_FOLDER_NAME",
			"DOC_CREATION_CONFIG",
			"DOCUMENT_RENDERING",
			"DISCUSSIONS_ENABLED",
			"DISCUSSIONS_CONTEXT",
			"SHOW_DOCUMENT_DISCUSSIONS",
			"WORKFLOW",
			"TASK_TYPE_EXECUTION_DASHBOARD_OPEN_VIEWER"
	};

	/**
	 * Rows for task statuses, with the columns of TaskTypeStatusComparison.fields, filled by
	 * compareTaskStatus.
	 */
	private final DifferenceCollection statusDifferences;
	/**
	 * Rows for specifications, with the columns of TaskTypeSpecificationComparison.fields, filled
	 * by compareSpecification.
	 */
	private final DifferenceCollection specificationDifferences;

	public TaskTypeComparison(WcTaskType source, WcTaskType target) {
		super(source, target);

		// Each sub-collection takes the child comparison's own field list, so its columns differ
		// from the parent's; being final, both are set once here.
		statusDifferences = createListCollection("TASK_STATUSES", TaskTypeStatusComparison.fields);
		specificationDifferences = createListCollection("SPECIFICATIONS", TaskTypeSpecificationComparison.fields);
	}

	@Override
	public WorkflowXmlComparator getWorkflowXmlComparator() {
		// Builds a new comparator on every call, always with the argument false, so no comparator
		// state is shared between calls.
		return new WorkflowXmlComparator(false);
	}

	@Override
	public void compareTaskStatus(Optional<WcTaskTypeStatus> obj1, Optional<WcTaskTypeStatus> obj2) {
		// Either Optional may be empty. The constructor reference lets the inherited addDifference
		// build a TaskTypeStatusComparison for the pair, and getStatusID derives the row's
		// identifier.
		addDifference(statusDifferences, obj1, obj2, TaskTypeStatusComparison::new, WcTaskTypeStatus::getStatusID);
	}

	@Override
	public void compareSpecification(Optional<WcTaskTypeSpecification> obj1,
			Optional<WcTaskTypeSpecification> obj2) {
		// Same pattern as compareTaskStatus, with TaskTypeSpecificationComparison building the row
		// and getSpecificationID identifying it.
		addDifference(specificationDifferences, obj1, obj2, TaskTypeSpecificationComparison::new, WcTaskTypeSpecification::getSpecificationID);
	}

	@Override
	public void handleNameDifference(WcTaskType obj1, WcTaskType obj2) {
		addDifference("NAME", WcTaskType::getTaskTypeName);
	}

	@Override public void handleDescriptionDifference(WcTaskType obj1, WcTaskType obj2) {
		addDifference("DESCRIPTION", WcTaskType::getDescription);
	}

	@Override public void handleIsWorkflowDifference(WcTaskType obj1, WcTaskType obj2) {
		addDifference("IS_WORKFLOW", WcTaskType::isWorkflow);
	}

	@Override public void handleEstimatedDurationDifference(WcTaskType obj1, WcTaskType obj2) {
		// Passes a formatter instead of a getter, so the recorded values are approximate time
		// strings rather than the raw estimate.
		addDifference("ESTIMATION_DURATION", TaskTypeHumanReadableUtil::getApproximateTimeString);
	}

	@Override public void handleDueDateAttributeDifference(WcTaskType obj1, WcTaskType obj2) {
		// One callback covers two keys, so each is checked separately and only the part that
		// differs is recorded. Objects.equals treats two null attribute IDs as equal and does not
		// throw when only one is null.
		if (!Objects.equals(obj1.getDueDateAttributeID(), obj2.getDueDateAttributeID())) {
			addDifference("DUE_DATE_ATTRIBUTE", WcTaskType::getDueDateAttributeID);
		}
		// For example, offsets 2 and 3 record DUE_DATE_OFFSET, while equal offsets leave it out
		// even when the attribute ID above was recorded.
		if (obj1.getDueDateOffset() != obj2.getDueDateOffset()) {
			addDifference("DUE_DATE_OFFSET", WcTaskType::getDueDateOffset);
		}
	}

	@Override public void handleDashboardDifference(WcTaskType obj1, WcTaskType obj2) {
		// This handler records under CARD_DASHBOARD using getDashboardID; the creation and
		// execution dashboards have their own keys and getters below.
		addDifference("CARD_DASHBOARD", WcTaskType::getDashboardID);
	}

	@Override public void handleCreationDashboardDifference(WcTaskType obj1, WcTaskType obj2) {
		addDifference("CREATION_DASHBOARD", WcTaskType::getCreationDashboardID);
	}

	@Override public void handleExecutionDashboardDifference(WcTaskType obj1, WcTaskType obj2) {
		addDifference("EXECUTION_DASHBOARD", WcTaskType::getExecutionDashboardID);
	}

	@Override
	public void handleExecutionDashboardOpensViewerDifference(WcTaskType obj1, WcTaskType obj2) {
		addDifference("TASK_TYPE_EXECUTION_DASHBOARD_OPEN_VIEWER", WcTaskType::isExecutionDashboardOpensViewer);
	}

	@Override
	public void handleDueDateEditableDifference(WcTaskType obj1, WcTaskType obj2) {
		addDifference("DUE_DATE_EDITABLE", WcTaskType::getDueDateEditable);
	}

	@Override
	public void handleRestrictedAssigneeDifference(WcTaskType obj1, WcTaskType obj2) {
		addDifference("RESTRICTED_ASSIGNEE", WcTaskType::isRestrictAssignees);
	}

	@Override public void handleAllowedAssigneeDifference(WcTaskType obj1, WcTaskType obj2) {
		addDifference("ALLOWED_ASSIGNEE", WcTaskType::getMainAssigneeID);
	}

	@Override public void handleUserSignoffOnCompletionDifference(WcTaskType obj1, WcTaskType obj2) {
		// Formatted through TaskTypeHumanReadableUtil, like the estimated duration, so the record
		// holds readable strings rather than the raw setting.
		addDifference("USER_SIGNOFF_ON_COMPLETION", TaskTypeHumanReadableUtil::getUserSignoffOnCompletionString);
	}

	@Override public void handleNotifyCreatorDifference(WcTaskType obj1, WcTaskType obj2) {
		addDifference("NOTIFY_CREATOR", WcTaskType::isNotifyCreator);
	}

	@Override public void handleAutomaticallyDeletedDifference(WcTaskType obj1, WcTaskType obj2) {
		addDifference("AUTOMATICALLY_DELETED", WcTaskType::isAutomaticallyDeleted);
	}

	@Override
	public void handleDeepValidationOfAttributesDifference(WcTaskType obj1, WcTaskType obj2) {
		addDifference("DEEP_VALIDATION_OF_ATTRIBUTES", WcTaskType::isDeepValidationOfAttributes);
	}

	@Override
	public void handleIconDifference(WcTaskType obj1, WcTaskType obj2) {
		addDifference("ICON", WcTaskType::getIconID);
	}

	@Override public void handleSpecificationLayoutDifference(WcTaskType obj1, WcTaskType obj2) {
		// The same BINARY_DATA label goes on both sides, so the entry only marks that the layout
		// differs and shows neither value.
		this.addDifference("SPECIFICATION_LAYOUT", "BINARY_DATA", "BINARY_DATA");
	}

	@Override public void handleAutoUpdateProjectAttrsDifference(WcTaskType obj1, WcTaskType obj2) {
		this.addDifference("AUTO_UPDATE_PROJECT_ATTRIBUTES", WcTaskType::isAutoUpdateProjectAttrs);
	}

	@Override public void handleCleanProjAttrsByEmptySpecsDifference(WcTaskType obj1, WcTaskType obj2) {
		this.addDifference("CLEAN_PROJECT_ATTRIBUTES_BY_EMPTY_SPECS", WcTaskType::doCleanProjAttrsByEmptySpecs);
	}

	@Override public void handleAssignRolesByTaskSpecsDifference(WcTaskType obj1, WcTaskType obj2) {
		this.addDifference("ASSIGN_ROLES_BY_TASK_SPECS", WcTaskType::isAssignRolesByTaskSpecs);
	}

	@Override public void handleFinishIfCompletedDifference(WcTaskType obj1, WcTaskType obj2) {
		this.addDifference("FINISH_IF_COMPLETED", WcTaskType::isFinishIfCompleted);
	}

	@Override public void handleChecklistEditableByAssigneeOnlyDifference(WcTaskType obj1, WcTaskType obj2) {
		this.addDifference("CHECKLIST_EDITABLE_BY_ASSIGNEE_ONLY", WcTaskType::isChecklistEditableByAssigneeOnly);
	}

	@Override public void handleChecklistDifference(WcTaskType obj1, WcTaskType obj2) {
		// The same fixed text goes on both sides, so the entry marks that the checklists differ
		// without listing any checklist items.
		this.addDifference("CHECKLIST_DIFFERENCE", "CheckList Difference", "CheckList Difference");
	}

	@Override public void handleDocSectionEnabledDifference(WcTaskType obj1, WcTaskType obj2) {
		this.addDifference("DOC_SECTION_ENABLED", WcTaskType::isDocSectionEnabled);
	}

	@Override public void handleMultiUploadEnabledDifference(WcTaskType obj1, WcTaskType obj2) {
		// Records the effective setting, where multi-upload counts only when the document section
		// is on. For example, multi-upload true with the section off reads false, the same as a
		// side whose multi-upload is false.
		this.addDifference("MULTI_UPLOAD_ENABLED", task -> task.isMultiUploadEnabled() && task.isDocSectionEnabled());
	}

	@Override public void handleDocRequiredToCompleteDifference(WcTaskType obj1, WcTaskType obj2) {
		this.addDifference("DOC_REQUIRED_TO_COMPLETE", WcTaskType::isDocRequiredToComplete);
	}

	@Override public void handleCompleteWhenAllApprovedDifference(WcTaskType obj1, WcTaskType obj2) {
		this.addDifference("COMPLETE_WHEN_ALL_APPROVED", WcTaskType::isCompleteWhenAllApproved);
	}

	@Override public void handleAllApprovedRequiredToCompleteDifference(WcTaskType obj1, WcTaskType obj2) {
		this.addDifference("ALL_APPROVED_REQUIRED_TO_COMPLETE", WcTaskType::isAllApprovedRequiredToComplete);
	}

	@Override public void handleStartApprovalOnAttachedDocDifference(WcTaskType obj1, WcTaskType obj2) {
		this.addDifference("START_APPROVAL_ON_ATTACHED_DOC", WcTaskType::isStartApprovalOnAttachedDoc);
	}

	@Override public void handleDefDocAttrCatIDDifference(WcTaskType obj1, WcTaskType obj2) {
		this.addDifference("DEF_DOC_ATTR_CAT_ID", WcTaskType::getDefDocAttrCatID);
	}

	@Override public void handleAutoUpdateDocAttrsDifference(WcTaskType obj1, WcTaskType obj2) {
		this.addDifference("AUTO_UPDATE_DOC_ATTRS", WcTaskType::isAutoUpdateDocAttrs);
	}

	@Override public void handleDefDocFolderNameDifference(WcTaskType obj1, WcTaskType obj2) {
		this.addDifference("DEF_DOC_FOLDER_NAME", WcTaskType::getDefDocFolderName);
	}

	@Override public void handleDocCreationConfigDifference(WcTaskType obj1, WcTaskType obj2) {
		// Same fixed BINARY_DATA label on both sides as the specification layout; the content is
		// not shown.
		this.addDifference("DOC_CREATION_CONFIG", "BINARY_DATA", "BINARY_DATA");
	}

	@Override public void handleDocumentRenderingDifference(WcTaskType obj1, WcTaskType obj2) {
		// Fixed BINARY_DATA label on both sides; the rendering content is not shown.
		this.addDifference("DOCUMENT_RENDERING", "BINARY_DATA", "BINARY_DATA");
	}

	@Override public void handleDiscussionsEnabledDifference(WcTaskType obj1, WcTaskType obj2) {
		this.addDifference("DISCUSSIONS_ENABLED", WcTaskType::isDiscussionsEnabled);
	}

	@Override public void handleDiscussionContextDifference(WcTaskType obj1, WcTaskType obj2) {
		this.addDifference("DISCUSSIONS_CONTEXT", WcTaskType::getDiscussionContext);
	}

	@Override public void handleShowDocumentDiscussionsDifference(WcTaskType obj1, WcTaskType obj2) {
		this.addDifference("SHOW_DOCUMENT_DISCUSSIONS", WcTaskType::showDocumentDiscussions);
	}

	@Override public void handleWorkflowDifference(WcTaskType obj1, WcTaskType obj2) {
		// Fixed BINARY_DATA label on both sides; the workflow content is not shown.
		this.addDifference("WORKFLOW", "BINARY_DATA", "BINARY_DATA");
	}
}
