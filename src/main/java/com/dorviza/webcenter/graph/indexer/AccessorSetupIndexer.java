/*
 * Produces the graph reference for an accessor setup and records no links from it, so indexing
 * adds the node alone; this class takes no part in import.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.filestore.AccessorSetup;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;

public class AccessorSetupIndexer implements IIndex<AccessorSetup> {

	@Override
	public EntityReference getReference(AccessorSetup data) {
		return EntityTypes.accessorSetup.reference(data);
	}

	@Override
	public void indexDependencies(AccessorSetup data, EntityReference ref, DependencyIndexer indexer) {		
	}

}
