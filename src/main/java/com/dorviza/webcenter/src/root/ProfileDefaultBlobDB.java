package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles all database access for <code>ProfileDefaultBlob</code>.
 * This class provides methods to insert, update and query profile-related data in the database.
 */
public class ProfileDefaultBlobDB {
    private static final Logger logger = LogMgr.getLogger(ProfileDefaultBlobDB.class);
    private static final String CLASS_NAME = ProfileDefaultBlobDB.class.getSimpleName();

    public static final String TABLE_NAME = "Profile_Default_Blob";

    /**
     * Defines column names used in database queries.
     */
    public static final class Columns {
        public static final String DEFAULT_NAME = "DefaultName";
        public static final String VALUE = "Value";
        public static final String VALUE_FORMAT = "Value_Format";

        private Columns() {
            throw new UnsupportedOperationException("Utility class cannot be instantiated");
        }
    }

    /**
     * Inserts a new profile default blob record into the database.
     *
     * @param ctx The application context containing the database connection
     * @param defaultName The default name of the profile
     * @param value The profile data value
     * @param valueFormat The format type of the value
     * @return true if the insertion was successful
     * @throws SQLException if a database access error occurs
     * @throws IllegalArgumentException if any parameter is invalid
     */
    public boolean insert(AppContext ctx, String defaultName, String value, String valueFormat) throws SQLException {
        // Input validation
        validateInsertParameters(defaultName, value, valueFormat);

        // Prepare SQL statement
        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        formatter.clear();
        formatter.setView(TABLE_NAME);

        formatter.addStringField(Columns.DEFAULT_NAME, defaultName, false);
        formatter.addStringField(Columns.VALUE, value, false);
        formatter.addStringField(Columns.VALUE_FORMAT, valueFormat, false);

        final String statementString = formatter.getInsertStatement();

        // try-with-resources closes the statement on every path.
        try (Statement statement = ctx.getConnection().createStatement()) {
            statement.executeUpdate(statementString);
            // This method always returns true or throws. It never returns false.
            return true;
        } catch (SQLException ex) {
            logger.logp(Level.SEVERE, CLASS_NAME, "insert",
                    "Failed to insert ProfileDefaultBlob: " + statementString, ex);
            throw ex;
        } catch (Exception ex) {
            // Unexpected exceptions are wrapped in SQLException, so callers only need to handle
            // one checked type.
            logger.logp(Level.SEVERE, CLASS_NAME, "insert",
                    "Unexpected error during insert: " + statementString, ex);
            // An IllegalArgumentException from validation happens outside the try block, so it
            // propagates unwrapped.
            throw new SQLException("Unexpected error during ProfileDefaultBlob insertion", ex);
        }
    }

    /**
     * Updates an existing profile default blob record.
     *
     * @param ctx The application context containing the database connection
     * @param profileDefaultBlob The object containing the updated information
     * @throws SQLException if a database access error occurs
     * @throws IllegalArgumentException if the profileDefaultBlob is invalid
     */
    public void updateProfile(AppContext ctx, ProfileDefaultBlob profileDefaultBlob) throws SQLException {
        // Input validation
        validateUpdateParameters(profileDefaultBlob);

        // Prepare SQL update statement
        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        formatter.clear();
        formatter.setView(TABLE_NAME);

        formatter.addStringField(Columns.VALUE, profileDefaultBlob.getValue(), false);
        formatter.addStringField(Columns.VALUE_FORMAT, profileDefaultBlob.getValueFormat(), false);
        // The last_modified column is set in addition to the listed columns.
        formatter.addTimestampField("last_modified");
        // The row is matched on the stored key string of the enum. If no row matches, the update
        // silently affects no rows, with no insert fallback.
        formatter.addStringWhereField(profileDefaultBlob.getDefaultName().getValue(),
                Columns.DEFAULT_NAME,
                (short) 1,
                (short) 4);
        final String statementString = formatter.getUpdateStatement();

        try (Statement statement = ctx.getConnection().createStatement()) {
            statement.executeUpdate(statementString);
        } catch (SQLException ex) {
            logger.logp(Level.SEVERE, CLASS_NAME, "updateProfile",
                    "Failed to update ProfileDefaultBlob: " + statementString, ex);
            throw ex;
        }
    }

