package com.dorviza.webcenter.delegation;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseMgr;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads delegations through the context's shared SqlSelectFormatter. On an SQLException both
 * loaders log at SEVERE and return the rows read so far, so callers get a possibly partial list
 * and never an exception or null.
 */
public class DelegationMgrDB extends BaseMgr {
	
	private static final Logger _logger = LogMgr
			.getLogger(DelegationMgrDB.class);

	private DelegationDB delegationDB = null;

	public DelegationMgrDB() {
		delegationDB = new DelegationDB();
	}

	/**
	 * iterates over all delegations DB records from Delegations table which
	 * meet the conditions (if any) and loads the records to the Delegation
	 * objects
	 * 
	 * @param ctx
	 * @param userId
	 *            - id of delegator
	 * @param mustIncludeDelegateInfo
	 *            - if true delegate user info (id, name, last name, ...) must
	 *            be loaded too
	 * @param onlyActiveDelegations
	 *            - if true then only active delegations are loaded
	 * @param mustSort
	 *            - if true the result is ordered by delegate's (!) last name,
	 *            first name, user name. in other words: sort is done by
	 *            "senseless" data to user.
	 * @return the loaded delegations
	 */
	public List<Delegation> loadDelegationsWithDelegateInfo(AppContext ctx,
			String userId, boolean mustIncludeDelegateInfo,
			boolean onlyActiveDelegations, boolean mustSort) {
		List<Delegation> delegations = new ArrayList<Delegation>();

		// build select statement
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		// The formatter comes from the context and may still hold fields, joins or conditions from
		// an earlier query, so it must be cleared first.
		formatter.clear();

		// load only delegations
		formatter.setView("Delegations");
		formatter.addResultField("Delegations.*");

		// if told to load delegate's data as well (exept the password), then
		// join the delegate user to the result set
		String delegatePrefix = "DELEGATE_";
		if (mustIncludeDelegateInfo) {
			formatter.addResultField("Users.UserName", delegatePrefix
					+ "UserName");
			formatter.addResultField("Users.FirstName", delegatePrefix
					+ "FirstName");
			formatter.addResultField("Users.LastName", delegatePrefix
					+ "LastName");
			formatter.addResultField("Users.Active_Until", delegatePrefix
					+ "Active_Until");
			formatter.addResultField("Users.Email", delegatePrefix + "Email");
			formatter.addResultField("Users.Registered_User", delegatePrefix
					+ "Registered_User");

			formatter.addJoin("Users", "Users",
					"Delegations.DELEGATE_ID", "Users.ID",
					JoinField.JOIN_INNER);
			// consider only active delegates
			formatter.addBooleanWhereField(false, "Users.Deleted");
		}

		// load only delegations which are not deleted
		formatter.addBooleanWhereField(false,
				"Delegations.Deleted");

		// filter by delegator
		formatter.addIdWhereField(userId, "Delegations.USER_ID",
				(short) 1);

		if (onlyActiveDelegations) {
			// START_DATE and END_DATE are compared with this one integer from
			// DelegationUtils.getDateAsInt, so the stored dates must use the same integer
			// encoding. END_DATE may be null, which the separate IS NULL condition covers.
			int currentDate = DelegationUtils
					.getDateAsInt(new GregorianCalendar());
			formatter.addIntWhereField(currentDate, "START_DATE",
					(short) 5,
					(short) -1);
			formatter.addIntWhereField(currentDate, "END_DATE",
					(short) 4,
					(short) -1, 2,
					(short) 1);
			formatter.addIsNullWhereField("END_DATE", 1,
					(short) 2);
		}

		if (mustSort) {
			// The name columns exist only when Users is joined, so ordering by them is limited to
			// that case.
			if (mustIncludeDelegateInfo) {
				formatter.addOrderByField("LastName");
				formatter.addOrderByField("FirstName");
				formatter.addOrderByField("UserName");
			}
			// The CASE key gives 1 to open-ended delegations and 0 to dated ones, so rows with no
			// END_DATE sort in a fixed place whatever the database does with NULL.
			formatter.addOrderByField("CASE WHEN END_DATE IS NULL THEN 1 ELSE 0 END",
					(short) -1, (short) 0);
			formatter.addOrderByField("END_DATE",
					(short) -1, (short) 0);
		}
		String statement = formatter.getStatement();
		// One UserDB serves every row of this result.
		UserDB userDB = new UserDB();

		try (Statement s = ctx.getConnection().createStatement();
			 ResultSet rs = s.executeQuery(statement);) {
			while (rs.next()) {
				Delegation delegation = new Delegation();
				delegationDB.loadData(rs, delegation);

				if (mustIncludeDelegateInfo) {
					User user = userDB.loadSimpleUserInfo(rs, delegatePrefix);
					delegation.setDelegateUser(user);
				}

				delegations.add(delegation);
			}
		} catch (SQLException e) {
			_logger.log(Level.SEVERE,
					"Error when loading delegations from DB, "
							+ "DelegationsMgrDB"
							+ ":loadDelegationsWithDelegateInfo", e);
		}
		return delegations;
	}

