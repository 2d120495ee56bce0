package com.dorviza.webcenter.license;

import com.dorviza.wcr.sso.mgmt.LoginErrorTags;
import com.dorviza.webcenter.exceptions.LicenseErrorTags;
import com.dorviza.webcenter.exceptions.NoLicenseException;
import com.dorviza.webcenter.inttune.LicenseCache;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.accesscontrol.AccessControlMgr;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Xml;
import com.valvonex.wc.ejb.ErrorTag;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * License manager for the concurrent model. Editor licenses go first to users with guaranteed
 * access. Concurrent and power licenses form one pool where each pooled license covers three
 * guaranteed-access users or integration sessions, or one logged-in user without guaranteed
 * access.
 */
public class ConcurrentLicenseMgr extends LicenseMgr {

	private static final long serialVersionUID = -8919185562259545736L;

	private static final Logger _logger = LogMgr.getLogger(ConcurrentLicenseMgr.class);

	public final static String NR_EDITOR_LICENSES                         = "nrEditorLics";
	public final static String NR_SESSIONS                                = "nrSessions";
	public final static String NR_POWER_LICENSES                          = "nrPowerLics";
	public final static String NR_PACKMGMNT_LIC                           = "nrPackMgmntLic";
	public final static String NR_CONCURRENT_LICENSES_NOT_TRUNCATED       = "nrConcurrentLicsNotTruncated";
	public final static String NR_MAX_BASE_CONC_LICS                      = "nrMaxBaseConcurrentLics";
	public final static String NR_GA_USER_LOGGED_IN                       = "nrLoggedInGAUsers";
	public final static String NR_GA_USER                                 = "nrGAUsers";
	public final static String NR_PUR_LIC                                 = "nrPurchasedLics";
	public final static String NR_PUR_LIC_BLOCKED_BY_GA_USERS             = "nrPurLicBlockedByGAUsers";
	public final static String NR_MULTISESSION_USERS_SESSIONS             = "nrMSUsersSessions";
	public final static String NR_MULTISESSION_USERS                      = "nrMSUsers";
	public final static String NR_PUR_LIC_UNBLOCKED                       = "nrUnblockedPurchasedLics";
	public final static String NR_REMAINING_EDITOR_LIC                    = "nrRemainingEditorLics";
	public final static String NR_USED_EDITOR_LIC                         = "nrUsedEditorLics";
	public final static String NR_GA_USERS_OVERSHOOTING_EDITOR_LICS       = "nrGAUsersOvershootingEditorLicPool";
	public final static String USERS_LOGGED_IN_LIST                       = "UsersLoggedInList";
	public final static String NR_INTEGRATION_SESSIONS_OVERSHOOTING_SDK_LICS      = "nrSDKSessionsOvershootingSDKLicPool";
	public final static String NR_PUR_LIC_INTEGRATION_SESSIONS_SERVED     = "nrSDKSessionsServedByConcurrentLics";
	public final static String NR_PUR_LIC_WF_TUNNELS_SERVED               = "nrWFTunnelsServedByConcurrentLics";
	public final static String NR_CONC_LICENSE_VIOLATION_COUNT            = "nrConcLicenseViolationCount";

	// the number of editor, concurrent and power licenses currently in use
	private int nEditorLicInUse = 0;
	private int nConcLicInUse = 0;
	private int nPowLicInUse = 0;

	// the number of users with guaranteed access in the database
	private int nrGAUsers = 0;

	// the number of users logged in with guaranteed access
	private int nrUsersGALoggedIn = 0;

	// reflects all license usage info as of the time of construction
	private Properties info = new Properties();

	public ConcurrentLicenseMgr() {
	}

	/**
	 * calcCommonInfo runs first. With fullInfo the usage snapshot in info is also filled, and
	 * toXml(false) depends on it; without fullInfo, info stays empty.
	 */
	public ConcurrentLicenseMgr(AppContext ctx, boolean fullInfo) throws SQLException {

		calcCommonInfo(ctx);

		if (fullInfo) {
			getLicenseUsageInfo(ctx);
		}
	}

