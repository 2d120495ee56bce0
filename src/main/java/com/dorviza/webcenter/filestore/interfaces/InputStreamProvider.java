package com.dorviza.webcenter.filestore.interfaces;

import com.dorviza.webcenter.filestore.FileDoesNotExistException;

import java.io.InputStream;

/**
 * Implementations hand out a fresh stream on each call, so callers can read the same data more
 * than once.
 */
public interface InputStreamProvider {
	/**
	 * Always reopen a new inputstream when calling this
	 */
	public InputStream openInputStream() throws FileDoesNotExistException;
}
