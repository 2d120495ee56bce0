package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data access for restricted set values, mapping RestrictedSetValue to the Restricted_Set_Values
 * table and to the RSETVAL_ columns of its view.
 */
public class RestrictedSetValueDB extends BaseObjectDB<RestrictedSetValue> {
    /** Logging */
    private static final Logger log = LogMgr.getLogger(RestrictedSetValueDB.class);
    
    /** The table name */
    public static final String TABLENAME = "Restricted_Set_Values";
    
    /** The Column Names */
    public class Columns {
        // =====================================================
        // The actual columns
        // =====================================================
        /** The restricted Set */
        public static final String RSET_ID = "RSet_Id";
        /** The actual value */
        public static final String VALUE = "Value";
    }
    
    /** The Columns for the view */
    public class ViewColumns {
        // =====================================================
        // The columns from the view
        // =====================================================
        /** The id of this restricted Set Value */
        public static final String ID = "RSETVAL_Id";
        
        /** Whether the restricted Set Value has been deleted */
        public static final String DELETED = "RSETVAL_Deleted";
        
        /** The last Modified time */
        public static final String LAST_MODIFIED = "RSETVAL_Last_Modified";
        
        /** The actual value */
        public static final String VALUE = "RSETVAL_Value";
    }
    
    /** Creates a new instance of RestrictedSetValueDB */
    public RestrictedSetValueDB() {
    }
    
    @Override
    protected String tableName() {
        return TABLENAME;
    }
    
    @Override
    protected RestrictedSetValue makeItem() {
        return new RestrictedSetValue();
    }
    
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
        // no additional fields
    }
    
    @Override
    public boolean loadData(ResultSet rs, RestrictedSetValue object) throws SQLException {
        // Returns false without reading the set id or value when the base columns fail to load; on
        // success both are read from the plain table column names.
        boolean retval = false;
        
        // now set the base data
        retval = super.loadData( rs, object );
        
        RestrictedSetValue rsetValue = object;
        
        if(retval) {
            try {
                rsetValue.setRestrictedSetID(JdbcUtility.getID(rs, Columns.RSET_ID));
                rsetValue.setStringValue(JdbcUtility.getString(rs, Columns.VALUE));
                retval = true;
            } catch (Exception ex) {
                // The error is logged and rethrown, so callers still see the failure and can stop
                // loading.
                LogMgr.getLogger().logp(Level.SEVERE, "RestrictedSetValue", "loadData", ex.getMessage());
                throw ex;
            } // try-catch block
        } // if - retval
        
        return(retval);
    }
    
    
    /**
     * This method will load the data from the view specified.
     *
     * @param rs the ResultSet being loaded from
     * @param rsetValue the data to load
     *
     * @returns true if successful, false otherwise
     *
     * @throws java.lang.Exception if loading the data fails
     */
    public boolean loadViewData(ResultSet rs, RestrictedSetValue rsetValue) throws Exception {
        // Reads only the RSETVAL_ prefixed view columns, so it must be given a row from the view,
        // not one from the table.
        boolean retval = false;
        
        try {
            rsetValue.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID));
            rsetValue.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
            rsetValue.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));
            // The set id is read by the literal name "RSET_Id" rather than a ViewColumns constant;
            // its spelling must follow the view's column.
            rsetValue.setRestrictedSetID(JdbcUtility.getID(rs, "RSET_Id"));
            rsetValue.setStringValue(JdbcUtility.getString(rs, ViewColumns.VALUE));
            retval = true;
        } catch (Exception ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "RestrictedSetValue", "loadData", ex.getMessage());
            throw ex;
        } // try-catch block

        return( retval );
    } // method - loadViewData
    
    
    public RestrictedSetValue load(AppContext ctx, String Id) throws SQLException, Exception {
        FetchHandler fh = new FetchHandler();
        // Queues the load through a fresh FetchHandler and then resolves it in one step, so the
        // caller gets back the loaded item.
        return fh.loadAllAndGet(load(fh, ctx, Id));
    }
    
    public boolean load(AppContext ctx, String Id, RestrictedSetValue base) throws SQLException, Exception {
        // The object is cleared first, so when no row matches it is left empty and the method
        // returns false.
        base.clear();
        boolean retval = false;
        
        // This method returns the Base data for the specified Id.
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        
        try {
            // load the data for this object
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView( TABLENAME );
            
            // now add our where clause
            formatter.addIdWhereField(Id, "ID", (short) 1);
            statementString = formatter.getStatement();
            
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            
            if (rs.next()) {
                retval = loadData(rs, base);
                
                // Loaded and modified flags are set only after a successful load, so a freshly
                // read object does not count as having unsaved changes.
                if(retval) {
                    base.setLoaded(true);
                    base.setModified(false);
                } // if (retval)
            } // if rs.next()
        } catch (SQLException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "RestrictedSetValue", "load", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "RestrictedSetValue", "load", statementString, ex);
            throw ex;
        } finally {
            // The result set is closed before the statement, and any close failure is dropped so
            // it cannot hide the original exception.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException sqle) {
            }
        } // try-catch block
        
        return(retval);
    }
    
    
    /**
     * This method is responsible for setting all fields in the update/insert
     * statement except for the ID of the records.
     *
     * @param formatter the SqlUpdateFormatter to add the fields to
     * @param rsetValue the RestrictedSetValue to get the data from
     */
    @Override
    public void setupData(SqlUpdateFormatter formatter, RestrictedSetValue rsetValue) {
        // A failure while adding fields is only logged, not rethrown, so the update or insert
        // statement may go ahead with some fields missing.
        try  {
            formatter.addIdField(Columns.RSET_ID, rsetValue.getRestrictedSetID());
            formatter.addStringField(Columns.VALUE, rsetValue.getValueAsString(), false);
            // Deleted is written on every save, so the soft-delete flag is always persisted with
            // the data.
            formatter.addBooleanField("Deleted", rsetValue.isDeleted());
        } catch (Exception ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "RestrictedSetValue", "setupData", ex.getMessage());
        } // try-catch block
    }
    
    
    @Override
    public void update(AppContext ctx, RestrictedSetValue base) throws SQLException, Exception {
        super.update(ctx,TABLENAME, base);
    }
    
    @Override
    public void insert(AppContext ctx, String Id, RestrictedSetValue base) throws SQLException, Exception {
        super.insert(ctx, TABLENAME, Id, base);
    }
    
    public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception {
        // No name column is passed, unlike role definitions, so only the soft-delete flag is set.
        markAsDeleted(ctx, Id, TABLENAME, null, false);
    }
    
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
        destroy(ctx, Id, TABLENAME);
    }
    
    @Override
    protected void saveSubitems(AppContext ctx, RestrictedSetValue object) throws SQLException, Exception {
        // no subitems.
    }
    
    
    /*
     *  Removes all RestrictSetValue records that have been marked as deleted
     *
     */
    public static void deleteMarkedRecords( AppContext ctx ) throws SQLException {
        // Permanently removes every row whose Deleted flag is true; rows that were only marked
        // become unrecoverable.
        String statementString = "";
        Statement s = null;
        
        try {
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView( TABLENAME );
            formatter.addBooleanWhereField(true, "Deleted");
            
            // get the statement back and delete marked records from table
            statementString = formatter.getDeleteStatement();
            
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);
        } catch (SQLException ex) {
            log.log(Level.SEVERE, "Failed to delete the records from the Restricted Set values: " + ex.getMessage());
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException sqle) {
            }
        } // try-catch block
    } // method - deleteMarkedRecords
}
