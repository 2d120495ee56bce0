/*
 * Diffs role assign rights by assignee role ID, and because the predicate always returns true,
 * only inserts and removals count as changes.
 */
package com.dorviza.webcenter.graph.saver.diff;

import com.dorviza.webcenter.src.root.RoleToRoleAssignRight;

public class RoleToRoleAssignRightDiff extends DiffCollection<RoleToRoleAssignRight> {
    public RoleToRoleAssignRightDiff() {
        super(RoleToRoleAssignRight::getAssigneeRoleId, (a, b) -> true);
    }

}
