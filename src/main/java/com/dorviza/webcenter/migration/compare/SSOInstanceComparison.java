/*
 * Compares two SSO instance records and records a row for each differing property: name, priority,
 * enabled, listed, bypass, allow and configuration. SSOSettingsComparison creates one for each
 * pair of instances it matches by name.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.wcr.sso.mgmt.SSOInstanceConfigRecord;
import com.dorviza.webcenter.comparator.SSOInstanceConfigRecordComparator;

public class SSOInstanceComparison extends ConfigComparison<SSOInstanceConfigRecord> implements SSOInstanceConfigRecordComparator {

    public SSOInstanceComparison(SSOInstanceConfigRecord source, SSOInstanceConfigRecord target) {
        super(source, target);
    }

    @Override
    public void handleNameDifference(SSOInstanceConfigRecord obj1, SSOInstanceConfigRecord obj2) {
        addDifference("NAME", SSOInstanceConfigRecord::getName);
    }

    @Override
    public void handlePriorityDifference(SSOInstanceConfigRecord obj1, SSOInstanceConfigRecord obj2) {
        // Priority and the flags below are each recorded through their getter under their own key.
        addDifference("PRIORITY", SSOInstanceConfigRecord::getPriority);
    }

    @Override
    public void handleEnabledDifference(SSOInstanceConfigRecord obj1, SSOInstanceConfigRecord obj2) {
        addDifference("ENABLED", SSOInstanceConfigRecord::isEnabled);
    }

    @Override
    public void handleListedDifference(SSOInstanceConfigRecord obj1, SSOInstanceConfigRecord obj2) {
        addDifference("LISTED", SSOInstanceConfigRecord::isListed);
    }

    @Override
    public void handleBypassDifference(SSOInstanceConfigRecord obj1, SSOInstanceConfigRecord obj2) {
        addDifference("BYPASS", SSOInstanceConfigRecord::isBypass);
    }

    @Override
    public void handleAllowDifference(SSOInstanceConfigRecord obj1, SSOInstanceConfigRecord obj2) {
        addDifference("ALLOW", SSOInstanceConfigRecord::getAllow);
    }

    @Override
    public void handleConfigDifference(SSOInstanceConfigRecord obj1, SSOInstanceConfigRecord obj2) {
        // The configuration content is not shown. Both sides get the placeholder "BINARY_DATA", so
        // the row only signals that the configurations differ.
        addDifference("CONFIGURATION","BINARY_DATA","BINARY_DATA");
    }
}
