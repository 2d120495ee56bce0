/*
 * Holds one permission entry for a project: a project ID, a user ID, a member ID and a Permission
 * object, on top of the BaseObject fields. Each setter ignores null but sets _Modified for any
 * non-null value, even when the value is unchanged.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class ProjectUserPermission extends BaseObject 
	  implements Serializable
{
	private static final long serialVersionUID = 7345711805764782755L;
	protected String   _ProjID   = "";
	protected String   _UserID   = "";
	protected String   _MemberID = "";
	
	protected Permission perm = new Permission();

	@Override
	public void clear(){
		super.clear();
		_ProjID   = "";
		_UserID   = "";
		_MemberID = "";
		perm.clear();
	}
	
	/**
	 * The base fields are copied first. The Permission contents are copied into this object's own
	 * instance, whereas setPerm stores the reference it is given.
	 */
	public void copy(ProjectUserPermission copyObject){
		super.copy(copyObject);
		_ProjID    = copyObject.getProjectID();
		_UserID    = copyObject.getUserID();
		_MemberID = copyObject.getMemberID();
		perm.clear();
		perm.copy(copyObject.getPerm());
	}
	
	public String getUserID()   {return _UserID;}
	public String getProjectID(){return _ProjID;}
	public Permission getPerm() {return perm;}
	
	public void setUserID(String userID){
		if(null!=userID){
			_UserID = userID;
			_Modified = true;
		}
	}

	public void setProjectID(String projID){
		if(null!=projID){
			_ProjID = projID;
			_Modified = true;
		}
	}

	public void setPerm(Permission perm){
		if(null!=perm){
			this.perm = perm;
			_Modified = true;
		}
	}

	public String getMemberID() { return _MemberID; }

	public void setMemberID(String memberID) { 
		if(null!=memberID){
			_MemberID = memberID;
			_Modified = true;
		}		
	}
	
	/**
	 * The key is the member ID alone, so two entries with the same member share a key whatever
	 * their project or user.
	 */
	public static String generateKey(ProjectUserPermission prm)
	{
		return prm.getMemberID();
	}
}
