/*
 * Checks two project user member records field by field and reports each mismatch to its own
 * handler: project ID first, then role ID, then user member ID. Implementations supply the
 * handlers, and compare only decides which of them to call.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.ProjectUserMember;

public interface ProjectUserMemberComparator extends ConfigurationComparator<ProjectUserMember> {

    void handleProjectDifference(ProjectUserMember source, ProjectUserMember target);

    void handleRoleDifference(ProjectUserMember source, ProjectUserMember target);

    void handleUserMemberDifference(ProjectUserMember source, ProjectUserMember target);

    /**
     * The checks do not depend on each other, so a record that differs in all three IDs gets three
     * handler calls, always in this order.
     */
    @Override
    default void compare(ProjectUserMember source, ProjectUserMember target) {
        if (!StringUtils.valueEquals(source.getProjectID(), target.getProjectID())) {
            handleProjectDifference(source, target);
        }

        if (!StringUtils.valueEquals(source.getRoleID(), target.getRoleID())) {
            handleRoleDifference(source, target);
        }

        if (!StringUtils.valueEquals(source.getUserMemberID(), target.getUserMemberID())) {
            handleUserMemberDifference(source, target);
        }
    }
}
