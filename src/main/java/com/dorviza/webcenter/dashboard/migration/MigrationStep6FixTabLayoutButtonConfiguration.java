/*
 * Upgrades a dashboard configuration JSON to version 6 when its "version" is below 6, and
 * otherwise returns the same object untouched. The new version is written first, then the JSON is
 * parsed into a DashboardConfiguration. Each block is rewritten in place through mapBlocksInplace,
 * and the result of getJSONConfiguration is returned.
 */
package com.dorviza.webcenter.dashboard.migration;

import com.dorviza.webcenter.dashboard.DashboardConfiguration;
import com.dorviza.webcenter.dashboard.DashboardConfigurationFactory;

import org.json.JSONObject;

/**
 * Removes the dashboard parameter from Button Blocks whose link type is set to something other than "dashboard".
 */
public class MigrationStep6FixTabLayoutButtonConfiguration implements DashboardMigration.MigrationStep {
    static final String DASHBOARD_VERSION_KEY = "version";
    static final String BLOCK_TYPE = "dashboard/blocks/wcr/ButtonBlock";
    static final String PARAMETER_LINKTYPE = "linkType";
    static final String PARAMETER_DASHBOARD = "dashboard";
    static final String PARAMETER_TYPE = "type";

    @Override
    public JSONObject migrate(JSONObject configuration) {
        // A configuration with no "version" key is never migrated; getInt throws a JSONException
        // if the value cannot be read as a number.
        if (configuration.has(DASHBOARD_VERSION_KEY) && configuration.getInt(DASHBOARD_VERSION_KEY) < 6) {
            configuration.put(DASHBOARD_VERSION_KEY, 6);
            DashboardConfiguration dashboard = DashboardConfigurationFactory.parseDashboardWithoutMigration(configuration);
            dashboard.mapBlocksInplace(block -> {
                // getString throws if a block has no string "type", which aborts the migration.
                if (BLOCK_TYPE.equals(block.getString(PARAMETER_TYPE))) {
                    // For example, a Button Block with linkType "url" loses its "dashboard" entry,
                    // while one with no linkType keeps it.
                    if (block.has(PARAMETER_LINKTYPE) && !PARAMETER_DASHBOARD.equals(block.getString(PARAMETER_LINKTYPE)))
                        block.remove(PARAMETER_DASHBOARD);
                }
                return block;
            });
            return dashboard.getJSONConfiguration();
        }

        return configuration;
    }
}
