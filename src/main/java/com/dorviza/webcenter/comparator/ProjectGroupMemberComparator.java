/*
 * Compares two project group member records field by field and reports each mismatch through its
 * own abstract handler.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.ProjectGroupMember;

public interface ProjectGroupMemberComparator
        extends ConfigurationComparator<ProjectGroupMember> {
    /**
     * Project, group member, role and assignee IDs are each checked with StringUtils.valueEquals,
     * in that order. The checks are independent, so a member whose role and assignee both differ
     * triggers handleRoleDifference and then handleAssigneeDifference. Both arguments must be
     * non-null.
     */
    @Override
    default void compare(ProjectGroupMember groupMember1, ProjectGroupMember groupMember2){
        if (!StringUtils.valueEquals(groupMember1.getProjectID(), groupMember2.getProjectID())) {
            handleProjectDifference(groupMember1, groupMember2);
        }
        if (!StringUtils.valueEquals(groupMember1.getGroupMemberID(), groupMember2.getGroupMemberID())) {
            handleGroupMemberDifference(groupMember1, groupMember2);
        }
        if (!StringUtils.valueEquals(groupMember1.getRoleID(), groupMember2.getRoleID())) {
            handleRoleDifference(groupMember1, groupMember2);
        }
        if (!StringUtils.valueEquals(groupMember1.getAssigneeID(), groupMember2.getAssigneeID())) {
            handleAssigneeDifference(groupMember1, groupMember2);
        }
    }

    void handleProjectDifference(ProjectGroupMember ProjectGroupMember1, ProjectGroupMember ProjectGroupMember2);

    void handleGroupMemberDifference(ProjectGroupMember ProjectGroupMember1, ProjectGroupMember ProjectGroupMember2);

    void handleRoleDifference(ProjectGroupMember ProjectGroupMember1, ProjectGroupMember ProjectGroupMember2);

    void handleAssigneeDifference(ProjectGroupMember ProjectGroupMember1, ProjectGroupMember ProjectGroupMember2);

}
