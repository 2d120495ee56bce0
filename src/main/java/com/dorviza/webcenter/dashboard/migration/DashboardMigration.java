/*
 * Upgrades a stored dashboard JSON to the current format by running, in order, every registered
 * step after its recorded version, each step receiving the object the previous one returned. The
 * steps are registered once at class load in a shared static list whose size is also the current
 * version number.
 */
package com.dorviza.webcenter.dashboard.migration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardMigration {

    /**
     * A step's index is the version it upgrades from: index 0 handles unversioned dashboards and
     * index 16 raises 16 to 17, so new steps must be appended.
     */
    private static List<MigrationStep> steps = new ArrayList<MigrationStep>();

    static {
        steps.add(new MigrationStep1());
        steps.add(new MigrationStep2());
        steps.add(new MigrationStep3());
        steps.add(new MigrationStep4Collapsible());
        steps.add(new MigrationStep5AttrCat());
        steps.add(new MigrationStep6FixTabLayoutButtonConfiguration());
        steps.add(new MigrationStep7ButtonTypeIntroduction());
        steps.add(new MigrationStep8ButtonTypeIntroductionDropdown());
        steps.add(new MigrationStep9ClearUnlinkedDownloadDocumentButtons());
        steps.add(new MigrationStep10ClearUnlinkedProjectCreationButtons());
        steps.add(new MigrationStep11EnableDiscussions());
        steps.add(new MigrationStep12DefaultParticipants());
        steps.add(new MigrationStep13EnableBackTranslations());
        steps.add(new MigrationStep14SetReferenceDirection());
        steps.add(new MigrationStep15DiscussionDisplayPreference());
        steps.add(new MigrationStep16ShowTextContentStatus());
        steps.add(new MigrationStep17EnableEdit());
    }

    public static JSONObject migrateDashboardJSON(JSONObject json) {
        if (json == null) {
            return new JSONObject();
        }

        int i;
        try {
            i = json.getInt("version");
        } catch (JSONException e) { // dashboard created in older version which
                                    // has no version property.
            i = 0;
        }

        // Starting at the stored version skips steps already applied: version 12 runs indices 12
        // to 16, and 17 or above runs none.
        for (; i < steps.size(); i++) {
            json = steps.get(i).migrate(json);
        }
        return json;
    }

    public interface MigrationStep {
        JSONObject migrate(JSONObject dashboardConfiguration);
    }

    public static int getVersionNumber() {
        return steps.size();
    }
}
