package com.dorviza.webcenter.functional;

import com.dorviza.webcenter.filestore.ArchivedFile;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.util.AppContext;

/**
 * Callback function allowing users to override how a file should be looked up
 * when the file of a doc version is not found.
 */
@FunctionalInterface
public interface FileNotFoundCallback {
	/**
	 * May be called with any doc version whose file is missing; the return value replaces the
	 * failed lookup.
	 */
	public ArchivedFile lookupFile(AppContext ctx, DocVersion docVersion);
}
