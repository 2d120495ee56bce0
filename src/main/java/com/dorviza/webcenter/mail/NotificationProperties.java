package com.dorviza.webcenter.mail;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 
 * General class to handle properties that are used when sending mail.
 * It only deals with stuff like urls, host and language.
 * 
 */
public abstract class NotificationProperties implements Serializable
{
  /** serialVersionUID */
  private static final long serialVersionUID = 6919338153699519216L;

  private String _language;
  private String _hostURL;
  private boolean _isHTMLFormat = false;
  private TimeZone tz;

  private static final String PROJECTDETAILSJSPPAGE = "projdetails.jsp";
  protected static final String MENUFILEURLPARAM = "menu_file=myfavoriteproj";
  protected static final String PROJIDURLPARAM = "projectID=";
  protected static final String DOCVERIDURLPARAM = "docVerID=";
  protected static final String DOCIDURLPARAM = "docID=";

  /**
   * Constructor needs a host URL and a project.
   * If the project ID is not in ID format the project links are not set.
   * 
   * @param hostURL                  Server host URL
   * @param project 
   *          notification is being done for (needed to generate proj page links)
   */
  protected NotificationProperties(String hostURL, Project project)
  {
    if (StringUtils.checkForValue(hostURL) && hostURL.endsWith("/"))
    {
      hostURL = hostURL.substring(0, hostURL.length()-1);
    }

    _hostURL = hostURL;

    // Project links are set only for IDs in the generator's ID format; otherwise they stay null
    // and projectLinksSet() returns false.
    if (project != null && IdGenerator.isIDFormat(project.getObjectID()))
    {
      initializeProjectLink(project.getObjectID());
      initializeProjectAttributesLink(project.getObjectID());
      initializeProjectTasksLink(project.getObjectID());
      projectLinksSet = true;
    }
    
    // Captures the JVM default time zone at construction; later default changes do not affect this
    // instance.
    tz = new GregorianCalendar().getTimeZone();
  }

  public boolean projectLinksSet()
  {
    return projectLinksSet;
  }

  //project stuff
  private boolean projectLinksSet = false;

  private String projectLink = null;
  private String projectAttributesLink = null;
  private String projectTasksLink = null;
  
  public String getProjectLink()
  {
    return projectLink;
  }
  
  /**
   * Returns the location of project attrs page for the project used in this notification.
   * @return String representing location of selected Project
   */
  public String getProjectAttributesLink()
  {
    return projectAttributesLink;
  }

  /**
   * Returns the location of project task page
   * @return String representing location of selected Project's Tasks
   */
  public String getProjectTaskLink()
  {
    return projectTasksLink;
  }

  /**
   * Generate the location of project for the project used in this notification.
   * @param projectID                    representing the id of the context project
   */
  private void initializeProjectLink(String projectID)
  {
    projectLink = initializeProjectLinkVal(projectID);
  }

  /**
   * Generate the location of project for the project used in this notification.
   * (alternative to initializeProjectLink for usage in multi project notifications)
   * @param projectID                    representing the id of the context project
   */
  protected String initializeProjectLinkVal(String projectID)
  {
    return getHostURL()+"/"+PROJECTDETAILSJSPPAGE+"?"+MENUFILEURLPARAM+"&"+PROJIDURLPARAM+projectID;
  }

  /**
   * Generate the location of the JavaScript action edit page.
   * @param jsScriptId                   the id of the script action
   */
  protected String initializeJavaScriptLinkVal(String jsScriptId)
  {
    String JSACTIONEDITURLPAGE = "dojsactionedit.jsp";
    String OPENACTIONURLPARAM = "action=open_jsaction";
    String ACTIONIDURLPARAM = "id=";  
        
    // The script ID is appended unencoded, like the other ID parameters.
    return getHostURL()+"/"+JSACTIONEDITURLPAGE+"?"+OPENACTIONURLPARAM+"&"+ACTIONIDURLPARAM+jsScriptId;
  }

  private static final String EDITJSRULEACTIONPAGE = "dojsactionedit.jsp?action=open_jsaction&id=";  
   
