/*
 * Enforces and reports the named user license model, where users are checked against three counted
 * pools (admin/PM, project creator, regular) and SDK sessions plus workflow tunnel connections
 * share the type 0 count. The constructor fills inherited counters through calcCommonInfo and
 * getUserTypeCount and, for full info, also loads the per-pool license counts and current usage.
 * The check and validate methods compare those counters with a fresh NamedUserCalculator built
 * from this object and the shared license cache, and throw NoLicenseException when a pool would
 * run short. toXml turns the same numbers into a usage report.
 */
package com.dorviza.webcenter.license;

import com.dorviza.webcenter.exceptions.LicenseErrorTags;
import com.dorviza.webcenter.exceptions.NoLicenseException;
import com.dorviza.webcenter.exceptions.NotLicensedException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.root.UserRole;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Xml;
import com.valvonex.wc.ejb.ErrorTag;

import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * License manager for the named user license model.
 */
public class NamedUserLicenseMgr extends LicenseMgr {

	private static final long		serialVersionUID									= 6306409843482092270L;
	private static final Logger		_logger												= LogMgr.getLogger(NamedUserLicenseMgr.class);

	/**
	 * Field names written by toXml into the licenseInfo report; the names are shared with other
	 * code through these public constants.
	 */
	public static final String		NR_COUNTED_ADMIN_PM_LICENSES						= "nr_counted_admin_pm_licenses";
	public static final String		NR_COUNTED_PROJECT_CREATOR_LICENSES					= "nr_counted_project_creator_licenses";
	public static final String		NR_COUNTED_REGULAR_LICENSES							= "nr_counted_regular_licenses";
	public static final String		NR_USED_ADMIN_PM_LICENSES							= "nr_used_admin_pm_licenses";
	public static final String		NR_ADMIN_LICENSES_USED_FOR_REGULAR					= "nr_admin_licenses_used_regular_users";
	public static final String		NR_ADMIN_LICENSES_USED_FOR_PROJECT_CREATOR			= "nr_admin_licenses_used_project_creator";
	public static final String		NR_REMAINING_ADMIN_PM_LICENSES						= "nr_remaining_admin_pm_licenses";
	public static final String		NR_USED_PROJECT_CREATOR_LICENSES					= "nr_used_project_creator_licenses";
	public static final String		NR_REMAINING_PROJECT_CREATOR_LICENSES				= "nr_remaining_project_creator_licenses";
	public static final String		NR_REMAINING_REGULAR_LICENSES						= "nr_remaining_regular_licenses";
	public static final String		NR_USED_REGULAR_LICENSES							= "nr_used_regular_licenses";
	public static final String		NR_PROJECT_CREATOR_LICENSES_USED_FOR_REGULAR		= "nr_project_creator_licenses_used_regular_users";
	public static final String		NR_NON_LICENSED_SDK_SESSIONS						= "nr_non_licensed_sdk_sessions";
	public static final String		NR_NON_LICENSED_REGULAR_USERS						= "nr_non_licensed_regular_users";
	public static final String		NR_NON_LICENSED_PC_USERS							= "nr_non_licensed_pc_users";
	public static final String		NR_NON_LICENSED_ADMIN_USERS							= "nr_non_licensed_admin_users";
	public static final String		PCM_LICENSE_VIOLATION								= "PCM_license_violation";


	/**
	 * These three stay -1 unless getLicenseUsageInfo runs, so an instance built without full info,
	 * or with the no-argument constructor, reports -1 for every pool.
	 */
	private int						nrAdminPMLicenses									= -1;	// not counted
	private int						nrProjectCreatorLicenses							= -1;	// not counted
	private int						nrRegularLicenses									= -1;	// not counted

	/**
	 * Retrieve license information.
	 *
	 * @param ctx
	 *            the app context
	 * @param fullInfo
	 *            true=> full information including dynamic parameters; false=> minimal cache information.
	 * @throws SQLException
	 */
	public NamedUserLicenseMgr(final AppContext ctx, boolean fullInfo) throws SQLException {

		// Common info must be set before the per-type user counts, because later steps and the
		// calculator read the inherited counters these calls fill.
		calcCommonInfo(ctx);

		// User counts are always loaded, so the check methods work even on the minimal cache
		// instance.
		getUserTypeCount(ctx);
		// The per-pool license counts and current usage are fetched only when the caller asks for
		// full information.
		if (fullInfo) {
			getLicenseUsageInfo(ctx);
		}
	}


