/*
 * Reads a project's per-user permissions from the User_PermissionsQ view and group permissions
 * from Project_Group_Permissions, and combines them into one effective Permission for a user in a
 * project. Synchronous methods build SQL with the context's SqlSelectFormatter, run it on the
 * context connection and map rows through the inherited loadDataFromView or loadData. The
 * FetchHandler overloads only queue ids with the handler and hand a private Fetcher that loads a
 * whole list of ids in one query. Results are chained through FetchResult consume callbacks, and
 * errorsBubbleTo passes any failure on to the outer result. analyzeEffectiveUserPermission ties
 * these together: admin or owner first, then direct invites, then direct plus group-inherited
 * rights.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.flexibleadmin.FlexibleAdminRight;
import com.dorviza.webcenter.flexibleadmin.GroupFlexibleAdminRightDB;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.view.ProjectUserPermissionView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.FetchConsumer;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectUserPermissionMgrDB extends ProjectUserPermissionDB
{
    private static final Logger _logger = LogMgr.getLogger(ProjectUserPermissionMgrDB.class); 
	/**
	 * Passes this table's name and a fresh ProjectUserPermissionDB to BaseMgr.cleanup, forwarding
	 * age and the running flag unchanged.
	 */
	public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
		BaseMgr.cleanup(ctx, age, running, "Project_User_Permissions", new ProjectUserPermissionDB());
	}
		
	/**
	 * Fills the caller's vector with one view per loaded row, sorted by user last name, and
	 * returns true only if at least one row loaded. Rows for which loadDataFromView returns false
	 * are skipped, so an empty result and all-failed rows both give false.
	 */
	public boolean loadProjectPermissionsForAllMembers(AppContext ctx, String projectId, Vector<ProjectUserPermissionView> pumPermViewList)
			throws java.sql.SQLException {
			
			boolean retval = false;
	
			User user = null;
			ProjectUserPermission userPerm = null;
			ProjectUserPermissionView userPermView = null;
	
			String statementString = "";
	
			Statement s = null;
	
			ResultSet rs = null;
	
			try {
				SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
				// The formatter comes from the context, so it is cleared first so the statement
				// holds only the conditions added below.
				formatter.clear();
				formatter.setView("User_PermissionsQ");
				formatter.addStringWhereField(projectId, "PR_Project_id", (short) 1, (short) -1);
				formatter.addBooleanWhereField(false, "PR_Deleted");
				formatter.addBooleanWhereField(false, "U_Deleted");
				formatter.addOrderByField("U_LastName", (short) 4);
	
	
				statementString = formatter.getStatement();
	
				s = ctx.getConnection().createStatement();
				
				// The vector is emptied only after the query has run, so a failing query leaves
				// the caller's previous contents in place.
				rs = s.executeQuery(statementString);
				
				//remove previous data
				pumPermViewList.removeAllElements();
				
				// move a cursor forward
				while (rs.next()) {
					user = new User();
					userPerm = new ProjectUserPermission();
					userPermView = new ProjectUserPermissionView();
	
					if (loadDataFromView(rs, userPerm, user)) {
						userPerm.successfulUpdate();
						user.successfulUpdate();
	
						userPermView.setUser(user);
						userPermView.setUserPerm(userPerm);
					    // Any positive PR_isAdmin counts as admin: 1 gives true, 0 gives false.
					    boolean isAdmin = JdbcUtility.getInt(rs, "PR_isAdmin") > 0;
					    userPermView.setAdmin(isAdmin);
						pumPermViewList.add(userPermView);
						retval = true;
					}			
				}
			}
			catch (SQLException ex) {
				// The statement text is logged with the error so the failing SQL can be seen, and
				// the exception is then rethrown unchanged.
				LogMgr.getLogger(ProjectUserPermissionMgrDB.class).logp(Level.SEVERE, null, "loadProjectPermissionsForAllMembers",
						statementString, ex);
				throw ex;
			}
			finally {
				// Errors while closing are swallowed so they cannot replace the SQLException being
				// thrown or the result being returned.
				try {
					if (rs!=null) {rs.close();}
					if (s != null) s.close();
				}
				catch (Exception e1) {
				}
			}
	
			return retval;
		}
	
	/**
	 * Returns null when no row matches. The first row builds the view, and every later row for the
	 * same project and user is ORed into that first permission. So the result is the union of all
	 * matching rows. Unlike the list loader, the first row's view is filled even when
	 * loadDataFromView returns false; only the successfulUpdate marks are then left out.
	 */
	public ProjectUserPermissionView findProjectUserPermission(AppContext ctx, String projectId, String userId) throws java.sql.SQLException {
		User user = null;
		ProjectUserPermission userPerm = null;
		ProjectUserPermissionView userPermView = null;

		String statementString = "";

		Statement s = null;
		ResultSet rs = null;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("User_PermissionsQ");
			formatter.addStringWhereField(projectId, "PR_Project_id", (short) 1, (short) -1);
			formatter.addStringWhereField(userId, "PR_User_Id", (short) 1, (short) -1);
			formatter.addBooleanWhereField(false, "PR_Deleted");
			formatter.addBooleanWhereField(false, "U_Deleted");
			formatter.addOrderByField("U_UserName", (short) 4);


			statementString = formatter.getStatement();					

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			// move a cursor forward
			if (rs.next()) {
				user = new User();
				userPerm = new ProjectUserPermission();
				userPermView = new ProjectUserPermissionView();

				if (loadDataFromView(rs, userPerm, user)) {
					userPerm.successfulUpdate();
					user.successfulUpdate();
				
				}

				userPermView.setUser(user);
				userPermView.setUserPerm(userPerm);
			    boolean isAdmin = JdbcUtility.getInt(rs, "PR_isAdmin") > 0;
			    userPermView.setAdmin(isAdmin);
			    
			}
			
			if(userPermView!=null) {
				// One scratch permission is reused for every remaining row and cleared before each
				// load, so no fields carry over from the row before.
				ProjectUserPermission aPerm = new ProjectUserPermission();
				while(rs.next()) {
					aPerm.clear();
					if (loadDataFromView(rs, aPerm, user)) {				
						aPerm.successfulUpdate();					
					}
					// ORPermissions takes the accumulated value and this row's value; setPerm
					// stores the result back on the view's permission, so each row widens the
					// result.
					userPermView.getUserPerm().setPerm(Permission.ORPermissions(userPermView.getUserPerm().getPerm(), aPerm.getPerm()));
				}
			}
			
		}
		catch (SQLException ex) {
			LogMgr.getLogger(ProjectUserPermissionMgrDB.class).logp(Level.SEVERE, null, "findProjectUserPermission",
					statementString, ex);
			throw ex;
		}
		finally {
			try {
				if (rs!=null) {rs.close();}
				if (s != null) s.close();
			}
			catch (Exception e1) {
			}
		}

		return userPermView;
	}
	
	/**
	 * Looks only at permissions tied to a project member that has no role, skipping deleted rows
	 * on both tables, and keeps only the first row. Gives an empty Optional when nothing matches.
	 * A permission that loadData fails to fill is still returned, only without successfulUpdate.
	 */
	public Optional<ProjectUserPermission> findProjectUserMemberPermissionDirectOnly(AppContext ctx, String projectID, String userID) throws SQLException {
	    ProjectUserPermission userProjPerm = null;
	    
	    final String pumAlias = "pum";
	    final String pumAliasColumnPrefix = pumAlias + ".";
	    final String pupColumnPrefix = "Project_User_Permissions" + ".";
	    
	    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
	    formatter.clear();
	    
	    formatter.setView("Project_User_Permissions");
	    // Although the join is LEFT, the Project_Id and User_ID conditions on the alias drop any
	    // permission row with no matching member.
	    formatter.addJoin("Project_User_Members", pumAlias, pupColumnPrefix + "User_Member_Id", pumAliasColumnPrefix + "ID", JoinField.JOIN_LEFT);
	    
	    formatter.addIsNullWhereField(pumAliasColumnPrefix + "Role_ID");
	    formatter.addIdWhereField(projectID, pumAliasColumnPrefix + "Project_Id");
	    formatter.addIdWhereField(userID, pumAliasColumnPrefix + "User_ID");
	    
	    formatter.addBooleanWhereField(false, pupColumnPrefix + "Deleted");
	    formatter.addBooleanWhereField(false, pumAliasColumnPrefix + "Deleted");
	    
	    // Try-with-resources closes the result set and then the statement, even when the query or
	    // the read throws.
	    try(Statement s = ctx.getConnection().createStatement();
	            ResultSet rs = s.executeQuery(formatter.getStatement())){
	        if(rs.next()) {
	            userProjPerm = new ProjectUserPermission();
	            if(loadData(rs, userProjPerm)) {
	                userProjPerm.successfulUpdate();
	            }
	        }
	    } catch (SQLException e) {
	        _logger.log(Level.SEVERE, "ProjectUserPermissionMgrDB::findProjectUserMemberPermissionDirectOnly", e);
	        throw e;
	    }
	    
	    return Optional.ofNullable(userProjPerm);
	}
	

	/**
	 * Only queues the (project, user) pair with the handler. The returned result is filled once
	 * the handler runs the fetcher below, which reads many pairs in one query.
	 */
	public FetchResult<ProjectUserPermissionView> findProjectUserPermission(FetchHandler fh, AppContext ctx, String projectId, String userId) {
		return fh.requestItem(ctx, new Pair<String, String>(projectId, userId), new FindProjectUserPermissionFetcher());
	}
	
	private class FindProjectUserPermissionFetcher implements Fetcher<AppContext, Pair<String, String>, ProjectUserPermissionView> {
		
		/**
		 * Every instance returns the same identifier, unlike the inherited-permissions fetcher,
		 * which adds its user id.
		 */
		@Override
		public String getBulkIdentifier() {
			return this.getClass().getName();
		}

		@Override
		public Map<Pair<String, String>, ProjectUserPermissionView> load(AppContext ctx,
				List<Pair<String, String>> ids) throws Exception {
			Map<Pair<String, String>, ProjectUserPermissionView> userPermViewMap = new HashMap<>();
			// An empty id list returns an empty map at once, without building an empty tuple
			// condition or running a query.
			if(ids.size() == 0) return userPermViewMap;
			User user = null;
			ProjectUserPermission userPerm = null;
			ProjectUserPermissionView userPermView = null;

			String statementString = "";

			try {
				SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
				formatter.clear();
				formatter.setView("User_PermissionsQ");
				// Matches each row against the requested (project, user) pairs as tuples, so all
				// pairs are read by one statement.
				formatter.addIdTupleSetWhereField(ids, "PR_Project_id", "PR_User_Id");
				formatter.addBooleanWhereField(false, "PR_Deleted");
				formatter.addBooleanWhereField(false, "U_Deleted");
				formatter.addOrderByField("U_UserName", (short) 4);
				
				
				statementString = formatter.getStatement();
				
				try(Statement s = ctx.getConnection().createStatement();
						ResultSet rs = s.executeQuery(statementString)){
					
					while (rs.next()) {
						user = new User();
						userPerm = new ProjectUserPermission();
						userPermView = new ProjectUserPermissionView();

						// Rows whose load fails still go on to the merge below; they are just not
						// marked with successfulUpdate.
						if (loadDataFromView(rs, userPerm, user)) {
							userPerm.successfulUpdate();
							user.successfulUpdate();						
						}
						
						// The map key comes from the loaded row, not the request list. The first
						// row for a pair becomes its view, and later rows are ORed into it.
						// Example: two rows for (P1, U1) give one entry whose permission is the OR
						// of both. A requested pair with no rows has no entry at all.
						if(!userPermViewMap.containsKey(new Pair<>(userPerm.getProjectID(), userPerm.getUserID()))) {
							userPermView.setUser(user);
							userPermView.setUserPerm(userPerm);
						    boolean isAdmin = JdbcUtility.getInt(rs, "PR_isAdmin") > 0;
						    userPermView.setAdmin(isAdmin);
						    userPermViewMap.put(new Pair<>(userPerm.getProjectID(), userPerm.getUserID()), userPermView);
						} else {
						    ProjectUserPermission aPerm = userPerm;
						    userPermView = userPermViewMap.get(new Pair<>(aPerm.getProjectID(), aPerm.getUserID()));
						    userPermView.getUserPerm().setPerm(Permission.ORPermissions(userPermView.getUserPerm().getPerm(), aPerm.getPerm()));
						}
					}
				}
				return userPermViewMap;
			}
			catch (SQLException ex) {
				_logger.log(Level.SEVERE, "Failed to load in FindProjectUserPermissionFetcher, statement: " + statementString, ex);
				throw ex;
			}
		}
	}
	
	/**
	 * Selects by member id rather than user id and uses only the first row. When no row matches it
	 * returns null. When the first row fails to load it returns a view whose user, permission and
	 * admin flag were never set.
	 */
	public ProjectUserPermissionView loadProjectUserPermissionForMember(AppContext ctx, String projectId, String memberId) throws java.sql.SQLException {
		User user = null;
		ProjectUserPermission userPerm = null;
		ProjectUserPermissionView userPermView = null;

		String statementString = "";

		Statement s = null;
		ResultSet rs = null;

		try {
		    
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("User_PermissionsQ");
            formatter.addStringWhereField(projectId, "PR_Project_id", (short) 1, (short) -1);
            formatter.addStringWhereField(memberId, "PR_Member_Id", (short) 1, (short) -1);
            formatter.addBooleanWhereField(false, "PR_Deleted");
            formatter.addBooleanWhereField(false, "U_Deleted");
            formatter.addOrderByField("U_UserName", (short) 4);


            statementString = formatter.getStatement();                 

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            // move a cursor forward
            if (rs.next()) {
                user = new User();
                userPerm = new ProjectUserPermission();
                userPermView = new ProjectUserPermissionView();

                if (loadDataFromView(rs, userPerm, user)) {
                    userPerm.successfulUpdate();
                    user.successfulUpdate();
                
                    userPermView.setUser(user);
                    userPermView.setUserPerm(userPerm);
                    boolean isAdmin = JdbcUtility.getInt(rs, "PR_isAdmin") > 0;
                    userPermView.setAdmin(isAdmin);
                } 
            }
            	    
			
		}
		catch (SQLException ex) {
			LogMgr.getLogger(ProjectUserPermissionMgrDB.class).logp(Level.SEVERE, null, "loadProjectUserPermissionForMember",
					statementString, ex);
			throw ex;
		}
		finally {
			try {
				if (rs!=null) {rs.close();}
				if (s != null) s.close();
			}
			catch (Exception e1) {
			}
		}
		
		return userPermView;
	}
	

	/**
	 * Maps each given project id to the OR of the permissions that all of the user's groups hold
	 * on that project. Projects where none of the user's groups has a permission row are absent
	 * from the map. Example: the user is in G1 and G2, and both have rows for P1, so P1 maps to
	 * the OR of the two.
	 */
	public Map<String,Permission> findInheritedUserPermissions(AppContext ctx, Vector<String> projectIds, String userId) throws java.sql.SQLException

	{
	    
	    HashMap<String,Permission> retval = new HashMap<String,Permission>();

		String statementString = "";

		Statement s = null;
		ResultSet rs = null;

		
		try {		    
		    // Builds the subquery of Group_Id values for the user's non-deleted memberships in
		    // Users_In_Group; it is used below as the IN list for Group_Id.
		    Consumer<SqlSelectFormatter> subFormatterConsumer = (formatterSelect) -> {
		        formatterSelect.setView("Users_In_Group");
                formatterSelect.addResultField("Group_Id");
                formatterSelect.addIdWhereField(userId, "User_Id", (short) 1);
                formatterSelect.addBooleanWhereField(false, "Deleted");
		    };
		    
		    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Project_Group_Permissions");
			formatter.addIdSetWhereField(projectIds, "Project_Id");
			formatter.addStringInWhereField(subFormatterConsumer, "Group_Id", (short) 9, (short) -1);
			formatter.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
						
			rs = s.executeQuery(statementString);
		
			
			ProjectGroupPermissionDB groupPermDB = new ProjectGroupPermissionDB();
			ProjectGroupPermission groupPerm = new ProjectGroupPermission();
			
			// move a cursor forward
			while (rs.next()) {
				// One group permission object serves every row, so it is cleared before each load.
				groupPerm.clear();	
				if (groupPermDB.loadData(rs, groupPerm)) {
					
					groupPerm.successfulUpdate();
					
					String projectID = JdbcUtility.getID(rs, "Project_Id");
					
					Permission perm = retval.get(projectID);
					if(perm == null) {
					    // The first permission for a project is copied into a new Permission, so
					    // the map never holds the object inside the reused groupPerm.
					    perm = new Permission();
					    perm.copy(groupPerm.getPerm());
					}
					else {
					    perm = Permission.ORPermissions(perm, groupPerm.getPerm());
					}
					
					retval.put(projectID, perm);					
				}
			}
			
			
		}
		catch (SQLException ex) {
			LogMgr.getLogger(ProjectUserPermissionMgrDB.class).logp(Level.SEVERE, null, "findInheritedUserPermissions",
					statementString, ex);
			throw ex;
		}
		finally {
			try {
				// Here the statement is closed before its result set; close errors are ignored as
				// in the other methods.
				if (s!=null) {s.close();}				
				if (rs!=null) {rs.close();}
			}
			catch (Exception e1) {
			}
		}
			
		return retval;
	}

	/**
	 * Queues only the project id; the user id goes into the fetcher, because one load call queries
	 * for a single user.
	 */
	public FetchResult<Permission> findInheritedUserPermissions(FetchHandler fh, AppContext ctx, String projectId, String userId) {
		return fh.requestItem(ctx, projectId, new FindInheritedUserPermissionsFetcher(userId));
	}
	
	private class FindInheritedUserPermissionsFetcher implements Fetcher<AppContext, String, Permission> {
		private String userId;
		public FindInheritedUserPermissionsFetcher(String userId) {
			this.userId = userId;
		}
		@Override
		public String getBulkIdentifier() {
			// The user id is part of the identifier because load runs its query with this single
			// userId, so any ids loaded together must belong to that user.
			return this.getClass().getName() + "#" + userId;
		}

		@Override
		public Map<String, Permission> load(AppContext ctx, List<String> ids) throws Exception {
			Vector<String> idsVect = new Vector<>();
			idsVect.addAll(ids);
			// The ids are copied into a Vector because the synchronous query method takes one, and
			// then the query is run for every id at once.
			return findInheritedUserPermissions(ctx, idsVect, userId);
		}
	}
	
	/**
	 * Makes a private FetchHandler, queues the whole asynchronous analysis and blocks in
	 * loadAllAndGet. SQLException is rethrown as is; any other exception is wrapped as
	 * UNKNOWN_EXCEPTION.
	 */
	public Permission analyzeEffectiveUserPermission(AppContext ctx, String projectId, String userId) throws SQLException {
	    FetchHandler fh = new FetchHandler();
	    try {
	        return fh.loadAllAndGet(analyzeEffectiveUserPermission(fh, ctx, projectId, userId));
	    } catch (SQLException e) {
	        throw e;
	    } catch (Exception e) {
	        throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
	    }
	}

	/**
	 * Works out the admin and owner flags first, then hands off to the six-argument overload. Each
	 * step runs in a consume callback, so it starts only after the step before has resolved.
	 */
	public FetchResult<Permission> analyzeEffectiveUserPermission(FetchHandler fh, AppContext ctx, String projectId, String userId) {
	    FetchResult<Permission> returnValue = new FetchResult<>();

	    UserDB userDB = new UserDB();          
	    userDB.isAdmin(fh, ctx, userId)
	        .errorsBubbleTo(returnValue)
	        .consume(isAdmin -> {
               // Administrator Rights
               List<FetchResult<Boolean>> isAdminChecks = new ArrayList<>();
               // The four right checks are queued only for users who are not global admins. For an
               // admin the list stays empty and fh.all resolves with an empty list.
               if(Boolean.FALSE.equals(isAdmin)) {
                   isAdminChecks.add(new GroupFlexibleAdminRightDB().userHasRight(fh, ctx, userId, FlexibleAdminRight.TEMPLATES)
                           .errorsBubbleTo(returnValue));
                   isAdminChecks.add(new TemplateDB().isTemplateBulk(fh, ctx, projectId)
                           .errorsBubbleTo(returnValue));
                   isAdminChecks.add(new GroupFlexibleAdminRightDB().userHasRight(fh, ctx, userId, FlexibleAdminRight.LISTS)
                           .errorsBubbleTo(returnValue));
                   isAdminChecks.add(new TemplateDB().isListManagerBulk(fh, ctx, projectId)
                           .errorsBubbleTo(returnValue));
               }
               fh.all(isAdminChecks)
                   .errorsBubbleTo(returnValue)
                   .consume(checks -> {
                       // Admin-like means global admin, TEMPLATES right on a template project, or
                       // LISTS right on a list-manager project. Example: checks [true, true,
                       // false, false] give true; [true, false, true, false] give false. For an
                       // admin, short-circuiting means the empty list is never indexed.
                       boolean isAdminOrTemplateAdmin = isAdmin || (checks.get(0) && checks.get(1) || (checks.get(2) && checks.get(3)));
                       userDB.isUserOwnerOfProject(fh, ctx, userId, projectId)
                           .errorsBubbleTo(returnValue)
                           .consume(isProjectOwner -> {
                               FetchResult<Permission> permission = analyzeEffectiveUserPermission(fh, ctx, projectId, userId, isAdminOrTemplateAdmin, isProjectOwner);
                               // Resolving with another FetchResult chains the outer result to the
                               // inner one's eventual value or error.
                               returnValue.resolve(permission);
                           });
                   });
           });
	    // Returned before any query has run; it is resolved later, when the handler processes the
	    // queued loads.
	    return returnValue;
	}
	
	
	/**
	 * Blocking form of the six-argument overload, with its own FetchHandler. SQLException and
	 * WebCenterRemoteException pass through unchanged; anything else is wrapped as
	 * UNKNOWN_EXCEPTION.
	 */
	public Permission analyzeEffectiveUserPermission(AppContext ctx, String projectId, String userId, boolean isAdmin, boolean isProjectOwner) throws SQLException {

		try {
		    FetchHandler fh = new FetchHandler();
			return fh.loadAllAndGet(analyzeEffectiveUserPermission(fh, ctx, projectId, userId, isAdmin, isProjectOwner));
		}
		catch (SQLException sqle) {
			throw sqle;
		}
        catch (WebCenterRemoteException wcre) {
            throw wcre;
        }
		catch (Exception e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
		}
	}
	
	/**
	 * Picks the effective permission in a fixed order. Admin or owner gets full admin rights with
	 * no queries. Otherwise, the first loaded permission of a role-less direct member invite wins.
	 * If there is none, the result is the OR of directly assigned rights and group-inherited
	 * rights.
	 */
	public FetchResult<Permission> analyzeEffectiveUserPermission(FetchHandler fh, AppContext ctx, String projectId, String userId, boolean isAdmin, boolean isProjectOwner) {
		
		//if AUserID has admin rights/is ProjectOwner - no need to compute permissions
		if(isAdmin||isProjectOwner){
			Permission permission = new Permission();
			permission.setAdminPerm();
			
			FetchResult<Permission> adminPermission = new FetchResult<>();
			adminPermission.resolve(permission);
			return adminPermission;
		}
		
		FetchResult<Permission> fetchResult = new FetchResult<>();
		
		// analyzing directly invited users
		FetchResult<Vector<ProjectUserMember>> directProjUserMembersRes = new ProjectUserMemberDB().findProjectUserMembersOfUser(fh, ctx, userId, projectId, true)
		    .errorsBubbleTo(fetchResult);
		directProjUserMembersRes
		.consume(directProjUserMembers -> {
		    List<FetchResult<Permission>> directInvitePermissions = new ArrayList<>();
            for(final ProjectUserMember pum : directProjUserMembers) {
                // Members with a role id are skipped, so only invites without a role can decide
                // the result in this step.
                if(!StringUtils.checkForValue(pum.getRoleID())) {
                    FetchResult<ProjectUserPermission> pumPermRes = loadProjectMemberPermission(fh, ctx, pum.getObjectID(), true).errorsBubbleTo(fetchResult);
                    // One placeholder per role-less member is added in member order. It resolves
                    // to the member's permission, or to null when that permission did not load, so
                    // that fh.all can wait for all of them.
                    FetchResult<Permission> loopIterationReturnValue = new FetchResult<Permission>().errorsBubbleTo(fetchResult);
                    directInvitePermissions.add(loopIterationReturnValue);
                    pumPermRes.consume(new FetchConsumer<ProjectUserPermission>() {
                        public void withResult(ProjectUserPermission pumPerm) throws Exception {
                            if(pumPerm.isLoaded()) {
                                loopIterationReturnValue.resolve(pumPerm.getPerm());
                            } else {
                                loopIterationReturnValue.resolve((Permission) null);
                            }
                        };
                    });
                }
            }
            
            fh.all(directInvitePermissions)
                .errorsBubbleTo(fetchResult)
                .consume(new FetchConsumer<List<Permission>>() {
                    @Override
                    public void withResult(List<Permission> directInvitePermissions) throws Exception {
                        // The first non-null permission in member order is used as it is, not ORed
                        // with the others. Example: [null, A, B] gives A. If all are null or the
                        // list is empty, the code falls through to the direct and inherited
                        // rights.
                        for(Permission perm : directInvitePermissions) {
                            if(perm !=  null) {
                                fetchResult.resolve(perm);
                                return;
                            }
                        }
                        
                        // analyzing directly assigned access rights
                        FetchResult<ProjectUserPermissionView> projUserPermViewRes = findProjectUserPermission(fh, ctx, projectId, userId).errorsBubbleTo(fetchResult);
                        projUserPermViewRes.consume(new FetchConsumer<ProjectUserPermissionView>() {
                            public void withResult(ProjectUserPermissionView projUserPermView) throws Exception {
                                Permission directProjUserPerm;
                                // No matching User_PermissionsQ row gives a null view and so a
                                // null direct permission, which is passed to ORPermissions as it
                                // is.
                                if(projUserPermView != null) {
                                    directProjUserPerm = projUserPermView.getUserPerm().getPerm();
                                } else {
                                    directProjUserPerm = null;
                                }
                                
                                FetchResult<Permission> inheritedProjUserPermRes = findInheritedUserPermissions(fh, ctx, projectId, userId).errorsBubbleTo(fetchResult);
                                inheritedProjUserPermRes.consume(new FetchConsumer<Permission>() {
                                    public void withResult(Permission inheritedProjUserPerm) throws Exception {
                                        // Combines directly assigned rights with those inherited
                                        // from groups; this is the last step and resolves the
                                        // outer result.
                                        fetchResult.resolve(Permission.ORPermissions(directProjUserPerm, inheritedProjUserPerm));
                                    };
                                });
                            };
                        });
                    }
		        });
		});
		// Returned unresolved unless the admin or owner branch above applied; the callbacks fill
		// it in once the handler loads the queued requests.
		return fetchResult;
	}
}
