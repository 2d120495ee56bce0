/*
 * Raises dashboards below version 11 to 11, setting enableDiscussions to true on each
 * PCMContentSheetBlock that lacks the key.
 */
package com.dorviza.webcenter.dashboard.migration;

import com.dorviza.webcenter.dashboard.DashboardConfiguration;
import com.dorviza.webcenter.dashboard.DashboardConfigurationFactory;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class MigrationStep11EnableDiscussions implements DashboardMigration.MigrationStep {

    /**
     * Types this step changes; it holds just the content sheet block.
     */
    static Set<String> types = new HashSet<String>();
    static {
        types.add("dashboard/blocks/wcr/PCMContentSheetBlock");
    }

    @Override
    public JSONObject migrate(JSONObject json) {
        // No version, or a version of 11 or more, returns the json untouched.
        if (json.has("version") && json.getInt("version") < 11) {

            json.put("version", 11);
            DashboardConfiguration dashboard = DashboardConfigurationFactory.parseDashboardWithoutMigration(json);
            dashboard.mapBlocksInplace(block -> {
                String type = block.getString("type");

                // An existing value, even false, is kept, so only blocks without the key change.
                if (types.contains(type) && !block.has("enableDiscussions")) {
                    block.put("enableDiscussions", true);
                }
                return block;
            });
            return dashboard.getJSONConfiguration();
        }
        return json;
    }
}
