/*
 * Holds one user's task permissions within a project as a row, keyed by project, user and member
 * IDs, with a TaskPermission of flags; ProjectTaskUserPermissionDB reads and writes it. Setters
 * ignore null and otherwise always mark the object modified.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

/**
 * Represents a row in the Project_Task_User_Permissions table.  Junction table
 */
public class ProjectTaskUserPermission extends BaseObject implements
		Serializable {
	protected String _ProjID = "";
	protected String _MemberID = "";
	protected String _UserID = "";
	protected TaskPermission perm = new TaskPermission();

	@Override
	public void clear() {
		super.clear();
		
		_ProjID = "";
		_UserID = "";
		_MemberID = "";
		perm.clear();
	}
	
	public void copy( ProjectTaskUserPermission copyObject ) {
		super.copy( copyObject );
		
		_ProjID = copyObject.getProjectID();
		_UserID = copyObject.getUserID();
		_MemberID = copyObject.getMemberID();
		// The existing perm instance is cleared and filled from the source, so copy does not make
		// the two objects share a TaskPermission.
		perm.clear();
		
		perm.copy( copyObject.getPerm() );
	}
	
	public String getProjectID() {
		return _ProjID;
	}

	public String getMemberID() {
		return _MemberID;
	}

	public String getUserID() {
		return _UserID;
	}

	public TaskPermission getPerm() {
		return perm;
	}

	public void setProjectID( String projID ) {
		if ( null != projID ) {
			_ProjID = projID;
			_Modified = true;
		}
	}

	public void setMemberID( String memberID ) {
		if ( null != memberID ) {
			_MemberID = memberID;
			_Modified = true;
		}
	}

	public void setUserID( String userID ) {
		if ( null != userID ) {
			_UserID = userID;
			_Modified = true;
		}
	}

	/**
	 * Stores the caller's instance itself, not a copy.
	 */
	public void setPerm( TaskPermission permission ) {
		if ( null != permission ) {
			perm = permission;
			_Modified = true;
		}
	}
}
