/*
 * Stores and reads per-member project permission rows, building SQL through the context's select
 * and update formatters and turning each row into a ProjectUserPermission through loadData, which
 * adds project, user and member IDs and the permission flags to the base fields the superclass
 * reads. Lookups come in two forms: plain calls that run one query at once, and FetchHandler calls
 * that pass a Fetcher to the handler, whose load method answers a whole list of keys with one
 * query. insert first looks for a row for the same member, revives a deleted one in place and
 * refuses an active one. setupData turns view permission on whenever it builds a row's column
 * list. loadDataFromView reads a joined permission-and-user row, granting every flag when the
 * admin column is positive.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.permission.PermissionDB;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reuses the PermissionDB load, insert, update and delete plumbing with this table's name,
 * overriding setupData and loadData to handle the three ID columns and the permission flags.
 */
public class ProjectUserPermissionDB extends PermissionDB implements IDestroy{
	private static final Logger _logger = LogMgr.getLogger(ProjectUserPermissionDB.class);
	/**
	 * Used as the view of every select and as the target of every write and delete in this class.
	 */
	public static final String TABLENAME = "Project_User_Permissions";
	public static final String VIEWNAME = "User_PermissionsQ";
	
	/**
	 * Column names of the three ID columns; the Deleted column is referenced by its literal name
	 * in the queries below.
	 */
	public class Columns {
		public static final String PROJECT_ID = "Project_Id";
		public static final String USER_ID = "User_Id";
		public static final String MEMBER_ID = "User_Member_Id";
	}
	
	/**
	 * Column aliases read only by loadDataFromView: PR_ names come from the permission row and U_
	 * names from the joined user row.
	 */
	public class ViewColumns {
		public static final String PERM_ID = "PR_Id";
		public static final String PERM_DELETED = "PR_Deleted";
		public static final String PERM_LAST_MOD = "PR_Last_Modified";
		public static final String PERM_PROJECT_ID = "PR_Project_id";
		public static final String PERM_USER_ID = "PR_User_Id";
		public static final String PERM_MEMBER_ID = "PR_Member_Id";
		public static final String VIEW = "PR_V";
		public static final String ADD = "PR_A";
		public static final String UPDATE = "PR_U";
		public static final String DELETE = "PR_D";
		public static final String CHECKIN = "PR_CH";
		public static final String STARTSTOPAPPROVAL = "PR_SA";
		public static final String DOWNLOAD = "PR_DL";
		public static final String CHANGETASK = "PR_T";
		public static final String CHANGEAPPROVAL = "PR_CA";
		public static final String CHANGEBOM =  "PR_CB";
		/**
		 * Read as an int; any value above zero makes loadDataFromView grant every permission flag.
		 */
		public static final String PERM_IS_ADMIN = "PR_isAdmin";
		
		public static final String USER_ID = "U_Id";
		public static final String USER_DELETED = "U_Deleted";
		public static final String USER_LAST_MOD = "U_Last_Modified";
		public static final String USER_NAME = "U_UserName";
		public static final String PASSWORD = "U_Pwrd";
		public static final String LOCATION_ID = "U_Location_Id";
		public static final String FIRST_NAME = "U_FirstName";
		public static final String LAST_NAME = "U_LastName";
		public static final String EMAIL = "U_Email";
		public static final String ACTIVE_UNTIL = "U_Active_Until";
	}
	
