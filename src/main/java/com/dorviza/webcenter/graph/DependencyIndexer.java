/*
 * Builds an entity dependency graph by handing objects to IIndex implementations from a Guice
 * injector, which get this instance to record nodes, visited ids, failed lookups and warnings. The
 * instance state is the graph, the id-to-reference visitedCache, the failed key and id tables, the
 * overflowMap of types that reached their limit, the ignoredReferences set, and warning
 * collections held by helper objects. Options decide whether a failed lookup throws or is
 * recorded, and acceptLoad applies the per-type limits. cleanIgnoredNodesAndWarnings first lets
 * the document-warning helper mark references as ignored, then strips every ignored reference from
 * the graph, the cache and the listener.
 */
package com.dorviza.webcenter.graph;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.enums.WarningType;
import com.dorviza.webcenter.graph.indexer.FailedLookup;
import com.dorviza.webcenter.graph.indexer.IIndex;
import com.dorviza.webcenter.graph.loader.IEntityLoader;
import com.dorviza.webcenter.graph.module.AbstractDependencyIndexerModule;
import com.dorviza.webcenter.graph.module.DependencyIndexerBindingModule;
import com.dorviza.webcenter.graph.options.Options;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.TripleMap;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Logger;

import javax.annotation.Nullable;

public class DependencyIndexer {
	private static final Logger logger = LogMgr.getLogger(DependencyIndexer.class);

	/**
	 * Message attached to failed id lookups whose reference Options reports as a boundary.
	 */
	private static final String BROKEN_REFERENCE_BOUNDARY_MESSAGE = "BROKEN_REFERENCE_BOUNDARY";
	private final EntityGraph graph;
	private final Options options;
	private Injector injector;
	private IIndexListener indexListener;

	/**
	 * Failed lookups grouped by entity type, then by the key that could not be resolved; the
	 * supplier gives an EnumMap for the type level.
	 */
	private TripleMap<EntityType, String, FailedLookup> failedKeys = new TripleMap<>(() -> new EnumMap<>(EntityType.class));
	/**
	 * Same layout as failedKeys, but the inner key is the entity id that could not be resolved.
	 */
	private TripleMap<EntityType, String, FailedLookup> failedIds = new TripleMap<>(() -> new EnumMap<>(EntityType.class));

	/**
	 * Maps object ids to visited references; visitData uses the result of mapId to decide whether
	 * the listener is told about the object.
	 */
	private final IdCache visitedCache = new IdCache();

	/**
	 * Types whose node count reached the Options limit, mapped to that limit. Nothing in this
	 * class removes entries, so once a type is here acceptLoad keeps rejecting it and its failed
	 * lookups are dropped or rejected.
	 */
	private Map<EntityType, Integer> overflowMap = new EnumMap<>(EntityType.class);

	/**
	 * Filled through ignoreReference, including by DocumentReferenceWarnings, and emptied only by
	 * cleanIgnoredNodesAndWarnings.
	 */
	private Set<EntityReference> ignoredReferences = new HashSet<>();

	/**
	 * Stays null until preloadData first accepts an entry; getPreloadedData exposes it as an
	 * Optional.
	 */
	private PreloadedEntityObjectCache preloadedData = null;

	private DocumentReferenceWarnings documentReferenceWarnings;

	private MenuWarnings menuWarnings;

	private ListWarnings listWarnings;

	/**
	 * Null until set; DocumentReferenceWarnings uses it to keep unreached nodes that match one of
	 * these by key and type.
	 */
	private Collection<EntityReference> remoteReferences;

	public DependencyIndexer(AbstractDependencyIndexerModule indexerModule, @Nullable Options options) {
		graph = new EntityGraph();

		this.options = options == null ? new Options() : options;

		// Every indexer, loader and listener lookup below goes through this injector, and the
		// binding module is given this instance.
		injector = Guice.createInjector(indexerModule, new DependencyIndexerBindingModule(this));
		documentReferenceWarnings = new DocumentReferenceWarnings();
		menuWarnings = new MenuWarnings();
		listWarnings = new ListWarnings();
	}

	public Map<WarningType.ListWarningType, Set<EntityReference>> getListWarningsMap() {
		return listWarnings.getListWarningsMap();
	}

	public void addListWarning(WarningType.ListWarningType listWarningType, EntityReference sourceReference) {
		listWarnings.addListWarning(listWarningType, sourceReference);
	}

	public Set<OldDocVersionWarning> getOldDocVersionWarnings() {
		return documentReferenceWarnings.getOldDocVersionWarnings();
	}

	public void setOldDocVersionWarnings(Set<OldDocVersionWarning> oldDocVersionWarnings) {
		documentReferenceWarnings.setOldDocVersionWarnings(oldDocVersionWarnings);
	}

