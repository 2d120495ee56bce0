package com.dorviza.webcenter.src.root;

import com.dorviza.util.VectorUtils;

import java.io.Serializable;
import java.util.Objects;
import java.util.Vector;

/**
 * Both vectors must always keep the same length, because positions in one match positions in the
 * other and removal clears a position rather than shrinking it.
 */
public class ProjectRoleAssignmentMap implements Serializable {

	/**
	 * The map contains a list of user IDs and a list of group assignments of
	 * the same length. If a group is assigned to a certain role, a group
	 * assignment is put into the group assignments vector and there is a
	 * matching null in the user assignments vector which indicates this. If a
	 * user is assigned, there is a user ID in the user assignments vector and
	 * a matching null entry in the group assignments vector. If no group or
	 * user is assigned to a certain role, there is a null in both vectors.
	 */

	private static final long serialVersionUID = -1206932045529910934L;

	public class GroupRoleAssignmentData implements Serializable {

		private static final long serialVersionUID = -4809268754099754576L;

		private String groupID = null;
		private String assigneeUserID = null;

		public String getGroupID() {
			return groupID;
		}

		public String getAssigneeUserID() {
			return assigneeUserID;
		}

		public void setGroupID(String groupID) {
			this.groupID = groupID;
		}

		public void setAssigneeUserID(String assigneeUserID) {
			this.assigneeUserID = assigneeUserID;
		}

		/**
		 * Two entries are equal when their group ids match ignoring case; the assignee is not
		 * compared, and an entry with a null group id equals nothing, not even itself.
		 */
		public boolean equals(Object o) {
			if (o == null)
				return false;

			if (!(o instanceof GroupRoleAssignmentData))
				return false;

			GroupRoleAssignmentData obj = (GroupRoleAssignmentData) o;

			if ((groupID != null) && groupID.equalsIgnoreCase(obj.getGroupID()))
				return true;
			else
				return false;
		}

		public int hashCode() {
			int initialHash = 13;

			// The hash uses the exact-case group id while equals ignores case, so ids differing
			// only in case can hash apart.
			return initialHash * (groupID == null ? 0 : groupID.hashCode()) + 11;
		}
	}

	private Vector<GroupRoleAssignmentData> groupAssignments = null;
	private Vector<String> userAssignments = null;
	private String projectRoleGroupID = null;

	public ProjectRoleAssignmentMap(String projectRoleGroupID) {
		groupAssignments = new Vector<GroupRoleAssignmentData>();
		userAssignments = new Vector<String>();

		this.projectRoleGroupID = projectRoleGroupID;
	}

	public String getRoleGroupID() {
		return projectRoleGroupID;
	}

	/**
	 * Returns the live vector, nulls included, so a caller changing it can break the alignment
	 * with the group vector.
	 */
	public Vector<String> getOrdenedUserAssignments() {
		return userAssignments;
	}

	public Vector<GroupRoleAssignmentData> getOrdenedGroupAssignments() {
		return groupAssignments;
	}

	/**
	 * A new vector without nulls or duplicates, in first-seen order.
	 */
	public Vector<String> getUserAssignments() {
		Vector<String> userAssignments = new Vector<String>();

		for (String userId : this.userAssignments)
			if (userId != null && !userAssignments.contains(userId))
				userAssignments.add(userId);

		return userAssignments;
	}

	public Vector<GroupRoleAssignmentData> getGroupAssignments() {
		Vector<GroupRoleAssignmentData> groupAssignments = new Vector<GroupRoleAssignmentData>();
		for (GroupRoleAssignmentData groupData : this.groupAssignments)
			if (groupData != null && !groupAssignments.contains(groupData))
				groupAssignments.add(groupData);

		return groupAssignments;
	}

	public Vector<String> getGroupAssignmentIds() {
		Vector<GroupRoleAssignmentData> groupAssignments = getGroupAssignments();
		Vector<String> ids = new Vector<String>();

		for (GroupRoleAssignmentData groupData : groupAssignments)
			ids.add(groupData.getGroupID());

		return ids;
	}

	public void setUserAssignees(Vector<String> assignments) {
		for (String userId : assignments)
			addUserAssignee(userId);
	}

	public void setGroupAssignments(Vector<GroupRoleAssignmentData> assignments) {
		for (GroupRoleAssignmentData groupData : assignments)
			addGroupAssignee(groupData);
	}

