/*
 * Gives workspaces a graph reference so they can be indexed and imported as entities. A workspace
 * adds no edges and nothing in it is rewritten after import, so no dependency is copied along with
 * it.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.viewer.Workspace;

public class WorkspaceIndexer implements IIndex<Workspace>, IImport<Workspace> {

	@Override
	public EntityReference getReference(Workspace data) {
		return EntityTypes.workspace.reference(data);
	}

	@Override
	public void indexDependencies(Workspace data, EntityReference ref, DependencyIndexer indexer) {
		// nothing for now
	}

	@Override
	public void afterImportDependents(EntityReference sourceReference, Workspace data, DependencyImporter importer) {
		// nothing for now
	}

}
