/*
 * Stores per-user profile settings as name/value rows in the user_profile table and reads them
 * back through the view_user_profile view. load fills a UserProfile from the view and marks each
 * record loaded and unmodified. save then walks that profile's records, compares each modified
 * value with the site defaults from ProfileDefaultDB, and updates, destroys or inserts rows before
 * reloading. insert reuses a row marked deleted for the same user and profile name instead of
 * adding a second one. The single-value methods at the end build their own SQL through the
 * context's formatters and act on one name for one user, without going through UserProfile.
 */
package com.dorviza.webcenter.profile.defaults;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Table-specific subclass of BaseObjectDB that overrides its setupData, loadData,
 * setupResultFields and saveSubitems hooks for user profile rows, and adds whole-profile and
 * single-value operations on top of them.
 */
public class UserProfileDB extends BaseObjectDB<UserProfileRecord> {
    /**
     * The table that every write in this class targets; loadUserProfileRecord and the single-value
     * readers also select from it directly.
     */
    public static final String TABLENAME = "user_profile";
    /**
     * Read only by load; unlike the table, its rows carry the userName column.
     */
    public static final String VIEWNAME = "view_user_profile";

    /**
     * Column names as they appear in the user_profile table; used for all writes and for direct
     * table reads.
     */
    public class Columns {

        public static final String USER_ID = "user_Id";
        public static final String NAME = "Profile_Name";
        public static final String VALUE = "Value";

    }

    /**
     * Column names as the view exposes them, which differ from the table's (profile_name vs
     * Profile_Name, profile_value vs Value), so loadData only fits rows that come from the view.
     */
    public class ViewColumns {

        public static final String User_ID = "user_Id";
        public static final String UserName = "userName";
        public static final String ProfileName = "profile_name";
        public static final String ProfileValue = "profile_value";
    }

    private static final Logger _logger = LogMgr.getLogger(UserProfileDB.class);

