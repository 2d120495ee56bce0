/*
 * Keeps an in-memory registry of sessions as AccessControlObjects in concurrent maps keyed by a
 * random UUID identity, and runs login, logout, forced logoff and bearer-token access against it.
 * login builds the object from the user and location data and runs the session and license checks
 * under the instance lock. It then parks the object in pendingUserTable while a session tracker
 * row is inserted, and moves it to userTable once roles, groups, forwarded documents and the menu
 * are loaded. Token callers get objects in tokenUserTable, cloned from a browser session or the
 * workflow object where possible. The per-user maintenance methods walk both maps through
 * getAcoIterator under the instance lock. authenticate looks an identity up in userTable, then
 * tokenUserTable, then the workflow object.
 */
package com.dorviza.webcenter.src.accesscontrol;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.wcr.sso.mgmt.LoginErrorTags;
import com.dorviza.wcr.ssoapi.instance.SSOPasswordRecheckType;
import com.dorviza.wcr.urid.URID;
import com.dorviza.webcenter.downloadformats.DownloadFormat;
import com.dorviza.webcenter.downloadformats.DownloadFormatMgrDB;
import com.dorviza.webcenter.downloadformats.DownloadUserPermissionMgrDB;
import com.dorviza.webcenter.exceptions.LoginFailedException;
import com.dorviza.webcenter.exceptions.NoLicenseException;
import com.dorviza.webcenter.exceptions.TooManyOpenSessionsException;
import com.dorviza.webcenter.flexibleadmin.GroupFlexibleAdminRightDB;
import com.dorviza.webcenter.forwardaction.ForwardActionMgr;
import com.dorviza.webcenter.license.LicenseMgr;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.oauth.TokenInfo;
import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.profile.defaults.UserProfile;
import com.dorviza.webcenter.profile.defaults.UserProfileDB;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.CartMgrDB;
import com.dorviza.webcenter.src.root.Company;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.FailedLoginRecord;
import com.dorviza.webcenter.src.root.FailedLoginRecordDB;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.LocationDB;
import com.dorviza.webcenter.src.root.Login;
import com.dorviza.webcenter.src.root.LoginMethod;
import com.dorviza.webcenter.src.root.Menu;
import com.dorviza.webcenter.src.root.MenuDB;
import com.dorviza.webcenter.src.root.MgrCompanyVis;
import com.dorviza.webcenter.src.root.MgrCompanyVisDB;
import com.dorviza.webcenter.src.root.MgrGroupVis;
import com.dorviza.webcenter.src.root.MgrGroupVisDB;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.root.ProjectDocMgrDB;
import com.dorviza.webcenter.src.root.RoleDefinition;
import com.dorviza.webcenter.src.root.SessionTracker;
import com.dorviza.webcenter.src.root.SessionTrackerDB;
import com.dorviza.webcenter.src.root.SessionTrackerMgrDB;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.root.UserInGroup;
import com.dorviza.webcenter.src.root.UserMgrDB;
import com.dorviza.webcenter.src.root.view.LocationView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.MenuScopeXml;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.InvalidIdentityRemoteException;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.common.collect.Iterators;

import jakarta.enterprise.inject.Vetoed;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

/**
 * The AccessControlMgr manages the tables containing the AccessControlObjects
 * of the logged in users.
 */
@Vetoed
public class AccessControlMgr {

    /*
    Logged in sessions, keyed by their generated (encrypted) identity.
     */
    protected Map<String, AccessControlObject> userTable = new ConcurrentHashMap<>();
    /**
     * Users that use bearer tokens from OAuth2 are not tracked in the userTable.
     */
    protected Map<String, AccessControlObject> tokenUserTable = new ConcurrentHashMap<>();

    /*
    The forcedLogOffs table tracks the sessions that were forcibly logged off,
    keyed by their encrypted identity.
     */
    protected Map<String, AccessControlObject> forcedLogOffs = new ConcurrentHashMap<>();

    /*
     * Contains the AccessControlObjects, keyed by their encryptedIdentity, whose login procedure
     * has not been completed yet.
     */
    protected Map<String, AccessControlObject> pendingUserTable = new ConcurrentHashMap<>();

    /**
     * Number of workflow connections over the tunnel.
     */
    protected int numWorkflowConnectionsOverTunnel = -1;

    /**
     * Built once per instance by loginWorkflow during field initialization and never put into
     * either map. It never counts toward session or license totals, and is reached only through
     * getWorkflowUserAco, the final comparison in authenticate and cloning in createTokenAco.
     */
    protected final AccessControlObject workflowAco = loginWorkflow();

    /**
     * Same value that acoPreLoginConstruction uses as the default location and company ID when no
     * location view can be loaded.
     */
    public static final String NoLocation = "00000_0000000000";

    private static final Logger _logger = LogMgr.getLogger(AccessControlMgr.class);
    /**
     * Static fields initialize in textual order, so INSTANCE is built after _logger but before
     * isSupportUser is assigned. Field initializers and the constructor must therefore not use
     * isSupportUser.
     */
    private static final AccessControlMgr INSTANCE = new AccessControlMgr();

    /**
     * Matches a session whose SSO instance ID or original SSO instance ID equals this ID.
     * Objects.equals makes null fields simply fail to match. login and
     * isExceedingMaxAmountOfConcurrentSessions negate it, so such sessions are left out of their
     * counts.
     */
    private static final Predicate<AccessControlObject> isSupportUser = aco ->
        Objects.equals(aco.getSsoiid(), "00001_0000000003") || Objects.equals(aco.getOriginalSSOI(), "00001_0000000003");

    public static AccessControlMgr getInstance() {
        return INSTANCE;
    }

    public static AccessControlObject getWorkflowUserAco() {
        return INSTANCE.workflowAco;
    }

    /**
     * When the entire server goes down, the logged in users (except built-in ones) should be logged out
     * and their session trackers should close.
     */
    public synchronized void resetUserTables(AppContext ctx) {
        //Clean the online users hashtable
        Iterator<AccessControlObject> keys = getAcoIterator();
        // Collects the built-in users whose entries stay in the tables, so that their session
        // trackers are left open by the bulk close below.
        Set<String> userIDsToExcludeFromClosingSessionTrackers = new HashSet<>();
        while (keys.hasNext()) {
            AccessControlObject aco = keys.next();
            String userId = aco.getUserId();
            // Removing through the concatenated iterator deletes the entry from whichever map it
            // came from, userTable or tokenUserTable.
            if (!User.isBuiltinUser(userId)) {
                keys.remove();
            } else if (userId.equals("00001_0000000001")) {
                keys.remove();
            } else {
                userIDsToExcludeFromClosingSessionTrackers.add(userId);
            }
        }

        // Clean the forcedlogoffs hashtable
        forcedLogOffs.clear();

        // Runs after forcedLogOffs is cleared, so every forced-logoff marker is gone before the
        // trackers are closed.
        _logger.warning("Cleared user tables");

        try {
            //Close down all open Session Trackers
            SessionTrackerMgrDB sessionTrackerMgrDB = new SessionTrackerMgrDB();
            // Marks every still-open tracker as closed by SYSTEM_CRASH, except those of the user
            // IDs kept in the tables above.
            sessionTrackerMgrDB.closeAllOpenSessionTrackers(ctx, LoginMethod.LogoutBy.SYSTEM_CRASH,
                userIDsToExcludeFromClosingSessionTrackers);
        } catch (SQLException ex) {
            // A database failure surfaces as a connection-failure WebCenterRemoteException. The
            // in-memory tables have already been cleared at that point.
            throw new WebCenterRemoteException(GeneralErrorTags.CONNECTIONFAILURE_TAG, ex.getMessage());
        }
    }

