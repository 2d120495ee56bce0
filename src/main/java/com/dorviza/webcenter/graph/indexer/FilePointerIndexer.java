/*
 * Adds file pointers to the dependency graph as plain nodes of the filePointer entity type; they
 * have no dependencies of their own, so nothing further is linked.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.filestore.FilePointer;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;

public class FilePointerIndexer implements IIndex<FilePointer> {

    @Override
    public EntityReference getReference(FilePointer data) {
        return EntityTypes.filePointer.reference(data);
    }

    @Override
    public void indexDependencies(FilePointer data, EntityReference ref, DependencyIndexer indexer) {
        // nothing to do
    }

}
