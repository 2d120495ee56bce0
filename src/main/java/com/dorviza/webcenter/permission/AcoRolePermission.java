/*
 * Extends the role flags with one extra delegate-support-user flag, set only through the
 * constructor; it does not change getPermissionLevel.
 */
package com.dorviza.webcenter.permission;

public class AcoRolePermission extends RolePermission {
	private boolean isDelegateSupportUser;

	public AcoRolePermission(boolean isAdmin, boolean isPM, boolean isProjectCreator, boolean isActive, boolean isSupportUser, boolean isDelegateSupportUser)
	{
		super(isAdmin, isPM, isProjectCreator, isActive, isSupportUser);
		this.isDelegateSupportUser = isDelegateSupportUser;
	}
	
	public boolean isDelegateSupportUser()
	{
		return this.isDelegateSupportUser;
	}
}