    /**
     * Builds the session in three phases: construction outside the lock, checks and tracker
     * creation under the instance lock, then completion and registration in userTable. Failed
     * checks store a FailedLoginRecord and throw before any table entry exists.
     */
    public Login login(AppContext ctx, User user, String hostURL, String remoteAdr, String ssoiid,
            LoginMethod.LoginBy loginBy, boolean ssoAllowsUserInfoChange, SSOPasswordRecheckType ssoPasswordRecheckType,
            LicenseMgr licenseMgr, int amountOfDelegatorUsers)
            throws NoLicenseException, SQLException {
        // Both checks throw NullPointerException before anything is logged or read from the
        // database.
        Objects.requireNonNull(ctx, "The app context parameter is invalid. It cannot be null.");
        Objects.requireNonNull(user, "The user parameter is invalid. It cannot be null.");

        String userID = user.getObjectID();
        String userName = user.getName();

        try {
            _logger.info(() -> String.format("Login attempt for user with name: %s, userId: %s", userName, userID));
            // Reads location and company data from the database before the lock is taken, so slow
            // lookups do not block other synchronized calls.
            AccessControlObject aco = acoPreLoginConstruction(ctx, user, hostURL, ssoiid, ssoAllowsUserInfoChange, ssoPasswordRecheckType, amountOfDelegatorUsers);
            Vector<String> loggedInIDs;
            // The session count, license check, identity generation and tracker insert run while
            // holding the instance lock, which the synchronized maintenance methods also take.
            synchronized (this) {
                // Holds one entry per userTable session, so a user with three sessions appears
                // three times; sessions matched by isSupportUser are left out.
                loggedInIDs = loggedInUsers(isSupportUser.negate());
                // Throws for a refused login. Browser logins over the session limit pass here and
                // are only flagged on the next line.
                performLoginChecks(ctx, licenseMgr, user, ssoiid, loginBy, remoteAdr, loggedInIDs);

                // Example: a maximum of 2 with 2 sessions already open marks this session as
                // tentative, which keeps it out of getActiveNrSessions.
                if (isExceedingMaxAmountOfConcurrentSessions(user)) {
                    aco.setTentativeLoginReason(TentativeLoginReason.TOO_MANY_SESSIONS_FOR_USER);
                }

                // Runs after performLoginChecks, so an unloaded user can still get a failed-login
                // record or a license error before this check is reached.
                if (!user.isLoaded()) {
                    // there is no ID provided, so it should be that the
                    // user cannot login.
                    throw new LoginFailedException();
                }

                // generate identity UUID
                String encryptedIdentity = UUID.randomUUID().toString();
                // The random UUID string becomes the map key and the identity that authenticate
                // and logout receive.
                aco.setEncryptedValue(encryptedIdentity);

                // keep track of client as 'not yet completely logged in' (so they can be 'killed' at error, or when identifiable)
                // (a) not yet completely logged in
                pendingUserTable.put(encryptedIdentity, aco);
                // (b) active session
                openSessionTracker(ctx, aco, new SessionTracker(userID, ssoiid, remoteAdr, loginBy, licenseMgr));
            }
            // Loads roles, groups, flexible rights, forwarded documents and the menu outside the
            // lock. If it throws, the object stays in pendingUserTable and its session tracker
            // stays open.
            acoPostLoginCompletion(ctx, aco, user);

            // log client as 'completely logged in'
            userTable.put(aco.getEncryptedValue(), aco);
            // Removed only after the put into userTable, so the object is in at least one of the
            // two maps throughout.
            pendingUserTable.remove(aco.getEncryptedValue());
            // Adds one because loggedInIDs was taken before this session joined userTable.
            // Example: two earlier sessions log "now has 3 session(s)"; support sessions are not
            // counted.
            _logger.info(() -> "Login successful for " + userName + " (login ID fragment: " + aco.getEncryptedValueFragment() + "), now has "
                    + (loggedInIDs.stream().filter(u -> u.equals(user.getObjectID())).count() + 1) + " session(s).");
            return new Login(aco);
        } catch (WebCenterRemoteException e) {
            // Remote exceptions raised by the checks are logged at WARNING and rethrown unchanged;
            // other runtime and SQL failures go to the SEVERE branch below.
            _logger.log(Level.WARNING, e, () -> "Failed login for " + userName + ", throwing ");
            throw e;
        } catch (RuntimeException | SQLException e) {
            _logger.log(Level.SEVERE, e, () -> "Failed login for " + userName + ", throwing ");
            throw e;
        }
    }

    /**
     * Builds an admin session object for the workflow user ID with empty flexible admin rights and
     * a profile holding only the user ID. Apart from the site host URL taken from a new
     * ProfileDefault, it reads nothing from the database.
     */
    private AccessControlObject loginWorkflow() {
        AccessControlObject aco = new AccessControlObject();
        aco.setUserId("00001_0000000004");
        aco.setUserName("WORKFLOW");
        aco.setIsAdmin(true);
        aco.setFlexibleAdminRights(Collections.emptySet());
        UserProfile workflowProfile = new UserProfile();
        workflowProfile.setUserID("00001_0000000004");
        aco.setUserProfile(workflowProfile);

        ProfileDefault profileDefault = new ProfileDefault();
        aco.setHostURL(profileDefault.getSiteHostURL());

        // generate identity UUID
        String encryptedIdentity = UUID.randomUUID().toString();
        // The identity is fresh for each instance, so it changes whenever the instance is created
        // again.
        aco.setEncryptedValue(encryptedIdentity);
        return aco;
    }

    /**
     * Fills the session object from the user and its location view. Roles, groups, menu and flags
     * are left for acoPostLoginCompletion, and no table is touched here.
     */
    public AccessControlObject acoPreLoginConstruction(AppContext ctx, User user, String hostURL,
            String ssoiid, boolean ssoAllowsUserInfoChange, SSOPasswordRecheckType ssoPasswordRecheckType, int amountOfDelegatorUsers) throws SQLException {
        // These defaults are kept when the user has no location ID or when loadLocationView
        // returns false; the location and company names then stay null.
        String locationId = "00000_0000000000";
        String companyId = "00000_0000000000";
        String locationName = null;
        String companyName = null;

        // get company id
        if (user.getLocationID() != null && user.getLocationID().length() > 0) {
            LocationDB locationDB = new LocationDB();
            LocationView locView = new LocationView();
            boolean retValue = locationDB.loadLocationView(ctx, user.getLocationID(),
                    locView);
            // Company and location values are taken from the loaded view only when
            // loadLocationView reports success.
            if (retValue) {
                Company company = locView.getCompany();
                companyId = company.getObjectID();
                companyName = company.getName();
                locationName = locView.getLocation().getName();
                locationId = locView.getLocation().getObjectID();
            }
        }

        AccessControlObject aco = new AccessControlObject();
        aco.setCompanyId(companyId);
        aco.setLocationId(locationId);
        aco.setUserId(user.getObjectID());
        aco.setGuaranteedAccess(user.getGuaranteedAccess());
        aco.setHostURL(hostURL);
        aco.setUserName(user.getName());
        aco.setUserFirstName(user.getFirstName());
        aco.setUserLastName(user.getLastName());
        aco.setUserEmail(user.getEmail());
        aco.setIsUserCreator(user.getCanCreateUser());
        aco.setIsTaskTypeCreator(user.getCanCreateTaskType());
        aco.setRegisteredUser(user.isRegisteredUser());
        aco.setLocationName(locationName);
        aco.setCompanyName(companyName);
        aco.setActiveUntilDate(user.getActiveUntilTimestamp());
        // Stored as given; this method does not check the value.
        aco.setAmountOfDelegatorUsers(amountOfDelegatorUsers);
        // Always set the SSO Instance ID
        aco.setSsoiid(ssoiid);

        // whether the SSO instance allows changing the user info
        aco.setSsoAllowsUserInfoChange(ssoAllowsUserInfoChange);
        aco.setSSOPasswordRecheckType(ssoPasswordRecheckType);

        return aco;
    }

    /**
     * acoPostLoginCompletionBasic has to run first, because getUserMenu reads the admin flag,
     * flexible rights and user profile that it sets.
     */
    public void acoPostLoginCompletion(AppContext ctx, AccessControlObject aco, User user) throws SQLException {
        acoPostLoginCompletionBasic(ctx, aco, user);
        setForwardedInfo(ctx, aco);

        String menuConf = getUserMenu(ctx, aco);
        aco.setMenuXML(menuConf);
    }

