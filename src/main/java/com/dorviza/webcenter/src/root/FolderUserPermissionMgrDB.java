package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.flexibleadmin.FlexibleAdminRight;
import com.dorviza.webcenter.flexibleadmin.GroupFlexibleAdminRightDB;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.view.FolderGroupPermissionView;
import com.dorviza.webcenter.src.root.view.FolderUserPermissionView;
import com.dorviza.webcenter.src.root.view.ProjectUserPermissionView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.FetchConsumer;
import com.dorviza.webcenter.src.util.sql.SubTransaction;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Loads folder-level user permissions from the User_Folder_PermissionsQ view and computes a user's
 * effective folder permission by combining admin status, ownership, direct invitations and
 * inherited group permissions.
 */
public class FolderUserPermissionMgrDB extends FolderUserPermissionDB {

	/**
	 * This method searches all the FolderUserPermission entries for this
	 * folder, taking into account the deleted flags for Project_user_permissions
	 * (not the join record itself) and Users
	 * @param ctx application context
	 * @param projectId ID of the project to be searched
	 * @param folderId ID of the folder that must be searched
	 * @param pumPermViewList Vector of FolderUserPermissionView entries for the project users
	 * @return true if some entries could be found
	 * @throws SQLException
	 */
	public boolean loadFolderPermissionsForAllMembers(AppContext ctx, String projectId, String folderId,
			Vector<FolderUserPermissionView> pumPermViewList) throws SQLException {
		boolean retval = false;

		User user = null;
		Folder folder = null;
		FolderUserPermission userPerm = null;
		FolderUserPermissionView userPermView = null;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("User_Folder_PermissionsQ");
			formatter.addStringWhereField(projectId, "PR_Project_id", (short) 1, (short) -1);
			formatter.addStringWhereField(folderId, "PR_Folder_id", (short) 1, (short) -1);
			formatter.addBooleanWhereField(false, "PR_Deleted");
			formatter.addBooleanWhereField(false, "U_Deleted");
			formatter.addBooleanWhereField(false, "F_Deleted");
			formatter.addOrderByField("U_LastName", (short) 4);
			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			// The caller's vector is emptied only after the query succeeds. If the query fails,
			// its old contents are kept.
			pumPermViewList.removeAllElements();

			while (rs.next()) {
				user = new User();
				userPerm = new FolderUserPermission();
				userPermView = new FolderUserPermissionView();
				folder = new Folder();

				// Rows that loadDataFromView rejects are skipped. The method returns true only if
				// at least one row was accepted.
				if (loadDataFromView(rs, userPerm, user, folder)) {
					userPerm.successfulUpdate();
					user.successfulUpdate();
					folder.successfulUpdate();
					userPermView.setUser(user);
					userPermView.setUserPerm(userPerm);
					userPermView.setFolder(folder);
					// The view stores PR_isAdmin as an integer, and any value above zero counts as
					// admin.
					boolean isAdmin = com.dorviza.webcenter.src.util.JdbcUtility.getInt(rs, "PR_isAdmin") > 0;
					userPermView.setAdmin(isAdmin);
					pumPermViewList.add(userPermView);
					retval = true;
				}
			}
		} catch (SQLException ex) {
			LogMgr.getLogger(FolderUserPermissionMgrDB.class).logp(Level.SEVERE, null,
					"loadFolderPermissionsForAllMembers", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (Exception e) {
				// ignore
			}
		}

		return retval;

	}

