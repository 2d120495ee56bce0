/*
 * Raises dashboards below version 13 to 13, enabling content sheet back translations on each
 * PCMContentSheetBlock that has no setting for it.
 */
package com.dorviza.webcenter.dashboard.migration;

import com.dorviza.webcenter.dashboard.DashboardConfiguration;
import com.dorviza.webcenter.dashboard.DashboardConfigurationFactory;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class MigrationStep13EnableBackTranslations implements DashboardMigration.MigrationStep {

    static Set<String> types = new HashSet<String>();
    static {
        types.add("dashboard/blocks/wcr/PCMContentSheetBlock");
    }

    @Override
    public JSONObject migrate(JSONObject json) {
        // Skipped for dashboards with no version or a version of 13 or more.
        if (json.has("version") && json.getInt("version") < 13) {

            json.put("version", 13);
            DashboardConfiguration dashboard = DashboardConfigurationFactory.parseDashboardWithoutMigration(json);
            dashboard.mapBlocksInplace(block -> {
                // getString expects every visited block to carry a type.
                String type = block.getString("type");

                // A block with the key already set, true or false, keeps it.
                if (types.contains(type) && !block.has("enableContentSheetBackTranslations")) {
                    block.put("enableContentSheetBackTranslations", true);
                }
                return block;
            });
            return dashboard.getJSONConfiguration();
        }
        return json;
    }
}
