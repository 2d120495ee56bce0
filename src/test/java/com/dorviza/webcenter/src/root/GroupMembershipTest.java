package com.dorviza.webcenter.src.root;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.util.PagedResultWrapper;
import com.dorviza.webcenter.src.root.view.UserView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * A group is created, given a role and a user; the membership and the role the user gets through
 * the group are read back, then the user is removed from the group again and the group is deleted
 * (GroupDB.markAsDeleted, which also drops the group's rows in the tables that refer to it). A
 * user holding the project manager role through a group is listed among the project managers, shown
 * with the role in the user management list, and the group is offered as a manager group; a group
 * without users is found empty; the task type and user creation rights are asked of the database.
 */
class GroupMembershipTest
{
	@Test
	void addUserToGroupReadBackAndRemove() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			int site = ctx.getSiteID();
			String suffix = Long.toString(System.nanoTime());

			String userId = ctx.getIdGenerator().getNextUserID(site);
			User user = new User();
			user.setName("MEMBER_" + suffix);
			user.setLastName("Member");
			new UserDB().insert(ctx, userId, user);

			String roleId = ctx.getIdGenerator().getNextRoleDefinitionID(site);
			RoleDefinition role = new RoleDefinition();
			role.setName("Role " + suffix);
			new RoleDefinitionDB().insert(ctx, roleId, role);

			String groupId = ctx.getIdGenerator().getNextGroupID(site);
			Group group = new Group();
			group.setName("Group " + suffix);
			new GroupDB().insert(ctx, groupId, group);
			GroupRole groupRole = new GroupRole();
			groupRole.setGroupID(groupId);
			groupRole.setRoleDefinitionID(roleId);
			new GroupRoleDB().insert(ctx, ctx.getIdGenerator().getNextGroupRoleID(site), groupRole);

			UserInGroupMgrDB mgr = new UserInGroupMgrDB();
			assertTrue(mgr.addUserToGroups(ctx, userId, List.of(groupId)));

			assertTrue(new GroupMgrDB().isUserMemberOfGroup(ctx, userId, groupId));
			Vector<Group> groups = new Vector<>();
			assertTrue(new UserDB().loadGroupList(ctx, userId, null, groups));
			assertEquals(List.of(groupId), groups.stream().map(Group::getObjectID).toList());
			Vector<RoleDefinition> roles = new Vector<>();
			new UserDB().loadCompleteRolesList(ctx, userId, roles);
			assertEquals(List.of(roleId), roles.stream().map(RoleDefinition::getObjectID).toList());

			assertTrue(mgr.removeUserFromGroup(ctx, userId, groupId).isEmpty());
			groups.clear();
			new UserDB().loadGroupList(ctx, userId, null, groups);
			assertTrue(groups.isEmpty());

			// joining again as manager revives the old membership with the manager flag
			UserInGroup again = new UserInGroup();
			again.setUserID(userId);
			again.setGroupID(groupId);
			again.setIsGroupManager(true);
			new UserInGroupDB().insert(ctx, ctx.getIdGenerator().getNextUserInGroupID(site), again);
			UserInGroup revived = new UserInGroup();
			assertTrue(new UserInGroupDB().load(ctx, again.getObjectID(), revived));
			assertTrue(revived.getIsGroupManager());

			new GroupDB().markAsDeleted(ctx, groupId);
			Group deleted = new Group();
			new GroupDB().load(ctx, groupId, deleted);
			assertTrue(deleted.isDeleted());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/** The last project manager of a group that manages a project stays in it without force, and the removal fails. */
	@Test
	void blockedRemovalOfTheLastManagerFails() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			int site = ctx.getSiteID();
			String userId = ProjectJobsTest.createProjectManager(ctx);
			String groupId = ctx.getIdGenerator().getNextGroupID(site);
			Group group = new Group();
			group.setName("Managers " + System.nanoTime());
			new GroupDB().insert(ctx, groupId, group);
			new UserInGroupMgrDB().addUserToGroups(ctx, userId, List.of(groupId));
			Project project = new Project();
			project.setName("PRJ_" + System.nanoTime());
			project.setManagerID(groupId);
			project.setIsGroupPM(true);
			project.setCreatorID(userId);
			new ProjectDB().insert(ctx, ctx.getIdGenerator().getNextProjectID(site), project);

			GroupMgrDB groupMgr = new GroupMgrDB();
			Exception refused = assertThrows(Exception.class, () -> groupMgr.removeUserMemberFromGroup(ctx, groupId, userId, false));
			assertEquals("User " + userId + " could not be removed from group " + groupId, refused.getMessage());
			assertTrue(groupMgr.isUserMemberOfGroup(ctx, userId, groupId));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void roleGivenThroughGroupAndEmptyGroup() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			int site = ctx.getSiteID();
			String userId = ctx.getIdGenerator().getNextUserID(site);
			User user = new User();
			user.setName("GPM_" + System.nanoTime());
			user.setLastName("Manager");
			user.setCanCreateTaskType(true);
			new UserDB().insert(ctx, userId, user);
			String groupId = ctx.getIdGenerator().getNextGroupID(site);
			Group group = new Group();
			group.setName("PM Group " + System.nanoTime());
			new GroupDB().insert(ctx, groupId, group);
			GroupRole groupRole = new GroupRole();
			groupRole.setGroupID(groupId);
			groupRole.setRoleDefinitionID(ProjectJobsTest.PM_ROLE_ID);
			new GroupRoleDB().insert(ctx, ctx.getIdGenerator().getNextGroupRoleID(site), groupRole);
			new UserInGroupMgrDB().addUserToGroups(ctx, userId, List.of(groupId));

			UserMgrDB userMgr = new UserMgrDB();
			Vector<User> managers = new Vector<>();
			assertTrue(userMgr.loadProjectManagersList(ctx, managers, null));
			assertTrue(managers.stream().anyMatch(u -> u.getObjectID().equals(userId)));
			PagedResultWrapper<UserView> page = userMgr.loadUserListViewForUserManagement(ctx, null, null, List.of(userId),
					LoadRegisteredUsersMode.REGISTERED_ONLY, 10);
			assertEquals(1, page.getTotalAmount());
			List<UserView> listed = page.getResults();
			assertEquals(List.of(ProjectJobsTest.PM_ROLE_ID),
					listed.get(0).getUser().getRoleList().stream().map(UserRole::getRoleDefinitionID).toList());
			GroupMgrDB groupMgr = new GroupMgrDB();
			assertEquals(List.of(groupId), groupMgr.loadFilteredPMGroupList(ctx, userId, true, null).stream()
					.map(Group::getObjectID).toList());
			String directPM = ProjectJobsTest.createProjectManager(ctx);
			assertTrue(userMgr.loadFullPMList(ctx).stream().anyMatch(u -> u.getObjectID().equals(directPM)));
			assertTrue(new UserDB().isTaskTypeCreator(ctx, userId));
			assertFalse(new UserDB().isUserCreator(ctx, userId));

			String emptyId = ctx.getIdGenerator().getNextGroupID(site);
			Group empty = new Group();
			empty.setName("Empty " + System.nanoTime());
			new GroupDB().insert(ctx, emptyId, empty);
			Vector<Group> emptyGroups = new Vector<>();
			assertTrue(groupMgr.loadEmptyGroupsList(ctx, emptyGroups, null));
			List<String> emptyIds = emptyGroups.stream().map(Group::getObjectID).toList();
			assertTrue(emptyIds.contains(emptyId));
			assertFalse(emptyIds.contains(groupId));

			// only a group holding the Administrator role is an admin group
			GroupRole adminRole = new GroupRole();
			adminRole.setGroupID(emptyId);
			adminRole.setRoleDefinitionID(RoleDefinition.ADMINISTRATOR_ID);
			new GroupRoleDB().insert(ctx, ctx.getIdGenerator().getNextGroupRoleID(site), adminRole);
			assertTrue(new GroupDB().isAdmin(ctx, emptyId));
			assertFalse(new GroupDB().isAdmin(ctx, groupId));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
