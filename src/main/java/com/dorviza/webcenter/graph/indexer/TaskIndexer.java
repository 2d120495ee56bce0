/*
 * Builds and rewrites the dependency-graph entry for a project task. During indexing,
 * indexDependencies ignores any task not in the Created status. For other tasks it records edges
 * to the task type, attributes, project or template, owner, project status, assignee, workflow
 * targets, due-date attribute and predecessor tasks, and loads data through the task loader as it
 * goes. During import, beforeImportDependents fills the existing target task with its attributes,
 * documents and checklist. afterImportDependents resets the incoming task to Created and maps each
 * source-system ID it holds to the target system's ID, using the source graph to find the parent
 * project and task type.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.configuration.migration.IndexDocumentStore;
import com.dorviza.webcenter.configuration.xml.workflow.IWorkflowXmlImporter;
import com.dorviza.webcenter.configuration.xml.workflow.IWorkflowXmlIndexer;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EdgeType;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.indexer.nested.DocumentReferenceHandler;
import com.dorviza.webcenter.graph.loader.ITaskLoader;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.graph.utils.IsGhostValue;
import com.dorviza.webcenter.inject.loader.IProjectDocLoader;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.ProjectWcTaskDoc;
import com.dorviza.webcenter.src.root.ProjectWcTaskSpecification;
import com.dorviza.webcenter.src.root.ProjectWcTaskSpecificationView;
import com.dorviza.webcenter.src.root.WcTaskRelation;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import static com.dorviza.webcenter.graph.EntityTypes.attribute;
import static com.dorviza.webcenter.graph.EntityTypes.documentVersion;
import static com.dorviza.webcenter.graph.EntityTypes.group;
import static com.dorviza.webcenter.graph.EntityTypes.project;
import static com.dorviza.webcenter.graph.EntityTypes.role;
import static com.dorviza.webcenter.graph.EntityTypes.task;
import static com.dorviza.webcenter.graph.EntityTypes.taskType;
import static com.dorviza.webcenter.graph.EntityTypes.template;
import static com.valvonex.wc.ejb.GeneralErrorTags.UNKNOWN_EXCEPTION;

/**
 * Acts as both indexer and importer for ProjectWcTask; apart from the logger, the injected loaders
 * and handlers are its only fields and both paths share them.
 */
public class TaskIndexer implements IIndex<ProjectWcTask>, IImport<ProjectWcTask> {
    private final static Logger logger = LogMgr.getLogger(TaskIndexer.class);

    @Inject
    protected ITaskLoader taskLoader;
    @Inject
    protected DocumentReferenceHandler docRefHandler;
    @Inject
    IProjectDocLoader projectDocLoader;
    @Inject
    IWorkflowXmlIndexer workflowIndexer;

    @Override
    public EntityReference getReference(ProjectWcTask data) {
        return EntityTypes.task.reference(data);
    }

