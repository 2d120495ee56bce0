package com.dorviza.webcenter.dao.db;

import com.dorviza.webcenter.dao.interfaces.WorkflowXMLMigrationDao;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.ProjectWcTaskDB;
import com.dorviza.webcenter.src.root.WcStatus;
import com.dorviza.webcenter.src.root.WcStatusDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.sql.LegacyTableUtil.ProjectTaskWorkflowData;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Moves the workflow definition and workflow report XML of completed project tasks out of the
 * blob columns of PROJECT_WCTASKS_WFDATA into the active workflow blob storage of the file store;
 * the row then holds the file pointer IDs (Workflow_FP_ID, Report_FP_ID) and null blobs. A task
 * counts as completed when its status is of the Completed or Failed type, as
 * WcStatus.isCompletedBasedOnStatusType has it.
 */
@Singleton
public class WorkflowXMLMigrationDBDao implements WorkflowXMLMigrationDao
{
	private static final Logger _logger = LogMgr.getLogger(WorkflowXMLMigrationDBDao.class);

	/**
	 * The completed tasks whose row still holds XML in the database; takes the two completed
	 * status types as parameters.
	 */
	private static final String PENDING_FROM = " FROM " + ProjectWcTaskDB.WFDATA_TABLENAME + " d"
			+ " JOIN " + ProjectWcTaskDB.TABLENAME + " t ON t.ID = d.ID"
			+ " JOIN " + WcStatusDB.TABLENAME + " s ON s.ID = t." + ProjectWcTaskDB.Columns.STATUS_ID
			+ " WHERE s." + WcStatusDB.Columns.STATUS_TYPE + " IN (?, ?)"
			+ " AND (d." + ProjectWcTaskDB.Columns.WORKFLOW_XML + " IS NOT NULL OR d." + ProjectWcTaskDB.Columns.WF_REPORT_XML + " IS NOT NULL)";

	@Inject
	private AppContext ctx;

	/**
	 * Package-private; instances come from the injector.
	 */
	WorkflowXMLMigrationDBDao()
	{
	}

	@Override
	public int getAmountOfRecordsLeftToMigrate()
	{
		String sql = "SELECT COUNT(*)" + PENDING_FROM;
		try (PreparedStatement ps = ctx.getConnection().prepareStatement(sql))
		{
			setCompletedStatusTypes(ps);
			try (ResultSet rs = ps.executeQuery())
			{
				// COUNT(*) always returns exactly one row, so next() is true here.
				rs.next();
				return rs.getInt(1);
			}
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, sql, ex);
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, ex);
		}
	}

	@Override
	public List<String> loadTaskIDsToMigrate(int offset, int limit)
	{
		// ORDER BY ID keeps pages stable. Migrated rows no longer match PENDING_FROM, so after a
		// page is migrated the same offset reaches further into the remaining rows.
		String sql = "SELECT d.ID" + PENDING_FROM + " ORDER BY d.ID OFFSET ? ROWS FETCH NEXT ? ROWS ONLY";
		List<String> taskIDs = new ArrayList<>();
		try (PreparedStatement ps = ctx.getConnection().prepareStatement(sql))
		{
			setCompletedStatusTypes(ps);
			// Parameters 1 and 2 are the status types; offset and limit follow them.
			ps.setInt(3, offset);
			ps.setInt(4, limit);
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					taskIDs.add(rs.getString(1));
				}
			}
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, sql, ex);
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, ex);
		}
		return taskIDs;
	}

	/**
	 * Writes each XML still in the task's row to a new workflow blob and points the row at it. The
	 * files are written before the row is updated; if the caller's transaction rolls back, the
	 * file store deletes the new files again.
	 */
	@Override
	public boolean migrateTask(String taskId)
	{
		// FOR UPDATE locks the row until the caller's transaction ends, so a concurrent save of
		// this task waits.
		String select = "SELECT " + ProjectWcTaskDB.Columns.WORKFLOW_XML + ", " + ProjectWcTaskDB.Columns.WF_REPORT_XML
				+ " FROM " + ProjectWcTaskDB.WFDATA_TABLENAME + " WHERE ID = ? FOR UPDATE";
		byte[] workflowXML;
		byte[] reportXML;
		try (PreparedStatement ps = ctx.getConnection().prepareStatement(select))
		{
			ps.setString(1, taskId);
			try (ResultSet rs = ps.executeQuery())
			{
				if (!rs.next())
				{
					// No row for the task: nothing to migrate.
					return false;
				}
				workflowXML = rs.getBytes(1);
				reportXML = rs.getBytes(2);
			}
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, select, ex);
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, ex);
		}

		boolean migrated = false;
		// Each XML is moved on its own, so a row with only one blob set gets only one file.
		if (workflowXML != null)
		{
			moveToBlob(taskId, workflowXML, ProjectWcTaskDB.Columns.WORKFLOW_XML, ProjectTaskWorkflowData.WORKFLOW_FILEPOINTER_ID);
			migrated = true;
		}
		if (reportXML != null)
		{
			moveToBlob(taskId, reportXML, ProjectWcTaskDB.Columns.WF_REPORT_XML, ProjectTaskWorkflowData.REPORT_FILEPOINTER_ID);
			migrated = true;
		}
		// Also false when the row exists but both blobs are already null.
		return migrated;
	}

	private void moveToBlob(String taskId, byte[] xml, String column, String filePointerColumn)
	{
		// The file is filled before the row points at it.
		RemoteFile blob = ctx.fileAPI().createBlankWorkflowBlob();
		blob.copyFrom(new ByteArrayInputStream(xml));

		// Only this XML's pointer and column change; the other pair in the row is left as it is.
		String update = "UPDATE " + ProjectWcTaskDB.WFDATA_TABLENAME + " SET " + filePointerColumn + " = ?, " + column
				+ " = NULL WHERE ID = ?";
		try (PreparedStatement ps = ctx.getConnection().prepareStatement(update))
		{
			ps.setString(1, blob.getRemoteID());
			ps.setString(2, taskId);
			ps.executeUpdate();
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, update, ex);
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, ex);
		}
	}

	private static void setCompletedStatusTypes(PreparedStatement ps) throws SQLException
	{
		// Must stay in this order at indexes 1 and 2, the first two placeholders of PENDING_FROM
		// in every query using it.
		ps.setShort(1, WcStatus.StatusTypes.Completed);
		ps.setShort(2, WcStatus.StatusTypes.Failed);
	}
}
