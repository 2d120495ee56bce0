/*
 * Maps WcStatus objects to and from the WC_Statuses table and the views built on it, on top of the
 * generic persistence in BaseObjectDB. The three load methods fill a WcStatus from three row
 * shapes: the base table's plain column names, a view's WCS_-prefixed names, or the
 * WCT_Task_Status_ columns carried on a task row. Writes go through insert and update, which first
 * reject a duplicate status name, and then through setupData for the column values. Deletion is
 * soft and guarded: the three built-in status names and any status still referenced by a project
 * task are refused. Queries are built on the context's shared SqlSelectFormatter, which each
 * method clears before use.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WcStatusDB extends BaseObjectDB<WcStatus> implements IDestroy{
	

	
	private static final Logger _logger = LogMgr.getLogger(WcStatusDB.class);
	
	public static final String TABLENAME ="WC_Statuses";

	@Override
	protected String tableName() {
		return TABLENAME;
	}

	@Override
	protected WcStatus makeItem() {
		return new WcStatus();
	}
	
	/**
	 * Column names in the WC_Statuses base table, read by loadData and written by setupData.
	 */
	public class Columns
	{
		public static final String STATUS_NAME ="Status_Name";
		public static final String STATUS_TYPE ="Status_Type";
		public static final String STATUS_LANG_TAG ="Translation_Tag";
		public static final String DISPLAY_ORDER ="Display_Order";
		public static final String ICON_URL ="Icon_URL";
		public static final String ICON_ID="Icon_ID";
		public static final String REAL_IMAGE="real_image";
	}
	
	/**
	 * WCS_-prefixed aliases used when a status is read from a joined view, so its columns don't
	 * clash with those of other joined tables.
	 */
	public class ViewColumns
	{
		public static final String ID ="WCS_ID";
		public static final String DELETED ="WCS_Deleted";
		public static final String STATUS_NAME ="WCS_Status_Name";
		public static final String STATUS_LANG_TAG ="WCS_Translation_Tag";
		public static final String ICON_URL ="WCS_Icon_URL";
		public static final String DISPLAY_ORDER ="WCS_Display_Order";
		public static final String STATUS_TYPE ="WCS_Status_Type";
	}
	
	
	
	/**
	 * Adds no result fields to the formatter.
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) 
	{
		return; 
	}

	
	/**
	 * Reads the status-specific columns only when the base class accepted the row, so a false
	 * return leaves the status fields unset.
	 */
	@Override
	public boolean loadData(ResultSet rs, WcStatus status) throws SQLException {
		
		boolean retval = false;
		retval = super.loadData(rs, status);
		if (retval)
		{
			try 
	        { 
				status.setStatusName(JdbcUtility.getString(rs, Columns.STATUS_NAME));
				status.setStatusType(JdbcUtility.getShort(rs, Columns.STATUS_TYPE));
				status.setLanguageTag(JdbcUtility.getString(rs, Columns.STATUS_LANG_TAG));
				status.setDisplayOrder(JdbcUtility.getInt(rs, Columns.DISPLAY_ORDER));
				status.setIconName(JdbcUtility.getString(rs, Columns.ICON_URL));
				status.setIconID(JdbcUtility.getID(rs, Columns.ICON_ID, true));
				
				// Called only after every column is read, so an exception part way through leaves
				// it uncalled and is rethrown after logging.
				status.successfulUpdate();
				retval = true;
	         } 
			catch (java.sql.SQLException ex) 
			{
				_logger.logp(Level.SEVERE, "WcTaskTypeStatusDB", "loadData", ex.getMessage() );
				throw ex;
			}
			catch (RuntimeException ex) 
			{
				_logger.logp(Level.SEVERE, "WcTaskTypeStatusDB", "loadData", ex.getMessage() );
				throw ex;
			}
		}
		
		return retval; 
	}
	
	/**
	 * Fills a status entirely from WCS_-prefixed view columns, including the object ID and deleted
	 * flag. It does not call super.loadData and does not read the icon ID.
	 */
	public boolean loadDataFromView(ResultSet rs, WcStatus status) throws Exception {
		
		boolean retval = false;
		
		try 
        { 
			status.setObjectID(JdbcUtility.getString(rs, ViewColumns.ID));
			status.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
			status.setStatusName(JdbcUtility.getString(rs, ViewColumns.STATUS_NAME));
			status.setStatusType(JdbcUtility.getShort(rs, ViewColumns.STATUS_TYPE));
			status.setLanguageTag(JdbcUtility.getString(rs, ViewColumns.STATUS_LANG_TAG));
			status.setDisplayOrder(JdbcUtility.getInt(rs, ViewColumns.DISPLAY_ORDER));
			status.setIconName(JdbcUtility.getString(rs, ViewColumns.ICON_URL));

			status.successfulUpdate();
			retval = true;
         } 
		catch (Exception ex) 
		{
			_logger.logp(Level.SEVERE, "ProjectTaskDB", "loadDataFromView", ex.getMessage() );
			throw ex;
		}
		
		
		return retval; 
	}

	/**
	 * Fills only ID, name, type and translation tag from a task row, leaving display order and
	 * icon fields at whatever the status already held.
	 */
	public void loadDataFromTaskStatusPart(ResultSet rs, WcStatus status) throws java.sql.SQLException {
		
		status.setObjectID(JdbcUtility.getString(rs, "WCT_Task_Status_ID"));
		status.setStatusName(JdbcUtility.getString(rs, "WCT_Task_Status_Name"));
		status.setStatusType(JdbcUtility.getShort(rs, "WCT_Task_Status_Type"));
		status.setLanguageTag(JdbcUtility.getString(rs, "WCT_Task_Status_Transl_Tag"));
		
		status.successfulUpdate();
	}
	
	public  boolean load(AppContext ctx, String Id, WcStatus base) throws java.sql.SQLException{
		
		return super.load(ctx, TABLENAME, Id, base);
	}

	

	/**
	 * Returns the first matching row, or null when none matches. With addDeletedFlag set,
	 * soft-deleted statuses are excluded.
	 */
	public WcStatus findStatusByName(AppContext ctx, String statusName, boolean addDeletedFlag) throws java.sql.SQLException
	{
		
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		WcStatus status= null;
		try 
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(WcStatusDB.TABLENAME);
			
			formatter.addStringWhereField(statusName,Columns.STATUS_NAME,(short)1,(short)4);
			
			if ( addDeletedFlag)
				formatter.addBooleanWhereField(false, "Deleted");
			
			statementString = formatter.getStatement();
			
			s = ctx.getConnection().createStatement();
		
			// Execute query
			rs = s.executeQuery(statementString);
		
			// Any further rows with the same name are ignored.
			if (rs.next())
			 {
				status = new WcStatus();
				
				loadData(rs,status );
			 }
		} 
		catch (java.sql.SQLException ex) 
		{
			_logger.logp(Level.SEVERE, "WcTaskTypeDB", "findStatusByTypeAndName",statementString, ex);
			throw ex;
		} 
		finally
		{
	   		
	   		// Close all sql objects
	   		try
	   		{
	   			if (rs != null)
	   				rs.close();
	   			if (s != null)
	   				s.close();
	   		}
	   		catch (SQLException ex)
	   		{
				// Do Nothing.
	   		}
		}
		
		return status;
		
	}
	
	@Override
	public void update(AppContext ctx, WcStatus base) throws java.sql.SQLException, Exception
	{
		
		String name = base.getStatusName();
		String objID = base.getObjectID();
		// The object's own ID is passed along with the name, so the check can tell a real conflict
		// apart from the row being updated.
		if (checkNameOnUpdate(ctx, WcStatusDB.TABLENAME, Columns.STATUS_NAME, name, objID))
			throw new NameConflictException("Name is in use.");
		
		super.update(ctx, TABLENAME , base);
	}
	@Override
	public void insert(AppContext ctx, String Id, WcStatus base)
			throws java.sql.SQLException, Exception, NameConflictException {
		
		// Any existing row with this name blocks the insert, checked before the base class writes
		// anything.
		if ( existByName(ctx,	WcStatusDB.TABLENAME, Columns.STATUS_NAME, base.getStatusName() ) )
			throw new NameConflictException("Name is in use.");
		
		super.insert(ctx, TABLENAME, Id, base);
	}
	
	
	@Override
	protected void setupData(SqlUpdateFormatter formatter, WcStatus object) {
		try 
		{
			
			formatter.addBooleanField("Deleted", object.isDeleted());
			formatter.addStringField(Columns.STATUS_NAME, object.getStatusName(), false);
			formatter.addShortField(Columns.STATUS_TYPE, object.getStatusType());
			formatter.addStringField(Columns.STATUS_LANG_TAG, object.getLanguageTag(), false);
			formatter.addIntField(Columns.DISPLAY_ORDER,object.getDisplayOrder());
			// Icon columns are written only when the icon was changed, so an update that doesn't
			// touch the icon leaves ICON_URL and ICON_ID as stored.
			if (object.isModifiedIcon()) {
				formatter.addStringField(Columns.ICON_URL, object.getIconName(), false);
				formatter.addIdField(Columns.ICON_ID, object.getIconID());
			}
			
		} 
		catch (Exception ex) 
		{
			_logger.logp(Level.SEVERE, "WcTaskTypeStatusDB", "setupData", ex.getMessage() );
		}
		
	}

	@Override
	protected  void saveSubitems(AppContext ctx, WcStatus object) throws SQLException, Exception {
		
	}
	/**
	 * Order matters: the built-in names are refused first, then a status still used by a project
	 * task, and only then are its WCTask_Type_Status assignments soft-deleted ahead of the status
	 * row itself.
	 */
	public void  markAsDeleted(AppContext ctx,  String Id) throws java.sql.SQLException, SQLForeignKeyException, Exception{
		
		WcStatus deleteStatus = new WcStatus();
		load(ctx, Id, deleteStatus);
		
		String statusName = deleteStatus.getStatusName();
		// The comparison ignores case, so "completed" or "IN PROGRESS" are refused as well.
		if ( (statusName.compareToIgnoreCase("Created")==0) || (statusName.compareToIgnoreCase("In Progress")==0) ||
				 (statusName.compareToIgnoreCase("Completed")==0))
			throw new Exception("Cannot delete "+statusName+" status.");
		
		if (isInUse(ctx, Id)) 
			throw new SQLForeignKeyException("Status is in use by other objects");
		
		//Mark the task type status assignments as deleted
			Hashtable<String, String> foriegnKeyTable = new Hashtable<String, String>();
			foriegnKeyTable.put("Status_ID", Id);
			super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "WCTask_Type_Status", null, false);

		super.markAsDeleted(ctx, Id, TABLENAME,Columns.STATUS_NAME, false);
	}
	
	/**
	 * True when any PROJECT_WCTASKS row has this ID in Task_Status_ID.
	 */
	private boolean isInUse(AppContext ctx,  String Id) throws java.sql.SQLException, Exception
	{
		Hashtable<String, String> foriegnKeyTable = new Hashtable<String, String>();
		foriegnKeyTable.put("Task_Status_ID",Id);
		return super.existByForeignKey(ctx, "PROJECT_WCTASKS", foriegnKeyTable);
	}
	@Override
	public void destroy(AppContext ctx,String id) throws java.sql.SQLException, Exception 
	{
		destroy(ctx, id, TABLENAME);
	}

	public byte[] loadImage(AppContext ctx, String Id) throws java.sql.SQLException, Exception {
		
		return super.loadImage(ctx, TABLENAME, Columns.REAL_IMAGE, Id);
	}
	public void updateImage(AppContext ctx, String id, File imageFile) throws java.sql.SQLException, Exception {
		
		super.updateImage(ctx, TABLENAME, Columns.REAL_IMAGE, id,imageFile);
	}
	
	/**
	 * Returns the largest Display_Order in the table, for example 7 when the rows hold 1, 3 and 7.
	 * No Deleted filter is added, so soft-deleted rows count too. The result stays 0 when no row
	 * comes back.
	 */
	public int getLatestDisplayOrder(AppContext ctx) throws Exception
	{
		int maxDisplayOrder = 0;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try 
		{
			
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(WcStatusDB.TABLENAME);
			
			
			
			// aggregate option 11: maximum of the column
			formatter.addResultField(Columns.DISPLAY_ORDER,(short)11 );
			
			statementString = formatter.getStatement();
			
			s = ctx.getConnection().createStatement();
		
			// Execute query
			rs = s.executeQuery(statementString);
			
			if ( rs.next() )
			{
				maxDisplayOrder = JdbcUtility.getInt(rs, 1);
			}	
		} 
		catch (java.sql.SQLException ex) 
		{
			_logger.logp(Level.SEVERE, null, "getLatestDisplayOrder",statementString, ex);
			throw ex; 
		} 
		catch (Exception ex) 
		{
			_logger.logp(Level.SEVERE, null, "getLatestDisplayOrder",statementString, ex);
			throw ex; 
		} 
		finally
		{
	   		
	   		// Close all sql objects
	   		try
	   		{
	   			if (rs != null)
	   				rs.close();
	   			if (s != null)
	   				s.close();
	   		}
	   		catch (SQLException ex)
	   		{
				// Do Nothing.
	   		}
		}
		return maxDisplayOrder;
	}

	/**
	 * Counts non-deleted statuses whose Icon_URL equals iconUrl. rs.next() is not checked, because
	 * the count query is expected to return exactly one row.
	 */
	public int getAmountOfReferencesToIconURL(AppContext ctx, String iconUrl) throws SQLException
	{
		String query = WcStatusDB.getAmountOfReferencesToIconURLQuery(ctx, iconUrl, WcStatusDB.Columns.ICON_URL, WcStatusDB.TABLENAME);
		try (
				Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(query))
		{
			rs.next();
			return JdbcUtility.getInt(rs,1);
		} 
		catch (SQLException e) 
		{
			_logger.log(Level.SEVERE,"WcStatus:getAmountOfReferencesToIconURL",e);
			throw e;
		}
	}
	
	/**
	 * Static so that other tables can reuse it: the caller supplies the table and the URL column,
	 * and the query counts only rows whose Deleted flag is false.
	 */
	public static String getAmountOfReferencesToIconURLQuery(AppContext ctx, String iconURL, String columnName, String tableName)
	{
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		// aggregate option 9: count of the rows
		formatter.addResultField("ID", (short)9 );
		formatter.setView(tableName);
		
		formatter.addStringWhereField(iconURL, columnName);

		formatter.addBooleanWhereField(false, "Deleted");

		return formatter.getStatement();
			
	}
	
	/**
	 * When ids fails CollectionUtils.checkForValue, an empty list is returned without querying.
	 * Otherwise non-deleted statuses with those IDs come back in no guaranteed order, and IDs that
	 * match no row are silently absent.
	 */
	public List<WcStatus> loadStatusListByID(AppContext ctx, Collection<String> ids) throws SQLException
	{
		if (!CollectionUtils.checkForValue(ids))
			return new ArrayList<WcStatus>();
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		formatter.addBooleanWhereField(false, "Deleted");
		formatter.addIdSetWhereField(ids, "ID");
		
		try (Statement s = ctx.getConnection().createStatement();
			ResultSet rs = s.executeQuery(formatter.getStatement()))
		{
			List<WcStatus> statuses = new ArrayList<>();
			while (rs.next())
			{
				WcStatus status = new WcStatus();
				loadData(rs, status);
				statuses.add(status);
			}
			return statuses;
		}
		catch (SQLException e)
		{
			_logger.log(Level.SEVERE,"WcStatusDB::loadStatusListByID",e);
			throw e;
		}
	}

}