	public void addOldDocVersionWarning(EntityReference sourceReference, EntityReference docVerReference,
			String documentName, int version) {
		documentReferenceWarnings.addOldDocVersionWarning(sourceReference, docVerReference, documentName, version);
	}

	public Collection<EntityReference> getRemoteReferences() {
		return remoteReferences;
	}

	public void setRemoteReferences(Collection<EntityReference> remoteReferences) {
		this.remoteReferences = remoteReferences;
	}

	/**
	 * Copies every node and outgoing edge of the given graph into this one, and adds each edge
	 * type onto the edge that addEdge returns. The edge target is taken directly from the source
	 * graph, so it may refer to a node the loop adds later.
	 */
	public void loadBaseGraph(EntityGraph graph, List<EntityReference> nodesToRevisit) {
		graph.nodes().forEach(node -> {
			EntityReference newNode = this.graph.addNode(node);
			// if nodesToRevisit contain node, don't put it in visitedCache
			// meaning, that the id-ref mapping won't exist
			if (!nodesToRevisit.contains(newNode)) {
				visitedCache.mapId(newNode.getId(), newNode);
			}
			graph.outgoingEdges(node).forEach(edge -> {
				EntityEdge newEdge = this.graph.addEdge(newNode, edge.getTarget());
				edge.getTypes().forEach(newEdge::addType);
			});
		});
	}

	public void ignoreReference(EntityReference reference) {
		ignoredReferences.add(reference);
	}

	public boolean isIgnoredReference(EntityReference reference) {
		return ignoredReferences.contains(reference);
	}

	public void failedKeyLookup(String key, EntityType type, EntityReference source, FailedLookup.Level level) {
		failedKeyLookup(key, null, type, source, level);
	}

	/**
	 * The checks run in a fixed order. An overflowed type either throws too-many-records in strict
	 * mode or is dropped silently. Strict mode otherwise throws for any level, and SEVERE throws
	 * unless lenient is set. Every remaining case is recorded. For example, a SEVERE failure with
	 * neither strict nor lenient set throws a no-such-key exception.
	 */
	public void failedKeyLookup(String key, String id, EntityType type, EntityReference source,
			FailedLookup.Level level) {
		if (overflowMap.containsKey(type)) {
			if (options.isStrict()) {
				throw IndexUtils.tooManyRecords(type, options.getLimit(type));
			}
			// else do not track this one have decided to trunc
			return;
		}
		if (options.isStrict()) {
			throw IndexUtils.noSuchEntityKeyException(key, type, source);
		}
		if (level == FailedLookup.Level.SEVERE && !options.isLenient()) {
			throw IndexUtils.noSuchEntityKeyException(key, type, source);
		}

		// Repeated failures for the same type and key share one record. A given id updates it,
		// each source is added, and each level is passed to updateLevel.
		FailedLookup lookup = failedKeys.computeIfAbsent(type, key, s -> new FailedLookup(new EntityReference(s, type, id)));
		if (id != null) {
			lookup.updateId(id);
		}
		if (source != null) {
			lookup.addSource(source);
		}
		lookup.updateLevel(level);
	}

	public void failedIdLookup(String id, String key, EntityType type, EntityReference source, FailedLookup.Level level) {
		// Boundary references get BROKEN_REFERENCE_BOUNDARY_MESSAGE and all others get a null
		// message.
		String message = getOptions().isBoundary(new EntityReference(key, type, id)) ? BROKEN_REFERENCE_BOUNDARY_MESSAGE : null;
		failedIdLookup(id, key, type, source, level, message);
	}

	/**
	 * Runs the same overflow, strict and severity checks as failedKeyLookup, but reports a missing
	 * id and records by id.
	 */
	public void failedIdLookup(String id, String key, EntityType type, EntityReference source, FailedLookup.Level level, String message) {
		if (overflowMap.containsKey(type)) {
			if (options.isStrict()) {
				throw IndexUtils.tooManyRecords(type, options.getLimit(type));
			}
			// else do not track this one have decided to trunc
			return;
		}
		if (options.isStrict()) {
			throw IndexUtils.noSuchEntityIdException(id, type, source);
		}
		if (level == FailedLookup.Level.SEVERE && !options.isLenient()) {
			throw IndexUtils.noSuchEntityIdException(id, type, source);
		}

		// The message is passed only to the constructor inside the factory lambda; the updates
		// below change key, sources and level but never the message.
		FailedLookup lookup = failedIds.computeIfAbsent(type, id,
				s -> new FailedLookup(new EntityReference(key, type, s), message));
		if (key != null) {
			lookup.updateKey(key);
		}
		if (source != null) {
			lookup.addSource(source);
		}
		lookup.updateLevel(level);
	}

