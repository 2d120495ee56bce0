/*
 * Extends the generic general preferences comparison with three site-level settings: the external
 * site host URL, the internal site host URL and the trusted domains. Each is recorded as read from
 * the two ProfileDefault objects.
 */
package com.dorviza.webcenter.migration.compare.preferences;

import com.dorviza.webcenter.comparator.GeneralPreferencesComparator;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Collection;

public class GeneralPreferencesComparison extends GenericGeneralPreferencesComparison implements GeneralPreferencesComparator {

    /**
     * Combined key list, with the generic keys first followed by the three added here;
     * GlobalPreferencesComparison uses only the generic list.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(
            Iterables.concat(
                    GenericGeneralPreferencesComparison.fields,
                    Lists.newArrayList("SITE_HOST_URL", "SITE_HOST_URL_INTERNAL", "TRUSTED_DOMAINS")));

    public GeneralPreferencesComparison(final ProfileDefault source, final ProfileDefault target) {
        super(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences() {
        // Adds the combined list on top of whatever the generic superclass collection already
        // holds.
        DifferenceCollection coll = super.createDifferences();
        coll.addFields(fields);
        return coll;
    }

    @Override
    public void handleSiteHostURLDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
        addDifference("SITE_HOST_URL", obj1.getSiteHostURL(), obj2.getSiteHostURL());
    }

    @Override
    public void handleSiteHostInternalURLDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
        addDifference("SITE_HOST_URL_INTERNAL", obj1.getSiteHostInternalURL(), obj2.getSiteHostInternalURL());
    }

    @Override
    public void handleTrustedDomainsDifference(final ProfileDefault object1, final ProfileDefault object2) {
        // Trusted domains are compared as the getter returns them, with no splitting into separate
        // domains.
        addDifference("TRUSTED_DOMAINS", object1.getTrustedDomains(), object2.getTrustedDomains());
    }
}