	/**
	 * This method returns for a given user and folder, the folder-user
	 * permission
	 * This can be a folder-user permission or a selective project user
	 * permission or a project user permission 
	 * (which is both OR-ed together)
	 *
	 * @param ctx
	 *            application context to be used
	 * @param projectID
	 *            project to be searched
	 * @param folderID
	 *            folder to be searched
	 * @param userID
	 *            user to be searched
	 * @return either a folder MEMBER permission object or a project-user
	 *         permission object, or null if both are undefined
	 * @throws SQLException, Exception 
	 */
	public FolderUserPermissionView findProjectFolderUserPermission(AppContext ctx, String projectID, String folderID,
			String userID) throws SQLException, Exception {

		FolderUserPermissionView retVal = null;

		// The member lookup and the permission merge run in one sub-transaction. Any failure rolls
		// back both and rethrows.
		SubTransaction subTransaction = SubTransaction.getSubTransaction(ctx.getConnection());

		try {
			Vector<ProjectUserMember> projUserMembers = new ProjectUserMemberDB().findProjectUserMembersOfUser(ctx, userID, projectID, true);
			retVal = getSelectiveFolderUserPermissionView(ctx, projectID, folderID, null, projUserMembers);

			subTransaction.commit();

		} catch (SQLException sqlEx) {
			subTransaction.rollback();
			throw sqlEx;
		} catch (Exception ex) {
			subTransaction.rollback();
			throw ex;

		} finally {
			subTransaction.close();
		}
		return retVal;

	}

	/**
	 * Merges the folder permissions of all given project user members into one view by OR-ing
	 * them. A member with no folder permission falls back to its project permission. An empty
	 * member vector gives null.
	 */
	public FolderUserPermissionView getSelectiveFolderUserPermissionView(AppContext ctx, String projectID, String folderID, Folder folder, Vector<ProjectUserMember> projUserMembers) throws SQLException, Exception {

		FolderUserPermissionView folderUserPermView = null;

		// Take the folder ID from the loaded folder if none was given
		if (folder != null && folder.isLoaded()) { 
			if (StringUtils.checkForValue(folderID) == false) {
				folderID = folder.getObjectID();
			}
		} 

		ProjectUserPermissionMgrDB projUserPermMgrDB = new ProjectUserPermissionMgrDB();
		FolderDB folderDB = new FolderDB();

		// For each project user member, check if a target folder permission is defined
		for(ProjectUserMember member:  projUserMembers) {

			// Check folder-user permissions
			FolderUserPermissionView memberFolderPermView = loadProjectFolderUserPermissionForMember(ctx, folderID, member.getObjectID());   

			if (memberFolderPermView != null) {

				if (folderUserPermView == null) {
					folderUserPermView = memberFolderPermView;
				} else { // We have already signs of aggregate perms of multiple user members, merge!
					// Only the permission is merged. The user, folder and admin flag stay those of
					// the first member that produced the view.
					Permission newPerms = Permission.ORPermissions(folderUserPermView.getUserPerm().getPerm(), memberFolderPermView.getUserPerm().getPerm());  
					folderUserPermView.getUserPerm().setPerm(newPerms);
				}

			} else {

				// Check project-user permissions
				ProjectUserPermissionView memberProjPermView = projUserPermMgrDB.loadProjectUserPermissionForMember(ctx, projectID, member.getObjectID());
				if (memberProjPermView == null) {
					throw new Exception("No project permissions found for project user member (ID: "+member.getObjectID()+")");
				} else {

					// The folder is loaded at most once. After that it is reused for later members
					// and for the folder of the returned view.
					if (folderUserPermView == null) {  // We do not have yet permissions, create new folderUser object using project-user permissions
						folderUserPermView = new FolderUserPermissionView();
						// Copy User, and isAdmin from projectUserPermission
						folderUserPermView.copy(memberProjPermView);	
						// Load folder if not yet done
						if (folder == null || folder.isLoaded() == false) { 
							folder = new Folder();
							folderDB.load(ctx, folderID, folder);
						}
						if (folder.isLoaded()) {
							folderUserPermView.setFolder(folder);
						} else {
							throw new Exception("Folder with ID "+folderID+" cannot be found");
						}
					}
					// When the view was just created from the project permission, this ORs the
					// copied permission with itself, so the result stays unchanged.
					Permission newPerms = Permission.ORPermissions(folderUserPermView.getUserPerm().getPerm(), memberProjPermView.getUserPerm().getPerm());  
					folderUserPermView.getUserPerm().setPerm(newPerms);
				}
			}
		}

		if (folderUserPermView != null) {
			// Marks the merged permission as matching stored data after all the OR updates above.
			folderUserPermView.getUserPerm().successfulUpdate();
		}
		return folderUserPermView;

	}



