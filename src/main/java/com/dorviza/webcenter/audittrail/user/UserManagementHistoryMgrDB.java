/*
 * Counts and pages user-management history through a common table expression (CTE). The CTE unions
 * User_Management_History with the Group_Management_History rows that name a user. getHistoryCTE
 * builds the WITH prefix on the context's formatter. Each public query method then clears that
 * formatter, builds its outer select against the CTE, and appends the select to the prefix before
 * running it. addWhereClause applies the same filter conditions to both the count and the list.
 * loadNumberOfEvents queries User_Management_History alone.
 */
package com.dorviza.webcenter.audittrail.user;

import com.dorviza.webcenter.history.filter.HistoryFilter;
import com.dorviza.webcenter.history.filter.SortOrderOption;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.notification.HistoryUtil;
import com.dorviza.webcenter.src.root.BaseMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UserManagementHistoryMgrDB extends BaseMgr {
    private static final Logger log = LogMgr.getLogger(UserManagementHistoryMgrDB.class);
    /**
     * Name of the CTE. Every column in the outer queries is qualified with it.
     */
    private final String HISTORY_CTE = "historyCTE";

    /**
     * Counts the Group_Management_History and User_Management_History records
     */
    public int loadUserManagementHistoryRecordsCount(AppContext ctx, HistoryFilter filter) throws SQLException {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();

        // getHistoryCTE reuses the formatter, so its text is kept as a string and the formatter is
        // cleared again before the outer query is built.
        String cteQuery = getHistoryCTE(formatter, HISTORY_CTE);
        formatter.clear();

        formatter.addResultField(HISTORY_CTE + ".ID", (short) 9);
        formatter.setView(HISTORY_CTE);

        // Users is joined only when the filter has an operator last name. The operator join is
        // inner, so a row drops out if its operator has no Users row. The delegator join is left,
        // so a row with no matching delegator is kept.
        if (filter.getOperatorLastName().isPresent()) {
            formatter.addJoin("Users", UserManagementHistoryDB.Alias.OPERATOR, HISTORY_CTE +'.' + UserManagementHistoryDB.Columns.OPERATOR_ID,  UserManagementHistoryDB.Alias.OPERATOR + "ID", JoinField.JOIN_INNER);
            formatter.addJoin("Users", UserManagementHistoryDB.Alias.DELEGATOR, HISTORY_CTE +'.' + UserManagementHistoryDB.Columns.DELEGATOR_ID,  UserManagementHistoryDB.Alias.DELEGATOR + "ID", JoinField.JOIN_LEFT);
        }

        addWhereClause(formatter, filter);
        formatter.addStringWhereField("(cont", HISTORY_CTE + '.' + UserManagementHistoryDB.Columns.NEW_VALUE, (short) 16, (short) -1);

        try (Statement s = ctx.getConnection().createStatement();
        ResultSet rs = s.executeQuery(cteQuery + formatter.getStatement());){
            // An empty result gives -1.
            if (rs.next()) {
                return JdbcUtility.getInt(rs, 1);
            } else {
                return -1;
            }
        } catch (SQLException e) {
            log.log(Level.SEVERE,"UserManagementHistoryMgrDB::loadSystemHistoryRecordsCount", e);
            throw e;
        }
    }

    /**
     * Loads a list of Group_Management_History and User_Management_History records
     */
    public List<UserManagementHistoryView> loadUserManagementHistoryRecordViews(AppContext ctx, HistoryFilter filter) throws SQLException {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        // The CTE text is captured first, because building it leaves the formatter holding the
        // group select.
        String cteQuery = getHistoryCTE(formatter, HISTORY_CTE);
        
        formatter.clear();
        HistoryUtil.setupResultFields(formatter, HISTORY_CTE);

        addWhereClause(formatter, filter);

        // These keys follow the generic order: event (unless it is already the main sort), then
        // operator, then event user, then ID. The final ID key keeps rows that tie on every
        // earlier key in a fixed order from one page to the next.
        HistoryUtil.setupGenericOrder(formatter, filter, HISTORY_CTE);
        // sort history with same events
        if (filter.getSort() != SortOrderOption.EVENT)
            formatter.addOrderByField(UserManagementHistoryDB.SortOrder.byEvent);
        // sort history with same operators
        formatter.addOrderByField(HISTORY_CTE +'.' + UserManagementHistoryDB.Columns.OPERATOR_ID);
        // sort history with same user_id
        formatter.addOrderByField(HISTORY_CTE +'.' + UserManagementHistoryDB.Columns.EVENT_USER_ID);
        // sort history with same time, event, operator and user_id
        formatter.addOrderByField(HISTORY_CTE + ".ID");

        String query = cteQuery + formatter.getStatement();
        return buildUserManagementHistory(ctx, query, filter.getPageNumber(), filter.getPageSize());
    }

    /**
     * Shared by the count and the list. It filters on the generic fields and on non-deleted rows.
     * When the filter has a target ID it also filters on the event user; with no target ID there
     * is no user condition.
     */
    private void addWhereClause(SqlSelectFormatter formatter, HistoryFilter filter){
        HistoryUtil.setupGenericWhereFields(formatter, filter, HISTORY_CTE);
        formatter.addBooleanWhereField(false, HISTORY_CTE + ".Deleted");
        filter.getTargetID().ifPresent(targetID -> formatter.addIdWhereField(targetID, HISTORY_CTE + '.' + UserManagementHistoryDB.Columns.EVENT_USER_ID));
    }


    /**
     * Returns "WITH name (columns) AS (select UNION ALL select) " with a trailing space, so the
     * outer select can be appended directly. Both selects list their columns in the same order as
     * the CTE column list, because the CTE and UNION ALL match columns by position. This puts the
     * group table's User_id into event_user_id. Group rows with a null User_id are left out.
     */
    private String getHistoryCTE(SqlSelectFormatter formatter, String cteName){
        formatter.clear();
        formatter.addResultField("ID");
        formatter.addResultField("Deleted");
        formatter.addResultField("last_modified");
        formatter.addResultField(UserManagementHistoryDB.Columns.EVENT_USER_ID);
        formatter.addResultField(UserManagementHistoryDB.Columns.EVENT_ID);
        formatter.addResultField(UserManagementHistoryDB.Columns.OPERATOR_ID);
        formatter.addResultField(UserManagementHistoryDB.Columns.EVENT_DATE);
        formatter.addResultField(UserManagementHistoryDB.Columns.OLD_VALUE);
        formatter.addResultField(UserManagementHistoryDB.Columns.NEW_VALUE);
        formatter.addResultField(UserManagementHistoryDB.Columns.DELEGATOR_ID);
        formatter.setView(UserManagementHistoryDB.TABLENAME);
        String userMgmtHistorySelect = formatter.getStatement();

        formatter.clear();
        formatter.addResultField("ID");
        formatter.addResultField("Deleted");
        formatter.addResultField("last_modified");
        formatter.addResultField("User_id"); //in HISTORY_CTE this column need  to be userEventId as well
        formatter.addResultField("Event_id");
        formatter.addResultField("Operator_id");
        formatter.addResultField("Event_Date");
        formatter.addResultField("Old_Value");
        formatter.addResultField("New_Value");
        formatter.addResultField("Delegator_id");
        formatter.setView("Group_Management_History");
        formatter.addIsNotNullWhereField("User_id");
        String groupMgmtHistorySelect = formatter.getStatement();

        return "WITH " + cteName + " " +
                "(" +
                        "id, " +
                        "deleted, " +
                        "last_modified, " +
                        "event_user_id, " +
                        "event_id, " +
                        "operator_id, " +
                        "event_Date, " +
                        "old_value," +
                        "new_value," + 
                        "delegator_id) AS " +
                "(" + userMgmtHistorySelect +
                        " UNION ALL "  +
                groupMgmtHistorySelect + ") ";
    }

	/**
	 * Runs the full statement and lets HistoryUtil.loadHistoryView fill views for the requested
	 * page number and size. One UserManagementHistoryDB maps every row.
	 */
	private List<UserManagementHistoryView> buildUserManagementHistory(AppContext ctx, String statementString, int pageNumber,
			int pageSize) throws SQLException {
		try (Statement s = ctx.getConnection().createStatement(); ResultSet resultSet = s.executeQuery(statementString);) {
            UserManagementHistoryDB historyDB = new UserManagementHistoryDB();
			List<UserManagementHistoryView> historyList = new ArrayList<>();
			HistoryUtil.loadHistoryView(resultSet, historyList, pageNumber, pageSize, UserManagementHistoryView::new,
					(ResultSet rs) -> {
						try {
							UserManagementHistory history = new UserManagementHistory();
							// loadData is protected, but it can be called here because both
							// classes are in the same package.
							historyDB.loadData(rs, history);
							return history;
						} catch (SQLException e) {
							// A failure on a single row is logged and wrapped in
							// WebCenterRemoteException. Only SQLException from running the
							// statement reaches the outer catch.
							log.log(Level.SEVERE, "UserManagementHistoryMgrDB:buildUserManagementHistory", e);
							throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
                        }
					});
            return historyList;
        } catch (SQLException ex) {
            log.log(Level.SEVERE,"UserManagementHistoryMgrDB:buildUserManagementHistory", ex);
            throw ex;
        }
    }

    /**
     * Queries non-deleted User_Management_History rows for one event ID, with a condition
     * comparing the event date to after. Returns the first column of the first row as an int, or
     * -1 when there is no row. The statement text is logged with any failure. Errors from closing
     * the result set or statement are ignored.
     */
    public int loadNumberOfEvents(AppContext ctx, String eventID, Timestamp after)
            throws SQLException, Exception {
        int result = -1;

        Statement s = null;
        String statementString = "";
        ResultSet rs = null;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(UserManagementHistoryDB.TABLENAME);
            formatter.addResultField("ID", (short) 9);
            formatter.addIdWhereField(eventID, UserManagementHistoryDB.Columns.EVENT_ID, (short) 1);
            formatter.addTimestampWhereField(after, UserManagementHistoryDB.Columns.EVENT_DATE, (short) 4);
            formatter.addBooleanWhereField(false, "Deleted");
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            if (rs.next()) {
                result = JdbcUtility.getInt(rs, 1);
            }
        } catch (SQLException ex) {
            log.logp(Level.SEVERE,"UserManagementHistoryMgrDB", "loadNumberOfEvents", statementString,ex);
            throw ex;
        } catch (Exception ex) {
            log.logp(Level.SEVERE,"UserManagementHistoryMgrDB", "loadNumberOfEvents", statementString,ex);
            throw ex;
        } finally {
            try {
                if (rs != null) rs.close();
                if (s != null) s.close();
            } catch (SQLException e) {/* ignore */ }
        }
        return result;
    }

}
