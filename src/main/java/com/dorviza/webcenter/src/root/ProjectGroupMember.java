package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.Optional;
import java.util.Vector;

/**
 * 
 * Store a Project group member. Groups are entities made of users and roles, and are used to set project details. The
 * user a member name links to is a member of one or more roles. Members join the group with a specific role, and their
 * user assignment specifies if they are the current owner or not (only one member can be assigned/owner per role, unless
 * this particular role allows multiple selections)
 * 
 */

public class ProjectGroupMember extends BaseObject implements Serializable, ProjectMember
{

	private static final long serialVersionUID = 357026332597936505L;

	// Private storage
	protected String _ProjID   = "";
	protected String _GroupMemberID = "";
	protected String _RoleID   = "";
	protected String _AssigneeID   = "";

	/**
	 * Construct a new project group member.
	 */
	public ProjectGroupMember()
	{
		super();
	}

	@Override
	public void clear()
	{
		super.clear();
		_ProjID   = "";
		_GroupMemberID = "";
		_RoleID   = "";
		_AssigneeID   = "";
	}

	public void copy(ProjectGroupMember base)
	{
		// A null base, or a null field on it, throws a NullPointerException here.
		_ProjID   	   = new String(base.getProjectID());
		_GroupMemberID = new String(base.getGroupMemberID());
		_RoleID        = new String(base.getRoleID());
		_AssigneeID    = new String(base.getAssigneeID());
		super.copy(base);
	}

	/**
	 * Get the group member user ID
	 * <P>
	 * Will return "" if not loaded
	 * 
	 * @return The group user ID
	 */
	public String getGroupMemberID()
	{
		return _GroupMemberID;
	}

	/**
	 * Get the project ID
	 * <P>
	 * Will return "" if not loaded
	 * 
	 * @return The project ID
	 */
	@Override
    public String getProjectID()
	{
		return _ProjID;
	}

	/**
	 * Get the group's role ID
	 * <P>
	 * Will return "" if not loaded
	 * 
	 * @return The group's role ID
	 */
	@Override
    public String getRoleID()
	{
		return _RoleID;
	}

    /**
     * Get the group's assignee ID
     * <P>
     * 
     * 
     * @return The group's assignee user ID
     */
	public String getAssigneeID()
	{
		return _AssigneeID;
	}

	/**
	 * Set the new group member ID
	 * <P>
	 * If the group member ID is the same or null, nothing is done.
	 * 
	 * @param memberID The new group member ID
	 */
	public void setGroupMemberID(String memberID)
	{
		if (null == memberID)
			return;
		else
			if (0 != memberID.compareTo(_GroupMemberID)) {
				_GroupMemberID = memberID;
				_Modified = true;
			}
	}

    /**
     * Set the new Project ID
     * 
     * @param projID The new project ID
     */
	@Override
    public void setProjectID(String projID)
	{
		if (null == projID)
			return;
		else
            if (0 != projID.compareTo(_ProjID)) {
                _ProjID = projID;
                _Modified = true;
            }
	}

	/**
	 * Set the new Role ID
	 * 
	 * @param roleGroupID The new Role ID
	 */
	@Override
    public void setRoleID(String roleGroupID)
	{
		if (null == roleGroupID)
			return;
		else
            if (0 != roleGroupID.compareTo(_RoleID)) {
                _RoleID = roleGroupID;
                _Modified = true;
            }
	}

	public void setAssigneeID (String assigneeUserID)
	{
		// A null assignee clears the assignment and always marks the object modified, even when it
		// was already empty.
		if (null == assigneeUserID) {
            _AssigneeID = "";
			_Modified = true;
		} else {
            if (0 != assigneeUserID.compareTo(_AssigneeID)) {
                _AssigneeID = assigneeUserID;
			_Modified = true;
            }
        }
	}
	

	public boolean compareTo(ProjectGroupMember member)
	{
		boolean retval = false;
		
		retval = super.compareTo(member);
		if (retval) {
			// String fields are compared with compareTo, so the order of checks stops at the first
			// difference.
			retval = 0 == _ProjID.compareTo(member.getProjectID());
			if (retval)
				retval = 0 == _GroupMemberID.compareTo(member.getGroupMemberID());
			if (retval)
				retval = 0 == _RoleID.compareTo(member.getRoleID());
			if (retval)
				retval = 0 == _AssigneeID.compareTo(member.getAssigneeID());
		}
		
		return retval;
	}
	
	@Override
	public boolean equals (Object o)
	{
		// If it's same object, then equal
        if (o == this) 
			return true;

		if (o == null) 
			return false;

        if (o.getClass() != getClass()) {
			return false;
		}
		
        ProjectGroupMember pgm = (ProjectGroupMember) o;
		if	(
                (Optional.ofNullable(this.getObjectID()).orElse("").equals(pgm.getObjectID())) &&
                (this.getProjectID().equals(pgm.getProjectID())) &&
                (this.getGroupMemberID().equals(pgm.getGroupMemberID())) &&
                (this.getRoleID().equals(pgm.getRoleID())) &&
                (this.getAssigneeID().equals(pgm.getAssigneeID()))
			)
			return true;
		else
			return false;
	}
	
	@Override
	public int hashCode() {
        int hash = 7;

        // Every field id is summed after one multiply, so swapping values between fields gives the
        // same hash; it stays consistent with equals because both use the same fields.
        hash = (11 * hash)
                + Optional.ofNullable(this.getObjectID()).orElse("").hashCode()
                + this.getProjectID().hashCode()
                + this.getRoleID().hashCode()
                + this.getGroupMemberID().hashCode()
                + this.getAssigneeID().hashCode();
        
		return hash;
	}
	
	
	/**
	 * Creates a list of extended group IDs; groups with an assignee get "_UA" and the assignee user ID appended
	 * @param pgmList input
	 * @return list of the extended group IDs
	 */
    public static Vector<String> getGroupExtendedIDs (Collection<ProjectGroupMember> pgmList)
    {
        Vector<String> resultList = new Vector<String>();
        String curPGM_GroupID;
        String curPGM_AssigneeUserID;
        String val;

        if (pgmList == null) return resultList;

        for (ProjectGroupMember curPGM : pgmList) {
            curPGM_GroupID = curPGM.getGroupMemberID();
            curPGM_AssigneeUserID = curPGM.getAssigneeID();

            // Members without an assignee keep their plain group id, so one group gives one plain
            // entry plus one entry per assignee, for example "G1" and "G1_UAU7".
            if (StringUtils.checkForValue(curPGM_AssigneeUserID)) {
                val = curPGM_GroupID + "_UA" + curPGM_AssigneeUserID;
            }
            else
                val = curPGM_GroupID;

            resultList.add(val);
        }
        return resultList;
	}

    /**
    * Generates a key string that identifies a group member (group, role)
    * @param  member  The member for which the key should be generated
    * @return the group ID and the role ID, separated by " - " when both are set
    */
    public static String generateMemberKey(ProjectGroupMember member) {
        StringBuilder b = new StringBuilder();
        String group = member.getGroupMemberID();
        String role = member.getRoleID();
        
        // Empty parts are left out, so a member with only a role gives just the role id, with no
        // separator, and one with neither gives "".
        if (StringUtils.checkForValue(group)) {
            b.append(group);
        }
        if (StringUtils.checkForValue(role)) {
            if (b.length() > 0) {
                b.append(" - ");
            }
            b.append(role);
        }
        
        return b.toString();
    }
    
    
}