	/**
	 * Unlike the other loaders, this one adds every row even when loadDataFromView returns false,
	 * and it does not set the admin flag. It catches any Exception, logs it, and rethrows it.
	 */
	public boolean loadAllFoldersUserPermissionsForMember(AppContext ctx,
			String projectId, String memberId,
			Vector<FolderUserPermissionView> folderPermList) throws Exception {
		boolean retval = false;

		User user = null;
		FolderUserPermission userPerm = null;
		Folder folder = null;
		FolderUserPermissionView userPermView = null;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("User_Folder_PermissionsQ");
			formatter.addStringWhereField(projectId, "PR_Project_id",(short) 1, (short) -1);
			formatter.addStringWhereField(memberId, "PR_Member_Id", (short) 1, (short) -1);
			formatter.addBooleanWhereField(false, "PR_Deleted");
			formatter.addBooleanWhereField(false, "U_Deleted");
			formatter.addBooleanWhereField(false, "F_Deleted");
			formatter.addOrderByField("U_UserName", (short) 4);
			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			// Emptied only after the query succeeds, the same as in
			// loadFolderPermissionsForAllMembers.
			folderPermList.removeAllElements();

			while (rs.next()) {
				user = new User();
				userPerm = new FolderUserPermission();
				folder = new Folder();
				userPermView = new FolderUserPermissionView();

				loadDataFromView(rs, userPerm, user, folder);

				userPermView.setUser(user);
				userPermView.setUserPerm(userPerm);
				userPermView.setFolder(folder);

				folderPermList.addElement(userPermView);
			}

			if (folderPermList.size() > 0) {
				retval = true;
			} else {
				retval = false;
			}
		} catch (Exception ex) {
			LogMgr.getLogger(FolderUserPermissionMgrDB.class).logp(Level.SEVERE,	null, "loadAllFoldersUserPermissionsForMember", statementString,	ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (Exception e) {
				// ignore
			}
		}

		return retval;
	}

	/**
	 * This method searches the FolderUserPermission entry for this folder and
	 * member, taking into account the deleted flags for Project_user_permissions
	 * (not the join record itself) and Users
	 * @param ctx application context
	 * @param folderId ID of the folder for which the permission must be returned
	 * @param memberId ID of the member for which the permission must be returned
	 * @return FolderUserPermissionView object, or null if no entry is found
	 * @throws SQLException
	 */
	public FolderUserPermissionView loadProjectFolderUserPermissionForMember(AppContext ctx, String folderId,
			String memberId) throws SQLException {

		User user = null;
		Folder folder = null;
		FolderUserPermission userPerm = null;
		FolderUserPermissionView userPermView = null;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("User_Folder_PermissionsQ");
			formatter.addStringWhereField(folderId, "PR_Folder_id", (short) 1, (short) -1);
			formatter.addStringWhereField(memberId, "PR_Member_Id", (short) 1, (short) -1);
			formatter.addBooleanWhereField(false, "PR_Deleted");
			formatter.addBooleanWhereField(false, "U_Deleted");
			formatter.addBooleanWhereField(false, "F_Deleted");
			formatter.addOrderByField("U_LastName", (short) 4);
			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			// Only the first row ordered by last name is used. If the row is rejected by
			// loadDataFromView, an empty view is returned instead of null.
			if (rs.next()) {
				user = new User();
				folder = new Folder();
				userPerm = new FolderUserPermission();
				userPermView = new FolderUserPermissionView();
				if (loadDataFromView(rs, userPerm, user, folder)) {
					userPermView.setUser(user);
					userPermView.setUserPerm(userPerm);
					userPermView.setFolder(folder);
					boolean isAdmin = com.dorviza.webcenter.src.util.JdbcUtility.getInt(rs, "PR_isAdmin") > 0;
					userPermView.setAdmin(isAdmin);
				}
			}
		} catch (SQLException ex) {
			LogMgr.getLogger(FolderUserPermissionMgrDB.class).logp(Level.SEVERE,	null, "loadProjectFolderUserPermissionForMember", statementString,	ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (Exception e) {
				// ignore
			}
		}

		// Null when no row matches the folder and member.
		return userPermView;

	}

	/**
	 * This method loads the permissions for all folders in a given project, 
	 * and returns the effective users permissions on these folders
	 * @return the effective folder permissions of the user, empty if no folders are loaded
	 * @throws SQLException
	 */

