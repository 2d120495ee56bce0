package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.PagedResultWrapper;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.filter.Parameters;
import com.dorviza.webcenter.src.root.view.LocationView;
import com.dorviza.webcenter.src.root.view.UserView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles loading of Users data from the database.
 *
 */
public class UserMgrDB extends BaseMgr
{
	public enum UserListType {
		ACTIVE,
		INACTIVE,
		ALL
	}
	
	private static final Logger log = LogMgr.getLogger(UserMgrDB.class);
	
	/**
	 * Loads the list of users available. If a filter list is provided
	 * the method will only load users matching the criteria list.
	 * The filter list is optional - if left with a null value,
	 * no filter will be applied.
	 * 
	 * @param ctx application context
	 * @param userList users will ALWAYS be appended to this list
	 * @param filterList filter list - leave as NULL if no filtering should be applied.
	 * @return true if operation is successful
	 * @throws SQLException in case of error with database
	 * @throws Exception
	 */
	public boolean loadListOfUsers( AppContext ctx, Vector<User> userList, Vector<Criteria> filterList ) throws SQLException, Exception
	{
		return loadListOfUsers( ctx, userList, filterList, 1 );
	}


	/**
	 * Loads the list of users available. If a filter list is provided
	 * the method will only load users matching the criteria list.
	 * The filter list is optional - if left with a null value,
	 * no filter will be applied.
	 * 
	 * @param ctx application context
	 * @param userList users will ALWAYS be appended to this list
	 * @param filterList filter list - leave as NULL if no filtering should be applied.
	 * @param sortingOrder order to sort by
	 * @return true if operation is successful
	 * @throws SQLException in case of error with database
	 * @throws Exception
	 */
	public boolean loadListOfUsers( AppContext ctx, Vector<User> userList, Vector<Criteria> filterList, int sortingOrder ) throws SQLException, Exception
	{
		return loadListOfUsers( ctx, userList, filterList, sortingOrder, false, false );
	}
	/**
	 * Loads the list of users available. If a filter list is provided
	 * the method will only load users matching the criteria list.
	 * The filter list is optional - if left with a null value,
	 * no filter will be applied.
	 * 
	 * @param ctx application context
	 * @param userList users will ALWAYS be appended to this list
	 * @param filterList filter list - leave as NULL if no filtering should be applied.
	 * @param sortingOrder order to sort by
	 * @param useOrFilter if this is true, any listed filter parameters will be OR'ed together
	 * @param activeUsersOnly if true, only active users are loaded
	 * @return true if operation is successful
	 * @throws SQLException in case of error with database
	 * @throws Exception
	 */
	public boolean loadListOfUsers( AppContext ctx, Vector<User> userList, Vector<Criteria> filterList, int sortingOrder,
									boolean useOrFilter, boolean activeUsersOnly ) throws SQLException, Exception
	{
		UserListType listType = (activeUsersOnly ? UserListType.ACTIVE : UserListType.ALL);
		return loadListOfUsers(ctx, userList, filterList, sortingOrder, useOrFilter, listType, -1);
	}

	private String constructLoadListOfUsersQuery(AppContext ctx, boolean includeCompanyData, UserListType listType,
			List<Criteria> filterList, boolean useOrFilter, int sortingOrder, int maxCount) {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Users");
		formatter.addResultField("Users.*");
		if (includeCompanyData) {
			formatter.addJoin("Locations", "Locations", "Locations.ID", "Users.Location_Id", JoinField.JOIN_LEFT);
			formatter.addJoin("Companies", "Companies", "Companies.ID", "Locations.Company_ID",
					JoinField.JOIN_LEFT);
			formatter.addResultField("Companies.ID", "C_Id");
			formatter.addResultField("CompanyName", "C_CompanyName");
			formatter.addResultField("LegalName", "C_LegalName");
			formatter.addResultField("Locations.ID", "L_Id");
			formatter.addResultField("LocationName", "L_LocationName");
			formatter.addResultField("LocationShortName", "L_LocationShortName");
		}
		// Filter(Connector.OR) joins the criteria with OR and the no-argument Filter joins them with
		// AND, as the useOrFilter flag describes.
		if (filterList != null && filterList.size() > 0) {
			Filter filter = null;
			if (useOrFilter) {
				filter = new Filter( Parameters.Connector.OR);
			} else {
				filter = new Filter();
			}
			filter.buildWhereClause(formatter, filterList);
		}
		formatter.addBooleanWhereField(false, "Users.Deleted");
		// Restricts the result to registered users; loadListOfUnregisteredUsers uses the opposite
		// condition.
		formatter.addBooleanWhereField(true, "Users.Registered_User"); // must be a truely registered user

		// The CASE expression turns the Active_Until check into 1 or 0 so it can be tested as a
		// boolean field; a null Active_Until counts as active, and ALL adds no condition.
		if (UserListType.ACTIVE == listType) {
			// must be an active user
			formatter.addBooleanWhereField(true, "CASE WHEN Active_Until IS NULL OR Active_Until>CURRENT_TIMESTAMP THEN 1 ELSE 0 END");
		} else if (UserListType.INACTIVE == listType) {
			// user is explicitly set to inactive
			formatter.addBooleanWhereField(false, "CASE WHEN Active_Until IS NULL OR Active_Until>CURRENT_TIMESTAMP THEN 1 ELSE 0 END");
		}
		// maxCount -1, as passed by the overloads, is the value used for no limit.
		formatter.specifyResultCountLimit(maxCount);

		// Case 2 and the default both sort by UserName, and cases 3 and 4 both sort by LastName;
		// they differ only by the third argument, which the formatter interprets.
		switch (sortingOrder) {
		case 2 : {
			// username
			formatter.addOrderByField("UserName", (short)4, SqlSelectFormatter.Order.DESCENDING);
			break;
		}
		case 3 : {
			// lastname
			formatter.addOrderByField("LastName", (short)4);
			break;
		}
		case 4 : {
			// lastname
			formatter.addOrderByField("LastName", (short)4, SqlSelectFormatter.Order.DESCENDING);
			break;
		}
		default:
			// username
			formatter.addOrderByField("UserName", (short)4);
			break;
		}
		return formatter.getStatement();
	}
	