    /**
     * Derives the permission state of a session from the database: roles, groups, flexible rights,
     * profile, admin and manager flags, and company and group visibility. createTokenAco reuses it
     * without the menu step.
     */
    private void acoPostLoginCompletionBasic(AppContext ctx, AccessControlObject aco, User user) throws SQLException {
        UserDB userDB = new UserDB();

        // Load role list for user
        Vector<RoleDefinition> roleDefList = new Vector<>(5, 5);
        // The vector is only a buffer; its contents are appended to the object's own role list, so
        // roles already present are kept.
        userDB.loadCompleteRolesList(ctx, user.getObjectID(), roleDefList);
        aco.getRoleList().addAll(roleDefList);

        // Load group list for user
        Vector<Group> groupsList = new Vector<>(5, 5);
        userDB.loadGroupList(ctx, user.getObjectID(), null, groupsList);
        aco.getGroupList().addAll(groupsList);

        // Needs the group list loaded just above, because the rights are looked up by group ID.
        loadFlexibleAdminRights(ctx, aco);

        aco.setPasswordForcedExpired(user.getPasswordForcedExpired());
        aco.setPasswordLastModifiedDate(user.getPasswordLastModifiedDate());

        UserProfileDB upDB = new UserProfileDB();
        UserProfile up = new UserProfile();
        upDB.load(ctx, user.getObjectID(), up);
        aco.setUserProfile(up);

        // Only this role sets the admin flag both ways; the two checks below only ever set their
        // flags to true.
        if (null != VectorUtils
                .findObjectInList(aco.getRoleList(), "00001_0000000001")) {
            aco.setIsAdmin(true);
        } else {
            aco.setIsAdmin(false);
        }

        if (null != VectorUtils
                .findObjectInList(aco.getRoleList(), "00001_0000000002")) {
            aco.setIsMgr(true);
        }

        if (null != VectorUtils
                .findObjectInList(aco.getRoleList(), "00001_0000000003")) {
            aco.setIsProjectCreator(true);
        }

        // ConditionalCompany Visibility List
        boolean limitedCompanyVis = false;
        // Admins skip the company visibility lookup and keep limitedCompanyVis false.
        if (aco.isAdmin()) // General Administrators see everything!
        {
            limitedCompanyVis = false;
        } else {
            Vector<MgrCompanyVis> companyList = new Vector<>(5, 5);
            MgrCompanyVisDB mgrCompanyVisDB = new MgrCompanyVisDB();
            mgrCompanyVisDB.loadByUserID(ctx, user.getObjectID(), companyList, null);

            // Get the Companies managed by this user
            if (CollectionUtils.checkForValue(companyList)) {
                // Visibility becomes limited only when the user manages at least one company; an
                // empty result leaves the user unrestricted.
                limitedCompanyVis = true;
                aco.setVisibleCompanies(companyList);

            }
        }
        aco.sethasLimitedCompVis(limitedCompanyVis);

        // ConditionalGroup Visibility List
        if (!aco.isAdmin()) {
            Vector<MgrGroupVis> groupVisList = new Vector<>();
            MgrGroupVisDB mgrGroupVisDB = new MgrGroupVisDB();
            mgrGroupVisDB.loadByUserID(ctx, user.getObjectID(), groupVisList, null);

            // Get the Groups managed by this user
            if (CollectionUtils.checkForValue(groupVisList)) {
                Vector<Group> groupList = new Vector<>(groupVisList.size());
                for (int i = 0; i < groupVisList.size(); i++) {
                    // Each managed-group record yields its Group via getGroup(false) before the
                    // list is stored on the object.
                    groupList.add(groupVisList.elementAt(i).getGroup(false));
                }
                aco.setVisibleGroups(groupList);

            }
        }
        aco.sethasLimitedGroupVis(limitedCompanyVis);
    }

    /**
     * Returns no rights for a session with a delegate ID in ID format. Otherwise it loads the
     * rights granted to the set of the object's group IDs.
     */
    private static void loadFlexibleAdminRights(AppContext ctx, AccessControlObject aco)
        throws SQLException {
        if (IdGenerator.isIDFormat(aco.getDelegateID())) {
            // No flexible rights are granted through delegator
            aco.setFlexibleAdminRights(Collections.emptySet());
        } else {
            // The group IDs are gathered into a set, so duplicate groups are asked for once; a
            // user without groups passes an empty set.
            aco.setFlexibleAdminRights(new GroupFlexibleAdminRightDB().loadDataByGroupIds(
                ctx, aco.getGroupList().stream()
                        .map(Group::getId)
                        .collect(Collectors.toSet())));
        }
    }

    /**
     * Token sessions are only dropped and their web sockets closed. They have no tracker or cart
     * handling, and that early return also skips the forcedLogOffs removal at the end.
     */
    public synchronized void logout(AppContext ctx, String encryptedId, LoginMethod.LogoutBy logoutBy) {
        final AccessControlObject tokenUser = tokenUserTable.remove(encryptedId);
        if (tokenUser != null) {
            tokenUser.closeWebSocketSessions();
            return;
        }

        AccessControlObject aco = userTable.remove(encryptedId);
        if (aco != null) {
            // If closing the tracker throws, the object is already out of userTable, but the cart,
            // web-socket and upload cleanup and the forcedLogOffs removal do not run.
            closeSessionTracker(ctx, aco, logoutBy);

            // Counted after the removal, so 0 means this was the user's last browser session.
            int remainingSessions = loggedInUsers(isUser(aco.getUserId())).size();
            // Logs only the second half of the identity: a 36-character UUID string shows its last
            // 18 characters.
            _logger.info(() -> "Logout of " + aco.getUserName() + " (login ID fragment: "
                    + aco.getEncryptedValue().substring(aco.getEncryptedValue().length() / 2) + ") successful, "
                    + remainingSessions + " session(s) remaining");

            // If this is the last open session, clear the cart
            if (remainingSessions == 0) {
                clearCartForUserOnLogout(ctx, aco);
            }
            aco.closeWebSocketSessions();
            // Any pending instant uploads of this session are cleaned up through the file API once
            // its web sockets are closed.
            ctx.fileAPI().instantUpload().forceCleanupDueToLogout(aco);
        }

        // remove forced logoff (if any)
        forcedLogOffs.remove(encryptedId);
    }

    public synchronized void logoutUser(AppContext ctx, String userID, LoginMethod.LogoutBy logoutBy) {
        // Logs out every session of the user, plus every session in which the user acts as
        // delegate.
        logoutUser(ctx, userID, logoutBy, aco -> true);
    }

    /**
     * Iterates both maps and calls logout for each match. Concurrent map iterators tolerate the
     * removals, and the lock is reentrant, so the nested synchronized call does not block.
     */
    public synchronized void logoutUser(AppContext ctx, String userID, LoginMethod.LogoutBy logoutBy,
            Predicate<AccessControlObject> predicate) {
        Iterator<AccessControlObject> keys = getAcoIterator();
        while (keys.hasNext()) {
            AccessControlObject aco = keys.next();
            if (!predicate.test(aco)) {
                continue;
            }

            // The user ID matches case-insensitively, while the delegate ID below needs an exact
            // match.
            if (userID.equalsIgnoreCase(aco.getUserId())) {
                logout(ctx, aco.getEncryptedValue(), logoutBy);
            } else if (Objects.equals(userID, aco.getDelegateID())) {
                logout(ctx, aco.getEncryptedValue(), logoutBy);
            }
        }
    }

    /**
     * Replaces the AccessControlObject that is stored with a specific UserIdentity.
     */
    public synchronized void overwriteACO(String userIdentity, AccessControlObject aco) {
        // Puts into userTable even when the identity was not registered before; tokenUserTable is
        // not touched.
        userTable.put(userIdentity, aco);
    }

