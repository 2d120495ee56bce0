/*
 * Supplies the graph hooks for restricted sets: a reference built by EntityTypes.restrictedSet,
 * indexing that only runs the loader's loadValues and links no edges, and an import check that
 * refuses an update whose attribute type ID differs from the existing set's. Before dependents are
 * imported, the loader runs on the existing set when there is one; after them, nothing happens.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.importer.ImportEvent;
import com.dorviza.webcenter.graph.loader.IRestrictedSetLoader;
import com.dorviza.webcenter.src.root.RestrictedSet;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Optional;

/**
 * Guice keeps one instance per injector, so every call shares the injected loader.
 */
@Singleton
public class RestrictedSetIndexer implements IIndex<RestrictedSet>, IImport<RestrictedSet> {

    @Inject
    private IRestrictedSetLoader restrictedSetLoader;

    @Override
    public EntityReference getReference(RestrictedSet data) {
        return EntityTypes.restrictedSet.reference(data);
    }

    @Override
    public void indexDependencies(RestrictedSet data, EntityReference ref,
        DependencyIndexer indexer) {
        restrictedSetLoader.loadValues(data);
    }

    @Override
    public boolean acceptImportUpdate(RestrictedSet data, RestrictedSet existing,
        DependencyImporter importer) {
        // For example, an existing set with attribute type A and an incoming one with B stops
        // here. An error event naming the incoming set is sent only if a listener is present, and
        // false is returned either way.
        if (!existing.getAttributeTypeID().equals(data.getAttributeTypeID())) {

            importer.getImportListener().ifPresent(
                l -> l.onEvent(ImportEvent.ERROR, String
                    .format("Restricted set '%s' cannot be imported, unit types do not match",
                        data.getName())));
            return false;
        }

        return true;
    }

    @Override
    public void beforeImportDependents(EntityReference sourceReference,
        Optional<ImportData<RestrictedSet>> existingData, DependencyImporter importer) {
        existingData.map(ImportData::getData).ifPresent(restrictedSetLoader::loadValues);
    }

    @Override
    public void afterImportDependents(EntityReference ref, RestrictedSet data,
        DependencyImporter importer) {
    }
}
