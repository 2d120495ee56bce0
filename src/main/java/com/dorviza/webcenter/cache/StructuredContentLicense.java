/*
 * Three static pass-throughs to LicenseMgr: the structured content check and its concurrent and
 * named variants, each queried separately.
 */
package com.dorviza.webcenter.cache;

import com.dorviza.webcenter.license.LicenseMgr;

public class StructuredContentLicense {
	
	public static boolean hasLicense() {
		return LicenseMgr.hasStructuredContentLicense();
	}
	
	public static boolean hasConcurrentLicense() {
		return LicenseMgr.hasStructuredContentConcurrentLicense() ;
	}
	
	public static boolean hasNamedLicense() {
		return LicenseMgr.hasStructuredContentNamedLicense();
	}

}
