/*
 * Records differences between two DashboardScript objects for name, description, dashboard
 * context, type and script text. Name, description and script go through accessors. Context and
 * type arrive as enum values and are recorded by their comparison tags.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.DashboardScriptComparator;
import com.dorviza.webcenter.dashboardscript.DashboardScript;
import com.dorviza.webcenter.enums.DashboardContext;
import com.dorviza.webcenter.enums.DashboardScriptType;

import java.util.Collection;
import java.util.List;

public class DashboardScriptComparison extends ConfigComparison<DashboardScript> implements DashboardScriptComparator {

    /**
     * Immutable list, also used by DashboardScriptListComparison to add these tags.
     */
    public static final Collection<String> fields = List.of("NAME", "DESCRIPTION", "DASHBOARD_CONTEXT", "TYPE", "SCRIPT");

    /**
     * Protected, so only this package and subclasses can construct it;
     * DashboardScriptListComparison creates the instances.
     */
    protected DashboardScriptComparison(DashboardScript source, DashboardScript target) {
        super(source, target);
    }

    @Override
    public void handleNameDifference(DashboardScript obj1, DashboardScript obj2) {
        addDifference("NAME", DashboardScript::getName);
    }

    @Override
    public void handleDescriptionDifference(DashboardScript obj1, DashboardScript obj2) {
        addDifference("DESCRIPTION", DashboardScript::getDescription);
    }

    @Override
    public void handleContextDifference(DashboardContext context1, DashboardContext context2) {
        // Both enum values are dereferenced, so neither context may be null; the same holds for
        // the two types below.
        addDifference("DASHBOARD_CONTEXT", context1.getComparisonTag(), context2.getComparisonTag());
    }

    @Override
    public void handleTypeDifference(DashboardScriptType type1, DashboardScriptType type2) {
        addDifference("TYPE", type1.getComparisonTag(), type2.getComparisonTag());
    }

    @Override
    public void handleScriptDifference(DashboardScript obj1, DashboardScript obj2) {
        addDifference("SCRIPT", DashboardScript::getScript);
    }

}