    /**
     * Enforces the per-user session limit and then the license. Each refusal stores a
     * FailedLoginRecord before throwing, and browser logins over a non-zero limit go on to be
     * flagged as tentative by login.
     */
    protected void performLoginChecks(AppContext ctx, LicenseMgr licenseMgr, User user, String ssoiid, LoginMethod.LoginBy loginBy,
            String remoteAdr, Vector<String> loggedInIDs) throws SQLException, WebCenterRemoteException {
        // Check maximum sessions for this user,
        int maxSessionAmountForUser = getMaxSessionsOfUser(user);
        // Counts how often the user appears in loggedInIDs, so it counts only non-support sessions
        // in userTable.
        int amountOpenedUserSessions = (int) loggedInIDs.stream().filter(u -> u.equals(user.getObjectID())).count();
        // True when the user already has between one and the maximum number of sessions; the
        // license check receives this flag.
        boolean alreadyHasSessionOpen = hasAlreadyOpenedSession(amountOpenedUserSessions, maxSessionAmountForUser);
        // Built-in users skip the limit entirely. Example: a maximum of 5 with 5 open sessions
        // enters this branch.
        if (amountOpenedUserSessions >= maxSessionAmountForUser && !user.isBuiltIn()) {
            //If the maxNrSessions is 0 it shouldn't be possible to login.
            if (maxSessionAmountForUser == 0) {
                String msg = "User " + user.getName() + " cannot have any open sessions";
                _logger.logp(Level.SEVERE, "AccessControlMgr", "login", msg);
                // If storing the record fails, its WebCenterRemoteException propagates instead of
                // LoginFailedException.
                storeFailedLoginRecord(ctx, new FailedLoginRecord(ssoiid, remoteAdr, user.getName(), loginBy, LoginMethod.LoginFailBy.MAX_SESSIONS));
                throw new LoginFailedException();
            } else {
                String msg = "User " + user.getName() + " has too many ( " + amountOpenedUserSessions + " ) open sessions";
                _logger.logp(Level.SEVERE, "AccessControlMgr", "login", msg);

                //browser logins go on so that a session tracker is created and a clear message can be displayed
                if (!loginBy.equals(LoginMethod.LoginBy.BROWSER)) {
                    storeFailedLoginRecord(ctx, new FailedLoginRecord(ssoiid, remoteAdr, user.getName(), loginBy, LoginMethod.LoginFailBy.MAX_SESSIONS));
                    throw new TooManyOpenSessionsException("There cannot be more than " + maxSessionAmountForUser + " for this user.");
                }
            }
        }

        Optional<Boolean> optIsSupport = user.isSupportUser();
        // The license is checked unless isSupportUser is present and true; an empty Optional
        // counts as a normal user.
        if (!optIsSupport.isPresent() || !optIsSupport.get()) {
            // Check license with it's given implementation.
            try {
                licenseMgr.checkLicense(ctx, user, loggedInIDs, alreadyHasSessionOpen);
            } catch (NoLicenseException e) {
                // The failed-login record is written first, then the original NoLicenseException
                // is rethrown.
                storeFailedLoginRecord(ctx, new FailedLoginRecord(ssoiid, remoteAdr, user.getName(), loginBy, LoginMethod.LoginFailBy.ALL_LIC_USED));
                throw e;
            }
        }
    }

    /**
     * Clears the shopping carts belonging to the user when so configured.
     */
    private void clearCartForUserOnLogout(AppContext ctx, AccessControlObject aco) {
        try {
            // Lookup order: the user's profile value, then the profile defaults when the user has
            // none, then "1".
            String clearCartOnLogout = aco.getUserProfile().getValue("WC_CLEAR_CART_ON_LOGOUT");
            if (clearCartOnLogout == null) {
                ProfileDefaultDB profDefDB = new ProfileDefaultDB();
                ProfileDefault profdefaults = new ProfileDefault();
                if (profDefDB.load(ctx, profdefaults)) {
                    clearCartOnLogout = profdefaults.getProfileClearCartOnLogout();
                }
            }
            // Any value that is not exactly one character becomes "1". Example: "true" clears the
            // cart, while "0" or "2" keep it.
            if (clearCartOnLogout == null || clearCartOnLogout.length() != 1) {
                // When configuration couldn't be determined or retrieved, default back to true.
                clearCartOnLogout = "1";
            }

            if (clearCartOnLogout.equals("1")) {
                new CartMgrDB().deleteAllCartsForUser(ctx, aco.getUserId());
            }
        } catch (Exception e) {
            _logger.log(Level.SEVERE, "An exception occured while trying to clear the cart on logout.", e);
        }
    }

    /**
     * Create a new SessionTracker and add it's id to a given AccessControlObject.
     */
    protected void openSessionTracker(AppContext ctx, AccessControlObject aco, SessionTracker sessionTracker) {
        // The tracker ID is set on the object only after the insert succeeds. Any failure,
        // including ID generation, becomes a WebCenterRemoteException with the OPEN_SESSIONTRACKER
        // tag.
        try {
            SessionTrackerDB sessionTrackerDB = new SessionTrackerDB();
            String sessionTrackerId = ctx.getIdGenerator().getNextSessionTrackerId(ctx.getSiteID());
            sessionTrackerDB.insert(ctx, sessionTrackerId, sessionTracker);
            aco.setSessionTrackerID(sessionTrackerId);
            _logger.info("New SessionTracker created for user " + aco.getUserName());
        } catch (Exception ex) {
            _logger.log(Level.SEVERE, "openSessionTracker", ex);
            throw new WebCenterRemoteException(LoginErrorTags.OPEN_SESSIONTRACKER, ex);
        }
    }

    /**
     * Closes the current session and opens a new session for the modified ACO.
     */
    public void switchSessionTracker(AppContext ctx, AccessControlObject old, AccessControlObject modified, String ipAdress, LicenseMgr licenseMgr) {
        // Closes the old tracker as a USER logout, then opens a browser tracker for the modified
        // object with this fixed SSO instance ID. Neither map is changed here.
        this.closeSessionTracker(ctx, old, LoginMethod.LogoutBy.USER);
        SessionTracker sessionTracker = new SessionTracker(modified.getUserId(), "00001_0000000002", ipAdress, LoginMethod.LoginBy.BROWSER, licenseMgr);
        // The from-ID is the delegate when the modified object has one in ID format, otherwise the
        // old session's user.
        if (IdGenerator.isIDFormat(modified.getDelegateID())) {
            sessionTracker.setFromID(modified.getDelegateID());
        } else {
            sessionTracker.setFromID(old.getUserId());
        }
        modified.setSsoiid("00001_0000000002");
        this.openSessionTracker(ctx, modified, sessionTracker);
    }