	/**
	 * returns the combined (OR-ed) permission of a given user on a given project
	 */
	public ProjectUserPermission findUserPermission(AppContext ctx, String userId, String projectId) throws SQLException, Exception {
		ProjectUserPermission projUserPerm = new ProjectUserPermission();		
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addStringWhereField(userId, Columns.USER_ID, (short) 1, (short) -1);	
			formatter.addStringWhereField(projectId, Columns.PROJECT_ID, (short) 1, (short) -1);					
			// Excludes soft-deleted rows, so a revoked membership adds nothing to the combined
			// result.
			formatter.addBooleanWhereField(false, "Deleted");
			statementString = formatter.getStatement();
			
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			// The first row supplies the object's IDs, timestamps and flags; later rows only widen
			// the flags.
			if (rs.next()) {
				loadData(rs, projUserPerm);//load up the first
				projUserPerm.successfulUpdate();
			}
			
			// One scratch object is reused for every later row, so it is cleared before each load
			// to drop the previous row's values.
			ProjectUserPermission aPerm = new ProjectUserPermission();
			while (rs.next()) { //loop through the remaining ones to OR together (if needed)
				aPerm.clear();
				loadData(rs, aPerm);
				aPerm.successfulUpdate();
				// OR-ing keeps any flag set on any row: a first row granting view and a second
				// granting view and download give view plus download.
				projUserPerm.setPerm(Permission.ORPermissions(projUserPerm.getPerm(), aPerm.getPerm()));
			}
			
			// The setPerm calls in the loop can leave the object modified; successfulUpdate is
			// applied again so it ends in the same state as after a single-row load.
			if(projUserPerm.isModified()){
				projUserPerm.successfulUpdate();
			}
			
		} catch (SQLException ex) {
			// Logs the generated SQL with the error and rethrows, so callers still see the
			// failure; the finally block closes both resources and ignores errors from closing.
			LogMgr.getLogger(ProjectUserPermissionDB.class).logp(Level.SEVERE, null, "findUserPermission", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			LogMgr.getLogger(ProjectUserPermissionDB.class).logp(Level.SEVERE, null, "findUserPermission", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException ex) {
			}
		}
	
		// With no matching rows this is a fresh, unloaded object rather than null, so callers test
		// isLoaded.
		return projUserPerm;
	}

