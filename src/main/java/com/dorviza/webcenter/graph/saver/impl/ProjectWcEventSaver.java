/*
 * Saves a project's or template's events by diffing the incoming entity's event list against the
 * stored one's through the injected ProjectWcEventDiff, with this saver as listener.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedProject;
import com.dorviza.webcenter.graph.data.ResolvedTemplate;
import com.dorviza.webcenter.graph.saver.diff.ProjectWcEventDiff;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectWcEvent;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class ProjectWcEventSaver extends GenericDiffSaver<ProjectWcEvent> {

   @Inject
   private ProjectWcEventDiff diffhandler;

   public <T extends Project> boolean saveProjectWcEvent(T data, T existing) throws SQLException {
         List<ProjectWcEvent> newValues = getValues(data);
         List<ProjectWcEvent> oldValues = getValues(existing);
         // When both lists are empty there is nothing to save, so false is returned without
         // diffing.
         if (newValues.isEmpty() && oldValues.isEmpty()) return false;
         // Before the diff, each incoming event is tied to the incoming entity's object ID, loses
         // its own object ID and is marked loaded and modified.
         for (ProjectWcEvent projEvents : newValues) {
        	 projEvents.setProjectID(data.getObjectID());
        	 projEvents.setObjectID(null);
        	 projEvents.setLoaded(true);
        	 projEvents.setModified(true);
         }
         return diffhandler.diff(newValues, oldValues, this);
    }

   protected List<ProjectWcEvent> getValues(Project data) {
      // flatMap is used because each getter returns an Optional list. The project cast is tried
      // before the template cast, and any other entity gives an empty list.
      return EntityTypes.project.castResolved(data).flatMap(ResolvedProject::getProjectWcEventsList)
            .orElse(EntityTypes.template.castResolved(data).flatMap(ResolvedTemplate::getProjectWcEventsList)
                  .orElse(Collections.emptyList()));
   }
}
