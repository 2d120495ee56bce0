package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.shared.util.Triplet;
import com.dorviza.webcenter.shared.util.vm.StackTools;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.DBType;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.NameGenerator;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.FormatterField;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.annotation.CheckForNull;

import org.apache.commons.io.IOUtils;

/**
 * This class is the superclass of all objects stored in the database.
 *
 * <p>
 * The <em>DB</em> classes perform the actual data load and update operations.
 * </p>
 *
 * @param <T> The <em>DB</em> class implementing the database operations branches this class with it's item type.
 */
public abstract class BaseObjectDB<T extends BaseObject>
{

    protected JdbcUtility _jdbcUtil = new JdbcUtility();

    private static final Logger _logger = LogMgr.getLogger(BaseObjectDB.class);

    /**
     * Single column in each webcenter table that identifies a single record.
     */
    public static final String columnID = "ID";
    public static final String columnDeleted = "Deleted";
    public static final short recordNotDeleted = 0;
    public static final String columnLastModified = "last_modified";

    public static final String BUILTIN_PREFIX = "00001_";

    public static final String oneRowTable = "OneRow_table";

    // buffer size
    public static final int BuffSize = 65536;
    public static final long nullLong = 0;

    public static final int BATCH_SIZE = 1000;

    /**
     * Add item to the database.
     * <p>The base class implementation groups some common behavior</p>
     *
     * <p><em>Call of derived class behavior</em><br>
     * <ul>
     *  <li>{@link #setupData}.
     * </ul>
     * <p><em>Final steps of the algorithm</em><br>
     * <ul>
     *  <li>{@link #saveSubitems}.
     * </ul>
     * @param ctx the application context keeping the database connection
     * @param Id the Id that should be assigned to this item in the database
     * @param base the database object to insert in the database
     * @throws SQLException
     */
    public abstract void insert(AppContext ctx, String Id, T base) throws SQLException, Exception;

    /**
     * Update the item in the database.
     * <p>The actual update operation at this point is performed by {@link #update(com.dorviza.webcenter.src.util.AppContext, java.lang.String, com.dorviza.webcenter.src.root.BaseObject) }.
     * <p>The purpose of the derived implementation is to do whatever pre- and post-processing around that call that is required.</p>
     * @throws SQLException
     */
    public abstract void update(AppContext ctx, T base) throws SQLException, Exception;

    /**
     * These are the fields used by the loadData method to load the datafields of
     * the BaseObject of the derived class.
     * <p>
     *
     * Derived classes should include these if they override loadData.
     * e.g.
     * <p><pre>
     * protected void setupResultFields(SqlSelectFormatter fields)
     * {
     *  <em>superclass invocation should to be first!</em>
     *	super.setupResultFields(fields);
     *
     *  // add specific ones
     *  fields.addResultField("Roles_Name");
     * }
     * </pre>
     *
     * @see  com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter
     * @param fields formatter to which the extra fields needing to be loaded, should be added
     */
    protected abstract void setupResultFields(SqlSelectFormatter fields);

    /**
     * The columns are written comma-separated with no trailing comma, so callers appending more
     * fields must add their own leading comma.
     */
    protected void setupResultFields(StringBuilder fields)
    {
        fields.append(columnID).append(',');
        fields.append(columnDeleted).append(',');
        fields.append(columnLastModified);
    }

    /**
     * These are the key fields used by the SQL update statement.
     * <p>Derived classes should add these if they override update.</p>
     * <p>See {@link com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter} for details about how type, column, value combination gets added here</p>
     *
     * @param formatter
     * @param base
     * @see com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter
     */
    protected abstract void setupData(SqlUpdateFormatter formatter, T base);

    /**
     * Load data from the ResultSet.
     *
     * <p>The ResultSet needs to contain the fields specified by the
     * {@link #setupResultFields} method.
     *
     * <p>This base class implementation loads common BaseObject attributes.</p>
     *
     * @param rs ResultSet from which the data should get loaded
     * @param base Item in which we want to load the data
     *
     * @return The default implementation always returns true.
     * @throws java.sql.SQLException
     */
    protected boolean loadData(ResultSet rs, T base) throws SQLException
    {
        loadDataWithPrefix(rs, base, null);
        return true;
    }

