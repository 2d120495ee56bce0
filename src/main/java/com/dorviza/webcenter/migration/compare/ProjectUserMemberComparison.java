/*
 * Compares two project user memberships by project ID, role ID and user member ID. Each handler,
 * implemented from ProjectUserMemberComparator, passes a getter rather than values under one label
 * from fields, so obj1 and obj2 are not read here.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.ProjectUserMemberComparator;
import com.dorviza.webcenter.src.root.ProjectUserMember;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class ProjectUserMemberComparison extends ConfigComparison<ProjectUserMember>
        implements ProjectUserMemberComparator
{
    /**
     * Immutable list of the three labels that the handlers below write.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(
            new String[]
                    {
                            "PROJECT", "ROLE", "USER"
                    });

    public ProjectUserMemberComparison(ProjectUserMember source, ProjectUserMember target)
    {
        super(source, target);
    }

    @Override
    public void handleProjectDifference(ProjectUserMember obj1, ProjectUserMember obj2)
    {
        addDifference("PROJECT", ProjectUserMember::getProjectID);
    }

    @Override
    public void handleRoleDifference(ProjectUserMember obj1, ProjectUserMember obj2)
    {
        addDifference("ROLE", ProjectUserMember::getRoleID);
    }

    @Override
    public void handleUserMemberDifference(ProjectUserMember obj1, ProjectUserMember obj2)
    {
        addDifference("USER", ProjectUserMember::getUserMemberID);
    }
}
