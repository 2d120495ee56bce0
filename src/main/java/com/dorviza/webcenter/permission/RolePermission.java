/*
 * Holds a user's role flags, set through the constructor, and ranks them into a single numeric
 * level.
 */
package com.dorviza.webcenter.permission;

public class RolePermission {

	/**
	 * Values 0 to 3 returned by getPermissionLevel.
	 */
	public class permissionLevel {
		public static final short regularUser = 0;
		public static final short projectCreator = 1;
		public static final short projectManager = 2;
		public static final short admin = 3;
	}

	// Class members
	boolean _isAdmin = false;
	boolean _isPM = false;
	boolean _isProjectCreator = false;
	boolean _isActive = false;
	boolean _isSupportUser = false;

	public RolePermission(boolean isAdmin, boolean isPM, boolean isProjectCreator, boolean isActive, boolean isSupportUser)
	{
		_isAdmin = isAdmin;
		_isPM = isPM;
		_isProjectCreator  = isProjectCreator;
		_isActive = isActive;
		_isSupportUser = isSupportUser;
	}

	public boolean isAdmin()
	{
		return _isAdmin;
	}

	public boolean isProjectManager()
	{
		return _isPM;
	}

	public boolean isProjectCreator()
	{
		return _isProjectCreator;
	}

	public boolean isActive()
	{
		return _isActive;
	}

	public boolean isSupportUser()
	{
		return _isSupportUser;
	}

	/**
	 * Checks the flags from highest to lowest and returns the level of the first one set, so a
	 * user who is both PM and project creator gets 2; isActive and isSupportUser never affect the
	 * result.
	 */
	public int getPermissionLevel()
	{
		if (_isAdmin)
		{
			return permissionLevel.admin;
		}
		else if (_isPM)
		{
			return permissionLevel.projectManager;
		}
		else if (_isProjectCreator)
		{
			return permissionLevel.projectCreator;
		}
		else
		{
			return permissionLevel.regularUser;
		}
	}

}
