/*
 * Delegates cleanup of the Project_Task_Group_Permissions table to BaseMgr.cleanup, passing the
 * context, age and running flag unchanged, along with the table name and a new
 * ProjectTaskGroupPermissionDB to act on rows.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Database-only helper for the project task group permission junction table.
 * 
 */
public class ProjectTaskGroupPermissionMgrDB
{
	protected JdbcUtility _jdbcUtil = new JdbcUtility();

	public static void cleanup( AppContext ctx, int age, AtomicBoolean running ) throws SQLException, Exception {
		BaseMgr.cleanup( ctx, age, running, ProjectTaskGroupPermissionDB.TABLENAME, new ProjectTaskGroupPermissionDB() );
	}
}