	/**
	 * Reads the counted license totals per pool from the shared cache, then the current usage, so
	 * the fields and the usage counters describe the same moment.
	 */
	private void getLicenseUsageInfo(AppContext ctx) throws SQLException {

		// license types: 1 = admin/PM, 3 = project creator, 2 = regular user
		nrAdminPMLicenses = licenseCache.getNumberCountedLicenses(1);
		// Type numbers are not in pool order: type 3 is project creator and type 2 is regular, as
		// the comment above says.
		nrProjectCreatorLicenses = licenseCache.getNumberCountedLicenses(3);
		nrRegularLicenses = licenseCache.getNumberCountedLicenses(2);

		// Must run after the three counts are set, since the usage figures are measured against
		// them.
		getCurrentUserUsageInfo(ctx);
	}

	/**
	 * Leaves every counter at its default and loads nothing; the calls below then work on unset
	 * values until the caller fills them.
	 */
	public NamedUserLicenseMgr()
	{}


	/**
	 * Checks at login that no pool is already over its limit; unlike the validate methods it tests
	 * remaining counts below zero, so a pool exactly at its limit still passes.
	 */
	@Override
	public void checkLicense(final AppContext app_ctx, final User user, final Vector<String> loggedInIDs,
			boolean session_already_open) throws SQLException
	{
		// This one object ID bypasses all license checks.
		if (user.getObjectID().equals("00001_0000000001"))
			return;

		// Type 0 is the ceiling for integration traffic: SDK sessions and workflow tunnel
		// connections are added together and compared against it.
		final int nrLicensedSession = licenseCache.getNumberCountedLicenses(0);
		// Example: 6 SDK sessions plus 3 tunnels against 8 session licenses gives 9 > 8, so login
		// fails with both numbers in the message.
		if ((nrSDKSessions + nrWorkflowConOverTunnel) > nrLicensedSession)
		{
			ErrorTag msg = LicenseErrorTags.LOGINFAILBY_COUNTED_LIC_VIOLATION_SESSIONS.parameterize(
					nrSDKSessions + nrWorkflowConOverTunnel, nrLicensedSession);
			throw new NoLicenseException(msg);
		}

		// Built once and reused for the three pool checks below, so they all see the same
		// counters.
		NamedUserCalculator calculator = getCalculator();
		// Math.max in the message turns a not-counted pool (-1) into 0 for display.
		if (calculator.getRemainingAdminLicenses() < 0)
		{
			ErrorTag msg = LicenseErrorTags.LOGINFAILBY_COUNTED_LIC_VIOLATION_USERS.parameterize(nrAdminPMUsers,
					Math.max(0, nrAdminPMLicenses));
			throw new NoLicenseException(msg);
		}

		if (calculator.getRemainingProjectCreatorLicenses() < 0)
		{
			ErrorTag msg = LicenseErrorTags.LOGINFAILBY_COUNTED_LIC_VIOLATION_USERS.parameterize(nrProjectCreatorUsers,
					Math.max(0, nrProjectCreatorLicenses));
			throw new NoLicenseException(msg);
		}

		if (calculator.getRemainingRegularUserLicenses() < 0)
		{
			ErrorTag msg = LicenseErrorTags.LOGINFAILBY_COUNTED_LIC_VIOLATION_USERS.parameterize(nrRegularUsers,
					Math.max(0, nrRegularLicenses));
			throw new NoLicenseException(msg);
		}
	}


	/**
	 * Delegates to the static license cache, so the answer does not depend on this instance's
	 * fields.
	 */
	@Override
	public boolean isLicensed() {
		return NamedUserLicenseMgr.licenseCache.hasCountedLicenses();
	}


