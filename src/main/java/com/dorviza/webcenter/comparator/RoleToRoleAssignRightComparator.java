/*
 * Compares two role-to-role assign rights by their assignee role ID and their assigner role ID,
 * using null-safe Objects.equals, and calls the matching handler for each ID that differs; the
 * assignee is checked first.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.RoleToRoleAssignRight;

import java.util.Objects;

public interface RoleToRoleAssignRightComparator extends ConfigurationComparator<RoleToRoleAssignRight> {

    void handleAssigneeDifference(RoleToRoleAssignRight source, RoleToRoleAssignRight target);

    void handleAssignerDifference(RoleToRoleAssignRight source, RoleToRoleAssignRight target);

    @Override
    default void compare(RoleToRoleAssignRight source, RoleToRoleAssignRight target) {
        if (!Objects.equals(source.getAssigneeRoleId(), target.getAssigneeRoleId())) {
            handleAssigneeDifference(source, target);
        }
        if (!Objects.equals(source.getAssignerRoleId(), target.getAssignerRoleId())) {
            handleAssignerDifference(source, target);
        }
    }
}
