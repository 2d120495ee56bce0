package com.dorviza.webcenter.src.root;

import java.io.Serializable;

/**
 * Class used to hold all information to save a thumbnail image of a project.
 */
public class ProjectThumbnailStorage extends ThumbnailStorage implements Serializable
{
	/**
	 * The UID of the object populated by project ID
	 */
	protected String _projectID = "";

	/**
	 * Initialize the parent data member for this ID
	 */
	public ProjectThumbnailStorage()
	{
		_isProject = true;
	}

	@Override
	public void clear()
	{
		super.clear();
		// The project flag is set again after super.clear(), so a cleared object is still a
		// project thumbnail.
		_isProject = true;
		_projectID = "";
	}

	/**
	 * @return The UID of the object, populated by an external object Project ID
	 */
	public String getProjectID()
	{
		return _projectID;
	}

	/**
	 * @param projectid The UID of the object, populated by an external object Project ID
	 */
	public void setProjectID( String projectid )
	{
		// A null ID is ignored and leaves the object unmodified; an empty string is still
		// accepted.
		if( projectid != null )
		{
			_projectID = projectid;
			_Modified = true;
		}
	}
}