	/**
	 * The SDK form wraps only the common info from the parent; the full form adds per-pool totals,
	 * usage and shortfalls.
	 */
	@Override
	public String toXml(boolean forSDK) {
		StringBuilder licenseInfo = new StringBuilder();
		if (forSDK) {
			licenseInfo.append(Xml.getBeginTag("license_info"));
			licenseInfo.append(super.toXML(forSDK));
			licenseInfo.append(Xml.getEndTag("license_info"));
		} else {
			// The non-SDK report uses a different root tag from the SDK form and marks the model
			// type first.
			licenseInfo.append(Xml.getBeginTag("licenseInfo"));
			licenseInfo.append(Xml.getFieldXml("license_type", "named_license_model"));

			licenseInfo.append(super.toXML(forSDK));

			// counted licenses
			licenseInfo.append(Xml.getFieldXml(NR_COUNTED_ADMIN_PM_LICENSES, this.nrAdminPMLicenses));
			licenseInfo.append(Xml.getFieldXml(NR_COUNTED_PROJECT_CREATOR_LICENSES, this.nrProjectCreatorLicenses));
			licenseInfo.append(Xml.getFieldXml(NR_COUNTED_REGULAR_LICENSES, this.nrRegularLicenses));
			licenseInfo.append(Xml.getFieldXml("nr_counted_sdk_licenses", this.nrSDKLicenses));

			// These stay 0 when no SDK licenses exist, so the report then shows every integration
			// object as unlicensed only through the pool fields below, not here.
			int nrSDKLicensesUsed = 0;
			int nrSDKLicsRemaining = 0;

			int nrIntegrationSessionsServedBySDKLics = 0;
			int nrWFTunnelsServedBySDKLics = 0;
			// Workflow tunnels and SDK sessions draw on one pool, matching the type 0 check in
			// checkLicense.
			int nrIntegrationObjectsPool = nrSDKSessions + nrWorkflowConOverTunnel;
			int nrNonlicensedIntegrationObjects = 0;

			// Example with 5 SDK licenses, 4 sessions and 3 tunnels: pool 7, used 5, remaining 0,
			// unlicensed 2, tunnels served 3.
			if (nrSDKLicenses > 0)
			{
				nrSDKLicensesUsed = (nrIntegrationObjectsPool > nrSDKLicenses) ? nrSDKLicenses : nrIntegrationObjectsPool;
				nrSDKLicsRemaining = Math.max(0, nrSDKLicenses - nrIntegrationObjectsPool);
				nrNonlicensedIntegrationObjects = Math.max(0, nrIntegrationObjectsPool - nrSDKLicenses);
				nrWFTunnelsServedBySDKLics = (nrWorkflowConOverTunnel > nrSDKLicenses) ? nrSDKLicenses : nrWorkflowConOverTunnel;
				// Tunnels are served first and sessions get what is left: with the numbers above,
				// 5 - 3 = 2 is not above 4 sessions, so 2 sessions are served.
				nrIntegrationSessionsServedBySDKLics = (nrSDKLicenses - nrWFTunnelsServedBySDKLics > nrSDKSessions) ? nrSDKSessions : nrSDKLicenses
						- nrWFTunnelsServedBySDKLics;
			}

			// A fresh calculator reflects the counters as they are when the report is built.
			NamedUserCalculator calc = getCalculator();
			licenseInfo.append(Xml.getFieldXml("nrSDKLicsReserved", nrSDKLicensesUsed));
			licenseInfo.append(Xml.getFieldXml("nr_remaining_sdk_licenses", nrSDKLicsRemaining));
			licenseInfo.append(Xml.getFieldXml("nrWFTunnelsServedBySDKLics", nrWFTunnelsServedBySDKLics));
			licenseInfo.append(Xml.getFieldXml("nrSDKSessionsServedBySDKLics", nrIntegrationSessionsServedBySDKLics));
			licenseInfo.append(Xml.getFieldXml(NR_NON_LICENSED_SDK_SESSIONS, nrNonlicensedIntegrationObjects));

			// Used regular licenses are capped at the license count; overflow into other pools
			// appears in the two borrowed-license fields that follow.
			licenseInfo.append(Xml.getFieldXml(NR_USED_REGULAR_LICENSES, Math.min(nrRegularLicenses, nrRegularUsers)));
			licenseInfo.append(Xml.getFieldXml(NR_REMAINING_REGULAR_LICENSES, Math.max(0, calc.getRemainingRegularUserLicenses())));
			licenseInfo.append(Xml.getFieldXml(NR_PROJECT_CREATOR_LICENSES_USED_FOR_REGULAR, calc.getProjectCreatorLicensesUsedForRegularUsers()));
			licenseInfo.append(Xml.getFieldXml(NR_ADMIN_LICENSES_USED_FOR_REGULAR, calc.getAdminLicensesUsedForRegularUsers()));
			// A negative remaining count is shown as the number of users without a license, e.g.
			// remaining -2 yields 2; otherwise 0.
			licenseInfo.append(Xml.getFieldXml(NR_NON_LICENSED_REGULAR_USERS,
					(calc.getRemainingRegularUserLicenses() < 0) ? Math.abs(calc.getRemainingRegularUserLicenses()) : 0));

			// Project creator usage adds licenses lent to regular users on top of the project
			// creators' own capped count.
			licenseInfo.append(Xml.getFieldXml(NR_USED_PROJECT_CREATOR_LICENSES,
					Math.min(nrProjectCreatorLicenses, nrProjectCreatorUsers) + calc.getProjectCreatorLicensesUsedForRegularUsers()));
			licenseInfo.append(Xml.getFieldXml(NR_REMAINING_PROJECT_CREATOR_LICENSES, Math.max(0, calc.getRemainingProjectCreatorLicenses())));
			licenseInfo.append(Xml.getFieldXml(NR_ADMIN_LICENSES_USED_FOR_PROJECT_CREATOR, calc.getAdminLicensesUsedForProjectCreators()));
			licenseInfo.append(Xml.getFieldXml(NR_NON_LICENSED_PC_USERS,
					(calc.getRemainingProjectCreatorLicenses() < 0) ? Math.abs(calc.getRemainingProjectCreatorLicenses()) : 0));

			// Admin/PM usage is the capped own count plus admin licenses lent to both project
			// creators and regular users.
			licenseInfo.append(Xml.getFieldXml(NR_USED_ADMIN_PM_LICENSES, Math.min(nrAdminPMLicenses, nrAdminPMUsers)
					+ calc.getAdminLicensesUsedForProjectCreators() + calc.getAdminLicensesUsedForRegularUsers()));
			licenseInfo.append(Xml.getFieldXml(NR_REMAINING_ADMIN_PM_LICENSES, Math.max(0, calc.getRemainingAdminLicenses())));
			licenseInfo.append(Xml.getFieldXml(NR_NON_LICENSED_ADMIN_USERS,
					(calc.getRemainingAdminLicenses() < 0) ? Math.abs(calc.getRemainingAdminLicenses()) : 0));

			// Reports the PCM count with a violation flag only when PCM licenses are counted here
			// but the parent's hasPCMLicenses check is false.
			if (nrPCMLicenses > 0 && !LicenseMgr.hasPCMLicenses())
			{
				licenseInfo.append(Xml.getFieldXml("PCM_license", nrPCMLicenses));
				licenseInfo.append(Xml.getFieldXml(PCM_LICENSE_VIOLATION, true));
			}

			licenseInfo.append(Xml.getEndTag("licenseInfo"));
		}

		return licenseInfo.toString();
	}

