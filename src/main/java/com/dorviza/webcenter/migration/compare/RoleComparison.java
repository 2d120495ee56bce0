/*
 * Compares a source and a target role group and records differences under the NAME, WORKSPACE and
 * ROLE_VISIBILITY keys, plus a nested ASSIGN_RIGHT list. The handle methods are callbacks declared
 * by RoleComparator, and each one records a row through the inherited addDifference. Assign rights
 * come from getAssignRights, and compareAssignRight passes each pair of optional rights to a
 * RoleToRoleAssignRightComparison, which writes into the nested collection.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.RoleComparator;
import com.dorviza.webcenter.enums.GroupVisibilities;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedRole;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.RoleToRoleAssignRight;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

public class RoleComparison extends ConfigWithSubListsComparison<Group> implements RoleComparator{
    /**
     * RoleListComparison adds these column keys to its list-level collection, so they must match
     * the keys the handlers below record.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[]{
            "NAME",
            "WORKSPACE",
            "ROLE_VISIBILITY",
            "ASSIGN_RIGHT"
    });

    /**
     * Nested collection for assign right rows. It uses the assign right comparison's own column
     * keys and is created once per role comparison, so every assign right row of this role lands
     * in it.
     */
    private final DifferenceCollection assignRights = createListCollection("ASSIGN_RIGHT", RoleToRoleAssignRightComparison.fields);


    public RoleComparison(Group source, Group target)
    {
        super(source,target);
    }

    @Override
    public void handleNameDifference(Group obj1, Group obj2) {
        addDifference("NAME", Group::getName);
    }

    @Override
    public void handleViewerWorkspaceDifference(Group obj1, Group obj2) {
        addDifference("WORKSPACE", Group::getViewerWorkspace);
    }

    @Override
    public void handleVisibilityTypeDifference(Group obj1, Group obj2) {
        // Visibility codes are shown as language tags. A code that getByValue does not map becomes
        // null on that side instead of raising an error.
        addDifference("ROLE_VISIBILITY",
                GroupVisibilities.getByValue(obj1.getVisType()).map(GroupVisibilities::getLanguageTag).orElse(null),
                GroupVisibilities.getByValue(obj2.getVisType()).map(GroupVisibilities::getLanguageTag).orElse(null));
    }

    @Override
    public Collection<RoleToRoleAssignRight> getAssignRights(Group source) {
        // Only a group that casts to a resolved role has rights. Any other group yields an empty
        // list, so it contributes no assign right rows.
        return EntityTypes.role.castResolved(source).map(ResolvedRole::getAssignRights).orElse(Collections.emptyList());
    }

    @Override
    public void compareAssignRight(Optional<RoleToRoleAssignRight> obj1, Optional<RoleToRoleAssignRight> obj2) {
        // Rows are keyed by assignee role id, so rights with the same assignee on both sides form
        // one row. Either optional may be empty.
        addDifference(assignRights,obj1,obj2,RoleToRoleAssignRightComparison::new,RoleToRoleAssignRight::getAssigneeRoleId);
    }
}