	/**
	 * Returns only the first row for the member. When applyDeleted is false, deleted rows are
	 * included too, which insert relies on to find rows it can revive.
	 */
	public ProjectUserPermission loadProjectMemberPermission(AppContext ctx, String memberId, boolean applyDeleted) throws SQLException {
		ProjectUserPermission projUserPerm = new ProjectUserPermission();		
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addStringWhereField(memberId, Columns.MEMBER_ID, (short) 1, (short) -1);	
			if (applyDeleted) {
				formatter.addBooleanWhereField(false, "Deleted");
			}
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			// If several rows carry the same member ID, only the first one the database returns is
			// used.
			if (rs.next()) {
				loadData(rs, projUserPerm);
				projUserPerm.successfulUpdate();
			}
		} catch (SQLException ex) {
			LogMgr.getLogger(ProjectUserPermissionDB.class).logp(Level.SEVERE, null, "findProjectMemberPermission", statementString, ex);
			throw ex;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException ex) {
			}
		}
		return projUserPerm;
	}
	
	/**
	 * Returns every row of the project, in database order, or an empty list when none match;
	 * try-with-resources closes the statement and result set.
	 */
	public List<ProjectUserPermission> loadProjectUserPermission(AppContext ctx, String projectId, boolean applyDeleted) throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		formatter.addStringWhereField(projectId, Columns.PROJECT_ID, (short) 1, 
				(short) -1);	
		
		if (applyDeleted) {
			formatter.addBooleanWhereField(false, "Deleted");
		}
		try (Statement s = ctx.getConnection().createStatement();
			  ResultSet rs = s.executeQuery(formatter.getStatement())) {
			List<ProjectUserPermission> projUserPerms = new ArrayList<>();
			while (rs.next()) {
				ProjectUserPermission projUserPerm = new ProjectUserPermission();
				loadData(rs, projUserPerm);
				projUserPerm.successfulUpdate();
				projUserPerms.add(projUserPerm);
			}
			return projUserPerms;
		}
	}	
	
	/**
	 * Batched form of the member lookup: the handler is given the member ID as key and a fetcher
	 * that knows how to load many member IDs at once.
	 */
	public FetchResult<ProjectUserPermission> loadProjectMemberPermission(FetchHandler fh, AppContext ctx, String memberId, boolean applyDeleted) {
		return fh.requestItem(ctx, memberId, new LoadProjectMemberPermissionFetcher(applyDeleted));
	}	
	/**
	 * Loads permissions for a list of member IDs in one query, honouring the same applyDeleted
	 * filter as the single lookup.
	 */
	private class LoadProjectMemberPermissionFetcher implements Fetcher<AppContext,String,ProjectUserPermission>{
		private boolean applyDeleted;
		
		public LoadProjectMemberPermissionFetcher(boolean applyDeleted){
			this.applyDeleted = applyDeleted;
		}

		@Override
		public String getBulkIdentifier() {
			// The flag is part of the identifier, so requests with applyDeleted true and false get
			// different identifiers from each other.
			return getClass().getName() + "#" + applyDeleted;
		}
		
		@Override
		public Map<String,ProjectUserPermission> load(AppContext ctx, List<String>ids) throws Exception {
			Map<String,ProjectUserPermission> projUserPermMap = new HashMap<>();
			// An empty key list returns an empty map without building or running a query.
			if(ids.size() == 0){
				return projUserPermMap;
			}
			
			String statementString = "";
			try {
				SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
				formatter.clear();
				formatter.setView(TABLENAME);				
				formatter.addIdSetWhereField(ids, Columns.MEMBER_ID);
				if (applyDeleted) {
					formatter.addBooleanWhereField(false, "Deleted");
				}
				// Every requested ID is first mapped to an empty permission, so IDs with no row
				// still get an unloaded object rather than a missing entry.
				for(String id : ids){
					projUserPermMap.put(id, new ProjectUserPermission());
				}
				statementString = formatter.getStatement();
				try(Statement s = ctx.getConnection().createStatement(); 
						ResultSet rs = s.executeQuery(statementString)){
					
					while (rs.next()) {
						ProjectUserPermission projUserPerm = new ProjectUserPermission();
						loadData(rs, projUserPerm);
						projUserPerm.successfulUpdate();
						// Rows are keyed by the member ID they carry, replacing the placeholder;
						// unlike the single lookup, a later row for the same member replaces an
						// earlier one.
						projUserPermMap.put(projUserPerm.getMemberID(), projUserPerm);
					}
				}				
			} catch (SQLException ex) {
				_logger.log(Level.SEVERE, "Failed to load in LoadProjectMemberPermissionFetcher, " + "statement: " + statementString, ex);				
				throw ex;				
			}
			return projUserPermMap;
		}
	}
	/**
	 * Finds permission rows whose member ID appears in a sub-select over Project_User_Members for
	 * this user and these projects, and returns them keyed by project ID.
	 */
	public Map<String, ProjectUserPermission> loadInvitedUserPermissions(AppContext ctx, 
			String userId, Vector<String> projectIds) throws SQLException {
		
		HashMap<String, ProjectUserPermission> permissions =  new HashMap<String, ProjectUserPermission>();
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		try {   //this is by User ID and Project ID
				
			// The sub-select keeps member rows for the user in the listed projects that pass the
			// Role_ID condition built from null and are not deleted.
			Consumer<SqlSelectFormatter> subStatementConsumer = subFormatter -> {
		    subFormatter.setView("Project_User_Members");
			subFormatter.addStringWhereField(userId, "User_ID", (short) 1, 
					(short) -1);				
			subFormatter.addIdSetWhereField(projectIds, "Project_Id");			
			subFormatter.addIdWhereField(null, "Role_ID", (short) 1);			
			subFormatter.addNotDeletedWhereField();	
			
			// The sub-select yields member-row IDs, which the outer query matches against the
			// permission table's User_Member_Id column.
			subFormatter.addResultField("ID");
		 };
 
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addStringInWhereField(subStatementConsumer, Columns.MEMBER_ID, (short) 9, 
					(short) -1);
			formatter.addNotDeletedWhereField();				
			
			statementString = formatter.getStatement();
			
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			while (rs.next()) {
				ProjectUserPermission projUserPerm = new ProjectUserPermission();
				loadData(rs, projUserPerm);
				projUserPerm.successfulUpdate();
				// Keyed by project ID, so if two matching rows share a project the later one
				// replaces the earlier.
				permissions.put(projUserPerm.getProjectID(), projUserPerm);
			}
		} catch (SQLException ex) {
			LogMgr.getLogger(ProjectUserPermissionDB.class).logp(Level.SEVERE, null, "findProjectMemberPermission", statementString, ex);
			throw ex;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException ex) {
			}
		}
		return permissions;
	}

	/**
	 * Returns the non-deleted rows for one user in one project, keyed by member ID, so a user with
	 * several memberships in the project gets one entry per membership.
	 */
	public Hashtable<String, ProjectUserPermission> getProjectUserPermissionsByMember(
			AppContext ctx, String userID, String projectID) throws SQLException, Exception {
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		Hashtable<String, ProjectUserPermission> userPermTable = new Hashtable<String, ProjectUserPermission>();
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addStringWhereField(userID, Columns.USER_ID, (short) 1, 
					(short) -1);						
			formatter.addStringWhereField(projectID, Columns.PROJECT_ID, (short) 1, 
					(short) -1);						
			formatter.addBooleanWhereField(false, "Deleted");
			statementString = formatter.getStatement();
			
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			while (rs.next())
			{
				ProjectUserPermission userPerm = new ProjectUserPermission();
				// Rows for which loadData returns false are skipped.
				if(loadData(rs, userPerm)){
					userPerm.successfulUpdate();
					// Hashtable accepts no null keys, so a row with a null member ID would make
					// put throw NullPointerException.
					userPermTable.put(userPerm.getMemberID(), userPerm);
				}
			}
		}catch (SQLException ex) {
			LogMgr.getLogger(ProjectUserPermissionDB.class).logp(Level.SEVERE, null, "getProjectUserPermissionsByMember", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			LogMgr.getLogger(ProjectUserPermissionDB.class).logp(Level.SEVERE, null, "getProjectUserPermissionsByMember", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException ex) {
			}
		}
		return userPermTable;
	}
	
	/**
	 * Batched form of the lookup above; the user and project IDs are joined into a Pair that
	 * serves as the handler key.
	 */
	public FetchResult<Hashtable<String,ProjectUserPermission>> getProjectUserPermissionsByMember(FetchHandler fh,
			AppContext ctx, String userID, String projectID) throws SQLException, Exception {
		return fh.requestItem(ctx, new Pair<>(userID,projectID), new GetProjectUserPermissionsByMemberFetcher());
	}
	/**
	 * Answers many user and project pairs with one query that matches the ID columns against the
	 * whole set of tuples.
	 */
	private class GetProjectUserPermissionsByMemberFetcher implements Fetcher<AppContext,Pair<String,String>,Hashtable<String,ProjectUserPermission>>{		
		@Override
		public String getBulkIdentifier() {
			// The identifier is the class name alone, so all requests made through this fetcher
			// share one identifier.
			return getClass().getName();
		}
		
		@Override
		public Map<Pair<String, String>, Hashtable<String, ProjectUserPermission>> load(AppContext ctx,
				List<Pair<String, String>> ids) throws Exception {
			Map<Pair<String,String>, Hashtable<String,ProjectUserPermission>> userPermTableMap = new HashMap<>();
			if(ids.size() == 0){
				return userPermTableMap;
			}
			
			String statementString = "";
			try{
				// Each requested pair gets an empty table first, so pairs with no rows map to an
				// empty table rather than being absent.
				for(Pair<String,String> idpair : ids){
					userPermTableMap.put(idpair, new Hashtable<String,ProjectUserPermission>());
				}
				SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
				formatter.clear();
				formatter.setView(TABLENAME);
				formatter.addIdTupleSetWhereField(ids, Columns.USER_ID, Columns.PROJECT_ID);
				formatter.addNotDeletedWhereField();
				statementString = formatter.getStatement();
				
				try(Statement s = ctx.getConnection().createStatement(); 
						ResultSet rs = s.executeQuery(statementString)){
					while (rs.next()) {
						ProjectUserPermission userPerm = new ProjectUserPermission();
						if(loadData(rs, userPerm)){
							userPerm.successfulUpdate();
							//find the table for this user/project pair
							Hashtable<String,ProjectUserPermission> userPermTable = userPermTableMap.get(new Pair<String,String>(userPerm.getUserID(), userPerm.getProjectID()));
							// Rows whose user and project pair was not among the requested keys
							// are dropped.
							if(userPermTable != null){
								userPermTable.put(userPerm.getMemberID(), userPerm);
							}
						}
					}
				}
			} catch (SQLException ex) {
				_logger.log(Level.SEVERE, "Failed to load in GetProjectUserPermissionsByMemberFetcher, " + "statement: " + statementString, ex);
				throw ex;
			}
			return userPermTableMap;
		}		
	}	

	/**
	 * Method of insertion when the permission is for a member in a project.
	 	A deleted row for the same member is restored and updated with the new permissions;
	 	an existing active row is left untouched and an error is logged and thrown.
	 */
	@Override
	public void insert(AppContext ctx, String Id, BaseObject _projectUserPerm) throws SQLException, Exception {
		// The argument must be a ProjectUserPermission; any other BaseObject makes these casts
		// throw ClassCastException.
		String memberId = ((ProjectUserPermission)_projectUserPerm).getMemberID();
		String userId = ((ProjectUserPermission)_projectUserPerm).getUserID();
		String projectId = ((ProjectUserPermission)_projectUserPerm).getProjectID();
		ProjectUserPermission existObject = new ProjectUserPermission();
		
		// The member ID is the key used to detect an existing row, so saving without one is
		// refused.
		if (!StringUtils.checkForValue(memberId)) {
			throw new Exception("Cannot save project user permission record into DB without project member ID set!");
		}
		else {
			// Passing false includes deleted rows, so a soft-deleted row for the member is found
			// and reused instead of a second row being inserted.
			existObject = loadProjectMemberPermission(ctx, memberId, false);
			if (existObject.isLoaded()) {
				if (existObject.isDeleted()) {//OK to overwrite
					// The new flags are kept aside because the clear and load below overwrite the
					// caller's object with the stored row.
					Permission newPerm = ((ProjectUserPermission)_projectUserPerm).getPerm();
					unmarkAsDeleted(ctx, existObject.getObjectID(), TABLENAME);
					// From here the caller's object takes the revived row's ID and, after the
					// load, its stored project and user IDs; only the saved flags are then put
					// back before the update.
					Id = existObject.getObjectID();
					((ProjectUserPermission)_projectUserPerm).clear();
					load(ctx, Id, _projectUserPerm);
					((ProjectUserPermission)_projectUserPerm).setPerm(newPerm);
					update(ctx, _projectUserPerm);
				}
				else {
					// An active row for the member already exists: nothing is written and the
					// error is logged and thrown.
					String errMsg = "Cannot set permissions for User ID "+userId+" in project ID "+projectId+" as they already exist in the DB.";
					LogMgr.getLogger(ProjectUserPermissionDB.class).logp(Level.SEVERE, null, "insert", errMsg);
					throw new Exception(errMsg);
				}
			}
			else {
				// No row exists for this member, so a new row is inserted under the given ID.
				super.insert(ctx, TABLENAME, Id, _projectUserPerm);
			}
		}
	}

	//batch this function to reduce time
	public void insertBatch(AppContext ctx, List<ProjectUserPermission> pupList) throws SQLException{
		// All inserts run on one statement as a single batch.
		try(Statement s = ctx.getConnection().createStatement()){
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
			for(ProjectUserPermission pup : pupList){
				// The update formatter comes from the context and is shared, so it is cleared
				// before building each row's statement.
				formatter.clear();
				String newID = ctx.getIdGenerator().getNextProjectUserPermissionID(ctx.getSiteID());		
				formatter.setView(TABLENAME);
				formatter.addIdField("ID", newID);
				setupData(formatter, pup);
				s.addBatch(formatter.getInsertStatement());
				// Each object receives its new ID while statements are queued, before executeBatch
				// runs; an empty list queues nothing.
				pup.setObjectID(newID);
			}
			s.executeBatch();
		} 
	}
	
	@Override
	protected void saveSubitems(AppContext ctx, BaseObject _projectUserPerm)
			throws SQLException, Exception {
		//no subitems, this is called by super()
	}

	//method of update when this is a member permission	
	@Override
	public void update(AppContext ctx, BaseObject _projectUserPerm)
			throws SQLException, Exception {

			// Passes this class's table name so the superclass writes to the permission table.
			super.update(ctx, TABLENAME, _projectUserPerm);
	}
	
	@Override
	protected void setupData(SqlUpdateFormatter formatter, BaseObject _projectUserPerm){
		formatter.addIdField(Columns.PROJECT_ID, ((ProjectUserPermission)_projectUserPerm).getProjectID());
		formatter.addIdField(Columns.USER_ID, ((ProjectUserPermission)_projectUserPerm).getUserID());
		formatter.addIdField(Columns.MEMBER_ID, ((ProjectUserPermission)_projectUserPerm).getMemberID());
		Permission perm = ((ProjectUserPermission)_projectUserPerm).getPerm();
		
		// A permission without view is stored with view turned on and the change is logged; for
		// example, a permission with only download set is written with view and download.
		if (!perm.isView()) {
			String error_message = "User "+((ProjectUserPermission)_projectUserPerm).getUserID()+" in project "+((ProjectUserPermission)_projectUserPerm).getProjectID()+" does not have view permissions! \n We will grant the view permissions.";
			_logger.log(Level.SEVERE, "ProjectUserPermissionDB:setupData",error_message);
			
			perm.setView(true);
		}
		// The flags are written after the view check, so the stored row always has view set.
		super.setupProjectPermission(formatter, perm);
	}

	public boolean load(AppContext ctx, String Id, BaseObject _projectUserPerm) throws SQLException {
		return super.load(ctx, TABLENAME, Id, _projectUserPerm);
	}

	@Override
	protected boolean loadData(ResultSet rs, BaseObject base) throws SQLException {
		boolean retval = false;
		// The superclass reads the shared base columns first; when it returns false, the ID and
		// flag columns are not read and false is passed back to the caller.
		retval = super.loadData(rs, base);
		if (retval){
			try {
				((ProjectUserPermission)base).setProjectID(JdbcUtility.getString(rs, Columns.PROJECT_ID));
				((ProjectUserPermission)base).setUserID(JdbcUtility.getString(rs, Columns.USER_ID));
				((ProjectUserPermission)base).setMemberID(JdbcUtility.getString(rs, Columns.MEMBER_ID));
				((ProjectUserPermission)base).setPerm(super.loadProjectPermission(rs));
				retval = true;
			} catch (SQLException ex) {
				_logger.log(Level.SEVERE, "ProjectUserPermissionDB:loadData", ex);
				throw ex;
			} catch (RuntimeException ex) {
				_logger.log(Level.SEVERE, "ProjectUserPermissionDB:loadData", ex);
				throw ex;
			}
		}
		return retval;
	}
	
	/**
	 * Loads a permission row and its user from the view; rows with the admin flag get all permissions
	 * @param rs
	 * @param base
	 * @param user
	 * @return
	 * @throws SQLException
	 */
	protected boolean loadDataFromView(ResultSet rs, BaseObject base, User user) throws SQLException {
		// Fills both the User and the ProjectUserPermission from one joined row; it returns true
		// whenever no exception occurs.
		boolean retval = false;
		try {
			user.setObjectID(JdbcUtility.getID(rs, ViewColumns.USER_ID));
			user.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.USER_DELETED));
			user.setModTimeStamp(rs.getTimestamp(ViewColumns.USER_LAST_MOD));
			user.setEmail(JdbcUtility.getString(rs, ViewColumns.EMAIL));
			user.setFirstName(JdbcUtility.getString(rs,ViewColumns.FIRST_NAME));
			user.setLastName(JdbcUtility.getString(rs,ViewColumns.LAST_NAME));
			user.setLocationID(JdbcUtility.getString(rs,ViewColumns.LOCATION_ID));
			user.setName(JdbcUtility.getString(rs,ViewColumns.USER_NAME));
			user.setPassword(JdbcUtility.getString(rs, ViewColumns.PASSWORD));
			user.setActiveUntilTimestamp(rs.getTimestamp(ViewColumns.ACTIVE_UNTIL));

			// For example, PR_isAdmin 1 with PR_A 0 still yields add permission, because the
			// stored flag columns are not read for admins.
			boolean isAdmin = JdbcUtility.getInt(rs, ViewColumns.PERM_IS_ADMIN) > 0;
			
			((ProjectUserPermission)base).setObjectID(JdbcUtility.getID(rs, ViewColumns.PERM_ID));
			((ProjectUserPermission)base).setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.PERM_DELETED));
			((ProjectUserPermission)base).setModTimeStamp(rs.getTimestamp(ViewColumns.PERM_LAST_MOD));
			((ProjectUserPermission)base).setProjectID(JdbcUtility.getString(rs, ViewColumns.PERM_PROJECT_ID));
			((ProjectUserPermission)base).setUserID(JdbcUtility.getString(rs, ViewColumns.PERM_USER_ID));
			((ProjectUserPermission)base).setMemberID(JdbcUtility.getString(rs, ViewColumns.PERM_MEMBER_ID));

			Permission perm = new Permission();
			
			// Admin rows get all ten flags, including view.
			if (isAdmin) {
				perm.setAdd(true);
				perm.setCheckin(true);
				perm.setStartStopApproval(true);
				perm.setDelete(true);
				perm.setDownload(true);
				perm.setUpdate(true);
				perm.setView(true);
				perm.setChangeTask(true);
				perm.setChangeApproval(true);
				perm.setChangeBOM(true);
			}
			else {
				perm.setAdd(JdbcUtility.getBoolean(rs, ViewColumns.ADD));
				perm.setCheckin(JdbcUtility.getBoolean(rs, ViewColumns.CHECKIN));
				perm.setStartStopApproval(JdbcUtility.getBoolean(rs, ViewColumns.STARTSTOPAPPROVAL));
				perm.setDelete(JdbcUtility.getBoolean(rs, ViewColumns.DELETE));
				perm.setDownload(JdbcUtility.getBoolean(rs,ViewColumns.DOWNLOAD));
				perm.setUpdate(JdbcUtility.getBoolean(rs, ViewColumns.UPDATE));
				perm.setView(JdbcUtility.getBoolean(rs, ViewColumns.VIEW));
				perm.setChangeTask(JdbcUtility.getBoolean(rs, ViewColumns.CHANGETASK));
				perm.setChangeApproval(JdbcUtility.getBoolean(rs, ViewColumns.CHANGEAPPROVAL));
				perm.setChangeBOM(JdbcUtility.getBoolean(rs,ViewColumns.CHANGEBOM));
			}
			((ProjectUserPermission)base).setPerm(perm);			
			retval = true;
		}  catch (SQLException ex) {
			// Only the exception message is logged here before the exception is rethrown.
			LogMgr.getLogger(ProjectUserPermissionDB.class).logp(Level.SEVERE, null, "loadDataFromView", ex.getMessage());
			throw ex;
		} catch (RuntimeException ex) {
			LogMgr.getLogger(ProjectUserPermissionDB.class).logp(Level.SEVERE, null, "loadDataFromView", ex.getMessage());
			throw ex;
		}
		return retval;	
	}
	
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
		// nothing to do here
	}

	public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception {
		// Delegates to the superclass with this table's name, passing null and false for its
		// remaining arguments.
		markAsDeleted(ctx, Id, TABLENAME, null, false);
	}
	
	/**
	 * This will be called when a User is permanently deleted out of the system
	 */
	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
		// Calls the static PermissionDB.destroy with this table's name rather than going through
		// an inherited instance method.
		PermissionDB.destroy(ctx, Id, TABLENAME);		
	}
}
