/*
 * Raises a dashboard below version 10 to 10 by parsing it into a DashboardConfiguration and
 * filtering every block in place, then returns the configuration's JSON.
 */
package com.dorviza.webcenter.dashboard.migration;

import com.dorviza.webcenter.dashboard.DashboardConfiguration;
import com.dorviza.webcenter.dashboard.DashboardConfigurationFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Removes "template" configuration parameter from buttons that don't have
 * "projectCreation" as their linkType
 */
public class MigrationStep10ClearUnlinkedProjectCreationButtons implements DashboardMigration.MigrationStep {

    final static String DASHBOARD_VERSION_KEY = "version";

    final static Set<String> BUTTON_BLOCK_TYPES = new HashSet<>(Arrays.asList(new String[] {
        "dashboard/blocks/wcr/ButtonBlock"
    }));

    final static String PARAMETER_TYPE = "type";
    final static String PARAMETER_LINKTYPE = "linkType";
    final static String PROJECT_CREATION_LINKTYPE = "projectCreation";
    final static String PARAMETER_TEMPLATE = "template";

    @Override
    public JSONObject migrate(JSONObject json) {
        // Dashboards without a version, or already at 10 or higher, come back unchanged.
        if (json.has(DASHBOARD_VERSION_KEY) && json.getInt(DASHBOARD_VERSION_KEY) < 10) {

            // Bumped before parsing, so the configuration is built from a json already marked 10.
            json.put(DASHBOARD_VERSION_KEY, 10);
            DashboardConfiguration dashboard = DashboardConfigurationFactory.parseDashboardWithoutMigration(json);
            dashboard.mapBlocksInplace(block -> {
                // getString throws for a block that has no type.
                String type = block.getString(PARAMETER_TYPE);

                if(
                    BUTTON_BLOCK_TYPES.contains(type)
                    && !PROJECT_CREATION_LINKTYPE.equals(block.optString(PARAMETER_LINKTYPE))
                ) {
                    block.remove(PARAMETER_TEMPLATE);
                }
                return block;
            });
            
            return dashboard.getJSONConfiguration();
        }
        return json;
    }
}
