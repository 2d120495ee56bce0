/*
 * Compares lists of groups keyed by group name and tagged with EntityType.GROUP, and creates a
 * GroupComparison for each pair.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.Group;

import java.util.List;

public class GroupListComparison extends ConfigListComparison<Group> {

    public GroupListComparison(final List<Group> source, final List<Group> target) {
        super(source, target, Group::getName, EntityType.GROUP);
    }

    @Override
    protected ConfigComparison<Group> getComparison(final Group source, final Group target) {
        return new GroupComparison(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences() {
        // Appends the six group field keys, including the ADMIN_RIGHTS sub-list key, to the base
        // collection before returning it.
        DifferenceCollection coll = super.createDifferences();
        coll.addFields(GroupComparison.fields);
        return coll;
    }
}
