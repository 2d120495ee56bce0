/*
 * Handles groups in the dependency graph without adding any edges. Indexing only loads a group's
 * admin rights. Before import, an existing group that is not a placeholder has its admin rights
 * loaded, and nothing extra happens after its dependents are imported.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.loader.IGroupLoader;
import com.dorviza.webcenter.src.root.Group;
import com.google.inject.Inject;

import java.util.Optional;

public class GroupIndexer implements IIndex<Group>, IImport<Group> {

    @Inject
    private IGroupLoader loader;

    @Override
    public EntityReference getReference(Group data) {
        return EntityTypes.group.reference(data);
    }

    @Override
    public void indexDependencies(Group data, EntityReference ref, DependencyIndexer indexer) {
        // Adds no links; it only loads admin rights onto the group passed in.
        loader.loadAdminRights(data);
    }

    @Override
    public void beforeImportDependents(EntityReference ref, Optional<ImportData<Group>> existingData, DependencyImporter importer) {
        // Placeholder entries are filtered out, so admin rights are loaded only for real existing
        // groups, and the loader's return value is discarded.
        existingData.filter(d -> !d.isPlaceHolder()).map(ImportData::getData).ifPresent(loader::loadAdminRights);
    }

    @Override
    public void afterImportDependents(EntityReference ref, Group data, DependencyImporter importer) {
    }
}
