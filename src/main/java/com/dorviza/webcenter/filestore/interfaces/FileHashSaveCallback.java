package com.dorviza.webcenter.filestore.interfaces;

import com.dorviza.webcenter.filestore.FilePointer;

/**
 * Lambda to allow saving of a hash value without having to pass around the entire FileAPI dependency chain
 */
@FunctionalInterface
public interface FileHashSaveCallback {
	/**
	 * Called with the file pointer after its hash and/or size have been set on it, so the
	 * implementation persists those values.
	 */
	public void save(FilePointer filePointerToUpdate);
}
