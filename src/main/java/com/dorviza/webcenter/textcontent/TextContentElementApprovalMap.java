package com.dorviza.webcenter.textcontent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Approval info is stored as a Tree. On the top of the Tree we have Roles. 1 or more roles can be on top of the tree.
 * 
 * Under the roles we can either have users or groups (1 or more) of users. A particular user can be part of
 * multiple groups and/or roles.
 * 
 */
public class TextContentElementApprovalMap implements Serializable {
	private static final long serialVersionUID = 5031218522668808616L;

	/**
	 * User Roles have entries associated to them. These entries can either be users or groups
	 */
	public static class RoleEntry implements Serializable {
		private static final long serialVersionUID = -6235717984840224067L;
		private String name;
		private ContentState status = ContentState.READY_FOR_APPROVAL;

		private Set<RoleMemberEntry> roleMemberEntries;

		public RoleEntry(final String name) {
			this.name = name;
			// RoleEntry does not override equals/hashCode, so this set never merges two entries
			// with the same name or the same user; each add keeps its own status.
			roleMemberEntries = new HashSet<RoleMemberEntry>();
		}

		public String getName() {
			return name;
		}

		public ContentState getStatus() {
			return status;
		}

		public void setStatus(final ContentState status) {
			this.status = status;
		}

		public void addEntry(final RoleMemberEntry entry) {
			roleMemberEntries.add(entry);
		}

		public boolean containsUser(final String userName) {
			for (RoleMemberEntry entry : roleMemberEntries) {
				if (entry.containsUser(userName)) {
					return true;
				}
			}
			return false;
		}

		public Set<RoleMemberEntry> getMemberEntries() {
			return roleMemberEntries;
		}

	}

	// --- Entries subclass ---

	/**
	 * An entry can either be a specific user or a group of users.
	 */
	public static abstract class RoleMemberEntry implements Serializable {
		private static final long serialVersionUID = -3123159190353692429L;
		protected String name;
		protected ContentState status;

		public RoleMemberEntry(final String name) {
			this.name = name;
			status = ContentState.READY_FOR_APPROVAL;
		}

		public String getName() {
			return name;
		}

		public ContentState getStatus() {
			return status;
		}

		/**
		 * Marks status for the Entry which matches the passed user.
		 * 
		 * @param userName
		 * @param status
		 */
		public abstract void markStatusFor(final String userName, final ContentState status);

		public abstract boolean containsUser(final String userName);
	}

	/**
	 * An entry for a User
	 */
	public static class UserMemberEntry extends RoleMemberEntry {
		private static final long serialVersionUID = 7099359473806441061L;

		public UserMemberEntry(final String userName) {
			super(userName);
		}

		@Override
		public void markStatusFor(final String userName, final ContentState status) {
			if (containsUser(userName)) {
				this.status = status;
			}
		}

		@Override
		public boolean containsUser(final String userName) {
			return name.equals(userName);
		}
	}

	/**
	 * An entry for a group
	 */
	public static class GroupMemberEntry extends RoleMemberEntry {
		private static final long serialVersionUID = -8713212090078227590L;

		private Set<String> users;

		public GroupMemberEntry(final String groupName, final Set<String> userNames) {
			super(groupName);
			// The caller's set is kept by reference, not copied, so later changes to it change who
			// this group contains.
			users = userNames; // A list of all users which belong to this group.
		}

		@Override
		public void markStatusFor(final String userName, final ContentState status) {
			if (containsUser(userName)) {
				this.status = status;
			}
		}

		@Override
		public boolean containsUser(final String userName) {
			return users.contains(userName);
		}

	}

	// --- ApprovalMap Top Level class code ---

	private Set<RoleEntry> roleEntries;

	/**
	 * Role entries are kept in a HashSet, so every loop below visits roles in no fixed order; a
	 * result must not depend on which role comes first.
	 */
	public TextContentElementApprovalMap() {
		roleEntries = new HashSet<RoleEntry>();
	}

	/**
	 * Always adds a new RoleEntry, even if one with this name exists; getRoleEntry then returns
	 * whichever the hash set yields first, so callers that need one role per name should go
	 * through the createXxxForRole methods.
	 */
	public RoleEntry createRoleEntry(final String roleName) {
		RoleEntry entry = new RoleEntry(roleName);
		roleEntries.add(entry);
		return entry;
	}

