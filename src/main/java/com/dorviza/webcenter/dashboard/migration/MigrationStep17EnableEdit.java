/*
 * Raises dashboards below version 17 to 17, enabling edit on each PCMContentSheetBlock that does
 * not set enableEdit. Version 17 matches the step count that getVersionNumber reports.
 */
package com.dorviza.webcenter.dashboard.migration;

import com.dorviza.webcenter.dashboard.DashboardConfiguration;
import com.dorviza.webcenter.dashboard.DashboardConfigurationFactory;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class MigrationStep17EnableEdit implements DashboardMigration.MigrationStep {

    static Set<String> types = new HashSet<String>();
    static {
        types.add("dashboard/blocks/wcr/PCMContentSheetBlock");
    }

    @Override
    public JSONObject migrate(JSONObject json) {
        // Dashboards with no version or at 17 or above come back unchanged.
        if (json.has("version") && json.getInt("version") < 17) {

            json.put("version", 17);
            DashboardConfiguration dashboard = DashboardConfigurationFactory.parseDashboardWithoutMigration(json);
            dashboard.mapBlocksInplace(block -> {
                String type = block.getString("type");

                // Blocks that set enableEdit, to either value, keep it.
                if (types.contains(type) && !block.has("enableEdit")) {
                    block.put("enableEdit", true);
                }
                return block;
            });
            return dashboard.getJSONConfiguration();
        }
        return json;
    }
}
