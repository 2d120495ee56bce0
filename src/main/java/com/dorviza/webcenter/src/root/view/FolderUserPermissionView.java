package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.FolderUserPermission;

import java.io.Serializable;

/**
 * FolderUserPermission View.
 * Connects FolderUserPermission with Folder object.
 *
 */
public class FolderUserPermissionView extends ProjectUserPermissionView implements Serializable {
	/** The permission object */
	protected FolderUserPermission userPerm;
	/** The folder object */
	protected Folder folder;

	/**
	 * Default constructor
	 */
	public FolderUserPermissionView() {
		// Hides the superclass permission with a folder-specific one; getUserPerm returns this
		// field, not the superclass one.
		userPerm = new FolderUserPermission();
		folder = new Folder();
	}

	/**
	 * Resets all properties.
	 */
	@Override
	public void clear() {
		super.clear();
		userPerm.clear();
		folder.clear();
	}

	/**
	 * Copies the properties from another object.
	 *
	 * @param copyObject the copy object
	 */
	public void copy( FolderUserPermissionView copyObject ) {
		// Superclass state is copied first, then the folder permission and folder are copied into
		// the existing objects, not shared.
		super.copy( copyObject );
		userPerm.copy( copyObject.getUserPerm() );
		folder.copy( copyObject.getFolder() );
	}

	/**
	 * Gets the user permission object.
	 *
	 * @return the user permission object
	 */
	@Override
	public FolderUserPermission getUserPerm() {
		return userPerm;
	}

	/**
	 * Sets the user permission object.
	 *
	 * @param permission the new user permission object
	 */
	public void setUserPerm( FolderUserPermission permission ) {
		userPerm = permission;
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
