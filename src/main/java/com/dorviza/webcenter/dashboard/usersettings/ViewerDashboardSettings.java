/*
 * Immutable record carrying a single integer width.
 */
package com.dorviza.webcenter.dashboard.usersettings;

public record ViewerDashboardSettings(int width) {}
