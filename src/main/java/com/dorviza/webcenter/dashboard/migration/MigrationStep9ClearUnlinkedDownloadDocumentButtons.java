/*
 * Upgrades a configuration below version 9 by replacing the "document" value of plain Button
 * Blocks with an empty JSON object unless they download a document. The version is written first,
 * then the parsed dashboard's blocks are mapped in place and its JSON is returned. Older or
 * unversioned inputs follow the same early return as the other steps.
 */
package com.dorviza.webcenter.dashboard.migration;

import com.dorviza.webcenter.dashboard.DashboardConfiguration;
import com.dorviza.webcenter.dashboard.DashboardConfigurationFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Resets the document parameter of Button Blocks that do not open a document download.
 */
public class MigrationStep9ClearUnlinkedDownloadDocumentButtons implements DashboardMigration.MigrationStep {
    static final String DASHBOARD_VERSION_KEY = "version";
    static final Set<String> BUTTON_BLOCK_TYPES = new HashSet<>(Arrays.asList("dashboard/blocks/wcr/ButtonBlock"));
    static final String PARAMETER_TYPE = "type";
    static final String PARAMETER_OPEN_IN = "openIn";
    static final String PARAMETER_OPEN_IN_DOWNLOAD_DOC = "documentDownload";
    static final String PARAMETER_DOCUMENT = "document";

    @Override
    public JSONObject migrate(JSONObject configuration) {
        if (configuration.has(DASHBOARD_VERSION_KEY) && configuration.getInt(DASHBOARD_VERSION_KEY) < 9) {
            configuration.put(DASHBOARD_VERSION_KEY, 9);
            DashboardConfiguration dashboard = DashboardConfigurationFactory.parseDashboardWithoutMigration(configuration);
            dashboard.mapBlocksInplace(block -> {
                // optString gives "" when "openIn" is missing, so such buttons are reset too. For
                // example, openIn "newTab" sets document to {}, while "documentDownload" keeps the
                // existing document.
                if (BUTTON_BLOCK_TYPES.contains(block.getString(PARAMETER_TYPE))
                    && !PARAMETER_OPEN_IN_DOWNLOAD_DOC.equals(block.optString(PARAMETER_OPEN_IN)))
                    block.put(PARAMETER_DOCUMENT, new JSONObject());
                return block;
            });
            return dashboard.getJSONConfiguration();
        }

        return configuration;
    }
}
