/*
 * Saves a task type's specifications by diffing the incoming task type's list against the stored
 * one's through the injected TaskTypeSpecificationDiff, with this saver as listener. False is
 * returned without diffing when both lists are empty.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.webcenter.graph.saver.diff.TaskTypeSpecificationDiff;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.src.root.WcTaskTypeSpecification;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;

public class TaskTypeSpecificationSaver extends GenericDiffSaver<WcTaskTypeSpecification> {

   @Inject
   TaskTypeSpecificationDiff diffHandler;

   public boolean saveTaskTypeSpecifications(WcTaskType data, WcTaskType existing) {
      List<WcTaskTypeSpecification> newValues = getValues(data);
      List<WcTaskTypeSpecification> oldValues = getValues(existing);

      if (newValues.isEmpty() && oldValues.isEmpty()) return false;

      // Incoming specifications take the incoming task type's object ID, lose their own, and are
      // marked loaded and modified.
      for (WcTaskTypeSpecification spec : newValues) {
         spec.setTaskTypeID(data.getObjectID());
         spec.setObjectID(null);
         spec.setLoaded(true);
         spec.setModified(true);
      }
      return diffHandler.diff(newValues, oldValues, this);
   }

   protected List<WcTaskTypeSpecification> getValues(WcTaskType data) {
      // A null task type and a null list both give an empty list, so existing may be null.
      if (data != null) {
         if (data.getSpecifications() != null) return data.getSpecifications();
         else return Collections.emptyList();
      } else return Collections.emptyList();

   }

}
