/*
 * Compares two PasswordSettings objects and reports each differing setting through its own
 * handler. Some settings are compared only when a related switch is on in at least one of the two
 * objects: length and history follow the complexity flag, the failed-login limit follows its
 * enabled flag, and user-name retype follows the approval-password flag. Settings outside these
 * groups are compared on every call.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.PasswordSettings;

import java.util.Objects;

public interface PasswordSettingsComparator extends ConfigurationComparator<PasswordSettings> {

	void handleMinimumPasswordLengthDifference(PasswordSettings obj1, PasswordSettings obj2);

	void handleEnforcedPasswordHistoryDifference(PasswordSettings obj1, PasswordSettings obj2);

	void handleMaxPasswordAgeDaysDifference(PasswordSettings obj1, PasswordSettings obj2);

	void handleMaxConsecutiveFailedLoginsEnabledDifference(PasswordSettings obj1, PasswordSettings obj2);

	void handleMaxConsecutiveFailedLoginsDifference(PasswordSettings obj1, PasswordSettings obj2);

	void handleComplexPasswordsRequiredDifference(PasswordSettings obj1, PasswordSettings obj2);

	void handleAlternativePasswordAllowedDifference(PasswordSettings obj1, PasswordSettings obj2);

	void handleSignatureAutoCompleteEnabledDifference(PasswordSettings obj1, PasswordSettings obj2);

	void handleApprovalPasswordRequiredDifference(PasswordSettings obj1, PasswordSettings obj2);

	void handleRequireUserNameRetypeDifference(PasswordSettings obj1, PasswordSettings obj2);

	@Override
	default void compare(final PasswordSettings obj1, final PasswordSettings obj2) {

		// The complexity flag is reported before the gated checks below, so a change from off to
		// "1" fires this handler and may then also fire the length and history handlers.
		if (!Objects.equals(obj2.getComplexPasswordsRequired(), obj1.getComplexPasswordsRequired())) {
			handleComplexPasswordsRequiredDifference(obj1, obj2);
		}

		// A complexity flag of "1" on either side turns on the length and history checks. A null
		// flag counts as off, just as the equals call above allows nulls.
		if ("1".equalsIgnoreCase(obj2.getComplexPasswordsRequired()) || "1".equalsIgnoreCase(obj1.getComplexPasswordsRequired())) {
			if (obj2.getMinimumPasswordLength() != obj1.getMinimumPasswordLength()) {
				handleMinimumPasswordLengthDifference(obj1, obj2);
			}
			if (obj2.getEnforcedPasswordHistory() != obj1.getEnforcedPasswordHistory()) {
				handleEnforcedPasswordHistoryDifference(obj1, obj2);
			}

		}

		// Maximum age is compared on every call and uses Objects.equals, so two null values count
		// as equal.
		if (!Objects.equals(obj2.getMaxPasswordAgeDays(), obj1.getMaxPasswordAgeDays())) {
			handleMaxPasswordAgeDaysDifference(obj1, obj2);
		}

		// When both sides have the limit disabled, the count is ignored. For example, false with 3
		// against false with 5 fires nothing, while true with 3 against false with 5 fires both
		// the enabled handler and the count handler.
		if (obj2.isMaxConsecutiveFailedLoginsEnabled() || obj1.isMaxConsecutiveFailedLoginsEnabled()) {
			if (obj2.isMaxConsecutiveFailedLoginsEnabled() != obj1.isMaxConsecutiveFailedLoginsEnabled()) {
				handleMaxConsecutiveFailedLoginsEnabledDifference(obj1, obj2);
			}
			if (obj2.getMaxConsecutiveFailedLogins() != obj1.getMaxConsecutiveFailedLogins()) {
				handleMaxConsecutiveFailedLoginsDifference(obj1, obj2);
			}
		}

		if (obj2.isAlternativePasswordAllowed() != obj1.isAlternativePasswordAllowed()) {
			handleAlternativePasswordAllowedDifference(obj1, obj2);
		}

		if (obj2.isSignatureAutoCompleteEnabled() != obj1.isSignatureAutoCompleteEnabled()) {
			handleSignatureAutoCompleteEnabledDifference(obj1, obj2);
		}

		// This uses the same gating as the failed-login group: the retype setting is compared only
		// when either side requires an approval password.
		if (obj2.isApprovalPasswordRequired() || obj1.isApprovalPasswordRequired()) {

			if (obj2.isApprovalPasswordRequired() != obj1.isApprovalPasswordRequired()) {
				handleApprovalPasswordRequiredDifference(obj1, obj2);
			}

			if (obj2.getRequireUserNameRetype() != obj1.getRequireUserNameRetype()) {
				handleRequireUserNameRetypeDifference(obj1, obj2);
			}
		}
	}

}
