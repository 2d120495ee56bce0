package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.exceptions.IncompleteObjectException;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * WcEventDB is a data access object for WcEvent records.
 */
public class WcEventDB extends BaseObjectDB<WcEvent>	implements IDestroy {
	
	// Private Fields
	private static final Logger log =  LogMgr.getLogger( WcEventDB.class );
	
	// Public Fields
	public static final String TABLENAME = "wc_Events";
		
	public class Columns {
		public static final String NAME = "Event_name";
		public static final String LANGUAGE_STRING = "Event_Language_Str";
		public static final String TYPE = "Event_Type";
		public static final String FIRE_HISTORY_EVENT = "Fire_History_Event";
		public static final String FIRE_MAIL_EVENT = "Fire_Mail_Event";
		public static final String DISPLAY_LANGUAGE_STRING = "Display_Lang_Str";
		public static final String NOTIFY_AT = "NotifyAt";
		public static final String DISPLAY_ORDER = "Display_Order";
		public static final String SYNCTOWF = "syncToWF";
	}
	
	public class ViewColumns {
		public static final String ID = "E_ID";
		public static final String DELETED = "E_Deleted";
		public static final String LAST_MODIFIED = "E_Last_Modified";
		public static final String NAME = "E_Event_Name";
		public static final String LANGUAGE_STRING = "E_LanguageString";
		public static final String TYPE = "E_event_Type";
		public static final String FIRE_HISTORY_EVENT = "E_Fire_History_Event";
		public static final String FIRE_MAIL_EVENT = "E_Fire_Mail_Event";
		public static final String DISPLAY_LANGUAGE_STRING = "E_Display_Lang_Str";
		public static final String NOTIFY_AT = "E_NotifyAt";
		public static final String DISPLAY_ORDER = "E_Display_Order";
	}

	/**
	 * Public Methods
	 */
	public static void setupViewResultFields(SqlSelectFormatter fmt, boolean setDistinct) {
		// Adds every view column in a fixed order; loadViewData reads these same names, so a
		// column removed here makes that load fail.
		fmt.setDistinct(setDistinct);
		fmt.addResultField( ViewColumns.ID );
		fmt.addResultField( ViewColumns.DELETED );
		fmt.addResultField( ViewColumns.LAST_MODIFIED );
		fmt.addResultField( ViewColumns.NAME );
		fmt.addResultField( ViewColumns.LANGUAGE_STRING );
		fmt.addResultField( ViewColumns.TYPE );
		fmt.addResultField( ViewColumns.FIRE_HISTORY_EVENT );
		fmt.addResultField( ViewColumns.FIRE_MAIL_EVENT );
		fmt.addResultField( ViewColumns.DISPLAY_LANGUAGE_STRING );
		fmt.addResultField( ViewColumns.NOTIFY_AT );
		fmt.addResultField( ViewColumns.DISPLAY_ORDER );
	}

	@Override
	protected void setupResultFields(SqlSelectFormatter fmt) {
		// Result fields not currently needed for this method.
	}
	
	@Override
	public boolean loadData(ResultSet rs, WcEvent base) throws SQLException {
		boolean retval = false;
		retval = super.loadData(rs, base);

		// The base class reports false when there is no row to read; the event columns are read
		// only when it returned true.
		if(retval) { // it's not an empty set
			try {
				base.setName(JdbcUtility.getString(rs, Columns.NAME));
				base.setLanguageString(JdbcUtility.getString(rs, Columns.LANGUAGE_STRING));
				base.setType(JdbcUtility.getInt(rs, Columns.TYPE));
				base.setFireHistoryEvent(JdbcUtility.getBoolean(rs, Columns.FIRE_HISTORY_EVENT));
				base.setFireMailEvent(JdbcUtility.getBoolean(rs, Columns.FIRE_MAIL_EVENT));
				base.setDisplayLanguageString(JdbcUtility.getString(rs, Columns.DISPLAY_LANGUAGE_STRING));
				base.setNotifyAt(JdbcUtility.getInt(rs, Columns.NOTIFY_AT));			
				base.setDisplayOrder(JdbcUtility.getInt(rs, Columns.DISPLAY_ORDER));
				// The workflow sync flag is read here from the table, while loadViewData never
				// sets it, so objects built from the view keep their default value.
				base.setSyncWithWorkflow(JdbcUtility.getBoolean(rs, Columns.SYNCTOWF));
				// Finalize data loading
				base.successfulUpdate();
				retval = true;
			} catch (SQLException ex) {
				log.log(Level.SEVERE, "WcEventDB::loadData", ex);
				throw ex;
			} catch (RuntimeException ex) {
				log.log(Level.SEVERE,"WcEventDB::loadData", ex);
				throw ex;
			}
		}
		
		return retval;
	}	
	