    private void closeSessionTracker(AppContext ctx, AccessControlObject aco, LoginMethod.LogoutBy logoutBy) {
        // A missing tracker ID is not skipped quietly: it throws ILLEGALSTATEEXCEPTION_TAG after
        // logging.
        if (StringUtils.checkForValue(aco.getSessionTrackerID())) {
            try {
                SessionTracker sessionTracker = new SessionTracker();
                //Load the right Session Tracker
                SessionTrackerDB sessionTrackerDB = new SessionTrackerDB();
                // If no row is found, the tracker keeps a null object ID, which the next check
                // treats as not found.
                sessionTrackerDB.load(ctx, aco.getSessionTrackerID(), sessionTracker);

                //Check if the sessionTracker could be loaded and if it isn't closed yet.
                if (null != sessionTracker.getObjectID() && sessionTracker.getLogoutTime() == null) {

                    //Check if the sessionTracker belongs to the same user.
                    if (aco.getUserId().equals(sessionTracker.getUserId())) {

                        //Close sessionTracker
                        sessionTracker.setLogoutTime(new Timestamp(System.currentTimeMillis()));
                        // Only a loaded, still-open tracker owned by the same user ID is stamped
                        // with the current time and this logout method.
                        sessionTracker.setLogoutMethod(logoutBy);
                        sessionTrackerDB.update(ctx, sessionTracker);
                        _logger.info("SessionTracker closed for user " + aco.getUserName());
                    } else {
                        // Any other owner, an already closed tracker or a missing row throws
                        // instead of closing.
                        throw new WebCenterRemoteException(GeneralErrorTags.PERMISSION_DENIED,
                                "You can only close a SessionTracker of your own Session.");
                    }
                } else {
                    throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
                            "No SessionTracker could be found to close with id: " + aco.getSessionTrackerID());
                }
            } catch (WebCenterRemoteException ex) {
                // This clause comes first so the exceptions thrown above pass through unchanged
                // instead of being rewrapped by the generic handler.
                _logger.log(Level.SEVERE, "closeSessionTracker", ex);
                throw ex;
            } catch (SQLException ex) {
                _logger.log(Level.SEVERE, "closeSessionTracker", ex);
                // Other failures are wrapped: SQL errors as UNKNOWNSQLEXCEPTION_TAG, anything else
                // as UNKNOWN_EXCEPTION.
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, ex.getMessage());
            } catch (Exception e) {
                _logger.log(Level.SEVERE, "closeSessionTracker", e);
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e.getMessage());
            }
        } else {
            String msg = "Could not find a SessionTracker ID in the AccessControlObject, "
                    + "no SessionTracker could be closed.";
            _logger.log(Level.SEVERE, "closeSessionTracker", msg);
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, msg);
        }

    }

    /**
     * Store FailedLoginRecords for future monitoring
     */
    private void storeFailedLoginRecord(AppContext ctx, FailedLoginRecord failedLoginRecord) {
        try {
            FailedLoginRecordDB failedLoginRecordDB = new FailedLoginRecordDB();
            // The record gets a fresh per-site ID from the generator, and any failure becomes a
            // CREATE_FAILED_LOGIN_RECORD exception.
            String failedRecordId = ctx.getIdGenerator().getNextFailedLoginRecordId(ctx.getSiteID());
            // In this case the failedLoginRecord doesn't have an ID set
            failedLoginRecordDB.insert(ctx, failedRecordId, failedLoginRecord);
            if (null != failedLoginRecord.getUserName()) {
                _logger.info("FailedLoginRecord created for user " + failedLoginRecord.getUserName());
            } else {
                _logger.info("FailedLoginRecord created");
            }
        } catch (Exception ex) {
            _logger.log(Level.SEVERE, "createFailedLoginRecord", ex);
            throw new WebCenterRemoteException(LoginErrorTags.CREATE_FAILED_LOGIN_RECORD, ex);
        }
    }

    /**
     * Return the host URL of a user
     *
     * @param userID
     * @return The host URL (or null if the login could not be located)
     */
    public synchronized String getUserHostURL(String userID) {
        // Malformed IDs return null without scanning.
        if (!IdGenerator.isIDFormat(userID)) {
            return null;
        }

        String hostURL = null;
        // Returns the host URL of the first matching session. Map iteration order is unspecified,
        // so with several sessions any one of them may answer.
        Iterator<AccessControlObject> keys = getAcoIterator();
        while (keys.hasNext()) {
            AccessControlObject aco = keys.next();
            if (aco.getUserId().equalsIgnoreCase(userID)) {
                hostURL = aco.getHostURL();
                break;
            }
        }
        return hostURL;
    }

    public synchronized void cleanupUserPermissions(String userID) {
        Iterator<AccessControlObject> keys = getAcoIterator();
        while (keys.hasNext()) {
            AccessControlObject aco = keys.next();
            if (userID.equalsIgnoreCase(aco.getUserId())) {
                // Applies to every session of the user, case-insensitively, in both maps.
                aco.cleanupUserPermissions();
            }
        }
    }

    public synchronized void addUserGroups(String userID, List<Group> groupsToAdd) {
        Iterator<AccessControlObject> keys = getAcoIterator();
        while (keys.hasNext()) {
            AccessControlObject aco = keys.next();
            if (userID.equalsIgnoreCase(aco.getUserId())) {
                // Each matching session receives every group in the list.
                groupsToAdd.forEach(aco::addGroupToList);
            }
        }
    }

    public synchronized void removeUserGroups(String userID, Vector<String> groupIDsToRemove) {
        Iterator<AccessControlObject> keys = getAcoIterator();
        while (keys.hasNext()) {
            AccessControlObject aco = keys.next();
            if (userID.equalsIgnoreCase(aco.getUserId())) {
                for (String groupIDForRemoval : groupIDsToRemove) {
                    // Each ID in the vector is removed from every matching session.
                    aco.removeGroupFromList(groupIDForRemoval);
                }
            }
        }
    }

    /**
     * Logout all logged in users with given group ID.
     */
    public synchronized void logoutGroup(AppContext ctx, @Nonnull String groupID, LoginMethod.LogoutBy logoutBy) {
        Iterator<AccessControlObject> keys = getAcoIterator();
        while (keys.hasNext()) {
            AccessControlObject aco = keys.next();
            // A single session in the group triggers logoutUser for its user ID, so all of that
            // user's sessions and delegate sessions end, not only this one.
            aco.getGroupList().stream()
                    .map(BaseObject::getObjectID)
                    .filter(groupID::equals)
                    .findAny()
                    .ifPresent(groupId -> logoutUser(ctx, aco.getUserId(), logoutBy));
        }
    }

    public synchronized void cleanupProjectPermissions(String projectID) {
        Iterator<AccessControlObject> keys = getAcoIterator();
        while (keys.hasNext()) {
            AccessControlObject aco = keys.next();
            // Applied to every session regardless of user.
            aco.cleanupProjectPermissions(projectID);
        }
    }

    public synchronized void cleanupFolderPermissions(String folderID) {
        Iterator<AccessControlObject> keys = getAcoIterator();
        while (keys.hasNext()) {
            AccessControlObject aco = keys.next();
            aco.cleanupFolderPermissions(folderID);
        }
    }

    public synchronized void resetDocumentPermissions(String docID, String docVerID) {
        Iterator<AccessControlObject> keys = getAcoIterator();
        while (keys.hasNext()) {
            AccessControlObject aco = keys.next();
            // Every session resets its combined permissions for this document and version.
            aco.resetDocCombinedPermissions(docID, docVerID);
        }
    }

    public synchronized void setDownloadFormatPermission(String userID, String docTypeID, Vector<DownloadFormat> list) {
        Iterator<AccessControlObject> keys = getAcoIterator();
        while (keys.hasNext()) {
            AccessControlObject aco = keys.next();
            if (userID.equalsIgnoreCase(aco.getUserId())) {
                // Sessions are updated only for types with download perspectives; the same list
                // object is passed to each matching session.
                if (DownloadFormatMgrDB.isFormatWithDownloadPerspectives(docTypeID)) {
                    aco.setAvailableDownloadFormats(list, docTypeID);
                }
            }
        }
    }

    public synchronized void setIsAdmin(String userID, boolean isAdmin) {
        Iterator<AccessControlObject> keys = getAcoIterator();
        while (keys.hasNext()) {
            AccessControlObject aco = keys.next();
            if (userID.equalsIgnoreCase(aco.getUserId())) {
                // Changes only the cached flag; roles in the database are not touched.
                aco.setIsAdmin(isAdmin);
            }
        }
    }

    public synchronized void setCurUserRoles(String userID, boolean isAdmin, boolean isPM) {
        Iterator<AccessControlObject> keys = getAcoIterator();
        while (keys.hasNext()) {
            AccessControlObject aco = keys.next();
            if (userID.equalsIgnoreCase(aco.getUserId())) {
                aco.setIsAdmin(isAdmin);
                // Sets both flags on each matching session; as with setIsAdmin, nothing is written
                // to the database.
                aco.setIsMgr(isPM);
            }
        }
    }

    public synchronized void updateAccessControlObject(User user) {
        // A null user is ignored; other users update every matching session through aco.update.
        if (user == null) {
            return;
        }
        Iterator<AccessControlObject> keys = getAcoIterator();
        while (keys.hasNext()) {
            AccessControlObject aco = keys.next();
            if (user.getObjectID().equalsIgnoreCase(aco.getUserId())) {
                aco.update(user);
            }
        }
    }

    public synchronized void updateMenuFile(String menuXML, String userID) {
        // A null user ID is ignored. Otherwise every session of that user gets the given menu XML.
        if (userID == null) {
            return;
        }
        Iterator<AccessControlObject> keys = getAcoIterator();
        while (keys.hasNext()) {
            AccessControlObject aco = keys.next();
            if (userID.equalsIgnoreCase(aco.getUserId())) {
                aco.setMenuXML(menuXML);
            }
        }
    }

    public synchronized void resetMenu(String userID) {
        // A null user ID is ignored, as in updateMenuFile.
        if (userID == null) {
            return;
        }
        Iterator<AccessControlObject> keys = getAcoIterator();
        while (keys.hasNext()) {
            AccessControlObject aco = keys.next();
            if (userID.equalsIgnoreCase(aco.getUserId())) {
                aco.resetMenu();
            }
        }

    }

    public synchronized void updateForwardedPermissions(AppContext ctx, Set<String> userIDs) {
        Iterator<AccessControlObject> keys = getAcoIterator();
        while (keys.hasNext()) {
            AccessControlObject aco = keys.next();
            // Unlike the other per-user methods, this match is exact and case-sensitive.
            if (userIDs.contains(aco.getUserId())) {
                // Forwarded info is reloaded before cleanupUserPermissions runs for the session.
                setForwardedInfo(ctx, aco);
                aco.cleanupUserPermissions();
            }
        }
    }

    /**
     * Collects the IDs of forwarded versions, their documents and the projects holding those
     * documents, and stores the three sets on the object. Example: two versions of one document
     * give two version IDs and one document ID; exceptions are handled by wrapNoReturn.
     */
    private void setForwardedInfo(AppContext ctx, AccessControlObject aco) {
        WebCenterRemoteException.wrapNoReturn(() -> {
            ForwardActionMgr forwardActionMgr = new ForwardActionMgr();
            ProjectDocMgrDB projectDocMgrDB = new ProjectDocMgrDB();
            List<DocVersion> forwardedVersions = forwardActionMgr.loadForwardedDocuments(ctx, aco.getUserId());
            Set<String> versionIDs = forwardedVersions.stream()
                .map(BaseObject::getObjectID)
                .collect(Collectors.toSet());
            Set<String> documentIDs = forwardedVersions.stream()
                .map(DocVersion::getDocumentID)
                .collect(Collectors.toSet());
            // Project links are loaded in one call for the whole document ID set.
            List<ProjectDoc> projectDocs = projectDocMgrDB.loadByDocumentIDs(ctx, documentIDs);
            Set<String> projectIDs = projectDocs.stream()
                .map(ProjectDoc::getProjectID)
                .collect(Collectors.toSet());
            aco.setForwardedDocumentsAndProjects(versionIDs, documentIDs, projectIDs);
        });
    }

    public synchronized Vector<String> getLoggedInUserList() {
        // One entry per userTable session, so duplicates appear; token sessions are not included.
        return loggedInUsers(a -> true); // all logged in users.
    }

    private static Predicate<AccessControlObject> isUser(String userId) {
        // Case-sensitive, unlike the equalsIgnoreCase matching in the per-user update methods.
        return aco -> aco.getUserId().equals(userId);
    }

    /**
     * Reads userTable only, so token sessions never count toward session or license totals.
     */
    private synchronized Vector<String> loggedInUsers(Predicate<AccessControlObject> filter) {
        return userTable.values().stream()
                .filter(filter)
                .map(AccessControlObject::getUserId)
                .collect(Collectors.toCollection(Vector::new));

    }

    public synchronized Set<String> getLoggedInDelegateIds() {
        Set<String> delegateIds = new HashSet<>();
        // Delegate IDs come from both maps, and only values in ID format are kept.
        userTable.values().stream()
                .map(AccessControlObject::getDelegateID)
                .filter(IdGenerator::isIDFormat)
                .forEach(delegateIds::add);
        tokenUserTable.values().stream()
                .map(AccessControlObject::getDelegateID)
                .filter(IdGenerator::isIDFormat)
                .forEach(delegateIds::add);
        return delegateIds;
    }

    /**
     * Returns the unique users (users are identified by their id's and only counted once) that are logged in,
     * or null when nobody is logged in.
     */
    private Vector<String> getUniqueUsersLoggedInImpl(boolean includeDelegators, boolean includeDelegates) {
        // Stays null only when both maps are empty. Token sessions alone yield an empty vector,
        // because only userTable is iterated.
        Vector<String> userIdList = null;

        if (!userTable.isEmpty() || !tokenUserTable.isEmpty()) {
            Iterator<AccessControlObject> keys = userTable.values().iterator();
            userIdList = new Vector<>();

            while (keys.hasNext()) {
                AccessControlObject aco = keys.next();
                String userId = aco.getUserId();
                // Example: one session of user A acting for delegate D gives [A] for (true,false),
                // [D] for (false,true) and [A, D] for (true,true).
                if (!userIdList.contains(userId) && (includeDelegators || !StringUtils.checkForValue(aco.getDelegateID()))) {
                    userIdList.addElement(userId);
                }
                if (includeDelegates && StringUtils.checkForValue(aco.getDelegateID()) && !userIdList.contains(aco.getDelegateID())) {
                    userIdList.addElement(aco.getDelegateID());
                }
            }
        }
        return userIdList;
    }

    /** Get the unique users which are logged in, including delegators but without their delegates */
    public Vector<String> getUniqueUsersLoggedIn() {
        // May return null when no one is logged in, unlike the Set overload below.
        return getUniqueUsersLoggedInImpl(true, false);
    }

    /**
     * Get the unique users which are logged in.
     * @param includeDelegators include the users of sessions that are opened on their behalf by a delegate
     * @param includeDelegates include the delegates that opened sessions on behalf of another user
     * @return the logged in user IDs
     */
    public Set<String> getUniqueUsersLoggedIn(boolean includeDelegators, boolean includeDelegates) {
        Vector<String> userIds = getUniqueUsersLoggedInImpl(includeDelegators, includeDelegates);
        // A null result becomes an empty set, so callers never see null.
        return userIds == null ? new HashSet<>() : new HashSet<>(userIds);
    }

    /**
     * Get reference to the user table
     * @return Map
     */
    public Map<String, AccessControlObject> getUsersTable() {
        // Returns the live map, so changes by the caller alter the registry directly.
        return userTable;
    }

    /**
     * @return The amount of sessions on this server without a tentative login reason
     */
    public int getActiveNrSessions() {
        // Counts userTable sessions without a tentative reason, so logins flagged for too many
        // sessions are left out.
        return (int) userTable.values().stream()
                .filter(aco -> !aco.getTentativeLoginReason().isPresent())
                .count();
    }

    /**
     * Number of logged in users with guaranteed access.
     */
    public int numberLoggedInWithGuaranteedAccess(AppContext ctx) {
        // Unique user IDs including delegators; a null list yields 0 in the overload below.
        Vector<String> uniqueUsers = getUniqueUsersLoggedIn();
        return numberLoggedInWithGuaranteedAccess(ctx, uniqueUsers);
    }

    private int numberLoggedInWithGuaranteedAccess(AppContext ctx, Vector<String> uniqueUsers) {
        int nr_users_with_guaranteed_access = 0;
        UserMgrDB userMgrDB = new UserMgrDB();
        Vector<User> userList = new Vector<>();
        // Null or empty input skips the database and returns 0.
        if (CollectionUtils.checkForValue(uniqueUsers)) {
            try {
                // Fetch all users that are logged in at this moment.
                if (userMgrDB.loadSpecifiedUserList(ctx, uniqueUsers, userList, false)) {
                    for (User user : userList) {
                        // Deleted users are not counted even when they are still logged in.
                        if (!user.isDeleted() && user.getGuaranteedAccess()) {
                            nr_users_with_guaranteed_access++;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure is logged and swallowed, and the count reached so far is returned.
                _logger.log(Level.SEVERE, "SQLException occured while fetching the logged in users, msg:" + e.getMessage());
                e.printStackTrace();
            }
        }
        return nr_users_with_guaranteed_access;
    }

    /**
     * Returns 'true' when the session was forcibly logged off.
     *
     * @param encryptedId encrypted identity
     * @return Answer to if the user is logged off or not.
     */
    public synchronized boolean AmIForcedLoggedOff(String encryptedId) {
        // Stays true until logout is called with this identity; resetUserTables also clears every
        // marker.
        return forcedLogOffs.containsKey(encryptedId);
    }

    /**
     * This method is used to force a user logoff. The sessions are moved from the active
     * user table to the forcedLogOffs table.
     *
     * @param userID              ID of the user which is logged in and needs to be deactivated.
     * @param encryptedIDToIgnore The encrypted value of the session which shouldn't be forced to be logged off.
     */
    public synchronized void ForceLogoutUser(AppContext ctx, String userID, String encryptedIDToIgnore) {
        // A null identity to ignore is treated as empty, and an empty one excludes no session.
        if (encryptedIDToIgnore == null) {
            encryptedIDToIgnore = "";
        }

        Iterator<AccessControlObject> values = getAcoIterator();
        while (values.hasNext()) {
            AccessControlObject aco = values.next();
            if (userID.equalsIgnoreCase(aco.getUserId()) && (!StringUtils.checkForValue(encryptedIDToIgnore) || !aco.getEncryptedValue().equals(encryptedIDToIgnore))) {
                // Token sessions are only removed
                if (tokenUserTable.remove(aco.getEncryptedValue()) != null) {
                    continue;
                }
                userTable.remove(aco.getEncryptedValue());

                // Counted after the removal, so the log reports the browser sessions left for the
                // user.
                int remainingSessions = loggedInUsers(isUser(userID)).size();
                _logger.info(() -> "Force logout of " + aco.getUserName() + " (login ID fragment: "
                    + aco.getEncryptedValue().substring(aco.getEncryptedValue().length() / 2) + ") successful, "
                    + remainingSessions + " session(s) remaining");

                // The marker is set before the tracker is closed. If closing throws, this session
                // is already marked, and any sessions not yet visited stay logged in.
                forcedLogOffs.put(aco.getEncryptedValue(), aco);

                closeSessionTracker(ctx, aco, LoginMethod.LogoutBy.FORCE_ADMIN);
            }
        }
    }

    /**
     * Authentication to check if a specific encrypted UserIdentity is present in the userTable
     * With the implementation of OAuth2, the token user parameters are no longer present in the userTable.
     * Instead, the tokenUserTable was created and will contain the userIdentity of those tokenUsers.
     * @param encryptedId The encypted value
     * @return The access control object or null
     */
    public AccessControlObject authenticate(String encryptedId) {
        // Not synchronized; it relies on concurrent-map reads, so it can run alongside the locked
        // methods.
        AccessControlObject aco;
        if ((aco = userTable.get(encryptedId)) != null) {
            return aco;
        }
        if ((aco = tokenUserTable.get(encryptedId)) != null) {
            return aco;
        }

        // The workflow identity is checked last and needs an exact match.
        return Objects.equals(encryptedId, workflowAco.getEncryptedValue()) ? workflowAco : null;
    }

    public AccessControlObject authenticate(URID urid) {
        // Uses the string form of the URID's encrypted ID as the lookup key.
        return authenticate(urid.getEncryptedID().toString());
    }

    /**
     * Updates the download format permissions of a user for a given document type. The formats are only
     * loaded for ArtiosCAD document types with download perspectives.
     *
     * @param userID:  id of the user of who's downloadformats must be updated.
     * @param docTypeID: id of the document type what it's formats must be updated.
     * @throws Exception
     * @throws SQLException
     */
    public void updateDownloadFormatPermission(AppContext ctx, String userID, String docTypeID)
            throws SQLException, Exception {
        // Only one document-type family loads formats; for all others an empty list is passed on.
        Vector<DownloadFormat> list = new Vector<DownloadFormat>();
        DownloadUserPermissionMgrDB downloadPermMgrDB = new DownloadUserPermissionMgrDB();

        if (DownloadFormatMgrDB.isArtiosCADFormatWithDownloadPerspectives(docTypeID)) {
            downloadPermMgrDB.loadUserAvailableFormatsByDocType(ctx, userID, docTypeID, list);
        }
        //Set the formats on the user's sessions
        this.setDownloadFormatPermission(userID, docTypeID, list);

    }

    /**
     * Lets all users logged on this server update their download format permissions
     * for a given document type.
     *
     * @throws SQLException
     * @throws Exception
     */
    public synchronized void updateDownloadPermissionAllUsers(AppContext ctx, String docTypeID) throws SQLException, Exception {
        if (!userTable.isEmpty() || !tokenUserTable.isEmpty()) {
            Iterator<AccessControlObject> keys = getAcoIterator();
            while (keys.hasNext()) {
                AccessControlObject aco = keys.next();
                String userID = aco.getUserId();
                // Runs once per session: a user with 3 sessions causes 3 loads, and each load
                // rewrites all 3 sessions.
                updateDownloadFormatPermission(ctx, userID, docTypeID);
            }
        }
    }

    /**
     * Return a user's menu for the given profile
     *
     * @param aco
     * @return The menu.xml as a String
     */
    public String getUserMenu(AppContext ctx, AccessControlObject aco)
            throws SQLException {
        // Rebuilds the menu from fresh database reads of the user, location, groups and profile
        // defaults, plus the session's admin flag, flexible rights and profile.
        UserDB userDB = new UserDB();
        User user = new User();
        userDB.load(ctx, aco.getUserId(), user);

        // Get LocationID and from there, the CompanyID
        String companyMenuID = null;
        // The company menu ID is looked up only when the user has a location ID; otherwise the
        // company step below is skipped.
        if (StringUtils.checkForValue(user.getLocationID())) {
            // It could be possible that the user is not added to a location in which case
            // we can use the default one.
            String locationId = user.getLocationID();

            // Get the List of companies this location belongs to
            LocationDB locationDB = new LocationDB();
            LocationView locationView = new LocationView();

            // Get the one location this user is a part of
            locationDB.loadLocationView(ctx, locationId, locationView);

            Company company = locationView.getCompany();
            // Get the menu ID key
            companyMenuID = company.getMenuId();
        }

        // Get userObj CanCreateTaskType for use when merging DEFAULT
        // menu.xml with roles.xml
        boolean taskTypeCreator = user.getCanCreateTaskType();
        boolean userCreator = user.getCanCreateUser();

        // Lookup the groups that this userObj is a member of
        Vector<UserInGroup> groupList = new Vector<>();
        userDB.loadGroupList(ctx, aco.getUserId(), groupList);

        ProfileDefaultDB profileDefaultDB = new ProfileDefaultDB();
        ProfileDefault profileDefault = new ProfileDefault();
        profileDefaultDB.load(ctx, profileDefault);

        // The default menu configured in the profile defaults
        String defaultMenuID = profileDefault.getProfileMenuConfiguration();

        // The scope object carries the creator flags, groups and admin rights used by the merge
        // and scope steps below.
        MenuScopeXml menuScopeXml = MenuScopeXml.getMenuScopeXml(taskTypeCreator, userCreator, groupList, aco, aco.getFlexibleAdminRights(), profileDefault);
        MenuDB menuDB = new MenuDB();
        Menu defaultMenu = new Menu();
        menuDB.load(ctx, defaultMenuID, defaultMenu);

        // A menu without XML is reloaded once. Built-in menus, whose IDs start with "00001_", are
        // first corrected in the database.
        if (defaultMenu.getMenuXML() == null) {
            // built-in menus are corrected in the DB before loading them again
            if (defaultMenu.getObjectID().startsWith("00001_")) {
                try {
                    menuDB.correctDefaultMenus(ctx);
                } catch (IOException e) {
                    String msg = "failed to init the menu";
                    _logger.log(Level.SEVERE, msg, e);
                    // IO failures become IllegalStateException, and all other failures become
                    // SQLException.
                    throw new IllegalStateException(msg, e);
                } catch (Exception e) {
                    _logger.log(Level.SEVERE, "failed to update the menu", e);
                    throw new SQLException(e);
                }
            }
            menuDB.load(ctx, defaultMenuID, defaultMenu);
        }
        if (defaultMenu.getMenuXML() == null) {
            // Thrown when the reload still yields no XML.
            throw new IllegalStateException("The menu for this user is not initialized!");
        }
        String menuXmlString = defaultMenu.getMenuXMLString();

        // Example: admin "<menus><a/></menus>" and default "<menus><b/></menus>" combine into
        // "<menus><a/><b/></menus>", admin entries first under one root.
        if (aco.isAdmin() || aco.hasFlexibleAdminRights()) {
            Menu adminMenu = new Menu();
            menuDB.load(ctx, "00001_0000000002", adminMenu); //This is the menuID of the admin for the sysadmin menu
            //add the admin menu to the default menu
            String adminMenuXML = adminMenu.getMenuXMLString();
            adminMenuXML = adminMenuXML.substring(0, adminMenuXML.indexOf("</menus>"));
            menuXmlString = adminMenuXML.concat(menuXmlString.substring(menuXmlString.indexOf("<menus>") + "<menus>".length()));
        }

        //compare with companyMenu:
        if (StringUtils.checkForValue(companyMenuID)) {
            Menu companyMenu = new Menu();
            menuDB.load(ctx, companyMenuID, companyMenu);
            // The company menu is applied first and the user's own menu second, each through
            // processMenuXMLAgainstProprietaryXML.
            menuXmlString = menuScopeXml.processMenuXMLAgainstProprietaryXML(menuXmlString, companyMenu.getMenuXMLString());
        }

        //compare with userMenu:
        String userMenuId = aco.getUserProfile().getValue("WC_MENU_CONFIG");
        if (StringUtils.checkForValue(userMenuId)) {
            Menu userMenu = new Menu();
            menuDB.load(ctx, userMenuId, userMenu);
            menuXmlString = menuScopeXml.processMenuXMLAgainstProprietaryXML(menuXmlString, userMenu.getMenuXMLString());
        }

        // The merged XML goes through a final scope check before it is returned.
        return menuScopeXml.checkMenuXMLScope(menuXmlString);

    }

    private Iterator<AccessControlObject> getAcoIterator() {
        // Walks userTable first, then tokenUserTable. Removal through it deletes from whichever
        // map the current element came from.
        return Iterators.concat(userTable.values().iterator(), tokenUserTable.values().iterator());
    }

    /**
     * Validates the user ID, then gets a registered token session and stores the bearer token and
     * caller on its permission context.
     */
    public AccessControlObject createAco(AppContext ctx, TokenInfo tokenInfo, String userID) {
        if (!IdGenerator.isIDFormat(userID)) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG,
                    "Invalid user identifier");
        }
        // The object is already in tokenUserTable when this returns, before the token and caller
        // are set.
        AccessControlObject aco = createTokenAco(ctx, userID, tokenInfo);
        // Add the bearer token to the user's access control object.
        aco.getPermissionContext().setBearerToken(tokenInfo.getTokenType(), tokenInfo.getToken());
        // Add the Caller to the access control object.
        aco.getPermissionContext().setCloudCallID(tokenInfo.getCaller());
        return aco;
    }

    private AccessControlObject createTokenAco(AppContext ctx, String userId, TokenInfo tokenInfo) {
        // The workflow user ID gets a clone of the built-in workflow object, with a fresh
        // identity.
        if ("00001_0000000004".equals(userId)) {
            return cloneTokenAco(getWorkflowUserAco());
        }

        // Any browser session of the user serves as the template; only userTable is searched.
        Optional<AccessControlObject> existingAco = userTable.values().stream().filter(a -> userId.equals(a.getUserId())).findFirst();
        if (existingAco.isPresent()) {
            return cloneTokenAco(existingAco.get());
        }

        // Token types that need a session fail when the user has no browser session.
        if (tokenInfo.getTokenType().isRequiresSession()) {
            throw new WebCenterRemoteException(
                    GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
                    String.format("The user %s is not logged into the system", userId));
        }

        User user = new User();
        try {
            new UserDB().load(ctx, userId, user);
        } catch (SQLException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }
        if (!user.isLoaded()) {
            throw new LoginFailedException();
        }
        // Built like acoPreLoginConstruction, but without location, company, SSO instance ID or
        // delegator count; it uses the token's host URL and no password recheck.
        AccessControlObject aco = new AccessControlObject();
        aco.setUserId(user.getObjectID());
        aco.setGuaranteedAccess(user.getGuaranteedAccess());
        aco.setHostURL(tokenInfo.getHostURL());
        aco.setUserName(user.getName());
        aco.setUserFirstName(user.getFirstName());
        aco.setUserLastName(user.getLastName());
        aco.setUserEmail(user.getEmail());
        aco.setIsUserCreator(user.getCanCreateUser());
        aco.setIsTaskTypeCreator(user.getCanCreateTaskType());
        aco.setRegisteredUser(user.isRegisteredUser());
        aco.setActiveUntilDate(user.getActiveUntilTimestamp());
        aco.setSsoAllowsUserInfoChange(false);
        aco.setSSOPasswordRecheckType(SSOPasswordRecheckType.NONE);

        // generate identity UUID
        String encryptedIdentity = UUID.randomUUID().toString();
        aco.setEncryptedValue(encryptedIdentity);

        try {
            // Only the basic completion and forwarded info run here, so this object has no menu
            // XML.
            acoPostLoginCompletionBasic(ctx, aco, user);
        } catch (SQLException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }
        setForwardedInfo(ctx, aco);

        // Registered only in tokenUserTable, so it is excluded from session and license counts.
        tokenUserTable.put(aco.getEncryptedValue(), aco);
        _logger.info(() -> "Login with bearer token, no active sessions, for " + aco.getUserName()
                + " (Login Id fragment = " + aco.getEncryptedValueFragment() + ")");
        return aco;
    }

    /**
     * Copies identity, flags, menu, profile, location, company and delegate data. Role list, group
     * list, flexible rights, email, host URL and tracker ID are not set by these calls;
     * copyForwardedInfo carries over the forwarded data.
     */
    private AccessControlObject cloneTokenAco(AccessControlObject aco) {
        AccessControlObject acoNew = new AccessControlObject();

        acoNew.setUserId(aco.getUserId());
        acoNew.setUserName(aco.getUserName());
        acoNew.setUserFirstName(aco.getUserFirstName());
        acoNew.setUserLastName(aco.getUserLastName());

        acoNew.setIsAdmin(aco.isAdmin());
        acoNew.setIsMgr(aco.isMgr());
        acoNew.setIsProjectCreator(aco.isProjectCreator());
        acoNew.setIsUserCreator(aco.isUserCreator());
        acoNew.setIsTaskTypeCreator(aco.isTaskTypeCreator());
        acoNew.setRegisteredUser(aco.isRegisteredUser());

        acoNew.setMenuXML(aco.getMenuXML());
        acoNew.setUserProfile(aco.getUserProfile());
        acoNew.setLocationId(aco.getLocationId());
        acoNew.setCompanyId(aco.getCompanyId());

        acoNew.setCompanyName(aco.getCompanyName());
        acoNew.setLocationName(aco.getLocationName());

        acoNew.setSsoAllowsUserInfoChange(aco.isSsoAllowsUserInfoChange());
        acoNew.setActiveUntilDate(aco.getActiveUntilDate());

        acoNew.setDelegateID(aco.getDelegateID());
        acoNew.setDelegateUsername(aco.getDelegateUsername());
        acoNew.setDelegateFirstname(aco.getDelegateFirstname());
        acoNew.setDelegateLastname(aco.getDelegateLastname());

        // generateUUID makes sure the new identity does not clash with an existing one.
        acoNew.setEncryptedValue(generateUUID());
        acoNew.copyForwardedInfo(aco);

        tokenUserTable.put(acoNew.getEncryptedValue(), acoNew);
        _logger.info(() -> "Login with bearer token for " + acoNew.getUserName() + " (Login Id fragment = " + acoNew.getEncryptedValueFragment() + ")");
        return acoNew;
    }

    private String generateUUID() {
        String encryptedIdentity = UUID.randomUUID().toString();
        // Retries until authenticate finds no session, token session or workflow object with the
        // identity.
        while (authenticate(encryptedIdentity) != null) {
            encryptedIdentity = UUID.randomUUID().toString();
        }
        return encryptedIdentity;
    }

    /**
     * Returns true when the user's non-support sessions in userTable already reach the maximum.
     * Example: maximum 2 with 2 open gives true, with 1 open gives false.
     */
    public boolean isExceedingMaxAmountOfConcurrentSessions(User user) {
        // Built in users can have any amount of sessions.
        if (user.isBuiltIn()) {
            return false;
        }

        // Check maximum sessions for this user,

        int amountOpenedUserSessions = loggedInUsers(isUser(user.getObjectID()).and(isSupportUser.negate())).size();
        // With no open session the answer is false even for a maximum of 0; performLoginChecks
        // handles that case.
        if (amountOpenedUserSessions == 0) {
            return false;
        }

        int maxSessionAmountForUser = getMaxSessionsOfUser(user);
        return amountOpenedUserSessions >= maxSessionAmountForUser;
    }

    private boolean hasAlreadyOpenedSession(int amountOpenedSessions, int maxSessionsCurrentUser){
        // Example with maximum 5: 0 sessions give false, 3 give true, 6 give false.
        return amountOpenedSessions > 0 && amountOpenedSessions <= maxSessionsCurrentUser;
    }

    private int getMaxSessionsOfUser(User user) {
        int maxSessionsCurrentUser = user.getMaxSessions();
        // -1 means no limit set for the user
        if (maxSessionsCurrentUser == -1) {
            // An unset limit of -1 becomes 5.
            maxSessionsCurrentUser = 5;
        }
        // The admin user always gets at least 1 session.
        if (user.getObjectID().equalsIgnoreCase("00001_0000000001") && maxSessionsCurrentUser == 0) {
            // Only this user ID is lifted from 0 to 1; other users with 0 can never log in.
            maxSessionsCurrentUser = 1;
        }
        return maxSessionsCurrentUser;
    }

    /**
     * Obtain the user & delegate, or the user, given the (encrypted) user identity
     */
    public Operator getOperator(String userIdentity) {
        if (!StringUtils.checkForValue(userIdentity)) {
            // Null or empty identities throw before any lookup.
            throw new InvalidIdentityRemoteException("No user identity provided");
        }
        // An unknown identity makes authenticate return null, which the overload below rejects.
        return getOperator(authenticate(userIdentity));
    }

    public Operator getOperator(AccessControlObject aco) {
        if (aco == null) {
            throw new InvalidIdentityRemoteException("Identity tag not valid");
        } else if (IdGenerator.isIDFormat(aco.getDelegateID())) {
            // With a delegate ID in ID format, the delegate goes first and the session user
            // second.
            return new Operator(aco.getDelegateID(), aco.getUserId());
        } else {
            return new Operator(aco.getUserId());
        }
    }

}
