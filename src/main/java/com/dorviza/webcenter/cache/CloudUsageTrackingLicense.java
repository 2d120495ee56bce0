/*
 * Forwards hasLicense to the object returned by LicenseMgr.getLicenses() rather than to a static
 * LicenseMgr check.
 */
package com.dorviza.webcenter.cache;

import com.dorviza.webcenter.license.LicenseMgr;

public class CloudUsageTrackingLicense {
	
	public static boolean hasLicense() {
		return LicenseMgr.getLicenses().hasCloudUsageTrackingLicense();
	}

}
