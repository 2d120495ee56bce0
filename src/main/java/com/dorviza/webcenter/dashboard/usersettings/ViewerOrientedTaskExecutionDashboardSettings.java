package com.dorviza.webcenter.dashboard.usersettings;

/**
 * Gson view of the viewerOrientedTaskExecutionDashboard entry of the user settings JSON; the width
 * is kept as the string the client stored (it may be "undefined").
 */
public class ViewerOrientedTaskExecutionDashboardSettings {

	/**
	 * Null when the stored entry has no width; any number in it must be parsed by the caller.
	 */
	private String width;

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}