	public void addNoAssignee() {
		groupAssignments.add(null);
		userAssignments.add(null);
	}

	public void addUserAssignee(String newUserID) {
		// no group at this position --> put null in the group vector
		// to keep both vectors aligned
		userAssignments.add(newUserID);
		groupAssignments.add(null);
	}

	public void addGroupAssignee(GroupRoleAssignmentData groupData)
	{
		addGroupAssignee(groupData.getGroupID(), groupData.getAssigneeUserID());
	}

	/*
	 * Replaces the assigneeID of all existing assignments with the given group
	 * id, then appends a new group assignment for it.
	 */
	public void addGroupAssignee(String groupID, String assigneeUserID) {
		// Every earlier entry for the group, case-insensitively, gets the new assignee, so all
		// positions of one group keep the same assignee.
		Vector<GroupRoleAssignmentData> existingGroupAssignmentData = getOrderedGroupAssignmentsWith(groupID);

		for (GroupRoleAssignmentData groupData : existingGroupAssignmentData) {
			groupData.setAssigneeUserID(assigneeUserID);
		}

		GroupRoleAssignmentData newGroupAssignmentData = new GroupRoleAssignmentData();

		newGroupAssignmentData.setGroupID(groupID);
		newGroupAssignmentData.setAssigneeUserID(assigneeUserID);

		groupAssignments.add(newGroupAssignmentData);

		userAssignments.add(null);
	}

	public Vector<GroupRoleAssignmentData> getOrderedGroupAssignmentsWith(
			String groupID) {
		Vector<GroupRoleAssignmentData> result = new Vector<GroupRoleAssignmentData>();

		if (!VectorUtils.isEmptyOrNull(this.groupAssignments)) {
			for (GroupRoleAssignmentData curGroupAssignmentData : groupAssignments) {
				if (curGroupAssignmentData == null)
					continue;

				// A stored entry with a null group id would throw here.
				if (curGroupAssignmentData.getGroupID().equalsIgnoreCase(
						groupID))
					result.add(curGroupAssignmentData);
			}
		}

		return result;
	}

	public GroupRoleAssignmentData getGroupAssignmentFromList(String groupID) {

		GroupRoleAssignmentData result = null;

		// Gives the last match found, not the first.
		for (GroupRoleAssignmentData groupData : getGroupAssignments()) {
			if (groupData.getGroupID().equalsIgnoreCase(groupID))
				result = groupData;
		}

		return result;
	}

	/**
	 * Counts positions, including cleared and empty ones, not distinct assignees.
	 */
	public int getNumberOfAssignments() {
		return userAssignments.size();
	}

	public boolean containsGroupAssignemtWithGroupId(String groupId) {
		// Unlike the lookups above, this match is case-sensitive.
		for (GroupRoleAssignmentData groupAssignmentData : groupAssignments)
			if (groupAssignmentData != null && groupAssignmentData.getGroupID().equals(groupId))
				return true;
		return false;
	}

	public boolean containsUserAssignmentWithUserId(String userId) {
		return userAssignments.contains(userId);
	}

	public boolean removesGroupAssignemtWithGroupId(String groupId) {
		int index = -1;
		// Only the last matching position is cleared; earlier positions for the same group remain.
		for (int i = 0; i < groupAssignments.size(); i++) {
			GroupRoleAssignmentData groupAssignmentData = groupAssignments
					.get(i);
			if (groupAssignmentData != null
					&& Objects.equals(groupAssignmentData.getGroupID(), groupId))
				index = i;
		}
		if (index != -1) {
			// The position is set to null in both vectors instead of removed, which keeps the rest
			// of the vectors aligned.
			this.userAssignments.set(index, null);
			this.groupAssignments.set(index, null);
			return true;
		}

		return false;
	}

	public boolean removesUserAssignmentWithUserId(String userId) {
		// Only the first position holding this user is cleared.
		int index = this.userAssignments.indexOf(userId);
		if (index != -1) {
			this.userAssignments.set(index, null);
			this.groupAssignments.set(index, null);
			return true;
		}

		return false;
	}

	public boolean isEmpty() {
		return VectorUtils.isEmptyOrNull(getGroupAssignments()) && VectorUtils.isEmptyOrNull(getUserAssignments());
	}
}
