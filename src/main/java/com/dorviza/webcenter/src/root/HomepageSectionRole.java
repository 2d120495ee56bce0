package com.dorviza.webcenter.src.root;

import com.dorviza.util.VectorUtils;

import java.io.Serializable;
import java.util.Objects;
import java.util.Vector;

/**
 * Links a Homepage section to a role group; the group name is filled only when read from the view.
 */
public class HomepageSectionRole extends BaseObject implements Serializable
{
	protected String _HPSectionID = null;
	protected String _RoleGroupID = null;
	protected String _RoleGroupName = null;
	
	public String getRoleGroupID()
	{
		return _RoleGroupID;
	}
	
	public void setRoleGroupID(String roleGroupID)
	{
		this._RoleGroupID = roleGroupID;
		_Modified = true;
	}
	
	public String getHPSectionID()
	{
		return _HPSectionID;
	}
	
	public void setHPSectionID(String sectionID)
	{
		this._HPSectionID = sectionID;
		_Modified = true;
	}
	
	public String getRoleGroupName()
	{
		return _RoleGroupName;
	}
	
	public void setRoleGroupName(String roleGroupName)
	{
		this._RoleGroupName = roleGroupName;
		_Modified = true;
	}
	
	/**
	 * Equality and hashCode use only the section ID and role group ID; the object ID and group
	 * name do not count.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if( obj == this )
		{
			return true;
		}
		if( (obj == null) || (obj.getClass() != this.getClass()))
		{
			return false;
		}
		
		HomepageSectionRole sourceObj = (HomepageSectionRole)obj;
		return( Objects.equals(this.getHPSectionID(), sourceObj.getHPSectionID()) &&
				Objects.equals(this.getRoleGroupID(), sourceObj.getRoleGroupID()) );
	}
	
	@Override
	public int hashCode()
	{
		return Objects.hash(this.getHPSectionID(), this.getRoleGroupID());
	}

	/**
	 * Will remove any active group detected within the active role groups vector
	 * from the potential list of groups.
	 * @param potentialGroups Groups that might not be part of the active groups
	 * @param activeRoleGroups List of active groups. Could be null
	 * @return Vector containing all the Group items that are not part of the active list
	 */
	public static Vector<Group> filterOutActiveRoleGroups(Vector<Group> potentialGroups,
										Vector<HomepageSectionRole> activeRoleGroups)
	{
		Vector<Group> resultList = new Vector<>();
		if( !VectorUtils.isEmptyOrNull(potentialGroups) )
		{
			// The result is a shallow copy, so potentialGroups is never changed; removing from the
			// copy avoids altering the list being iterated.
			resultList = (Vector) potentialGroups.clone();
			if( !VectorUtils.isEmptyOrNull(activeRoleGroups) )
			{
				for (Group curPotentialGroup: potentialGroups)
				{
					String curPotentialGroupID = curPotentialGroup.getObjectID();
					for (HomepageSectionRole curHPSectionRole: activeRoleGroups)
					{
						String curActiveRoleGroupID = curHPSectionRole.getRoleGroupID();
						// Group IDs are compared without regard to case; a role with a null group
						// ID would throw here.
						if( curActiveRoleGroupID.equalsIgnoreCase(curPotentialGroupID) )
						{
							resultList.remove(curPotentialGroup);
							break;
						}
					}
				}
			}
		}
		return resultList;
	}
}
