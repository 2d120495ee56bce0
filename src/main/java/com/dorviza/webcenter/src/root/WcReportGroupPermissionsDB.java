package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/** The WcReportGroupPermissionsDB class provides all methods required to make permissions for reports persistent in the database.
 */
public class WcReportGroupPermissionsDB extends BaseObjectDB<WcReportGroupPermissions> implements IDestroy
{	
	public static final String TABLENAME = "WC_Reports_Group_Permissions"; //$NON-NLS-1$
	private static final Logger _logger = LogMgr.getLogger(WcReportGroupPermissionsDB.class);

	public class Columns
	{
		public static final String REPORT_ID = "Report_ID";
		public static final String GROUP_ID  = "Group_ID";
	}


	/** Sets private members of a {@link WcReportGroupPermissions} with the result from a database query. 
	 * @param rs Result from a database query. 
	 * @return True if successfully retrieved else false.
	 * @throws SQLException Unwanted database error - details in exception message.
	 */
	@Override
	protected boolean loadData(ResultSet rs, WcReportGroupPermissions groupPerm) throws SQLException
	{
		boolean retval = false;

		retval = super.loadData(rs, groupPerm);
		if (retval)
		{
			try
			{
				groupPerm.setReportID(JdbcUtility.getID(rs, Columns.REPORT_ID));
				groupPerm.setGroupID(JdbcUtility.getID(rs, Columns.GROUP_ID));
				retval = true;
			}
			catch (SQLException ex)
			{
				_logger.log(Level.SEVERE, "loadData", ex); //$NON-NLS-1$
				// The error is logged here and then rethrown, so the caller still has to deal with
				// it.
				throw ex;
			}
			catch (RuntimeException ex)
			{
				_logger.log(Level.SEVERE, "loadData", ex); //$NON-NLS-1$
				throw ex;
			}
		}
		return retval;
	}


	/** Looks up database against id and populates {@link WcReportGroupPermissions} from the query result. 
	 * @param ctx application context - can be retrieved from {@link AppContext}. 
	 * @param id id of the {@link WcReportGroupPermissions} to load. 
	 * @param base Object to load - is changed by the function.
	 * @return True if successfully retrieved else false.
	 * @throws SQLException Unwanted database error - details in exception message.
	 */
	public boolean load(AppContext ctx, String id,	WcReportGroupPermissions base) throws SQLException
	{
		return super.load(ctx, TABLENAME, id, base);
	}
	

