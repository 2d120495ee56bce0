/*
 * Holds the outcome of dependency resolution: an EntityGraph, the resolved objects grouped by
 * EntityType, and the warning and failure collections gathered during indexing, all of which can
 * be written to JSON and read back through GSONProvider.graphJson. The public constructor copies
 * these out of a DependencyIndexer, and the no-argument constructor starts from an empty graph and
 * an EnumMap. Several collections are kept as null when empty. getFailedLookups and overflow turn
 * that null into an empty collection, while the other getters return the field as it is, which may
 * be null. getObjects, getObjectCount and getObjectByID look up the list for a handler's type and
 * convert each element through that handler.
 */
package com.dorviza.webcenter.graph;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.enums.WarningType;
import com.dorviza.webcenter.graph.indexer.FailedLookup;
import com.dorviza.webcenter.graph.json.DocRefWarningMapAdapter;
import com.dorviza.webcenter.graph.json.EntityGraphJsonAdapter;
import com.dorviza.webcenter.graph.json.FailedLookupListAdapter;
import com.dorviza.webcenter.graph.json.ResolvedObjectMapAdapter;
import com.dorviza.webcenter.graph.migration.FileRecordMap;
import com.dorviza.webcenter.gson.GSONProvider;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ResolvedEntityGraph implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonAdapter(EntityGraphJsonAdapter.class)
	private final EntityGraph graph;
	/**
	 * Resolved objects keyed by entity type, held untyped; EntityTypeHandler.safeCast turns them
	 * into typed values on read.
	 */
	@JsonAdapter(ResolvedObjectMapAdapter.class)
	private final Map<EntityType, List<Object>> objectMap;
	/**
	 * Null instead of empty when the indexer reported no failures; addFailedLookup creates the
	 * list on first use.
	 */
	@JsonAdapter(FailedLookupListAdapter.class)
	private List<FailedLookup> failedLookups;
	/**
	 * Per-type counts from the indexer's overflow map, or null when that map is empty.
	 */
	private Map<EntityType, Integer> overflow;
	@JsonAdapter(DocRefWarningMapAdapter.class)
	private Map<EntityReference, Set<EntityReference>> docRefWarningMap;
	private Map<EntityReference, Set<String>> clearedDocRefValues;
	private Set<OldDocVersionWarning> oldDocVersionWarnings;
	private Set<MenuJavascriptIDWarning> menuJavascriptIDWarnings;
	private Map<String, Set<EntityReference>> impactedListWarningsMap;
	private Map<WarningType.ListWarningType, Set<EntityReference>> listWarningsMap;
	private Set<CustomListWarning> customListDatabaseBlockings;
	private Set<EntityReference> autoExcludedReferences;
	private Set<DeniedListInfo> deniedLists;

	/**
	 * Final and initialised here, so files() returns this FileRecordMap for a graph made by any
	 * constructor.
	 */
	private final FileRecordMap files = new FileRecordMap();
	private GraphMetadata metadata;

	/**
	 * Reads from the indexer only after the private constructor has stored graph and objectMap.
	 * failedLookups, overflow, oldDocVersionWarnings and listWarningsMap become null when the
	 * indexer returns an empty collection. docRefWarningMap, menuJavascriptIDWarnings and
	 * autoExcludedReferences are stored as returned.
	 */
	public ResolvedEntityGraph(DependencyIndexer indexer, Map<EntityType, List<Object>> objectMap) {
		this(indexer.getGraph(), objectMap);
		var failures = indexer.getFailedLookupsAsList();
		this.failedLookups = failures.isEmpty() ? null : failures;
		var overflowMap = indexer.getOverflowMap();
		this.overflow = overflowMap.isEmpty() ? null : overflowMap;

		this.docRefWarningMap = indexer.getDocRefWarningMap();

		var oldDocVerWarnings = indexer.getOldDocVersionWarnings();
		this.oldDocVersionWarnings = oldDocVerWarnings.isEmpty() ? null : oldDocVerWarnings;
		this.menuJavascriptIDWarnings = indexer.getMenuWarnings();

		// Comes from the boundary data in the indexer's options, not from the indexing results.
		this.autoExcludedReferences = indexer.getOptions().getBoundaryData().getAutoExcludedBoundaries();

		var listWarnings = indexer.getListWarningsMap();
		this.setListWarningsMap(listWarnings.isEmpty() ? null : listWarnings);
	}

	/**
	 * Sets only the two final fields; every other field starts null, apart from the initialised
	 * files map.
	 */
	private ResolvedEntityGraph(EntityGraph graph, Map<EntityType, List<Object>> objectMap) {
		this.graph = graph;
		this.objectMap = objectMap;

	}

	/**
	 * Starts with an empty graph and an EnumMap keyed by EntityType, so objects can be added later
	 * through map().
	 */
	public ResolvedEntityGraph() {
		this(new EntityGraph(), new EnumMap<>(EntityType.class));
	}

	/**
	 * Creates the list lazily, so a graph with no failures keeps null until the first call.
	 */
	public void addFailedLookup(FailedLookup value) {
		if (failedLookups == null) {
			failedLookups = new ArrayList<>();
		}
		failedLookups.add(value);
	}

	/**
	 * Returns the live list when present, so adding to it changes this graph; a null field becomes
	 * an immutable empty list.
	 */
	public List<FailedLookup> getFailedLookups() {
		if (failedLookups == null) {
			return Collections.emptyList();
		} else {
			return failedLookups;
		}
	}

	public EntityGraph graph() {
		return graph;
	}

	public Map<EntityType, List<Object>> map() {
		return objectMap;
	}

	/**
	 * Follows the same null-to-empty rule as getFailedLookups.
	 */
	public Map<EntityType, Integer> overflow() {
		if (overflow == null) {
			return Collections.emptyMap();
		} else {
			return overflow;
		}
	}

	public FileRecordMap files() {
		return files;
	}

	/**
	 * A type with no entry gives an empty stream. Otherwise each object goes through
	 * handler.safeCast, so the stream carries the handler's T.
	 */
	public <T> Stream<T> getObjects(EntityTypeHandler<T> handler) {
		List<Object> objects = objectMap.get(handler.type());

		if (objects == null) {
			return Stream.empty();
		} else {
			return objects.stream().map(handler::safeCast);
		}
	}

	/**
	 * Counts the stored list without casting; the count is zero when the type has no entry.
	 */
	public <T> int getObjectCount(EntityTypeHandler<T> handler) {
		List<Object> objects = objectMap.get(handler.type());
		if (objects == null) {
			return 0;
		} else {
			return objects.size();
		}
	}

	/**
	 * Scans the list in order. The first object whose handler id equals id is cast and returned. A
	 * missing list or no match gives an empty Optional.
	 */
	public <T> Optional<T> getObjectByID(EntityTypeHandler<T> handler, String id) {
		final List<Object> objects = objectMap.get(handler.type());

		if (objects == null) {
			return Optional.empty();
		} else {
			// The raw EntityTypeHandler cast lets id accept the untyped Object taken from the
			// list.
			return objects.stream().filter(o -> ((EntityTypeHandler) handler).id(o).equals(id)).map(handler::safeCast).findFirst();
		}
	}

	/**
	 * Gson applies the field-level JsonAdapter annotations here for graph, objectMap,
	 * failedLookups and docRefWarningMap.
	 */
	public String toJSON() {
		return GSONProvider.graphJson.toJson(this);
	}

	/**
	 * Reverses toJSON using the same Gson instance and the same adapters.
	 */
	public static ResolvedEntityGraph fromJSON(String json) {
		return GSONProvider.graphJson.fromJson(json, ResolvedEntityGraph.class);
	}

	/**
	 * @return Some metadata about the project
	 */
	public GraphMetadata getMetadata() {
		return metadata;
	}

	/**
	 * Set some metadata about the project
	 *
	 * @param metadata New metadata
	 */
	public void setMetadata(GraphMetadata metadata) {
		this.metadata = metadata;
	}

	public Map<EntityReference, Set<EntityReference>> getDocRefWarningMap() {
		return docRefWarningMap;
	}

	public void setDocRefWarningMap(Map<EntityReference, Set<EntityReference>> refs) {
		this.docRefWarningMap = refs;
	}

	/**
	 * Builds a new set from every reference in docRefWarningMap's value sets plus the doc version
	 * reference of each oldDocVersionWarnings entry, so duplicates collapse. A source is skipped
	 * when CollectionUtils.checkForValue does not accept it.
	 */
	public Set<EntityReference> getAllHangingDocRef() {
		Set<EntityReference> hangingDocRefs = new HashSet<>();
		if (CollectionUtils.checkForValue(docRefWarningMap)) {
			hangingDocRefs.addAll(docRefWarningMap.values().stream().flatMap(Collection::stream).collect(Collectors.toSet()));
		}

		if (CollectionUtils.checkForValue(oldDocVersionWarnings)) {
			hangingDocRefs.addAll(
					oldDocVersionWarnings.stream().map(OldDocVersionWarning::getDocVersionReference).collect(Collectors.toSet()));
		}
		return hangingDocRefs;
	}

	public Set<OldDocVersionWarning> getOldDocVersionWarnings() {
		return oldDocVersionWarnings;
	}

	public Set<MenuJavascriptIDWarning> getMenuJavascriptIDWarnings() {
		return menuJavascriptIDWarnings;
	}

	public void setOldDocVersionWarnings(Set<OldDocVersionWarning> oldDocVersionWarnings) {
		this.oldDocVersionWarnings = oldDocVersionWarnings;
	}

	public Map<WarningType.ListWarningType, Set<EntityReference>> getListWarningsMap() {
		return listWarningsMap;
	}

	public void setListWarningsMap(Map<WarningType.ListWarningType, Set<EntityReference>> listWarningsMap) {
		this.listWarningsMap = listWarningsMap;
	}

	public Map<String, Set<EntityReference>> getImpactedListWarningsMap() {
		return impactedListWarningsMap;
	}

	public void setImpactedListWarningsMap(Map<String, Set<EntityReference>> impactedListWarningsMap) {
		this.impactedListWarningsMap = impactedListWarningsMap;
	}

	public Set<CustomListWarning> getCustomListDatabaseBlockings() {
		return customListDatabaseBlockings;
	}

	public void setCustomListDatabaseBlockings(Set<CustomListWarning> customListDatabaseBlockings) {
		this.customListDatabaseBlockings = customListDatabaseBlockings;
	}

	public Set<EntityReference> getAutoExcludedReferences() {
		return autoExcludedReferences;
	}

	public void setAutoExcludedReferences(Set<EntityReference> autoExcludedReferences) {
		this.autoExcludedReferences = autoExcludedReferences;
	}

	public Set<DeniedListInfo> getDeniedLists() {
		return deniedLists;
	}

	public void setDeniedLists(Set<DeniedListInfo> deniedLists) {
		this.deniedLists = deniedLists;
	}

	public Map<EntityReference, Set<String>> getClearedDocRefValues() {
		return clearedDocRefValues;
	}

	public void setClearedDocRefValues(Map<EntityReference, Set<String>> clearedDocRefValues) {
		this.clearedDocRefValues = clearedDocRefValues;
	}


}
