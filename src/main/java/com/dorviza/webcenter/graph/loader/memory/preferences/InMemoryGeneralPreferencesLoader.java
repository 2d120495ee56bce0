/*
 * Applies imported general preferences to the existing in-memory global preferences, and loads
 * that section from the data model by key. The update returns the existing object after mutating
 * it.
 */
package com.dorviza.webcenter.graph.loader.memory.preferences;

import com.dorviza.webcenter.enums.GlobalPreferenceType;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.loader.memory.InMemoryGlobalPreferencesLoader;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;
import com.dorviza.webcenter.profile.defaults.ProfileDefault;

import java.util.Optional;

public class InMemoryGeneralPreferencesLoader extends InMemoryGlobalPreferencesLoader {

    @Override
    public GlobalPreferences update(GlobalPreferences data, final ImportData<GlobalPreferences> existing) throws Exception {
        ProfileDefault existingGeneralPreferences = existing.getData().getGeneralPreferences();
        // The nested general preferences are set on the existing profile default first, and only
        // then does the inherited copy run over the whole preferences objects.
        existingGeneralPreferences.setGeneralPreferences(data.getGeneralPreferences());

        copy(data, existing.getData());

        return existing.getData();
    }

    @Override
    public void load(final GlobalPreferences globalPreferences) {
        // When no general-preferences node is found by key, the passed preferences keep whatever
        // general preferences they already had.
        Optional<GlobalPreferences> generalPreferencesFromGraph = datamodel.getByKey(EntityType.GLOBAL_PREFERENCES, GlobalPreferenceType.GENERAL_PREFERENCES.getName());
        generalPreferencesFromGraph.ifPresent(gp -> globalPreferences.setGeneralPreferences(gp.getGeneralPreferences()));
    }
}
