/*
 * Static wrapper whose hasLicense returns LicenseMgr.hasInDesignLicense() unchanged.
 */
package com.dorviza.webcenter.cache;

import com.dorviza.webcenter.license.LicenseMgr;

public class InDesignLicense {

	public static boolean hasLicense() {
		return LicenseMgr.hasInDesignLicense();
	}
}
