/*
 * Saves the single workflow connection of a project or template. There is no list to diff, so
 * saveWorkFlowConnection compares the two optional connections itself and calls the inherited
 * onUpdate, onRemove or onInsert directly. When neither side has a connection, none of them is
 * called.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.projectworkflow.ProjectWorkflow;
import com.dorviza.webcenter.src.root.Project;

import java.util.Optional;

public class ProjectWorkflowConnectionSaver extends GenericDiffSaver<ProjectWorkflow> {

   public <T extends Project> void saveWorkFlowConnection(T newData, T existing) throws Exception {
      Optional<ProjectWorkflow> existingWFConnection = getValue(existing);
      Optional<ProjectWorkflow> newWFConnection = getValue(newData);
      // If projectWFConnection exists, update it
      if (existingWFConnection.isPresent()) {
         if (newWFConnection.isPresent()) { // Update the relationship
            // The incoming connection is tied to the incoming entity's object ID before being
            // passed on, and the same is done before an insert.
            newWFConnection.get().setProjectID(newData.getObjectID());
            onUpdate(newWFConnection.get(), existingWFConnection.get());
         } else { // If it doesn't, delete it
            onRemove(existingWFConnection.get());
         }
      } else if (newWFConnection.isPresent()) { // Insert the relationship
         newWFConnection.get().setProjectID(newData.getObjectID());
         onInsert(newWFConnection.get());
      }
   }

   public <T extends Project> Optional<ProjectWorkflow> getValue(T data) {
      // A null entity is treated as having no connection; otherwise isTemplate decides which
      // resolved cast supplies the connection.
      if (data == null) return Optional.empty();
      return data.isTemplate() ?   EntityTypes.template.safeCastResolved(data).getWorkflowConnection():
         EntityTypes.project.safeCastResolved(data).getWorkflowConnection();
   }
}
