package com.dorviza.webcenter.src.root;

import java.io.Serializable;

/**
 * This class encapsulates all data, which are needed for storing and loading informations about folder group permissions
 * in DB.
 * 
 */
public class FolderGroupPermission extends ProjectGroupPermission implements Serializable {
	private static final long serialVersionUID = 8427900367968179503L;
	protected String _FolderID = "";

	@Override
	public void clear() {
		super.clear();
		// The folder ID is reset to an empty string rather than null, matching its initial value.
		_FolderID = "";
	}

	public void copy(FolderGroupPermission copyObject) {
		super.copy(copyObject);
		_FolderID = copyObject.getFolderID();
	}

	/**
	 * Get the folder id for this folder group permission.
	 * 
	 * @return String
	 */
	public String getFolderID() {
		return _FolderID;
	}

	/**
	 * Set the folder id for this folder group permission.
	 * 
	 * @param folderID
	 *           New id.
	 */
	public void setFolderID(String folderID) {
		if (folderID != null) {
			_FolderID = folderID;
			_Modified = true;
		}
	}

	/**
	 * The key is member ID and folder ID joined by "_". For example, member "m1" and folder "f2"
	 * give "m1_f2".
	 */
	public static String generateKey(FolderGroupPermission prm) {
		return prm.getMemberID() + "_" + prm.getFolderID();
	}
}
