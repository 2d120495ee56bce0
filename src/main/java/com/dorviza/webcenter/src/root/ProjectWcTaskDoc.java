/*
 * Holds the project, task and version IDs and the task name for a task document. The ID setters
 * ignore null and raise _Modified only when a value changes. clear resets all four fields to empty
 * after the base reset.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class ProjectWcTaskDoc extends BaseObject implements Serializable
{
	protected String _ProjectID = "";
	protected String _TaskID = "";
	protected String _VersionID = "";
	protected String _TaskName = "";

	public ProjectWcTaskDoc()
	{
	}

	@Override
	public void clear()
	{
		// The base state is reset first, then this class's fields.
		super.clear();
		
		_ProjectID = "";
		_TaskID = "";
		_VersionID = "";
		_TaskName = "";
	}

    /**
     * Copies from the argument, not from this instance, which the method never reads.
     */
    public ProjectWcTaskDoc clone(ProjectWcTaskDoc doc)
    {
        ProjectWcTaskDoc clonedDoc = new ProjectWcTaskDoc();
        
        clonedDoc.setObjectID(doc.getObjectID());
        clonedDoc.setLoaded(doc.isLoaded());
        clonedDoc.setDeleted(doc.isDeleted());
        clonedDoc.setModTimeStamp(doc.getModTimeStamp());
        
        clonedDoc.setVersionID(doc.getVersionID());
        clonedDoc.setProjectID(doc.getProjectID());
        clonedDoc.setTaskID(doc.getTaskID());
        clonedDoc.setTaskName(doc.getTaskName());
        
        return clonedDoc;
    }
	
	public String getProjectID()
	{
		return _ProjectID;
	}

	public void setProjectID(String project_ID)
	{
		if (null == project_ID) return;
		if (0 != project_ID.compareTo(_ProjectID))
		{
			_ProjectID = project_ID;
			_Modified = true;
		}
	}

	public String getTaskID()
	{
		return _TaskID;
	}

	public void setTaskID(String task_ID)
	{
		if (null == task_ID) return;
		if (0 != task_ID.compareTo(_TaskID))
		{
			_TaskID = task_ID;
			_Modified = true;
		}
	}
	
	public String getVersionID()
	{
		return _VersionID;
	}

	public void setVersionID(String string)
	{
		if (null == string) return;
		if (0 != string.compareTo(_VersionID))
		{
			_VersionID = string;
			_Modified = true;
		}
	}

	public String getTaskName()
	{
		return _TaskName;
	}

	public void setTaskName(String taskName)
	{
		// Unlike the ID setters, this one accepts null and never sets _Modified.
		_TaskName = taskName;
	}
	
}
