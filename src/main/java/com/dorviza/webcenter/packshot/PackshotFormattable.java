/*
 * Lets a packshot object pass itself to a PackshotFormatter, so the formatter overload for its
 * concrete type runs.
 */
package com.dorviza.webcenter.packshot;

import com.dorviza.webcenter.filestore.FileDoesNotExistException;

public interface PackshotFormattable {

	public void format(PackshotFormatter formatter) throws FileDoesNotExistException;

}
