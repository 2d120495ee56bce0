/*
 * Maps DashboardUserSettings to the Dashboard_User_Settings table. Insert, load, update and delete
 * are passed to BaseObjectDB together with the table name. loadData reads a row into the bean and
 * setupData writes the bean's columns for insert and update. A row refers to a dashboard or a
 * saved search, and both directions prefer the dashboard ID when it is valid.
 */
package com.dorviza.webcenter.dashboard.usersettings;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DashboardUserSettingsDB extends BaseObjectDB<BaseObject>
{
	private static final Logger _logger = LogMgr.getLogger(DashboardUserSettingsDB.class);
	public static final String TABLENAME = "Dashboard_User_Settings";
	
	
	/**
	 * Column names are shared with DashboardUserSettingsMgrDB, which builds its select on them.
	 */
	public class Columns
	{
		public static final String USER_SETTINGS = "Settings";
		public static final String USER_ID = "User_ID";
		public static final String DASHBOARD_ID = "Dashboard_ID";
		public static final String SAVED_SEARCH_ID = "Saved_Search_ID";
	}

	@Override
	public void insert(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception 
	{
		super.insert(ctx, TABLENAME, Id, base);
	}
	
	public boolean load(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception 
	{
		return super.load(ctx, TABLENAME, Id, base);
	}

	@Override
	public boolean loadData(ResultSet rs, BaseObject dashboardUS) throws SQLException 
	{
		boolean retval = false;

		// The inherited fields are loaded first; this class's columns are read only if that
		// succeeds.
		retval = super.loadData(rs, dashboardUS);
		
		if (retval)
		{
			try 
			{
				DashboardUserSettings dus = (DashboardUserSettings)dashboardUS;
	
				dus.setUserID(JdbcUtility.getID(rs, Columns.USER_ID));
				// The settings are stored as bytes and decoded as UTF-8, matching the encoding
				// used in setupData.
				dus.setUserSettingsJSON(new String(JdbcUtility.getBytes(rs, Columns.USER_SETTINGS), StandardCharsets.UTF_8));
				
				String dashboardID = JdbcUtility.getID(rs, Columns.DASHBOARD_ID);
				String savedSearchID = JdbcUtility.getID(rs, Columns.SAVED_SEARCH_ID);
				
				// If both IDs are valid, only the dashboard ID is kept. A row with neither is
				// rejected, and the exception is logged and rethrown by the catch below.
				if (IdGenerator.isIDFormat(dashboardID))
				{
					dus.setDashboardID(dashboardID);
				}
				else if (IdGenerator.isIDFormat(savedSearchID))
				{
					dus.setSavedSearchID(savedSearchID);
				}
				else
				{
					throw new SQLException("Neither 'Dashboard_ID' nor 'Saved_Search_ID' contain a valid ID value. Please check database record validity for 'Dashboard_User_Settings' table and record with ID: " + dus.getObjectID());
				}
				
				retval = true;
			}
			catch (SQLException ex) 
			{
				// Only the message is logged, and the same exception is rethrown unchanged to the
				// caller.
				_logger.log(Level.SEVERE, ex.getMessage());
				throw ex;
			}
		}
		
		return retval;
	}

	@Override
	public void update(AppContext ctx, BaseObject base) throws SQLException, Exception 
	{
		super.update(ctx, TABLENAME, base);
	}

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) 
	{
		// Do nothing
	}

	@Override
	protected void setupData(SqlUpdateFormatter formatter, BaseObject object) 
	{
		// The cast assumes callers pass only DashboardUserSettings; any other BaseObject throws
		// ClassCastException.
		DashboardUserSettings dus = ( DashboardUserSettings ) object;
		
		
		//set fields for Dashboard_User_Settings table
		formatter.addIdField(Columns.USER_ID, dus.getUserID());
				
		// At most one reference column is written, dashboard first; if neither ID is valid,
		// neither column is set.
		if (IdGenerator.isIDFormat(dus.getDashboardID()))
			formatter.addIdField(Columns.DASHBOARD_ID, dus.getDashboardID());
		else if (IdGenerator.isIDFormat(dus.getSavedSearchID()))
			formatter.addIdField(Columns.SAVED_SEARCH_ID, dus.getSavedSearchID());
		
		// A null settings string would throw here. DashboardUserSettingsMgrDB.save checks the
		// value with StringUtils.checkForValue before it inserts or updates.
		formatter.addPreparedByteArrayField(Columns.USER_SETTINGS, dus.getUserSettingsJSON().getBytes(StandardCharsets.UTF_8));
	}

	@Override
	protected void saveSubitems(AppContext ctx, BaseObject object) throws SQLException, Exception 
	{
		// Do nothing
	}
	
	public void markAsDeleted(AppContext ctx, String dusObjId) throws SQLException, Exception 
	{
		super.markAsDeleted(ctx, dusObjId, TABLENAME);
	}

}
