/*
 * Defines the element names used when a dashboard script is written as XML; the nested class
 * groups them so callers refer to them as DashboardScripts.name and so on.
 */
package com.dorviza.webcenter.dashboardscript;

public class DSXMLConstants {

	public static class DashboardScripts {
		public static final String name = "name";
		public static final String description = "description";
		public static final String id = "id";
		public static final String context = "context";
		public static final String type = "type";
		public static final String script = "script";
		public static final String dashboardScript = "dashboardscript";
		public static final String dashboardScripts = "dashboardscripts";
	}
	
}
