/*
 * Decides whether an edge may be followed by looking up a filter for the pair of source and target
 * entity types and delegating to it. A pair with nothing registered falls back to the default
 * filter, which passes every edge when the no-argument constructor is used. setFilter returns the
 * map, so pairs can be registered in a chain.
 */
package com.dorviza.webcenter.graph.filter;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.shared.util.TripleMap;

import java.util.EnumMap;

public class EdgeTypeFilterMap implements EdgeTypeFilter {

	private final EdgeTypeFilter defaultFilter;
	/**
	 * Filters are keyed first by source type and then by target type, with an EnumMap at each
	 * level.
	 */
	private TripleMap<EntityType, EntityType, EdgeTypeFilter> filters = new TripleMap<>(() -> new EnumMap<>(EntityType.class), () -> new EnumMap<>(EntityType.class));

	public EdgeTypeFilterMap() {
		this(EdgeTypeFilters.alwaysTrue());
	}

	public EdgeTypeFilterMap(EdgeTypeFilter defaultFilter) {
		this.defaultFilter = defaultFilter;
	}

	/**
	 * test treats a null result as "nothing registered for this pair" and uses the default filter.
	 */
	public EdgeTypeFilter getFilter(EntityType source, EntityType target) {
		if (this.filters == null) {
			return null;
		}
		return this.filters.get(source, target);
	}

	public EdgeTypeFilterMap setFilter(EntityType source, EntityType target, EdgeTypeFilter filter) {
		this.filters.put(source, target, filter);
		return this;
	}

	@Override
	public boolean test(EntityReference source, EntityType target) {
		EdgeTypeFilter filter = this.getFilter(source.getType(), target);
		if (filter != null) {
			return filter.test(source, target);
		} else {
			return this.defaultFilter.test(source, target);
		}
	}

}
