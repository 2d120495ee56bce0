/*
 * Diffs category dashboard collections, matching entries by their generated member key and
 * treating a matched pair as equal when the CategoryDashboardComparison predicate from
 * ComparePredicates.isEqual accepts it.
 */
package com.dorviza.webcenter.graph.saver.diff;

import com.dorviza.webcenter.migration.compare.CategoryDashboardComparison;
import com.dorviza.webcenter.migration.compare.functional.ComparePredicates;
import com.dorviza.webcenter.src.root.CategoryDashboard;

public class CategoryDashboardDiff extends DiffCollection<CategoryDashboard> {
    public CategoryDashboardDiff() {
        super(CategoryDashboard::generateMemberKey, ComparePredicates.isEqual(CategoryDashboardComparison::new));
    }


}
