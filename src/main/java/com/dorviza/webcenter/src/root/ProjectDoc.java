package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.util.Objects;
import java.util.Vector;

/**
 * Project reference to a document The reference also identifies as well what
 * version of the document is attached to the project, and the push through
 * status of the file in terms of the parent folder.
 * 
 * 
 */

public class ProjectDoc extends BaseObject implements Serializable
{

    protected String _projectID        = ""; // Project id
    /**
     * Null marks the project root folder, so this field may hold null after setFolderID(null),
     * while the other ids never do.
     */
    protected String _folderID         = ""; // Folder containing the document, null=root folder of this project
    protected String _documentID       = ""; // Document ID for this document
    protected String _versionID        = ""; // Global: Version ID for this document
    /**
     * Holds the folder push-through status at the time the file was added to the project.
     */
    protected short  _pushThroughStatus = 0;

    /**
     * Construct a new project document.
     */
    public ProjectDoc ()
    {
        super();
    }

    public ProjectDoc (ProjectDoc projectDoc)
    {
        this();

        // Copies only this class's fields; clone does not copy the inherited base fields.
        this.clone(projectDoc);
    }

    /**
     * Clear all fields.
     * 
     * Sets all string fields to "" and the push through status to 0.
     */
    @Override
    public void clear ()
    {
        super.clear();

        _projectID = "";
        _folderID = "";
        _documentID = "";
        _versionID = "";
        _pushThroughStatus = 0;
    }

    /**
     * Copy the specified object
     * 
     * @param sourceObj base
     */
    public void clone (ProjectDoc sourceObj)
    {
        // A null source leaves every field unchanged.
        if (sourceObj != null) {
            _projectID = sourceObj.getProjectID();
            _folderID = sourceObj.getFolderID();
            _documentID = sourceObj.getDocumentID();
            _versionID = sourceObj.getVersionID();

            _pushThroughStatus = sourceObj.getPushThroughStatus();
        }
    }

    /**
     * Get the document ID
     * 
     * @return The document ID
     */
    public String getDocumentID ()
    {
        return _documentID;
    }

    /**
     * Get the folder ID
     * 
     * @return The folder ID
     */
    public String getFolderID ()
    {
        return _folderID;
    }

    /**
     * Get the project ID
     * 
     * @return the project ID
     */
    public String getProjectID ()
    {
        return _projectID;
    }

    /**
     * Get the version ID
     * 
     * This is the global document version ID, which identifies the full doc version ID across all doc families.
     * 
     * 
     * @return The version ID
     */
    public String getVersionID ()
    {
        return _versionID;
    }

    /**
     * Get the push through status
     * <P>
     * Tells what the folder push through status was when the file was added to the project.
     * 
     * @return The push through status
     */
    public short getPushThroughStatus ()
    {
        return _pushThroughStatus;
    }

    /**
     * Set the new document ID
     * <P>
     * If the document ID is null, nothing is done.
     * 
     * @param documentID The new document ID
     */
    public void setDocumentID (String documentID)
    {
        if (null == documentID)
            return;
        else
            if (0 != documentID.compareTo(_documentID)) {
                _documentID = documentID;
                _Modified = true;
            }
    }

    /**
     * Set the new folder ID
     * <P>
     * If the folder ID is null, the folder ID is set to null. The main (root) folder of the project is denoted
     * with ID = null.
     * 
     * @param folderID The new folder ID
     */
    public void setFolderID (String folderID)
    {
        // Unlike the other setters, null is accepted here and stored, because null means the root
        // folder.
        if (null != folderID) {
            // _folderID may be null here (root folder), so equals is used rather than compareTo.
            if (!folderID.equals(_folderID)) {
                _folderID = folderID;
                _Modified = true;
            }
        }
        else {
            if (null != _folderID) {
                _folderID = null;
                _Modified = true;
            }
        }
    }

    /**
     * Set the new project ID
     * 
     * @param projectID The new project ID
     */
    public void setProjectID (String projectID)
    {
        if ((null != projectID) && (0 != projectID.compareTo(_projectID))) {
            _projectID = projectID;
            _Modified = true;
        }
    }

    /**
     * Set the document version ID
     * 
     * @param versionID The new version ID
     */
    public void setVersionID (String versionID)
    {
        if ((null != versionID) && (0 != versionID.compareTo(_versionID))) {
            _versionID = versionID;
            _Modified = true;
        }
    }

    public void setPushThroughStatus (short value)
    {
        if (value != _pushThroughStatus) {
            _pushThroughStatus = value;
            _Modified = true;
        }
    }
    
    public boolean compareTo(ProjectDoc doc)
    {
    	boolean retval = super.compareTo(doc);
    	if (retval)
    		retval = Objects.equals(_folderID, doc.getFolderID());
    	if (retval)
    		retval = 0 == _documentID.compareTo(doc.getDocumentID());
    	if (retval)
    		retval = 0 == _versionID.compareTo(doc.getVersionID());
    	if (retval)
    		retval = 0 == _projectID.compareTo(doc.getProjectID());
    	if (retval)
    		retval = _pushThroughStatus == doc.getPushThroughStatus();
    	
    	return retval;
    }
    
    /**
     * Returns null for a null list and an empty vector for an empty list; the order and duplicates
     * of the source are kept.
     */
    public static Vector<String> getDocIDsFromList(Vector<ProjectDoc> sourceList) {
    	Vector<String> result = null;
    	
    	if (sourceList != null) {
    		result = new Vector<String>(sourceList.size());
    		for (ProjectDoc curPDoc : sourceList) {
    			result.add(curPDoc.getDocumentID());
    		}
    	}
    	
    	return result;
    }

}  //  End of Class
