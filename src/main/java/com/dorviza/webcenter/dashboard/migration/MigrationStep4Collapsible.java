/*
 * Raises a dashboard configuration below version 4 to version 4. It bumps the version on the
 * input, parses the configuration without further migration and passes its blocks through
 * mapBlocksInplace, changing only blocks whose type appears in types. It returns the JSON of the
 * parsed configuration; inputs without a version or already at 4 or more come back as they are.
 */
package com.dorviza.webcenter.dashboard.migration;

import com.dorviza.webcenter.dashboard.DashboardConfiguration;
import com.dorviza.webcenter.dashboard.DashboardConfigurationFactory;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class MigrationStep4Collapsible implements DashboardMigration.MigrationStep
{

	/**
	 * Block types whose collapsible value is converted; blocks of any other type keep theirs
	 * untouched.
	 */
	static Set<String> types = new HashSet<>();

	static
	{
		types.add("dashboard/layout/ColumnLayout");
		types.add("dashboard/layout/ColumnLayoutColumn");
		types.add("dashboard/layout/ListLayout");
		types.add("dashboard/layout/StickyListLayout");

		types.add("dashboard/blocks/TabLayoutContentBlock");
		types.add("dashboard/blocks/ApprovalSetupBlock");
		types.add("dashboard/blocks/DocumentAttributesBlock");
		types.add("dashboard/blocks/ProjectAttributesBlock");
		types.add("dashboard/blocks/TaskSpecificationsBlock");
		types.add("dashboard/blocks/DiscussionBlock");
		types.add("dashboard/blocks/LegacyMyWorkSectionBlock");
		types.add("dashboard/blocks/wcr/PCMContentBlock");
		types.add("dashboard/blocks/wcr/PreviewContentBlock");
		types.add("dashboard/blocks/wcr/PreviewDocumentBlock");
		types.add("dashboard/blocks/search/SavedSearchBlock");
		types.add("dashboard/blocks/wcr/SubDashboardBlock");
		types.add("dashboard/blocks/wcr/ViewerBlock");
		types.add("dashboard/blocks/MyTodoListBlock");
		types.add("dashboard/blocks/wcr/MyWorkDashboardBlock");
	}

	// Turns the boolean collapsible flag into an object with isCollapsible and startCollapsed
	@Override
	public JSONObject migrate(JSONObject config)
	{
		if (!config.has("version") || config.getInt("version") >= 4)
		{
			return config;
		}
		config.put("version", 4);
		
		DashboardConfiguration dashboard = DashboardConfigurationFactory.parseDashboardWithoutMigration(config);

		dashboard.mapBlocksInplace(block -> {
			// The optJSONObject null check skips blocks that already hold the object form, so a
			// second pass does not wrap it again. A block without a type makes getString throw,
			// and nothing here catches it.
			if (types.contains(block.getString("type")) && block.has("collapsible") && block.optJSONObject("collapsible") == null)
			{
				// Example: collapsible true becomes {"isCollapsible": true, "startCollapsed":
				// false}; a value optBoolean cannot read as a boolean gives false.
				boolean isCollapsible = block.optBoolean("collapsible", false);
				block.remove("collapsible");
				JSONObject paramConfig = new JSONObject();
				paramConfig.put("isCollapsible", isCollapsible);
				paramConfig.put("startCollapsed", false);
				block.put("collapsible", paramConfig);
			}
			return block;
		});

		return dashboard.getJSONConfiguration();
	}
}
