/*
 * Passes an edge only when the source reference's ID is in the collection, whatever the target
 * type; the collection is held by reference, so later changes to it change the result.
 */
package com.dorviza.webcenter.graph.filter;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;

import java.util.Collection;

public class IDFilter implements EdgeTypeFilter {
	private Collection<String> ids;

	public IDFilter(Collection<String> ids) {
		this.ids = ids;
	}

	@Override
	public boolean test(EntityReference source, EntityType target) {
		return this.ids.contains(source.getId());
	}
}
