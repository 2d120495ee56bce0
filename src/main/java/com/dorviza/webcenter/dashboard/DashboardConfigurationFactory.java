/*
 * Turns dashboard JSON into a DashboardConfiguration, either after DashboardMigration has run on
 * it or as given. Each known key falls back to a default when it is missing or has the wrong type,
 * and every other top-level key is kept as an extra property.
 */
package com.dorviza.webcenter.dashboard;

import com.dorviza.webcenter.dashboard.migration.DashboardMigration;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardConfigurationFactory {

  public static DashboardConfiguration parseDashboard(JSONObject dashboard) {
    dashboard = DashboardMigration.migrateDashboardJSON(dashboard);
    return parseDashboardWithoutMigration(dashboard);
  }

  public static DashboardConfiguration parseDashboardWithoutMigration(JSONObject dashboardConfigurationJSON) {
    Integer version;

    // getInt throws when the key is missing or is not numeric, which leaves the version null.
    try {
      version = dashboardConfigurationJSON.getInt(DashboardConstants.VERSION);
    } catch (JSONException e) {
      version = null;
    }

    JSONObject blocks;
    try {
      blocks = dashboardConfigurationJSON.getJSONObject(DashboardConstants.BLOCKS);
    } catch (JSONException e) {
      blocks = new JSONObject();
    }

    JSONObject displayContext;
    try {
      displayContext = dashboardConfigurationJSON.getJSONObject(DashboardConstants.ITEMDISPLAYCONTEXT);
    } catch (JSONException e) {
      displayContext = new JSONObject();
    }

    String rootBlockId;
    try {
      rootBlockId = dashboardConfigurationJSON.getString(DashboardConstants.ROOTBLOCKID);
    } catch (JSONException e) {
      // A missing root becomes the empty string rather than null.
      rootBlockId = "";
    }

    DashboardConfiguration dashboardConfiguration = new DashboardConfiguration();
    dashboardConfiguration.setBlocksJSON(blocks);
    dashboardConfiguration.setDisplayContext(displayContext);
    dashboardConfiguration.setVersion(version);
    dashboardConfiguration.setRootBlockId(rootBlockId);

    JSONObject extraProperties = new JSONObject();
    String[] names = JSONObject.getNames(dashboardConfigurationJSON);
    if (names != null) {
      for (String key : names) {
        // itemDisplayContext is not excluded, so it ends up both in displayContext and in the
        // extra properties. For example, {"version":5,"settings":{}} gives the extra properties
        // {"settings":{}}.
        if (!(DashboardConstants.VERSION.equals(key) || DashboardConstants.BLOCKS.equals(key)
            || DashboardConstants.ROOTBLOCKID.equals(key))) {
          try {
            extraProperties.put(key, dashboardConfigurationJSON.get(key));
          } catch (JSONException ignore) {
            // property is skipped
          }
        }
      }
    }

    // When there are no other keys, the extra properties stay null, and getJSONConfiguration then
    // adds nothing for them.
    if (extraProperties.length() > 0) {
      dashboardConfiguration.setExtraProperties(extraProperties);
    }

    return dashboardConfiguration;
  }
}
