/*
 * Saves a task's specifications and records what changed for the import audit.
 * saveTaskSpecifications prepares the incoming specifications and diffs them against the stored
 * ones through the injected TaskSpecificationDiff. Each change goes to a NestedListener, which
 * applies it through this saver's inherited handlers and also records it in a
 * TaskSpecificationChanges. When the diff reports a change, that record is added to the audit
 * store as an event on the task.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.webcenter.configuration.migration.ImportAuditStore;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.saver.diff.DiffListener;
import com.dorviza.webcenter.graph.saver.diff.TaskSpecificationDiff;
import com.dorviza.webcenter.graph.saver.diff.result.TaskSpecificationChanges;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.ProjectWcTaskSpecification;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Collections;
import java.util.List;

public class TaskSpecificationSaver extends GenericDiffSaver<ProjectWcTaskSpecification> {

   @Inject
   TaskSpecificationDiff diffHandler;

   @Inject
   Provider<ImportAuditStore> auditStore;

   public boolean saveTaskSpecifications(ProjectWcTask task, ProjectWcTask existing) {

      List<ProjectWcTaskSpecification> existingSpecifications = existing == null
            ? Collections.emptyList()
            : existing.getSpecifications();

      // The change record is told whether a stored task exists; a null existing task gives an
      // empty stored list.
      TaskSpecificationChanges specificationChanges = new TaskSpecificationChanges(existing == null);
      NestedListener listener = new NestedListener(specificationChanges);

      // There is no empty-list shortcut: the diff and the audit check run even when both lists are
      // empty, and task.getSpecifications() must not be null.
      for (ProjectWcTaskSpecification spec : task.getSpecifications()) {
         spec.setTaskID(task.getObjectID());
         spec.setObjectID(null);
         spec.setLoaded(true);
         spec.setModified(true);
      }
      boolean changed = diffHandler.diff(
            task.getSpecifications(),
            existingSpecifications,
            listener);

      if (changed) {
         auditStore.get().addEvent(EntityTypes.task.reference(task), listener.specificationChanges);
      }

      return changed;
   }

   /**
    * Each callback runs the saver's own handler before recording the change, so if a handler
    * throws, that change is left unrecorded.
    */
   private class NestedListener implements DiffListener<ProjectWcTaskSpecification> {

      final TaskSpecificationChanges specificationChanges;

      public NestedListener(TaskSpecificationChanges specificationChanges) {
         this.specificationChanges = specificationChanges;
      }

      @Override
      public void onInsert(ProjectWcTaskSpecification data) throws Exception {
         TaskSpecificationSaver.this.onInsert(data);
         specificationChanges.onInsert(data);
      }

      @Override
      public void onRemove(ProjectWcTaskSpecification existing) throws Exception {
         TaskSpecificationSaver.this.onRemove(existing);
         specificationChanges.onRemove(existing);
      }

      @Override
      public void onUpdate(ProjectWcTaskSpecification source, ProjectWcTaskSpecification existing) throws Exception {
         TaskSpecificationSaver.this.onUpdate(source, existing);
         specificationChanges.onUpdate(source, existing);
      }

   }
}
