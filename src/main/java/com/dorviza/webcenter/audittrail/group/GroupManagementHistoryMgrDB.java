/*
 * Loads pages of group-management history views and counts the matching records. Both queries take
 * the context's shared SqlSelectFormatter and clear it before use. Both apply the same filter
 * conditions through addWhereClause, so the count and the list select the same rows. The list
 * query selects the history fields through HistoryUtil, orders them, and passes the SQL to
 * buildGroupManagementHistory, which turns rows into views for the requested page.
 */
package com.dorviza.webcenter.audittrail.group;

import com.dorviza.webcenter.history.filter.GroupHistoryFilter;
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
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GroupManagementHistoryMgrDB extends BaseMgr{
	private static final Logger _logger = LogMgr.getLogger(GroupManagementHistoryMgrDB.class);


	/**
	 * After the filter's generic order, Event_id is added as a tie-breaker unless the sort is
	 * already EVENT. Operator, group and row ID follow, so rows that tie on the chosen sort still
	 * come back in a fixed order for paging.
	 */
	public List <GroupManagementHistoryView> loadGroupManagementHistoryRecords(AppContext ctx, GroupHistoryFilter filter) throws SQLException {
    	SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    	formatter.clear();
    	HistoryUtil.setupResultFields(formatter, GroupManagementHistoryDB.TABLENAME);
    	// handle where clause here
    	addWhereClause(formatter, filter); 	//adds generic and group where clause

    	HistoryUtil.setupGenericOrder(formatter,filter,GroupManagementHistoryDB.TABLENAME);
        if (filter.getSort() != SortOrderOption.EVENT) {
        	formatter.addOrderByField(GroupManagementHistoryDB.SortOrder.byEvent);
        }
        formatter.addOrderByField(GroupManagementHistoryDB.TABLENAME + "." + GroupManagementHistoryDB.Columns.OPERATOR_ID);
        formatter.addOrderByField(GroupManagementHistoryDB.TABLENAME + "." + GroupManagementHistoryDB.Columns.GROUP_ID);
        formatter.addOrderByField(GroupManagementHistoryDB.TABLENAME + "." + "ID");
        
        String query = formatter.getStatement();
        return buildGroupManagementHistory(ctx,query,filter.getPageNumber(),filter.getPageSize());
    }
	
	
	
    /**
     * Returns the first column of the first row as an int, or -1 when the query returns no row.
     * The Users joins on operator (inner) and delegator (left) are added only when the filter
     * carries an operator last name.
     */
    public int loadGroupManagementHistoryRecordsCount(AppContext ctx,GroupHistoryFilter filter) throws SQLException {
    	SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    	formatter.clear();
        formatter.addResultField(GroupManagementHistoryDB.TABLENAME + "." + "ID", (short) 9);
        formatter.setView(GroupManagementHistoryDB.TABLENAME);
        if (filter.getOperatorLastName().isPresent()){
        formatter.addJoin("Users", "U_", GroupManagementHistoryDB.TABLENAME + "." + GroupManagementHistoryDB.Columns.OPERATOR_ID, "U_" + "." + "ID", JoinField.JOIN_INNER); 
        formatter.addJoin("Users", "DEL_", GroupManagementHistoryDB.TABLENAME + "." + GroupManagementHistoryDB.Columns.DELEGATOR_ID, "DEL_" + "." + "ID", JoinField.JOIN_LEFT);
        }
        addWhereClause(formatter, filter); 	//adds generic and group where clause

        formatter.addStringWhereField("(cont",
				GroupManagementHistoryDB.TABLENAME + "." + GroupManagementHistoryDB.Columns.NEW_VALUE,
				(short) 16, (short) -1);
     	
        // Try-with-resources closes the statement and result set on every path; SQL errors are
        // logged and rethrown.
        try(Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(formatter.getStatement())) {
                    if (rs.next()) {
                       return JdbcUtility.getInt(rs, 1);
                    }
                return -1;
            }catch (SQLException e) {
                _logger.log(Level.SEVERE, "GroupManagementHistoryDB::loadGroupManagementHistoryRecordsCount", e);
                throw e;
            }
            	
	 }
		

    
    /**
     * Generic history conditions from HistoryUtil are always added first. With no target ID,
     * Groups is joined and rows are limited to groups whose IsRole matches filter.isRole(). With a
     * target ID, rows are limited to that single group, no join is added, and the role flag is not
     * applied.
     */
    private void addWhereClause(SqlSelectFormatter formatter,GroupHistoryFilter filter) {
    	
    	HistoryUtil.setupGenericWhereFields(formatter,filter,GroupManagementHistoryDB.TABLENAME);
		if (!filter.getTargetID().isPresent()) {
			formatter.addJoin("Groups", "Groups",
					"Groups" + "." + "ID",
					GroupManagementHistoryDB.TABLENAME + "."
							+ GroupManagementHistoryDB.Columns.GROUP_ID,
					JoinField.JOIN_INNER);
			formatter.addBooleanWhereField(filter.isRole(),
							"Groups" + "." + "IsRole");
		}
    	else {
    		   	
    		String targetID= filter.getTargetID().get();
            formatter.addIdWhereField(targetID,GroupManagementHistoryDB.TABLENAME + "." + GroupManagementHistoryDB.Columns.GROUP_ID,(short) 1);

        }
    }
			

    /**
     * Runs the statement and lets HistoryUtil.loadHistoryView fill the list for the given page and
     * page size. It builds each view with the supplier and each record with the row mapper below.
     * One GroupManagementHistoryDB instance serves all rows.
     */
    private List<GroupManagementHistoryView>  buildGroupManagementHistory(AppContext ctx, String statementString, int pageNumber, int pageSize) throws SQLException{
    	try(Statement s =ctx.getConnection().createStatement();
  			      ResultSet  resultSet = s.executeQuery(statementString))   {	  
    	     GroupManagementHistoryDB historyDB = new GroupManagementHistoryDB ();
            List<GroupManagementHistoryView> historyList = new ArrayList<>();
            
            HistoryUtil.loadHistoryView(resultSet, 
                                        historyList,
                                        pageNumber,
                                        pageSize, 
                                        () -> new GroupManagementHistoryView(), 
                                        rs -> { try {
                                            // Each row gets a fresh record; the boolean from
                                            // loadData is ignored, so the record is returned even
                                            // when the base load reported no data.
                                            GroupManagementHistory history = new GroupManagementHistory();
                                            historyDB.loadData(rs, history);
                                               return history;
                                            } catch (SQLException e) {
                                                // Inside the row mapper, SQL errors are logged and
                                                // rethrown as WebCenterRemoteException tagged as an
                                                // unknown SQL exception.
                                                _logger.log(Level.SEVERE,
                                                    "GroupManagementHistoryMgrDB:buildGroupManagementHistory", e);
                                                    throw new WebCenterRemoteException(
                                                    GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
                                            }});
            return historyList;
	            
	       }catch (SQLException ex) {
	            // Failures while running the query or reading rows are logged and rethrown
	            // unchanged.
	            _logger.log(Level.SEVERE, "GroupManagementHistoryMgrDB:buildGroupManagementHistory", ex);
	            throw ex;
	        }
    }

}
