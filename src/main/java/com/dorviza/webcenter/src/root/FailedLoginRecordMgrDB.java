/*
 * Reads failed-login records for a required date range from a database view and returns them with
 * a total count and an overflow flag. The two-argument getFailedLogins turns paging on and passes
 * the call to the three-argument form. That form clears the context's shared SqlSelectFormatter
 * and adds where clauses from an AdvancedLoginTrackingFilter and an ordering. It then runs the
 * select and loads each row through FailedLoginRecordDB. When paged, it changes the same formatter
 * and runs a second query on the same statement for the total, so the two queries must stay in
 * this order.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Triplet;
import com.dorviza.webcenter.src.root.view.FailedLoginRecordView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FailedLoginRecordMgrDB extends BaseMgr {

	private static final Logger _logger = LogMgr.getLogger(FailedLoginRecordMgrDB.class);
	
	public FailedLoginRecordMgrDB() {
	}
	
	/**
	 * Paged form; the filter's page number and page size decide which rows come back.
	 */
	public Triplet<Integer, List<FailedLoginRecordView>, Boolean> getFailedLogins(AppContext ctx,
			AdvancedLoginTrackingFilter filter) 
		throws SQLException{
		return this.getFailedLogins(ctx, filter, false);
	}
	
	/**
	 * Throws IllegalArgumentException before any database work when either date is missing. With
	 * paging, the returned total comes from a separate count query. Without paging, it is the
	 * number of views loaded.
	 */
	public Triplet<Integer, List<FailedLoginRecordView>, Boolean> getFailedLogins(AppContext ctx,
			AdvancedLoginTrackingFilter filter, boolean disablePaging) 
		throws SQLException{
		List<FailedLoginRecordView> failedLogins;
		String failedLoginQuery;
		int rowCount, totalCount;
		boolean queryOverflown;
		
		if(filter.getStartDate() == null || filter.getEndDate() == null){
			throw new IllegalArgumentException("The start or end date in the passed filter can not " +
					"be null!");
		}
		
		failedLogins = new ArrayList<FailedLoginRecordView>();

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		totalCount = -1;
		
		// The formatter is shared through the context, so view, where and order settings left by
		// an earlier caller must be cleared before anything is added.
		formatter.clear();
		formatter.setView("Failed_Login_Records_ViewQ");
		
		// Both date bounds go on the same login-time column; the two calls differ only in the
		// operator code passed as the third argument.
		formatter.addTimestampWhereField(new Timestamp(filter.getStartDate().getTime()), 
				"FLR_Login_Time", (short) 4, 1, (short) 0);
		formatter.addTimestampWhereField(new Timestamp(filter.getEndDate().getTime()), 
				"FLR_Login_Time", (short) 5, 1, (short) 0);
		
		if(filter.getLoginMethod() != null){
			formatter.addStringWhereField(filter.getLoginMethod().name(), 
					"FLR_Login_Method");
		}
		if(filter.getLoginFailCause() != null){
			formatter.addStringWhereField(filter.getLoginFailCause().name(), 
					"FLR_Fail_Cause");
		}
		// This one fixed id is sent as a null where value instead of being matched as text; any
		// other id is matched exactly as given.
		if(filter.getSsoiId() != null){
			if(filter.getSsoiId().equals("00001_0000000001")){
				formatter.addStringWhereField(null, "FLR_SSOI_Id");
			}else{
				formatter.addStringWhereField(filter.getSsoiId(), "FLR_SSOI_Id");					
			}
		}
		// The same text is tested against user name, first name and last name; the three calls
		// differ only in their trailing numeric arguments, so they belong together and should be
		// changed as a group.
		if(filter.getUserQuery() != null){
			formatter.addStringWhereField(filter.getUserQuery(), "FLR_User_Name", 
					(short) 1, (short) 4, 2, (short) 1);
			formatter.addStringWhereField(filter.getUserQuery(), "U_FirstName", 
					(short) 1, (short) 4, 2, (short) 0);
			formatter.addStringWhereField(filter.getUserQuery(), "U_LastName", 
					(short) 1, (short) 4, 1, (short) 2);
		}
		// Applied only when the filter asks to ignore anonymous records; the condition on the user
		// name column carries a null value.
		if(filter.ignoreAnonymousRecords()){
			formatter.addStringWhereField(null, "FLR_User_Name", (short) 11, (short) -1);
		}

		// Every listed ordering except LOGIN_TIME_ASC adds login time descending as a second key,
		// so rows tied on the chosen column come out newest first. Any unlisted value falls to the
		// default, which sorts by login time, newest first.
		switch (filter.getFLOrdering()) {
		case LOGIN_METHOD_DESC:
			formatter.addOrderByField("FLR_Login_Method", (short) -1, SqlSelectFormatter.Order.DESCENDING);
			formatter.addOrderByField("FLR_Login_Time", (short) -1, SqlSelectFormatter.Order.DESCENDING);
			break;
		case LOGIN_FAIL_CAUSE_DESC:
			formatter.addOrderByField("FLR_Fail_Cause", (short) -1, SqlSelectFormatter.Order.DESCENDING);
			formatter.addOrderByField("FLR_Login_Time", (short) -1, SqlSelectFormatter.Order.DESCENDING);
			break;
		case SSOI_DESC:
			formatter.addOrderByField("FLR_SSOI_Id", (short) -1, SqlSelectFormatter.Order.DESCENDING);
			formatter.addOrderByField("FLR_Login_Time", (short) -1, SqlSelectFormatter.Order.DESCENDING);
			break;
		case USER_DESC:
			formatter.addOrderByField("FLR_User_Name", (short) -1, SqlSelectFormatter.Order.DESCENDING);
			formatter.addOrderByField("FLR_Login_Time", (short) -1, SqlSelectFormatter.Order.DESCENDING);
			break;
		case LOGIN_METHOD_ASC:
			formatter.addOrderByField("FLR_Login_Method", (short) -1, SqlSelectFormatter.Order.ASCENDING);
			formatter.addOrderByField("FLR_Login_Time", (short) -1, SqlSelectFormatter.Order.DESCENDING);
			break;
		case LOGIN_TIME_ASC:
			formatter.addOrderByField("FLR_Login_Time", (short) -1, SqlSelectFormatter.Order.ASCENDING);
			break;
		case LOGIN_FAIL_CAUSE_ASC:
			formatter.addOrderByField("FLR_Fail_Cause", (short) -1, SqlSelectFormatter.Order.ASCENDING);
			formatter.addOrderByField("FLR_Login_Time", (short) -1, SqlSelectFormatter.Order.DESCENDING);
			break;
		case SSOI_ASC:
			formatter.addOrderByField("FLR_SSOI_Id", (short) -1, SqlSelectFormatter.Order.ASCENDING);
			formatter.addOrderByField("FLR_Login_Time", (short) -1, SqlSelectFormatter.Order.DESCENDING);
			break;
		case USER_ASC:
			formatter.addOrderByField("FLR_User_Name", (short) -1, SqlSelectFormatter.Order.ASCENDING);
			formatter.addOrderByField("FLR_Login_Time", (short) -1, SqlSelectFormatter.Order.DESCENDING);
			break;
		default:
			formatter.addOrderByField("FLR_Login_Time", (short) -1, SqlSelectFormatter.Order.DESCENDING);
			break;
		}
		
		if(disablePaging){
			failedLoginQuery = formatter.getStatement();
		}else{
			// The filter's page number is reduced by one before it is passed on, so page 1 is
			// passed as 0 and page 3 as 2.
			failedLoginQuery = formatter.getPagedStatement(filter.getPageNumber() - 1, 
					filter.getPageSize());
		}

		rowCount = 0;
		queryOverflown = false;
		try(Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(failedLoginQuery)){
			FailedLoginRecordDB failedLoginRecordDB = new FailedLoginRecordDB();
			
			while(rs.next()){
				rowCount++;
				// Reading stops on the 200001st row: that row is counted but not loaded, the
				// overflow flag is set, and at most 200000 views are returned.
				if(rowCount > 200000){
					queryOverflown = true;
					break;
				}

				FailedLoginRecordView element = new FailedLoginRecordView();
				
				// A row that loadDataFromView rejects is skipped, but it still counts toward the
				// 200000 limit.
				if (true == failedLoginRecordDB.loadDataFromView(rs, element))
				{
					failedLogins.add(element);
				}
			}
			
			if(disablePaging){
				// Without paging, the total is the list size. It is smaller than the rows read
				// when some rows were rejected.
				totalCount = failedLogins.size();
			}else{
				//second query with total number of records
				formatter.clearResultFields();
				formatter.clearOrderByFields();
				formatter.addResultField("FLR_Id", (short) 9);
				
				try(ResultSet countRs = s.executeQuery(formatter.getStatement())){
					countRs.next();
					totalCount = JdbcUtility.getInt(countRs, 1);
				}
			}
		} catch (SQLException ex) {
			// Failures are logged with the method name and rethrown unchanged, so callers still
			// receive the original SQLException.
			_logger.log(Level.SEVERE, "FailedLoginRecordMgrDB::getFailedLogins", ex);
			throw ex;
		}
		return new Triplet<Integer, List<FailedLoginRecordView>, Boolean>(
				totalCount, failedLogins, queryOverflown);
	}
}
