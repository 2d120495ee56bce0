/*
 * Holds, for one role group on one project, the users assigned directly and the group assignments,
 * where each group assignment is a group with an optional user. Each add method skips nulls and
 * duplicates, clear() empties the role and project objects along with both lists, and clone()
 * deep-copies all of them. A static helper finds the entry for a role in a list of these views.
 */
package com.dorviza.webcenter.src.root.view;

import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Collectors;

/**
 * Used to represent group ROLES assignments (Users OR Groups assigned to <u>one</u> Project Role) for a specific project.
 */
public class RoleAssignmentDataView implements Serializable , Cloneable  {

	private static final long serialVersionUID = 6103497438651934301L;

	protected Group role = null;
	protected Project project = null;
	/**
	 * Both lists start empty with the two-argument and no-argument constructors; the no-argument
	 * one leaves role and project null, and clear() and clone() need both of them set.
	 */
	protected Vector<User> assignedUsers = new Vector<User>();
	protected Vector<GroupRoleAssignmentView> assignedGroups = new Vector<GroupRoleAssignmentView>();

	public RoleAssignmentDataView(Group role, Project project){
		this.role = role;
		this.project = project;
	}


    /**
     * Each Pair's left group and right user are wrapped into a GroupRoleAssignmentView; the users
     * vector is stored as given.
     */
    public RoleAssignmentDataView(Group role, Project project, Vector<User> assignedUsers, Vector<Pair<Group, User>> assignedGroups){
        this.role = role;
        this.project = project;
        this.assignedUsers = assignedUsers;
        this.assignedGroups = (assignedGroups == null ? null : assignedGroups.stream().map(p -> new GroupRoleAssignmentView(p.getLeft(), p.getRight())).collect(Collectors.toCollection(Vector::new)));
    }
	
	/**
	 * This is a non-static inner class, so each instance holds the enclosing view and is
	 * serialized along with it.
	 */
	public class GroupRoleAssignmentView implements Serializable, Cloneable {
		
		private static final long serialVersionUID = 6092291974430502460L;
		private Group group = null;
		private User userAssignee = null;
		
		
		public GroupRoleAssignmentView(final Group group, final User userAssignee){
			this.group = group;
			this.userAssignee = userAssignee;
		}
		
		public Group getGroup(){
			return group;
		}
		
		public User getUserAssignee(){
			return userAssignee;
		}
		
		@Override
		public GroupRoleAssignmentView clone(){
			Group sourceGroup = getGroup().cloneGroupBase();
			User sourceUser = getUserAssignee();
			if(sourceUser!=null){
				sourceUser = sourceUser.clone();
			}
			return new GroupRoleAssignmentView(sourceGroup, sourceUser);
		}
	}
	
	/**
	 * Clears all data of this Role assignation data on a project.
	 */
	public void clear(){
		// Role and project are cleared in place, so any other holder of those objects sees them
		// emptied.
		role.clear();
		project.clear();
		assignedUsers.clear();
		assignedGroups.clear();
	}

	
   public RoleAssignmentDataView(){
		
	}

   @Override
   public RoleAssignmentDataView clone() {
       Group clonedRole = getRole().cloneGroupBase();
       Project clonedProject = new Project().clone(getProject());
       RoleAssignmentDataView result = new RoleAssignmentDataView(clonedRole, clonedProject);
       
       Vector<User> clonedUserAssignments = new Vector<User>(getAssignedUsers().size());
       for(User user:getAssignedUsers()){
    	   clonedUserAssignments.add(user.clone());
       }
       result.setAssignedUsers(clonedUserAssignments);
       
       
       Vector<GroupRoleAssignmentView> clonedGroupAssignments = new Vector<GroupRoleAssignmentView>();
       Vector<GroupRoleAssignmentView> baseGroupAssignments = getAssignedGroupRoleAssignmentViews();
       for(GroupRoleAssignmentView groupRoleAssignmentView : baseGroupAssignments){
    	   // These copies are created from the source's inner instances, so their enclosing view
    	   // is the source, not result.
    	   clonedGroupAssignments.add(groupRoleAssignmentView.clone());
       }
       result.setAssignedGroups(clonedGroupAssignments);
       return result;
   }

	
	/**
	 * Clears only the assignments for this Group role on this project Role assignation data on a project.
	 */
	public void clearAssignmentsOnly(){
		assignedUsers.clear();
		assignedGroups.clear();
	}
	
