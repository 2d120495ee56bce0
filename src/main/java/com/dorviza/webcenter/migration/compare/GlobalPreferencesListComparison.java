/*
 * Compares lists of global preference sets, keyed by the name of each set's preference type, and
 * hands each pair to GlobalPreferencesComparison.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.migration.compare.preferences.GlobalPreferencesComparison;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;

import java.util.List;

public class GlobalPreferencesListComparison extends ConfigListComparison<GlobalPreferences> {

    public GlobalPreferencesListComparison(final List<GlobalPreferences> source, final List<GlobalPreferences> target) {
        // Every entry needs a non-null preference type, because its name is read to form the key.
        super(source, target, globalPreferences -> globalPreferences.getPreferenceType().getName());
    }

    @Override
    protected ConfigComparison<GlobalPreferences> getComparison(final GlobalPreferences source, final GlobalPreferences target) {
        return new GlobalPreferencesComparison(source, target);
    }

}