	/**
	 * Retrieve users with addition company info like company/loc names
	 * @param ctx
	 * @param userListType
	 * @param filterList
	 * @param sortingOrder
	 * @param maxCount
	 * @throws SQLException
	 */
	public List<UserView> loadListOfUsersWithCompanyData( AppContext ctx, UserListType userListType, List<Criteria> filterList, int sortingOrder, int maxCount) throws SQLException
	{
		// Always joins the criteria with OR here, whatever the caller intends.
		String query = constructLoadListOfUsersQuery(ctx, true, userListType, filterList, true, sortingOrder, maxCount);
		
		try (Statement s = ctx.getConnection().createStatement(); 
			ResultSet rs = s.executeQuery(query);) {

			List<UserView> data = new ArrayList<>();
			UserDB userDB = new UserDB();
			
			while( rs.next() ) {
				
				UserView userView = new UserView();
				User user = new User();
				userDB.loadData( rs, user );
				
				Location loc = new Location();
				// The location and company come from an outer join, so their IDs and names can be
				// null for users without a location.
				loc.setObjectID(JdbcUtility.getID(rs, "L_Id"));
				loc.setName(JdbcUtility.getString(rs, "L_LocationName"));
				loc.setShortName(JdbcUtility.getString(rs, "L_LocationShortName"));
				loc.successfulUpdate();
				
				Company comp = new Company();
				comp.setObjectID(JdbcUtility.getID(rs, "C_Id"));
				comp.setName(JdbcUtility.getString(rs, "C_CompanyName"));
				comp.setLegalName(JdbcUtility.getString(rs, "C_LegalName"));
				comp.successfulUpdate();
				
				LocationView locView = new LocationView();
				locView.setCompany(comp);
				locView.setLocation(loc);
				
				userView.setLocationView(locView);
				userView.setUser(user);
				
				data.add(userView);
			}

			return data;

		} catch (SQLException e) {
			log.log(Level.SEVERE, "UserMgrDB.loadListOfUsersWithCompanyData", e);
			throw e;
		}		
	}

	/**
	 * The users are appended to userList without clearing it first.
	 */
	public boolean loadListOfUsers(AppContext ctx, Vector<User> userList, Vector<Criteria> filterList, int sortingOrder,
			boolean useOrFilter, UserListType listType, int maxCount) throws SQLException, Exception {
		String sql = constructLoadListOfUsersQuery(ctx, false, listType, filterList, useOrFilter, sortingOrder, maxCount);

		boolean retval = false;
		try (Statement s = ctx.getConnection().createStatement();
			ResultSet rs = s.executeQuery(sql);) {
			
			UserDB userDB = new UserDB();
			
			while( rs.next() ) {
				User user = new User();
				// Only rows that loadData accepts are added, and they are marked loaded and
				// unmodified.
				if( true==userDB.loadData(rs, user) ) {
					user.setLoaded(true);
					user.setModified(false);
					userList.addElement(user);
				}
			}
			retval = true;
		
		} catch (SQLException e) {
			log.log(Level.SEVERE, "UserMgrDB.loadListOfUsers", e);
			throw e;
		}

		return retval;
	}
	
