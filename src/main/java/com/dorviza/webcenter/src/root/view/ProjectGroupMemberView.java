package com.dorviza.webcenter.src.root.view;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.ProjectGroupMember;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * View on ProjectGroupMember enriched with membership information such as the
 * Member group, the member itself and often the according role group.<br>
 * 
 *
 */
public class ProjectGroupMemberView implements ProjectMemberView, Serializable
{
    /**
     * Reference to the edge-object which represents the assignment of the dependent group.<br>
     * It also contains the ID of the role-group the dependent group is valid for
     */
    protected ProjectGroupMember memberObj = new ProjectGroupMember();
    
    /** The group which has been assigned to the project */
    protected Group         group   = new Group();
    
    /** The group defining the role for this assigned group */
    protected Group         role    = null;
    
    /** Containes the assignee user object for the project group member * */
    protected User          assigneeUser  = null;
 

    /**
     * The group and member edge are emptied in place, but the role and the assignee are dropped to
     * null, matching their defaults.
     */
    public void clear()
    {
        group.clear();
        memberObj.clear();
        role = null;
        assigneeUser = null;
    }

    /**
     * @return Returns the group.
     */
    public Group getGroup() {
        return group;
    }
    
    /**
     * @return Returns the memberObj.
     */
    public ProjectGroupMember getProjectGroupMember() {
        return memberObj;
    }
    
    /**
     * @return Returns the role.
     */
    public Group getRoleGroup() {
        return role;
    }
    
    /**
     * @return Returns the project ID of the memberObj.
     */
    public String getProjectID() {
        return this.memberObj.getProjectID();
    }

    /**
     * @return Returns the assignee user (if the group has a role).
     */
    public User getAssigneeUser() {
        return assigneeUser;
    }
    

    /**
     * @param group The group to set.
     */
    public void setGroup(Group group) {
        this.group = group;
    }

    /**
     * @param object The memberObj to set.
     */
    public void setProjectGroupMember(ProjectGroupMember object) {
        this.memberObj = object;
    }

    /**
     * @param object The role to set.
     */
    public void setRoleGroup(Group object) {
        this.role = object;
    }

    /**
     * @param object The assigneeUser to set.
     */
    public void setAssigneeUser(User object) {
        this.assigneeUser = object;
    }

    /**
     * Extracts the group-IDs from the given list of ProjectGroupMemberView objects
     * and creates and returns a real List object.
     * 
     * @param sourceList   the view objects to extract from
     * @return  result list never <code>null</code> but it may be empty
     */
    public static Vector<String> getGroupIDsFromList(Vector<ProjectGroupMemberView> sourceList) {
        Vector<String> resultList = new Vector<String>(sourceList == null ? 0 : sourceList.size());
        
        if (!VectorUtils.isEmptyOrNull(sourceList)) {
            for (ProjectGroupMemberView curProjGroupMemberView : sourceList) {
                // Takes the group-member ID from the edge object, not the ID of the Group held in
                // this view.
                String curGroupID = curProjGroupMemberView.getProjectGroupMember().getGroupMemberID();
                if (!resultList.contains(curGroupID)) {
                    resultList.add(curGroupID);
                }
            }
        }
        return resultList;
    }

    /**
     * Extracts the real Group objects from the given list of ProjectGroupMemberView objects
     * and creates and returns a real List object.
     * 
     * @param sourceList   the view objects to extract from
     * @return  result list never <code>null</code> but it may be empty
     */
    public static Vector<Group> getGroupsFromList(Vector<ProjectGroupMemberView> sourceList) {
        Vector<Group> resultList = new Vector<Group>(sourceList == null ? 0 : sourceList.size());
        
        if (!VectorUtils.isEmptyOrNull(sourceList)) {
            for (ProjectGroupMemberView curProjGroupMemberView : sourceList) {
                Group curGroup = curProjGroupMemberView.getGroup();
                // The duplicate check uses Group.equals, so how two groups are matched depends on
                // that method.
                if (!resultList.contains(curGroup)) {
                    resultList.add(curGroup);
                }
            }
        }
        return resultList;
    }