  /**
   * Generate the location of project attributes page for the project used in this notification.
   * @param projectID                    representing the id of the context project
   */
  private void initializeProjectAttributesLink(String projectID)
  {
    String PROJECTATTRIBUTESPAGE = "projdetailsattrs.jsp";
    String projectLink = getHostURL() + "/"+ PROJECTATTRIBUTESPAGE+"?"+MENUFILEURLPARAM+"&"+PROJIDURLPARAM+projectID;
    
    this.projectAttributesLink = projectLink;
  }

  /**
   * Generate the location of project's tasks page for the project used in this notification.
   * @param projectID                    representing the id of the context project
   */
  private void initializeProjectTasksLink(String projectID)
  {
    String PROJECTTASKSPAGE = "projdetailswctasks.jsp";
    String projectLink = getHostURL() + "/"+ PROJECTTASKSPAGE +"?"+MENUFILEURLPARAM+"&"+PROJIDURLPARAM+projectID;
    
    this.projectTasksLink = projectLink;
  }

  /**
   * Override the location of project for the project used in this notification.
   * @param URLValue                     to override with
   */
  public void updateProjectLink(String URLValue)
  {
    projectLink = URLValue;
  }

  /**
   * Override the location of project attribs page for the project used in this notification.
   * @param URLValue                     to override with
   */
  public void updateProjectAttrsLink(String URLValue)
  {
    projectAttributesLink = URLValue;
  }

  /**
   * Override the location of project tasks page for the project used in this notification.
   * @param URLValue                     to override with
   */  
  public void updateProjectTasksLink(String URLValue)
  {
    projectTasksLink = URLValue;
  }

  //document stuff
  private boolean isDocumentViewable = false;

  private String documentLink = null;
  private String docApprovalLink = null;
  private String docAttributesLink = null;
  private String docViewerLink = null;
  private String docDefaultLink = null;

  /**
   * Generate the location of document-related pages and set a flag
   * if it is viewable.
   * @param docVersionID representing an attached document's ID
   * @param viewable whether or not the document is Viewable 
   */
  public void initializeDocumentLinks(String docVersionID, boolean viewable)
  {
    // Document links use the host URL as it is now; a later setHostURL does not rebuild them.
    isDocumentViewable = viewable;

    documentLink = initializeDocumentLink(_hostURL, docVersionID);
    docApprovalLink = initializeDocumentApprovalLink(_hostURL, docVersionID);
    docAttributesLink = initializeDocumentAttributesLink(_hostURL, docVersionID);
    docViewerLink = initializeDocumentViewerLink(_hostURL, docVersionID);
    // The default link points to the viewer when the document is viewable, otherwise to the
    // approvers page.
    docDefaultLink = initializeDocumentDefaultLink(_hostURL, docVersionID, viewable);
  }

  protected static final String TASKEXECJSPPAGE = "wctaskexecutionpage.jsp";
  protected static final String SOURCEPAGEPARAM = "sourcePage=mytodolist.jsp";
  protected static final String TASKMENUFILEURLPARAM = "menu_file=mytodolist";
  protected static final String TASKIDURLPARAM = "curProjTaskID=";
  protected static final String DISCUSSIONSJSPPAGE = "mydiscussions.jsp";
  protected static final String ROUTERPARAM = "_r=";
  
  /**
   * Generates the URL for the task execution page from the task ID and project ID.
   * @param taskID 
   * @param projectID 
   * @return String representation of location of a Project's Task
   */
  protected String generateTaskLink(String taskID, String projectID)
  { 
    // Parameter order is project ID, task ID, menu file, then source page.
    return getHostURL()+"/"+TASKEXECJSPPAGE+"?"+PROJIDURLPARAM+projectID+"&"+TASKIDURLPARAM+taskID+"&"+TASKMENUFILEURLPARAM+"&"+SOURCEPAGEPARAM;
  }
  
  public String getDocumentLink()
  {
    return documentLink;
  }

  public String getDocumentApprovalLink()
  {
    return docApprovalLink;
  }

  public String getDocumentAttributesLink()
  {
    return docAttributesLink;
  }

  public String getDocumentViewerLink()
  {
    return docViewerLink;
  }

