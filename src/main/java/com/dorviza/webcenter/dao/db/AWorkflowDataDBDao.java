package com.dorviza.webcenter.dao.db;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.ProjectWcTaskDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import jakarta.inject.Inject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads and writes one XML blob column of a project task's row in PROJECT_WCTASKS_WFDATA, the
 * table keyed by the task's ID that holds its workflow definition and workflow report.
 */
abstract class AWorkflowDataDBDao
{
	private static final Logger _logger = LogMgr.getLogger(AWorkflowDataDBDao.class);

	@Inject
	protected AppContext ctx;

	private final String _column;

	protected AWorkflowDataDBDao(String column)
	{
		_column = column;
	}

	/**
	 * @return the stored XML, or null when the task has no row or the column is null
	 */
	protected byte[] loadBytes(String taskId)
	{
		String sql = "SELECT " + _column + " FROM " + ProjectWcTaskDB.WFDATA_TABLENAME + " WHERE ID = ?";
		try (PreparedStatement ps = ctx.getConnection().prepareStatement(sql))
		{
			ps.setString(1, taskId);
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next() ? rs.getBytes(1) : null;
			}
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, sql, ex);
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, ex);
		}
	}

	/**
	 * Writes the XML (null clears it) into the task's row, creating the row when it is missing.
	 */
	protected void saveBytes(String taskId, byte[] xml)
	{
		String update = "UPDATE " + ProjectWcTaskDB.WFDATA_TABLENAME + " SET " + _column + " = ? WHERE ID = ?";
		String insert = "INSERT INTO " + ProjectWcTaskDB.WFDATA_TABLENAME + " (ID, " + _column + ") VALUES (?, ?)";
		try
		{
			int rows;
			try (PreparedStatement ps = ctx.getConnection().prepareStatement(update))
			{
				ps.setBytes(1, xml);
				ps.setString(2, taskId);
				rows = ps.executeUpdate();
			}
			if (rows == 0)
			{
				try (PreparedStatement ps = ctx.getConnection().prepareStatement(insert))
				{
					ps.setString(1, taskId);
					ps.setBytes(2, xml);
					ps.executeUpdate();
				}
			}
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, update, ex);
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, ex);
		}
	}
}
