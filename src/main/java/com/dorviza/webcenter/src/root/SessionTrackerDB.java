/*
 * Maps session-tracking rows between the Session_Trackers table, its view and SessionTracker
 * objects. Writes go through setupData, which turns a tracker into update-formatter fields.
 * loadData reads the same columns back once the base class's own loadData succeeds. View reads
 * build a select on the view with the formatter held by the context, and loadDataFromView wraps a
 * tracker filled by loadSessionTrackerFromView into a SessionTrackerView with joined user,
 * from-user, company, location and SSOI details. loadUsersLastLogin groups the view by user ID to
 * produce at most one tracker per user, carrying only the ID and login time.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.view.SessionTrackerView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * internal database object
 */
public class SessionTrackerDB extends BaseObjectDB<SessionTracker> implements IDestroy
{
	/**
	 * Maximum records to be in object list for each query execution
	 */
	static public final int MAX_RECORDS_SINGLE_SELECT_QUERY = 200000;

	/**
	 * TABLENAME is passed to the inherited insert, load, update and destroy; VIEWNAME is the
	 * source for both view queries below.
	 */
	public static final String TABLENAME = "Session_Trackers";
	public static final String VIEWNAME  = "Session_Trackers_ViewQ";
	
	//table fields common for insert/load
	public class Columns {
		/**
		 * Base table column names, shared by loadData when reading and setupData when writing, so
		 * a rename here changes both directions at once.
		 */
		public static final String LOGIN_TIME = "Login_Time";
		public static final String LOGOUT_TIME = "Logout_Time";
		public static final String USER_ID = "User_Id";
		public static final String SSOI_ID = "SSOI_Id";
		public static final String LOGIN_METHOD = "Login_Method";
		public static final String LOGOUT_METHOD = "Logout_Method";
		public static final String IP_ADDRESS = "IP_Adress";
		public static final String EDITOR_LIC_USED = "Editor_Lic_Used";
		public static final String POW_LIC_USED = "Pow_Lic_Used";
		public static final String CONC_LIC_USED = "Conc_Lic_Used";
		public static final String SDK_SESSIONS = "SDK_sessions";
		public static final String ADMINPM_USERS = "AdminPM_Users";
		public static final String REGULAR_USERS = "Regular_Users";
		public static final String FROM_ID = "From_Id";
		public static final String PROJECTCREATOR_USERS = "ProjectCreator_Users";
	}
	
	public class ViewColumns {
		/**
		 * View column names: ST_ columns mirror the tracker table, and the other prefixes carry
		 * joined data that loadDataFromView copies into the SessionTrackerView.
		 */
		public static final String ID = "ST_Id";
		public static final String USER_ID = "ST_User_Id";
		public static final String FROM_ID = "ST_From_Id";		
		public static final String DELETED = "ST_Deleted";
		public static final String LAST_MODIFIED = "ST_Last_Modified";
		public static final String LOGIN_TIME = "ST_Login_Time";
		public static final String LOGOUT_TIME = "ST_Logout_Time";
		public static final String LOGIN_METHOD = "ST_Login_Method";
		public static final String LOGOUT_METHOD = "ST_Logout_Method";
		public static final String SSOI_ID = "ST_SSOI_Id";
		public static final String IP_ADDRESS = "ST_IP_Adress";
		public static final String USER_NAME = "U_UserName";
		public static final String USER_FIRST_NAME = "U_FirstName";
		public static final String USER_LAST_NAME = "U_LastName";
		public static final String USER_EMAIL = "U_Email";
		public static final String USER_DELETED = "U_Deleted";
		public static final String USER_ACTIVE_UNTIl = "U_Active_Until";
		public static final String USER_REGISTERED_USER = "U_Registered_User";
		public static final String FROM_NAME = "FROM_UserName";
		public static final String FROM_FIRST_NAME = "FROM_FirstName";
		public static final String FROM_LAST_NAME = "FROM_LastName";
		public static final String FROM_EMAIL = "FROM_Email";
		public static final String FROM_DELETED = "FROM_Deleted";
		public static final String FROM_ACTIVE_UNTIl = "FROM_Active_Until";
		public static final String FROM_REGISTERED_USER = "FROM_Registered_User";
		public static final String COMPANY_ID = "C_Id";
		public static final String COMPANY_NAME = "C_CompanyName";
		public static final String COMPANY_LEGAL_NAME = "C_LegalName";
		public static final String COMPANY_DELETED = "C_Deleted";
		public static final String LOCATION_ID = "L_Id";
		public static final String LOCATION_NAME = "L_LocationName";
		public static final String LOCATION_SHORT_NAME = "L_LocationShortName";
		public static final String LOCATION_DELETED = "L_Deleted";
		public static final String SSOI_NAME = "SSOIC_name";
		public static final String SSOI_DELETED = "SSOIC_deleted";
	}

