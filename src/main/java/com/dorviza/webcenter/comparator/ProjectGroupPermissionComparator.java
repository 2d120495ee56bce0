/*
 * Compares two project group permissions by checking the group ID through its own handler, then
 * the permission values through comparePermissions, which is inherited from PermissionComparator.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.ProjectGroupPermission;

import java.util.Objects;

public interface ProjectGroupPermissionComparator
        extends ConfigurationComparator<ProjectGroupPermission>, PermissionComparator {

    @Override
    default void compare(ProjectGroupPermission groupPermission1,
                         ProjectGroupPermission groupPermission2) {
        if (!Objects.equals(groupPermission1.getGroupID(), groupPermission2.getGroupID())) {
            handleGroupDifference(groupPermission1, groupPermission2);
        }
        // Runs even when the group IDs differ, so permission differences are still reported.
        comparePermissions(groupPermission1.getPerm(), groupPermission2.getPerm());
    }

    void handleGroupDifference(ProjectGroupPermission ProjectGroupPermission1,
                               ProjectGroupPermission ProjectGroupPermission2);

}
