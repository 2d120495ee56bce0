/*
 * Compares two lists of dashboard scripts keyed by script name and creates a
 * DashboardScriptComparison for each source/target pair. Unlike DashboardListComparison, it passes
 * no entity type to the base constructor.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.dashboardscript.DashboardScript;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;

import java.util.List;

public class DashboardScriptListComparison extends ConfigListComparison<DashboardScript> {

    public DashboardScriptListComparison(List<DashboardScript> source, List<DashboardScript> target) {
        super(source, target, DashboardScript::getName);
    }

    @Override
    protected ConfigComparison<DashboardScript> getComparison(DashboardScript source, DashboardScript target) {
        return new DashboardScriptComparison(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences() {
        // Adds the script tags so list-level results use the same fields as a single script
        // comparison.
        final DifferenceCollection coll = super.createDifferences();
        coll.addFields(DashboardScriptComparison.fields);
        return coll;
    }
}
