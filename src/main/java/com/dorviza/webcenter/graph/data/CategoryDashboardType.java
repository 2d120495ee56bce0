/*
 * Names the two sides of a category–dashboard link, each tied to the EntityType that owns it and
 * to a display label.
 */
package com.dorviza.webcenter.graph.data;

import com.dorviza.webcenter.graph.EntityType;

public enum CategoryDashboardType {

	VIEWER(EntityType.CATEGORY, "Viewer"),
	DATA(EntityType.DASHBOARD, "Data");

	private EntityType owner;
	private String humanReadableName;

	CategoryDashboardType(EntityType owner, String humanReadableName) {
		this.owner = owner;
		this.humanReadableName = humanReadableName;
	}

	public EntityType getOwner() {
		return owner;
	}

	public String getHumanReadableName() {
		return humanReadableName;
	}
}