	private static final Logger _logger = LogMgr.getLogger(SessionTrackerDB.class);

	/********************************************************************************************/

	/**
	 * Load userSession
	 *
	 * @param rs recordeset
	 * @param sessionTracker the new object to fill in
	 *
	 * @return true on success
	 * @throws SQLException
	 */
	@Override
	protected boolean loadData(ResultSet rs, SessionTracker sessionTracker) throws SQLException
	{ 
		boolean retval = false;
		// The base loadData runs first. The tracker-specific columns below are read only when it
		// returns true; otherwise false is returned with nothing more set here.
		retval = super.loadData(rs, sessionTracker);
		if(retval)
		{
		    try 
		    {
		    	sessionTracker.setUserId(JdbcUtility.getString(rs, Columns.USER_ID));
		    	// The From ID is read with getID here, while the view path reads the same value
		    	// with getString.
		    	sessionTracker.setFromID(JdbcUtility.getID(rs, Columns.FROM_ID));
		    	sessionTracker.setLoginTime(rs.getTimestamp(Columns.LOGIN_TIME));
		    	// A null logout time marks a session that is still open. Setting null explicitly
		    	// keeps a reused object from holding an earlier value.
		    	if(rs.getTimestamp(Columns.LOGOUT_TIME) != null)
		    	{
		    		sessionTracker.setLogoutTime(rs.getTimestamp(Columns.LOGOUT_TIME));
		    	}
		    	else
		    	{
		    		sessionTracker.setLogoutTime(null);
		    	}
		    	// The stored SSOI text goes through loadSSOIDValue, the reading counterpart of
		    	// writeSSOIDValue used by setupData.
		    	sessionTracker.loadSSOIDValue(JdbcUtility.getString(rs, Columns.SSOI_ID));
		    	sessionTracker.setIPAddress(JdbcUtility.getString(rs, Columns.IP_ADDRESS));
		    	// valueOf needs the stored text to match a LoginBy constant name exactly, as
		    	// written by name() in setupData. A null or unknown value throws a
		    	// RuntimeException, which the handler below logs and rethrows.
		    	sessionTracker.setLoginMethod(LoginMethod.LoginBy.valueOf(JdbcUtility.getString(rs, Columns.LOGIN_METHOD)));
		    	// An empty logout method leaves the tracker's current logout method untouched, not
		    	// reset to null.
		    	if(StringUtils.checkForValue(JdbcUtility.getString(rs, Columns.LOGOUT_METHOD)))
		    	{
		    		sessionTracker.setLogoutMethod(LoginMethod.LogoutBy.valueOf(JdbcUtility.getString(rs, Columns.LOGOUT_METHOD)));
		    	}
		    	// License and user counts are stored per session row and copied as plain ints.
		    	sessionTracker.setEditorLicInUse(JdbcUtility.getInt(rs, Columns.EDITOR_LIC_USED));
		    	sessionTracker.setConcurrentLicInUse(JdbcUtility.getInt(rs, Columns.CONC_LIC_USED));
		    	sessionTracker.setPowerLicInUse(JdbcUtility.getInt(rs, Columns.POW_LIC_USED));
		    	sessionTracker.setAdminPMUsers(JdbcUtility.getInt(rs, Columns.ADMINPM_USERS));
		    	sessionTracker.setRegularUsers(JdbcUtility.getInt(rs, Columns.REGULAR_USERS));
		    	sessionTracker.setProjectCreatorUsers(JdbcUtility.getInt(rs, Columns.PROJECTCREATOR_USERS));
		    	sessionTracker.setSDKSessions(JdbcUtility.getInt(rs, Columns.SDK_SESSIONS));
		    	// successfulUpdate is called only after every setter above has run.
		    	sessionTracker.successfulUpdate();
		    	retval = true;
		    }
		    catch (SQLException ex) 
		    {
		    	// Both handlers log and then rethrow the original exception, so the caller sees
		    	// the real cause.
		    	_logger.log(Level.SEVERE, "loadData", ex);
				throw ex;
		    }
		    catch (RuntimeException ex) 
		    {
		    	_logger.log(Level.SEVERE, "loadData", ex);
				throw ex;
		    }
		}
		return retval;
	}
	
