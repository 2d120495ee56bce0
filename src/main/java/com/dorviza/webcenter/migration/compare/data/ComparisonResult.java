/*
 * Collects comparison differences grouped by entity type, with one DifferenceCollection per type,
 * plus side data for blocked boundaries, list warnings, custom list blockings and denied lists.
 * When a type has no collection yet, add creates an empty one that copies the incoming
 * collection's object type, key and field names, then merges the incoming entries into it. The
 * side sets and maps stay null until they are set or, for boundaries, until the first one is
 * added.
 */
package com.dorviza.webcenter.migration.compare.data;

import com.dorviza.webcenter.enums.WarningType;
import com.dorviza.webcenter.graph.CustomListWarning;
import com.dorviza.webcenter.graph.DeniedListInfo;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class ComparisonResult {

	/**
	 * EnumMap iterates types in the order the enum declares them, not the order they were added.
	 */
	private Map<EntityType, DifferenceCollection> results = new EnumMap<>(EntityType.class);
	private Set<EntityReference> blockedBoundaries;
	private Map<String, Set<EntityReference>> impactedListWarningsMap;
	private Map<WarningType.ListWarningType, Set<EntityReference>> listWarningsMap;
	private Set<CustomListWarning> customListDatabaseBlockings;

	public void add(EntityType type, DifferenceCollection differences) {
		add(type, differences, true);
	}

	/**
	 * With includeMissing false, only child differences and equal names are merged, and the
	 * incoming local and remote name sets are dropped.
	 */
	public void add(EntityType type, DifferenceCollection differences, boolean includeMissing) {
		// The template is used only when the type is absent. On a second add for the same type,
		// the first collection keeps its key, object type and fields, and only the entries are
		// merged.
		Function<EntityType, ? extends DifferenceCollection> mappingFunction = (t -> {
			DifferenceCollection collection = new DifferenceCollection(differences.getType());
			collection.setKey(differences.getKey());
			collection.setEntityType(t);
			collection.addFields(differences.getFields());
			return collection;
		});
		getCollection(type, mappingFunction).addAll(differences, includeMissing);
	}

	public DifferenceCollection getCollection(EntityType type,
			Function<EntityType, ? extends DifferenceCollection> mappingFunction) {
		return results.computeIfAbsent(type, mappingFunction);
	}

	/**
	 * Each entry of other goes through the two-argument add, so its local and remote names are
	 * always included.
	 */
	public void addAll(ComparisonResult other) {
		for (Map.Entry<EntityType, DifferenceCollection> entry : other.getDifferences().entrySet()) {
			add(entry.getKey(), entry.getValue());
		}
	}

	public Map<EntityType, DifferenceCollection> getDifferences() {
		return results;
	}

	/**
	 * getBlockedBoundaries returns null until a first reference is added here.
	 */
	public void addBlockedBoundary(EntityReference reference) {
		if (blockedBoundaries == null) {
			blockedBoundaries = new HashSet<>();
		}
		blockedBoundaries.add(reference);
	}

	public Set<EntityReference> getBlockedBoundaries() {
		return blockedBoundaries;
	}

	public void setImpactedListWarningsMap(Map<String, Set<EntityReference>> impactedListWarningsMap) {
		this.impactedListWarningsMap = impactedListWarningsMap;
	}

	public Map<String, Set<EntityReference>> getImpactedListWarningsMap() {
		return impactedListWarningsMap;
	}

	public Set<CustomListWarning> getCustomListDatabaseBlockings() {
		return customListDatabaseBlockings;
	}

	public void setCustomListDatabaseBlockings(Set<CustomListWarning> customListDatabaseBlockings) {
		this.customListDatabaseBlockings = customListDatabaseBlockings;
	}

	private Set<DeniedListInfo> deniedLists;

	public Set<DeniedListInfo> getDeniedLists() {
		return deniedLists;
	}

	public void setDeniedLists(Set<DeniedListInfo> deniedLists) {
		this.deniedLists = deniedLists;
	}

	public void setListWarnings(Map<WarningType.ListWarningType, Set<EntityReference>> listWarningsMap) {
		this.listWarningsMap = listWarningsMap;
	}

}
