package com.dorviza.webcenter.migration;

import java.io.Serializable;

/** 
 * Class represents a group member (group or user) which is assigned to a role 
 * for some object (role as manager of some group, styleguide, folder etc.)  
 */
public class ImportGroupMemberWithRole
	implements Serializable
{
	private static final long serialVersionUID = 4132133298960691371L;
	private String groupName;
	private String assignedTo;
	private boolean isRole;
	
	/**
	 * The flag tells whether groupName names a role rather than a group. assignedTo is stored
	 * exactly as given.
	 */
	public ImportGroupMemberWithRole(String groupName, String assignedTo, boolean isRole)
	{
		this.groupName = groupName;
		this.assignedTo = assignedTo;
		this.isRole = isRole;
	}
	
	public String getGroupName()
	{
		return this.groupName;
	}
	
	public boolean isRole()
	{
		return this.isRole;
	}

	public String getAssignedTo()
	{
		return assignedTo;
	}

}
