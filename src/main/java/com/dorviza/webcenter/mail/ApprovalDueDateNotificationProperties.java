/*
 * Collects the data for an approval due date notification as a list of projects, each holding
 * documents with links built from the host URL. Documents arrive singly or as whole project
 * groups. A group equal to one already held is merged into it, so each project appears once with
 * its documents keyed by ID. Equality ignores documents and links, which is what lets two groups
 * of one project merge.
 */
package com.dorviza.webcenter.mail;

import com.dorviza.util.StringUtils;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ApprovalDueDateNotificationProperties extends NotificationProperties {

  /**
   * Grows three slots at a time and keeps insertion order. Filled only through this class's add
   * methods, it never holds two equal groups.
   */
  private Vector<ProjectDocuments> projectDocsList;
  
  public ApprovalDueDateNotificationProperties(String language, String hostURL) {
    super(hostURL, null);
    setLanguage(language);
    projectDocsList = new Vector<>(3,3);
  }
  
  public void addProjectDocuments(ProjectDocuments projDocs) {
    // contains and indexOf both use ProjectDocuments.equals. An equal group already in the list
    // absorbs the new group's documents through add, and the new object itself is discarded.
    if(projectDocsList.contains(projDocs)) {
      projectDocsList.get(projectDocsList.indexOf(projDocs)).add(projDocs);
      return;
    }
    
    projectDocsList.add(projDocs);
  }
  
  
  /**
   * Builds a one-document group and merges or appends it. The project fields must match exactly
   * each time: a difference in any one of them, e.g. another status string, starts a separate
   * group.
   */
  public void addProjectDocument(String projectID, String projectName, String projectDescription,
                              String projectManager, String projectManagerEmail,
                              String projectCustomer, String projectStatus, String projectDueDate,
                              String projectDueDateTime, String documentID, String documentName,
                              String documentDueDateTime, boolean viewable) {
    
    ProjectDocuments projectDocuments = 
      new ProjectDocuments(projectID, projectName, projectDescription, projectManager, projectManagerEmail,
                        projectCustomer, projectStatus, projectDueDate, projectDueDateTime);
    
    projectDocuments.addDocument(documentID, documentName, documentDueDateTime, viewable);
    
    if(projectDocsList.contains(projectDocuments)) {
      //retrieve the project and add the document
      for(int i = 0; i < projectDocsList.size(); i++) {
        ProjectDocuments curParentProjectDocuments = projectDocsList.get(i);
        if(curParentProjectDocuments.equals(projectDocuments)) {
          curParentProjectDocuments.add(projectDocuments);
        }
      }
    } else {
      projectDocsList.add(projectDocuments);
    }
  }
  
  
  /**
   * Each link builder appends the ID to the host URL; for ID 42 this one yields the host URL
   * followed by /docdetails.jsp?docVerID=42.
   */
  private String createDocLink(String docVersionID) {
    return getHostURL() + "/docdetails.jsp?docVerID=" + docVersionID;
  }
  
  private String createDocViewerLink(String docVersionID) {
    return getHostURL() + "/viewdocument.jsp?docVerID=" + docVersionID;
  }
  
  private String createDocApprovalLink(String docVersionID) {
    return getHostURL() + "/docdetailsapprovers.jsp?menu_file=myfavoriteproj&docVerID=" + docVersionID;
  }
  
  
  /**
   * One project's details plus its documents. Each instance is bound to its enclosing properties
   * object, and that binding takes part in equals and hashCode.
   */
  public class ProjectDocuments implements Serializable {
    private String projectID;
    private String projectLink;
    private String projectName;
    private String projectDescription;
    private String projectManager;
    private String projectManagerEmail;
    private String projectCustomer;
    private String projectStatus;
    private String projectDueDate;
    private String projectDueDateTime;
    /**
     * Maps each document ID to a small map holding the name, an optional due date, a default link
     * and a detail link, keyed by the constants below.
     */
    private Hashtable<String, Hashtable<String, String>> documents;
    public static final String DOCNAMEKEY = "doc_name";
    public static final String DOCDUEDATEKEY = "doc_due_date";
    public static final String DOCLINKKEY = "doc_link";
    public static final String DOCDEFAULTLINKKEY = "doc_default_link"; 
    
    public ProjectDocuments(String projID, String projName, String projDescription,
                    String projManager, String projManagerEmail,
                    String projectCustomer, String projectStatus, String projectDueDate, String projectDueDateTime) {
      this.projectID = projID;
      this.projectManager = projManager;
      this.projectManagerEmail = projManagerEmail;
      this.projectName = projName;
      this.projectDescription = projDescription;
      this.projectCustomer = projectCustomer;
      this.projectStatus = projectStatus;
      this.projectDueDate = projectDueDate;
      this.projectDueDateTime = projectDueDateTime;
      // The link comes from initializeProjectLinkVal and can be replaced through
      // updateProjectLink. Neither affects equality.
      this.projectLink = initializeProjectLinkVal(projID);
      
      // Capacity 3 with load factor 3 gives a threshold of 9, so the table first rehashes when a
      // tenth document is added.
      this.documents = new Hashtable<>(3,3f);
    }
    
    public Hashtable<String, Hashtable<String, String>> getDocuments() {
      return this.documents;
    }
    
    public String getProjectManager() {
      return this.projectManager;
    }
    
    public String getProjectManagerEmail() {
      return this.projectManagerEmail;
    }
    
    public String getProjectName() {
      return this.projectName;
    }
    
    public String getProjectDescription() {
      return this.projectDescription;
    }
    
    public String getProjectID() {
      return this.projectID;
    }
    
    public String getProjectLink() {
      return this.projectLink;
    }
    
    public void updateProjectLink(String newURLVal) {
      this.projectLink = newURLVal;
    }
    
    public String getProjectCustomer() {
      return this.projectCustomer;
    }
    
    public String getProjectStatus() {
      return this.projectStatus;
    }
    
    public String getProjectDueDate() {
      return this.projectDueDate;
    }
    
    public String getProjectDueDateTime() {
      return this.projectDueDateTime;
    }
    
    
    public void addDocument(String docID, String docName, String approvalDueDate, boolean viewable) {
      if(this.documents == null) {
        this.documents = new Hashtable<>(3,3f);
      }
      
      // The first entry for an ID wins: a repeat call with a new name or due date leaves the
      // stored values unchanged.
      if(this.documents.containsKey(docID)) {
        // doc already has been added to list
        return;
      }
      
      
      // Hashtable rejects null keys and values, so docID and docName must not be null. The built
      // links are never null.
      Hashtable<String, String> docInfoContainer = new Hashtable<>(2,1f);
      
      docInfoContainer.put(DOCNAMEKEY, docName);
      
      // The due date is stored only if StringUtils.checkForValue accepts it. Otherwise it later
      // reads back as null.
      if(StringUtils.checkForValue(approvalDueDate)) {
        docInfoContainer.put(DOCDUEDATEKEY, approvalDueDate);
      }
      
      String docDefaultLink = null;
      
      // Viewable documents default to the viewer page and all others to the approval page. The
      // detail link is stored in both cases.
      if(viewable) {
        docDefaultLink = createDocViewerLink(docID);
      } else {
        docDefaultLink = createDocApprovalLink(docID);
      }
      
      
      docInfoContainer.put(DOCDEFAULTLINKKEY, docDefaultLink);
      
      String docLink = createDocLink(docID);
      
      
      docInfoContainer.put(DOCLINKKEY, docLink);
      
      
      this.documents.put(docID, docInfoContainer);
    }
    
    
    public String getDocumentName(String docID) {
      // Returns null for an unknown ID, a missing name or an empty name, so callers test one value
      // for all three cases.
      if(!this.documents.containsKey(docID)) {
        return null;
      }
      
      Hashtable<String, String> docInfoContainer = documents.get(docID);
      
      if(!docInfoContainer.containsKey(DOCNAMEKEY)) {
        return null;
      }
      
      String docName = docInfoContainer.get(DOCNAMEKEY);
      
      if(docName == null || docName.length() == 0) {
        return null;
      }
      
      return docName;
    }
    
    public String getDocumentApprovalDueDate(String docID) {
      if(!this.documents.containsKey(docID)) {
        return null;
      }
      
      Hashtable<String, String> docInfoContainer = documents.get(docID);
      
      if(!docInfoContainer.containsKey(DOCDUEDATEKEY)) {
        return null;
      }
      
      String docDueDate = docInfoContainer.get(DOCDUEDATEKEY);
      
      if(docDueDate == null || docDueDate.length() == 0) {
        return null;
      }
      
      return docDueDate;
    }
    
    
    /**
     * Returns the detail-page link, not the default link chosen by viewability.
     */
    public String getDocumentLinkURL(String docID) {
      if(!this.documents.containsKey(docID)) {
        return null;
      }
      
      Hashtable<String, String> docInfoContainer = documents.get(docID);
      
      if(!docInfoContainer.containsKey(DOCLINKKEY)) {
        return null;
      }
      
      String docLink = docInfoContainer.get(DOCLINKKEY);
      
      if(docLink == null || docLink.length() == 0) {
        return null;
      }
      
      return docLink;
    }
    
    /**
     * A null or unequal group is ignored. IDs already present keep their entry, and new IDs take
     * the other group's inner maps as they are, so both groups then share those maps.
     */
    public void add(ProjectDocuments obj) {
      if(!equals(obj)) {
        // only documents of the same project are merged
        return;
      }
      
      Enumeration<String> objKeys = obj.getDocuments().keys();
      
      Hashtable<String, Hashtable<String, String>> objDocList = obj.getDocuments();
      Hashtable<String, Hashtable<String, String>> thisDocList = getDocuments();
      
      while(objKeys.hasMoreElements()) {
        String curObjKey = objKeys.nextElement();
        if(thisDocList.containsKey(curObjKey)) {
          continue;
        }
        
        
        Hashtable<String, String> objDocInfoContainer = objDocList.get(curObjKey);
        
        thisDocList.put(curObjKey, objDocInfoContainer);
      }
    }

    
    
    
    
    /**
     * Uses the outer instance and the same nine fields that equals compares, so equal groups hash
     * alike.
     */
    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + getOuterType().hashCode();
      result = prime * result + (projectCustomer == null ? 0 : projectCustomer.hashCode());
      result = prime * result + (projectDescription == null ? 0 : projectDescription.hashCode());
      result = prime * result + (projectDueDate == null ? 0 : projectDueDate.hashCode());
      result = prime * result + (projectDueDateTime == null ? 0 : projectDueDateTime.hashCode());
      result = prime * result + (projectID == null ? 0 : projectID.hashCode());
      result = prime * result + (projectManager == null ? 0 : projectManager.hashCode());
      result = prime * result + (projectManagerEmail == null ? 0 : projectManagerEmail.hashCode());
      result = prime * result + (projectName == null ? 0 : projectName.hashCode());
      result = prime * result + (projectStatus == null ? 0 : projectStatus.hashCode());
      return result;
    }
    
    /**
     * Two nulls count as equal. For example, two groups for one project that differ only in their
     * documents are equal.
     */
    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      ProjectDocuments other = (ProjectDocuments) obj;
      if (!getOuterType().equals(other.getOuterType()))
        return false;
      if (projectCustomer == null) {
        if (other.projectCustomer != null)
          return false;
      } else if (!projectCustomer.equals(other.projectCustomer))
        return false;
      if (projectDescription == null) {
        if (other.projectDescription != null)
          return false;
      } else if (!projectDescription.equals(other.projectDescription))
        return false;
      if (projectDueDate == null) {
        if (other.projectDueDate != null)
          return false;
      } else if (!projectDueDate.equals(other.projectDueDate))
        return false;
      if (projectDueDateTime == null) {
        if (other.projectDueDateTime != null)
          return false;
      } else if (!projectDueDateTime.equals(other.projectDueDateTime))
        return false;
      if (projectID == null) {
        if (other.projectID != null)
          return false;
      } else if (!projectID.equals(other.projectID))
        return false;
      if (projectManager == null) {
        if (other.projectManager != null)
          return false;
      } else if (!projectManager.equals(other.projectManager))
        return false;
      if (projectManagerEmail == null) {
        if (other.projectManagerEmail != null)
          return false;
      } else if (!projectManagerEmail.equals(other.projectManagerEmail))
        return false;
      if (projectName == null) {
        if (other.projectName != null)
          return false;
      } else if (!projectName.equals(other.projectName))
        return false;
      if (projectStatus == null) {
        if (other.projectStatus != null)
          return false;
      } else if (!projectStatus.equals(other.projectStatus))
        return false;
      return true;
    }
    
    private ApprovalDueDateNotificationProperties getOuterType() {
      return ApprovalDueDateNotificationProperties.this;
    }
    
    
    
  }
  
  
  
  /**
   * Returns the live vector, so callers see later additions and can change the list directly.
   */
  public Vector<ProjectDocuments> getProjectDocuments() {
    return this.projectDocsList;
  }
  
  
  
  
  
  @Override
  public NotificationProperties copy() {
    return this;
  }
  
  
}
