package com.dorviza.webcenter.src.root.view;

import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.src.root.Group;

import java.util.Vector;

/**
 * View object for grouping of project assignees belonging to a project role.<br>
 * 
 *
 */
public class ProjectRoleAssigneeViewMap {

    /** representation of the project role (as a hierarchical group between members and groups) */
    private Group projectRoleGroup = null;
    
    /** 
     * Container for all assignments to the project role where this object
     * is resolved into a real user. 
     */
    private Vector<ProjectUserMemberView> userAssignees = new Vector<ProjectUserMemberView>();

    /** 
     * Container for all assignments to the project role where this object
     * is resolved into a real group. 
     */
    private Vector<ProjectGroupMemberView> groupAssignees = new Vector<ProjectGroupMemberView>();
    
    /**
     * Constructor ready to work with.
     * 
     * @param projectRoleGroup
     */
    public ProjectRoleAssigneeViewMap(Group projectRoleGroup) {
        super();
        this.projectRoleGroup = projectRoleGroup;
    }
    
    /**
     * @return  <code>true</code> if the project role represented by this object is used
     *          at least either by a group or a user being assigned. 
     */
    public boolean hasAssignment() {
        return !VectorUtils.isEmptyOrNull(this.userAssignees) || !VectorUtils.isEmptyOrNull(this.groupAssignees) ;
    }
    
    /**
     * @return Returns the projectRoleGroup.
     */
    public Group getRoleGroup() {
        return projectRoleGroup;
    }

    /**
     * @return Returns the userAssignees.
     */
    public Vector<ProjectUserMemberView> getUserAssignees() {
        return userAssignees;
    }
 
    /**
     * @return Returns the groupAssignees.
     */
    public Vector<ProjectGroupMemberView> getGroupAssignees() {
        return groupAssignees;
    }
    
    /**
     * @param assignees The userAssignees to set.
     */
    public void setUserAssignees(Vector<ProjectUserMemberView> assignees) {
        userAssignees = assignees;
    }

    /**
     * @param assignees The groupAssignees to set.
     */
    public void setGroupAssignees(Vector<ProjectGroupMemberView> assignees) {
        groupAssignees = assignees;
    }

    /**
     * Used for building up an instance of this view object, we add assigned users
     * incrementally.<br>
     * 
     * @param newUser  user which should be added to the list
     */
    public void addUserAssignee(ProjectUserMemberView newUser) {
        if (!this.userAssignees.contains(newUser)) {
            this.userAssignees.add(newUser);
        }
    }

    /**
     * Used for building up an instance of this view object, we add assigned groups
     * incrementally.<br>
     * 
     * @param newGroup  group which should be added to the list
     */
    public void addGroupAssignee(ProjectGroupMemberView newGroup) {
        if (!this.groupAssignees.contains(newGroup)) {
            this.groupAssignees.add(newGroup);
        }
    }

}
