/*
 * Maps Task objects to the Tasks table and reads them from rows in two shapes. For plain table
 * rows, the base class loads the shared fields and loadData adds five task columns. For view rows
 * with T_-prefixed names, loadDataFromView reads everything itself. Writes go through the base
 * class's insert and update, with setupData supplying the five columns and the Deleted flag.
 * Status and TaskIDValues hold fixed ID strings for task states and task kinds.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TaskDB extends BaseObjectDB<Task>
{
	private static final Logger logger = LogMgr.getLogger(TaskDB.class);
	public static final String TABLENAME = "Tasks";
	
        // NOTE: columns needs to be synched with results from the view
	public class Columns
	{
		public static final String NAME = "Task_Name";
		public static final String LABELTAG = "Label_Tag";
		public static final String LAUNCH_JSP = "Launch_JSP";
		public static final String DETAILS_JSP = "Details_JSP";
		public static final String TASK_EXE = "Task_EXE";

	}

	/**
	 * Prefixed names for view rows; unlike Columns they also cover the id, deleted flag and
	 * last-modified time, which loadDataFromView sets itself instead of leaving to the base class.
	 */
	public class ViewColumns
	{
		public static final String TASK_ID = "T_Id";
		public static final String DELETED = "T_Deleted";
		public static final String LAST_MOD = "T_Last_Modified";
		public static final String NAME = "T_Task_Name";
		public static final String LABELTAG = "T_Label_Tag";
		public static final String LAUNCH_JSP = "T_Launch_JSP";
		/**
		 * DETAILS_JSP names its own view column, so loading from the view fills details and
		 * launch from separate columns.
		 */
		public static final String DETAILS_JSP = "T_Details_JSP";
		public static final String TASK_EXE = "T_Task_EXE";
	}

	/**
	 * The first four Status values are the same strings as the four TaskIDValues, for example
	 * Started equals TabularSR, so a status ID must not be compared against a task ID constant.
	 */
	public static class Status
	{
		public static final String Started = "00001_0000000001";
		public static final String Running = "00001_0000000002";
		public static final String Finished_Successfully = "00001_0000000003";
		public static final String Finished_Warnings = "00001_0000000004";
		public static final String Failed = "00001_0000000005";
	}

	public static class TaskIDValues
	{
		public static final String TabularSR = "00001_0000000001";
		public static final String TemplateSR = "00001_0000000002";
		public static final String Ftp = "00001_0000000003";
		public static final String Generate = "00001_0000000004";
	}

	/* (non-Javadoc)
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#setupResultFields(com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter)
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#loaddata(java.sql.ResultSet, com.dorviza.webcenter.src.root.BaseObject)
	 */
	@Override
	protected boolean loadData(ResultSet rs, Task task) throws SQLException
	{
		boolean retval = false;
		
		// Task columns are read only when the base class reports success; otherwise false is
		// returned and the task's own fields stay untouched.
		retval = super.loadData(rs, task);
		if (retval)
		{
			try
			{
				task.setName(JdbcUtility.getString(rs, TaskDB.Columns.NAME));
				task.setLabelTag(JdbcUtility.getString(rs, TaskDB.Columns.LABELTAG));
				task.setLaunchJSP(JdbcUtility.getString(rs, TaskDB.Columns.LAUNCH_JSP));
				task.setDetailsJSP(JdbcUtility.getString(rs, TaskDB.Columns.DETAILS_JSP));
				task.setTaskEXE(JdbcUtility.getString(rs, TaskDB.Columns.TASK_EXE));
				
				retval = true;
			}
			catch(SQLException ex)
			{
				// Only the message is logged, and the same exception is rethrown.
				logger.logp(Level.SEVERE, "TaskDB", "loadData", ex.getMessage());
				throw ex;
			}
			catch(RuntimeException ex)
			{
				logger.logp(Level.SEVERE, "TaskDB", "loadData", ex.getMessage());
				throw ex;
			}
		}
		
		return retval;
	}
	
	/**
	 * Reads a view row without calling the base class; any exception from reading a column is
	 * logged and rethrown, so the method returns true whenever it returns normally.
	 */
	protected boolean loadDataFromView(ResultSet rs, JdbcUtility jdbcUtil, Task task) throws Exception
	{
		boolean retval = false;
		
		try
		{

			task.setObjectID(JdbcUtility.getID(rs, ViewColumns.TASK_ID));
			task.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
			task.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MOD));

			task.setName(JdbcUtility.getString(rs, ViewColumns.NAME));
			task.setLabelTag(JdbcUtility.getString(rs, ViewColumns.LABELTAG));
			task.setLaunchJSP(JdbcUtility.getString(rs, ViewColumns.LAUNCH_JSP));
			task.setDetailsJSP(JdbcUtility.getString(rs, ViewColumns.DETAILS_JSP));
			task.setTaskEXE(JdbcUtility.getString(rs, ViewColumns.TASK_EXE));
			
			retval = true;
		}			
		catch(Exception ex)
		{
                        logger.logp(Level.SEVERE, "ProjectTaskUserPermissionDB", "loadDataFromView", ex.getMessage());
			throw ex;
		}		
		return retval;
	}

	public boolean load(AppContext ctx, String Id, Task base)
			throws SQLException, Exception {

		// The literal table name here is the same as TABLENAME.
		return super.load(ctx, "Tasks", Id, base);
	}

	@Override
	protected void setupData(SqlUpdateFormatter formatter, Task task) {
		// An exception while adding fields is logged and not rethrown, so the formatter keeps
		// whichever fields were added before it.
		try
		{
			
	
			formatter.addStringField(TaskDB.Columns.NAME, task.getName(), false);
			formatter.addStringField(TaskDB.Columns.LABELTAG, task.getLabelTag(), false);
			formatter.addStringField(TaskDB.Columns.DETAILS_JSP, task.getDetailsJSP(), false);
			formatter.addStringField(TaskDB.Columns.LAUNCH_JSP, task.getLaunchJSP(), false);
			formatter.addStringField(TaskDB.Columns.TASK_EXE, task.getTaskEXE(), false);


			formatter.addBooleanField("Deleted", task.isDeleted());
		}
		catch(Exception ex)
		{
			logger.logp(Level.SEVERE, "TaskDB", "setupData", ex.getMessage());
		}
	}

    /**
     * update and insert pass TABLENAME, so both write to the table that load reads.
     */
    @Override
    public void update(AppContext ctx, Task base) throws SQLException, Exception {
    	super.update(ctx, TABLENAME, base);
    }

	@Override
    public void insert(AppContext ctx, String Id, Task base) throws SQLException, Exception {
    	super.insert(ctx, TABLENAME, Id, base);
		
	}

	@Override
	protected void saveSubitems(AppContext ctx, Task object) throws SQLException,
			Exception {
		
	}
	
}
