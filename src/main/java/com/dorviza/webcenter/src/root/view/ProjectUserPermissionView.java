package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.ProjectUserPermission;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;

/**
 * Class to hold Permissions of a User to a Project
 *
 */
public class ProjectUserPermissionView implements Serializable {
	
	/**
	 * Fields start as empty objects rather than null, so clear and copy can act on them directly.
	 */
	protected User user = new User();
	protected boolean isAdmin = false;	
	protected Group role = new Group();
	protected boolean roleAssigned = false;
	protected ProjectUserPermission userPerm = new ProjectUserPermission();

	public void clear()
	{
		user.clear();
		role.clear();
		roleAssigned = false;
		userPerm.clear();
		isAdmin = false;
	}
	
	/**
	 * Copies field by field into the objects already held, so this view keeps its own instances;
	 * roleAssigned is copied as is, not derived from the role.
	 */
	public void copy(ProjectUserPermissionView copyObject) {
		user.copy(copyObject.getUser());
		role.copy(copyObject.getRole());
		roleAssigned = copyObject.isRoleAssigned();
		userPerm.copy(copyObject.getUserPerm());
		isAdmin = copyObject.isAdmin();	
	}
	
	public User getUser(){ return user; }
	public ProjectUserPermission getUserPerm() { return userPerm; }

	/**
	 * Replaces the held user, unlike copy, which fills the existing one.
	 */
	public void setUser(User user2){ user = user2; }
	public void setUserPerm(ProjectUserPermission userPerm2) {userPerm = userPerm2; }
	/** Retrieves the information on the Administrator permission assigned
	to the current user
	 * @return true if the user has been assigned the Administrator permission.
	 */
	public boolean isAdmin(){return isAdmin; }
	/** Assigns the Administrator permission to the current user
	 * @param isAdmin2 If true, the Administrator permission is granted to the user.
	 */
	public void setAdmin(boolean isAdmin2){ isAdmin = isAdmin2; }
	/** Retrieves the Role that has been assigned to the user
	 * @return A Group object representing the role assigned to the user
	 */
	public Group getRole(){ return role; }
	/** Assigns a Role to the user
	 * @param assignedRole the Role object representing the role to be assigned
	 */
	public void setRole(Group assignedRole) { roleAssigned = true; role = assignedRole; }
	/** Retrieves information on the fact that the user has been assigned a role.
	 * A role group is available also when it represents the "No role" value, which
	 * can be set as well.
	 * @return true if the role has been assigned to the user
	 */
	public boolean isRoleAssigned() {return roleAssigned; }
}
