/*
 * Compares two project user permission entries: a user ID mismatch goes to handleUserDifference,
 * and the permission values of both entries are then handed to comparePermissions from
 * PermissionComparator.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.ProjectUserPermission;

import java.util.Objects;

public interface ProjectUserPermissionComparator extends ConfigurationComparator<ProjectUserPermission>, PermissionComparator {

    void handleUserDifference(ProjectUserPermission source, ProjectUserPermission target);

    @Override
    default void compare(ProjectUserPermission source, ProjectUserPermission target) {
        if (!Objects.equals(source.getUserID(), target.getUserID())) {
            handleUserDifference(source, target);
        }

        // Runs whether or not the users differ, so permission differences are reported alongside
        // any user change.
        comparePermissions(source.getPerm(), target.getPerm());
    }
}