	public void failedIdLookup(String id, EntityType type, EntityReference source, FailedLookup.Level level) {
		failedIdLookup(id, null, type, source, level);
	}

	/**
	 * A reference with a key always goes to the key table, even when it also has an id. Otherwise
	 * only an id in IdGenerator format goes to the id table, and a reference with neither is
	 * dropped without any record.
	 */
	public void failedLookup(EntityReference reference, EntityReference source, FailedLookup.Level level) {
		if (StringUtils.checkForValue(reference.getKey())) {
			failedKeyLookup(reference.getKey(), reference.getId(), reference.getType(), source, level);
		} else if (IdGenerator.isIDFormat(reference.getId())) {
			failedIdLookup(reference.getId(), reference.getKey(), reference.getType(), source, level);
		}
	}

	/**
	 * Stores data for a reference in the lazily created cache only when the reference id is in id
	 * format and, for non-null data, equals the id its type handler reads from the data. Null data
	 * under a valid reference id is stored. A rejected entry is logged as a warning and skipped.
	 */
	protected <T> void preloadData(EntityReference reference, T data) {
		EntityTypeHandler<T> handler = EntityTypes.getHandler(reference.getType());
		String objectId = handler.id(data);

		if (!IdGenerator.isIDFormat(reference.getId())) {
			String msg = "Preloaded data reference without id, data objectid: %s";
			// The logged object id is null when the data is null.
			logger.warning(() -> String.format(msg, data == null ? null : objectId));
			return;
		}

		if (data != null && !reference.getId().equals(objectId)) {
			String msg = "Preloaded data id mismatch, reference id %s, data objectid: %s";
			logger.warning(() -> String.format(msg, reference.getId(), objectId));
			return;
		}

		if (preloadedData == null) {
			preloadedData = new PreloadedEntityObjectCache();
		}

		preloadedData.put(reference, data);
	}

