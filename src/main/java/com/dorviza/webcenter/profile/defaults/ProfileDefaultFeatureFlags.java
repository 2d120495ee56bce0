/*
 * Holds boolean feature switches whose current values come from profile default key/value pairs
 * and are stored in the enum constants themselves, so every caller in the same JVM sees the same
 * state. loadAllOnAppServer reads the keys from ProfileDefaultDB, sets every flag, then applies
 * the content mapping rule and returns the map. updateByValuesLoadedFromAppServer sets the flags
 * from a map the caller supplies and skips that rule. getSecuritySettingsFeatureFlagXML then
 * reports the enabled security flags as XML.
 */
package com.dorviza.webcenter.profile.defaults;

import com.dorviza.webcenter.license.LicenseMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Xml;

import java.sql.SQLException;
import java.util.Map;

/**
 * Each constant pairs a profile default key with the value used when that key is absent. The key
 * may differ from the constant name: PREVENT_USER_DELETION reads WC_PHARMA_PREVENT_USER_DELETION.
 */
public enum ProfileDefaultFeatureFlags {
    PREVENT_USER_DELETION("WC_PHARMA_PREVENT_USER_DELETION", false),
    PREVENT_USER_RENAME("WC_PHARMA_PREVENT_USER_RENAME", false),
    WC_LEGACY_CAD_ALIGN_FLOW("WC_USE_LEGACY_CAD_ALIGN_FLOW", false),
    ALLOW_INDEX_TRANSACTION_LOGGING("WC_ALLOW_INDEX_TRANSACTION_LOGGING", true), // true by default
    FREEZE_PROJECT_HISTORY_SETTINGS("WC_PHARMA_FREEZE_PROJECT_HISTORY_SETTINGS", false),
    WC_LEGACY_STATEMENT_DEADLOCK_PROTECTION("WC_LEGACY_STATEMENT_DEADLOCK_PROTECTION", false),

    WC_UNREG_USER_CONVERSION_FOR_ALL("WC_UNREG_USER_CONVERSION_FOR_ALL", false),

    WC_LEGACY_SQL_FORMATTER("WC_LEGACY_SQL_FORMATTER", false),
    COLORCERT_CUSTOM_MEDIASTRIP("WC_COLORCERT_CUSTOM_MEDIASTRIP", false),
    LOAD_ATTRIBUTE_VALUES_USING_JOINS("WC_ATTRIBUTE_VALUE_LOADING_WITH_JOINS", false),

    WC_USAGE_TRACKING_OPT_IN("WC_USAGE_TRACKING_OPT_IN", true),  // true by default.
    PREVENT_CUSTOM_REPORT_TEMPLATE_UPLOAD("WC_PHARMA_PREVENT_CUSTOM_REPORT_TEMPLATE_UPLOAD", false),

    WC_ENABLE_OPEN_IN_S2_APPLICATION("WC_ENABLE_OPEN_IN_S2_APPLICATION", false),
    WC_USE_LEGACY_DOWNLOADS("WC_USE_LEGACY_DOWNLOADS", false),

    WC_ENABLE_PROOF_REPORT("WC_ENABLE_PROOF_REPORT", true),
    WC_ALLOW_DIGITAL_SIGNATURES_FOR_TOKEN_AUTHENTICATED_USERS("WC_ALLOW_DIGITAL_SIGNATURES_FOR_TOKEN_AUTHENTICATED_USERS", false),
    WC_ENABLE_NOTIFICATION_CENTER("WC_ENABLE_NOTIFICATION_CENTER", true),

    WC_DISABLE_RICH_TEXT_SANITIZATION("WC_DANGEROUSLY_DISABLE_RICH_TEXT_SANITIZATION", false),

    WC_S2_WCR_BRIDGE_AVAILABLE("WC_S2_WCR_BRIDGE_AVAILABLE", false),

    WC_ENABLE_COMPLY_AI("WC_ENABLE_COMPLY_AI", false),
    WC_ENABLE_CONTENT_MAPPING("WC_ENABLE_CONTENT_MAPPING", false),
    WC_ALLOW_LANGUAGE_SPACES("WC_ALLOW_LANGUAGE_SPACES", false),
    WC_ENABLE_EXPERIMENTAL_S2_VIEWER("WC_ENABLE_EXPERIMENTAL_S2_VIEWER", false),
    WC_USE_LEGACY_OVERDUE_NOTIFICATIONS("WC_USE_LEGACY_OVERDUE_NOTIFICATIONS", false),

    WC_OFFLOADING_ENABLED("WC_OFFLOADING_ENABLED", true),
    DEVELOPMENT_MODE("DEVELOPMENT_MODE", false);


    /** the key used in the profile defaults */
    private final String profileDefaultKey;
    /** the value to use if the key is not found in the profile defaults */
    private final boolean defaultValue;
    /** the current value. Changes when values are loaded from the profile defaults */
    private boolean value;

    /**
     * Stored form of an enabled flag; toBoolean also accepts "true" in any letter case.
     */
    public static final String FEATURE_FLAG_TRUE="1";
    /**
     * Wrapper element name used only by getSecuritySettingsFeatureFlagXML.
     */
    private static final String SECURITY_XML_TAG = "profile_default_security_feature_flags";

