/*
 * Reads and writes DOWNLOAD_GROUP_PERMISSIONS rows for DownloadGroupPermission objects on top of
 * BaseObjectDB. Rows read from the table go through loadData using Columns names, while rows from
 * the view use the DGPR_ prefixed ViewColumns through loadDataFromView. insert first looks for a
 * row with the same group and format: a live one is an error, a soft-deleted one is revived and
 * updated in place, and only otherwise is a new row added.
 */
package com.dorviza.webcenter.downloadformats;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

public class DownloadGroupPermissionDB extends BaseObjectDB<BaseObject>
{
	public static final String TABLENAME = "DOWNLOAD_GROUP_PERMISSIONS";

	public static final String VIEWNAME = "Group_Download_PermissionsQ";

	/**
	 * Column names in the base table; DownloadFormatMgrDB also uses DownloadID to soft-delete rows
	 * for a disabled format.
	 */
	public class Columns
	{
		public static final String DownloadID = "Format_Id";
		public static final String GroupID = "Group_Id";
		public static final String Granted = "Granted";
	}

	/**
	 * The same fields as the view exposes them, each prefixed with DGPR_, plus an admin flag.
	 */
	public class ViewColumns
	{
		public static final String Id = "DGPR_Id";
		public static final String Deleted = "DGPR_Deleted";
		public static final String Last_Modified = "DGPR_Last_Modified";
		public static final String DownloadID = "DGPR_Format_Id";
		public static final String GroupID = "DGPR_Group_Id";
		public static final String Granted = "DGPR_Granted";
		public static final String IsAdmin = "DGPR_isAdmin";
	}

