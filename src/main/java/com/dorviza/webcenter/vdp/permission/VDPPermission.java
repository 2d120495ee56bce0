/*
 * Stores viewer permissions as a bit mask in one int, one bit per VDPPermissionType flag.
 * Instances are built from a raw int, a list of types or a Permission, then tested and changed
 * through the bit helpers, and the raw int is what the JSON adapter writes out.
 */
package com.dorviza.webcenter.vdp.permission;

import com.dorviza.webcenter.src.root.Permission;

import java.io.Serializable;

public class VDPPermission implements Serializable {

	private static final long serialVersionUID = 1L;

	private int value = 0;

	// Constructors

	public VDPPermission() {
	}

	public VDPPermission(int value) {
		this.value = value;
	}

	/**
	 * A null array leaves the mask at zero.
	 */
	public VDPPermission(VDPPermissionType... permissionTypes) {
		if (permissionTypes != null) {
			for (VDPPermissionType t : permissionTypes) {
				this.add(t);
			}
		}
	}

	public VDPPermission(Permission permission) {
		if (permission.isAdd()) {
			this.add(VDPPermissionType.ADD);
		}
		if (permission.isDownload()) {
			this.add(VDPPermissionType.DOWNLOAD);
		}
		if (permission.isView()) {
			this.add(VDPPermissionType.VIEW);
		}
		if (permission.isCheckin()) {
			this.add(VDPPermissionType.CHECKOUT);
		}
	}

	// Getters

	public int getValue() {
		return value;
	}

	// Permission Helpers

	public boolean has(VDPPermissionType feature) {
		// With value 5 (bits 0 and 2), a flag of 4 gives true and a flag of 2 gives false.
		return (this.value & feature.getFlag()) == feature.getFlag();
	}

	/**
	 * Replaces the whole mask with this one flag, unlike add.
	 */
	public void set(VDPPermissionType feature) {
		this.value = feature.getFlag();
	}

	public void add(VDPPermissionType feature) {
		this.value |= feature.getFlag();
	}

	public void remove(VDPPermissionType feature) {
		this.value &= ~feature.getFlag();
	}

	public void toggle(VDPPermissionType feature, boolean state) {
		if (state) {
			this.add(feature);
		} else {
			this.remove(feature);
		}
	}

	// Predefined Helpers

	public boolean isView() {
		return this.has(VDPPermissionType.VIEW);
	}

	public boolean isAdd() {
		return this.has(VDPPermissionType.ADD);
	}

	public boolean isCheckout() {
		return this.has(VDPPermissionType.CHECKOUT);
	}

	public boolean isDownload() {
		return this.has(VDPPermissionType.DOWNLOAD);
	}

}
