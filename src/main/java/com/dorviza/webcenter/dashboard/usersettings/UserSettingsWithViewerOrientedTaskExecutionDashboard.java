/*
 * Gson target type for the settings JSON, exposing only its viewerOrientedTaskExecutionDashboard
 * object. The static helper parses a DashboardUserSettings' JSON with identity field naming and
 * HTML escaping off. It returns that object's width, or null when the width is absent.
 */
package com.dorviza.webcenter.dashboard.usersettings;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class UserSettingsWithViewerOrientedTaskExecutionDashboard {

	/**
	 * With the IDENTITY naming policy, the JSON key must match this field name exactly, or the
	 * field stays null.
	 */
	private ViewerOrientedTaskExecutionDashboardSettings viewerOrientedTaskExecutionDashboard;

	public ViewerOrientedTaskExecutionDashboardSettings getViewerOrientedTaskExecutionDashboard() {
		return viewerOrientedTaskExecutionDashboard;
	}

	public void setViewerOrientedTaskExecutionDashboard(
			ViewerOrientedTaskExecutionDashboardSettings viewerOrientedTaskExecutionDashboard) {
		this.viewerOrientedTaskExecutionDashboard = viewerOrientedTaskExecutionDashboard;
	}
	
	
	/**
	 * Returns null for malformed JSON, a missing settings object, a missing width, or the literal
	 * text "undefined".
	 */
	public static String getViewerOrientedTaskExecutionDashboardWidth(DashboardUserSettings dashboardSettings) {
		String width = null;
		try {
			
			GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
			gsonBuilder.disableHtmlEscaping();
			Gson gson = gsonBuilder.create();
			UserSettingsWithViewerOrientedTaskExecutionDashboard userSettingsWithViewerOrientedTaskExecutionDashboard = null;
			
			userSettingsWithViewerOrientedTaskExecutionDashboard = gson.fromJson(dashboardSettings.getUserSettingsJSON(), UserSettingsWithViewerOrientedTaskExecutionDashboard.class);
			// fromJson returns null for empty input, so the result is checked before it is
			// dereferenced.
			ViewerOrientedTaskExecutionDashboardSettings viewerOrientedTaskExecutionDashboardSettings = userSettingsWithViewerOrientedTaskExecutionDashboard == null ? null : userSettingsWithViewerOrientedTaskExecutionDashboard.getViewerOrientedTaskExecutionDashboard();
			if (viewerOrientedTaskExecutionDashboardSettings != null) {
				width = viewerOrientedTaskExecutionDashboardSettings.getWidth();
			}
			// The string "undefined" is treated the same as a missing width, so callers only need
			// to check for null.
			if (width != null && "undefined".equals(width)) {
				width = null;
			}
		} catch (JsonSyntaxException e) {
			// Do nothing
		}
		return width;
	}

}
