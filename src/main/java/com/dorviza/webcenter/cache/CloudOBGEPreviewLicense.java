/*
 * Static-only wrapper whose private constructor prevents instances; hasLicense forwards to
 * LicenseMgr.hasCloudOBGEPreviewLicense() unchanged.
 */
package com.dorviza.webcenter.cache;

import com.dorviza.webcenter.license.LicenseMgr;

public class CloudOBGEPreviewLicense {
	
	private CloudOBGEPreviewLicense() {}
	
	public static boolean hasLicense() {
		return LicenseMgr.hasCloudOBGEPreviewLicense();
	}

}
