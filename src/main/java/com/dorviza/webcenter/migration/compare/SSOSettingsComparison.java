/*
 * Compares SSO settings made of system-wide options and a sublist of instance records. Instance
 * pairs are keyed by name and handed to SSOInstanceComparison under the SSO_INSTANCE language key.
 * System options go through an inner comparator that writes into this object's own differences.
 * The only system-level column, ALLOW_PM_CHANGE, is added when the difference collection is
 * created.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.wcr.sso.mgmt.SSOInstanceConfigRecord;
import com.dorviza.wcr.sso.mgmt.SSOSettings;
import com.dorviza.wcr.sso.mgmt.SSOSystemConfig;
import com.dorviza.webcenter.comparator.SSOSettingsComparator;
import com.dorviza.webcenter.comparator.SSOSystemConfigComparator;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;

import java.util.Optional;

public class SSOSettingsComparison extends ConfigWithSublistComparison<SSOSettings, SSOInstanceConfigRecord> implements SSOSettingsComparator {

    /**
     * Held as an array rather than an immutable list, and passed as is to addFields.
     */
    public static final String[] fields = new String[]{
            "ALLOW_PM_CHANGE"
    };

    public SSOSettingsComparison(SSOSettings source, SSOSettings target) {
        super(source,target);
    }

    @Override
    protected DifferenceCollection createDifferences(){
        DifferenceCollection coll = super.createDifferences();
        coll.addFields(fields);
        return coll;
    }

    @Override
    public void compareInstance(Optional<SSOInstanceConfigRecord> source, Optional<SSOInstanceConfigRecord> target) {
        // Instance records are keyed by getName when they are paired.
        compareSubItem(source,target, SSOInstanceConfigRecord::getName);
    }

    @Override
    public SSOSystemConfigComparator getConfigComparator() {
        // Each call returns a new inner comparator. It holds no state of its own and records into
        // the enclosing comparison.
        return new SSOSystemConfigComparison();
    }

    @Override
    protected String getSubItemLanguageKey() {
        return "SSO_INSTANCE";
    }

    @Override
    protected ConfigComparison<SSOInstanceConfigRecord> getSubItemComparison(SSOInstanceConfigRecord source, SSOInstanceConfigRecord target) {
        return new SSOInstanceComparison(source,target);
    }

    // Records system config differences into the enclosing comparison
    private class SSOSystemConfigComparison implements SSOSystemConfigComparator {

        @Override
        public void handleAllowPmChangeDifference(SSOSystemConfig obj1, SSOSystemConfig obj2) {
            // The qualified this reaches the outer comparison, because the inner class has no
            // addDifference of its own.
            SSOSettingsComparison.this.addDifference("ALLOW_PM_CHANGE", obj1.isAllowPmChange(), obj2.isAllowPmChange());
        }
    }
}