    /**
     * Loads the profile defaults, updates the feature flags from them and applies the business rules.
     */
    public static Map<String, String> loadAllOnAppServer(AppContext ctx) throws SQLException {
        Map<String, String> profileDefaults = new ProfileDefaultDB().loadKeys(ctx);
        // Flags must be set before the rules run, because applyBusinessRules reads
        // WC_ENABLE_COMPLY_AI and WC_ENABLE_CONTENT_MAPPING. Running the rules first would let the
        // map value overwrite the forced content mapping value.
        updateFeatureFlagValues(profileDefaults);
        applyBusinessRules(profileDefaults);
        // The rules may have added "1" for WC_ENABLE_CONTENT_MAPPING to this map, so the returned
        // entries agree with the flag values.
        return profileDefaults;
    }

    private static void applyBusinessRules(Map<String, String> toUpdate){
        // If Comply AI is enabled or PCM licenses are present, WC_ENABLE_CONTENT_MAPPING is forced to true.
        if(!ProfileDefaultFeatureFlags.WC_ENABLE_CONTENT_MAPPING.value() && (ProfileDefaultFeatureFlags.WC_ENABLE_COMPLY_AI.value || LicenseMgr.hasPCMLicenses())){
            ProfileDefaultFeatureFlags.WC_ENABLE_CONTENT_MAPPING.value=true;
            // Writing the key back keeps the returned map consistent with the forced flag, so
            // anything that stores or sends the map sees "1".
            toUpdate.put(ProfileDefaultFeatureFlags.WC_ENABLE_CONTENT_MAPPING.getProfileDefaultKey(), FEATURE_FLAG_TRUE);
        }

    }

    /**
     * Sets the flags from the map only. The content mapping rule is not applied here, so
     * WC_ENABLE_CONTENT_MAPPING follows its map entry or its false default.
     */
    public static void updateByValuesLoadedFromAppServer(Map<String, String> profileDefaults){
        updateFeatureFlagValues(profileDefaults);
    }

    private static void updateFeatureFlagValues(Map<String, String> profileDefaults){
        for (ProfileDefaultFeatureFlags flag : values()) {
            if (profileDefaults.containsKey(flag.profileDefaultKey)) {
                String value = profileDefaults.get(flag.profileDefaultKey);
                // A key that is present with a null value gives false.
                flag.value = toBoolean(value);
            } else {
                // A missing key resets the flag to its default instead of keeping the previous
                // value, so each call fully replaces the state left by the last load.
                flag.value = flag.defaultValue;
            }
        }
    }

    private static boolean toBoolean(String value) {
        // "1" and "true" in any case give true; "0", "yes", "" and null give false.
        return FEATURE_FLAG_TRUE.equals(value) || Boolean.parseBoolean(value);
    }

    /**
     * Helper method that generates an XML of the enabled security settings flags.
     *
     * @return The XML representation of the security settings flags. Returning an empty string when no flags are needed.
     */
    public static String getSecuritySettingsFeatureFlagXML(){
        // Checks six security-related flags in a fixed order, so the inner XML lists the enabled
        // ones in that order.
        StringBuilder sb = new StringBuilder();

        checkAndAppend(sb, PREVENT_USER_DELETION);
        checkAndAppend(sb, PREVENT_USER_RENAME);
        checkAndAppend(sb, FREEZE_PROJECT_HISTORY_SETTINGS);
        checkAndAppend(sb, PREVENT_CUSTOM_REPORT_TEMPLATE_UPLOAD);
        checkAndAppend(sb, WC_ALLOW_DIGITAL_SIGNATURES_FOR_TOKEN_AUTHENTICATED_USERS);
        checkAndAppend(sb, WC_OFFLOADING_ENABLED);

        String featureFlags = sb.toString();

        // When no flag is enabled, an empty string is returned instead of an empty wrapper
        // element. Because WC_OFFLOADING_ENABLED defaults to true, this happens only after its key
        // has turned it off.
        if(featureFlags.isEmpty()){
            return "";
        }

        StringBuilder xml = new StringBuilder();
        xml.append(Xml.getBeginTag(SECURITY_XML_TAG));
        xml.append(featureFlags);
        xml.append(Xml.getEndTag(SECURITY_XML_TAG));
        return xml.toString();
    }

    private static void checkAndAppend(StringBuilder sb, ProfileDefaultFeatureFlags flag){
        if(flag.value()){
            // The field element is named by the constant name, not the profile default key, for
            // example PREVENT_USER_RENAME.
            sb.append(Xml.getFieldXml(flag.name(), true));
        }
    }

    ProfileDefaultFeatureFlags(String profileDefaultKey, boolean defaultValue) {
        this.profileDefaultKey = profileDefaultKey;
        this.defaultValue = defaultValue;
        // Constants hold their default until the first load.
        this.value = defaultValue;
    }

    public boolean value() {
        return value;
    }

    public String getProfileDefaultKey() {
        return profileDefaultKey;
    }
}
