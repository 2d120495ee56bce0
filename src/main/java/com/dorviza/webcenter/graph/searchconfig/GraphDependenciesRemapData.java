/*
 * Answers search-reference remapping queries against the entity graph taken from a dependency
 * indexer. An id resolves to itself when a node of the reference's entity type has it, and a name
 * is matched against node keys. The superclass gets nulls, and the graph is read from the indexer
 * once, at construction.
 */
package com.dorviza.webcenter.graph.searchconfig;

import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityGraph;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.search.fields.SearchFieldDatabaseReference;
import com.dorviza.webcenter.search.model.io.referenceremapping.SearchDependenciesRemapData;

import java.util.Optional;

public class GraphDependenciesRemapData extends SearchDependenciesRemapData {

	
	private EntityGraph graph = null;
	private DependencyIndexer indexer = null;
	
	public GraphDependenciesRemapData(DependencyIndexer indexer) {
		super(null, null, null);
		this.indexer = indexer;
		this.graph = indexer.getGraph();
	}
	
	@Override
	public String lookup(SearchFieldDatabaseReference type, String id) {
		
		// Optional.get throws NoSuchElementException if the reference type carries no entity type.
		EntityType entityType = type.getEntityType().get();
		Optional<EntityReference> ref = graph.getNode(entityType, id);
		// The id comes back unchanged because the graph uses the same ids; null signals that no
		// such node exists.
		if (ref.isPresent()) 
			return id;
		
		return null;
	}
	
	@Override
	public String lookupName(SearchFieldDatabaseReference type, String id) {
		EntityType entityType = type.getEntityType().get();
		Optional<EntityReference> ref = graph.getNode(entityType, id);
		
		if (ref.isPresent()) {
			// The node key serves as the display name for the id.
			return ref.get().getKey();
		}
		return null;
	}

	@Override
	public boolean checkExistsByName(SearchFieldDatabaseReference type, String name) {
		EntityType entityType = type.getEntityType().get();
		// Scans every node of the type, so the cost grows with the graph; a null name throws
		// NullPointerException.
		return graph.nodes(entityType).anyMatch(ref -> name.equals(ref.getKey()));
	}

	@Override
	public Optional<DependencyIndexer> getIndexer() {
		return Optional.of(indexer);
	}
	
	
}