	/**
	 * Check's whether there are enough concurrent licenses
	 *
	 * @param ctx
	 * @throws NoLicenseException if no license is available for the user
	 * @throws SQLException
	 */
	@Override
	public void checkLicense(AppContext ctx, //
			User user, //
			Vector<String> loggedInIDs, //
			boolean session_already_open) throws NoLicenseException, SQLException {

		// make sure there are no double references in the vector
		Vector<String> loggedInUniqueIDs = normalizeVector(loggedInIDs);

		// calculate the number of users actually logged in
		int nr_dif_users_logged_in = loggedInUniqueIDs.size();
		int nr_logged_in_ga = numberLoggedInWithGuaranteedAccess(ctx, loggedInUniqueIDs);
		int nr_logged_in_no_ga = nr_dif_users_logged_in - nr_logged_in_ga;
		// get the number of concurrent and editor licenses...
		int nr_concurrent_lics = numberOfConcurrentLicensesPooled();
		int nr_editor_lics = numberOfEditorLicenses();

		// this returns the actual number of users with guaranteed access
		nrGAUsers = (int) UserDB.getUsersWithGuaranteedAccess(ctx);

		// Current License State Check phase which tries to find if we're currently in agreement with the number of licenses purchased.
		// Only users without guaranteed access should consume licenses. Users with guaranteed access get
		// allocated a license. Pure real users get allocated an editor license first, if no more editor licenses are available
		// then they get a concurrent license allocated based on the pool of concurrent licenses left.
		long nr_only_pure_GA_users = Math.max(0, nrGAUsers - nrSDKUsers);

		// Check what number of guaranteed access users cannot be covered by editor licenses
		long nr_GAUsersNotHandledByEditorLicenses;
		// Example: 4 pure GA users and 6 editor licenses gives 4 editor licenses in use and 0
		// overflow. With 9 users, 6 editor licenses are in use and 3 users overflow into the
		// concurrent pool.
		if (nr_only_pure_GA_users < nr_editor_lics) {
			nr_GAUsersNotHandledByEditorLicenses = 0;
			nEditorLicInUse = (int) nr_only_pure_GA_users;
		} else {
			nr_GAUsersNotHandledByEditorLicenses = nr_only_pure_GA_users - nr_editor_lics;
			nEditorLicInUse = nr_editor_lics;
		}


		// This variable holds the number of workflow connection sessions over tunnels and integration sessions
		// which are not handled by the SDK license pool.
		int nr_IntegrationSessionsNotHandledBySDKLicensePool = getIntegrationSessionsOvershootingSDKLicPool();

		// What is left is one "License pool" out of concurrent pooled licenses (typical sharing 3:1)
		double licenses_available = nr_concurrent_lics
				- ((nr_GAUsersNotHandledByEditorLicenses + nr_IntegrationSessionsNotHandledBySDKLicensePool) / 3)
				- nr_logged_in_no_ga;

		_logger.logp(Level.INFO, "AccessControlMgr", "login", "licenses_available : " + licenses_available );

		// Based on the previous computation it is assumed that out of the nr_concurrent_lics licenses purchased we have used nConcLicInUse.
		// Let's check how many were in use and set the right value for this.

		nConcLicInUse = (int) Math.ceil( nr_concurrent_lics - licenses_available );

		// A user without guaranteed access who opens a new session takes one more concurrent
		// license. Reopening an existing session adds nothing.
		if (!user.getGuaranteedAccess() && !session_already_open)
			nConcLicInUse++;

		// If the number of currently used Concurrent License strictly speaking should be >50 this is the right way to handle this
		// to denote that we would really use a pure Power License.
		if(nConcLicInUse > 50 ){
			// Base concurrent licenses count at most 50; usage above that is booked as power
			// licenses. Example: 53 in use becomes 50 concurrent and 3 power.
			nPowLicInUse = nConcLicInUse - 50;
			nConcLicInUse = 50;
		}

		// Built-in users, this fixed object ID, already open sessions and the unlimited (320 power
		// license) case skip both rejections below. The usage counters above are still updated for
		// them.
		if (!session_already_open && !user.isBuiltIn() &&
			 !user.getObjectID().equalsIgnoreCase("00001_0000000001") &&
			 !unlimitedNumberOfUsers()) {

			// Hard capacity check. Each pooled license covers three GA users or integration
			// sessions, and each editor license covers one GA user. Example: 10 pooled and 5
			// editor licenses allow up to 35 before any login is refused. Integration overshoot
			// alone may not exceed 30.
			if (nr_only_pure_GA_users + nr_IntegrationSessionsNotHandledBySDKLicensePool
					       > (nr_concurrent_lics * 3) + nr_editor_lics ||
				 nr_IntegrationSessionsNotHandledBySDKLicensePool > nr_concurrent_lics * 3) {

				_logger.logp(Level.SEVERE, "AccessControlMgr", "login", "There are " + nr_only_pure_GA_users
						+ " users with guarenteed access in the database and " +
						nr_IntegrationSessionsNotHandledBySDKLicensePool + " guaranteed sessions, " +
						"while there are only " + nr_concurrent_lics + " concurrent licenses and "+ nr_editor_lics + " editor licenses available." );
				_logger.logp(Level.SEVERE,"AccessControlMgr", "login", "To correct this situation, buy more licenses or log in as the admin user" +
						" and take away the guaranteed access of user untill the number of users with guarenteed access" +
						" is smaller than " + (nr_concurrent_lics + nr_editor_lics) );
				throw new NoLicenseException(LoginErrorTags.ALL_LICS_USED);
			}

			// Only users without guaranteed access are refused when the pool is empty. Users with
			// guaranteed access pass here regardless of licenses_available.
			if (!user.getGuaranteedAccess() && !session_already_open && licenses_available <= 0) {
				_logger.logp(Level.SEVERE, "AccessControlMgr", "login", "User " + user.getName()
						+ " cannot log in because the pool of licenses is empty.");
				throw new NoLicenseException(LoginErrorTags.ALL_LICS_USED);
			}
		}
	}

