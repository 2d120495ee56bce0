/*
 * Builds an in-memory tree of one project's members from flat rows fed to addMemberData: direct
 * users, groups with their users, and roles whose assignees are users or groups with users. The
 * node classes keep user IDs in HashSets and do not override equals or hashCode, so node sets hold
 * instances by identity, and every lookup by group or role ID is a linear scan comparing IDs.
 * Query methods flatten the tree into sets of user IDs for the whole project, one role or one
 * group, or list the roles a group is assigned to. Getters return the live sets, so callers can
 * change the tree through them.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.util.IdGenerator;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ProjectMembersTree {
	/**
	 * A group node; the same group ID can exist as one node among plain members and as separate
	 * nodes under each role it is assigned to.
	 */
	public static class ProjectGroupMemberData
	{
		String groupID;
		
		Set<String> userMembersUserIDs;
		
		public ProjectGroupMemberData(String groupID)
		{
			this.groupID = groupID;
			this.userMembersUserIDs = new HashSet<String>();
		}
		
		public String getGroupID()
		{
			return this.groupID;
		}
		
		public void addUserMemberUserIDs(Collection<String> userIDs)
		{
			this.userMembersUserIDs.addAll(userIDs);
		}
		
		public Set<String> getUserMemberUserIDs()
		{
			return this.userMembersUserIDs;
		}
	}
	
	public static class ProjectRoleMemberData
	{
		/**
		 * Links a group node to a role, with an optional representative user ID that the
		 * one-argument constructor leaves null.
		 */
		public static class GroupRoleAssigneeData{
			
			ProjectGroupMemberData groupData;
			String userRepresentativeUserID;
			
			public GroupRoleAssigneeData(ProjectGroupMemberData groupData)
			{
				this.groupData = groupData;
			}
			
			public GroupRoleAssigneeData(ProjectGroupMemberData groupData, String userRepUserID)
			{
				this.groupData = groupData;
				this.userRepresentativeUserID = userRepUserID;
			}
			
			public ProjectGroupMemberData getAssigneeGroupData()
			{
				return this.groupData;
			}
			
			public String getUserRepresentativeUserID()
			{
				return this.userRepresentativeUserID;
			}
		}
		
		String roleID;
		
		Set<String> userAssigneeUserIDs;
		
		/**
		 * Uniqueness per group ID is kept only by addMemberData checking getGroupAssigneeDataByID
		 * first; addGroupAssigneeListData adds instances without that check.
		 */
		Set<GroupRoleAssigneeData> groupAssigneGroupsData;
		
		public ProjectRoleMemberData(String roleID)
		{
			this.roleID = roleID;
			this.userAssigneeUserIDs = new HashSet<String>();
			this.groupAssigneGroupsData = new HashSet<>();
		}
		
		public String getRoleID()
		{
			return this.roleID;
		}
		
		public void addUserAssigneeUserIDs(Collection<String> userIDs)
		{
			this.userAssigneeUserIDs.addAll(userIDs);
		}
		
		public Set<String> getUserAssigneeUserIDs()
		{
			return this.userAssigneeUserIDs;
		}
		
		public void addGroupAssigneeListData(Collection<GroupRoleAssigneeData> groupAssignmentData)
		{
			this.groupAssigneGroupsData.addAll(groupAssignmentData);
		}
		
		public Set<GroupRoleAssigneeData> getGroupAssigneeListData()
		{
			return this.groupAssigneGroupsData;
		}
		
		/**
		 * Returns the first assignee whose group ID equals the argument, or null; because equals
		 * is called on the stored ID, a null argument simply matches nothing.
		 */
		public ProjectRoleMemberData.GroupRoleAssigneeData getGroupAssigneeDataByID(String groupID)
		{
			GroupRoleAssigneeData result = null;
			for (GroupRoleAssigneeData groupMemberData : groupAssigneGroupsData)
			{
				if (groupMemberData.groupData.groupID.equals(groupID))
				{
					result = groupMemberData;
					break;
				}
			}
			
			return result;
		}
	}
	
	String projectID;
	Set<String> userMembers;
	Set<ProjectGroupMemberData> groupMembers;
	Set<ProjectRoleMemberData>  roleMembers;
	
	
	public ProjectMembersTree(String projectID)
	{
		this.projectID = projectID;
		this.userMembers = new HashSet<String>();
		this.groupMembers = new HashSet<>();
		this.roleMembers = new HashSet<>();
	}
	
	public String getProjectID()
	{
		return this.projectID;
	}
	
	public void addUserMembersUserIDs(Collection<String> userIDs)
	{
		this.userMembers.addAll(userIDs);
	}
	
	public Set<String> getUserMembers()
	{
		return this.userMembers;
	}
	
	public void addGroupMembers(Collection<ProjectGroupMemberData> groupMembersData)
	{
		this.groupMembers.addAll(groupMembersData);
	}
	
	public Set<ProjectGroupMemberData> getGroupMembersData()
	{
		return this.groupMembers;
	}
	
	public void addRoleMembers(Collection<ProjectRoleMemberData> roleMembersData)
	{
		this.roleMembers.addAll(roleMembersData);
	}
	
	public Set<ProjectRoleMemberData> getRoleMembersData()
	{
		return this.roleMembers;
	}
	
	/**
	 * Plain group members are searched first, then role assignees; if several roles hold nodes for
	 * the group, which one is returned depends on HashSet iteration order.
	 */
	public ProjectGroupMemberData getGroupMemberDataByID(String groupID)
	{
		ProjectGroupMemberData simpleGroupMemberData = getSimpleGroupMemberDataByID(groupID);
		if (simpleGroupMemberData != null)
		{
			return simpleGroupMemberData;
		}
		
		//simple group not found, check role assignees
		for (ProjectRoleMemberData roleMemberData : roleMembers)
		{
			for (ProjectRoleMemberData.GroupRoleAssigneeData groupAssignee : roleMemberData.groupAssigneGroupsData)
			{
				if (groupAssignee.groupData.groupID.equals(groupID))
				{
					return groupAssignee.groupData;
				}
			}
		}
		
		return null;
	}
	
	private ProjectGroupMemberData getSimpleGroupMemberDataByID(String groupID)
	{
		for (ProjectGroupMemberData groupMemberData : groupMembers)
		{
			if (groupMemberData.groupID.equals(groupID))
			{
				return groupMemberData;
			}
		}
		
		return null;
	}
	
	public ProjectRoleMemberData getRoleMemberDataByID(String roleID)
	{
		for (ProjectRoleMemberData roleMemberData : roleMembers)
		{
			if (roleMemberData.roleID.equals(roleID))
			{
				return roleMemberData;
			}
		}
		
		return null;
	}
	
	/**
	 * Union of direct users, plain group users, role user assignees and users of role-assigned
	 * groups; a user found both directly and through a group appears once.
	 */
	public Set<String> getAllUserIDsFlattened()
	{
		Set<String> flattenedUserIDs = new HashSet<>();
		
		flattenedUserIDs.addAll(getUserMembers());
		
		for (ProjectGroupMemberData groupMemberData : groupMembers)
		{
			flattenedUserIDs.addAll(groupMemberData.userMembersUserIDs);
		}
		
		for (ProjectRoleMemberData roleMemberData : roleMembers)
		{
			flattenRoleAssignees(roleMemberData, flattenedUserIDs);
		}
		
		return flattenedUserIDs;
	}

	private void flattenRoleAssignees(ProjectRoleMemberData roleMemberData, Set<String> flattenedUserIDs) {
		flattenedUserIDs.addAll(roleMemberData.userAssigneeUserIDs);
		
		for (ProjectRoleMemberData.GroupRoleAssigneeData groupRoleAssignment : roleMemberData.groupAssigneGroupsData)
		{
			flattenedUserIDs.addAll(groupRoleAssignment.groupData.userMembersUserIDs);
		}
	}
	
	/**
	 * An unknown role yields an empty set rather than null.
	 */
	public Set<String> getRoleAssignedUsersIDs(String roleID)
	{
		Set<String> flattenedUserIDs = new HashSet<>();
		
		ProjectRoleMemberData roleMemberData = getRoleMemberDataByID(roleID);
		if (roleMemberData != null)
		{
			flattenRoleAssignees(roleMemberData, flattenedUserIDs);
		}
		
		return flattenedUserIDs;
	}
	
	/**
	 * Because getGroupMemberDataByID prefers the plain node, a group that is both a plain member
	 * and a role assignee reports only the plain node's users.
	 */
	public Set<String> getGroupMemberUsersIDs(String groupID)
	{
		Set<String> flattenedUserIDs = new HashSet<>();
		ProjectGroupMemberData groupMemberData = getGroupMemberDataByID(groupID);
		if (groupMemberData != null)
		{
			flattenedUserIDs.addAll(groupMemberData.userMembersUserIDs);
		}
		
		return flattenedUserIDs;
	}
	
	/**
	 * groupID must be non-null, since equals is called on it; each role is added once however many
	 * assignee entries match.
	 */
	public Set<String> getRolesForGroup(String groupID)
	{
		Set<String> roleIDs = new HashSet<>();
		
		for (ProjectRoleMemberData role : roleMembers)
		{
			for (ProjectRoleMemberData.GroupRoleAssigneeData groupAssignee : role.groupAssigneGroupsData)
			{
				if (groupID.equals(groupAssignee.groupData.groupID))
				{
					roleIDs.add(role.roleID);
				}
			}
		}
		
		return roleIDs;
	}
	
	
	//if the table entry is for a role with user assignee -> roleID, userID
	//if the table entry is for a role with group assignee -> roleID, groupID, userID
	//if the table entry is for a group with user member -> groupID, userID
	//if the table entry is for a simple user member of the project -> userID
	public void addMemberData(String roleID, String groupID, String userID, String userRepUserID, boolean isRole)
	{
		// An ID counts as present only if isIDFormat accepts it, so rejected values act as absent;
		// rows matching no branch below, such as a role ID without a user, change nothing.
		boolean hasRoleID = IdGenerator.isIDFormat(roleID);
		boolean hasGroupID = IdGenerator.isIDFormat(groupID);
		boolean hasUserID = IdGenerator.isIDFormat(userID);
		
		if (hasUserID && !hasRoleID && !hasGroupID)
		{
			this.userMembers.add(userID);
		}
		else if (hasRoleID && hasUserID && !hasGroupID)
		{
			// Role with a direct user: the role node is created on first sight, then the user is
			// added to its assignees.
			ProjectMembersTree.ProjectRoleMemberData roleMemberData = getRoleMemberDataByID(roleID);
			if (roleMemberData == null)
			{
				roleMemberData = new ProjectMembersTree.ProjectRoleMemberData(roleID);
				this.roleMembers.add(roleMemberData);
			}
			
			roleMemberData.userAssigneeUserIDs.add(userID);
		}
		else if (!hasRoleID && hasUserID && hasGroupID)
		{
			//simple group member
			ProjectMembersTree.ProjectGroupMemberData groupMemberData = getSimpleGroupMemberDataByID(groupID);
			// Only plain group nodes are searched here, so a role-assigned node with the same ID
			// is never reused for a plain membership row.
			if (groupMemberData == null)
			{
				groupMemberData = new ProjectMembersTree.ProjectGroupMemberData(groupID);
				this.groupMembers.add(groupMemberData);
			}
			
			groupMemberData.userMembersUserIDs.add(userID);
		}
		else if (hasRoleID && hasUserID && hasGroupID)
		{
			//role assigned group user
			ProjectMembersTree.ProjectRoleMemberData roleMemberData = getRoleMemberDataByID(roleID);
			// Rows (r1, g1, u1) then (r1, g1, u2) leave role r1 with one assignee node for g1
			// holding {u1, u2}.
			if (roleMemberData == null)
			{
				roleMemberData = new ProjectMembersTree.ProjectRoleMemberData(roleID);
				this.roleMembers.add(roleMemberData);
			}
			
			ProjectMembersTree.ProjectRoleMemberData.GroupRoleAssigneeData roleGroupAssigneeData = roleMemberData.getGroupAssigneeDataByID(groupID);
			ProjectGroupMemberData groupMemberData = null;
			// The first row for this role and group creates a new group node, separate from any
			// plain group node with the same ID.
			if (roleGroupAssigneeData == null)
			{
				groupMemberData = new ProjectMembersTree.ProjectGroupMemberData(groupID);
				
				roleGroupAssigneeData = new ProjectMembersTree.ProjectRoleMemberData.GroupRoleAssigneeData(groupMemberData);
				roleMemberData.groupAssigneGroupsData.add(roleGroupAssigneeData);
			}
			else
			{
				groupMemberData = roleGroupAssigneeData.groupData;
			}
			
			groupMemberData.userMembersUserIDs.add(userID);
			// Overwritten on every row for this pair, so the last row's representative wins, even
			// when it is null.
			roleGroupAssigneeData.userRepresentativeUserID = userRepUserID;
		}
		else if (hasGroupID && isRole && !hasRoleID && !hasUserID)
		{
			//simple role or role assigned to project
			ProjectMembersTree.ProjectRoleMemberData roleMemberData = getRoleMemberDataByID(groupID);
			// On this branch the role's ID arrives in the groupID argument, and a role with no
			// assignees is still recorded.
			if (roleMemberData == null)
			{
				roleMemberData = new ProjectMembersTree.ProjectRoleMemberData(groupID);
				this.roleMembers.add(roleMemberData);
			}
		}
		else if (hasGroupID && !isRole && !hasUserID)
		{
			//simple group with no users 
			ProjectMembersTree.ProjectGroupMemberData groupMemberData = getGroupMemberDataByID(groupID);
			// getGroupMemberDataByID also checks role assignees, so a group already known only as
			// a role assignee gets no plain entry here.
			if (groupMemberData == null)
			{
				groupMemberData = new ProjectMembersTree.ProjectGroupMemberData(groupID);
				this.groupMembers.add(groupMemberData);
			}
		}
		
	}
}
