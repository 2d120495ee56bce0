package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.ProjectGroupPermission;

import java.io.Serializable;

/**
 * Holds a group's permission on a project, its role and whether it has admin rights.
 */
public class ProjectGroupPermissionView implements Serializable
{
    /** Contains the group. */
    protected Group                 group           = new Group();
         
    /** Contains the role of the assigned group. */
    protected Group                 role            = new Group();
         
    /** is true if the group has a role assigned otherwise false, default: false. */
    protected boolean               roleAssigned    = false;
    
    /** Contains the ProjectGroupPermission */
    protected ProjectGroupPermission  groupPerm       = new ProjectGroupPermission();
    
    /** is true if the group has administration rights for the current project, default: false. */
    protected boolean               isAdmin         = false;
    
    public void clear()
    {
        group.clear();
        role.clear();
        roleAssigned = false;
        groupPerm.clear();
        isAdmin = false;    
    }
    
    /**
     * Copies the values of the given view into this one.
     */
    public void copy(ProjectGroupPermissionView _source)
    {
        group.copy(_source.getGroup());
        role.copy(_source.getRole());
        roleAssigned = _source.isRoleAssigned();
        groupPerm.copy(_source.getGroupPerm());
        isAdmin = _source.isAdmin();
    }
    
    /**
     * Method getGroup.
     * @return Group
     */
    public Group getGroup()
    {
        return group;
    }

    /**
     * Method getGroupPerm.
     * @return ProjectGroupPermission
     */
    public ProjectGroupPermission getGroupPerm()
    {
        return groupPerm;
    }

    /**
     * Method setGroup.
     * @param group
     */
    public void setGroup(Group group)
    {
        this.group = group;
    }

    /**
     * Method setGroupPerm.
     * @param groupPerm
     */
    public void setGroupPerm(ProjectGroupPermission groupPerm)
    {
        this.groupPerm = groupPerm;
    }
    
    
	/**
	 * @return Returns the admin.
	 */
	public boolean isAdmin() {
		return isAdmin;
	}

	/**
	 * @param admin The admin to set.
	 */
	public void setAdmin(boolean admin) {
		this.isAdmin = admin;
	}

    /**
     * @return Returns the role assigned to the group.
     */
    public Group getRole() {
        return role;
    }
    
    /**
     * @param object The role of the group to set.
     */
    public void setRole(Group object) {
        this.roleAssigned = true;        
        this.role = object;
    }
 
    /**
     * @return Returns the roleAssigned.
     */
    public boolean isRoleAssigned() {
        return roleAssigned;
    }
 

}
