/*
 * Extends the generic preference comparison with checks on the site host URL, the internal URL and
 * the trusted domains, and reports each difference through its own handler.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.profile.defaults.ProfileDefault;

import java.util.Objects;

public interface GeneralPreferencesComparator extends GenericGeneralPreferencesComparator {

	@Override
	default void compare(ProfileDefault obj1, ProfileDefault obj2) {
		// The inherited generic checks run first, so their handlers fire before any of the three
		// site-specific ones below.
		GenericGeneralPreferencesComparator.super.compare(obj1, obj2);

		if (!Objects.equals(obj1.getSiteHostURL(), obj2.getSiteHostURL())) {
			handleSiteHostURLDifference(obj1, obj2);
		}

		if (!Objects.equals(obj1.getSiteHostInternalURL(), obj2.getSiteHostInternalURL())) {
			handleSiteHostInternalURLDifference(obj1, obj2);
		}

		if (!Objects.equals(obj1.getTrustedDomains(), obj2.getTrustedDomains())) {
			handleTrustedDomainsDifference(obj1, obj2);
		}
	}

	void handleSiteHostURLDifference(ProfileDefault obj1, ProfileDefault obj2);

	void handleSiteHostInternalURLDifference(ProfileDefault obj1, ProfileDefault obj2);

	void handleTrustedDomainsDifference(ProfileDefault obj1, ProfileDefault obj2);
}
