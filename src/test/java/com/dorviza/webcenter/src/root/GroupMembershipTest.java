package com.dorviza.webcenter.src.root;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * A group is created, given a role and a user; the membership and the role the user gets through
 * the group are read back, then the user is removed from the group again and the group is deleted
 * (GroupDB.markAsDeleted, which also drops the group's rows in the tables that refer to it).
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
}