    /**
     * Queries the database for a specific ProfileDefaultBlob by default name.
     *
     * @param ctx The application context containing the database connection
     * @param defaultName The default name to search for
     * @return The found ProfileDefaultBlob object, or an empty object if not found
     * @throws SQLException if a database access error occurs
     * @throws IllegalArgumentException if the defaultName is invalid
     */
    public ProfileDefaultBlob findByDefaultName(AppContext ctx, ProfileDefaultBlob.DefaultName defaultName) throws SQLException {
        // Input validation
        validateFindParameters(defaultName);

        // Prepare SQL query
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLE_NAME);
        formatter.addStringWhereField(defaultName.getValue(),
                Columns.DEFAULT_NAME,
                (short) 1,
                (short) 4);
        // A blank object is returned when no row matches. Callers can tell this case apart through
        // the loaded flag, which stays unset.
        ProfileDefaultBlob profileDefaultBlob = new ProfileDefaultBlob();

        final String statementString = formatter.getStatement();

        try (Statement statement = ctx.getConnection().createStatement();
             ResultSet resultSet = statement.executeQuery(statementString)) {
            // If several rows match, each one overwrites the previous, so the last row read wins.
            while (resultSet.next()) {
                loadData(resultSet, profileDefaultBlob);
            }
        } catch (SQLException ex) {
            logger.logp(Level.SEVERE, CLASS_NAME, "findByDefaultName",
                    "Failed to query ProfileDefaultBlob: " + statementString, ex);
            throw ex;
        }

        return profileDefaultBlob;
    }

    /**
     * Retrieves data from a ResultSet and populates the object.
     *
     * @param resultSet The source ResultSet containing the database record
     * @param profileDefaultBlob The object to populate with the retrieved data
     * @throws SQLException if an error occurs while reading data from the ResultSet
     */
    protected void loadData(ResultSet resultSet, ProfileDefaultBlob profileDefaultBlob) throws SQLException {
        try {
            // Reading the column gives the stored key. An unrecognised key leaves defaultName null
            // on the object.
            final String defaultName = JdbcUtility.getString(resultSet, Columns.DEFAULT_NAME);
            final String value = JdbcUtility.getString(resultSet, Columns.VALUE);
            final String valueFormat = JdbcUtility.getString(resultSet, Columns.VALUE_FORMAT);

            profileDefaultBlob.setDefaultName(defaultName);
            profileDefaultBlob.setValue(value);
            profileDefaultBlob.setValueFormat(valueFormat);

            // Marks the object loaded, which is how a found record is told apart from the empty
            // default.
            profileDefaultBlob.setLoaded(true);
        } catch (SQLException ex) {
            logger.logp(Level.SEVERE, CLASS_NAME, "loadData",
                    "SQLException while loading ProfileDefaultBlob data: " + ex.getMessage(), ex);
            throw ex;
        } catch (RuntimeException ex) {
            logger.logp(Level.SEVERE, CLASS_NAME, "loadData",
                    "RuntimeException while loading ProfileDefaultBlob data: " + ex.getMessage(), ex);
            throw ex;
        }
    }

    /**
     * Validates parameters for insert method.
     *
     * @throws IllegalArgumentException if any parameter is invalid
     */
    private void validateInsertParameters(String defaultName, String value, String valueFormat) {
        // trim() means whitespace-only strings count as empty.
        if (defaultName == null || defaultName.trim().isEmpty()) {
            throw new IllegalArgumentException("DefaultName cannot be null or empty");
        }
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException("Value cannot be null or empty");
        }
        if (valueFormat == null || valueFormat.trim().isEmpty()) {
            throw new IllegalArgumentException("ValueFormat cannot be null or empty");
        }
    }

    /**
     * Validates parameters for update method.
     *
     * @throws IllegalArgumentException if any parameter is invalid
     */
    private void validateUpdateParameters(ProfileDefaultBlob profileDefaultBlob) {
        if (profileDefaultBlob == null) {
            throw new IllegalArgumentException("ProfileDefaultBlob cannot be null");
        }
        // updateProfile needs a non-null defaultName, because the row is matched on its key.
        if (profileDefaultBlob.getDefaultName() == null) {
            throw new IllegalArgumentException("ProfileDefaultBlob defaultName cannot be null");
        }
    }

    /**
     * Validates parameters for find method.
     *
     * @throws IllegalArgumentException if any parameter is invalid
     */
    private void validateFindParameters(ProfileDefaultBlob.DefaultName defaultName) {
        if (defaultName == null) {
            throw new IllegalArgumentException("DefaultName cannot be null");
        }
    }
}
