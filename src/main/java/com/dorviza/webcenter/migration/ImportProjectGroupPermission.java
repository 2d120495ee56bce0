/*
 * Serializable holder that pairs one imported group member with its role and a Permission object;
 * the two-argument constructor fills both fields, while the no-argument one leaves them null until
 * the setters are called.
 */
package com.dorviza.webcenter.migration;

import com.dorviza.webcenter.src.root.Permission;

import java.io.Serializable;

public class ImportProjectGroupPermission implements Serializable {
	private static final long serialVersionUID = 7526472295622776148L;

	private ImportGroupMemberWithRole member;
	private Permission permissions;

	/**
	 * The permission argument is stored as given in the permissions field, so the getter returns
	 * that same object.
	 */
	public ImportProjectGroupPermission(ImportGroupMemberWithRole member, Permission folderPermissions) {
		this.member = member;
		this.permissions = folderPermissions;
	}

	public ImportProjectGroupPermission() {
	}

	public ImportGroupMemberWithRole getMember() {
		return member;
	}

	public Permission getPermissions() {
		return permissions;
	}

	public void setMember(ImportGroupMemberWithRole member) {
		this.member = member;
	}

	public void setPermissions(Permission permissions) {
		this.permissions = permissions;
	}

}