	/**
	 * Get Last Login time of each User Ids
	 * @param ctx application context
	 * @param userIds User Ids
	 * @param userSessionDetails list receiving one session per user
	 * @return true on success
	 */
	public boolean loadUsersLastLogin(AppContext ctx, List<String> userIds,	List<SessionTracker> userSessionDetails) 
	{
		
		// A null or empty ID list returns true without querying, and userSessionDetails is left
		// unchanged.
		if ((null != userIds) && (!userIds.isEmpty())) 
		{
			boolean retval = false;
			ResultSet rs = null;
			// try-with-resources closes the statement, while the result set is closed separately
			// in the finally block.
			try (Statement s = ctx.getConnection().createStatement())
			{
				final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
				// The formatter comes from the context and is cleared first, so fields from an
				// earlier query do not leak into this one.
				formatter.clear();
				formatter.setView(VIEWNAME);
				setupResultFields(formatter);
				formatter.addResultField(ViewColumns.USER_ID);
				// The login time field is added with an extra code and aliased to its own column
				// name, so rs.getTimestamp(ViewColumns.LOGIN_TIME) below can read it by that name.
				formatter.addResultField(ViewColumns.LOGIN_TIME, (short) 11, ViewColumns.LOGIN_TIME);
				formatter.addStringSetWhereField(userIds, ViewColumns.USER_ID);
				// Grouping by user ID gives each user at most one row. For example, three IDs
				// where one user has no sessions yield two trackers.
				formatter.addGroupByField(ViewColumns.USER_ID);
				String query = formatter.getStatement();
				rs = s.executeQuery(query);
				while(rs.next())
				{
					// Each tracker built here carries only the user ID and login time; every other
					// field keeps its default.
					SessionTracker userSession = new SessionTracker();
					userSession.setUserId(rs.getString(ViewColumns.USER_ID));
					userSession.setLoginTime(rs.getTimestamp(ViewColumns.LOGIN_TIME));
					userSessionDetails.add(userSession);
				}
				retval = true;
			} 
			catch (SQLException e) 
			{
				// On failure the method returns false, but entries added before the failure stay
				// in the list. The finally block still runs.
				_logger.log(Level.SEVERE, "Unable to fetch the Last Login time of the User Id(s) : " + userIds, e);
				return retval;
			}
			finally
			{
				try {
					if (rs != null) {
						rs.close();
					}
				} 
				catch (SQLException ex) 
				{
					_logger.log(Level.SEVERE, "loadUserLastLogin", ex);
				}
			}
			return retval;
		}
		return true;
	}
	