	public Vector<FolderUserPermission> loadAllFoldersEffectiveUserPermissions(AppContext ctx, String projectID, String userID) throws SQLException, Exception {

		Vector<FolderUserPermission> list = new Vector<FolderUserPermission>();

		FolderMgrDB folderDB = new FolderMgrDB();

		// Load All folders of the given project		
		ArrayList<Folder> folderList = new ArrayList<Folder>(); 
		boolean success = folderDB.loadList(ctx, projectID, folderList);

		// No folders loaded, return empty list
		if (success == false) {
			return list;
		}

		FetchHandler fh = new FetchHandler();
		FetchResult<Void> fr = FetchResult.nop();

		// Post fetches for user perm for all folders
		List<FetchResult<Permission>> resultList = new ArrayList<>();
		for(Folder folder: folderList) {
			analyzeEffectiveUserFolderPermission(fh, ctx, projectID, folder.getObjectID(), userID).errorsBubbleTo(fr).addTo(resultList);
		}

		// fh.all yields the permissions in the same order as resultList, which was filled in
		// folderList order. That lets index i pair each permission with folderList.get(i). Folders
		// whose effective permission is null are left out of the returned list.
		fh.all(resultList).errorsBubbleTo(fr).consume((List<Permission> aPermList) -> {
			for (int i = 0; i < aPermList.size(); i++) {
				Folder folder = folderList.get(i);
				Permission aPerm = aPermList.get(i);


				if (aPerm != null) {

					FolderUserPermission folderPerm = new FolderUserPermission();
					folderPerm.setProjectID(projectID);
					folderPerm.setFolderID(folder.getObjectID());
					folderPerm.setUserID(userID);
					folderPerm.setPerm(aPerm);

					list.addElement (folderPerm);
				}
			}
		});

		// Nothing is added to list until the fetch handler has run all posted fetches, so the list
		// must not be read before this call.
		fh.loadAllAndGet(fr);

		return list;
	}


	/**
	 * Resolves to the merged group permission view of every project group member the user belongs
	 * to in this project. It is resolved only after the group member lookup completes.
	 */
	public FetchResult<FolderGroupPermissionView> findInheritedGroupPermissionsForUser(final FetchHandler fh, final AppContext ctx, final String projectId, final String folderId, final String userId) throws SQLException, Exception {

		final FetchResult<FolderGroupPermissionView> returnValue = new FetchResult<>();

		FetchResult<Vector<ProjectGroupMember>> projGroupMembersOfUserRes = new ProjectGroupMemberDB().findProjectGroupMembersOfUser(fh, ctx, userId, projectId, true).errorsBubbleTo(returnValue);

		projGroupMembersOfUserRes.consume(new FetchConsumer<Vector<ProjectGroupMember>> () {

			@Override
			public void withResult(final Vector<ProjectGroupMember> projGroupMembersOfUser) throws Exception {

				FetchResult<FolderGroupPermissionView> folderGroupPermView = new FolderGroupPermissionMgrDB().getSelectiveFolderGroupPermissionsView(fh, ctx, projectId, folderId, null, projGroupMembersOfUser).errorsBubbleTo(returnValue);

				returnValue.resolve(folderGroupPermView);
			}
		});

		return returnValue;

	}


