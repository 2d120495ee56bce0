/*
 * Records differences between two project group member records for the migration comparison:
 * project, group member, role and assignee. Each handler passes its entry name and a getter
 * reference to the inherited addDifference and does not read its own two arguments.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.ProjectGroupMemberComparator;
import com.dorviza.webcenter.src.root.ProjectGroupMember;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

/**
 * Class representing the comparison between 2 ProjectGroupMember objects
 */
public class ProjectGroupMemberComparison extends ConfigComparison<ProjectGroupMember> implements ProjectGroupMemberComparator {

    /**
     * Four entry names, one per handler below. A name changed here must also change in its
     * handler.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[]{"PROJECT",
            "GROUP",
            "ROLE",
            "ASSIGNEE"});

    public ProjectGroupMemberComparison(ProjectGroupMember source, ProjectGroupMember target) {
        super(source, target);
    }

    @Override
    public void handleProjectDifference(ProjectGroupMember obj1, ProjectGroupMember obj2) {
        addDifference("PROJECT", ProjectGroupMember::getProjectID);
    }

    @Override
    public void handleGroupMemberDifference(ProjectGroupMember obj1, ProjectGroupMember obj2) {
        addDifference("GROUP", ProjectGroupMember::getGroupMemberID);
    }

    @Override
    public void handleRoleDifference(ProjectGroupMember obj1, ProjectGroupMember obj2) {
        addDifference("ROLE", ProjectGroupMember::getRoleID);
    }

    @Override
    public void handleAssigneeDifference(ProjectGroupMember obj1, ProjectGroupMember obj2) {
        addDifference("ASSIGNEE", ProjectGroupMember::getAssigneeID);
    }
}