	public boolean loadViewData(ResultSet rs, WcEvent base) throws Exception {
		boolean retval = false;
		try {
			// Reads the prefixed view column names, not the table names, so the result set must
			// come from a query set up by setupViewResultFields.
			base.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID));
			base.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
			base.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));
			base.setName(JdbcUtility.getString(rs, ViewColumns.NAME));
			base.setLanguageString(JdbcUtility.getString(rs, ViewColumns.LANGUAGE_STRING));
			base.setType(JdbcUtility.getInt(rs, ViewColumns.TYPE));
			base.setFireHistoryEvent(JdbcUtility.getBoolean(rs, ViewColumns.FIRE_HISTORY_EVENT));
			base.setFireMailEvent(JdbcUtility.getBoolean(rs, ViewColumns.FIRE_MAIL_EVENT));
			base.setDisplayLanguageString(JdbcUtility.getString(rs, ViewColumns.DISPLAY_LANGUAGE_STRING));
			base.setNotifyAt(JdbcUtility.getInt(rs, ViewColumns.NOTIFY_AT));				
			base.setDisplayOrder(JdbcUtility.getInt(rs, ViewColumns.DISPLAY_ORDER));
			base.successfulUpdate();
			retval = true;
		} catch (Exception ex) {
			log.log( Level.SEVERE,"WcEventDB::loadViewData",ex);
			throw ex;
		}
		return retval;
	}

	/**
	 * Load an object from the database with the given ID
	 *  
	 * @param ctx		The application context
	 * @param Id		The ID of the object to load
	 * @param base		The object to load
	 * 
	 * @return		Returns the result of the base load
	 * 
	 * @throws SQLException  			Thrown if error occurs while loading the object.  
	 */
	public boolean load(AppContext ctx, String Id, WcEvent base) throws SQLException, Exception{
		return super.load(ctx, TABLENAME, Id, base);
	}
	
	@Override
	public void setupData(SqlUpdateFormatter fmt, WcEvent base) {
		// The name is added with the third argument true and the language strings with false;
		// insert rejects an empty name or language string before this runs.
		fmt.addStringField(Columns.NAME, base.getName(), true); 
		fmt.addStringField(Columns.LANGUAGE_STRING, base.getLanguageString(), false);
		fmt.addIntField(Columns.TYPE, base.getType());
		fmt.addBooleanField(Columns.FIRE_HISTORY_EVENT, base.isFireHistoryEvent());
		fmt.addBooleanField(Columns.FIRE_MAIL_EVENT, base.isFireMailEvent());
		fmt.addBooleanField(Columns.SYNCTOWF, base.isSyncWithWorkflow());
		fmt.addStringField(Columns.DISPLAY_LANGUAGE_STRING, base.getDisplayLanguageString(), false);
		fmt.addIntField( Columns.NOTIFY_AT, base.getNotifyAt());
		fmt.addIntField( Columns.DISPLAY_ORDER, base.getDisplayOrder());
		// The deleted flag is written with a literal column name, since Columns has no constant
		// for it.
		fmt.addBooleanField("Deleted", base.isDeleted());
	}
	
	/**
	 * Insert the WcEvent object into the database.
	 * 
	 * @param ctx	The AppContext
	 * 
	 * @throws SQLException  			Thrown if error occurs while inserting object.
	 * @throws IncompleteObjectException If a necessary field is not full filled.
	 * @throws NameConflictException     If object name is in conflict with an existing object.
	 */
	@Override
	public void insert(AppContext ctx, String Id, WcEvent base) throws SQLException, Exception, IncompleteObjectException, NameConflictException {
		String eventName = base.getName();
		String langString = base.getLanguageString();
		// The message says user name, but this check rejects a null or empty event name.
		if( eventName == null || eventName.length() == 0 )  throw new Exception( "User name cannot be empty" );
		if( langString == null || langString.length() == 0 )  throw new Exception( "Event Language string cannot be empty" );
		// A name already in the table raises NameConflictException before any row is written, so
		// duplicate names are refused at insert time.
		if( super.existByName(ctx, TABLENAME, Columns.NAME, eventName) ) throw new NameConflictException( "Name is in use." );
		super.insert(ctx, TABLENAME, Id, base);
	}

	@Override
	public void update(AppContext ctx, WcEvent base) throws SQLException, Exception {
		super.update(ctx, TABLENAME, base);
	}
	
	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
		try {
			destroy(ctx, Id, TABLENAME);
		}
		catch(SQLException x) {
			log.log(Level.SEVERE,"WcEventDB::destroy",x);
			throw x;
		}
	}
	@Override
	protected void saveSubitems(AppContext ctx, WcEvent user) throws SQLException, Exception {
		// There are no subitems.
	}
	
	public void markAsDeleted(AppContext ctx, String Id) throws SQLException, SQLForeignKeyException,  Exception {
		// The false flag is passed unchanged to the base implementation together with the name
		// column.
		markAsDeleted(ctx, Id, TABLENAME, Columns.NAME, false);
	}

	/**
	 * Load all events from the database, filtered by passed event types.
	 * 
	 * @param ctx - the Application Context
	 * @param types - the event types to filter by.  If null or empty, loads all events.
	 * @param sortByDisplayOrder - if true, orders the events by type and display order.  Else, uses default order.
	 * @param excludeTask - if true, excludes events of the task type
	 * 
	 * @return - the events satisfying the parameters
	 * 
	 * @throws SQLException  		thrown if there is an error executing query
	 */
	public List<WcEvent> loadEventsByType(AppContext ctx, List<Integer> types, boolean sortByDisplayOrder, boolean excludeTask) throws SQLException {
		SqlSelectFormatter sql = ctx.getSqlSelectFormatter();
		sql.clear();
		sql.setView( TABLENAME );
		if(CollectionUtils.checkForValue(types)) {
			// Restricts the query to the requested event types; a null or empty list adds no type
			// filter, so every row of the table is returned.
			sql.addIntSetWhereField(types, Columns.TYPE, 1, (short) 0);
		}
		if(excludeTask) {
			// Adds a second condition on the event type to drop task events; it is applied on top
			// of any type set added just above.
			sql.addIntWhereField( 4, Columns.TYPE, (short) 6, (short) -1);
		}
		if(sortByDisplayOrder) {
			sql.addOrderByField(Columns.TYPE);
			sql.addOrderByField(Columns.DISPLAY_ORDER);
		}
		Statement s = null;
		ResultSet rs = null;
		List<WcEvent> events = new ArrayList<WcEvent>();
		try {
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(sql.getStatement());
			while (rs.next()) {
				WcEvent event = new WcEvent();
				loadData(rs, event);
				events.add(event);
			}
			return events;
		} catch (SQLException e) {
			throw e;
		}
		finally {
			// Closes the result set before its statement; a failure on close is rethrown and
			// replaces any exception from the try block.
			try {
				if (rs != null) {
					rs.close( );
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException e) {
				throw e;
			}
		}
	}
	
	public List<WcEvent> loadNonActiveEventsByType(AppContext ctx) throws SQLException {
		// Passes a single type of -1, so only rows whose type column holds -1 are loaded, with no
		// ordering and no task exclusion.
		return loadEventsByType(ctx, Arrays.asList(new Integer[]{-1}), false,false);
	}
		
}