	/**
	 * Loads the delegations in which the given user is the delegate,
	 * optionally with the delegator's user info.
	 * 
	 * @param ctx
	 * @param delegateId
	 * @param mustIncludeDelegatorInfo
	 * @param onlyActiveDelegations
	 * @return the loaded delegations
	 */
	public List<Delegation> loadDelegatorsWithDelegatorInfo(AppContext ctx,
			String delegateId, boolean mustIncludeDelegatorInfo,
			boolean onlyActiveDelegations) {
		List<Delegation> delegations = new ArrayList<Delegation>();
		// Computed once so both date conditions compare against the same day.
		int currentDateAsInt = DelegationUtils.getDateAsInt(new GregorianCalendar());

		// build select statement
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		// load only delegations
		formatter.setView("Delegations");
		formatter.addResultField("Delegations.*");

		// if told to load delegator's data as well (exept the password), then
		// join the delegator user to the result set
		if (mustIncludeDelegatorInfo) {
			// Unlike the delegate query, these columns are not aliased and are read back by their
			// plain names. Email and Registered_User are not loaded for delegators.
			formatter.addResultField("Users.UserName");
			formatter.addResultField("Users.FirstName");
			formatter.addResultField("Users.LastName");
			formatter.addResultField("Users.Active_Until");

			formatter.addJoin("Users", "Users", "Delegations.USER_ID",
					"Users.ID", JoinField.JOIN_INNER);
			// consider only active delegators
			formatter.addBooleanWhereField(false, "Users.Deleted");
		}

		// load only delegations which are not deleted
		formatter.addBooleanWhereField(false, "Delegations.Deleted");

		// filter by delegate
		formatter.addIdWhereField(delegateId, "Delegations.DELEGATE_ID",
				(short) 1);

		if (onlyActiveDelegations) {
			formatter.addIntWhereField(currentDateAsInt, "START_DATE",
					(short) 5, (short) -1);
			formatter.addIntWhereField(currentDateAsInt, "END_DATE",
					(short) 4, (short) -1,
					2, (short) 1);
			formatter.addIsNullWhereField("END_DATE", 1,
					(short) 2);
		}

		// Ordering is always applied here; the name keys only when Users is joined.
		if (mustIncludeDelegatorInfo) {
			formatter.addOrderByField("LastName");
			formatter.addOrderByField("FirstName");
			formatter.addOrderByField("UserName");
		}
		formatter.addOrderByField("CASE WHEN END_DATE IS NULL THEN 1 ELSE 0 END",
				(short) -1, (short) 0);
		formatter.addOrderByField("END_DATE",
				(short) -1, (short) 0);
		String statement = formatter.getStatement();

		try (Statement s = ctx.getConnection().createStatement();
			 ResultSet rs = s.executeQuery(statement);) {
			while (rs.next()) {
				Delegation delegation = new Delegation();
				delegationDB.loadData(rs, delegation);

				if (mustIncludeDelegatorInfo) {
					User user = new User();
					user.setName(JdbcUtility.getString(rs, "UserName"));
					user.setFirstName(JdbcUtility.getString(rs,
							"FirstName"));
					user.setLastName(JdbcUtility.getString(rs,
							"LastName"));
					user.setActiveUntilTimestamp(rs.getTimestamp("Active_Until"));
					// Users.ID is not selected, so the id comes from Delegations.USER_ID, which
					// the join makes equal to it.
					user.setObjectID(delegation.getUserId());
					// Called only after every field is set.
					user.successfulUpdate();
					delegation.setDelegatorUser(user);
				}

				delegations.add(delegation);
			}
		} catch (SQLException e) {
			_logger.log(Level.SEVERE,
					"Error when loading delegations from DB, "
							+ "DelegationsMgrDB"
							+ ":loadDelegationsWithDelegateInfo", e);
		}
		return delegations;
	}

	/**
	 * cleanup the database Purge old deleted delegations and restrictions from
	 * the database
	 * 
	 * @param ctx
	 * @param historysize
	 * @param doRun
	 * @throws SQLException
	 * @throws Exception
	 */
	public static void cleanup(AppContext ctx, int historysize, AtomicBoolean doRun)
			throws SQLException, Exception {
		// Both tables use the same history size and stop flag. Delegations are processed first; an
		// exception there skips the restrictions table.
		cleanup(ctx, historysize, doRun, "Delegations",
				new DelegationDB());
		cleanup(ctx, historysize, doRun, DelegationRestrictionDB.TABLENAME,
				new DelegationRestrictionDB());
	}
}
