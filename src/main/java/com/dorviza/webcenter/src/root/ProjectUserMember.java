/*
 * Holds one project membership: a project ID, a user member ID and a role ID, on top of the fields
 * kept by BaseObject. Each setter ignores null and sets _Modified only when the new value differs
 * from the stored one. compareTo, equals and hashCode all depend on the three IDs, and equals and
 * hashCode also use the object ID. Static helpers turn a list of members into user IDs and build a
 * short display key.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;

import java.io.Serializable;
import java.util.Vector;

public class ProjectUserMember extends BaseObject implements Serializable, ProjectMember
{

	protected String _ProjID = "";
	protected String _UserMemberID = "";
	protected String _RoleID = "";
	
	@Override
	public void clear()	{
          super.clear();
	    _ProjID = "";
	    _UserMemberID = "";
		_RoleID = "";
	}

	public String getUserMemberID(){return _UserMemberID;}
	@Override
	public String getProjectID(){return _ProjID;}
	@Override
	public String getRoleID(){ return _RoleID;}
		
	/**
	 * A null argument leaves the field as it is. An equal string leaves _Modified untouched, so
	 * storing the value a record already holds does not mark it dirty. The other two setters
	 * follow the same rule.
	 */
	public void setUserMemberID(String memberID){
		if(null==memberID) return;
		if(0!=memberID.compareTo(_UserMemberID))
		{
			_UserMemberID = memberID;
			_Modified = true;
		}
	}

	@Override
	public void setProjectID(String projID){
		if(null==projID) return;
		if(0!=projID.compareTo(_ProjID))
		{
			_ProjID = projID;
			_Modified = true;
		}
	}

	@Override
	public void setRoleID(String roleGroupID){
		if(null==roleGroupID) return;
		if(0!=roleGroupID.compareTo(_RoleID))
		{
			_RoleID = roleGroupID;
			_Modified = true;
		}
	}
	
	/**
	 * Each check runs only if the one before it passed. A mismatch in the base comparison
	 * therefore returns false without comparing the IDs.
	 */
	public boolean compareTo(ProjectUserMember member){
		boolean retval = false;
		
		retval = super.compareTo(member);
		if(retval)
		  retval = (0==_ProjID.compareTo(member.getProjectID()));
		if(retval)
		  retval = (0==_UserMemberID.compareTo(member.getUserMemberID()));
		if(retval)
		  retval = (0==_RoleID.compareTo(member.getRoleID()));
		
		return retval;
	}
	
	/**
	 * The IDs are copied into new String objects first, and the base fields are copied after them.
	 */
	public void copy(ProjectUserMember base){
		_ProjID = new String(base.getProjectID());
		_UserMemberID = new String(base.getUserMemberID());
		_RoleID = new String(base.getRoleID());
		
		super.copy(base);
	}
	
	/**
	 * Returns an empty vector, never null, for a null or empty source. IDs that fail
	 * StringUtils.checkForValue are dropped, and duplicates are kept in list order.
	 */
	public static Vector<String> getUserIDs(Vector<ProjectUserMember> sourceList)
	{
		Vector<String> finalList = new Vector<String>();
		if(VectorUtils.isEmptyOrNull(sourceList))
		{
			return finalList;
		}
		for(ProjectUserMember curPUM : sourceList)
		{
			String curUserID = curPUM.getUserMemberID();
			if(StringUtils.checkForValue(curUserID))
			{
				finalList.add(curUserID);
			}
		}
		
		return finalList;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if(o == this)
		{
			return true;
		}
		if(o == null)
		{
			return false;
		}
		if(o.getClass() != this.getClass())
		{
			return false;
		}
		ProjectUserMember pum = (ProjectUserMember)o;
		if(!this.getObjectID().equals(pum.getObjectID()))
		{
			return false;
		}
		if(!this.getProjectID().equals(pum.getProjectID()))
		{
			return false;
		}
		if(!this.getUserMemberID().equals(pum.getUserMemberID()))
		{
			return false;
		}
		if(!this.getRoleID().equals(pum.getRoleID()))
		{
			return false;
		}
		return true;
	}
	
	@Override
	public int hashCode()
	{
		int hash = 7;
		// The result is 77 plus the sum of the four hash codes. Two objects that are equal under
		// equals share all four IDs, so they get the same hash.
		hash = 11 * hash + this.getObjectID().hashCode() + this.getProjectID().hashCode() + this.getRoleID().hashCode() + this.getUserMemberID().hashCode();
		return hash;
	}

	/**
	 * Example: user "u1" with role "r2" gives "u1 - r2". With only a role it gives "r2" with no
	 * separator, and with neither it gives an empty string.
	 */
	public static String generateMemberKey(ProjectUserMember member)
	{
		StringBuilder b = new StringBuilder();
		String user = member.getUserMemberID(), role = member.getRoleID();
		if (StringUtils.checkForValue(user))
			b.append(user);
		if (StringUtils.checkForValue(role))
		{
			if(b.length() > 0) b.append(" - ");
			b.append(role);
		}
		return b.toString();
	}
}
