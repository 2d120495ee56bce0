package com.dorviza.webcenter.license;

import com.dorviza.webcenter.exceptions.NotLicensedException;
import com.dorviza.webcenter.src.util.AppContext;

import java.sql.SQLException;

public class LicenseFactory {

	/**
	 * Creates a LicenseMgr for the applicable license type. This can be either a concurrent or named user type
	 * this method should not be used to check for available licenses. 
	 * 
	 * @return the license manager for the applicable license type
	 */
	public static LicenseMgr createLicenseMgr() {
		// Only whether counted licenses exist decides the manager here; without them a concurrent
		// manager is returned even when there is no license.
		if (LicenseMgr.hasCountedLicenses()) {
			return new NamedUserLicenseMgr();
		} else  {
			return new ConcurrentLicenseMgr();
		} 
		
	}
	
	public static LicenseMgr createLicenseMgr(AppContext ctx, boolean fullInfo) throws NotLicensedException, SQLException {
		if (LicenseMgr.hasCountedLicenses()) {
			return new NamedUserLicenseMgr(ctx, fullInfo);
		} else if (LicenseMgr.hasConcurrentLicenses()) {
			return new ConcurrentLicenseMgr(ctx, fullInfo);
		}
		// Reached only when neither counted nor concurrent licenses exist.
		throw new NotLicensedException();
		
	}
	
}
