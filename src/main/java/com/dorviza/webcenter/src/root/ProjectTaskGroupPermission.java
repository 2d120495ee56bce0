/*
 * Holds one group's task permissions within a project as a single row, keyed by project, group and
 * member IDs, with a TaskPermission of flags. ProjectTaskGroupPermissionDB fills it from the table
 * and writes it back. Setters ignore null and otherwise mark the object modified.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

/**
 * Represents a row in the Project_Task_Group_Permissions table.  Junction permission
 * table associating a group to a project task.
 * 
 */
public class ProjectTaskGroupPermission extends BaseObject implements Serializable
{
	protected String _ProjID = "";
	protected String _MemberID = "";
	protected String _GroupID = "";
	/**
	 * Owned by this object: copy() fills this instance from the source rather than sharing the
	 * source's, while setPerm stores the caller's instance itself.
	 */
	protected TaskPermission perm = new TaskPermission();

	@Override
	public void clear()
	{
		super.clear();
		
		_ProjID = "";
		_GroupID = "";
		_MemberID = "";
		perm.clear();
	}

	public void copy( ProjectTaskGroupPermission copyObject )
	{
		super.copy(copyObject);
		
		_ProjID = copyObject.getProjectID();
		_GroupID = copyObject.getGroupID();
		_MemberID = copyObject.getMemberID();
		
		perm.clear();
		perm.copy( copyObject.getPerm() );
	}
	
	public String getProjectID( ) 
	{
		return _ProjID;
	}

	public String getMemberID( )
	{
		return _MemberID;
	}
	
	public String getGroupID( )
	{
		return _GroupID;
	}
	
	public TaskPermission getPerm( )
	{
		return perm;
	}
	
	public void setProjectID( String projID )
	{
		// Any non-null value sets _Modified, even when it equals the current value.
		if ( null != projID ) {
			_ProjID = projID;
			_Modified = true;
		}
	}

	public void setMemberID( String memberID )
	{
		if ( null != memberID ) {
			_MemberID = memberID;
			_Modified = true;
		}
	}
	
	public void setGroupID( String groupID ) {
		if ( null != groupID ) {
			_GroupID = groupID;
			_Modified = true;
		}
	}
	
	public void setPerm( TaskPermission permission )
	{
		if ( null != permission ) {
			perm = permission;
			_Modified = true;
		}
	}
}
