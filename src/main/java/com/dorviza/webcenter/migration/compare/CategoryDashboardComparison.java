/*
 * Records differences between two category-dashboard links, as used for the dashboards sub-list of
 * CategoryComparison. Each handler reads the same getter from both sides and adds one row:
 * dashboard ID, category ID or type.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.CategoryDashboardComparator;
import com.dorviza.webcenter.src.root.CategoryDashboard;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class CategoryDashboardComparison extends ConfigComparison<CategoryDashboard> implements CategoryDashboardComparator
{
    /**
     * CategoryComparison uses these keys as the columns of its dashboards collection.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[]{"CATEGORY", "ROLE", "DASHBOARD", "TYPE"});

    public CategoryDashboardComparison(CategoryDashboard source, CategoryDashboard target)
    {
        super(source, target);
    }

    @Override
    public void handleDashboardDifference(CategoryDashboard obj1, CategoryDashboard obj2)
    {
        // The dashboard is compared by ID, so the row shows IDs rather than dashboard names.
        addDifference("DASHBOARD", CategoryDashboard::getDashboardID);
    }

    @Override
    public void handleCategoryDifference(CategoryDashboard obj1, CategoryDashboard obj2)
    {
        addDifference("CATEGORY", CategoryDashboard::getCategoryID);
    }

    @Override
    public void handleTypeDifference(CategoryDashboard obj1, CategoryDashboard obj2)
    {
        addDifference("TYPE", CategoryDashboard::getType);
    }
}
