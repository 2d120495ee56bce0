package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * Collects the results of one roles-page change, namely the modified roles, new role members,
 * invited users or groups and reassigned tasks, to send back to the client.
 */
public class RoleAssignmentData implements Serializable {
	private static final long serialVersionUID = 1L;
	
	// For communicating data back to client regarding invited users/groups/changed
	// Task assignments in the roles page:
    // a list of the subset of roles that we modified
    private Set<String> modifiedRoles = new HashSet<String>();
	//list of roleIDs, each containg a list of userIDs that were newly assigned to the role
	private HashMap<String, Vector<String>> roleNewUserIDsMap = new HashMap<String, Vector<String>>();
	//list of roleIDs, each containg a list of groupIDs that were newly assigned to the role
	private HashMap<String, Vector<String>> roleNewGroupExtIDsMap = new HashMap<String, Vector<String>>();
	
	// a list of all invited users
	private Vector<String> invitedUserIDs = new Vector<String>();
	// a list of all invited groups
	private Vector<String> invitedGroupExtIDs = new Vector<String>();
	
	// a list of re-assigned tasks
	private Vector<String> reassignedTaskIDs = new Vector<String>();
	// a mapping of taskIDs to originalTaskWCTask objects of reassigned tasks
	private Hashtable<String,ProjectWcTask> originalTaskList = new  Hashtable<String,ProjectWcTask>();
	// a mapping of taskIDs to updatedTaskWCTask objects of reassigned tasks
	private Hashtable<String,ProjectWcTask> updatedTaskList = new  Hashtable<String,ProjectWcTask>();
	
	/**
	 * Joins a group id and the id of the user representing it, for example "G1" and "U7" give
	 * "G1_UA7".
	 */
	private static final String GROUPS_USER_DIVIDER = "_UA";
	
	public void appendInvitedUserIDs(Vector<String> list){
		// A null or empty list is ignored, and blank or already present ids are skipped, so order
		// is kept and there are no duplicates.
		if (!VectorUtils.isEmptyOrNull(list)) {
			for (String curUserID:list) {
				//if new, append
				if (!invitedUserIDs.contains(curUserID) && StringUtils.checkForValue(curUserID)) {
					invitedUserIDs.add(curUserID);
				}
			}
		}
	}
	
	public void appendInvitedUserID(String userID){
		if (StringUtils.checkForValue(userID) && !invitedUserIDs.contains(userID)) {
			invitedUserIDs.add(userID);
		}
	}
	
	/**
	 * With no representing user the bare group id is stored; otherwise the combined value is
	 * stored, so the same group can appear in both forms.
	 */
	public void appendInvitedGroupID(String groupID, String userRepUserID){
		String targetVal = groupID;
		//If there is a user representing the external group, concatenate group ID and user ID
		if (StringUtils.checkForValue(userRepUserID)) {
			targetVal = groupID + GROUPS_USER_DIVIDER + userRepUserID;
		}
		if (StringUtils.checkForValue(targetVal) && !invitedGroupExtIDs.contains(targetVal)) {
			invitedGroupExtIDs.add(targetVal);
		}
	}
	
	public Vector<String> getInvitedUsersList() {
		return invitedUserIDs;
	}
	public HashMap<String, Vector<String>> getRoleAssigmentNewUserIDsMap() {
		return roleNewUserIDsMap;
	}
	public HashMap<String, Vector<String>> getRoleAssigmentNewGroupExtIDsMap() {
		return roleNewGroupExtIDsMap;
	}
	public void addRoleAssignmentInvitedUserIDs(String roleGroupID, Vector<String> _invitedUserIDs) {
		if (StringUtils.checkForValue(roleGroupID) && _invitedUserIDs != null) {
			Vector<String> existingRoleNewUserIDs = roleNewUserIDsMap.get(roleGroupID);
			if (existingRoleNewUserIDs != null) {
				// The merged result is put back into the map; a new role list is stored by reference.
				existingRoleNewUserIDs = VectorUtils.mergeStringListsNoDuplicates(existingRoleNewUserIDs, _invitedUserIDs);
				roleNewUserIDsMap.put(roleGroupID, existingRoleNewUserIDs);
			}
			else {
				roleNewUserIDsMap.put(roleGroupID, _invitedUserIDs);
			}
			// The role is marked modified even when the list passed in is empty.
			modifiedRoles.add(roleGroupID);
		}
		return;
	}
	
	public void addRoleAssignmentInvitedGroupExtID(String roleGroupID, String _invitedGroupExtID, String userRepUserID) {
		String targetVal = _invitedGroupExtID;
		//If there is a user representing the external group, concatenate group ID and user ID
		if (StringUtils.checkForValue(userRepUserID)) {
			targetVal = _invitedGroupExtID + GROUPS_USER_DIVIDER + userRepUserID; 
		}
		if (StringUtils.checkForValue(roleGroupID) && StringUtils.checkForValue(targetVal)) {
			Vector<String> existingRoleNewGroupExtIDs = roleNewGroupExtIDsMap.get(roleGroupID);
			if (existingRoleNewGroupExtIDs != null) {
				if (!existingRoleNewGroupExtIDs.contains(targetVal)) {
					existingRoleNewGroupExtIDs.add(targetVal);
				}
			}
			else {
				Vector<String> newRoleGroupExtIDsList = new Vector<String>();
				newRoleGroupExtIDsList.add(targetVal);
				roleNewGroupExtIDsMap.put(roleGroupID, newRoleGroupExtIDsList);
			}
			modifiedRoles.add(roleGroupID);
		}
		return;
	}
	
	public Set<String> getModifiedRolesSet() {
		return modifiedRoles;
	}
	public Vector<String> getInvitedGroupsExtList() {
		return invitedGroupExtIDs;
	}
	
	public boolean containsInvitedGroup(String groupID){
		// Matches the stored form exactly, so a group stored with a user suffix does not match its
		// bare id.
		return invitedGroupExtIDs.contains(groupID);
	}
	
	public void addReassignedTask(ProjectWcTask originalTask, ProjectWcTask updatedTask){
		// Only recorded when both tasks have the same object id, ignoring case; a later call for
		// the same id replaces both stored tasks.
		if (originalTask != null && updatedTask != null && StringUtils.checkForValue(originalTask.getObjectID()) && StringUtils.checkForValue(updatedTask.getObjectID()) && originalTask.getObjectID().equalsIgnoreCase(updatedTask.getObjectID())) {
			String taskID = originalTask.getObjectID();
			if (!reassignedTaskIDs.contains(taskID)){
				reassignedTaskIDs.add(taskID);
			}
			originalTaskList.put(taskID, originalTask);
			updatedTaskList.put(taskID, updatedTask);			
		}
		
	}
	
	public Vector<String> getReassignedTaskIDs(){
		return reassignedTaskIDs;
	}
	
	public ProjectWcTask getOriginalReassignedTask(String taskID){
		return originalTaskList.get(taskID);
	}
	
	public ProjectWcTask getUpdatedReassignedTask(String taskID){
		return updatedTaskList.get(taskID);
	}
} // End of class RoleAssignmentData