	/**
	 * Load SessionTracker for the particular view
	 * @param rs Result set for the selected options
	 * @param sessionTracker Session Tracker
	 * @return true on success
	 * @throws SQLException 
	 */
	public boolean loadSessionTrackerFromView(ResultSet rs, SessionTracker sessionTracker) throws SQLException
	{
		// Unlike loadData, this reads the ID, deleted flag and modification time from the view
		// itself, with no base-class call and no license counts.
		boolean retval = false;
		try 
	    {
	    	sessionTracker.setObjectID(JdbcUtility.getString(rs, ViewColumns.ID));
			sessionTracker.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
			sessionTracker.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));
	    	sessionTracker.setUserId(JdbcUtility.getString(rs, ViewColumns.USER_ID));
	    	sessionTracker.setFromID(JdbcUtility.getString(rs, ViewColumns.FROM_ID));
	    	sessionTracker.setLoginTime(rs.getTimestamp(ViewColumns.LOGIN_TIME));
	    	if(rs.getTimestamp(ViewColumns.LOGOUT_TIME) != null)
	    	{
	    		sessionTracker.setLogoutTime(rs.getTimestamp(ViewColumns.LOGOUT_TIME));
	    	}
	    	else
	    	{
	    		sessionTracker.setLogoutTime(null);
	    	}
	    	// When no SSOI ID is stored, one of two fixed IDs is chosen by whether the From ID
	    	// read above passes IdGenerator.isIDFormat. This is why the From ID must be set before
	    	// this check.
	    	if(!StringUtils.checkForValue(JdbcUtility.getString(rs, ViewColumns.SSOI_ID)))
	    	{
	    		//no SSO id stored: choose a default depending on the format of the From id
	    		if(IdGenerator.isIDFormat(sessionTracker.getFromID()))
	    		{
	    			sessionTracker.setSSOID("00001_0000000002");
	    		}
	    		else
	    		{
	    			sessionTracker.setSSOID("00001_0000000001");
	    		}
	    	}
	    	else
	    	{
	    		sessionTracker.setSSOID(JdbcUtility.getString(rs, ViewColumns.SSOI_ID));
	    	}
	    	sessionTracker.setIPAddress(JdbcUtility.getString(rs, ViewColumns.IP_ADDRESS));
	    	// The same exact-name rule as in loadData applies: an unknown or missing login method
	    	// throws and is rethrown by the handlers below.
	    	sessionTracker.setLoginMethod(LoginMethod.LoginBy.valueOf(JdbcUtility.getString(rs, ViewColumns.LOGIN_METHOD)));
	    	if(StringUtils.checkForValue(JdbcUtility.getString(rs, ViewColumns.LOGOUT_METHOD)))
	    	{
	    		sessionTracker.setLogoutMethod(LoginMethod.LogoutBy.valueOf(JdbcUtility.getString(rs, ViewColumns.LOGOUT_METHOD)));
	    	}
	    	sessionTracker.successfulUpdate();
	    	// Reaching this line means every step succeeded, so the method either returns true or
	    	// throws and never returns false.
	    	retval = true;
	    }
	    catch (SQLException ex) 
	    {
	    	_logger.log(Level.SEVERE, "loadSessionTrackerFromView", ex);
			throw ex;
	    }
	    catch (RuntimeException ex) 
	    {
	    	_logger.log(Level.SEVERE, "loadSessionTrackerFromView", ex);
			throw ex;
	    }
		return retval;
	}
	
	/**
	 * Load Session Tracker for the particular ID
	 * @param ctx application context
	 * @param id Session Tracker Id
	 * @param sessionTrackerView Session Tracker View to be populated
	 * @return true if the particular id was loaded
	 * @throws SQLException 
	 */
	public boolean loadSessionTrackerView(AppContext ctx, String id, SessionTrackerView sessionTrackerView) throws SQLException
	{
		// All three arguments are required; a null fails fast before any database work.
		if (null == ctx)
	    {
			throw new IllegalArgumentException("context parameter cannot be null");
	    }
		if (null == id)
	    {
			throw new IllegalArgumentException("id parameter cannot be null");
	    }
		if (null == sessionTrackerView)
	    {
			throw new IllegalArgumentException("sessionTrackerView cannot be null");
	    }
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try 
		{
			final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(VIEWNAME);
			setupResultFields(formatter);
			// Filters the view on the tracker ID. The two short arguments are passed to the
			// formatter unchanged.
			formatter.addStringWhereField(id, ViewColumns.ID, (short) 1, (short) -1);
			// Deleted trackers are excluded, so asking for a deleted ID returns false just as an
			// unknown ID does.
			formatter.addBooleanWhereField(false, ViewColumns.DELETED);
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			// Only the first matching row is used. With no row, retval stays false and the view
			// object is not touched.
			if (rs.next()) 
			{
			    retval = loadDataFromView(rs, sessionTrackerView);
			}
		} 
		catch (SQLException e) 
		{
			_logger.log(Level.SEVERE, "loadSessionTrackerView", e);
			throw e;
		} 
		finally 
		{
		    // The result set is closed before its statement. Close errors are only logged, so they
		    // never replace an exception thrown from the try block.
		    try 
		    {
		    	if (rs != null) 
		    	{
		    	    rs.close();
		    	}
		    	if (s != null) 
		    	{
		    	    s.close();
		    	}
		    } 
		    catch (SQLException ex) 
		    {
		    	_logger.log(Level.SEVERE, "loadSessionTrackerView", ex);
		    }
		}
		return retval;
	}
	
	/**
	 * Load all values for Session Tracker View
	 * @param rs Result Set for the selected options
	 * @param sessionTrackerView Session Tracker View to be loaded
	 * @return true on success
	 * @throws SQLException
	 */
	public boolean loadDataFromView(ResultSet rs, SessionTrackerView sessionTrackerView) throws SQLException
	{
		boolean retval = true;
	    SessionTracker sessionTracker = new SessionTracker();
	    // loadSessionTrackerFromView returns true or throws, so this method also returns true or
	    // throws. The tracker is attached to the view before the joined fields are read.
	    retval = loadSessionTrackerFromView(rs,sessionTracker);
	    sessionTrackerView.setSessionTracker(sessionTracker);
	    // The joined user, from-user, SSOI, company and location columns come from the same
	    // current row as the tracker fields.
	    sessionTrackerView.setUserName(JdbcUtility.getString(rs, ViewColumns.USER_NAME));
	    sessionTrackerView.setUserFirstName(JdbcUtility.getString(rs, ViewColumns.USER_FIRST_NAME));
	    sessionTrackerView.setUserLastName(JdbcUtility.getString(rs, ViewColumns.USER_LAST_NAME));
	    sessionTrackerView.setUserEmail(JdbcUtility.getString(rs, ViewColumns.USER_EMAIL));
	    sessionTrackerView.setIsUserDeleted(JdbcUtility.getBoolean(rs, ViewColumns.USER_DELETED));
	    sessionTrackerView.setActiveUntil(rs.getTimestamp(ViewColumns.USER_ACTIVE_UNTIl));
	    sessionTrackerView.setIsRegistered(JdbcUtility.getBoolean(rs, ViewColumns.USER_REGISTERED_USER));
	    sessionTrackerView.setFromUserName(JdbcUtility.getString(rs, ViewColumns.FROM_NAME));
	    sessionTrackerView.setFromUserFirstName(JdbcUtility.getString(rs, ViewColumns.FROM_FIRST_NAME));
	    sessionTrackerView.setFromUserLastName(JdbcUtility.getString(rs, ViewColumns.FROM_LAST_NAME));
	    sessionTrackerView.setFromUserEmail(JdbcUtility.getString(rs, ViewColumns.FROM_EMAIL));
	    sessionTrackerView.setFromUserDeleted(JdbcUtility.getBoolean(rs, ViewColumns.FROM_DELETED));
	    sessionTrackerView.setFromUserActiveUntil(rs.getTimestamp(ViewColumns.FROM_ACTIVE_UNTIl));
	    sessionTrackerView.setFromRegisteredUser(JdbcUtility.getBoolean(rs, ViewColumns.FROM_REGISTERED_USER));
	    sessionTrackerView.setSsoiName(JdbcUtility.getString(rs, ViewColumns.SSOI_NAME));
	    sessionTrackerView.setIsSSOIDeleted(JdbcUtility.getBoolean(rs, ViewColumns.SSOI_DELETED));
	    sessionTrackerView.setCompanyId(JdbcUtility.getString(rs, ViewColumns.COMPANY_ID));
	    sessionTrackerView.setCompanyName(JdbcUtility.getString(rs, ViewColumns.COMPANY_NAME));
	    sessionTrackerView.setCompanyLegalName(JdbcUtility.getString(rs, ViewColumns.COMPANY_LEGAL_NAME));
	    sessionTrackerView.setCompanyDeleted(JdbcUtility.getBoolean(rs, ViewColumns.COMPANY_DELETED));
	    sessionTrackerView.setLocationId(JdbcUtility.getString(rs, ViewColumns.LOCATION_ID));
	    sessionTrackerView.setLocationName(JdbcUtility.getString(rs, ViewColumns.LOCATION_NAME));
	    sessionTrackerView.setLocationShortName(JdbcUtility.getString(rs, ViewColumns.LOCATION_SHORT_NAME));
	    sessionTrackerView.setLocationDeleted(JdbcUtility.getBoolean(rs, ViewColumns.LOCATION_DELETED));
	    
		return retval;
	}
	
	/**
	 * Set the values of the query for the View
	 *
	 * @param formatter select formatter
	 *
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter)
	{
	}

	/**
	 * Set the values of the update for the object
	 * @param formatter update formatter
	 * @param setupObj presentation object
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, SessionTracker setupObj)
	{
		try
		{
			// The deleted flag is written under the literal column name Deleted rather than a
			// Columns constant.
			formatter.addBooleanField("Deleted", setupObj.isDeleted());
			formatter.addStringField(Columns.USER_ID, setupObj.getUserId(), false);
			formatter.addIdField(Columns.FROM_ID, (setupObj.getFromID()));
			// Login time must be set; a null here throws, which the catch below logs and rethrows.
			formatter.addTimestampField(Columns.LOGIN_TIME, new Timestamp(setupObj.getLoginTime().getTime()));
			// An open session passes null for the logout time instead of leaving the column out.
			if(setupObj.getLogoutTime() != null)
			{
				formatter.addTimestampField(Columns.LOGOUT_TIME, new Timestamp(setupObj.getLogoutTime().getTime()));
			}
			else
			{
				formatter.addTimestampField(Columns.LOGOUT_TIME, null);
			}
			formatter.addStringField(Columns.SSOI_ID, setupObj.writeSSOIDValue(), false);
			formatter.addStringField(Columns.IP_ADDRESS, setupObj.getIPAddress(), false);
			// name() produces the text that loadData later turns back into an enum with valueOf. A
			// null login method throws here and is wrapped by the handler below.
			formatter.addStringField(Columns.LOGIN_METHOD, setupObj.getLoginMethod().name(), false);
			if(setupObj.getLogoutMethod() != null)
			{
				formatter.addStringField(Columns.LOGOUT_METHOD, setupObj.getLogoutMethod().name(), false);
			}
			else
			{
				formatter.addStringField(Columns.LOGOUT_METHOD, null, false);
			}
			// Each count is written as an int, matching the JdbcUtility.getInt reads in loadData.
			formatter.addIntField(Columns.EDITOR_LIC_USED, setupObj.getEditorLicInUse());
			formatter.addIntField(Columns.POW_LIC_USED, setupObj.getPowerLicInUse());
			formatter.addIntField(Columns.CONC_LIC_USED, setupObj.getConcurrentLicInUse());
			formatter.addIntField(Columns.SDK_SESSIONS, setupObj.getSDKSessions());
			formatter.addIntField(Columns.REGULAR_USERS, setupObj.getRegularUsers());
			formatter.addIntField(Columns.PROJECTCREATOR_USERS, setupObj.getProjectCreatorUsers());
			formatter.addIntField(Columns.ADMINPM_USERS, setupObj.getAdminPMUsers());
		}
		catch (Exception ex) 
		{
			_logger.log(Level.SEVERE, "setupData", ex);
			// Any failure, including a null login time or login method, becomes an
			// IllegalStateException that keeps the cause, so callers get an unchecked error.
			throw new IllegalStateException("setupData", ex);
		}
	}
	
	//<editor-fold defaultstate="collapsed" desc=" insert 	- Go to code">
	/**
	 * Inserts the object into the database.
	 *
	 * @param ctx application context
	 * @param id object id
	 * @param base object
	 *
	 */
	 @Override
	 public void insert(AppContext ctx, String id, SessionTracker base) throws SQLException, Exception {
		// Passes this class's table name to the base insert.
		super.insert(ctx, TABLENAME, id, base);
	 }
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc=" load 	- Go to code">
	/**
	 * Loads the data.
	 *
	 * @param ctx application context
	 * @param id object id
	 * @param base object
	 *
	 * @return true on success
	 */
	public boolean load(AppContext ctx, String id, SessionTracker base) throws SQLException
	{
		// Passes this class's table name to the base load; the base class calls back into loadData
		// to fill the tracker.
		return super.load(ctx, TABLENAME, id, base);
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc=" update 	- Go to code">
	/**
	 * Updates the data.
	 *
	 * @param ctx application context
	 * @param base object
	 */
	 @Override
	 public void update(AppContext ctx, SessionTracker base) throws SQLException, Exception {
		// Passes this class's table name to the base update.
		super.update(ctx, TABLENAME, base);
	 }
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc=" saveSubitems 	- Go to code">
	/**
	 * Save subitems 
	 * @param ctx application context
	 * @param object object
	 *
	 */
	 @Override
	 protected void saveSubitems(AppContext ctx, SessionTracker object) throws SQLException, Exception {
	 }
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc=" destroy 	- Go to code">
	/**
	 * Destroys the item
	 * @param ctx application context
	 * @param id object id
	 *
	 */
	@Override
	public void destroy(AppContext ctx, String id) throws SQLException, Exception 
	{
		try
		{
			// SQL errors from the base destroy are logged and rethrown; other exceptions still
			// propagate.
			destroy(ctx, id, TABLENAME);
		}
	    catch (SQLException ex) 
	    {
	    	_logger.log(Level.SEVERE, "destroy", ex);
	    	throw ex;
		}
	}
	//</editor-fold>
}
