package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.FolderGroupPermission;

import java.io.Serializable;

/**
 * FolderGroupPermission View.
 * Connects FolderGroupPermission with Folder object.
 *
 */
public class FolderGroupPermissionView extends ProjectGroupPermissionView implements Serializable {
	/** The permission object */
	protected FolderGroupPermission groupPerm;
	/** The folder object */
	protected Folder folder;

	/**
	 * Default constructor
	 */
	public FolderGroupPermissionView() {
		// Hides the superclass permission with a folder-specific one; getGroupPerm returns this
		// field, not the superclass one.
		groupPerm = new FolderGroupPermission();
		folder = new Folder();
	}

	/**
	 * Resets all properties.
	 */
	@Override
	public void clear() {
		super.clear();
		groupPerm.clear();
		folder.clear();
	}

	/**
	 * Copies the properties from another object.
	 *
	 * @param copyObject the copy object
	 */
	public void copy( FolderGroupPermissionView copyObject ) {
		// Superclass state is copied first, then the folder permission and folder are copied into
		// the existing objects, not shared.
		super.copy( copyObject );
		groupPerm.copy( copyObject.getGroupPerm() );
		folder.copy( copyObject.getFolder() );
	}

	/**
	 * Gets the group permission object.
	 *
	 * @return the group permission object
	 */
	@Override
	public FolderGroupPermission getGroupPerm() {
		return groupPerm;
	}

	/**
	 * Sets the group permission object for folder.
	 *
	 * @param permission the new group permission object
	 */
	public void setGroupPerm( FolderGroupPermission permission ) {
		groupPerm = permission;
	}

	/**
	 * Gets the folder.
	 *
	 * @return the folder
	 */
	public Folder getFolder() {
		return folder;
	}

	/**
	 * Sets the folder.
	 *
	 * @param folder the new folder
	 */
	public void setFolder( Folder folder ) {
		this.folder = folder;
	}
}
