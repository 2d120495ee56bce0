/*
 * Stores and loads project tasks in the in-memory model. Most load methods return collections
 * already held on the task. Inserts and updates first set creator and owner, run the shared
 * InMemorySaver path, save specifications through TaskSpecificationSaver, and finally point
 * predecessor relations at the task's object id.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.loader.ITaskLoader;
import com.dorviza.webcenter.graph.saver.ITaskSaver;
import com.dorviza.webcenter.graph.saver.impl.TaskSpecificationSaver;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.ProjectWcTaskChecklistItem;
import com.dorviza.webcenter.src.root.ProjectWcTaskDoc;
import com.dorviza.webcenter.src.root.ProjectWcTaskSpecification;
import com.dorviza.webcenter.src.root.WcTaskRelation;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.Collections;
import java.util.Vector;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class InMemoryTaskLoader extends InMemorySaver<ProjectWcTask>  implements ITaskLoader, ITaskSaver {

        /**
         * Called on every insert and update to persist the task's specifications alongside the
         * task.
         */
        @Inject TaskSpecificationSaver specificationSaver;

    @Override
    protected EntityType getType() {
        return EntityType.TASK;
    }

    /**
     * Filters the task's specifications and also replaces the task's own list with the matches.
     * For example, if a task has 3 specifications and 1 matches, the task afterwards holds only
     * that 1.
     */
    @Override
    public Collection<ProjectWcTaskSpecification> loadAttributes(ProjectWcTask projectWcTask, Predicate<ProjectWcTaskSpecification> predicate) {
        Vector<ProjectWcTaskSpecification> taskSpecifications = projectWcTask.getSpecifications().stream().filter(predicate).collect(Collectors.toCollection(Vector::new));
        projectWcTask.setSpecifications(taskSpecifications);
        return taskSpecifications;
    }

    @Override
    public Collection<WcTaskRelation> loadPredecessors(ProjectWcTask importTask) {
        Collection<WcTaskRelation> predecessors = importTask.getPredecessors();
        // Returns an empty list instead of null when the task has no predecessors.
        return predecessors != null ? predecessors : Collections.emptyList();
    }

    @Override
    public Collection<ProjectWcTaskDoc> loadTaskDocuments(ProjectWcTask importTask) {
        return importTask.getProjectWcTaskDocList();
    }

    @Override
    public Collection<ProjectWcTaskDoc> loadTaskDocuments(ProjectWcTask task, boolean excludeDeleted) {
        return task.getProjectWcTaskDocList();
    }

    /**
     * Besides the generic copy, the owner id and its group flag are set explicitly on the target.
     */
    @Override
    protected void copy(ProjectWcTask source, ProjectWcTask target) {
        target.copy(source);
        target.setOwner(source.getOwnerID(), source.isOwnerGroup());
    }

    /**
     * Rewrites the task id of each predecessor relation to this task's object id; a null
     * predecessor list is skipped.
     */
    private void updatePredecessors(ProjectWcTask importObject) throws Exception {
        if(importObject.getPredecessors() != null) {
            importObject.getPredecessors().forEach(t -> t.setTaskID(importObject.getObjectID()));
        }
    }


    @Override
    public ProjectWcTask update(ProjectWcTask importObject, ImportData<ProjectWcTask> existingImportData) throws Exception {
        // With a placeholder there is no stored task, so the helpers and specification saver get
        // null as the existing object.
        ProjectWcTask existingObject = existingImportData.isPlaceHolder() ? null : existingImportData.getData();
        // Creator and owner are set on the imported object before super.update, so copy then
        // carries the owner onto the stored task.
        updateCreator(importObject, existingObject, operator);
        updateOwner(importObject, existingObject, operator);
        ProjectWcTask returnValue = super.update(importObject, existingImportData);
        specificationSaver.saveTaskSpecifications(importObject, existingObject);
        // Only true when a stored task was updated. The stored instance then takes the imported
        // specification list, so the returned object reflects what was just saved.
        if(returnValue != importObject) {
            returnValue.setSpecifications(importObject.getSpecifications());
        }
        updatePredecessors(importObject);
        return returnValue;
    }

    @Override
    public ProjectWcTask insert(ProjectWcTask importObject) throws Exception {
        updateCreator(importObject, null, operator);
        updateOwner(importObject, null, operator);
        // super.insert assigns the object id, so updatePredecessors must run afterwards to stamp
        // relations with that id.
        ProjectWcTask returnValue = super.insert(importObject);
        specificationSaver.saveTaskSpecifications(importObject, null);
        updatePredecessors(importObject);
        return returnValue;
    }

    @Override
    public Collection<ProjectWcTaskChecklistItem> loadTaskChecklist(ProjectWcTask importTask) {
        return importTask.getChecklist();
    }
}
