/*
 * Carries role-assignee view maps plus two maps from string keys to string vectors, for user
 * members and group members, as public fields.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.root.view.ProjectRoleAssigneeViewMap;

import java.util.HashMap;
import java.util.Vector;

public class GroupRoleAssignmentListData {
    public Vector<ProjectRoleAssigneeViewMap> roleAssignmentMapList;
    public HashMap<String, Vector<String>> userMembersRoleAssignmentList;
    public HashMap<String, Vector<String>> groupMembersRoleAssignmentList;
}
