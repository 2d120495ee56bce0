/*
 * Compares two role-to-role assign rights and records a ROLE_ASSIGNEE row when the assignee role
 * ids differ. RoleComparison uses it as the row comparison for its ASSIGN_RIGHT list.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.RoleToRoleAssignRightComparator;
import com.dorviza.webcenter.src.root.RoleToRoleAssignRight;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class RoleToRoleAssignRightComparison extends ConfigComparison<RoleToRoleAssignRight> implements RoleToRoleAssignRightComparator {
    /**
     * The single column key, which RoleComparison passes when it creates the ASSIGN_RIGHT
     * collection.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[]{"ROLE_ASSIGNEE"});

    /**
     * The constructor is protected, but RoleComparison is in the same package and can still create
     * instances through a constructor reference.
     */
    protected RoleToRoleAssignRightComparison(RoleToRoleAssignRight source, RoleToRoleAssignRight target) {
        super(source, target);
    }

    @Override
    public void handleAssigneeDifference(RoleToRoleAssignRight obj1, RoleToRoleAssignRight obj2) {
        addDifference("ROLE_ASSIGNEE",RoleToRoleAssignRight::getAssigneeRoleId);
    }

    @Override
    public void handleAssignerDifference(RoleToRoleAssignRight obj1, RoleToRoleAssignRight obj2) {

    }

}
