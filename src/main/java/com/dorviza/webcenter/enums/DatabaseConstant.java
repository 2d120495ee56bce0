/*
 * Names the dashboard scripts table and its columns as constants that carry no data beyond their
 * own names.
 */
package com.dorviza.webcenter.enums;

public enum DatabaseConstant {
    TABLE_DASHBOARDSCRIPTS,
    DASHBOARDSCRIPTS_COLUMN_NAME,
    DASHBOARDSCRIPTS_COLUMN_DESCRIPTION,
    DASHBOARDSCRIPTS_COLUMN_DELETED,
    DASHBOARDSCRIPTS_COLUMN_CONTEXT,
    DASHBOARDSCRIPTS_COLUMN_TYPE,
    DASHBOARDSCRIPTS_COLUMN_SCRIPT
}
