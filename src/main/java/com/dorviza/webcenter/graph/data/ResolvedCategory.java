/*
 * Extends Category with the dashboards linked to it, held as CategoryDashboard entries.
 */
package com.dorviza.webcenter.graph.data;

import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.CategoryDashboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class ResolvedCategory extends Category {

	private Collection<CategoryDashboard> dashboards;

	/**
	 * Until something is set or added, this returns an immutable empty list; addDashboard creates
	 * an ArrayList the first time it runs.
	 */
	public Collection<CategoryDashboard> getDashboards() {
		if (dashboards == null) {
			return Collections.emptyList();
		} else {
			return dashboards;
		}
	}

	public void setDashboards(Collection<CategoryDashboard> dashboards) {
		this.dashboards = dashboards;
	}

	public void addDashboard(CategoryDashboard dashboard) {
		if (dashboards == null) {
			dashboards = new ArrayList<>();
		}
		dashboards.add(dashboard);
	}

}