	/**
	 * Blocking variant that runs the asynchronous analysis on its own fetch handler and waits for
	 * the result.
	 */
	public Permission analyzeEffectiveUserFolderPermission(AppContext ctx, String projectId, String folderId,	String userId) throws SQLException, Exception {
		FetchHandler fh = new FetchHandler();
		return fh.loadAllAndGet(analyzeEffectiveUserFolderPermission(fh, ctx, projectId, folderId, userId));
	}
	
	
	/** 
	 * Determines whether the user is (technical) administrator, global template admin,
	 * global list manager or project owner, and then computes the effective
	 * folder permission of the user
	 * @param fh fetch handler
	 * @param ctx application context
	 * @param projectId ID of the project
	 * @param folderId ID of the folder
	 * @param userId ID of the user
	 * @return the effective folder permission of the user
	 */
	public FetchResult<Permission> analyzeEffectiveUserFolderPermission(final FetchHandler fh, final AppContext ctx, final String projectId, final String folderId, final String userId) {
		
		final FetchResult<Permission> returnValue = new FetchResult<>();

		UserDB userDB = new UserDB();
		userDB.isAdmin(fh, ctx, userId).errorsBubbleTo(returnValue)
		.consume((Boolean isAdmin) -> {
			  
			  		List<FetchResult<Boolean>> isAdminChecks = new ArrayList<>();
				// If User is not technical administrator, check administrator conditions
				if (Boolean.FALSE.equals(isAdmin)) {
					
					// Query database to further verify templates and lists admin
					FetchResult<Boolean> userHasRightTemplatesRes = new GroupFlexibleAdminRightDB().userHasRight(fh, ctx, userId, FlexibleAdminRight.TEMPLATES).errorsBubbleTo(returnValue);
					isAdminChecks.add(userHasRightTemplatesRes);
					FetchResult<Boolean> isTemplateBulkRes = new TemplateDB().isTemplateBulk(fh, ctx, projectId).errorsBubbleTo(returnValue);
					isAdminChecks.add(isTemplateBulkRes);
					
					FetchResult<Boolean> userHasListsRightRes = new GroupFlexibleAdminRightDB().userHasRight(fh, ctx, userId, FlexibleAdminRight.LISTS).errorsBubbleTo(returnValue);
					isAdminChecks.add(userHasListsRightRes);
					FetchResult<Boolean> isListManagerBulkRes = new TemplateDB().isListManagerBulk(fh, ctx, projectId).errorsBubbleTo(returnValue);
					isAdminChecks.add(isListManagerBulkRes);
				}
				
				fh.all(isAdminChecks).errorsBubbleTo(returnValue).consume((List<Boolean> checks) -> {
					// The indexes depend on the order in which checks were added above. 0 and 1
					// are the templates right and the template bulk check, 2 and 3 are the lists
					// right and the list-manager bulk check. If isAdmin is true, the list stays
					// empty and the short-circuit on isAdmin keeps these get calls from running.
					boolean isAdminOrTemplateAdmin = isAdmin 
						|| (checks.get(0) && checks.get(1)) // Global Template Admin
						|| (checks.get(2) && checks.get(3)) // Global List Manager
					;
					// Owner status is fetched only after the admin checks are done, and both are
					// then handed to the overload that computes the permission.
					userDB.isUserOwnerOfProject(fh, ctx, userId, projectId).errorsBubbleTo(returnValue).consume((Boolean isProjectOwner) -> {
						analyzeEffectiveUserFolderPermission(fh, ctx, projectId, folderId,userId,isAdminOrTemplateAdmin, isProjectOwner).errorsBubbleTo(returnValue).consume(returnValue::resolve);
					});
				});
				
			
		});
		
		return returnValue;		
	}

	
	public FetchResult<Permission> analyzeEffectiveUserFolderPermission(final FetchHandler fh, final AppContext ctx, final String projectId, final String folderId,	final String userId, boolean isAdmin, boolean isProjectOwner) {
		
		final Permission perm;
		
		// 1) Case where the user is (technical) administrator, project owner, global template admin, or global lists manager: it gets all the permissions
		if (isAdmin || isProjectOwner) {
			perm = new Permission();
			perm.setAdminPerm();
			FetchResult<Permission> adminPermission = new FetchResult<Permission> ();
			adminPermission.resolve(perm);
			return adminPermission;
		}
		
		final FetchResult<Permission> fetchResult = new FetchResult<>();
		
		// 2) Check if user has been invited by user or group for this folder. 
		// If so, this section of code will provide the effective rights directly linked to selective project-folder-user/project-folder-group

		// 2a) Project member permissions
		final FetchResult<Vector<ProjectUserMember>> directProjUserMembersRes = new ProjectUserMemberDB().findProjectUserMembersOfUser(fh, ctx, userId, projectId, true).errorsBubbleTo(fetchResult); 
		
		directProjUserMembersRes.consume(new FetchConsumer<Vector<ProjectUserMember>>() {
			
			@Override
			public void withResult(Vector<ProjectUserMember> directProjUserMembers) {

				List<FetchResult<Permission>> directInvitePermissions = new ArrayList<>();

				// Fetch explicit invitations into results, so we can combine them free order
			    for (ProjectUserMember pum: directProjUserMembers) { 

			    	// Members that carry a role ID are skipped, so only invitations without a role
			    	// count as direct invitations here.
			    	if (StringUtils.checkForValue(pum.getRoleID()) == false) { // Only consider direct invitations

			    		final FetchResult<FolderUserPermission> pumFolderPermRes = loadFolderMemberPermission(fh, ctx, pum.getObjectID(), folderId, true).errorsBubbleTo(fetchResult);

			    		// One result is registered per direct invitation before its permission is
			    		// known, so the fh.all below waits for every invitation. If neither a
			    		// folder nor a project permission is loaded, this result resolves to
			    		// null.
			    		final FetchResult<Permission> loopIterationReturnValue = new FetchResult<Permission>().errorsBubbleTo(fetchResult);
			    		directInvitePermissions.add(loopIterationReturnValue);
			    		
			    		pumFolderPermRes.consume(new FetchConsumer<FolderUserPermission> () {
			    			
							@Override
							public void withResult(FolderUserPermission pumFolderPerm) {

								// Test if there is a specific user invite for folder, if so use that
								if(pumFolderPerm.isLoaded()) {
									loopIterationReturnValue.resolve(pumFolderPerm.getPerm());
								} else {
									ProjectUserPermissionDB projUserPermDB = new ProjectUserPermissionDB();
									final FetchResult<ProjectUserPermission> pumPermRes = projUserPermDB.loadProjectMemberPermission(fh, ctx, pum.getObjectID(), true).errorsBubbleTo(fetchResult);

									pumPermRes.consume(new FetchConsumer<ProjectUserPermission>() {

										@Override
										public void withResult(ProjectUserPermission pumPerm) throws Exception {

											// Test if there is a project invite for this member, if so use that
											if(pumPerm.isLoaded()) {
												loopIterationReturnValue.resolve(pumPerm.getPerm());
											} else {
												loopIterationReturnValue.resolve((Permission) null);
											}

										}
									});
								}

							}
			    		});

			    	}
			    }
			    
			    fh.all(directInvitePermissions).errorsBubbleTo(fetchResult).consume(new FetchConsumer<List<Permission>>() {

					@Override
					public void withResult(List<Permission> directInvitePermissions) throws Exception {
						// Use the first direct invite permission found
						for (Permission perm : directInvitePermissions) {
							if (perm != null) {
								fetchResult.resolve(perm);
								return;
							}
						}
						// We only arrive here if there was no direct (project member) invite:
						// combine the direct folder-user permission with the inherited group permission
						final FetchResult<FolderUserPermission> userDirectFolderPermRes = findFolderUserPermission(fh, ctx, userId, folderId).errorsBubbleTo(fetchResult);
						userDirectFolderPermRes.consume(new FetchConsumer<FolderUserPermission>() {

							@Override
							public void withResult(FolderUserPermission userDirectFolderPerm) throws Exception {

								final Permission directFolderUserPerm;
								// An unloaded record means the user has no direct folder
								// permission, and it counts as null in the OR below.
								if (userDirectFolderPerm.isLoaded()) {
									directFolderUserPerm = userDirectFolderPerm.getPerm();
								} else {
									directFolderUserPerm = null;
								}

								final FetchResult<FolderGroupPermissionView> inheritedUserPermViewRes = findInheritedGroupPermissionsForUser(fh, ctx, projectId, folderId, userId).errorsBubbleTo(fetchResult);
								inheritedUserPermViewRes.consume((new FetchConsumer<FolderGroupPermissionView>() {

									@Override
									public void withResult(FolderGroupPermissionView inheritedUserPermView) {

										Permission inheritedFolderUserPerm = null;
										if (inheritedUserPermView != null) {
											inheritedFolderUserPerm = inheritedUserPermView.getGroupPerm().getPerm();
										}
										fetchResult.resolve(Permission.ORPermissions(directFolderUserPerm, inheritedFolderUserPerm));
									}

								}));
							}
						});
					}
			    });

			}
		});

		return fetchResult;
	}

}
