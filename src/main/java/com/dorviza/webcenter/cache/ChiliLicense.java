/*
 * Static wrapper whose hasLicense returns LicenseMgr.hasCHILILicense() unchanged.
 */
package com.dorviza.webcenter.cache;

import com.dorviza.webcenter.license.LicenseMgr;

public class ChiliLicense {
	
	public static boolean hasLicense() {
		return LicenseMgr.hasCHILILicense();
	}

}
