package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.discussions.DiscussionThreadMgrDB;
import com.dorviza.webcenter.exceptions.UserOwnsApprovalException;
import com.dorviza.webcenter.exceptions.UserOwnsProjectsException;
import com.dorviza.webcenter.exceptions.UserOwnsTasksException;
import com.dorviza.webcenter.flexibleadmin.GroupFlexibleAdminRightDB;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.filter.Parameters;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.root.view.ProjectView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.FormatterWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

public class GroupMgrDB extends BaseMgr {

	JdbcUtility _jdbcUtil = new JdbcUtility();
		
	private static final Logger _logger = LogMgr.getLogger(GroupMgrDB.class);

	public static Group findGroupById(AppContext ctx, String groupID)
			throws SQLException {
		Group group = new Group();
		GroupDB groupDB = new GroupDB();
		groupDB.load(ctx, groupID, group);

		return group;
	}

	/**
	 * Remove the specified user from a group.
	 * 
	 * @param ctx
	 *            current application context.
	 * @param groupId
	 *            ID of the group.
	 * @param userId
	 *            ID of the user.
	 * @param forceRemove
	 *            if <code>true</code> the user will be dropped from all the
	 *            objects restricting his removal. Otherwise, no cascading
	 *            deletion is done.
	 * @throws Exception
	 *            when an ID is missing or the user could not be removed.
	 */
	public void removeUserMemberFromGroup(AppContext ctx, String groupId,
			String userId, boolean forceRemove) throws UserOwnsProjectsException,
			UserOwnsApprovalException, UserOwnsTasksException, SQLException,
			Exception {
		if (!tryRemoveUserMemberFromGroup(ctx, groupId, userId, forceRemove)) {
			throw new Exception("User " + userId + " could not be removed from group " + groupId);
		}
	}

	/**
	 * Try to remove the specified user from a group.
	 * 
	 * @param ctx
	 *            current application context.
	 * @param groupId
	 *            ID of the group.
	 * @param userId
	 *            ID of the user.
	 * @param forceRemove
	 *            if <code>true</code> the user will be dropped from all the
	 *            objects restricting his removal. Otherwise, no cascading
	 *            deletion is done.
	 * @return {@code true} on succes, {@code false} when an ID is missing or
	 *         the user could not be removed because of remaining dependencies.
	 */
	public boolean tryRemoveUserMemberFromGroup(AppContext ctx, String groupId,
			String userId, boolean forceRemove) throws UserOwnsProjectsException,
			UserOwnsApprovalException, UserOwnsTasksException, SQLException,
			Exception {
		if (!StringUtils.checkForValue(groupId)) {
			return false;
		}
		if (!StringUtils.checkForValue(userId)) {
			return false;
		}
		Group group = new Group();
		GroupDB groupDB = new GroupDB();
		groupDB.load(ctx, groupId, group);

		UserDB userDB = new UserDB();
		User user = new User();
		userDB.load(ctx, userId, user);

		UserInGroupMgrDB userInGroupDB = new UserInGroupMgrDB();
		boolean retval = false;
		// The forced path cascades through the objects that would block removal. The normal path
		// returns the blocking dependencies instead of throwing, and any non-empty set means the
		// user was not removed.
		if (forceRemove) {
			retval = userInGroupDB.forceRemoveUserFromGroup(ctx, user, group);
		} else {
			Properties dependencies = userInGroupDB.removeUserFromGroup(ctx,
					userId, groupId);
			retval = dependencies.isEmpty();
		}

		return retval;
	}
	
	public boolean loadList(AppContext ctx, List<Group> objectList, List<Criteria> filterList) throws SQLException, Exception {	
		return loadList(ctx, objectList, filterList, false);
	}
	
	public boolean loadList(AppContext ctx, List<Group> objectList, List<Criteria> filterList, boolean loadRoles) throws Exception {
		Group object = null;		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Groups");

		if (CollectionUtils.checkForValue(filterList)) {
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filterList);
		}
		
