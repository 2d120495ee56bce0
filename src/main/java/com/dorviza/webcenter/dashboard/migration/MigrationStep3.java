/*
 * Raises a dashboard configuration below version 3 to version 3 in place, copying its top-level
 * context into settings.contextType and creating settings when needed.
 */
package com.dorviza.webcenter.dashboard.migration;

import org.json.JSONObject;

public class MigrationStep3 implements DashboardMigration.MigrationStep
{
	// Adds the dashboard context to the dashboard settings.
	@Override
	public JSONObject migrate(JSONObject config)
	{
		if (!config.has("version") || config.getInt("version") >= 3)
		{
			return config;
		}
		config.put("version", 3);

		// optString returns an empty string rather than null for a missing context, so contextType
		// is still written then.
		String contextType = config.optString("context");

		if (contextType != null)
		{
			JSONObject settings = config.optJSONObject("settings");
			if (settings == null)
			{
				settings = new JSONObject();
				config.put("settings", settings);
			}
			settings.put("contextType", contextType);
		}

		return config;
	}
}