	@Override
	public boolean isLicensed() {
		// Licensed if any one of the three license kinds has an entry.
		return (licenseCache.getNumConcurrentLicenses() != LicenseCache.NO_LICENSE) ||
		       (licenseCache.getNumPowerBaseLicenses() != LicenseCache.NO_LICENSE)  ||
		       (licenseCache.getNumEditorLicenses() != LicenseCache.NO_LICENSE    );
	}


	@Override
	public int getNrUsersLoggedInGA() {
		return nrUsersGALoggedIn;
	}

	/**
	 * Removes duplicate IDs while keeping first-seen order. Null input yields an empty vector, so
	 * callers can always take size().
	 */
	private Vector<String> normalizeVector(Vector<String> in) {

		Vector<String> result = new Vector<String>();

		if (in != null) {
			for (int i = 0; i < in.size(); i++) {
				String userID = in.elementAt(i);
				if (!result.contains(userID)) {
					result.add(userID);
				}
			}
		}

		return result;
	}

	public int getNrEditorLicsInUse() {
		return nEditorLicInUse;
	}

	public int getNrConcurrentLicsInUse() {
		return nConcLicInUse;
	}

	public int getNrPowerLicsInUse() {
		return nPowLicInUse;
	}

	public static int numberOfConcurrentPowerLicenses() {
		int nrPowerLicense = licenseCache.getNumPowerBaseLicenses();

		// Zero, negative and NO_LICENSE-style values all count as 0 licenses.
		if (nrPowerLicense > 0)
			return nrPowerLicense;
		else
			return 0;
	}

	public static int numberOfConcurrentLicenses() {
		int nrConcurrentLicenses = licenseCache.getNumConcurrentLicenses();

		if (nrConcurrentLicenses > 0)
			return (nrConcurrentLicenses > 50) ? 50 : nrConcurrentLicenses;
		else
			return 0;
	}


	private static int numberOfConcurrentLicensesPooled() {
		return numberOfConcurrentLicenses() + numberOfConcurrentPowerLicenses();
	}

	public static boolean unlimitedNumberOfUsers() {
		// Exactly 320 power licenses means no user limit.
		return numberOfConcurrentPowerLicenses() == 320;
	}

	@Override
	public boolean hasWebCenterAdvanced() {
		return numberOfConcurrentPowerLicenses() > 0;
	}

	public static int numberOfEditorLicenses() {
		int nrEditorLicense = licenseCache.getNumEditorLicenses();

		if (nrEditorLicense > 0)
			return nrEditorLicense;
		else
			return 0;
	}

	public static int numberOfConcurrentLicensesNottruncated() {
		int nrConcurrentLicenses = licenseCache.getNumConcurrentLicenses();

		if (nrConcurrentLicenses > 0)
			return nrConcurrentLicenses;
		else
			return 0;
	}

