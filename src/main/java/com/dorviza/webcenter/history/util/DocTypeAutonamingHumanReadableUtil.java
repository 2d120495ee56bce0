/*
 * Names the scope of a document type's autonaming counter for history display.
 */
package com.dorviza.webcenter.history.util;

import com.dorviza.webcenter.src.root.DocTypeAutonaming;

public class DocTypeAutonamingHumanReadableUtil {

	public static String getDocumentAutonameScope(int option)
	{
		switch (option) {
		case DocTypeAutonaming.DocTypeAutoNameScope.PROJECT_CONTEXT:
			return "Reset per Project";
		case DocTypeAutonaming.DocTypeAutoNameScope.SYSTEM_CONTEXT:
			return"System wide Counter";
		// Unknown scopes are shown as their number.
		default:
			return "" + option;
		}
	}
}
