/*
 * Extends group comparison for roles: the generic group checks run first, then the viewer
 * workspace, then the role's assign rights.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.RoleToRoleAssignRight;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Optional;

public interface RoleComparator extends GenericGroupComparator {
    void handleViewerWorkspaceDifference(Group source, Group target);



    /**
     * Returns an empty list for every group unless overridden, so by default no assign rights are
     * supplied for pairing.
     */
    default Collection<RoleToRoleAssignRight> getAssignRights(Group source){
        return Collections.emptyList();
    }

    void compareAssignRight(Optional<RoleToRoleAssignRight> source, Optional<RoleToRoleAssignRight> target);

    @Override
    default void compare(Group source, Group target) {
        // Running the inherited comparison first means group-level handlers fire before any
        // role-specific handler.
        GenericGroupComparator.super.compare(source, target);

        if (!Objects.equals(source.getViewerWorkspace(), target.getViewerWorkspace())) {
            handleViewerWorkspaceDifference(source, target);
        }

        Collection<RoleToRoleAssignRight> sourceAssignRight = getAssignRights(source);
        Collection<RoleToRoleAssignRight> targetAssignRight = getAssignRights(target);
        // Assign rights are paired by assignee role ID, and each pair goes to compareAssignRight
        // as Optionals.
        CollectionUtils.compareCollections(sourceAssignRight, targetAssignRight,
            RoleToRoleAssignRight::getAssigneeRoleId,
            this::compareAssignRight);
    }


}
