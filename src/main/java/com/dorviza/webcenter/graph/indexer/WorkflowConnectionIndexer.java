/*
 * Registers workflow connections, held as push-through configuration objects, as graph entities
 * with their own reference type. Both hooks are empty, so a connection adds no edges when indexed
 * and is left unchanged after import.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.src.root.PushThroughconfig;

public class WorkflowConnectionIndexer implements IIndex<PushThroughconfig>, IImport<PushThroughconfig> {

	@Override
	public EntityReference getReference(PushThroughconfig data) {
		return EntityTypes.workflowConnection.reference(data);
	}

	/**
	 * No edges are added, so nothing this configuration points to is pulled into the graph through
	 * it.
	 */
	@Override
	public void indexDependencies(PushThroughconfig data, EntityReference ref, DependencyIndexer indexer) {

	}

	@Override
	public void afterImportDependents(EntityReference sourceReference, PushThroughconfig data,
			DependencyImporter importer) {

	}


}
