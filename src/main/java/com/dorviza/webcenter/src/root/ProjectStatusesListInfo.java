/*
 * A serializable holder that bundles a collection of custom project statuses, a project's status
 * assignments, and a flag telling whether the default status list was used. The constructor and
 * setters store the given collections by reference, with no copying or checks.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.util.Collection;
import java.util.Vector;

public class ProjectStatusesListInfo implements Serializable
{
   private static final long serialVersionUID = 1L;

   public ProjectStatusesListInfo(Vector<CustomProjectStatus> customProjectStatuses,
         Collection<ProjectStatusesList> projectStatusesList, boolean isDefaultProjectStatusesListUsed)
   {
      this.customProjectStatuses = customProjectStatuses;
      this.projectStatusesList = projectStatusesList;
      this.isDefaultProjectStatusesListUsed = isDefaultProjectStatusesListUsed;
   }
   
   Vector<CustomProjectStatus> customProjectStatuses;
   Collection<ProjectStatusesList> projectStatusesList;
   /**
    * Unlike the two collections, this flag has no setter, so it is fixed when the object is built;
    * all three fields are package-private.
    */
   boolean isDefaultProjectStatusesListUsed;
   
   /**
    * @return the customProjectStatuses
    */
   public Vector<CustomProjectStatus> getCustomProjectStatuses()
   {
      return customProjectStatuses;
   }
   /**
    * @param customProjectStatuses the customProjectStatuses to set
    */
   public void setCustomProjectStatuses(Vector<CustomProjectStatus> customProjectStatuses)
   {
      this.customProjectStatuses = customProjectStatuses;
   }
   /**
    * @return the projectStatusesList
    */
   public Collection<ProjectStatusesList> getProjectStatusesList()
   {
      return projectStatusesList;
   }
   /**
    * @param projectStatusesList the projectStatusesList to set
    */
   public void setProjectStatusesList(Collection<ProjectStatusesList> projectStatusesList)
   {
      this.projectStatusesList = projectStatusesList;
   }
   /**
    * @return the isDefaultProjectStatusesListUsed
    */
   public boolean isDefaultProjectStatusesListUsed()
   {
      return isDefaultProjectStatusesListUsed;
   }

}