    /**
     * Load data from the ResultSet where columns are preceeded with a prefix.
     *
     * <p>
     * Sometimes we have a recordset that queries more than one table, resulting in columns with the same name (like ID and Deleted)
     * By adding a prefix (e.g "Dg_") we denote these columns
     * </p>
     * <p>
     * The method loads the base object from the SQL-statement according this prefix
     * </p>
     * @param rs
     * @param base
     * @param prefix
     * @throws SQLException
     */
    protected void loadDataWithPrefix(ResultSet rs, T base, String prefix) throws SQLException
    {
        // A null or empty prefix becomes the empty string, so the plain column names ID, Deleted
        // and last_modified are read. A non-empty prefix is prepended as is, for example "Dg_"
        // reads Dg_ID.
        prefix = (StringUtils.checkForValue(prefix)
                ? prefix
                : "");
        try {
            base.setObjectID(JdbcUtility.getID(rs, prefix + "ID"));
            base.setDeleted(JdbcUtility.getBoolean(rs, prefix + "Deleted"));
            base.setModTimeStamp(rs.getTimestamp(prefix + columnLastModified));
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "loadDataWithPrefix", ex.getMessage());
            throw ex;
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "loadDataWithPrefix", ex.getMessage());
            throw ex;
        }
    }

    /**
     * Load the item with the given Id from the view.
     *
     * <p>
     * The ResultSet needs to contain the fields specified by the
     * {@link #setupResultFields} method.
     * </p>
     *
     * @param view name of the view to load from
     * @param Id Id of the item to load
     * @param base object in which we want to load the item
     *
     * @return <b>true</b> when record was successfully loaded
     * @throws java.sql.SQLException
     */
    protected boolean load(AppContext ctx, String view, String Id, T base) throws SQLException
    {
        // The object is cleared first. If no row is found, or loadData returns false, it is left
        // cleared and is not flagged as loaded.
        base.clear();
        boolean retval = false;
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try {

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(view);

            setupResultFields(formatter);
            // The where condition is added after the result fields. Subclasses only add fields in
            // setupResultFields and must not clear the formatter.
            formatter.addIdWhereField(Id, columnID, (short) 1);

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                retval = loadData(rs, base);
                if (retval) {
                    base.setLoaded(true);
                    base.setModified(false);
                }
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "load", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "load", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }
        }

        return retval;
    }

    /**
     * Requests a fetch result from the fetch handler for the item with the given Id.
     *
     * @param fh Will perform the fetch operation
     * @param ctx gives access to the database
     * @param Id Id we want to load
     * @return FetchResult from which we can get the loaded object and loading status
     */
    public FetchResult<T> load(FetchHandler fh, AppContext ctx, String Id)
    {
        return fh.requestItem(ctx, Id, new BaseObjectDBFetcher());
    }

    /**
     * Requests a fetch result from the fetch handler for the item with the given Id.
     * <p>The column name can be another table column</p>
     * @param fh Will perform the fetch operation
     * @param ctx gives access to the database
     * @param Id Id we want to load
     * @return FetchResult from which we can get the loaded object and loading status.
     */
    public FetchResult<T> loadByColumnId(FetchHandler fh, AppContext ctx, String Id, String columnID)
    {
        return fh.requestItem(ctx, Id, new BaseObjectDBFetcher(columnID));
    }

    public FetchResult<Collection<T>> loadCollectionObjects(FetchHandler fh, AppContext ctx, String objectId, String columnID,
                                                            boolean filterOnNotDeleted)
    {
        // When filterOnNotDeleted is false, deleted records are included in the collections.
        return fh.requestItem(ctx, objectId, new BaseObjectCollectionDBFetcher(columnID, filterOnNotDeleted));
    }

    /**
     * <p>Gets the Id of hte item to load to load its data from the database.</p>
     * <p>This base implementation assumes that the <i>ID column</i> states the arguments and will use that column name in the <i>where clause</i> for all columns.</p>
     * <p>The constructor enables to set the name of the <b>WHERE</b> column, in the case the column name where we want to filter on doesn't use the ID column.</p>
     */
    protected class BaseObjectDBFetcher implements Fetcher<AppContext, String, T>
    {

        private String view;
        private String column;

        public BaseObjectDBFetcher()
        {
            // tableName() throws unless the subclass overrides it, so constructing a fetcher fails
            // for DB classes that do not provide a table name.
            this.view = tableName();
            this.column = columnID;
        }

        public BaseObjectDBFetcher(String column)
        {
            this.view = tableName();
            this.column = column;
        }

        @Override
        public String getBulkIdentifier()
        {
            // View and column are part of the identifier, so fetchers for different filter columns
            // get different identifiers.
            return getClass().getName() + "#" + view + "#" + column;
        }

        @Override
        public Map<String, T> load(AppContext ctx, List<String> ids) throws Exception
        {
            Map<String, T> loadedItems = new HashMap<>();

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(this.view);
            BaseObjectDB.this.setupResultFields(formatter);
            formatter.addIdSetWhereField(ids, this.column);
            String statementString = formatter.getStatement();
            try (
                Statement s = ctx.getConnection().createStatement();
                    ResultSet rs = s.executeQuery(statementString);) {
                while (rs.next()) {
                    // makeItem() must also be overridden by the subclass, or bulk loading throws
                    // UnsupportedOperationException on the first row.
                    T base = BaseObjectDB.this.makeItem();
                    boolean retval = BaseObjectDB.this.loadData(rs, base);
                    if (retval) {
                        base.setLoaded(true);
                        base.setModified(false);
                        // Items are keyed by the value of the filter column, not necessarily by
                        // the record ID. When several rows share that value, the last row read
                        // wins. Requested ids with no row are simply absent from the map.
                        loadedItems.put(JdbcUtility.getID(rs, this.column), base);
                    }
                }
            } catch (SQLException ex) {
                _logger.log(Level.SEVERE, "Fetching of multiple items failed.", ex);
                throw ex;
            }
            return loadedItems;
        }
    }

    /**
     * <p>Gets the Id of hte item to load to load its data from the database.</p>
     * <p>This base implementation assumes that the <i>ID column</i> states the arguments and will use that column name in the <i>where clause</i> for all columns.</p>
     * <p>The constructor enables to set the name of the <b>WHERE</b> column, in the case the column name where we want to filter on doesn't use the ID column.</p>
     */
    protected class BaseObjectCollectionDBFetcher implements Fetcher<AppContext, String, Collection<T>>
    {

        private String view;
        private String column;
        private boolean filterOnNotDeleted;

        public BaseObjectCollectionDBFetcher(String column, boolean filterOnNotDeleted)
        {
            this.view = tableName();
            this.column = column;
            this.filterOnNotDeleted = filterOnNotDeleted;
        }

        @Override
        public String getBulkIdentifier()
        {
            return getClass().getName() + "#" + view + "#" + column + "#" + filterOnNotDeleted;
        }

        @Override
        public Map<String, Collection<T>> load(AppContext ctx, List<String> ids) throws Exception
        {
            // Every requested id is given an empty list up front. An id with no matching rows then
            // maps to an empty collection rather than being absent, and rows can be added by
            // lookup without a null check.
            Map<String, Collection<T>> result = new HashMap<>();
            for (String id : ids) {
                result.put(id, new LinkedList<T>());
            }

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(this.view);
            BaseObjectDB.this.setupResultFields(formatter);
            formatter.addIdSetWhereField(ids, this.column);
            if (filterOnNotDeleted) {
                formatter.addBooleanWhereField(false, columnDeleted);
            }

            String statementString = formatter.getStatement();
            try (
                Statement s = ctx.getConnection().createStatement();
                    ResultSet rs = s.executeQuery(statementString);) {
                while (rs.next()) {
                    T base = BaseObjectDB.this.makeItem();
                    boolean retval = BaseObjectDB.this.loadData(rs, base);
                    if (retval) {
                        base.successfulUpdate();
                        // The row's column value must equal one of the requested id strings,
                        // otherwise get returns null here.
                        result.get(JdbcUtility.getID(rs, this.column)).add(base);
                    }
                }
            } catch (SQLException ex) {
                _logger.log(Level.SEVERE, "Fetching of multiple items failed.", ex);
                throw ex;
            }
            return result;
        }

    }

    /**
     * Load the destinct values ( list of IDs or a simple list of all destinct values )  of the specified column.
     *
     * @param view name of the table
     * @param columnName name of the column
     * @param valuesAreIds if true, collection of the destinctive Ids will be created and retuned
     * @return collection of the destinctive values/Ids
     */
    protected Set<String> loadDestinctColumnValues(AppContext ctx, String view, String columnName, boolean valuesAreIds, Boolean includeDeleted) throws SQLException
    {
        Set<String> columnValues = new HashSet<>();

        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try {

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(view);
            formatter.addResultField(columnName);
            formatter.setDistinct(true);
            // includeDeleted is unboxed here, so passing null throws NullPointerException.
            if (!includeDeleted) {
                formatter.addBooleanWhereField(false, columnDeleted);
            }

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            while (rs.next()) {
                String value = JdbcUtility.getString(rs, columnName);
                // With valuesAreIds, values not in ID format, including nulls the format check
                // rejects, are dropped. Without it, every distinct value is kept, and duplicates
                // collapse in the set.
                if (valuesAreIds) {
                    if (IdGenerator.isIDFormat(value)) {
                        columnValues.add(value);
                    }
                } else {
                    columnValues.add(value);
                }
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "loadDestinctColumnValues", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "loadDestinctColumnValues", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }
        }

        return columnValues;
    }

    /**
     * Load a single String value by a specified column name from the passed {@link ResultSet}.
     *
     * @param rs ResultSet from which the data will be loaded
     * @param columnName name of the specified column
     * @return loaded String value
     * @throws SQLException
     */
    protected static String loadSingleStringValueFromResultRow(ResultSet rs, String columnName) throws SQLException
    {
        String result = "";
        try {
            result = JdbcUtility.getString(rs, columnName);
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "loadSingleStringValueFromResultRow", ex.getMessage());
            ex.printStackTrace();
            throw ex;
        }

        return result;
    }

    /**
     * Checks whether item is found based on the value of the foreign key.
     *
     * @param tableName name of the table
     * @param columnName name of the column to check
     * @param foreignKeyId Id of the object that supposedly has been referenced by the tuple we are looking for.
     * @return true if the tuple exists
     */
    protected boolean existByForeignKey(AppContext ctx, String tableName, String columnName, String foreignKeyId) throws SQLException
    {
        boolean retval = false;
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try {

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(tableName);
            formatter.addResultField(columnID, (short) 9);
            formatter.addIdWhereField(foreignKeyId, columnName, (short) 1);
            formatter.addBooleanWhereField(false, columnDeleted);
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                // The first result column is read as an integer, and any positive value counts as
                // found. No matching row also yields false.
                int count = JdbcUtility.getInt(rs, 1);
                retval = (count > 0);
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "existByForeignKey", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "existByForeignKey", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }

        }
        return retval;
    }

    /**
     * Checks whether tuple with specified foreignKeyID and extra field value  exists.
     *
     * @param tableName name of the table
     * @param columnName name of the column to check
     * @param foreignKeyId Id of the object that is referenced by the tuples to be found.
     * @param extraColName if non-null, then also this column is used as additional condition for finding the tuples.
     * @param value Expected value for the extra (non-null) field.
     * @return true if the tuple exists
     */
    protected boolean existByForeignKey(AppContext ctx, String tableName, String columnName, String foreignKeyId, String extraColName, boolean value) throws SQLException
    {
        boolean retval = false;
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try {

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(tableName);
            formatter.addResultField(columnID, (short) 9);
            formatter.addIdWhereField(foreignKeyId, columnName, (short) 1);
            formatter.addBooleanWhereField(false, columnDeleted);
            // The extra condition is only applied when a column name is given; an empty name is
            // still passed on. The overload that takes a map also skips empty names.
            if (extraColName != null) {
                formatter.addBooleanWhereField(value, extraColName);
            }

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                int count = JdbcUtility.getInt(rs, 1);
                retval = (count > 0);
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "existByForeignKey", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "existByForeignKey", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }

        }
        return retval;
    }

    /**
     * Apply search condition on the value of the column which represents the Id of the item.
     *
     * @param tableName name of the table
     * @param idColumnName name of the column to check
     * @param value Actual Id of the object
     * @return true if the object exists
     */
    protected boolean existByID(AppContext ctx, String tableName, String idColumnName, String value, boolean ignoreDeleted) throws SQLException
    {
        String statementString = "";
        try {

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(tableName);
            formatter.addResultField(columnID, (short) 9);
            formatter.addIdWhereField(value, idColumnName);
            // ignoreDeleted set to true also matches records that are marked deleted.
            if (!ignoreDeleted) {
                formatter.addBooleanWhereField(false, columnDeleted);
            }
            statementString = formatter.getStatement();

            try (
                Statement s = ctx.getConnection().createStatement();
                    ResultSet rs = s.executeQuery(statementString);) {
                if (rs.next()) {
                    int count = JdbcUtility.getInt(rs, 1);
                    return count > 0;
                }
            }

            return false;
        } catch (SQLException | RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "existByID", statementString, ex);
            throw ex;
        }
    }

    /**
     * Apply search condition on the value of a column of type String (varchar2, NVarchar2, ...)
     *
     * @param tableName name of the table
     * @param columnName name of the column to check
     * @param value String the column value is compared with.
     * @return true if the object exists
     */
    protected boolean existByName(AppContext ctx, String tableName, String columnName, String value) throws SQLException
    {
        String statementString = "";
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(tableName);
            formatter.addResultField(columnID, (short) 9);
            formatter.addStringWhereField(value, columnName, (short) 1, (short) 4);
            formatter.addBooleanWhereField(false, columnDeleted);
            statementString = formatter.getStatement();
            try (
                Statement s = ctx.getConnection().createStatement();
                    ResultSet rs = s.executeQuery(statementString);) {

                if (rs.next()) {
                    int count = JdbcUtility.getInt(rs, 1);
                    return (count > 0);
                }

            }
            return false;
        } catch (SQLException | RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "existByName", statementString, ex);
            throw ex;
        }

    }

    /**
     * Check for the existance of tuple defined by the name field of the table
     *
     * @param tableName name of the table
     * @param foriegnColumnTable Map of the column names and the corresponding column values
     * @return true if the tuple exists
     */
    protected boolean existByName(AppContext ctx, String tableName, Hashtable<String, String> foriegnColumnTable) throws SQLException
    {
        boolean retval = false;
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try {

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(tableName);

            formatter.addResultField(columnID, (short) 9);

            Enumeration<String> en = foriegnColumnTable.keys();
            while (en.hasMoreElements()) {
                // get key
                String columnName = en.nextElement();

                // get value
                String columnValue = foriegnColumnTable.get(columnName);

                formatter.addStringWhereField(columnValue, columnName, (short) 1, (short) 4);
            }

            formatter.addBooleanWhereField(false, columnDeleted);

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                int count = JdbcUtility.getInt(rs, 1);
                retval = (count > 0);
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "existByName", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "existByName", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }

        }
        return retval;
    }

    /**
     * Check for an update that the new name is not excluded by any other record
     *
     * @param tableName name of the table
     * @param columnName column reserved to record name
     * @param name name of the record we want to look for
     * @param ID Identification of the object name we check is not used before
     * @return true if the tuple exists
     */
    protected boolean checkNameOnUpdate(AppContext ctx, String tableName, String columnName, String name, String ID) throws SQLException
    {
        boolean retval = false;
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(tableName);
            formatter.addResultField(columnID, (short) 9);
            formatter.addStringWhereField(name, columnName, (short) 1, (short) 4);
            // The record with the given ID is part of the query conditions, so checking the
            // record's own current name can be distinguished from a clash with another record.
            formatter.addIdWhereField(ID, columnID, (short) 11);
            formatter.addBooleanWhereField(false, columnDeleted);
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                int count = JdbcUtility.getInt(rs, 1);
                retval = (count > 0);
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "checkNameOnUpdate", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "checkNameOnUpdate", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }

        }
        return retval;
    }

    /**
     * Check whether a tuple exists which compiles with all foreign key constraints given in the table
     *
     * @param tableName name of the table
     * @param foriegnKeyTable Map of the column names and the corresponding column values
     * @return true if the tuple exists
     */
    protected boolean existByForeignKey(AppContext ctx, String tableName, Hashtable<String, String> foriegnKeyTable) throws SQLException
    {
        boolean retval = false;
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try {

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(tableName);

            formatter.addResultField(columnID, (short) 9);

            Enumeration<String> en = foriegnKeyTable.keys();
            while (en.hasMoreElements()) {
                // get key
                String columnName = en.nextElement();

                // get value
                String columnValue = foriegnKeyTable.get(columnName);

                formatter.addIdWhereField(columnValue, columnName, (short) 1);
            }

            formatter.addBooleanWhereField(false, columnDeleted);

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                int count = JdbcUtility.getInt(rs, 1);
                retval = (count > 0);
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "existByForeignKey", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "existByForeignKey", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }

        }
        return retval;
    }

    /**
     * check whether a tuple exists by satisfing all the foreign key constraints and an extra condition
     * 
     * @param tableName name of the table
     * @param foriegnKeyTable Map of the column names and the corresponding column values
     * @param extraCol if non-null and non-empty, an extra boolean column to filter on
     * @param value expected value of the extra column
     * @return true if the tuple exists
     * @throws SQLException 
     */
    protected boolean existByForeignKey(AppContext ctx, String tableName, Hashtable<String, String> foriegnKeyTable, String extraCol, boolean value) throws SQLException
    {
        boolean retval = false;
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try {

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(tableName);

            formatter.addResultField(columnID, (short) 9);

            Enumeration<String> en = foriegnKeyTable.keys();
            while (en.hasMoreElements()) {
                // get key
                String columnName = en.nextElement();

                String columnValue = foriegnKeyTable.get(columnName);

                formatter.addIdWhereField(columnValue, columnName, (short) 1);
            }

            if (extraCol != null && extraCol.length() > 0) {
                formatter.addBooleanWhereField(value, extraCol);
            }

            formatter.addBooleanWhereField(false, columnDeleted);

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                int count = JdbcUtility.getInt(rs, 1);
                retval = (count > 0);
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "existByForeignKey", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "existByForeignKey", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException ex) {
            }
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }

        }
        return retval;
    }

    protected class ExistByForeignKeyFetcher implements Fetcher<AppContext, List<String>, Boolean>
    {

        private final List<String> keys;
        private final String extraCol;
        private final boolean value;
        private final String tableName;

        protected ExistByForeignKeyFetcher(List<String> keys, String tableName, String extraCol, boolean value)
        {

            this.keys = keys;
            this.tableName = tableName;
            this.extraCol = extraCol;
            this.value = value;

        }

        @Override
        public String getBulkIdentifier()
        {
            // The identifier includes table, key columns, extra column and expected value.
            // Fetchers that differ in any of these therefore get distinct identifiers.
            return (getClass().getName() + "#" + this.tableName + "#" + org.apache.commons.lang3.StringUtils.join(keys, ",") + "#" + this.extraCol + "#" + this.value);
        }

        @Override
        public Map<List<String>, Boolean> load(AppContext ctx, List<List<String>> ids) throws Exception
        {
            // Every requested key tuple starts as false, so tuples with no matching row still get
            // an answer.
            Map<List<String>, Boolean> loadedItems = new HashMap<>();
            for (List<String> idpair : ids) {
                loadedItems.put(idpair, false);
            }

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(this.tableName);

            for (int i = 0; i < this.keys.size(); i++) {
                formatter.addResultField(this.keys.get(i));
            }

            // Each inner list of ids must hold its values in the same order as keys. The result
            // rows are keyed by a list built in that order, and map lookup on lists depends on
            // element order.
            formatter.addIdTupleSetWhereField(ids, this.keys);
            formatter.addNotDeletedWhereField();

            if (extraCol != null && extraCol.length() > 0) {
                formatter.addBooleanWhereField(this.value, this.extraCol);
            }

            String statementString = formatter.getStatement();
            try (
                Statement s = ctx.getConnection().createStatement();
                    ResultSet rs = s.executeQuery(statementString);) {
                while (rs.next()) {
                    List<String> id = new ArrayList<>();
                    for (String key : this.keys) {
                        String idPart = JdbcUtility.getString(rs, key);
                        id.add(idPart);
                    }
                    // A matching row flips its tuple to true. A row whose values do not equal the
                    // requested strings exactly adds a new key instead of updating the requested
                    // one.
                    loadedItems.put(id, true);
                }
            } catch (SQLException ex) {
                _logger.log(Level.SEVERE, "Fetching of multiple items failed. Statement: " + statementString, ex);
                throw ex;
            }
            return loadedItems;
        }
    }

    /**
     * Update the tuple that is specified by the Id using the view
     *
     * @throws com.dorviza.webcenter.exceptions.NameConflictException
     */
    protected void update(AppContext ctx, String view, T base) throws SQLException, NameConflictException, Exception
    {
        String statementString = "";
        Statement s = null;
        try {
            // Only locally modified objects issue an UPDATE. saveSubitems still runs either way,
            // so subitems are saved even when the main row is unchanged.
            if (base.isLocalModified()) {
                SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
                formatter.clear();
                formatter.setView(view);
                // last_modified is set on every update before the subclass columns are added.
                formatter.addTimestampField(columnLastModified);

                // The subclass adds its columns after the timestamp field. The where condition on
                // the ID is added only after that, once all set columns are present.
                setupData(formatter, base); // virtual

                formatter.addIdWhereField(base.getObjectID(), columnID, (short) 1);

                statementString = formatter.getUpdateStatement();

                // The formatter decides whether values go as bound parameters or inline SQL, and
                // both paths must run the same statement text.
                if (formatter.isPrepared()) {
                    try (PreparedStatement pstmt = ctx.getConnection().prepareStatement(statementString)) {
                        formatter.linkPreparedData(pstmt);
                        pstmt.executeUpdate();
                    }
                } else {
                    s = ctx.getConnection().createStatement();
                    s.executeUpdate(statementString);
                }
            }
            // Subitems are saved after the main row, so they can rely on the parent row being
            // current. An exception here is logged with the main statement text.
            saveSubitems(ctx, base); // virtual, last steps

        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "update", statementString, ex.getMessage());
            throw ex;
        } catch (NameConflictException ex) {
            _logger.logp(Level.SEVERE, null, "update", statementString, ex.getMessage());
            throw ex;
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, null, "update", statementString, ex.getMessage());
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * Update all the columns that identify the tuple represented by the Id.
     * <p>A prerequisite for the query to work is that the concrete {@link com.dorviza.webcenter.src.root.BaseObjectDB} descendant implements {@link #setupData(com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter, com.dorviza.webcenter.src.root.BaseObject) } complete.</p>
     * <p><em>Call of derived class behavior</em><br>
     * <ul>
     *  <li>{@link #setupData}.
     * </ul>
     * </p>
     *
     * @param view name of the table to be updated
     * @param base the data used to update the object
     * @throws SQLException
     */
    protected void updateFull(AppContext ctx, String view, T base) throws SQLException, NameConflictException, Exception
    {
        String statementString = "";
        Statement s = null;
        try {
            if (base.isLocalModified()) {
                SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
                formatter.clear();
                formatter.setView(view);
                formatter.addTimestampField(columnLastModified);

                // Unlike update, ID and Deleted are written too. This is what lets
                // unmarkAsDeletedWithUpdate clear the Deleted flag through a full update.
                setupBaseData(formatter, base); // (ID, deleted)
                setupData(formatter, base); // virtual
                formatter.addIdWhereField(base.getObjectID(), columnID, (short) 1);

                statementString = formatter.getUpdateStatement();

                if (formatter.isPrepared()) {
                    try (PreparedStatement pstmt = ctx.getConnection().prepareStatement(statementString)) {
                        formatter.linkPreparedData(pstmt);
                        pstmt.executeUpdate();
                    }
                } else {
                    s = ctx.getConnection().createStatement();
                    s.executeUpdate(statementString);
                }
            }
            saveSubitems(ctx, base); // virtual, last steps
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "updateFull", statementString, ex.getMessage());
            throw ex;
        } catch (NameConflictException ex) {
            _logger.logp(Level.SEVERE, null, "updateFull", statementString, ex.getMessage());
            throw ex;
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, null, "updateFull", statementString, ex.getMessage());
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * Use the object to set Id and Deleted in the update formatter.
     *
     * @param formatter update formatter the fields are added to
     * @param base represents an instance of descendants of the object this class is linked to
     */
    private void setupBaseData(SqlUpdateFormatter formatter, T base)
    {
        formatter.addIdField(columnID, base.getObjectID());
        formatter.addBooleanField(columnDeleted, base.isDeleted());
    }

    /**
     * Update the time stamp field for specified object with a single ID.
     *
     * @param view name of the view where the constraint column is situated
     * @param Id Id of the object to update
     * @param ts time stamp to set
     */
    protected void updateRecordTimestamp(AppContext ctx, String view, String Id, Timestamp ts) throws SQLException
    {
        // A single ID goes through the bulk path as a one-element list.
        updateTimestampOfRecords(ctx, view, Collections.singletonList(Id), ts);
    }

    /**
     * Update the time stamp field for specified object(s).
     * <p>Time stamp is set as a current timestamp.</p>
     * @param ctx application context representing the live database connection
     * @param view name of the view where the constraint column is situated
     * @param IDs List of Ids of objects to update
     */
    protected void updateTimestampOfRecords(AppContext ctx, String view, Collection<String> IDs) throws SQLException
    {
        // The timestamp is taken from the application server's clock, not from the database.
        updateTimestampOfRecords(ctx, view, IDs, new Timestamp(System.currentTimeMillis()));
    }

    /**
     * Update the time stamp field for specified object(s).
     *
     * @param view name of the view where the constraint column is situated
     * @param IDs List of Ids of objects to update
     * @param ts time stamp to set
     */
    protected void updateTimestampOfRecords(AppContext ctx, String view, Collection<String> IDs, Timestamp ts) throws SQLException
    {
        String statementString = "";
        Statement s = null;
        try {

            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(view);
            formatter.addTimestampField(columnLastModified, ts);
            formatter.addIdSetWhereField(IDs, columnID);

            statementString = formatter.getUpdateStatement();

            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);

        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "updateTimestampOfRecords", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "updateTimestampOfRecords", statementString, ex);
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * Update the specified column with the new value.
     *
     * @param tableName name of the table
     * @param columnName name of the column whose value should be updated
     * @param oldValue value of the constraint column that identifies all the affected tuples.
     * @param newValue value that the column ought to be changed to.
     * @throws SQLException
     */
    public void updateByForeignKey(AppContext ctx, String tableName, String columnName, String oldValue, String newValue) throws SQLException
    {
        /* Internal implementation will be calling a variation of the method, with specific value of the last parameter */
        updateByForeignKey(ctx, tableName, columnName, oldValue, newValue, false);
    }

    /**
     * Update the specified column with the new value.
     * @param ctx application context representing the live database connection
     * @param tableName name of the table
     * @param columnName name of the column whose value should be updated
     * @param oldValue value of the constraint column that identifies all the affected tuples.
     * @param newValue value that the column ought to be changed to.
     * @param includeDeleted the where clause of the query (used for updatig the new value) should not add
     * DELETED = 0 condition when processing marked as deleted data
     * @throws SQLException
     */
    public void updateByForeignKey(AppContext ctx, String tableName, String columnName, String oldValue,
                                   String newValue, boolean includeDeleted) throws SQLException
    {
        String statementString = "";
        Statement s = null;
        try {

            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(tableName);
            formatter.addTimestampField(columnLastModified);
            // The same column is both set and matched, so every non-deleted row holding oldValue
            // is switched to newValue. includeDeleted also rewrites deleted rows.
            formatter.addIdField(columnName, newValue);
            formatter.addIdWhereField(oldValue, columnName, (short) 1);
            if (!includeDeleted) {
                formatter.addBooleanWhereField(false, columnDeleted);
            }
            statementString = formatter.getUpdateStatement();
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "updateByForeignKey", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "updateByForeignKey", statementString, ex);
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }
        }

    }

    public void updateByConditions(AppContext ctx, String tableName,
                                   List<Triplet<String, String, Short>> newValues,
                                   List<Pair<String, String>> conditions, boolean includeDeleted) throws SQLException
    {
        String statementString = "";
        Statement s = null;
        try {
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(tableName);
            // The last_modified column is always set to the current time, before any of the
            // caller's columns.
            formatter.addTimestampField(columnLastModified);
            for (int i = 0; i < newValues.size(); i++) {
                Triplet<String, String, Short> newValue = newValues.get(i);
                String newColumn = newValue.getB();
                // the third element holds the type code of the value
                switch (newValue.getC()) {
                    // The column name is in the second element and the value in the first. Values
                    // are parsed from text here, so a malformed number throws
                    // NumberFormatException, which is logged and rethrown as a RuntimeException.
                    case FormatterField.Type.ID: {
                        formatter.addIdField(newColumn, newValue.getA());
                        break;
                    }
                    case FormatterField.Type.INT: {
                        int value = Integer.parseInt(newValue.getA());
                        formatter.addIntField(newColumn, value);
                        break;
                    }
                    case FormatterField.Type.DBL: {
                        double value = Double.parseDouble(newValue.getA());
                        formatter.addDoubleField(newColumn, value);
                        break;
                    }
                    case FormatterField.Type.TIMESTAMP: {

                        // Timestamp.valueOf requires the JDBC escape format, date and time
                        // separated by a space with optional fractional seconds. Any other text
                        // throws IllegalArgumentException.
                        formatter.addTimestampField(newColumn, Timestamp.valueOf(newValue.getA()));
                        break;
                    }
                    case FormatterField.Type.SHORT: {
                        short value = Short.parseShort(newValue.getA());
                        formatter.addShortField(newColumn, value);
                        break;
                    }
                    case FormatterField.Type.STRING: {
                        formatter.addStringField(newColumn, newValue.getA(), false);
                        break;
                    }
                    case FormatterField.Type.BYTEARRAY: {
                        // The text is stored as its UTF-8 bytes.
                        formatter.addBytesField(newColumn, newValue.getA().getBytes(StandardCharsets.UTF_8));
                        break;
                    }
                    // Type codes not listed here are skipped silently, so that column is left out
                    // of the update without any error.
                    default:
                        break;
                }
            }
            for (int i = 0; i < conditions.size(); i++) {
                Pair<String, String> condition = conditions.get(i);
                // A null left value, or a left value in ID format, is matched as an ID. Any other
                // value is matched as a string. As a result, a string value that happens to look
                // like an ID is matched as an ID.
                if (condition.getLeft() == null || IdGenerator.isIDFormat(condition.getLeft())) {
                    formatter.addIdWhereField(condition.getLeft(), condition.getRight(), (short) 1);
                } else {
                    formatter.addStringWhereField(condition.getLeft(), condition.getRight(), (short) 1, (short) 4);
                }

            }
            // By default only records that are not deleted are updated; includeDeleted lifts that
            // filter.
            if (!includeDeleted) {
                formatter.addBooleanWhereField(false, columnDeleted);
            }
            statementString = formatter.getUpdateStatement();
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);
        } catch (SQLException ex) {
            _logger.severe(ex.getMessage());
            throw ex;
        } catch (RuntimeException ex) {
            _logger.severe(ex.getMessage());
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
                _logger.severe(ex.getMessage());
            }
        }
    }

    /**
     * Calculate the next name to mark a record as "deleted".
     *
     * <p>
     * The highest existing deleted name derived from the base name is looked up and the next
     * deleted name is built from it. When truncation is enabled, the base name is shortened
     * until the resulting deleted name is shorter than the original base name.
     * </p>
     *
     * @return The next marked name
     */
    protected String getNextDeletedName(AppContext ctx, String viewName, String columnName, String baseName, boolean truncate)
    {
        // maximum length of the base string
        int baseLength = baseName.length();

        String truncName = baseName;  // name with the decremented number of characters (if it is enabled)
        String deletedName = null;  // new name for the deleted base string
        boolean isOriginalName;     //check whether the baseName is the original name of the deleted one

        int newLength = baseLength;
        // keep the increment&truncate in a loop while your deletedName length is still bigger than the basename length
        do {
            isOriginalName = false;

            // on the first pass keep the full name, afterwards truncate it one character at a time
            if (newLength != baseLength) {
                truncName = baseName.substring(0, newLength).trim();	// truncate name if it is allowed
                // newLength follows the trimmed length, not the requested one. Trailing spaces
                // removed by trim therefore also count toward the shortening.
                newLength = (truncName.length() - 1);      // next time check -1 longer string
            } else {
                // This only runs on the first pass. It makes the first truncated attempt three
                // characters shorter than the base name, rather than one.
                newLength -= 3;
            }
            // The current highest deleted variant of this prefix is looked up so that the
            // generated name continues after it instead of colliding with it.
            String existingName = getMaxName(ctx, viewName, truncName, columnName);
            // An empty result means no deleted variant was found. The truncated name itself is
            // then the starting point, and it is flagged as an original name.
            if (!StringUtils.checkForValue(existingName)) {
                existingName = truncName;
                isOriginalName = true;
            } else {
                // compare if existingName equals to truncName
                if (existingName.compareToIgnoreCase(truncName) == 0) {
                    isOriginalName = true;
                }
            }
            deletedName = NameGenerator.buildNextDeletedName(existingName, isOriginalName);

        } while (truncate && deletedName.length() >= baseLength);
        return deletedName;
    }

    /**
     * Mark specified record as deleted and change its name to the next deleted name.
     *
     * <p>If there is an issue, try again using a truncated name</p>
     *
     * @param Id Id of the record
     * @param viewName view name
     * @param columnName name of the name column, may be empty
     * @param toUpper flag indicating whether the value should be updated in upper case
     * @exception SQLException when issue occurs on the DB layer
     */
    protected void markAsDeleted(AppContext ctx, String Id, String viewName, String columnName, boolean toUpper) throws SQLException, Exception
    {
        markAsDeleted(ctx, Id, viewName, columnName, toUpper, false);
    }

    /**
     * Updates the <b>deleted-flag</b> of the object in the database, also adjusts the name to a non-used value.
     *
     * @param viewName view name
     * @param columnName name of the column with a user readable identifier of the item
     * @param toUpper flag indicating whether the value should be updated in upper case
     * @param trunc flag indicating whether the name can be truncated if it is too long to for an autogenerated deleted name
     * @throws SQLException
     */
    protected void markAsDeleted(AppContext ctx, String Id, String viewName, String columnName, boolean toUpper, boolean trunc) throws SQLException, Exception
    {
        String statementString = "";
        Statement s = null;
        try {
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(viewName);
            formatter.addBooleanField(columnDeleted, true);
            formatter.addTimestampField(columnLastModified);
            formatter.addIdWhereField(Id, columnID, (short) 1);
            // Because of this condition, repeated calls on an already deleted record update
            // nothing.
            formatter.addBooleanWhereField(false, columnDeleted);
            // Update the columnName value only if one has passed
            if (StringUtils.checkForValue(columnName)) {
                String baseName = getBaseName(ctx, Id, viewName, columnName);
                // The base name is empty when the record is missing, is already deleted, or cannot
                // be read. In those cases the method returns without issuing any update.
                if (!StringUtils.checkForValue(baseName)) {
                    return;
                }
                String deletedName = getNextDeletedName(ctx, viewName, columnName, baseName, trunc);
                formatter.addStringField(columnName, deletedName, toUpper);
            }
            statementString = formatter.getUpdateStatement();
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);
        } catch (SQLException ex) {
            // The first SQL failure while a name column is given triggers exactly one retry, with
            // truncation enabled. On that retry, trunc is true, so a second failure is logged and
            // rethrown by the inner call instead of recursing again.
            if (!trunc && StringUtils.checkForValue(columnName)) {
                trunc = true;
                markAsDeleted(ctx, Id, viewName, columnName, toUpper, trunc);
            } else {
                _logger.logp(Level.SEVERE, null, "markAsDeleted", statementString, ex);
                throw ex;
            }
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, null, "markAsDeleted", statementString, ex);
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * Mark the record with the given Id as deleted without changing its name.
     *
     * @param Id Id of the record
     * @param viewName view name
     */
    protected void markAsDeleted(AppContext ctx, String Id, String viewName) throws SQLException, Exception
    {
        String statementString = "";
        Statement s = null;
        try {
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(viewName);
            formatter.addBooleanField(columnDeleted, true);
            formatter.addTimestampField(columnLastModified);
            formatter.addIdWhereField(Id, columnID, (short) 1);
            formatter.addBooleanWhereField(false, columnDeleted);

            statementString = formatter.getUpdateStatement();
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);

        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, null, "markAsDeleted", statementString, ex);
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * Get the current value of the name field of the record with the given Id.
     *
     * <p>
     * Returns an empty string if the record is not found, is already deleted or cannot be read.
     * </p>
     *
     * @return The base name of the record to be marked for deletion
     */
    private String getBaseName(AppContext ctx, String Id, String tableName, String fieldName)
    {
        // Failures are logged and swallowed here, and an empty name is returned. markAsDeleted
        // then ends without updating anything.
        String baseName = "";
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(tableName);
            formatter.addResultField(fieldName);
            formatter.addResultField(columnDeleted);
            formatter.addIdWhereField(Id, columnID, (short) 1);

            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            if (rs.next()) {
                // An already deleted record yields an empty name, so its name is never renamed a
                // second time.
                boolean deleted = JdbcUtility.getBoolean(rs, columnDeleted);
                if (deleted) {
                    _logger.logp(Level.WARNING, null, "getBaseName", "Record already deleted: " + tableName + ", " + Id);
                } else {
                    baseName = JdbcUtility.getString(rs, fieldName);
                }
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "getBaseName", statementString, ex);
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, null, "getBaseName", statementString, ex);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }
        }

        return baseName;
    }

    /**
     * Get the highest deleted name derived from the base name among the deleted records.
     *
     * @param tableName
     * @param baseName
     * @param fieldName
     * @return The name with the highest index, or the base name if none was found
     */
    private String getMaxName(AppContext ctx, String tableName, String baseName, String fieldName)
    {
        String returnValue = "";
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.clear();
            formatter.setView(tableName);
            formatter.addResultField(fieldName);
            // Only deleted rows whose name derives from baseName are considered. With two ordering
            // fields, the first row read is the highest variant.
            formatter.addDeletedNameWhereField(baseName, fieldName);
            formatter.addBooleanWhereField(true, columnDeleted);

            formatter.addOrderByField(fieldName, (short) 2, SqlSelectFormatter.Order.DESCENDING);
            formatter.addOrderByField(fieldName, (short) 4, SqlSelectFormatter.Order.DESCENDING);

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            if (rs.next()) {
                returnValue = JdbcUtility.getString(rs, fieldName);
            }

        } catch (SQLException ex) {
            // Query errors are swallowed, and the method falls back to the base name as if nothing
            // was found.
            _logger.logp(Level.SEVERE, null, "getMaxName", statementString, ex);
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, null, "getMaxName", statementString, ex);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }
        }
        // empty return value will indicate just truncated baseName without any suffix
        if (returnValue.length() == 0) {
            returnValue = baseName;
        }
        return returnValue;
    }

    /**
     * Mark the records matching the foreign keys as deleted. If a name column is given,
     * its value is changed to the next deleted name.
     *
     * @param foreignKeyTable Map that contains the table column-value pairs used in the
     * where clause of the update statement
     * @exception SQLException when there is a problem with updating
     */
    protected void markAsDeletedByForeignKey(AppContext ctx, Map<String, String> foreignKeyTable, String viewName, String column, boolean toUpper) throws SQLException
    {
        markAsDeletedByForeignKey(ctx, foreignKeyTable, viewName, column, toUpper, false);
    }

    /**
     * Log the duration of a query, categorized by duration.
     *
     * @param sql
     * @param duration
     * @param t
     */
    public static void log(String sql, long duration, Throwable t)
    {
        String category;
        // The duration is in milliseconds, and the categories are bounded at 100 and 500. For
        // example, 99 falls in "[<100]", 100 in "[>100]" and 500 in "[>500]".
        if (duration < 100) {
            category = "[<100]";
        } else if (duration < 500) {
            category = "[>100]";
        } else {
            category = "[>500]";
        }
        // The log origin is the first stack frame found through
        // StackTools.findFirstStackTraceElement for this class and the given throwable.
        _logger.logp(Level.INFO, null, "" + StackTools.findFirstStackTraceElement(t, BaseObjectDB.class), category + " duration[ms]: " + duration + "; query: " + sql);
    }

    /**
     * Helper method that marks dependent reference attribute records as deleted for the attribute views.
     *
     * @param viewName
     * @throws SQLException
     */
    protected void markAsDeletedDependingObjects(AppContext ctx, Map<String, String> foreignKeyTable, String viewName) throws SQLException
    {
        // Only these four views carry dependent reference attributes; for any other view this
        // method does nothing. The view names are compared ignoring case.
        if (viewName.equalsIgnoreCase("Doc_Attributes") || viewName.equalsIgnoreCase("Project_Attributes")
            || viewName.equalsIgnoreCase("Project_WCTask_Specifications") || viewName.equalsIgnoreCase("Doc_Subversion_Attributes")) {
            String attID = foreignKeyTable.get("Attr_Id");
            // When the foreign keys include an Attr_Id in ID form, the dependents are marked by
            // that attribute. Otherwise they are marked by the whole foreign key map as the parent
            // reference.
            if (IdGenerator.isIDFormat(attID)) {
                DocumentReferenceAttributeDB.markAsDeletedByAttrID(ctx, attID, viewName);
            } else {
                DocumentReferenceAttributeDB.markAsDeletedByParentObject(ctx, foreignKeyTable, viewName);
            }
        }

    }

    protected void markAsDeletedByForeignKey(AppContext ctx, Map<String, String> foreignKeyTable, String viewName, String column, boolean toUpper, boolean trunc) throws SQLException
    {
        markAsDeletedByForeignKey(ctx, foreignKeyTable, viewName, column, null, toUpper, trunc);
    }

    /**
     * Internal implementation of the update that takes the trunc parameter indicating
     * whether (or not) the name to be used for marked as deleted is to be truncated.
     *
     * <p>Only if the first attempt fails in the SQL layer will it attempt a second time with a truncated name</p>
     *
     *
     * @param ctx application context representing the live database connection
     * @param foreignKeyTable Map that contains the table column-value pairs used in the
     * where clause of the update statement
     *
     * @param viewName name of the database view that represents the table name
     * @param column name column, may be empty
     * @param columnsToBeNull columns added as extra conditions to the where clause
     *
     * @param toUpper flag indicating whether the value should be updated in upper case
     * @param trunc indicates whether the name of the record being marked as deleted may be
     * truncated to make room for the deleted suffix
     *
     * @exception SQLException
     * when there is a problem with updating
     */
    protected void markAsDeletedByForeignKey(AppContext ctx, Map<String, String> foreignKeyTable,
                                             String viewName, String column, Set<String> columnsToBeNull, boolean toUpper, boolean trunc) throws SQLException
    {
        String statementString = "";
        Statement s = null;
        try {
            // Dependent attribute records are marked first, before the main update is built. This
            // also happens again on the truncation retry.
            markAsDeletedDependingObjects(ctx, foreignKeyTable, viewName);

            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(viewName);
            formatter.addBooleanField(columnDeleted, true);
            formatter.addTimestampField(columnLastModified);
            // Update the columnName value only if one has passed
            if (StringUtils.checkForValue(column)) {
                // The current name is read using the same foreign key conditions as the update. If
                // no row matches, the name is empty and the deleted name is derived from an empty
                // base.
                String existingName = getExistingNameByForeignKey(ctx, foreignKeyTable, viewName, column);
                String deletedName = getNextDeletedName(ctx, viewName, column, existingName, trunc);

                formatter.addStringField(column, deletedName, toUpper);
            }
            // Every entry of the map becomes an ID condition on the update. The values must
            // therefore be in ID form for the formatter.
            for (String columnName : foreignKeyTable.keySet()) {
                String columnValue = foreignKeyTable.get(columnName);
                formatter.addIdWhereField(columnValue, columnName, (short) 1);
            }

            if (columnsToBeNull != null) {
                columnsToBeNull.forEach(col -> {
                    formatter.addIdWhereField(null, col, (short) 15);
                });
            }
            formatter.addBooleanWhereField(false, columnDeleted);
            statementString = formatter.getUpdateStatement();
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);
        } catch (SQLException ex) {
            // This mirrors markAsDeleted: there is one retry with truncation when a name column is
            // given. The retry passes the same columnsToBeNull, so the retry statement keeps the
            // null-column conditions.
            if (!trunc && StringUtils.checkForValue(column)) {
                trunc = true;
                markAsDeletedByForeignKey(ctx, foreignKeyTable, viewName, column, columnsToBeNull, toUpper, trunc);
            } else {
                _logger.logp(Level.SEVERE, null, "markAsDeletedByForeignKey", statementString, ex);
                throw ex;
            }
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "markAsDeletedByForeignKey", statementString, ex);
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * Get the current value of the name column of the record identified by the foreign keys.
     */
    private String getExistingNameByForeignKey(AppContext ctx, Map<String, String> foriegnKeyTable, String viewName, String columnName) throws SQLException
    {
        String out = "";
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try {

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.addResultField(columnName);
            formatter.setView(viewName);

            for (String column : foriegnKeyTable.keySet()) {
                String columnValue = foriegnKeyTable.get(column);
                formatter.addIdWhereField(columnValue, column, (short) 1);
            }

            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            if (rs.next()) {
                out = JdbcUtility.getString(rs, columnName);
            }

        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "getExistingNameByForeignKey", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "getExistingNameByForeignKey", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }

        }
        return out;
    }

    /**
     * The revert of mark as delete for the record specified by the id
     *
     * <p>Notice that the name is unchanged</p>
     */
    public void unmarkAsDeleted(AppContext ctx, String Id, String tableName) throws SQLException
    {
        String statementString = "";
        Statement s = null;
        try {
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(tableName);

            // Only the Deleted flag changes. The name and last_modified stay as they were at
            // deletion time.
            formatter.addBooleanField(columnDeleted, false);
            formatter.addIdWhereField(Id, columnID, (short) 1);

            statementString = formatter.getUpdateStatement();
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "unmarkAsDeleted", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "unmarkAsDeleted", statementString, ex);
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * The revert of mark as delete for the record specified by the id
     *
     * <p>Object is saved to make any changes
     *
     * @param object the instance to unmark
     * @param viewName name of the table where the record is located
     */
    protected void unmarkAsDeletedWithUpdate(AppContext ctx, String Id, String viewName, T object)
            throws SQLException, RuntimeException, Exception
    {
        try {
            // The flag and ID are set on the object before the update. updateFull then writes the
            // Deleted column, but only if the object reports local modification.
            object.setDeleted(false);
            object.setObjectID(Id);
            updateFull(ctx, viewName, object);
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "unmarkAsDeletedWithUpdate", ex.getMessage());
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "unmarkAsDeletedWithUpdate", ex.getMessage());
            throw ex;
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, null, "unmarkAsDeletedWithUpdate", ex.getMessage());
            throw ex;
        }
    }

    /**
     * Removes the item form the database. Does not unlink subitems or dependent items. Derived
     * class needs to do that itself (possibly with a call to the super implementation.)
     *
     */
    public static void destroy(AppContext ctx, String Id, String View) throws SQLException
    {
        String statementString = "";
        Statement s = null;
        // An Id not in WebCenter ID form is logged and ignored without touching the database. This
        // is a physical delete, not a Deleted-flag update.
        if (!IdGenerator.isIDFormat(Id)) {
            _logger.log(Level.SEVERE, "Destroy of object with id " + Id + " from table " + View + " is ignored because ID is not a valid WebCenter ID.");
            return;
        }
        try {
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(View);
            formatter.addIdWhereField(Id, columnID, (short) 1);

            statementString = formatter.getDeleteStatement();
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "destroy", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "destroy", statementString, ex);
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * Removes the items form the database. Does not unlink subitems or dependent items. Derived
     * class needs to do that itself (possibly with a call to the super implementation.)
     * @return collection of those ids from the given input that have a valid id format
     */
    public Collection<String> destroyBulk(AppContext ctx, Collection<String> ids, String view) throws SQLException
    {
        String statementString = "";
        Statement s = null;
        // Invalid ids are logged here and then dropped. The returned set holds only the valid ids,
        // with duplicates removed.
        ids.stream().filter((id) -> (!IdGenerator.isIDFormat(id))).forEach((id) -> {
            _logger.log(Level.SEVERE, "Destroy of object with id " + id + " from table " + view + " is ignored because ID is not a valid WebCenter ID.");
        });
        ids = ids.stream().filter((id) -> (IdGenerator.isIDFormat(id)))
                .collect(Collectors.toCollection(HashSet::new));
        try {
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(view);
            formatter.addIdSetWhereField(ids, columnID);

            statementString = formatter.getDeleteStatement();
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);
            return ids;
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "destroy", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "destroy", statementString, ex);
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * Removes the item form the database by the foreign key value. Does not unlink subitems.
     * Derived class needs to do that itself (possibly with a call to the super implementation.)
     */
    public void destroyByForeignKey(AppContext ctx, String columnName, String columnValue, String View) throws SQLException
    {
        String statementString = "";
        Statement s = null;
        try {
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(View);
            // A value not in ID form is logged and nothing is deleted.
            if (IdGenerator.isIDFormat(columnValue)) {
                formatter.addIdWhereField(columnValue, columnName, (short) 1);
                statementString = formatter.getDeleteStatement();
                s = ctx.getConnection().createStatement();
                s.executeUpdate(statementString);
            } else {
                _logger.log(Level.SEVERE, "Destroy by foreign key of object with columnName " + columnName + " and columnValue " + columnValue + " from table " + View + " is ignored because columnValue is not a valid WebCenter ID.");
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "destroyByForeignKey", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "destroyByForeignKey", statementString, ex);
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * Removes the items form the database by the collection of ids of the foreign column. Does not unlink subitems.
     * Derived class needs to do that itself (possibly with a call to the super implementation.)
     */
    public void destroyBulkByForeignKey(AppContext ctx, String columnName, Collection<String> ids, String View) throws SQLException
    {
        String statementString = "";
        Statement s = null;
        try {
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(View);
            // Unlike the single-key variant, ids are not checked for ID format before the delete.
            formatter.addIdSetWhereField(ids, columnName);

            statementString = formatter.getDeleteStatement();
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "destroyByForeignKey", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "destroyByForeignKey", statementString, ex);
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * Removes the item form the database by the foreign key(s) values. Does not unlink subitems.
     * Derived class needs to do that itself (possibly with a call to the super implementation.)
     */
    public void destroyByForeignKey(AppContext ctx, Hashtable<String, String> foriegnKeyTable, String View) throws SQLException
    {
        String statementString = "";
        Statement s = null;
        try {
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(View);
            // Get the keys
            Enumeration<String> en = foriegnKeyTable.keys();

            while (en.hasMoreElements()) {
                // get key
                String columnName = en.nextElement();
                // get value
                String columnValue = foriegnKeyTable.get(columnName);
                // A single value that is not in ID form aborts the whole delete. Nothing is
                // removed, even for the valid entries.
                if (IdGenerator.isIDFormat(columnValue)) {
                    formatter.addIdWhereField(columnValue, columnName, (short) 1);
                } else {
                    _logger.log(Level.SEVERE, "Destroy by foreign key of object with columnName " + columnName + " and columnValue " + columnValue + " from table " + View + " is ignored because columnValue is not a valid WebCenter ID.");
                    return;
                }
            }
            statementString = formatter.getDeleteStatement();
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "destroyByForeignKey", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "destroyByForeignKey", statementString, ex);
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * <p>Objects can override this method to specify whether the item will need to be
     * deleted, even if it is referred to by other items</p>
     */
    public boolean isForceCascadeDelete(AppContext ctx)
    {
        // The default is true; subclasses override it to refuse cascading.
        return true;
    }

    /**
     * Insert the item into the database under the given Id and save its subitems.
     *
     * @param view the view name for this record
     * @param Id the universal ID for this record
     * @param base the object to insert
     */
    protected void insert(AppContext ctx, String view, String Id, T base) throws SQLException, Exception
    {
        String statementString = "";
        Statement s = null;
        try {
            // If the object is not locally modified, no row is inserted and its ID is not
            // assigned, but subitems are still saved.
            if (base.isLocalModified()) {
                SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
                formatter.clear();
                formatter.setView(view);
                formatter.addIdField(columnID, Id);
                setupData(formatter, base);
                statementString = formatter.getInsertStatement();
                if (formatter.isPrepared()) {
                    try (PreparedStatement pstmt = ctx.getConnection().prepareStatement(statementString)) {
                        formatter.linkPreparedData(pstmt);
                        pstmt.executeUpdate();
                    }
                } else {
                    s = ctx.getConnection().createStatement();
                    s.executeUpdate(statementString);
                }
                // The ID is assigned to the object only after the insert statement succeeds, so a
                // failed insert leaves the previous ID.
                base.setObjectID(Id);
            }

            saveSubitems(ctx, base); // virtual, last steps
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "insert", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, null, "insert", statementString, ex);
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }
        }
    }

    protected abstract void saveSubitems(AppContext ctx, T base) throws SQLException, Exception;

    public byte[] loadImage(AppContext ctx, String view, String columnName, String Id)
            throws SQLException
    {
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        String statementString = "";
        byte[] imageBytes = null;
        Blob blob = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(view);
            formatter.addResultField(columnName);
            formatter.addIdWhereField(Id, columnID, (short) 1);
            statementString = formatter.getStatement();
            pstmt = ctx.getConnection().prepareStatement(statementString);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                blob = JdbcUtility.getBlobByteArray(rs, columnName);
                if (blob != null) {
                    // The blob length is narrowed to int, so it must fit in an int for the whole
                    // content to be read. Blob positions start at 1 in JDBC.
                    long blobLength = blob.length();
                    imageBytes = blob.getBytes(1, new Long(blobLength).intValue());
                }

            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "loadImage", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "loadImage", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (SQLException ex) {
            }
        }
        return imageBytes;
    }

    /**
     * Loads a byte[] and a string from a blob and string column of the same
     * row.
     *
     * @param ctx
     * @param view
     * @param blobColumnName
     * @param stringColumnName
     * @param Id
     *
     * @return Pair with the byte[] as left item (can be null if null value was
     * found in blob column) and a string that can also be null if in DB is
     * null.
     *
     * @throws SQLException
     */
    public Pair<byte[], String> loadBlobAndString(AppContext ctx, String view, String blobColumnName,
            String stringColumnName, String Id) throws SQLException
    {
        byte[] blobBytes = null;
        Blob blob = null;
        String string = null;

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(view);
        formatter.addResultField(blobColumnName);
        formatter.addResultField(stringColumnName);
        formatter.addIdWhereField(Id, columnID, (short) 1);
        String statementString = formatter.getStatement();

        try (
            PreparedStatement pstmt = ctx.getConnection().prepareStatement(statementString);
                ResultSet rs = pstmt.executeQuery();) {
            if (rs.next()) {
                blob = JdbcUtility.getBlobByteArray(rs, blobColumnName);
                if (blob != null) {
                    long blobLength = blob.length();
                    blobBytes = blob.getBytes(1, new Long(blobLength).intValue());

                }
                // The string is read from the same row, and it is null when the column is SQL NULL
                // or no row matched.
                string = rs.getString(stringColumnName);

            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "loadBlobAndString", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "loadBlobAndString", statementString, ex);
            throw ex;
        }

        return new Pair<>(blobBytes, string);
    }

    /**
     * Loads a blob file from the DB into the specified blobFile ( and if it is successful, returns true).
     *
     * @param ctx
     * @param view
     * @param columnName
     * @param Id
     * @param blobFile file which will be overwritten with the blob data loaded from DB
     * @return
     * @throws IOException
     */
    public boolean loadBlobIntoFile(AppContext ctx, String view, String columnName, String Id, TempFile blobFile) throws IOException, SQLException
    {

        // The output stream is closed here, whether or not the copy succeeds. It returns false
        // when the row is missing or the blob is null.
        try (OutputStream out = blobFile.openOutputStream();) {
            return loadBlobIntoStream(ctx, view, columnName, Id, out);
        }

    }

    /**
     *
     * @param ctx
     * @param view
     * @param columnName
     * @param Id
     *
     * @return true if something was transferred from DB to the stream
     *
     * @throws IOException
     * @throws SQLException
     */
    public static boolean loadBlobIntoStream(AppContext ctx, String view, String columnName, String Id,
            OutputStream out)
            throws IOException, SQLException
    {
        boolean res = true;
        // The stream returned by loadBlobAsStream is closed by this try-with-resources, which also
        // releases its database statement.
        try (InputStream bis = loadBlobAsStream(ctx, view, columnName, Id)) {
            if (bis != null) {
                IOUtils.copy(bis, out);
            } else {
                res = false;
            }
        } catch (Exception ex) {
            _logger.log(Level.SEVERE, "issue when copying blob to stream", ex);
            throw ex;
        }

        return res;
    }

    /**
     *
     * @param ctx
     * @param view
     * @param columnName
     * @param Id
     *
     * @return binary stream based on blob column from DB if found, may be null if blob was null
     *
     * @throws IOException
     * @throws SQLException
     */
    @CheckForNull
    public static InputStream loadBlobAsStream(AppContext ctx, String view, String columnName, String Id)
            throws IOException, SQLException
    {
        String statementString = "";
        boolean close = true;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(view);
            formatter.addResultField(columnName);
            formatter.addIdWhereField(Id, columnID, (short) 1);
            statementString = formatter.getStatement();
            final PreparedStatement fpstmt;
            pstmt = fpstmt = ctx.getConnection().prepareStatement(statementString);
            final ResultSet frs;
            rs = frs = pstmt.executeQuery();
            if (rs.next()) {
                Blob blob = JdbcUtility.getBlobByteArray(rs, columnName);
                if (blob != null) {
                    final InputStream bis = rs.getBinaryStream(columnName);
                    if (bis != null) {
                        // Ownership of the result set and statement passes to the returned stream
                        // here, so the finally block must not close them. The caller must close
                        // the stream, or the cursor and statement stay open.
                        close = false; // the returned stream closes the db resources
                        // This wrapper only forwards every call to the driver stream. It exists so
                        // that close() can also release the result set and the statement that the
                        // blob stream reads from.
                        return new InputStream()
                        {
                            @Override
                            public int read() throws IOException
                            {
                                return bis.read();
                            }

                            @Override
                            public int read(byte[] b) throws IOException
                            {
                                return bis.read(b);
                            }

                            @Override
                            public int read(byte[] b, int off, int len) throws IOException
                            {
                                return bis.read(b, off, len);
                            }

                            @Override
                            public long skip(long n) throws IOException
                            {
                                return bis.skip(n);
                            }

                            @Override
                            public int available() throws IOException
                            {
                                return bis.available();
                            }

                            // The blob stream is closed first, and the result set and statement
                            // are closed in the finally block, so they are released even if
                            // closing the blob stream throws. Each close is tried and logged on
                            // its own, so a failure in one does not skip the other.
                            @Override
                            public void close() throws IOException
                            {
                                try {
                                    bis.close();
                                } finally {
                                    try {
                                        frs.close();
                                    } catch (Exception e) {
                                        _logger.log(Level.SEVERE, "issue when closing resultset from inputstream", e);
                                    }

                                    try {
                                        fpstmt.close();
                                    } catch (Exception e) {
                                        _logger.log(Level.SEVERE, "issue when closing inpustream from inputstream", e);
                                    }
                                }
                            }

                            @Override
                            public synchronized void mark(int readlimit)
                            {
                                bis.mark(readlimit);
                            }

                            @Override
                            public synchronized void reset() throws IOException
                            {
                                bis.reset();
                            }

                            @Override
                            public boolean markSupported()
                            {
                                return bis.markSupported();
                            }

                        };
                    }

                }
            }

        } catch (Exception ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } finally {
            // This is true on every path that returns null or throws, so in those cases the
            // statement and result set are released here. It is false only when the wrapping
            // stream was handed out.
            if (close) {
                try {
                    if (pstmt != null) {
                        pstmt.close();
                    }
                } catch (SQLException x) {
                    _logger.log(Level.SEVERE, "issue when closing", x);
                }
                try {
                    if (rs != null) {
                        rs.close();
                    }
                } catch (SQLException x) {
                    _logger.log(Level.SEVERE, "issue when closing", x);
                }
            }
        }

        // Null is returned both when no row matches the Id and when the blob column is null.
        // Callers cannot tell these two cases apart.
        return null;
    }

    public InputStream loadDocumentImage(AppContext ctx, String view, String columnName, String Id)
            throws SQLException, IOException
    {
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        String statementString = "";
        InputStream is = null;
        InputStream blobStream = null;
        Blob blob = null;
        byte[] imageBytes = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(view);
            formatter.addResultField(columnName);
            formatter.addIdWhereField(Id, columnID, (short) 1);
            statementString = formatter.getStatement();
            pstmt = ctx.getConnection().prepareStatement(statementString);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                is = rs.getBinaryStream(columnName);
                int x = is != null ? is.available() : 0;
                blob = JdbcUtility.getBlobByteArray(rs, columnName);
                if (blob != null) {
                    long blobLength = blob.length();
                    blobStream = blob.getBinaryStream();
                    x = blobStream.available();
                    imageBytes = blob.getBytes(1, new Long(blobLength).intValue());
                    x = 0;
                    imageBytes = rs.getBytes(columnName);
                    is = imageBytes != null ? new ByteArrayInputStream(imageBytes) : null;
                    int i = 0;

                }
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "loadDocumentImage", statementString, ex);
            throw ex;
        } catch (IOException ex) {
            _logger.logp(Level.SEVERE, null, "loadDocumentImage", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "loadDocumentImage", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (SQLException ex) {
            }
        }
        return is;
    }

    /**
     * Update the image column of the row with the given Id.
     *
     * @param ctx
     * @param view name of view in DB associated with T
     * @param columnName name of column in DB associated with T
     * @param Id row Id to be updated
     * @param imageFile file with the new image, or null to clear the column
     * @return number of updated rows
     * @throws SQLException
     * @throws IOException
     */
    public int updateImage(AppContext ctx, String view, String columnName, String Id, File imageFile)
            throws SQLException, IOException
    {
        FileInputStream is = null;
        if (imageFile != null) {
            is = new FileInputStream(imageFile);	// read the picture from the file
        }
        try {
            return updateImageImpl(ctx, view, columnName, Id, is);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Update the image column of the row with the given Id.
     *
     * @param ctx
     * @param view name of view in DB associated with T
     * @param columnName name of column in DB associated with T
     * @param Id row Id to be updated
     * @param is the binary raw stream, or null to clear the column
     * @return number of updated rows
     * @throws SQLException
     * @throws IOException
     */
    public int updateImage(AppContext ctx, String view, String columnName, String Id, InputStream is)
            throws SQLException, IOException
    {
        return updateImageImpl(ctx, view, columnName, Id, is);
    }

    /**
     * Clear the image column of the row with the given Id by setting it to null.
     *
     * @param ctx
     * @param view name of view in DB associated with T
     * @param columnName name of column in DB associated with T
     * @param Id row Id to be updated
     * @return number of updated rows
     * @throws SQLException
     * @throws IOException
     */
    public int deleteImage(AppContext ctx, String view, String columnName, String Id)
            throws SQLException, IOException
    {
        return updateImageImpl(ctx, view, columnName, Id, null);
    }

    private int updateImageImpl(AppContext ctx, String view, String columnName, String Id, InputStream is) throws SQLException, IOException
    {
        String standartQuery;
        String statementString = "";
        PreparedStatement stmt = null;

        ResultSet rs = null;
        Statement s = null;
        int res = -2;

        try {
            // The table and column names are concatenated into the SQL. Only the value and the Id
            // are bound as parameters.
            standartQuery
                    = "UPDATE " + view
                    + " SET " + columnName + " = ? WHERE ID= ?" + " ";
            statementString = standartQuery;
            stmt = ctx.getConnection().prepareStatement(standartQuery);
            if (is == null) {
                // A null stream clears the column. Oracle needs the BLOB type for a null
                // parameter, while other databases are given VARBINARY.
                stmt.setNull(1, ctx.getDbtype() == DBType.ORACLE
                             ? java.sql.Types.BLOB
                             : java.sql.Types.VARBINARY);
            } else {
                BufferedInputStream bs = new BufferedInputStream(is, BuffSize);

                // The length passed to the driver is what available() reports at this moment. For
                // a file stream, that is the remaining bytes of the file.
                stmt.setBinaryStream(1, bs, is.available());
            }
            stmt.setString(2, Id);
            // The result is the number of rows updated, which is 0 when no row has this Id.
            res = stmt.executeUpdate();
            _logger.logp(Level.INFO, null, "number of updated rows", new Integer(res).toString());
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "updateImage", statementString, ex);
            throw ex;
        } catch (IOException ex) {
            _logger.logp(Level.SEVERE, null, "updateImage", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "updateImage", statementString, ex);
            throw ex;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
                if (s != null) {
                    s.close();
                }
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException ex) {
            }
        }
        return res;
    }

    public void insertImage(AppContext ctx, String view, String columnName, String Id, String docId, String perspectiveType, File imageFile)
            throws SQLException, IOException
    {

        FileInputStream is = null;
        if (imageFile != null) {
            is = new FileInputStream(imageFile);	// read the picture from the file
        }
        insertImageImpl(ctx, view, columnName, Id, docId, perspectiveType, is);
    }

    public void insertImage(AppContext ctx, String view, String columnName, String Id, String docId, String perspectiveType, InputStream is)
            throws SQLException, IOException
    {
        insertImageImpl(ctx, view, columnName, Id, docId, perspectiveType, is);
    }

    /**
     * Insert new document or document perspective and image
     *
     * @param ctx application context representing the live database connection
     * @param view name of the table
     * @param columnName name of the column that holds the document id
     * @param Id the DB id of the new inserted record
     * @param docId the document id
     * @param perspectiveType the document perspective type
     * @param is the binary raw stream stored in file_blob, or null
     * @throws SQLException
     * @throws IOException
     */
    private void insertImageImpl(AppContext ctx, String view, String columnName, String Id, String docId, String perspectiveType, InputStream is)
            throws SQLException, IOException
    {
        String statementString;

        // The table and column names are concatenated into the SQL. The Id, the document Id, the
        // perspective type and the blob are bound as parameters.
        statementString
                = "INSERT INTO " + view
                + " (id," + columnName + ", Perspective_type_id, file_blob ) VALUES (?,?,?,?)";
        try {
            // Create a Statement
            try (PreparedStatement pstmt = ctx.getConnection().prepareStatement(statementString);) {
                pstmt.setString(1, Id);
                pstmt.setString(2, docId);
                pstmt.setString(3, perspectiveType);
                if (is == null) {
                    pstmt.setNull(4, ctx.getDbtype() == DBType.ORACLE
                                  ? java.sql.Types.BLOB
                                  : java.sql.Types.VARBINARY);
                    pstmt.execute();
                } else {
                    // The buffered stream is closed after execute, which also closes the caller's
                    // stream.
                    try (BufferedInputStream bs = new BufferedInputStream(is, BuffSize);) {
                        pstmt.setBinaryStream(4, bs, is.available());
                        pstmt.execute();
                    }
                }
            }
        } catch (SQLException | IOException | RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "insertImage", statementString, ex);
            throw ex;

        }

    }

    /**
     * Inserts data as a blob into the specified table and specified row Id. If data is null, then null value will be inserted into the blob column.
     *
     * @param ctx application context representing the live database connection
     * @param view name of the table where data will be inserted
     * @param columnName name of the blob column
     * @param Id the universal DB id where the data will be inserted
     * @param data byte array
     * @throws SQLException
     * @throws IOException
     */
    public void insertBytesAsImage(AppContext ctx, String view, String columnName, String Id, byte[] data)
            throws SQLException, IOException
    {

        String statementString;

        statementString
                = "INSERT INTO " + view
                + " (id," + columnName + " ) VALUES (?,?)";
        try {
            // Create a Statement
            try (
                PreparedStatement pstmt = ctx.getConnection().prepareStatement(statementString);) {
                pstmt.setString(1, Id);

                if (data == null) {
                    pstmt.setNull(2, ctx.getDbtype() == DBType.ORACLE
                                  ? java.sql.Types.BLOB
                                  : java.sql.Types.VARBINARY);
                    pstmt.execute();
                } else {
                    try (
                        InputStream is = new ByteArrayInputStream(data);
                            BufferedInputStream bs = new BufferedInputStream(is);) {

                        // The byte array length is exact, unlike the available() value that the
                        // stream variants rely on.
                        pstmt.setBinaryStream(2, bs, data.length);
                        pstmt.execute();
                    }
                }
            }
        } catch (SQLException | IOException | RuntimeException ex) {
            _logger.logp(Level.SEVERE, null, "insertStringAsImage", statementString, ex);
            throw ex;

        }

    }

    /**
     * Sets the given time as first parameter of the statement if it is positive.
     *
     * @param pstmt
     * @param modifiedSinceLong
     * @param methodName
     *
     * @throws SQLException
     */
    protected static void setTimestampAsParameter(PreparedStatement pstmt,
                                                  long modifiedSinceLong,
                                                  String methodName) throws SQLException
    {
        // Only positive times are bound. For zero or negative values, parameter 1 is left unset,
        // so the caller's statement must not expect it then.
        if (modifiedSinceLong > 0) {
            Timestamp modifiedSince = new Timestamp(modifiedSinceLong);
            _logger.logp(Level.INFO, methodName, "GMT timestamp=", modifiedSince.toString());
            pstmt.setTimestamp(1, modifiedSince);
        } else {
            _logger.logp(Level.INFO, methodName, "timestamp=null", "");
        }
    }

    /**
     * Get a list of native object IDs NOT marked as deleted.
     *
     * @param ctx application context representing the live database connection
     * @param descending if true, the IDs are sorted in descending order
     *
     *
     * @return ArrayList<String> of native ID's.
     * @throws SQLException
     */
    public Collection<String> listNonDeletedIDs(AppContext ctx, boolean descending)
            throws SQLException
    {
        ArrayList<String> out = new ArrayList<>();

        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(tableName());
            formatter.addResultField(columnID);
            formatter.addBooleanWhereField(false, columnDeleted);
            formatter.setDistinct(true);
            // The results are ordered by ID, descending when requested. The same ordering setup is
            // also used by listIDsForIndexRebuild.
            formatter.addOrderByField(columnID, (short) -1, descending
                                      ? (short) 1
                                      : (short) 0);

            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            while (rs.next()) {
                out.add(rs.getString(columnID));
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

            } catch (SQLException ex) {
                _logger.log(Level.SEVERE, statementString, ex);
            }
        }
        _logger.log(Level.INFO, "Will return " + out.size() + " ids for " + tableName() + ".");
        return out;
    }

    /**
     * Get a list of native "changed" object IDs for the re-indexing process.
     *
     * @param ctx application context representing the live database connection
     * @param descending sort order
     * @param modifiedStart the smallest timestamp for the item to be included in the result (if equal to {@link Long#MIN_VALUE }, no filtering is applied)
     * @param modifiedEnd the biggest timestamp for the items to be included in the result (if equal to {@link Long#MAX_VALUE }, no filtering is applied)
     * @param modifiedIncludeDeleted indicates whether tuples with the <em>Deleted</em> = <b>1</b>
     * should also be selected.
     * @return collection of IDs found
     * @throws SQLException
     */
    public Collection<String> listIDsForIndexRebuild(AppContext ctx, boolean descending,
                                                     long modifiedStart, long modifiedEnd, boolean modifiedIncludeDeleted) throws SQLException
    {
        ArrayList<String> out = new ArrayList<>();
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(tableName());
        formatter.addResultField(columnID);
        // Long.MIN_VALUE and Long.MAX_VALUE act as sentinels for an open lower or upper bound, and
        // no timestamp condition is added for them.
        if (modifiedStart != Long.MIN_VALUE) {
            formatter.addTimestampWhereField(new Timestamp(modifiedStart), columnLastModified,
                                             (short) 4);
        }
        if (modifiedEnd != Long.MAX_VALUE) {
            formatter.addTimestampWhereField(new Timestamp(modifiedEnd), columnLastModified,
                                             (short) 5);
        }
        if (!modifiedIncludeDeleted) {
            formatter.addBooleanWhereField(false, columnDeleted);
        }
        formatter.setDistinct(true);
        formatter.addOrderByField(columnID, (short) -1, descending
                                  ? (short) 1
                                  : (short) 0);

        String statementString = formatter.getStatement();
        try (
            Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(statementString);) {
            while (rs.next()) {
                out.add(rs.getString(columnID));
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, statementString, ex);

            throw ex;
        }

        _logger.log(Level.INFO, "Will return " + out.size() + " ids for " + tableName() + ".");
        return out;
    }

    /**
     * Subclasses that use the fetchers or the ID listings must override this, because the base
     * version always throws.
     */
    protected String tableName()
    {
        throw new UnsupportedOperationException("DB object does not override tableName method");
    }

    protected T makeItem()
    {
        throw new UnsupportedOperationException("DB object does not override makeItem method");
    }

    /**
     * Get the time stamp of the last modification of the tuple specified by the Id.
     *
     * @param ctx application context representing the live database connection
     * @param objectID the Id of the object whose time stamp we want to retrieve
     * @param tableName name of the table where we want to check
     * @return time stamp object
     * @throws SQLException
     */
    public Timestamp getModifiedTimeStamp(AppContext ctx, String objectID, String tableName) throws SQLException
    {
        Statement s = null;
        ResultSet rs = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(tableName);
            formatter.addResultField(columnLastModified);
            formatter.addIdWhereField(objectID, columnID, (short) 1);
            // Deleted records yield null, the same as a missing ID.
            formatter.addBooleanWhereField(false, columnDeleted);

            String statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                return rs.getTimestamp(columnLastModified);
            } else {
                return null;
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, ex.getMessage(), ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {

            }
        }
    }

    /**
     * Update the items which have been marked as deleted with specified time stamp and specified name
     * back to not deleted.
     *
     * @param ctx application context representing the live database connection
     * @param tableName name of the table where the records need to be updated
     * @param columnName name of the constraint column that can identify the tuple being recreated
     * @param value Expected value used as constraint when matching the tuple by the specified column.
     * @param ts time stamp identifying the records that possibly need to be updated.
     * @throws SQLException
     * @throws Exception
     */
    protected static void unmarkAsDeleted(AppContext ctx,
                                          String tableName,
                                          String columnName, String value, Timestamp ts) throws SQLException, Exception
    {
        String statementString = "";
        Statement s = null;

        try {
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(tableName);
            // Only rows whose last_modified matches the timestamp condition are restored, so one
            // deletion batch can be undone by the time it was stamped with. last_modified itself
            // is not changed.
            formatter.addBooleanField(columnDeleted, false);
            formatter.addStringWhereField(value, columnName, (short) 1,
                                          (short) -1);

            formatter.addTimestampWhereField(ts, columnLastModified, (short) 4);

            statementString = formatter.getUpdateStatement();
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);
        } catch (Exception ex) {
            _logger.severe(ex.getMessage());
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {

            }
        }
    }

    /**
     * Update the items which have been marked as deleted with specified time stamp and specified name
     * back to not deleted.
     *
     * @param ctx application context representing the live database connection
     * @param tableName name of the table where the records need to be updated
     * @param columnName name of the constraint column that can identify the tuple being recreated
     * @param value Expected value used as constraint when matching the tuple by the specified column.
     * @param ts time stamp identifying the records that possibly need to be updated.
     * @throws SQLException
     * @throws Exception
     */
    protected static void unmarkAsDeleted(AppContext ctx,
                                          String tableName, String joinTableName, String leftColumnName, String rightColumnName,
                                          String columnName, String value,
                                          Timestamp ts) throws SQLException, Exception
    {
        String statementString = "";
        Statement s = null;

        try {
            // The alias is padded with spaces because it is concatenated directly into the view
            // name and column references.
            String aliasTable = " t ";
            SqlSelectFormatter selectformatter = ctx.getSqlSelectFormatter();
            selectformatter.clear();
            selectformatter.setView(tableName + "  " + aliasTable);

            selectformatter.addJoin(joinTableName, joinTableName, aliasTable + "." + rightColumnName,
                                    joinTableName + "." + leftColumnName, JoinField.JOIN_INNER);
            selectformatter.addStringWhereField(value, joinTableName + "." + columnName,
                                                (short) 1, (short) -1);
            selectformatter.addTimestampWhereField(ts, aliasTable + "." + columnLastModified, (short) 4);
            // correlates the subquery with the updated table
            selectformatter.addColumnWhereField(aliasTable + "." + columnID, tableName + "." + columnID, 1, (short) 0);

            String subclause = selectformatter.getStatement();

            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(tableName);

            formatter.addBooleanField(columnDeleted, false);
            // The update applies to every row of tableName for which the correlated EXISTS
            // subquery finds a joined match.
            formatter.addExistsStatement(subclause);

            statementString = formatter.getUpdateStatement();
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);
        } catch (Exception ex) {
            _logger.severe(ex.getMessage());
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {

            }
        }
    }

    /**
     * Update the items which have been marked as deleted with specified time stamp and specified name
     * back to not deleted.
     *
     * @param ctx application context representing the live database connection
     * @param tableName name of the table where the records need to be updated
     * @param columnName name of the constraint column that can identify the tuple being recreated
     * @param value Expected value used as constraint when matching the tuple by the specified column.
     * @param ts time stamp identifying the records that possibly need to be updated.
     * @throws SQLException
     * @throws Exception
     */
    protected static void unmarkAsDeleted(AppContext ctx,
                                          String tableName, String joinTableName, String leftColumnName, String rightColumnName,
                                          String joinTableName2, String leftColumnName2, String rightColumnName2,
                                          String columnName, String value,
                                          Timestamp ts) throws SQLException, Exception
    {
        String statementString = "";
        Statement s = null;

        try {
            String aliasTable = " t ";
            SqlSelectFormatter selectformatter = ctx.getSqlSelectFormatter();
            selectformatter.clear();
            selectformatter.setView(tableName + "  " + aliasTable);

            selectformatter.addJoin(joinTableName, joinTableName,
                                    aliasTable + "." + leftColumnName, joinTableName + "." + rightColumnName,
                                    JoinField.JOIN_INNER);
            // The second join takes its column names exactly as passed, with no alias prefix.
            // Callers must qualify them themselves.
            selectformatter.addJoin(joinTableName2, joinTableName2, leftColumnName2, rightColumnName2,
                                    JoinField.JOIN_INNER);

            // The value column is also used exactly as passed, unlike the one-join variant, which
            // prefixes it with the join table.
            selectformatter.addStringWhereField(value, columnName, (short) 1, (short) -1);
            selectformatter.addTimestampWhereField(ts, aliasTable + "." + columnLastModified, (short) 4);
            // correlates the subquery with the updated table
            selectformatter.addColumnWhereField(aliasTable + "." + columnID, tableName + "." + columnID, 1, (short) 0);

            String subclause = selectformatter.getStatement();

            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(tableName);

            formatter.addBooleanField(columnDeleted, false);
            formatter.addExistsStatement(subclause);

            statementString = formatter.getUpdateStatement();
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);
        } catch (Exception ex) {
            _logger.severe(ex.getMessage());
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {

            }
        }
    }

}
