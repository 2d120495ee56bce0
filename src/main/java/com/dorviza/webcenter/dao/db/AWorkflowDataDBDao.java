package com.dorviza.webcenter.dao.db;

import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.ProjectWcTaskDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import jakarta.inject.Inject;

import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads and writes one XML blob column of a project task's row in PROJECT_WCTASKS_WFDATA, the
 * table keyed by the task's ID that holds its workflow definition and workflow report. Once the
 * XML of a completed task has been migrated to the workflow blob storage, the row holds a file
 * pointer ID in the matching pointer column instead, and the XML is read from the file store.
 */
abstract class AWorkflowDataDBDao
{
	private static final Logger _logger = LogMgr.getLogger(AWorkflowDataDBDao.class);

	@Inject
	protected AppContext ctx;

	/**
	 * Column names come from the subclass constants and are concatenated into the SQL; only the
	 * task ID is a bind parameter.
	 */
	private final String _column;
	private final String _filePointerColumn;

	protected AWorkflowDataDBDao(String column, String filePointerColumn)
	{
		_column = column;
		_filePointerColumn = filePointerColumn;
	}

	/**
	 * @return the stored XML, from the file store when the row points to a migrated file, or null
	 *         when the task has no row or neither column is set
	 */
	protected byte[] loadBytes(String taskId)
	{
		String sql = "SELECT " + _column + ", " + _filePointerColumn + " FROM " + ProjectWcTaskDB.WFDATA_TABLENAME + " WHERE ID = ?";
		String filePointerID;
		try (PreparedStatement ps = ctx.getConnection().prepareStatement(sql))
		{
			ps.setString(1, taskId);
			try (ResultSet rs = ps.executeQuery())
			{
				if (!rs.next())
				{
					return null;
				}
				// A set pointer wins over the blob column: the row has been migrated and the XML
				// is in the file store.
				filePointerID = rs.getString(2);
				if (filePointerID == null)
				{
					// Still null when neither column is set.
					return rs.getBytes(1);
				}
			}
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, sql, ex);
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, ex);
		}

		// Runs after the result set and statement are closed, so the file store read holds no
		// cursor open.
		try (InputStream in = ctx.fileAPI().getDataStoreEntry(filePointerID).openInputStream())
		{
			return in.readAllBytes();
		}
		catch (FileDoesNotExistException | IOException ex)
		{
			_logger.log(Level.SEVERE, "Cannot read the workflow data of task " + taskId + " from file pointer " + filePointerID, ex);
			// Any failure to open or read the file reaches the caller as a file-not-found error.
			throw new WebCenterRemoteException(GeneralErrorTags.FILENOTFOUNDEXCEPTION_TAG, ex);
		}
	}

	/**
	 * Writes the XML (null clears it) into the task's row, creating the row when it is missing. A
	 * migrated file the row pointed to is dropped from the row, so the new XML is the one read.
	 */
	protected void saveBytes(String taskId, byte[] xml)
	{
		// Clearing the pointer in the same statement keeps loadBytes from reading the old file
		// after this write.
		String update = "UPDATE " + ProjectWcTaskDB.WFDATA_TABLENAME + " SET " + _column + " = ?, " + _filePointerColumn + " = NULL WHERE ID = ?";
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
			// No row matched, so the task has none yet; the new row's pointer column is left
			// unset.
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
