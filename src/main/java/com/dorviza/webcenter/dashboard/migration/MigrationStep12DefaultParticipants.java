/*
 * Raises dashboards below version 12 to 12, filling in members and otherMembers on each
 * PCMContentSheetBlock where they are absent.
 */
package com.dorviza.webcenter.dashboard.migration;

import com.dorviza.webcenter.dashboard.DashboardConfiguration;
import com.dorviza.webcenter.dashboard.DashboardConfigurationFactory;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MigrationStep12DefaultParticipants implements DashboardMigration.MigrationStep {

    static Set<String> types = new HashSet<String>();
    static {
        types.add("dashboard/blocks/wcr/PCMContentSheetBlock");
    }

    @Override
    public JSONObject migrate(JSONObject json) {
        // Without a version, or at 12 or above, the json passes through.
        if (json.has("version") && json.getInt("version") < 12) {
            json.put("version", 12);
            DashboardConfiguration dashboard = DashboardConfigurationFactory.parseDashboardWithoutMigration(json);

            // Default membership: type all with an empty value list; this one instance is put
            // under both keys on every matching block.
            JSONObject memberObj = new JSONObject();
            memberObj.put("type", "all");
            memberObj.put("value", new JSONArray());

            dashboard.mapBlocksInplace(block -> {
                String type = block.getString("type");

                if (types.contains(type) && !block.has("members")) {
                    block.put("members", memberObj);
                }

                // Checked apart from members, so a block holding members but not otherMembers
                // gains only otherMembers.
                if (types.contains(type) && !block.has("otherMembers")) {
                    block.put("otherMembers", memberObj);
                }
                return block;
            });
            return dashboard.getJSONConfiguration();
        }
        return json;
    }
}
