package com.dorviza.webcenter.cache;

import com.dorviza.webcenter.license.LicenseMgr;

public class CloudColorLicense {

	/**
	 * Check if there exist an advanced Cloud Color License
	 * 
	 * @return true if Color Advanced license available, otherwise false
	 */
	public static boolean hasAdvancedLicense() {
	
		return LicenseMgr.hasAdvancedColorLicense();  
	}
	
	/**
	 * Check if there exist an basic Cloud Color License
	 * 
	 * @return true if Color Basic or Advanced license available, otherwise false
	 */
	public static boolean hasBasicLicense() {
	
		// Advanced implies basic, so either license grants basic color features.
		return LicenseMgr.hasBasicColorLicense() || LicenseMgr.hasAdvancedColorLicense();
	}

}
