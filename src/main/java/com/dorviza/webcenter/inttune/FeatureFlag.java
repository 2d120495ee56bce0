package com.dorviza.webcenter.inttune;

import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.src.util.AppContext;

import java.sql.SQLException;
import java.util.List;

/**
 * Feature flagging mechanism to introduce new features live, without releasing them yet.
 */
public enum FeatureFlag {
    /**
     * Left false by loadAll, so value() on this flag always returns false.
     */
    REPLACE_ME("replace this field"), //Placeholder entry, never loaded from the profile defaults
    WC_CLOUD_OBGE("WC_ENABLE_CLOUD_OBGE_PREVIEW"),
    WC_CLOUD_VIDEO("WC_ENABLE_CLOUD_VIDEO_PREVIEW"),
    USAGE_TRACKING("WC_ENABLE_USAGE_TRACKING"),
    INDESIGN("WC_ENABLE_INDESIGN"),
    /**
     * If enabled the dashboard will be editable for completed workflows
     */
    DASHBOARD_STILL_PARTIALLY_EDITABLE_ON_COMPLETED("WC_DASHBOARD_STILL_PARTIALLY_EDITABLE_ON_COMPLETED"),
    VISUAL_AI("WC_VISUAL_AI_KEY"),
    AUTOMATED_ARTWORK_GENERATION("WC_AUTOMATED_ARTWORK_GENERATION_KEY");


    private String profileDefaultKey;
    /**
     * Every flag starts disabled until loadAll runs; values are shared for the whole JVM.
     */
    private boolean enabled = false;

    FeatureFlag(String profileDefaultKey) {
        this.profileDefaultKey = profileDefaultKey;
    }

    /**
     * Method to load all feature flags of the application.
     */
    public static void loadAll(AppContext ctx) throws SQLException {
        // Only the exact stored value "1" enables a flag; a missing key or any other value
        // disables it.
        ProfileDefaultDB profileDefaultDB = new ProfileDefaultDB();

        for (FeatureFlag f : FeatureFlag.values()) {
            //REPLACE_ME does not have a real profileDefaultKey and is not loaded.
            if (f != REPLACE_ME)
                f.enabled = "1".equals(profileDefaultDB.loadKey(ctx, f.profileDefaultKey));
            //InDesign stays disabled unless InDesign server urls are configured.
            if (f == INDESIGN && f.enabled) {
                List<String> serverUrls = ctx.getInDesignServersUrl();
                f.enabled = serverUrls != null && !serverUrls.isEmpty();
            }
        }

    }

    public boolean value() {
        return enabled;
    }
}
