/*
 * Compares a source and a target project task, covering scalar task settings plus three nested
 * lists: document versions, predecessors and specifications. Scalar handlers, implemented from
 * ProjectTaskComparator, each report under one label. Each nested list has its own
 * DifferenceCollection from createListCollection, and a compare method feeds it one pair per call,
 * with a child comparison built for that pair. Handlers for status, creator, start, estimated,
 * completed and created dates, previous owner, owner role, previous owner group, master and
 * delegates have empty bodies, so those fields never add an entry.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.ProjectTaskComparator;
import com.dorviza.webcenter.configuration.xml.workflow.WorkflowXmlComparator;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.migration.compare.utils.ComparisonUtils;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.ProjectWcTaskDoc;
import com.dorviza.webcenter.src.root.ProjectWcTaskSpecification;
import com.dorviza.webcenter.src.root.WcTaskRelation;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class ProjectTaskComparison extends ConfigWithSubListsComparison<ProjectWcTask> implements ProjectTaskComparator
{

    /**
     * The last three labels name the sub-list collections created below, which register under the
     * same strings.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(
            new String[]
                    {"PROJECT_TASK_NAME", "PROJECT_TASK_TYPE", "PROJECT_TASK_DESCRIPTION", "PROJECT_TASK_OWNER", "DUE_DATE", "IS_OWNER_GROUP",
                            "START_TASK_CONDITION", "ALLOW_MANUAL_START", "NEW_PROJECT_STATUS", "TASK_LEAD_TIME", "LINK_PREDECESSORS_DOCUMENTS",
                            "MAIN_ASSIGNEE", "IS_SIGNED_TASK", "WORKFLOW_SIGNATURE", "IS_WORKFLOW", "DUE_DATE_ATTRIBUTE", "DUE_DATE_OFFSET",
                            "PREDECESSORS", "SPECIFICATIONS", "DOCUMENT_VERSIONS"
                    });

    /**
     * Like the two inline fields, this is assigned only after super(source, target) has returned,
     * so none of the three collections exists while the superclass constructor runs.
     */
    private final DifferenceCollection taskDocumentDifferences;
    /**
     * Predecessor rows use PredecessorComparison's labels as their fields.
     */
    private final DifferenceCollection predecessorDifferences = createListCollection("PREDECESSORS", PredecessorComparison.fields);
    /**
     * Uses AbstractAttributeComparison's labels because each specification pair is compared by
     * ProjectTaskSpecificationComparison, a subclass of it.
     */
    private final DifferenceCollection specificationDifferences = createListCollection("SPECIFICATIONS",
                                                                                       AbstractAttributeComparison.fields);

    /**
     * The constructor is protected, so only this package or subclasses create instances;
     * ProjectTaskListComparison does so for each task pair.
     */
    protected ProjectTaskComparison(ProjectWcTask source, ProjectWcTask target)
    {
        super(source, target);
        taskDocumentDifferences = createListCollection("DOCUMENT_VERSIONS", ProjectTaskDocumentVersionComparison.fields);
    }

    @Override
    public void compareTaskDocument(Optional<ProjectWcTaskDoc> obj1, Optional<ProjectWcTaskDoc> obj2)
    {
        // obj1 or obj2 may be empty. The pair is passed with
        // ProjectTaskDocumentVersionComparison::new as the factory and getVersionID as the key.
        addDifference(taskDocumentDifferences, obj1, obj2, ProjectTaskDocumentVersionComparison::new, ProjectWcTaskDoc::getVersionID);
    }

    @Override
    public void handleNameDifference(ProjectWcTask obj1, ProjectWcTask obj2)
    {
        // Unlike the due-date handler, most task handlers read both values from obj1 and obj2
        // themselves.
        addDifference("PROJECT_TASK_NAME", obj1.getName(), obj2.getName());
    }

    @Override
    public void handleTaskTypeDifference(ProjectWcTask obj1, ProjectWcTask obj2)
    {
        addDifference("PROJECT_TASK_TYPE", obj1.getTaskTypeID(), obj2.getTaskTypeID());
    }

    @Override
    public void handleDescriptionDifference(ProjectWcTask obj1, ProjectWcTask obj2)
    {
        addDifference("PROJECT_TASK_DESCRIPTION", obj1.getDescription(), obj2.getDescription());
    }

    @Override
    public void handleStatusDifference(ProjectWcTask obj1, ProjectWcTask obj2) {

    }

    @Override
    public void handleOwnerDifference(ProjectWcTask obj1, ProjectWcTask obj2)
    {
        addDifference("PROJECT_TASK_OWNER", obj1.getOwnerID(), obj2.getOwnerID());
    }

    @Override
    public void handleCreatorDifference(ProjectWcTask obj1, ProjectWcTask obj2) {

    }

    @Override
    public void handleDueDateDifference(ProjectWcTask obj1, ProjectWcTask obj2)
    {
        addDifference("DUE_DATE", obj1.getDueDate(), obj2.getDueDate());
    }

    @Override
    public void handleStartDateDifference(ProjectWcTask obj1, ProjectWcTask obj2) {

    }

    @Override
    public void handleEstimatedDateDifference(ProjectWcTask obj1, ProjectWcTask obj2) {

    }

    @Override
    public void handleCompletedDateDifference(ProjectWcTask obj1, ProjectWcTask obj2) {

    }

    @Override
    public void handlePreviousOwnerDifference(ProjectWcTask obj1, ProjectWcTask obj2) {

    }

    @Override
    public void handleOwnerGroupDifference(ProjectWcTask obj1, ProjectWcTask obj2)
    {
        addDifference("IS_OWNER_GROUP", obj1.isOwnerGroup(), obj2.isOwnerGroup());
    }

    @Override
    public void handleCreatedDateDifference(ProjectWcTask obj1, ProjectWcTask obj2) {

    }

    @Override
    public void handleOwnerRoleDifference(ProjectWcTask obj1, ProjectWcTask obj2) {

    }

    @Override
    public void handlePreviousOwnerGroupDifference(ProjectWcTask obj1, ProjectWcTask obj2) {

    }

    @Override
    public void handleAllowManualStartDifference(ProjectWcTask obj1, ProjectWcTask obj2)
    {
        addDifference("ALLOW_MANUAL_START", obj1.getAllowManualStart(), obj2.getAllowManualStart());
    }

    @Override
    public void handleNewProjectStatusDifference(ProjectWcTask obj1, ProjectWcTask obj2)
    {
        addDifference("NEW_PROJECT_STATUS", obj1.getNewProjectStatusID(), obj2.getNewProjectStatusID());
    }

    @Override
    public void handleLeadTimeDifference(ProjectWcTask obj1, ProjectWcTask obj2)
    {
        addDifference("TASK_LEAD_TIME", obj1.getLeadTime(), obj2.getLeadTime());
    }

    @Override
    public void handleLinkPredecessorsDocsDifference(ProjectWcTask obj1, ProjectWcTask obj2)
    {
        addDifference("LINK_PREDECESSORS_DOCUMENTS", obj1.getLinkPredecsDocs(), obj2.getLinkPredecsDocs());
    }

    @Override
    public void handleMasterDifference(ProjectWcTask obj1, ProjectWcTask obj2) {

    }

    @Override
    public void handleMainAssigneeDifference(ProjectWcTask obj1, ProjectWcTask obj2)
    {
        addDifference("MAIN_ASSIGNEE", obj1.getMainAssigneeID(), obj2.getMainAssigneeID());
    }

    @Override
    public void handleIsWorkflowDifference(ProjectWcTask obj1, ProjectWcTask obj2)
    {
        addDifference("IS_WORKFLOW", obj1.isWorkflowTask(), obj2.isWorkflowTask());
    }

    @Override
    public void handleDueDateAttributeDifference(ProjectWcTask obj1, ProjectWcTask obj2)
    {
        // Covers both DUE_DATE_ATTRIBUTE and DUE_DATE_OFFSET, checking each before reporting it.
        // For example, equal attribute IDs with offsets 2 and 5 add only a DUE_DATE_OFFSET entry.
        // Objects.equals treats two null IDs as equal and does not throw on null.
        if (!Objects.equals(obj1.getDueDateAttributeID(), obj2.getDueDateAttributeID()))
        {
            addDifference("DUE_DATE_ATTRIBUTE", ProjectWcTask::getDueDateAttributeID);
        }
        if (obj1.getDueDateOffset() != obj2.getDueDateOffset())
        {
            addDifference("DUE_DATE_OFFSET", ProjectWcTask::getDueDateOffset);
        }
    }

    @Override
    public void handleDelegateDifference(ProjectWcTask obj1, ProjectWcTask obj2) {

    }

    @Override
    public void handleSignedTaskDifference(ProjectWcTask obj1, ProjectWcTask obj2)
    {
        addDifference("IS_SIGNED_TASK", obj1.isSigned(), obj2.isSigned());
    }

    @Override
    public void handleCreatorDelegateDifference(ProjectWcTask obj1, ProjectWcTask obj2) {

    }

    @Override
    public void handleWorkflowSignatureDifference(ProjectWcTask obj1, ProjectWcTask obj2)
    {
        addDifference("WORKFLOW_SIGNATURE", obj1.getWorkflowSignature(), obj2.getWorkflowSignature());
    }

    @Override
    public void handleStartTaskConditionDifference(ProjectWcTask obj1, ProjectWcTask obj2)
    {
        addDifference("START_TASK_CONDITION", obj1.getStartTaskOption(), obj2.getStartTaskOption());
    }

    @Override
    public void handleWorkflowDifference(ProjectWcTask obj1, ProjectWcTask obj2)
    {
        // Records the WORKFLOW label with the literal BINARY_DATA for both values, not the
        // workflows' contents.
        addDifference("WORKFLOW", "BINARY_DATA", "BINARY_DATA");
    }

    @Override
    public void comparePredecessor(Optional<WcTaskRelation> obj1, Optional<WcTaskRelation> obj2)
    {
        // Predecessor relations are keyed by predecessor ID, and each pair gets a new
        // PredecessorComparison.
        addDifference(predecessorDifferences, obj1, obj2, PredecessorComparison::new, WcTaskRelation::getPredecessorID);
    }

    @Override
    public void compareSpecification(Optional<ProjectWcTaskSpecification> obj1, Optional<ProjectWcTaskSpecification> obj2)
    {
        // Specifications go through addDoubleListDifference instead of addDifference. They are
        // keyed by attribute ID, with a ProjectTaskSpecificationComparison built for each pair.
        addDoubleListDifference(specificationDifferences, obj1, obj2, ProjectTaskSpecificationComparison::new, BaseAttrValue::getAttributeID);
    }

    @Override
    public WorkflowXmlComparator getWorkflowXmlComparator()
    {
        // Builds a new WorkflowXmlComparator on every call, always with the flag false.
        return new WorkflowXmlComparator(false);
    }

    @Override
    public void handleChecklistDifference(ProjectWcTask obj1, ProjectWcTask obj2) {
        // Like the workflow handler, this passes the same literal text as both values.
        addDifference("CHECKLIST_DIFFERENCE", "CheckList Difference", "CheckList Difference");
    }

    @Override
    public List<ProjectWcTaskSpecification> getSpecifications(ProjectWcTask projectTask)
    {
        // The list object obtained here is the one returned on both paths; no new list is made in
        // this method.
        List<ProjectWcTaskSpecification> projectWcTaskSpecs = projectTask.getSpecifications();
        // Looks up the task type by ID in the task's graph. A missing graph or entry yields null,
        // and an entry that is not a WcTaskType fails the cast.
        WcTaskType taskType = getGraph(projectTask)
                .flatMap(graph -> graph.getByKey(EntityType.TASK_TYPE, projectTask.getTaskTypeID()))
                .map(WcTaskType.class::cast)
                .orElse(null);

        if (taskType == null)
        {
            return projectWcTaskSpecs;
        }

        // Reached only when the task type was found. The task's list is passed first, followed by
        // the task type's specifications and the argument 2.
        ComparisonUtils.populateGhostAttributes(projectWcTaskSpecs, taskType.getSpecifications(), 2);
        return projectWcTaskSpecs;
    }
}