	public RoleEntry getRoleEntry(final String roleName) {
		for (RoleEntry entry : roleEntries) {
			if (entry.getName().equals(roleName)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Reuses the role with this name if present, else creates it. Adding the same user twice gives
	 * two independent entries that markStatusFor updates together.
	 */
	public UserMemberEntry createUserMemberEntryForRole(final String roleName, final String user) {
		RoleEntry entry = getRoleEntry(roleName);
		if (entry == null) {
			entry = createRoleEntry(roleName);
		}
		UserMemberEntry userMemberEntry = new UserMemberEntry(user);
		entry.addEntry(userMemberEntry);
		return userMemberEntry;
	}

	public GroupMemberEntry createGroupMemberEntryForRole(final String roleName, final String group, final Set<String> userNames) {
		RoleEntry entry = getRoleEntry(roleName);
		if (entry == null) {
			entry = createRoleEntry(roleName);
		}
		GroupMemberEntry groupMemberEntry = new GroupMemberEntry(group, userNames);
		entry.addEntry(groupMemberEntry);
		return groupMemberEntry;
	}

	/**
	 * Marks status for all entries which matches the passed user name.
	 * 
	 * @param userName
	 * @param status
	 */
	public void markStatusFor(final String userName, final ContentState status) {
		for (RoleEntry roleEntry : roleEntries) {
			for (RoleMemberEntry roleMemberEntry : roleEntry.getMemberEntries()) {
				roleMemberEntry.markStatusFor(userName, status);
			}
		}
	}

	/**
	 * With an empty map, ONE_OF_ROLE and ALL_OF_ROLE_ONE_PER_GROUP compare 0 == 0 and return
	 * APPROVED, while DEFAULT returns READY_FOR_APPROVAL. Unknown types fall through to
	 * READY_FOR_APPROVAL.
	 */
	public ContentState getOverallTextContentStatus(final ContentApprovalType approvalType) {
		if (ContentApprovalType.DEFAULT == approvalType) {
			/*
			 * Any Member-Entry status of APPROVED/REJECTED will immediately define the overall status for the language
			 * element status
			 */
			for (RoleEntry roleEntry : roleEntries) {
				for (RoleMemberEntry roleMemberEntry : roleEntry.getMemberEntries()) {
					ContentState status = roleMemberEntry.getStatus();

					if (ContentState.APPROVED.equals(status)) {
						return ContentState.APPROVED;
					} else if (ContentState.REJECTED.equals(status)) {
						return ContentState.REJECTED;
					}
				}
			}

			return ContentState.READY_FOR_APPROVAL;
		} else if (ContentApprovalType.ONE_OF_ROLE == approvalType) {
			/*
			 * A role counts as reviewed once any one of its members has approved or rejected. A rejection within a role
			 * takes precedence over an approval.
			 */

			List<ContentState> reviewedRoleStates = new ArrayList<ContentState>();
			// Names already counted; a role gets at most one state, and the rejection pass runs
			// first so a rejection blocks a later approval. Two role entries sharing a name count
			// only once, so reviewedRoleStates then stays shorter than roleEntries and the result
			// remains READY_FOR_APPROVAL.
			Set<String> roleSet = new HashSet<String>();
			for (RoleEntry roleEntry : roleEntries) {
				// First check for Rejection, if at least one exists, then only reject, else check if 1 approval exists.
				for (RoleMemberEntry roleMemberEntry : roleEntry.getMemberEntries()) {
					ContentState status = roleMemberEntry.getStatus();
					if (ContentState.REJECTED.equals(status) && !roleSet.contains(roleEntry.name)) {
						roleSet.add(roleEntry.name);
						reviewedRoleStates.add(ContentState.REJECTED);
						break;
					}
				}

				for (RoleMemberEntry roleMemberEntry : roleEntry.getMemberEntries()) {
					ContentState status = roleMemberEntry.getStatus();
					if (ContentState.APPROVED.equals(status) && !roleSet.contains(roleEntry.name)) {
						roleSet.add(roleEntry.name);
						reviewedRoleStates.add(ContentState.APPROVED);
						break;
					}
				}
			}

			// Example: three roles, two reviewed (one APPROVED, one REJECTED), one untouched gives
			// a size of 2 against 3, so READY_FOR_APPROVAL; the rejection is reported only once
			// the third role is reviewed.
			if (reviewedRoleStates.size() == roleEntries.size()) {
				if (reviewedRoleStates.contains(ContentState.REJECTED)) {
					return ContentState.REJECTED; // If just 1 role has a rejection, we report rejection
				} else {
					return ContentState.APPROVED; // If all roles have been approved, return approved
				}
			} else {
				return ContentState.READY_FOR_APPROVAL; // all roles haven't been reviewed yet
			}
		} else if (ContentApprovalType.ALL_OF_ROLE_ONE_PER_GROUP == approvalType) {
			/*
			 * All of Role approval, 1 of group.
			 * 
			 * A role is reviewed once every member entry (user or group) in it has approved or rejected. Once every role
			 * is reviewed, return rejected if any role has a rejection, else approved. Else return ready for approval
			 */

			List<ContentState> reviewedRoleStates = new ArrayList<ContentState>();
			for (RoleEntry roleEntry : roleEntries) {
				List<ContentState> reviewedMemberStates = new ArrayList<ContentState>();
				for (RoleMemberEntry roleMemberEntry : roleEntry.getMemberEntries()) {
					ContentState status = roleMemberEntry.getStatus();
					if (ContentState.APPROVED.equals(status)) {
						reviewedMemberStates.add(ContentState.APPROVED);
					} else if (ContentState.REJECTED.equals(status)) {
						reviewedMemberStates.add(ContentState.REJECTED);
					}

				}

				// A role with no members passes with 0 == 0 and counts as APPROVED.
				if (reviewedMemberStates.size() == roleEntry.getMemberEntries().size()) {
					// Reviewing state decide the role state
					if (reviewedMemberStates.contains(ContentState.REJECTED)) {
						reviewedRoleStates.add(ContentState.REJECTED); // If any one is rejected in a role, then the
																		// rest don't matter
					} else {
						reviewedRoleStates.add(ContentState.APPROVED);
					}

				}
			}

			// Example: role A has a user APPROVED and a group REJECTED, role B has one user
			// APPROVED; both roles are complete, so the result is REJECTED.
			if (reviewedRoleStates.size() == roleEntries.size()) {
				if (reviewedRoleStates.contains(ContentState.REJECTED)) {
					return ContentState.REJECTED; // If just 1 role has a rejection, we report rejection
				} else {
					return ContentState.APPROVED; // If all roles have been approved, return approved
				}
			} else {
				return ContentState.READY_FOR_APPROVAL; // all roles haven't been reviewed yet
			}
		}

		return ContentState.READY_FOR_APPROVAL;
	}

	/**
	 * Returns true when this user still has something to act on under the given approval type;
	 * unknown types return false.
	 */
	public boolean isPendingReview(final String userName, final ContentApprovalType approvalType) {
		if (ContentApprovalType.DEFAULT == approvalType) {
			/*
			 * Element is pending review if no one else has approved or rejected the document yet. Any rejection /
			 * approval will immediately advance the status to Rejected/Approved
			 */
			for (RoleEntry roleEntry : roleEntries) {
				for (RoleMemberEntry roleMemberEntry : roleEntry.getMemberEntries()) {
					ContentState status = roleMemberEntry.getStatus();
					if (ContentState.APPROVED.equals(status)) {
						return false;
					} else if (ContentState.REJECTED.equals(status)) {
						return false;
					}
				}
			}

			return true;
		} else if (ContentApprovalType.ONE_OF_ROLE == approvalType) {
			/*
			 * An ONE_OF_ROLE type approval is pending review for the user if one of the user's roles has not been
			 * approved or rejected by any of its members yet.
			 */

			for (RoleEntry roleEntry : roleEntries) {
				// Only the first reviewed member found decides the role state here; either
				// APPROVED or REJECTED ends the role's pending state for all its members.
				ContentState roleState = ContentState.READY_FOR_APPROVAL;
				// First check for Approval or rejection, if at least one exists, then only we can know the review state
				for (RoleMemberEntry roleMemberEntry : roleEntry.getMemberEntries()) {
					ContentState status = roleMemberEntry.getStatus();
					if (ContentState.APPROVED.equals(status)) {
						roleState = ContentState.APPROVED;
						break;
					} else if (ContentState.REJECTED.equals(status)) {
						roleState = ContentState.REJECTED;
						break;
					}
				}

				// If none of the entries of this particular role have APPROVED or rejected, and the role contains the
				// current user
				if (ContentState.READY_FOR_APPROVAL.equals(roleState)) {
					if (roleEntry.containsUser(userName)) {
						return true;
					}
				}
			}
			return false;
		} else if (ContentApprovalType.ALL_OF_ROLE_ONE_PER_GROUP == approvalType) {
			/*
			 * For ALL_OF_ROLE_ONE_PER_GROUP approval, an element is pending review if the user belongs to a member
			 * entry (user or group) which has not approved or rejected it yet.
			 */
			for (RoleEntry roleEntry : roleEntries) {
				// A group entry stays pending until one of its users acts, since markStatusFor
				// sets the whole group's status; after that, other members of the group are no
				// longer pending.
				List<RoleMemberEntry> membersWhoDidNotYetReview = new ArrayList<RoleMemberEntry>();
				for (RoleMemberEntry roleMemberEntry : roleEntry.getMemberEntries()) {
					ContentState status = roleMemberEntry.getStatus();
					if (ContentState.READY_FOR_APPROVAL.equals(status)) {
						membersWhoDidNotYetReview.add(roleMemberEntry);
					}
				}

				// If role contains the current user and the user has not yet reviewed.
				for (RoleMemberEntry roleMemberEntry : membersWhoDidNotYetReview) {
					if (roleMemberEntry.containsUser(userName)) {
						return true;

					}
				}
			}
			return false;
		}

		return false;
	}
}
