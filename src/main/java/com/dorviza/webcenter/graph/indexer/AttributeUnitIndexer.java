/*
 * Produces the graph reference for an attribute unit and records no links from it, so a unit is
 * indexed as a node without dependencies; this class has no import hooks.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.src.root.AttributeUnit;

public class AttributeUnitIndexer implements IIndex<AttributeUnit> {

	@Override
	public EntityReference getReference(AttributeUnit data) {
		return EntityTypes.attributeUnit.reference(data);
	}

	@Override
	public void indexDependencies(AttributeUnit data, EntityReference ref, DependencyIndexer indexer) {
	}
}