	public Vector<WcReportGroupPermissions> getReportGroupPermissions(AppContext ctx, String reportId) throws SQLException
	{
		Vector<WcReportGroupPermissions> ret = new Vector<WcReportGroupPermissions>();
		String statementString = ""; //$NON-NLS-1$
		Statement s = null;
		ResultSet rs = null;
			
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(reportId, Columns.REPORT_ID, (short) 1);
			// Soft-deleted permissions are left out of the list.
			formatter.addBooleanWhereField(false, "Deleted"); //$NON-NLS-1$
			statementString = formatter.getStatement();
			
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			WcReportGroupPermissions object = null;
			while (rs.next())
			{
				// A fresh object per row, because each one is added to the result list and must
				// not be shared.
				object = new WcReportGroupPermissions();
				if(loadData(rs, object))
				{
					// Objects fresh from the database are marked as not modified, so a later
					// update only writes real changes.
					object.successfulUpdate();
					ret.add(object);
				}
			}
			
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, "getReportGroupPermissions", ex); //$NON-NLS-1$
			throw ex;
		}
		catch (RuntimeException ex)
		{
			_logger.log(Level.SEVERE, "getReportGroupPermissions", ex); //$NON-NLS-1$
			throw ex;
		}
		finally
		{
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
				//ignore
			}
		}
		
		return ret;			
	}

	public WcReportGroupPermissions findReportGroupPermissions(AppContext ctx, String reportId, String groupId) throws SQLException
	{
		WcReportGroupPermissions object = null;
		String statementString = ""; //$NON-NLS-1$
		Statement s = null;
		ResultSet rs = null;
			
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(reportId, Columns.REPORT_ID, (short) 1);
			// No Deleted filter is added here, unlike getReportGroupPermissions, because insert
			// needs to see soft-deleted rows too. Only the first matching row is read.
			formatter.addIdWhereField(groupId, Columns.GROUP_ID, (short) 1);
			statementString = formatter.getStatement();
			
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			if (rs.next())
			{
				object = new WcReportGroupPermissions();
				if (loadData(rs, object))
				{
					object.successfulUpdate();
				}
			}
			
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, "findReportGroupPermissions", ex); //$NON-NLS-1$
			throw ex;
		}
		catch (RuntimeException ex)
		{
			_logger.log(Level.SEVERE, "findReportGroupPermissions", ex); //$NON-NLS-1$
			throw ex;
		}
		finally
		{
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
				//ignore
			}
		}
		
		return object;			
	}



	/** Updates the database using {@link WcReportGroupPermissions}. 
	 * @param ctx application context. 
	 * @param base object to update - is changed by the function.
	 * @throws SQLException Unwanted database error - details in exception message.
	 * @throws Exception Details of the error are in the exception message. 
	 */
	@Override
	public void update(AppContext ctx, WcReportGroupPermissions base) throws SQLException, Exception
	{			
		super.update(ctx, TABLENAME, base);
	}


	/** Inserts a {@link WcReportGroupPermissions} into the database. 
	 * @param ctx application context. 
	 * @param id id to set. 
	 * @param baseObj Object to insert - ID is changed by the function.
	 * @throws SQLException Unwanted database error - details in exception message.
	 * @throws Exception Details of the error are in the exception message. 
	 */
	@Override
	public void insert(AppContext ctx, String id, WcReportGroupPermissions baseObj) throws SQLException, Exception
	{
		// The lookup ignores the Deleted flag on purpose, so a soft-deleted pair is found and
		// revived instead of inserting a second row for the same report and group.
		WcReportGroupPermissions object = findReportGroupPermissions(ctx, baseObj.getReportID(), baseObj.getGroupID());
		if (object != null)
		{
			// A live row for the same report and group is a duplicate, and the insert is refused
			// with an exception.
			if (!object.isDeleted())
			{
				throw new Exception("Grup ID " + baseObj.getGroupID() + " has already permissions for report ID " + baseObj.getReportID()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else
			{
				// The revived row keeps its existing ID; the id passed in is dropped and baseObj
				// is reloaded from the database, so any values set on it by the caller are lost.
				id = object.getObjectID();
				unmarkAsDeleted(ctx, id, TABLENAME);
				// Clearing first ensures no stale fields or modified flag from the caller survive
				// the reload.
				baseObj.clear();
				load(ctx, id, baseObj);
			}
		}
		else
		{
			super.insert(ctx, TABLENAME, id, baseObj);
		}	
	}
	
	
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) 
	{
	}
	

	/** Sets the update fields used in the update and insert method. 
	 * @param formatter formatter used to execute the sql command. 
	 * @param groupPerm object to be updated or inserted - needed to get the changed values.
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, WcReportGroupPermissions groupPerm)
	{
		try
		{
			// The Deleted flag is written on every insert and update alongside the two IDs. Errors
			// are only logged, so the statement goes on with whatever fields were already added.
			formatter.addBooleanField("Deleted", groupPerm.isDeleted()); //$NON-NLS-1$
			formatter.addIdField(Columns.REPORT_ID, groupPerm.getReportID());
			formatter.addIdField(Columns.GROUP_ID, groupPerm.getGroupID());
		}
		catch (Exception ex)
		{
			_logger.log(Level.SEVERE, "setupData", ex); //$NON-NLS-1$
		}
	}


	/** Saves any subitems recursively - is called by the update method.
	 * @param ctx application context to use. 
	 * @param object the owner of the subitems which should be saved.
	 * @throws SQLException Unwanted database error - details in exception message.
	 * @throws Exception Details of the error are in the exception message. 
	 */
	@Override
	protected void saveSubitems(AppContext ctx, WcReportGroupPermissions object) throws SQLException, Exception 
	{
	}


	public void markAsDeleted(AppContext ctx, String id) throws SQLException, Exception, SQLForeignKeyException 
	{
		// This is a soft delete: the row stays and only its Deleted flag is set, which is what
		// lets insert revive it later.
		markAsDeleted(ctx, id, TABLENAME, null, false);
	}



	/**
	 * Deletes a record from the table (only for internal purposes). Database errors are logged.
	 * @param ctx application context.
	 * @param id the record identifier
	 * @throws SQLException something with the database went wrong
	 */
	@Override
	public void destroy (AppContext ctx, String id) throws SQLException
	{
		try
		{
			// Errors from the hard delete are logged and swallowed, so callers never see an
			// SQLException from this method.
			destroy (ctx, id, TABLENAME);
		}
		catch (SQLException x)
		{
			_logger.log(Level.SEVERE, "destroy", x);
		}
	}
}