	@Override
	public boolean userWithGAPossible() {
		return false; // GA not possible when using named user license model
	}

	@Override
	public boolean hasWebCenterAdvanced() {
		// in named user license model there is one license scheme for all.
		return false;
	}

	/**
	 * Mirrors the branch order of validateUserChanges but only answers whether a check is needed;
	 * it returns false wherever validateUserChanges would let the user keep an existing license.
	 */
	@Override
	public boolean licenseCheckNeeded(AppContext ctx, User user, User orgUser) {
		// Deactivating or keeping a user inactive never consumes a license.
		if (!user.isActiveUser())
		{
			// we are not activating users
			return false;
		}

		// SDK user stays SDK user: check only if the sessions change or the user gets activated
		if (orgUser.isSDKUser() && user.isSDKUser())
		{
			// A session count change or a reactivation alters SDK usage, so only those need a
			// check.
			if (orgUser.getMaxSessions() != user.getMaxSessions() || !orgUser.isActiveUser())
			{
				return true;
			}
			return false;
		}

		boolean userHasAdminRole = false;
		boolean orgUserHasAdminRole = false;

		try
		{
			// need to load the role list for 'user' if not done
			if (!user.rolesValid())
			{
				// Roles are loaded from the database only when missing; without them hasAdminRole
				// below could not be evaluated.
				UserDB userDB = new UserDB();
				Vector<UserRole> roles = new Vector<UserRole>();
				userDB.loadCompleteUserRolesList(ctx, user.getObjectID(), roles);
				user.setRoleList(roles);
			}

			userHasAdminRole = user.hasAdminRole();
			orgUserHasAdminRole = orgUser.hasAdminRole();
		}
		catch (Exception e)
		{
			// On any failure here the method logs and returns true, so the caller falls through to
			// the full validation instead of skipping it.
			final String msg = "The user objects are not properly initialized and hence the license compatibility cannot be checked. Please initialize the roles for the user objects";
			_logger.severe(msg);

			return true;
		}

		// Any switch between SDK and non-SDK moves the user between the session pool and a user
		// pool, so it always needs a check.
		if (user.isSDKUser())
			return true; // go from regular user -> SDK user

		if (orgUser.isSDKUser())
			return true; // go from SDK -> regular user

		// admin or PM: no check needed if the original user was already an active admin or PM
		if (user.isProjectManager() || userHasAdminRole)
		{
			// An already active admin or PM keeps that license when it stays admin or PM.
			if ((orgUser.isProjectManager() || orgUserHasAdminRole) && orgUser.isActiveUser())
				return false;
		}
		else
		// for non-admin users, project creators and regular users, we need to check the license compatibility
		{
			// Project creators need no check only if they were already active project creators.
			if (user.isProjectCreator())
			{
				if (orgUser.isProjectCreator() && orgUser.isActiveUser())
					return false;
			}
			else
			// regular user
			{
				// A regular user needs no check only if the original was an active, registered
				// user with no admin, PM or project creator role.
				if (!orgUser.isProjectManager() && !orgUserHasAdminRole && !orgUser.isProjectCreator() && orgUser.isActiveUser()
						&& orgUser.isRegisteredUser())
				{
					return false;
				}
			}
		}

		// Every other transition, including reactivation into any role, needs a check.
		return true;
	}

