/*
 * Raises dashboards below version 14 to 14, giving each PCMContentSheetBlock a
 * setReferenceDirection of left when none is set.
 */
package com.dorviza.webcenter.dashboard.migration;

import com.dorviza.webcenter.dashboard.DashboardConfiguration;
import com.dorviza.webcenter.dashboard.DashboardConfigurationFactory;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class MigrationStep14SetReferenceDirection implements DashboardMigration.MigrationStep {

    static Set<String> types = new HashSet<String>();
    static {
        types.add("dashboard/blocks/wcr/PCMContentSheetBlock");
    }

    @Override
    public JSONObject migrate(JSONObject json) {
        // Unversioned dashboards and those at 14 or later are returned as passed in.
        if (json.has("version") && json.getInt("version") < 14) {

            // The new version is stored before the json is parsed into a DashboardConfiguration.
            json.put("version", 14);
            DashboardConfiguration dashboard = DashboardConfigurationFactory.parseDashboardWithoutMigration(json);
            dashboard.mapBlocksInplace(block -> {
                String type = block.getString("type");

                // Any existing direction is kept; only a missing key gets the default.
                if (types.contains(type) && !block.has("setReferenceDirection")) {
                    block.put("setReferenceDirection", "left");
                }
                return block;
            });
            return dashboard.getJSONConfiguration();
        }
        return json;
    }
}
