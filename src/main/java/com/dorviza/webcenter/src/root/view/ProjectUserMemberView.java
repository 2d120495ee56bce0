package com.dorviza.webcenter.src.root.view;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.ProjectUserMember;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

/** Project User Member View: it represents an association between a 
	Project, a User and a Group Role.

	@see ProjectUserMember
	@see RoleAssignmentDataView
  */
public class ProjectUserMemberView implements ProjectMemberView,Serializable {
	/**
	 * Orders members by the user's last name, ignoring case; two members with the same last name
	 * compare equal, so their relative order is kept by the stable sort in Collections.sort. Needs
	 * a non-null user view, user and last name on both sides.
	 */
	private static class ProjectUserMemberViewComparator implements Comparator<ProjectUserMemberView> {
		public int compare(ProjectUserMemberView d1, ProjectUserMemberView d2) {
			return d1.getUserView().getUser().getLastName().compareToIgnoreCase(d2.getUserView().getUser().getLastName());
		}
	}
	
	protected ProjectUserMember memberObj = new ProjectUserMember();
	/** User object: the user that is assigned a specific Project Role */
	protected UserView userView = new UserView();
	/** Role Group: the Group that represents a specific
		Role to be performed on the current Project. */
	protected Group role = null;

	public void clear()	{
		userView.clear();
		memberObj.clear();
		role = null;
	}

	public UserView getUserView(){ return userView; }
	public ProjectUserMember getProjectUserMember() { return memberObj; }
	/** Retrieves the Role assigned to the User via this Member
		@return A Group object representing the Role
		*/
	public Group getRoleGroup() {return role;};
	
	/** Retrieves the ID of the Project this User is assigned to.
		@return A String containing the Project ID
		*/
	public String getProjectID() { return memberObj.getProjectID(); }
	
	public void setUserView(UserView userView2) { userView = userView2; }
	public void setProjectUserMember(ProjectUserMember projUsrMember) { memberObj = projUsrMember; }
	public void setRoleGroup(Group roleGroup){ role = roleGroup; }

	/**
	 * A member counts as loaded only when both the member record and the user view are loaded; the
	 * role is checked only when one is set, so a member without a role can still be loaded.
	 */
	public boolean isLoaded() {
		boolean result = (memberObj != null && memberObj.isLoaded()) &&
		(userView != null && userView.isLoadedNoUserOwner());
		if (role != null) result = result && role.isLoaded();
		return result;
	}
	
	/** Aggregates in a Vector the IDs of the users present
		in the Vector received as argument
		@param sourceList The vector of ProjectUserMemberView elements containing the 
			users to extract the IDs from
		@return A Vector of String objects, each containing the ID of a user from the
			input list. */
	public static Vector<String> getUserIDsFromList(Vector<ProjectUserMemberView> sourceList) {
		Vector<String> resultList = new Vector<String>();
		if (! VectorUtils.isEmptyOrNull(sourceList)) {
			for (ProjectUserMemberView curProjUserMemberView : sourceList) {
				String curUserID = curProjUserMemberView.getProjectUserMember().getUserMemberID();
				// Duplicates are dropped with a linear search, so a user holding several roles
				// appears once; the cost grows with the square of the list size.
				if (! resultList.contains(curUserID)) resultList.add(curUserID);
			}
		}
		return resultList;
	}
	
	/** Sorts a list of user members based on the user last name.
		@param sourceList The list to sort. */
	public static void sortByUserLastName(Vector<ProjectUserMemberView> sourceList) {
		if (! VectorUtils.isEmptyOrNull(sourceList)) {
			// Empty or null lists are left untouched; the list is sorted in place, so callers see
			// the new order on their own vector.
			Collections.sort(sourceList, new ProjectUserMemberViewComparator());
		}
	}
	
	/** Builds a structure linking userIDs to collections of corresponding member IDs,
		based on the contents of a vector of UserMemberView
		@param userMemberViewList The list of ProjectUserMemberView elements containing
			the mapping information to be stored in the returned data structure
		@return A Hashtable containing userIDs as keys and collections of memberIDs
			as values
		*/
	public static Hashtable<String,Vector<String> > createMemberIDsByUserIDsStructure(
				Vector<ProjectUserMemberView> userMemberViewList) {
		Hashtable<String,Vector<String> > memberIDsByUserIDs = new Hashtable<String,Vector<String> >();
		// A null list yields an empty table, never null. For two members of user "u1" with IDs
		// "m1" and "m2", the result maps "u1" to ["m1","m2"].
		if (userMemberViewList != null) {
			for (ProjectUserMemberView userMemberView : userMemberViewList) {
				String userID = userMemberView.getProjectUserMember().getUserMemberID();
				String userMemberID = userMemberView.getProjectUserMember().getObjectID();
				// The vector for a user is created on first sight so the add below always has a
				// target.
				if (memberIDsByUserIDs.get(userID) == null) {
					memberIDsByUserIDs.put(userID,new Vector<String>());
				}
				Vector<String> membersList = memberIDsByUserIDs.get(userID);
				if (! membersList.contains(userMemberID)) {
					membersList.add(userMemberID);
				}
			}
		}
		return memberIDsByUserIDs;
	}
  	
  	/** Performs a check on a list of members to find a specific user member (user ID and role ID).
  		@param sourceList The list containing the user members
  		@param userID The User ID to be searched
  		@param roleGroupID The role for the user to be searched (null if no role)
  		@return true if the list contains the requested user member, false otherwise. */
  	public static boolean listContainsUserMember(Vector<ProjectUserMemberView> sourceList, String userID,
  				String roleGroupID) {
  		boolean result = false;
  		// Without a list or a user ID the answer is false.
  		if ((! VectorUtils.isEmptyOrNull(sourceList)) && (StringUtils.checkForValue(userID))) {
  			boolean hasRoleID = StringUtils.checkForValue(roleGroupID);
  			for (ProjectUserMemberView memberView : sourceList) {
  				String curMemberUserID = memberView.getProjectUserMember().getUserMemberID();
  				String curMemberRoleID = memberView.getProjectUserMember().getRoleID();
  				// A given role must match exactly, ignoring case; with no role given, only members
  				// that have no role themselves match, not every member of that user.
  				if (hasRoleID) {
  					if (userID.equalsIgnoreCase(curMemberUserID) &&
  							roleGroupID.equalsIgnoreCase(curMemberRoleID)) {
  						result = true;
  						break;
  					}
  				} else {
  					if (userID.equalsIgnoreCase(curMemberUserID) &&
  							(! StringUtils.checkForValue(curMemberRoleID))) {
  						result = true;
  						break;
  					}
  				}
  			}
  		}
  		return result;
  	}
}
