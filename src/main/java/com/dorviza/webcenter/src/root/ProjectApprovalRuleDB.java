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
 * Data access for rows of the project approval rules table, one row per rule; columns other than
 * the notify flags and project ID are handled by the base class.
 */
public class ProjectApprovalRuleDB extends BaseObjectDB<ApprovalRule> implements IDestroy
{
/*---------------------------------------------------------------------------------------------------------
	BEGIN PUBLIC	
---------------------------------------------------------------------------------------------------------*/	

//---------------------------------------------------------------------------------------------------------	
// overwritable methods
//---------------------------------------------------------------------------------------------------------	
		
/**
 * Loads this object's information.
 * @param rs ResultSet
 * @returns boolean true, if object was loaded. 
 */
protected boolean loadData(ResultSet rs, ApprovalRule docApprovalRule) throws java.sql.SQLException, IllegalArgumentException {
	boolean retval = false;
	// The base class fills the common fields first; the project-specific columns are read only
	// when that succeeded, so a failed base load returns false without touching them.
	retval = super.loadData(rs, docApprovalRule);
	if (retval) {
		try {
			docApprovalRule.setProjectID(JdbcUtility.getString(rs, Columns.PROJECT_ID));
			// The notify flags are stored as short columns; getShort yields 0 for SQL NULL, so a
			// missing flag reads as off.
			docApprovalRule.setNotify_AppCycleStarted(rs.getShort(Columns.NOTIFY_APPCYCLESTARTED));
			docApprovalRule.setNotify_AppCycleFinished(rs.getShort(Columns.NOTIFY_APPCYCLEFINISHED));
			docApprovalRule.setNotify_UserRejection(rs.getShort(Columns.NOTIFY_USERREJECTION));
			docApprovalRule.setNotify_UserStateChange(rs.getShort(Columns.NOTIFY_USERSTATECHANGE));
			docApprovalRule.setNotify_UserApproval(rs.getShort(Columns.NOTIFY_USERAPPROVAL));

			retval = true;	
		} catch (SQLException ex) {
			// The exception is logged and rethrown, so callers still see the failure; the class
			// name in the log text differs from this class.
			logger.logp(Level.SEVERE,"DocApprovalRuleDB","loadData", ex.getMessage());
			throw ex;
		} catch (RuntimeException ex) {
			logger.logp(Level.SEVERE,"DocApprovalRuleDB","loadData", ex.getMessage());
			throw ex;
		}
	}
	return retval;
}

/**
 * Inserts objects into database.
 *
 * @param ctx AppContext
 * @param Id String
 * @param base ApprovalRule
 * @throws SQLException, Exception
 */
public void insert(AppContext ctx, String Id, ApprovalRule base) throws java.sql.SQLException, Exception {
	super.insert(ctx, TABLENAME, Id, base);
}

/**
 * Updates an object in database.
 *
 * @param ctx AppContext
 * @param base ApprovalRule
 * @throws SQLException, Exception
 */
public void update(AppContext ctx, ApprovalRule base) throws java.sql.SQLException, Exception {
	super.update(ctx, TABLENAME, base);
}

//---------------------------------------------------------------------------------------------------------
/**
 * Adds base fields to a SQL SELECT formatter object. No fields are added.
 *
 * @param formatter SqlSelectFormatter
 * @return void
 */
protected void setupResultFields(SqlSelectFormatter formatter) {
}

/**
 * Adds base fields to a SQL UPDATE formatter object.
 *
 * @param formatter SqlUpdateFormatter
 * @param object ApprovalRule 
 * @return void
 */
protected void setupData(SqlUpdateFormatter formatter, ApprovalRule object) {
	try {
 		// Declared data
		formatter.addIdField(Columns.PROJECT_ID, object.getProjectID());
	 	// Each notify flag is written as a short field, matching the getShort reads in loadData,
	 	// so load and save stay symmetric.
	 	formatter.addShortField(Columns.NOTIFY_APPCYCLESTARTED, object.isNotify_AppCycleStarted());
	 	formatter.addShortField(Columns.NOTIFY_APPCYCLEFINISHED, object.isNotify_AppCycleFinished());
	 	formatter.addShortField(Columns.NOTIFY_USERREJECTION, object.isNotify_UserRejection());
	 	formatter.addShortField(Columns.NOTIFY_USERSTATECHANGE, object.isNotify_UserStateChange());
	 	formatter.addShortField(Columns.NOTIFY_USERAPPROVAL, object.isNotify_UserApproval());
	 	// The Deleted column is written on every insert and update, so saving an object also saves
	 	// its deleted state.
	 	formatter.addBooleanField("Deleted", object.isDeleted());
	} catch (Exception ex) {
		// Any failure while filling the formatter is logged and rethrown, so the statement
		// does not run with only the fields added before the failure.
		logger.logp(Level.SEVERE, "ProjectApprovalRuleDB", "setupData", ex.getMessage());
		throw ex;
	}
}

//---------------------------------------------------------------------------------------------------------
// Subitem methods
//---------------------------------------------------------------------------------------------------------
/**
 * saves subitems. There are none.
 *
 * @param ctx AppContext
 * @param object ApprovalRule 
 * @return void
 */
protected void saveSubitems(AppContext ctx, ApprovalRule object) throws java.sql.SQLException, Exception {
}

//********************************************************************************
//Cascading method overrides
//********************************************************************************
/**
 * Completely removes data from database. This method is subject to foreign key constraints.
 * 
 * @param ctx AppContext
 * @param Id approval rule ID
 * @see markAsDeleted
 * @see unmarkAsDeleted
 */
public void destroy(AppContext ctx, String Id) throws java.sql.SQLException, Exception {
	try {
		// Cascade delete has nothing to remove first because rules have no child rows; the branch
		// is kept only for the common destroy pattern.
		if (isForceCascadeDelete(ctx)) {
			// No subtypes
			}
		// Delete
		destroy(ctx, Id, TABLENAME);
	} catch (SQLException x) {
		// An SQLException from the delete is logged and rethrown, so a caller can tell from
		// this method that the row is still present.
		logger.logp(Level.SEVERE, "ProjectApprovalRuleDB", "destroy", x.getMessage());
		throw x;
	}
}
//********************************************************************************
// Extended Methods
//********************************************************************************
/**
 * Loads a project approval rule.
 *
 * @param ctx AppContext
 * @param Id String
 * @param base ApprovalRule
 * @throws SQLException, Exception
 */
public boolean load(AppContext ctx, String Id, ApprovalRule base) throws SQLException, Exception {
	return super.load(ctx, TABLENAME, Id, base);
}

/**
 * Loads object, by project id.
 *
 * @param ctx AppContext
 * @param projectId String
 * @param base ApprovalRule
 * @return boolean
 * @throws SQLException, Exception
 */
public boolean loadByProjectId(AppContext ctx, String projectId, ApprovalRule base) throws SQLException, Exception {
	// The target is cleared first so that when no row matches, it holds no data left from an
	// earlier load.
	base.clear();
	boolean retval = false;
	String statementString = "";
	Statement s = null;
	ResultSet rs = null;
	
	try {
		// Reuse a SQLFormatter object, by clearing formatter of old fields first.
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		// The formatter belongs to the context and is reused, so leftover fields from a previous
		// query must be cleared before building this one.
		formatter.clear();
		
		// Populate formatter with new information for this Select.
		formatter.setView(TABLENAME);
		setupResultFields(formatter);
		// Matches on the project ID column, so a project is expected to have at most one rule;
		// when several match, only the first row returned is loaded.
		formatter.addIdWhereField(projectId, ProjectApprovalRuleDB.Columns.PROJECT_ID, (short) 1);
		
		statementString = formatter.getStatement();
		
		s = ctx.getConnection().createStatement();
		rs = s.executeQuery(statementString);
		if (rs.next()) {
			retval = loadData(rs, base);
			if (retval) {
				// Loaded and not-modified are set only after a successful read, so a freshly
				// loaded rule is not written back by a later save unless it changes.
				base.setLoaded(true);
				base.setModified(false); // just to make sure
			}	
		} 
	} catch (SQLException ex) {
		// The log text names loadByDocId although the method is loadByProjectId; the statement
		// text is logged to help trace the failing query.
		logger.logp(Level.SEVERE, "ProjectApprovalRuleDB", "loadByDocId", statementString,ex);				
		throw ex;
	} catch (Exception ex) {
		logger.logp(Level.SEVERE, "ProjectApprovalRuleDB", "loadByDocId", statementString, ex);				
		throw ex;
	} finally {
		try {
			// The result set is closed before its statement; close errors are ignored so they do
			// not hide the real result or exception.
			if (null!= rs) rs.close();
			if (null!=s) s.close();
		} catch (SQLException ex) {}
	}
	
	return retval;
}

//---------------------------------------------
//delete management functions

/**
 * Marks item as "deleted" in database.
 *
 * @param ctx AppContext
 * @param Id String 
 * @throws SQLException, Exception
 */
public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception {
	markAsDeleted(ctx, Id, TABLENAME);
}

/**
 * Marks item as "undeleted" in database.
 *
 * @param ctx AppContext
 * @param Id String 
 * @throws SQLException, Exception
 */
public void unmarkAsDeleted(AppContext ctx, String Id) throws SQLException, Exception {
	unmarkAsDeleted(ctx, Id, TABLENAME);
}

/*---------------------------------------------------------------------------------------------------------
	END PUBLIC	
---------------------------------------------------------------------------------------------------------*/	


/*---------------------------------------------------------------------------------------------------------
	BEGIN PRIVATE	
---------------------------------------------------------------------------------------------------------*/	
//---------------------------------------------------------------------------------------------------------	
// constants
//---------------------------------------------------------------------------------------------------------	
//Logger
final private static Logger logger = LogMgr.getLogger(ProjectApprovalRuleDB.class);
	
//Table Name
// THIS IS THE ONLY LOCATION OF THE TABLE NAME!
final public static String TABLENAME = "project_approval_rules";

