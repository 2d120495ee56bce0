/*
 * Fifteen constants naming kinds of objects, such as attributes, statuses, task types, templates
 * and lists.
 */
package com.dorviza.webcenter.migration;

public enum ExternalReferenceTypeEnum {
	ATTRIBUTE,
	ATTRIBUTE_CATEGORY,
	ROLE_GROUP,
	PROJECT_STATUS,
	TASK_STATUS,
	TASK_TYPE,
	SAVED_SEARCH,
	JAVASCRIPT,
	ICON,
	DETAILSDASHBOARD,
	TEMPLATE,
	PROJECT,
	CHARACTERISTIC,
	DASHBOARD_SCRIPT,
	LIST
}
