/*
 * Loads the links between one task type and its statuses into a list supplied by the caller, in
 * one of two forms. The first is view objects that bundle the link with the status and task type
 * built from the same joined row, ordered by status display order. The second is plain link
 * objects read straight from the base table. Both exclude deleted links, empty the caller's list
 * once the query has run, and return true only if at least one row was added.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.root.view.WcTaskTypeStatusView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DB manager for WCTask_Type_Status table
 */
public class WcTaskTypeStatusMgrDB extends BaseMgr {
	private static final Logger _logger = LogMgr.getLogger(WcTaskTypeStatusMgrDB.class);

	/**
	 * Retrieve the non-deleted task type statuses of a task type from the view, ordered by status display order
	 * @param ctx
	 * @param taskTypeID
	 * @param list
	 * @param filterList
	 * @return true if at least one element was loaded
	 * @throws SQLException
	 * @throws Exception
	 */
	public boolean loadTaskTypeStatusViewList(AppContext ctx, String taskTypeID, Vector<WcTaskTypeStatusView> list, Vector<Criteria> filterList) throws SQLException,Exception {
		String statementString="";
		Statement s = null;
		ResultSet rs = null;
		boolean retval=false;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(WcTaskTypeStatusDB.VIEWNAME);
			// Caller criteria are applied only when the list holds values; the task-type and
			// not-deleted conditions are added in every case after them.
			if (CollectionUtils.checkForValue(filterList)) {
				Filter filter = new Filter();
				filter.buildWhereClause(formatter, filterList);
			}

			formatter.addIdWhereField(taskTypeID, WcTaskTypeStatusDB.ViewColumns.TASK_TYPE_ID, (short)1);
			formatter.addBooleanWhereField(false, WcTaskTypeStatusDB.ViewColumns.DELETED);
			// The sort uses a status column from the joined view, so the statuses come back in
			// their configured display order.
			formatter.addOrderByField("WCS_Display_Order");

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			WcTaskTypeStatusDB typeStatusDB = new WcTaskTypeStatusDB();
			WcStatusDB statusDB = new WcStatusDB();
			WcTaskTypeDB typeDB = new WcTaskTypeDB();

			WcTaskTypeStatusView object = null;
			WcTaskType tasktype = null;
			WcTaskTypeStatus taskstatus = null;
			WcStatus status = null;

			// The list is emptied only after the query has executed, so a failing query leaves the
			// caller's previous contents in place.
			list.removeAllElements();
			while (rs.next()) {
				object = new WcTaskTypeStatusView();
				tasktype = new WcTaskType();
				taskstatus = new WcTaskTypeStatus();
				status = new WcStatus();

				// Every row is split into three objects by three loaders, each reading its own
				// column group of the same result row.
				if (typeStatusDB.loadDataFromView(rs, taskstatus)) {
					statusDB.loadDataFromView(rs, status);
					typeDB.loadDataFromView(rs, tasktype);

					object.setType(tasktype);
					object.setTypeStatus(taskstatus);
					object.setStatus(status);

					list.addElement(object);
					retval=true;
				}
			}			
		} catch (SQLException ex) {
			// Errors are logged and rethrown, so a partly filled list may remain when reading
			// fails mid-way.
			_logger.log(Level.SEVERE, ex.getMessage(), ex);
			throw ex;
		} catch (Exception ex) {
			_logger.log(Level.SEVERE, ex.getMessage(), ex);
			throw ex;
		} finally {
			try {
				// Errors raised while closing are ignored so they do not hide the result or the
				// exception already thrown.
				if ( null != rs )
					rs.close();
				if ( null != s )
					s.close();
			} catch (SQLException ex) {
			}
		}

		return retval;
	}

	/**
	 * Retrieve the non-deleted elements of a task type from table WCTask_Type_Status
	 * @param ctx
	 * @param taskTypeID
	 * @param list
	 * @return true if at least one element was loaded
	 * @throws SQLException
	 */
	public boolean loadTaskTypeStatusList(AppContext ctx, String taskTypeID, List<WcTaskTypeStatus> list) throws SQLException {
		String statementString="";
		Statement s = null;
		ResultSet rs = null;
		boolean retval=false;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			// The table name is passed as the view, so this query reads the base table and must
			// use its unprefixed columns and the plain Deleted column.
			formatter.setView(WcTaskTypeStatusDB.TABLENAME);

			formatter.addIdWhereField(taskTypeID, WcTaskTypeStatusDB.Columns.TASK_TYPE_ID, (short)1);
			formatter.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			WcTaskTypeStatusDB typeStatusDB = new WcTaskTypeStatusDB();

			WcTaskTypeStatus object = null;

			// Cleared only after the query has run, for the same reason as in the view-based list.
			list.clear();
			while (rs.next()) {
				object = new WcTaskTypeStatus();

				// loadData goes through the base-class loader, so common fields such as the id are
				// filled the same way as in a single-row load.
				if (typeStatusDB.loadData(rs, object)) {
					list.add(object);
					retval=true;
				}
			}	

		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "WcTaskTypeStatusMgrDB::loadTaskTypeViewList", ex);
			throw ex;
		} finally {
			try {
				if ( null != rs )
					rs.close();
				if ( null != s )
					s.close();
			} catch (SQLException ex) {
			}
		}
		return retval;
	}
}