	public <T> EntityReference index(T object, Class<? extends IIndex<T>> clazz) {
		try {
			return getIndexer(clazz).index(object, this);
		} catch (WebCenterRemoteException ex) {
			// Errors already in the remote exception type pass through unchanged, so they are not
			// wrapped twice.
			throw ex;
		} catch (Exception e) {
			EntityReference tgt = null;
			// Tries to name the failing entity in the message. Any failure here is swallowed so
			// that the original indexing error is still the one thrown.
			try {
				tgt = EntityTypes.getHandler(object).reference(object);
			} catch (Exception e1) {
				// don't care
			}
			if (tgt != null) {
				throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION,
						String.format("Indexing of the entity '%s' failed with error", tgt), e);
			}
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
		}

	}

	private <T> IEntityLoader<T> getLoader(Class<? extends IEntityLoader<T>> clazz) {
		return injector.getInstance(clazz);
	}

	protected <T> Optional<T> loadId(Class<? extends IEntityLoader<T>> clazz, String id) {
		return getLoader(clazz).loadId(id);
	}

	protected <T> Optional<T> loadKey(Class<? extends IEntityLoader<T>> clazz, String key) {
		return getLoader(clazz).loadKey(key);
	}

	protected <T> IIndex<T> getIndexer(Class<? extends IIndex<T>> clazz) {
		return injector.getInstance(clazz);
	}

	/**
	 * A negative limit means no limit. For example, with a limit of 100 and 100 nodes of the type
	 * already in the graph, the type is recorded with 100 in overflowMap and this and every later
	 * call returns false.
	 */
	public boolean acceptLoad(EntityType type) {
		// if allready had overflow skip any further loading
		if (overflowMap.containsKey(type)) {
			return false;
		}

		// if the limit is reached record the overflow and skip
		int nodeCount = graph.getNodeCount(type);
		Integer maxCount = options.getLimit(type);
		if (maxCount >= 0 && maxCount <= nodeCount) {
			overflowMap.put(type, maxCount);
			return false;
		}

		// else load away
		return true;
	}

	public EntityGraph getGraph() {
		return graph;
	}

	public void cleanIgnoredNodesAndWarnings() {

		// Runs first, because this cleaning can add references to ignoredReferences through
		// ignoreReference, and those must be removed in the loop below.
		documentReferenceWarnings.cleanDocumentReferenceWarnings(this);

		if (ignoredReferences.isEmpty()) {
			return;
		}
		for (EntityReference ref : ignoredReferences) {
			graph.removeNode(ref);
			visitedCache.removeReference(ref);
			if (indexListener != null) {
				indexListener.removeDependency(ref);
			}
		}
		ignoredReferences.clear();
	}

	/**
	 * Replaces any earlier listener, so only the most recently created one receives callbacks.
	 */
	public <T extends IIndexListener> T createListener(Class<T> indexListenerClass) {
		T result = injector.getInstance(indexListenerClass);
		indexListener = result;
		return result;
	}

	public IIndexListener getIndexListener() {
		return indexListener;
	}

	public <T> T getInstance(Class<T> clazz) {
		return injector.getInstance(clazz);
	}

	public Optional<PreloadedEntityObjectCache> getPreloadedData() {
		return Optional.ofNullable(preloadedData);
	}

	/**
	 * Returns the result of mapId. The listener hears of the data only when that mapping succeeded
	 * and the reference is not a boundary.
	 */
	public boolean visitData(Object data, EntityReference ref) {
		EntityTypeHandler<Object> handler = EntityTypes.getHandler(ref.getType());
		String objectId = handler.id(data);
		boolean canMap = visitedCache.mapId(objectId, ref);
		if (canMap && indexListener != null && !getOptions().isBoundary(ref)) {
			indexListener.onVisitData(data, ref);
		}
		return canMap;
	}

	public Options getOptions() {
		return options;
	}

	public void postDependencyHandling(Object data, EntityReference ref) {
		// Ignored and automatically excluded references never reach the listener.
		if (isIgnoredReference(ref) || options.isAutomaticallyExcluded(ref)) {
			return;
		}
		if (indexListener != null) {
			indexListener.postDependencyHandling(data, ref);
		}
	}

	public Map<EntityType, Integer> getOverflowMap() {
		return overflowMap;
	}

	public TripleMap<EntityType, String, FailedLookup> getFailedIds() {
		return failedIds;
	}

	public TripleMap<EntityType, String, FailedLookup> getFailedKeys() {
		return failedKeys;
	}

	public Map<EntityReference, Set<EntityReference>> getDocRefWarningMap() {
		return documentReferenceWarnings.getDocRefWarningMap();
	}

	public void addExternalProjectWarning(EntityReference projectReference, EntityReference docVerReference) {
		documentReferenceWarnings.addExternalProjectWarning(projectReference, docVerReference);
	}

	/**
	 * Gets all failed lookups as sorted list
	 *
	 * @return list of sorted FailedLookup records
	 */
	public List<FailedLookup> getFailedLookupsAsList() {
		// Stays null until the first record is found, so with no failures the immutable empty list
		// is returned. Otherwise the id failures and then the key failures are gathered into a
		// mutable list, which is sorted by FailedLookup's natural order.
		List<FailedLookup> failedLookups = null;
		for (Map.Entry<EntityType, Map<String, FailedLookup>> entry : getFailedIds().getMap().entrySet()) {
			for (FailedLookup failed : entry.getValue().values()) {
				if (failedLookups == null) {
					failedLookups = new ArrayList<>();
				}
				failedLookups.add(failed);
			}
		}

		for (Map.Entry<EntityType, Map<String, FailedLookup>> entry : getFailedKeys().getMap().entrySet()) {
			for (FailedLookup failed : entry.getValue().values()) {
				if (failedLookups == null) {
					failedLookups = new ArrayList<>();
				}
				failedLookups.add(failed);
			}
		}

		if (failedLookups != null) {
			Collections.sort(failedLookups);
			return failedLookups;
		}
		return Collections.emptyList();
	}

	public boolean acceptEdge(EntityReference source, EntityType target) {
		// With no filter configured, every edge is accepted.
		return options.getEdgeTypeFilter() != null ? options.getEdgeTypeFilter().test(source, target) : true;
	}

	public Optional<EntityReference> getVisitedId(String id, EntityType type) {
		return visitedCache.getReferenceByID(id, type);
	}

	public Optional<EntityReference> getVisitedKey(String key, EntityType type) {
		return visitedCache.getReferenceByKey(key, type);
	}

	public void addMenuWarning(EntityReference sourceReference, List<String> scriptButtonNames) {
		menuWarnings.addMenuWarning(sourceReference, scriptButtonNames);
	}

	public Set<MenuJavascriptIDWarning> getMenuWarnings() {
		// Returns null rather than an empty set when there are no menu warnings.
		if (menuWarnings.getMenuWarnings().isEmpty()) {
			return null;
		}
		return menuWarnings.getMenuWarnings();

	}

	/**
	 * Registers the given failed lookups, once for each of their sources.
	 *
	 * @param failedLookups the failed lookups to register
	 */
	public void configureFailedLookups(List<FailedLookup> failedLookups) {
		// Each record is replayed once per source through failedLookup, so the same Options checks
		// apply and may throw. A record with no sources registers nothing.
		failedLookups.forEach(fl -> {
			fl.getSources().forEach(source -> {
				failedLookup(fl.getTarget(), source, fl.getLevel());
			});
		});
	}

}
