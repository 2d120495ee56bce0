/*
 * Visitor with one format overload per packshot type: jobs, Collada items and image items. Each
 * PackshotFormattable picks its overload by passing itself, and any overload may throw
 * FileDoesNotExistException.
 */
package com.dorviza.webcenter.packshot;

import com.dorviza.webcenter.filestore.FileDoesNotExistException;

public interface PackshotFormatter {

	public void format(PackshotJob packshotJob) throws FileDoesNotExistException;

	public void format(PackshotItemCollada colladaItem) throws FileDoesNotExistException;

	public void format(PackshotItemImage imageItem) throws FileDoesNotExistException;

}