    /**
     * Left empty, so no result columns are registered here; the selects in this class set their
     * own view and where fields instead.
     */
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
    }

    /**
     * Insert a User Profile Record
     *
     * If a record for the same user and profile name already exists and is marked
     * as deleted, it is restored and updated instead of inserting a new one.
     */
    @Override
    public void insert(AppContext ctx, String Id, UserProfileRecord base) throws SQLException, Exception {
        String userId = base.getUserID();
        // check if exists in 'user_profile' table
        UserProfileRecord existsObject = new UserProfileRecord();
        // No not-deleted condition is added in loadUserProfileRecord, so a row marked deleted is
        // found too; retval is true when any row matched the user and name.
        boolean retval = loadUserProfileRecord(ctx, userId, base.getProfileName(), existsObject);
        if (retval) {
            // A matching row that is marked deleted is reused: its object id is copied into base
            // so the update writes over that row rather than adding a second row for the same user
            // and name; setupData then writes base's own Deleted flag and value.
            if (existsObject!= null && existsObject.isDeleted()) {
                // mark as restored / update
                String objectId = existsObject.getObjectID();
                unmarkAsDeleted(ctx, objectId, TABLENAME);
                base.setObjectID(objectId);
                super.update(ctx, TABLENAME, base);
            } else {
                // A matching row that is not marked deleted ends the insert with this exception,
                // so no second row is written for the same user and name.
                throw new Exception("What are we doing here?");
            }
        } else {
            // insert new user profile
            super.insert(ctx, TABLENAME, Id, base);
        }
    }

    @Override

    public void update(AppContext ctx, UserProfileRecord base) throws SQLException, Exception {
        // Delegates to the base update on user_profile; the written columns come from setupData.
        super.update(ctx, TABLENAME, base);
    }

    @Override
    protected void setupData(SqlUpdateFormatter formatter, UserProfileRecord object) {
        // Columns written on both insert and update are the user id as an id field, the name, the
        // value and the Deleted flag; the view-only userName is never written.
        formatter.addIdField(Columns.USER_ID, object.getUserID());
        formatter.addStringField(Columns.NAME, object.getProfileName(), true);
        formatter.addStringField(Columns.VALUE, object.getProfileValue(), false);
        formatter.addBooleanField("Deleted", object.isDeleted());
    }

    @Override
    protected void saveSubitems(AppContext ctx, UserProfileRecord object) throws SQLException, Exception {
        // None at the moment
    }

    /**
     * Runs the base loader first and maps the view columns only when it succeeded. A false from
     * the base leaves the profile fields untouched and is passed back. SQL and runtime exceptions
     * are logged and rethrown unchanged.
     */
    @Override
    protected boolean loadData(ResultSet rs, UserProfileRecord profileRecord) throws SQLException {
        boolean retval = false;

        //let the superclass get its bits, now load the local data
        retval = super.loadData(rs, profileRecord);

        if (retval) {
            try {
                profileRecord.setUserID(JdbcUtility.getString(rs, ViewColumns.User_ID));
                profileRecord.setUserName(JdbcUtility.getString(rs, ViewColumns.UserName));
                profileRecord.setProfileName(JdbcUtility.getString(rs, ViewColumns.ProfileName));
                profileRecord.setProfileValue(JdbcUtility.getID(rs, ViewColumns.ProfileValue));

                retval = true;
            } catch (SQLException ex) {
                _logger.log(Level.SEVERE, "loadData", ex);
                throw ex;
            } catch (RuntimeException ex) {
                _logger.log(Level.SEVERE, "loadData", ex);
                throw ex;
            }
        }

        return retval;
    }

    //load all profile values for the given user
    public boolean load(AppContext ctx, String UserId, UserProfile userProfile) throws SQLException {
        // Cleared first so entries from an earlier load do not survive into this one.
        userProfile.clear();
        boolean retval = false;

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(VIEWNAME);
        // Columns.USER_ID is used against the view; this works because the view's
        // ViewColumns.User_ID has the same text, user_Id.
        formatter.addIdWhereField(UserId, Columns.USER_ID, (short) 1);

        String statementString = formatter.getStatement();

        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(statementString)) {

            // Each row becomes a fresh record flagged loaded and unmodified, so a later save skips
            // it until a caller changes it and treats it as an existing row when it does.
            while (rs.next()) {
                UserProfileRecord profileRecord = new UserProfileRecord();
                retval = loadData(rs, profileRecord);

                if (retval) {
                    profileRecord.setLoaded(true);
                    profileRecord.setModified(false);
                    userProfile.addProfileRecord(profileRecord);
                }
            }

            // Set even when the query returned no rows. An empty result still gives a loaded
            // profile for this user, while the method returns false; with rows, the returned flag
            // reflects only the last row processed.
            userProfile.setUserID(UserId);
            userProfile.setLoaded(true);
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "load", ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, "load", ex);
            throw ex;
        }

        return retval;
    }

    /*
     Fills the given UserProfileRecord (including its object id) from the
     'user_profile' table if a record is found for the user and profile name.
     */
    public boolean loadUserProfileRecord(AppContext ctx,  String UserId, String Name, UserProfileRecord userProfileRecord) throws SQLException {
        // Cleared up front so a false result leaves no values from a previous use of this record.
        userProfileRecord.clear();

        boolean retval = false;

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        // Reads the table, not the view, so the table's column names (Profile_Name, Value) are
        // read below and userName is not filled.
        formatter.setView(UserProfileDB.TABLENAME);
        formatter.addIdWhereField( UserId, UserProfileDB.Columns.USER_ID, (short) 1);
        formatter.addStringWhereField(Name, UserProfileDB.Columns.NAME);

        String statementString = formatter.getStatement();

        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(statementString)) {

            // If several rows match, the record is cleared and refilled for each one, so the last
            // row read wins; retval becomes true as soon as any row is read.
            while (rs.next()) {
                userProfileRecord.clear();
                //let the superclass get its bits, now load the local data
                super.loadData(rs, userProfileRecord);
                userProfileRecord.setUserID(JdbcUtility.getString(rs, UserProfileDB.Columns.USER_ID));
                userProfileRecord.setProfileName(JdbcUtility.getString(rs, UserProfileDB.Columns.NAME));
                userProfileRecord.setProfileValue(JdbcUtility.getID(rs, UserProfileDB.Columns.VALUE));

                retval = true;
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "loadUserProfileRecord", ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, "loadUserProfileRecord", ex);
            throw ex;
        }

        return retval;
    }

    //store the profile for this user
    public void save(AppContext ctx, UserProfile userProfile) throws SQLException, Exception {

        try {
            // Defaults are loaded once per save and reused for every record compared below.
            ProfileDefault defaults = new ProfileDefault();
            ProfileDefaultDB defaultsDB = new ProfileDefaultDB();
            defaultsDB.load(ctx, defaults);

            // Captured before the loop because the profile is cleared before the reload at the end
            // and its user id is set again from this value.
            String userId = userProfile.getUserID();

            //walk through each profileRecord to see if insert or update or delete
            Hashtable<String, UserProfileRecord> profileTable = userProfile.getProfileTable();
            Enumeration<String> keys = profileTable.keys();

            while (keys.hasMoreElements()) {
                String profileName = keys.nextElement();
                UserProfileRecord profileRecord = profileTable.get(profileName);

                // Each record is stamped with the profile's user id before any write, so records
                // added without a user id are still saved under this user.
                profileRecord.setUserID(userId);
                // Unmodified records are skipped entirely: they are neither compared nor written.
                if (profileRecord.isModified()) {

                    // Decision for each modified record: loaded and equal to the default destroys
                    // the row; loaded and not default updates it; not loaded and not default
                    // inserts it with a new id; not loaded and equal to the default writes
                    // nothing. Example: an unloaded WC_LIST_LAYOUT_ROWS record with value "20",
                    // when the default is also "20", is skipped, so after the reload it is absent
                    // from the profile.
                    boolean isEqualToDefault = compareToDefault(profileRecord, defaults);

                    // Loaded means load read this record from the view, so a row is expected to
                    // exist for it.
                    if (profileRecord.isLoaded()) {

                        if (isEqualToDefault) {
                            //the incoming profile record is now set back to default
                            //so destroy (not delete) the current record
                            String id = profileRecord.getObjectID();
                            destroy(ctx, id, UserProfileDB.TABLENAME);
                        } else {
                            update(ctx, profileRecord);
                        }
                    } else {
                        //do not insert default values, as they can be obtained from default config
                        if (!isEqualToDefault) {
                            // A fresh id comes from the site's id generator, but insert may still
                            // reuse a row marked deleted for this user and name, in which case
                            // this id goes unused.
                            String id = ctx.getIdGenerator().getNextUserProfileID(ctx.getSiteID());
                            insert(ctx, id, profileRecord);
                        }
                    }
                }
            }

            //and reload the stored profile
            userProfile.clear();
            userProfile.setUserID(userId);
            // The reload replaces the in-memory records with what is now stored, so every record
            // afterwards is loaded and unmodified.
            load(ctx, userId, userProfile);
        } catch (SQLException ex) {
            // Both catch blocks only log and rethrow, so a failure part way through leaves the
            // records written before it in place and skips the reload.
            _logger.log(Level.SEVERE, "save", ex);
            throw ex;
        } catch (Exception ex) {
            _logger.log(Level.SEVERE, "save", ex);
            throw ex;
        }
    }

    /**
     * Matches the profile name, ignoring case, against a fixed chain of known names, and compares
     * the value, also ignoring case, with the ProfileDefault getter for that name. Example: name
     * "wc_list_layout_rows" with value "20" against a default of "20" gives true, while "25" gives
     * false. A name not in the chain is logged as a warning and yields false, so save writes it
     * instead of treating it as a default; a new profile name needs its own branch here to be
     * recognised.
     */
    public static boolean compareToDefault(UserProfileRecord profileRecord, ProfileDefault defaults) {
        boolean res = false;

        String profileName = profileRecord.getProfileName();
        String profileValue = profileRecord.getProfileValue();

        if (profileName.compareToIgnoreCase("WC_LANGUAGE") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileLanguage()) == 0;

        } else if (profileName.compareToIgnoreCase("WC_UNIT") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileUnit()) == 0;

        } else if (profileName.compareToIgnoreCase("WC_SEARCH_GRID_LAYOUT_ITEMS_PROJ") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileSearchResultCountGridProjs()) == 0;

        } else if (profileName.compareToIgnoreCase("WC_SEARCH_GRID_LAYOUT_TYPE_PROJ") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileSearchResultTypeGridProjs()) == 0;

        } else if (profileName.compareToIgnoreCase("WC_SEARCH_GRID_LAYOUT_ITEMS_DOCS") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileSearchResultCountGridDocs()) == 0;

        } else if (profileName.compareToIgnoreCase("WC_SEARCH_GRID_LAYOUT_TYPE_DOCS") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileSearchResultTypeGridDocs()) == 0;

        } else if (profileName.compareToIgnoreCase("WC_LIST_LAYOUT_ROWS") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileListRows()) == 0;

        } else if (profileName.compareToIgnoreCase("WC_SHOWTHUMBNAIL") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileShowThumbnail()) == 0;

        } else if (profileName.compareToIgnoreCase("WC_CLEAR_CART_ON_LOGOUT") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileClearCartOnLogout()) == 0;

        } else if (profileName.compareToIgnoreCase("WC_SHOWGRID") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileSearchResultsShowDocGrid()) == 0;

        } else if (profileName.compareToIgnoreCase("WC_SHOWPROJECTGRID") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileSearchResultShowProjectGrid()) == 0;

        } else if (profileName.compareToIgnoreCase("WC_DOC_SHOW_GRID") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileDocShowGrid()) == 0;

        } else if (profileName.compareToIgnoreCase("WC_DOC_LIST_ROWS") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileDocLayoutListRows()) == 0;

        } else if (profileName.compareToIgnoreCase("WC_PROJECT_LIST_ROWS") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileProjectLayoutListRows()) == 0;

        } else if (profileName.compareToIgnoreCase("WC_DOC_GRID_ROWS") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileDocLayoutGridRows()) == 0;

        } else if (profileName.compareToIgnoreCase("WC_DOC_GRID_COLS") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileDocLayoutGridCols()) == 0;

        } else if (profileName.compareToIgnoreCase("WC_DOC_CARD_CARDS") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileDocLayoutCards()) == 0;

        } else if (profileName.compareToIgnoreCase("WC_HOMEPAGE") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileHomepage()) == 0;
        } else if (profileName.compareToIgnoreCase("WC_FAV_PROJECT_SORTING") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileFavouriteProjectSorting()) == 0;
        } else if (profileName.compareToIgnoreCase("WC_I_AM_IN_PROJECT_SORTING") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileIAmInProjectSorting()) == 0;
        } else if (profileName.compareToIgnoreCase("WC_TEMPLATE_MGMNT_SORTING") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileTemplateMgmntSorting()) == 0;
        } else if (profileName.compareToIgnoreCase("WC_PROJECT_MGMNT_SORTING") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileProjectMgmntSorting()) == 0;
        } else if (profileName.compareToIgnoreCase("WC_TASKS_DUE_SORTING") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileTasksDueSorting()) == 0;
        } else if (profileName.compareToIgnoreCase("WC_DOCS_TO_APPROVE_SORTING") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileDocsToApproveSorting()) == 0;
        } else if (profileName.compareToIgnoreCase("WC_SHOW_NON_STARTED_TASKS") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileShowNonStartedTasks()) == 0;
        } else if (profileName.compareToIgnoreCase("WC_USE_ADV_SEARCH_CHARS") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileUseAdvancedSearchChars()) == 0;
        } else if (profileName.compareToIgnoreCase("WC_MENU_CONFIG") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getProfileMenuConfiguration()) == 0;
        } else if (profileName.compareToIgnoreCase("WC_VIEWER_TYPE") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getViewerType()) == 0;
        } else if (profileName.compareToIgnoreCase("WC_VIEWER_APPLET") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getViewerApplet()) == 0;
        } else if (profileName.compareToIgnoreCase("WC_VIEWER_STYLE") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getViewerStyle()) == 0;
        } else if (profileName.compareToIgnoreCase("WC_VIEWER_ANNOTATION_COLOR") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getViewerAnnotationColor()) == 0;
        } else if (profileName.compareToIgnoreCase("WC_VIEWER_VIEW_QUALITY") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getViewerQuality()) == 0;
        } else if (profileName.compareToIgnoreCase("WC_VIEWER_WORKSPACE") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getViewerWorkspace()) == 0;
        } else if (profileName.compareToIgnoreCase("WC_COLLADA_VIEWER_TYPE") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getColladaViewerType()) == 0;
        } else if (profileName.compareToIgnoreCase("WC_WORKFLOW_EDITOR_TYPE") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getWorkflowEditorType()) == 0;
        } else if (profileName.compareToIgnoreCase("WC_ACAD_OPEN_TYPE") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getACADOpenType()) == 0;
        } else if (profileName.compareToIgnoreCase("WC_MULTIDOC_UPLOAD_PAGE_MODE") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getMultiDocUploadPageMode()) == 0;
        } else if (profileName.compareToIgnoreCase("AUTOMATED_ARTWORK_BULK_TASK") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getAutomatedArtworkBulkAction()) == 0;
        } else if (profileName.compareToIgnoreCase("AUTOMATED_ARTWORK_PCM_LIBRARY") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getAutomatedArtworkPCMLibrary()) == 0;
        } else if (profileName.compareToIgnoreCase("AUTOMATED_ARTWORK_PCM_ATTRIBUTE") == 0) {
            res = profileValue.compareToIgnoreCase(defaults.getAutomatedArtworkPCMAttribute()) == 0;
        } else {
            _logger.log(Level.WARNING, "compareToDefault - missing key: " + profileName);
        }

        return res;
    }

    //delete the profile for this user and revert to defaults
    public void restoreDefaultProfile(AppContext ctx, String UserId) throws SQLException {
        // Passes the user id column and value to destroyByForeignKey for user_profile; the table
        // name is given as a literal with the same text as TABLENAME.
        destroyByForeignKey(ctx, Columns.USER_ID, UserId, "user_profile");
    }

    /**
     * Returns the value of one named setting for one user, or null when no row matches; with
     * several matches the last row read wins. alsoDeleted set to false adds the not-deleted
     * condition, while true also returns values from rows marked deleted.
     */
    public String loadUserProfileValueByKey(AppContext ctx, String key, String userID, boolean alsoDeleted) throws SQLException {
        String valueString = null;
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.addResultField(UserProfileDB.Columns.VALUE);
        formatter.setView(UserProfileDB.TABLENAME);

        formatter.addStringWhereField(key, UserProfileDB.Columns.NAME, (short) 1, (short) 4);
        formatter.addIdWhereField(userID, UserProfileDB.Columns.USER_ID, (short) 1);
        if (!alsoDeleted) {
            formatter.addNotDeletedWhereField();
        }

        String statementString = formatter.getStatement();
        // The full statement text is logged at INFO level on every call.
        _logger.log(Level.INFO, "loadUserProfileValueByKey", statementString);

        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(statementString)) {
            // Catches runtime failures while reading rows, logs them and rethrows; the outer catch
            // then logs the same exception again.
            try {

                while (rs.next()) {
                    valueString = JdbcUtility.getString(rs, UserProfileDB.Columns.VALUE);
                }
            } catch (RuntimeException ex) {
                _logger.log(Level.SEVERE, "loadUserProfileValueByKey", ex);
                throw ex;
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "loadUserProfileValueByKey", ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, "loadUserProfileValueByKey", ex);
            throw ex;
        }
        return valueString;
    }

    /**
     * Null or empty values are rejected before any SQL runs. The update also clears Deleted and
     * stamps last_modified, so a row marked deleted by deleteSingleUserProfileValue comes back
     * with the new value. When zero rows match, insertSingleUserProfileValue adds a new row. The
     * returned string is the update statement, even when an insert ran instead.
     */
    public String updateSingleUserProfileValue(AppContext ctx, String profileName, String profileValue, String userID) throws SQLException, Exception {
        if ((profileValue == null) || (profileValue.length() == 0)) {
            throw new Exception("User Profile value cannot be empty.");
        }
        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        formatter.clear();
        formatter.setView(UserProfileDB.TABLENAME);
        formatter.addStringField(UserProfileDB.Columns.VALUE, profileValue, false);
        formatter.addTimestampField("last_modified");
        formatter.addBooleanField("Deleted", false);
        formatter.addStringWhereField(profileName, UserProfileDB.Columns.NAME, (short) 1, (short) 4);
        formatter.addIdWhereField(userID, UserProfileDB.Columns.USER_ID, (short) 1);
        String statementString = formatter.getUpdateStatement();

        try (Statement s = ctx.getConnection().createStatement()) {
            int rowsChanged = s.executeUpdate(statementString);
            if (rowsChanged == 0) {
                insertSingleUserProfileValue(ctx, profileName, profileValue, userID);
            }
        }
        return statementString;
    }

    /**
     * Inserts one row with a fresh id from the site's generator, setting name, user and value but
     * not the Deleted or last_modified columns. Returns true whenever no exception is thrown;
     * failures are logged and rethrown.
     */
    public boolean insertSingleUserProfileValue(AppContext ctx, String key, String value, String userID) throws SQLException, Exception {
        boolean retval = true;
        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        formatter.clear();
        formatter.setView(UserProfileDB.TABLENAME);

        String id = ctx.getIdGenerator().getNextUserProfileID(ctx.getSiteID());
        formatter.addIdField("ID", id);
        formatter.addStringField(UserProfileDB.Columns.NAME, key, false);
        formatter.addIdField(UserProfileDB.Columns.USER_ID, userID);
        formatter.addStringField(UserProfileDB.Columns.VALUE, value, false);

        String statementString = formatter.getInsertStatement();
        _logger.log(Level.INFO, "insertSingleUserProfileValue", statementString);

        try (Statement s = ctx.getConnection().createStatement()) {
            s.executeUpdate(statementString);
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "insertSingleUserProfileValue", ex);
            throw ex;
        } catch (Exception ex) {
            _logger.log(Level.SEVERE, "insertSingleUserProfileValue", ex);
            throw ex;
        }

        return retval;
    }

    /**
     * Marks the matching rows deleted through an update instead of removing them, so
     * loadUserProfileValueByKey with alsoDeleted true can still read them and
     * updateSingleUserProfileValue revives them. Returns true when at least one row changed and
     * false when none matched.
     */
    public boolean deleteSingleUserProfileValue(AppContext ctx, String profileName, String userID) throws SQLException {
        String statementString = "";

        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        formatter.clear();
        formatter.setView(UserProfileDB.TABLENAME);
        formatter.addBooleanField("Deleted", true);

        formatter.addStringWhereField(profileName, UserProfileDB.Columns.NAME, (short) 1, (short) 4);
        formatter.addIdWhereField(userID, UserProfileDB.Columns.USER_ID, (short) 1);
        statementString = formatter.getUpdateStatement();

        try (Statement s = ctx.getConnection().createStatement()) {
            int rowsChanged = s.executeUpdate(statementString);

            if (rowsChanged == 0) {
                return false;
            } else {
                return true;
            }
        }
    }
}
