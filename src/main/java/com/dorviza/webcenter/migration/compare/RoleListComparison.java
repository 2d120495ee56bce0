/*
 * Pairs source and target role groups by group name under entity type ROLE, and builds a
 * RoleComparison for each matched pair.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.Group;

import java.util.List;

public class RoleListComparison extends ConfigListComparison<Group> {
    public RoleListComparison(List<Group> source, List<Group> target) {
        super(source, target, Group::getName, EntityType.ROLE);
    }

    @Override
    protected ConfigComparison<Group> getComparison(Group source, Group target) {
        return new RoleComparison(source,target);
    }

    @Override
    protected DifferenceCollection createDifferences() {
        DifferenceCollection coll = super.createDifferences();
        // RoleComparison.fields is appended so the list columns match the keys each per-role
        // comparison records.
        coll.addFields(RoleComparison.fields);
        return coll;
    }
}
