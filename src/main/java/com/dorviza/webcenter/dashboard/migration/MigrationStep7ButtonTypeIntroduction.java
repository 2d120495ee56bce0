/*
 * Upgrades a configuration below version 7 by writing "buttonType": "custom" into every plain
 * Button Block and Form Button Block. It follows the same sequence as the other steps: check the
 * version, write the new version, parse the JSON, map the blocks in place and return the rebuilt
 * JSON. Configurations without a version, or already at 7 or above, come back unchanged.
 */
package com.dorviza.webcenter.dashboard.migration;

import com.dorviza.webcenter.dashboard.DashboardConfiguration;
import com.dorviza.webcenter.dashboard.DashboardConfigurationFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Sets the button type of button and form button blocks to "custom".
 */
public class MigrationStep7ButtonTypeIntroduction implements DashboardMigration.MigrationStep {
    static final String DASHBOARD_VERSION_KEY = "version";
    /**
     * Membership is an exact string match on the block's "type", so any other block type is left
     * alone.
     */
    static final Set<String> BUTTON_BLOCK_TYPES = new HashSet<>(Arrays.asList("dashboard/blocks/wcr/ButtonBlock", "dashboard/blocks/wcr/FormButtonBlock"));
    static final String PARAMETER_TYPE = "type";
    static final String NEW_PARAMETER = "buttonType";
    static final String NEW_PARAMETER_VALUE = "custom";

    @Override
    public JSONObject migrate(JSONObject configuration) {
        if (configuration.has(DASHBOARD_VERSION_KEY) && configuration.getInt(DASHBOARD_VERSION_KEY) < 7) {
            configuration.put(DASHBOARD_VERSION_KEY, 7);
            DashboardConfiguration dashboard = DashboardConfigurationFactory.parseDashboardWithoutMigration(configuration);
            dashboard.mapBlocksInplace(block -> {
                // put replaces any existing buttonType, so a button that already had one is also
                // set to "custom".
                if (BUTTON_BLOCK_TYPES.contains(block.getString(PARAMETER_TYPE)))
                    block.put(NEW_PARAMETER, NEW_PARAMETER_VALUE);
                return block;
            });
            return dashboard.getJSONConfiguration();
        }

        return configuration;
    }
}
