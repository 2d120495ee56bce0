/*
 * Maps rows of the task-type/status link table and its joined view onto WcTaskTypeStatus objects,
 * and writes them back through BaseObjectDB's generic load, update, insert, soft-delete and
 * destroy. Rows are read in two shapes. loadData reads the plain table columns after the base
 * class has filled the common fields. loadDataFromView reads the WCT_-prefixed view columns, so
 * the same view row can also feed the status and task-type loaders. Insert rejects a pair that is
 * already linked and live, and revives a soft-deleted link instead of adding a second row. Soft
 * deletes are refused while PROJECT_WCTASKS still references the task type and status pair.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.view.WcTaskTypeStatusView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data access for WCTask_Type_Status table
 */
public class WcTaskTypeStatusDB extends BaseObjectDB<WcTaskTypeStatus> implements IDestroy {

	private static final Logger logger = LogMgr.getLogger(WcTaskTypeStatusDB.class);

	public static final String TABLENAME = "WCTask_Type_Status";
	public static final String VIEWNAME = "WCtask_type_statusQ";

	/**
	 * Unprefixed column names of the base table, used both when reading table rows and when
	 * building insert/update fields in setupData.
	 */
	public class Columns {
		public static final String TASK_TYPE_ID = "Task_Type_ID";
		public static final String STATUS_ID = "Status_ID";
	}

	/**
	 * Columns in view
	 */
	public class ViewColumns {
		/**
		 * View column names carry the WCT_ prefix, which keeps them apart from the WCS_ status
		 * columns that the same view row also holds.
		 */
		public static final String ID = "WCT_ID";
		public static final String DELETED = "WCT_Deleted";
		public static final String STATUS_ID = "WCT_Task_Status_ID";
		public static final String TASK_TYPE_ID = "WCT_Task_type_ID";
	}

	/**
	 * Adds no result fields of its own.
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}

	@Override
	public boolean loadData(ResultSet rs, WcTaskTypeStatus taskType) throws SQLException {
		boolean retval = false;

		// The base class reads the common fields first; the two link columns are read only if it
		// reports success.
		retval = super.loadData(rs, taskType);
		if (retval) {
			try {
				taskType.setStatusID(JdbcUtility.getString(rs, Columns.STATUS_ID));
				taskType.setTaskTypeID(JdbcUtility.getID(rs, Columns.TASK_TYPE_ID));
				taskType.successfulUpdate();
				retval = true;
			} catch (SQLException ex) {
				logger.logp(Level.SEVERE, "WcTaskTypeStatusDB", "loadData", ex.getMessage());
				throw ex;
			} catch (RuntimeException ex) {
				logger.logp(Level.SEVERE, "WcTaskTypeStatusDB", "loadData", ex.getMessage());
				throw ex;
			}
		}

		return retval;
	}

	/**
	 * Loads data from the joined view.
	 */
	public boolean loadDataFromView(ResultSet rs, WcTaskTypeStatus status) throws Exception {
		boolean retval = false;

		try {
			// Every field, the id and deleted flag included, is read here from the prefixed view
			// columns without calling the base loader. The method returns true or throws, so
			// callers never see false.
			status.setObjectID(JdbcUtility.getString(rs, ViewColumns.ID));
			status.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
			status.setStatusID(JdbcUtility.getString(rs, ViewColumns.STATUS_ID));
			status.setTaskTypeID(JdbcUtility.getString(rs, ViewColumns.TASK_TYPE_ID));
			status.successfulUpdate();
			retval = true;
		} catch (Exception ex) {
			logger.logp(Level.SEVERE, "ProjectTaskDB", "loadDataFromView", ex.getMessage());
			throw ex;
		}

		return retval;
	}

	public boolean load(AppContext ctx, String Id, WcTaskTypeStatus base) throws SQLException, Exception {
		return super.load(ctx, TABLENAME, Id, base);
	}

