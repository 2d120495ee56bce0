/*
 * Upgrades a configuration below version 8 by setting "buttonType" to "custom" on each Dropdown
 * Block, using the same steps as version 7. A configuration with no "version" key, or one at 8 or
 * higher, is returned as the same object without parsing.
 */
package com.dorviza.webcenter.dashboard.migration;

import com.dorviza.webcenter.dashboard.DashboardConfiguration;
import com.dorviza.webcenter.dashboard.DashboardConfigurationFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Sets the button type of dropdown blocks to "custom".
 */
public class MigrationStep8ButtonTypeIntroductionDropdown implements DashboardMigration.MigrationStep {
    static final String DASHBOARD_VERSION_KEY = "version";
    /**
     * Holds a single type, kept as a set so the check matches the version 7 step.
     */
    static final Set<String> BUTTON_BLOCK_TYPES = new HashSet<>(Arrays.asList("dashboard/blocks/DropdownBlock"));
    static final String PARAMETER_TYPE = "type";
    static final String NEW_PARAMETER = "buttonType";
    static final String NEW_PARAMETER_VALUE = "custom";

    @Override
    public JSONObject migrate(JSONObject configuration) {
        if (configuration.has(DASHBOARD_VERSION_KEY) && configuration.getInt(DASHBOARD_VERSION_KEY) < 8) {
            configuration.put(DASHBOARD_VERSION_KEY, 8);
            DashboardConfiguration dashboard = DashboardConfigurationFactory.parseDashboardWithoutMigration(configuration);
            dashboard.mapBlocksInplace(block -> {
                // A block without a string "type" makes getString throw and stops the migration.
                if (BUTTON_BLOCK_TYPES.contains(block.getString(PARAMETER_TYPE)))
                    block.put(NEW_PARAMETER, NEW_PARAMETER_VALUE);
                return block;
            });
            return dashboard.getJSONConfiguration();
        }

        return configuration;
    }
}