		// loadRoles decides whether this returns roles or plain groups; the two are stored in the
		// same Groups view and told apart by IsRole. Deleted groups are always excluded.
		formatter.addBooleanWhereField(loadRoles, "IsRole");
		formatter.addBooleanWhereField(false, "Deleted");
		formatter.addOrderByField("GroupName", (short) 4);
		String statementString = formatter.getStatement();

		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString)) {
			GroupDB objectDB = new GroupDB();
			objectList.clear();
			while (rs.next()) {
				object = objectDB.makeItem();
				// Rows whose data fails to load are skipped silently rather than failing the whole
				// list.
				if (objectDB.loadData(rs, object)) {
					object.successfulUpdate();
					objectList.add(object);
				}
			}
			return true;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, null, "loadList", statementString, ex);
			throw ex;
		}
	}
	
	/**
	 * Load the list with only the groups from the specified list of ID's.
	 * 
	 * @param ctx application context.
	 * @param groupIdList list of group ID's.
	 * @param objectList list of element in the specified groups.
	 * @param includeMarkedAsDeleted include or not the groups that were marked as deleted.
	 * @return {@code true} on succes.
	 * @throws java.sql.SQLException
	 */
	public boolean loadSpecifiedGroupList(AppContext ctx, Collection<String> groupIdList, List<Group> objectList, boolean includeMarkedAsDeleted) throws SQLException {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		Group object = null;

		// An empty ID collection returns true without a query and leaves objectList unchanged, not
		// cleared.
		if (groupIdList.size() > 0) {
			try {
				SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
				formatter.clear();
				formatter.setView("Groups");
				new GroupDB().setupResultFields(formatter);

				formatter.addIdSetWhereField(groupIdList, "ID");
				formatter.addOrderByField("GroupName");

				// When includeMarkedAsDeleted is true, no Deleted condition is added, so deleted
				// groups are returned as well.
				if (!includeMarkedAsDeleted) {
					formatter.addBooleanWhereField(false, "Deleted");
				}

				statementString = formatter.getStatement();

				s = ctx.getConnection().createStatement();
				rs = s.executeQuery(statementString);
				GroupDB objectDB = new GroupDB();
				objectList.clear();
				while (rs.next()) {
					object = new Group();
					retval = objectDB.loadData(rs, object);
					if (retval) {
						object.successfulUpdate();
						objectList.add(object);
					}
				}// end loop

				// This reports success regardless of the last loadData result. Rows that failed to
				// load are simply left out.
				retval = true;
			} catch (SQLException ex) {
				_logger.logp(Level.SEVERE, "GroupMgrDB", "loadSpecifiedGroupList", statementString, ex);
				throw ex;
			} catch (Exception ex) {
				_logger.logp(Level.SEVERE, "GroupMgrDB", "loadSpecifiedGroupList", statementString, ex);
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
			}// end finally
		} else {
			retval = true;
		}

		return retval;
	}
	
	public boolean loadSpecifiedGroupList(AppContext ctx, List<String> groupIdList, List<Group> objectList) throws SQLException, Exception {
		// This overload includes groups marked as deleted.
		return loadSpecifiedGroupList(ctx, groupIdList, objectList, true);
	}

	public boolean loadGroupsVisByUser(
			AppContext ctx,
			String userId,
			List<Group> groupList,
			List<Criteria> filterList,
			boolean includeEmptyGroups,
			boolean isAdminScope) throws SQLException {
		
		// Load the Groups and the Roles which are visible by the user via MERs.
		// Returns a Vector containing Group objects which represent the
		// different groups that are visible by the user for project
		// assignments within MERs.

		boolean retval = false;

		try {
			// Groups collection
			GroupDB groupDB = new GroupDB();
			groupList.clear();

			Vector<Group> groupAVList = new Vector<>();
			// Visibility type 0 is loaded for every user. Type 1 is loaded only for admins or
			// admin scope. Type 2 is loaded for users with full visibility. Users with only
			// limited visibility get instead the non-role groups listed in their manager group
			// visibility records.
			groupDB.loadByVisType(ctx, 0,
					groupAVList, filterList);

	        UserDB userDB = new UserDB();
			boolean isUserAdmin = userDB.isAdmin(ctx, userId);

			boolean isPM = userDB.isProjectManager(ctx, userId, null);
			boolean isPC = userDB.isProjectCreator(ctx, userId, null);
			boolean isUserFullVis = false;
			boolean isUserLimVis = false;

			Vector<Group> groupAOList = new Vector<>();
			Vector<Group> groupPMList = new Vector<>();

			// Admin or admin scope alone grants full visibility, even if the user is neither PM
			// nor PC.
			if (isUserAdmin || isAdminScope) {
				groupDB.loadByVisType(ctx, 1, groupAOList, filterList);
				isUserFullVis = true;
			}

			// Load groups with visibility that includes PM and the user is PM
			// or PC
			if (isPM || isPC) {
				if (userDB.hasLimitedVisibility(ctx, userId)) {
					isUserLimVis = true;
				} else {
					isUserFullVis = true;
				}
			}

			if (isUserFullVis) {
				groupDB.loadByVisType(ctx, 2, groupPMList, filterList);
			} else if (isUserLimVis) {
				// Load the groups in which the user is a manager of
				MgrGroupVisDB groupVisDB = new MgrGroupVisDB();

				// Find the list of groups in which the user is manager (a
				// manager can be in multiple groups)
				Vector<MgrGroupVis> groupVisList = new Vector<MgrGroupVis>();
				groupVisDB.loadByUserID(ctx, userId, groupVisList, filterList);

				// Load the actual group objects, without their users
				for (Iterator<MgrGroupVis> iter = groupVisList.iterator(); iter.hasNext();) {
					MgrGroupVis curGroupVisObj = iter.next();
					if (!curGroupVisObj.isRole()) {
						// The groups of manager visibility records are added before the merge
						// below. The final list can therefore contain the same group more than
						// once when it also appears through a visibility type.
						groupList.add(curGroupVisObj.getGroup(false));
					}
				}
			}

			// Merge the results into the single vector
			groupList.addAll(groupAVList);
			groupList.addAll(groupPMList);
			groupList.addAll(groupAOList);
			
			// Sort the list
			groupList.sort((g1, g2) -> g1.getName().compareToIgnoreCase(g2.getName()));
			
			// Dropping empty groups costs one member query per group. The usersInGroup vector is
			// reused across iterations, so this relies on loadUserList replacing its content for
			// each group.
			if (!includeEmptyGroups) {

				// Remove empty groups
				Vector<Group> finalGroupList = new Vector<Group>();
				Vector<UserInGroup> usersInGroup = new Vector<UserInGroup>();
				for (int i = 0; i < groupList.size(); i++) {
					Group group = groupList.get(i);
					groupDB.loadUserList(ctx, group.getObjectID(), usersInGroup, null, true);
					
					if(CollectionUtils.checkForValue(usersInGroup)) {					
						finalGroupList.add(group);						
					}
				}

				// Get the final results
				
				groupList.clear();
				groupList.addAll(finalGroupList);
			}
		} catch (SQLException ex) {
			LogMgr.getLogger(GroupMgrDB.class).logp(java.util.logging.Level.SEVERE,
							null, "loadGroupsVisByUser", ex.getMessage());
			throw ex;
		}
		retval = true;
		return retval;
	}

	public Vector<Group> loadFilteredPMGroupList(AppContext ctx, String userID, boolean includeCurrentUser, Vector<Criteria> filterList) throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("ManagerGroupsQ");

		if (!VectorUtils.isEmptyOrNull(filterList)) {
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filterList);
		}

		if (includeCurrentUser) {
			formatter.addJoin("Users_In_Group", "Users_In_Group", "ManagerGroupsQ.ID", "Users_In_Group.Group_Id", JoinField.JOIN_INNER);
			formatter.addIdWhereField(userID, "Users_In_Group.User_Id", (short) 1);
			formatter.addBooleanWhereField(false, "Users_In_Group.Deleted");
		}

		formatter.addOrderByField("GroupName", (short) 4);
		Vector<Group> groupList = new Vector<Group>();
		String statement = formatter.getStatement();

		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statement)) {
			while (rs.next()) {
				Group group = new Group();
				group.setObjectID(JdbcUtility.getID(rs, "ID"));
				group.setName(JdbcUtility.getString(rs, "GroupName"));
				groupList.addElement(group);
			}
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "loadFilteredPMGroupList", e);
			throw e;
		}

		UserDB userDB = new UserDB();
		boolean isUserAdmin = userDB.isAdmin(ctx, userID);
		boolean limitedVisibility = userDB.hasLimitedVisibility(ctx, userID);

		// only non-admin users with limited visibility get the list narrowed down
		if (isUserAdmin || !limitedVisibility) {
			return groupList;
		}

		// check the group manager visibilities for the current user
		Vector<Group> visibleGroups = new Vector<>();
		loadGroupsVisByUser(ctx, userID, visibleGroups, null, false, false);

		// filter out group list
		HashSet<String> visibleGroupsIDs = new HashSet<String>();
		for (Group visibleGroup : visibleGroups) {
			visibleGroupsIDs.add(visibleGroup.getObjectID());
		}
		// The list is walked backwards so that removeElementAt does not shift elements that are
		// still to be checked.
		for (int i = groupList.size() - 1; i >= 0; i--) {
			if (!visibleGroupsIDs.contains(groupList.elementAt(i).getObjectID())) {
				groupList.removeElementAt(i);
			}
		}

		return groupList;
	}

	/**
	 * Returns an vector containing Roles which are visible by the user via MERs
	 */
	public boolean loadRolesVisByUser(
			AppContext ctx,
			String userId,
			Vector<Group> roleList,
			Vector<Criteria> filterList) throws SQLException {

		boolean retval = false;

		try {
			// Groups collection
			GroupDB groupDB = new GroupDB();
			roleList.removeAllElements();

			Vector<Group> roleAVList = new Vector<Group>();
			groupDB.loadRolesByVisType(ctx, 0, roleAVList, filterList);	

			UserDB userDB = new UserDB();
			boolean isUserAdmin = userDB.isAdmin(ctx, userId);

			boolean isPM = userDB.isProjectManager(ctx, userId, null);
			boolean isPC = userDB.isProjectCreator(ctx, userId, null);
			boolean isUserFullVis = false;
			boolean isUserLimVis = false;

			Vector<Group> roleAOList = new Vector<Group>();
			Vector<Group> rolePMList = new Vector<Group>();

			// Unlike loadGroupsVisByUser, there is no admin-scope flag here; only a real admin
			// loads roles of visibility type 1.
			if (isUserAdmin) {
				groupDB.loadRolesByVisType(ctx, 1, roleAOList, filterList);
				isUserFullVis = true;
			}

			// Load roles with visibility that includes PM and the user is PM or
			// PC
			if (isPM || isPC) {
				if (userDB.hasLimitedVisibility(ctx, userId)) {
					isUserLimVis = true;
				} else {
					isUserFullVis = true;
				}
			}

			if (isUserFullVis) {

				groupDB.loadRolesByVisType(ctx, 2, rolePMList, filterList);

			} else if (isUserLimVis) {

				// Load the groups in which the user is a manager of
				MgrGroupVisDB groupVisDB = new MgrGroupVisDB();

				// Find the list of groups in which the user is manager (a
				// manager can be in multiple groups)
				Vector<MgrGroupVis> roleVisList = new Vector<MgrGroupVis>();
				groupVisDB.loadByUserID(ctx, userId, roleVisList, filterList);

				// Load the actual group objects, without their users
				for (Iterator<MgrGroupVis> iter = roleVisList.iterator(); iter.hasNext();) {
					MgrGroupVis curGroupVisObj = iter.next();
					// Only role entries are kept here, the mirror of the non-role filter used for
					// groups.
					if (curGroupVisObj.isRole()) {
						roleList.add(curGroupVisObj.getGroup(false));
					}
				}
			}

			// Merge the results into the single vector
			roleList.addAll(roleAVList);
			roleList.addAll(rolePMList);
			roleList.addAll(roleAOList);

			retval = true;
		} catch (SQLException ex) {
			LogMgr.getLogger(GroupMgrDB.class).logp(java.util.logging.Level.SEVERE,
							null, "loadRolesVisByUser", ex.getMessage());
			throw ex;
		}
		return retval;
	}
	
	public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
		DiscussionThreadMgrDB.cleanup(ctx, age, running);
		// Discussion threads are cleaned up before the groups themselves, using the same age and
		// running flag.
		cleanup(ctx, age, running, "Groups", new GroupDB());
	}
	
	public void loadDocVersionsWithOngoingAppCycleForGroup(
			AppContext ctx,
			String groupID,
			Vector<DocVersionView> docVersionsList) throws Exception {
		loadDocVersionsWithOngoingAppCycleForGroup(ctx, groupID, null, docVersionsList);

	}
	
	public void loadDocVersionsWithOngoingAppCycleForGroup(
			AppContext ctx,
			String groupID,
			@Nullable String projectID,
			Vector<DocVersionView> docVersionsList) throws Exception {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setDistinct(true);
		formatter.addResultField("Doc_Version_ID");
		formatter.setView("User_ToDo_List");

		formatter.addNotDeletedWhereField();
		formatter.addIdWhereField(groupID, "Group_ID");
		// Project filtering applies only when projectID is a well-formed ID. Null or malformed
		// values return document versions for the group across all projects.
		if (IdGenerator.isIDFormat(projectID)) {
			formatter.addIdWhereField(projectID, "Project_ID");
		}

		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement())) {
			docVersionsList.clear();
			List<String> docVersionIDs = new ArrayList<>();
			while (rs.next()) {
				String curDocVersionID = JdbcUtility.getID(rs, "Doc_Version_ID");
				if (StringUtils.checkForValue(curDocVersionID)) {
					docVersionIDs.add(curDocVersionID);
				}
			}

			// The second loader is called only when at least one ID was found, so the list stays
			// cleared when there are none.
			if (CollectionUtils.checkForValue(docVersionIDs)) {
				new DocVersionMgrDB().loadDocVersionViewWithProjectListByIDs(ctx, docVersionIDs, docVersionsList);
			}
		}
	}

	/**
	 * Adds unique userIDs for a list of groups.
	 * 
	 * @param ctx
	 *            Application context reference
	 * @param groupIdList
	 * @param userIdList
	 *            Returned list of userIDs
	 * @param activeOnly true if you want to return only the active users
	 *        from all the groups.
	 * @return {@code false} if <code>userIdList</code> is null otherwise, 
	 *         if the <code>groupIdList</code> is empty or null returns {@code false} else,
	 *         returns {@code true} when <code>userIdList</code> is not empty
	 * @throws SQLException
	 * @throws Exception
	 */
	public boolean loadUserMemberIDsForGroupsList(AppContext ctx, Vector<String> groupIdList,
			Vector<String> userIdList, boolean activeOnly) throws SQLException, Exception {
		
		if (userIdList == null) {
			return false;
		}

		boolean retval = false;
		GroupDB groupDB = new GroupDB();

		if (!VectorUtils.isEmptyOrNull(groupIdList)) {
			Vector<UserInGroup> tempUIGList = new Vector<UserInGroup>();
			Vector<String> tempUserIDList = new Vector<String>();

			Iterator<String> groupIDIterator = groupIdList.iterator();
			while (groupIDIterator.hasNext()) {
				String curGroupID = groupIDIterator.next();
				tempUIGList.clear();
				if (groupDB
						.loadUserList(ctx, curGroupID, tempUIGList, null, true, false, activeOnly)) {
					// getUserMemberIDs returns a new vector, so clearing the old one first has no
					// effect on the result.
					tempUserIDList.clear();
					tempUserIDList = UserInGroupMgrDB
							.getUserMemberIDs(tempUIGList);
					if (tempUserIDList.size() > 0) {
						// Removing and then re-adding keeps userIdList free of duplicates across
						// groups, while still preserving any IDs that were already in it.
						userIdList.removeAll(tempUserIDList);
						userIdList.addAll(tempUserIDList);
					}
				}

			}// end loop for group list

			if (userIdList.size() > 0) {
				retval = true;
			}

		} else { // end if groupIdList
			retval = false;
		}

		return retval;
	}

	/**
	 * Returns the unique IDs of the users belonging to the groups that are
	 * members of the given project.
	 * 
	 * @param ctx
	 *            Application context reference
	 * @param projectID
	 *            ID of the project
	 * @return A vector containing the unique list of user IDs
	 * @throws SQLException
	 * @throws Exception
	 */
	public Vector<String> getUserIDsOfProjectUserMembersFromGroupsOnly(
			AppContext ctx, String projectID) throws SQLException, Exception {
		Vector<String> userMemberIDslist = new Vector<String>();

		ProjectGroupMemberMgrDB projGroupMemberMgrDB = new ProjectGroupMemberMgrDB();
		Vector<String> groupMemberIDslist = projGroupMemberMgrDB
				.getAllGroupMembers(ctx, projectID);

		// Users who belong to several of the project's groups appear only once in the result.
		if (!VectorUtils.isEmptyOrNull(groupMemberIDslist)) {
			loadUserMemberIDsForGroupsList(ctx, groupMemberIDslist, userMemberIDslist, false);
		}

		return userMemberIDslist;
	}

	/**
	 * Retrieves the projects in which a group is a member.
	 * 
	 * @param ctx
	 *            Application context reference
	 * @param groupID
	 *            ID of the group
	 * @return A vector containing projects' ID
	 * @throws SQLException
	 */
	public Vector<String> getProjectIDsForGroupMember(AppContext ctx, String groupID, boolean selectAlsoTemplates) throws SQLException {
		Vector<String> projectIDs = new Vector<String>();

		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Project_all_group_membersQ");
			formatter.addResultField("P_Id");

			formatter.addIdWhereField(groupID, "G_Id", (short) 1);
			if(!selectAlsoTemplates) {
				formatter.addBooleanWhereField(false, "P_IsTemplate");
			}
			
			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			projectIDs.clear();

			String curProjectID = null;

			while (rs.next()) {
				curProjectID = "";
				curProjectID = ProjectDB.loadProjectIDData(rs);
				if (StringUtils.checkForValue(curProjectID)) {
					projectIDs.addElement(curProjectID);
				}
			}// end loop

			return projectIDs;

		} catch (SQLException e) {
			_logger.logp(Level.SEVERE, "GroupMgrDB",
					"getProjectIDsForGroup", statementString, e);
			throw e;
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

	}
	
	public boolean getActiveProjectsForGroupMember(AppContext ctx, String groupID, Vector<ProjectView> list) throws SQLException, Exception {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Project_Group_MembersQ");
			
			formatter.addIdWhereField(groupID, "M_Group_Id", (short) 1);
			// Only non-template, non-deleted projects with an active status and a non-deleted
			// membership row are listed. The return value says whether any were found.
			formatter.addBooleanWhereField(true, "P_Is_project_status_active");
			formatter.addBooleanWhereField(false, "M_Deleted");
			formatter.addBooleanWhereField(false, "P_Deleted");
			formatter.addBooleanWhereField(false, "P_IsTemplate");
			statementString = formatter.getStatement();
			
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			list.clear();
			
			ProjectView curProjectView = null;
			
			while (rs.next()) {
				curProjectView = new ProjectView();
				if(ProjectDB.loadProjectViewWithPM(rs, curProjectView)){
					list.addElement(curProjectView);
				}
			}
			
		} catch (SQLException e) {
			_logger.logp(Level.SEVERE, "GroupMgrDB", "getActiveProjectsForGroupMember", statementString, e);
			throw e;
		} catch (Exception e) {	
			_logger.logp(Level.SEVERE, "GroupMgrDB", "getActiveProjectsForGroupMember", statementString, e);
			throw e;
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
		
		if(VectorUtils.isEmptyOrNull(list)) {
			return false;
		} else {
			return true;
		}
		
	}

	/*
	 * Returns a list of groups, sorted by group name.
	 * @param modifiedSince Date in milliseconds since January 1, 1970. 00:00:00 GMT.
	 */
	public Vector<Group> loadListModifiedSince(AppContext ctx, long modifiedSince) throws SQLException, Exception {
		String statementString = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean retval = false;
		Group object = null;
		Vector<Group> objectList = new Vector<Group>();

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Groups");
			new GroupDB().setupResultFields(formatter);

			statementString = formatter.getStatement();
			// A modifiedSince of 0 or less lists every group, deleted ones included. The
			// placeholder is then absent, so setTimestampAsParameter is expected to bind nothing
			// in that case.
			if (modifiedSince > 0) {
				statementString += " WHERE last_modified >= ? ";
			}
			// Sorting on Upper(GroupName) gives a case-insensitive name order.
			statementString += " ORDER BY Upper(GroupName) ";

			pstmt = ctx.getConnection().prepareStatement(statementString);

			// define the value of the Condition parameters
			BaseObjectDB.setTimestampAsParameter(pstmt, modifiedSince, "GroupListDB");

			rs = pstmt.executeQuery();
			GroupDB objectDB = new GroupDB();
			object = null;
			objectList.removeAllElements();
			while (rs.next()) {
				object = new Group();
				retval = objectDB.loadData(rs, object);
				if (retval) {
					object.successfulUpdate();
					objectList.addElement(object);
				}
			}// end loop
			retval = true;
		} // end try
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "GroupMgrDB", "loadListModifiedSince",
					statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "GroupMgrDB", "loadListModifiedSince",
					statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (SQLException e) {
			}
		}

		return objectList;
	}
	
	/*
	 * Returns if group is in use in Approval Identities of approvals
	 */
	static public boolean isGroupUsedInSubmittedApprovals(AppContext ctx, String groupID) throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Submitted_Approval_Identity");

		// not needed at all but avoid using * in result field
		formatter.addResultField("ID");

		// The three ID conditions share the grouping level passed in (2) and are combined into one
		// clause, so an approval identity matches if the group is the approver group, the approver
		// or the group.
		formatter.addIdWhereField(groupID, "Approver_Group_ID", (short) 1,
				2, (short) 1);
		formatter.addIdWhereField(groupID, "Approver_ID", (short) 1,
				2, (short) 0);
		formatter.addIdWhereField(groupID, "Group_ID", (short) 1,
				2, (short) 2);
		String statement = formatter.getStatement();
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statement)) {
			if (rs.next()) {
				return true;
			}
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "GroupMgrDB.isGroupUsedInSubmittedApprovals", e);
			throw e;
		}
		return false;
	}

	/*
	 * Returns if group is previous task assignee.
	 */
	static public boolean isGroupPreviousTaskAssignee(AppContext ctx, String groupID) throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("PROJECT_WCTASKS");

		// not needed at all but avoid using * in result field
		formatter.addResultField("ID");

		formatter.addIdWhereField(groupID, "prev_owner_id", (short) 1);
		// Only tasks whose previous owner was a group count. prev_owner_id on its own can also
		// hold a user ID.
		formatter.addIntWhereField(1, "Previous_Owner_Group", (short) 1, (short) -1);
		String statement = formatter.getStatement();

		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statement)) {
			if (rs.next()) {
				return true;
			}
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "GroupMgrDB.isGroupPreviousTaskAssignee", e);
			throw e;
		}
		return false;
	}

	/**
	 * Check if the specified user is member of the specified group.
	 * 
	 * @param ctx application context.
	 * @param userID ID of the user.
	 * @param groupID ID of the group.
	 * @return <code>true</code> is user is member of the group,
	 * <code>false</code> otherwise (or error occurred).
	 */
	public boolean isUserMemberOfGroup(AppContext ctx, String userID, String groupID) {
	
		// Any missing argument, or a failure while loading the members, yields false rather than
		// an exception.
		if (ctx == null || !StringUtils.checkForValue(userID) || !StringUtils.checkForValue(groupID)) {
			return false;
		}
		
		Vector<UserInGroup> userMembersList = new Vector<UserInGroup>();
		GroupDB groupDB = new GroupDB();
		try {
			groupDB.loadUserList(ctx, groupID, userMembersList, null, false);
		} catch (Exception e) {
			_logger.logp(Level.SEVERE, "GroupMgrDB", "isUserMemberOfGroup", e.toString());
			return false;
		}
		
		if (userMembersList != null) {
			for (UserInGroup curUserMember: userMembersList) {
				String curUserMemberID = curUserMember.getUserID();
				// IDs are compared ignoring case.
				if (userID.equalsIgnoreCase(curUserMemberID)) {
					return true;
				}
			}
		}
		
		return false;
	}

	public void migrateEmptyGroupsToRoles(
			AppContext ctx,
			Vector<String> emptyGroupIDs,
			Vector<String> migratedGroupIDs) throws SQLException, Exception {
		
		
		GroupDB groupDB = new GroupDB();
		migratedGroupIDs.clear();

		// groups whose name is already used by a role are not migrated
		for (String curEmptyGroupID : emptyGroupIDs) {
			Group curGroup = new Group();
			// groups that fail to load are skipped
			if (groupDB.load(ctx, curEmptyGroupID, curGroup)) {

				String curGrpName = curGroup.getName();
				Group existRoleByName = new Group();

				// A group is converted into a role in place, keeping its ID, only when no role
				// already uses its name. The IDs actually converted are reported through
				// migratedGroupIDs.
				if (!groupDB.findRoleByName(ctx, curGrpName, existRoleByName)) { // no role with same name exists
					curGroup.setIsRole(true);
					groupDB.update(ctx, curGroup);
					migratedGroupIDs.add(curEmptyGroupID);
				}
			}
		}// end loop
	}

	public boolean loadEmptyGroupsList(AppContext ctx, Vector<Group> emptyGroups, Vector<Criteria> filterList) throws SQLException, Exception {
		boolean result = false;
		
		CallableStatement cs = null;
		String functionString = null;
		
		emptyGroups.clear();
		
		try {
			Vector<Group> allGroups = new Vector<Group>();
			if(loadList(ctx,allGroups,filterList)) {
				// One callable statement is prepared and re-executed for each group. The
				// function's integer result of 1 means the group is empty.
				functionString = "{? = call is_group_empty(?)}";
				cs = ctx.getConnection().prepareCall(functionString);
				cs.registerOutParameter(1, java.sql.Types.INTEGER);
				for(Group curGroup: allGroups) {
					String curGroupID = curGroup.getObjectID();
					cs.setString(2, curGroupID);
					cs.execute();
					
					boolean isEmpty = (cs.getInt(1)==1);
					if (isEmpty) {
						emptyGroups.addElement(curGroup);
					}
				}
				if(emptyGroups.size() > 0) {
					result = true;
				}
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, null, "loadEmptyGroupsList",functionString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, null, "loadEmptyGroupsList", functionString, ex);
			throw ex;
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		return result;

	}

	/**
	 * Retrieves the groups in which a given user belongs and also filters them based on the criteria 
	 * provided in the filter list. If activeUsersOnly set to true then only returns 
	 * active users. 
	 * 
	 * @param ctx
	 *            Application context reference
	 * @param userID
	 *            ID of the user
	 * @param filterList
	 *            Filter List to filter the groups and users
	 * @param isOrderResult
	 *            Boolean flag indicates whether to order the result or not 
	 * @param activeUsersOnly
	 *            Boolean flag indicates whether to return only active user
	 * @return A list of groups in the same order as the result sent by SQL Server.
	 *         The other users of each group are added to the group's user list.
	 * @throws SQLException
	 */
	public List<Group> loadGroupsIAmInByFilter(AppContext ctx, String userID,
			Vector<Criteria> filterList, boolean isOrderResult, boolean activeUsersOnly) throws SQLException {

		List<Group> resultList = new Vector<Group>();

		final String USERINGROUP_ID = "UserInGroup_ID";
		final String USER_SAMEGROUPIDS_CTE = "SAMEGROUPIDS_CTE"; 

		// SAMEGROUPIDS_CTE holds the IDs of the groups which contain the given user
		
		StringBuffer statementBuffer = new StringBuffer();

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("find_User_In_Group");
		formatter.addResultField("find_User_In_Group.Group_Id", "group_id");
		formatter.addIdWhereField(userID, "find_User_In_Group.User_Id", (short) 1);
		formatter.addBooleanWhereField(false, "find_User_In_Group.Deleted");
		
		// The first statement becomes the CTE that lists the IDs of every non-deleted group the
		// given user belongs to. The main query then joins through it to list the other members of
		// those groups.
		statementBuffer.append("WITH "+ USER_SAMEGROUPIDS_CTE + " (group_id) AS (" + formatter.getStatement() + ")");

		formatter.clear();
		formatter.setView("Groups");

		formatter.addResultField("Groups.ID", "G_Id");
		formatter.addResultField("Groups.GroupName", "G_GroupName");
		formatter.addResultField("Groups.Group_Email_Address");
		formatter.addResultField("Users_In_Group.ID", "UserInGroup_ID");
		formatter.addResultField("Users.Id", "U_Id");
		formatter.addResultField("Users.UserName", "U_UserName");
		formatter.addResultField("Users.FirstName", "U_FirstName");
		formatter.addResultField("Users.LastName", "U_LastName");
		formatter.addResultField("Users.Email", "U_Email");
		formatter.addResultField("Users.Active_Until", "U_Active_Until");
		formatter.addResultField("Users.Registered_User", "U_Registered_User");
		formatter.addJoin(USER_SAMEGROUPIDS_CTE, USER_SAMEGROUPIDS_CTE, "SAMEGROUPIDS_CTE.group_id", "Groups.ID", JoinField.JOIN_INNER);
		formatter.addJoin("Users_In_Group", "Users_In_Group", "SAMEGROUPIDS_CTE.group_id", "Users_In_Group.Group_Id", JoinField.JOIN_INNER);
		formatter.addJoin("Users", "Users", "Users_In_Group.User_Id", "Users.Id", JoinField.JOIN_INNER);
		formatter.addBooleanWhereField(false, "Groups.Deleted");
		formatter.addBooleanWhereField(false, "Groups.IsRole");
		formatter.addBooleanWhereField(false, "Users.Deleted");
		formatter.addBooleanWhereField(false, "Users_In_Group.Deleted");
		// The short (short) 11 operator on Users.ID excludes the given user from the members
		// returned, so each group lists only the other users.
		formatter.addIdWhereField(userID, "Users.ID", (short) 11);
		formatter.addBooleanWhereField(true, "Users.Registered_User");

		if (activeUsersOnly) {
			// Users count as active when Active_Until is null or lies in the future, judged by the
			// database clock.
			formatter.addBooleanWhereField(true, "CASE WHEN Active_Until IS NULL OR Active_Until>CURRENT_TIMESTAMP THEN 1 ELSE 0 END");
		}

		if (filterList != null && !filterList.isEmpty()) {
			Filter filter = new Filter(Parameters.Connector.OR);
			filter.buildWhereClause(formatter, filterList);
		}

		if (isOrderResult) {
			formatter.addOrderByField("Groups.GroupName", (short) 4);
			formatter.addOrderByField("Users.LastName", (short) 4);
		}
		
		statementBuffer.append(" " + formatter.getStatement());

		try (Statement statement = ctx.getConnection().createStatement(); ResultSet rs = statement.executeQuery(statementBuffer.toString())) {
			while (rs.next()) {
				// G_Id is read raw. A null value would make groupId.equals throw, so the join on
				// Groups.ID is expected to always supply it.
				String groupId = rs.getString("G_Id");
				Group group = null;

				// This is a linear search over the groups already built, so grouping costs
				// O(groups × rows). It does not require rows of one group to arrive together,
				// which matters when isOrderResult is false.
				for (Group g : resultList) {
					if (groupId.equals(g.getId())) {
						group = g;
						break;
					}
				}

				if (group == null) {
					group = new Group();
					group.setObjectID(rs.getString("G_Id"));
					group.setName(JdbcUtility.getString(rs, "G_GroupName"));
					group.setGroupEmail(JdbcUtility.getString(rs, "Group_Email_Address"));
					group.setIsRole(false);
					group.setDeleted(false);
					group.successfulUpdate();
					resultList.add(group);
				}

				UserInGroup userInGroup = new UserInGroup();
				userInGroup.setObjectID(rs.getString(USERINGROUP_ID));
				userInGroup.setGroupID(group.getId());
				userInGroup.setGroupName(group.getName());
				userInGroup.setDeleted(false);					
				userInGroup.setUserID(rs.getString("U_Id"));
				userInGroup.setUserName(JdbcUtility.getString(rs, "U_UserName"));
				userInGroup.setUserFirstName(JdbcUtility.getString(rs, "U_FirstName"));
				userInGroup.setUserLastName(JdbcUtility.getString(rs, "U_LastName"));
				userInGroup.setUserEmail(JdbcUtility.getString(rs, "U_Email"));
				userInGroup.setUserActiveUntilDate(rs.getTimestamp("U_Active_Until"));
				userInGroup.successfulUpdate();
				group.getUserList().add(userInGroup);
			}
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "GroupMgrDB.loadGroupsIAmInByFilter", e);
			throw e;
		}

		return resultList;
	}

	/**
	 * Returns the list of groups visible to a particular user, with their users.
	 * Fetched information based on -
	 * a) pagination details (group page number, group page length, user page length)
	 * b) Filter list
	 * c) Excluding specific groups and users.  
	 *
	 * @param ctx application context.
	 * @param userID ID of the user.
	 * @param filterList vector of filter criterias, currently in the form of (M_ column_name, Criteria)
	 * @param filterGroupIds A list of group Id's to be excluded from the result
	 * @param filterUserIds A list of user Id's to be excluded from the result
	 * @param groupPageNumber Starting page of groups (0) is default and shld be always >= 0
	 * @param groupPageLength
	 *            Number of groups to be returned in each page. Use 0 for infinite.
	 * @param userPageLength
	 *            Number of users to be returned with in the group.
	 * @return a list of groups in the same order as returned by SQL Server.
	 *         The users of each group are added to the group's user list.
	 * @throws SQLException
	 */
	public List<Group> loadGroupListVisByUser(AppContext ctx, String userID, Vector<Criteria> filterList, List<String> filterGroupIds, List<String> filterUserIds, int groupPageNumber, int groupPageLength, int userPageLength, boolean isAdminScope) throws SQLException {
        List<Group> groups = new ArrayList<>();

        UserDB userDB = new UserDB();
        boolean isAdmin = userDB.isAdmin(ctx, userID) || isAdminScope;
        boolean isPM = userDB.isProjectManager(ctx, userID, null);
        boolean isPC = userDB.isProjectCreator(ctx, userID, null);

        boolean isUserFullVis = false;
        boolean isUserLimVis = false;
        if (isPM || isPC) {
            if (userDB.hasLimitedVisibility(ctx, userID)) {
                isUserLimVis = true;
            } else {
                isUserFullVis = true;
            }
        }

        // A user who is neither admin, PM nor PC sees no groups. Returning early avoids building
        // and running the query.
        if (!(isAdmin || isPM || isPC)) {
            return groups;
        }

		// These names are the aliases of the two CTEs and their columns. They are reused when
		// building both inner queries, the outer query and the result set reads, so each must stay
		// identical across all of them.
		final String firstCTE = "cte1";
		final String firstCTEId = "id";
		final String firstCTEGroupName = "groupname";
		final String firstCTERowNumber = "rn";
		final String secondCTE = "cte2";
		final String secondCTEGroupID = "groupId";
		final String secondCTEGroupName = "groupName";
		final String secondCTEUserID = "userId";
		final String secondCTEUserName = "UserName";
		final String secondCTEFirstName = "FirstName";
		final String secondCTELastName = "LastName"; 
		final String secondCTEActiveUntil = "Active_Until"; 
		final String secondCTEEmail = "Email"; 
		final String secondCTERegisteredUser = "Registered_User";
		final String secondCTEGroupCount = "groupCount";
		final String secondCTEUserCount = "userCount";

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		
		/*
		 * Statement for fetching the first CTE table by group visibility for user - 
		 * SELECT Groups.ID, Groups.GroupName, ROW_NUMBER() OVER(ORDER BY Groups.GroupName)
		 * FROM Groups
		 * WHERE Groups.Deleted = 0 AND Groups.IsRole = 0 AND Groups.ID NOT IN (<filterGroupIds>)
		 *       AND [visibility condition for non-admin users]
		 */
		formatter.clear();
		formatter.setView("Groups");
		formatter.addResultField("Groups.ID");
		formatter.addResultField("Groups.GroupName");
		formatter.addResultField("ROW_NUMBER() OVER( ORDER BY Groups.GroupName )");
		formatter.addBooleanWhereField(false, "Groups.Deleted");
		formatter.addBooleanWhereField(false, "Groups.IsRole");

		if (filterGroupIds != null && filterGroupIds.size() > 0) {
			formatter.addIdNotInSetWhereField(filterGroupIds, "Groups.ID");
		}
		// Admins, including callers in admin scope, get every non-deleted, non-role group. Other
		// users are limited by Vis_Type. Users with full visibility match Vis_Type 2 or 0. Users
		// with limited visibility match Vis_Type 0, or Vis_Type 2 joined with a non-deleted
		// managers_group_visibility row for this user.
		if (!isAdmin) {
		    if (isUserFullVis) {
                formatter.addIntWhereField(2, "Groups.Vis_Type", (short) 1, (short) -1, 2, (short) 1);
                formatter.addIntWhereField(0, "Groups.Vis_Type", (short) 1, (short) -1, 1, (short) 2);
            } else if (isUserLimVis) {
                formatter.addIntWhereField(0, "Groups.Vis_Type", (short) 1, (short) -1, 2, (short) 1);
                formatter.addIntWhereField(2, "Groups.Vis_Type", (short) 1, (short) -1, 1, (short) 1);
                formatter.addIdWhereField(userID, "managers_group_visibility.User_ID", (short) 1);
                formatter.addBooleanWhereField(false, "managers_group_visibility.Deleted", 1, (short) 2);
                formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);
                // The join type JOIN_LEFT is used together with the grouped where clause above, so
                // groups of visibility type 0 remain included even without a manager visibility
                // row.
                formatter.addJoin("managers_group_visibility", "managers_group_visibility", "Groups.ID", "managers_group_visibility.Group_ID", JoinField.JOIN_LEFT);
			}
		}
		final String firstCTEQuery = formatter.getStatement();

		/*
		 * Statement for fetching second CTE table containing group user information with filter information and the group and user counters -
		 * SELECT cte1.id, cte1.groupname, Users.ID, Users.UserName, Users.FirstName, Users.LastName, Users.Active_Until, Users.Email, Users.Registered_User,
 		 * 		DENSE_RANK() OVER ( ORDER BY cte1.rn ),
		 * 		ROW_NUMBER() OVER ( PARTITION BY cte1.id ORDER BY Users.LastName, Users.FirstName, Users.UserName )
		 * FROM cte1
		 * INNER JOIN Users_In_Group ON (Users_In_Group.Group_Id = cte1.id AND Users_In_Group.Deleted = 0)
		 * INNER JOIN Users ON (Users.ID = Users_In_Group.User_Id AND Users.Deleted = 0)
		 * WHERE ( [group criteria of filterList] ) AND Users_In_Group.Deleted = 0 AND Users.Deleted = 0 AND Users.Registered_User = 1
		 *       AND Users.ID NOT IN (<filterUserIds>) AND [filterList criteria]
		 */
		formatter.clear();

		formatter.addResultField( firstCTE + "." + firstCTEId  );
		formatter.addResultField( firstCTE + "." + firstCTEGroupName  );
		formatter.addResultField( "Users.ID"  );
		formatter.addResultField( "Users.UserName"  );
		formatter.addResultField( "Users.FirstName"  );
		formatter.addResultField( "Users.LastName"  );
		formatter.addResultField( "Users.Active_Until"  );
		formatter.addResultField( "Users.Email"  );
		formatter.addResultField( "Users.Registered_User" );
		// The group counter is a DENSE_RANK over the group's row number from cte1, so every user
		// row of the same group gets the same counter and the counters run 1, 2, 3 without gaps.
		// Paging on it pages whole groups, never splitting one group's users across pages.
		formatter.addResultField( "DENSE_RANK() OVER ( ORDER BY " + firstCTE + "." + firstCTERowNumber + " )" );
		// The user counter restarts at 1 for every group, so userPageLength limits the users shown
		// per group, not the total user rows.
		formatter.addResultField( "ROW_NUMBER() OVER ( PARTITION BY " + firstCTE + "." + firstCTEId + " ORDER BY Users.LastName, Users.FirstName, Users.UserName )" );

		formatter.setView( firstCTE );

		List<Pair<String, String>> userInGroupJoinFields = new ArrayList<>();
		userInGroupJoinFields.add( new Pair<>( "Users_In_Group.Group_Id", firstCTE + "." + firstCTEId ) );
		userInGroupJoinFields.add( new Pair<>( "Users_In_Group.Deleted", "0" ) );
		formatter.addJoin( "Users_In_Group", "Users_In_Group", JoinField.JOIN_LEFT, userInGroupJoinFields );

		List<Pair<String, String>> userJoinFields = new ArrayList<>();
		userJoinFields.add( new Pair<>( "Users.ID", "Users_In_Group.User_Id" ) );
		userJoinFields.add( new Pair<>( "Users.Deleted", "0" ) );
		formatter.addJoin( "Users", "Users", JoinField.JOIN_LEFT, userJoinFields );

		// Grouping markers bracket the where clauses. The BEGINGROUPING/ENDGROUPING opening and
		// closing pairs, with the level argument, let the null-ID conditions and the group
		// criteria below be combined inside one parenthesised group before the user conditions are
		// ANDed on.
		formatter.addGroupingWhereField( FormatterWhereField.GroupFormatting.BEGINGROUPING, 1 );
		// Null-ID conditions on Users.ID and Users_In_Group.ID are combined with the group
		// criteria group built below, using the or/level arguments passed here.
		formatter.addIdWhereField( null, "Users.ID", (short) 1, 2, (short) 1 );
		formatter.addIdWhereField( null, "Users_In_Group.ID", (short) 1, 1, (short) 2 );

		if ( CollectionUtils.checkForValue( filterList ) ) {
			// only the group criteria apply here
			Vector<Criteria> groupCriteria = new Vector<Criteria>();
			// Only criteria of category 2 are applied inside this grouped clause. The full
			// filterList is applied again further down with Filter(Connector.OR).
			for (Criteria criteria: filterList) {
				if (criteria.getCategory() == 2)
					groupCriteria.add(criteria);
			}
			Filter filter = new Filter( Parameters.Connector.AND );
			filter.buildWhereClause(formatter, groupCriteria);
		}

		formatter.addGroupingWhereField( FormatterWhereField.GroupFormatting.ENDGROUPING, 2 );

		formatter.addBooleanWhereField( false, "Users_In_Group.Deleted", 1, (short) 1 );
		formatter.addBooleanWhereField( false, "Users.Deleted" );
		formatter.addBooleanWhereField( true, "Users.Registered_User" );

		if (filterUserIds != null && filterUserIds.size() > 0) {
			formatter.addIdNotInSetWhereField(filterUserIds, "Users.ID");
		}

		if ( CollectionUtils.checkForValue( filterList ) ) {
			Filter filter = new Filter( Parameters.Connector.OR );
			filter.buildWhereClause(formatter, filterList);
		}

		formatter.addGroupingWhereField( FormatterWhereField.GroupFormatting.ENDGROUPING, 1 );

		final String secondCTEQuery = formatter.getStatement();

		/*
		 * The final statement fetches the paginated group and user information based on the group and user counters -
		 * SELECT ... FROM cte2
		 * WHERE cte2.groupCount > <offset> AND cte2.groupCount <= <fetch> AND cte2.userCount <= userPageLength 
		 * ORDER BY cte2.groupCount, cte2.userCount 
		 */
		formatter.clear();
		formatter.setView( secondCTE );

		// Groups are paged on the group counter. For example, with groupPageNumber 2 and
		// groupPageLength 10, the counters kept are those above 20 and at most 30, that is, groups
		// 21 to 30. A page length of 0 or less returns every group.
		if( groupPageLength > 0 ) {
			if( groupPageNumber > 0 ) {
				// The lower bound is skipped on page 0, because there the only bound needed is
				// counter <= groupPageLength.
				int offset = groupPageNumber * groupPageLength;
				formatter.addIntWhereField( offset, secondCTEGroupCount, (short) 3, (short) -1 );			
			}
			// This product is an int, so very large page numbers or lengths can overflow into a
			// negative bound.
			int fetch = (groupPageNumber+1) * groupPageLength;
			formatter.addIntWhereField( fetch, secondCTEGroupCount, (short) 5, (short) -1 );
		}

		// Users are trimmed per group. A userPageLength of 0 or less keeps all users of each
		// returned group.
		if ( userPageLength > 0 ) {
			formatter.addIntWhereField( userPageLength, secondCTEUserCount, (short) 5, (short) -1 );
		}

		// Ordering by group counter, then user counter, returns all rows of a group together in
		// name order. The reading loop relies on that only for the order of the list; grouping by
		// ID works either way.
		formatter.addOrderByField( secondCTEGroupCount );
		formatter.addOrderByField( secondCTEUserCount );

		// The final query is "WITH cte1 (...) as (...), cte2 (...) as (...) SELECT ... FROM cte2
		// ...". The column lists of both CTEs must match, in number and order, the result fields
		// added to the first and second formatter statements; adding or reordering a field in
		// either part without updating this list will misalign or break the query.
		final String query = "WITH " + firstCTE + " ( " + firstCTEId + ", " + firstCTEGroupName + ", " + firstCTERowNumber + " )"
				+ " as ( " + firstCTEQuery + " ),"
				+ " " + secondCTE + " ( " + secondCTEGroupID + ", " + secondCTEGroupName + ", " 
				+ secondCTEUserID + ", " + secondCTEUserName + ", " + secondCTEFirstName + ", " + secondCTELastName
				+ ", " + secondCTEActiveUntil + ", " + secondCTEEmail + ", " + secondCTERegisteredUser + ","
				+ secondCTEGroupCount + ", " + secondCTEUserCount + ")"
				+ " as (" + secondCTEQuery + " ) "
				+ formatter.getStatement();


		// This maps each group ID to its position in groups, so every following row of the same
		// group appends its user to the existing Group instead of creating a duplicate.
		Map<String, Integer> idToIndex = new HashMap<>();
		int currentIndex = 0;
		
		try (Statement s = ctx.getConnection().createStatement(); 
				ResultSet rs = s.executeQuery(query)) {
			while (rs.next()) {
				String groupID = JdbcUtility.getID(rs, secondCTEGroupID);
				Integer index = idToIndex.get(groupID);
				if (index == null) {
					Group group = new Group();
					group.setObjectID(groupID);
					group.setName(JdbcUtility.getString(rs, secondCTEGroupName));	
					group.loadUserList(new Vector<>());
					group.successfulUpdate();
					groups.add(group);
					
					index = new Integer(currentIndex);
					idToIndex.put(groupID, index);
					currentIndex++;
				}
				
				Group group = groups.get(index);
				String resultUserID = JdbcUtility.getString(rs, secondCTEUserID);				
				// Rows are only turned into members when the user column holds a well-formed ID. A
				// group can still be added to the list with an empty user list when none of its
				// rows carry one.
				if ( IdGenerator.isIDFormat( resultUserID )) {
					UserInGroup userInGroup = new UserInGroup();
					userInGroup.setUserID(resultUserID);
					userInGroup.setUserName(JdbcUtility.getString(rs, secondCTEUserName));
					userInGroup.setUserFirstName(JdbcUtility.getString(rs, secondCTEFirstName));
					userInGroup.setUserLastName(JdbcUtility.getString(rs, secondCTELastName));
					userInGroup.setUserActiveUntilDate(rs.getTimestamp(secondCTEActiveUntil));
					userInGroup.setUserEmail(JdbcUtility.getString(rs, secondCTEEmail));
					userInGroup.successfulUpdate();
					group.getUserList().add(userInGroup);
				}
			}
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "GroupMgrDB:loadGroupList", e);
			throw e;
		}
		
		return groups;
	}

	/**
	 * The CTE statement returns the Users from the User_In_Group table and prepares ROW_NUMBER() of User_RN 
	 * and then based on the User_RN the second statement returns the paginated user details as per throttle 
	 * @param ctx
	 * @param groupID 
	 * @param filterList
	 * @param filterUserIds
	 * @param useOrFilter
	 * @param activeUsersOnly
	 * @param userPageNumber
	 * @param userPageLength
	 * @return the paginated userInGroup details  
	 * @throws SQLException
	 */
	public Vector<UserInGroup> loadUserListByGroupID(AppContext ctx, String groupID, Vector<Criteria> filterList,
			List<String> filterUserIds, boolean useOrFilter, boolean activeUsersOnly, int userPageNumber, int userPageLength) throws SQLException {

		Vector<UserInGroup> userMembersList  = new Vector<UserInGroup>();

		final String USER_RN_AS = "User_RN"; 
		final String USERINGROUP_CTE = "UIG_CTE";

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		String cteStatementString = "";
		// write CTE Subquery ...
		formatter.clear();
		formatter.setView("find_User_In_Group");
		// The row number is assigned after all filters in this CTE, so paging runs over the
		// filtered members ordered by last name, first name and user name.
		formatter.addResultField("ROW_NUMBER() OVER (ORDER BY lastname, firstname, username)", USER_RN_AS);
		formatter.addResultField("user_id");
		formatter.addResultField("username");
		formatter.addResultField("lastname");
		formatter.addResultField("firstname");
		formatter.addResultField("U_Active_Until");
		formatter.addResultField("email");
		formatter.addIdWhereField(groupID, "group_id", (short) 1);
		formatter.addBooleanWhereField(false, "Deleted");
		if (activeUsersOnly) {
			formatter.addBooleanWhereField(true, "CASE WHEN U_Active_Until IS NULL OR U_Active_Until>CURRENT_TIMESTAMP THEN 1 ELSE 0 END");
		}
		if ( CollectionUtils.checkForValue( filterList ) ) {
			Filter filter=null;
			// useOrFilter selects Filter(Connector.OR); otherwise the default Filter combines the
			// criteria with AND.
			if(useOrFilter){
				filter = new Filter( Parameters.Connector.OR );
			} else { // use And operator
				filter = new Filter();
			}
			filter.buildWhereClause(formatter, filterList);
		}

		if (filterUserIds != null && filterUserIds.size() > 0) {
			formatter.addIdNotInSetWhereField(filterUserIds, "user_id");
		}			
		cteStatementString = formatter.getStatement();

		String mainStatementString = "";
		formatter.clear();
		formatter.setView(USERINGROUP_CTE);
		// Pages work on User_RN in the same way as group pages. For example, page 1 with length 25
		// keeps rows 26 to 50. A length of 0 or less returns every matching member.
		if ( userPageLength > 0 ) {
			if( userPageNumber > 0 ) {
				int offset = userPageNumber * userPageLength;
				formatter.addIntWhereField( offset, USER_RN_AS, (short) 3, (short) -1 );			
			}
			int fetch = (userPageNumber+1) * userPageLength;
			formatter.addIntWhereField( fetch, USER_RN_AS, (short) 5, (short) -1 );
		}
		mainStatementString = formatter.getStatement();

		// The CTE column list must match the result fields of cteStatementString, in the same
		// order.
		String statementString = "WITH " + USERINGROUP_CTE + " (" + USER_RN_AS + ", user_id, username, lastname, firstname, U_Active_Until, email)"
				+ " AS (" + cteStatementString  + ") "
				+ mainStatementString ;

		try (Statement statement = ctx.getConnection().createStatement(); ResultSet rs = statement.executeQuery(statementString) ) {
			UserInGroup userInGroup = null;
			while (rs.next()) {
				userInGroup = new UserInGroup();
				userInGroup.setUserID(JdbcUtility.getString(rs, "user_id"));
				userInGroup.setUserName(JdbcUtility.getString(rs, "username"));
				userInGroup.setUserFirstName(JdbcUtility.getString(rs, "firstname"));
				userInGroup.setUserLastName(JdbcUtility.getString(rs, "lastname"));
				userInGroup.setUserActiveUntilDate(rs.getTimestamp("U_Active_Until"));
				userInGroup.setUserEmail(JdbcUtility.getString(rs, "email"));					
				userInGroup.successfulUpdate();
				userMembersList.addElement(userInGroup);
			}
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "UserInGroupDB.loadUserListByGroupID",e);
			throw e;
		} catch (RuntimeException e) {
			_logger.log(Level.SEVERE, "UserInGroupDB.loadUserListByGroupID",e);
			throw e;
		}
		return userMembersList;
	}

	// getting roles where workspace is used as viewer workspace
	public List<Group> getRolesUsingWorkspace(AppContext ctx, String workspaceId) throws SQLException {
		List<Group> roles = new ArrayList<>();
		String statementString = "";

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Groups");
		formatter.addStringWhereField(workspaceId, "Viewer_Workspace");
		statementString = formatter.getStatement();

		try (Statement statement = ctx.getConnection().createStatement();
			 ResultSet rs = statement.executeQuery(statementString)) {
			GroupDB groupDB = new GroupDB();

			while (rs.next()) {
				Group role = new Group();
				// The result of loadData is ignored here, so a row that fails to load still adds a
				// partially filled role.
				groupDB.loadData(rs, role);
				roles.add(role);
			}
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "UserInGroupDB.loadUserListByGroupID",e);
			throw e;
		}
		return roles;
	}

	/**
	 *
	 * @param ctx
	 * @param groupIds
	 * @return Set of the group IDs among @groupIds that have elevated rights
	 * attached to them. The group with ID 00001_0000000001 is always included
	 * when it is amongst @groupIds. All groups are checked with a single query.
	 */
	public Set<String> getGroupsWithElevatedRights(AppContext ctx, List<String> groupIds) throws SQLException {
		Set<String> groupIdsWithRights =
				new HashSet<>(new GroupFlexibleAdminRightDB().filterGroupIdsWithRightsSet(ctx, groupIds));
		// This group ID is always reported as having elevated rights when requested, independent
		// of the flexible admin rights lookup.
		if (groupIds.contains("00001_0000000001")) {
			groupIdsWithRights.add("00001_0000000001");
		}

		return groupIdsWithRights;
	}
}
