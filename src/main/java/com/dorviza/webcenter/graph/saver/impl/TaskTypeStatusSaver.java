/*
 * Saves a task type's statuses by diffing the incoming task type's status list against the stored
 * one's through the injected TaskTypeStatusDiff. The public overload uses this saver as listener,
 * while the protected one accepts any listener.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.webcenter.graph.saver.diff.DiffListener;
import com.dorviza.webcenter.graph.saver.diff.TaskTypeStatusDiff;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.src.root.WcTaskTypeStatus;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;

public class TaskTypeStatusSaver extends GenericDiffSaver<WcTaskTypeStatus> {

   @Inject
   TaskTypeStatusDiff diffHandler;

   public boolean saveTaskTypeStatuses(WcTaskType data, WcTaskType existing) throws Exception {

      return saveTaskTypeStatuses(data, existing, this);
   }

   protected boolean saveTaskTypeStatuses(
         WcTaskType data,
         WcTaskType existing,
         DiffListener<WcTaskTypeStatus> listener) {
      List<WcTaskTypeStatus> newValues = getValues(data);
      List<WcTaskTypeStatus> oldValues = getValues(existing);

      // With no statuses on either side there is nothing to diff, so false is returned.
      if (newValues.isEmpty() && oldValues.isEmpty())
         return false;

      // Incoming statuses lose their object ID, take the incoming task type's, and are marked
      // loaded and modified.
      for (WcTaskTypeStatus status : newValues) {
         status.setObjectID(null);
         status.setTaskTypeID(data.getObjectID());
         status.setLoaded(true);
         status.setModified(true);
      }

      return diffHandler.diff(newValues, oldValues, listener);
   }

   protected List<WcTaskTypeStatus> getValues(WcTaskType data) {
      // A null task type or null status list counts as empty.
      if (data != null && data.getStatusList() != null) return data.getStatusList();
      else return Collections.emptyList();
   }
}
