/*
 * Lists viewer permission kinds; each turns a Permission bit position into a one-bit flag.
 */
package com.dorviza.webcenter.vdp.permission;

import com.dorviza.webcenter.src.root.Permission;

public enum VDPPermissionType {
	
	VIEW(Permission.VIEW),
	ADD(Permission.ADD),
	CHECKOUT(Permission.CHECKOUT),
	DOWNLOAD(Permission.DOWNLOAD);

	private final int flag;
	private final short original;

	private VDPPermissionType(short original) {
		this.original = original;
		// Position 3 gives flag 8.
		this.flag = 1 << original;
	}

	public int getFlag() {
		return flag;
	}
	
	public short getValue() {
		return this.original;
	}

}