    @Override
    public void indexDependencies(ProjectWcTask data, EntityReference ref, DependencyIndexer indexer) {
        // Status ID that the comment below treats as Created; afterImportDependents writes the
        // same literal back, so the two must stay in step.
        String createdStatus = "00001_0000000001";

        // Objects.equals makes this null-safe: a task with a null status ID does not match and is
        // ignored like any other non-Created task.
        if (!Objects.equals(createdStatus, data.getStatusID())) {
            // ignore tasks in other states than "Created"
            indexer.ignoreReference(ref);
            return;
        }

        // Linked without an ID-format check because the Optional result feeds the ghost-value
        // predicate on the next line.
        Optional<EntityReference> taskType = EntityTypes.taskType.linkTargetByID(ref, data.getTaskTypeID(), indexer);

        Predicate<ProjectWcTaskSpecification> isGhostValue = IsGhostValue.fromTaskType(taskType, indexer);
        // Loads attributes using the negation of the ghost-value predicate, and does so before the
        // loop below walks the specification views.
        taskLoader.loadAttributes(data, isGhostValue.negate());

        // Each specification gets a SPECIFICATION edge to its attribute, and the document handler
        // indexes any document references in its value relative to the task's project.
        for (ProjectWcTaskSpecification spec : data.getSpecificationViews()) {
            EntityTypes.attribute.linkTargetByID(ref, spec.getAttributeID(), EdgeType.SPECIFICATION, indexer);
            docRefHandler.indexDependencies(ref, spec, data.getProjectID(), indexer);
        }
        // Optional IDs are linked only when IdGenerator.isIDFormat accepts them, so blank or
        // malformed values create no edge; the parent may be a project or a template, so both
        // types are offered.
        if (IdGenerator.isIDFormat(data.getProjectID())) {
            IndexUtils.linkTargetByID(ref, data.getProjectID(), indexer, EntityTypes.project, EntityTypes.template);
        }

        if (IdGenerator.isIDFormat(data.getTaskTypeID())) {
            EntityTypes.taskType.linkTargetByID(ref, data.getTaskTypeID(), indexer);
        }
        if (IdGenerator.isIDFormat(data.getOwnerID())) {
            // Group and role owners are looked up among roles and groups; any other owner is
            // linked as a user.
            if (data.isOwnerGroup() || data.isOwnerRole()) {
                IndexUtils.linkTargetByID(ref, data.getOwnerID(), indexer, EntityTypes.role, EntityTypes.group);
            } else {
                EntityTypes.user.linkTargetByID(ref, data.getOwnerID(), indexer);
            }
        }
        if (IdGenerator.isIDFormat(data.getNewProjectStatusID())) {
            EntityTypes.projectStatus.linkTargetByID(ref, data.getNewProjectStatusID(), indexer);
        }
        if (IdGenerator.isIDFormat(data.getMainAssigneeID())) {
            IndexUtils.linkTargetByID(ref, data.getMainAssigneeID(), indexer, EntityTypes.role, EntityTypes.group);
        }
        // Workflow dependencies are collected only for workflow tasks that carry XML; each
        // reference the workflow indexer returns becomes a direct edge from the task.
        if (data.isWorkflowTask() && data.getWorkflowXML() != null) {
            for (EntityReference wfDependency : workflowIndexer.getWorkflowDependencies(data.getWorkflowXML(), data)) {
                IndexUtils.linkTarget(ref, wfDependency, indexer);
            }
        }
        if (IdGenerator.isIDFormat(data.getDueDateAttributeID())) {
            EntityTypes.attribute.linkTargetByID(ref, data.getDueDateAttributeID(), EdgeType.DUEDATE, indexer);
        }

        // indexing the predecessor relations
        for (WcTaskRelation task_relation : taskLoader.loadPredecessors(data)) {
            EntityTypes.task.linkTargetByID(ref, task_relation.getPredecessorID(), EdgeType.PREDECESSOR, indexer);
        }

        // indexing the attached document versions in the task
        Collection<ProjectWcTaskDoc> wcTaskDoc_list = taskLoader.loadTaskDocuments(data);
        for (ProjectWcTaskDoc taskDoc : wcTaskDoc_list) {
            // Document versions are not linked as edges here; each version with a valid ID is
            // handed to the IndexDocumentStore obtained from the indexer, keyed by the document's
            // own project ID.
            if (IdGenerator.isIDFormat(taskDoc.getVersionID())) {
                IndexDocumentStore documentStore = indexer.getInstance(IndexDocumentStore.class);
                documentStore.includeDocumentVersion(ref, taskDoc.getProjectID(), taskDoc.getVersionID());
            }
        }

        // loading the checklist of the task
        taskLoader.loadTaskChecklist(data);
    }

    /**
     * Does work only when the target already holds this task. It then loads that task's attributes
     * whose object ID is a valid ID, its documents and its checklist; an empty Optional makes all
     * three steps no-ops.
     */
    @Override
    public void beforeImportDependents(EntityReference sourceReference, Optional<ImportData<ProjectWcTask>> existingData,
                                       DependencyImporter importer) {
        existingData.map(ImportData::getData)
                    .ifPresent(data -> taskLoader.loadAttributes(data, spec -> IdGenerator.isIDFormat(spec.getObjectID())));
        existingData.map(ImportData::getData)
                    .ifPresent(data -> taskLoader.loadTaskDocuments(data, false));
        existingData.map(ImportData::getData)
                    .ifPresent((data) -> taskLoader.loadTaskChecklist(data));
    }

