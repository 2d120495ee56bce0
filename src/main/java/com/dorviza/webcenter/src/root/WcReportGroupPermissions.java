package com.dorviza.webcenter.src.root;

import java.io.Serializable;

/** The WcReportGroupPermissions class provides all interactions and methods 
 *  required to manage the permissions pertaining to a report.
 */
public class WcReportGroupPermissions extends BaseObject implements Serializable
{
	private static final long serialVersionUID = 5173746654688043818L;
	 /** The assigned report ID. */
	protected String _ReportID = "";

	 /** The assigned group ID. */
	protected String _GroupID = "";

	/** Clears all the private members and sets them to their default values. */
	@Override
	public void clear()
	{
		super.clear();
		_ReportID = "";
		_GroupID = "";
	}

	/** Copies the private members from another permissions object. 
	 *  @param groupPerm Permissions to copy private members from. 
	 */
	public void copy(WcReportGroupPermissions groupPerm)
	{
		super.copy(groupPerm);
		_ReportID = groupPerm.getReportID();
		_GroupID = groupPerm.getGroupID();
	}

	/** Makes a copy of the given permissions and returns it. 
	 *  @param source Permissions to clone private members from. 
	 *  @return The clone.
	 */
	public WcReportGroupPermissions clone(WcReportGroupPermissions source)
	{
		WcReportGroupPermissions clonedGroupPerm = new WcReportGroupPermissions();

		// The clone carries over the base state field by field instead of going through copy, so
		// the modified flag of the clone is left at its default.
		clonedGroupPerm.setObjectID(source.getObjectID());
		clonedGroupPerm.setLoaded(source.isLoaded());
		clonedGroupPerm.setDeleted(source.isDeleted());
		clonedGroupPerm.setModTimeStamp(source.getModTimeStamp());
		clonedGroupPerm._ReportID = source.getReportID();
		clonedGroupPerm._GroupID = source.getGroupID();
		return clonedGroupPerm;
	}
	
	public String getReportID()
	{
		return _ReportID;
	}
	
	public void setReportID(String reportid)
	{
		// Null is ignored and the current value is kept, so an ID can never become null through
		// this setter.
		if (null == reportid)
		{
			return;
		}
		// Only a real change marks the object as modified, so setting the same ID again does not
		// cause a database write.
		if (0 != reportid.compareTo(_ReportID))
		{
			_ReportID = reportid;
			_Modified = true;
		}
	}
	
	public String getGroupID()
	{
		return _GroupID;
	}

	public void setGroupID(String groupID)
	{
		if (null == groupID)
		{
			return;
		}
		// As with the report ID, an unchanged value leaves the modified flag untouched and null
		// keeps the old value.
		if (0 != groupID.compareTo(_GroupID))
		{
			_GroupID = groupID;
			_Modified = true;
		}
	}
}
