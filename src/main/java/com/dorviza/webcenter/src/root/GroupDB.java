/*
 * Persists group and role records, which share the Groups table and are told apart by the IsRole
 * column, on top of the generic load, insert, update and delete logic in BaseObjectDB. The base
 * class calls back into tableName, makeItem, loadData, setupData and saveSubitems, while the query
 * methods here build their own SQL through the SqlSelectFormatter held by the AppContext and
 * always clear it first. Name lookups are queued through a FetchHandler so that several names can
 * be resolved by one batched query. insert and update keep names unique within each kind,
 * markAsDeleted runs dependency checks and then soft-deletes rows in linked tables before the
 * group row itself, and destroy removes rows physically.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.exceptions.GroupOwnsApprovalException;
import com.dorviza.webcenter.exceptions.GroupOwnsProjectException;
import com.dorviza.webcenter.exceptions.GroupOwnsTasksException;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.RoleAssignedException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.exceptions.UserOwnsApprovalException;
import com.dorviza.webcenter.exceptions.UserOwnsCheckoutsException;
import com.dorviza.webcenter.exceptions.UserOwnsTasksException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.root.view.ProjectView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manager class for the Group object.
 * 
 */
public class GroupDB extends BaseObjectDB<Group> implements IDestroy
{

	/**
	 * One static logger serves both the static and the instance methods; failures are logged with
	 * the SQL text and then rethrown.
	 */
	private static final Logger _logger = LogMgr.getLogger(GroupDB.class);

	/**
	 * Used both as the view for the select queries and as the table argument passed to the
	 * inherited load, insert, update and delete helpers.
	 */
	public static final String TABLENAME = "Groups";
	
	public static final String GROUPTODOVIEWNAME = "Group_ToDoQ";
	public static final String MANAGERSGROUPVIEWNAME = "ManagerGroupsQ";
	
	/**
	 * Physical column names in the Groups table that loadData reads and setupData writes; the ID,
	 * Deleted and timestamp columns are not listed here because loadData leaves them to the base
	 * class and the queries name Deleted directly.
	 */
	public class Columns {
		public static final String NAME = "GroupName";
		public static final String VIS_TYPE = "Vis_Type";
		public static final String IS_ROLE = "IsRole";
		public static final String VIEWER_WORKSPACE = "Viewer_Workspace";
		public static final String NOTIFY_GROUP = "Notify_Group";
		public static final String GROUP_EMAIL_ADDRESS = "Group_Email_Address";
		public static final String GROUP_EMAIL_LANGUAGE = "Group_Email_Language";
	}
	
	/**
	 * Aliases under which group columns appear in joined views; loadDataFromView reads them,
	 * optionally behind an extra prefix, and the static setupResultFields produces them.
	 */
	public class ViewColumns {
		public static final String NAME = "G_GroupName";
		public static final String VIS_TYPE = "G_Vis_Type";
		public static final String IS_ROLE = "G_IsRole";
		public static final String ID = "G_Id";
		public static final String DELETED = "G_Deleted";
		public static final String LAST_MODIFIED = "G_Last_Modified";
	}

	/**
	 * Aliases read by loadRoleGroupDataFromView; the nested codes are the two values the
	 * assignment type column is compared against, U and G.
	 */
	public class RoleGroupViewColumns {
		public static final String NAME = "RG_GroupName";
		public static final String VIS_TYPE = "RG_Vis_Type";
		public static final String ASSIGNMENT_TYPE = "RG_Assignment_Type";
		public static final String VIEWER_WORKSPACE = "RG_Viewer_Workspace";
		public static final String ID = "RG_Id";
		public static final String DELETED = "RG_Deleted";
		public static final String LAST_MODIFIED = "RG_Last_Modified";		
		public class AssignmentTypeCodes {
			public static final String USER = "U";
			public static final String GROUP = "G";
		}
	}
	
	/**
	 * Column names of the nested-groups view, pairing a containing group ID with an inner group
	 * ID; loadNestedGroupID reads the inner one.
	 */
	public class NestedGroupsForestViewColumns {
		public static final String PARENT_GROUP_ID = "Group_Id";
		public static final String NESTED_GROUP_ID = "InnerGroup_ID";		
    }

	/**
	 * Returns the same literal as TABLENAME, so the two must be changed together.
	 */
	@Override
	protected String tableName() {
	    return "Groups";
    }

