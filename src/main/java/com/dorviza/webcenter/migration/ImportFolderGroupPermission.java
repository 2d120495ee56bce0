/*
 * Pairs a folder name with a group member and the Permission granted to it. The constructor sets
 * all three values once, and the class has no setters, so they are only read back through the
 * getters.
 */
package com.dorviza.webcenter.migration;

import com.dorviza.webcenter.src.root.Permission;

import java.io.Serializable;

public class ImportFolderGroupPermission
	implements Serializable
{
	private static final long serialVersionUID = 7526472295622776148L;
	
	private String folderName;
	private ImportGroupMemberWithRole member;
	private Permission permissions;
	
	public ImportFolderGroupPermission(String folderName, ImportGroupMemberWithRole member, Permission permissions)
	{
		this.folderName = folderName;
		this.member = member;
		this.permissions = permissions;
	}

	public String getFolderName()
	{
		return folderName;
	}
	
	public ImportGroupMemberWithRole getMember()
	{
		return member;
	}
	
	public Permission getPermissions()
	{
		return permissions;
	}

}