	private void getLicenseUsageInfo(AppContext ctx)
	{
		// Replaced before the try, so a failure part way through leaves no values from an older
		// snapshot.
		info = new Properties();

		try {
			// users logged in
			Vector<String> uniqueUsersLoggedIn = AccessControlMgr.getInstance().getUniqueUsersLoggedIn();
			// A null list is treated as nobody logged in.
			if (uniqueUsersLoggedIn == null)
				uniqueUsersLoggedIn = new Vector<String>();

			// Logged in users with GA
			nrUsersGALoggedIn = numberLoggedInWithGuaranteedAccess(ctx, uniqueUsersLoggedIn);

			// non-guaranteed users logged in
			int nonGAUsersLoggedIn = Math.max(0, uniqueUsersLoggedIn.size() - nrUsersGALoggedIn);

			// number of user with guaranteed access
			nrGAUsers = (int) UserDB.getUsersWithGuaranteedAccess(ctx);

			// collect information on user types, nrSDKUsers, nrSDKSessions ...
			getUserTypeCount(ctx);

			// sets info on workflow connection runtime usage
			getCurrentUserUsageInfo(ctx);

			// collect information of the number of installed licenses
			int nrConcurrentLicensesUntrucated = numberOfConcurrentLicensesNottruncated();
			int nrConcurrentLicensePooled = numberOfConcurrentLicensesPooled();
			int nrEditorLicenses = numberOfEditorLicenses();
			int nrSDKLicenses = getNrSDKLicenses();

			//...and the number of login session opened ...
			int nrLoginSessions = AccessControlMgr.getInstance().getActiveNrSessions();

			// Number of REAL USERS with GA will be the overall nrGAUsers from the Users entries minus the SDK Users
			int nrOnlyRealUsersWithGA = nrGAUsers - nrSDKUsers;

			// Workflow Connection over Integration
			int nrIntegrationObjectsPool = getIntegrationSessionsAndActiveWFTunnelPool();

			// SDK/Integration Handling
			int nrIntegrationLicensesReserved                   = 0;
			int nrIntegrationSessionsServedBySDKLics            = 0;
			int nrWFTunnelsServedBySDKLics                      = 0;
			int nrIntegrationLicensesUnblocked                  = 0;
			int nrIntegrationSessionsOverSDKLicensePool         = 0;

			if (nrSDKLicenses > 0) {
				// Integration objects (SDK sessions plus workflow tunnels) reserve at most
				// nrSDKLicenses.
				nrIntegrationLicensesReserved = nrIntegrationObjectsPool > nrSDKLicenses ? nrSDKLicenses : nrIntegrationObjectsPool;

				nrWFTunnelsServedBySDKLics = nrWorkflowConOverTunnel > nrSDKLicenses ? nrSDKLicenses : nrWorkflowConOverTunnel;
				// Tunnels are served by SDK licenses first, and sessions get what remains.
				// Example: 5 SDK licenses, 2 tunnels and 4 sessions gives 2 tunnels and 3 sessions
				// served.
				nrIntegrationSessionsServedBySDKLics = nrSDKLicenses - nrWFTunnelsServedBySDKLics > nrSDKSessions ? nrSDKSessions : nrSDKLicenses - nrWFTunnelsServedBySDKLics;

				nrIntegrationLicensesUnblocked = Math.max(0, nrSDKLicenses - nrIntegrationLicensesReserved);
			}
			// Computed outside the if: with no SDK licenses, every integration object overshoots.
			nrIntegrationSessionsOverSDKLicensePool = Math.max(0, nrIntegrationObjectsPool - nrSDKLicenses);

			// Tunnels beyond the SDK licenses fall to the concurrent pool. Only overshooting
			// objects that are not tunnels count as integration sessions here.
			int wfTunnelsLicensedByConcurrentLics = Math.max(0, nrWorkflowConOverTunnel - nrSDKLicenses);
			int integrationSessionsLicensedByConcurrentLics = Math.max(0, nrIntegrationSessionsOverSDKLicensePool - wfTunnelsLicensedByConcurrentLics);


			// Editor Licenses Handling from the number of Editor Licenses
			int nrEditorLicensesReserved = 0;
			if (nrEditorLicenses > 0 && nrOnlyRealUsersWithGA > 0) {
				nrEditorLicensesReserved = (nrEditorLicenses < nrOnlyRealUsersWithGA ? nrEditorLicenses : nrOnlyRealUsersWithGA);
			}
			// The GA users counted for editor licenses exclude SDK users. Editor licenses that
			// cover no such user remain unblocked.
			int nrEditorLicensesUnblocked = Math.max(0, nrEditorLicenses - nrEditorLicensesReserved);
			// These users, together with overshooting integration objects, block (sum)/3 pooled
			// licenses in the integer division below.
			int nrGAUsersOverEditorLicensePool = Math.max(0, nrOnlyRealUsersWithGA - nrEditorLicenses);


			// We have NOT provided SDK sessions which overshot SDK licenses pool for ALL sessions... separately
			// but have served them through the Concurrent Pool
			int nrConcurrentLicensesReserved = (nrGAUsersOverEditorLicensePool + nrIntegrationSessionsOverSDKLicensePool) / 3;

			// Concurrent Pool Left (Only from Concurrent Licenses)
			int nrConcurrentLicensesUnblocked = Math.max(0, nrConcurrentLicensePooled - nrConcurrentLicensesReserved);

			// Concurrent License Violation Count
			int nrConcurrentLicensesViolationCount = Math.max(0,
					            nrConcurrentLicensesReserved + (nonGAUsersLoggedIn) - nrConcurrentLicensePooled);


			/*
			 *  Here's a brief recap of the numbering scheme we use to figure out
			 *   - what licenses are available
			 *   - how many are in use
			 *
			 * nrLoggedInGAUsers      // users logged in with guarenteed access
			 * nrLoggedInNonGAUsers   // users logged in without guarenteed access
			 * nrConcurrentLicsNotTruncated // #concurrent licenes available (not truncated to 50)
			 * nrPurchasedLics        // #concurrent (truncated to 50) + power licenses
			 * nrUsersGuaranteedAccess // users with guarenteed access, without the SDK users
			 *
			 * nr_counted_sdk_licenses // SDK License numbers
			 * nr_remaining_sdk_licenses
			 * nrSDKLicsReserved
			 *
			 * nrUsedEditorLic        // used number of editor licenses
			 * nrRemainingEditorLic   // remaining number of editor licenses
			 *
			 */

			info.put(USERS_LOGGED_IN_LIST,                          uniqueUsersLoggedIn);
			info.put(NR_SESSIONS,                                   nrLoginSessions);
			info.put("nr_counted_sdk_licenses",                          nrSDKLicenses);
			info.put(NR_EDITOR_LICENSES,                            nrEditorLicenses);

			info.put(NR_CONCURRENT_LICENSES_NOT_TRUNCATED,          nrConcurrentLicensesUntrucated );
			info.put(NR_MAX_BASE_CONC_LICS,                         50);
			info.put(NR_PUR_LIC,                                    nrConcurrentLicensePooled);
			info.put(NR_PACKMGMNT_LIC,                              nrPCMLicenses);

			info.put(NR_GA_USER_LOGGED_IN,                          nrUsersGALoggedIn);
			info.put(NR_GA_USER,                                    nrOnlyRealUsersWithGA);

			info.put(NR_MULTISESSION_USERS_SESSIONS,                nrSDKSessions);
			info.put(NR_MULTISESSION_USERS,                         nrSDKUsers);
			info.put("nrSDKLicsReserved",                                 nrIntegrationLicensesReserved);
			info.put("nr_remaining_sdk_licenses",                        nrIntegrationLicensesUnblocked);
			info.put("nrWFTunnelsServedBySDKLics",                        nrWFTunnelsServedBySDKLics);
			info.put("nrSDKSessionsServedBySDKLics",                      nrIntegrationSessionsServedBySDKLics);

			info.put(NR_INTEGRATION_SESSIONS_OVERSHOOTING_SDK_LICS,              nrIntegrationSessionsOverSDKLicensePool);
			info.put(NR_USED_EDITOR_LIC,                            nrEditorLicensesReserved);
			info.put(NR_REMAINING_EDITOR_LIC,                       nrEditorLicensesUnblocked);
			info.put(NR_GA_USERS_OVERSHOOTING_EDITOR_LICS,          nrGAUsersOverEditorLicensePool);
			info.put(NR_PUR_LIC_BLOCKED_BY_GA_USERS,                nrConcurrentLicensesReserved);
			info.put(NR_PUR_LIC_UNBLOCKED,                          nrConcurrentLicensesUnblocked);
			info.put(NR_PUR_LIC_INTEGRATION_SESSIONS_SERVED,        integrationSessionsLicensedByConcurrentLics);
			info.put(NR_PUR_LIC_WF_TUNNELS_SERVED,                  wfTunnelsLicensedByConcurrentLics);
			info.put(NR_CONC_LICENSE_VIOLATION_COUNT,               nrConcurrentLicensesViolationCount);
			return;
		}
		catch (Exception e) {
			_logger.log(Level.SEVERE, e.getMessage());
			e.printStackTrace();
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e.getMessage());
		}
	}

	@Override
	public String toXml(boolean forSDK) {

		StringBuilder licenseInfo = new StringBuilder();

		if (forSDK) {
			licenseInfo.append(Xml.getBeginTag("license_info"));
			licenseInfo.append(super.toXML(forSDK));
			// These casts and the unboxing below expect info to have been filled by
			// getLicenseUsageInfo.
			licenseInfo.append(Xml.getFieldXml("nr_counted_sdk_licenses", (Integer) info.get("nr_counted_sdk_licenses")));
			licenseInfo.append(Xml.getFieldXml("nr_remaining_sdk_licenses", (Integer) info.get("nr_remaining_sdk_licenses")));
			licenseInfo.append(Xml.getEndTag("license_info"));
		} else {
			licenseInfo.append(Xml.getBeginTag("licenseInfo"));
			licenseInfo.append(super.toXML(forSDK));
			licenseInfo.append(Xml.getFieldXml("license_type", "concurrent_license_model"));

			if (info != null) {

				@SuppressWarnings("unchecked")
				Vector<String> loggedInUsers = (Vector<String>) info.get(USERS_LOGGED_IN_LIST);
				int nrLics = (Integer) info.get(NR_PUR_LIC);
				// The available-licenses field is written only when the pooled count is positive.
				// nrOfPurLics is always written.
				if (nrLics > 0)
					licenseInfo.append(Xml.getFieldXml("nrOfAvailableLicenses", nrLics));
				licenseInfo.append(Xml.getFieldXml("nrOfPurLics", nrLics));
				licenseInfo.append(Xml.getFieldXml("nrConcurrentLicsNotTruncated", (Integer) info.get(NR_CONCURRENT_LICENSES_NOT_TRUNCATED)));
				licenseInfo.append(Xml.getFieldXml("maxNrBaseLics", (Integer) info.get(NR_MAX_BASE_CONC_LICS)));

				licenseInfo.append(Xml.getFieldXml("nrOfEditorLics", (Integer) info.get(NR_EDITOR_LICENSES)));

				// Licensing Statistics for SDK
				licenseInfo.append(Xml.getFieldXml("nr_counted_sdk_licenses", (Integer) info.get("nr_counted_sdk_licenses")));

				licenseInfo.append(Xml.getFieldXml("nrUsersGuaranteedAccess", (Integer) info.get(NR_GA_USER)));
				licenseInfo.append(Xml.getFieldXml(NR_GA_USER_LOGGED_IN, (Integer) info.get(NR_GA_USER_LOGGED_IN)));
				// Derived value; it matches nonGAUsersLoggedIn from the snapshot except that it is
				// not clamped at 0.
				int loggedInNonGA = loggedInUsers.size() - (Integer) info.get(NR_GA_USER_LOGGED_IN);
				licenseInfo.append(Xml.getFieldXml("nrLoggedInNonGAUsers", loggedInNonGA));

				licenseInfo.append(Xml.getFieldXml("nrSDKLicsReserved", (Integer) info.get("nrSDKLicsReserved")));
				licenseInfo.append(Xml.getFieldXml("nr_remaining_sdk_licenses", (Integer) info.get("nr_remaining_sdk_licenses")));

				licenseInfo.append(Xml.getFieldXml("nrWFTunnelsServedBySDKLics", (Integer) info.get("nrWFTunnelsServedBySDKLics")));
				licenseInfo.append(Xml.getFieldXml("nrSDKSessionsServedBySDKLics", (Integer) info.get("nrSDKSessionsServedBySDKLics")));

				licenseInfo.append(Xml.getFieldXml(NR_INTEGRATION_SESSIONS_OVERSHOOTING_SDK_LICS, (Integer) info.get(NR_INTEGRATION_SESSIONS_OVERSHOOTING_SDK_LICS)));

				licenseInfo.append(Xml.getFieldXml("nrUsedEditorLic",                           (Integer) info.get(NR_USED_EDITOR_LIC)));
				licenseInfo.append(Xml.getFieldXml("nrRemainingEditorLic",                      (Integer) info.get(NR_REMAINING_EDITOR_LIC)));
				licenseInfo.append(Xml.getFieldXml(NR_GA_USERS_OVERSHOOTING_EDITOR_LICS,        (Integer) info.get(NR_GA_USERS_OVERSHOOTING_EDITOR_LICS)));
				licenseInfo.append(Xml.getFieldXml(NR_PUR_LIC_BLOCKED_BY_GA_USERS,              (Integer) info.get(NR_PUR_LIC_BLOCKED_BY_GA_USERS)));
				licenseInfo.append(Xml.getFieldXml(NR_PUR_LIC_UNBLOCKED,                        (Integer) info.get(NR_PUR_LIC_UNBLOCKED)));
				licenseInfo.append(Xml.getFieldXml(NR_CONC_LICENSE_VIOLATION_COUNT,             (Integer) info.get(NR_CONC_LICENSE_VIOLATION_COUNT)));
				licenseInfo.append(Xml.getFieldXml(NR_PUR_LIC_INTEGRATION_SESSIONS_SERVED,      (Integer) info.get(NR_PUR_LIC_INTEGRATION_SESSIONS_SERVED)));
				licenseInfo.append(Xml.getFieldXml(NR_PUR_LIC_WF_TUNNELS_SERVED,                (Integer) info.get(NR_PUR_LIC_WF_TUNNELS_SERVED)));


				licenseInfo.append(Xml.getFieldXml(NR_MULTISESSION_USERS,                       (Integer) info.get(NR_MULTISESSION_USERS)));
				licenseInfo.append(Xml.getFieldXml(NR_MULTISESSION_USERS_SESSIONS,              (Integer) info.get(NR_MULTISESSION_USERS_SESSIONS)));

				licenseInfo.append(Xml.getFieldXml("nrPackMgmntLics",                           (Integer) info.get(NR_PACKMGMNT_LIC)));
				licenseInfo.append(Xml.getFieldXml("OpenSessions",                              (Integer) info.get(NR_SESSIONS)));

			}

			licenseInfo.append(Xml.getEndTag("licenseInfo"));
		}

		return licenseInfo.toString();
	}

	/**
	 * Answers the question if the number of guaranteed access users is already greater than the availability of licenses
	 *
	 * @return boolean
	 */
	@Override
	public boolean userWithGAPossible() {

		// the number of users with GA must be smaller than the sum of
		// available licenses but respect license violations with SDK users
		if (nrGAUsers < (numberOfConcurrentLicensesPooled() * 3) - getIntegrationSessionsOvershootingSDKLicPool() + numberOfEditorLicenses()
				|| 320 == numberOfConcurrentLicensesPooled()) {
			return true;
		}
		return false;
	}

	/**
	 * Uses the nrGAUsers field as last computed, not a fresh database count. Throws once the count
	 * has reached the limit, so one more GA user would exceed it.
	 */
	private void checkGuaranteedAccessOption(AppContext ctx) throws SQLException, NoLicenseException {
		// the number of users with GA must be smaller than the sum of
		// available licenses but also account for any outstanding sessions over concurrent licenses and SDK users
		if ((numberOfConcurrentLicensesPooled() * 3) - getIntegrationSessionsOvershootingSDKLicPool() + numberOfEditorLicenses() <= nrGAUsers) {

			_logger.log(Level.INFO, "number of users with guaranteed access was exceeded");
			throw new NoLicenseException();
		}
	}

	private boolean checkForGAChange(User newUser, User originalUser)
	{
		// True when a loaded user gains guaranteed access or becomes active while having it, or
		// when a not yet loaded user is active with guaranteed access.
		return (originalUser.isLoaded() && newUser.getGuaranteedAccess() && newUser.isActiveUser() && (!originalUser.getGuaranteedAccess() || !originalUser.isActiveUser())) ||
		       (!originalUser.isLoaded() && newUser.getGuaranteedAccess() && newUser.isActiveUser());
	}

	private boolean checkForNrSessionChange(User newUser, User originalUser)
	{
		// True for an active user whose max sessions changed, or who was inactive before.
		return (newUser.isActiveUser() && ( originalUser.getMaxSessions() != newUser.getMaxSessions()
				                               || !originalUser.isActiveUser() ));
	}

	@Override
	public void validateUserChanges(AppContext ctx, User newUser, User originalUser) throws SQLException, NoLicenseException {

		if (checkForGAChange(newUser, originalUser)) {
			checkGuaranteedAccessOption(ctx);
		}

		if (checkForNrSessionChange(newUser, originalUser)) {

			// Get the SDK Lics to be preserved for SDK users !!!
			int nrTotalGrantedIntegrationSessions = getIntegrationSessionsAndActiveWFTunnelPool();

			// Session capacity is three per pooled license, minus GA users beyond the editor pool,
			// plus SDK licenses.
			int availableLicensesForSDKSessions   = (numberOfConcurrentLicensesPooled() * 3) - getGAUsersCountOvershootingEditorLicPool() + getNrSDKLicenses();

			int newSessionCount = nrTotalGrantedIntegrationSessions;
			// Only an originally active user with positive max sessions has the old value swapped
			// for the new one. In every other case the current total is compared unchanged.
			if (originalUser.isActiveUser() && originalUser.getMaxSessions() > 0) {
				newSessionCount = newSessionCount - originalUser.getMaxSessions() + newUser.getMaxSessions();
			}

			if (newSessionCount > availableLicensesForSDKSessions) {
				ErrorTag msg = LicenseErrorTags.LIC_VIOLATION_MODIFY_SESSIONS.parameterize(newUser.getDisplayNameAndUserId());
				throw new NoLicenseException(msg);
			}
		}
	}

	@Override
	public void validateUserRoleChanges(AppContext ctx, User user, String newRole) throws SQLException, NoLicenseException {
		// no licensing restrictions when changing roles in the concurrent license model
	}

	@Override
	public void validateUserCreation(AppContext ctx, User user) throws SQLException, NoLicenseException {
		if (user.isActiveUser() && user.getGuaranteedAccess())
			checkGuaranteedAccessOption(ctx);
	}

	@Override
	public boolean hasEditorLicense() {
		return numberOfEditorLicenses() > 0;
	}

	@Override
	public void canCreateWorkflowConnection(AppContext ctx) throws NoLicenseException, SQLException {

		// License Check phase in order to see if we are exceeding our license capabilities in workflow creation

		// The semantics is the following:
		// All users with guaranteed access get allocated a license.
		// Pure real users (not SDK/Workflow Integration Tunnel) get allocated editor licenses first
		// and then a concurrent license is allocated based on the left pool of concurrent licenses.
		// Intergation and WF connection Sessions also get their counted (single session) SDK license counts allocated first
		// and when SDK license overshot occurs they get a concurrent license allocated based on the total left concurrent license...

		Vector<String> loggedInIDs = AccessControlMgr.getInstance().getLoggedInUserList();

		Vector<String> loggedInUniqueIDs = normalizeVector(loggedInIDs);
		int nr_logged_in = loggedInUniqueIDs.size();
		int nr_lics = numberOfConcurrentLicensesPooled();

		int nr_logged_in_ga = numberLoggedInWithGuaranteedAccess(ctx, loggedInUniqueIDs);
		int nr_logged_in_no_ga = nr_logged_in - nr_logged_in_ga;

		// All the guaranteed users which are not handled by the Editor License Pool will eat up concurrent licenses
		int nrGAUserLicensesNotHandledByEditorLicensePool = getGAUsersCountOvershootingEditorLicPool();

		// Workflow Connection over Integration / SDK Sessions which are not handled by the SDK License Pool...
		int nrIntegrationSessionsNotHandledByEditorLicensePool = getIntegrationSessionsOvershootingSDKLicPool();

		// Then do the real check...
		double lics_in_use = ((nrGAUserLicensesNotHandledByEditorLicensePool + nrIntegrationSessionsNotHandledByEditorLicensePool) / 3) - nr_logged_in_no_ga;

		// Requires at least one license left after subtracting the computed value. The /3 above is
		// integer division.
		if (((double) nr_lics - lics_in_use) < 1) {
			ErrorTag msg = LicenseErrorTags.LIC_VIOLATION_WORKFLOW_CREATION.parameterize(nr_lics, lics_in_use);
			throw new NoLicenseException(msg);
		}
	}

	@Override
	public int potentialNumberOfUsers() {
		// Uses the concurrent count truncated to 50.
		return numberOfEditorLicenses() + numberOfConcurrentLicenses() + numberOfConcurrentPowerLicenses();
	}

	/**
	 * Determines if the user change will require any additional license check.
	 */
	@Override
	public boolean licenseCheckNeeded(AppContext ctx,
									  User newUser,
									  User originalUser) {
		// if this user is inactive then no license considerations are needed
		if (!newUser.isActiveUser()) {
			// Inactive users never need a check, even if other fields changed.
			return false;
		}

		// determine if we need to check for guaranteed access change or session count change
		return (checkForGAChange(newUser, originalUser) || checkForNrSessionChange(newUser, originalUser));
	}

	// Now the SDK/Wfc Handling
	private int getIntegrationSessionsAndActiveWFTunnelPool() {
		return nrSDKSessions + nrWorkflowConOverTunnel;
	}

	private int getIntegrationSessionsOvershootingSDKLicPool() {
		int nrIntegrationObjectsPool = getIntegrationSessionsAndActiveWFTunnelPool();
		int result = nrIntegrationObjectsPool;
		// Without SDK licenses every session and tunnel overshoots. Example: 5 licenses and 7
		// objects gives 2, and 7 licenses and 5 objects gives 0.
		if (nrSDKLicenses > 0) {
			result = nrSDKLicenses < nrIntegrationObjectsPool ? nrIntegrationObjectsPool - nrSDKLicenses : 0;
		}
		return result;
	}

	private int getGAUsersCountOvershootingEditorLicPool() {
		// Handle the Editor Licenses for All Users with Guaranteed Access
		// Number of REAL USERS with GA will be the overall nrGAUsers from the Users entries minus the SDK Users
		int nrRealGAUsersCount = nrGAUsers - nrSDKUsers;
		int nrEditorLics = numberOfEditorLicenses();
		// Example: 8 GA users, 2 SDK users and 4 editor licenses gives 2 overshooting.
		return nrRealGAUsersCount < nrEditorLics ? 0 : nrRealGAUsersCount - nrEditorLics;
	}
}