	/************************************************************************
	 * Method to check if the user is licensed for a certain role or not,
	 * if the user is not licensed, NoLicenseException exception will be thrown,
	 * the caller must handle this exception.
	 *
	 * @throws SQLException
	 *************************************************************************/
	@Override
	public void validateUserChanges(AppContext ctx, User user, User orgUser)
			throws SQLException, NoLicenseException
	{
		// Inactive target users pass without any check, the same as in licenseCheckNeeded.
		if (!user.isActiveUser())
		{
			// we are not activating users
			return;
		}

		if (orgUser.isSDKUser() && user.isSDKUser())
		{
			// Only a session count change or a reactivation can alter SDK usage; otherwise the
			// method returns at the end of this block without checking.
			if (orgUser.getMaxSessions() != user.getMaxSessions() || !orgUser.isActiveUser())
			{
				// Sessions are counted from the database at call time, not taken from the cached
				// field, then tunnels are added.
				int nrExistingSessions = UserDB.countNrSDKSessions(ctx) + nrWorkflowConOverTunnel;
				int nrLicenses = licenseCache.getNumberCountedLicenses(0);

				// An active original user already holds its old sessions, so they are swapped out
				// before the new count is added.
				if (orgUser.isActiveUser())
				{
					// Example: 6 sessions plus 2 tunnels = 8, old max 3, new max 5, 10 licenses: 8
					// - 3 + 5 = 10 passes; a new max of 6 gives 11 and fails.
					if (nrExistingSessions - orgUser.getMaxSessions() + user.getMaxSessions() > nrLicenses)
					{
						ErrorTag msg = LicenseErrorTags.LIC_VIOLATION_MODIFY_SESSIONS.parameterize(user.getDisplayNameAndUserId());
						throw new NoLicenseException(msg);
					}
				}
				else
				// inactive user
				{
					// A reactivated user held no sessions, so the full new count is added.
					if (nrExistingSessions + user.getMaxSessions() > nrLicenses)
					{
						ErrorTag msg = LicenseErrorTags.LIC_VIOLATION_MODIFY_SESSIONS.parameterize(user.getDisplayNameAndUserId());
						throw new NoLicenseException(msg);
					}
				}
			}

			return;
		}

		boolean userHasAdminRole = false;
		boolean orgUserHasAdminRole = false;

		// Same role loading as in licenseCheckNeeded, but a failure here throws
		// NotLicensedException instead of forcing a check.
		try
		{
			// need to load the role list for 'user' if not done
			if (!user.rolesValid())
			{
				UserDB userDB = new UserDB();
				Vector<UserRole> roles = new Vector<UserRole>();
				userDB.loadCompleteUserRolesList(ctx, user.getObjectID(), roles);
				user.setRoleList(roles);
			}

			userHasAdminRole = user.hasAdminRole();
			orgUserHasAdminRole = orgUser.hasAdminRole();
		}
		catch (Exception e)
		{
			final String msg = "The user objects are not properly initialized and hence the license compatibility cannot be checked. Please initialize the roles for the user objects";
			throw new NotLicensedException(msg);
		}

		if (user.isSDKUser())
		{
			// This local count comes fresh from the database and hides the inherited field of the
			// same name for the rest of this block.
			int nrSDKSessions = UserDB.countNrSDKSessions(ctx);
			int nrLicenses = licenseCache.getNumberCountedLicenses(0);

			// A user becoming SDK adds all of its sessions, since it held none in the session pool
			// before.
			if (nrSDKSessions + nrWorkflowConOverTunnel + user.getMaxSessions() > nrLicenses)
			{
				ErrorTag msg = LicenseErrorTags.LIC_VIOLATION_MODIFY_SESSIONS.parameterize(user.getDisplayNameAndUserId());
				throw new NoLicenseException(msg);
			}
		}
		else
		{
			// Non-SDK targets are checked against the pool of their new role, using a remaining
			// count of at most zero because one more license is needed.
			NamedUserCalculator calculator = getCalculator();

			if (user.isProjectManager() || userHasAdminRole)
			{
				// An active non-SDK admin or PM keeps its license, so no free slot is needed.
				if ((orgUser.isProjectManager() || orgUserHasAdminRole) && orgUser.isActiveUser() && !orgUser.isSDKUser())
				{
					// was already an admin/PM
				}
				else
				{
					// Example: 5 admin/PM licenses, all held: remaining 0, so the promotion fails
					// and the message carries the total of 5.
					if (calculator.getRemainingAdminLicenses() <= 0)
					{
						ErrorTag msg = LicenseErrorTags.LIC_VIOLATION_MODIFY_TO_ADMINPM.parameterize(licenseCache.getNumberCountedLicenses(1));
						throw new NoLicenseException(msg);
					}
				}
			}
			else
			{
				if (user.isProjectCreator())
				{
					if (orgUser.isProjectCreator() && orgUser.isActiveUser() && !orgUser.isSDKUser())
					{
						// was already an project creator
					}
					else
					{
						// Project creators are checked against the total remaining count rather
						// than the plain remaining one used for admin/PM.
						if (calculator.getTotalRemainingProjectCreatorLicenses() <= 0)
						{
							ErrorTag msg = LicenseErrorTags.LIC_VIOLATION_MODIFY_TO_PROJECTCREATOR.parameterize(licenseCache.getNumberCountedLicenses(3));
							throw new NoLicenseException(msg);
						}
					}
				}
				else
				// regular user
				{
					// A regular license is needed whenever the original was admin, PM, inactive,
					// SDK or unregistered; a project creator turning regular needs none here.
					if (orgUser.isProjectManager() || orgUserHasAdminRole || (!orgUser.isActiveUser()) || orgUser.isSDKUser() || (!orgUser.isRegisteredUser()))
					{
						if (calculator.getTotalRemainingRegularUserLicenses() <= 0)
						{
							ErrorTag msg = LicenseErrorTags.LIC_VIOLATION_MODIFY_TO_REGULAR.parameterize(licenseCache.getNumberCountedLicenses(2));
							throw new NoLicenseException(msg);
						}
					}
					else
					{
						// was already a regular user
					}
				}
			}// not an admin or PM
		}
	}


