/*
 * Sends indexing and post-import handling of global preferences to whichever PreferencesIndexer
 * subclass EntityTypes.globalPreferences maps to the preference's type. If no subclass is mapped,
 * both operations do nothing.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.indexer.preferences.PreferencesIndexer;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;

public class GlobalPreferenceIndexer extends PreferencesIndexer {

    /**
     * Looks up the delegate class on each call, so each overriding method below performs the
     * lookup twice.
     */
    private Class<? extends PreferencesIndexer> getPreferencesIndexer(GlobalPreferences data) {
        return EntityTypes.globalPreferences.getPreferencesIndexer(data.getPreferenceType());
    }

    @Override
    public void indexDependencies(GlobalPreferences data, EntityReference ref, DependencyIndexer indexer) {
        if (getPreferencesIndexer(data) != null) {
            // The delegate instance comes from the indexer (or the importer below), not from this
            // class, and receives the same data and reference.
            indexer.getInstance(getPreferencesIndexer(data)).indexDependencies(data, ref, indexer);
        }
    }

    @Override
    public void afterImportDependents(EntityReference sourceReference, GlobalPreferences data, DependencyImporter importer) {
        if (getPreferencesIndexer(data) != null) {
            importer.getInstance(getPreferencesIndexer(data)).afterImportDependents(sourceReference, data, importer);
        }
    }
}
