/*
 * Static wrapper whose hasLicense returns LicenseMgr.hasAdvancedApprovalLicense() unchanged.
 */
package com.dorviza.webcenter.cache;

import com.dorviza.webcenter.license.LicenseMgr;

public class AdvancedApprovalLicense {
	
	public static boolean hasLicense() {
		return LicenseMgr.hasAdvancedApprovalLicense();
	}

}
