/*
 * Checks whether users, groups or roles still hold duties in a project and blocks member removals
 * that would leave those duties without anyone to carry them. The duties checked are document
 * approval rules, pending approval to-dos, task ownership or main assignment, document checkouts,
 * project management and role assignments. The boolean queries each create a fresh DB helper, load
 * matching rows into a new Vector and answer true when anything came back. The check methods take
 * the removed group IDs, removed user IDs and users of uninvited groups, and test them in a fixed
 * order. Each one throws an exception with a message code at the first conflict and otherwise
 * returns normally. Every method is static and no fields exist, so calls share no state.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.cache.TaskManagementLicense;
import com.dorviza.webcenter.exceptions.GroupOwnsApprovalException;
import com.dorviza.webcenter.exceptions.GroupOwnsTasksException;
import com.dorviza.webcenter.exceptions.RoleInUseException;
import com.dorviza.webcenter.exceptions.UserOwnsApprovalException;
import com.dorviza.webcenter.exceptions.UserOwnsCheckoutsException;
import com.dorviza.webcenter.exceptions.UserOwnsTasksException;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.view.DocVersionCheckoutView;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.root.view.ProjectGroupMemberView;
import com.dorviza.webcenter.src.root.view.ProjectUserMemberView;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskView;
import com.dorviza.webcenter.src.root.view.UserToDoView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class DependencyHandler
{
    
    /**
     * False if the members specified by the passed userIDList does not own
     * document approver privilege
     */
    public static boolean areUsersDocumentApprovers(AppContext ctx, String projectID, Vector<String> userIDList)
            throws SQLException, Exception
    {
        // Returns true at the first user found to be a document approver, so the result means at
        // least one listed user is an approver. An empty list yields false, and a null list makes
        // the for-each throw NullPointerException.
        for (String curUserID : userIDList)
        {
            if (DependencyHandler.isUserDocumentApproverPrivate(ctx, projectID, curUserID))
            {
                return true;
            }
        }
        return false;
    }
    
    public static boolean isUserDocumentApprover(AppContext ctx, String projectID, String userID)
            throws SQLException, Exception
    {
        return isUserDocumentApproverPrivate(ctx, projectID, userID);
    }
    
    /**
     * Users go through the shared approver helper with isUserApprover set to true.
     * isGroupDocumentApprover uses the same helper with false and a null project ID.
     */
    private static boolean isUserDocumentApproverPrivate(AppContext ctx, String projectID, String userID)
            throws SQLException, Exception
    {
        return isApproverDocumentApproverPrivate(ctx, projectID, userID, true);
    }
    
    private static boolean isApproverDocumentApproverPrivate(AppContext ctx, String projectID,
            String approverID, boolean isUserApprover) throws SQLException, Exception
    {
        // A new ComplexApprovalRuleDB is made on each call, and the whole answer comes from its
        // isApproverDocumentApprover lookup.
        ComplexApprovalRuleDB complexApprovalRuleDB = new ComplexApprovalRuleDB();
        return complexApprovalRuleDB.isApproverDocumentApprover(ctx, projectID, approverID, isUserApprover);
    }
    
    /**
     * False if the members specified by the passed userIDList does not own
     * ongoing approval cycle
     */
    public static boolean areUsersApproversOfOngoingCycles(AppContext ctx, String projectID,
            Vector<String> userIDList) throws SQLException, Exception
    {
        // Uses the same first-match loop as areUsersDocumentApprovers, but each user is tested for
        // loaded approval to-dos instead of approval rules.
        for (String curUserID : userIDList)
        {
            if (DependencyHandler.isUserApproverOfOngoingCyclesPrivate(ctx, projectID, curUserID))
            {
                return true;
            }
        }
        return false;
    }
    
    public static boolean isUserApproverOfOngoingCycles(AppContext ctx, String projectID, String userID)
            throws SQLException, Exception
    {
        return isUserApproverOfOngoingCyclesPrivate(ctx, projectID, userID);
    }
    
    private static boolean isUserApproverOfOngoingCyclesPrivate(AppContext ctx, String projectID,
            String userID) throws SQLException, Exception
    {
        UserToDoMgrDB utdMgrDB = new UserToDoMgrDB();
        Vector<UserToDoView> list = new Vector<>();
        list.clear();
        
        // Fills the list with the user's personal to-do entries for the project. Any entry at all
        // counts as an ongoing cycle, whatever its content.
        utdMgrDB.loadUserToDoListPersonal(ctx, userID, projectID, list, true, null);
        if (!VectorUtils.isEmptyOrNull(list))
        {
            return true;
        }
        return false;
    }
    
    public static boolean isUserApproverOfOngoingCyclesThroughGroup(AppContext ctx, String userID,
            String groupID) throws SQLException, Exception
    {
        return isUserApproverOfOngoingCyclesThroughGroupPrivate(ctx, userID, groupID);
    }
    
    private static boolean isUserApproverOfOngoingCyclesThroughGroupPrivate(AppContext ctx,
            String userID, String groupID) throws SQLException, Exception
    {
        UserToDoMgrDB utdMgrDB = new UserToDoMgrDB();
        Vector<UserToDoView> list = new Vector<>();
        list.clear();
        
        // Loads the to-dos the user holds through membership of groupID. No project ID is given to
        // this loader, and any entry returned makes the answer true.
        utdMgrDB.loadUserToDoListThroughGroup(ctx, userID, groupID, null, list);
        if (!VectorUtils.isEmptyOrNull(list))
        {
            return true;
        }
        return false;
    }
    
    public static boolean isUserProjectManager(AppContext ctx, String userID)
            throws SQLException, Exception
    {
        ProjectMgrDB projMgr = new ProjectMgrDB();
        Vector<Project> list = new Vector<>();
        // Returns true as soon as the loader returns at least one project the user manages
        // personally; a null or empty result gives false.
        projMgr.getProjectsManagedByUserPersonal(ctx, userID, list);
        if (!VectorUtils.isEmptyOrNull(list))
        {
            return true;
        }
        return false;
    }
    
    public static boolean isUserTaskOwner(AppContext ctx, String projectID, String userID)
            throws SQLException, Exception
    {
        return isUserTaskOwnerPrivate(ctx, projectID, userID);
    }
    
    private static boolean isUserTaskOwnerPrivate(AppContext ctx, String projectID, String userID)
            throws SQLException, Exception
    {
        // Without the task management license, no task lookup is made and the user never counts as
        // a task owner.
        if (TaskManagementLicense.hasTaskManagementLicense())
        {
            ProjectWcTaskMgrDB taskMgrDB = new ProjectWcTaskMgrDB();
            if (taskMgrDB.isOwnerOfProjectTasks(ctx, projectID, userID))
            {
                return true;
            }
        } else
        {
            return false;
        }
        return false;
    }
    
    public static boolean isGroupApproverOfOngoingCycles(AppContext ctx, String groupID)
            throws SQLException, Exception
    {
        // Passes a null project ID through to the three-argument overload.
        return isGroupApproverOfOngoingCycles(ctx, null, groupID);
    }
    
    public static boolean isGroupApproverOfOngoingCycles(AppContext ctx, String projectID,
            String groupID) throws SQLException, Exception
    {
        GroupMgrDB groupMgrDB = new GroupMgrDB();
        Vector<DocVersionView> list = new Vector<>();
        // Any loaded document version with an ongoing approval cycle for the group is enough to
        // return true.
        groupMgrDB.loadDocVersionsWithOngoingAppCycleForGroup(ctx, groupID, projectID, list);
        if (!VectorUtils.isEmptyOrNull(list))
        {
            return true;
        }
        return false;
    }
    
    public static boolean isGroupProjectApprover(AppContext ctx, String groupID)
            throws SQLException, Exception
    {
        ComplexApprovalRuleDB complexApprovalRuleDB = new ComplexApprovalRuleDB();
        // Looks up approval rules with the group as approver and a null project ID. The group
        // counts as a project approver when at least one rule comes back.
        Vector<ComplexApprovalRule> list = complexApprovalRuleDB.findByApproverID(ctx, null, groupID,
                true);
        if (!VectorUtils.isEmptyOrNull(list))
        {
            return true;
        }
        return false;
    }
    
    public static boolean isGroupDocumentApprover(AppContext ctx, String groupID)
            throws SQLException, Exception
    {
        // Reuses the shared approver helper with isUserApprover false, so the ID is handled as a
        // group, and passes a null project ID.
        return isApproverDocumentApproverPrivate(ctx, null, groupID, false);
    }
    
    public static boolean isGroupProjectManager(AppContext ctx, String Id)
            throws SQLException, Exception
    {
        ProjectMgrDB projectMgr = new ProjectMgrDB();
        Vector<Project> list = new Vector<>();
        // Id is handed to loadProjectsByPM with the flag true, and any project returned makes the
        // answer true.
        projectMgr.loadProjectsByPM(ctx, Id, true, list);
        if (!VectorUtils.isEmptyOrNull(list))
        {
            return true;
        }
        return false;
    }
    
    public static boolean isGroupMainTaskAssigner(AppContext ctx, String groupID)
            throws SQLException, Exception
    {
        // Uses the same license gate as the task-owner checks: without the license the answer is
        // false and no query runs.
        if (TaskManagementLicense.hasTaskManagementLicense())
        {
            ProjectWcTaskMgrDB taskMgrDB = new ProjectWcTaskMgrDB();
            Vector<ProjectWcTaskView> list = new Vector<>();
            // Queries tasks whose main assignee is the group, passing a null project ID; a
            // non-empty result means true.
            taskMgrDB.getMainAssigneeOwnedProjectTasks(ctx, null, groupID, list, true);
            if (!VectorUtils.isEmptyOrNull(list))
            {
                return true;
            }
        } else
        {
            return false;
        }
        return false;
    }
    
    public static boolean isGroupTaskOwner(AppContext ctx, String groupID)
            throws SQLException, Exception
    {
        return isGroupTaskOwner(ctx, null, groupID);
    }
    
    public static boolean isGroupTaskOwner(AppContext ctx, String projectID, String groupID)
            throws SQLException, Exception
    {
        if (TaskManagementLicense.hasTaskManagementLicense())
        {
            ProjectWcTaskMgrDB taskMgrDB = new ProjectWcTaskMgrDB();
            Vector<ProjectWcTaskView> list = new Vector<>();
            
            // The project ID is null when this is reached through the two-argument overload. Any
            // owned task found returns true.
            taskMgrDB.getOwnedProjectTasks(ctx, projectID, groupID, true, list, true, -1);
            if (!VectorUtils.isEmptyOrNull(list))
            {
                return true;
            }
        } else
        {
            return false;
        }
        return false;
    }
    
    private static boolean isUserDocumentLockOwnerPrivate(AppContext ctx, String projectID,
            String userID) throws SQLException, Exception
    {
        DocumentMgrDB docMgrDB = new DocumentMgrDB();
        Vector<DocVersionCheckoutView> list = new Vector<>();
        // Loads the checkouts the user holds in the project, and one is enough to make the user a
        // lock owner.
        docMgrDB.getUserCheckoutsDocListInProject(ctx, userID, projectID, list);
        if (!VectorUtils.isEmptyOrNull(list))
        {
            return true;
        }
        return false;
    }
    
    public static boolean isUserDocumentLockOwner(AppContext ctx, String projectID, String userID)
            throws SQLException, Exception
    {
        return isUserDocumentLockOwnerPrivate(ctx, projectID, userID);
    }
    
    public static boolean areUsersDocumentLockOwners(AppContext ctx, String projectID,
            Vector<String> userIDList) throws SQLException, Exception
    {
        // Returns true at the first user holding a checkout, and false for an empty list.
        for (String curUserID : userIDList)
        {
            if (isUserDocumentLockOwnerPrivate(ctx, projectID, curUserID))
            {
                return true;
            }
        }
        return false;
    }
    
    public static void checkProjectOngoingApprovalCyclesMembership(AppContext ctx, String projectID,
            Vector<String> removedGroupIDs, Vector<String> removedUserIDs, Vector<String> groupUsersToBeUninvited)
                    throws GroupOwnsApprovalException, UserOwnsApprovalException, SQLException, Exception
    {
        // One to-do vector serves every lookup in all three passes below.
        UserToDoMgrDB todoMgrDB = new UserToDoMgrDB();
        Vector<UserToDo> todoList = new Vector<>();
        
        /* check removed groups */
        {
            // Removed groups are checked first. Any approver to-do loaded for the group in the
            // project blocks the removal, without looking at the state of the document version.
            if (removedGroupIDs != null)
            {
                for (String groupID : removedGroupIDs)
                {
                    todoMgrDB.loadProjectApproverToDoList(ctx, projectID, todoList, null, groupID);
                    
                    if (!VectorUtils.isEmptyOrNull(todoList))
                    {
                        Group errGroup = new Group();
                        // The group is loaded only to choose the message. A loaded group that is a
                        // role gets the roles code; anything else, including a group that fails to
                        // load, gets the groups code.
                        if (new GroupDB().load(ctx, groupID, errGroup) && errGroup.isRole())
                        {
                            throw new GroupOwnsApprovalException("ERROR_CANNOT_REM_ROLES__APPROVAL_ONGOING");
                        } else
                        {
                            throw new GroupOwnsApprovalException("ERROR_CANNOT_REM_GROUPS__APPROVAL_ONGOING");
                        }
                    }
                }
            }
        }
        
        /* check the users of the group members */
        {
            // Users leaving because their group is uninvited are checked next. Any loaded to-do
            // throws with the groups message, since the removal was asked for at group level.
            if (groupUsersToBeUninvited != null)
            {
                for (String userID : groupUsersToBeUninvited)
                {
                    todoMgrDB.loadProjectApproverToDoList(ctx, projectID, todoList, userID, null);
                    
                    if (!VectorUtils.isEmptyOrNull(todoList))
                    {
                        throw new GroupOwnsApprovalException("ERROR_CANNOT_REM_GROUPS__APPROVAL_ONGOING");
                    }
                }
            }
        }
        
        /* Check the user memberships */
        {
            // Directly removed users are checked last and more strictly: a to-do blocks only when
            // its version is still the project's current version under a STARTED approval cycle.
            if (removedUserIDs != null)
            {
                for (String userID : removedUserIDs)
                {
                    todoMgrDB.loadProjectApproverToDoList(ctx, projectID, todoList, userID, null);
                    
                    if (!VectorUtils.isEmptyOrNull(todoList))
                    {
                        for (UserToDo userTODO : todoList)
                        {
                            // For example, a user with two to-dos, one for a superseded version
                            // and one for the current version in the STARTED state, passes the
                            // first and throws on the second.
                            if (isDocVersionUnderApprovalInProject(ctx, projectID, userTODO.getVersionID()))
                            {
                                throw new UserOwnsApprovalException("ERROR_CANNOT_REM_USERS__APPROVAL_ONGOING");
                            }
                        }
                    }
                }
            }
        }
        
    }
    
    /**
     * Checks whether removing the given role assignments of group and user members would take away an
     * approver of an ongoing approval cycle in the project.
     *
     * @param groupMembersRoleList
     *            - group member IDs mapped to the role IDs being removed from them
     * @param userMembersGroupRoleList
     *            - user member IDs mapped to their group IDs and the role IDs being removed
     * @throws UserOwnsApprovalException
     * @throws SQLException
     * @throws Exception
     */
    public static void checkProjectOngoingApprovalCyclesMembership(AppContext ctx, String projectID,
            Map<String, Set<String>> groupMembersRoleList, Map<String, Map<String, Set<String>>> userMembersGroupRoleList)
                    throws GroupOwnsApprovalException, UserOwnsApprovalException, SQLException, Exception
    {
        // Unlike the Vector overload, this one compares to-do approver IDs with the role IDs being
        // removed, so a member blocks removal only for roles actually taken away.
        UserToDoMgrDB todoMgrDB = new UserToDoMgrDB();
        Vector<UserToDo> todoList = new Vector<>();
        
        /* check removed groups */
        {
            if (groupMembersRoleList != null)
            {
                for (Map.Entry<String, Set<String>> entry : groupMembersRoleList.entrySet())
                {
                    // Loads the approver to-dos of the group member named by the map key, passing
                    // a null user ID.
                    todoMgrDB.loadProjectApproverToDoList(ctx, projectID, todoList, null, entry.getKey());
                    
                    Set<String> roleIDs = entry.getValue();
                    if (!VectorUtils.isEmptyOrNull(todoList) && CollectionUtils.checkForValue(roleIDs))
                    {
                        for (UserToDo userToDo : todoList)
                        {
                            String approverID = userToDo.getApproverID();
                            
                            // Blocks when a to-do's approver is one of the removed roles. For
                            // example, an entry G1 -> {R1, R2} with a to-do whose approver is R2
                            // throws, while a to-do whose approver is G1 itself does not.
                            if (IdGenerator.isIDFormat(approverID) && roleIDs.contains(approverID))
                            {
                                throw new GroupOwnsApprovalException("ERROR_CANNOT_REM_GROUPS__APPROVAL_ONGOING");
                            }
                        }
                    }
                }
            }
        }
        
        
        /* Check the user memberships */
        {
            if (userMembersGroupRoleList != null)
            {
                for (Map.Entry<String, Map<String, Set<String>>> entry : userMembersGroupRoleList.entrySet())
                {
                    // The map key is the user ID. Its value is searched below by the to-do's
                    // approver group ID to find the role IDs being removed for that group.
                    todoMgrDB.loadProjectApproverToDoList(ctx, projectID, todoList, entry.getKey(), null);
                    
                    Map<String, Set<String>> roleGroupPairIDs = entry.getValue();
                    if (!VectorUtils.isEmptyOrNull(todoList) && CollectionUtils.checkForValue(roleGroupPairIDs))
                    {
                        for (UserToDo userToDo : todoList)
                        {
                            String approverID = userToDo.getApproverID();
                            
                            /*
                             * Without a valid approver group ID the roles are looked up under the null key.
                             */
                            String groupApproverID = IdGenerator.isIDFormat(userToDo.getApproverGroupID()) ? userToDo.getApproverGroupID() : null;
                            // For example, a user with the map {G1 -> {R1}} and a to-do with
                            // approver group G1 and approver R1 finds {R1}. That to-do blocks only
                            // if its version is under a STARTED cycle. A to-do without a valid
                            // approver group matches only when the map holds a null key.
                            Set<String> roleList = roleGroupPairIDs.get(groupApproverID);
                            // The version state is tested last, so the database work of
                            // isDocVersionUnderApprovalInProject runs only for to-dos whose
                            // approver matches a removed role.
                            if (CollectionUtils.checkForValue(roleList) && IdGenerator.isIDFormat(approverID) && roleList.contains(approverID)
                                    && isDocVersionUnderApprovalInProject(ctx, projectID, userToDo.getVersionID()))
                            {
                                throw new UserOwnsApprovalException("ERROR_CANNOT_REM_USERS__APPROVAL_ONGOING");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * - Returns true if doc version is under ongoing approval in the underlying project
     */
    private static boolean isDocVersionUnderApprovalInProject(AppContext ctx, String projectID, String docVersionID)
            throws SQLException
    {
        // These four objects are filled by the load and find calls in the condition below.
        // Short-circuit evaluation skips the later steps once one fails, and false is returned.
        DocVersionDB docVersionDB = new DocVersionDB();
        DocVersion docVersion = new DocVersion();
        ProjectDocDB projectDocDB = new ProjectDocDB();
        ProjectDoc projectDoc = new ProjectDoc();
        
        // True only when the version loads, is not deleted, is the project's current version of
        // its document, and has an approval cycle value of STARTED. A superseded version still
        // listed in a to-do does not block removal.
        if (docVersionDB.load(ctx, docVersionID, docVersion) && !docVersion.isDeleted()
                && projectDocDB.findProjectIdAndDocId(ctx, projectID, docVersion.getDocumentID(), projectDoc, true)
                && projectDoc.getVersionID().equalsIgnoreCase(docVersionID)
                && docVersion.getApprovalCycle() == DocVersionApprovalInfo.ApprovalCycleStates.STARTED)
        {
            return true;
        }
        return false;
    }
    
    /**
     * @param ctx
     * @param removedGroupIDs
     * @param removedUserIDs
     * @param groupUsersToBeUninvited
     * @param projTaskViewList
     *            - List of the tasks that may be under modification
     * @throws GroupOwnsTasksException
     *             - When the group being removed owns a project task (as main assignee or being the task
     *             owner)
     * @throws UserOwnsTasksException
     *             - When the user to be removed owns a project task (being the task owner)
     * @throws SQLException
     */
    public static void checkWcTasksOwnership(AppContext ctx, Vector<String> removedGroupIDs,
            Vector<String> removedUserIDs,
            Vector<String> groupUsersToBeUninvited,
            Vector<ProjectWcTaskView> projTaskViewList,
            boolean isTemplateContext)
                    throws GroupOwnsTasksException, UserOwnsTasksException, SQLException
    {
        // Works only on the task list passed in, not on the database. Without the task license, or
        // with a null or empty list, it returns at once and checks no member.
        if (!TaskManagementLicense.hasTaskManagementLicense() || VectorUtils.isEmptyOrNull(projTaskViewList))
        {
            return;
        } else
        {
            String rolesMainTaskAssigneeMsgCode = "ERROR_CANNOT_REM_ROLES_MAIN_TASK_ASSIGNEE";
            String groupsMainTaskAssigneeMsgCode = "ERROR_CANNOT_REM_GROUPS_MAIN_TASK_ASSIGNEE";
            String rolesTaskOwnerMsgCode = "ERROR_CANNOT_REM_ROLES_TASK_OWNER";
            String groupsTaskOwnerMsgCode = "ERROR_CANNOT_REM_GROUPS_TASK_OWNER";
            String usersTaskOwnerMsgCode = "ERROR_CANNOT_REM_USERS_TASK_OWNER";
            
            // A template context only swaps every message code for its _TEMPLATE variant; the
            // checks themselves stay the same.
            if (isTemplateContext)
            {
                rolesMainTaskAssigneeMsgCode = "ERROR_CANNOT_REM_ROLES_MAIN_TASK_ASSIGNEE_TEMPLATE";
                groupsMainTaskAssigneeMsgCode = "ERROR_CANNOT_REM_GROUPS_MAIN_TASK_ASSIGNEE_TEMPLATE";
                rolesTaskOwnerMsgCode = "ERROR_CANNOT_REM_ROLES_TASK_OWNER_TEMPLATE";
                groupsTaskOwnerMsgCode = "ERROR_CANNOT_REM_GROUPS_TASK_OWNER_TEMPLATE";
                usersTaskOwnerMsgCode = "ERROR_CANNOT_REM_USERS_TASK_OWNER_TEMPLATE";
            }

			Vector<ProjectWcTaskView> ownedTasks = new Vector<>();

			// check main assignees
			{
				// Main-assignee checks for removed groups run before any owner check, so a group
				// that is both main assignee and owner gets the main-assignee message.
				if (removedGroupIDs != null) {
					for (String groupID : removedGroupIDs) {
						// check main assignees
						ownedTasks = ProjectWcTaskView.findTaskViewInListByMainAssigneeID(
								groupID, projTaskViewList, false);
						if (!VectorUtils.isEmptyOrNull(ownedTasks)) {
							// Whether the group is a role is looked up only once a conflict is
							// found, to pick between the roles and groups message codes.
							if (new GroupDB().isGroupARole(ctx, groupID)) {
								throw new GroupOwnsTasksException(rolesMainTaskAssigneeMsgCode);
							} else {
								throw new GroupOwnsTasksException(groupsMainTaskAssigneeMsgCode);
							}
						}
					}
				}
			}
            
            
            // Check task owners
            {
                if (removedGroupIDs != null)
                {
                    for (String groupID : removedGroupIDs)
                    {
                        // check if owner is a group
                        ownedTasks = ProjectWcTaskView.findTaskViewInListByOwnerID(groupID, true, projTaskViewList, false);
                        if (!VectorUtils.isEmptyOrNull(ownedTasks))
                        {
                            if (new GroupDB().isGroupARole(ctx, groupID))
                            {
                                throw new GroupOwnsTasksException(rolesTaskOwnerMsgCode);
                            } else
                            {
                                throw new GroupOwnsTasksException(groupsTaskOwnerMsgCode);
                            }
                        }
                    }
                }
                
                // A user who leaves only through an uninvited group and owns a task raises
                // GroupOwnsTasksException with the groups code, not the users code.
                if (groupUsersToBeUninvited != null)
                {
                    for (String userID : groupUsersToBeUninvited)
                    {
                        // check for group user owner
                        ownedTasks = ProjectWcTaskView.findTaskViewInListByOwnerID(userID, false, projTaskViewList, false);
                        if (!VectorUtils.isEmptyOrNull(ownedTasks))
                        {
                            throw new GroupOwnsTasksException(groupsTaskOwnerMsgCode);
                        }
                    }
                }
                
                // Directly removed users are checked last, and they alone raise
                // UserOwnsTasksException.
                if (removedUserIDs != null)
                {
                    for (String userID : removedUserIDs)
                    {
                        // check if the user is a task owner
                        ownedTasks = ProjectWcTaskView.findTaskViewInListByOwnerID(userID, false, projTaskViewList, false);
                        if (!VectorUtils.isEmptyOrNull(ownedTasks))
                        {
                            throw new UserOwnsTasksException(usersTaskOwnerMsgCode);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Checks whether any member owns a lock on a document in the project.
     *
     * @param ctx
     * @param projectID
     * @param removedUserIDs
     * @param groupUsersToBeUninvited
     * @throws UserOwnsCheckoutsException
     * @throws SQLException
     * @throws Exception
     */
    public static void checkDocCheckoutsOwnership(AppContext ctx, final String projectID, Vector<String> removedUserIDs,
            Vector<String> groupUsersToBeUninvited)
                    throws UserOwnsCheckoutsException, SQLException, Exception
    {
        // Users leaving with an uninvited group are checked before directly removed users, and
        // each set has its own message code. The first user holding a checkout ends the check.
        if (groupUsersToBeUninvited != null)
        {
            for (String userID : groupUsersToBeUninvited)
            {
                if (DependencyHandler.isUserDocumentLockOwner(ctx, projectID, userID))
                {
                    throw new UserOwnsCheckoutsException("DEL_GROUP_USER_MEMBER_HAS_CHECKOUTS");
                }
            }
        }
        
        
        if (removedUserIDs != null)
        {
            for (String userID : removedUserIDs)
            {
                if (DependencyHandler.isUserDocumentLockOwner(ctx, projectID, userID))
                {
                    throw new UserOwnsCheckoutsException("DEL_USER_HAS_CHECKOUTS");
                }
            }
        }
    }
    
    /**
     * Checks whether a removed role is still assigned to a remaining member of the project. If yes then
     * the deletion is not allowed.
     * 
     * @param ctx
     * @param projectID
     * @param removedGroupIDs
     * @param removedUserIDs
     * @throws RoleInUseException
     * @throws SQLException
     * @throws Exception
     */
    public static void checkRoleAssignments(AppContext ctx, String projectID,
            Vector<String> removedGroupIDs,
            Vector<String> removedUserIDs)
                    throws RoleInUseException, SQLException, Exception
    {
        ProjectGroupMemberMgrDB groupMemberMgrDB = new ProjectGroupMemberMgrDB();
        ProjectUserMemberMgrDB userMemberMgrDB = new ProjectUserMemberMgrDB();
        
        Vector<ProjectGroupMemberView> allGroupMemberViews = new Vector<>();
        // All group and user members of the project are loaded with their roles. The in-memory
        // overload then does the actual check against the removed IDs.
        groupMemberMgrDB.getProjectGroupMembersWithRoles(ctx, projectID, allGroupMemberViews, null, false);
        
        Vector<ProjectUserMemberView> allUserMemberViews = new Vector<>();
        userMemberMgrDB.getProjectUserMemberViews(ctx, projectID, allUserMemberViews, null, false);
        
        checkRoleAssignments(ctx, allGroupMemberViews, allUserMemberViews, removedGroupIDs, removedUserIDs);
        
    }
    
    /**
     * Throws an exception if removing the given members leaves a role without members while that role is
     * an approver of an active approval cycle. Returns the removed member views that have a role assigned.
     * 
     * @param ctx
     * @param projectID
     * @param removedGroupMemberViews
     * @param removedUserMemberViews
     */
    public static Pair<Set<ProjectUserMemberView>, Set<ProjectGroupMemberView>> checkLastRoleMemberAsApprover(AppContext ctx,
            String projectID,
            Vector<ProjectGroupMemberView> removedGroupMemberViews,
            Vector<ProjectUserMemberView> removedUserMemberViews)
                    throws RoleInUseException, SQLException, Exception
    {
        // These hold the latest lookup results and are overwritten on each pass through the loops
        // below.
        Vector<ComplexApprovalRule> complexApprovalRuleV = null;
        Vector<String> roleMembersV = null;
        ComplexApprovalRuleDB complexApprovalRuleDB = new ComplexApprovalRuleDB();
        GroupDB groupDB = new GroupDB();
        DocVersionApprovalInfoDB docVersionApprovalInfoDB = new DocVersionApprovalInfoDB();
        ProjectMgrDB projectMgrDB = new ProjectMgrDB();
        
        // remaining member count per role
        Hashtable<String, Integer> leftMembersCountHT = new Hashtable<>();
        // Collects the removed user member views whose role group loads as a role; the set becomes
        // the first element of the returned pair.
        Set<ProjectUserMemberView> userMemberViews = new HashSet<>();
        {
            if (removedUserMemberViews != null)
            {
                for (ProjectUserMemberView projectUserMemberView : removedUserMemberViews)
                {
                    Group g = projectUserMemberView.getRoleGroup();
                    if (g != null)
                    {
                        String roleID = g.getObjectID();
                        
                        // The load refills g from the database by its object ID before isRole is
                        // read.
                        groupDB.load(ctx, roleID, g);
                        {
                            if(g.isRole()) {
                                // Each role's count is read from the database only once and then
                                // shared by the user and group loops, so removals from both lists
                                // add up. For example, a role with 3 assigned members and two
                                // removed users goes from 3 to 2 to 1. A removed group member with
                                // the same role then brings it to 0, which triggers the approval
                                // check.
                                if (!leftMembersCountHT.containsKey(roleID))
                                {
                                    // gets the members assigned to the role in the project.
                                    roleMembersV = projectMgrDB.loadMemberIDsAssignedToProjectRole(ctx, projectID, roleID);
                                    // A null member list counts as zero members, so the first
                                    // removal already drives the count below 1.
                                    leftMembersCountHT.put(roleID, roleMembersV == null ? 0 : roleMembersV.size());
                                }
                              
                                // Each removed member view subtracts one. The count can drop below
                                // zero when more removals are listed than members were found, and
                                // that still passes the below-1 test.
                                leftMembersCountHT.put(roleID, leftMembersCountHT.get(roleID) - 1);
                                
                                // no members left for the role: block if the role approves an active cycle
                                if (leftMembersCountHT.get(roleID) < 1)
                                {
                                    // Only rules whose approver is the role in this project are
                                    // examined. A cycle in state STARTED for any such rule's
                                    // document version blocks the removal.
                                    complexApprovalRuleV = complexApprovalRuleDB.findByApproverIDProjectID(ctx, projectID, null, roleID, false);
                                    for (ComplexApprovalRule complexApprovalRule : complexApprovalRuleV)
                                    {
                                        DocVersionApprovalInfo docVersionApprovalInfo = docVersionApprovalInfoDB
                                                .loadByDocVersionAndCycleState(ctx, complexApprovalRule.docVersionID(),
                                                        DocVersionApprovalInfo.ApprovalCycleStates.STARTED);
                                        // A null result means no cycle in the STARTED state was
                                        // found for that rule's document version, so the loop
                                        // moves on.
                                        if (docVersionApprovalInfo != null
                                                && docVersionApprovalInfo.getApprovalCycleState() == DocVersionApprovalInfo.ApprovalCycleStates.STARTED)
                                        {
                                            // Dont allow.
                                            throw new UserOwnsApprovalException("ERROR_CANNOT_REM_USERS__APPROVAL_ONGOING");
                                        }
                                        
                                    }
                                }
                                
                                // Only removed views whose role group is a role are returned;
                                // views with no role group or a non-role group are left out.
                                userMemberViews.add(projectUserMemberView);
                            }
                        }
                    }
                }
            }
        }
        
        // Now do the same for the group members.
        Set<ProjectGroupMemberView> groupMemberViews = new HashSet<>();
        {
            if (removedGroupMemberViews != null)
            {
                // Uses the same counting as the user loop and continues from the counts that loop
                // left. A conflict still throws UserOwnsApprovalException, but with the groups
                // message code.
                for (ProjectGroupMemberView projectGroupMemberView : removedGroupMemberViews)
                {
                    Group g = projectGroupMemberView.getRoleGroup();
                    if (g != null)
                    {
                        String roleID = g.getObjectID();
                        
                        groupDB.load(ctx, roleID, g);
                        {
                            if (g.isRole())
                            {
                                if (!leftMembersCountHT.containsKey(roleID))
                                {
                                    // gets the members assigned to the role in the project.
                                    roleMembersV = projectMgrDB.loadMemberIDsAssignedToProjectRole(ctx, projectID, roleID);
                                    leftMembersCountHT.put(roleID, roleMembersV == null ? 0 : roleMembersV.size());
                                }
                                leftMembersCountHT.put(roleID, leftMembersCountHT.get(roleID) - 1);
                                
                                // no members left for the role: block if the role approves an active cycle
                                if (leftMembersCountHT.get(roleID) < 1)
                                {
                                    complexApprovalRuleV = complexApprovalRuleDB.findByApproverIDProjectID(ctx, projectID, null, roleID, false);
                                    for (ComplexApprovalRule complexApprovalRule : complexApprovalRuleV)
                                    {
                                        DocVersionApprovalInfo docVersionApprovalInfo = docVersionApprovalInfoDB
                                                .loadByDocVersionAndCycleState(ctx, complexApprovalRule.docVersionID(),
                                                        DocVersionApprovalInfo.ApprovalCycleStates.STARTED);
                                        if (docVersionApprovalInfo != null
                                                && docVersionApprovalInfo.getApprovalCycleState() == DocVersionApprovalInfo.ApprovalCycleStates.STARTED)
                                        {
                                            // Dont allow.
                                            throw new UserOwnsApprovalException("ERROR_CANNOT_REM_GROUPS__APPROVAL_ONGOING");
                                        }
                                        
                                    }
                                }
                                
                                groupMemberViews.add(projectGroupMemberView);
                            }
                        }
                    }
                }
            }
        }
        // The pair holds the user member views first and the group member views second.
        return new Pair<Set<ProjectUserMemberView>,Set<ProjectGroupMemberView>>(userMemberViews, groupMemberViews);
    }
    
    public static void checkRoleAssignments(AppContext ctx, Vector<ProjectGroupMemberView> allGroupMemberViews, Vector<ProjectUserMemberView> allUserMemberViews, Vector<String> removedGroupIDs, Vector<String> removedUserIDs) throws RoleInUseException, SQLException, Exception
    {
        // Null removal lists become empty vectors, so the contains checks below simply match
        // nothing. Only the local parameters are replaced.
        if (removedGroupIDs == null)
        {
            removedGroupIDs = new Vector<>();
        }
        
        if (removedUserIDs == null)
        {
            removedUserIDs = new Vector<>();
        }
        
        // Removed group IDs serve two purposes: they skip members that are themselves being
        // removed, and they act as removed role IDs. A remaining group member whose role ID is
        // among them blocks the removal.
        for (ProjectGroupMemberView groupMemberView : allGroupMemberViews)
        {
            ProjectGroupMember groupMember = groupMemberView.getProjectGroupMember();
            if (groupMember != null && !removedGroupIDs.contains(groupMember.getGroupMemberID()))
            {
                String roleID = groupMember.getRoleID();
                if (StringUtils.checkForValue(roleID) && removedGroupIDs.contains(roleID))
                {
                    throw new RoleInUseException("DEL_ROLE_IS_USED");
                }
            }
        }
        
        for(ProjectUserMemberView userMemberView : allUserMemberViews)
        {
            ProjectUserMember userMember = userMemberView.getProjectUserMember();
            if (userMember != null && !removedUserIDs.contains(userMember.getUserMemberID()))
            {
                String roleID = userMember.getRoleID();
                // User members are also matched against removedGroupIDs, because roles are removed
                // as group IDs; removedUserIDs only decides which users are skipped. For example,
                // removing role R while user U keeps membership and role R throws
                // DEL_ROLE_IS_USED, but removing U together with R passes.
                if (StringUtils.checkForValue(roleID) && removedGroupIDs.contains(roleID))
                {
                    throw new RoleInUseException("DEL_ROLE_IS_USED");
                }
            }
        }
        return;
    }
    
}
