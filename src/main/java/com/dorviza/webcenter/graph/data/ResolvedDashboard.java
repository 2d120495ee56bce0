/*
 * Mirrors ResolvedCategory from the dashboard side: a Dashboard that also carries its
 * CategoryDashboard links.
 */
package com.dorviza.webcenter.graph.data;

import com.dorviza.webcenter.dashboard.Dashboard;
import com.dorviza.webcenter.src.root.CategoryDashboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class ResolvedDashboard extends Dashboard {
	private static final long serialVersionUID = -3083533981617112646L;

	private Collection<CategoryDashboard> categories;

	/**
	 * An unset collection reads as an immutable empty list. addCategoryLink creates an ArrayList
	 * on first use and otherwise appends to the collection already held.
	 */
	public Collection<CategoryDashboard> getCategories() {
		if (categories == null) {
			return Collections.emptyList();
		} else {
			return categories;
		}
	}

	public void setCategories(Collection<CategoryDashboard> categories) {
		this.categories = categories;
	}

	public void addCategoryLink(CategoryDashboard category) {
		if (categories == null) {
			categories = new ArrayList<>();
		}
		categories.add(category);
	}

}
