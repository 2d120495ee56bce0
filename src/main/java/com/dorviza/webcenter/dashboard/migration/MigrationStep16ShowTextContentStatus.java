/*
 * Raises dashboards below version 16 to 16, switching showTextContentStatus on for each
 * PCMContentSheetBlock that has no such setting.
 */
package com.dorviza.webcenter.dashboard.migration;

import com.dorviza.webcenter.dashboard.DashboardConfiguration;
import com.dorviza.webcenter.dashboard.DashboardConfigurationFactory;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class MigrationStep16ShowTextContentStatus implements DashboardMigration.MigrationStep {

    static Set<String> types = new HashSet<String>();
    static {
        types.add("dashboard/blocks/wcr/PCMContentSheetBlock");
    }

    @Override
    public JSONObject migrate(JSONObject json) {
        // Runs only on versioned dashboards below 16; all others are returned unchanged.
        if (json.has("version") && json.getInt("version") < 16) {

            json.put("version", 16);
            DashboardConfiguration dashboard = DashboardConfigurationFactory.parseDashboardWithoutMigration(json);
            // The lambda returns the block it was given, after adding the key when the block
            // matches.
            dashboard.mapBlocksInplace(block -> {
                String type = block.getString("type");

                // A false already stored stays false.
                if (types.contains(type) && !block.has("showTextContentStatus")) {
                    block.put("showTextContentStatus", true);
                }
                return block;
            });
            return dashboard.getJSONConfiguration();
        }
        return json;
    }
}