	@Override
	public void validateUserRoleChanges(AppContext ctx, User user, String newRole) throws SQLException, NoLicenseException {
		// The stored user type is read from the database and compared with the requested role name
		// to decide whether the role really changes.
		UserDB userDB = new UserDB();
		int userType = userDB.getUserType(ctx, user);

		// check that the user role has really changed
		boolean userRoleChanged = false;

		// check if the new role is different from the previous role
		// also only relevant for non-SDK users and non-Support users
		if (!user.isSDKUser() && !user.isSupportUser().orElse(false)) {
			// For types 0 and 1 a change counts only when the new role is neither Administrator
			// nor Project Manager.
			if (userType == 0 || userType == 1) {
				if (!(newRole.equalsIgnoreCase("Administrator") || newRole.equalsIgnoreCase("Project Manager"))) { // not admin
																													// or PM =>
																													// new role
																													// changed
					userRoleChanged = true;
				}
			}
			else if (userType == 4) {
				// For type 4 a change counts only when the new role is neither Project Creator nor
				// Regular User.
				if (!(newRole.equalsIgnoreCase("Project Creator") || newRole.equalsIgnoreCase("Regular User"))) { // not project
																													// creator or
																													// regular
																													// user =>
																													// new role
																													// changed
					userRoleChanged = true;
				}
			}
			else if (userType == 3) {
				// For type 3 a change counts when the new role is Administrator, Project Manager
				// or Project Creator.
				if (newRole.equalsIgnoreCase("Administrator") || newRole.equalsIgnoreCase("Project Manager") || newRole.equalsIgnoreCase("Project Creator")) { // not
																																													// regular
																																													// user
																																													// =>
																																													// role
																																													// changed
					userRoleChanged = true;
				}
			}
			// Any other stored type leaves the flag false and returns here; SDK and support users
			// skip this block, keep the flag false and are not checked below either.
			if (!userRoleChanged)
				return; // role is not really changed
		}

		// Role names are compared case-insensitively here and above, so "project manager" matches
		// too.
		if (userRoleChanged) {
			// user is changing into a new role
			// check license if user type attempting to change to admin-pm or project creator
			NamedUserCalculator calculator = getCalculator();

			// Moving into admin or PM needs a free admin/PM license; a remaining count of 0
			// already blocks it.
			if (newRole.equalsIgnoreCase("Administrator") || newRole.equalsIgnoreCase("Project Manager")) {
				if (calculator.getRemainingAdminLicenses() <= 0) {
					ErrorTag msg = LicenseErrorTags.LIC_VIOLATION_MODIFY_TO_ADMINPM.parameterize(licenseCache.getNumberCountedLicenses(1));
					throw new NoLicenseException(msg);
				}
			}
			// new role project creator => a license needs to be available for a project creator
			else if (newRole.equalsIgnoreCase(("Project Creator"))) {
				if (calculator.getTotalRemainingProjectCreatorLicenses() <= 0) {
					ErrorTag msg = LicenseErrorTags.LIC_VIOLATION_MODIFY_TO_PROJECTCREATOR.parameterize(licenseCache.getNumberCountedLicenses(3));
					throw new NoLicenseException(msg);
				}
			}
			else {
				// new role regular user => check if license available for the regular user
				if (calculator.getTotalRemainingRegularUserLicenses() <= 0) {
					ErrorTag msg = LicenseErrorTags.LIC_VIOLATION_MODIFY_TO_REGULAR.parameterize(licenseCache.getNumberCountedLicenses(2));
					throw new NoLicenseException(msg);
				}
			}
		}
	}