	/**
	 * Returns null when no view row matches, and builds the result from the first row only if
	 * several match.
	 */
	public WcTaskTypeStatusView findStatusByTypeAndName(AppContext ctx, String taskTypeID, String statusName, boolean addDeletedFlag) throws Exception {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		WcTaskTypeStatusView object = null;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(VIEWNAME);
			formatter.addIdWhereField(taskTypeID, ViewColumns.TASK_TYPE_ID, (short)1);
			// Matches on the status name held in the view's WCS_ column rather than on a status
			// id; the two short arguments are passed to the formatter as given.
			formatter.addStringWhereField(statusName, "WCS_Status_Name", (short)1, (short)4);
			// When the flag is true, only live links match; when it is false, soft-deleted links
			// are returned as well.
			if (addDeletedFlag) {
				formatter.addBooleanWhereField(false, ViewColumns.DELETED);
			}
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			// Three separate loaders each read their own column group from the same row: WCT_ for
			// the link, and the status and task-type columns for the other two.
			WcTaskTypeStatusDB typeStatusDB = new WcTaskTypeStatusDB();
			WcStatusDB statusDB = new WcStatusDB();
			WcTaskTypeDB typeDB = new WcTaskTypeDB();

			WcTaskType tasktype = null;
			WcTaskTypeStatus taskstatus = null;
			WcStatus status = null;


			if (rs.next()) {
				object = new WcTaskTypeStatusView();
				tasktype = new WcTaskType();
				taskstatus = new WcTaskTypeStatus();
				status = new WcStatus();

				// The view object is created before this check, so a matching row always yields a
				// non-null result.
				if (typeStatusDB.loadDataFromView(rs, taskstatus)) {
					statusDB.loadDataFromView(rs, status);
					typeDB.loadDataFromView(rs, tasktype);

					object.setType(tasktype);
					object.setTypeStatus(taskstatus);
					object.setStatus(status);
				}
			}
		} catch (SQLException ex) {
			logger.logp(Level.SEVERE, "WcTaskTypeDB", "findStatusByTypeAndName", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			logger.logp(Level.SEVERE, "WcTaskTypeDB", "findStatusByTypeAndName", statementString, ex);
			throw ex;
		} finally {
			// Errors raised while closing are ignored so they cannot replace the result or an
			// exception already in flight.
			try {
				if ( rs != null ) rs.close();
				if ( s != null ) s.close();
			} catch (SQLException ex) {
			}
		}

		return object;
	}

	@Override
	public void update(AppContext ctx, WcTaskTypeStatus base) throws SQLException, Exception {
		super.update(ctx, TABLENAME, base);
	}

	@Override
	public void insert(AppContext ctx, String Id, WcTaskTypeStatus base) throws SQLException, Exception, NameConflictException {

		// Both ids are required because duplicate detection and the later usage checks key on this
		// pair.
		String statusID = base.getStatusID();
		String taskTypeID = base.getTaskTypeID();
		if (statusID == null || taskTypeID == null) {
			throw new Exception ("Parameters cannot be null");
		}

		WcTaskTypeStatus existObject = new WcTaskTypeStatus();
		// Passing false keeps soft-deleted links in the search, which is what makes the revival
		// path below possible.
		existObject = findStatusByTypeAndStatusID(ctx, taskTypeID, statusID, false);
		if (existObject != null) {
			if (!existObject.isDeleted()) {
				throw new Exception("status ID " + statusID + " is already in the task type ID " + taskTypeID);
			}

			// Example: the pair (T, S) was soft-deleted earlier, and an insert of (T, S) clears
			// the flag on that row and saves it. base then takes the existing row's id, and no new
			// row is added.
			existObject.setDeleted(false);
			update(ctx, existObject);
			Id = existObject.getObjectID();
			// base is cleared and reloaded so that the caller's object matches the revived stored
			// row, including its id, instead of the values it was passed with.
			base.clear();
			load(ctx, Id, base);

			return;
		}

		super.insert(ctx, TABLENAME, Id, base);
	}

