/*
 * Stores PasswordHistory rows in the Password_History table through the BaseObjectDB helpers.
 * loadByUserId reads one user's rows not flagged deleted. savePasswordHistory inserts a row under
 * a newly generated id and then trims history with deleteExcess. deleteExcess ranks each user's
 * undeleted rows newest first by last_modified and destroys every row past the first amount. Each
 * query goes through the context's SqlSelectFormatter, which each method clears before use.
 */
package com.dorviza.webcenter.passwords;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PasswordHistoryDB extends BaseObjectDB<BaseObject>{
	
	private static final Logger _logger = LogMgr.getLogger(PasswordHistoryDB.class);
	
	public static final String TABLENAME = "Password_History";
	
	/**
	 * Column names are shared by setupData when writing and loadData when reading, so a rename
	 * must match in both and in the table.
	 */
	public class Columns {
		public static final String USERID = "USER_ID";
		public static final String HASHVERSION = "Hash_Version";
		public static final String HASHSALT = "Hash_Salt";
		public static final String HASHVALUE = "Hash_Value";
	}
	
	public PasswordHistoryDB() {
		super();
	}
	
	@Override
	public void insert(AppContext ctx, String Id, BaseObject base)
			throws SQLException, Exception {
		insert(ctx, TABLENAME, Id, base);
	}

	@Override
	public void update(AppContext ctx, BaseObject base) throws SQLException, Exception {
		update(ctx, TABLENAME, base);
	}

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
		// do nothing
	}
	
	@Override
	protected void setupData(SqlUpdateFormatter formatter, BaseObject object) {
		// The cast throws ClassCastException for any BaseObject that is not a PasswordHistory.
		PasswordHistory history = (PasswordHistory)object;
		formatter.addBooleanField("Deleted", history.isDeleted());
		formatter.addIdField(Columns.USERID, history.getUserID());
		formatter.addIntField(Columns.HASHVERSION, history.getHashVersion());
		formatter.addStringField(Columns.HASHSALT, history.getHashSalt(), false);
		formatter.addStringField(Columns.HASHVALUE, history.getHashValue(), false);
	}
	
	@Override
	protected void saveSubitems(AppContext ctx, BaseObject object) throws SQLException, Exception {
		// do nothing
	}
	
	@Override
	protected boolean loadData(ResultSet rs, BaseObject object) throws SQLException {
		// The base class fills the common fields first; the four columns are read only if that
		// succeeded.
		boolean retval = super.loadData(rs, object);
		PasswordHistory history = (PasswordHistory)object;
		if(retval) {
			try {
				history.setUserID(JdbcUtility.getID(rs, Columns.USERID));
				history.setHashVersion(JdbcUtility.getInt(rs, Columns.HASHVERSION));
				history.setHashSalt(JdbcUtility.getString(rs, Columns.HASHSALT));
				history.setHashValue(JdbcUtility.getString(rs, Columns.HASHVALUE));
				// Comes after the setters, each of which may mark the object modified while it is
				// being filled.
				history.successfulUpdate();
				retval = true;
			} catch(SQLException e) {
				// A read error is logged here and not rethrown; retval keeps the base result.
				_logger.log(Level.SEVERE, "PasswordHistoryDB:loadData", e);
			}
		}
		return retval;
	}
	
	/**
	 * Returns an empty list when the user has no undeleted rows, and leaves out rows whose
	 * loadData returns false. No order is requested, so callers must not rely on row order.
	 */
	public List<PasswordHistory> loadByUserId(AppContext ctx, String userID) throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		formatter.addIdWhereField(userID, Columns.USERID, (short) 1);
		formatter.addBooleanWhereField(false, "Deleted");
		String statement = formatter.getStatement();
		// Try-with-resources closes the result set and the statement even when the query throws.
		try(Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statement)) {
			List<PasswordHistory> result = new ArrayList<>();
			while(rs.next()) {
				PasswordHistory history = new PasswordHistory();
				if(loadData(rs, history)) {
					result.add(history);
				}
			}
			return result;
		} catch(SQLException e) {
			_logger.log(Level.SEVERE, "PasswordHistoryDB:loadByUserId", e);
			// Logged and then rethrown, so callers still see the failure.
			throw e;
		}
	}
	
	public void savePasswordHistory(AppContext ctx, PasswordHistory history, String userID, int amount) throws SQLException, Exception {
		// When StringUtils.checkForValue rejects the hash value, nothing is inserted and no
		// trimming runs.
		if(StringUtils.checkForValue(history.getHashValue())) {
			String id = ctx.getIdGenerator().getNextPasswordHistoryID(ctx.getSiteID());
			insert(ctx, id, history);
			// Trimming runs after the insert, so the new row is part of the set that gets ranked
			// and cut to amount.
			deleteExcess(ctx, userID, amount);
		}
	}
	
	public void deleteExcess(AppContext ctx, String userID, int amount) throws SQLException {
		String rowNumberAlias = "rn";
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		formatter.addResultField("ID");
		formatter.addResultField(Columns.USERID);
		// Numbers each user's rows from 1 for the most recently modified. Ordering by user and
		// then this rank builds each user's list newest first, which the trimming loop below
		// relies on.
		formatter.addResultField("ROW_NUMBER() OVER(PARTITION BY USER_ID ORDER BY last_modified DESC)",rowNumberAlias );
		formatter.addBooleanWhereField(false, "Deleted");
		// When userID is not in id format, no user filter is added, so the query covers undeleted
		// rows of every user, and each of them is trimmed to amount.
		if(IdGenerator.isIDFormat(userID)) {
			formatter.addIdWhereField(userID, Columns.USERID, (short) 1);
		}
		formatter.addOrderByField(Columns.USERID);
		formatter.addOrderByField(rowNumberAlias);
		String statementString = formatter.getStatement();
		Map<String, List<String>> passwordHistory = new HashMap<>();
		try(Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString)) {
			while(rs.next()) {
				String userid = JdbcUtility.getID(rs, Columns.USERID);
				String id = JdbcUtility.getID(rs, "ID");
				// Groups ids per user, keeping the newest-first order from the query.
				if(!passwordHistory.containsKey(userid)) {
					passwordHistory.put(userid, new ArrayList<>());
				}
				passwordHistory.get(userid).add(id);
			}
		} catch(SQLException e) {
			_logger.log(Level.SEVERE, "PasswordHistoryDB:markExcessAsDeleted", e);
			throw e;
		}
		
		// Keeps only the first amount ids of each list. For example, with amount 3 and five
		// rows, ids at indexes 3 and 4 are destroyed and three remain. With amount 0, every id
		// in the list is destroyed.
		int amountValid = amount;
		for(String userid : passwordHistory.keySet()) {
			List<String> historyIds = passwordHistory.get(userid);
			// amount must not be negative: a start index of -1 would make get throw
			// IndexOutOfBoundsException.
			if(historyIds.size() > amountValid) {
				for(int i = amountValid; i < historyIds.size(); ++i) {
					try {
						// Rows are destroyed one id at a time. On failure the error is logged and
						// rethrown, so rows already destroyed stay gone and the remaining rows,
						// for this user and any later users, are left in place.
						destroy(ctx, historyIds.get(i), TABLENAME);
					} catch(SQLException e) {
						_logger.log(Level.SEVERE, "PasswordHistoryDB:markExcessAsDeleted", e);
						throw e;
					}
				}
			}
		}
	}

}
