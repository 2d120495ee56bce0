/*
 * Records differences between two Dashboard objects under the tags in fields, with name, context,
 * category and task-type entries read through accessors. The configuration is reported as text
 * only in debug mode, and data-model differences are ignored.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.DashboardComparator;
import com.dorviza.webcenter.dashboard.Dashboard;

public class DashboardComparison extends ConfigWithSubListsComparison<Dashboard> implements DashboardComparator {

    /**
     * Protected, which also gives package access, so DashboardListComparison can add the same tags
     * to its own collection.
     */
    protected static final String[] fields = new String[]{ "NAME", "CONTEXT", "CONFIGURATION", "CATEGORY", "TASK_TYPE" };

    public DashboardComparison(Dashboard source, Dashboard target) {
        super(source, target);
    }

    @Override
    public void handleNameDifference(Dashboard obj1, Dashboard obj2) {
        addDifference("NAME", Dashboard::getName);
    }

    @Override
    public void handleContextDifference(Dashboard obj1, Dashboard obj2) {
        addDifference("CONTEXT", Dashboard::getContext);
    }

    @Override
    public void handleConfigurationDifference(Dashboard obj1, Dashboard obj2, String config1, String config2) {
        // Outside debug mode both sides are replaced by BINARY_DATA, so the entry shows that the
        // configuration changed without showing its contents.
        if (isDebug()) {
            addDifference("CONFIGURATION", config1, config2);
        } else {
            addDifference("CONFIGURATION", "BINARY_DATA", "BINARY_DATA");
        }
    }

    @Override
    public void handleAttributeCategoryDifference(Dashboard obj1, Dashboard obj2) {
        addDifference("CATEGORY", Dashboard::getCategoryID);
    }

    @Override
    public void handleTaskTypeDifference(Dashboard obj1, Dashboard obj2) {
        addDifference("TASK_TYPE", Dashboard::getTaskTypeID);
    }

    @Override
    public void handleDataModelDifference(Dashboard obj1, Dashboard obj2) {
        // ignore
    }

}