	@Override
	protected void setupData(SqlUpdateFormatter formatter, WcTaskTypeStatus object) {
		try {
			// Deleted is written from the object's own flag, which lets update both revive a link
			// and mark it deleted.
			formatter.addIdField(Columns.TASK_TYPE_ID, object.getTaskTypeID());
			formatter.addIdField(Columns.STATUS_ID, object.getStatusID());
			formatter.addBooleanField("Deleted", object.isDeleted());
		} catch (Exception ex) {
			logger.logp(Level.SEVERE, "WcTaskTypeStatusDB", "setupData", ex.getMessage());
		}
	}

	@Override
	protected void saveSubitems(AppContext ctx, WcTaskTypeStatus object) throws SQLException, Exception {
	}

	public void markAsDeleted(AppContext ctx, String Id) throws SQLException, SQLForeignKeyException, Exception {
		// The link is loaded first because the usage check needs its task type and status ids, not
		// the link id.
		WcTaskTypeStatus status = new WcTaskTypeStatus();
		load(ctx, Id, status);

		String taskTypeID = status.getTaskTypeID();
		if (isInUse(ctx, status.getStatusID(), taskTypeID)) {
			throw new SQLForeignKeyException("Status is in use by other objects");
		}

		super.markAsDeleted(ctx, Id, TABLENAME);
	}

	/**
	 * Returns true when any PROJECT_WCTASKS row has both this task type id and this status id.
	 */
	private boolean isInUse(AppContext ctx, String statusId, String taskTypeId) throws SQLException, Exception {
		Hashtable foriegnKeyTable = new Hashtable();
		foriegnKeyTable.put("Task_type_ID", taskTypeId);
		foriegnKeyTable.put("Task_Status_ID", statusId);

		return super.existByForeignKey(ctx, "PROJECT_WCTASKS", foriegnKeyTable);
	}

	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
		super.destroy(ctx, Id, TABLENAME);
	}

	/**
	 * Runs the same view query as findStatusByTypeAndName, but matches on status id and returns
	 * only the link object, with no joined status or type; it returns null if nothing matches.
	 */
	public WcTaskTypeStatus findStatusByTypeAndStatusID(AppContext ctx, String taskTypeID, String statusID, boolean addDeletedFlag) throws Exception {
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		WcTaskTypeStatus object = null;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(VIEWNAME);
			formatter.addIdWhereField(taskTypeID, ViewColumns.TASK_TYPE_ID, (short)1);
			formatter.addStringWhereField(statusID, "WCS_ID", (short)1, (short)-1);
			if (addDeletedFlag) {
				formatter.addBooleanWhereField(false, ViewColumns.DELETED);
			}

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			if (rs.next()) {
				object = new WcTaskTypeStatus();
				if (loadDataFromView(rs, object)) {
					retval = true;
				}
			}
		} catch (SQLException ex) {
			logger.logp(Level.SEVERE, "WcTaskTypeDB", "findStatusByTypeAndName", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			logger.logp(Level.SEVERE, "WcTaskTypeDB", "findStatusByTypeAndName", statementString, ex);
			throw ex;
		} finally {
			try {
				if ( rs != null ) rs.close();
				if ( s != null ) s.close();
			} catch (SQLException ex) {
			}
		}

		return object;
	}

	public void markAsDeletedByStatusAndType(AppContext ctx, String statusId, String taskTypeId) throws SQLForeignKeyException, SQLException, Exception {

		// Uses the same usage guard as markAsDeleted, but the rows to mark are selected by the
		// task type and status pair instead of by link id.
		if (isInUse(ctx, statusId, taskTypeId)) {
			throw new SQLForeignKeyException("Status is in use by other objects");
		}
		Hashtable foriegnKeyTable = new Hashtable();
		foriegnKeyTable.put(Columns.TASK_TYPE_ID, taskTypeId);
		foriegnKeyTable.put(Columns.STATUS_ID, statusId);

		super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, TABLENAME, null, false);
	}
}