    /**
     * Extracts the group-member-IDs from the given list of ProjectGroupMemberView objects
     * and creates and returns a real List object.
     * 
     * @param sourceList   the view objects to extract from
     * @return  result list never <code>null</code> but it may be empty
     */
    public static Vector<String> getGroupMemberIDsFromList(Vector<ProjectGroupMemberView> sourceList) {
        Vector<String> resultList = new Vector<String>(sourceList == null ? 0 : sourceList.size());
        
        if (!VectorUtils.isEmptyOrNull(sourceList)) {
            for (ProjectGroupMemberView curProjGroupMemberView : sourceList) {
                // Uses the edge object's own ID, so each assignment stays distinct even when they
                // point to the same group.
                String curGroupMemberID = curProjGroupMemberView.getProjectGroupMember().getObjectID();
                if (!resultList.contains(curGroupMemberID)) {
                    resultList.add(curGroupMemberID);
                }
            }
        }
        return resultList;
    }

    /**
     * Creates a nested structure grouping together the IDs of the "children" 
     * added to a group with the ids of the groups as the key (to the "children" list).
     * 
     * @param groupMemberViewList Vector of objects of type ProjectGroupMemberView
     * 
     * @return Hashtable with a key, value structure, with the group object ID as key and the 
     *         list of "children" belonging to a group as value.
     */
    public static Hashtable<String, Vector<String>> createMemberIDsByGroupIDsStructure(Vector<ProjectGroupMemberView> groupMemberViewList){
        Hashtable<String, Vector<String>> memberIDsByGroupIDs;
        
        memberIDsByGroupIDs = new Hashtable<String, Vector<String>>();
        if(groupMemberViewList != null){
            for(ProjectGroupMemberView groupMemberView : groupMemberViewList){
                String groupID = groupMemberView.getProjectGroupMember().getGroupMemberID();
                String groupMemberID = groupMemberView.getProjectGroupMember().getObjectID();
                    
                if(memberIDsByGroupIDs.get(groupID) == null){
                    memberIDsByGroupIDs.put(groupID, new Vector<String>());
                }
                Vector<String> membersList = memberIDsByGroupIDs.get(groupID);
                if(!membersList.contains(groupMemberID))
                {
                    membersList.add(groupMemberID);
                }
            }
        }
        
        return memberIDsByGroupIDs;
    }

    /**
     * Checks if the given source list contains a member-view for the given group-ID.<br>
     * If a role-ID is supplied it has to match as well.
     * 
     * @param sourceList   the list of ProjectGroupMemberView objects to search in
     * @param groupID      ID of the group to look for - must have a value
     * @param roleGroupID  optional ID of the role group to match as well
     * @return  <code>true</code> if a matching member-view has been found
     */
    public static boolean listContainsGroupMember(Vector<ProjectGroupMemberView> sourceList, String groupID, String roleGroupID) {
        boolean result = false;
        if (!VectorUtils.isEmptyOrNull(sourceList) && StringUtils.checkForValue(groupID)) {
            // check if we must use the roleID as well or not
            boolean hasRoleID = StringUtils.checkForValue(roleGroupID);
            
            String curMemberGroupID, curMemberRoleID;
            for (ProjectGroupMemberView memberView : sourceList) {
                curMemberGroupID = memberView.getProjectGroupMember().getGroupMemberID();
                curMemberRoleID = memberView.getProjectGroupMember().getRoleID();
                
                // With a role ID, both IDs must match. Without one, only an entry with no role
                // counts, so a role-bound assignment of the same group does not match.
                if (hasRoleID) {
                    if (groupID.equalsIgnoreCase(curMemberGroupID) 
                        && roleGroupID.equalsIgnoreCase(curMemberRoleID)) {
                        result = true;
                        break;
                    }
                }
                else { // roleID has NO value
                       // the list item must then have no roleID either
                    if (groupID.equalsIgnoreCase(curMemberGroupID) 
                        && !StringUtils.checkForValue(curMemberRoleID)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }
}
