/*
 * Maps stored visibility records (a user paired with a location) onto MgrCompanyVis objects and
 * writes them back. Reads go through the view VIEWNAME using the context's SqlSelectFormatter,
 * which is cleared before each query. Each row passes through loadData, which lets the base class
 * load the common fields first. Writes, soft deletes and destroys target TABLENAME, and setupData
 * supplies the user, location and Deleted columns. insert first looks up an existing user/location
 * pair, including deleted rows, and revives it instead of adding a second row.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MgrCompanyVisDB extends BaseObjectDB<MgrCompanyVis> {

	private static final Logger logger = LogMgr.getLogger(MgrCompanyVisDB.class);

	/**
	 * Writes and hasUserLimitedVisibility use this table; the view below is used for the other
	 * reads because it also carries user and location names.
	 */
	public static final String TABLENAME = "managers_company_visibility";
	public static final String VIEWNAME = "Managers_Company_VisibilityQ";

	/**
	 * Table column names; loadData also reads them from view rows, so the view exposes the same
	 * names.
	 */
	public class Columns {
		public static final String USER_ID = "User_ID";
		public static final String LOCATION_ID = "Location_ID";
	}

	public class ViewColumns {
		public static final String Max_ID = "max_id";
		public static final String User_ID = "user_id";
		public static final String UserName = "username";
		public static final String LastName = "lastname";
		public static final String FirstName = "firstname";
		public static final String Location_ID = "location_id";
		public static final String LocationName = "locationname";
		public static final String Company_ID = "company_id";
	}

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}

	@Override
	protected boolean loadData(ResultSet rs, MgrCompanyVis mgrCompVis) throws SQLException {
		boolean retval = false;
		// If the base class rejects the row, none of the fields below are read and false is
		// returned.
		retval = super.loadData(rs, mgrCompVis);
		if (retval) {
			try {
				mgrCompVis.setUserID(JdbcUtility.getString(rs, Columns.USER_ID));
				mgrCompVis.setUserName(JdbcUtility.getString(rs, ViewColumns.UserName));
				mgrCompVis.setUserLastName(JdbcUtility.getString(rs, ViewColumns.LastName));
				mgrCompVis.setUserFirstName(JdbcUtility.getString(rs, ViewColumns.FirstName));
				mgrCompVis.setLocationID(JdbcUtility.getString(rs, Columns.LOCATION_ID));
				mgrCompVis.setLocationName(JdbcUtility.getString(rs, ViewColumns.LocationName));
				mgrCompVis.setCompanyID(JdbcUtility.getString(rs, ViewColumns.Company_ID));
				retval = true;
			} catch (SQLException ex) {
				// Logs and rethrows, so the caller still sees the failure.
				logger.logp(Level.SEVERE, "MgrCompanyVisDB", "load", ex.getMessage());
				throw ex;
			} catch (RuntimeException ex) {
				logger.logp(Level.SEVERE, "MgrCompanyVisDB", "load",
						ex.getMessage());
				throw ex;
			}
		}
		return retval;
	}

	public boolean load(AppContext ctx, String Id, MgrCompanyVis base) throws SQLException {
		// Loads from the view rather than the table, so the name fields are filled as well as the
		// IDs.
		return super.load(ctx, VIEWNAME, Id, base);
	}

	/**
	 * method for get list of all visible company records for the given user
	 * 
	 * @param ctx
	 * @param userId
	 * @param companyList
	 * @param filterList
	 * @return
	 * @throws SQLException
	 */
	public boolean loadByUserID(AppContext ctx, String userId, Vector<MgrCompanyVis> companyList, List<Criteria> filterList)
			throws SQLException {
		boolean retval = false;
		Statement s = null;
		ResultSet rs = null;
		String statementString = "";
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(VIEWNAME);
			// Caller criteria are added to the where clause before the user and Deleted
			// conditions; the list is copied because buildWhereClause takes a Vector.
			if (filterList != null && filterList.size() > 0) {
				Filter filter = new Filter();
				filter.buildWhereClause(formatter, new Vector<Criteria>(filterList));
			}
			formatter.addIdWhereField(userId, ViewColumns.User_ID, (short) 1);
			// Leaves out soft-deleted rows.
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addOrderByField(ViewColumns.LocationName, (short) 4);

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			MgrCompanyVis element = null;

			while (rs.next()) {
				element = new MgrCompanyVis();
				// Only rows that loadData accepts are appended, and successfulUpdate is called on
				// each of them first.
				if (true == loadData(rs, element)) {
					element.successfulUpdate();
					companyList.addElement(element);
				}
			}
			// Tests the size of the whole list, so it is also true when the caller passed in a
			// list that already had entries and no row matched.
			if (companyList.size() > 0)
				retval = true;

		} catch (SQLException ex) {
			logger.logp(Level.SEVERE, "MgrCompanyVisDB", "loadByUserID", statementString, ex);
			throw ex;
		} catch (RuntimeException ex) {
			logger.logp(Level.SEVERE, "MgrCompanyVisDB", "loadByUserID", statementString, ex);
			throw ex;
		} finally {
			// Errors raised while closing are swallowed, so they cannot replace an exception
			// already thrown from the try block.
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException ex) {
			}
		}
		return retval;
	}

	/**
	 * Works like loadByUserID, but filters on the location, orders by last name and takes untyped
	 * Vectors, passing filterList straight through.
	 */
	public boolean loadByLocationID(AppContext ctx, String locationId, Vector userList, Vector filterList) throws SQLException {
		boolean retval = false;
		Statement s = null;
		ResultSet rs = null;
		String statementString = "";
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(VIEWNAME);

			if (filterList != null && filterList.size() > 0) {
				Filter filter = new Filter();
				filter.buildWhereClause(formatter, filterList);
			}
			formatter.addIdWhereField(locationId, ViewColumns.Location_ID, (short) 1);
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addOrderByField(ViewColumns.LastName, (short) 4);

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			MgrCompanyVis element = null;

			while (rs.next()) {
				element = new MgrCompanyVis();
				if (true == loadData(rs, element)) {
					element.successfulUpdate();
					userList.addElement(element);
				}
			}
			if (userList.size() > 0)
				retval = true;

		} catch (SQLException ex) {
			logger.logp(Level.SEVERE, "MgrCompanyVisDB", "loadByLocationID", statementString, ex);
			throw ex;
		} catch (RuntimeException ex) {
			logger.logp(Level.SEVERE, "MgrCompanyVisDB", "loadByLocationID", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException ex) {
			}
		}
		return retval;
	}

	/**
	 * Tries to find the record with User_ID = userId and Location_ID =
	 * locationId. Returns null if no such record exists.
	 * 
	 * @param ctx
	 * @param userId
	 * @param locationId
	 * @param applyDeletedFlag
	 * @return
	 * @throws SQLException
	 */
	public MgrCompanyVis findMgrCompVisRecord(AppContext ctx, String userId, String locationId, boolean applyDeletedFlag)
			throws SQLException {
		MgrCompanyVis mgrCompVis = null;
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(VIEWNAME);
			// Matches on the table column names, using string where fields rather than ID fields.
			formatter.addStringWhereField(userId, Columns.USER_ID, (short) 1, (short) -1);
			formatter.addStringWhereField(locationId, Columns.LOCATION_ID, (short) 1, (short) -1);
			// When false, deleted rows are also found; insert relies on this to revive them.
			if (applyDeletedFlag)
				formatter.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			// If several rows match, only the first one is used.
			if (rs.next()) {
				mgrCompVis = new MgrCompanyVis();
				// The result of loadData is ignored; the object is marked loaded and unmodified in
				// either case.
				loadData(rs, mgrCompVis);
				mgrCompVis.setLoaded(true);
				mgrCompVis.setModified(false);
			}
		} catch (SQLException ex) {
			logger.logp(Level.SEVERE, "MgrCompanyVisDB", "findMgrCompVisRecord", statementString, ex);
			throw ex;
		} catch (RuntimeException ex) {
			logger.logp(Level.SEVERE, "MgrCompanyVisDB", "findMgrCompVisRecord", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException ex) {
			}
		}
		return mgrCompVis;
	}

	@Override
	protected void setupData(SqlUpdateFormatter formatter, MgrCompanyVis object) {
		formatter.addIdField(Columns.USER_ID, object.getUserID());
		formatter.addIdField(Columns.LOCATION_ID, object.getLocationID());
		formatter.addBooleanField("Deleted", object.isDeleted());
	}

	/**
	 * 
	 * @param ctx
	 * @param base
	 * @throws SQLException
	 * @throws Exception
	 * @see BaseObjectDB#update(AppContext,
	 *      String, BaseObject)
	 */
	@Override
	public void update(AppContext ctx, MgrCompanyVis base) throws SQLException, Exception {
		super.update(ctx, TABLENAME, base);
	}

	/**
	 * 
	 * The method is implemented so the inserting of new MgrCompanyVis object
	 * will be processed correctly across deleted entries.
	 * 
	 * @param ctx
	 * @param Id
	 * @param base
	 * @throws SQLException
	 * @throws Exception
	 */
	@Override
	public void insert(AppContext ctx, String Id, MgrCompanyVis base) throws SQLException, Exception {
		String userId = base.getUserID();
		String locationId = base.getLocationID();

		// A null location passes this check; only an empty string is rejected.
		if (locationId != null) {
			if (locationId.length() == 0) {
				throw new Exception("Trying to save location with ID == \"\" into database!");
			}
		}
		MgrCompanyVis existMgrCompVis = new MgrCompanyVis();
		// The object created on the line above is replaced by the lookup result, which may be
		// null.
		existMgrCompVis = findMgrCompVisRecord(ctx, userId, locationId, false);

		// If a row exists and is not deleted, nothing is written and base is left as it was.
		if (existMgrCompVis != null) {
			// Example: a deleted row with ID X exists for user U and location L. Row X is
			// undeleted, the Id passed in is replaced by X, and base is cleared and reloaded from
			// the view, so it ends up holding X.
			if (existMgrCompVis.isDeleted()) {
				unmarkAsDeleted(ctx, existMgrCompVis.getObjectID(), TABLENAME);
				Id = existMgrCompVis.getObjectID();
				base.clear();
				load(ctx, Id, base);
			}
		} else {
			super.insert(ctx, TABLENAME, Id, base);
		}
	}

	/**
	 * 
	 * @param ctx
	 * @param Id
	 */
	public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception {
		// Soft delete, which keeps the row so that insert can revive it later; destroy below
		// removes it.
		this.markAsDeleted(ctx, Id, TABLENAME, null, false);
	}

	/**
	 * 
	 * Removes the record with the given ID from the table.
	 * 
	 * @param ctx
	 * @param Id
	 */
	public void destroy(AppContext ctx, String Id) throws SQLException {
		this.destroy(ctx, Id, TABLENAME);
	}

	@Override
	protected void saveSubitems(AppContext ctx, MgrCompanyVis object) throws SQLException, Exception {
	}

	/**
	 * Maps each user ID to whether the grouped count for that user is positive. Users with no
	 * non-deleted rows get no entry at all rather than false.
	 */
	public Map<String, Boolean> hasUserLimitedVisibility(AppContext ctx, Collection<String> userIds) throws SQLException {
		Map<String, Boolean> result = new HashMap<String, Boolean>();
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

		// IDs are queried in batches of up to 999; for example, 2500 IDs give three queries of
		// 999, 999 and 502, whose results are merged into one map.
		for (List<String> batchedUserIds : CollectionUtils.batch(userIds, 999)) {
			formatter.clear();
			// Queries the table itself, not the view.
			formatter.setView(TABLENAME);

			formatter.addResultField(Columns.USER_ID);
			formatter.addResultField("ID", (short) 9);
			formatter.addIdSetWhereField(batchedUserIds, Columns.USER_ID);
			formatter.addBooleanWhereField(false, "Deleted");

			formatter.addGroupByField(Columns.USER_ID);

			// The statement and result set are closed after each batch.
			try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement())) {
				while (rs.next()) {
					String userID = JdbcUtility.getString(rs, Columns.USER_ID);
					// Reads the second result column, the aggregated ID field, by position.
					int number = JdbcUtility.getInt(rs, 2);

					result.put(userID, number > 0);
				}
			}
		}

		return result;
	}
}
