package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data access for the project approver list; its rows have no identity column, so the
 * single-object methods below are disabled and rows are addressed by project, user and group keys.
 */
public class ProjectApproverDB extends BaseObjectDB<BaseObject> implements IDestroy
{
/*---------------------------------------------------------------------------------------------------------
	BEGIN PUBLIC	
---------------------------------------------------------------------------------------------------------*/	

//---------------------------------------------------------------------------------------------------------	
// overwritable methods
//---------------------------------------------------------------------------------------------------------	
		
protected boolean loadData(ResultSet rs, BaseObject approver) throws java.sql.SQLException, IllegalArgumentException {
	// Tables without identity columns have no base objects, and can't implicitly treat their objects as a
	// BaseObject (containing a unique ID). They may have their own mechanism for doing this. 
	
	// Deprecated
	assert (false) : "Deprecated";
	// With assertions disabled the assert is skipped and this reports that nothing was loaded.
	return false;
}

/**
 * Inserts objects into database.
 *
 * @param ctx AppContext
 * @param Id String
 * @param base BaseObject
 * @throws SQLException, IllegalArgumentException, Exception
 */
public void insert(AppContext ctx, String Id, BaseObject base) throws java.sql.SQLException, IllegalArgumentException, Exception {
	// Tables without identity columns have no base objects, and can't implicitly treat their objects as a
	// BaseObject (containing a unique ID). They may have their own mechanism for doing this. 

	// Deprecated
	assert (false) : "Deprecated";
}

/**
 * Updates an object in database.
 *
 * @param ctx AppContext
 * @param base BaseObject
 * @throws SQLException, IllegalArgumentException, Exception
 */
public void update(AppContext ctx, BaseObject base) throws java.sql.SQLException, IllegalArgumentException, Exception {
	// Tables without identity columns have no base objects, and can't implicitly treat their objects as a
	// BaseObject (containing a unique ID). They may have their own mechanism for doing this. 

	// Deprecated
	assert (false) : "Deprecated";
}

//---------------------------------------------------------------------------------------------------------
/**
 * Adds base fields to a SQL SELECT formatter object.
 *
 * @param formatter SqlSelectFormatter
 * @return void
 */
protected void setupResultFields(SqlSelectFormatter formatter) {
	// Deprecated
	assert (false) : "Deprecated";
}

/**
 * Adds base fields to a SQL UPDATE formatter object.
 *
 * @param formatter SqlUpdateFormatter
 * @param object BaseObject 
 * @return void
 */
protected void setupData(SqlUpdateFormatter formatter, BaseObject object) throws IllegalArgumentException {
	// Deprecated
	assert (false) : "Deprecated";
} 

//---------------------------------------------------------------------------------------------------------
// Subitem methods
//---------------------------------------------------------------------------------------------------------
/**
 * saves subitems.
 *
 * @param ctx AppContext
 * @param object BaseObject 
 * @return void
 */
protected void saveSubitems(AppContext ctx, BaseObject object) throws java.sql.SQLException, Exception {
	// There are no subitems.
}


//********************************************************************************
//Cascading method overrides
//********************************************************************************
/**
 * Completely removes data from database. This method is subject to foreign key constraints.
 * 
 * @param ctx AppContext
 * @param Id approver entry ID
 * @see markAsDeleted
 * @see unmarkAsDeleted
 */
public void destroy(AppContext ctx, String Id) throws java.sql.SQLException, Exception {
	try {
		// No child rows exist, so a forced cascade needs no extra step before the row itself is
		// deleted.
		if (isForceCascadeDelete(ctx)) {
			// No subtypes
			}
		// Delete
		destroy(ctx, Id, TABLENAME);
	} catch (SQLException x) {
		// A failed delete is logged and rethrown to the caller.
		logger.logp(Level.SEVERE, "ProjectApproverDB", "destroy", x.getMessage());
		throw x;
	}
}
//********************************************************************************
// Extended Methods
//********************************************************************************
//---------------------------------------------
// delete management functions

public void unmarkAsDeleted(AppContext ctx, String Id)
	throws SQLException, Exception, SQLForeignKeyException {
	super.unmarkAsDeleted(ctx, Id, TABLENAME);
}

public void markAsDeleted(AppContext ctx, String Id)
	throws SQLException, Exception, SQLForeignKeyException {
	super.markAsDeleted(ctx, Id, TABLENAME);
}

/**
 * Soft-deletes approver entries by foreign keys instead of by row ID: always by project, and
 * further narrowed by user and/or group when these are given.
 */
public void markAsDeleted(AppContext ctx, String projectId, String userId, String groupId)
	throws SQLException, Exception, SQLForeignKeyException {
	boolean idSpecified = false;
	Hashtable foriegnKeyTable = new Hashtable();
	foriegnKeyTable.put(Columns.PROJECT_ID, projectId);
	// Null and empty IDs are treated the same and add no filter, so with neither user nor group
	// given every entry of the project is marked deleted.
	if (null!=userId && userId.length()>0) {
		foriegnKeyTable.put(Columns.USER_ID, userId);
		idSpecified = true;
	}
	if (null!=groupId && groupId.length()>0) {
		foriegnKeyTable.put(Columns.GROUP_ID, groupId);
		idSpecified = true;
	}
		
	// The idSpecified flag is computed but not passed on, so it does not change which rows are
	// affected.
	super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, TABLENAME, null, false);
}


//---------------------------------------------
// custom SQL Accessors
	
public boolean load(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception {
	return super.load(ctx, TABLENAME, Id, base);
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
final private static Logger logger = LogMgr.getLogger(ProjectApproverDB.class);
	
//Table Name
// THIS IS THE ONLY LOCATION OF THE TABLE NAME!
final private static String TABLENAME = "project_approver_list";

	//Column IDs
	private class Columns {
		final public static String PROJECT_ID = "Project_ID";
		final public static String USER_ID = "User_ID";
		final public static String GROUP_ID = "Group_ID";
	}	
	
/*---------------------------------------------------------------------------------------------------------
	END PRIVATE	
---------------------------------------------------------------------------------------------------------*/	

}
