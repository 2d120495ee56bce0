/*
 * Enumerates three list scopes: templates only, projects only, or both.
 */
package com.dorviza.webcenter.src.root;

public enum ProjectListViewType {
	TEMPLATES_ONLY,
	PROJECTS_ONLY,
	TEMPLATES_AND_PROJECTS,
}
