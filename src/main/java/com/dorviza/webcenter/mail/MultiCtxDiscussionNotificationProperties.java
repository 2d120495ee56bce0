package com.dorviza.webcenter.mail;

import com.dorviza.webcenter.discussions.DiscussionThread;
import com.dorviza.webcenter.discussions.DiscussionThreadMessage;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.view.ProjectView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores data specific for a Discussion notification based on a Message (thread) in a Discussion
 * with a special care for multiple Project contextual mentions in its Project associations.
 *
 */
public class MultiCtxDiscussionNotificationProperties extends DiscussionNotificationProperties implements Serializable
{
  private static final long serialVersionUID = -2167717219496430605L;

  public MultiCtxDiscussionNotificationProperties(String hostURL,
                                                  ProjectView project,
                                                  String customerDisplayVal,
                                                  Operator operator,
                                                  DiscussionThread thread,
                                                  DiscussionThreadMessage message)
  {
    super(hostURL, project, customerDisplayVal, operator, thread, message);
  }
  
  /**
   * Constructor to set all existing context Projects of the mentioned discussion message<br>
   */
  public MultiCtxDiscussionNotificationProperties(String hostURL,
                                                  List<ProjectView> ctxProjects,
                                                  String customerDisplayVal,
                                                  Operator operator,
                                                  DiscussionThread thread,
                                                  DiscussionThreadMessage message,
                                                  boolean tooManyProjectsToDisplay)
  {
    // With an empty list the base class gets a null project, so its project links stay unset.
    super(hostURL, ctxProjects.size() > 0 ? ctxProjects.get(0): null, customerDisplayVal, operator, thread, message); //the first Project, if any, is used for the base fields

    if (ctxProjects.size() > 0)
    {
      // Kept so copy() can hand the same first Project to the base constructor; stays null when
      // the list is empty.
      legacyProj = ctxProjects.get(0); //set the legacy Project to be used in super fields to avoid nullity
    }
    
    this.tooManyProjects = tooManyProjectsToDisplay;
    
    // Project entries keep the order of ctxProjects; an empty list yields an empty, non-null
    // projData.
    projData = new ArrayList<>(ctxProjects.size());
    for (ProjectView ctxProj : ctxProjects)
    {
      NotificationProjectData notProjData = new NotificationProjectData(ctxProj);
      // Every context Project gets the details-page link built from the host URL, which may be
      // replaced later via updateProjLink.
      String sourceProjURL = super.initializeProjectLinkVal(ctxProj.getProject().getObjectID()); //default project details page
      notProjData.projectLink = sourceProjURL;
      
      projData.add(notProjData);
    }
  }

  /**
   * Used only by copy(); takes the project data list as is and does not rebuild links.
   */
  private MultiCtxDiscussionNotificationProperties(String hostURL,
                                                   ProjectView legacyProj,
                                                   List<NotificationProjectData> notProjData,
                                                   String customerDisplayVal,
                                                   Operator operator,
                                                   DiscussionThread thread,
                                                   DiscussionThreadMessage message)
  {
    super(hostURL, legacyProj, customerDisplayVal, operator, thread, message);

    this.legacyProj = legacyProj;
    // tooManyProjects is not set here; copy() carries it over from the source object.
    projData = notProjData;
  }
  
  /**
   * A context Project together with its link for the notification
   *
   */
  public static class NotificationProjectData implements Serializable
  {
    private static final long serialVersionUID = 632437006284298306L;
    
    ProjectView proj;
    String projectLink;
    
    public NotificationProjectData(ProjectView proj)
    {
      this.proj = proj;
    }
    
    public ProjectView getProjectView()
    {
      return proj;
    }
    public String getProjectLink()
    {
      return projectLink;
    }    
 
    /**
     * Update the project's external link.
     * @param newURLVal - the new link value
     */
    public void updateProjLink(String newURLVal)
    {
      projectLink = newURLVal;
    }
  }
  
  List<NotificationProjectData> projData;
  ProjectView legacyProj; //store the Project associated with the Discussion necessary to prevent NPEs in the base fields  
  Group indirectMentionGroup; 
  
  private boolean tooManyProjects = false;
  
  /**
   * Returns a list with all contextual Projects where the mentioned entity is associated with the specified Discussion
   */
  public List<NotificationProjectData> getCtxProjects()
  {
    return projData;
  }  

  /**
   * Whether the Project context of the Discussion exceeds the limit of allowed Projects to display in the associations list.
   */
  public boolean hasTooManyProjects()
  {
    return tooManyProjects;
  }

  /**
   * Clone MultiCtxDiscussionNotificationProperties with this object's attributes
   */
  @Override
  public NotificationProperties copy()
  {
    // The copy shares the same projData list and its entries with this object, so link updates on
    // one show in the other.
    MultiCtxDiscussionNotificationProperties clonedObj = new MultiCtxDiscussionNotificationProperties(getHostURL(),
                                                                                                      legacyProj,
                                                                                                      getCtxProjects(),
                                                                                                      getProjectCustomerDisplayName(),
                                                                                                      getOperator(),
                                                                                                      getThread(),
                                                                                                      getMessage()); 
    clonedObj.tooManyProjects = tooManyProjects;
    // Optional context data is carried over only when present, leaving the copy's defaults
    // untouched otherwise.
    if (getDocumentView() != null)
    {
      clonedObj.setDocumentContexData(getDocumentView());
    }
    if (getTaskView() != null)
    {
      clonedObj.setTaskContexData(getTaskView());
    }    
    if (getMentionedGroup() != null)
    {
      clonedObj.setMentionedGroup(getMentionedGroup());
    }
    
    return clonedObj;     
  }
}