	/**
	 * Left empty: this class adds no result fields of its own to a select.
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter)
	{
	}

	// Loaders
	@Override
	protected boolean loadData(ResultSet rs, BaseObject downloadPerm) throws SQLException
	{
		boolean retval = false;

		retval = super.loadData(rs, downloadPerm);
		if (retval)
		{
			try
			{
				((DownloadGroupPermission) downloadPerm).setDownloadID(JdbcUtility.getID(rs, Columns.DownloadID));
				((DownloadGroupPermission) downloadPerm).setGranted(JdbcUtility.getBoolean(rs, Columns.Granted));
				((DownloadGroupPermission) downloadPerm).setGroupID(JdbcUtility.getID(rs, Columns.GroupID));
				retval = true;
			}
			catch (SQLException ex)
			{
				LogMgr.getLogger().logp(Level.SEVERE, "DownloadGroupPermissionDB", "loadData", ex.getMessage());
				throw ex;
			}
			catch (RuntimeException ex)
			{
				LogMgr.getLogger().logp(Level.SEVERE, "DownloadGroupPermissionDB", "loadData", ex.getMessage());
				throw ex;
			}
		}
		return retval;
	}

	/**
	 * Reads every field, including object ID, deleted flag and timestamp, from the view columns
	 * instead of the base loader.
	 */
	protected boolean loadDataFromView(ResultSet rs, JdbcUtility jdbcUtil, DownloadGroupPermission groupPerm) throws Exception
	{
		boolean retval = false;

		try
		{
			groupPerm.setObjectID(JdbcUtility.getID(rs, ViewColumns.Id));
			groupPerm.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.Deleted));
			groupPerm.setModTimeStamp(rs.getTimestamp(ViewColumns.Last_Modified));
			groupPerm.setDownloadID(JdbcUtility.getID(rs, ViewColumns.DownloadID));
			// A row flagged as admin is always granted, whatever DGPR_Granted holds.
			boolean isAdmin = JdbcUtility.getBoolean(rs, ViewColumns.IsAdmin);
			if (isAdmin)
			{
				groupPerm.setGranted(true);
			}
			else
			{
				groupPerm.setGranted(JdbcUtility.getBoolean(rs, ViewColumns.Granted));
			}
			groupPerm.setGroupID(JdbcUtility.getID(rs, ViewColumns.GroupID));
			retval = true;
		}
		catch (Exception ex)
		{
			LogMgr.getLogger().logp(Level.SEVERE, "DownloadGroupPermissionDB", "loadDataFromView", ex.getMessage());
			throw ex;
		}

		return retval;
	}

	public boolean load(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception
	{
		return super.load(ctx, TABLENAME, Id, base);
	}

	/**
	 * Returns the first row for this group and format, or null if none. With applyDeleted true
	 * only non-deleted rows match; with false soft-deleted rows are found too, which insert relies
	 * on.
	 */
	public DownloadGroupPermission findGroupPermission(AppContext ctx, String groupId, String downloadId, boolean applyDeleted) throws SQLException, Exception
	{
		DownloadGroupPermission groupPerm = null;
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addStringWhereField(groupId, Columns.GroupID, (short) 1, (short) -1);
			formatter.addStringWhereField(downloadId, Columns.DownloadID, (short) 1, (short) -1);
			if (applyDeleted)
			{
				formatter.addBooleanWhereField(false, "Deleted");
			}
			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			if (rs.next())
			{
				groupPerm = new DownloadGroupPermission();
				loadData(rs, groupPerm);
				// loadData sets values through setters that mark the object modified, so the flag
				// is reset to show it matches the stored row.
				groupPerm.setLoaded(true);
				groupPerm.setModified(false);
			}
		}
		catch (SQLException ex)
		{
			LogMgr.getLogger().logp(Level.SEVERE, "DownloadGroupPermissionDB", "findGroupPermission", statementString, ex);
			throw ex;
		}
		catch (Exception ex)
		{
			LogMgr.getLogger().logp(Level.SEVERE, "DownloadGroupPermissionDB", "findGroupPermission", statementString, ex);
			throw ex;
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			}
			catch (SQLException e)
			{
			}
		}

		return groupPerm;
	}

	@Override
	protected void setupData(SqlUpdateFormatter formatter, BaseObject format)
	{
		// Exceptions while filling the formatter are logged and not rethrown.
		try
		{
			formatter.addIdField(Columns.DownloadID, ((DownloadGroupPermission) format).getDownloadID());
			formatter.addIdField(Columns.GroupID, ((DownloadGroupPermission) format).getGroupID());
			formatter.addBooleanField(Columns.Granted, ((DownloadGroupPermission) format).isGranted());
			formatter.addBooleanField("Deleted", format.isDeleted());
		}
		catch (Exception ex)
		{
			LogMgr.getLogger().logp(Level.SEVERE, "DownloadGroupPermissionDB", "setupData", ex.getMessage());
		}
	}

	@Override
	public void update(AppContext ctx, BaseObject base) throws SQLException, Exception, NameConflictException
	{
		super.update(ctx, TABLENAME, base);
	}

	@Override
	public void insert(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception
	{
		String groupId = ((DownloadGroupPermission) base).getGroupID();
		String downloadId = ((DownloadGroupPermission) base).getDownloadID();

		DownloadGroupPermission existObject = new DownloadGroupPermission();
		// Passes false so a soft-deleted row for the same pair is found and reused instead of
		// adding a duplicate.
		existObject = findGroupPermission(ctx, groupId, downloadId, false);
		if (existObject != null)
		{
			// if the row is "on the books" that is illegal, otherwise, we can update the
			// value and undelete it.

			if (existObject.isDeleted() == false)
			{
				throw new Exception("Cannot set permissions for group ID " + groupId + " for download format ID " + downloadId);
			}

			unmarkAsDeleted(ctx, existObject.getObjectID(), TABLENAME);
			// The caller's Id is replaced by the existing row's object ID.
			Id = existObject.getObjectID();
			// Saved before clear, which resets granted to false, and applied again after the
			// reload so one update writes it.
			boolean granted = ((DownloadGroupPermission) base).isGranted();
			((DownloadGroupPermission) base).clear();
			load(ctx, Id, base);
			// set our new value prior to updating, so as not to have to save twice.
			((DownloadGroupPermission) base).setGranted(granted);
			update(ctx, base);
		}
		else
		{
			// No row exists for this group and format, so a new one is written with the given Id.
			super.insert(ctx, TABLENAME, Id, base);
		}
	}

	@Override
	protected void saveSubitems(AppContext ctx, BaseObject _projectUserPerm) throws SQLException, Exception
	{
	}

	public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception
	{
		// Soft delete: marks the row deleted in the table and keeps it.
		markAsDeleted(ctx, Id, TABLENAME, null, false);
	}

	public void destroy(AppContext ctx, String Id) throws SQLException, Exception
	{
		// Unlike markAsDeleted, hands the row to BaseObjectDB.destroy.
		BaseObjectDB.destroy(ctx, Id, TABLENAME);
	}
}
