/*
 * Saves the status lists of a project or template by diffing the incoming entity's statuses
 * against the stored entity's. Each side is read from whichever resolved type the entity casts to,
 * or is an empty list. Every status then passes through mapper before the injected
 * ProjectStatusListDiff runs with this saver as listener.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedProject;
import com.dorviza.webcenter.graph.data.ResolvedTemplate;
import com.dorviza.webcenter.graph.saver.diff.ProjectStatusListDiff;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectStatusesList;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class ProjectStatusListSaver extends GenericDiffSaver<ProjectStatusesList> {
   
   @Inject
   ProjectStatusListDiff diffHandler;

   public <T extends Project> boolean saveProjectStatusList(T project, T existing) {

      // The project cast is tried first and the template cast second, so an entity that is neither
      // yields no statuses.
      List<ProjectStatusesList> newStatuses = EntityTypes.project.castResolved(project)
            .map(ResolvedProject::getProjectStatuses)
            .orElse(
                  EntityTypes.template.castResolved(project)
                  .map(ResolvedTemplate::getProjectStatuses)
                  .orElse(Collections.<ProjectStatusesList> emptyList()))
            .stream().map(status -> mapper(status, project, true)).collect(Collectors.toList());

      List<ProjectStatusesList> oldStatuses = EntityTypes.project.castResolved(existing)
            .map(ResolvedProject::getProjectStatuses)
            .orElse(
                  EntityTypes.template.castResolved(existing)
                  .map(ResolvedTemplate::getProjectStatuses)
                  .orElse(Collections.<ProjectStatusesList> emptyList()))
            .stream().map(status -> mapper(status, project, false)).collect(Collectors.toList());

      // With nothing on either side the diff is skipped and false is returned.
      if (newStatuses.isEmpty() && oldStatuses.isEmpty()) return false;

      return diffHandler.diff(newStatuses, oldStatuses, this);
   }

   /**
    * Stamps a status with the incoming project's object ID and marks it loaded and modified. When
    * isNew is true it also clears the object ID, so only the incoming statuses lose theirs and
    * existing ones keep their IDs.
    */
   private static ProjectStatusesList mapper(ProjectStatusesList status, Project project, boolean isNew) {
      if (isNew) status.setObjectID(null);
      status.setProjectID(project.getObjectID());
      status.setLoaded(true);
      status.setModified(true);
      return status;
   }
}
