/*
 * Compares two task types section by section: general info, specification, dashboards, checklist,
 * document settings, document creation, document rendering, discussions and workflow. Each section
 * method checks its fields and calls one handler per difference. Nested status and specification
 * lists are paired by ID through CollectionUtils.compareCollections and passed back to the
 * abstract Optional-taking compare methods. Document creation, rendering and workflow are compared
 * as whole blocks by separate XML comparators and reported through a single handler each.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.configuration.xml.docrender.DocumentRenderXmlComparator;
import com.dorviza.webcenter.configuration.xml.docsource.DocumentSourcesXmlComparator;
import com.dorviza.webcenter.configuration.xml.workflow.WorkflowXmlComparator;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.src.root.WcTaskTypeSpecification;
import com.dorviza.webcenter.src.root.WcTaskTypeStatus;

import java.util.Objects;
import java.util.Optional;

public interface TaskTypeComparator extends ConfigurationComparator<WcTaskType> {
	@Override
	default void compare(WcTaskType obj1, WcTaskType obj2) {
        // The sections run in this fixed order, and handlers fire in that order. Implementations
        // that collect differences into an ordered report depend on it.
        compareGeneralInfo(obj1, obj2);
        compareSpecification(obj1, obj2);
        compareDashboards(obj1, obj2);
        compareChecklist(obj1, obj2);
        compareDocumentSettings(obj1, obj2);
        compareDocumentCreation(obj1, obj2);
        compareDocumentRendering(obj1, obj2);
        compareDiscussions(obj1, obj2);
        compareWorkflow(obj1, obj2);
    }

	/**
	 * Callback for CollectionUtils.compareCollections, which pairs the two status lists by
	 * getStatusID. Each side arrives wrapped in Optional.
	 */
	void compareTaskStatus(Optional<WcTaskTypeStatus> obj1, Optional<WcTaskTypeStatus> obj2);

    default void compareGeneralInfo(WcTaskType obj1, WcTaskType obj2){
		// differences regarding name
		if(!StringUtils.valueEquals(obj1.getTaskTypeName(), obj2.getTaskTypeName())){
		    handleNameDifference(obj1, obj2);
		}

		// differences regarding description
		if(!StringUtils.valueEquals(obj1.getDescription(), obj2.getDescription())){
		    handleDescriptionDifference(obj1, obj2);
		}

		// differences regarding isWorkflow flag
		if(obj1.isWorkflow() != obj2.isWorkflow()){
		    handleIsWorkflowDifference(obj1, obj2);
		}

		// differences regarding Estimated Duration attribute
		if(obj1.getApproximateLengthOfTask() != obj2.getApproximateLengthOfTask() || obj1.getApproximateTime() != obj2.getApproximateTime()){
		    handleEstimatedDurationDifference(obj1, obj2);
		}
		
		// differences regarding Due Date Attribute attribute
		if(!StringUtils.valueEquals(obj1.getDueDateAttributeID(), obj2.getDueDateAttributeID()) || obj1.getDueDateOffset() != obj2.getDueDateOffset()){
		    handleDueDateAttributeDifference(obj1, obj2);
		}

		// differences regarding dueDateEditable flag
		if(obj1.getDueDateEditable() != obj2.getDueDateEditable()){
		    handleDueDateEditableDifference(obj1, obj2);
		}

		// differences regarding restrictedAssignee flag
		if(obj1.isRestrictAssignees() != obj2.isRestrictAssignees()){
			handleRestrictedAssigneeDifference(obj1, obj2);
		}

		// differences regarding AllowedAssignee attribute
		if(!StringUtils.valueEquals(obj1.getMainAssigneeID(), obj2.getMainAssigneeID())){
			handleAllowedAssigneeDifference(obj1, obj2);
		}

		// differences regarding userSignoffOnCompletion attribute
		if(obj1.getUserSignoffOnCompletion() != obj2.getUserSignoffOnCompletion()){
			handleUserSignoffOnCompletionDifference(obj1, obj2);
		}

		// differences regarding notifyCreator flag
		if(obj1.isNotifyCreator() != obj2.isNotifyCreator()){
			handleNotifyCreatorDifference(obj1, obj2);			
		}	

		// differences regarding automaticallyDeleted flag
		if(obj1.isAutomaticallyDeleted() != obj2.isAutomaticallyDeleted()){
			handleAutomaticallyDeletedDifference(obj1, obj2);			
		}	

		// Deep attribute validation flag.
		if(obj1.isDeepValidationOfAttributes() != obj2.isDeepValidationOfAttributes()){
			handleDeepValidationOfAttributesDifference(obj1, obj2);
		}	
		
		 // differences regarding Icon
		if(!StringUtils.valueEquals(obj1.getIconURL(), obj2.getIconURL())){
		    handleIconDifference(obj1, obj2);
		}

		 // differences regarding Status object(s)
		CollectionUtils.compareCollections(obj1.getStatusList(), obj2.getStatusList(),
                WcTaskTypeStatus::getStatusID, this::compareTaskStatus);
    }

	void handleNameDifference(WcTaskType obj1, WcTaskType obj2);
	void handleDescriptionDifference(WcTaskType obj1, WcTaskType obj2);
	void handleIsWorkflowDifference(WcTaskType obj1, WcTaskType obj2);
	void handleEstimatedDurationDifference(WcTaskType obj1, WcTaskType obj2);	 
	void handleDueDateAttributeDifference(WcTaskType obj1, WcTaskType obj2);

	/**
	 * Compares the creation, execution and general dashboard IDs, each with its own handler, and
	 * the flag for whether the execution dashboard opens the viewer.
	 */
	default void compareDashboards(WcTaskType obj1, WcTaskType obj2){
		 // differences regarding CreationDashboard object(s)
		if(!StringUtils.valueEquals(obj1.getCreationDashboardID(), obj2.getCreationDashboardID())){
		    handleCreationDashboardDifference(obj1, obj2);
		}

		// differences regarding ExecutionDashboard object(s)
		if(!StringUtils.valueEquals(obj1.getExecutionDashboardID(), obj2.getExecutionDashboardID())){
		    handleExecutionDashboardDifference(obj1, obj2);
		}

		if(!StringUtils.valueEquals(obj1.getDashboardID(), obj2.getDashboardID())){
			 handleDashboardDifference(obj1, obj2);
		}

		// differences regarding executionDashboardOpensViewer flag
		if(obj1.isExecutionDashboardOpensViewer() != obj2.isExecutionDashboardOpensViewer()){
		    handleExecutionDashboardOpensViewerDifference(obj1, obj2);
		}
	}
	
	void handleDashboardDifference(WcTaskType obj1, WcTaskType obj2);

	void handleCreationDashboardDifference(WcTaskType obj1, WcTaskType obj2);

	void handleExecutionDashboardDifference(WcTaskType obj1, WcTaskType obj2);

	void handleExecutionDashboardOpensViewerDifference(WcTaskType obj1, WcTaskType obj2);

	void handleDueDateEditableDifference(WcTaskType obj1, WcTaskType obj2);

	void handleRestrictedAssigneeDifference(WcTaskType obj1, WcTaskType obj2);

	void handleAllowedAssigneeDifference(WcTaskType obj1, WcTaskType obj2);

	void handleUserSignoffOnCompletionDifference(WcTaskType obj1, WcTaskType obj2);

	void handleNotifyCreatorDifference(WcTaskType obj1, WcTaskType obj2);

	void handleAutomaticallyDeletedDifference(WcTaskType obj1, WcTaskType obj2);

	void handleDeepValidationOfAttributesDifference(WcTaskType obj1, WcTaskType obj2);

	void handleIconDifference(WcTaskType obj1, WcTaskType obj2);

	/**
	 * This overload takes two task types. The method reference below resolves to the Optional
	 * overload declared after it, because compareCollections expects a callback on the list
	 * elements.
	 */
	default void compareSpecification(WcTaskType obj1, WcTaskType obj2){
		 // differences regarding Specification object(s)
		CollectionUtils.compareCollections(obj1.getSpecifications(), obj2.getSpecifications(),
                WcTaskTypeSpecification::getSpecificationID,
                this::compareSpecification);
		// Layout equality is decided by WcTaskType itself rather than by a field comparison here.
		if(!obj1.specificationLayoutEquals(obj2)){
			// differences regarding specificationLayout string
		    handleSpecificationLayoutDifference(obj1, obj2);
		}

		// differences regarding autoUpdateProjectAttrs flag
		if(obj1.isAutoUpdateProjectAttrs() != obj2.isAutoUpdateProjectAttrs()){
		    handleAutoUpdateProjectAttrsDifference(obj1, obj2);			
		}

		// differences regarding cleanProjAttrsByEmptySpecs flag
		if(obj1.doCleanProjAttrsByEmptySpecs() != obj2.doCleanProjAttrsByEmptySpecs()){
		    handleCleanProjAttrsByEmptySpecsDifference(obj1, obj2);
		}

		// differences regarding assignRolesByTaskSpecs flag
		if(obj1.isAssignRolesByTaskSpecs() != obj2.isAssignRolesByTaskSpecs()){
		    handleAssignRolesByTaskSpecsDifference(obj1, obj2);
		}
	}

	void compareSpecification(Optional<WcTaskTypeSpecification> obj1, Optional<WcTaskTypeSpecification> obj2);
	void handleSpecificationLayoutDifference(WcTaskType obj1, WcTaskType obj2);
	void handleAutoUpdateProjectAttrsDifference(WcTaskType obj1, WcTaskType obj2);
	void handleCleanProjAttrsByEmptySpecsDifference(WcTaskType obj1, WcTaskType obj2);
	void handleAssignRolesByTaskSpecsDifference(WcTaskType obj1, WcTaskType obj2);

	default void compareChecklist(WcTaskType obj1, WcTaskType obj2){
		// differences regarding finishIfCompleted flag
		if(obj1.isFinishIfCompleted() != obj2.isFinishIfCompleted()) {
		    handleFinishIfCompletedDifference(obj1, obj2);
		}

		// differences regarding checklistEditableByAssigneeOnly flag
		if(obj1.isChecklistEditableByAssigneeOnly() != obj2.isChecklistEditableByAssigneeOnly()) {
		    handleChecklistEditableByAssigneeOnlyDifference(obj1, obj2);
		}

		// Relies on the checklist type's equals. A change anywhere in the checklist fires a single
		// handler.
		if(!Objects.equals(obj1.getChecklist(), obj2.getChecklist())){
		    handleChecklistDifference(obj1, obj2);
		}
	}

	void handleFinishIfCompletedDifference(WcTaskType obj1, WcTaskType obj2);
	void handleChecklistEditableByAssigneeOnlyDifference(WcTaskType obj1, WcTaskType obj2);
	void handleChecklistDifference(WcTaskType obj1, WcTaskType obj2);

	default void compareDocumentSettings(WcTaskType obj1, WcTaskType obj2){
		 // differences regarding docSectionEnabled
		if(obj1.isDocSectionEnabled() != obj2.isDocSectionEnabled()){
			handleDocSectionEnabledDifference(obj1, obj2);
		}

		// Multi-upload counts only while the document section is enabled. Example: if both sides
		// have the section disabled, multi-upload true versus false gives false against false, so
		// nothing is reported. If side 1 has the section enabled with multi-upload true and side 2
		// has it disabled with multi-upload true, the result is true against false, so this
		// handler fires along with the doc-section handler.
		boolean taskTypeMultiUploadEnabled1 = obj1.isDocSectionEnabled() && obj1.isMultiUploadEnabled();
		boolean taskTypeMultiUploadEnabled2 = obj2.isDocSectionEnabled() && obj2.isMultiUploadEnabled();
		if(taskTypeMultiUploadEnabled1 != taskTypeMultiUploadEnabled2){
			handleMultiUploadEnabledDifference(obj1, obj2);
		}

		// differences regarding docRequiredToComplete
		if(obj1.isDocRequiredToComplete() != obj2.isDocRequiredToComplete()){
			handleDocRequiredToCompleteDifference(obj1, obj2);
		}

		// differences regarding completeWhenAllApproved flag
		if(obj1.isCompleteWhenAllApproved() != obj2.isCompleteWhenAllApproved()){
			handleCompleteWhenAllApprovedDifference(obj1, obj2);
		}

		// differences regarding allApprovedRequiredToComplete flag
		if(obj1.isAllApprovedRequiredToComplete() != obj2.isAllApprovedRequiredToComplete()){
			handleAllApprovedRequiredToCompleteDifference(obj1, obj2);
		}

		// differences regarding startApprovalOnAttachedDoc flag
		if(obj1.isStartApprovalOnAttachedDoc() != obj2.isStartApprovalOnAttachedDoc()){
			handleStartApprovalOnAttachedDocDifference(obj1, obj2);
		}

		/// differences regarding DocumentTypeAttributeID(ext_defDocAttrCatID)
		if(!StringUtils.valueEquals(obj1.getDefDocAttrCatID(), obj2.getDefDocAttrCatID())){
			handleDefDocAttrCatIDDifference(obj1, obj2);
		}

		// differences regarding autoUpdateDocAttrs flag
		if(obj1.isAutoUpdateDocAttrs() != obj2.isAutoUpdateDocAttrs()){
			handleAutoUpdateDocAttrsDifference(obj1, obj2);
		}

		// differences regarding defDocFolderName file
		if(!StringUtils.valueEquals(obj1.getDefDocFolderName(), obj2.getDefDocFolderName())){
			handleDefDocFolderNameDifference(obj1, obj2);
		}
	}

	void handleDocSectionEnabledDifference(WcTaskType obj1, WcTaskType obj2);
	void handleMultiUploadEnabledDifference(WcTaskType obj1, WcTaskType obj2);
	void handleDocRequiredToCompleteDifference(WcTaskType obj1, WcTaskType obj2);
	void handleCompleteWhenAllApprovedDifference(WcTaskType obj1, WcTaskType obj2);
	void handleAllApprovedRequiredToCompleteDifference(WcTaskType obj1, WcTaskType obj2);
	void handleStartApprovalOnAttachedDocDifference(WcTaskType obj1, WcTaskType obj2);
	void handleDefDocAttrCatIDDifference(WcTaskType obj1, WcTaskType obj2);
	void handleAutoUpdateDocAttrsDifference(WcTaskType obj1, WcTaskType obj2);
	void handleDefDocFolderNameDifference(WcTaskType obj1, WcTaskType obj2);

	default void compareDocumentCreation(WcTaskType obj1, WcTaskType obj2){
        // A new DocumentSourcesXmlComparator is built on each call and judges the two task types
        // as a whole. Any difference it finds is reported once, with no detail per field.
        if (!new DocumentSourcesXmlComparator().isEqual(obj1, obj2)) {
            handleDocCreationConfigDifference(obj1, obj2);
        }
    }

	void handleDocCreationConfigDifference(WcTaskType obj1, WcTaskType obj2);

	default void compareDocumentRendering(WcTaskType obj1, WcTaskType obj2){
        // Same pattern as document creation, but the whole document-render block is compared by a
        // fresh DocumentRenderXmlComparator.
        if (!new DocumentRenderXmlComparator().isEqual(obj1, obj2)) {
            handleDocumentRenderingDifference(obj1, obj2);
        }
    }

	void handleDocumentRenderingDifference(WcTaskType obj1, WcTaskType obj2);

	default void compareDiscussions(WcTaskType obj1, WcTaskType obj2){
		 // differences regarding discussionsEnabled
		if(obj1.isDiscussionsEnabled() != obj2.isDiscussionsEnabled()) {
		    handleDiscussionsEnabledDifference(obj1, obj2);
		}

		 // differences regarding discussionContext
		if(obj1.getDiscussionContext() != obj2.getDiscussionContext()) {
		    handleDiscussionContextDifference(obj1, obj2);
		}

		 // differences regarding showDocumentDiscussions
		if(obj1.showDocumentDiscussions() != obj2.showDocumentDiscussions()) {
		    handleShowDocumentDiscussionsDifference(obj1, obj2);
		}
	}

	void handleDiscussionsEnabledDifference(WcTaskType obj1, WcTaskType obj2);
	void handleDiscussionContextDifference(WcTaskType obj1, WcTaskType obj2);
	void handleShowDocumentDiscussionsDifference(WcTaskType obj1, WcTaskType obj2);

	default void compareWorkflow(WcTaskType obj1, WcTaskType obj2){
        // Unlike the document comparators, the workflow comparator comes from the implementation
        // through getWorkflowXmlComparator.
        if (!getWorkflowXmlComparator().isEqual(obj1, obj2)) {
            handleWorkflowDifference(obj1, obj2);
        }
    }

	/**
	 * Must return a usable comparator, since compareWorkflow calls isEqual on it directly.
	 */
	WorkflowXmlComparator getWorkflowXmlComparator();
	void handleWorkflowDifference(WcTaskType obj1, WcTaskType obj2);
}
