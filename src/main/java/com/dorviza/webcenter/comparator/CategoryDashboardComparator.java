package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.CategoryDashboard;

import java.util.Objects;

/**
 * CategoryDashboardComparator 
 * void compare(CategoryDashboard obj1, CategoryDashboard obj2):
 * - if not equal dashboard ids -> handleDashboardDifference 
 * - if not equal category ids -> handleCategoryDifference
 * - if not equal types -> handleTypeDifference
 *
 */
public interface CategoryDashboardComparator extends ConfigurationComparator<CategoryDashboard> {
	
	/**
	 * All three IDs are compared independently, and null values on both sides count as equal.
	 */
	@Override
	default void compare(final CategoryDashboard obj1, final CategoryDashboard obj2) {
		if(!Objects.equals(obj1.getDashboardID(), obj2.getDashboardID())) {
			handleDashboardDifference(obj1, obj2);
		}
		if(!Objects.equals(obj1.getCategoryID(), obj2.getCategoryID())) {
			handleCategoryDifference(obj1, obj2);
		}
		if(!Objects.equals(obj1.getType(), obj2.getType())) {
			handleTypeDifference(obj1, obj2);
		}
		
	}
	
	/**
	 * called when catgory dashboards differ in dashboard ID
	 * @param obj1 the old CategoryDashboard in comparison
	 * @param obj2 the new CategoryDashboard in comparison
	 */
	void handleDashboardDifference(CategoryDashboard obj1, CategoryDashboard obj2);
	
	/**
	 * called when category dashboards differ in category ID
	 * @param obj1 the old CategoryDashboard in comparison
	 * @param obj2 the new CategoryDashboard in comparison
	 */
	void handleCategoryDifference(CategoryDashboard obj1, CategoryDashboard obj2);
	
	/**
	 * called when category dashboards differ in dashboard type
	 * @param obj1 the old CategoryDashboard in comparison
	 * @param obj2 the new CategoryDashboard in comparison
	 */
	void handleTypeDifference(CategoryDashboard obj1, CategoryDashboard obj2);

}