  public String getDocumentDefaultLink()
  {
    return docDefaultLink;
  }

  /**
   * Override the location of the document link used in this notification.
   * @param URLValue                     to override with
   */
  public void updateDocumentLink(String URLValue)
  {
    documentLink = URLValue;
  }

  public void updateDocumentApprovalLink(String URLValue)
  {
    docApprovalLink = URLValue;
  }

  public void updateDocumentAttributesLink(String URLValue)
  {
    docAttributesLink = URLValue;
  }

  public void updateDocumentViewerLink(String URLValue)
  {
    docViewerLink = URLValue;
  }

  public void updateDocumentDefaultLink(String URLValue)
  {
    docDefaultLink = URLValue;
  }

  private static String initializeDocumentLink(String hostURL, String docVersionID)
  {
    //location of document details page
    String DOCDETAILSJSPPAGE = "docdetails.jsp";  
    
    return hostURL + "/"+ DOCDETAILSJSPPAGE + "?" + MENUFILEURLPARAM + "&" + DOCVERIDURLPARAM + docVersionID;
  }

  private static String initializeDocumentApprovalLink(String hostURL, String docVersionID)
  {
    String DOCDETAILSAPPROVERSJSPPAGE = "docdetailsapprovers.jsp";
    
    return hostURL + "/"+ DOCDETAILSAPPROVERSJSPPAGE+"?" +MENUFILEURLPARAM+ "&" +DOCVERIDURLPARAM+docVersionID;
  }

  private static String initializeDocumentAttributesLink(String hostURL, String docVersionID)
  {
    String DOCDETAILSATTRSJSPPAGE = "docdetailsattrs.jsp";
    
    return hostURL + "/"+ DOCDETAILSATTRSJSPPAGE+"?" +MENUFILEURLPARAM+ "&" +DOCVERIDURLPARAM+docVersionID;
  }

  private static String initializeDocumentViewerLink(String hostURL, String docVersionID)
  {
    // Unlike the other document pages, the viewer link carries no menu_file parameter.
    return hostURL + "/viewdocument.jsp?"+DOCVERIDURLPARAM+docVersionID;
  }

  private static String initializeDocumentDefaultLink(String hostURL, String docVersionID, boolean viewable)
  {
    if (viewable)
    {
      return initializeDocumentViewerLink(hostURL, docVersionID);
    }
    else
    {
      return initializeDocumentApprovalLink(hostURL, docVersionID);
    }
  }

  /**
   * Retrieves the language for this notification properties object 
   * @return String containing language tag
   */
  public String getLanguage()
  {
    return _language;
  }

  /**
   * Sets the language for this notification properties object 
   * @param _language                    language tag to set
   */
  public void setLanguage(String _language)
  {
    this._language = _language;
  }

  /**
   * Retrieves the host URL for the Server where this notification is performed,
   * used for href URLs in the created mail returning to the server.
   * 
   * @return String containing host URL
   */
  public String getHostURL()
  {
    return _hostURL;
  }

  /**
   * Returns the timezone associated with this instance 
   * 
   * @return TimeZone object that belongs to this instance
   */
  public TimeZone getTimezone()
  {
    return tz;
  }

  
  /**
   * Set the host URL for the Server where this notification is performed.
   * 
   * @param _hosturl                     URL to set
   */
  public void setHostURL(String _hosturl)
  {
    // Changing the host here leaves links already built untouched; only links generated afterwards
    // use the new value.
    this._hostURL = _hosturl;
  }

  /**
   * Set the notification format for this object
   * 
   * @param flag true for HTML format
   */
  public void setIsHTMLFormat(boolean flag)
  {
    this._isHTMLFormat = flag;
  }

  /**
   * Returns the notification format for this object
   * @return true if HTML format
   */
  public boolean isHTMLFormat()
  {
    return _isHTMLFormat;
  }

  /**
   * Returns attached document is viewable or not
   * 
   * @return TRUE if this is viewable
   */
  protected boolean isDocumentViewable()
  {
    return isDocumentViewable;
  }
  public abstract NotificationProperties copy();
}
