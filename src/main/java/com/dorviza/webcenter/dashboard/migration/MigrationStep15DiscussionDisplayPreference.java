/*
 * Raises dashboards below version 15 to 15, defaulting discussionDisplayPreference to hover on
 * each PCMContentSheetBlock that lacks it.
 */
package com.dorviza.webcenter.dashboard.migration;

import com.dorviza.webcenter.dashboard.DashboardConfiguration;
import com.dorviza.webcenter.dashboard.DashboardConfigurationFactory;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class MigrationStep15DiscussionDisplayPreference implements DashboardMigration.MigrationStep {

    /**
     * Only the content sheet block type is affected by this step.
     */
    static Set<String> types = new HashSet<String>();
    static {
        types.add("dashboard/blocks/wcr/PCMContentSheetBlock");
    }

    @Override
    public JSONObject migrate(JSONObject json) {
        // A dashboard without a version or already at 15 or above is left as is.
        if (json.has("version") && json.getInt("version") < 15) {

            json.put("version", 15);
            DashboardConfiguration dashboard = DashboardConfigurationFactory.parseDashboardWithoutMigration(json);
            dashboard.mapBlocksInplace(block -> {
                String type = block.getString("type");

                // A preference already present, whatever its value, is never overwritten.
                if (types.contains(type) && !block.has("discussionDisplayPreference")) {
                    block.put("discussionDisplayPreference", "hover");
                }
                return block;
            });
            return dashboard.getJSONConfiguration();
        }
        return json;
    }
}
