/*
 * Describes how one entity type is built, registered and walked during graph indexing. The builder
 * fills in a handler's indexer, loader, importer, saver, resolver, comparator, event types,
 * preference indexers and extra dependencies, and build() registers it in EntityTypes by type and
 * class. While a DependencyIndexer walks the graph, the visit methods resolve an id or key through
 * several sources in a fixed order: the visited entries, earlier failures, boundary or excluded
 * nodes, the preloaded cache, and finally the loader. The link methods then add edges or record
 * failed lookups. Casting, JSON cloning, comparisons and preference-indexer lookup round out the
 * type-specific operations.
 */
package com.dorviza.webcenter.graph;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.enums.GlobalPreferenceType;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.indexer.FailedLookup;
import com.dorviza.webcenter.graph.indexer.IIndex;
import com.dorviza.webcenter.graph.indexer.preferences.PreferencesIndexer;
import com.dorviza.webcenter.graph.indexlistener.ResolverIndexListener;
import com.dorviza.webcenter.graph.loader.IEntityLoader;
import com.dorviza.webcenter.graph.saver.IEntitySaver;
import com.dorviza.webcenter.gson.GSONProvider;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.migration.compare.ConfigListComparison;
import com.dorviza.webcenter.migration.compare.interfaces.ICompareDifferences;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class EntityTypeHandler<T> {
	private static final Logger logger = LogMgr.getLogger(EntityTypeHandler.class);

	private final EntityType type;
	private final Class<T> clazz; 
	/**
	 * Produces the key used by key() and reference(); key() rejects any result that
	 * StringUtils.checkForValue finds empty.
	 */
	private final Function<T, String> keyGen;
	private final Function<T, String> idGen;

	private ResolverIndexListener.Resolver<T> resolver;
	private Class<? extends IIndex<T>> indexClass;
	private Class<? extends IEntityLoader<T>> loaderClass;
	private Class<? extends IImport<T>> importClass;
	private Class<? extends IEntitySaver<T>> saverClass;

	private BiFunction<List<T>, List<T>, ConfigListComparison<T>> comparisonConstructor;
	private List<Integer> eventTypes;

	/**
	 * Stays null until extendLimitedDependencies is called; collectLimitedDependencies reads it to
	 * widen the set of types.
	 */
	private Set<EntityTypeHandler<?>> extendedDependencies;

	/**
	 * Created lazily by bindPreferences; while it is null, getPreferencesIndexer throws instead of
	 * returning null.
	 */
	private Map<GlobalPreferenceType, Class<? extends PreferencesIndexer>> preferenceIndexers;

	/**
	 * Only creates the handler; it is not registered or validated until build() is called on the
	 * returned builder.
	 */
	public static <T> Builder<T> builder(EntityType type, Class<T> clazz, Function<T, String> keyGen, Function<T, String> idGen) {
		return new Builder<>(new EntityTypeHandler<>(type, clazz, keyGen, idGen));
	}

	public static class Builder<T> {
		private final EntityTypeHandler<T> handler;

		protected Builder(EntityTypeHandler<T> handler) {
			this.handler = handler;
		}
		
		/**
		 * A null array leaves the builder unchanged. Repeated calls add to one set, and the
		 * HashSet absorbs duplicate handlers.
		 */
		public Builder<T> extendLimitedDependencies(EntityTypeHandler<?> ... dependencies) {
			if (dependencies == null) {
				return this;
			}
			if (handler.extendedDependencies == null) {
				handler.extendedDependencies = new HashSet<>();
			}
			for (EntityTypeHandler<?> extraHandler : dependencies) {
				handler.extendedDependencies.add(extraHandler);
			}
			return this;
		}

		public Builder<T> indexer(Class<? extends IIndex<T>> indexClass, Class<? extends IEntityLoader<T>> loaderClass) {
			handler.indexClass = indexClass;
			handler.loaderClass = loaderClass;
			return this;
		}
		public Builder<T> importer(Class<? extends IImport<T>> importClass, Class<? extends IEntitySaver<T>> saverClass) {
			handler.importClass = importClass;
			handler.saverClass = saverClass;
			return this;
		}
		public Builder<T> resolver(ResolverIndexListener.Resolver<T> resolver) {
			handler.resolver = resolver;
			return this;
		}
		public Builder<T> comparator( BiFunction<List<T>, List<T>, ConfigListComparison<T>> comparisonConstructor ) {
			handler.comparisonConstructor = comparisonConstructor;
			return this;
		}
		/**
		 * Copies the values into an unmodifiable list; each call replaces the list from any
		 * earlier call.
		 */
		public Builder<T> eventTypes(int ... types) {
			List<Integer> typeList = new ArrayList<>();
			for (int i = 0; i < types.length; i++) {
				typeList.add(types[i]);
			}
			handler.eventTypes = Collections.unmodifiableList(typeList);
			return this;
		}

		/**
		 * indexer() must have been called with both classes, or this throws before anything is
		 * registered. On success the handler becomes reachable through EntityTypes.typeMap by its
		 * type and through classMap by its base class.
		 */
		public EntityTypeHandler<T> build() {
			if (handler.indexClass == null) {
				throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "No indexer specified for handler");
			}
			if (handler.loaderClass == null) {
				throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "No loader specified for handler");
			}

			EntityTypes.typeMap.put(handler.type, handler);
			EntityTypes.classMap.put(handler.clazz, handler);
			return handler;
		}


		/**
		 * Holds one indexer class per preference type, so binding the same type again replaces the
		 * earlier class.
		 */
		public Builder<T> bindPreferences(GlobalPreferenceType globalPreferenceType, Class<? extends PreferencesIndexer> indexerClazz) {
			if (handler.preferenceIndexers == null) {
				handler.preferenceIndexers = new EnumMap<>(GlobalPreferenceType.class);
			}
			handler.preferenceIndexers.put(globalPreferenceType, indexerClazz);
			return this;
		}

	}

	protected EntityTypeHandler(EntityType type, Class<T> clazz, Function<T, String> keyGen, Function<T, String> idGen) {
		this.type = type;
		this.clazz = clazz;
		this.keyGen = keyGen;
		this.idGen = idGen;
	}

	public List<Integer> getEventTypes() {
		// Returns an empty list when eventTypes() was never called on the builder.
		if (eventTypes == null) return Collections.emptyList();
		return eventTypes;
	}

	public Class<T> getBaseObjectClass() {
		return clazz;
	}

	/**
	 * Here this is the base class; EntityTypeResolvedHandler overrides it with a subclass, which
	 * also changes what clone() and newInstance() produce.
	 */
	public Class<? extends T> getResolvedObjectClass() {
		return clazz;
	}

	public Class<? extends IEntityLoader<T>> getLoaderClass() {
		return loaderClass;
	}

	public Class<? extends IImport<T>> getImportClass() {
		return importClass;
	}

	public Class<? extends IEntitySaver<T>> getSaverClass() {
		return saverClass;
	}

	public EntityType type() {
		return type;
	}

	public String id( T data ) {
		return idGen.apply(data);
	}
	
	/**
	 * Copies by serialising to JSON and reading back through graphJson, so the copy holds only
	 * what that Gson setup writes. It is built as getResolvedObjectClass(), not necessarily the
	 * base class.
	 */
	public T clone( T data ) {
		String json = GSONProvider.graphJson.toJson(data);
		return GSONProvider.graphJson.fromJson(json, getResolvedObjectClass());
	}

	public String key( T data ) {
		String key = keyGen.apply(data);
		// A key without a value is a hard error, and the message carries the type and id to
		// identify the object.
		if (!StringUtils.checkForValue(key)) {
			throw new NullPointerException(String.format("No key specified for '%s' %s", type().toString(), id(data)));
		}
		return key;
	}

	/**
	 * Key is computed first, so an object without a key throws here before an EntityReference is
	 * ever built.
	 */
	public EntityReference reference( T data ) {
		final String key = key(data);
		final String id = id(data);
		return new EntityReference(key, type, id);
	}


	public EntityReference index( T data, DependencyIndexer indexer ) {
		return indexer.index(data, indexClass);
	}

	/**
	 * Always adds this type, then recurses only into extended handlers whose type is not yet
	 * present. That check stops cycles: if A extends B and B extends A, collecting from A adds A
	 * and then B, and B then skips A.
	 */
	public void collectLimitedDependencies(Collection<EntityType> result) {
		result.add(type());
		if (extendedDependencies != null) {
			for ( EntityTypeHandler<?> handler : extendedDependencies ) {
				if (!result.contains(handler.type())) {
					handler.collectLimitedDependencies(result);
				}
			}
		}
	}

	// visits the data without harvesting its dependencies
	public void preloadData(T data, DependencyIndexer indexer) {
		// Rejects a BaseObject that reports itself not loaded, or any object whose id is not in
		// IdGenerator's ID format, and only logs a warning for it.
		if (	(data instanceof BaseObject && !((BaseObject)data).isLoaded()) || 
				!IdGenerator.isIDFormat(id(data)) 
		) {
			logger.warning(() -> String.format("Invalid data object to preload, id: '%s'", id(data)));
			return;
		}
		EntityReference reference = reference(data);
		indexer.preloadData(reference, data);
	}
	/**
	 * Returns the loaded data even when preloadData refused it, so a present result does not mean
	 * it was preloaded.
	 */
	public Optional<T> preloadId( String id, DependencyIndexer indexer ) {
		Optional<T> data = indexer.loadId(loaderClass, id);
		if (data.isPresent()) preloadData(data.get(), indexer);
		return data;
	}
	public Optional<T> preloadKey( String key, DependencyIndexer indexer ) {
		Optional<T> data = indexer.loadKey(loaderClass, key);
		if (data.isPresent()) preloadData(data.get(), indexer);
		return data;
	}

	/**
	 * A reference of another type gives empty. Root types with a key are loaded by key; otherwise
	 * an id in ID format is loaded by id; anything else gives empty.
	 */
	public Optional<T> preload(EntityReference reference, DependencyIndexer indexer) {
		if (reference.getType() != this.type) return Optional.empty();
		if (reference.getType().isRootType() && StringUtils.checkForValue(reference.getKey())) {
			return preloadKey(reference.getKey(), indexer);
		} else if (IdGenerator.isIDFormat(reference.getId())) {
			return preloadId(reference.getId(), indexer);
		}
		return Optional.empty();
	}


	/**
	 * The preloaded cache wins over the loader; a cached object of the wrong class makes safeCast
	 * throw. The loader is only called when acceptLoad allows this type, and found data is always
	 * indexed before it is returned.
	 */
	private Optional<EntityReference> tryIndexId( String id, DependencyIndexer indexer ) {
		// fetch dependency on demand
		Optional<T> data = indexer.getPreloadedData()
				.flatMap(cache -> cache.getDataById(id, this.type))
				.map(this::safeCast);
		if (!data.isPresent()) {
			// Do not load data outside of scope
			if (!indexer.acceptLoad(this.type)) return Optional.empty();
			data = indexer.loadId(loaderClass, id);
		}
		return data.map( ob -> index(ob, indexer) );
	}

	private Optional<EntityReference> tryIndexKey(String key, DependencyIndexer indexer) {
		// fetch dependency on demand
		Optional<T> data = indexer.getPreloadedData()
				.flatMap(cache -> cache.getDataByKey(key, this.type))
				.map(this::safeCast);
		if (!data.isPresent()) {
			// Do not load data outside of scope
			if (!indexer.acceptLoad(this.type)) return Optional.empty();
			data = indexer.loadKey(loaderClass, key);
		}
		return data.map( ob -> index(ob, indexer) );

	}

	// if we have already visited it by ID, or if we can visit it by ID from the database
	public Optional<EntityReference> tryVisitId( String id, DependencyIndexer indexer ) {
		// visited by id
		Optional<EntityReference> ref = indexer.getVisitedId(id, this.type);
		// Checking visited entries first returns the existing reference without indexing the
		// object twice. Checking the failed set next keeps the loader from being hit again for an
		// id that already failed.
		if (ref.isPresent()) return ref;
		// previously failed
		if (indexer.getFailedIds().containsKey(type, id)) return Optional.empty();
		// node already in the graph as a boundary or excluded node
		Optional<EntityReference> boundaryReference = indexer.getGraph().getNode(type, id)
				.filter(r -> indexer.getOptions().isBoundary(r) || indexer.getOptions().isAutomaticallyExcluded(r));
		// Boundary or excluded nodes are returned as they are, without indexing, so nothing is
		// followed beyond them.
		if (boundaryReference.isPresent()) return boundaryReference;
		// last resort, try indexing once
		return tryIndexId(id, indexer);
	}

	/**
	 * Same as linkTargetByID without an edge type, except that a miss is recorded at WARNING
	 * rather than SEVERE level.
	 */
	public Optional<EntityReference> tryLinkTargetByID( EntityReference source, String id, DependencyIndexer indexer ) {
		Optional<EntityReference> target = tryVisitId(id, indexer);
		if (target.isPresent()) {
			indexer.getGraph().addEdge(source, target.get());
		} else {
			indexer.failedIdLookup(id, type(), source, FailedLookup.Level.WARNING);
		}
		return target;
	}

	public Optional<EntityReference> linkTargetByID( EntityReference source, String id, DependencyIndexer indexer ) {
		return linkTargetByID(source, id, (EdgeType)null, indexer);
	}
	/**
	 * An id in ID format is linked at SEVERE level. Otherwise a non-empty key is tried at WARNING
	 * level, and the consumer receives the id of the target that was found. With neither, nothing
	 * happens.
	 */
	public void linkTargetByIDOrTryFindByKey( EntityReference source, String id, String key, Consumer<String> consumer, DependencyIndexer indexer) {
		if (IdGenerator.isIDFormat(id)) {
			linkTargetByID(source, id, indexer);
		} else if (StringUtils.checkForValue(key)) {
			tryLinkTargetByKey(source, key, indexer).ifPresent( ref -> consumer.accept(ref.getId()));
		}
	}

	/**
	 * The edge runs from source to the found target, and linkType, when not null, is added to the
	 * edge returned by addEdge. A miss is recorded against the source.
	 */
	public Optional<EntityReference> linkTargetByID( EntityReference source, String id, EdgeType linkType, DependencyIndexer indexer ) {
		Optional<EntityReference> target = tryVisitId(id, indexer);
		if (target.isPresent()) {
			EntityEdge edge = indexer.getGraph().addEdge(source, target.get());
			if (linkType != null) {
				edge.addType(linkType);
			}
		} else {
			indexer.failedIdLookup(id, type, source, FailedLookup.Level.SEVERE);
		}
		return target;
	}

	// we add an edge by our id.
	public Optional<EntityReference> linkSourceByID( String id, EntityReference target, DependencyIndexer indexer ) {
		return linkSourceByID(id, null, target, indexer);
	}
	
	/**
	 * Reverses direction: the object found by id becomes the edge source, and a miss is recorded
	 * against the given target.
	 */
	public Optional<EntityReference> linkSourceByID( String id, EdgeType linkType, EntityReference target, DependencyIndexer indexer ) {
		Optional<EntityReference> source = tryVisitId(id, indexer);
		if (source.isPresent()) {
			EntityEdge edge = indexer.getGraph().addEdge(source.get(), target);
			if (linkType != null) {
				edge.addType(linkType);
			}
		} else {
			indexer.failedIdLookup(id, type, target, FailedLookup.Level.SEVERE);
		}
		return source;
	}

	

	/**
	 * The data is already in hand, so the visit and failure checks are skipped and it is indexed
	 * directly. When this type is out of load scope, no edge is added.
	 */
	public Optional<EntityReference> linkTarget(EntityReference source, T data, DependencyIndexer indexer ) {
		if (!indexer.acceptLoad(this.type)) return Optional.empty();
		EntityReference target = index(data, indexer);
		indexer.getGraph().addEdge(source, target);
		return Optional.ofNullable(target);
	}

	/**
	 * Prefers the key for root types that have one; tryVisitIdOrKey below prefers an id in ID
	 * format instead.
	 */
	public Optional<EntityReference> tryVisitKeyOrId(EntityReference reference, DependencyIndexer indexer) {
		if (reference.getType() != this.type) return Optional.empty();
		if (reference.getType().isRootType() && StringUtils.checkForValue(reference.getKey())) {
			return tryVisitKey(reference.getKey(), indexer);
		} else if (IdGenerator.isIDFormat(reference.getId())) {
			return tryVisitId(reference.getId(), indexer);
		} else {
			return Optional.empty();
		}
	}
	public Optional<EntityReference> tryVisitIdOrKey(EntityReference reference, DependencyIndexer indexer) {
		if (reference.getType() != this.type) return Optional.empty();
		if (IdGenerator.isIDFormat(reference.getId())) {
			return tryVisitId(reference.getId(), indexer);
		} else if (reference.getType().isRootType() && StringUtils.checkForValue(reference.getKey())) {
			return tryVisitKey(reference.getKey(), indexer);

		} else {
			return Optional.empty();
		}
	}
	/**
	 * Mirrors tryVisitId with the key-based visited entries, failed keys and graph lookup.
	 */
	public Optional<EntityReference> tryVisitKey( String key, DependencyIndexer indexer ) {
		// visited by key
		Optional<EntityReference> ref = indexer.getVisitedKey(key, this.type);
		if (ref.isPresent()) return ref;
		// previously failed
		if (indexer.getFailedKeys().containsKey(type, key)) return Optional.empty();
		// node already in the graph as a boundary or excluded node
		Optional<EntityReference> boundaryReference = indexer.getGraph().getNodeByKey(type, key)
				.filter(r -> indexer.getOptions().isBoundary(r) || indexer.getOptions().isAutomaticallyExcluded(r));
		if (boundaryReference.isPresent()) return boundaryReference;
		// last resort
		return tryIndexKey(key, indexer);
	}

	/**
	 * Records a miss at WARNING level and returns the target; linkTargetByKey records SEVERE and
	 * returns nothing.
	 */
	public Optional<EntityReference> tryLinkTargetByKey( EntityReference source, String key, DependencyIndexer indexer ) {
		Optional<EntityReference> target = tryVisitKey(key, indexer);
		if (target.isPresent()) {
			indexer.getGraph().addEdge(source, target.get());
		} else {
			indexer.failedKeyLookup(key, type(), source, FailedLookup.Level.WARNING);
		}
		return target;
	}
	public void linkTargetByKey( EntityReference source, String key, DependencyIndexer indexer ) {
		Optional<EntityReference> target = tryVisitKey(key, indexer);
		if (target.isPresent()) {
			indexer.getGraph().addEdge(source, target.get());
		} else {
			indexer.failedKeyLookup(key, type, source, FailedLookup.Level.SEVERE);
		}
	}

	/**
	 * A null or wrong-class object throws, because Class.isInstance is false for null; cast()
	 * below returns empty in the same cases.
	 */
	public T safeCast( Object obj ) {
		if (this.isInstance(obj)) {
			return clazz.cast(obj);
		} else {
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "Unable to safely cast BaseObject to target class: " + clazz.toString() + ". This really shouldn't happen");
		}
	}
	public Optional<T> cast( Object obj ) {
		return this.isInstance(obj) ? Optional.of(clazz.cast(obj)) : Optional.empty();
	}

	public boolean isInstance( Object obj ) {
		return clazz.isInstance(obj);
	}

	/**
	 * A single element of the wrong class makes the whole conversion throw.
	 */
	private List<T> safeCastList( List<Object> list ) {
		return list.stream().map(this::safeCast).collect(Collectors.toList());
	}

	public void resolve( ResolverIndexListener listener, Object obj, DependencyIndexer indexer) {
		// Types built without a resolver do nothing here.
		if (resolver == null) return;
		resolver.resolve(listener, safeCast(obj));
	}

	/**
	 * Both lists are cast element by element before comparing, so mixed-class input throws before
	 * the comparator runs.
	 */
	public ICompareDifferences getObjectComparison( List<Object> local, List<Object> remote ) {
		return getComparison( safeCastList(local), safeCastList(remote) );
	}

	public boolean hasComparator() {
		return comparisonConstructor != null;
	}

	public ICompareDifferences getComparison ( List<T> local, List<T> remote ) {
		// Callers without a comparator should check hasComparator() first, since this throws
		// instead of returning null.
		if (!hasComparator()) throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, String.format("No Comparator mapped for type %s", type));
		return comparisonConstructor.apply(local, remote);
	}

	/**
	 * Needs an accessible no-argument constructor; only the two checked reflection exceptions are
	 * wrapped.
	 */
	public T newInstance() {
		try {
			return clazz.newInstance();
		} catch ( InstantiationException | IllegalAccessException e ) {
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, String.format("Type could not be initialized %s", type));
		}
	}

	public Class<? extends PreferencesIndexer> getPreferencesIndexer( GlobalPreferenceType preferenceType ) {
		// Throws when bindPreferences was never called. Once any binding exists, EnumMap.get
		// returns null for an unbound preference type.
		if (preferenceIndexers == null) throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, String.format("Invalid indexer request for %s", type));
		return preferenceIndexers.get(preferenceType);
	}
	
}
