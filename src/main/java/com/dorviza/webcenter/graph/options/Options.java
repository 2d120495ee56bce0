/*
 * Holds the settings for one dependency-graph walk: which entity types may have their dependencies
 * followed, per-type item limits, boundary references where the walk stops, an edge filter and an
 * error level. Callers build it through chained calls, then ask shouldHandleDependencies about
 * each reference reached. configureLinkMaps feeds two pieces of state at once: it turns exclusion
 * links into boundaries in the shared BoundaryData and replaces the edge filter, which stays null
 * until it is called. Automatic exclusions and the project-to-document map live in the same
 * BoundaryData, so getBoundaryData exposes everything added here.
 */
package com.dorviza.webcenter.graph.options;

import com.dorviza.webcenter.configuration.NamedConfigurationLink;
import com.dorviza.webcenter.configuration.NamedConfigurationLinkMap;
import com.dorviza.webcenter.enums.NamedConfigurationMode;
import com.dorviza.webcenter.graph.BoundaryData;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypeHandler;
import com.dorviza.webcenter.graph.filter.EdgeTypeFilter;
import com.dorviza.webcenter.graph.filter.EdgeTypeFilters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public class Options {
	public static final int MAX_DOCUMENTS = 1000;
	public static final int MAX_TASKS = 1000;

	/**
	 * DEFAULT makes both isLenient and isStrict return false, and no setter returns to it once it
	 * has been changed.
	 */
	private ErrorLevel errorLevel = ErrorLevel.DEFAULT;
	/**
	 * An empty set means every type is handled; see shouldHandleType.
	 */
	private Set<EntityType> limitDependencyTypes = new HashSet<>();
	private Map<EntityType, Integer> limitCounts = new EnumMap<>(EntityType.class);
	private BoundaryData boundaryData = new BoundaryData();
	private NamedConfigurationMode mode = NamedConfigurationMode.DEFAULT;
	private EdgeTypeFilter edgeTypeFilter;

	{
		// The instance initializer runs for each new Options, so every instance starts with these
		// three caps and every other type gets -1 from getLimit.
		limitCounts.put(EntityType.DOCUMENT_VERSION, MAX_DOCUMENTS);
		limitCounts.put(EntityType.DOCUMENT, MAX_DOCUMENTS);
		limitCounts.put(EntityType.TASK, MAX_TASKS);
	}

	public int getLimit(EntityType type) {
		Integer value = limitCounts.get(type);
		// -1 is returned for types without an entry: getLimit(EntityType.TASK) gives 1000, while
		// an unlisted type gives -1.
		return value == null ? -1 : value;
	}

	public Options addLimitedDependencies(EntityType... types) {
		Collections.addAll(limitDependencyTypes, types);
		return this;
	}

	/**
	 * A null array is ignored. Each handler adds its own types to the shared set, which only
	 * grows.
	 */
	public Options addLimitedDependencies(EntityTypeHandler<?>... entityTypeHandlers) {
		if (entityTypeHandlers != null) {
			for (EntityTypeHandler<?> handler : entityTypeHandlers) {
				handler.collectLimitedDependencies(limitDependencyTypes);
			}
		}
		return this;
	}

	private Options addBoundary(EntityType type, String identifier) {
        boundaryData.addBoundary(type, identifier);
		return this;
	}

	/**
	 * A reference is expanded only when its type passes shouldHandleType and it is neither an
	 * explicit boundary nor an automatic one.
	 */
	public boolean shouldHandleDependencies(EntityReference ref) {

		if (!shouldHandleType(ref.getType())) {
			return false;
		}

		return !isBoundary(ref) && !isAutomaticallyExcluded(ref);
	}

    public boolean isBoundary(EntityReference ref) {
		return boundaryData.isBoundary(ref);
	}

	public boolean shouldHandleType(EntityType type) {
		return limitDependencyTypes.isEmpty() || limitDependencyTypes.contains(type);
	}

	public Options setLenient() {
		this.errorLevel = ErrorLevel.LENIENT;
		return this;
	}

	public Options setStrict() {
		this.errorLevel = ErrorLevel.STRICT;
		return this;
	}

	public boolean isLenient() {
		return this.errorLevel == ErrorLevel.LENIENT;
	}

	public boolean isStrict() {
		return this.errorLevel == ErrorLevel.STRICT;
	}

	public NamedConfigurationMode getMode() {
		return mode;
	}

	public void setMode(NamedConfigurationMode mode) {
		this.mode = mode;
	}

	public EdgeTypeFilter getEdgeTypeFilter() {
		return this.edgeTypeFilter;
	}

	public Options configureLinkMap(NamedConfigurationLinkMap linkMap) {
		return configureLinkMaps(Stream.of(linkMap));
	}

	/**
	 * The stream is consumed here. Boundaries accumulate across calls, while the filter is
	 * replaced on each call: an empty stream sets an always-true filter, and several maps give an
	 * OR of their per-map filters.
	 */
	public Options configureLinkMaps(Stream<NamedConfigurationLinkMap> linkMaps) {

		List<EdgeTypeFilter> filters = new ArrayList<>();
		linkMaps.forEach(linkMap -> {
            filters.add(EdgeTypeFilters.forNamedConfiguration(linkMap));
            for (Map.Entry<EntityType, Collection<NamedConfigurationLink>> entry : linkMap.entrySet()) {
                for (NamedConfigurationLink link: entry.getValue()) {
					// Only exclusion links become boundaries, keyed by the map entry's entity type
					// and the link's target id.
					if (link.isExclusion()) {
                        addBoundary(entry.getKey(), link.getTargetID());
					}
				}
			}
        });

		EdgeTypeFilter filter = filters.isEmpty() ? EdgeTypeFilters.alwaysTrue() : EdgeTypeFilters.or(filters);

		this.edgeTypeFilter = filter;

		return this;
	}

	public boolean isAutomaticallyExcluded(EntityReference reference) {
		return boundaryData.isAutomaticallyExcluded(reference);
	}

	public void addAutomaticallyExcludedBoundary(EntityReference sourceRef) {
        boundaryData.addAutomaticallyExcludedBoundary(sourceRef);
	}

	public BoundaryData getBoundaryData() {
		return boundaryData;
	}

    public void addAutomaticallyExcludedBoundaries(Set<EntityReference> boundaries) {
		boundaryData.addAutomaticallyExcludedBoundaries(boundaries);
    }

	public void setProjectToAutoBoundaryDocMap(Map<String, List<String>> projectToAutoBoundaryDocMap) {
		boundaryData.setProjectToAutoBoundaryDocMap(projectToAutoBoundaryDocMap);
	}

	public Map<String, List<String>> getProjectToAutoBoundaryDocMap() {
		return boundaryData.getProjectToAutoBoundaryDocMap();
	}
}
