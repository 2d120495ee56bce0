/*
 * Maps failed login records to the Failed_Login_Records table and reads them, together with user
 * columns, from a view. Writes go through the inherited insert, update and destroy with this table
 * name, and setupData supplies the column values. Rows are read either from the table through
 * loadData after the base columns, or from the view through loadFailedLoginRecordFromView, which
 * also reads the ID, deleted flag and modification time under prefixed names.
 * loadFailedLoginRecordView queries the view for one non-deleted ID and fills a view object with
 * the record and, when the row carries a user ID, that user's details. Each load ends with
 * successfulUpdate, so a freshly read record is not left marked modified.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.view.FailedLoginRecordView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FailedLoginRecordDB extends BaseObjectDB<FailedLoginRecord> implements IDestroy {
	public static final String TABLENAME = "Failed_Login_Records";
	public static final String VIEWNAME = "Failed_Login_Records_ViewQ";

	/**
	 * Column names in the table itself.
	 */
	public class Columns {
		public static final String LOGIN_TIME = "Login_Time";
		public static final String SSOI_ID = "SSOI_Id";
		public static final String IP_ADDRESS = "IP_Address";
		public static final String LOGIN_METHOD = "Login_Method";
		public static final String LOGINFAILED_CAUSE = "Fail_Cause";
		public static final String USER_NAME = "User_Name";

	}

	/**
	 * Column names in the view; record columns carry a prefix, and the user columns are read only
	 * when the user ID column has a value.
	 */
	public class ViewColumns {
		public static final String ID = "FLR_Id";
		public static final String DELETED = "FLR_Deleted";
		public static final String LAST_MODIFIED = "FLR_Last_Modified";

		public static final String LOGIN_TIME = "FLR_Login_Time";
		public static final String SSOI_ID = "FLR_SSOI_Id";
		public static final String IP_ADDRESS = "FLR_IP_Address";
		public static final String LOGIN_METHOD = "FLR_Login_Method";
		public static final String LOGINFAILED_CAUSE = "FLR_Fail_Cause";
		public static final String USER_NAME = "FLR_User_Name";

		public static final String USER_ID = "U_Id";
		public static final String USER_FIRST_NAME = "U_FirstName";
		public static final String USER_LAST_NAME = "U_LastName";
		public static final String USER_EMAIL = "U_Email";
		public static final String USER_DELETED = "U_Deleted";
		public static final String USER_ACTIVE_UNTIL = "U_Active_Until";
	}

	private static final Logger _logger = LogMgr.getLogger(FailedLoginRecordDB.class);

	@Override
	protected void setupData(SqlUpdateFormatter formatter, FailedLoginRecord setupObj) {
		try {
			formatter.addBooleanField("Deleted", setupObj.isDeleted());
			formatter.addStringField(Columns.IP_ADDRESS, setupObj.getIpAddress(), false);
			// getLoginMethod and getLoginFailCause must be non-null here. Any failure while adding
			// fields is logged and rethrown.
			formatter.addStringField(Columns.LOGIN_METHOD, setupObj.getLoginMethod().name(), false);
			formatter.addStringField(Columns.LOGINFAILED_CAUSE, setupObj.getLoginFailCause().name(), false);
			formatter.addStringField(Columns.USER_NAME, setupObj.getUserName(), false);
			// A new Timestamp is built from the milliseconds, so only millisecond precision
			// reaches the formatter.
			formatter.addTimestampField(Columns.LOGIN_TIME, new Timestamp(setupObj.getLoginTime().getTime()));
			formatter.addStringField(Columns.SSOI_ID, setupObj.writeSSOIDValue(), false);
		} catch (Exception ex) {
			_logger.log(Level.SEVERE, "setupData", ex);
			throw new IllegalStateException("setupData", ex);
		}
	}

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {

	}

	@Override
	protected boolean loadData(ResultSet rs, FailedLoginRecord failedLoginRecord) throws SQLException {
		boolean retval = false;
		retval = super.loadData(rs, failedLoginRecord);
		if (retval) {
			try {
				failedLoginRecord.setIpAddress(JdbcUtility.getString(rs, Columns.IP_ADDRESS));
				failedLoginRecord.setLoginTime(rs.getTimestamp(Columns.LOGIN_TIME));
				failedLoginRecord.setLoginMethod(LoginMethod.LoginBy.valueOf(JdbcUtility.getString(rs, Columns.LOGIN_METHOD)));
				failedLoginRecord.setLoginFailedCause(LoginMethod.LoginFailBy.valueOf(JdbcUtility.getString(rs, Columns.LOGINFAILED_CAUSE)));
				failedLoginRecord.setUserName(JdbcUtility.getString(rs, Columns.USER_NAME));
				// successfulUpdate then clears the modified state left by the setters.
				failedLoginRecord.loadSSOIDValue(JdbcUtility.getString(rs, Columns.SSOI_ID));
				failedLoginRecord.successfulUpdate();
				retval = true;
			} catch (SQLException ex) {
				_logger.log(Level.SEVERE, "loadData", ex);
				throw ex;
			} catch (RuntimeException ex) {
				_logger.log(Level.SEVERE, "loadData", ex);
				throw ex;
			}
		}
		return retval;
	}

	/**
	 * Applies the same null and enum rules as loadData; it returns true or throws, never false.
	 */
	public boolean loadFailedLoginRecordFromView(ResultSet rs, FailedLoginRecord failedLoginRecord) throws SQLException {
		boolean retval = false;
		try {
			failedLoginRecord.setObjectID(JdbcUtility.getString(rs, ViewColumns.ID));
			failedLoginRecord.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
			failedLoginRecord.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));

			failedLoginRecord.setIpAddress(JdbcUtility.getString(rs, ViewColumns.IP_ADDRESS));
			failedLoginRecord.setLoginTime(rs.getTimestamp(ViewColumns.LOGIN_TIME));
			failedLoginRecord.setLoginMethod(LoginMethod.LoginBy.valueOf(JdbcUtility.getString(rs, ViewColumns.LOGIN_METHOD)));
			failedLoginRecord.setLoginFailedCause(LoginMethod.LoginFailBy.valueOf(JdbcUtility.getString(rs, ViewColumns.LOGINFAILED_CAUSE)));
			failedLoginRecord.setUserName(JdbcUtility.getString(rs, ViewColumns.USER_NAME));
			failedLoginRecord.loadSSOIDValue(JdbcUtility.getString(rs, ViewColumns.SSOI_ID));
			failedLoginRecord.successfulUpdate();
			retval = true;
			return retval;
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "loadFailedLoginRecordFromView", ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.log(Level.SEVERE, "loadFailedLoginRecordFromView", ex);
			throw ex;
		}
	}

	/**
	 * Returns false when no non-deleted row has this ID. The statement and result set are closed
	 * in every case, and an error while closing is only logged.
	 */
	public boolean loadFailedLoginRecordView(AppContext ctx, String id, FailedLoginRecordView failedLoginRecordView)
			throws SQLException {
		if (null == ctx) {
			throw new IllegalArgumentException("context parameter cannot be null");
		}
		if (null == id) {
			throw new IllegalArgumentException("id parameter cannot be null");
		}
		if (null == failedLoginRecordView) {
			throw new IllegalArgumentException("sessionTrackerView cannot be null");
		}

		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(FailedLoginRecordDB.VIEWNAME);

			setupResultFields(formatter);
			formatter.addStringWhereField(id, ViewColumns.ID, (short) 1, (short) -1);
			formatter.addBooleanWhereField(false, ViewColumns.DELETED);
			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			if (rs.next()) {
				retval = loadDataFromView(rs, failedLoginRecordView);
			}
			
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "loadFailedLoginRecordView", e);
			throw e;
		} finally {

			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException ex) {
				_logger.log(Level.SEVERE, "loadFailedLoginRecordView", ex);
			}
		}

		return retval;
	}

	/**
	 * The returned flag comes from loading the record. When the row's user ID is empty, the view's
	 * user fields are left untouched.
	 */
	public boolean loadDataFromView(ResultSet rs, FailedLoginRecordView failedLoginRecordView) throws SQLException {
		boolean retval = true;

		FailedLoginRecord failedLoginRecord = new FailedLoginRecord();
		retval = loadFailedLoginRecordFromView(rs, failedLoginRecord);
		failedLoginRecordView.setFailedLoginRecord(failedLoginRecord);

		if (StringUtils.checkForValue(JdbcUtility.getString(rs, ViewColumns.USER_ID))) {
			failedLoginRecordView.setUserId(JdbcUtility.getString(rs, ViewColumns.USER_ID));
			failedLoginRecordView.setUserFirstName(JdbcUtility.getString(rs, ViewColumns.USER_FIRST_NAME));
			failedLoginRecordView.setUserLastName(JdbcUtility.getString(rs, ViewColumns.USER_LAST_NAME));
			failedLoginRecordView.setUserEmail(JdbcUtility.getString(rs, ViewColumns.USER_EMAIL));
			failedLoginRecordView.setUserDeleted(JdbcUtility.getBoolean(rs, ViewColumns.USER_DELETED));
			failedLoginRecordView.setUserActiveUntil(rs.getTimestamp(ViewColumns.USER_ACTIVE_UNTIL));
		}

		return retval;
	}

	@Override
	public void insert(AppContext ctx, String Id, FailedLoginRecord base) throws SQLException, Exception {
		super.insert(ctx, TABLENAME, Id, base);
	}

	@Override
	protected void saveSubitems(AppContext ctx, FailedLoginRecord object) throws SQLException, Exception {
		// no sub-items
	}

	public boolean load(AppContext ctx, String Id, FailedLoginRecord base) throws SQLException {
		return super.load(ctx, TABLENAME, Id, base);
	}

	/**
	 * Only SQLException is logged before being rethrown; other exceptions pass through unlogged.
	 */
	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
		try {
			this.destroy(ctx, Id, TABLENAME);
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "destroy", ex);
			throw ex;
		}
	}

	@Override
	public void update(AppContext ctx, FailedLoginRecord base) throws SQLException, Exception {
		super.update(ctx, TABLENAME, base);
	}

}
