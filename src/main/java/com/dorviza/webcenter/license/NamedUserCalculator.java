package com.dorviza.webcenter.license;

import com.dorviza.webcenter.inttune.LicenseCache;
import com.google.common.annotations.VisibleForTesting;

/**
 * Named user licenses are fairly complex and can be counterintuitive
 * it is possible for example to have 7 regular users in the database but
 * have left over project creators and admin licenses to go with that.
 *
 */
public class NamedUserCalculator {

	public static record CountWrapper (int regular, int projectCreator, int admin) {
		public CountWrapper(LicenseCache licenseCache) {
			// license types: 2 = regular, 3 = project creator, 1 = admin
			this(	
				licenseCache.getNumberCountedLicenses(2),
				licenseCache.getNumberCountedLicenses(3), 
				licenseCache.getNumberCountedLicenses(1)
			);
		}
	}
	
	final private int remainingAdminLicenses;
	final private int adminLicensesUsedForProjectCreators;
	final private int adminLicensesUsedForRegularUsers;
	final private int remainingProjectCreatorLicenses;
	final private int projectCreatorLicensesUsedForRegularUsers;
	final private int remainingRegularUserLicenses;

	
	public NamedUserCalculator(NamedUserLicenseMgr licenseMgr, LicenseCache licenseCache) {
		this(
				new CountWrapper(licenseCache), 
				new CountWrapper(licenseMgr.getNrRegularUsers(), licenseMgr.getNrProjectCreatorUsers(), licenseMgr.getNrAdminPMUsers()));
	}

	@VisibleForTesting
	NamedUserCalculator(CountWrapper l, CountWrapper db) {
		// Each difference is licensed minus used, so a negative value means too many users of that
		// kind.
		int adminRemaining = l.admin - db.admin;
		int projectCreatorRemaining = l.projectCreator - db.projectCreator;
		int regularUserRemaining = l.regular - db.regular;
		int nrOfAdminLicensesUsedForProjectAdmin=0;
		int nrOfAdminLicensesUsedForRegularUser=0;
		int nrOfProjectCreatorUsedForRegularUsers=0;
		int nrOfRegularUsers = 0;

		// A shortage of project creator licenses is covered first, and only by admin licenses.
		if (projectCreatorRemaining < 0) {
			//if we have more project creator users in the database than we are licensed use admin licenses if we have any
			nrOfRegularUsers = Math.abs(projectCreatorRemaining);
			if (adminRemaining > 0) {
				// For example, 2 project creator licenses with 5 such users and 2 spare admin
				// licenses gives 2 admin licenses used, 0 admin left and -1 project creator left.
				nrOfAdminLicensesUsedForProjectAdmin = Math.min(nrOfRegularUsers, adminRemaining);
				adminRemaining -= nrOfAdminLicensesUsedForProjectAdmin;
				projectCreatorRemaining += nrOfAdminLicensesUsedForProjectAdmin;
			}
		}
		
		adminLicensesUsedForProjectCreators = nrOfAdminLicensesUsedForProjectAdmin;

		// Regular users are covered after project creators, so admin licenses already used above
		// are gone.
		if (regularUserRemaining < 0) {
			//if we have more regular users in the database than we are licensed. Use project creator and admin licenses if we have any
			nrOfRegularUsers = Math.abs(regularUserRemaining);
			if (projectCreatorRemaining > 0) {
				//when using project creator licenses for regular users
				nrOfProjectCreatorUsedForRegularUsers = Math.min(nrOfRegularUsers, projectCreatorRemaining);
				nrOfRegularUsers -= nrOfProjectCreatorUsedForRegularUsers;
				projectCreatorRemaining -= nrOfProjectCreatorUsedForRegularUsers;
				regularUserRemaining += nrOfProjectCreatorUsedForRegularUsers;
			}
			// The shortage is reduced only by project creator licenses used, so admin licenses
			// cover just what is left.
			if (nrOfRegularUsers > 0) {
				//only continue if we have more regular users
				if (adminRemaining > 0) {
					nrOfAdminLicensesUsedForRegularUser = Math.min(nrOfRegularUsers, adminRemaining);
					adminRemaining -= nrOfAdminLicensesUsedForRegularUser;
					regularUserRemaining += nrOfAdminLicensesUsedForRegularUser;
				}
			}
		}
		projectCreatorLicensesUsedForRegularUsers = nrOfProjectCreatorUsedForRegularUsers;
		adminLicensesUsedForRegularUsers = nrOfAdminLicensesUsedForRegularUser;


		remainingAdminLicenses = adminRemaining;
		remainingProjectCreatorLicenses = projectCreatorRemaining;
		// Remaining counts may stay negative when spare licenses cannot cover the shortage.
		remainingRegularUserLicenses = regularUserRemaining;
	}
	

	public int getRemainingAdminLicenses() {
		return remainingAdminLicenses;
	}

	public int getAdminLicensesUsedForProjectCreators() {
		return adminLicensesUsedForProjectCreators;
	}


	public int getAdminLicensesUsedForRegularUsers() {
		return adminLicensesUsedForRegularUsers;
	}


	public int getRemainingProjectCreatorLicenses() {
		return remainingProjectCreatorLicenses;
	}

	public int getTotalRemainingProjectCreatorLicenses() {
		// A negative admin count is not subtracted, but a negative project creator count still
		// lowers the total.
		return (getRemainingProjectCreatorLicenses() + Math.max(0, getRemainingAdminLicenses()));
	}

	public int getProjectCreatorLicensesUsedForRegularUsers() {
		return projectCreatorLicensesUsedForRegularUsers;
	}


	public int getRemainingRegularUserLicenses() {
		return remainingRegularUserLicenses;
	}
	
	public int getTotalRemainingRegularUserLicenses() {
		// Spare higher-level licenses count toward regular users; negatives of those kinds are
		// treated as zero.
		return getRemainingRegularUserLicenses() + Math.max(0, getRemainingProjectCreatorLicenses()) + Math.max(0, getRemainingAdminLicenses());
	}

}
