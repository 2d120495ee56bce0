/*
 * Base class for the global-preference section handlers. Each subclass serves as both IIndex and
 * IImport for GlobalPreferences, and this class supplies the shared entity reference and the
 * reporting of a missing license.
 */
package com.dorviza.webcenter.graph.indexer.preferences;

import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.indexer.FailedLookup;
import com.dorviza.webcenter.graph.indexer.IIndex;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;

public abstract class PreferencesIndexer implements IIndex<GlobalPreferences>, IImport<GlobalPreferences> {
    /**
     * Every section handler maps the same GlobalPreferences to the same reference, built by
     * EntityTypes.globalPreferences.
     */
    @Override
    public EntityReference getReference(GlobalPreferences data) {
        return EntityTypes.globalPreferences.reference(data);
    }

    /**
     * Records a SEVERE failed ID lookup identified by the preference type's id and name under
     * GLOBAL_PREFERENCES, with a null fourth argument. The message is passed through unchanged.
     */
    protected void handleMissingLicense(GlobalPreferences data, EntityReference ref, DependencyIndexer indexer,
                                        String errorMessage) {

        indexer.failedIdLookup(
                data.getPreferenceType().getId(),
                data.getPreferenceType().getName(),
                EntityType.GLOBAL_PREFERENCES,
                null,
                FailedLookup.Level.SEVERE,
                errorMessage
        );
    }
}
