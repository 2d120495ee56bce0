/*
 * Reads and writes User records in the Users table and in views such as company_userQ, UserRolesQ
 * and ADMIN_USERS, and answers role, group, ownership and licence-count questions about users.
 * Query methods clear the context's shared SqlSelectFormatter, build one statement, capture it
 * with getStatement, run it and copy rows in through loadData (table column names) or
 * loadDataFromView (U_, L_, C_ and O_ aliases), so the fields a query selects must match the
 * reader it uses. Inner Fetcher classes let a FetchHandler answer many IDs with one IN-list query.
 * Writes pass through setupData, which hashes a changed password, and through insert, update and
 * the delete methods, which protect four reserved user names.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.dashboard.Dashboard;
import com.dorviza.webcenter.dashboard.DashboardMgrDB;
import com.dorviza.webcenter.exceptions.IncompleteObjectException;
import com.dorviza.webcenter.exceptions.InvalidFilterParameter;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.exceptions.UserErrorTags;
import com.dorviza.webcenter.exceptions.UserOwnsApprovalException;
import com.dorviza.webcenter.exceptions.UserOwnsCheckoutsException;
import com.dorviza.webcenter.exceptions.UserOwnsProjectsException;
import com.dorviza.webcenter.exceptions.UserOwnsTasksException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.permission.RolePermission;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultFeatureFlags;
import com.dorviza.webcenter.profile.defaults.UserProfile;
import com.dorviza.webcenter.profile.defaults.UserProfileDB;
import com.dorviza.webcenter.security.PasswordHashingUtility;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.shared.util.Triplet;
import com.dorviza.webcenter.src.accesscontrol.AccessControlObject;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.filter.Parameters;
import com.dorviza.webcenter.src.root.dto.UserVisibilityFlags;
import com.dorviza.webcenter.src.root.view.DocVersionCheckoutView;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.root.view.LocationView;
import com.dorviza.webcenter.src.root.view.ProjectView;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskView;
import com.dorviza.webcenter.src.root.view.UserView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Encryption;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.dorviza.webcenter.time.TimezoneService;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the class that encapsulates all the user-related database retrieval
 * and update logic.
 */
public class UserDB extends BaseObjectDB<User> implements IDestroy {

    /**
     * Debug logger for this class.
     */
    private static final Logger _logger = LogMgr.getLogger(UserDB.class);
    /**
     * The name of the table that this class maps to in the database.
     */
    public static final String TABLENAME = "Users";
    /**
     * The name of the view for the User table that this class maps to in the database.
     */
    public static final String VIEWNAME = "company_userQ";
    /**
     * The name of the view for Admin users that this class maps to in the database.
     */
    public static final String ADMIN_USERS_VIEWNAME = "ADMIN_USERS";

    /**
     * The list of columns from the database table that this class maps to.
     */
    public class Columns {

        /**
         * From the database, in order to select User.ID
         */
        public static final String ID = "Id";

        /**
         * From the database, in order to select User.Name
         */
        public static final String NAME = "UserName";

        /**
         * From the database, in order to select User.Pwrd
         */
        public static final String PASSWORD = "Pwrd";

        /**
         * From the database, in order to select User.passwordHashVersion
         */
        public static final String HASH_VERSION = "Hash_Version";

        /**
         * From the database, in order to select User.LocationID
         */
        public static final String LOCATION_ID = "Location_Id";

        /**
         * From the database, in order to select User.FirstName
         */
        public static final String FIRST_NAME = "FirstName";

        /**
         * From the database, in order to select User.LastName
         */
        public static final String LAST_NAME = "LastName";

        /**
         * From the database, in order to select User.Email
         */
        public static final String EMAIL = "Email";

        /**
         * From the database, in order to select User.PhoneNumber
         */
        public static final String PHONE_NUMBER = "PhoneNumber";

        /**
         * From the database, in order to select User.MobileNumber
         */
        public static final String MOBILE_NUMBER = "MobileNumber";

        /**
         * From the database, in order to select User.Function
         */
        public static final String FUNCTION = "UserFunction";

        /**
         * From the database, in order to know when User is active until
         */
        public static final String ACTIVE_UNTIL = "Active_Until";

        /**
         * From the database, after login users must be automatically deactivated after n days.
         */
        public static final String AUTODEACAFTERACTIVATION = "AutoDeacAfterActivation";

        /**
         * From the database, for password encryption
         */
        public static final String USER_KEY = "User_key";

        /**
         * From the database, in order to have guaranteed access for User
         */
        public static final String GUARANTEED_ACCESS_KEY = "guaranteed_access";

        /**
         * From the database, the maximum number of sessions of the user.
         */
        public static final String MAX_SESSIONS = "MaxSessions";

        /**
         * From the database, in order to know when User password is forced to expire
         */
        public static final String PWRD_FORCED_EXPIRED = "Pwrd_Forced_Expired";

        /**
         * From the database, in order to know User password last modification date
         */
        public static final String PWRD_LAST_MOD = "Pwrd_Last_Modified";

        /**
         * From the database, in order to know if the user is an LDAP user
         */
        public static final String LDAP_USER = "LDAP_user";
        
        /**
         * From the database, in order to know if user can create tasks types
         */
        public static final String TASK_TYPE_CREATOR = "Task_Type_Creator";

        /**
         * From the database, in order to know if user can create users
         */
        public static final String USER_CREATOR = "User_Creator";
        
        /**
         * From the database, in order to know who is the owner of the user
         */
        public static final String OWNER_ID = "Owner_Id";
        
        /**
         * From the database, the number of consecutive failed logins of the user
         */
        public static final String N_CONSECUTIVE_FAILED_LOGINS = "N_Consecutive_Failed_Logins";
        
        /**
         * From the database, in order to know when was user blocked from using the system
         */
        public static final String CONSECUTIVE_FAILED_LOGINS_USER_BLOCKED_DATE = "Cons_Fail_Logins_Blocked_Date";
        
        /**
         * User can access it's account data
         */
        public static final String REGISTERED_USER = "Registered_User";

        /**
         * From the database, the file name of the user's avatar
         */
        public static final String AVATAR_FILENAME = "Avatar_Filename";

        /**
         * From the database, in order to know user's avatar ID
         */
        public static final String AVATAR_ID = "Avatar_ID";

        /**
         * From the database, to indicate if the user is a support user.
         */
        public static final String SUPPORT_USER = "Support_User";

        /**
         * Column holding the user's timezone ID; loadData hands its text to
         * TimezoneService.loadFromDBValue, and setupData writes the zone's ID, or NULL when the
         * user has no timezone.
         */
        public static final String TIMEZONE_ID = "Timezone_Id";

        /**
         * Read into the User by loadData and by the view loaders, but never added by setupData, so
         * an update leaves the stored creation date as it is.
         */
        public static final String CREATION_DATE = "Creation_Date";

        /**
         * Expressions valid only inside a WHERE condition; they are computed from columns and are
         * never selected or written.
         */
        public class WhereOnly {

            /**
             * Yields 1 when Active_Until is NULL or still in the future, else 0, so a user without
             * an end date counts as active indefinitely. It is passed to addBooleanWhereField with
             * true to keep active users and with false to keep expired ones; for example,
             * Active_Until set to yesterday yields 0, so that user appears only in the false case,
             * as used by loadDeactivatedUser.
             */
            public static final String IS_ACTIVE = "CASE WHEN Active_Until IS NULL OR Active_Until>CURRENT_TIMESTAMP THEN 1 ELSE 0 END";
        }
    }

    /**
     * Aliases of the company_userQ view. U_ names carry the user's own columns, L_ and C_ its
     * location and company, O_ its owner user; loadDataFromView and loadOwnerUserFromView read
     * rows by these names, and setupResultFields renames plain table columns to them.
     */
    public class ViewColumns {

        /**
         * setupResultFields selects Users.ID under prefix plus this name, which is how a query
         * over the plain table can still be read back by loadDataFromView.
         */
        public static final String User_Id = "U_Id";
        public static final String Deleted = "U_Deleted";
        public static final String Last_Modified = "U_Last_Modified";
        public static final String Name = "U_UserName";
        public static final String Pwrd = "U_Pwrd";
        public static final String Location_Id = "U_Location_Id";
        public static final String LastName = "U_LastName";
        public static final String FirstName = "U_FirstName";
        public static final String Email = "U_Email";
        public static final String PhoneNumber = "U_PhoneNumber";
        public static final String MobileNumber = "U_MobileNumber";
        public static final String Function = "U_Function";
        public static final String ACTIVE_UNTIL = "U_Active_Until";
        public static final String Guaranteed_access = "U_Guaranteed_Access";
        public static final String REGISTERED_USER = "U_Registered_User";
        public static final String AVATAR_FILENAME = "U_Avatar_Filename";
        public static final String AVATAR_ID = "U_Avatar_ID";

        /**
         * For Join with LocationDB
         */
        public static final String LegalName = "C_LegalName";
        /**
         * Company and location aliases are turned into Company and Location objects in this class
         * only by the UserView overload of loadDataFromView.
         */
        public static final String CompanyName = "C_CompanyName";
        public static final String CompanyID = "C_Id";
        public static final String LocationName = "L_LocationName";
        public static final String LocationID = "L_Id";

        public static final String Pwrd_Forced_Expired = "U_Pwrd_Forced_Expired";
        public static final String Pwrd_Last_Mod = "U_Pwrd_Last_Modified";
        /**
         * LDAP_USER through MAX_SESSIONS are selected by setupViewResultFields and read by
         * loadDataFromView only when loadExtraData is true, while the UserView overload always
         * reads them, so any view query fed to that overload must expose them.
         */
        public static final String LDAP_USER = "U_LDAP_user";
        public static final String TASK_TYPE_CREATOR = "U_Task_Type_Creator";
        public static final String UserCreator = "U_User_Creator";
        public static final String Owner_Id = "U_Owner_Id";
        public static final String N_Consecutive_Failed_Logins = "U_N_Consecutive_Failed_Logins";
        public static final String Consecutive_Failed_Logins_User_Blocked_Date = "U_Cons_Fail_Logins_Block_Date";
        
        public static final String MAX_SESSIONS = "U_MaxSessions";
        /**
         * For Join with owner user
         */
        public static final String OwnerID = "O_Id";
        /**
         * Owner aliases describe the user referenced by the row's U_Owner_Id;
         * loadOwnerUserFromView copies whatever these columns hold without checking that an owner
         * exists.
         */
        public static final String OwnerDeleted = "O_Deleted";
        public static final String OwnerName = "O_UserName";
        public static final String OwnerLastName = "O_LastName";
        public static final String OwnerFirstName = "O_FirstName";
        public static final String OwnerActiveUntil = "O_Active_Until";
        public static final String OwnerRegisteredUser = "O_Registered_User";

        /**
         * From the database, to indicate if the user is a support user.
         */
        public class OptionalColumns {

            public static final String SUPPORT_USER = "U_Support_User";
        }

        /**
         * Timezone and creation date are read on every view load, so setupViewResultFields selects
         * them outside the extra-data branch.
         */
        public static final String TIMEZONE_ID = "U_Timezone_Id";

        public static final String CREATION_DATE = "U_Creation_Date";


        /**
         * Same active test as Columns.WhereOnly.IS_ACTIVE, written against the U_Active_Until
         * alias so it works on views exposing user columns under U_ names, such as Project_UsersQ
         * in IsUserOwnerOfProjectFetcher.
         */
        public class WhereOnly {

            public static final String IS_ACTIVE = "CASE WHEN U_Active_Until IS NULL OR U_Active_Until>CURRENT_TIMESTAMP THEN 1 ELSE 0 END";
        }
    }

    /**
     * Sort codes; each ordering has a reversed twin numbered one higher.
     */
    public class SortingOptions {

        public static final int USERNAME = 1;
        public static final int USERNAMEREVERSED = 2;
        public static final int USERLASTNAME = 3;
        public static final int USERLASTNAMEREVERSED = 4;
    }

    /**
     * Table name the base class uses for its generic load, update, insert and delete helpers.
     */
    @Override
    protected String tableName() {
        return TABLENAME;
    }

    /**
     * Supplies the base class with an empty User to fill.
     */
    @Override
    protected User makeItem() {
        return new User();
    }

