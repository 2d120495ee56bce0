/*
 * Reads and writes password policy settings that are stored as name/value rows in one table, with
 * one row per setting. load clears a PasswordSettings object, selects every row and passes each
 * one to loadData, which picks the setter from the row's name and converts the text value. update
 * writes every setting back through updatePasswordSetting as a separate UPDATE, but only when the
 * object reports changes. loadKey fetches one raw value by name. SQL is built with the select or
 * update formatter taken from the AppContext, which is cleared before each use so fields from an
 * earlier statement are not carried over.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.NameGenerator;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

public class PasswordSettingsDB {
    protected JdbcUtility _jdbcUtil = new JdbcUtility();

    // Database Table Name:
    public static final String TABLENAME = "password_settings";

    // Column names:
    public class Columns {
        /**
         * Name column, holding one of the PasswordSettingsFields keys; each setting lives in its
         * own row.
         */
        public static final String NAME = "DefaultName";
        /**
         * Value column; update writes every value as a string, and loadData converts it according
         * to the key.
         */
        public static final String VALUE = "Value";
    }

    /**
     * Fill the Password Settings object with the value from the current ResultSet row.
     *
     * @param rs        ResultSet with result values.
     * @param jdbcUtil  Jdbc utility.
     * @param settings  Initial reference to object.
     * @return True if the row was loaded.
     * @throws SQLException SQL exception.
     */
    protected boolean loadData(ResultSet rs, JdbcUtility jdbcUtil, PasswordSettings settings) throws SQLException {
        boolean retval = true;

        if (retval) {
            try {
                // The row's name decides which single setting this row fills, matched
                // case-insensitively. A name that matches no key leaves settings untouched, and
                // the method still returns true.
                String columnName = JdbcUtility.getString(rs, Columns.NAME);
                if (columnName.compareToIgnoreCase(PasswordSettingsFields.PASSWORD_COMPLEX_PASSWORDS_REQUIRED) == 0) {
                    settings.setComplexPasswordsRequired(JdbcUtility.getString(rs, Columns.VALUE));
                } else if (columnName.compareToIgnoreCase(PasswordSettingsFields.PASSWORD_MAX_PASSWORD_AGE_DAYS) == 0) {
                    settings.setMaxPasswordAgeDays(JdbcUtility.getString(rs, Columns.VALUE));
                } else if (columnName.compareToIgnoreCase(PasswordSettingsFields.PASSWORD_APPROVAL_PASSWORD_REQUIRED) == 0) {
                    settings.setApprovalPasswordRequired(JdbcUtility.getString(rs, Columns.VALUE));
                } else if (columnName.compareToIgnoreCase(PasswordSettingsFields.PASSWORD_ALTERNATIVE_ALLOWED) == 0) {
                    settings.setAllowAlternativePassword(JdbcUtility.getString(rs, Columns.VALUE));
                } else if (columnName.compareToIgnoreCase(PasswordSettingsFields.PASSWORD_MAX_CONSECUTIVE_FAILED_LOGINS_ENABLED) == 0) {
                    // Boolean.parseBoolean yields true only for "true" in any letter case, so text
                    // such as "1" becomes false; update therefore writes this key with
                    // Boolean.toString.
                    boolean maxConsecutiveFailedLoginsEnabled = Boolean.parseBoolean(JdbcUtility.getString(rs, Columns.VALUE));
                    settings.setMaxConsecutiveFailedLoginsEnabled(maxConsecutiveFailedLoginsEnabled);
                } else if (columnName.compareToIgnoreCase(PasswordSettingsFields.PASSWORD_MAX_CONSECUTIVE_FAILED_LOGINS) == 0) {
                    String maxConsecutiveFailedLoginsString = JdbcUtility.getString(rs, Columns.VALUE);
                    try {
                        // A non-numeric value such as "abc" is not skipped: the
                        // NumberFormatException is wrapped and thrown, which ends the whole load.
                        int maxConsecutiveFailedLogins = Integer.parseInt(maxConsecutiveFailedLoginsString);
                        settings.setMaxConsecutiveFailedLogins(maxConsecutiveFailedLogins);
                    } catch (NumberFormatException e) {
                        throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, e);
                    }
                } else if (columnName.equalsIgnoreCase(PasswordSettingsFields.PASSWORD_MIN_PASSWORD_LENGTH)) {
                    // These four keys are read with JdbcUtility's typed getters instead of being
                    // parsed from the string here.
                    settings.setMinimumPasswordLength(JdbcUtility.getInt(rs, Columns.VALUE));
                } else if (columnName.equalsIgnoreCase(PasswordSettingsFields.PASSWORD_MIN_UNIQUES)) {
                    settings.setEnforcedPasswordHistory(JdbcUtility.getInt(rs, Columns.VALUE));
                } else if (columnName.equalsIgnoreCase(PasswordSettingsFields.USERNAME_REQUIRE_RETYPE)) {
                    settings.setRequireUserNameRetype(JdbcUtility.getInt(rs, Columns.VALUE));
                } else if (columnName.equalsIgnoreCase(PasswordSettingsFields.SIGNATURE_AUTO_COMPLETE_ENABLED)) {
                    settings.setSignatureAutoCompleteEnabled(JdbcUtility.getBoolean(rs, Columns.VALUE));
                }
                retval = true;
            } catch (SQLException ex) {
                // Logged here and rethrown; load catches it again and logs it together with the
                // statement text.
                LogMgr.getLogger(PasswordSettingsDB.class).log(Level.SEVERE, "PasswordSettingsDB:loadData", ex);
                throw ex;
            }
        }

        return retval;
    }


    /**
     * Load all Password Settings from db, fill values.
     *
     * @param ctx       The application context.
     * @param settings  The Password Settings object.
     * @return True if Password Settings were loaded, False otherwise.
     * @throws SQLException SQL exception.
     */
    public boolean load(AppContext ctx, PasswordSettings settings) throws SQLException {
        // Stays false when the table has no rows; otherwise it holds the result of the last
        // loadData call.
        boolean retval = false;
        // Cleared first, so a setting with no row in the table keeps whatever clear() leaves
        // instead of a value from an earlier load.
        settings.clear();

        Statement s = null;
        ResultSet rs = null;

        // Declared outside the try so the catch block can log the exact SQL that failed.
        String statementString = "";
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.addResultField("last_modified");
            formatter.addResultField(Columns.NAME);
            formatter.addResultField(Columns.VALUE);
            formatter.setView(TABLENAME);
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            while (rs.next()) {
                retval = loadData(rs, _jdbcUtil, settings);
                if (retval) {
                    // Marked loaded and unmodified after each row, so freshly loaded values are
                    // not written back by update until the object is marked modified again.
                    settings.setLoaded(true);
                    settings.setModified(false);
                }
            }
        } catch (SQLException ex) {
            LogMgr.getLogger(PasswordSettingsDB.class).logp(Level.SEVERE,
                    PasswordSettingsDB.class.getSimpleName(),
                    "load", statementString, ex);
            throw ex;
        } finally {
            // Close errors are swallowed so they cannot replace an SQLException already thrown
            // from the try block.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {}
        }
        return retval;
    }


    /**
     * Update Password Settings to db. Does not modify anything else on db.
     *
     * @param ctx       The application context.
     * @param settings  The Password Settings object.
     * @throws SQLException SQL exception
     */
    public void update(AppContext ctx, PasswordSettings settings) throws SQLException {
        try {
            // Nothing is written when the object reports no changes; otherwise all ten keys are
            // written, not only the changed ones.
            if (settings.isModified()) {
                // Each call runs its own UPDATE in this order; if one throws, the statements
                // before it have already been executed.
                updatePasswordSetting(ctx, PasswordSettingsFields.PASSWORD_COMPLEX_PASSWORDS_REQUIRED, settings.getComplexPasswordsRequired());
                updatePasswordSetting(ctx, PasswordSettingsFields.PASSWORD_MAX_PASSWORD_AGE_DAYS, settings.getMaxPasswordAgeDays());
                updatePasswordSetting(ctx, PasswordSettingsFields.PASSWORD_APPROVAL_PASSWORD_REQUIRED, settings.getApprovalPasswordRequired());
                updatePasswordSetting(ctx, PasswordSettingsFields.PASSWORD_ALTERNATIVE_ALLOWED, settings.getAllowAlternativePassword());
                updatePasswordSetting(ctx, PasswordSettingsFields.PASSWORD_MAX_CONSECUTIVE_FAILED_LOGINS, Integer.toString(settings.getMaxConsecutiveFailedLogins()));
                // Written as "true" or "false" so the value survives the Boolean.parseBoolean call
                // in loadData.
                updatePasswordSetting(ctx, PasswordSettingsFields.PASSWORD_MAX_CONSECUTIVE_FAILED_LOGINS_ENABLED, Boolean.toString(settings.isMaxConsecutiveFailedLoginsEnabled()));
                updatePasswordSetting(ctx, PasswordSettingsFields.PASSWORD_MIN_PASSWORD_LENGTH, Integer.toString(settings.getMinimumPasswordLength()));
                updatePasswordSetting(ctx, PasswordSettingsFields.PASSWORD_MIN_UNIQUES, Integer.toString(settings.getEnforcedPasswordHistory()));
                // Stores the numeric form of the retype setting, which loadData reads back with
                // getInt.
                updatePasswordSetting(ctx, PasswordSettingsFields.USERNAME_REQUIRE_RETYPE, Integer.toString(settings.getRequireUserNameRetype().getIntValue()));
                // Written as "1" or "0", which loadData reads back with JdbcUtility.getBoolean.
                updatePasswordSetting(ctx, PasswordSettingsFields.SIGNATURE_AUTO_COMPLETE_ENABLED, settings.isSignatureAutoCompleteEnabled() ? "1" : "0");
            }
        } catch (SQLException ex) {
            LogMgr.getLogger(PasswordSettingsDB.class).log(Level.SEVERE, "PasswordSettingsDB::update", ex);
            throw ex;
        }
    }

    /**
     * Update a single entry of Password Settings in DB.
     *
     * @param ctx           The application context.
     * @param settingName   The name (i.e. DefaultName column) of the single Password Setting value.
     * @param settingValue  The value for the single Password Setting.
     * @throws SQLException SQL exception
     */
    private void updatePasswordSetting(AppContext ctx, String settingName, String settingValue) throws SQLException {
        String statementString = "";

        // Checked before any SQL is built. Because update calls this for every key in turn, a
        // single null or empty setting stops the remaining writes at that point.
        if ((settingValue == null) || (settingValue.length() == 0))
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Password Setting value cannot be empty.");

        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addStringField(Columns.VALUE, settingValue, false);
        // last_modified is stamped on every row that update writes, whether its value changed or
        // not.
        formatter.addTimestampField("last_modified");
        // Targets the row whose DefaultName equals settingName; no row is inserted here, so the
        // row must already exist for the value to be stored.
        formatter.addStringWhereField(settingName,
                Columns.NAME,
                (short) 1,
                (short) 4);
        statementString = formatter.getUpdateStatement();

        // The statement is closed by try-with-resources, and an SQLException propagates to update,
        // which logs it.
        try (Statement s = ctx.getConnection().createStatement()) {
            s.executeUpdate(statementString);
        }
    }

    /**
     * Load the setting for the specified key.
     *
     * @param ctx   The application context.
     * @param key   The name key (i.e. DefaultName column) of the single Password Setting value.
     * @return The value of the Password Setting, null if key is not found.
     * @throws SQLException SQL exception
     */
    public String loadKey(AppContext ctx, String key) throws SQLException {
        // Stays null when no row matches key.
        String valueString = null;
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.addResultField(Columns.VALUE);
        formatter.addStringWhereField(key, Columns.NAME, (short) 1, (short) 4);
        formatter.setView(TABLENAME);
        String statementString = formatter.getStatement();
        try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString)) {
            // Only the first matching row is read.
            if (rs.next()) {
                valueString = JdbcUtility.getString(rs, Columns.VALUE);
            }
            // A stored value equal to NameGenerator.DELETE_SEPARATOR, ignoring case, is returned
            // as an empty string, so callers see "" instead of that marker.
            if (valueString != null && valueString.equalsIgnoreCase(NameGenerator.DELETE_SEPARATOR)) {
                valueString = "";
            }
        }
        return valueString;
    }
}