	/**
	 * Checks that a new user would fit into its pool; like the change checks it requires at least
	 * one free license, not merely a non-negative balance.
	 */
	@Override
	public void validateUserCreation(AppContext ctx, User user) throws SQLException, NoLicenseException {

		// nothing to check for inactive users
		if (!user.isActiveUser()) {
			// Inactive users are created without consuming a license.
			return;
		}

		// SDK users are checked against the type 0 ceiling with fresh session counts plus tunnels.
		if (user.isSDKUser()) {
			int nrSDKSessions = UserDB.countNrSDKSessions(ctx) + nrWorkflowConOverTunnel;
			int nrLicenses = licenseCache.getNumberCountedLicenses(0);

			// Example: 7 sessions plus 1 tunnel = 8, new user with 3 sessions against 10 licenses:
			// 11 > 10, so creation fails and the message shows 10 and 11.
			if (nrSDKSessions + user.getMaxSessions() > nrLicenses) {
				ErrorTag msg = LicenseErrorTags.LIC_VIOLATION_INTEGRATION_USERCREATION.parameterize(nrLicenses, nrSDKSessions + user.getMaxSessions());
				throw new NoLicenseException(msg);
			}
		}
		else {
			NamedUserCalculator calculator = getCalculator();

			// Only isProjectManager routes to the admin/PM pool here; the admin-role lookup done
			// in the change checks is not performed.
			if (user.isProjectManager()) {
				if (calculator.getRemainingAdminLicenses() <= 0) {
					// The reported usage adds admin licenses lent to regular users and project
					// creators to the admin/PM user count.
					ErrorTag msg = LicenseErrorTags.LIC_VIOLATION_ADMINPM_USERCREATION.parameterize(licenseCache.getNumberCountedLicenses(1),
							nrAdminPMUsers + calculator.getAdminLicensesUsedForRegularUsers() + calculator.getAdminLicensesUsedForProjectCreators());
					throw new NoLicenseException(msg);
				}
			}
			else if (user.isProjectCreator()) {
				// The project creator message counts its own users plus project creator licenses
				// lent to regular users.
				if (calculator.getTotalRemainingProjectCreatorLicenses() <= 0) {
					ErrorTag msg = LicenseErrorTags.LIC_VIOLATION_PROJECTCREATOR_USERCREATION.parameterize(licenseCache.getNumberCountedLicenses(3),
							nrProjectCreatorUsers + calculator.getProjectCreatorLicensesUsedForRegularUsers());
					throw new NoLicenseException(msg);
				}
			}
			else // regular user
			{
				// Everyone not SDK, PM or project creator is created as a regular user and must
				// fit the total remaining regular count.
				if (calculator.getTotalRemainingRegularUserLicenses() <= 0) {
					ErrorTag msg = LicenseErrorTags.LIC_VIOLATION_REGULAR_USERCREATION.parameterize(licenseCache.getNumberCountedLicenses(2),
							nrRegularUsers);
					throw new NoLicenseException(msg);
				}
			}
		}
	}


