/*
 * Saves a task's documents by diffing the incoming task's document list against the stored task's
 * through the injected TaskDocumentsDiff. Each change goes to this saver or to a listener supplied
 * by the caller.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.webcenter.graph.saver.diff.DiffListener;
import com.dorviza.webcenter.graph.saver.diff.TaskDocumentsDiff;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.ProjectWcTaskDoc;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;

public class TaskDocumentSaver extends GenericDiffSaver<ProjectWcTaskDoc> {

   @Inject
   private TaskDocumentsDiff diffhandler;

   public boolean saveTaskDocuments(ProjectWcTask task, ProjectWcTask existing) {
      return saveTaskDocuments(task, existing, this);
   }

   protected boolean saveTaskDocuments(
         ProjectWcTask task,
         ProjectWcTask existing,
         DiffListener<ProjectWcTaskDoc> listener) {
      List<ProjectWcTaskDoc> newValues = getDocuments(task);
      List<ProjectWcTaskDoc> oldValues = getDocuments(existing);
      // Returns false without diffing when neither task has documents.
      if (newValues.isEmpty() && oldValues.isEmpty()) return false;
      // Incoming documents take the incoming task's object ID, lose their own, and are marked
      // loaded and modified.
      for (ProjectWcTaskDoc doc : newValues) {
         doc.setTaskID(task.getObjectID());
         doc.setObjectID(null);
         doc.setLoaded(true);
         doc.setModified(true);
      }
      return diffhandler.diff(newValues, oldValues, listener);
   }

   protected List<ProjectWcTaskDoc> getDocuments(ProjectWcTask data) {
      // A null task and a null list both count as no documents, so existing may be null.
      if (data != null && data.getProjectWcTaskDocList() != null) return data.getProjectWcTaskDocList();
      else return Collections.emptyList();
   }

}
