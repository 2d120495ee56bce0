/*
 * Static pass-throughs to LicenseMgr; hasLicense and hasTaskManagementLicense call the same check,
 * while hasAdvancedTaskManagementLicense queries the advanced one.
 */
package com.dorviza.webcenter.cache;

import com.dorviza.webcenter.license.LicenseMgr;

public class TaskManagementLicense {
	
	public static boolean hasLicense() {
		return LicenseMgr.hasTaskMgmntLicense() ;
	}
	
	public static boolean hasTaskManagementLicense() {
		
		return LicenseMgr.hasTaskMgmntLicense();
	}
	
	public static boolean hasAdvancedTaskManagementLicense() {
		
		return LicenseMgr.hasAdvancedTaskMgmntLicense();
	}

}
