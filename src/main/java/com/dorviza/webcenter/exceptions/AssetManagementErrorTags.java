/*
 * Holds one asset management error tag, built when the class initializes from a name, an English
 * message and a distinct third string.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

public class AssetManagementErrorTags extends ErrorTag {

	private static final long serialVersionUID = 8588738266725199431L;

	public static final ErrorTag ASSET_MGMT_PROCESS_EXCEPTION = makeErrorTag("ASSET_MGMT_PROCESS_EXCEPTION",
			"Could not process the data from the Asset Management Connection.", "ASSET_MGMT_PROCESS_EXCEPTION_TAG");
}
