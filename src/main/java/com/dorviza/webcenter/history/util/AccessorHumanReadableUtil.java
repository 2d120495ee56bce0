/*
 * Turns an accessor's internal name into a fixed English label for history display, falling back
 * to the raw name.
 */
package com.dorviza.webcenter.history.util;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.filestore.Accessor;

public class AccessorHumanReadableUtil {
	public static String useLocalizedDefaultAccessorName(Accessor accessor) {

		String label = "";
		// Switching on a String throws NullPointerException for a null name, so only non-null
		// names reach the cases.
		switch (accessor.getName()) {
		case "ACCESSOR_DOCUMENTDATA":
			label = "Default Document Data Location";
			break;
		case "ACCESSOR_PERSPECTIVE":
			label = "Default Perspectives Location";
			break;
		case "ACCESSOR_ROMD":
			label = "Default ROMD Location";
			break;
		case "ACCESSOR_DOCUMENTTHUMBNAIL":
			label = "Default Document Thumbnails Location";
			break;
		case "ACCESSOR_PROJECTTHUMBNAIL":
			label = "Default Project Thumbnails Location";
			break;
		case "ACCESSOR_FOLDERTHUMBNAIL":
			label = "Default Folder Thumbnails Location";
			break;
		case "ACCESSOR_TEMP":
			label = "Location for temporary files";
			break;
		case "ACCESSOR_AVATAR":
			label = "Default Avatars Location";
			break;
		case "ACCESSOR_ICON":
			label = "Default Icons Location";
			break;
		case "ACCESSOR_VIEWFILES":
			label = "Default View Files Location";
			break;
		default:
			// Unknown names pass through as they are; a name that StringUtils.checkForValue
			// rejects gives "N/A".
			label = StringUtils.checkForValue(accessor.getName()) ? accessor.getName() : "N/A";
			break;
		}
		return label;
	}
}
