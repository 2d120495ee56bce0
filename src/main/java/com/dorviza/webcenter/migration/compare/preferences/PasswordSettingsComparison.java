/*
 * Compares two PasswordSettings and records each policy value under its tag, turning disabled
 * states into fixed text so they compare alike. Several policies depend on a companion flag: the
 * maximum age uses "-1" for disabled, the failed-login limit depends on its enabled flag, and the
 * username retype option depends on whether an approval password is required. The handlers for
 * those companion flags are empty, and their effect shows up only through the value they gate.
 * Most other handlers pass both values straight to the inherited addDifference, but the signature
 * autocomplete flag is negated first.
 */
package com.dorviza.webcenter.migration.compare.preferences;

import com.dorviza.webcenter.comparator.PasswordSettingsComparator;
import com.dorviza.webcenter.enums.PasswordSettingsUserNameRetypeOptions;
import com.dorviza.webcenter.migration.compare.ConfigComparison;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.PasswordSettings;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Objects;

public class PasswordSettingsComparison
        extends ConfigComparison<PasswordSettings>
        implements PasswordSettingsComparator {

    public static final Collection<String> fields;

    static {
        fields = ImmutableList.copyOf(new String[]{
                "MINIMUM_PASSWORD_LENGTH",
                "ENFORCE_PASSWORD_HISTORY",
                "PASSWORD_MAX_AGE",
                "MAX_CONSECUTIVE_FAILED_LOGINS",
                "COMPLEX_PASSWORDS_REQUIRED",
                "USERNAME_RETYPE",
                "ALTERNATIVE_PASSWORD_ALLOWED",
                "SIGNATURE_AUTOCOMPLETE_ENABLED"
        });
    }


    public PasswordSettingsComparison(PasswordSettings source, PasswordSettings target) {
        super(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences() {
        DifferenceCollection coll = super.createDifferences();

        coll.addFields(fields);

        return coll;
    }

    @Override
    public void handleMinimumPasswordLengthDifference(PasswordSettings source, PasswordSettings target) {
        addDifference("MINIMUM_PASSWORD_LENGTH",
                source.getMinimumPasswordLength(),
                target.getMinimumPasswordLength()
        );
    }

    @Override
    public void handleEnforcedPasswordHistoryDifference(PasswordSettings source, PasswordSettings target) {
        addDifference("ENFORCE_PASSWORD_HISTORY",
                source.getEnforcedPasswordHistory(),
                target.getEnforcedPasswordHistory()
        );
    }

    @Override
    public void handleComplexPasswordsRequiredDifference(PasswordSettings source, PasswordSettings target) {
        addDifference("COMPLEX_PASSWORDS_REQUIRED",
                source.isComplexPasswordRequired(),
                target.isComplexPasswordRequired()
        );
    }

    @Override
    public void handleAlternativePasswordAllowedDifference(PasswordSettings source, PasswordSettings target) {
        addDifference("ALTERNATIVE_PASSWORD_ALLOWED",
                source.isAlternativePasswordAllowed(),
                target.isAlternativePasswordAllowed()
        );
    }

    @Override
    public void handleSignatureAutoCompleteEnabledDifference(PasswordSettings source, PasswordSettings target) {
        // Both flags are negated, so an enabled autocomplete is recorded as false and a disabled
        // one as true.
        addDifference("SIGNATURE_AUTOCOMPLETE_ENABLED",
                !source.isSignatureAutoCompleteEnabled(),
                !target.isSignatureAutoCompleteEnabled()
        );
    }

    @Override
    public void handleMaxPasswordAgeDaysDifference(PasswordSettings source, PasswordSettings target) {
        // "-1" on either side becomes "DISABLED" and other strings pass through, e.g. "90" vs "-1"
        // records "90" vs "DISABLED"; a null age does not match and is passed on as null.
        addDifference("PASSWORD_MAX_AGE",
                Objects.equals("-1", source.getMaxPasswordAgeDays()) ? "DISABLED" : source.getMaxPasswordAgeDays(),
                Objects.equals("-1", target.getMaxPasswordAgeDays()) ? "DISABLED" : target.getMaxPasswordAgeDays());
    }

    /**
     * Empty; the approval password flag is taken into USERNAME_RETYPE by
     * handleRequireUserNameRetypeDifference.
     */
    @Override
    public void handleApprovalPasswordRequiredDifference(PasswordSettings source, PasswordSettings target) {
    }

    @Override
    public void handleRequireUserNameRetypeDifference(PasswordSettings source, PasswordSettings target) {
        // When no approval password is required, -1 goes to valueOf instead of the stored retype
        // value, so such a side yields the same option whatever its retype setting is.
        PasswordSettingsUserNameRetypeOptions sourceApproval = PasswordSettingsUserNameRetypeOptions.valueOf(
                source.isApprovalPasswordRequired() ? source.getRequireUserNameRetype().getIntValue() : -1);

        PasswordSettingsUserNameRetypeOptions targetApproval = PasswordSettingsUserNameRetypeOptions.valueOf(
                target.isApprovalPasswordRequired() ? target.getRequireUserNameRetype().getIntValue() : -1);
        addDifference("USERNAME_RETYPE",
                sourceApproval.getComparisonTag(),
                targetApproval.getComparisonTag());

    }

    @Override
    public void handleMaxConsecutiveFailedLoginsDifference(PasswordSettings source, PasswordSettings target) {
        String sourceValue = Integer.toString(source.getMaxConsecutiveFailedLogins());
        String targetValue = Integer.toString(target.getMaxConsecutiveFailedLogins());

        // A side whose enabled flag is false reports "DISABLED" instead of its count, e.g. limit 5
        // disabled vs limit 5 enabled records "DISABLED" vs "5"; only a value equal to boxed false
        // disables it.
        addDifference("MAX_CONSECUTIVE_FAILED_LOGINS",
                Objects.equals(false, source.isMaxConsecutiveFailedLoginsEnabled()) ? "DISABLED" : sourceValue,
                Objects.equals(false, target.isMaxConsecutiveFailedLoginsEnabled()) ? "DISABLED" : targetValue);

    }

    /**
     * Empty; the enabled flag is reported through MAX_CONSECUTIVE_FAILED_LOGINS above.
     */
    @Override
    public void handleMaxConsecutiveFailedLoginsEnabledDifference(PasswordSettings source, PasswordSettings target) {
    }
}
