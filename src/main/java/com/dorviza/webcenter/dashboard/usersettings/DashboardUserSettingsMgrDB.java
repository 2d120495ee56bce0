/*
 * Saves and looks up a user's dashboard settings, keyed by user ID plus either a dashboard ID or a
 * saved-search ID. save validates the bean and searches for an existing row for the same pair. If
 * one is found, that row is updated under its object ID; otherwise a new row is inserted under a
 * freshly generated ID. loadByUserAndDashboardRef builds the select with the context's formatter,
 * runs it and loads the first matching row through DashboardUserSettingsDB.loadData.
 */
package com.dorviza.webcenter.dashboard.usersettings;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.DashboardUserSettingsException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DashboardUserSettingsMgrDB extends BaseMgr 
{
	private static final Logger _logger = LogMgr.getLogger(DashboardUserSettingsMgrDB.class);
	private DashboardUserSettingsDB dashboarUserSettingsdDB = new DashboardUserSettingsDB();
	
	public DashboardUserSettingsMgrDB() 
	{
		
	}
	
	/**
	 * Checks run in order: user ID, settings text, then the rule that exactly one of dashboard ID
	 * and saved-search ID is a valid ID. For example, a valid dashboard ID with a null
	 * saved-search ID passes, while two valid IDs are rejected.
	 */
	public DashboardUserSettings save(AppContext ctx, DashboardUserSettings dashboardUserSettings) throws DashboardUserSettingsException, SQLException, Exception
	{
		String errMsg = "";
		String dashboardID = dashboardUserSettings.getDashboardID();
		String savedSearchID = dashboardUserSettings.getSavedSearchID();
		
		String userID = dashboardUserSettings.getUserID();
		
		
		// check userid
		if (!IdGenerator.isIDFormat(userID))
		{
			errMsg = "Invalid User ID parameter. Cannot save Dashboard User Settings.";
			_logger.log(Level.FINER, errMsg);
			throw new DashboardUserSettingsException(errMsg);
		}
		// check settingsJSON value
		else if (!StringUtils.checkForValue(dashboardUserSettings.getUserSettingsJSON()))
		{
			errMsg = "Invalid settingsJSON parameter. Cannot save Dashboard User Settings.";
			_logger.log(Level.FINER, errMsg);
			throw new DashboardUserSettingsException(errMsg);
		}
		// both are valid IDs
		else if (IdGenerator.isIDFormat(dashboardID) && IdGenerator.isIDFormat(savedSearchID))
		{
			errMsg = "Invalid Dashboard/Saved Search Dashboard ID parameter - both IDs specified, cannot decide what type to use";
			_logger.log(Level.FINER, errMsg);
			throw new DashboardUserSettingsException(errMsg);
		}
		// both are not valid IDs
		else if (!IdGenerator.isIDFormat(dashboardID) && !IdGenerator.isIDFormat(savedSearchID))
		{
			errMsg = "Invalid Dashboard/Saved Search Dashboard ID parameter - a valid ID reference was supplied for neither.";
			_logger.log(Level.FINER, errMsg);
			throw new DashboardUserSettingsException(errMsg);
		}
		
		// check if combination of UserID and either DashboardID or SavedSearchId does not exist
		DashboardUserSettings existingDUS = loadByUserAndDashboardRef(ctx, userID, dashboardID, savedSearchID, false);
		if (existingDUS != null)
		{
			// existing Dashboard reference so update it
			dashboardUserSettings.setObjectID(existingDUS.getObjectID());
			dashboarUserSettingsdDB.update(ctx, dashboardUserSettings);
		}
		else
		{
			// new Dashboard reference so insert reference new
			String id = ctx.getIdGenerator().getNextDashboardUserSettingsID(ctx.getSiteID());
			dashboarUserSettingsdDB.insert(ctx, id, dashboardUserSettings);
		}
		
		return dashboardUserSettings;
	}
	
	public DashboardUserSettings loadByUserAndDashboardRef(AppContext ctx, String userID, String dashboardID, String savedSearchID, boolean applyDeleted) throws SQLException, DashboardUserSettingsException
	{
		String statementString = "";
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

		// The formatter comes from the context, so it is cleared before this query is built.
		formatter.clear();
		formatter.setView(DashboardUserSettingsDB.TABLENAME);
		
		formatter.addIdWhereField(userID, DashboardUserSettingsDB.Columns.USER_ID, (short) 1);

		// The dashboard ID takes precedence, the same rule DashboardUserSettingsDB follows when
		// reading and writing.
		if (IdGenerator.isIDFormat(dashboardID))
			formatter.addIdWhereField(dashboardID, DashboardUserSettingsDB.Columns.DASHBOARD_ID, (short) 1);
		else if (IdGenerator.isIDFormat(savedSearchID))
			formatter.addIdWhereField(savedSearchID, DashboardUserSettingsDB.Columns.SAVED_SEARCH_ID, (short) 1);
		else
			throw new DashboardUserSettingsException("Invalid Dashboard/Saved Search Dashboard ID parameter - a valid ID reference was supplied for neither.");
		
		// Only when applyDeleted is true are rows marked deleted excluded.
		if (applyDeleted)
		{
			formatter.addNotDeletedWhereField();
		}
		
		statementString = formatter.getStatement();
		// The full SQL text is logged at INFO on every lookup.
		_logger.log(Level.INFO, statementString);

		DashboardUserSettings dus = null;
		// Try-with-resources closes both the statement and the result set, including when loadData
		// throws.
		try(Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString))
		{
			// Only the first row is read; null is returned when nothing matches. A row with
			// neither valid reference makes loadData throw a SQLException, which is logged below
			// with the statement and rethrown.
			if (rs.next())
			{
				dus = new DashboardUserSettings();
				dashboarUserSettingsdDB.loadData(rs, dus);
			}
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		}

		return dus;
	}

}
