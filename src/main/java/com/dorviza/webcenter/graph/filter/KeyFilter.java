/*
 * Passes an edge only when the source reference's key is in the collection, whatever the target
 * type; the collection is held by reference, so later changes to it change the result.
 */
package com.dorviza.webcenter.graph.filter;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;

import java.util.Collection;

public class KeyFilter implements EdgeTypeFilter {

	private Collection<String> keys;

	public KeyFilter(Collection<String> keys) {
		this.keys = keys;
	}

	@Override
	public boolean test(EntityReference source, EntityType target) {
		return this.keys.contains(source.getKey());
	}

}