    /**
     * Adds no columns; loadByNameLocationId and loadByEmailAddress call it and then read the
     * result through loadData, which asks for the Columns names.
     */
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
        // Do nothing
    }

    /**
     * get all the fields found in the database, not only the fields from the
     * user table.
     *
     * @param formatter
     * @param setDistinct
     */
    public static void setupViewResultFields(SqlSelectFormatter formatter, boolean setDistinct) {
        // Keeps the seven extra columns out, which suits callers reading with loadDataFromView(rs,
        // user) or with loadExtraData false.
        setupViewResultFields(formatter, setDistinct, false);
    }

    /**
     * get all the fields found in the database, not only the fields from the
     * user table.
     *
     * @param formatter
     * @param setDistinct
     * @param loadExtraData also selects the LDAP, creator, owner, failed login
     * and session columns
     */
    public static void setupViewResultFields(SqlSelectFormatter formatter, boolean setDistinct, boolean loadExtraData) {
        // Selects the eighteen aliases every view loader reads; the loaders look columns up by
        // name, so the order of these calls only fixes the order of the select list.
        formatter.setDistinct(setDistinct);
        formatter.addResultField(ViewColumns.User_Id);
        formatter.addResultField(ViewColumns.Deleted);
        formatter.addResultField(ViewColumns.Last_Modified);
        formatter.addResultField(ViewColumns.Name);
        formatter.addResultField(ViewColumns.Location_Id);
        formatter.addResultField(ViewColumns.LastName);
        formatter.addResultField(ViewColumns.FirstName);
        formatter.addResultField(ViewColumns.Email);
        formatter.addResultField(ViewColumns.PhoneNumber);
        formatter.addResultField(ViewColumns.MobileNumber);
        formatter.addResultField(ViewColumns.Function);
        formatter.addResultField(ViewColumns.Guaranteed_access);
        formatter.addResultField(ViewColumns.ACTIVE_UNTIL);
        formatter.addResultField(ViewColumns.REGISTERED_USER);
        formatter.addResultField(ViewColumns.AVATAR_FILENAME);
        formatter.addResultField(ViewColumns.AVATAR_ID);
        formatter.addResultField(ViewColumns.TIMEZONE_ID);
        formatter.addResultField(ViewColumns.CREATION_DATE);
        // The seven aliases here are exactly those read in the loadExtraData branch of
        // loadDataFromView; pass true whenever that branch will run, or its reads throw
        // SQLException.
        if (loadExtraData) {
            formatter.addResultField(ViewColumns.LDAP_USER);
            formatter.addResultField(ViewColumns.TASK_TYPE_CREATOR);
            formatter.addResultField(ViewColumns.UserCreator);
            formatter.addResultField(ViewColumns.Owner_Id);
            formatter.addResultField(ViewColumns.N_Consecutive_Failed_Logins);
            formatter.addResultField(ViewColumns.Consecutive_Failed_Logins_User_Blocked_Date);
            formatter.addResultField(ViewColumns.MAX_SESSIONS);
        }
    }

    /**
     * Selects Users columns from an optional table alias and renames each to prefix plus its
     * ViewColumns name, letting one query carry several users side by side. Example: view "O" and
     * prefix "A" select O.UserName under the name AU_UserName, which loadDataFromView(rs, user,
     * false, "A") reads back; loadExtraData must be the same on both sides.
     */
    public static void setupResultFields(SqlSelectFormatter formatter,
            boolean loadExtraData, String prefix, String view) {
        String viewprefix = "";
        // A null or empty view leaves the column names unqualified, for example plain UserName.
        if (view != null && view.length() > 0) {
            viewprefix = view + ".";
        }
        // The lower-case last_modified spelling works because SQL column names are compared
        // without regard to case by the usual databases; the alias is what loaders see.
        formatter.addResultField(viewprefix + "ID", prefix + ViewColumns.User_Id);
        formatter.addResultField(viewprefix + "Deleted", prefix + ViewColumns.Deleted);
        formatter.addResultField(viewprefix + "last_modified", prefix + ViewColumns.Last_Modified);
        formatter.addResultField(viewprefix + "UserName", prefix + ViewColumns.Name);
        formatter.addResultField(viewprefix + "Location_Id", prefix + ViewColumns.Location_Id);
        formatter.addResultField(viewprefix + "LastName", prefix + ViewColumns.LastName);
        formatter.addResultField(viewprefix + "FirstName", prefix + ViewColumns.FirstName);
        formatter.addResultField(viewprefix + "Email", prefix + ViewColumns.Email);
        formatter.addResultField(viewprefix + "PhoneNumber", prefix + ViewColumns.PhoneNumber);
        formatter.addResultField(viewprefix + "MobileNumber", prefix + ViewColumns.MobileNumber);
        formatter.addResultField(viewprefix + "UserFunction", prefix + ViewColumns.Function);
        formatter.addResultField(viewprefix + "guaranteed_access", prefix + ViewColumns.Guaranteed_access);
        formatter.addResultField(viewprefix + "Active_Until", prefix + ViewColumns.ACTIVE_UNTIL);
        formatter.addResultField(viewprefix + "Registered_User", prefix + ViewColumns.REGISTERED_USER);
        formatter.addResultField(viewprefix + "Avatar_Filename", prefix + ViewColumns.AVATAR_FILENAME);
        formatter.addResultField(viewprefix + "Avatar_ID", prefix + ViewColumns.AVATAR_ID);
        formatter.addResultField(viewprefix + "Timezone_Id", prefix + ViewColumns.TIMEZONE_ID);
        formatter.addResultField(viewprefix + "Creation_Date", prefix + ViewColumns.CREATION_DATE);

        // Same seven extra columns as setupViewResultFields, renamed to the prefixed aliases.
        if (loadExtraData) {
            formatter.addResultField(viewprefix + "LDAP_user", prefix + ViewColumns.LDAP_USER);
            formatter.addResultField(viewprefix + "Task_Type_Creator", prefix + ViewColumns.TASK_TYPE_CREATOR);
            formatter.addResultField(viewprefix + "User_Creator", prefix + ViewColumns.UserCreator);
            formatter.addResultField(viewprefix + "Owner_Id", prefix + ViewColumns.Owner_Id);
            formatter.addResultField(viewprefix + "N_Consecutive_Failed_Logins", prefix + ViewColumns.N_Consecutive_Failed_Logins);
            formatter.addResultField(viewprefix + "Cons_Fail_Logins_Blocked_Date", prefix + ViewColumns.Consecutive_Failed_Logins_User_Blocked_Date);
            formatter.addResultField(viewprefix + "MaxSessions", prefix + ViewColumns.MAX_SESSIONS);
        }
    }

    /**
     * Loads the data from the given ResultSet
     *
     * @param rs The ResultSet object containing the records.
     * @param user The User instance to store information in.
     * @return <code>true</code> if everything went fine.
     * @throws java.sql.SQLException
     * @see BaseObjectDB#loadData
     *
     */
    @Override
    public boolean loadData(ResultSet rs, User user) throws SQLException {
        boolean retval = false;
        // The base class fills the common object fields first; the user columns are read only when
        // it returns true, otherwise false goes back and the user stays as the base class left it.
        retval = super.loadData(rs, user);
        if (retval) {
            try {
                User userO = user;
                // Reads by the Columns names, so the query must select the Users table columns
                // under their own names; a company_userQ row with U_ aliases needs
                // loadDataFromView instead.
                userO.setObjectID(JdbcUtility.getID(rs, Columns.ID));
                userO.setName(JdbcUtility.getString(rs, Columns.NAME));
                userO.setLocationID(JdbcUtility.getID(rs, Columns.LOCATION_ID));
                userO.setFirstName(JdbcUtility.getString(rs, Columns.FIRST_NAME));
                userO.setLastName(JdbcUtility.getString(rs, Columns.LAST_NAME));
                userO.setEmail(JdbcUtility.getString(rs, Columns.EMAIL));
                userO.setPhoneNumber(JdbcUtility.getString(rs, Columns.PHONE_NUMBER));
                userO.setMobileNumber(JdbcUtility.getString(rs, Columns.MOBILE_NUMBER));
                userO.setFunction(JdbcUtility.getString(rs, Columns.FUNCTION));
                // Read with getTimestamp directly, so SQL NULL stays null; the same NULL means
                // active without end in the IS_ACTIVE expression.
                userO.setActiveUntilTimestamp(rs.getTimestamp(Columns.ACTIVE_UNTIL));
                userO.setIsRegisteredUser(JdbcUtility.getBoolean(rs, Columns.REGISTERED_USER));
                userO.setPasswordForcedExpired(JdbcUtility.getBoolean(rs, Columns.PWRD_FORCED_EXPIRED));
                userO.setPasswordLastModifiedDate(rs.getTimestamp(Columns.PWRD_LAST_MOD));
                userO.setGuaranteedAccessValue(JdbcUtility.getBoolean(rs, Columns.GUARANTEED_ACCESS_KEY));
                userO.setMaxSessions(JdbcUtility.getInt(rs, Columns.MAX_SESSIONS));
                userO.setLDAPUser(JdbcUtility.getBoolean(rs, Columns.LDAP_USER));
                userO.setCanCreateTaskType(JdbcUtility.getBoolean(rs, Columns.TASK_TYPE_CREATOR));
                userO.setCanCreateUser(JdbcUtility.getBoolean(rs, Columns.USER_CREATOR));
                userO.setOwnerID(JdbcUtility.getID(rs, Columns.OWNER_ID));
                userO.setNumConsecutiveFailedLogins(JdbcUtility.getInt(rs, Columns.N_CONSECUTIVE_FAILED_LOGINS));
                userO.setConsecutiveFailedLoginsUserBlockedDate(rs.getTimestamp(Columns.CONSECUTIVE_FAILED_LOGINS_USER_BLOCKED_DATE));
                userO.setAutomaticallyDeactivateAfterReactivation(JdbcUtility.getInt(rs, Columns.AUTODEACAFTERACTIVATION));
                userO.setAvatarFilename(JdbcUtility.getString(rs, Columns.AVATAR_FILENAME));
                userO.setAvatarID(JdbcUtility.getID(rs, Columns.AVATAR_ID));
                userO.setIsSupportUser(JdbcUtility.getBoolean(rs, Columns.SUPPORT_USER));
                // The Optional from TimezoneService is applied only when it holds a value, so an
                // empty result leaves the User's timezone as it was before this call.
                TimezoneService.loadFromDBValue(JdbcUtility.getString(rs, Columns.TIMEZONE_ID,true)).ifPresent(userO::setTimezone);
                userO.setCreationDate(rs.getTimestamp(Columns.CREATION_DATE));
                retval = true;
            } catch (SQLException ex) {
                // Logging then rethrowing means one unreadable column aborts the whole row; the
                // method never turns a read failure into a false return.
                _logger.logp(Level.SEVERE, "UserDB", "loadData", ex.getMessage());
                throw ex;
            } catch (RuntimeException ex) {
                _logger.logp(Level.SEVERE, "UserDB", "loadData", ex.getMessage());
                throw ex;
            }
        }
        return retval;
    }

    /**
     * Reads the eighteen basic aliases with no prefix.
     */
    public boolean loadDataFromView(ResultSet rs, User user) throws SQLException {
        return loadDataFromView(rs, user, false);
    }

    /**
     * Empty prefix: aliases are read exactly as ViewColumns spells them.
     */
    public boolean loadDataFromView(ResultSet rs, User user, boolean loadExtraData) throws SQLException {
        return loadDataFromView(rs, user, loadExtraData, "");
    }

    /**
     * Maps user ID to avatar ID for registered, non-deleted users among userIds; IDs without such
     * a row are simply absent. An SQLException is logged and swallowed, so callers can receive an
     * empty or partial map instead of an exception and must treat an absent key as no avatar
     * known.
     */
    public Map<String, String> loadUserAvatars(AppContext ctx, Collection<String> userIds) {

        Map<String, String> userAvatarMap = new HashMap<>();
        String query = null;
        Statement s = null;
        ResultSet rs = null;

        // The context's shared formatter; clearing it below replaces whatever state an earlier
        // query left in it.
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        try {
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addResultField("Users.ID");
            formatter.addResultField("Users.Avatar_ID");
            formatter.addIdSetWhereField(userIds, "Users.ID");
            formatter.addBooleanWhereField(false, "Users.Deleted");
            formatter.addBooleanWhereField(true, "Users.Registered_User");

            query = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(query);
            
            // Each row adds or replaces the entry for its ID, so duplicate IDs in the input cannot
            // create duplicate entries.
            while (rs.next()) {
                String id = JdbcUtility.getID(rs, "ID");
                String avatarId = JdbcUtility.getID(rs, UserDB.Columns.AVATAR_ID);
                
                userAvatarMap.put(id, avatarId);                        
            }                
            
        } catch (SQLException e) {
            _logger.logp(Level.SEVERE, "UserDB", "loadUserAvatars", query, e);
        } finally {
            // Result set and statement are closed in separate try blocks, so a failure closing one
            // still lets the other close.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ignore) {
                }
            }
            if (s != null) {
                try {
                    s.close();
                } catch (SQLException ignore) {
                }
            }
        }
        
        // Returned even after a logged SQL failure, holding whatever rows were read before it.
        return userAvatarMap;
    }
    
    /**
     * Builds one RolePermission per registered, non-deleted user among curUserIds from a single
     * query. An inner select left-joins each user to group memberships and role rows, one row per
     * combination with 0/1 flags; the outer select groups those rows per user and combines each
     * flag column through result-field code 11. Errors are logged and swallowed, so the map may
     * lack users and callers must handle an absent key.
     */
    public Map<String, RolePermission> loadUserPermissions(AppContext ctx, Collection<String> curUserIds) {

        Map<String, RolePermission> userLicenseInfo = new HashMap<>();
        
        // Names shared by the WITH header and the outer select; the header lists the CTE columns
        // in the same order as the inner select's six fields, which is what gives the unnamed CASE
        // expressions their names.
        final String cteName = "CTE";
        final String cteColumnId = "id";
        final String cteColumnAdmin = "isAdmin";
        final String cteColumnPM = "isPM";
        final String cteColumnPC = "isPC";

        String query = null;
        Statement s = null;
        ResultSet rs = null;

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        try {
            formatter.clear();
            formatter.addResultField("Users.ID");
            // First flag: set when either a non-deleted role row or a non-deleted group membership
            // carries ID 00001_0000000001. Because of the left joins, a user with no role and no
            // group still yields one row with all flags 0.
            formatter.addResultField("CASE WHEN (User_Roles.Role_Id = N'00001_0000000001' AND User_Roles.Deleted = 0) OR (Users_In_Group.Group_Id = N'00001_0000000001' AND Users_In_Group.Deleted = 0) THEN 1 ELSE 0 END");
            // This and the next flag look at role rows only, for IDs 00001_0000000002 and
            // 00001_0000000003; group memberships never set them.
            formatter.addResultField("CASE WHEN User_Roles.Role_Id = N'00001_0000000002' AND User_Roles.Deleted = 0 THEN 1 ELSE 0 END");
            formatter.addResultField("CASE WHEN User_Roles.Role_Id = N'00001_0000000003' AND User_Roles.Deleted = 0 THEN 1 ELSE 0 END");
            formatter.addResultField("Users.Support_User");
            formatter.addResultField("Users.Active_Until");

            formatter.setView(UserDB.TABLENAME);

            // Joining both tables multiplies rows: a user in 2 groups with 3 role rows yields 6
            // rows, which is why the outer query must group them back to one per user.
            formatter.addJoin("Users_In_Group", "Users_In_Group", "Users.ID","Users_In_Group.User_Id" , JoinField.JOIN_LEFT);
            formatter.addJoin("User_Roles", "User_Roles","Users.ID","User_Roles.User_Id" , JoinField.JOIN_LEFT);

            // Only these IDs are read, each limited to registered users not marked deleted.
            formatter.addIdSetWhereField(curUserIds, "Users.ID");
            formatter.addBooleanWhereField(false, "Users.Deleted");
            formatter.addBooleanWhereField(true, "Users.Registered_User");

            // Captured as text before clear(), since the same formatter object is reused to build
            // the outer query.
            String cteQuery = formatter.getStatement();

            formatter.clear();
            formatter.addResultField(cteColumnId);
            // Each flag column is combined across the user's rows with code 11 and kept under its
            // own CTE name, which the reading loop below looks up.
            formatter.addResultField(cteColumnAdmin, (short) 11, cteColumnAdmin);
            formatter.addResultField(cteColumnPM, (short) 11, cteColumnPM);
            formatter.addResultField(cteColumnPC, (short) 11, cteColumnPC);
            formatter.addResultField("Support_User");
            formatter.addResultField("Active_Until");
            formatter.setView(cteName);
            // Active_Until and Support_User are selected without combination, so they are grouped
            // on too; both come from the Users row and are equal on all of a user's rows, so the
            // result stays one row per user.
            formatter.addGroupByField(cteColumnId);
            formatter.addGroupByField("Active_Until");
            formatter.addGroupByField("Support_User");
           
            // Produces WITH CTE(id,isAdmin,isPM,isPC,Support_User,Active_Until) as (inner select)
            // followed by the outer select; reordering the inner result fields without this list,
            // or the reverse, silently swaps flags.
            query = "WITH ".concat(cteName).concat("(")
                .concat(cteColumnId).concat(",")
                .concat(cteColumnAdmin).concat(",")
                .concat(cteColumnPM).concat(",")
                .concat(cteColumnPC).concat(",")
                .concat("Support_User,")
                .concat("Active_Until")
                .concat(") as (")
                .concat(cteQuery).concat(") ")
                    .concat(formatter.getStatement());

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(query);
            
            while (rs.next()) {
                String id = JdbcUtility.getID(rs, cteColumnId);
                boolean isAdmin = JdbcUtility.getBoolean(rs, cteColumnAdmin);
                // Holding the first flag implies the PM flag in the RolePermission, but not the PC
                // flag: a row with isAdmin 1 and isPM 0 still gives isPM true.
                boolean isPM = JdbcUtility.getBoolean(rs, cteColumnPM) || isAdmin;
                boolean isPC = JdbcUtility.getBoolean(rs, cteColumnPC);
                // Activity is judged in Java from the timestamp rather than by the SQL IS_ACTIVE
                // expression, so expired users are still returned, with isActive false.
                boolean isActive = User.isActiveUserTimestamp(rs.getTimestamp("Active_Until"));
                boolean isSupportUser = JdbcUtility.getBoolean(rs, "Support_User");

                RolePermission delegationPermission = new RolePermission(isAdmin, isPM, isPC,
                    isActive, isSupportUser);

                // One entry per user thanks to the grouping; a repeated ID would overwrite the
                // earlier entry.
                userLicenseInfo.put(id,delegationPermission);
            }
            
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "SQLException occurred during scheduled method: "
                + "logOutDeactivatedUsers of LicenseTMBean", e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ignore) {
                }
            }
            if (s != null) {
                try {
                    s.close();
                } catch (SQLException ignore) {
                }
            }
        }
        
        return userLicenseInfo;
    }

    /**
     * Fills a User from a view row whose aliases are prefix plus the ViewColumns names, then calls
     * successfulUpdate. Unlike loadData it reads Deleted and Last_Modified itself and does not
     * call the base class; location, company and owner data in the same row are left for other
     * readers.
     */
    public boolean loadDataFromView(ResultSet rs, User user, boolean loadExtraData, String prefix) throws SQLException {
        boolean retval = false;
        try {
            user.setObjectID(JdbcUtility.getID(rs, prefix + ViewColumns.User_Id));
            // Deleted is read from the row, so a deleted user loads with its flag set rather than
            // being skipped.
            user.setDeleted(JdbcUtility.getBoolean(rs, prefix + ViewColumns.Deleted));
            user.setModTimeStamp(rs.getTimestamp(prefix + ViewColumns.Last_Modified));
            user.setName(JdbcUtility.getString(rs, prefix + ViewColumns.Name));
            user.setLocationID(JdbcUtility.getID(rs, prefix + ViewColumns.Location_Id));
            user.setFirstName(JdbcUtility.getString(rs, prefix + ViewColumns.FirstName));
            user.setLastName(JdbcUtility.getString(rs, prefix + ViewColumns.LastName));
            user.setEmail(JdbcUtility.getString(rs, prefix + ViewColumns.Email));
            user.setPhoneNumber(JdbcUtility.getString(rs, prefix + ViewColumns.PhoneNumber));
            user.setMobileNumber(JdbcUtility.getString(rs, prefix + ViewColumns.MobileNumber));
            user.setFunction(JdbcUtility.getString(rs, prefix + ViewColumns.Function));
            user.setActiveUntilTimestamp(rs.getTimestamp(prefix + ViewColumns.ACTIVE_UNTIL));
            user.setIsRegisteredUser(JdbcUtility.getBoolean(rs, prefix + ViewColumns.REGISTERED_USER));
            // As in loadData, the timezone changes only when TimezoneService returns a present
            // Optional.
            TimezoneService.loadFromDBValue(JdbcUtility.getString(rs, prefix+ViewColumns.TIMEZONE_ID,true)).ifPresent(user::setTimezone);
            user.setCreationDate(rs.getTimestamp(prefix + ViewColumns.CREATION_DATE));

            // Each avatar column sits in its own try, so a result set lacking one of them still
            // loads the rest; no other absent alias is tolerated.
            try {
                user.setAvatarFilename(JdbcUtility.getString(rs, prefix + ViewColumns.AVATAR_FILENAME));
            } catch (SQLException ex) {
                // the avatar column is optional in the result set
            }

            try {
                user.setAvatarID(JdbcUtility.getString(rs, prefix + ViewColumns.AVATAR_ID));
            } catch (SQLException ex) {
                // the avatar column is optional in the result set
            }

            // Guaranteed access is part of the basic set, read whatever loadExtraData says.
            user.setGuaranteedAccessValue(JdbcUtility.getBoolean(rs, prefix + ViewColumns.Guaranteed_access));
            // Requires the seven extra aliases, as selected by setupViewResultFields or
            // setupResultFields with loadExtraData true; without them the reads below throw
            // SQLException, which is logged and rethrown.
            if (loadExtraData) {
                user.setLDAPUser(JdbcUtility.getBoolean(rs, prefix + ViewColumns.LDAP_USER));
                user.setCanCreateTaskType(JdbcUtility.getBoolean(rs, prefix + ViewColumns.TASK_TYPE_CREATOR));
                user.setCanCreateUser(JdbcUtility.getBoolean(rs, prefix + ViewColumns.UserCreator));
                user.setOwnerID(JdbcUtility.getID(rs, prefix + ViewColumns.Owner_Id));
                user.setNumConsecutiveFailedLogins(JdbcUtility.getInt(rs, prefix + ViewColumns.N_Consecutive_Failed_Logins));
                user.setConsecutiveFailedLoginsUserBlockedDate(rs.getTimestamp(prefix + ViewColumns.Consecutive_Failed_Logins_User_Blocked_Date));
                // Plain rs.getInt returns 0 for SQL NULL, so an unset MaxSessions becomes 0 here.
                user.setMaxSessions(rs.getInt(prefix + ViewColumns.MAX_SESSIONS));
            }
            // Reached only after every read succeeded; any exception skips it and propagates.
            user.successfulUpdate();
            retval = true;
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadDataFromView", ex.getMessage());
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadDataFromView", ex.getMessage());
            throw ex;
        }
        return retval;
    }

    /**
     * Builds a complete UserView from one company_userQ row: the user with all extra columns, its
     * location and company from the L_ and C_ aliases, and its owner from the O_ aliases. All
     * three side objects are marked loaded and the company not deleted whatever the row holds; the
     * location's deleted state is not read.
     */
    public boolean loadDataFromView(ResultSet rs, UserView userView) throws SQLException {
        boolean retval = false;
        try {

            // Fresh objects on each call, so the view never shares instances with earlier loads.
            Location loc = new Location();
            Company company = new Company();
            User owner = new User();
            User user = new User();

            user.setObjectID(JdbcUtility.getID(rs, ViewColumns.User_Id));
            user.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.Deleted));
            user.setModTimeStamp(rs.getTimestamp(ViewColumns.Last_Modified));
            user.setName(JdbcUtility.getString(rs, ViewColumns.Name));
            user.setLocationID(JdbcUtility.getID(rs, ViewColumns.Location_Id));
            user.setFirstName(JdbcUtility.getString(rs, ViewColumns.FirstName));
            user.setLastName(JdbcUtility.getString(rs, ViewColumns.LastName));
            user.setEmail(JdbcUtility.getString(rs, ViewColumns.Email));
            user.setPhoneNumber(JdbcUtility.getString(rs, ViewColumns.PhoneNumber));
            user.setMobileNumber(JdbcUtility.getString(rs, ViewColumns.MobileNumber));
            user.setFunction(JdbcUtility.getString(rs, ViewColumns.Function));
            user.setActiveUntilTimestamp(rs.getTimestamp(ViewColumns.ACTIVE_UNTIL));
            user.setIsRegisteredUser(JdbcUtility.getBoolean(rs, ViewColumns.REGISTERED_USER));
            user.setGuaranteedAccessValue(JdbcUtility.getBoolean(rs, ViewColumns.Guaranteed_access));
            // These extra columns are read unconditionally here, unlike in the User-only loader,
            // so the source query must select them.
            user.setLDAPUser(JdbcUtility.getBoolean(rs, ViewColumns.LDAP_USER));
            user.setCanCreateTaskType(JdbcUtility.getBoolean(rs, ViewColumns.TASK_TYPE_CREATOR));
            user.setCanCreateUser(JdbcUtility.getBoolean(rs, ViewColumns.UserCreator));
            user.setOwnerID(JdbcUtility.getID(rs, ViewColumns.Owner_Id));
            TimezoneService.loadFromDBValue(JdbcUtility.getString(rs, ViewColumns.TIMEZONE_ID, true))
                    .ifPresent(user::setTimezone);
            user.setCreationDate(rs.getTimestamp(ViewColumns.CREATION_DATE));
            user.setNumConsecutiveFailedLogins(JdbcUtility.getInt(rs, ViewColumns.N_Consecutive_Failed_Logins));
            user.setConsecutiveFailedLoginsUserBlockedDate(rs.getTimestamp(ViewColumns.Consecutive_Failed_Logins_User_Blocked_Date));
            // Plain rs.getInt: a NULL MaxSessions becomes 0.
            user.setMaxSessions(rs.getInt(ViewColumns.MAX_SESSIONS));

            // Only the location's name and ID are set; other Location fields keep their defaults.
            loc.setName(JdbcUtility.getString(rs, ViewColumns.LocationName));
            loc.setObjectID(JdbcUtility.getString(rs, ViewColumns.LocationID));
            loc.setLoaded(true);

            company.setName(JdbcUtility.getString(rs, ViewColumns.CompanyName));
            company.setLegalName(JdbcUtility.getString(rs, ViewColumns.LegalName));
            company.setObjectID(JdbcUtility.getString(rs, ViewColumns.CompanyID));
            // No company deleted flag is read here, so the company is taken as not deleted.
            company.setDeleted(false);
            company.setLoaded(true);

            // Same fields as loadOwnerUserFromView reads, repeated inline.
            owner.setObjectID(JdbcUtility.getID(rs, ViewColumns.OwnerID));
            owner.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.OwnerDeleted));
            owner.setName(JdbcUtility.getString(rs, ViewColumns.OwnerName));
            owner.setLastName(JdbcUtility.getString(rs, ViewColumns.OwnerLastName));
            owner.setFirstName(JdbcUtility.getString(rs, ViewColumns.OwnerFirstName));
            owner.setActiveUntilTimestamp(rs.getTimestamp(ViewColumns.OwnerActiveUntil));
            owner.setIsRegisteredUser(JdbcUtility.getBoolean(rs, ViewColumns.OwnerRegisteredUser));
            owner.setLoaded(true);

            LocationView locationView = new LocationView();
            locationView.setCompany(company);
            locationView.setLocation(loc);

            // The view is filled only after every read succeeded, so an exception leaves userView
            // untouched.
            userView.setLocationView(locationView);
            userView.setUser(user);
            userView.setOwnerUser(owner);
            retval = true;
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadDataFromView", ex.getMessage());
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadDataFromView", ex.getMessage());
            throw ex;
        }
        return retval;
    }

    /**
     * Returns bare Users carrying only ID and MaxSessions for registered, non-deleted users whose
     * Active_Until lies in the past. An SQLException is logged and an empty or partial set is
     * returned instead of an exception.
     */
    public Set<User> loadDeactivatedUser(AppContext ctx) {

        Set<User> deactivatedUsers = new HashSet<>();
        Statement s = null;
        ResultSet rs = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addResultField("Users.ID");
            formatter.addResultField("Users.MaxSessions");
            formatter.addBooleanWhereField(false, "Deleted");
            formatter.addBooleanWhereField(true, Columns.REGISTERED_USER);
            // false against IS_ACTIVE keeps rows where the CASE yields 0, that is Active_Until set
            // and not later than now; users with NULL Active_Until never appear.
            formatter.addBooleanWhereField(false, Columns.WhereOnly.IS_ACTIVE);

            String query = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(query);

            while (rs.next()) {
                User user = new User();
                // Read by position: column 1 is Users.ID and column 2 Users.MaxSessions, in the
                // order the result fields were added.
                user.setObjectID(JdbcUtility.getString(rs,1));
                user.setMaxSessions(JdbcUtility.getInt(rs,2));
                deactivatedUsers.add(user);
            }

        } catch (SQLException ex) {
            // Logged and swallowed; the set built so far is returned.
            _logger.log(Level.SEVERE, "UserDB: loadDeactivatedUserIDs", ex);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException x) {
            }
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }
        return deactivatedUsers;
    }

    /**
     * Copies the O_ owner aliases of a view row into ownerUser and marks it loaded; it does not
     * check whether the row actually has an owner.
     */
    public boolean loadOwnerUserFromView(ResultSet rs, User ownerUser) throws SQLException {
        boolean retval = false;
        try {
            ownerUser.setObjectID(JdbcUtility.getID(rs, ViewColumns.OwnerID));
            ownerUser.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.OwnerDeleted));
            ownerUser.setName(JdbcUtility.getString(rs, ViewColumns.OwnerName));
            ownerUser.setLastName(JdbcUtility.getString(rs, ViewColumns.OwnerLastName));
            ownerUser.setFirstName(JdbcUtility.getString(rs, ViewColumns.OwnerFirstName));
            ownerUser.setActiveUntilTimestamp(rs.getTimestamp(ViewColumns.OwnerActiveUntil));
            ownerUser.setIsRegisteredUser(JdbcUtility.getBoolean(rs, ViewColumns.OwnerRegisteredUser));
            ownerUser.setLoaded(true);
            retval = true;
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadOwnerUserFromView", ex.getMessage());
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadOwnerUserFromView", ex.getMessage());
            throw ex;
        }
        return retval;
    }

    /**
     * Loads the object from the database that has the specified ID and stores
     * all the data in the given object.
     *
     * @param ctx The AppContext, needed to get a DB statement and resolve
     * substitutes.
     *
     * @param Id The ID of the record to be retrieved from the database.
     *
     * @param base The User instance that should hold all the
     * information from the database.
     *
     * @return <code>true</code> if the object was successfully loaded.
     *
     * @throws SQLException
     */
    public boolean load(AppContext ctx, String Id, User base) throws SQLException {
        // Loads the Users row through the base class, then attaches the user's complete role list
        // and a fresh profile object. Returns the base load's result; roles and profile are
        // touched only when it is true.
        boolean retval = super.load(ctx, TABLENAME, Id, base);
        if (retval) {
            User user = base;
            // Filled with direct role rows plus generated rows for roles inherited through groups,
            // via loadCompleteUserRolesList.
            Vector<UserRole> userRoles = new Vector<UserRole>();
            // On a false result the User keeps whatever role list it held before this call.
            if (loadCompleteUserRolesList(ctx, Id, userRoles)) {
                user.setRoleList(userRoles);
            }
            // A new UserProfile is filled by copy from the one base currently holds and bound to
            // this user's ID, so the user ends up with its own profile instance rather than the
            // earlier object.
            UserProfile userProfile = new UserProfile();
            userProfile.copy(base.getUserProfile());
            userProfile.setUserID(base.getObjectID());
            user.setUserProfile(userProfile);
            // Called last, after the role list and profile setters have run.
            user.successfulUpdate();
        }

        return retval;
    }

    /**
     * Runs the statement from buildTotalGAUsers and returns the integer in the first column of the
     * first row, or 0 when the query returns no row. Errors are logged with the statement text and
     * rethrown.
     */
    public static long getUsersWithGuaranteedAccess(AppContext ctx) throws SQLException {

        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        long totalUsers = 0;
        try {
            statementString = buildTotalGAUsers(ctx);
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                // The int from the first column is widened to the long result.
                totalUsers = JdbcUtility.getInt(rs, 1);
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }

        return totalUsers;
    }

    /**
     * Adds up the first column of every returned row into an int, widened to long on return. Rows
     * come from users passing addCommonUserSubQueries with SDK users included and guaranteed
     * access not considered.
     */
    public static long getNrOfCustomSessionUsers(AppContext ctx) throws SQLException {

        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        int totalUsers = 0;
        int users;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addResultField("ID", (short) 9);
            // Same user filter as getNrOfCustomSessions and countNrSDKUsers, so their figures
            // describe one population.
            addCommonUserSubQueries(formatter, true, false);
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            while (rs.next()) {
                users = JdbcUtility.getInt(rs, 1);
                totalUsers += users;
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }

        return totalUsers;
    }

    /**
     * Adds MaxSessions over the same users as getNrOfCustomSessionUsers, in Java, row by row.
     * Example: three qualifying users with MaxSessions 2, 5 and 1 give 8. The int total can
     * overflow for very large sums.
     */
    public static int getNrOfCustomSessions(AppContext ctx) throws SQLException {

        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        int totalSessions = 0;
        int users;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            // MaxSessions is selected as is, one row per qualifying user, so the loop below does
            // the adding.
            formatter.addResultField("MaxSessions");
            addCommonUserSubQueries(formatter, true, false);
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            while (rs.next()) {
                users = JdbcUtility.getInt(rs, 1);
                totalSessions += users;
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }

        return totalSessions;
    }

    /**
     * Returns the first column of the first row of a query over registered, non-deleted users,
     * restricted to active ones when activeUsersOnly is true; 0 when no row comes back.
     */
    public static long getTotalNumberOfUsers(AppContext ctx, boolean activeUsersOnly) throws SQLException {

        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        long totalDocs = 0;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addResultField("ID", (short) 9);
            formatter.addBooleanWhereField(false, "Deleted");
            formatter.addBooleanWhereField(true, Columns.REGISTERED_USER);
            // With activeUsersOnly false, expired users are included as well.
            if (activeUsersOnly) {
                formatter.addBooleanWhereField(true, Columns.WhereOnly.IS_ACTIVE);
            }
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                totalDocs = JdbcUtility.getInt(rs, 1);
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }

        return totalDocs;
    }

    /**
     * Builds but does not run the statement: ID with code 9 over users passing
     * addCommonUserSubQueries with both SDK users and guaranteed access, where the session-limit
     * and guaranteed-access conditions are alternatives. Used by getUsersWithGuaranteedAccess.
     */
    public static String buildTotalGAUsers(AppContext ctx) throws SQLException {
        String statementString = "";

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addResultField("ID", (short) 9);
            addCommonUserSubQueries(formatter, true, true);
            statementString = formatter.getStatement();

        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadListView", statementString, ex);
            throw ex;
        }
        return statementString;
    }

    /**
     * Appends to userList without clearing it, one User per UserRolesQ row of a registered,
     * non-deleted user holding any role in roleIDs; a user holding two of those roles appears
     * twice. The return value is whether userList is non-empty afterwards, so it is true if the
     * caller passed a non-empty list even when nothing matched.
     */
    public boolean loadUsersWithRoles(AppContext ctx, Vector<String> roleIDs,
            Vector<User> userList) throws SQLException {

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("UserRolesQ");
        formatter.addBooleanWhereField(false, "U_Deleted");
        formatter.addBooleanWhereField(true, "U_Registered_User");
        formatter.addIdSetWhereField(roleIDs, "R_id");
        String query = formatter.getStatement();
        UserRoleDB userRoleDB = new UserRoleDB();
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(query);) {
            while (rs.next()) {
                User user = new User();
                // UserRoleDB reads the user part of the UserRolesQ row into the fresh User; the
                // null second argument is passed through as given.
                userRoleDB.loadDataFromView(rs, null, user);
                userList.addElement(user);
            }
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "UserDB:loadUsersWithRoles", e);
            throw e;
        }

        return userList.size() > 0;
    }

    /**
     * Returns every non-deleted user whose LastName matches, registered or not, each filled
     * through loadData with the table's own column names; an empty list when none match.
     */
    public List<User> getUsersByLastName(AppContext ctx, String lastName) throws SQLException {
        LinkedList<User> userList = new LinkedList<>();
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addBooleanWhereField(false, "Deleted");
        formatter.addStringWhereField(lastName, Columns.LAST_NAME);
        String query = formatter.getStatement();
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(query)){
            while (rs.next()) {
                User user = new User();
                this.loadData(rs, user);
                userList.add(user);
            }
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "UserDB:loadUsersByLastName", e);
            throw e;
        }
        return userList;
    }

    /**
     * Appends to projMgrList without clearing it the registered, non-deleted users among userdIDs
     * that hold a role whose R_DefName matches "Project Manager". Returns whether projMgrList is
     * non-empty afterwards, so earlier contents also make it true.
     */
    public boolean loadProjectManagersForUserIDList(AppContext ctx, Vector<String> userdIDs,
            Vector<User> projMgrList) throws SQLException {
        boolean retval = false;
        Statement s = null;
        ResultSet rs = null;
        String statementString = "";
        try {

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("UserRolesQ");
            // Matches on the role definition's name, unlike isProjectManager, which checks the
            // role ID.
            formatter.addStringWhereField("Project Manager", "R_DefName", (short) 1, (short) 4);
            formatter.addIdSetWhereField(userdIDs, UserDB.ViewColumns.User_Id);
            formatter.addBooleanWhereField(false, UserDB.ViewColumns.Deleted);
            formatter.addBooleanWhereField(true, UserDB.ViewColumns.REGISTERED_USER);
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            UserRoleDB userRoleDB = new UserRoleDB();
            while (rs.next()) {
                User mgr = new User();
                userRoleDB.loadDataFromView(rs, null, mgr);
                projMgrList.addElement(mgr);
            }

            if (projMgrList.size() > 0) {
                retval = true;
            } else {
                retval = false;
            }

        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadProjectManagersForUserIDList", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadProjectManagersForUserIDList", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }

        return retval;
    }

    /**
     * Clears base, then loads the first registered, non-deleted user whose name matches userName,
     * limited to LocationID when it is non-null. Returns false and leaves base cleared when
     * nothing matches; true means loadData succeeded and successfulUpdate was called.
     */
    protected boolean loadByNameLocationId(AppContext ctx, String userName,
            String LocationID, User base) throws SQLException {

        base.clear();
        boolean retval = false;
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;

        try {

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            // Adds no fields, so the columns loadData reads come from the formatter's behaviour
            // for an empty select list.
            setupResultFields(formatter);
            formatter.addStringWhereField(userName, Columns.NAME, (short) 1, (short) -1);
            // A null location drops the location condition, so the first matching user in any
            // location is taken; an empty string is still passed to the filter.
            if (LocationID != null) {
                formatter.addIdWhereField(LocationID, Columns.LOCATION_ID, (short) 1);
            }
            formatter.addBooleanWhereField(false, "Deleted");
            formatter.addBooleanWhereField(true, Columns.REGISTERED_USER);

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            // Only the first row is read; with several matches and no ORDER BY, which user wins
            // depends on database row order.
            if (rs.next()) {
                retval = loadData(rs, base);
                if (retval) {
                    base.successfulUpdate();
                }
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadByNameLocationId", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadByNameLocationId", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }
        return retval;
    }

    /**
     * Clears users and fills it with every non-deleted user whose Email matches, including
     * unregistered users, since no Registered_User condition is added. Returns true only when at
     * least one user was loaded; rows that loadData rejects are skipped.
     */
    public boolean loadByEmailAddress(AppContext ctx, String emailAddress,
            Collection<User> users) throws SQLException {

        boolean retval = false;
        users.clear();
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try {

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            setupResultFields(formatter);
            formatter.addStringWhereField(emailAddress, Columns.EMAIL,
                    (short) 1, (short) 4);
            formatter.addBooleanWhereField(false, "Deleted");

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            while (rs.next()) {
                User user = new User();
                if (loadData(rs, user)) {
                    users.add(user);
                }
            }
            if (users.size() > 0) {
                retval = true;
            } else {
                retval = false;
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadByEmailAddress", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadByEmailAddress", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }
        return retval;
    }

    /**
     * Loads the basic user columns only; see the three-argument form.
     */
    public UserView loadUserView(AppContext ctx, String Id) throws SQLException {
        boolean loadAllData = false;
        return loadUserView(ctx, Id, loadAllData);
    }

    /**
     * Returns null when loadUserLocation returns false; otherwise a UserView built from the user,
     * location, company and owner it filled. loadUserLocation returns true once its query ran, so
     * an unknown ID gives a view of empty objects rather than null.
     */
    public UserView loadUserView(AppContext ctx, String Id, boolean loadAllData) throws SQLException {
        UserView userView = null;
        User user = new User();
        Location loc = new Location();
        Company company = new Company();
        User ownerUser = new User();
        boolean retval = loadUserLocation(ctx, Id, user, loc, company, ownerUser, loadAllData);
        if (retval) {
            userView = new UserView();
            userView.setUser(user);
            LocationView locView = new LocationView();
            locView.setCompany(company);
            locView.setLocation(loc);
            userView.setLocationView(locView);
            userView.setOwnerUser(ownerUser);
        }
        return userView;
    }

    /**
     * Same as the seven-argument form with loadAllData false.
     */
    public boolean loadUserLocation(AppContext ctx, String Id, User user,
            Location loc, Company company,User ownerUser) throws SQLException {

        boolean loadAllData = false;
        return loadUserLocation(ctx, Id, user, loc, company, ownerUser,loadAllData);
    }

    /**
     * Batched form: registers the ID with fh under a LoadUserLocationFetcher and returns the
     * pending result, which carries user, location and company but no owner.
     */
    public FetchResult<Triplet<User, Location, Company>> loadUserLocation(FetchHandler fh,
                                                                          AppContext ctx,
                                                                          String id) {
        return fh.requestItem(ctx, id, new LoadUserLocationFetcher());
    }

    /**
     * Loads user, location and company for many IDs with one company_userQ query, keyed by the ID
     * read back from each row; requested IDs with no row are absent from the map.
     */
    class LoadUserLocationFetcher implements Fetcher<AppContext, String, Triplet<User, Location, Company>> {
        @Override
        public String getBulkIdentifier() {
            // The class name alone is the bulk key, since this fetcher carries no parameters.
            return LoadUserLocationFetcher.class.getName();
        }

        /**
         * Retrieves UserLocation information.
         *
         * @param ctx
         * @param ids
         * @return Map<userID , Triplet<User , Location , Company>>
         * @throws Exception
         */
        @Override
        public Map<String, Triplet<User, Location, Company>> load(AppContext ctx, List<String> ids) throws Exception {
            String statementString = "";
            ResultSet rs = null;
            Statement s = null;
            Map<String, Triplet<User, Location, Company>> results = new HashMap<>();
            try {
                SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
                formatter.clear();
                formatter.setView(VIEWNAME);
                // No Deleted condition is added, so deleted users come back too.
                formatter.addIdSetWhereField(ids, ViewColumns.User_Id);
                statementString = formatter.getStatement();

                s = ctx.getConnection().createStatement();
                rs = s.executeQuery(statementString);
                while (rs.next()) {
                    User user = new User();
                    Company company = new Company();
                    Location loc = new Location();
                    // get user info
                    loadDataFromView(rs, user);
                    // get location info
                    LocationDB locDB = new LocationDB();
                    // LocationDB and CompanyDB read their own aliases from the same row;
                    // successfulUpdate runs only when they report success.
                    if (locDB.loadDataFromView(rs, loc)) {
                        loc.successfulUpdate();
                    }
                    // get company info
                    CompanyDB companyDB = new CompanyDB();
                    if (companyDB.loadDataFromView(rs, company)) {
                        company.successfulUpdate();
                    }
                    // Keyed by the loaded user's object ID, not by the requested string itself.
                    results.put(user.getObjectID(), new Triplet<>(user, loc, company));
                }
            } catch (SQLException ex) {
                _logger.logp(Level.SEVERE, "UserDB", "loadUserLocation", statementString, ex);
                throw ex;
            } catch (RuntimeException ex) {
                _logger.logp(Level.SEVERE, "UserDB", "loadUserLocation", statementString, ex);
                throw ex;
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                    if (s != null) {
                        s.close();
                    }
                } catch (SQLException x) {
                }
            }
            return results;
        }
    }

    /**
     * Loads one company_userQ row by user ID into the four out-parameters; loadAllData picks the
     * extra user columns. Returns true once the query ran, whether or not a row matched, and
     * leaves the objects as passed when none did. SQL errors are logged and rethrown.
     */
    public boolean loadUserLocation(AppContext ctx, String Id, User user,
            Location loc, Company company,User ownerUser, boolean loadAllData) throws SQLException {

        boolean retval = false;
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(VIEWNAME);
            formatter.addStringWhereField(Id, ViewColumns.User_Id, (short) 1, (short) -1);
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                // Its boolean is not checked; read failures surface as exceptions.
                loadDataFromView(rs, user, loadAllData);
                LocationDB locDB = new LocationDB();
                if (locDB.loadDataFromView(rs, loc)) {
                    loc.successfulUpdate();
                }
                CompanyDB companyDB = new CompanyDB();
                if (companyDB.loadDataFromView(rs, company)) {
                    company.successfulUpdate();
                }
                // The owner comes from the same row's O_ aliases.
                loadOwnerUserFromView(rs,ownerUser);
            }
            // Set outside the row check, so it reports that the query ran, not that a user was
            // found.
            retval = true;
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadUserLocation", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadUserLocation", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }
        return retval;
    }

    /**
     * Clears base and sets only its object ID, from the first ID whose UserName or LastName
     * matches userName; all other fields stay cleared. Returns false when neither matches.
     */
    public boolean findUserByName(AppContext ctx, String userName, User base) throws SQLException {

        base.clear();
        boolean retval = false;
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        try {
            /*
             * Matches the user name or the last name and returns only the id
             * of the first match.
             */
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addResultField("ID");
            // Distinct applies to the first select; UNION itself removes duplicate rows, so a user
            // matching by both name and last name yields one row.
            formatter.setDistinct(true);
            formatter.addStringWhereField(userName, Columns.NAME,
                    (short) 1, (short) 4);
            formatter.addBooleanWhereField(false, "Deleted");
            statementString = formatter.getStatement();

            // The first statement is already captured as text, so clearing and refilling the
            // formatter for the second select leaves it intact.
            formatter.clear();
            formatter = ctx.getSqlSelectFormatter();
            formatter.setView(TABLENAME);
            formatter.addResultField("ID");
            formatter.addStringWhereField(userName, Columns.LAST_NAME,
                    (short) 1, (short) 4);
            formatter.addBooleanWhereField(false, "Deleted");
            statementString += " UNION " + formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            // Without ORDER BY, which match comes first is up to the database.
            if (rs.next()) {
                base.setObjectID(JdbcUtility.getID(rs, "ID"));
                base.successfulUpdate();
                retval = true;
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "findUserByName", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "findUserByName", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }
        return retval;
    }

    /**
     * True when company_userQ has a user with that name at the given location and the location row
     * is not deleted. A null or empty locationId instead passes null as the Location_Id value and
     * adds no L_Deleted condition. Used by updateImpl before moving a user to another location.
     */
    protected boolean isUserInLocation(AppContext ctx, String locationId, String userName) throws SQLException {
        boolean retval = false;
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.addResultField(UserDB.ViewColumns.User_Id, (short) 9);
            formatter.setView(UserDB.VIEWNAME);
            formatter.addStringWhereField(userName, UserDB.ViewColumns.Name,
                    (short) 1, (short) 4);
            if (locationId == null || locationId.length() == 0) {
                formatter.addStringWhereField(null, UserDB.ViewColumns.Location_Id, (short) 1, (short) -1);
            } else {
                formatter.addStringWhereField(locationId, UserDB.ViewColumns.Location_Id, (short) 1, (short) -1);
                formatter.addBooleanWhereField(false, "L_Deleted");
            }
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                // The first column holds the value for U_Id with code 9; any value above 0 counts
                // as found.
                if (JdbcUtility.getInt(rs, 1) > 0) {
                    retval = true;
                }
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "isUserInLocation", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "isUserInLocation", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }
        return retval;
    }

    /**
     * Clears base and fills it, including extra data, from the first company_userQ row whose user
     * name matches and, when companyName is non-empty, whose company name matches too. No deleted
     * condition is added. Returns false when nothing matches.
     */
    public boolean findUserByCompanyNameAndUserName(AppContext ctx,
            String companyName, String userName, User base) throws SQLException {

        base.clear();
        boolean retval = false;
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(VIEWNAME);
            formatter.addStringWhereField(userName, UserDB.ViewColumns.Name, (short) 1, (short) 4);
            // An empty or null companyName searches across all companies.
            if (companyName != null && companyName.length() > 0) {
                formatter.addStringWhereField(companyName, UserDB.ViewColumns.CompanyName, (short) 1, (short) 4);
            }
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            UserDB userDB = new UserDB();
            if (rs.next()) {
                // Extra data is requested, which needs the seven extra aliases; the statement
                // selects no explicit fields, so it relies on the view's full column set.
                userDB.loadDataFromView(rs, base, true);
                base.successfulUpdate();
                retval = true;
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "findUserByCompanyNameAndUserName", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "findUserByCompanyNameAndUserName", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }
        return retval;
    }

    /**
     * Delegates with activeUsersOnly false, so expired users are found as well.
     */
    public boolean findUserByUserName(AppContext ctx, String userName, User base) throws SQLException {
        return findUserByUserName(ctx, userName, base, false);
    }

    /**
     * Clears base, then loads the first non-deleted user whose name matches, registered or not,
     * and only active ones when activeUsersOnly is true. Returns false and leaves base cleared
     * when none match. updateImpl uses it both to look for reserved names and to detect a name
     * already in use.
     */
    public boolean findUserByUserName(AppContext ctx, String userName, User base, boolean activeUsersOnly) throws SQLException {
        base.clear();
        boolean retval = false;
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addStringWhereField(userName, Columns.NAME, (short) 1, (short) 4);
            formatter.addBooleanWhereField(false, "Deleted");
            if (activeUsersOnly) {
                formatter.addBooleanWhereField(true, Columns.WhereOnly.IS_ACTIVE);
            }
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            UserDB userDB = new UserDB();
            // The loaded user is accepted without checking loadData's result; successfulUpdate
            // follows either way.
            if (rs.next()) {
                userDB.loadData(rs, base);
                base.successfulUpdate();
                retval = true;
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "findUserByUserName", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "findUserByUserName", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }
        return retval;
    }

    /**
     * Clears users and loads every non-deleted user whose name is in userNames, active only when
     * asked. Returns loadData's result for the last row read, so false when nothing matched, and
     * users holds only rows loadData accepted.
     */
    public boolean findUsersByUserNames(AppContext ctx, Collection<String> userNames, Vector<User> users, boolean activeUsersOnly) throws SQLException {

        users.clear();
        boolean retval = false;
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            // The whole collection goes into one set condition, so every name costs one query
            // together.
            formatter.addStringSetWhereField(userNames, Columns.NAME, 1, (short) 0, (short) 4);
            formatter.addBooleanWhereField(false, "Deleted");
            if (activeUsersOnly) {
                formatter.addBooleanWhereField(true, Columns.WhereOnly.IS_ACTIVE);
            }
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            User user = null;
            while (rs.next()) {
                user = new User();
                retval = loadData(rs, user);
                if (retval) {
                    user.successfulUpdate();
                    users.add(user);
                }
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "findUsersByUserNames", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "findUsersByUserNames", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }
        return retval;
    }

    /**
     * True when company_userQ has a user with that name in the given company and the company is
     * not deleted; as in isUserInLocation, the first column is read as an int and anything above 0
     * counts. Used by updateImpl before a move between companies.
     */
    public boolean isUserInCompany(AppContext ctx, String companyId, String userName) throws SQLException {
        boolean retval = false;
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.addResultField(UserDB.ViewColumns.User_Id, (short) 9);
            formatter.setView(UserDB.VIEWNAME);
            formatter.addStringWhereField(userName,
                    UserDB.ViewColumns.Name, (short) 1,
                    (short) 4);
            formatter.addStringWhereField(companyId,
                    UserDB.ViewColumns.CompanyID, (short) 1, (short) -1);
            formatter.addBooleanWhereField(false, "C_Deleted");
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                if (JdbcUtility.getInt(rs, 1) > 0) {
                    retval = true;
                }
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "isUserInCompany", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "isUserInCompany", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }
        return retval;
    }

    /**
     * Loads the list of the user roles that are directly assigned to this
     * user.
     *
     * @param ctx The DB connection
     * @param Id The User Id whose roles we are looking for
     * @param List The list of UserRole objects that we should fill.
     * @return <code>true</code> if the roles were loaded.
     * @throws SQLException an exception in the SQL realm.
     */
    private boolean loadRolesList(AppContext ctx, String Id, Vector<UserRole> List) throws SQLException {
        // Loads the user's direct, non-deleted User_Roles rows into List through
        // UserRoleDB.loadData, after emptying it; group-inherited roles are added elsewhere.
        boolean retval = false;
        Statement s = null;
        ResultSet rs = null;

        // A null list returns false without any query.
        if (null == List) {
            return retval;
        }
        List.clear();
        List.removeAllElements();

        try {

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("User_Roles");
            formatter.addIdWhereField(Id, "User_Id", (short) 1);
            formatter.addBooleanWhereField(false, "Deleted");

            String statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            UserRole element = null;
            UserRoleDB urp = new UserRoleDB();
            while (rs.next()) {
                element = new UserRole();
                urp.loadData(rs, element);
                List.addElement(element);
            }

            // True once the query ran, even with no rows, so true means loaded, not has roles.
            retval = true;
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadRolesList", ex.getMessage());
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadRolesList", ex.getMessage());
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }
        return retval;
    }

    /**
     * Batch form of loadRolesList: one IN query on User_Roles for all userIds, non-deleted rows
     * only, each read into a UserRole. The list is cleared first; false only for a null list, true
     * once the query ran.
     */
    public boolean loadRolesListByUserIds(final AppContext ctx, final List<String> userIds,
                                          List<UserRole> userRolesList) throws SQLException {
        boolean retval = false;
        Statement s = null;
        ResultSet rs = null;

        if (null == userRolesList) {
            return retval;
        }
        userRolesList.clear();

        try {

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("User_Roles");
            formatter.addIdSetWhereField(userIds, "User_Id");
            formatter.addBooleanWhereField(false, "Deleted");

            String statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            UserRole userRole = null;
            UserRoleDB urp = new UserRoleDB();
            while (rs.next()) {
                userRole = new UserRole();
                urp.loadData(rs, userRole);
                userRolesList.add(userRole);
            }

            retval = true;
        } catch (SQLException | RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadRolesListByUserIds", ex.getMessage());
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }

        return retval;
    }

    /**
     * Loads the list of the role definitions of this user. Unlike
     * loadRolesList, this one also adds the roles inherited through the groups
     * of the user.
     *
     * @param ctx The DB connection
     * @param Id The User Id whose roles we are looking for
     * @param roleList The list of RoleDefinition objects that we should fill.
     * @return <code>true</code> if the directly assigned roles were loaded.
     * @throws SQLException an exception in the SQL realm.
     */
    public boolean loadCompleteRolesList(AppContext ctx, String Id,
                                         Vector<RoleDefinition> roleList) throws SQLException {
        // Indexes the direct roles by object ID so inherited roles can be added only when not
        // already assigned directly.
        boolean retval = false;
        Hashtable<String, RoleDefinition> roleTable = new Hashtable<String, RoleDefinition>();

        UserRoleMgrDB roleMgrDB = new UserRoleMgrDB();
        // Assignment inside the condition: retval keeps the direct-role result from UserRoleMgrDB,
        // and that is what the method returns.
        if (retval = roleMgrDB.loadUserRolesByUserid(ctx, Id, roleList)) {
            for (int i = 0; i < roleList.size(); i++) {
                RoleDefinition role = roleList.elementAt(i);
                roleTable.put(role.getObjectID(), role);
            }
        }
        Vector<RoleDefinition> inheritRoleList = new Vector<RoleDefinition>();
        // Roles reached through the user's groups, loaded whatever the direct-role result was.
        boolean retval2 = roleMgrDB.loadUsersInGroupInRole(ctx, Id, inheritRoleList);
        if (retval || retval2) {
            if (retval2) {
                for (int i = 0; i < inheritRoleList.size(); i++) {
                    RoleDefinition role = inheritRoleList.elementAt(i);
                    // Only direct roles are in the table, so a role inherited through two groups
                    // is added twice, while a role also held directly is skipped.
                    if (!roleTable.containsKey(role.getObjectID())) {
                        roleList.addElement(role);
                    }
                }
            }
        } else {
            // Neither load succeeded: the list is emptied, dropping anything the first call left
            // in it.
            roleList.removeAllElements();
        }

        return retval;
    }

    public boolean loadCompleteUserRolesList(AppContext ctx, String Id,
                                             Vector<UserRole> roleList) throws SQLException {
        // Same merge as loadCompleteRolesList, producing UserRole rows instead of RoleDefinitions:
        // direct rows from loadRolesList, then a generated UserRole per inherited role not already
        // assigned directly.
        boolean retval = false;
        Hashtable<String, UserRole> roleTable = new Hashtable<String, UserRole>();

        UserRoleMgrDB roleMgrDB = new UserRoleMgrDB();
        // loadRolesList returns true whenever its query ran and throws on failure, so retval is
        // false only for a null list.
        if (retval = loadRolesList(ctx, Id, roleList)) {
            for (int i = 0; i < roleList.size(); i++) {
                UserRole role = roleList.elementAt(i);
                // Keyed by role definition ID, which is compared below with the inherited role's
                // object ID.
                roleTable.put(role.getRoleDefinitionID(), role);
            }
        }
        Vector<RoleDefinition> inheritRoleList = new Vector<RoleDefinition>();
        boolean retval2 = roleMgrDB.loadUsersInGroupInRole(ctx, Id, inheritRoleList);
        if (retval || retval2) {
            if (retval2) {
                for (int i = 0; i < inheritRoleList.size(); i++) {
                    RoleDefinition role = inheritRoleList.elementAt(i);
                    if (!roleTable.containsKey(role.getObjectID())) {
                        UserRole userRole = new UserRole();
                        userRole.setRoleDefinitionID(role.getObjectID());
                        userRole.setUserID(Id);
                        // Marked unmodified so saveSubitems, which writes only modified roles,
                        // never stores these generated rows as direct assignments.
                        userRole.setModified(false);
                        roleList.addElement(userRole);
                    }
                }
            }
        } else {
            // Emptied when neither load succeeded.
            roleList.removeAllElements();
        }

        return retval;
    }

    /**
     * Loads the list of the user roles of the given users. Unlike
     * loadRolesListByUserIds, this one also adds the roles inherited through
     * the groups of the users.
     *
     * @param ctx The DB connection
     * @param userIds The Users Id whose roles we are looking for
     * @param roleList The list of UserRole objects that we should fill.
     * @return <code>true</code> if the directly assigned roles were loaded.
     * @throws SQLException an exception in the SQL realm.
     */
    public boolean loadCompleteUserRolesList(AppContext ctx, List<String> userIds,
                                             Vector<UserRole> roleList) throws SQLException {
        // Batched merge over several users: direct roles come from loadRolesListByUserIds and are
        // grouped per user in userRolesMap, so inherited rows are filtered per user. Example: user
        // A holds role R directly and through a group, user B only through the same group; the
        // inherited (A, R) row is dropped and (B, R) is added.
        boolean retval = false;
        Map<String, Set<String>> userRolesMap = new HashMap<>();

        UserRoleMgrDB roleMgrDB = new UserRoleMgrDB();
        retval = loadRolesListByUserIds(ctx, userIds, roleList);
        if (retval) {
            for (int i = 0; i < roleList.size(); i++) {
                UserRole role = roleList.elementAt(i);
                // computeIfAbsent creates the user's set on first sight, so each user ID maps to
                // all its direct role definition IDs.
                userRolesMap.computeIfAbsent(role.getUserID(), k -> new HashSet<>()).add(role.getRoleDefinitionID());
            }
        }
        Vector<UserRole> inheritRoleList = new Vector<UserRole>();
        // This overload returns UserRole rows that already carry user and role IDs, so they are
        // added as they are.
        boolean retval2 = roleMgrDB.loadUsersInGroupInRole(ctx, userIds, inheritRoleList);
        if (retval || retval2) {
            if (retval2) {
                for (int i = 0; i < inheritRoleList.size(); i++) {
                    UserRole role = inheritRoleList.elementAt(i);
                    // Users without direct roles fall back to an empty set, so all their inherited
                    // rows are kept.
                    boolean isRoleExists = userRolesMap.
                            getOrDefault(role.getUserID(), Collections.emptySet()).
                            contains(role.getRoleDefinitionID());
                    if (!isRoleExists) {
                        roleList.addElement(role);
                    }
                }
            }
        } else {
            roleList.removeAllElements();
        }

        return retval;
    }

    /**
     * Checks for a UserRolesQ row with role ID 00001_0000000002; see isRoleAssigned for how
     * userRole is handled.
     */
    public boolean isProjectManager(AppContext ctx, String userId,
                                    UserRole userRole) throws SQLException {
        return isRoleAssigned(ctx, userId, "00001_0000000002",
                userRole);
    }

    /**
     * Same check for role ID 00001_0000000003.
     */
    public boolean isProjectCreator(AppContext ctx, String userId,
                                    UserRole userRole) throws SQLException {
        return isRoleAssigned(ctx, userId, "00001_0000000003",
                userRole);
    }

    /**
     * Queries UserRolesQ on user ID and role ID only; no Deleted or Registered_User condition is
     * added. With a null userRole the answer is whether any row exists; otherwise userRole is
     * cleared and filled from the first row, and the result is that load's success.
     */
    private boolean isRoleAssigned(AppContext ctx, String userId, String roleID,
                                   UserRole userRole) throws SQLException {
        boolean retval = false;
        Statement s = null;
        ResultSet rs = null;

        try {

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("UserRolesQ");
            formatter.addIdWhereField(userId, "U_Id", (short) 1);
            formatter.addIdWhereField(roleID, "R_id", (short) 1);
            String statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (userRole == null) {
                retval = rs.next();
            } else {
                // Cleared before the result is read, so a missing row leaves it empty rather than
                // holding earlier data.
                userRole.clear();
                if (rs.next()) {
                    retval = new UserRoleDB().loadDataFromView(rs, _jdbcUtil, userRole);
                }
            }
        } catch (SQLException ex) {
            LogMgr.getLogger(UserDB.class).logp(Level.SEVERE, null, "isProjectManager", ex.getMessage());
            throw ex;
        } catch (RuntimeException ex) {
            LogMgr.getLogger(UserDB.class).logp(Level.SEVERE, null, "isProjectManager", ex.getMessage());
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }
        return retval;
    }

    /**
     * True when MgrCompanyVisDB finds at least one company-visibility row for the user; an empty
     * list means no company restriction.
     */
    public boolean hasLimitedVisibility(AppContext ctx, String userId) throws SQLException {
        MgrCompanyVisDB mgrCompanyVisDB = new MgrCompanyVisDB();
        Vector<MgrCompanyVis> companyList = new Vector<>();
        mgrCompanyVisDB.loadByUserID(ctx, userId, companyList, null);
        return companyList != null && companyList.size() > 0;
    }

    /**
     * Same as the three-argument form without forcing admin scope.
     */
    public UserVisibilityFlags loadUserVisibilityFlags(AppContext ctx, String userID) throws SQLException {
        return loadUserVisibilityFlags(ctx, userID, false);
    }

    /**
     * Runs three role checks, each its own query, then derives the flags. Full visibility comes
     * from admin status, forceAdminScope, or a PM or project creator without company rows; limited
     * visibility from a PM or project creator with company rows. Example: a non-admin PM with rows
     * gives (false, false, true); an admin who is also a PM with rows gives (true, true, true).
     */
    public UserVisibilityFlags loadUserVisibilityFlags(AppContext ctx, String userID, boolean forceAdminScope) throws SQLException {
        boolean isAdmin = isAdmin(ctx, userID);
        boolean isPM = isProjectManager(ctx, userID, null);
        boolean isPC = isProjectCreator(ctx, userID, null);

        boolean isUserFullVisibility = false;
        boolean isUserLimitedVisibility = false;

        // Admin users should have user full visibility
        if (isAdmin || forceAdminScope) {
            isUserFullVisibility = true;
        }
        // PM and PC users should have full or limited visibility
        if (isPM || isPC) {
            // Only reached for a PM or project creator; other non-admin users end with both
            // visibility flags false.
            if (hasLimitedVisibility(ctx, userID)) {
                isUserLimitedVisibility = true;
            } else {
                isUserFullVisibility = true;
            }
        }

        // The first argument is the plain admin result, so forceAdminScope widens visibility
        // without making the user an admin.
        return new UserVisibilityFlags(isAdmin, isUserFullVisibility, isUserLimitedVisibility);
    }

    /**
     * Single-ID wrapper over the batched isAdmin: a new local FetchHandler holds only this
     * request. SQLException is rethrown as is; any other exception becomes a
     * WebCenterRemoteException, which must be unchecked since the method declares only
     * SQLException.
     */
    public boolean isAdmin(AppContext ctx, String userId) throws SQLException {
        try {
            FetchHandler fh = new FetchHandler();
            return fh.loadAllAndGet(isAdmin(fh, ctx, userId));
        } catch (SQLException e) {
            // Caught first so SQL errors keep their type instead of being wrapped by the generic
            // branch below.
            throw e;
        } catch (Exception e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
    }

    /**
     * Answers admin status for many users with one ADMIN_USERS query: every requested ID starts as
     * FALSE and each U_Id returned is set to TRUE, so each requested ID gets an answer and unknown
     * IDs read as non-admin.
     */
    private class isAdminFetcher implements Fetcher<AppContext, String, Boolean> {

        @Override
        public String getBulkIdentifier() {
            // Class name as bulk key; the fetcher has no parameters.
            return isAdminFetcher.class.getName();
        }

        @Override
        public Map<String, Boolean> load(AppContext ctx, List<String> userIds) throws Exception {
            Map<String, Boolean> result = new HashMap<String, Boolean>();
            // Start by adding all users as non-admin
            for (String id : userIds) {
                result.put(id, Boolean.FALSE);
            }
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(ADMIN_USERS_VIEWNAME);
            formatter.addIdSetWhereField(userIds, "U_Id");
            String statementString = formatter.getStatement();
            try (Statement s = ctx.getConnection().createStatement();
                 ResultSet rs = s.executeQuery(statementString)) {
                while (rs.next()) {
                    String userId = JdbcUtility.getString(rs, "U_Id");
                    result.put(userId, Boolean.TRUE);
                }
            } catch (SQLException ex) {
                _logger.logp(Level.SEVERE, "UserDB", "isAdminFetcher", statementString, ex);
                throw ex;
            }
            return result;
        }
    }

    /**
     * Returns a pending result for this ID from fh, answered by an isAdminFetcher.
     */
    public FetchResult<Boolean> isAdmin(FetchHandler fh, AppContext ctx, String userId) {
        return fh.requestItem(ctx, userId, new isAdminFetcher());
    }

    /**
     * Returns the subset of userIDs listed in ADMIN_USERS. When CollectionUtils.checkForValue
     * rejects userIDs, no query runs and the set is empty; SQL errors are logged and rethrown.
     */
    public Set<String> getAdminUserIDs(final AppContext ctx, final Collection<String> userIDs) throws SQLException {
        final Set<String> adminUserIDs = new HashSet<>();

        if(CollectionUtils.checkForValue(userIDs)) {
            String statementString ="";
            final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(ADMIN_USERS_VIEWNAME);
            formatter.addIdSetWhereField(userIDs, "U_Id");

            statementString = formatter.getStatement();

            try (final Statement s = ctx.getConnection().createStatement();
                 final ResultSet rs = s.executeQuery(statementString)) {
                while(rs.next()) {
                    adminUserIDs.add(JdbcUtility.getString(rs, "U_Id"));
                }
            } catch (SQLException e) {
                _logger.logp(Level.SEVERE, "UserDB", "getAdminUserIDs", statementString, e);
                throw e;
            }
        }

        return adminUserIDs;
    }

    /**
     * True for admins without calling the database function; otherwise calls is_task_type_creator,
     * whose integer result counts as true above 0. The admin check is itself a query, so
     * non-admins cost two round trips.
     */
    public boolean isTaskTypeCreator(AppContext ctx, String userId)
            throws SQLException {

        boolean retval = false;
        CallableStatement cs = null;
        String statementString = "";
        if (isAdmin(ctx, userId)) {
            return true;
        }
        try {
            // JDBC escape syntax: parameter 1 receives the function result, parameter 2 is the
            // user ID.
            statementString = "{? = call is_task_type_creator(?)}";
            cs = ctx.getConnection().prepareCall(statementString);
            cs.registerOutParameter(1, Types.INTEGER);
            cs.setString(2, userId);
            cs.execute();
            int retValue = cs.getInt(1);
            retval = (retValue > 0);
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "isTaskTypeCreator", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "isTaskTypeCreator", statementString, ex);
            throw ex;
        } finally {
            try {
                if (cs != null) {
                    cs.close();
                }
            } catch (SQLException x) {
            }
        }
        return retval;
    }

    /**
     * Same pattern as isTaskTypeCreator, with the database function is_user_creator.
     */
    public boolean isUserCreator(AppContext ctx, String userId)
            throws SQLException {

        boolean retval = false;
        CallableStatement cs = null;
        String statementString = "";
        if (isAdmin(ctx, userId)) {
            return true;
        }
        try {
            statementString = "{? = call is_user_creator(?)}";
            cs = ctx.getConnection().prepareCall(statementString);
            cs.registerOutParameter(1, Types.INTEGER);
            cs.setString(2, userId);
            cs.execute();
            int retValue = cs.getInt(1);
            retval = (retValue > 0);
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "isUserCreator", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "isUserCreator", statementString, ex);
            throw ex;
        } finally {
            try {
                if (cs != null) {
                    cs.close();
                }
            } catch (SQLException x) {
            }
        }
        return retval;
    }

    /**
     * Loads a list of the groups where this user is a member.
     *
     * @param ctx The DB connection
     * @param Id The ID of the user we want to retrieve the memberships of.
     * @param List
     * @return
     * @throws java.sql.SQLException
     */
    public boolean loadGroupList(AppContext ctx, String Id,
                                 Vector<UserInGroup> List) throws SQLException {

        // Delegates to UserInGroupDB.loadByUserID; the list receives membership rows, not Group
        // objects, and the return value is that method's.
        UserInGroupDB ugp = new UserInGroupDB();
        return ugp.loadByUserID(ctx, Id, List);
    }

    /**
     * All groups of the user matching groupName as a pattern, whether or not the user manages
     * them.
     */
    public boolean loadGroupList(AppContext ctx, String userId, String groupName,
                                 Vector<Group> groupList) throws SQLException {
        return loadGroupListWhereUserIsGM(ctx, userId, groupName, false, groupList);
    }

    /**
     * Filtered by arbitrary criteria, group manager or not.
     */
    public boolean loadFilteredGroupList(AppContext ctx, String userId,
                                         Vector<Criteria> filterList, Vector<Group> groupList) throws SQLException {
        return loadFilteredGroupListWhereUserIsGM(ctx, userId, filterList, false, groupList);
    }

    /**
     * Only groups the user manages, matched by groupName.
     */
    public boolean loadGroupListWhereUserIsGM(AppContext ctx, String userId,
                                              String groupName, Vector<Group> groupList) throws SQLException {

        return loadGroupListWhereUserIsGM(ctx, userId, groupName, true, groupList);
    }

    /**
     * Single-ID wrapper over the batched group loader, using a fresh local FetchHandler.
     * WebCenterRemoteException and SQLException pass through unchanged; any other exception is
     * wrapped as an unknown error.
     */
    public Vector<Group> loadGroupList(AppContext ctx, final String userId) throws WebCenterRemoteException, SQLException {
        // The fetch handler to see if there are pending fetches that can be resolved
        FetchHandler fh = new FetchHandler();
        try {
            return fh.loadAllAndGet(loadGroupList(fh, ctx, userId));
        } catch (WebCenterRemoteException | SQLException e) {
            throw e;
        } catch (Exception e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
    }

    /**
     * Returns a pending Vector of groups for the user from fh, answered by a LoadGroupListFetcher.
     */
    public FetchResult<Vector<Group>> loadGroupList(FetchHandler fh, AppContext ctx, String userId) {

        return fh.requestItem(ctx, userId, new UserDB.LoadGroupListFetcher());
    }

    /**
     * Loads the groups of many users with one find_User_In_Group query. Every requested ID is
     * first mapped to an empty Vector, so users without groups get an empty list rather than no
     * entry; rows are then appended in groupname order. No Group_Manager condition is applied.
     */
    public class LoadGroupListFetcher implements Fetcher<AppContext, String, Vector<Group>> {

        @Override
        public String getBulkIdentifier() {
            // getClass().getName() gives a subclass its own bulk key, unlike the class literals
            // the other fetchers use.
            return getClass().getName();
        }

        @Override
        public Map<String, Vector<Group>> load(AppContext ctx, List<String> userIds) throws Exception {
            Map<String, Vector<Group>> result = new HashMap<String, Vector<Group>>();

            // Start by adding entries for everything we don't have groups for
            for (String id : userIds) {
                result.put(id, new Vector<Group>());
            }

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.addResultField("group_id");
            formatter.addResultField("groupname");
            formatter.addResultField("user_id");
            formatter.setView("find_User_In_Group");

            formatter.addIdSetWhereField(userIds, "user_id");
            // Ordering is over all users' rows together, so each user's Vector also ends up in
            // groupname order.
            formatter.addOrderByField("groupname", (short) 4);
            formatter.addBooleanWhereField(false, "Deleted");

            String statementString = formatter.getStatement();
            try (Statement s = ctx.getConnection().createStatement();
                 ResultSet rs = s.executeQuery(statementString);) {
                while (rs.next()) {
                    Group group = new Group();

                    String userId = JdbcUtility.getString(rs, "user_id");
                    String groupName = JdbcUtility.getString(rs, "groupname");
                    group.setObjectID(JdbcUtility.getID(rs, "group_id"));
                    group.setName(groupName);
                    // Groups built here carry only ID and name; they are marked not deleted
                    // because the query filters on Deleted false.
                    group.setDeleted(false);
                    group.setLoaded(true);
                    result.get(userId).add(group);
                }
            } catch (SQLException ex) {
                _logger.logp(Level.SEVERE, "UserDB", "loadGroupListWhereUserIsGM", statementString, ex);
                throw ex;
            } catch (RuntimeException ex) {
                _logger.logp(Level.SEVERE, "UserDB", "loadGroupListWhereUserIsGM", statementString, ex);
                throw ex;
            }
            return result;
        }

    }

    /**
     * Appends to groupList without clearing it the non-deleted memberships of the user in
     * find_User_In_Group, narrowed by filterList and, when groupManagersOnly is true, to rows with
     * Group_Manager set; ordered by groupname. Returns whether groupList is non-empty afterwards,
     * so a non-empty list passed in also returns true.
     */
    public boolean loadFilteredGroupListWhereUserIsGM(AppContext ctx, String userId,
                                                      Vector<Criteria> filterList, boolean groupManagersOnly,
                                                      Vector<Group> groupList) throws SQLException {

        boolean retval = false;
        Statement s = null;
        ResultSet rs = null;
        String statementString = "";
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.addResultField("group_id");
            formatter.addResultField("groupname");
            formatter.setView("find_User_In_Group");
            // where clause
            formatter.addIdWhereField(userId, "user_id", (short) 1);
            // add criteria
            if (filterList != null && filterList.size() > 0) {
                Filter filter = new Filter();
                // Filter.buildWhereClause adds the criteria's conditions to this same formatter,
                // alongside the user condition above.
                filter.buildWhereClause(formatter, filterList);
            }
            formatter.addOrderByField("groupname", (short) 4);
            formatter.addBooleanWhereField(false, "Deleted");
            if (groupManagersOnly) {
                formatter.addBooleanWhereField(true, "Group_Manager");
            }
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            while (rs.next()) {
                Group group = new Group();
                group.setObjectID(JdbcUtility.getID(rs, "group_id"));
                group.setName(JdbcUtility.getString(rs, "groupname"));
                group.setDeleted(false);
                group.setLoaded(true);
                groupList.addElement(group);
            }
            if (groupList.size() > 0) {
                retval = true;
            } else {
                retval = false;
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadGroupListWhereUserIsGM", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadGroupListWhereUserIsGM", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }
        return retval;
    }

    /**
     * Turns a non-empty groupName into one criterion (category 2, field 2, value groupName
     * followed by "*") and delegates. If building it throws InvalidFilterParameter, the error is
     * logged and the load runs with no name filter, returning all the user's groups. Example:
     * "Eng" becomes the value "Eng*".
     */
    public boolean loadGroupListWhereUserIsGM(AppContext ctx, String userId,
                                              String groupName, boolean groupManagersOnly,
                                              Vector<Group> groupList) throws SQLException {

        // Stays null unless the criterion was built completely, which is what makes a failed build
        // fall back to no filter.
        Vector<Criteria> filterList = null;
        try {
            if (StringUtils.checkForValue(groupName)) {
                Criteria criteria = new Criteria();
                criteria.setCategory(2);
                criteria.setField(2);
                criteria.setFromValue(groupName + "*");
                filterList = new Vector<Criteria>();
                filterList.addElement(criteria);
            }
        } catch (InvalidFilterParameter e) {
            _logger.logp(Level.SEVERE, "UserDB", "loadGroupListWhereUserIsGM", "Invalid Parameter", e);
        }
        return loadFilteredGroupListWhereUserIsGM(ctx, userId, filterList, groupManagersOnly,
                groupList);
    }

    /**
     * Loads the user profile that this user belongs to.
     *
     * @param ctx The DB connection
     * @param UserId The ID of the user we want to retrieve his profile.
     * @param userProfile The profile object instance that will hold the
     * information.
     * @return <code>true</code> if loading was successful.
     * @throws SQLException an exception in the SQL realm.
     */
    public boolean loadUserProfile(AppContext ctx, String UserId, UserProfile userProfile)
            throws SQLException, Exception {

        // Returns UserProfileDB.load's result into a cleared profile; errors are logged and
        // rethrown.
        boolean retval = false;

        // A null target returns false without any query.
        if (null == userProfile) {
            return retval;
        }

        // Cleared first so a failed or empty load leaves no data from an earlier user.
        userProfile.clear();

        try {
            UserProfileDB userProfileDB = new UserProfileDB();
            retval = userProfileDB.load(ctx, UserId, userProfile);
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadUserProfile", ex.getMessage());
            throw ex;
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadUserProfile", ex.getMessage());
            throw ex;
        }
        return retval;
    }

    /**
     * Calls the database function user_is_PM_of_project with user and project ID; true when its
     * integer result is above 0. A null or empty ID on either side returns false without a call.
     */
    public boolean isUserOwnerOfProject(AppContext ctx, String userID, String projectID) throws SQLException {

        boolean retval = false;
        CallableStatement cs = null;
        String statementString = "";
        if (StringUtils.checkForValue(userID) && StringUtils.checkForValue(projectID)) {
            try {
                statementString = "{? = call user_is_PM_of_project(?, ?)}";
                cs = ctx.getConnection().prepareCall(statementString);
                cs.registerOutParameter(1, Types.INTEGER);
                cs.setString(2, userID);
                cs.setString(3, projectID);
                cs.execute();
                int result = cs.getInt(1);
                retval = (result > 0);
            } catch (SQLException ex) {
                LogMgr.getLogger(UserDB.class).logp(Level.SEVERE, null, "isUserOwnerOfProject", statementString, ex);
                throw ex;
            } catch (RuntimeException ex) {
                LogMgr.getLogger(UserDB.class).logp(Level.SEVERE, null, "isUserOwnerOfProject", statementString, ex);
                throw ex;
            } finally {
                try {
                    if (cs != null) {
                        cs.close();
                    }
                } catch (SQLException x) {
                }
            }
        }
        return retval;
    }

    /**
     * Checks which of many users manage one project with a single Project_UsersQ query: rows with
     * M_Is_Manager set whose user is registered, not deleted and, if asked, active. Every
     * requested ID starts as FALSE and each returned U_Id becomes TRUE.
     */
    private class IsUserOwnerOfProjectFetcher implements Fetcher<AppContext, String, Boolean> {

        private String projectId;
        private boolean activeUsersOnly;

        IsUserOwnerOfProjectFetcher(String projectId, boolean activeUsersOnly) {
            this.projectId = projectId;
            this.activeUsersOnly = activeUsersOnly;
        }

        @Override
        public String getBulkIdentifier() {
            // Project ID and active flag are part of the key, so requests for different projects
            // or modes are loaded separately. Example: project "P7" with active users only gives
            // the class name followed by "P7ActiveOnly".
            return IsUserOwnerOfProjectFetcher.class.getName() + this.projectId + (activeUsersOnly ? "ActiveOnly" : "All");
        }

        @Override
        public Map<String, Boolean> load(AppContext ctx, List<String> userIds) throws Exception {
            Map<String, Boolean> result = new HashMap<String, Boolean>();
            // Start by adding all users as not project owners
            for (String id : userIds) {
                result.put(id, Boolean.FALSE);
            }

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Project_UsersQ");
            // The project is fixed per fetcher instance; only the user IDs vary across the batch.
            formatter.addStringWhereField(projectId, "Project_Id", (short) 1, (short) -1);
            formatter.addIdSetWhereField(userIds, "M_User_Id");
            formatter.addBooleanWhereField(true, "M_Is_Manager");
            // ViewColumns aliases are the U_ user columns, so these conditions filter the user
            // side of the view.
            formatter.addBooleanWhereField(false, ViewColumns.Deleted);
            if (this.activeUsersOnly) {
                formatter.addBooleanWhereField(true, ViewColumns.WhereOnly.IS_ACTIVE);
            }
            formatter.addBooleanWhereField(true, ViewColumns.REGISTERED_USER);

            String statementString = formatter.getStatement();
            try (Statement s = ctx.getConnection().createStatement();
                 ResultSet rs = s.executeQuery(statementString)) {
                while (rs.next()) {
                    String userId = JdbcUtility.getString(rs, ViewColumns.User_Id);
                    result.put(userId, Boolean.TRUE);
                }
            } catch (SQLException ex) {
                _logger.logp(Level.SEVERE, "UserDB", "isUserOwnerOfProjectFetcher", statementString, ex);
                throw ex;
            }

            return result;
        }
    }

    /**
     * Always checks active users only. With an absent user or project ID it returns a result
     * already resolved to false and registers nothing with fh.
     */
    public FetchResult<Boolean> isUserOwnerOfProject(FetchHandler fh, AppContext ctx, String userId,
                                                     String projectId) {
        if (StringUtils.checkForValue(userId) && StringUtils.checkForValue(projectId)) {
            return fh.requestItem(ctx, userId, new IsUserOwnerOfProjectFetcher(projectId, true));
        } else {
            FetchResult<Boolean> returnvalue = new FetchResult<Boolean>();
            returnvalue.resolve(false);
            return returnvalue;
        }
    }

    /**
     *
     * @param ctx The DB connection
     * @param user The user for whom the user type will be retrieved
     * @return
     * @throws java.sql.SQLException
     */
    public int getUserType(AppContext ctx, User user) throws SQLException {

        // users with a session limit of their own
        if (user.getMaxSessions() != -1) {
            // Checked before any role lookup, so such a user gets 2 even when holding roles; only
            // -1 falls through to the role checks below.
            return 2;
        }

        // Includes roles inherited through groups. The lookups run in fixed order, so a user
        // holding several of these roles gets the first match: 00001_0000000001 gives 0,
        // 00001_0000000002 gives 1, 00001_0000000003 gives 4, none gives 3.
        Vector<RoleDefinition> roleDefList = new Vector<RoleDefinition>();
        loadCompleteRolesList(ctx, user.getObjectID(), roleDefList);
        if (null != VectorUtils.findObjectInList(roleDefList, "00001_0000000001")) {
            return 0;
        } else if (null != VectorUtils.findObjectInList(roleDefList, "00001_0000000002")) {
            return 1;
        } else if (null != VectorUtils.findObjectInList(roleDefList, "00001_0000000003")) {
            return 4;
        } else // otherwise the regular user type is returned
        {
            return 3;
        }
    }

    /**
     * @param ctx The DB connection
     * @return numbers of users having the Admin or PM role
     */
    public static int countNrAdminPMUsers(AppContext ctx) throws SQLException {

        // Returns the first column of the first row of loadAdminPMUsersQuery, or 0 when the query
        // returns no row; errors are logged with the statement and rethrown.
        String statementString = loadAdminPMUsersQuery(ctx);

        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(statementString);) {
            if (rs.next()) {
                return JdbcUtility.getInt(rs, 1);
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        }
        return 0;
    }

    public static int countNrProjectCreatorUsers(AppContext ctx) throws SQLException {

        // Runs the count form of loadProjectCreatorUsersQuery; 0 when no row comes back.
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(loadProjectCreatorUsersQuery(ctx, true));) {
            if (rs.next()) {
                return JdbcUtility.getInt(rs, 1);
            }
            return 0;
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "UserDB:countNrProjectCreatorUsers", e);
            throw e;
        }
    }

    /**
     * @param ctx The DB connection
     * @param countOnly true if only count the users
     * @return the query selecting the SDK users
     */
    public static String loadSDKUsersQuery(AppContext ctx,
            boolean countOnly) {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        // countOnly selects ID with code 9 for a single value; otherwise distinct Users.Id rows,
        // one per user.
        if (countOnly) {
            formatter.addResultField("Id", (short) 9);
        } else {
            formatter.setDistinct(true);
            formatter.addResultField("Users.Id");
        }
        formatter.setView(TABLENAME);
        // SDK branch without guaranteed access, shared with getNrOfCustomSessionUsers and
        // countNrSDKSessions.
        addCommonUserSubQueries(formatter, true, false);
        return formatter.getStatement();
    }

    /**
     * @param ctx The DB connection
     * @return the query counting the active users having the Admin or PM role
     */
    public static String loadAdminPMUsersQuery(AppContext ctx) {

        // Three selects of user IDs are combined with UNION, so a user qualifying in more than one
        // way appears once in cte: membership of group 00001_0000000001, a role row for
        // 00001_0000000002, or membership of any group in GROUP_FLEXIBLE_ADMIN_RIGHT. Each builder
        // reuses the context formatter, which is why their statements are concatenated as strings
        // before the outer query is built.
        final String cteView = "cte";
        final String cteFull = "WITH " + cteView + "(User_Id) AS ("
                + adminPMCountUsersInGroup(ctx)
                + " UNION " + adminPMCountRoles(ctx)
                + " UNION " + adminPMCountFlexAdmin(ctx) + ") ";

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(cteView);
        formatter.addResultField(cteView + ".User_Id", (short) 9);
        // The inner join drops cte IDs with no Users row and makes the Users columns available to
        // the common conditions.
        formatter.addJoin(TABLENAME, TABLENAME, cteView + ".User_Id",
                "Users.Id", JoinField.JOIN_INNER);
        // Non-SDK branch: MaxSessions compared with -1 using code 1, built-in user IDs excluded,
        // plus registered, not deleted, active and not a support user.
        addCommonUserSubQueries(formatter, false, false);
        return cteFull + formatter.getStatement();
    }

    /**
     * Users with a non-deleted membership of group 00001_0000000001.
     */
    private static String adminPMCountUsersInGroup(AppContext ctx) {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Users_In_Group");
        formatter.addResultField("Users_In_Group.User_Id");
        formatter.addStringWhereField("00001_0000000001",
                "Users_In_Group.Group_Id", (short) 1, (short) -1);
        formatter.addBooleanWhereField(false, "Users_In_Group.Deleted");
        return formatter.getStatement();
    }

    /**
     * Users with a non-deleted role row for role 00001_0000000002.
     */
    private static String adminPMCountRoles(AppContext ctx) {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("User_Roles");
        formatter.addResultField("User_Roles.User_Id");
        formatter.addStringWhereField("00001_0000000002",
                "User_Roles.Role_Id", (short) 1, (short) -1);
        formatter.addBooleanWhereField(false, "User_Roles.Deleted");
        return formatter.getStatement();
    }

    /**
     * Users with a non-deleted membership of any group that appears in GROUP_FLEXIBLE_ADMIN_RIGHT;
     * no condition on that table's own rows is added.
     */
    private static String adminPMCountFlexAdmin(AppContext ctx) {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Users_In_Group");
        formatter.addResultField("Users_In_Group.User_Id");
        formatter.addJoin("GROUP_FLEXIBLE_ADMIN_RIGHT", "GROUP_FLEXIBLE_ADMIN_RIGHT",
                "Users_In_Group.Group_Id",
                "GROUP_FLEXIBLE_ADMIN_RIGHT.GROUP_ID", JoinField.JOIN_INNER);
        formatter.addBooleanWhereField(false, "Users_In_Group.Deleted");
        return formatter.getStatement();
    }


    /**
     * @param ctx The DB connection
     * @param countOnly true if only count the users
     * @return the query selecting the users having the Project Creator role
     */
    public static String loadProjectCreatorUsersQuery(AppContext ctx,
            boolean countOnly) {
        // Built first because it clears and refills the same context formatter; building it after
        // the clear below would wipe the main query.
        final String conditionString = createNotAdminStatement(ctx);
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        if (countOnly) {
            // Code 15 on Users.ID for the count form; the other form lists distinct IDs.
            formatter.addResultField("Users.ID", (short) 15);
        } else {
            formatter.setDistinct(true);
            formatter.addResultField("Users.ID");
        }
        formatter.setView("User_Roles");
        // Starts from User_Roles and inner-joins Users, so only users with a matching role row and
        // a Users row appear.
        formatter.addJoin(TABLENAME, TABLENAME,
                "User_Roles.User_Id", "Users.ID", JoinField.JOIN_INNER);
        formatter.addIdWhereField("00001_0000000003",
                "User_Roles.Role_Id", (short) 1);
        formatter.addBooleanWhereField(false, "User_Roles.Deleted");
        // Non-SDK branch, so users with their own session limit and built-in users are excluded.
        addCommonUserSubQueries(formatter, false, false);
        // The user with given user_id should NOT be Admin
        formatter.addNotExistsStatement(conditionString);
        return formatter.getStatement();
    }

    /**
     * Correlated subquery tying Users_In_Group.User_Id to the outer User_Roles.User_Id, so it is
     * meaningful only inside loadProjectCreatorUsersQuery's NOT EXISTS; it looks for a non-deleted
     * membership of group 00001_0000000001.
     */
    private static String createNotAdminStatement(final AppContext ctx) {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.clear();
        formatter.setView("Users_In_Group");
        formatter.addResultField("Users_In_Group.User_Id");
        formatter.addIdWhereField("00001_0000000001",
                "Users_In_Group.Group_Id", (short) 1);
        formatter.addColumnWhereField("Users_In_Group.User_Id",
                "User_Roles.User_Id");
        formatter.addBooleanWhereField(false, "Users_In_Group.Deleted");
        return formatter.getStatement();
    }

    /**
     * Adds the WHERE conditions shared by the licence counts. With includeSDKUsers, MaxSessions is
     * compared with -1 using code 6, optionally combined with guaranteed access; otherwise it is
     * compared using code 1 and built-in user IDs are excluded. Every variant then requires
     * registered, not deleted, active and not a support user.
     */
    private static void addCommonUserSubQueries(SqlSelectFormatter formatter, boolean includeSDKUsers,
            boolean includeGuaranteedAccess) {
        if (includeSDKUsers) {
            // users with a session limit of their own, optionally OR-ed with guaranteed access
            int nextFieldConnector = includeGuaranteedAccess ? 2 : 1;
            // These connector and grouping values pair with the 1 and (short) 2 passed on the
            // guaranteed-access condition below; changing one side alone changes how the two
            // conditions combine with the ones that follow.
            short grouping = includeGuaranteedAccess ? (short) 1 : (short) 0;
            formatter.addIntWhereField(-1,
                    "Users.MaxSessions", (short) 6, (short) -1,
                    nextFieldConnector, grouping);
            if (includeGuaranteedAccess) {
                formatter.addBooleanWhereField(true,
                        Columns.GUARANTEED_ACCESS_KEY, 1,
                        (short) 2);
            }
        } else {
            formatter.addIntWhereField(-1,
                    "Users.MaxSessions", (short) 1, (short) -1);
            formatter.addIdNotInSetWhereField(User.builtinIds(), "Users.ID");
        }
        // Applied after either branch, so these four conditions hold for every count built here.
        formatter.addBooleanWhereField(true, "Users.Registered_User");
        formatter.addBooleanWhereField(false, "Users.Deleted");
        formatter.addBooleanWhereField(true, Columns.WhereOnly.IS_ACTIVE);
        formatter.addBooleanWhereField(false, "Users.Support_User");
    }

    /**
     * @param ctx The DB connection
     * @return the number of distinct users without SDK users
     */
    public static int countNrUsersNoSDK(AppContext ctx) throws SQLException {

        // Reads one value from ID with code 9 over Users filtered by the non-SDK branch; 0 when no
        // row comes back.
        Statement s = null;
        ResultSet rs = null;
        String statementString = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.addResultField("ID", (short) 9);
            formatter.setView(TABLENAME);
            addCommonUserSubQueries(formatter, false, false);
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                return JdbcUtility.getInt(rs, 1);
            }
            return 0;
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }
    }

    /**
     * @param ctx The DB connection
     * @return the total number of sessions of the SDK users
     */
    public static int countNrSDKSessions(AppContext ctx) throws SQLException {

        // Reads one value from MaxSessions with code 17 over SDK users, computed in SQL;
        // getNrOfCustomSessions adds the same column over the same users row by row in Java.
        Statement s = null;
        ResultSet rs = null;
        String statementString = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.addResultField("MaxSessions", (short) 17);
            formatter.setView(TABLENAME);
            addCommonUserSubQueries(formatter, true, false);
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                return JdbcUtility.getInt(rs, 1);
            }
            return 0;
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }
    }

    /**
     * @param ctx The DB connection
     * @return the number of distinct SDK users
     */
    public static int countNrSDKUsers(AppContext ctx) throws SQLException {

        // Runs the count form of loadSDKUsersQuery and returns its first value, or 0 when no row
        // comes back.
        Statement s = null;
        ResultSet rs = null;
        String statementString = null;

        try {

            statementString = loadSDKUsersQuery(ctx, true);
            s = ctx.getConnection().createStatement();

            rs = s.executeQuery(statementString);
            if (rs.next()) {
                return JdbcUtility.getInt(rs, 1);
            }
            return 0;
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }
    }

    /**
     * Only for callers whose AccessControlObject is manager or admin: asks an
     * ExistByForeignKeyFetcher with projectId against ID and the user against Manager_Id on
     * Projects, passing Group_PM and false as further arguments. Everyone else gets a result
     * already resolved to false, with no query.
     */
    public FetchResult<Boolean> isUserDirectOwnerOfProject(FetchHandler fh, AppContext ctx, AccessControlObject aco, String projectId) {
        if (aco.isMgr() || aco.isAdmin()) {
            return fh.requestItem(ctx, Arrays.asList(new String[]{projectId, aco.getUserId()}), new ExistByForeignKeyFetcher(Arrays.asList(new String[]{"ID", "Manager_Id"}), "Projects", "Group_PM", false));
        } else {
            FetchResult<Boolean> returnValue = new FetchResult<Boolean>();
            returnValue.resolve(false);
            return returnValue;
        }
    }

    /**
     * Maps each requested project ID to the Manager_Id of its non-deleted Projects row when
     * Group_PM is set; every other requested ID maps to null, which the pre-fill below guarantees.
     */
    protected class LoadGroupOwnerOfProjectFetcher implements Fetcher<AppContext, String, String> {

        @Override
        public String getBulkIdentifier() {
            // getClass().getName() as bulk key; the fetcher has no parameters.
            return getClass().getName();
        }

        @Override
        public Map<String, String> load(AppContext ctx, List<String> projectIds) throws Exception {
            Map<String, String> loadedItems = new HashMap<String, String>();
            for (String projectId : projectIds) {
                loadedItems.put(projectId, null);
            }
            // Load all the manager IDs
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Projects");
            formatter.addResultField("ID");
            formatter.addResultField("Manager_Id");
            formatter.addIdSetWhereField(projectIds, "ID");
            formatter.addBooleanWhereField(true, "Group_PM");
            formatter.addNotDeletedWhereField();
            String statementString = formatter.getStatement();

            try (Statement s = ctx.getConnection().createStatement();
                 ResultSet rs = s.executeQuery(statementString);) {
                while (rs.next()) {
                    String id = JdbcUtility.getString(rs, "ID");
                    String groupManagerId = JdbcUtility.getString(rs, "Manager_Id");
                    loadedItems.put(id, groupManagerId);
                }
            } catch (SQLException ex) {
                _logger.log(Level.SEVERE, "Fetching of multiple items failed. Statement: " + statementString, ex);
                throw ex;
            }

            return loadedItems;
        }
    }

    /**
     * Resolves to true when the project's group-manager ID equals the object ID of any group in
     * groupList, and false when it matches none, when the project has no such ID, or when
     * groupList is null. Errors from the fetch are passed to the returned result. Example: manager
     * ID G2 and groups [G1, G2] give true.
     */
    public FetchResult<Boolean> isGroupOwnerOfProject(FetchHandler fh, AppContext ctx, Vector<Group> groupList, String projectId) {
        FetchResult<Boolean> returnValue = new FetchResult<Boolean>();
        // A null list resolves false at once without registering a fetch.
        if (groupList != null) {
            fh.requestItem(ctx, projectId, new LoadGroupOwnerOfProjectFetcher())
                    .errorsBubbleTo(returnValue)
                    .consume((groupManagerId) -> {
                        if (StringUtils.checkForValue(groupManagerId)) {
                            boolean foundGroup = false;
                            // The loop does not stop at the first match; the outcome is the same
                            // either way.
                            for (Group group : groupList) {
                                if (groupManagerId.equals(group.getObjectID())) {
                                    foundGroup = true;
                                }
                            }
                            returnValue.resolve(foundGroup);
                        } else {
                            // Set the result to false, if we failed to find a project with the groupManager
                            returnValue.resolve(false);
                        }
                    });

        } else {
            returnValue.resolve(false);
        }
        return returnValue;
    }

    /**
     * Represents an update operation performed on a user. The update method
     * takes a valid context and the updated user and throws an exception if
     * the update fails.
     */
    @FunctionalInterface
    public interface UserUpdateDBMethod {
        void update(AppContext ctx, User updatedUser) throws NameConflictException, SQLException, Exception;
    }

    /**
     * Functional interface used for performing user validation prior to/during an update operation
     */
    @FunctionalInterface
    private interface UserUpdateValidation {
        void validate(User newUser, User origUser) throws WebCenterRemoteException;
    }

    /**
     * loads the list of Project Id's belonging to projects owned by the user.
     *
     * @param ctx
     * @param userId The ID of the project owner user whose projects we are
     * looking for.
     * @param list The list of project IDS (Strings) that we should fill.
     * @param alsoTemplates if <code>true</code> returned list will include
     * PROJECT TEMPLATES too (otherwise not)
     * @return <code>true</code> if we have found at least one project owned by
     * the user.
     * @throws SQLException an exception in the SQL realm.
     */
    public boolean loadOwnProjectsIDs(AppContext ctx, String userId, Vector<String> list,
                                      boolean alsoTemplates) throws SQLException {
        // Fills list with IDs of projects the user manages in Project_UsersQ, templates only when
        // alsoTemplates is true. Returns true only when at least one ID was found.
        boolean retval = false;
        Statement s = null;
        ResultSet rs = null;
        String statementString = "";
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Project_UsersQ");
            formatter.addIdWhereField(userId, "M_User_Id", (short) 1);

            if (!alsoTemplates) {
                formatter.addBooleanWhereField(false,
                        "P_IsTemplate");
            }

            formatter.addBooleanWhereField(true, "M_Is_Manager");
            formatter.addResultField("P_Id");

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            // Emptied only after the query has run, so on an exception the caller's list keeps its
            // previous contents.
            list.removeAllElements();
            while (rs.next()) {
                list.addElement(JdbcUtility.getID(rs, "P_Id"));
            }
            if (list.size() > 0) {
                retval = true;
            }

        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadOwnProjectsIDs", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadOwnProjectsIDs", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }
        return retval;
    }

    /**
     * loads the list of Projects belonging to projects owned by the user. Will
     * also include project templates.
     *
     * @param ctx
     * @param userId The ID of the project owner user whose projects we are
     * looking for.
     * @param list The list of Projects that we should fill.
     * @param filterList searches according to a filter
     * @return <code>true</code> if we have found at least one project owned by
     * the user.
     * @throws SQLException an exception in the SQL realm.
     * @see {@link #loadOwnProjectsList(com.dorviza.webcenter.src.util.AppContext, java.lang.String, java.util.Vector, java.util.Vector, boolean, int) }
     */
    public boolean loadOwnProjectsList(AppContext ctx, String userId,
            Vector<Project> list, Vector<Criteria> filterList) throws SQLException {

        // Templates included, no row limit.
        return loadOwnProjectsList(ctx, userId, list, filterList, true, 0);
    }

    /**
     * loads the list of Projects belonging to projects owned by the user.
     *
     * @param ctx
     * @param userId The ID of the project owner user whose projects we are
     * looking for.
     * @param list The list of Projects that we should fill.
     * @param filterList searches according to a filter
     * @param alsoTemplates if <code>true</code> returned list will include
     * PROJECT TEMPLATES too (otherwise not)
     * @param maxCount represents a limit for the number of records that can be
     * found in a query if > 0 ("n"); <=0 is equivalent to no limitation.
     * @return <code>true</code> if we have found at least one project owned by
     * the user.
     * @throws SQLException an exception in the SQL realm.
     */
    public boolean loadOwnProjectsList(AppContext ctx, String userId, Vector<Project> list,
            Vector<Criteria> filterList, boolean alsoTemplates, int maxCount) throws SQLException {
        // Fills list with Project objects read by ProjectDB.loadDataFromView from Project_UsersQ
        // rows where the user is manager, narrowed by filterList, templates optional, and limited
        // to maxCount rows when maxCount is above 0. Rows ProjectDB rejects are skipped; true only
        // when at least one project was loaded.
        boolean retval = false;
        Statement s = null;
        ResultSet rs = null;
        ProjectDB projectDB = new ProjectDB();
        String statementString = "";
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Project_UsersQ");
            formatter.addIdWhereField(userId, "M_User_Id", (short) 1);

            if (!alsoTemplates) {
                formatter.addBooleanWhereField(false,
                        "P_IsTemplate");
            }

            formatter.addBooleanWhereField(true, "M_Is_Manager");

            if (filterList != null && filterList.size() > 0) {
                Filter filter = new Filter();
                filter.buildWhereClause(formatter, filterList);
            }

            if (maxCount > 0) {
                formatter.specifyResultCountLimit(maxCount);
            }

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            // As in loadOwnProjectsIDs, emptied only after the query ran.
            list.removeAllElements();
            while (rs.next()) {
                Project project = new Project();
                if (projectDB.loadDataFromView(rs, project)) {
                    list.addElement(project);
                }
            }
            if (list.size() > 0) {
                retval = true;
            }

        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadOwnProjectsList", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadOwnProjectsList", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }
        return retval;
    }

    /**
     *
     * @param formatter The query for insertion or update
     * @param base The user whose data can be used for insertion.
     */
    @Override
    public void setupData(SqlUpdateFormatter formatter, User base) {

        // Adds every writable Users column for an insert or update. Password, user key and
        // Support_User are added only under the conditions below; Creation_Date and the base
        // object fields are not written here.
        User user = base;

        formatter.addStringField(Columns.NAME, user.getName(), true);
        // If hashing fails the error is logged and passed on, so this statement is not used.
        if (user._pwrdModified) {
            try {
                setupPassword(formatter, user);
            } catch (Exception e) {
                e.printStackTrace();
                _logger.severe(e.toString());
                throw e;
            }
        }
        formatter.addIdField(Columns.LOCATION_ID, user.getLocationID());
        formatter.addStringField(Columns.FIRST_NAME, user.getFirstName(), false);
        formatter.addStringField(Columns.LAST_NAME, user.getLastName(), false);
        formatter.addStringField(Columns.EMAIL, user.getEmail(), false);
        formatter.addStringField(Columns.PHONE_NUMBER, user.getPhoneNumber(), false);
        formatter.addStringField(Columns.MOBILE_NUMBER, user.getMobileNumber(), false);
        formatter.addStringField(Columns.FUNCTION, user.getFunction(), false);
        formatter.addBooleanField("Deleted", base.isDeleted());
        formatter.addBooleanField(Columns.PWRD_FORCED_EXPIRED, user.getPasswordForcedExpired());
        formatter.addBooleanField(Columns.GUARANTEED_ACCESS_KEY, user.getGuaranteedAccess());

        // An absent timezone writes NULL, clearing any stored zone.
        user.timezone().ifPresentOrElse(
                        timezone -> formatter.addStringField(Columns.TIMEZONE_ID, timezone.getId(), false),
                        () -> formatter.addStringField(Columns.TIMEZONE_ID, null, false)
        );

        // NULL is written through the string setter; the IS_ACTIVE expression then treats the user
        // as active without end.
        if (user.getActiveUntilTimestamp() == null) {
            formatter.addStringField(Columns.ACTIVE_UNTIL, null, false);
        } else {
            formatter.addTimestampField(Columns.ACTIVE_UNTIL, user.getActiveUntilTimestamp());
        }
        formatter.addBooleanField(Columns.REGISTERED_USER, user.isRegisteredUser());
        formatter.addIntField(Columns.AUTODEACAFTERACTIVATION, user.getAutomaticallyDeactivateAfterReactivation());
        // Always written; -1 is the value that the licence queries and getUserType treat as having
        // no session limit of its own.
        formatter.addIntField(Columns.MAX_SESSIONS, user.getMaxSessions());
        formatter.addBooleanField(Columns.LDAP_USER, user.getLDAPUser());
        // The literal "random" asks for a fresh key from Encryption.generateRandomPassword(40). On
        // a password change setupPassword has already replaced the user key with the new salt, so
        // this branch no longer fires and the salt is kept; any other key value leaves User_key
        // out of this statement.
        if ("random".equals(user.getUserKey())) {
            formatter.addStringField(Columns.USER_KEY, Encryption.generateRandomPassword(40), false);
        }
        formatter.addBooleanField(Columns.TASK_TYPE_CREATOR, user.getCanCreateTaskType());
        formatter.addBooleanField(Columns.USER_CREATOR, user.getCanCreateUser());
        formatter.addIdField(Columns.OWNER_ID, user.getOwnerID());
        formatter.addIntField(Columns.N_CONSECUTIVE_FAILED_LOGINS, user.getNumConsecutiveFailedLogins());
        formatter.addTimestampField(Columns.CONSECUTIVE_FAILED_LOGINS_USER_BLOCKED_DATE, user.getConsecutiveFailedLoginsUserBlockedDate());
        formatter.addStringField(Columns.AVATAR_FILENAME, user.getAvatarFilename(), false);
        formatter.addIdField(Columns.AVATAR_ID, user.getAvatarId());
        // Written only when the Optional holds a value, so an unset flag leaves the column
        // untouched on update.
        user.isSupportUser().ifPresent(val -> formatter.addBooleanField(Columns.SUPPORT_USER, val));
    }

    /**
     * Unless a migration is in progress, stamps the password-modified time; then draws a new
     * random salt, stores it on the user before calling digestPassword with that user, and adds
     * hash, hash version 2 and salt to the statement. Finally clears the migrating flag, so a
     * later password change stamps the time again.
     */
    private void setupPassword(SqlUpdateFormatter formatter, User user) {
        if (!user.isMigratingPassword()) {
            Timestamp pwrd_last_modified = new Timestamp(System.currentTimeMillis());
            // Drops the fractional seconds; the same value is written and set on the user, so both
            // agree.
            pwrd_last_modified.setNanos(0);
            formatter.addTimestampField(Columns.PWRD_LAST_MOD, pwrd_last_modified);
            user.setPasswordLastModifiedDate(pwrd_last_modified);
        }

        // A fresh salt for each password change, so the stored hash always pairs with a salt
        // generated alongside it.
        String salt = Encryption.generateRandomPassword(40);
        user.setUserKey(salt);
        String passwordHash = PasswordHashingUtility.getLatestHashVersion().digestPassword(user, user.getPassword());
        formatter.addStringField(Columns.PASSWORD, passwordHash, false);
        // Stored as version 2; isSamePassword later picks its comparer by this stored number.
        formatter.addIntField(Columns.HASH_VERSION, 2);
        formatter.addStringField(Columns.USER_KEY, salt, false);
        user.setMigratingPassword(false); // we calculated the hash, so we are done with the migration
    }

    /**
     * Updates a user while refusing to change its registered flag relative to the stored row; the
     * shared rename and relocation checks then run in updateImpl.
     */
    @Override
    public void update(AppContext ctx, User user) throws NameConflictException, SQLException, Exception {
        // user1 is the incoming user and user2 the stored one, in the order updateImpl passes
        // them.
        UserUpdateValidation validationLogic = (User user1, User user2) -> {
            if (user1.isRegisteredUser() != user2.isRegisteredUser()) {
                throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "The (un)registered user setting cannot be changed");
            }
        };
        updateImpl(ctx, user, validationLogic);
    }

    /**
     * Forces the registered flag on before updateImpl and passes a validation that accepts
     * everything, so an unregistered user can become registered, which update refuses.
     */
    public void updateAndConvertToRegisteredUser(AppContext ctx, User user) throws NameConflictException, SQLException, Exception {
        user.setIsRegisteredUser(true); 
        updateImpl(ctx, user, (User u1, User u2) -> {
            // No validation
        });
    }


    /**
     * Loads the stored row into origUser, runs the validation, then checks name and location
     * changes before the base update. The new name and location ID must be non-null: both are
     * dereferenced in case-insensitive comparisons, so a change in letter case alone counts as no
     * change and skips every check below.
     */
    private void updateImpl(AppContext ctx, User user, UserUpdateValidation userUpdateValidation) throws NameConflictException, SQLException, Exception {
        String userName = user.getName();
        String locationId = user.getLocationID();
        User origUser = new User();
        // First load the original user
        load(ctx, user.getObjectID(), origUser);

        userUpdateValidation.validate(user, origUser);
        
        if (!userName.equalsIgnoreCase(origUser.getName())) {
            // Any real rename is refused while PREVENT_USER_RENAME is on.
            if (ProfileDefaultFeatureFlags.PREVENT_USER_RENAME.value()) {
                throw new WebCenterRemoteException(GeneralErrorTags.PERMISSION_DENIED,
                        "It is not allowed to rename a User due to the current Security settings of the System.");
            }
            // The four reserved names share one rule: allowed only when no non-deleted user
            // already has that name and the renamed user is an admin. findUserByUserName clears
            // its target first, so an empty object ID means nobody has the name.
            if (userName.equalsIgnoreCase("ADMIN")) {
                User adminUser = new User();
                findUserByUserName(ctx, "ADMIN", adminUser);
                boolean isAdminUser = isAdmin(ctx, user.getObjectID());
                // If object ID is "" and user is admin then ok.
                if (!(adminUser.getObjectID().length() == 0) || !isAdminUser) {
                    throw new NameConflictException(
                            "Cannot create ADMIN user, user already exists or user is not a member of admins group");
                }
            }
            if (userName.equalsIgnoreCase("CADX")) {
                User adminUser = new User();
                findUserByUserName(ctx, "CADX", adminUser);
                boolean isAdminUser = isAdmin(ctx, user.getObjectID());
                // If object ID is "" and user is admin then ok.
                if (!(adminUser.getObjectID().length() == 0) || !isAdminUser) {
                    throw new NameConflictException(
                            "Cannot create CADX user, user already exists or user is not a member of admins group");
                }
            }
            if (userName.equalsIgnoreCase("CLEANUP")) {
                User adminUser = new User();
                findUserByUserName(ctx, "CLEANUP", adminUser);
                boolean isAdminUser = isAdmin(ctx, user.getObjectID());
                // If object ID is "" and user is admin then ok.
                if (!(adminUser.getObjectID().length() == 0) || !isAdminUser) {
                    throw new NameConflictException(
                            "Cannot create CLEANUP user, user already exists or user is not a member of admins group");
                }
            }
            if (userName.equalsIgnoreCase("WORKFLOW")) {
                User adminUser = new User();
                findUserByUserName(ctx, "WORKFLOW", adminUser);
                boolean isAdminUser = isAdmin(ctx, user.getObjectID());
                // If object ID is "" and user is admin then ok.
                if (!(adminUser.getObjectID().length() == 0) || !isAdminUser) {
                    throw new NameConflictException(
                            "Cannot create WORKFLOW user, user already exists or user is not a member of admins group");
                }
            }
            // Runs for reserved names as well, where the check above already found nobody. For
            // other names any non-deleted user, registered or not, blocks the rename.
            if (findUserByUserName(ctx, user.getName(), new User())) {
                throw new NameConflictException();
            }
        }

        // Relocation: refused when a user of the same name already exists at the target location;
        // with a non-empty location its company is loaded, and a location without a company ID
        // aborts with a plain Exception.
        if (!user.getLocationID().equalsIgnoreCase(origUser.getLocationID())) {
            if (true == isUserInLocation(ctx, locationId, userName)) {
                throw new Exception("User " + userName + " already exists");
            }

            if (locationId != null && locationId.length() > 0) {
                // get companyID from location
                Location loc = new Location();
                LocationDB locDB = new LocationDB();
                locDB.load(ctx, locationId, loc);
                String companyId = loc.getCompanyId();

                Location userLoc = new Location();
                locDB.load(ctx, locationId, userLoc);
                String userCompanyId = userLoc.getCompanyId();
                if (companyId != null && companyId.length() > 0) {
                    if (!companyId.equalsIgnoreCase(userCompanyId)) {

                        if (true == isUserInCompany(ctx, companyId, userName)) {
                            throw new Exception("User " + userName + " already exists");
                        }

                        super.update(ctx, TABLENAME, user);
                    } else {
                        super.update(ctx, TABLENAME, user);
                    }
                } else {
                    throw new Exception("Location " + locationId + " does not have a companyID in it.");
                }
            } else {
                // An empty or null new location is saved without company checks.
                super.update(ctx, TABLENAME, user);
            }
        } else {
            super.update(ctx, TABLENAME, user);
        }
    }


    /**
     *
     * @param ctx The DB connection
     *
     * @param Id The new primary key.
     *
     * @param base The user to insert.
     *
     * @throws SQLException an exception in the SQL realm.
     * @throws NameConflictException if the User has a duplicated name
     * @throws IncompleteObjectException in case the operation could not be
     * performed because of the user's incompleteness.
     */
    @Override
    public void insert(AppContext ctx, String Id, User base) throws SQLException, Exception,
        IncompleteObjectException, NameConflictException {

        // check if object is complete
        String userName = base.getName();
        // Validates before any query: user name and last name must be non-empty, the reserved
        // names are refused ignoring case, and a duplicate name found by the base class raises
        // NameConflictException. Only then is the ID set and the row inserted.
        String lastName = base.getLastName();
        if ((userName) == null || userName.length() == 0) {
            throw new WebCenterRemoteException(UserErrorTags.USERNAME_EMPTY);
        }
        if ((lastName) == null || lastName.length() == 0) {
            throw new WebCenterRemoteException(UserErrorTags.LAST_NAME_EMPTY);
        }
        if (userName.compareToIgnoreCase("ADMIN") == 0) {
            throw new WebCenterRemoteException(UserErrorTags.INVALID_USERNAME.parameterize("ADMIN"));
        }
        if (userName.compareToIgnoreCase("CADX") == 0) {
            throw new WebCenterRemoteException(UserErrorTags.INVALID_USERNAME.parameterize("CADX"));
        }
        if (userName.compareToIgnoreCase("CLEANUP") == 0) {
            throw new WebCenterRemoteException(UserErrorTags.INVALID_USERNAME.parameterize("CLEANUP"));
        }
        if (userName.compareToIgnoreCase("WORKFLOW") == 0) {
            throw new WebCenterRemoteException(UserErrorTags.INVALID_USERNAME.parameterize("WORKFLOW"));
        }
        //check for duplicate in db
        if (super.existByName(ctx, TABLENAME, Columns.NAME, base.getName())) {
            // Reached when the base class reports the name already present in the UserName column.
            throw new NameConflictException();
        }
        // The ID is set on the object before the base insert, so the object carries it afterwards.
        base.setObjectID(Id);
        super.insert(ctx, TABLENAME, Id, base);
    }

    /**
     * Marks as deleted the User that has a certain primary key. Use with care,
     * we're talking about a User here! Deletes all information about this User
     * from the roles/user info pages.
     *
     * @param ctx The DB connection
     * @param Id The Id of the record to be deleted.
     */
    public void markAsDeleted(AppContext ctx, String Id) throws SQLException,
        Exception, SQLForeignKeyException, UserOwnsCheckoutsException,
        UserOwnsProjectsException, UserOwnsApprovalException {

        // The feature flag is checked before loading anything, so no query runs while deletion is
        // disabled.
        if (ProfileDefaultFeatureFlags.PREVENT_USER_DELETION.value()) {
            throw new WebCenterRemoteException(GeneralErrorTags.PERMISSION_DENIED,
                    "It is not allowed to delete a User due to the current Security settings of the System.");
        }
        // Loads the user to check its name; reserved names can never be deleted. The dependency
        // checks then run in fixed order, each throwing its own exception type: ongoing approvals,
        // project membership, project ownership, project and document approver rules, owned tasks,
        // checkouts. Only when all pass is markAsDeletedForce called, which repeats the flag and
        // name checks.
        User user = new User();
        // getName() must be non-null after the load, since it is compared right below.
        load(ctx, Id, user);
        if (user.getName().compareToIgnoreCase("ADMIN") == 0) {
            throw new Exception("Cannot delete the 'ADMIN' user");
        }
        if (user.getName().compareToIgnoreCase("CADX") == 0) {
            throw new Exception("Cannot delete the 'CADX' user");
        }
        if (user.getName().compareToIgnoreCase("CLEANUP") == 0) {
            throw new Exception("Cannot delete the 'CLEANUP' user");
        }
        if (user.getName().compareToIgnoreCase("WORKFLOW") == 0) {
            throw new Exception("Cannot delete the 'WORKFLOW' user");
        }

        if (isApproverOfOngoingCycles(ctx, Id)) {
            throw new UserOwnsApprovalException(
                    "User has documents with ongoing approval cycle");
        }

        if (isProjectMember(ctx, Id)) {
            throw new SQLForeignKeyException("User is a Project Member");
        }

        if (isOwnerOfAnyProject(ctx, Id)) {
            throw new UserOwnsProjectsException("User owns Projects");
        }

        if (isProjectApprover(ctx, Id)) {
            throw new SQLForeignKeyException("User a Project Approver");
        }
        if (isDocumentApprover(ctx, Id)) {
            throw new SQLForeignKeyException("User a Project Approver");
        }

        if (isOwnerOfAnyTask(ctx, Id)) {
            throw new UserOwnsTasksException("User owns Tasks");
        }
        if (isCheckoutsOwner(ctx, Id)) {
            throw new UserOwnsCheckoutsException("User owns checkouts");
        }
        // it's ok to delete the user.
        markAsDeletedForce(ctx, Id);

    }

    /**
     * True when ComplexApprovalRuleDB finds any rule naming the user as approver for the call with
     * true as last argument.
     */
    private boolean isProjectApprover(AppContext ctx, String Id) throws SQLException,
        Exception {

        ComplexApprovalRuleDB complexApprovalRuleDB = new ComplexApprovalRuleDB();
        Vector<ComplexApprovalRule> appRules = complexApprovalRuleDB.findByApproverID(ctx, Id,
                null, true);
        return !VectorUtils.isEmptyOrNull(appRules);
    }

    /**
     * Same lookup with false as last argument, but only rules carrying a document version ID
     * count.
     */
    private boolean isDocumentApprover(AppContext ctx, String Id) throws SQLException, Exception {
        ComplexApprovalRuleDB complexApprovalRuleDB = new ComplexApprovalRuleDB();
        Vector<ComplexApprovalRule> appRules = complexApprovalRuleDB.findByApproverID(ctx, Id,
                null, false);
        if (VectorUtils.isEmptyOrNull(appRules)) {
            return false;
        }
        for (Iterator<ComplexApprovalRule> it = appRules.iterator(); it.hasNext();) {
            ComplexApprovalRule curComplexAppRule = it.next();
            String docVersionID = curComplexAppRule.docVersionID();
            if (StringUtils.checkForValue(docVersionID)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when ProjectMgrDB.loadProjectsByPM returns any project for the user.
     */
    private boolean isOwnerOfAnyProject(AppContext ctx, String Id) throws SQLException {

        Vector<Project> list = new Vector<Project>();
        ProjectMgrDB projMgrDB = new ProjectMgrDB();
        projMgrDB.loadProjectsByPM(ctx, Id, false, list);
        if (VectorUtils.isEmptyOrNull(list)) {
            return false;
        }
        return true;
    }

    /**
     * True when ProjectWcTaskMgrDB returns any task owned by the user.
     */
    private boolean isOwnerOfAnyTask(AppContext ctx, String Id) throws SQLException {
        ProjectWcTaskMgrDB taskMgrDB = new ProjectWcTaskMgrDB();
        Vector<ProjectWcTaskView> list = new Vector<ProjectWcTaskView>();
        taskMgrDB.getOwnedProjectTasks(ctx, null, Id, false, list, true, -1);
        if (!VectorUtils.isEmptyOrNull(list)) {
            return true;
        }

        return false;
    }

    /**
     * True when any project lists the user as member.
     */
    private boolean isProjectMember(AppContext ctx, String Id) throws SQLException, Exception {
        ProjectUserMemberMgrDB proj_users_DB = new ProjectUserMemberMgrDB();
        Vector<ProjectView> list = new Vector<ProjectView>();
        proj_users_DB.getProjectsByMember(ctx, Id, list, null, true, true, 1);
        if (VectorUtils.isEmptyOrNull(list)) {
            return false;
        }
        return true;
    }

    /**
     * True when the user has documents checked out.
     */
    private boolean isCheckoutsOwner(AppContext ctx, String Id) throws SQLException, Exception {
        DocumentMgrDB docDB = new DocumentMgrDB();
        Vector<DocVersionCheckoutView> docList = new Vector<DocVersionCheckoutView>();
        docDB.getMyCheckoutsDocList(ctx, Id, docList);
        if (docList != null && docList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * True when the user has documents in an ongoing approval cycle.
     */
    private boolean isApproverOfOngoingCycles(AppContext ctx, String Id) throws SQLException,
        Exception {

        UserToDoMgrDB docDB = new UserToDoMgrDB();
        Vector<DocVersionView> list = new Vector<DocVersionView>();
        docDB.loadOngoingDocListByUser(ctx, Id, list, null);
        if (!VectorUtils.isEmptyOrNull(list)) {
            return true;
        }
        return false;
    }

    /**
     * Forces the deletion of the User that has a certain primary key. Use with
     * care, we're talking about a User here! Marks the user as deleted in the
     * Users table and marks the data linked to this user in the other tables
     * as deleted.
     *
     * @param ctx The DB connection
     * @param Id The Id of the record to be deleted.
     */
    public void markAsDeletedForce(AppContext ctx, String Id) throws SQLException, Exception,
        SQLForeignKeyException {

        // Deletes without the dependency checks of markAsDeleted: after the flag and reserved-name
        // checks, reassigns directly managed projects, marks dependent rows deleted table by
        // table, hands global saved searches to 00001_0000000001, deletes the dashboard, reassigns
        // approval masters, and marks the Users row deleted last.
        if (ProfileDefaultFeatureFlags.PREVENT_USER_DELETION.value()) {
            throw new WebCenterRemoteException(GeneralErrorTags.PERMISSION_DENIED,
                    "It is not allowed to delete a User due to the current Security settings of the System.");
        }
        final String tableName = TABLENAME;

        User user = new User();
        load(ctx, Id, user);
        if (user.getName().compareToIgnoreCase("ADMIN") == 0) {
            throw new Exception("Cannot delete ADMIN user");
        }
        if (user.getName().compareToIgnoreCase("CADX") == 0) {
            throw new Exception("Cannot delete CADX user");
        }
        if (user.getName().compareToIgnoreCase("CLEANUP") == 0) {
            throw new Exception("Cannot delete CLEANUP user");
        }
        if (user.getName().compareToIgnoreCase("WORKFLOW") == 0) {
            throw new Exception("Cannot delete WORKFLOW user");
        }

        // Reassign the projects managed directly by this user to the administrator
        Vector<Triplet<String, String, Short>> newValues = new Vector<Triplet<String, String, Short>>();
        // Each triplet is value, column and a code for the formatter; each pair below is value and
        // column for the conditions. Only projects with this Manager_Id and Group_PM 0 get
        // Manager_Id 00001_0000000001, keeping Group_PM 0.
        newValues.add(new Triplet<>("00001_0000000001", "Manager_Id", Short.valueOf((short) 8)));
        newValues.add(new Triplet<>(Integer.toString(0), "Group_PM", Short.valueOf((short) 1)));
        Vector<Pair<String, String>> conditions = new Vector<Pair<String, String>>();
        conditions.add(new Pair<String,String>(Id, "Manager_Id"));
        conditions.add(new Pair<String,String>(Integer.toString(0), "Group_PM"));
        updateByConditions(ctx, "Projects", newValues, conditions, true);

        // One Hashtable is cleared and refilled for each table, so each call gets exactly one
        // foreign-key column; the column spelling differs per table and is passed as written.
        Hashtable<String, String> foreignKeyTable = new Hashtable<String, String>();
        foreignKeyTable.put("User_Id", Id);
        super.markAsDeletedByForeignKey(ctx, foreignKeyTable, "User_Roles", null, false);

        foreignKeyTable.clear();
        foreignKeyTable.put("user_Id", Id);
        super.markAsDeletedByForeignKey(ctx, foreignKeyTable, "user_profile", null, false);

        foreignKeyTable.clear();
        foreignKeyTable.put("User_Id", Id);
        super.markAsDeletedByForeignKey(ctx, foreignKeyTable, "Users_In_Group", null, false);

        foreignKeyTable.clear();
        foreignKeyTable.put("User_Id", Id);
        super.markAsDeletedByForeignKey(ctx, foreignKeyTable, "Folder_User_Permissions", null, false);

        foreignKeyTable.clear();
        foreignKeyTable.put("User_Id", Id);
        super.markAsDeletedByForeignKey(ctx, foreignKeyTable, "Project_User_Permissions", null, false);

        foreignKeyTable.clear();
        foreignKeyTable.put("User_ID", Id);
        super.markAsDeletedByForeignKey(ctx, foreignKeyTable, "Project_User_Members", null, false);

        foreignKeyTable.clear();
        foreignKeyTable.put("User_Id", Id);
        super.markAsDeletedByForeignKey(ctx, foreignKeyTable, "Project_Task_User_Permissions", null, false);

        foreignKeyTable.clear();
        foreignKeyTable.put("User_Id", Id);
        super.markAsDeletedByForeignKey(ctx, foreignKeyTable, "DOWNLOAD_USER_PERMISSIONS", null, false);

        // Delegations are marked deleted twice, matched once on USER_ID and once on DELEGATE_ID,
        // and Delegation_Restrictions likewise on both sides.
        foreignKeyTable.clear();
        foreignKeyTable.put("USER_ID", Id);
        super.markAsDeletedByForeignKey(ctx, foreignKeyTable, "Delegations", null, false);

        foreignKeyTable.clear();
        foreignKeyTable.put("DELEGATE_ID", Id);
        super.markAsDeletedByForeignKey(ctx, foreignKeyTable, "Delegations", null, false);

        foreignKeyTable.clear();
        foreignKeyTable.put("Delegator_Id", Id);
        super.markAsDeletedByForeignKey(ctx, foreignKeyTable, "Delegation_Restrictions", null, false);

        foreignKeyTable.clear();
        foreignKeyTable.put("Delegate_Id", Id);
        super.markAsDeletedByForeignKey(ctx, foreignKeyTable, "Delegation_Restrictions", null, false);

        SavedSearchListDB ssListDb = new SavedSearchListDB();
        SavedSearchDB ssDb = new SavedSearchDB();

        Vector<SavedSearch> globalSearches = new Vector<SavedSearch>();
        Vector<Criteria> filterList = new Vector<Criteria>();

        // A criterion built from this user's ID, passed to SavedSearchListDB to select the global
        // searches to hand over.
        Criteria thisUserFilter = new Criteria();
        thisUserFilter.setCategory(18);
        thisUserFilter.setField(3);
        thisUserFilter.setFromValue(Id);
        filterList.add(thisUserFilter);

        // hand the global saved searches of this user over to the administrator
        if (ssListDb.loadGlobalList(ctx, globalSearches, filterList)) {
            // Reassigned before the Saved_Searches rows are marked deleted below; that step
            // matches on User_Id, so the reassigned searches no longer match and survive.
            for (SavedSearch savedSearch : globalSearches) {
                savedSearch.setUserID("00001_0000000001");
                ssDb.update(ctx, savedSearch);
            }
        }

        foreignKeyTable.clear();
        foreignKeyTable.put("User_Id", Id);
        super.markAsDeletedByForeignKey(ctx, foreignKeyTable, "Saved_Searches", null, false);

        foreignKeyTable.clear();
        foreignKeyTable.put("User_ID", Id);
        super.markAsDeletedByForeignKey(ctx, foreignKeyTable, "managers_company_visibility", null, false);

        foreignKeyTable.clear();
        foreignKeyTable.put("User_ID", Id);
        markAsDeletedByForeignKey(ctx, foreignKeyTable, "managers_company_visibility", null, false);

        foreignKeyTable.clear();
        foreignKeyTable.put("User_ID", Id);
        markAsDeletedByForeignKey(ctx, foreignKeyTable, "managers_group_visibility", null, false);

        foreignKeyTable.clear();
        foreignKeyTable.put("User_ID", Id);
        super.markAsDeletedByForeignKey(ctx, foreignKeyTable, "Discussion_Participant", null, false);

        foreignKeyTable.clear();
        foreignKeyTable.put("User_ID", Id);
        super.markAsDeletedByForeignKey(ctx, foreignKeyTable, "Discussion_User_Settings", null, false);

        // Delete the dashboard of the user
        DashboardMgrDB dashboardMgrDB = new DashboardMgrDB();
        // Removes the user's own dashboard through DashboardMgrDB rather than by foreign key.
        dashboardMgrDB.delete(ctx, Dashboard.Type.USER, Id);

        foreignKeyTable.clear();
        foreignKeyTable.put("User_ID", Id);
        markAsDeletedByForeignKey(ctx, foreignKeyTable, "Stage_Approvers", null, false);

        // reassign the approval masters of this user
        ComplexApprovalMasterDB complexApprovalMasterDB = new ComplexApprovalMasterDB();
        // Approval masters are reassigned before the Users row itself is marked deleted as the
        // final step.
        complexApprovalMasterDB.reAssignAppMasterToPM(ctx, Id, null, null);

        // delete the user record.
        markAsDeleted(ctx, Id, tableName, Columns.NAME, false);
    }

    /**
     * Deletes the user, unless it is a built-in user or it is still mentioned
     * as author of a document version, in project history or as owner of a
     * user.
     *
     * @param ctx The DB connection
     * @param Id The Id of the record to be deleted.
     */
    @Override
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
        // Reserved names are refused with an Exception. Three checks then stop the method with an
        // INFO log and a normal return, not an exception, if the user is still referenced: as
        // author of a Doc_Version, as operator in Project_History, or as Owner_Id of any Users
        // row, deleted or not. Only then is the base destroy run.
        User user = new User();
        load(ctx, Id, user);
        if (user.getName().compareToIgnoreCase("ADMIN") == 0) {
            throw new Exception("Cannot delete ADMIN user");
        }
        if (user.getName().compareToIgnoreCase("CADX") == 0) {
            throw new Exception("Cannot delete CADX user");
        }
        if (user.getName().compareToIgnoreCase("CLEANUP") == 0) {
            throw new Exception("Cannot delete CLEANUP user");
        }
        if (user.getName().compareToIgnoreCase("WORKFLOW") == 0) {
            throw new Exception("Cannot delete WORKFLOW user");
        }
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        // we define which field to look for
        formatter.addResultField("Author_Id");
        formatter.setView("Doc_Version");
        formatter.addIdWhereField(Id, "Author_Id", (short) 1);
        String statementString = formatter.getStatement();
        Statement s = null;
        ResultSet rs = null;
        try {
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                _logger.logp(Level.INFO, "UserDB", "destroy",
                        "Can not delete user with id "
                        + Id
                        + " because he/she is mentioned as author of a docversion.");
                // Returns without deleting; the log entry is the only trace.
                return;
            }

        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "destroy", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "destroy", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException x) {
            }
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }

        }

        SqlSelectFormatter histFormatter = ctx.getSqlSelectFormatter();
        histFormatter.clear();
        // we define which field to look for
        histFormatter.addResultField("Operator_id");
        histFormatter.setView("Project_History");
        histFormatter.addIdWhereField(Id, "Operator_id", (short) 1);
        String histStatementString = histFormatter.getStatement();
        Statement histSt = null;
        ResultSet histRes = null;
        try {
            histSt = ctx.getConnection().createStatement();
            histRes = histSt.executeQuery(histStatementString);
            if (histRes.next()) {
                _logger.logp(Level.INFO, "UserDB", "destroy",
                        "Can not delete user with id "
                        + Id
                        + " because he/she is mentioned in project history.");
                return;
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "destroy", histStatementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "destroy", histStatementString, ex);
            throw ex;
        } finally {
            try {
                if (histRes != null) {
                    histRes.close();
                }
            } catch (SQLException x) {
            }
            try {
                if (histSt != null) {
                    histSt.close();
                }
            } catch (SQLException x) {
            }

        }

        // Check if user is userOwner of any user
        SqlSelectFormatter ownerFormatter = ctx.getSqlSelectFormatter();
        ownerFormatter.clear();
        // we define which field to look for
        ownerFormatter.addResultField(Columns.OWNER_ID);
        ownerFormatter.setView(UserDB.TABLENAME);
        ownerFormatter.addIdWhereField(Id, Columns.OWNER_ID, (short) 1);
        String ownerStatementString = ownerFormatter.getStatement();
        Statement ownerStmt = null;
        ResultSet ownerRs = null;
        try {
            ownerStmt = ctx.getConnection().createStatement();
            ownerRs = ownerStmt.executeQuery(ownerStatementString);
            if (ownerRs.next()) {
                _logger.logp(Level.INFO, "UserDB", "destroy",
                        "Can not delete user with id "
                        + Id
                        + " because he/she is mentioned as userowner.");
                return;
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "destroy", ownerStatementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "destroy", ownerStatementString, ex);
            throw ex;
        } finally {
            try {
                if (ownerRs != null) {
                    ownerRs.close();
                }
            } catch (SQLException x) {
            }
            try {
                if (ownerStmt != null) {
                    ownerStmt.close();
                }
            } catch (SQLException x) {
            }

        }
        try {
            // A failure of the final delete is logged, not thrown.
            destroy(ctx, Id, TABLENAME);
        } catch (SQLException x) {
            _logger.logp(Level.SEVERE, "UserDB", "destroy", x.getMessage());
        }

    }

    /**
     * Saves the modified user roles, group memberships and company
     * visibilities of the user, and the user profile.
     */
    @Override
    protected void saveSubitems(AppContext ctx, User object) throws SQLException, Exception {

        // Writes only modified sub-items: loaded ones are updated, new ones inserted under a fresh
        // ID from the site's ID generator. Inherited roles generated by loadCompleteUserRolesList
        // are unmodified and so never written.
        String id = "";
        User user = object;
        for (int i = 0; i < user.getRoleList().size(); i++) {
            UserRole role = user.getRoleList().elementAt(i);
            if (role.isModified()) {
                UserRoleDB urp = new UserRoleDB();
                if (role.isLoaded()) {
                    urp.update(ctx, role);
                } else {
                    // New role rows receive this user's ID here; group and visibility rows are
                    // inserted as they stand.
                    role.setUserID(user.getObjectID());
                    id = ctx.getIdGenerator().getNextUserRoleID(ctx.getSiteID());
                    urp.insert(ctx, id, role);
                }
            }
        }

        for (int i = 0; i < user.getGroupList().size(); i++) {
            UserInGroup group = user.getGroupList().elementAt(i);
            if (group.isModified()) {
                UserInGroupDB ugp = new UserInGroupDB();
                if (group.isLoaded()) {
                    ugp.update(ctx, group);
                } else {
                    id = ctx.getIdGenerator().getNextUserInGroupID(ctx.getSiteID());
                    ugp.insert(ctx, id, group);
                }
            }
        }

        for (int i = 0; i < user.getVisCompsList().size(); i++) {
            MgrCompanyVis compVis = user.getVisCompsList().elementAt(i);
            if (compVis.isModified()) {
                MgrCompanyVisDB compVisDB = new MgrCompanyVisDB();
                if (compVis.isLoaded()) {
                    compVisDB.update(ctx, compVis);
                } else {
                    id = ctx.getIdGenerator().getNextMgrCompanyVisID(ctx.getSiteID());
                    compVisDB.insert(ctx, id, compVis);
                }
            }
        }

        // The profile is always saved, after being bound to this user's ID.
        UserProfile profile = user.getUserProfile();
        UserProfileDB profileDB = new UserProfileDB();
        profile.setUserID(user.getObjectID());
        profileDB.save(ctx, profile);
    }

    /**
     * Should make a note of the last modified timestamp in the database, so
     * that others know that information has changed, even if the Users table
     * row itself did not change.
     */
    protected void updateRecordTimestamp(AppContext ctx, String Id, Timestamp ts) throws SQLException {
        // Records the timestamp on the Users row with this ID through the base helper.
        updateRecordTimestamp(ctx, TABLENAME, Id, ts);
    }

    /**
     * This retrieves the user password and salt for a given user without
     * loading the other fields
     *
     * @param ctx
     * @param userID The ID of the user of which to retrieve hash
     * @return the hash version, hash and salt
     * @throws java.sql.SQLException
     */
    public Triplet<Integer, String, String> loadUserPasswordHashSalt(AppContext ctx, String userID) throws SQLException {

        // Reads only hash, hash version and salt for the ID, with no Deleted condition; returns
        // null when no row matches. Errors are logged and rethrown.
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        Triplet<Integer, String, String> result = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addResultField(Columns.PASSWORD);
            formatter.addResultField(Columns.HASH_VERSION);
            formatter.addResultField(Columns.USER_KEY);
            formatter.addIdWhereField(userID, Columns.ID, (short) 1);
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                // Boxed into the Triplet; isSamePassword passes it to getHashVersion.
                Integer hashVersion = JdbcUtility.getInt(rs, Columns.HASH_VERSION);
                String password = JdbcUtility.getString(rs, Columns.PASSWORD);
                String salt = JdbcUtility.getString(rs, Columns.USER_KEY);
                result = new Triplet<Integer, String, String>(hashVersion,password, salt);
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadUserPasswordAndHash", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "UserDB", "loadUserPasswordAndHash", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {	}
        }
        return result;
    }

    /**
     * Rebuilds a User carrying only the ID and stored salt and lets the hash version stored on the
     * row compare, so passwords hashed under an older version still verify. An unknown ID gives
     * false.
     */
    public boolean isSamePassword(AppContext ctx, String userID, String password) throws SQLException {
        Triplet<Integer, String, String> hashTriplet = loadUserPasswordHashSalt(ctx, userID);
        if (hashTriplet != null) {
            Integer hashVersion = hashTriplet.getA();
            String hash = hashTriplet.getB();
            String salt = hashTriplet.getC();
            User user = new User();
            user.setObjectID(userID);
            user.setUserKey(salt);
            return PasswordHashingUtility.getHashVersion(hashVersion).comparePassword(user, password, hash);
        } else return false;
    }

    /**
     * This returns a collection of ids of all LDAP users in WebCenter
     *
     * @param ctx
     * @return
     * @throws java.sql.SQLException
     */
    public Collection<String> listLDAPUserIDs(AppContext ctx) throws SQLException {
        // Returns distinct IDs of non-deleted users whose LDAP_user column matches the string "1".
        // Close failures are logged here rather than ignored.
        ArrayList<String> out = new ArrayList<String>();
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addResultField("ID");
            formatter.addBooleanWhereField(false, "Deleted");
            formatter.addStringWhereField("1", Columns.LDAP_USER);
            formatter.setDistinct(true);
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            while (rs.next()) {
                String userId = rs.getString("ID");
                out.add(userId);
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
                _logger.log(Level.SEVERE, statementString, x);
            }
        }

        _logger.log(Level.INFO, "Will return " + out.size() + " ids.");
        return out;
    }

    /**
     * Retrieves the users with the given ids.
     *
     * @param ctx The DB connection
     * @param userIDs The IDs of the User we want to retrieve.
     * @param users the results will be added here.
     * @param activeOnly only load active users
     * @param includeMarkedAsDeleted also load users marked as deleted
     * @return <code>true</code> if no ids were given or the last loaded user
     * was loaded successfully.
     * @throws java.sql.SQLException an error arising from DB transactions.
     */
    public boolean loadUsersByIDs(final AppContext ctx,
                                  Collection<String> userIDs,
                                  Collection<User> users,
                                  boolean activeOnly,
                                  boolean includeMarkedAsDeleted) throws SQLException {
        // Clears users first; with no IDs it returns true without a query. Otherwise it returns
        // loadData's result for the last row read, so false when no ID matched. Deleted users are
        // left out unless includeMarkedAsDeleted, expired ones when activeOnly.
        users.clear();

        if (!CollectionUtils.checkForValue(userIDs)) {
            return true;
        } else {
            boolean retval = false;
            String statementString = "";
            ResultSet rs = null;
            Statement s = null;
            try {
                SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
                formatter.clear();
                formatter.setView(TABLENAME);
                formatter.addIdSetWhereField(userIDs, "ID");
                if (!includeMarkedAsDeleted) {
                    formatter.addBooleanWhereField(false, "Deleted");
                }
                if (activeOnly) {
                    formatter.addBooleanWhereField(true, Columns.WhereOnly.IS_ACTIVE);
                }

                statementString = formatter.getStatement();

                s = ctx.getConnection().createStatement();
                rs = s.executeQuery(statementString);
                User user = null;
                while (rs.next()) {
                    user = new User();
                    retval = loadData(rs, user);
                    if (retval) {
                        user.successfulUpdate();
                        users.add(user);
                    }
                }
            } catch (SQLException ex) {
                _logger.logp(Level.SEVERE, "UserDB", "loadUsersByIDs", statementString, ex);
                throw ex;
            } catch (RuntimeException ex) {
                _logger.logp(Level.SEVERE, "UserDB", "loadUsersByIDs", statementString, ex);
                throw ex;
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                    if (s != null) {
                        s.close();
                    }
                } catch (SQLException x) {	}
            }
            return retval;
        }
    }

    /**
     * Pages over registered, non-deleted users, optionally active only, ordered by LastName,
     * FirstName and UserName. The inner select numbers matching rows with ROW_NUMBER; the outer
     * select keeps a window of rn. Criteria are combined through Filter with OR; filterIds are
     * excluded. Each row is read by loadSimpleUserInfo, so only the seven basic fields are set.
     */
    public List<User> loadUsersWithPaging(AppContext ctx, Vector<Criteria> filterList, int userPageNumber,
                                          int userPageLength, boolean activeOnly, List<String> filterIds) throws SQLException {
        final String cte = "cte";
        final String cteRN = "rn";
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addResultField("ID");
        formatter.addResultField("UserName");
        formatter.addResultField("FirstName");
        formatter.addResultField("LastName");
        formatter.addResultField("Email");
        formatter.addResultField("Active_Until");
        formatter.addResultField("Registered_User");
        // ROW_NUMBER is evaluated after WHERE, so rn counts only users passing every condition,
        // and the window below pages over them.
        formatter.addResultField("ROW_NUMBER() OVER(ORDER BY LastName, FirstName, UserName)");
        formatter.addBooleanWhereField(false, "Deleted");
        formatter.addBooleanWhereField(true, "Registered_User");
        if (activeOnly) {
            formatter.addBooleanWhereField(true, Columns.WhereOnly.IS_ACTIVE);
        }
        if (CollectionUtils.checkForValue(filterList)) {
            Filter filter = new Filter(Parameters.Connector.OR);
            filter.buildWhereClause(formatter, filterList);
        }
        if (CollectionUtils.checkForValue(filterIds)) {
            formatter.addIdNotInSetWhereField(filterIds, "ID");
        }

        String cteQuery = formatter.getStatement();
        //Fetch the result from CTE with paging
        formatter.clear();
        formatter.setView(cte);

        if (userPageLength > 0) {
            // Example: page 2 with length 10 gives offset 20 and fetch 30; rn is compared with 20
            // using code 3 and with 30 using code 5. Page 0 adds only the fetch bound. A length of
            // 0 or less adds no bound and returns all rows. Both products are int arithmetic.
            int fetch = (userPageNumber + 1) * userPageLength;
            if (userPageNumber > 0) {
                int offset = userPageNumber * userPageLength;
                formatter.addIntWhereField(offset, cteRN, (short) 3, (short) -1);
            }
            formatter.addIntWhereField(fetch, cteRN, (short) 5, (short) -1);
        }
        // The column list names the inner select's eight fields in order, which is what names the
        // ROW_NUMBER expression rn.
        String query = "WITH ".concat(cte).concat("( ").concat("ID").concat(", ")
                .concat("UserName").concat(", ")
                .concat("FirstName").concat(", ")
                .concat("LastName").concat(", ")
                .concat("Email").concat(", ")
                .concat("Active_Until").concat(",")
                .concat("Registered_User").concat(",")
                .concat(cteRN).concat(") as ( ")
                .concat(cteQuery).concat(") ")
                .concat(formatter.getStatement());

        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(query);) {
            List<User> users = new ArrayList<User>();
            while (rs.next()) {
                users.add(this.loadSimpleUserInfo(rs));
            }
            return users;
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "UserDB:loadUsersWithPaging", e);
            throw e;
        }
    }

    /**
     * Returns the seven basic fields of the user with the ID, or null when no row matches; no
     * Deleted condition is added.
     */
    public User loadSimpleUserInfoById(AppContext ctx, String id) throws SQLException {

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.addResultField("ID");
        formatter.addResultField("UserName");
        formatter.addResultField("FirstName");
        formatter.addResultField("LastName");
        formatter.addResultField("N_Consecutive_Failed_Logins");
        formatter.addResultField("Active_Until");
        formatter.addResultField("Email");
        formatter.addResultField("Registered_User");
        formatter.setView(TABLENAME);
        formatter.addIdWhereField(id, "ID", (short) 1);
        String statement = formatter.getStatement();
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(statement);){
            return rs.next() ? this.loadSimpleUserInfo(rs) : null;
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "UserDB:loadSimpleUserInfoById", e);
            throw e;
        }
    }

    /**
     * Reads the seven basic columns under prefix, with null or empty prefix meaning none, then
     * calls successfulUpdate. Pairs with setupSimpleUserInfoQuery, which selects them under the
     * same prefixed names.
     */
    public User loadSimpleUserInfo(ResultSet rs, String prefix) throws SQLException {
        if (!StringUtils.checkForValue(prefix)) {
            prefix = "";
        }
        User user = new User();
        user.setObjectID(JdbcUtility.getID(rs, prefix + "ID"));
        user.setName(JdbcUtility.getString(rs, prefix + "UserName"));
        user.setFirstName(JdbcUtility.getString(rs, prefix + "FirstName"));
        user.setLastName(JdbcUtility.getString(rs, prefix + "LastName"));
        user.setEmail(JdbcUtility.getString(rs, prefix + "Email"));
        user.setActiveUntilTimestamp(rs.getTimestamp(prefix + "Active_Until"));
        user.setIsRegisteredUser(JdbcUtility.getBoolean(rs, prefix + "Registered_User"));
        user.successfulUpdate();
        return user;
    }
    
    public void setupSimpleUserInfoQuery(SqlSelectFormatter formatter, String prefix) {
        setupSimpleUserInfoQuery(formatter, null, prefix);
    }

    /**
     * Selects the seven basic columns from tableNameAs, or Users when null, under prefix plus the
     * column name, ready for loadSimpleUserInfo(rs, prefix).
     */
    public void setupSimpleUserInfoQuery(SqlSelectFormatter formatter, String tableNameAs, final String prefix) {
        if (tableNameAs == null) {
            tableNameAs =  UserDB.TABLENAME;
        }

        formatter.addResultField(tableNameAs + ".ID", prefix + "ID");
        formatter.addResultField(tableNameAs + ".UserName", prefix + "UserName");
        formatter.addResultField(tableNameAs + ".FirstName", prefix + "FirstName");
        formatter.addResultField(tableNameAs + ".LastName", prefix + "LastName");
        formatter.addResultField(tableNameAs + ".Email", prefix + "Email");
        formatter.addResultField(tableNameAs + ".Active_Until", prefix + "Active_Until");
        formatter.addResultField(tableNameAs + ".Registered_User", prefix + "Registered_User");
    }

    private User loadSimpleUserInfo(ResultSet rs) throws SQLException {
        return loadSimpleUserInfo(rs, "");
    }

    /**
     * Pages over registered, non-deleted users, optionally active and minus filterIds, that carry
     * at least one of the requested flags, computed as in loadUserPermissions; the paging mirrors
     * loadUsersWithPaging.
     */
    public List<User> loadUsersWithHigherOrSamePermissions(AppContext ctx,
                                                           Vector<Criteria> filterList,
                                                           boolean isProjectCreator,
                                                           boolean isPM,
                                                           boolean isAdmin,
                                                           int userPageNumber,
                                                           int userPageLength,
                                                           boolean activeOnly,
                                                           List<String> filterIds) throws SQLException {
        // cte1 joins the users with their roles and groups, cte2 aggregates the
        // role flags per user, cte3 filters on the flags and numbers the rows

        String cte1 = "cte1";
        String cte2 = "cte2";
        String cte3 = "cte3";
        String cteID = "ID";
        String cteUserName = "UserName";
        String cteFirstName = "FirstName";
        String cteLastName = "LastName";
        String cteEmail = "Email";
        String cteActiveUntil = "Active_Until";
        String cteRegisteredUser = "Registered_User";
        String cteIsAdmin = "isAdmin";
        String cteIsPM = "isPM";
        String cteIsPC = "isPC";

        String cteRN = "rn";

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.addResultField("Users.ID");
        formatter.addResultField("Users.UserName");
        formatter.addResultField("Users.FirstName");
        formatter.addResultField("Users.LastName");
        formatter.addResultField("Users.Email");
        formatter.addResultField("Users.Active_Until");
        formatter.addResultField("Users.Registered_User");
        // Per joined row: the first flag is set by role or group ID 00001_0000000001, the other
        // two only by role rows; the left joins give a user without roles or groups one row of
        // zeros.
        formatter.addResultField("CASE WHEN (User_Roles.Role_Id = N'00001_0000000001' AND User_Roles.Deleted = 0)"
                + " OR (Users_In_Group.Group_Id = N'00001_0000000001' AND Users_In_Group.Deleted = 0)" +
                " THEN 1 ELSE 0 END");
        formatter.addResultField("CASE WHEN User_Roles.Role_Id = N'00001_0000000002' AND User_Roles.Deleted = 0 THEN 1 ELSE 0 END");
        formatter.addResultField("CASE WHEN User_Roles.Role_Id = N'00001_0000000003' AND User_Roles.Deleted = 0 THEN 1 ELSE 0 END");
        formatter.setView(TABLENAME);
        formatter.addJoin("Users_In_Group", "Users_In_Group",
                "Users.ID", "Users_In_Group.User_Id", JoinField.JOIN_LEFT);
        formatter.addJoin("User_Roles", "User_Roles",
                "Users.ID",
                "User_Roles.User_Id", JoinField.JOIN_LEFT);
        formatter.addBooleanWhereField(false, "Users.Deleted");
        formatter.addBooleanWhereField(true, "Registered_User");
        if (activeOnly) {
            formatter.addBooleanWhereField(true, Columns.WhereOnly.IS_ACTIVE);
        }
        if (CollectionUtils.checkForValue(filterIds)) {
            formatter.addIdNotInSetWhereField(filterIds, "Users.Id");
        }

        String cte1Query = formatter.getStatement();

        // Create cte2
        formatter.clear();
        formatter.setView(cte1);
        formatter.addResultField(cteID);
        formatter.addResultField(cteUserName);
        formatter.addResultField(cteFirstName);
        formatter.addResultField(cteLastName);
        formatter.addResultField(cteEmail);
        formatter.addResultField(cteActiveUntil);
        formatter.addResultField(cteRegisteredUser);
        // Flags are combined per user with code 11 while the seven user columns are grouped on;
        // the filter criteria apply at this level, OR-combined.
        formatter.addResultField(cteIsAdmin, (short) 11);
        formatter.addResultField(cteIsPM, (short) 11);
        formatter.addResultField(cteIsPC, (short) 11);

        if (filterList != null && filterList.size() > 0) {
            Filter filter = new Filter(Parameters.Connector.OR);
            filter.buildWhereClause(formatter, filterList);
        }

        formatter.addGroupByField(cteID);
        formatter.addGroupByField(cteUserName);
        formatter.addGroupByField(cteFirstName);
        formatter.addGroupByField(cteLastName);
        formatter.addGroupByField(cteEmail);
        formatter.addGroupByField(cteActiveUntil);
        formatter.addGroupByField(cteRegisteredUser);

        String cte2Query = formatter.getStatement();

        // Create cte3
        formatter.clear();
        formatter.setView(cte2);
        formatter.addResultField(cteID);
        formatter.addResultField(cteUserName);
        formatter.addResultField(cteFirstName);
        formatter.addResultField(cteLastName);
        formatter.addResultField(cteEmail);
        formatter.addResultField(cteActiveUntil);
        formatter.addResultField(cteRegisteredUser);
        formatter.addResultField("ROW_NUMBER() OVER( ORDER BY " + cteLastName + ", " + cteFirstName + ", " + cteUserName + ")");

        // Each requested flag adds a condition with connector 2 and grouping 0; when none of the
        // three is requested, no flag condition is added and every user in cte2 passes.
        if (isProjectCreator) {
            formatter.addBooleanWhereField(true,
                    cteIsPC,
                    2,
                    (short) 0
            );
        }
        if (isPM) {
            formatter.addBooleanWhereField(true,
                    cteIsPM,
                    2,
                    (short) 0
            );
        }
        if (isAdmin) {
            formatter.addBooleanWhereField(true,
                    cteIsAdmin,
                    2,
                    (short) 0
            );
        }

        String cte3Query = formatter.getStatement();

        // Select relevant columns
        formatter.clear();
        formatter.setView(cte3);
        // Same paging window as loadUsersWithPaging: page 1 with length 25 gives offset 25 and
        // fetch 50.
        if (userPageLength > 0) {
            int fetch = (userPageNumber + 1) * userPageLength;
            if (userPageNumber > 0) {
                int offset = userPageNumber * userPageLength;
                formatter.addIntWhereField(offset, cteRN, (short) 3, (short) -1);
            }
            formatter.addIntWhereField(fetch, cteRN, (short) 5, (short) -1);
        }

        // Column lists must match each select's order: cte1 and cte2 carry the three flags, cte3
        // drops them and adds rn.
        String query = "WITH " + cte1 + " (" + cteID + "," + cteUserName + "," + cteFirstName + "," + cteLastName + ","
                + cteEmail + "," + cteActiveUntil + "," + cteRegisteredUser + "," + cteIsAdmin + "," + cteIsPM
                + "," + cteIsPC + ") as (" + cte1Query + "), "
                + cte2 + "(" + cteID + "," + cteUserName + "," + cteFirstName + "," + cteLastName + ","
                + cteEmail + "," + cteActiveUntil + "," + cteRegisteredUser + "," + cteIsAdmin + "," + cteIsPM
                + "," + cteIsPC + ") as (" + cte2Query + "), "
                + cte3 + " (" + cteID + "," + cteUserName + "," + cteFirstName + "," + cteLastName + ","
                + cteEmail + "," + cteActiveUntil + "," + cteRegisteredUser + "," + cteRN + ") as (" + cte3Query + ")"
                + formatter.getStatement();

        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(query);){
            List<User> users = new ArrayList<>();
            while (rs.next()) {
                users.add(this.loadSimpleUserInfo(rs));
            }
            return users;
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "UserDB:loadUsersWithHigherOrSamePermissions", e);
            throw e;
        }
    }
    
    /**
     * Sets Active_Until to now plus 86,400,000 ms (24 hours) whatever it held before, so a user
     * without an end date gets one and expires after a day. No other column, such as
     * Last_Modified, is touched.
     */
    public void makeUserActiveFor1Day(AppContext ctx, String userID) throws SQLException {
        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        formatter.clear();
        formatter.setView(UserDB.TABLENAME);
        Timestamp newActiveUntilDate = new Timestamp(System.currentTimeMillis() + 86400000L);
        formatter.addTimestampField(Columns.ACTIVE_UNTIL, newActiveUntilDate);
        // Only the row with this ID; an unknown ID updates nothing and raises no error.
        formatter.addIdWhereField(userID, "ID");
        
        try (Statement s = ctx.getConnection().createStatement()) {
            s.executeUpdate(formatter.getUpdateStatement());
        }
    }

}
