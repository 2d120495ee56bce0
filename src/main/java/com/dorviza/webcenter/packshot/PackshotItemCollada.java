/*
 * Item with no settings beyond the base class. Because this has the static type
 * PackshotItemCollada inside format, the Collada overload is chosen at compile time.
 */
package com.dorviza.webcenter.packshot;

import com.dorviza.webcenter.filestore.FileDoesNotExistException;

public class PackshotItemCollada extends PackshotItem {

	@Override
	public void format(PackshotFormatter formatter) throws FileDoesNotExistException {
		formatter.format(this);
	}

}
