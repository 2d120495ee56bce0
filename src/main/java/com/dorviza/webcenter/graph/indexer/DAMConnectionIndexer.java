/*
 * Produces the graph reference for a DAM connection. It records no dependencies, and its
 * after-dependents hook changes nothing. The other IImport hooks keep their defaults, so updates
 * are always accepted.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.src.dam.DAMConnection;

public class DAMConnectionIndexer implements IIndex<DAMConnection>, IImport<DAMConnection> {

    @Override
    public EntityReference getReference(DAMConnection data) {
        return EntityTypes.damConnection.reference(data);
    }

    @Override
    public void indexDependencies(DAMConnection data, EntityReference ref, DependencyIndexer indexer) {
        // Nothing tbd
    }

    @Override
    public void afterImportDependents(EntityReference sourceReference, DAMConnection data, DependencyImporter importer) {
        // Nothing tbd
    }

}
