/*
 * Compares two external API definitions field by field and calls the matching handler for each
 * difference. The checks are independent, so several handlers may fire for one pair.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.externalapi.ExternalAPI;

import java.util.Objects;

public interface ExternalAPIComparator extends ConfigurationComparator<ExternalAPI> {
	@Override
	default void compare(ExternalAPI obj1, ExternalAPI obj2) {
		if (!Objects.equals(obj1.getName(), obj2.getName())) {
			handleNameDifference(obj1, obj2);
		}
		if (!Objects.equals(obj1.getDescription(), obj2.getDescription())) {
			handleDescriptionDifference(obj1, obj2);
		}
		if (!Objects.equals(obj1.getBaseUrl(), obj2.getBaseUrl())) {
			handleBaseUrlDifference(obj1, obj2);
		}
		if (obj1.getTimeout() != obj2.getTimeout()) {
			handleTimeoutDifference(obj1, obj2);
		}
		if (!Objects.equals(obj1.getAuthenticationMethod(), obj2.getAuthenticationMethod())) {
			handleMethodDifference(obj1, obj2);
		}
		// The whole configurations value is compared with a single equals call. Any change inside
		// it therefore produces one handleConfigurationDifference call, which gives no detail of
		// which entry changed.
		if (!Objects.equals(obj1.getConfigurations(), obj2.getConfigurations())) {
			handleConfigurationDifference(obj1, obj2);
		}
	}

	void handleNameDifference(ExternalAPI obj1, ExternalAPI obj2);
	void handleDescriptionDifference(ExternalAPI obj1, ExternalAPI obj2);
	void handleBaseUrlDifference(ExternalAPI obj1, ExternalAPI obj2);
	void handleMethodDifference(ExternalAPI obj1, ExternalAPI obj2);
	void handleTimeoutDifference(ExternalAPI obj1, ExternalAPI obj2);
	void handleConfigurationDifference(ExternalAPI obj1, ExternalAPI obj2);
}