	/**
	 * Return "incomplete" user list - these have not been completed yet
	 * @param ctx
	 * @param forwardedByUserID
	 * @param filterList
	 * @param maxCount
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	public List<User> loadListOfUnregisteredUsers( AppContext ctx, String forwardedByUserID, List<Criteria> filterList, int maxCount ) throws SQLException, Exception {
		UserDB userDB = new UserDB();
		List<User> userList = new ArrayList<>();

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Users");
		// DISTINCT because a user can be forwarded to more than once by the same user, which would
		// otherwise produce duplicate rows from the join.
		formatter.setDistinct(true);
		userDB.setupSimpleUserInfoQuery(formatter, "Users", "Users");
		formatter.addResultField("Forwarded_Actions.FORWARDED_BY_ID");
		formatter.addJoin("Forwarded_Actions", "Forwarded_Actions", "Forwarded_Actions.FORWARDED_TO_ID", "Users.ID", JoinField.JOIN_LEFT);
		formatter.addIdWhereField(forwardedByUserID, "Forwarded_Actions.FORWARDED_BY_ID");

		if (filterList != null && filterList.size() > 0) {
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filterList);
		}
		formatter.addBooleanWhereField(false, "Users.Deleted");
		// Opposite of the registered-user lists: only users not yet registered are returned.
		formatter.addBooleanWhereField(false, "Users.Registered_User"); // must only be UNREGISTERED users ...
		formatter.specifyResultCountLimit(maxCount);

		// sort by email
		formatter.addOrderByField("Email", (short)-1, SqlSelectFormatter.Order.DESCENDING);

		String statement = formatter.getStatement();

		try (Statement s = ctx.getConnection().createStatement();
			ResultSet rs = s.executeQuery(statement);) {


			while( rs.next() ) {
				User user = userDB.loadSimpleUserInfo(rs, "Users");
				userList.add(user);
			}

		} catch (SQLException e) {
			log.log(Level.SEVERE, "UserMgrDB.loadListOfUnregisteredUsers", e);
			throw e;
		}
		return userList;
	}

	/**
	 * Loads the list of users available. If a filter list is provided
	 * the method will only load users matching the criteria list.
	 * The filter list is optional - if left with a null value,
	 * no filter will be applied.
	 * Only one page of user is loaded.
	 *
	 * @param ctx application context
	 * @param ownerID owner user ID or null/dummy for all users
	 * @param userList list is cleared before the users are loaded into it
	 * @param filterList filter list - leave as NULL if no filtering should be applied.
	 * @return true if at least one user was loaded
	 * @throws SQLException in case of error with database
	 */
	public boolean loadPagedListOfUsers( AppContext ctx, String ownerID, List<User> userList, Vector<Criteria> filterList, int pageNumber, int pageSize ) throws SQLException
	{
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.addResultField("ID");
		formatter.addResultField("UserName");
		formatter.addResultField("FirstName");
		formatter.addResultField("LastName");
		formatter.addResultField("Email");
		formatter.addResultField("Active_Until");
		formatter.addResultField("Registered_User");
		formatter.setView("Users");
		formatter.addBooleanWhereField(false, "Deleted");
		formatter.addBooleanWhereField(true, "Registered_User"); // must be a truely registered user

		// Adds the owner condition only when ownerID looks like a generated ID; a null or dummy
		// owner loads users of every owner.
		if (IdGenerator.isIDFormat(ownerID)) {
			formatter.addIdWhereField(ownerID, "Owner_Id", (short)1);
		}
		
		if (CollectionUtils.checkForValue(filterList)) {
			Filter filter = new Filter(Parameters.Connector.OR);
			filter.buildWhereClause(formatter, filterList);
		}
		formatter.addOrderByField("LastName");
		formatter.addOrderByField("FirstName");
		formatter.addOrderByField("UserName");
		String statementString = formatter.getPagedStatement(pageNumber, pageSize);
		try ( Statement s = ctx.getConnection().createStatement();
			  ResultSet rs = s.executeQuery(statementString)) {

			UserDB userDB = new UserDB();
			// The caller's list is cleared only after the query has run, so a failed query leaves
			// its existing contents in place.
			userList.clear();

			while (rs.next()) {
				User user = userDB.loadSimpleUserInfo(rs, null);
				// Rows that do not produce a loaded user are skipped silently.
				if (user != null && user.isLoaded()) {
					userList.add(user);
				}
			}
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "UserMgrDB", "loadListOfUsers", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "UserMgrDB", "loadListOfUsers", statementString, ex);
			throw ex;
		}
		// Returns false when the page is empty, even though the query itself succeeded.
		return CollectionUtils.checkForValue(userList);
	}


	/**
	 * Loads the users modified since the given time, ordered by user name.
	 * If modifiedSince is not positive, no time restriction is added.
	 *
	 * @param ctx
	 * @param modifiedSince
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	public Vector<User> loadListOfUsersModifiedSince( AppContext ctx, long modifiedSince ) throws SQLException, Exception {
		String statementString = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		Vector<User> userList = new Vector<User>();
		
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Users");

			UserDB userDB = new UserDB();
			userDB.setupResultFields(formatter);

			statementString = formatter.getStatement(); 
			// The placeholder exists only when modifiedSince is positive; the timestamp parameter
			// is set in either case, and the shown code does not cover what happens when there is
			// no placeholder.
			if( modifiedSince>0 ) {
				// The WHERE clause is added to the finished statement text, so the formatter must
				// not already contain a WHERE part or an ORDER BY.
				statementString += " WHERE last_modified >= ? ";
			}
			statementString += " ORDER BY UPPER(UserName)";

			pstmt = ctx.getConnection().prepareStatement(statementString);
			BaseObjectDB.setTimestampAsParameter(pstmt, modifiedSince, "UserMgrDB");
			rs = pstmt.executeQuery();

			User user = null;
			// The list was created empty just above, so clearing it has no effect.
			userList.removeAllElements();
			
			while( rs.next() ) {
				user = new User();
				if( true==userDB.loadData(rs, user) ) {
					userList.addElement(user);
				}
			}
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "UserMgrDB", "loadListOfUsersModifiedSince", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "UserMgrDB", "loadListOfUsersModifiedSince", statementString, ex);
			throw ex;
		}
		finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (SQLException ex) {
			}
		}

		return userList;
	}

	/**
	 * Loads the users in the user-ID list specified, sorted by name.
	 * 
	 * NOTE: The user list is cleared before loading.
	 * 
	 * @param ctx application context
	 * @param userIdList list of user IDs - if NULL or empty then nothing is loaded and method returns true.
	 * @param userList user list to load data into.
	 * @return true if the operation was successful
	 * @throws SQLException if error with database
	 * @throws Exception
	 */
	public boolean loadSpecifiedUserList( AppContext ctx, Collection<String> userIdList, List<User> userList ) throws SQLException, Exception
	{
		return loadSpecifiedUserList(ctx, userIdList, userList, true);
	}

	/**
	 * Loads the users in the user-ID list specified.
	 * Returns an empty list if nothing was loaded.
	 * @param ctx
	 * @param userIdList
	 * @return
	 * @throws Exception
	 */
	public List<User> getSpecifiedUserList( AppContext ctx, Collection<String> userIdList ) throws Exception {
		List<User> userList = new ArrayList<User>();
		boolean loaded = loadSpecifiedUserList(ctx, userIdList, userList, false);
		if (loaded) {
			return userList;
		} else {
			return Collections.emptyList();
		}
	}

	public boolean loadSpecifiedUserList( AppContext ctx, Collection<String> userIdList, List<User> userList,
			boolean applySort) throws SQLException, Exception {
		// The caller's list is cleared first, even when the ID collection is null or empty and the
		// method returns true with nothing loaded.
		userList.clear();
		// A null or empty ID collection counts as success, so getSpecifiedUserList returns its own
		// empty list rather than the empty-list constant in that case.
		if (!CollectionUtils.checkForValue(userIdList)) {
			return true;
		}

		// Splits the IDs into batches of at most 999 so each ID-set condition stays within that
		// count; a list of 2500 IDs runs as three queries of 999, 999 and 502 IDs.
		List<List<String>> batchedUserIDList = CollectionUtils.batch(userIdList, 999);

		boolean retval = false;
		// With applySort, each batch is sorted on its own and the batches are appended in batch
		// order, so a result spanning several batches is not sorted as a whole.
		for (List<String> userIDBatch : batchedUserIDList) {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Users");

			UserDB udb = new UserDB();
			udb.setupResultFields(formatter);

			formatter.addIdSetWhereField(userIDBatch, "ID");
			if (applySort) {
				formatter.addOrderByField("LastName", (short)4);
				formatter.addOrderByField("FirstName", (short)4);
				formatter.addOrderByField("UserName", (short)4);
			}

			String statementString = formatter.getStatement();
			
			try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(statementString)) {
				
				while( rs.next() ) {
					User user = new User();
					if( true==udb.loadData(rs, user) ) {
						userList.add(user);
					}
				}
				retval = true;
				
			} catch (SQLException ex) {
				log.log(Level.SEVERE, statementString, ex);
				throw ex;
			}			
		}
		return retval;
	}

	public boolean loadProjectManagersList( AppContext ctx, Vector<User> list, Vector<Criteria> filterList ) throws SQLException, Exception
	{
		return loadProjectManagersList(ctx, list, filterList, false, false);
	}

	public boolean loadProjectManagersList( AppContext ctx, Vector<User> list, Vector<Criteria> filterList, boolean useOrFilter,
			boolean activeUsersOnly ) throws SQLException, Exception
	{
		return loadUsersWithRoleList( ctx, list, "00001_0000000002", filterList, useOrFilter, activeUsersOnly );
	}
	
	public boolean loadProjectCreatorList( AppContext ctx, Vector<User> list, Vector<Criteria> filterList, boolean useOrFilter,
			boolean activeUsersOnly ) throws SQLException, Exception
	{
		return loadUsersWithRoleList( ctx, list, "00001_0000000003", filterList, useOrFilter, activeUsersOnly);
	}

	/**
	 * Loads the list of users with the given role ID.
	 * @param ctx
	 * @param list
	 * @param roleID
	 * @param filterList
	 * @param useOrFilter
	 * @param activeUsersOnly
	 * @return
	 * @throws SQLException
	 */
	public boolean loadUsersWithRoleList( AppContext ctx, Vector<User> list, String roleID, Vector<Criteria> filterList, boolean useOrFilter,
			boolean activeUsersOnly ) throws SQLException
	{
		UserRoleMgrDB roleDB = new UserRoleMgrDB();
		boolean retval = roleDB.loadUsersInRole( ctx, roleID, list, filterList, useOrFilter, activeUsersOnly );
		Hashtable<String,User> ht = new Hashtable<String,User>();
		
		// The table of IDs is only filled when direct role holders were found, but those users
		// remain in the list either way.
		if( retval ) {
			// add all in this list to the table
			for( int i=0; i<list.size(); i++ ) {
				User user = list.elementAt(i);
				ht.put(user.getObjectID(), user);
			}
		}
		
		// also check for any inherited role assignments and add those too (unless already registered of course)
		Vector<User> inheritedList = new Vector<User>();
		if( roleDB.loadInheritedUserRolesByUserid( ctx, roleID, inheritedList, filterList, useOrFilter, activeUsersOnly ) ) {
			// only add to list (and table) if not already in there (could potentially be directly assigned to this role)
			for( int i=0; i<inheritedList.size(); i++ ) {
				User user = inheritedList.elementAt(i);
				if( false==ht.containsKey(user.getObjectID()) ) {
					list.addElement(user);
					ht.put(user.getObjectID(), user);
				}
			}
		}

		// Sorts the whole list, including users the caller had already put into it, using the
		// natural ordering of User.
		Collections.sort(list, new Comparator<User>(){
			public int compare( User o1, User o2 ) {
				return o1.compareTo( o2 );
			}
		});

		// The result reflects whether the list is non-empty after merging, not whether either load
		// call succeeded.
		return list.size()>0;
	}

	public boolean loadAdministratorsList( AppContext ctx, Vector<User> list, Vector<Criteria> filterList, boolean activeUsersOnly ) throws SQLException
	{
		return loadUsersWithRoleList(ctx, list, "00001_0000000001", filterList, false, activeUsersOnly);
	}

	public boolean loadUserListView( AppContext ctx, List<Criteria> filterList, List<UserView> userViewList ) throws SQLException {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;

		LocationDB locDB = new LocationDB();
		CompanyDB companyDB = new CompanyDB();
		
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("company_userQ");
			
			UserDB udb = new UserDB();
			udb.setupResultFields(formatter);
			
			if( filterList!=null && filterList.size()>0 ) {
				Filter filter = new Filter();
				filter.buildWhereClause( formatter, filterList );
			}

			formatter.addOrderByField("U_LastName", (short)4 );
		
			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery( statementString );
			User user = null;
			UserView userView = null;
			Location loc = null;
			Company company = null;
			LocationView locationView = null;
			User ownerUser = null;
			
			while (rs.next())
			{				
				user = new User();	
				if( true==udb.loadDataFromView(rs, user, true) ) {
					user.successfulUpdate();
					userView = new UserView();
					// Clones are stored in the view; the local user, company and location objects
					// are not reused after this iteration.
					userView.setUser( user.clone() );					
					company = new Company();
					// The location is only read when company data loaded, so a user without a
					// company gets no location view at all.
					if( true==companyDB.loadDataFromView(rs, company) ) {
						company.successfulUpdate();
						locationView = new LocationView();
						locationView.setCompany(company.clone(company));
						loc = new Location();
						if( true==locDB.loadDataFromView(rs, loc) ) {
							loc.successfulUpdate();
							locationView.setLocation(loc.clone(loc));
						}
						userView.setLocationView(locationView);
					}
					
					ownerUser = new User();
					// The owner is attached only when the view row carries owner data.
					if (udb.loadOwnerUserFromView(rs, ownerUser)){
						userView.setOwnerUser(ownerUser);
					}

					userViewList.add(userView);
				}
			}
			retval = true;
		} catch ( SQLException ex ) {
			log.logp(Level.SEVERE, "UserMgrDB", "loadUserListView", statementString, ex );
			throw ex;
		}
		finally {
			try {
				if( rs!=null ) rs.close();
				if( s!=null ) s.close();
			} catch( SQLException ex ) {
			}
		}

		return retval;
	}

	/**
	 * Loads a user list for the user management section of client.
	 * Does not load cross project permissions and quite a lot of less important data fields.
	 * The number of total matches is returned as well - one page is loaded.
	 */
	public PagedResultWrapper<UserView> loadUserListViewForUserManagement(AppContext ctx, String ownerUserID, List<Criteria> filterList, LoadRegisteredUsersMode loadRegisteredUsersMode, int pageSize) throws SQLException {
		return loadUserListViewForUserManagement(ctx, ownerUserID, filterList, null, loadRegisteredUsersMode, pageSize);
	}

	/**
	 * Loads a user list for the user management section of client.
	 * Does not load cross project permissions and quite a lot of less important data fields.
	 * The number of total matches is returned as well - one page is loaded.
	 * filterList is applied with 'or', filterIDList with 'and' if not empty.
	 */
	public PagedResultWrapper<UserView> loadUserListViewForUserManagement(AppContext ctx, String ownerUserID, List<Criteria> filterList, List<String> filterIdList, LoadRegisteredUsersMode loadRegisteredUsersMode, int pageSize) throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("company_userQ");
		formatter.addJoin("UserRolesResolvedQ", "UserRolesResolvedQ", "U_Id", "URR_userID", JoinField.JOIN_LEFT);

		if (CollectionUtils.checkForValue(filterList)) {
			new Filter(Parameters.Connector.OR).buildWhereClause(formatter, filterList);
		}

		if (IdGenerator.isIDFormat(ownerUserID)) {
			formatter.addIdWhereField(ownerUserID, "U_Owner_Id");
		}
		if (CollectionUtils.checkForValue(filterIdList)) {
			formatter.addIdSetWhereField(filterIdList, "U_Id");
		}

		if (loadRegisteredUsersMode == LoadRegisteredUsersMode.REGISTERED_ONLY) {
			formatter.addBooleanWhereField(true, "U_Registered_User");
		}

		formatter.addOrderByField("U_LastName", (short)4);
		
		List<UserView> result = new ArrayList<>();

		UserDB userDB = new UserDB();
		LocationDB locationDB=new LocationDB();
		CompanyDB companyDB = new CompanyDB();
		try (Statement s = ctx.getConnection().createStatement();
			ResultSet rs = s.executeQuery(formatter.getPagedStatement(0, pageSize))) {
			while (rs.next()) {

				User user = new User();
				if (true==userDB.loadDataFromView(rs, user, true)) {
					UserView userView = new UserView();
					user.setIsSupportUser(JdbcUtility.getBoolean(rs, "U_Support_User"));
					user.successfulUpdate();
					userView.setUser(user);
					Company company = new Company();
					if(true==companyDB.loadDataFromView(rs, company)) {
						LocationView locationView = new LocationView();
						locationView.setCompany(company);
						Location location = new Location();
						if(true==locationDB.loadDataFromView(rs, location)) {
							locationView.setLocation(location);
						}
						userView.setLocationView(locationView);
					}
					
					User owner = new User();
					if (userDB.loadOwnerUserFromView(rs, owner)) {
						userView.setOwnerUser(owner);
					}
					
					// Rebuilds the role list from the three flags of the resolved-roles join,
					// using the same role IDs that loadAdministratorsList, loadProjectManagersList
					// and loadProjectCreatorList pass in.
					Vector<UserRole> roles = new Vector<UserRole>();
					if(JdbcUtility.getBoolean(rs, "URR_isAdmin")) {
						UserRole adminRole = new UserRole();
						adminRole.setUserID(user.getObjectID());
						adminRole.setRoleDefinitionID("00001_0000000001");
						roles.add(adminRole);
					}
					if(JdbcUtility.getBoolean(rs, "URR_isProjectManager")) {
						UserRole pmRole = new UserRole();
						pmRole.setUserID(user.getObjectID());
						pmRole.setRoleDefinitionID("00001_0000000002");
						roles.add(pmRole);
					}
					if(JdbcUtility.getBoolean(rs, "URR_isProjectCreator")) {
						UserRole pcRole = new UserRole();
						pcRole.setUserID(user.getObjectID());
						pcRole.setRoleDefinitionID("00001_0000000003");
						roles.add(pcRole);
					}
					user.setRoleList(roles);

					result.add(userView);
				}
			}
		}

		// Without paging (pageSize not positive) the total is just the number of rows loaded; only
		// paged calls run the extra count query.
		int totalAmount = result.size();
		if (pageSize > 0) {
			// second query: count
			formatter.clear();
			// Loads U_Id with function code 9 from the formatter so that the single result column
			// holds the match count that is read back below.
			formatter.addResultField("U_Id", (short)9);
			formatter.setView("company_userQ");
			if (CollectionUtils.checkForValue(filterList)) {
				new Filter(Parameters.Connector.OR).buildWhereClause(formatter, filterList);
			}
			if (IdGenerator.isIDFormat(ownerUserID)) {
				formatter.addIdWhereField(ownerUserID, "U_Owner_Id");
			}
			if (CollectionUtils.checkForValue(filterIdList)) {
				formatter.addIdSetWhereField(filterIdList, "U_Id");
			}

			if (loadRegisteredUsersMode == LoadRegisteredUsersMode.REGISTERED_ONLY) {
				formatter.addBooleanWhereField(true, "U_Registered_User");
			}

			try (Statement s = ctx.getConnection().createStatement();
				 ResultSet rs = s.executeQuery(formatter.getStatement())) {
				if (rs.next()) {
					totalAmount = JdbcUtility.getInt(rs, 1);
				}
			}
		}

		return new PagedResultWrapper<>(totalAmount, result);
	}

	public void loadUserRoles( AppContext ctx, List<User> list, boolean activeOnly ) throws Exception
	{
		// Users with the same object ID collapse to the last entry in the map, so earlier
		// duplicates in the list keep the empty role list that was set above.
		Map<String, User> userMap = new HashMap<>();
		
		for( User user : list ) {
			// Every user's role list is reset first, so roles already held in memory are replaced
			// rather than merged.
			user.setRoleList(new Vector<UserRole>());
			userMap.put(user.getObjectID(), user);
		}
		
		// Load admins
		UserMgrDB userMgrDB = new UserMgrDB();
		Vector<User> adminUsers = new Vector<>();
		// Admins come from a role query that also covers inherited assignments and can be limited
		// to active users; every other role comes from loadUserRoles without that filter.
		userMgrDB.loadAdministratorsList(ctx, adminUsers, null, activeOnly);
		for( User adminUser : adminUsers ) {
			String adminUserID = adminUser.getObjectID();
			if( userMap.containsKey(adminUserID) ) {
				userMap.get(adminUserID).addRoleIntoList("00001_0000000001");
			}
		}

		// Load other roles
		UserRoleMgrDB userRoleMgrDB = new UserRoleMgrDB();
		HashSet<UserRole> userRoles = userRoleMgrDB.loadUserRoles(ctx);
		for( UserRole userRole : userRoles ) {
			String userRoleID = userRole.getUserID();
			if( userMap.containsKey(userRoleID) ) {
				userMap.get(userRoleID).addRoleIntoList(userRole.getRoleDefinitionID());
			}
		}
	}

	/**
	 * Loads the user views for the given user IDs into the result map, keyed by user ID.
	 *
	 * @param ctx
	 * @param userIds
	 * @param userLoadCriteria
	 * @param result
	 * @return
	 * @throws SQLException
	 */
	public boolean loadUserViewByIds(AppContext ctx, Collection<String> userIds, UserLoadCriteria userLoadCriteria,
			Map<String, UserView> result) throws SQLException {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;

		// An empty ID set, or a load criteria that excludes users, clears the result map and
		// returns true without querying.
		if (userIds.isEmpty() || !userLoadCriteria.isInclude()) {
			result.clear();
			return true;
		}
		LocationDB locationDB = new LocationDB();
		CompanyDB companyDB = new CompanyDB();
		UserDB userDB = new UserDB();

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Users");
			formatter.addResultField("Users.*");
			formatter.addIdSetWhereField(userIds, "Users.Id");
			formatter.addBooleanWhereField(false, "Users.Deleted");
			if(userLoadCriteria.isIncludeAuthorLocationCompany()) {

				String authorAs = "Locations_User";
				LocationDB.setupViewResultFields(formatter, "U", authorAs);
				formatter.addJoin("Locations", authorAs, "Users.Location_Id", authorAs + ".ID", JoinField.JOIN_LEFT);
				String authorCompany = "Companies_Author";
				CompanyDB.setupViewResultFields(formatter, "A", authorCompany) ;
				formatter.addJoin("Companies", authorCompany, authorAs + ".Company_ID", authorCompany + ".ID", JoinField.JOIN_LEFT);
			}
			formatter.addOrderByField("Users.LastName", (short)4 );
			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			while (rs.next()) {
				User user = new User();
				UserView userView = new UserView();
				if (true == userDB.loadData(rs, user)){
					user.successfulUpdate();
					userView.setUser(user);
					if(userLoadCriteria.isIncludeAuthorLocationCompany()) {
						Company company = new Company();
						Location location = new Location();
						LocationView locationView = new LocationView();
						if(true==locationDB.loadDataFromView(rs, location,"U")) {
							// Only a location or company whose ID is in the expected ID format is
							// marked as successfully updated; others are still attached to the
							// view.
							if (IdGenerator.isIDFormat(location.getObjectID())) {
								location.successfulUpdate();
							}
							locationView.setLocation(location);
						}
						if(true==companyDB.loadDataFromView(rs, company,"A")) {
							if (IdGenerator.isIDFormat(company.getObjectID())) {
								company.successfulUpdate();
							}
							locationView.setCompany(company);
						}
						userView.setLocationView(locationView);
					}
				}
				// The entry is stored even when loadData fails, so the map can hold a view whose
				// user was not loaded.
				result.put(user.getObjectID(), userView);
			}
			retval = true;
		} catch ( SQLException ex ) {
			log.logp(Level.SEVERE, "UserMgrDB", "loadUserViewByIds", statementString, ex );
			throw ex;
		}
		finally {
			// Unlike the other methods, an error while closing here is logged and rethrown, and it
			// can replace an exception thrown from the try block.
			try {
				if( rs!=null ) rs.close();
				if( s!=null ) s.close();
			} catch( SQLException ex ) {
				log.logp(Level.SEVERE, "UserMgrDB", "loadUserViewByIds", statementString, ex );
				throw ex;
			}
		}
		return retval;
	}

	public List<Group> loadPotentialGroupList( AppContext ctx, String userId, Vector<Criteria> filterList ) throws SQLException, Exception {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();		
		// The correlated subquery compares Group_Id with the outer Groups.ID column, so NOT EXISTS
		// keeps groups the user does not belong to yet.
		formatter.addResultField("1");
		formatter.setView("Users_In_Group");
		formatter.addIdWhereField(userId, "User_Id", (short)1);
		formatter.addColumnWhereField("Groups.ID", "Group_Id");
		formatter.addBooleanWhereField(false, "Deleted");
		String subStatement = formatter.getStatement();

		formatter.clear();		
		formatter.setView("Groups");
		formatter.addNotExistsStatement(subStatement);
		formatter.addBooleanWhereField(false, "Deleted");
		// Role groups are excluded, so only plain groups are offered.
		formatter.addBooleanWhereField(false, "IsRole");

		if( CollectionUtils.checkForValue(filterList)) {
			new Filter().buildWhereClause(formatter, filterList);
		}
		formatter.addOrderByField("GroupName", (short)4 );
		
		String statement = formatter.getStatement();

		GroupDB groupDB = new GroupDB();
		
		try (Statement s = ctx.getConnection().createStatement();
			ResultSet rs = s.executeQuery(statement);) {

			List<Group> groupList = new ArrayList<Group>();
			while (rs.next()) {
				Group group = new Group();
				if( true==groupDB.loadData(rs, group) ) {
					groupList.add(group);
				}
			}
			return groupList;
		} catch (SQLException e) {
			log.log(Level.SEVERE, "UserMgrDB:loadPotentialGroupList", e);
			throw e;
		}
	}

	public void reassignProjectOwner( AppContext ctx, String oldProjectOwnerId, String newProjectOwnerId ) throws Exception, SQLException
	{
		UserRole userRole = new UserRole();
		UserDB udb = new UserDB();

		// Fails before any change if the new owner is not a project manager.
		if( false==udb.isProjectManager( ctx, newProjectOwnerId, userRole) ) {
			throw new Exception("User ID=" + newProjectOwnerId + " is not a project manager");
		}

		// The permission and membership tables are updated before the Projects table is repointed;
		// the subquery selects projects by the old manager, so running the Projects update first
		// would leave it with no rows to match.
		markAsDeletedNewOwner(ctx, "Project_User_Permissions", oldProjectOwnerId, newProjectOwnerId);
		markAsDeletedNewOwner(ctx, "Folder_User_Permissions", oldProjectOwnerId, newProjectOwnerId);
		markAsDeletedNewOwner(ctx, "Project_User_Members", oldProjectOwnerId, newProjectOwnerId);
		udb.updateByForeignKey(ctx, "Projects", "Manager_Id", oldProjectOwnerId, newProjectOwnerId);
	}


	/**
	 * This sets the passwords of all non-deleted users to expired state.
	 * @param ctx
	 * @throws SQLException
	 */
	public void expireAllPasswords( AppContext ctx) throws SQLException {
		String statementString = "";
		Statement s = null;

		try {
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
			formatter.clear();
			formatter.setView("Users");
			formatter.addTimestampField("last_modified");
			formatter.addBooleanField("Pwrd_Forced_Expired", true);

			formatter.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getUpdateStatement(); 

			s = ctx.getConnection().createStatement();
			s.executeUpdate( statementString );
		} catch (SQLException ex) {
			log.log(Level.SEVERE, "UserMgrDB::expireAllPasswords", ex);
			throw ex;
		} finally {
			try {
				if( s!=null ) {
					s.close();
				}
			} catch( SQLException ex ) {
			}
		}
	}
	
	/**
	 * Marks the new owner's entries in the given table as deleted for all projects
	 * currently managed by the old owner.
	 */
	private void markAsDeletedNewOwner(AppContext ctx, String tableName, String oldOwnerID, String newOwnerID) throws Exception, SQLException {
		String statementString = "";
		Statement s = null;

		try {
			// Selects the non-deleted projects that the old owner manages; the update applies to
			// rows whose Project_Id is among them.
			Consumer<SqlSelectFormatter> subFormatterConsumer = (helpFormatter) -> {
				helpFormatter.addResultField("ID");
				helpFormatter.setView("Projects");
				helpFormatter.addIdWhereField(oldOwnerID, "Manager_Id", (short)1);
				helpFormatter.addBooleanWhereField(false, "Deleted");
			};

			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
			formatter.clear();
			formatter.setView(tableName);
			formatter.addTimestampField("last_modified");
			formatter.addBooleanField("Deleted", true);
			// Marks the new owner's own rows in those projects as deleted, so only the old owner's
			// entries remain for those projects.
			formatter.addIdWhereField(newOwnerID, "User_Id", (short)1);
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addStringInWhereField(subFormatterConsumer, "Project_Id", (short)9, (short)-1);

			statementString = formatter.getUpdateStatement(); 

			s = ctx.getConnection().createStatement();
			s.executeUpdate( statementString );
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "UserMgrDB", "markAsDeletedNewOwner", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "UserMgrDB", "markAsDeletedNewOwner", statementString, ex);
			throw ex;
		} finally {
			try {
				if( s!=null ) {
					s.close();
				}
			} catch( SQLException ex ) {
			}
		}
	}

	/**
	 * Return the project managers that have no company visibility restrictions.
	 *
	 * @param ctx
	 * @return list of fully visible (by all companies) project managers
	 * @throws SQLException
	 */
	public List<User> loadFullPMList(AppContext ctx) throws SQLException {
		// The subquery lists project managers that have company visibility entries; the outer NOT
		// IN excludes them, leaving managers visible to every company.
		Consumer<SqlSelectFormatter> notInConsumer = (formatter) -> {
			formatter.addResultField("User_Roles.User_Id");
			formatter.setView("managers_company_visibility");
			formatter.addJoin("User_Roles", "User_Roles", "managers_company_visibility.User_ID", "User_Roles.User_Id", JoinField.JOIN_INNER);
			formatter.addBooleanWhereField(false, "User_Roles.Deleted");
			formatter.addBooleanWhereField(false, "managers_company_visibility.Deleted");
			formatter.addIdWhereField("00001_0000000002", "User_Roles.Role_Id");
		};

		Consumer<SqlSelectFormatter> inConsumer = (formatter) -> {
			formatter.addResultField("User_Id");
			formatter.setView("User_Roles");
			formatter.addNotDeletedWhereField();
			formatter.addIdWhereField("00001_0000000002", "Role_Id");
		};

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Users");
		formatter.addNotDeletedWhereField();
		// Excludes the user whose ID equals the administrator role ID constant; comparison mode 11
		// belongs to the formatter.
		formatter.addIdWhereField("00001_0000000001", "ID", (short)11);
		formatter.addStringInWhereField(notInConsumer, "ID", (short)13, (short)-1);
		formatter.addStringInWhereField(inConsumer, "ID", (short)9, (short)-1);
		try (Statement s = ctx.getConnection().createStatement();
			 ResultSet rs = s.executeQuery(formatter.getStatement())) {

			List<User> userList = new ArrayList<>();
			UserDB userDB = new UserDB();

			while (rs.next()) {
				User user = new User();
				if (userDB.loadData(rs, user)) {
					user.successfulUpdate();
					userList.add(user);
				}
			}

			return userList;
		}
	}

	/**
	 * Cleans up old entries of the Users table.
	 * @param ctx
	 * @param age
	 * @param running
	 * @throws SQLException
	 * @throws Exception
	 */
	public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
		// Delegates to the shared cleanup with the Users table and its DB helper; the running flag
		// is passed along unchanged.
		cleanup(ctx, age, running, "Users", new UserDB());
	}

	/**
	 * Returns all user members organized by their locations.
	 * @return list of location views with their user members
	 * @throws SQLException
	 */
	public List<LocationView> loadAllLocations(AppContext ctx, Vector<Criteria> filterList, boolean shouldOrder,
			boolean activeUsersOnly)
			throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("company_userQ");
		if (activeUsersOnly) {
			formatter.addBooleanWhereField(true, "CASE WHEN U_Active_Until IS NULL OR U_Active_Until>CURRENT_TIMESTAMP THEN 1 ELSE 0 END");
		}
		formatter.addBooleanWhereField(true, "U_Registered_User"); // must be a truely registered user

		if (CollectionUtils.checkForValue(filterList)) {
			Filter filter = new Filter(Parameters.Connector.OR);
			filter.buildWhereClause(formatter, filterList);
		}

		if (shouldOrder) {
			formatter.addOrderByField("C_CompanyName");
			formatter.addOrderByField("L_LocationName");
			formatter.addOrderByField("U_LastName");
			formatter.addOrderByField("U_FirstName");
			formatter.addOrderByField("U_UserName");
		}

		String statement = formatter.getStatement();

		try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(statement);) {
			return loadLocationView(rs);
		} catch (SQLException e) {
			log.log(Level.SEVERE, "UserMgrDB:loadAllLocations", e);
			throw e;
		}
	}

	public List<LocationView> loadLimitedVisibleLocations(AppContext ctx, String limitedPMID,
			Vector<Criteria> filterList, boolean shouldOrder,
			boolean activeUsersOnly)
			throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.addResultField("company_userQ.*");
		formatter.setView("managers_company_visibility");
		// Inner join on location: only users whose location the limited manager can see are
		// returned.
		formatter.addJoin("company_userQ", "company_userQ", "managers_company_visibility.Location_ID",
				"company_userQ.L_Id",
				JoinField.JOIN_INNER);
		formatter.addBooleanWhereField(false, "managers_company_visibility.Deleted");
		formatter.addIdWhereField(limitedPMID, "managers_company_visibility.User_ID", (short)1);
		if (activeUsersOnly) {
			formatter.addBooleanWhereField(true, "CASE WHEN U_Active_Until IS NULL OR U_Active_Until>CURRENT_TIMESTAMP THEN 1 ELSE 0 END");
		}
		formatter.addBooleanWhereField(true, "U_Registered_User"); // must be a truely registered user

		if (CollectionUtils.checkForValue(filterList)) {
			Filter filter = new Filter(Parameters.Connector.OR);
			filter.buildWhereClause(formatter, filterList);
		}

		if (shouldOrder) {
			formatter.addOrderByField("C_CompanyName");
			formatter.addOrderByField("L_LocationName");
			formatter.addOrderByField("U_LastName");
			formatter.addOrderByField("U_FirstName");
			formatter.addOrderByField("U_UserName");
		}

		String statement = formatter.getStatement();

		try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(statement);) {
			return loadLocationView(rs);
		} catch (SQLException e) {
			log.log(Level.SEVERE, "UserMgrDB:loadLimitedVisibleLocations", e);
			throw e;
		}
	}

	/**
	 * The rows are expected to come grouped by location through the ordering or the join; each
	 * location ID gets one view, whose company is taken from the first row seen for it.
	 */
	private List<LocationView> loadLocationView(ResultSet rs) throws SQLException {
		List<LocationView> locationViews = new ArrayList<>();
		Map<String, Integer> locationIndexMap = new HashMap<>();

		CompanyDB companyDB = new CompanyDB();
		LocationDB locationDB = new LocationDB();
		UserDB userDB = new UserDB();

		while( rs.next() ) {
			Company company = new Company();
			companyDB.loadDataFromView(rs, company);

			// A row with a null location ID is grouped under the null key, so all such users end
			// up in a single view.
			String locationId = JdbcUtility.getString(rs, "L_Id");
			Integer locationIndex = locationIndexMap.get(locationId);
			LocationView locView = null;

			// new location, not found
			if (locationIndex == null) {
				locView = new LocationView();
				Location location = new Location();
				locationDB.loadDataFromView(rs, location);
				locView.setLocation( location);
				locView.setCompany( company);
				// Puts the index before adding the view, so it equals the view's position in the
				// list.
				locationIndexMap.put(locationId, locationViews.size());
				locationViews.add(locView);
			} else  {
				locView=locationViews.get(locationIndex.intValue());
			}

			User user = new User();
			userDB.loadDataFromView(rs,user);
			locView.addMember( user);
		}
		return locationViews;
	}

}
