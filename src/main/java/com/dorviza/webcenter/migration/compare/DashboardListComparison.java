/*
 * Compares two lists of dashboards. It passes each dashboard's name as the key function and
 * EntityType.DASHBOARD as the entity type, and creates a new DashboardComparison for each
 * source/target pair.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.dashboard.Dashboard;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;

import java.util.List;

public class DashboardListComparison extends ConfigListComparison<Dashboard> {

    public DashboardListComparison(List<Dashboard> source, List<Dashboard> target) {
        super(source, target, Dashboard::getName, EntityType.DASHBOARD);
    }

    @Override
    protected ConfigComparison<Dashboard> getComparison(Dashboard source, Dashboard target) {
        return new DashboardComparison(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences() {
        // Adds the per-dashboard tags so the list's collection carries the same fields as a single
        // DashboardComparison.
        final DifferenceCollection coll = super.createDifferences();
        coll.addFields(DashboardComparison.fields);
        return coll;
    }
}
