/*
 * Raises a dashboard configuration below version 5 to version 5, merging the document, project and
 * task attribute block types into dashboard/blocks/AttributeCategoryBlock and keeping the former
 * kind in contextType. Inputs without a version or already at 5 or more come back unchanged.
 */
package com.dorviza.webcenter.dashboard.migration;

import com.dorviza.webcenter.dashboard.DashboardConfiguration;
import com.dorviza.webcenter.dashboard.DashboardConfigurationFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MigrationStep5AttrCat implements DashboardMigration.MigrationStep
{

	static Map<String, String> types = new HashMap<>();

	static
	{
		types.put("dashboard/blocks/DocumentAttributesBlock", "document");
		types.put("dashboard/blocks/ProjectAttributesBlock", "project");
		types.put("dashboard/blocks/TaskSpecificationsBlock", "task");
	}

	@Override
	public JSONObject migrate(JSONObject config)
	{
		if (!config.has("version") || config.getInt("version") >= 5)
		{
			return config;
		}
		config.put("version", 5);

		DashboardConfiguration dashboard = DashboardConfigurationFactory.parseDashboardWithoutMigration(config);

		dashboard.mapBlocksInplace(block -> {
			if (types.keySet().contains(block.getString("type")))
			{
				// contextType is written first because the lookup needs the old type, which the
				// next line overwrites; e.g. TaskSpecificationsBlock gives contextType task.
				block.put("contextType", types.get(block.getString("type")));
				block.put("type", "dashboard/blocks/AttributeCategoryBlock");
			}
			return block;
		});

		return dashboard.getJSONConfiguration();
	}
}
