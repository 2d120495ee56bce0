/*
 * Compares two project tasks in six passes: basic fields, attached task documents, checklist,
 * predecessor relations, specification values and workflow XML. Every difference is reported
 * through an abstract handle...Difference or compare... method. Collection parts are matched by a
 * key (document version ID, predecessor ID or attribute ID), and the per-item comparison is left
 * to the implementation. Whether the workflow XML is equal is decided by the WorkflowXmlComparator
 * the implementation supplies.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.configuration.xml.workflow.WorkflowXmlComparator;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.ProjectWcTaskDoc;
import com.dorviza.webcenter.src.root.ProjectWcTaskSpecification;
import com.dorviza.webcenter.src.root.WcTaskRelation;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public interface ProjectTaskComparator
        extends ConfigurationComparator<ProjectWcTask> {

    /**
     * The passes run in this fixed order, so handlers for basic fields fire before any document,
     * checklist, predecessor, specification or workflow callback. Both tasks must be non-null.
     */
    @Override
    default void compare(ProjectWcTask task1, ProjectWcTask task2) {
        compareBasicInfo(task1, task2);
        compareTaskDocuments(task1, task2);
        compareChecklist(task1, task2);
        comparePredecessors(task1, task2);
        compareSpecification(task1, task2);
        compareWorkflow(task1, task2);
    }

    /**
     * Each field has its own check and handler, and no check stops the others, so a task that is
     * both renamed and reassigned triggers handleNameDifference and then handleOwnerDifference.
     * Reference fields use Objects.equals, which treats two nulls as equal, and the flag and
     * option fields use !=.
     */
    default void compareBasicInfo(ProjectWcTask task1, ProjectWcTask task2) {
        if (!Objects.equals(task1.getName(), task2.getName())) {
            handleNameDifference(task1, task2);
        }
        if (!Objects.equals(task1.getTaskTypeID(), task2.getTaskTypeID())) {
            handleTaskTypeDifference(task1, task2);
        }
        if (!Objects.equals(task1.getDescription(), task2.getDescription())) {
            handleDescriptionDifference(task1, task2);
        }
        if (!Objects.equals(task1.getStatusID(), task2.getStatusID())) {
            handleStatusDifference(task1, task2);
        }
        if (!Objects.equals(task1.getOwnerID(), task2.getOwnerID())) {
            handleOwnerDifference(task1, task2);
        }
        if (!Objects.equals(task1.getCreatorID(), task2.getCreatorID())) {
            handleCreatorDifference(task1, task2);
        }
        if (!Objects.equals(task1.getDueDate(), task2.getDueDate())) {
            handleDueDateDifference(task1, task2);
        }
        if (!Objects.equals(task1.getStartedDate(), task2.getStartedDate())) {
            handleStartDateDifference(task1, task2);
        }
        if (!Objects.equals(task1.getEstimatedDate(), task2.getEstimatedDate())) {
            handleEstimatedDateDifference(task1, task2);
        }
        if (!Objects.equals(task1.getActualCompletedDate(), task2.getActualCompletedDate())) {
            handleCompletedDateDifference(task1, task2);
        }
        if (!Objects.equals(task1.getPreviousOwnerID(), task2.getPreviousOwnerID())) {
            handlePreviousOwnerDifference(task1, task2);
        }
        if (!Objects.equals(task1.getCreatedDate(), task2.getCreatedDate())) {
            handleCreatedDateDifference(task1, task2);
        }
        if (task1.isPreviousOwnerGroup() != task2.isPreviousOwnerGroup()) {
            handlePreviousOwnerGroupDifference(task1, task2);
        }
        if (task1.isOwnerGroup() != task2.isOwnerGroup()) {
            handleOwnerGroupDifference(task1, task2);
        }
        if (task1.isOwnerRole() != task2.isOwnerRole()) {
            handleOwnerRoleDifference(task1, task2);
        }
        // A difference in the start task option is reported through
        // handleStartTaskConditionDifference.
        if (task1.getStartTaskOption() != task2.getStartTaskOption()) {
            handleStartTaskConditionDifference(task1, task2);
        }
        if (task1.getAllowManualStart() != task2.getAllowManualStart()) {
            handleAllowManualStartDifference(task1, task2);
        }
        if (!Objects.equals(task1.getNewProjectStatusID(), task2.getNewProjectStatusID())) {
            handleNewProjectStatusDifference(task1, task2);
        }
        if (task1.getLeadTime() != task2.getLeadTime()) {
            handleLeadTimeDifference(task1, task2);
        }
        if (task1.getLinkPredecsDocs() != task2.getLinkPredecsDocs()) {
            handleLinkPredecessorsDocsDifference(task1, task2);
        }
        if (!Objects.equals(task1.getMasterID(), task2.getMasterID())) {
            handleMasterDifference(task1, task2);
        }
        if (!Objects.equals(task1.getMainAssigneeID(), task2.getMainAssigneeID())) {
            handleMainAssigneeDifference(task1, task2);
        }
        if (task1.isWorkflowTask() != task2.isWorkflowTask()) {
            handleIsWorkflowDifference(task1, task2);
        }
        // Attribute ID and offset share one handler. With the same attribute ID and offsets of 2
        // and 3, only the second operand is true and the handler is called once. If both differ,
        // it is still called once, because || stops after the first true operand.
        if (!Objects.equals(task1.getDueDateAttributeID(), task2.getDueDateAttributeID())
                || task1.getDueDateOffset() != task2.getDueDateOffset()) {
            handleDueDateAttributeDifference(task1, task2);
        }
        if (!Objects.equals(task1.getDelegateID(), task2.getDelegateID())) {
            handleDelegateDifference(task1, task2);
        }
        if (task1.isSigned() != task2.isSigned()) {
            handleSignedTaskDifference(task1, task2);
        }
        if (!Objects.equals(task1.getCreatorDelegateID(), task2.getCreatorDelegateID())) {
            handleCreatorDelegateDifference(task1, task2);
        }
        if (!Objects.equals(task1.getWorkflowSignature(), task2.getWorkflowSignature())) {
            handleWorkflowSignatureDifference(task1, task2);
        }
    }

    /**
     * The whole checklist is compared as one value with Objects.equals, so the outcome depends on
     * the checklist type's equals, and a difference is reported once rather than per item.
     */
    default void compareChecklist(ProjectWcTask task1, ProjectWcTask task2) {
        if (!Objects.equals(task1.getChecklist(), task2.getChecklist())) {
            handleChecklistDifference(task1, task2);
        }
    }

    /**
     * Task documents are keyed by version ID, and each keyed pair goes to compareTaskDocument as
     * Optionals.
     */
    default void compareTaskDocuments(ProjectWcTask task1, ProjectWcTask task2) {
        CollectionUtils.compareCollections(getTaskDocuments(task1), getTaskDocuments(task2),
                ProjectWcTaskDoc::getVersionID, this::compareTaskDocument);
    }

    /**
     * Defaults to the task's own document list; override it to compare a different or filtered
     * set.
     */
    default Collection<ProjectWcTaskDoc> getTaskDocuments(ProjectWcTask source) {
        return source.getProjectWcTaskDocList();
    }

    /**
     * Its parameters are Optionals, so the implementation must accept an empty one on either side.
     */
    void compareTaskDocument(Optional<ProjectWcTaskDoc> taskDocument1, Optional<ProjectWcTaskDoc> taskDocument2);

    /**
     * Predecessor relations are read directly from each task and keyed by predecessor ID.
     * Specifications, by contrast, come through the overridable getSpecifications.
     */
    default void comparePredecessors(ProjectWcTask task1, ProjectWcTask task2) {
        List<WcTaskRelation> predecessor1 = task1.getPredecessors();
        List<WcTaskRelation> predecessor2 = task2.getPredecessors();
        CollectionUtils.compareCollections(predecessor1, predecessor2, WcTaskRelation::getPredecessorID,
                this::comparePredecessor);
    }

    /**
     * Specifications are keyed with BaseAttrValue::getAttributeID, the same key used for document
     * version attributes.
     */
    default void compareSpecification(ProjectWcTask task1, ProjectWcTask task2) {
        List<ProjectWcTaskSpecification> specs1 = getSpecifications(task1);
        List<ProjectWcTaskSpecification> specs2 = getSpecifications(task2);
        CollectionUtils.compareCollections(specs1, specs2, BaseAttrValue::getAttributeID,
                this::compareSpecification);
    }

    void comparePredecessor(Optional<WcTaskRelation> predecessor1, Optional<WcTaskRelation> predecessor2);

    void compareSpecification(Optional<ProjectWcTaskSpecification> spec1, Optional<ProjectWcTaskSpecification> spec2);

    void handleNameDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleTaskTypeDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleDescriptionDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleStatusDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleOwnerDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleCreatorDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleDueDateDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleStartDateDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleEstimatedDateDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleCompletedDateDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handlePreviousOwnerDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleOwnerGroupDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleCreatedDateDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handlePreviousOwnerGroupDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleOwnerRoleDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleAllowManualStartDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleNewProjectStatusDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleLeadTimeDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleLinkPredecessorsDocsDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleMasterDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleMainAssigneeDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleIsWorkflowDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    /**
     * Covers both the due-date attribute ID and the due-date offset.
     */
    void handleDueDateAttributeDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleDelegateDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleSignedTaskDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleCreatorDelegateDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleWorkflowSignatureDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    /**
     * Called once per task pair when the checklists are not equal as whole values.
     */
    void handleChecklistDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    void handleStartTaskConditionDifference(ProjectWcTask ProjectWcTask1, ProjectWcTask ProjectWcTask2);

    /**
     * A difference is decided by isEqual on the comparator from getWorkflowXmlComparator rather
     * than by Objects.equals, and the handler fires only when isEqual returns false.
     */
    default void compareWorkflow(ProjectWcTask task1, ProjectWcTask task2) {
        if (!getWorkflowXmlComparator().isEqual(task1.getWorkflowXML(), task2.getWorkflowXML())) {
            handleWorkflowDifference(task1, task2);
        }
    }

    /**
     * Must return a non-null comparator, because compareWorkflow calls isEqual on it without a
     * check.
     */
    WorkflowXmlComparator getWorkflowXmlComparator();

    void handleWorkflowDifference(ProjectWcTask task1, ProjectWcTask task2);

    /**
     * Abstract, so each implementation chooses which specification values compareSpecification
     * keys by attribute ID.
     */
    List<ProjectWcTaskSpecification> getSpecifications(ProjectWcTask source);
}
