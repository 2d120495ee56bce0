/*
 * Indexes each view's DownloadUserPermission by its download ID. Null or empty input gives null
 * rather than an empty map, and a repeated ID keeps the last entry.
 */
package com.dorviza.webcenter.src.util;

import com.dorviza.webcenter.downloadformats.DownloadUserPermission;
import com.dorviza.webcenter.downloadformats.view.DownloadUserPermissionView;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ProfileUtils {

    public static Map<String, DownloadUserPermission> convertFormats(Vector<DownloadUserPermissionView> formatList) {
        if (formatList != null && formatList.size() > 0) {
            Map<String, DownloadUserPermission> formatTable = new HashMap<>();
            formatList.forEach(format -> formatTable.put(format.getUserPerm().getDownloadID(), format.getUserPerm()));
            return formatTable;
        }

        return null;
    }

}