	@Override
	protected Group makeItem() {
	    return new Group();
    }

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter)
	{
	}
	
	/**
	 * Selects exactly the four G_ aliases that loadDataFromView reads back, so a row built this
	 * way can be mapped with it; setDistinct lets callers drop duplicate rows produced by joins.
	 */
	public static void setupViewResultFields(SqlSelectFormatter formatter,boolean setDistinct)
	{
	  formatter.setDistinct( setDistinct );
	  formatter.addResultField("G_Id");	  
	  formatter.addResultField("G_Deleted");
	  formatter.addResultField("G_GroupName");
	  formatter.addResultField("G_Last_Modified");
	}
	
	/**
	 * Maps the base columns of a view to G_ aliases with a caller prefix in front, so one query
	 * can carry several group column sets. For example, view "grp" and prefix "P_" yield grp.ID AS
	 * P_G_Id, which loadDataFromView(rs, group, "P_") then reads back; an empty or null view
	 * leaves the column names unqualified. The IsRole alias is added but loadDataFromView does not
	 * read it.
	 */
	public static void setupResultFields(SqlSelectFormatter formatter,String prefix, String view ) {
		String viewprefix = (view != null && view.length() >0) ? view + "." : "";
		formatter.addResultField( viewprefix + "ID", prefix + "G_Id");
		formatter.addResultField( viewprefix + "Deleted", prefix + "G_Deleted");
		formatter.addResultField( viewprefix + "last_modified", prefix + "G_Last_Modified");
		formatter.addResultField( viewprefix + "GroupName", prefix + "G_GroupName");
		formatter.addResultField( viewprefix + "IsRole", prefix + "G_IsRole");
	}
	
	public static void setupGroupTodoDocVersionResultFields(SqlSelectFormatter formatter) {
		formatter.addResultField("V_Id");
	}

	@Override
	protected boolean loadData(ResultSet rs, Group group) throws SQLException
	{
		boolean retval = false;
		retval = super.loadData(rs, group);
		if (retval){
			try{
				Group groupobj = group;
				groupobj.setName( JdbcUtility.getString( rs, Columns.NAME ) );
				groupobj.setVisType( JdbcUtility.getInt( rs, Columns.VIS_TYPE ) );
				groupobj.setIsRole( JdbcUtility.getBoolean( rs, Columns.IS_ROLE ) );
				groupobj.setViewerWorkspace( JdbcUtility.getString(rs, Columns.VIEWER_WORKSPACE) );
				groupobj.setDoNotifyGroup( JdbcUtility.getBoolean(rs, Columns.NOTIFY_GROUP) );
				groupobj.setGroupEmail( JdbcUtility.getString(rs, Columns.GROUP_EMAIL_ADDRESS) );
				groupobj.setGroupEmailLang( JdbcUtility.getString(rs, Columns.GROUP_EMAIL_LANGUAGE) );
				retval = true;
			} catch (SQLException ex) {
				_logger.logp(Level.SEVERE, "GroupDB", "loadData", ex.getMessage());
				throw ex;
			}
		}
		return retval;
	}
	
	/**
	 * Reads the inner group ID from the current row of the nested-groups view; on failure the
	 * error is logged and rethrown, so the empty initial value is never returned by the error
	 * path.
	 */
	protected String loadNestedGroupID(ResultSet rs) throws SQLException {
		String groupID = "";
		try{
			groupID = JdbcUtility.getString( rs, NestedGroupsForestViewColumns.NESTED_GROUP_ID );
		} catch( SQLException e ) {
			_logger.logp(Level.SEVERE, "GroupDB", "loadNestedGroupID", e.getMessage());
			e.printStackTrace();
			throw e;
		}
		return groupID;
	}
	
	/**
	 * Static so callers reading group IDs out of a joined view can use it without an instance; it
	 * reads only the G_Id alias of the current row.
	 */
	protected static String loadGroupIDFromView(ResultSet rs) throws SQLException {
		String groupID = "";
		try{
			groupID = JdbcUtility.getString( rs, GroupDB.ViewColumns.ID );
		} catch( SQLException e ) {
			_logger.logp(Level.SEVERE, "GroupDB", "loadGroupIDFromView", e.getMessage());
			e.printStackTrace();
			throw e;
		}
		return groupID;
	}
	
	/**
	 * Same mapping with no alias prefix, for rows whose group columns carry the plain G_ aliases.
	 */
	public boolean loadDataFromView( ResultSet rs, Group group) throws SQLException {
		return loadDataFromView( rs, group, "" );
	}
	
	/**
	 * Fills only ID, deleted flag, timestamp and name; visibility type, role flag, workspace and
	 * email fields keep whatever values the Group already had. It returns true or throws, never
	 * false, and calls successfulUpdate the same way the list loaders do after loadData.
	 */
	public boolean loadDataFromView( ResultSet rs, Group group, String prefix ) throws SQLException {
		boolean retval = false;
		try{
			group.setObjectID( JdbcUtility.getID( rs, prefix + ViewColumns.ID ) );
		    group.setDeleted( JdbcUtility.getBoolean( rs, prefix + ViewColumns.DELETED ) );
		    // The timestamp is read straight from the ResultSet instead of through JdbcUtility.
		    group.setModTimeStamp( rs.getTimestamp( prefix + ViewColumns.LAST_MODIFIED ) );

		    group.setName( JdbcUtility.getString( rs, prefix + ViewColumns.NAME ) );
		    group.successfulUpdate();
		    retval = true;
		}catch ( SQLException ex) {
			_logger.logp(Level.SEVERE, null, "loadDataFromView", ex.getMessage());
			throw ex;
		}catch ( RuntimeException ex) {
			_logger.logp(Level.SEVERE, null, "loadDataFromView", ex.getMessage());
			throw ex;
		}
		return retval;

	}

	/**
	 * Loads by ID through the base class; it does not restrict on IsRole, unlike loadRole.
	 */
	public boolean load(AppContext ctx, String Id, Group base) throws SQLException {		
		return super.load(ctx, TABLENAME, Id, base);		
	}
	
	/**
	 * Looks only among non-deleted rows with IsRole false, so a role with the same name is not
	 * found.
	 */
	public boolean findGroupByName( AppContext ctx, String groupName, Group base ) throws SQLException {
		return findByNameImpl( ctx, groupName, false, base );
	}
	
	/**
	 * Looks only among non-deleted rows with IsRole true; otherwise identical to findGroupByName.
	 */
	public boolean findRoleByName( AppContext ctx, String roleName, Group base ) throws SQLException {
		return findByNameImpl( ctx, roleName, true, base );	
	}
	
	/**
	 * Runs a one-off FetchHandler for a single name and copies the result into base only when a
	 * loaded Group came back, so base is left as it was when the name is missing. SQLException
	 * passes through unchanged, while any other exception is wrapped as an unknown-error
	 * WebCenterRemoteException.
	 */
	private boolean findByNameImpl( AppContext ctx, String name, boolean isRole, Group base ) throws SQLException {
	    FetchHandler fh = new FetchHandler();
	    try {
	        Group result = fh.loadAllAndGet(findByNameImpl(fh, ctx, name, isRole ));
	        if ((result != null) && result.isLoaded()) {
	            base.copy(result);
	            return true;
	        } else {
	            return false;
	        }
	    } catch (SQLException e) {
            throw e;
	    } catch (Exception e) {
	        throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
	    }
	    
	}

	/**
	 * Queues the name on the caller's handler and returns a pending result instead of loading at
	 * once, which lets the caller collect many lookups before loading them.
	 */
	public FetchResult<Group> findByNameImpl(FetchHandler fh, AppContext ctx, String name, boolean isRole) {
	    return fh.requestItem(ctx, name, new FindByNameImplDBFetcher(isRole));
	}
	
	/**
	 * Fetcher that resolves a whole list of names in one query for one kind, group or role, as
	 * fixed by the constructor flag.
	 */
	private class FindByNameImplDBFetcher implements Fetcher<AppContext, String, Group>  {

	    private boolean isRole;

        public FindByNameImplDBFetcher (boolean isRole) {
	        this.isRole = isRole;
	    }
	    
	    
        @Override
        public String getBulkIdentifier() {
            // The identifier is the class name followed by #true or #false, so role lookups and
            // group lookups get different identifiers.
            return getClass().getName() + "#" + isRole; 
        }

        @Override
        public Map<String, Group> load(AppContext ctx, List<String> names) throws SQLException {
    	    String statementString = "";
    	    Map<String, Group> results = new HashMap<String, Group>();
    	    Group group = null;

    	    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            // The formatter comes from the context and can still hold the previous query's
            // clauses, so it is cleared before the view and conditions are set.
            formatter.clear();
            formatter.setView(TABLENAME);	                
                    
            formatter.addStringSetWhereField(names, Columns.NAME,
                    1, (short) 0,
                    (short) 4);
            formatter.addBooleanWhereField(isRole, Columns.IS_ROLE);
            formatter.addBooleanWhereField(false, "Deleted");
    	    statementString = formatter.getStatement();

    	    // try-with-resources closes the result set and the statement even when mapping throws.
    	    try(Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(statementString)) {

                while (rs.next()) {
                    group = new Group();
                    if (loadData(rs, group)) {
                        group.successfulUpdate();
                        // Compares against every requested name, not just the first match, because
                        // several requested spellings can refer to one row.
                        for (String queriedName : names) {
                            if (queriedName.equalsIgnoreCase(group.getName())) {
                                results.put(queriedName, group);
                            }
                        }
                    }
                }

    	    } catch (SQLException ex) {
    	        _logger.logp(Level.SEVERE, null, "FindByNameImplDBFetcher.load", statementString, ex);
    	        throw ex;
    	    } catch (RuntimeException ex) {
                _logger.logp(Level.SEVERE, null, "FindByNameImplDBFetcher.load", statementString, ex);
    	        throw ex;
    	    } 

    	    return results;
        }
	    
	}
	
	/**
	 * Loads Role by ID.
	 * 
	 * @param ctx
	 * @param ID
	 * @param role
	 * @return true if successful, false otherwise
	 * @throws SQLException
	 */
	public boolean loadRole(AppContext ctx, String ID, Group role) throws SQLException {
		boolean retval = false;
		String statementString = "";
		// The role is cleared before querying, so on a miss the caller gets an empty object rather
		// than stale data.
		role.clear();
		Statement s = null;
		ResultSet rs = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			// The ID, IsRole true and Deleted false conditions together mean a group ID, or a
			// deleted role, yields false.
			formatter.addIdWhereField(ID, "ID", (short) 1);
			formatter.addBooleanWhereField(true, Columns.IS_ROLE);
			formatter.addBooleanWhereField(false, "Deleted");
			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			// Only the first row is used; the ID condition leaves at most one row expected.
			if (rs.next()) {
				retval = loadData(rs, role);
				if (retval) {
					// Marks the role as loaded and unmodified explicitly, so a later save does not
					// treat it as new or changed.
					role.setLoaded(true);
					role.setModified(false);
				}
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, null, "loadRole", statementString, ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE, null, "loadRole", statementString, ex);
			throw ex;
		} finally {
			// Failures while closing are swallowed so they cannot replace the result or the
			// exception already on its way out.
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException e) {
			}
		}
		return retval;
	}

	/**
	 * Loads groups for specific visibility group
	 * 
	 * @param ctx
	 * @param aVisType - visibility group
	 * @param groupList - vector to fill
	 * @param filterList : list of search criteria; 
	 * @return true if any Groups found
	 * @throws SQLException
	 */
	public boolean loadByVisType(AppContext ctx, int aVisType,
			List<Group> groupList, List<Criteria> filterList) throws SQLException {
		// Defaults rolesAlso to false, so only plain groups are returned.
		return loadByVisType( ctx, aVisType, groupList, filterList, false );
	}
	
	/**
	 * loads groups for a specific Vis Type with filter
	 * @param ctx : app context;
	 * @param aVisType : Vis Type;
	 * @param groupList : list to fill
	 * @param filterList : list of search criteria; 
	 * @param rolesAlso : if <b>true</b>, load Roles too
	 * @return true if any Groups found
	 */
	public boolean loadByVisType(AppContext ctx, int aVisType,
			List<Group> groupList, List<Criteria> filterList, boolean rolesAlso ) throws SQLException {
		boolean retval = false;
		Statement s = null;
		ResultSet rs = null;
		String statementString = "";
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			// Caller criteria are added to the where clause first; the visibility, role and
			// deleted conditions below are appended to them.
			if( filterList != null && filterList.size()>0 ) {
				Filter filter = new Filter();
				filter.buildWhereClause( formatter, filterList );
			}

			// the given visibility type or no visibility type at all
			formatter.addIntWhereField(aVisType, Columns.VIS_TYPE, (short) 1, (short) -1,
					2, (short) 1);
			formatter.addStringWhereField(null, Columns.VIS_TYPE, (short) 1, (short) -1,
					1, (short) 2);
			
			// When rolesAlso is true no IsRole condition is added at all, so groups and roles come
			// back together.
			if( !rolesAlso ) {
				formatter.addBooleanWhereField(false,
						Columns.IS_ROLE);
			}
			formatter.addBooleanWhereField(false, "Deleted");
			// Results are ordered by group name.
			formatter.addOrderByField(Columns.NAME, (short) 4);
			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			Group element = null;
			// The list is emptied only after the query has run, so when the query fails the
			// caller's list keeps its previous contents.
			groupList.clear();
			while (rs.next()) {
				element = new Group();
				// Rows for which loadData reports false are skipped rather than added half-filled.
				if (true == loadData(rs, element)) {
					element.successfulUpdate();
					groupList.add(element);
				}
			}

			// True only when at least one group was loaded; an empty result returns false with an
			// emptied list.
			if (groupList.size() > 0) {
				retval = true;
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, null, "loadByVisType", statementString, ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE, null, "loadByVisType", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException e) {
			}
		}
		return retval;
	}

	/**
	 * Loads roles for specific visibility group
	 * 
	 * @param ctx
	 * @param aVisType - visibility group
	 * @param rolesList - vector to fill
	 * @param filterList : list of search criteria; 
	 * @return true if any Roles found
	 * @throws SQLException
	 */
	public boolean loadRolesByVisType(AppContext ctx, int aVisType,
			Vector<Group> rolesList, Vector<Criteria> filterList ) throws SQLException {
		// Same query as loadByVisType but fixed to rows with IsRole true, filling a Vector.
		boolean retval = false;
		Statement s = null;
		ResultSet rs = null;
		String statementString = "";
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			if( filterList != null && filterList.size()>0 ) {
				Filter filter = new Filter();
				filter.buildWhereClause( formatter, filterList );
			}
			
			// the given visibility type or no visibility type at all
			formatter.addIntWhereField(aVisType, Columns.VIS_TYPE, (short) 1, (short) -1,
					2, (short) 1);
			formatter.addStringWhereField(null, Columns.VIS_TYPE, (short) 1, (short) -1,
					1, (short) 2);
			
			formatter.addBooleanWhereField(true, Columns.IS_ROLE);
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addOrderByField(Columns.NAME, (short) 4);
			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			Group element = null;
			// As in loadByVisType, the vector is emptied only once the query has succeeded.
			rolesList.removeAllElements();
			while (rs.next()) {
				element = new Group();
				if (true == loadData(rs, element)) {
					element.successfulUpdate();
					rolesList.addElement(element);
				}
			}

			if (rolesList.size() > 0) {
				retval = true;
			}
		} catch (SQLException ex) {
			_logger.logp(Level.INFO, null, "loadRolesByVisType", statementString, ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.logp(Level.INFO, null, "loadRolesByVisType", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException e) {
			}
		}
		return retval;
	}

	/**
	 * Loads System Roles for a Group
	 * 
	 * @param ctx
	 * @param groupId - Group ID 
	 * @param sysRoleList - vector to fill
	 * @return true if the roles were loaded, false if no vector was given
	 * @throws SQLException
	 */
	public boolean loadSystemRoleList(AppContext ctx, String groupId,
			Vector<GroupRole> sysRoleList) throws SQLException {
		boolean retval = false;
		Statement s = null;
		ResultSet rs = null;
		String statementString = "";

		// A null vector returns false without touching the database; otherwise the result is true
		// even when the group has no roles.
		if (null == sysRoleList) {
			return retval;
		}
		sysRoleList.clear();
		sysRoleList.removeAllElements();
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			// Reads the non-deleted Group_Roles rows for the group and maps each one with
			// GroupRoleDB.
			formatter.setView("Group_Roles");
			formatter.addIdWhereField(groupId, "Group_Id", (short) 1);
			formatter.addBooleanWhereField(false, "Deleted");
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			GroupRole element = null;
			GroupRoleDB groupRoleDB = new GroupRoleDB();
			while (rs.next()) {
				element = new GroupRole();
				groupRoleDB.loadData(rs, element);
				sysRoleList.addElement(element);
			}
			retval = true;
		} catch (SQLException ex) {
			LogMgr.getLogger(GroupDB.class).logp(Level.SEVERE, null, "loadSystemRoleList", statementString, ex);
			throw ex;
		} catch (RuntimeException ex) {
			LogMgr.getLogger(GroupDB.class).logp(Level.SEVERE, null, "loadSystemRoleList", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException e) {
			}
		}
		return retval;
	}

	/**
	 * Loads Group users
	 * 
	 * @param ctx
	 * @param Id - Group ID
	 * @param userList - vector to fill
	 * @return true if users found
	 * @throws SQLException
	 */
	public boolean loadUserList(AppContext ctx, String Id,
			Vector<UserInGroup> userList, Vector<Criteria> filerList, boolean order) throws SQLException {
		// Defaults to AND filtering and to including users that are not active.
		return this.loadUserList(ctx, Id, userList, filerList, order, false, false);
	}
	
	/**
	 * Loads Group users
	 * 
	 * @param ctx
	 * @param Id - Group ID
	 * @param userList - vector to fill
	 * @param filerList - vector with search criteria
	 * @param order - enable/disable search ordering 
	 * @param useOrFilter - enable/disable logical OR filtering
	 * @return true if users found
	 * @throws SQLException
	 */
	public boolean loadUserList(AppContext ctx, String Id,
			Vector<UserInGroup> userList, Vector<Criteria> filerList, boolean order,
			boolean useOrFilter, boolean activeUsersOnly) throws SQLException {
		
		// All the work is delegated to UserInGroupDB.loadByGroupID.
		UserInGroupDB ugp = new UserInGroupDB();
		return ugp.loadByGroupID(ctx, Id, userList, filerList, order, useOrFilter, activeUsersOnly);
	}


	/** Field value setup */
	@Override
	public void setupData(SqlUpdateFormatter formatter, Group group)
	{
		Group groupobj = group;
		formatter.addStringField(Columns.NAME, groupobj.getName(), true);
		formatter.addIntField(Columns.VIS_TYPE, groupobj.getVisType());
		formatter.addBooleanField(Columns.IS_ROLE, groupobj.isRole());
		formatter.addStringField( Columns.VIEWER_WORKSPACE, groupobj.getViewerWorkspace(), false);
		formatter.addBooleanField(Columns.NOTIFY_GROUP, groupobj.getDoNotifyGroup());
		formatter.addStringField(Columns.GROUP_EMAIL_ADDRESS, groupobj.getGroupEmail(), false);
		formatter.addStringField(Columns.GROUP_EMAIL_LANGUAGE, groupobj.getGroupEmailLang(), false);
		formatter.addBooleanField("Deleted", group.isDeleted());
	}

	@Override
	public void update(AppContext ctx, Group base) throws SQLException,
			Exception {
		String groupName = base.getName();
		boolean isRole = base.isRole();
		boolean dbObjectExistsByNameAndType = false;

		Group existingObject = new Group();
		if (isRole) {
			dbObjectExistsByNameAndType = findRoleByName(ctx, groupName,
					existingObject);
		} else {
			dbObjectExistsByNameAndType = findGroupByName(ctx, groupName,
					existingObject);
		}

		if (dbObjectExistsByNameAndType && existingObject.isLoaded()
				&& !(existingObject.getObjectID()
						.equalsIgnoreCase(base.getObjectID()))) {
			throw new NameConflictException("Name is in use.");
		}

		super.update(ctx, TABLENAME, base);
	}

	@Override
	public void update(AppContext ctx, String view, Group base)
			throws SQLException, Exception {
		super.update(ctx, view, base);
	}

	@Override
	public void insert(AppContext ctx, String Id, Group base)
			throws SQLException, Exception, NameConflictException {
		String groupName = base.getName();
		int groupVisType = base.getVisType();
		boolean isRole = base.isRole();
		String objTypeLabel = (isRole) ? "Role" : "Group";
		if (groupName == null || groupName.length() == 0) {
			throw new Exception("Group name cannot be empty");
		}
		if (groupName.compareToIgnoreCase("ADMINS") == 0
				|| groupName.compareToIgnoreCase("USERS") == 0) {
			throw new Exception(objTypeLabel + " name " + groupName
					+ " is reserved");
		}
		boolean dbObjectExistsByNameAndType = false;
		if (isRole) {
			dbObjectExistsByNameAndType = findRoleByName(ctx, groupName,
					new Group());
		} else {
			dbObjectExistsByNameAndType = findGroupByName(ctx, groupName,
					new Group());
		}

		if (dbObjectExistsByNameAndType) {
			throw new NameConflictException();
		}
		if (!(groupVisType >= 0 && groupVisType <= 2)) {
			throw new Exception(objTypeLabel + " name " + groupName
					+ ": unknown visibility type.");
		}
		super.insert(ctx, TABLENAME, Id, base);
	}

	/**
	 * Skips only the dependency checks; the reserved-name guard, the soft-deleting of linked rows
	 * and the approval master reassignment still run.
	 */
	public void markAsDeletedForce(AppContext ctx, String Id) throws SQLException,
			Exception {
		markAsDeleted(ctx, Id, false); // Do not check dependencies
	}

	
	/**
	 * Runs every dependency check before anything is marked deleted.
	 */
	public void markAsDeleted(AppContext ctx, String Id)
			throws UserOwnsApprovalException, SQLException, Exception
	{
		markAsDeleted(ctx, Id, true); // Check dependencies
	}

	/**
	 * Loads the group's members and asks, member by member, what removing that member from the
	 * group would break, returning the first non-empty result. Only the first member with
	 * dependencies is reported, and an empty Properties means no member has any.
	 */
	private Properties checkUserInGroupDependencies(AppContext ctx, String groupId)
			throws Exception
	{
		UserInGroupDB userInGroupDB = new UserInGroupDB();
		Vector<UserInGroup> userList = new Vector<UserInGroup>();
		userInGroupDB.loadByGroupID(ctx, groupId, userList, null, false);
		UserInGroupMgrDB userInGroupMgrDB = new UserInGroupMgrDB(); 
		if (userList != null){
			// traverse the user list, as soon as a dependency is found, we finish
			for (UserInGroup userInGroup : userList)
			{
				String userId = userInGroup.getUserID();
				Properties dependencies = userInGroupMgrDB.getDependenciesByRemoveUserFromGroup(ctx, userId, groupId);
				if ( !dependencies.isEmpty() )
				{
					return dependencies;
				}
			}
		}
		// if we reach here, no dependencies for the whole user list were found.
		return new Properties();
	}

	/**
	 * Loads the group, refuses the reserved ADMINS and USERS names, and with checkDependencies
	 * runs separate checks for groups and roles, each throwing a typed exception on the first
	 * dependency found. Linked rows in many tables are then soft-deleted, approval masters are
	 * reassigned and the group row is marked deleted last, so an exception anywhere above leaves
	 * the group row unmarked.
	 */
	public void markAsDeleted(AppContext ctx, String Id, boolean checkDependencies)
			throws UserOwnsApprovalException, SQLException, Exception {
		Group group = new Group();
		load(ctx, Id, group);
		if (group.getName().compareToIgnoreCase("ADMINS") == 0
				|| group.getName().compareToIgnoreCase("USERS") == 0) {
			throw new Exception("Cannot delete " + group.getName() + " group");
		}
		if (checkDependencies) {
			if (!group.isRole()) // Group checks
			{
				if (DependencyHandler.isGroupApproverOfOngoingCycles(ctx, Id)) {
					throw new GroupOwnsApprovalException(
							"Group is an approver of documents with ongoing approval cycle");
				}
				// Dependencies of each user in Users_In_Group
				Properties dependencies = this.checkUserInGroupDependencies(ctx, Id);
				// The member dependency keys are tested in a fixed priority: checked-out documents
				// first, then assigned tasks, then direct approvals.
				if ( !dependencies.isEmpty() ){
					 if ( dependencies.containsKey("CHECKED_OUT_DOCS") ) {
						 throw new UserOwnsCheckoutsException(
								 "Group has members that have some document(s) checked out.");
					 }
					 else if ( dependencies.containsKey("TASKS_ASSIGNED_TO_USER") ) {
						 throw new UserOwnsTasksException(
								 "Group has members that have some document(s) checked out.");
					 }
					 else if ( dependencies.containsKey("APPROVAL_DOCS_ASSIGNED_TO_USER") ) {
						 throw new UserOwnsApprovalException(	"Group member is assigned directly as document approver");
					 }
					 else if ( dependencies.containsKey("APPROVAL_DOCS_ASSIGNED_TO_USER") ) {
						 throw new UserOwnsApprovalException(	"Group member is direct approver in templates"	);					 
					 }  
				}
				
				// After the approval and member checks, project membership, project management,
				// task assignment and approver roles are each checked in turn.
				if (isGroupActiveProjectMember(ctx, Id)) {
					throw new SQLForeignKeyException("Group is a Project Member");
				}
				if( DependencyHandler.isGroupProjectManager(ctx, Id)) {
					throw new GroupOwnsProjectException("Group is an owner of active project(s).");
				}				
				if( DependencyHandler.isGroupMainTaskAssigner(ctx, Id) ) {
					throw new GroupOwnsTasksException("Group is a main assignee to incompleted tasks.");
				}
				if( DependencyHandler.isGroupTaskOwner(ctx, Id) ) {
					throw new GroupOwnsTasksException("Group is an assignee to incompleted tasks.");
				}
				if (DependencyHandler.isGroupProjectApprover(ctx, Id)) {
					throw new SQLForeignKeyException(
							"Group is a Project Approver");
				}
				if (DependencyHandler.isGroupDocumentApprover(ctx, Id)) {
					throw new SQLForeignKeyException(
							"Group is a Document Approver");
				}
				
			} else { // Role checks

				// Roles additionally fail when any active project has members assigned to the
				// role.
				if (isGroupActiveProjectMember(ctx, Id)) {
					throw new SQLForeignKeyException("Role is a Project Member");
				}	
				if( isRoleAssignedInAnyProject(ctx, Id) ) {
					throw new RoleAssignedException("Role is assigned to a Project Member.");
				}
				if( DependencyHandler.isGroupMainTaskAssigner(ctx, Id) ) {
					throw new GroupOwnsTasksException("Group is a main assignee to incompleted tasks.");
				}
				if( DependencyHandler.isGroupTaskOwner(ctx, Id) ) {
					throw new GroupOwnsTasksException("Role is an assignee to incompleted tasks.");
				}
				if (DependencyHandler.isGroupProjectApprover(ctx, Id)) {
					throw new SQLForeignKeyException(
							"Role is a Project Approver");
				}
				if (DependencyHandler.isGroupDocumentApprover(ctx, Id)) {
					throw new SQLForeignKeyException(
							"Role is a Document Approver");
				}
				if( DependencyHandler.isGroupMainTaskAssigner(ctx, Id) ) {
					throw new GroupOwnsTasksException("Group is a main assignee to incompleted tasks.");
				}

			}
		}
		// The one table is cleared and refilled before each call because the key column name
		// differs between tables, such as Group_Id, Group_ID, Delegate_Id, Assignee_RoleId and
		// Assigner_RoleId.
		Hashtable<String, String> foriegnKeyTable = new Hashtable<String, String>();
		foriegnKeyTable.clear();
		foriegnKeyTable.put("Group_Id", Id);
		markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Users_In_Group", null, false);
		foriegnKeyTable.clear();
		foriegnKeyTable.put("Group_Id", Id);
		markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Group_Roles", null, false);
		foriegnKeyTable.clear();
		foriegnKeyTable.put("Group_Id", Id);
		markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Folder_Group_Permissions", null, false);
		foriegnKeyTable.clear();
		foriegnKeyTable.put("Group_Id", Id);
		markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Project_Group_Permissions", null, false);
		foriegnKeyTable.clear();
		foriegnKeyTable.put("Group_ID", Id);
		markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Project_Group_Members", null, false);
		foriegnKeyTable.clear();
		foriegnKeyTable.put("Group_Id", Id);
		markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Project_Task_Group_Permissions", null, false);
		foriegnKeyTable.clear();
		foriegnKeyTable.put(
				"Group_Id", Id);
		markAsDeletedByForeignKey(ctx, foriegnKeyTable,
				"DOWNLOAD_GROUP_PERMISSIONS", null, false);
		foriegnKeyTable.clear();
		foriegnKeyTable.put(
				"Group_ID", Id );
		markAsDeletedByForeignKey( ctx, foriegnKeyTable,
				"managers_group_visibility", null, false );
		foriegnKeyTable.clear();
		foriegnKeyTable.put(
				"Group_ID", Id );
		super.markAsDeletedByForeignKey( ctx, foriegnKeyTable,
				"Saved_Search_Visibility", null, false );
		foriegnKeyTable.clear();
		foriegnKeyTable.put(
				"Group_ID", Id );
		markAsDeletedByForeignKey( ctx, foriegnKeyTable,
				"Stage_Approvers", null, false);
		foriegnKeyTable.clear();
		foriegnKeyTable.put(
				"Delegate_Id", Id );
		markAsDeletedByForeignKey( ctx, foriegnKeyTable,
				"Delegation_Restrictions", null, false );
		foriegnKeyTable.clear();
		foriegnKeyTable.put(
				"Group_ID", Id );
		super.markAsDeletedByForeignKey( ctx, foriegnKeyTable,
				"Discussion_Participant", null, false );
		foriegnKeyTable.clear();
		foriegnKeyTable.put(
				"Group_ID", Id );
		super.markAsDeletedByForeignKey( ctx, foriegnKeyTable,
				"Discussion_Mention", null, false );
		foriegnKeyTable.clear();
		// Role-to-role assign rights are soft-deleted twice, once where this ID is the assignee
		// and once where it is the assigner.
		foriegnKeyTable.put(
				"Assignee_RoleId", Id );
		markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Role_To_Role_Assign_Right", null, false);
		foriegnKeyTable.clear();
		foriegnKeyTable.put(
				"Assigner_RoleId", Id );
		markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Role_To_Role_Assign_Right", null, false);
		
		// re-assign the group's complex approval masters to the PM
		ComplexApprovalMasterDB complexApprovalMasterDB = new ComplexApprovalMasterDB();
		// Approval masters owned by the group are handed to the project manager before the group
		// row is marked deleted.
		complexApprovalMasterDB.reAssignAppMasterToPM(ctx, null, Id, null);
		
		markAsDeleted(ctx, Id, TABLENAME, Columns.NAME, false);
	}

	
	/**
	 * Collects, per project ID, the group members that would get uninvited from the project
	 * when the group is removed.
	 * 
	 * @param ctx
	 * @param groupID
	 * @return map of project ID to the IDs of the users that would get uninvited
	 * @throws SQLException
	 * @throws Exception
	 */	
	
	public HashMap<String, Vector<String>> getUsersThatWouldGetUninvitedFromProject(AppContext ctx,
			String groupID) throws SQLException, Exception {
		// A null user ID makes the calculation cover every member of the group.
		return getUsersThatWouldGetUninvitedFromProject(ctx, groupID, null);
	}
			 
	/**
	 * Collects the projects the group is a member of and the projects it manages, merges them, and
	 * for each project works out which of the considered users would lose access if the group went
	 * away. The result maps project ID to those user IDs, and projects where nobody would lose
	 * access are left out. Users kept as project managers, and users who belong to the project in
	 * another way, are not counted.
	 */
	public HashMap<String, Vector<String>> getUsersThatWouldGetUninvitedFromProject(AppContext ctx,
			String groupID,
			String userId) throws SQLException, Exception {
		 	
			HashMap<String, Vector<String>> projectUsersList = new HashMap<String, Vector<String>>();
			Vector<Project> projectList = new Vector<Project>();
			Vector<String> tempRemainingUserIDs = null;
			
			ProjectGroupMemberMgrDB projectGroupMemberMgr = new ProjectGroupMemberMgrDB();
			Vector<ProjectView> projectViewMembersList = new Vector<ProjectView>();
			Vector<Project> projectMembersList = new Vector<Project>();
			projectGroupMemberMgr.getProjectsByMember(ctx, groupID, projectViewMembersList, null, 1);
			projectMembersList = ProjectView.getProjectList(projectViewMembersList);
			
			Vector<Project> projectManagedList = new Vector<Project>();    
			ProjectMgrDB projectMgr = new ProjectMgrDB();
			projectMgr.loadProjectsByPM(ctx, groupID, true, projectManagedList);
			
			// merge the managed projects into the member projects without duplicates
			if ( !VectorUtils.isEmptyOrNull(projectMembersList) ) {
				if ( !VectorUtils.isEmptyOrNull(projectManagedList) ) {
					
					projectMembersList.removeAll(projectManagedList);
					projectMembersList.addAll(projectManagedList);
				}
				
				projectList.addAll(projectMembersList);
			}
			else if ( !VectorUtils.isEmptyOrNull(projectManagedList) ) {
					projectList.addAll(projectManagedList);
			} 
			
			if ( !VectorUtils.isEmptyOrNull(projectList) ) {
			
				ProjectUserMemberMgrDB projUserMemberMgr = new ProjectUserMemberMgrDB();
				ProjectMgrDB projMgrDB = new ProjectMgrDB();
				UserInGroupDB uigDB = new UserInGroupDB();
				
				Vector<UserInGroup> uigList = new Vector<UserInGroup>();
				uigDB.loadByGroupID(ctx, groupID, uigList, null, true);
				
				if ( !VectorUtils.isEmptyOrNull(uigList) ) {
					
					Vector<String> groupUserMemberIDs; 
					// With a user ID given, only that single user is considered, though the
					// group's member list must still be non-empty to get here.
					if ( userId != null ) {
						groupUserMemberIDs = new Vector<String>();
						groupUserMemberIDs.add(userId);
					}
					else {				
						groupUserMemberIDs = UserInGroup.getUserIDsFromVector(uigList);
					}
					
					Vector<String> projUserMemberIDsThatWouldGetUninvited = new Vector<String>();
					Vector<String> PMUserIDList = new Vector<String>(groupUserMemberIDs);
					// Narrows the considered users to those UserDB reports as project managers;
					// only these can be excluded as PMs below.
					PMUserIDList = filterGroupPMUserIDs(ctx, PMUserIDList);
							
					Vector<String> pmUserIDsfromGroup = new Vector<String>();
					
					String curProjID;
					String managerID;
					boolean isPMGroup;
					
					for (Project proj : projectList) {
						curProjID = proj.getObjectID();
						
						//remaining userMembers from case to case
						Vector<String> remainingUserMemberIDs = new Vector<String>(groupUserMemberIDs);
						pmUserIDsfromGroup = new Vector<String>();
						
						managerID = proj.getManagerID();
						isPMGroup = proj.isGroupPM();						
						
						//Take into consideration that more than 1 member from the group that is being deleted can be part of the group PM
						if ( (isPMGroup && !groupID.equalsIgnoreCase(managerID)) || !isPMGroup ) {
							if( isPMGroup ) {
								// For a group-managed project, the user IDs of that managing
								// group's project managers are loaded.
								pmUserIDsfromGroup = projMgrDB.loadProjectPMUserIDs(ctx, curProjID);								
							}
							else {
								//Single user PM - pmUserID == managerID
								pmUserIDsfromGroup.add(managerID);
							}						
							
							if ( !VectorUtils.isEmptyOrNull(pmUserIDsfromGroup) ) {
								// list of users couldn't get uninvited because they are assigned as project managers in other ways than group PM   
								pmUserIDsfromGroup.retainAll(PMUserIDList);
								remainingUserMemberIDs.removeAll(pmUserIDsfromGroup);
							}
						}
						
						//"groupUserMemberIDs" from the inputs are devided into "remainingUserIDs" and the rest(minus) are to be uninvited from the group 		
						remainingUserMemberIDs = projUserMemberMgr.getUserProjectMembersBesidesGroupMembership(ctx, curProjID, 
								      																   remainingUserMemberIDs, 
								      																   groupID);
						
						projUserMemberIDsThatWouldGetUninvited.removeAllElements();
						// Uninvited users are the considered users minus those who stay and minus
						// the PMs. For example, considered {A, B, C}, PMs {B}, staying {A} gives
						// uninvited {C}.
						projUserMemberIDsThatWouldGetUninvited = new Vector<String>(groupUserMemberIDs);
						
						//users that would get uninvited
						projUserMemberIDsThatWouldGetUninvited.removeAll(remainingUserMemberIDs);
						//+ PMs of the Groups Users that would get uninvited
						projUserMemberIDsThatWouldGetUninvited.removeAll(pmUserIDsfromGroup);
						
						if ( !VectorUtils.isEmptyOrNull(projUserMemberIDsThatWouldGetUninvited) ) {
							// A copy goes into the map because the next iteration calls
							// removeAllElements on the working vector before replacing it, which
							// would otherwise empty the stored entry.
							tempRemainingUserIDs = new Vector<String>(projUserMemberIDsThatWouldGetUninvited);
							projectUsersList.put(curProjID, tempRemainingUserIDs);
						}
					}
				}				
			}
			
			return projectUsersList;		
	 }

	 /**
	  * True when the group has at least one active project it is a member of.
	  */
	 private boolean isGroupActiveProjectMember(AppContext ctx, String groupID)throws SQLException, Exception {
		 
		 GroupMgrDB groupMgrDB = new GroupMgrDB();
		 
		 Vector<ProjectView> list = new Vector<ProjectView>();
		 groupMgrDB.getActiveProjectsForGroupMember(ctx, groupID, list);
		 
		 if( VectorUtils.isEmptyOrNull(list) ) {
			 return false;
		 } 
		 else {
			 return true;
		 }
	 }	 

	 /**
	  * Walks the active projects the role is a member of and returns true on the first project
	  * that has members assigned to this role; false when there are none.
	  */
	 private boolean isRoleAssignedInAnyProject(AppContext ctx, String roleGroupID)
			throws SQLException, Exception {

		GroupMgrDB groupMgrDB = new GroupMgrDB();
		Vector<ProjectView> list = new Vector<ProjectView>();
		boolean retval = false;
		groupMgrDB.getActiveProjectsForGroupMember(ctx, roleGroupID, list);
		if (!VectorUtils.isEmptyOrNull(list)) {

			for (ProjectView curProjView : list) {
				ProjectMgrDB projMgrDB = new ProjectMgrDB();
				Vector<String> assignedMemberIDs = projMgrDB
						.loadMemberIDsAssignedToProjectRole(ctx,
								curProjView.getProject().getObjectID(),
								roleGroupID);
				if (!VectorUtils.isEmptyOrNull(assignedMemberIDs)) {
					return true;
				}
			}
		}
		return retval;
	}
	 
	 /**
	  * True when loadUserList finds no members or returns an empty list; a false return alone is
	  * enough to count the group as empty.
	  */
	 public boolean isGroupEmpty(AppContext ctx, String groupID) throws SQLException {
		 boolean result = true;
		 Vector<UserInGroup> userMembersList = new Vector<UserInGroup>();
		 if ( this.loadUserList( ctx, groupID, userMembersList, null, false) && 
			  !VectorUtils.isEmptyOrNull(userMembersList) ) {
			 result = false;
		 }
		 return result;
	 }
	 
	 /**
	  * A missing ID gives false, since all three checks must pass: the record loaded, the role
	  * flag was set, and it is true.
	  */
	 public boolean isGroupARole(AppContext ctx, String groupID) throws SQLException {
		 Group group = new Group();
		 this.load(ctx, groupID, group);
		 return group.isLoaded() && group.isIsRoleSet() && group.isRole();
	 }
	
	/**
	 * Removes Group from the database
	 * 
	 * @param ctx
	 * @param Id - Group ID
	 * @throws SQLException like SQLForeignKeyException
	 * @throws Exception
	 */
	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException,
			Exception {
		Group group = new Group();
		load(ctx, Id, group);
		if (group.getName().compareToIgnoreCase("ADMINS") == 0
				|| group.getName().compareToIgnoreCase("USERS") == 0) {
			throw new Exception("Cannot delete " + group.getName() + " group");
		}
		if( isForceCascadeDelete(ctx) ) {
			destroyByForeignKey(ctx, "Group_Id", Id,
					"Users_In_Group");
			destroyByForeignKey(ctx, "Group_Id", Id,
					"Group_Roles");
			destroyByForeignKey(ctx, "Group_Id", Id,
					"Folder_Group_Permissions");
			destroyByForeignKey(ctx,
					"Group_Id", Id,
					"Project_Group_Permissions");
			destroyByForeignKey(ctx, "Group_ID",
					Id, "Project_Group_Members");
			destroyByForeignKey(ctx,
					"Group_Id",
					Id, "Project_Task_Group_Permissions");
			destroyByForeignKey(ctx,
					"Group_Id", Id,
					"DOWNLOAD_GROUP_PERMISSIONS");
			destroyByForeignKey(ctx,
					"Group_ID", Id, 
					"managers_group_visibility");
		}
		if( !(GroupMgrDB.isGroupUsedInSubmittedApprovals(ctx, Id)) && !(GroupMgrDB.isGroupPreviousTaskAssignee(ctx, Id)) )
		{
			destroy(ctx, Id, TABLENAME);
		}
	}

	/**
	 * Saves modified role and member entries: loaded ones are updated, new ones get the group's ID
	 * and a freshly generated ID and are inserted; unmodified entries are skipped. Roles are saved
	 * before members.
	 */
	@Override
	protected void saveSubitems(AppContext ctx, Group group)
			throws SQLException, Exception {
		for (GroupRole role : group.getSysRoleList()) {
			if (role.isModified()) {
				GroupRoleDB urp = new GroupRoleDB();
				if (role.isLoaded()) {
					urp.update(ctx, role);
				} else {
					// A new entry is linked to the owning group here because it may not carry the
					// group ID yet.
					role.setGroupID(group.getObjectID());
					String id = ctx.getIdGenerator().getNextGroupRoleID( ctx.getSiteID());
					urp.insert(ctx, id, role);
				}
			}
		}
		for (UserInGroup userInGroup : group.getUserList()) {
			if (userInGroup.isModified()) {
				UserInGroupDB ugp = new UserInGroupDB();
				if (userInGroup.isLoaded()) {
					ugp.update(ctx, userInGroup);
				} else {
					userInGroup.setGroupID(group.getObjectID());
					String id = ctx.getIdGenerator().getNextUserInGroupID(
							ctx.getSiteID());
					ugp.insert(ctx, id, userInGroup);
				}
			}
		}
	}

	/**
	 * Checks if Group have ADMINS group ID
	 * 
	 * @param ctx
	 * @param groupId
	 * @return true if groupId is ADMINS group ID, <br>
	 *         false otherwise
	 * @throws SQLException
	 */
	public boolean isAdmin(AppContext ctx, String groupId) throws SQLException {
		boolean retval = false;
		CallableStatement cs = null;
		String statementString = "";
		try {
			statementString = "{? = call is_Admin_Group(?)}";
			cs = ctx.getConnection().prepareCall(statementString);
			// Parameter 1 is the function's return value and parameter 2 binds the group ID.
			cs.registerOutParameter(1, Types.INTEGER);
			cs.setString(2, groupId);
			cs.execute();
			int retValue = cs.getInt(1);
			retval = (retValue > 0);
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "GroupDB", "isAdmin", statementString,
					ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE, "GroupDB", "isAdmin", statementString,
					ex);
			throw ex;
		} finally {
			try {
				if (cs != null) {
					cs.close();
				}
			} catch (SQLException e) {
			}
		}
		return retval;
	}

	/**
	 * Passes the Groups table name to the base class helper that sets the record's timestamp.
	 */
	protected void updateRecordTimestamp(AppContext ctx, String Id,
			Timestamp ts) throws SQLException, Exception {
		updateRecordTimestamp(ctx, TABLENAME, Id, ts);
	}
	
	
	/** 
	* checks whether user is member of the group
	 
	* @param ctx web center app context
	* @param groupID
	* @param userID
	* @return true if the user is a member of the group
	*/
	public boolean isUserGroupMember( AppContext ctx,String groupID, String userID )throws SQLException {
	
		boolean result = false;
		
		UserInGroupDB userInGroupDB = new UserInGroupDB();
		
		return (userInGroupDB.findUserInGroup(ctx, userID, groupID, true)!= null);
	}

	/**
	 * Checks for a Projects row matching both the project ID and the group as Manager_Id, with
	 * Group_PM and true passed on to the base existence check.
	 */
	public boolean isGroupOwnerOfProject (AppContext ctx, String groupID, String projectId) throws SQLException{
		Hashtable<String, String> foriegnKeyTable = new Hashtable<String, String>();
		foriegnKeyTable.put("ID", projectId);
		foriegnKeyTable.put("Manager_Id", groupID);
		if ( super.existByForeignKey(ctx, "Projects", foriegnKeyTable, "Group_PM", true) ) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a new vector holding the given IDs that UserDB reports as project managers, in input
	 * order; null or empty input gives an empty vector. A fresh UserRole is passed on each call
	 * for isProjectManager to fill.
	 */
	public Vector<String> filterGroupPMUserIDs(AppContext ctx, Vector<String> groupUserMemberIDs ) throws SQLException {
		
		Vector<String> tempList = new Vector<String>();
		if ( !VectorUtils.isEmptyOrNull(groupUserMemberIDs) ) {
			
			UserDB userDB = new UserDB();
			UserRole tempRl = null;
			for ( String curUserMemberID : groupUserMemberIDs ) {
				tempRl = new UserRole();
				if ( userDB.isProjectManager(ctx, curUserMemberID, tempRl) ) {
					tempList.add(curUserMemberID);
				}
			}
		}
		return tempList;
	}
	
	/**
	 * Maps the RG_ aliases, including visibility type and viewer workspace, but does not read the
	 * assignment type or set the role flag.
	 */
	protected boolean loadRoleGroupDataFromView(ResultSet rs, Group roleGroup) throws SQLException {
		boolean retval = false;
		try{
			roleGroup.setObjectID( JdbcUtility.getID( rs, RoleGroupViewColumns.ID ) );
			roleGroup.setDeleted( JdbcUtility.getBoolean( rs, RoleGroupViewColumns.DELETED ) );
			roleGroup.setModTimeStamp( rs.getTimestamp( RoleGroupViewColumns.LAST_MODIFIED ) );
			roleGroup.setName( JdbcUtility.getString( rs, RoleGroupViewColumns.NAME ) );
			roleGroup.setVisType( JdbcUtility.getInt( rs, RoleGroupViewColumns.VIS_TYPE ) );
			roleGroup.setViewerWorkspace( JdbcUtility.getString( rs, RoleGroupViewColumns.VIEWER_WORKSPACE ));
			roleGroup.successfulUpdate();
			retval = true;
		}catch ( SQLException ex) {
			_logger.logp(Level.SEVERE, null, "loadRoleGroupDataFromView", ex.getMessage());
			throw ex;
		}
		return retval;
	}	

}
