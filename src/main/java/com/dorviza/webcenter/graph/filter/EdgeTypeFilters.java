/*
 * Static factories for edge filters: constants that pass or reject everything, AND/OR combinators,
 * and ID or key filters built from references, arrays or collections. forNamedConfiguration builds
 * an EdgeTypeFilterMap from a named configuration's link map. It limits document versions reached
 * from projects and templates to those linked with the documents feature, and leaves every other
 * type pair at the map's pass-all default.
 */
package com.dorviza.webcenter.graph.filter;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.configuration.NamedConfigurationFeature;
import com.dorviza.webcenter.configuration.NamedConfigurationLinkMap;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class EdgeTypeFilters {
	private EdgeTypeFilters() {}

	public static EdgeTypeFilter alwaysTrue() {
		return (source, target) -> true;
	}

	public static EdgeTypeFilter alwaysFalse() {
		return (source, target) -> false;
	}

	/**
	 * An empty or null collection gives alwaysFalse, not true, and a single filter is returned
	 * itself; a larger collection is held by reference and checked in order, stopping at the first
	 * rejection.
	 */
	public static EdgeTypeFilter and(Collection<EdgeTypeFilter> filters) {
		if (filters == null || filters.isEmpty()) {
			return EdgeTypeFilters.alwaysFalse();
		} else if (filters.size() == 1) {
			return filters.iterator().next();
		} else {
			return (source, target) -> {
				for(EdgeTypeFilter filter: filters) {
					if (!filter.test(source, target)) {
						return false;
					}
				}
				return true;
			};
		}
	}

	/**
	 * Like and, an empty or null collection rejects everything; with several filters the first one
	 * that passes ends the check with true.
	 */
	public static EdgeTypeFilter or(Collection<EdgeTypeFilter> filters) {
		if (filters == null || filters.isEmpty()) {
			return EdgeTypeFilters.alwaysFalse();
		} else if (filters.size() == 1) {
			return filters.iterator().next();
		} else {
			return (source, target) -> {
				for(EdgeTypeFilter filter: filters) {
					if (filter.test(source, target)) {
						return true;
					}
				}
				return false;
			};
		}
	}

	public static EdgeTypeFilter forNamedConfiguration(NamedConfigurationLinkMap linkmap) {
		// the filter is exclusive per type
		EdgeTypeFilterMap map = new EdgeTypeFilterMap();

		// Only project links that have INCLUDE_DOCUMENTS and a target ID with a value are
		// collected; other links add nothing.
		Collection<String> allowedProjectIds = new HashSet<>();
		linkmap.getValues(EntityType.PROJECT).forEach( link -> {

			if (link.hasFeature(NamedConfigurationFeature.INCLUDE_DOCUMENTS) && StringUtils.checkForValue(link.getTargetID())) {
				allowedProjectIds.add(link.getTargetID());
			}
		});


		Collection<String> allowedTemplateIds = new HashSet<>();
		linkmap.getValues(EntityType.TEMPLATE).forEach( link -> {

			if (link.hasFeature(NamedConfigurationFeature.INCLUDE_DOCUMENTS) && StringUtils.checkForValue(link.getTargetID())) {
				allowedTemplateIds.add(link.getTargetID());
			}
		});


		// The collected IDs are tested both as source IDs and as source keys, joined with
		// EdgeTypeFilter.or; if no link qualified, id and key both return alwaysFalse, so no
		// document version is reachable from any project.
		map.setFilter(EntityType.PROJECT, EntityType.DOCUMENT_VERSION, EdgeTypeFilters.id(allowedProjectIds).or(EdgeTypeFilters.key(allowedProjectIds)));
		map.setFilter(EntityType.TEMPLATE, EntityType.DOCUMENT_VERSION, EdgeTypeFilters.id(allowedTemplateIds).or(EdgeTypeFilters.key(allowedTemplateIds)));
		return map;
	}

	/**
	 * References whose ID has no value are skipped; if every one is skipped, the IDFilter gets an
	 * empty set and rejects all sources.
	 */
	public static EdgeTypeFilter id(EntityReference... sources) {
		if (sources == null || sources.length == 0) {
			return EdgeTypeFilters.alwaysFalse();
		} else {
			Set<String> ids = new HashSet<>();
			for(EntityReference ref: sources) {
				if (StringUtils.checkForValue(ref.getId())) {
					ids.add(ref.getId());
				}
			}
			return new IDFilter(ids);
		}
	}

	/**
	 * Unlike the reference variant, the given IDs are used as they are, with no check for empty
	 * values.
	 */
	public static EdgeTypeFilter id(String ...sourceIds) {
		if (sourceIds == null || sourceIds.length == 0) {
			return EdgeTypeFilters.alwaysFalse();
		} else {
			return new IDFilter(Arrays.asList(sourceIds));
		}
	}

	/**
	 * A null or empty collection rejects everything; otherwise the collection is held by
	 * reference, not copied.
	 */
	public static EdgeTypeFilter key(Collection<String> sourceIds) {
		if (sourceIds == null || sourceIds.isEmpty()) {
			return EdgeTypeFilters.alwaysFalse();
		} else {
			return new KeyFilter(sourceIds);
		}
	}

	public static EdgeTypeFilter id(Collection<String> sourceIds) {
		if (sourceIds == null || sourceIds.isEmpty()) {
			return EdgeTypeFilters.alwaysFalse();
		} else {
			return new IDFilter(sourceIds);
		}
	}
}
