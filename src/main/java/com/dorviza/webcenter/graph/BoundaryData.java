/*
 * Records which entity references act as boundaries: explicit ones keyed by type and identifier,
 * references that were excluded automatically, and a map from project to document lists. Reference
 * lookups first require the same type, then match on the id or the key, each only when that field
 * of the queried reference has a value.
 */
package com.dorviza.webcenter.graph;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class BoundaryData {

	/**
	 * The multimap keeps several identifiers per type and drops duplicate pairs; ids and keys
	 * share one value set, so isBoundary can match either.
	 */
	private Multimap<EntityType, String> boundaries = HashMultimap.create();

	private Set<EntityReference> automaticallyExcludedBoundaries = new HashSet<>();

	private Map<String, List<String>> projectToAutoBoundaryDocMap = new HashMap<>();

	public BoundaryData() {
	}

	public void addBoundary(EntityType type, String identifier) {
		boundaries.put(type, identifier);
	}

	public boolean isBoundary(EntityReference ref) {
		return (StringUtils.checkForValue(ref.getId()) && boundaries.containsEntry(ref.getType(), ref.getId()))
				|| (StringUtils.checkForValue(ref.getKey()) && boundaries.containsEntry(ref.getType(), ref.getKey()));
	}

	public void addAutomaticallyExcludedBoundary(EntityReference sourceRef) {
		automaticallyExcludedBoundaries.add(sourceRef);
	}

	public Optional<EntityReference> getAutoExcludedReference(EntityReference reference) {
		// Linear scan over the set; the stored reference's id or key is compared only when the
		// queried one has a value, and the first hit wins.
		return automaticallyExcludedBoundaries.stream().filter(
				autoExcluded -> autoExcluded.getType().equals(reference.getType()) && (
				(StringUtils.checkForValue(reference.getId()) && autoExcluded.getId().equals(reference.getId())) ||
				(StringUtils.checkForValue(reference.getKey()) && autoExcluded.getKey().equals(reference.getKey()))
				)).findFirst();
	}

	public boolean isAutomaticallyExcluded(EntityReference reference) {
		return getAutoExcludedReference(reference).isPresent();
	}

	public Set<EntityReference> getAutoExcludedBoundaries() {
		// Returns the live set, so changes made by callers alter this object.
		return automaticallyExcludedBoundaries;
	}

	public void addAutomaticallyExcludedBoundaries(Set<EntityReference> boundaries) {
		if (!CollectionUtils.checkForValue(boundaries)) {
			return;
		}

		this.automaticallyExcludedBoundaries.addAll(boundaries);
	}

	public Map<String, List<String>> getProjectToAutoBoundaryDocMap() {
		return this.projectToAutoBoundaryDocMap;
	}

	public void setProjectToAutoBoundaryDocMap(Map<String, List<String>> docMap) {
		this.projectToAutoBoundaryDocMap = docMap;
	}

}
