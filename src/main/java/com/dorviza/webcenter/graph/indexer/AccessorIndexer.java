/*
 * Produces the graph reference for an accessor and links it to nothing, so indexing an accessor
 * adds a node with no outgoing dependencies; it has no import hooks.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.filestore.Accessor;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;

public class AccessorIndexer implements IIndex<Accessor> {

	@Override
	public EntityReference getReference(Accessor data) {
		return EntityTypes.accessor.reference(data);
	}

	@Override
	public void indexDependencies(Accessor data, EntityReference ref, DependencyIndexer indexer) {
	}
}