    /**
     * Resets the incoming task to Created with no start or completion date, then converts every ID
     * it holds. Required references go through requireTargetIdentifier; optional ones pass an
     * empty-string argument to the convert calls.
     */
    @Override
    public void afterImportDependents(EntityReference ref, ProjectWcTask data, DependencyImporter importer) {
        // reset state to Created
        data.setStatusID("00001_0000000001");
        data.setActualCompletedDate(null);
        data.setStartedDate(null);

        // Resolves the parent from the source graph, first as a project and then as a template,
        // and fails the import if neither exists. This must run before the project ID is converted
        // below, because the lookup needs the source ID.
        EntityReference projectRef = importer.getSourceGraph().getNode(EntityType.PROJECT, data.getProjectID())
                                             .or(() -> importer.getSourceGraph().getNode(EntityType.TEMPLATE, data.getProjectID()))
                                             .orElseThrow(() -> new WebCenterRemoteException(UNKNOWN_EXCEPTION,
                                                                                             String.format("Could not load the parent project/template referred by %s from the source system",
                                                                                                           ref)));

        ImportUtils.requireTargetIdentifier(data::getProjectID, data::setProjectID, importer, ref, project, template);

        // Workflow XML is imported only when the byte array is non-null and non-empty; the task
        // type is resolved from the source graph here, before its ID is converted further down.
        if (data.getWorkflowXML() != null && data.getWorkflowXML().length > 0) {
            EntityReference taskTypeRef = importer.getSourceGraph()
                                                  .getNode(EntityType.TASK_TYPE, data.getTaskTypeID())
                                                  .orElseThrow(() -> new WebCenterRemoteException(UNKNOWN_EXCEPTION,
                                                                                                  String.format("Could not load a tasktype referred by %s from the source system",
                                                                                                                ref)));
            importer.getInstance(IWorkflowXmlImporter.class)
                    .importData(ref, data::getWorkflowXML, data::setWorkflowXML, importer, projectRef, taskTypeRef);
        }

        ImportUtils.requireTargetIdentifier(data::getTaskTypeID, data::setTaskTypeID, importer, ref, taskType);
        data.setWorkflowSignature("");
        ImportUtils.convertTargetIdentifier(data::getNewProjectStatusID,
                                            data::setNewProjectStatus,
                                            importer,
                                            "",
                                            ref,
                                            EntityType.PROJECT_STATUS);
        ImportUtils.convertTargetIdentifier(data::getDueDateAttributeID,
                                            data::setDueDateAttributeID,
                                            importer,
                                            "",
                                            ref,
                                            EntityType.ATTRIBUTE);

        // Clears the previous owner. The owner ID is converted only for group owners with a valid
        // ID, passing true as setOwner's second argument; all other owners keep their ID
        // unchanged.
        data.setPreviousOwner("", false);
        if (IdGenerator.isIDFormat(data.getOwnerID()) && data.isOwnerGroup()) {
            ImportUtils.requireTargetIdentifier(data::getOwnerID,
                                                v -> data.setOwner(v, true),
                                                importer,
                                                ref,
                                                group, role);
        }
        ImportUtils.tryConvertTargetIdentifier(data::getMainAssigneeID,
                                               data::setMainAssigneeID,
                                               importer,
                                               "",
                                               ref,
                                               group, role);

        // For each attached document, the project ID is converted as a project or template, and
        // the document version ID must have a target counterpart.
        for (ProjectWcTaskDoc doc : data.getProjectWcTaskDocList()) {
            ImportUtils.convertTargetIdentifier(doc::getProjectID,
                                                doc::setProjectID,
                                                importer,
                                                "",
                                                ref,
                                                EntityType.PROJECT, EntityType.TEMPLATE);

            ImportUtils.requireTargetIdentifier(documentVersion,
                                                doc::getVersionID,
                                                doc::setVersionID,
                                                importer,
                                                ref);
        }

        convertTaskSpecifications(ref, data, importer);
        if (data.getPredecessors() != null) {

            data.getPredecessors().forEach(predecessor -> {
                ImportUtils.convertTargetIdentifier(task,
                                                    predecessor::getPredecessorID,
                                                    predecessor::setPredecessorID,
                                                    importer,
                                                    "",
                                                    ref);
                // Each predecessor is re-pointed at this task's object ID after its predecessor ID
                // is converted; a null predecessor list is skipped.
                predecessor.setTaskID(data.getObjectID());
            });
        }
    }

    /**
     * Converts specifications in place and drops those that are empty, either on arrival or after
     * the document handler runs. The explicit iterator lets it.remove delete entries during the
     * walk, which a for-each loop could not do without ConcurrentModificationException on standard
     * collections.
     */
    private void convertTaskSpecifications(EntityReference ref, ProjectWcTask data, DependencyImporter importer) {
        docRefHandler.handleClearedDocRefWarnings(ref, importer);
        var it = data.getSpecificationViews().iterator();
        while (it.hasNext()) {
            ProjectWcTaskSpecificationView spec = it.next();
            // The first check drops specs that already have no value, logging one SEVERE message
            // per removed spec that names the task.
            if (spec.isEmptyValue(true)) {
                // remove specifications without values
                it.remove();
                if (logger.isLoggable(Level.SEVERE)) {
                    logger.log(Level.SEVERE, String.format("Task %s refers attribute(s) without value, those attribute references are excluded from the import", data.getName()));
                }
                continue;
            }

            // The document handler may clear a value while converting its document references, so
            // emptiness is checked again; these removals are not logged.
            docRefHandler.afterImportDependents(ref, spec, importer);
            if (spec.isEmptyValue(true)) {
                // remove specifications with cleared values
                it.remove();
                continue;
            }

            // Only surviving specs get their project ID converted and their attribute ID mapped
            // through requireTargetIdentifier.
            ImportUtils.convertTargetIdentifier(spec::getProjectID,
                                                spec::setProjectID,
                                                importer,
                                                "",
                                                ref,
                                                EntityType.PROJECT, EntityType.TEMPLATE);
            ImportUtils.requireTargetIdentifier(attribute,
                                                spec::getAttributeID,
                                                spec::setAttributeID,
                                                importer,
                                                ref);
        }
    }

}