	/**
	 * Returns -1 when the counts were not loaded with full info; the other license-count getters
	 * behave the same.
	 */
	public int getNrRegularLicenses() {
		return nrRegularLicenses;
	}

	public int getNrAdminPMLicenses() {
		return nrAdminPMLicenses;
	}

	public int getNrRegularUsers() {
		return nrRegularUsers;
	}

	public int getNrProjectCreatorUsers() {
		return nrProjectCreatorUsers;
	}

	public int getNrProjectCreatorLicenses() {
		return nrProjectCreatorLicenses;
	}

	public int getNrAdminPMUsers() {
		return nrAdminPMUsers;
	}

	/**
	 * A new calculator each call, so the result follows the current field values instead of a
	 * stale snapshot.
	 */
	public NamedUserCalculator getCalculator() {
		return new NamedUserCalculator(this, licenseCache);
	}

	@Override
	public int getNrUsersLoggedInGA() {
		return 0; // Seats are not possible in NamedUserLicenseMgr
	}

	/**
	 * Return 0 if no counted licenses of the given type. Otherwise returns the number of counted licenses.
	 *
	 * @param type
	 *            the license type
	 * @return number of counted licenses.
	 */
	public static int numberOfCountedLicenses(int type) {
		// The shared cache is read directly, so this works without an instance.
		int nrEditorLicense = licenseCache.getNumberCountedLicenses(type);
		// Negative values, such as a not-counted pool, are reported as 0.
		if (nrEditorLicense > 0) {
			return nrEditorLicense;
		}
		return 0;
	}

	/**
	 * Checks if there is a free counted license available for opening up a workflow connection
	 *
	 * @param ctx
	 * @throws NoLicenseException
	 * @throws SQLException
	 */
	@Override
	public void canCreateWorkflowConnection(AppContext ctx) throws NoLicenseException, SQLException
	{
		// Sessions are counted from the database at call time; tunnels come from the inherited
		// counter.
		final int nrSDKSessions = UserDB.countNrSDKSessions(ctx);
		final int nrLicenses = licenseCache.getNumberCountedLicenses(0);

		// Uses >= because the new connection adds one: 9 sessions and no tunnels against 10
		// licenses passes, 10 fails.
		if (nrSDKSessions + nrWorkflowConOverTunnel >= nrLicenses)
		{
			ErrorTag msg = LicenseErrorTags.LIC_VIOLATION_WORKFLOW_CREATION.parameterize(nrLicenses,
					nrSDKSessions + nrWorkflowConOverTunnel);
			throw new NoLicenseException(msg);
		}
	}

	/**
	 *
	 * @return the upper bound of total users. The real number can be smaller since regular user can be replace by admins and pm
	 */
	@Override
	public int potentialNumberOfUsers()
	{
		// Integer division truncates toward zero, so unset -1 counts add 0; example: 7 admin/PM,
		// 25 regular, 0 project creator and 4 SDK licenses give 2 + 2 + 0 + 1 = 5.
		return getNrAdminPMLicenses() / 3 + getNrRegularLicenses() / 10 + getNrProjectCreatorLicenses() / 10
				+ getNrSDKLicenses() / 3;
	}

	@Override
	public boolean hasEditorLicense() {
		return true;
	}
}
