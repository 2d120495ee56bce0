/*
 * An entity linking a project task to a document and a specific version of it, built on
 * BaseObject's id, loaded, deleted and modified tracking. Its three id fields start as empty
 * strings and the setters ignore null, so the fields are never null. Each setter marks the object
 * modified only when the value actually changes.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class ProjectTaskDoc extends BaseObject implements Serializable
{
    protected String _ProjectTaskID = "";
    protected String _DocID = "";
    protected String _VersionID = "";
    
    /**
     * Resets the ids to empty strings, not null, which keeps the non-null rule that compareTo
     * relies on.
     */
    public void clear() 
    {
        super.clear();

        _ProjectTaskID = "";
        _DocID = "";
        _VersionID = "";
    }
    
    /**
     * Copies from the argument, not from this instance. Because the clone's fields start empty,
     * each non-empty id copied through its setter marks the clone modified.
     */
    public ProjectTaskDoc clone(ProjectTaskDoc doc)
    {
        ProjectTaskDoc clonedDoc = new ProjectTaskDoc();
        clonedDoc.setObjectID(doc.getObjectID());
        clonedDoc.setLoaded(doc.isLoaded());
        clonedDoc.setDeleted(doc.isDeleted());
        clonedDoc.setModTimeStamp(doc.getModTimeStamp());
        clonedDoc.setDocID(doc.getDocID());
        clonedDoc.setVersionID(doc.getVersionID());
        clonedDoc.setProjectTaskID(doc.getProjectTaskID());
        return clonedDoc;
    }
    
    /**
     * An equality test rather than an ordering: the parent's comparison must pass first, then each
     * id must match exactly, stopping at the first mismatch.
     */
    public boolean compareTo(ProjectTaskDoc doc) 
    {
        boolean retval = false;
         
        retval = super.compareTo(doc);

        if (retval)
        {
            retval = (0 == _ProjectTaskID.compareTo(doc.getProjectTaskID()));
        }
        if (retval)
        {
            retval = (0 == _DocID.compareTo(doc.getDocID()));
        }
        if (retval)
        {
            retval = (0 == _VersionID.compareTo(doc.getVersionID()));
        }
        
        return retval;
    }

    public String getDocID()
    {
        return _DocID;
    }
    public String getVersionID()
    {
        return _VersionID;
    }
    public String getProjectTaskID()
    {
        return _ProjectTaskID;
    }

    public void setDocID(String string)
    {
        if (null == string)
            return;
        
        // The check is a case-sensitive exact match, so setting the same value again leaves the
        // modified flag untouched.
        if (0 != string.compareTo(_DocID))
        {
            _DocID = string;
            _Modified = true;
        }
    }
    public void setVersionID(String string)
    {
        if (null == string)
            return;
        
        if (0 != string.compareTo(_VersionID))
        {
            _VersionID = string;
            _Modified = true;
        }
    }
    public void setProjectTaskID(String string)
    {
        if (null == string)
            return;
        
        if (0 != string.compareTo(_ProjectTaskID))
        {
            _ProjectTaskID = string;
            _Modified = true;
        }
    }
}
