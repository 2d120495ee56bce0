/*
 * Manages users' memberships in groups: adding users to groups without duplicate rows, removing a
 * user from a group only when nothing depends on the access that membership gives, forcing a
 * removal, and setting the group manager flag. Removal goes through
 * getDependenciesByRemoveUserFromGroup, which collects checked-out documents, assigned tasks,
 * pending approvals, managed projects and template approval rules the user would lose, and puts
 * each non-empty finding into a Properties under one of the public key constants. The checks share
 * helpers: projectIsAffected decides whether the group reaches a project, and the two "after
 * removal" helpers decide whether the user keeps access by another route. removeUserFromGroup
 * marks the membership row deleted only when that Properties comes back empty.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.view.DocVersionCheckoutView;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskView;
import com.dorviza.webcenter.src.root.view.UserToDoView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class UserInGroupMgrDB extends UserInGroupDB {

	/**
	 * Keys of the Properties returned by the dependency check; document, task, approval and
	 * template keys map to Vectors of blocking items, the project keys map to the Pair returned by
	 * loadProjectsByManager.
	 */
	public static final String CHECKED_OUT_DOCS = "CHECKED_OUT_DOCS";
	public static final String TASKS_ASSIGNED_TO_USER = "TASKS_ASSIGNED_TO_USER";
	public static final String APPROVAL_DOCS_ASSIGNED_TO_USER = "APPROVAL_DOCS_ASSIGNED_TO_USER";
	public static final String APPROVAL_DOCS_ASSIGNED_TO_GROUP = "APPROVAL_DOCS_ASSIGNED_TO_GROUP";
	public static final String PROJECTS_MANAGED_BY_GROUP = "PROJECTS_MANAGED_BY_GROUP";
	public static final String NR_PROJECTS_MANAGED_BY_GROUP = "NR_PROJECTS_MANAGED_BY_GROUP";
	public static final String APPROVAL_DOCS_IN_TEMPLATES = "APPROVAL_DOCS_IN_TEMPLATES";
	public static final String PROJECTS_MANAGED_BY_USER_ADMIN_ROLE = "PROJECTS_MANAGED_BY_USER_ADMIN_ROLE";
	/**
	 * Limit passed to loadProjectsByManager in both project-manager checks of
	 * getDependenciesByRemoveUserFromGroup.
	 */
	public static final int MAX_NR_PROJECTS_MANAGED_BY_GROUP = 30;

	private static final Logger _logger = LogMgr.getLogger(UserInGroupMgrDB.class);

	/**
	 * Wraps one user into list form; a user ID without value becomes an empty list, which makes
	 * addUsersToGroups return false before any database access.
	 */
	public boolean addUserToGroups(AppContext ctx, String userId, List<String> groupIdList) throws SQLException, Exception {
		
		if (StringUtils.checkForValue(userId)) {
			return addUsersToGroups(ctx, Collections.singletonList(userId), groupIdList);
		} else {
			return addUsersToGroups(ctx, Collections.emptyList(), groupIdList);
		}
	}

	/**
	 * Mirror of addUserToGroups for one group; a group ID without value gives an empty list and so
	 * a false result.
	 */
	public boolean addUsersToGroup(AppContext ctx, List<String> userIdList, String groupId) throws SQLException, Exception {
		
		if (StringUtils.checkForValue(groupId)) {
			return addUsersToGroups(ctx, userIdList, Collections.singletonList(groupId));
		} else {
			return addUsersToGroups(ctx, userIdList, Collections.emptyList());
		}
	}

	/**
	 * Returns false when either list is null or empty, otherwise true after inserting one
	 * membership row for every user/group pair not present yet. Example: user U already in G1,
	 * called with groups [G1, G2], gets only one new row, for G2.
	 */
	private boolean addUsersToGroups(AppContext ctx, List<String> userIdList, List<String> groupIdList) throws SQLException, Exception {

		if (!CollectionUtils.checkForValue(userIdList) || !CollectionUtils.checkForValue(groupIdList)) {
			return false;			
		}

		// cached values for memberships (userId -> groupIdList)
		UserDB userDB = new UserDB();
		// Filled before any insert so the second loop only inserts missing pairs; users with no
		// current memberships get no entry and are treated as having an empty set below.
		Map<String, Set<String>> membershipMap = new HashMap<String, Set<String>>();

		// check current memberships of users
		for (String userId : userIdList) {

			Vector<UserInGroup> userInGroupVector = new Vector<UserInGroup>();
			// loadGroupList fills the vector with the user's current memberships, whose group IDs
			// are copied into the cache.
			userDB.loadGroupList(ctx, userId, userInGroupVector);

			// store memberships
			if (CollectionUtils.checkForValue(userInGroupVector)) {
				membershipMap.computeIfAbsent(userId, k -> new HashSet<String>())
							.addAll(userInGroupVector.stream()
										.map(UserInGroup::getGroupID)
										.collect(Collectors.toSet()));
			}
		}

		// check (again) all groups for all users
		for (String userID : userIdList) {

			// Group IDs added later are put into this same set, so a group ID listed twice in
			// groupIdList still gets only one row.
			Set<String> userGroups = membershipMap.get(userID);
		
			if (userGroups == null) {
				userGroups = new HashSet<String>();
			}

			// add user to groups if no membership exists already
			for (String groupID : groupIdList) {
				if (!userGroups.contains(groupID)) {
					// Each new row gets a fresh ID from the site's ID generator before it is
					// inserted.
					String uigID = ctx.getIdGenerator().getNextUserInGroupID(ctx.getSiteID());
					addUserIntoGroup(ctx, uigID, userID, groupID);
					userGroups.add(groupID); // update cache
				}
			}
		}

		return true;
	}

	/**
	 * Inserts the membership row under the given ID, then stamps the group's record in "Groups"
	 * with the current time so the group shows as modified; it returns true whenever no exception
	 * is thrown.
	 */
	private boolean addUserIntoGroup(AppContext ctx, String Id, String userID, String groupID) throws Exception {
		UserInGroupDB userGroupDB = new UserInGroupDB();
		UserInGroup insertUserInGroup = new UserInGroup();
		insertUserInGroup.setGroupID(groupID);
		insertUserInGroup.setUserID(userID);
		userGroupDB.insert(ctx, Id, insertUserInGroup);
		Date today = new Date();
		java.sql.Timestamp lastUpdateTimestamp = new java.sql.Timestamp(today.getTime());
		updateRecordTimestamp(ctx, "Groups", groupID, lastUpdateTimestamp);
		return true;
	}

	/**
	 * Runs every check and returns a Properties that is empty when nothing blocks removal; it
	 * writes nothing. Most checks first ask whether the group reaches a project (as a project
	 * group member, or for a manager-level user as the project's manager group) and then whether
	 * the user would still reach it without the group.
	 */
	public Properties getDependenciesByRemoveUserFromGroup(AppContext ctx, String userId, String groupId) throws SQLException, Exception {

		Properties dependencies = new Properties();

		UserInGroupMgrDB userInGroupDB = new UserInGroupMgrDB();
		DocumentMgrDB documentMgrDB = new DocumentMgrDB();
		UserDB userDB = new UserDB();
		UserRole userRole = null;
		
		// True for project managers and admins; this decides whether group project management
		// counts when judging affected projects and remaining access.
		boolean userHasPMRights = userDB.isProjectManager(ctx, userId, userRole) || userDB.isAdmin(ctx, userId);

		// get checked out documents that relate to the group from the user
		
		Vector<DocVersionCheckoutView> checkedOutDocs = new Vector<DocVersionCheckoutView>();
		
		// Fills checkedOutDocs with the documents the user currently has checked out.
		documentMgrDB.getMyCheckoutsDocList(ctx, userId, checkedOutDocs);
		
		Vector<DocVersionCheckoutView> blockingCheckedOutDocs = checkViewPermissionsOnCheckedOutDocs(ctx, userId, groupId, userHasPMRights, checkedOutDocs);
		
		if ((blockingCheckedOutDocs != null) && (blockingCheckedOutDocs.size() > 0)) {
			dependencies.put(CHECKED_OUT_DOCS, blockingCheckedOutDocs);
		}

		// get tasks that relate to the group from the user 

		ProjectWcTaskMgrDB mgrDB = new ProjectWcTaskMgrDB();

		Vector<ProjectWcTaskView> resultTaskViewList = new Vector<ProjectWcTaskView>();
		// Loads the user's task to-do list with the literal flags and numbers shown; only the
		// Vector half of the returned Pair is used.
		Pair<Integer, Vector<ProjectWcTaskView>> taskInfo = mgrDB.loadProjectWcTasksTodoListSorted(ctx, userId,
				false, true, false, false, (short) 3, 1, -1, null);

		resultTaskViewList = taskInfo.getRight();
		
		// check view permissions on the projects of the tasks

		Vector<ProjectWcTaskView> blockingTasks = checkViewPermissionsDirectlyAssignedTasks(ctx, userId, groupId, userHasPMRights, resultTaskViewList);

		if (blockingTasks != null && blockingTasks.size() > 0) {
			dependencies.put(TASKS_ASSIGNED_TO_USER, blockingTasks);
		}
		
		// retrieve approvals for the user to check persistent dependencies in DB

		UserToDoMgrDB userToDoMgrDB = new UserToDoMgrDB();		
		Vector<UserToDoView> docsToApprove = new Vector<UserToDoView>();
		
		// Fills docsToApprove with the approvals assigned to the user personally.
		userToDoMgrDB.loadUserToDoListPersonal(ctx, userId, null, docsToApprove, true, null);
		
		// check view permissions of resource projects to avoid dependencies between approvals and permission tables
		
		Vector<UserToDoView> blockingApprovalDocs = checkViewPermissionsOnApprovalDocs(ctx, userId, groupId, userHasPMRights, docsToApprove);
		
		if (blockingApprovalDocs != null && blockingApprovalDocs.size() > 0) {
			dependencies.put(APPROVAL_DOCS_ASSIGNED_TO_USER, blockingApprovalDocs);
		}

		// retrieve approvals for groups to check persistent dependencies in DB

		Vector<UserInGroup> userList = new Vector<UserInGroup>();
		userInGroupDB.loadByGroupID(ctx, groupId, userList, null, false);
		// Exactly one loaded member means removing this user leaves the group without members;
		// only then are approvals assigned to the group reported.
		boolean lastUserInGroup = (userList.size() == 1);

		// check possible approval dependencies for group
		
		if (lastUserInGroup) {
			Vector<UserToDoView> docsToApproveByGroup = new Vector<UserToDoView>();
			userToDoMgrDB.loadUserToDoListThroughGroup(ctx, userId, groupId, null, docsToApproveByGroup);
			if (docsToApproveByGroup != null && docsToApproveByGroup.size() > 0) {
				dependencies.put(APPROVAL_DOCS_ASSIGNED_TO_GROUP, docsToApproveByGroup);
			}
		}

		// PM of group cannot be removed if the group still manages projects

		if (userHasPMRights && userIsLastPMInGroup(ctx, userId, groupId)) {
			ProjectMgrDB projectMgrDB = new ProjectMgrDB();
			Pair<Integer, Vector<Project>> info = projectMgrDB.loadProjectsByManager(ctx, groupId, true, MAX_NR_PROJECTS_MANAGED_BY_GROUP);
			if (info != null) {
				dependencies.put(PROJECTS_MANAGED_BY_GROUP, info);
			}
		}

		// extra check to ensure that user can be removed if he was approver in templates because of the group 
		
		Vector<Template> blockingTemplates = userIsApproverInTemplates(ctx, userId, userHasPMRights, groupId);

		if (blockingTemplates != null && blockingTemplates.size() > 0) {
			dependencies.put(APPROVAL_DOCS_IN_TEMPLATES, blockingTemplates);
		}
		
		// users without project manager role may still manage projects through the admin group

		if (groupId.equalsIgnoreCase("00001_0000000001") && !userDB.isProjectManager(ctx, userId, userRole)) {			
			ProjectMgrDB projectMgrDB = new ProjectMgrDB();
			Pair<Integer, Vector<Project>> info = projectMgrDB.loadProjectsByManager(ctx, userId, false, MAX_NR_PROJECTS_MANAGED_BY_GROUP);
			if (info != null) {
				dependencies.put(PROJECTS_MANAGED_BY_USER_ADMIN_ROLE, info);
			}
		}
		
		return dependencies;
	}

	/**
	 * Removes a user from a group.
	 * 
	 * @param ctx
	 * @param userId
	 * @param groupId
	 * @return Properties object containing hints on dependencies

	 * @throws SQLException
	 * @throws Exception
	 */
	public Properties removeUserFromGroup(AppContext ctx, String userId, String groupId) throws SQLException, Exception {
		// Passes false, so removing a user who is not a member throws.
		return removeUserFromGroup(ctx, userId, groupId, false);
	}

	/**
	 * Removes a user from a group.
	 * 
	 * @param ctx
	 * @param userId
	 * @param groupId
	 * @param ignoreUsersNotInGroup
	 * @return Properties object containing hints on dependencies
	 * 
	 * @throws SQLException
	 * @throws Exception
	 */
	public Properties removeUserFromGroup(AppContext ctx, String userId, String groupId, boolean ignoreUsersNotInGroup) throws SQLException, Exception {

		UserDB userDB = new UserDB();
		User user = new User();
		// User and group are loaded so the error message can show their names and the dependency
		// check can use the group's object ID.
		userDB.load(ctx, userId, user);

		GroupDB groupDB = new GroupDB();
		Group group = new Group();
		groupDB.load(ctx, groupId, group);

		// Finds the current membership row; its object ID is what gets marked deleted.
		UserInGroup existUserInGroup = findUserInGroup(ctx, userId, groupId, true);

		if (null == existUserInGroup) {
			
			if(ignoreUsersNotInGroup) {
				// A non-member yields an empty Properties, the same value a successful removal
				// returns.
				return new Properties();
			} else {
				throw new Exception("User " + user.getDisplayName() + " is not a member of the group " + group.getName());
			}
		}

		String Id = existUserInGroup.getObjectID();

		// collect hints on references to resources that interfere with permission handling

		Properties dependencies = getDependenciesByRemoveUserFromGroup(ctx, userId, group.getObjectID());

		if (dependencies.isEmpty()) {
			// no dependencies - everything seems to be fine, actually remove user from group
			UserInGroupDB userGroupDB = new UserInGroupDB();
			// The row is marked deleted, not removed; when dependencies exist the membership stays
			// and the caller receives the hints instead.
			userGroupDB.markAsDeleted(ctx, Id);
		}
		
		return dependencies;
	}

	/**
	 * Loads all templates and, for each template the group affects, reads the approval rule stored
	 * under the template's object ID with no folder, then the rule of each of its folders. A
	 * template is blocking when the user is approver at template level and would lose access to
	 * it, or is approver in a folder rule, where no access check is made.
	 */
	private Vector<Template> userIsApproverInTemplates(AppContext ctx, String userId, boolean userIsPM, String groupToRemoveUserFrom) throws Exception {

		ProjectDB projectDB = new ProjectDB();

		TemplateMgrDB tmDB = new TemplateMgrDB();
		Vector<Template> list = new Vector<Template>();
		tmDB.loadList(ctx, list, null);

		Vector<Template> blockingTemplates = new Vector<Template>();

		for (Template template : list) {

			boolean projectIsAffected = projectIsAffected(ctx, groupToRemoveUserFrom, userIsPM, template.getObjectID());

			if (projectIsAffected) {

				// check project-level approval rules
				ComplexApprovalRuleDB complexApprovalRuleDB = new ComplexApprovalRuleDB();
				ComplexApprovalRule appRule = complexApprovalRuleDB.loadByProjectFolderDocumentDocVersionID(ctx,
						template.getObjectID(), null, null, null);

				if (appRule != null && appRule.isApprover(userId, true)) {
					if (!userHasProjectAccessAfterRemovalFromGroup(ctx, userId, userIsPM, groupToRemoveUserFrom, template.getObjectID())) {
						blockingTemplates.add(template);
						// Skips the folder rules once the template is already blocking.
						continue; // next template
					}
				}

				// check folder-level approval rules
				Vector<Folder> folders = new Vector<Folder>();
				projectDB.loadFolders(ctx, template.getObjectID(), folders);
				if (folders != null && folders.size() > 0) {
					for (Folder folder : folders) {
						appRule = complexApprovalRuleDB.loadByProjectFolderDocumentDocVersionID(ctx, template.getObjectID(), folder.getObjectID(), null,
								null);

						if (appRule != null && appRule.isApprover(userId, true)) {
							blockingTemplates.add(template);
							continue; // next folder
						}
					}
				}
			}
		}
		return blockingTemplates;
	}

	/**
	 * True when the user manages the project by a route other than the excluded group: membership
	 * in a different manager group, or being the personal manager of a project that is not
	 * group-managed. Example: manager group G1 with G1 excluded gives false even if the user is in
	 * G1.
	 */
	private boolean userIsProjectmanager(AppContext ctx, String userId, String groupToBeExcludedId, Project project) throws SQLException {
		
		String managerGroupID;
		boolean userIsProjectManager = false;
		
		managerGroupID = project.getManagerID();

		if (project.isGroupPM() && !managerGroupID.equalsIgnoreCase(groupToBeExcludedId)) {
			
			UserInGroup existUserInGroup = findUserInGroup(ctx, userId, managerGroupID, true);

			if (null != existUserInGroup) {
				userIsProjectManager = true;
			}
			
		} else if ((project.isGroupPM() == false) && managerGroupID.equalsIgnoreCase(userId)) {
			
			userIsProjectManager = true;
		}
		
		return userIsProjectManager;
	}

	/**
	 * Decides whether the user can still view one document version of one project once the group
	 * is gone. The manager route is checked first; then a direct invitation, which keeps view
	 * unless the excluded group manages the project and the member's folder permission denies
	 * view; otherwise view must come from another project group, checked against that group's
	 * folder permission when the document lies in a folder.
	 */
	private boolean userHasViewPermissionsAfterRemovalFromGroup(AppContext ctx, String userId, String docVersionId, String groupToBeExcludedId, boolean userIsPm, String projectId) throws SQLException, Exception {

		ProjectDocDB projectDocDB = new ProjectDocDB();
		FolderUserPermissionDB folderUserPermissionDB = new FolderUserPermissionDB();
		
		ProjectDB projectDB = new ProjectDB();
		Project project = new Project();
		projectDB.load(ctx, projectId, project);

		// Only consulted on the direct-invitation branch.
		boolean groupToBeExcludedIsPM = (project.isGroupPM() && groupToBeExcludedId.equalsIgnoreCase(project.getManagerID())); 
		boolean userIsProjectManager = (userIsPm && userIsProjectmanager(ctx, userId, groupToBeExcludedId, project));
		
		if (userIsProjectManager) {
			return true;
		}

		boolean invitedDirectly = false;
		ProjectUserMember projectDirectMember = null;

		// a user membership whose role is not an ID counts as a direct invitation
		ProjectUserMemberDB projectUserMemberDB = new ProjectUserMemberDB();
		Vector<ProjectUserMember> pum = projectUserMemberDB.findProjectUserMembersOfUser(ctx, userId, projectId, true);
		if (pum != null) {
			for (ProjectUserMember projectUserMember : pum) {
				String roleID = projectUserMember.getRoleID();
				// The first matching membership is kept so its member ID can be used for the
				// folder permission lookup.
				if (!IdGenerator.isIDFormat(roleID)) {
					invitedDirectly = true;
					projectDirectMember = projectUserMember;
					break;
				}
			}
		}

		if (invitedDirectly) {

			if (!groupToBeExcludedIsPM) { 
				return true;
			}
			
			ProjectDoc projectDoc = new ProjectDoc();
			projectDocDB.loadByProjectIdAndVersionId(ctx, projectId, docVersionId, projectDoc, false);
			String folderID = projectDoc.getFolderID();
			// Without a folder ID in ID format there is no folder permission to consult and view
			// is kept.
			if (IdGenerator.isIDFormat(folderID)) {
				FolderUserPermission folderUserPermission = folderUserPermissionDB.loadFolderMemberPermission(ctx, projectDirectMember.getUserMemberID(),
						folderID, true);
				// A missing folder permission row counts as view allowed; an existing row decides
				// by its view flag.
				if (folderUserPermission != null) {
					return folderUserPermission.getPerm().isView();
				} else {
					return true;
				}

			} else {
				return true;
			}

		} else {
			ProjectDoc projectDoc = new ProjectDoc();
			projectDocDB.loadByProjectIdAndVersionId(ctx, projectId, docVersionId, projectDoc, false);
			String folderID = projectDoc.getFolderID();
			if (IdGenerator.isIDFormat(folderID)) {

				ProjectGroupMemberDB projectGroupMemberDB = new ProjectGroupMemberDB();
				Vector<ProjectGroupMember> groupMembers = projectGroupMemberDB.findProjectGroupMembersOfUser(ctx, userId, projectId, true);
				FolderGroupPermissionDB folderGroupPermissionDB = new FolderGroupPermissionDB();

				if (groupMembers != null) {
					for (ProjectGroupMember projectGroupMember : groupMembers) {
						String groupMemberID = projectGroupMember.getGroupMemberID();
						String groupID = projectGroupMember.getAssigneeID();
						// Rows of the excluded group are skipped; any other group with no folder
						// permission row, or with view set, grants view, while a row denying view
						// just moves on to the next group.
						if (!groupID.equalsIgnoreCase(groupToBeExcludedId)) {
							FolderGroupPermission folderGroupPermission = folderGroupPermissionDB.loadFolderMemberPermission(ctx, groupMemberID, folderID,
									true);
							if (folderGroupPermission != null) {
								if (folderGroupPermission.getPerm().isView()) {
									return true;
								}
							} else {
								return true;
							}
						}
					}
				}
			} else {
				ProjectGroupMemberDB projectGroupMemberDB = new ProjectGroupMemberDB();
				Vector<ProjectGroupMember> groupMembers = projectGroupMemberDB.findProjectGroupMembersOfUser(ctx, userId, projectId, true);
				// For a document outside folders, membership through any group other than the
				// excluded one is enough.
				if (groupMembers != null && groupMembers.size() > 0) {
					
					for (ProjectGroupMember pgm : groupMembers) {
						
						if (!pgm.getAssigneeID().equalsIgnoreCase(groupToBeExcludedId)) {
							return true;
						}
					}
				}
			}
		}
		// Reached when no route grants view, including when only the excluded group gave access.
		return false;
	}

	/**
	 * Checks access to the project as a whole, not to a document: a manager-level user keeps
	 * access as member of a different manager group or as personal manager, any direct user
	 * membership keeps access, and otherwise a project group other than the excluded one is
	 * needed.
	 */
	private boolean userHasProjectAccessAfterRemovalFromGroup(AppContext ctx, String userId, boolean userIsPM, String groupToBeExcludedId, String projectId) throws Exception {
		
		if (userIsPM) {
			
			ProjectDB projectDB = new ProjectDB();
			Project project = new Project();
			projectDB.load(ctx, projectId, project);
		
			if (project.isGroupPM()) {			
				if (!project.getManagerID().equalsIgnoreCase(groupToBeExcludedId)) {
					if (null != findUserInGroup(ctx, userId, project.getManagerID(), true)) {
						return true;
					}					
				}				
			} else {
				if (userId.equalsIgnoreCase(project.getManagerID())) {
					return true;
				}				
			}
		}

		ProjectUserMemberDB projectUserMemberDB = new ProjectUserMemberDB();
		Vector<ProjectUserMember> pum = projectUserMemberDB.findProjectUserMembersOfUser(ctx, userId, projectId, true);
		if (pum != null && pum.size() > 0) {
			return true;
		}

		ProjectGroupMemberDB projectGroupMemberDB = new ProjectGroupMemberDB();
		Vector<ProjectGroupMember> groupMembers = projectGroupMemberDB.findProjectGroupMembersOfUser(ctx, userId, projectId, true);
		if (groupMembers != null && groupMembers.size() > 0) {			
			for (ProjectGroupMember pgm : groupMembers) {
				
				if (!pgm.getAssigneeID().equalsIgnoreCase(groupToBeExcludedId)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns null for an empty list, otherwise the tasks in projects the group affects where the
	 * user would lose project access.
	 */
	private Vector<ProjectWcTaskView> checkViewPermissionsDirectlyAssignedTasks(AppContext ctx, String userId, String groupId, boolean userIsPM, Vector<ProjectWcTaskView> tasks) throws SQLException, Exception {

		ProjectGroupMemberDB projectGroupMemberDB = new ProjectGroupMemberDB();

		if (tasks.size() == 0) {
			return null;
		}
		
		// cached list variables
		String cachedProjectID = "";
		// Holds the verdict of the last project seen, so adjacent tasks of one project are checked
		// once; a project that reappears after another is checked again.
		boolean noViewPermissionOnCurrentProject = false;
		
		// tasks the user could no longer view after the removal
		Vector<ProjectWcTaskView> assignedTasksWithoutViewPermissions = new Vector<ProjectWcTaskView>();
		
		for (ProjectWcTaskView projectWcTaskView : tasks) {

			String projectID = projectWcTaskView.getProjectID();
			
			// check project settings once per project
			boolean affectedProject = false;
			if (!projectID.equalsIgnoreCase(cachedProjectID)) {
				
				// check if the group is a member of the project
				Vector<ProjectGroupMember> groupMembers = projectGroupMemberDB.findProjectGroupMembersOfGroup(ctx, groupId, projectID, true);
				if (groupMembers != null && groupMembers.size() > 0) {
					affectedProject = true;
				} else if (userIsPM) {
						ProjectDB projectDB = new ProjectDB();
						Project project = new Project();
						projectDB.load(ctx, projectID, project);
						// Same rule as projectIsAffected: the group counts for a manager-level
						// user when it is the project's manager group.
						if (project != null && project.isGroupPM()) {
							if (project.getManagerID().equalsIgnoreCase(groupId)) {
								affectedProject = true;
							}							
						}
				}

				// check if user has no other roles in the project 
				noViewPermissionOnCurrentProject = (affectedProject && !userHasProjectAccessAfterRemovalFromGroup(ctx, userId, userIsPM, groupId, projectID));
				// The verdict is reused for the following tasks of this project.
				cachedProjectID = projectID;
			}

			if (noViewPermissionOnCurrentProject) {
				assignedTasksWithoutViewPermissions.add(projectWcTaskView);
			}
		}
		return assignedTasksWithoutViewPermissions;
	}

	/**
	 * Returns null for null or empty input; otherwise the approvals in affected projects whose
	 * document version the user could no longer view.
	 */
	private Vector<UserToDoView> checkViewPermissionsOnApprovalDocs(AppContext ctx, String userId, String groupId, boolean userIsPM,
			Vector<UserToDoView> approvalDocs) throws SQLException, Exception {

		if (approvalDocs == null || approvalDocs.size() == 0) {
			return null;
		}

		Vector<UserToDoView> finalList = new Vector<UserToDoView>();

		for (UserToDoView userToDo : approvalDocs) {

			String projectID = userToDo.getProjecID();
			boolean affectedProject = projectIsAffected(ctx, groupId, userIsPM, projectID);

			// check user roles to avoid persistent dependencies in DB that interfere with permission handling

			if (affectedProject && !userHasViewPermissionsAfterRemovalFromGroup(ctx, userId, userToDo.getDocVersionID(), groupId, userIsPM, projectID)) {
				finalList.add(userToDo);
			}
		}

		return finalList;
	}

	/**
	 * A group affects a project when it is a group member of it, or, with checkPM set, when it is
	 * the project's manager group. Example: group G only manages project P and checkPM is false,
	 * so the result is false.
	 */
	private boolean projectIsAffected(AppContext ctx, String groupId, boolean checkPM, String projectId) throws SQLException, Exception {

		ProjectGroupMemberDB projectGroupMemberDB = new ProjectGroupMemberDB();

		boolean affectedProject = false;
		
		Vector<ProjectGroupMember> groupMembers = projectGroupMemberDB.findProjectGroupMembersOfGroup(ctx, groupId, projectId, true);
		
		if (groupMembers != null && groupMembers.size() > 0) {
			affectedProject = true;
		} else if (checkPM) {
			Project project = new Project();
			ProjectDB projectDB = new ProjectDB();
			projectDB.load(ctx, projectId, project);
			if (project.isGroupPM() && project.getManagerID().equalsIgnoreCase(groupId)) {
				affectedProject = true;
			}

		}
		return affectedProject;
	}

	/**
	 * True when no other member is a project manager or admin, which includes a group with no
	 * other members; the user's own role is not checked here, the caller does that.
	 */
	private boolean userIsLastPMInGroup(AppContext ctx, String userId, String groupId) throws SQLException {

		Vector<UserInGroup> userList = new Vector<UserInGroup>();
		UserInGroupDB userInGroupDB = new UserInGroupDB();
		userInGroupDB.loadByGroupID(ctx, groupId, userList, null, false);

		UserRole userRole = null;
		UserDB userDB = new UserDB();
		
		for (UserInGroup userInGroup : userList) {
			String userIDInGroup = userInGroup.getUserID();
			if (!userIDInGroup.equalsIgnoreCase(userId)) {
				
				if (userDB.isProjectManager(ctx, userIDInGroup, userRole) || userDB.isAdmin(ctx, userIDInGroup)) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Returns null for an empty list. A checkout may list several projects, and each affected
	 * project in which the document version would be hidden adds the view to the result.
	 */
	private Vector<DocVersionCheckoutView> checkViewPermissionsOnCheckedOutDocs(AppContext ctx, String userId, String groupId, boolean userIsPM, Vector<DocVersionCheckoutView> checkedOutDocs) throws SQLException, Exception {

		if (checkedOutDocs.size() == 0) {
			return null;
		}
		
		// checked out documents the user could no longer view after the removal
		Vector<DocVersionCheckoutView> checkedOutDocsWithoutViewPermissions = new Vector<DocVersionCheckoutView>();
		
		for (DocVersionCheckoutView docVersionCheckoutView : checkedOutDocs) {

			Vector<Project> projectList = docVersionCheckoutView.getProjectList();
			if (projectList != null) {
				for (Project project : projectList) {
					
					boolean affectedProject	= projectIsAffected(ctx, groupId, userIsPM, project.getObjectID());
					
					if (affectedProject && !userHasViewPermissionsAfterRemovalFromGroup(ctx, userId, docVersionCheckoutView.getDocVersion().getObjectID(), groupId, userIsPM, project.getObjectID())) {
						checkedOutDocsWithoutViewPermissions.add(docVersionCheckoutView);
					}
				}
			}
		}
		
		return checkedOutDocsWithoutViewPermissions;
		
	}
	
	/**
	 * Removes the membership without any dependency check. Foreign key errors are rethrown; any
	 * other SQLException or Exception, including the not-a-member case, is logged and gives false.
	 */
	public boolean forceRemoveUserFromGroup(AppContext ctx, User user, Group group) throws SQLForeignKeyException {
		boolean retval = false;
		UserInGroupDB userGroupDB = new UserInGroupDB();
		try {
			String userName = user.getName();
			String groupName = group.getName();

			UserInGroup existUserInGroup = new UserInGroup();
			String userId = user.getObjectID();
			String groupId = group.getObjectID();

			existUserInGroup = findUserInGroup(ctx, userId, groupId, true);

			if (null == existUserInGroup) {
				// Caught by the generic handler below, so callers receive false rather than this
				// exception.
				throw new Exception("User " + userName + " is not a member of the group " + groupName);
			}
			String Id = existUserInGroup.getObjectID();
			userGroupDB.markAsDeleted(ctx, Id);
			retval = true;
		} catch (SQLForeignKeyException ex) {
			retval = false;
			throw ex;
		} catch (SQLException x) {
			retval = false;
			_logger.logp(Level.SEVERE, "UserInGroupMgrDB", "forceRemoveUserFromGroup", x.getMessage());
		} catch (Exception x) {
			retval = false;
			_logger.logp(Level.SEVERE, "UserInGroupMgrDB", "forceRemoveUserFromGroup", x.getMessage());
		}
		return retval;
	}

	/**
	 * Sets or clears the group manager flag for a list of users.
	 * 
	 * @param ctx
	 * @param groupID
	 * @param memberUserIDs
	 * @param makeMgrFlag
	 * @throws SQLException
	 */
	public void setUserMembersAsGroupManagers(AppContext ctx, String groupID, List<String> memberUserIDs, boolean makeMgrFlag) throws SQLException {
		Statement s = null;
		String updateStatementString = "";
		try {
			// clear() drops fields left from an earlier use of the context's formatter; the update
			// then sets Group_Manager and last_modified on the group's undeleted rows whose user
			// ID is in memberUserIDs.
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
			formatter.clear();
			formatter.setView("Users_In_Group");
			formatter.addTimestampField("last_modified");
			formatter.addBooleanField("Group_Manager", makeMgrFlag);
			formatter.addIdWhereField(groupID, "Group_Id", (short) 1);
			formatter.addIdSetWhereField(memberUserIDs, "User_Id");
			formatter.addBooleanWhereField(false, "Deleted");

			updateStatementString = formatter.getUpdateStatement();
			s = ctx.getConnection().createStatement();
			// An SQLException is logged with the statement text and rethrown; a failure while
			// closing the statement is ignored.
			s.executeUpdate(updateStatementString);
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, updateStatementString, ex);
			throw ex;
		} finally {
			try {
				if (s != null) {
					s.close();
				}
			} catch (SQLException e) {
				// continue
			}
		}
	}

	/**
	 * Collects the user IDs of the membership rows in order, skipping IDs without value and
	 * keeping duplicates; null or empty input gives an empty Vector, never null.
	 */
	public static Vector<String> getUserMemberIDs(Vector<UserInGroup> UIGList) {
		Vector<String> userIDList = new Vector<String>();
		if (!VectorUtils.isEmptyOrNull(UIGList)) {
			for (int i = 0; i < UIGList.size(); i++) {
				UserInGroup curUIG = UIGList.get(i);
				String curUIGUserID = curUIG.getUserID();
				if (StringUtils.checkForValue(curUIGUserID)) {
					userIDList.add(curUIGUserID);
				}
			}
		}
		return userIDList;
	}
	
}
