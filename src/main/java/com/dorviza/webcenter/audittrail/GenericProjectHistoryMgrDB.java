/*
 * Builds and runs paged queries over Project_History, joined to Users as operator (inner join) and
 * delegator (left join), for the history records a HistoryFilter selects. loadHistoryRecords
 * assembles the select on the context's formatter in a fixed order: result fields, view and joins,
 * generic and subclass where clauses, sort order, then the PH_Id tie-break. It then passes the
 * paged SQL text to the subclass's loadHistoryRecords overload. loadHistoryRecordsCount builds a
 * query over the same view and where clauses to count matches. Subclasses supply their own where
 * clauses and the logger.
 */
package com.dorviza.webcenter.audittrail;

import com.dorviza.webcenter.history.filter.HistoryFilter;
import com.dorviza.webcenter.history.filter.SortOrderOption;
import com.dorviza.webcenter.notification.HistoryUtil;
import com.dorviza.webcenter.src.root.BaseMgr;
import com.dorviza.webcenter.src.root.ProjectHistoryDB;
import com.dorviza.webcenter.src.root.view.AHistoryRecordView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class GenericProjectHistoryMgrDB<T extends AHistoryRecordView<?>, FILTER extends HistoryFilter> extends BaseMgr {

	protected abstract Logger getLogger();

	protected abstract void addSpecificSQLClause(SqlSelectFormatter formatter, FILTER filter);

	/**
	 * Receives the finished paged SQL text built from the filter.
	 */
	protected abstract List<T> loadHistoryRecords(AppContext ctx, String SQLstatement, FILTER filter) throws SQLException;

	private void addGenericWhereClause(SqlSelectFormatter formatter, FILTER filter) {
		HistoryUtil.setupGenericWhereFields(formatter, filter, "Project_History.Event_id", "Project_History.Event_Date", "op.LastName", "del.LastName");
		formatter.addStringWhereField("(cont", "Project_History.New_Value", (short) 16, (short) -1);
	}

	protected void setupGenericView(SqlSelectFormatter formatter) {
		formatter.setView("Project_History");
		formatter.addJoin("Users", "op", "Project_History.Operator_id", "op.ID", JoinField.JOIN_INNER);
		formatter.addJoin("Users", "del", "Project_History.Delegator_Id", "del.ID", JoinField.JOIN_LEFT);
	}

	public List<T> loadHistoryRecords(AppContext ctx, FILTER filter) throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		// Cleared first so nothing set earlier on the context's formatter ends up in this query.
		formatter.clear();
		setupViewResultFields(formatter, filter);
		setupGenericView(formatter);
		addGenericWhereClause(formatter, filter);
		addSpecificSQLClause(formatter, filter);
		HistoryUtil.setupGenericOrder(formatter, filter, "PH_Event_id", "U_LastName", "PH_Event_Date");

		// Sort also by PH_Id so rows with equal order-by values keep the same order across pages
		if (filter.getSort() == SortOrderOption.DATE_ASC) {
			formatter.addOrderByField("PH_Id");
		} else {
			// Every sort option other than DATE_ASC breaks ties on descending PH_Id.
			formatter.addOrderByField("PH_Id", (short) -1, SqlSelectFormatter.Order.DESCENDING);
		}

		return loadHistoryRecords(ctx, formatter.getPagedStatement(filter.getPageNumber(), filter.getPageSize()), filter);
	}

	public int loadHistoryRecordsCount(AppContext ctx, FILTER filter) throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.addResultField("Project_History.ID", (short) 9);
		setupGenericView(formatter);
		addGenericWhereClause(formatter, filter);
		addSpecificSQLClause(formatter, filter);
		formatter.addStringWhereField("(cont", "Project_History.New_Value", (short) 16, (short) -1);

		// Reads the first column of the first row as the count, returns -1 when the query yields
		// no row, and logs any SQLException before rethrowing it.
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement())) {
			if (rs.next()) {
				return JdbcUtility.getInt(rs, 1);
			} else {
				return -1;
			}
		} catch (SQLException e) {
			getLogger().log(Level.SEVERE, "GenericProjectHistoryMgrDB::loadHistoryRecordsCount", e);
			throw e;
		}
	}

	/**
	 * Overridable; the default selects the generic history, operator and delegator fields and
	 * ignores the filter.
	 */
	protected void setupViewResultFields(SqlSelectFormatter formatter, FILTER filter) {
		ProjectHistoryDB.setupViewResultFields(formatter);
		ProjectHistoryDB.setupViewOperatorResultFields(formatter);
		ProjectHistoryDB.setupViewDelegatorResultFields(formatter);
	}
}
