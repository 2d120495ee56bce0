/*
 * Maps SystemHistory objects to and from the System_History table on top of BaseObjectDB. insert
 * and update add this table name and leave the rest of the work to the base class. setupData fills
 * an SqlUpdateFormatter with the event, object, operator, delegator, details and version comment
 * columns. loadData lets the base class read its common fields first and reads the history columns
 * only when that succeeds. The result-field and sub-item hooks are left empty.
 */
package com.dorviza.webcenter.history.system;

import com.dorviza.webcenter.audittrail.system.SystemHistory;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides function to lookup/load/save System History objects to/from the
 * database.
 */
public class SystemHistoryDB extends BaseObjectDB<SystemHistory> {

	/**
	 * Shared logger; loadData logs SQL failures here at SEVERE before rethrowing them.
	 */
	public static final Logger logger = LogMgr.getLogger(SystemHistoryDB.class);
	
    public static final String TABLENAME = "System_History";

	/**
	 * Column names used both when writing in setupData and when reading in loadData, so a rename
	 * here changes both sides.
	 */
	public class Columns 
    {        
		public static final String EVENT_ID = "Event_ID";
		public static final String OBJECT_ID = "Object_ID";
		public static final String OPERATOR_ID = "Operator_ID";
		public static final String DELEGATOR_ID = "Delegator_ID";
		public static final String DETAILS = "Details";
		public static final String VERSION_COMMENT = "Version_Comment";
    }
    
    
    /**
     *  Inserts the system history into the System_History table under the given ID
     */
    @Override
    public void insert(AppContext ctx, String Id, SystemHistory base) throws SQLException, Exception {
    	// Only the table name is added here; key handling and the insert itself are left to
    	// BaseObjectDB.
    	super.insert(ctx, TABLENAME, Id, base);
    }
    
    @Override
    public void update(AppContext ctx, SystemHistory base) throws SQLException, Exception {
    	super.update(ctx, TABLENAME, base);
    }

	/**
	 * Adds nothing to the select formatter.
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter selectFormatter) {
		
		// no impl
		
	}
	/**
	 * Calls getOperator() twice without a null check, so a SystemHistory must carry an Operator
	 * before it is saved.
	 */
	@Override
	protected void setupData(SqlUpdateFormatter updateFormatter, SystemHistory sysHistory) {

        updateFormatter.addIdField(Columns.EVENT_ID, sysHistory.getEventID());
        updateFormatter.addStringField(Columns.OBJECT_ID, sysHistory.getTargetObjectID(), false);
        updateFormatter.addIdField(Columns.OPERATOR_ID, sysHistory.getOperator().getOperatorId());
        updateFormatter.addIdField(Columns.DELEGATOR_ID, sysHistory.getOperator().getDelegatorId());
        // The new value is written as a CLOB to Details and read back in loadData as a plain
        // string through JdbcUtility.getString.
        updateFormatter.addClobField(Columns.DETAILS, sysHistory.getNewValue());
        updateFormatter.addClobField(Columns.VERSION_COMMENT, sysHistory.getVersionComment());

	}

	/**
	 * No child rows are saved for system history.
	 */
	@Override
	protected void saveSubitems(AppContext ctx, SystemHistory object) throws SQLException, Exception {
		
		// no impl
		
	}
	
	   /**
     * Loads system history information from the database
     * @param   rs ResultSet
     * @param   sysHistory SystemHistory
     * @return boolean
     * @throws java.sql.SQLException
     */
    @Override
    public boolean loadData(ResultSet rs, SystemHistory sysHistory) throws java.sql.SQLException
    {
        // Columns are read only if the base class accepted the row; a false result from
        // super.loadData is returned unchanged.
        boolean retval = false;
        // Load the default system object information from the result set
        retval = super.loadData(rs, sysHistory);
        // If successful, load the system History information from result set
        if (retval) {
	        try {

	        	sysHistory.setEventID(JdbcUtility.getID(rs, Columns.EVENT_ID));
	        	sysHistory.setTargetObjectID(JdbcUtility.getString(rs, Columns.OBJECT_ID));
	        	// The operator and delegator IDs are rebuilt into one Operator, matching the two
	        	// columns that setupData writes from it.
	        	Operator operator = new Operator(JdbcUtility.getID(rs, Columns.OPERATOR_ID), JdbcUtility.getID(rs, Columns.DELEGATOR_ID));
	        	sysHistory.setOperator(operator);
	        	sysHistory.setNewValue(JdbcUtility.getString(rs, Columns.DETAILS));
	        	sysHistory.setVersionComment(JdbcUtility.getString(rs,  Columns.VERSION_COMMENT));
	            // Called only after every column has been copied onto the object.
	            sysHistory.successfulUpdate();
	            retval = true;
	        }
	        catch (java.sql.SQLException ex) { 
	      	  	  // Logged and then rethrown, so the caller still sees the original SQLException.
	      	  	  logger.log(Level.SEVERE, "SystemHistoryDB::loadData",ex);
  	  	  	    throw ex;
	      	  }
        }
        return retval;
    }
    
}
