/*
 * Saves a task type's checklist items by diffing the incoming task type's items against the stored
 * one's through the injected TaskTypeCheckListsDiff, with this saver as listener.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.webcenter.graph.saver.diff.TaskTypeCheckListsDiff;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.src.root.WcTaskTypeChecklistItem;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;

public class TaskTypeCheckListSaver extends GenericDiffSaver<WcTaskTypeChecklistItem> {

   @Inject
   TaskTypeCheckListsDiff diffhandler;

   public boolean saveCheckLists(WcTaskType data, WcTaskType existing) {
      List<WcTaskTypeChecklistItem> newValues = getValues(data);
      List<WcTaskTypeChecklistItem> oldValues = getValues(existing);
      // When neither task type has checklist items, false is returned without diffing.
      if (newValues.isEmpty() && oldValues.isEmpty()) return false;
      // Before the diff, incoming items take the incoming task type's object ID and lose their
      // own.
      for (WcTaskTypeChecklistItem item : newValues) {
         item.setTaskTypeID(data.getObjectID());
         item.setObjectID(null);
      }
      return diffhandler.diff(newValues, oldValues, this);
   }

   private List<WcTaskTypeChecklistItem> getValues(WcTaskType data) {
      // A null task type or null checklist counts as empty, so existing may be null.
      if (data != null && data.getChecklist() != null) return data.getChecklist();
      else return Collections.emptyList();
   }
}
