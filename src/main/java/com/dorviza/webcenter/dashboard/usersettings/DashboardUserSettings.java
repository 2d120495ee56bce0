/*
 * Serializable bean for one user's settings JSON, tied to either a dashboard or a saved search.
 * Each setter stores a value only if it is non-null and differs from the current one, and only
 * then sets the inherited _Modified flag.
 */
package com.dorviza.webcenter.dashboard.usersettings;

import com.dorviza.webcenter.src.root.BaseObject;

import java.io.Serializable;

public class DashboardUserSettings extends BaseObject implements Serializable 
{
	private static final long serialVersionUID = 1759267636963315341L;

	private String userID;
	private String userSettingsJSON;
	private String dashboardID;
	private String savedSearchID;
	
	public DashboardUserSettings() 
	{
        super();
    }
	
	public String getUserID()
	{
		return this.userID;
	}

	public void setUserID(String userID)
	{
		// Passing null is ignored, so a setter can never clear a field; setting the same ID again
		// leaves _Modified unchanged.
		if ((userID != null) && (!userID.equals(this.userID)))
		{
			this.userID = userID;
			_Modified = true;
		}
	}
	
	public String getUserSettingsJSON()
	{
		return this.userSettingsJSON;
	}

	public void setUserSettingsJSON(String userSettingsJSON)
	{
		// The settings JSON is compared as text, so any whitespace difference counts as a change.
		if ((userSettingsJSON != null) && (!userSettingsJSON.equals(this.userSettingsJSON)))
		{
			this.userSettingsJSON = userSettingsJSON;
			_Modified = true;
		}
	}
	
	public String getDashboardID()
	{
		return this.dashboardID;
	}

	public void setDashboardID(String dashboardID)
	{
		if ((dashboardID != null) && (!dashboardID.equals(this.dashboardID)))
		{
			this.dashboardID = dashboardID;
			_Modified = true;
		}
	}
	
	public String getSavedSearchID()
	{
		return this.savedSearchID;
	}

	public void setSavedSearchID(String savedSearchID)
	{
		if ((savedSearchID != null) && (!savedSearchID.equals(this.savedSearchID)))
		{
			this.savedSearchID = savedSearchID;
			_Modified = true;
		}
	}
}