	public Group getRole(){
		return role;
	}
	
	public Project getProject(){
		return project;
	}
	
	public Vector<User> getAssignedUsers(){
		return assignedUsers;
	}
	
	public Vector<GroupRoleAssignmentView> getAssignedGroupRoleAssignmentViews(){
		return assignedGroups;
	}
	
	/**
	 * The old vector is emptied before being replaced, so anyone still holding it from
	 * getAssignedUsers sees it empty. A null argument changes nothing.
	 */
	public void setAssignedUsers(Vector<User> users){
		 if(users!=null){
			 assignedUsers.clear();
			 assignedUsers = users;
		 }
	}

	
	/**
	 * As with the users, the old vector is emptied before being replaced, and null is ignored.
	 */
	public void setAssignedGroups(Vector<GroupRoleAssignmentView> groupRoleAssignmentViews){
		 if(groupRoleAssignmentViews!=null){
			 assignedGroups.clear();
			 assignedGroups = groupRoleAssignmentViews;
		 }
	}

	
	public void addAssignedUser(User user){
		 if(user!=null){
			 // Duplicates are found through User.equals, through Vector.contains.
			 if(!assignedUsers.contains(user)){
				 assignedUsers.add(user);
			 }
		 }
	}
	
	public void addAssignedGroup(GroupRoleAssignmentView groupRAView){
		 if(groupRAView!=null){
			 if(!containsGroupAssignment(groupRAView)){
				 assignedGroups.add(groupRAView);
			 }
		 }
	}

	/**
	 * Groups are matched with Objects.equals and users by object ID; a null user matches only a
	 * null user. Example: a group G with a user whose ID is "7" matches an entry for G with
	 * another User instance whose ID is also "7".
	 */
	private boolean containsGroupAssignment(GroupRoleAssignmentView groupRAView){
		User user = groupRAView.getUserAssignee();
		for(GroupRoleAssignmentView existing : assignedGroups){
			User existingUser = existing.getUserAssignee();
			if(Objects.equals(existing.getGroup(), groupRAView.getGroup())
					&& (existingUser == null ? user == null : user != null && Objects.equals(existingUser.getObjectID(), user.getObjectID()))){
				return true;
			}
		}
		return false;
	}
	
	public void addAssignedGroup(Group group, User userAssignee){
		if(group!=null){
			GroupRoleAssignmentView newGRAView = new GroupRoleAssignmentView(group, userAssignee);
			addAssignedGroup(newGRAView);
		}
	}

	 public boolean isAssigned(){
		 // True when at least one user or one group assignment is present.
		 return !(assignedUsers.isEmpty() && assignedGroups.isEmpty());
	 }

	 /**
	  * Returns the first view whose role equals targetRole, or null when the list is null or
	  * empty, when targetRole is null, or when no role matches.
	  */
	 public static RoleAssignmentDataView getFromListByRole(Vector<RoleAssignmentDataView> sourceList, Group targetRole){

		 RoleAssignmentDataView result = null;

		 if(!VectorUtils.isEmptyOrNull(sourceList)){

			 if(targetRole!=null){

				 Iterator<RoleAssignmentDataView> iterator = sourceList.iterator();
				 while(iterator.hasNext()){
					 RoleAssignmentDataView curRADViewObject = iterator.next();

					 if(curRADViewObject.getRole().equals(targetRole)){

						 result = curRADViewObject;
						 break;
					 }
				 }
			 }
		 }
		 return result; // if null the targetRole was not found anywhere.
	 }

}
