/*
 * Builds GlobalPreferences for a type resolved from an id or key, then delegates filling to a
 * per-type loader chosen by getPreferencesLoader, so key and id lookups behave identically.
 */
package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.enums.GlobalPreferenceType;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;

import java.util.Optional;

public interface IGlobalPreferencesLoader extends IEntityLoader<GlobalPreferences> {
    /**
     * Format template with one %s slot for the preference type.
     */
    String INVALID_LOADER_MSG = "No loader for type %s";

    @Override
    default Optional<GlobalPreferences> loadKey(String key) {
        return load(key);
    }

    @Override
    default Optional<GlobalPreferences> loadId(String id) {
        return load(id);
    }

    /**
     * The result is never empty: a fresh GlobalPreferences is always wrapped, even if nothing gets
     * filled in.
     */
    default Optional<GlobalPreferences> load(String id) {
        GlobalPreferenceType globalPreferenceType = GlobalPreferenceType.findTypeByIdOrKey(id);
        GlobalPreferences globalPreferences = new GlobalPreferences(globalPreferenceType);

        IGlobalPreferencesLoader preferencesLoader = getPreferencesLoader(globalPreferenceType);

        // The chosen loader mutates the instance in place, and that instance is the one returned.
        preferencesLoader.load(globalPreferences);

        return Optional.of(globalPreferences);
    }

    IGlobalPreferencesLoader getPreferencesLoader(GlobalPreferenceType globalPreferenceType);

    /**
     * No-op by default, so a loader that does not override this leaves preferences as constructed.
     */
    default void load(GlobalPreferences preferences) {

    }

}
