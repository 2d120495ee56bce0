/*
 * Static-only wrapper, with a private constructor preventing instances, forwarding hasLicense to
 * LicenseMgr.hasCloudConvertLicense().
 */
package com.dorviza.webcenter.cache;

import com.dorviza.webcenter.license.LicenseMgr;

public class CloudConvertLicense {
	
	private CloudConvertLicense() {}
	
	public static boolean hasLicense() {
		return LicenseMgr.hasCloudConvertLicense();
	}

}
