/*
 * Compares two dashboards in stages: name and context, a combined data-model check, separate
 * category and task-type checks, then the whole configuration as JSON. The data-model handler
 * fires once when the category, the task type or, for dashboards without a category, the settings
 * source ID differs.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.dashboard.Dashboard;

import org.json.JSONObject;

public interface DashboardComparator extends ConfigurationComparator<Dashboard> {
    @Override
    default void compare(Dashboard obj1, Dashboard obj2) {
        if (!StringUtils.valueEquals(obj1.getName(), obj2.getName())) {
            handleNameDifference(obj1, obj2);
        }
        if (!StringUtils.valueEquals(obj1.getContext(), obj2.getContext())) {
            handleContextDifference(obj1, obj2);
        }

        boolean categoryDifferent = !StringUtils.valueEquals(obj1.getCategoryID(), obj2.getCategoryID());
        boolean taskTypeDifferent = !StringUtils.valueEquals(obj1.getTaskTypeID(), obj2.getTaskTypeID());
        // The source is consulted only when both category IDs are equal and obj1 has no category
        // value according to checkForValue. For example, both categories null with sources "a" and
        // "b" gives a data-model difference.
        boolean sourceDifferent = !categoryDifferent && !StringUtils.checkForValue(obj1.getCategoryID()) && !StringUtils.valueEquals(getSourceID(obj1), getSourceID(obj2));
        if (categoryDifferent || taskTypeDifferent || sourceDifferent) {
            handleDataModelDifference(obj1, obj2);
        }

        // A category change fires both handleDataModelDifference above and this handler.
        if (!StringUtils.valueEquals(obj1.getCategoryID(), obj2.getCategoryID())) {
            handleAttributeCategoryDifference(obj1, obj2);
        }
        if (!StringUtils.valueEquals(obj1.getTaskTypeID(), obj2.getTaskTypeID())) {
            handleTaskTypeDifference(obj1, obj2);
        }

        String configA = obj1.toComparableString();
        String configB = obj2.toComparableString();

        // A null comparable string becomes an empty JSON object. A non-null string that is not
        // valid JSON makes the constructor throw JSONException. JSONObject.similar then ignores
        // key order and formatting.
        JSONObject configAJson = (configA != null) ? new JSONObject(configA) : new JSONObject();
        JSONObject configBJson = (configB != null) ? new JSONObject(configB) : new JSONObject();

        if (!configAJson.similar(configBJson)) {
            handleConfigurationDifference(obj1, obj2, configA, configB);
        }
    }

    default String getSourceID(Dashboard dashboard) {
        if (dashboard == null)
            return null;

        String configStr = dashboard.getConfiguration();
        if (!StringUtils.checkForValue(configStr))
            return null;

        // Reads settings.sourceId and returns null when the settings object or the key is absent;
        // invalid configuration JSON throws here.
        JSONObject config = new JSONObject(configStr);
        JSONObject settings = config.optJSONObject("settings");
        return settings != null ? settings.optString("sourceId", null) : null;
    }

    void handleNameDifference(Dashboard obj1, Dashboard obj2);

    void handleContextDifference(Dashboard obj1, Dashboard obj2);

    void handleAttributeCategoryDifference(Dashboard obj1, Dashboard obj2);

    void handleTaskTypeDifference(Dashboard obj1, Dashboard obj2);

    void handleDataModelDifference(Dashboard obj1, Dashboard obj2);

    void handleConfigurationDifference(Dashboard obj1, Dashboard obj2, String configA, String configB);
}
