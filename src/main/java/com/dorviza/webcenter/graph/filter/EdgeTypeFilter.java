package com.dorviza.webcenter.graph.filter;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;

/**
 * Decides whether an edge from a source entity to an entity of the target type is followed.
 */
@FunctionalInterface
public interface EdgeTypeFilter {

	boolean test(EntityReference source, EntityType target);

	/**
	 * A filter that passes when this filter or the other one passes; the other filter is only
	 * asked when this one fails.
	 */
	default EdgeTypeFilter or(EdgeTypeFilter other) {
		// Short-circuits. A null other is not caught here and fails only once this filter rejects
		// an edge.
		return (source, target) -> this.test(source, target) || other.test(source, target);
	}
}
