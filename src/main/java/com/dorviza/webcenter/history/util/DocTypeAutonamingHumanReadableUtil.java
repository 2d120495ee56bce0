package com.dorviza.webcenter.history.util;

public class DocTypeAutonamingHumanReadableUtil {

	/**
	 * Unknown options are shown as the plain number.
	 */
	public static String getDocumentAutonameScope(int option)
	{
		switch (option) {
		case 0:
			return "Reset per Project";
		case 1:
			return"System wide Counter";
		default:
			return "" + option;
		}
	}
}
