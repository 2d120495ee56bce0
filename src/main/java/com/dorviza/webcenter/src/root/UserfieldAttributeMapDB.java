/*
 * Reads and writes rows of the user field attribute mapping table. BaseObjectDB does the shared
 * insert, update, mark-as-deleted and destroy work, and this class supplies the table name and the
 * column mapping. setupData turns a mapping into column values for writes, and loadData fills a
 * mapping from a result row after the base fields are read. The query methods clear the context's
 * shared select formatter, build a SELECT, run it on the context's connection, and close the
 * result set and statement in finally. A mapping is keyed by user field, document type and
 * location, and rows flagged Deleted are skipped unless loadList is asked for all rows.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UserfieldAttributeMapDB extends BaseObjectDB<UserfieldAttributeMap> implements IDestroy {
    private static final Logger logger    = LogMgr.getLogger(UserfieldAttributeMapDB.class);
    /**
     * Used as the view name in SELECTs and as the table name passed to the base class for writes
     * and destroy.
     */
    public static final String  TABLENAME = "Userfield_Attribute_Map";

    /**
     * Column names of the {@link #TABLENAME} table.
     */
    public class Columns {
        public static final String USERFIELD_ID         = "Userfield_Id";
        public static final String DOC_TYPE_ID          = "Doc_Type_Id";
        public static final String LOCATION_ID          = "Location_Id";
        public static final String ATTRIBUTE_ID         = "Attribute_Id";
    }
    
    public UserfieldAttributeMapDB() {
    }

    @Override
    public void insert(AppContext ctx, String Id,UserfieldAttributeMap base) throws SQLException, Exception {
        super.insert(ctx, TABLENAME, Id, base);
    }

    @Override
    public void update(AppContext ctx, UserfieldAttributeMap base) throws SQLException, Exception {
        super.update(ctx, TABLENAME, base);
    }

    /**
     * Passes the caller's view through unchanged, whereas the two-argument overload always targets
     * TABLENAME.
     */
    @Override
    public void update(AppContext ctx, String view, UserfieldAttributeMap base) throws SQLException, Exception {
        super.update(ctx, view, base);
    }
    
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
       
    }

    /**
     * Fills the column values for insert and update. The Deleted flag is written under that
     * literal column name, the same name the loaders filter on.
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter, UserfieldAttributeMap object) {
        formatter.addIntField(Columns.USERFIELD_ID, object.getUserfieldId());
        formatter.addStringField(Columns.DOC_TYPE_ID, object.getDocTypeId(), false);
        formatter.addStringField(Columns.LOCATION_ID, object.getLocationId(), false);
        formatter.addStringField(Columns.ATTRIBUTE_ID, object.getAttributeId(), false);
        formatter.addBooleanField("Deleted", object.isDeleted());
    }
    
    @Override
    protected void saveSubitems(AppContext ctx, UserfieldAttributeMap object) throws SQLException, Exception {
    }

    /**
     * Delegates removal of the row with the given ID in this table to the base class.
     */
    @Override
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception { 
        destroy(ctx, Id, TABLENAME);
    }
    
    /**
     * Fields owned by the base class are read first; if that step fails, false is returned and the
     * mapping fields are left untouched. A SQLException while reading a column is logged and
     * rethrown, so past the base step this returns true or throws.
     */
    @Override
    protected boolean loadData(ResultSet rs, UserfieldAttributeMap object) throws SQLException { 
        if (!super.loadData(rs, object)) {
            return false;
        }
        boolean retval = false;
        try {
            object.setUserfieldId(JdbcUtility.getInt(rs, Columns.USERFIELD_ID));
            object.setDocTypeId(JdbcUtility.getString(rs, Columns.DOC_TYPE_ID));
            object.setLocationId(JdbcUtility.getString(rs, Columns.LOCATION_ID));
            object.setAttributeId(JdbcUtility.getString(rs, Columns.ATTRIBUTE_ID));
            retval = true;
        } catch (SQLException ex) {
            LogMgr.getLogger(UserfieldAttributeMapDB.class).logp(Level.SEVERE, "UserfieldAttributeMapDB", "loadData", ex.getMessage());
            throw ex;
        }
        return retval;
    }
    
    
    /**
     * Hands the base class a one-entry table mapping the location column to locationId, so the
     * affected rows are chosen by location alone. Any failure is logged and rethrown.
     */
    public void markAsDeletedByLocationId(AppContext ctx, String locationId) throws SQLException, Exception {
        try {
            Hashtable<String, String> foreignKeyTable = new Hashtable<String, String>();
            foreignKeyTable.put(Columns.LOCATION_ID, locationId);
            markAsDeletedByForeignKey(ctx,foreignKeyTable, TABLENAME, null, false);
        } catch (SQLException ex) {
            logger.logp(Level.SEVERE, "UserfieldAttributeMapDB", "loadData", ex.getMessage());
            throw ex;
        } catch (Exception ex) {
            logger.logp(Level.SEVERE, "UserfieldAttributeMapDB", "loadData", ex.getMessage());
            throw ex;
        }
    }

    
    /**
     * Find the attribute id mapped to the given userfield.
     * @param ctx AppContext object related to the user rights.
     * @param userfieldId The id of the user field.
     * @param docTypeId The document type ID.
     * @param locationId The ID of the location of the user field.
     * @return "" if no mapping is found; the attribute id of the user field otherwise.
     * @throws SQLException from the underlying SQL query.
     * @throws Exception
     */
    public String findAttributeId(AppContext ctx, int userfieldId, String docTypeId, String locationId) throws SQLException, Exception {
        // Loads into a throwaway object. When no matching non-deleted row exists, load returns
        // false and the empty string set here is returned.
        UserfieldAttributeMap object = new UserfieldAttributeMap();
        String                attributeId = "";
         
        if (load(ctx, userfieldId, docTypeId, locationId, object)) {
            attributeId = object.getAttributeId();
        }
        
        return attributeId;
    }

    
    /** Load the non-deleted mapping for the given userfield, document type and location.
     * 
     * @param ctx AppContext object related to the user rights.
     * @param userfieldId The id of the user field.
     * @param docTypeId The document type ID.
     * @param locationId The ID of the location of the user field.
     * @param object receives the loaded data.
     * @return true if a mapping was found and loaded.
     * @throws SQLException
     * @throws Exception
     */
    public boolean load(AppContext ctx, int userfieldId, String docTypeId, String locationId,UserfieldAttributeMap object) throws SQLException, Exception {
        String                    statementString = "";
        Statement                 s = null;
        ResultSet                 rs = null;
        boolean                   retval = false;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            // Only rows whose Deleted flag is false match, and they must also equal the given user
            // field, document type and location.
            formatter.addBooleanWhereField(false, "Deleted");
            formatter.addIntWhereField(userfieldId, Columns.USERFIELD_ID, (short) 1, (short) -1);
            formatter.addStringWhereField(docTypeId, Columns.DOC_TYPE_ID, (short) 1, (short) -1);
            formatter.addStringWhereField(locationId, Columns.LOCATION_ID, (short) 1, (short) -1);
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            // Only the first matching row is read, so if several rows share the three keys, the
            // one used depends on the order the database returns.
            if (rs.next()) {
                retval = loadData(rs, object);
                if (retval) {
                    // Marking the object loaded and unmodified after loadData lets callers treat
                    // it as matching the stored row.
                    object.setLoaded(true);
                    object.setModified(false);
                }
            }
        } catch (SQLException ex) {
            logger.logp(Level.SEVERE, "UserfieldAttributeMapDB", "load", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            logger.logp(Level.SEVERE, "UserfieldAttributeMapDB", "load", statementString, ex);
            throw ex;
        } finally {
            // Close failures are swallowed so they cannot replace the result or an exception that
            // is already propagating.
            try { if (rs != null) rs.close(); if (s != null) s.close(); } catch (SQLException ignore) { }
        }
        
        return retval; 
    }
    
    
    /**
     * Appends mappings to the caller's list without clearing it first. With getAll, the location
     * and Deleted filters are dropped, so rows of every location are returned, deleted ones
     * included; a positive modifiedSince further limits them to rows with last_modified at or
     * after it. Otherwise only the non-deleted rows of locationId are read. Returns false for an
     * empty result or at the first row that fails to load, and true when the last row loads.
     */
    public boolean loadList(AppContext ctx, String locationId, boolean getAll, long modifiedSince, Vector list) throws SQLException, Exception {
        String                    statementString = "";
        Statement                 s = null;
        ResultSet                 rs = null;
        PreparedStatement         pstmt = null;
        boolean                   retval = false;

            try {
                SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
                UserfieldAttributeMap object;
                formatter.clear();
                formatter.setView(TABLENAME);
                if (getAll) {
                        statementString = formatter.getStatement();
                        
                        if (modifiedSince > 0) {
                            // The clause is appended as raw text to the formatter's output, which
                            // has no where fields in this branch. The placeholder's value comes
                            // from modifiedSince through the helper call below.
                            statementString += " WHERE last_modified >= ? ";
                        }
                        pstmt = ctx.getConnection().prepareStatement(statementString);
                        BaseObjectDB.setTimestampAsParameter(pstmt, modifiedSince, "UserfieldAttributeMgrDB");
                        rs = pstmt.executeQuery();
                } else {
                	formatter.addBooleanWhereField(false, "Deleted");
                	formatter.addStringWhereField(locationId, Columns.LOCATION_ID, (short) 1, (short) -1);
                	statementString = formatter.getStatement();
                	s = ctx.getConnection().createStatement();
                	rs = s.executeQuery(statementString);
                }
                while (rs.next()) {
                	object = new UserfieldAttributeMap();
                    retval = loadData(rs, object);
                    // A row that fails to load stops the scan at once, leaving the rows already
                    // added in the list.
                    if (!retval)
                        return retval;

                    object.setLoaded(true);
                    object.setModified(false);
                    list.addElement(object);
                }
            } catch (SQLException ex) {
                logger.logp(Level.SEVERE, "UserfieldAttributeMapDB", "load", statementString, ex);
                throw ex;
            } catch (RuntimeException ex) {
                logger.logp(Level.SEVERE, "UserfieldAttributeMapDB", "load", statementString, ex);
                throw ex;
            } finally {
                // Depending on getAll, either the plain statement or the prepared one was created,
                // so each is closed only if it was set.
                try { if (rs != null) rs.close(); if (s != null) s.close(); if (pstmt != null) pstmt.close(); } catch (SQLException ignore) { }
            }
            return retval;
    }
    
    /**
     * Appends every non-deleted mapping of all locations to the caller's list without clearing it.
     * Like the other overload, it returns false for an empty result or at the first row that fails
     * to load.
     */
    public boolean loadList(AppContext ctx, Vector<UserfieldAttributeMap> list) throws SQLException, Exception {
        String                    statementString = "";
        Statement                 s = null;
        ResultSet                 rs = null;
        boolean                   retval = false;

            try {
                SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
                UserfieldAttributeMap object;
                formatter.clear();
                formatter.setView(TABLENAME);
                formatter.addBooleanWhereField(false, "Deleted");
                statementString = formatter.getStatement();
                s = ctx.getConnection().createStatement();
                rs = s.executeQuery(statementString);
                
                while (rs.next()) {
                	object = new UserfieldAttributeMap();
                    retval = loadData(rs, object);
                    if (!retval)
                        return retval;

                    object.setLoaded(true);
                    object.setModified(false);
                    list.addElement(object);
                }
            } catch (SQLException ex) {
                logger.logp(Level.SEVERE, "UserfieldAttributeMapDB", "load", statementString, ex);
                throw ex;
            } catch (RuntimeException ex) {
                logger.logp(Level.SEVERE, "UserfieldAttributeMapDB", "load", statementString, ex);
                throw ex;
            } finally {
                try { if (rs != null) rs.close(); if (s != null) s.close(); } catch (SQLException ignore) { }
            }
            return retval;
    }
}
