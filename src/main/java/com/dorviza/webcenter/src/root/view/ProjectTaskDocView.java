/*
 * Adds a document title to ProjectTaskDoc, with clear() and clone() extended to cover it.
 */
package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.ProjectTaskDoc;

import java.io.Serializable;

public class ProjectTaskDocView extends ProjectTaskDoc implements Serializable
{
    /** Contains doc title */
    protected String _DocName = "";

    @Override
    public void clear()
    {
        // Resets the inherited state first; without this call the inherited IDs and flags would
        // survive a clear.
        super.clear();
        _DocName = "";
    }

    /**
     * Instance method that ignores this and copies from src, which must be non-null; only the
     * inherited properties set below and the title reach the new object.
     */
    public ProjectTaskDocView clone(ProjectTaskDocView src)
    {
        ProjectTaskDocView target = new ProjectTaskDocView();
        target.setObjectID(src.getObjectID());
        target.setLoaded(src.isLoaded());
        target.setDeleted(src.isDeleted());
        target.setModTimeStamp(src.getModTimeStamp());
        target.setDocID(src.getDocID());
        target.setVersionID(src.getVersionID());
        target.setProjectTaskID(src.getProjectTaskID());
        target.setDocName(src.getDocName());
        return target;
    }

    /** Returns the DocName. */
    public String getDocName()
    {
        return _DocName;
    }

    /** Sets the DocName. */
    public void setDocName(String string)
    {
        _DocName = string;
    }
}