	//Column IDs
	public class Columns {
		//database specific
		final public static String PROJECT_ID = "Project_ID";
		final public static String NOTIFY_APPCYCLESTARTED = "Notify_AppCycleStarted";
		final public static String NOTIFY_APPCYCLEFINISHED = "Notify_AppCycleFinished";
		final public static String NOTIFY_USERREJECTION = "Notify_UserRejection";
		final public static String NOTIFY_USERSTATECHANGE = "Notify_UserStateChange";
		final public static String NOTIFY_USERAPPROVAL = "Notify_UserApproval";
	}	
	
	//View Table Names for Column IDs
	public class ViewColumns {
		final public static String ID = "PAR_Id";
		final public static String DELETED = "PAR_Deleted";
		final public static String LAST_MODIFIED = "PAR_Last_Modified";
		final public static String PROJECT_ID = "PAR_Document_ID";
		final public static String NOTIFY_APPCYCLESTARTED = "PAR_Notify_AppCycleStarted";
		final public static String NOTIFY_APPCYCLEFINISHED = "PAR_Notify_AppCycleFinished";
		final public static String NOTIFY_USERREJECTION = "PAR_Notify_UserRejection";
		final public static String NOTIFY_USERSTATECHANGE = "PAR_Notify_UserStateChange";
		final public static String NOTIFY_USERAPPROVAL = "PAR_Notify_UserApproval";
	}
	
/*---------------------------------------------------------------------------------------------------------
	END PRIVATE	
---------------------------------------------------------------------------------------------------------*/	

}
