/*
 * Static helpers that entity type handlers use while indexing input into an entity graph: they
 * build invalid-parameter exceptions, check that referenced data has a key and is present, and
 * link a source to a target found by ID or key. Each handler is asked in order to visit the ID or
 * key through the DependencyIndexer. The first hit adds an edge to the indexer's graph. If nothing
 * matches, the miss is reported to the indexer at SEVERE or WARNING level.
 */
package com.dorviza.webcenter.graph.utils;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EdgeType;
import com.dorviza.webcenter.graph.EntityGraph;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypeHandler;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.indexer.FailedLookup;
import com.dorviza.webcenter.src.root.BaseObject;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.Optional;

/**
 * This is a collection of utilities methods to be used as building blocks by the {@link EntityTypeHandler}
 * to visit different parts of the input.
 *
 */
public class IndexUtils {

	/**
	 * Holds only static methods, so it is never instantiated.
	 */
	private IndexUtils() {
	}

	/* Exceptions */

	public static WebCenterRemoteException noSuchEntityException(EntityReference entity) {
		// The exception factories only build the exception and do not throw it, so callers must
		// throw the result; every one in this class uses the invalid-parameter tag.
		return new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG,
				String.format("The entity %s was not found", entity));
	}

	public static WebCenterRemoteException noSuchEntityException(EntityReference entity, EntityReference source) {
		return new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG,
				String.format("The entity %s referenced by %s was not found", entity, source));
	}

	/**
	 * The key is checked before presence, so a reference with no key fails with the key message
	 * even when data was supplied. Otherwise the data is unwrapped, or an exception is thrown when
	 * the input holds none.
	 */
	public static <T extends BaseObject> T validateImportData(EntityReference ref, Optional<T> sourceData) {
		validateEntityKey(ref);
		if (!sourceData.isPresent()) {
			throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG,
					String.format("Cannot resolve input %s, %s is not part of the input", ref.getType(), ref.getKey()));
		}
		return sourceData.get();
	}

	public static void validateEntityKey(EntityReference reference) {
		// A key that has no value by StringUtils.checkForValue is rejected, and the message names
		// the type and ID instead, since the key is unusable.
		if (!StringUtils.checkForValue(reference.getKey())) {
			throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG,
					String.format("The entity with type %s and id %s has no valid key", reference.getType(),
							reference.getId()));
		}
	}

	public static WebCenterRemoteException noSuchEntityIdException(String entityId, EntityType type) {
		return new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG,
				String.format("The entity with type %s and id %s was not found", type, entityId));
	}

	public static WebCenterRemoteException noSuchEntityKeyException(String entityKey, EntityType type) {
		return new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG,
				String.format("The entity with type %s and key %s was not found", type, entityKey));
	}

	public static WebCenterRemoteException noSuchEntityKeyException(String entityKey, EntityType type,
			EntityReference source) {
		return new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, String
				.format("The entity with type %s and key %s referenced by %s was not found", type, entityKey, source));
	}

	public static WebCenterRemoteException noSuchEntityIdException(String entityId, EntityType type,
			EntityReference source) {
		return new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, String
				.format("The entity with type %s and id %s referenced by %s was not found", type, entityId, source));
	}

	public static WebCenterRemoteException tooManyRecords(EntityType type, int maxCount) {
		return new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG,
				String.format("The number of entities of type type %s exceeds the maximum allowed count (%d)", type,
						maxCount));
	}

	/* Adding edges */

	public static Optional<EntityReference> findReferenceByID(String entityId, EntityGraph graph,
			EntityType... types) {
		// Only reads nodes already in the graph and does not visit the input. The first type in
		// order that has a node for the ID wins; no match, or no types, yields empty.
		for (EntityType type : types) {
			Optional<EntityReference> target = graph.getNode(type, entityId);
			if (target.isPresent()) {
				return target;
			}
		}

		return Optional.empty();
	}
	
	public static void linkTarget(EntityReference source, EntityReference target,
			DependencyIndexer indexer) {
		// The null here is passed as the whole handler array, which the private overload's null
		// check expects.
		linkTarget(source, target, indexer, FailedLookup.Level.SEVERE, null);
	}

	public static void linkTarget(EntityReference source, EntityReference target,
			DependencyIndexer indexer, EntityTypeHandler<?>... additionalHandlers) {
		linkTarget(source, target, indexer, FailedLookup.Level.SEVERE, additionalHandlers);
	}

	/**
	 * Same as linkTarget, but a miss is reported at WARNING level instead of SEVERE.
	 */
	public static void tryLinkTarget(EntityReference source, EntityReference target,
			DependencyIndexer indexer) {
		linkTarget(source, target, indexer, FailedLookup.Level.WARNING, null);
	
	}

	public static void tryLinkTarget(EntityReference source, EntityReference target,
			DependencyIndexer indexer, EntityTypeHandler<?>... additionalHandlers) {
		linkTarget(source, target, indexer, FailedLookup.Level.WARNING, additionalHandlers);
	}

	private static void linkTarget(EntityReference source, EntityReference target,
			DependencyIndexer indexer, FailedLookup.Level level,
			EntityTypeHandler<?>... additionalHandlers) {
		// The target's type selects the main handler. An ID with a value takes priority, and the
		// key is used for lookup only when there is no ID, though both go into the failure report.
		// Example: a target with no ID and key k is looked up by key and, if nothing matches, is
		// recorded through failedKeyLookup.
		EntityTypeHandler<?> handler = EntityTypes.getHandler(target.getType());
		if (StringUtils.checkForValue(target.getId())) {
			if (tryLinkTargetByID(source, target.getId(), handler, indexer, additionalHandlers)) {
				return;
			}
			indexer.failedIdLookup(target.getId(), target.getKey(), handler.type(), source, level);
		} else {
			if (tryLinkTargetByKey(source, target.getKey(), handler, indexer, additionalHandlers)) {
				return;
		}
		indexer.failedKeyLookup(target.getKey(), target.getId(), handler.type(), source, level);
	}
	}

	private static boolean tryLinkTargetByKey(EntityReference source, String targetKey,
			EntityTypeHandler<?> handler, DependencyIndexer indexer,
			EntityTypeHandler<?>... additionalHandlers) {
		// The main handler goes first. An additional handler is skipped when it is the same
		// instance as the main one, so that handler is not asked twice.
		if (tryLinkTargetByKey(source, targetKey, handler, indexer)) {
			return true;
		}
		if (additionalHandlers != null) {
			for (EntityTypeHandler<?> addedHandler : additionalHandlers) {
				if (addedHandler != handler 
						&& tryLinkTargetByKey(source, targetKey, addedHandler, indexer)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean tryLinkTargetByKey(EntityReference source, String targetKey,
			EntityTypeHandler<?> handler, DependencyIndexer indexer) {
		// The handler resolves the key by visiting it, and the edge is added without an edge type.
		Optional<EntityReference> target = handler.tryVisitKey(targetKey, indexer);
		if (target.isPresent()) {	
			indexer.getGraph().addEdge(source, target.get());
			return true;
		}
		return false;
	}

	private static boolean tryLinkTargetByID(EntityReference source, String targetId,
			EntityTypeHandler<?> handler, DependencyIndexer indexer,
			EntityTypeHandler<?>... additionalHandlers) {
		// Passes no link type, so edges made here carry none. Each additional handler goes through
		// this same method with an empty extra list, which limits it to one lookup.
		if (tryLinkTargetByID(source, targetId, handler, null, indexer).isPresent()) {
			return true;
		}
		if (additionalHandlers != null) {
			for (EntityTypeHandler<?> addedHandler : additionalHandlers) {
				if (addedHandler != handler 
						&& tryLinkTargetByID(source, targetId, addedHandler, indexer)) {
					return true;
				}
			}
		}
		return false;
	}

	private static Optional<EntityReference> tryLinkTargetByID(EntityReference source, String targetId,
			EntityTypeHandler<?> handler, EdgeType linkType, DependencyIndexer indexer) {
		// linkType may be null. The Optional is returned whether or not a node was found, so
		// callers can use the reference.
		Optional<EntityReference> target = handler.tryVisitId(targetId, indexer);
		if (target.isPresent()) {
			indexer.getGraph().addEdge(source, target.get(), linkType);
		}
		return target;
	}

	public static Optional<EntityReference> linkTargetByID(EntityReference source, String targetId,
			DependencyIndexer indexer, EdgeType linkType, EntityTypeHandler<?>... handlers) {
		// Needs at least one handler, since a miss on every handler is reported at SEVERE level
		// under the first handler's type.
		for (EntityTypeHandler<?> handler : handlers) {
			Optional<EntityReference> ref = tryLinkTargetByID(source, targetId, handler, linkType, indexer);
			if (ref.isPresent()) {
				return ref;
			}
		}
		indexer.failedIdLookup(targetId, handlers[0].type(), source, FailedLookup.Level.SEVERE);
		return Optional.empty();
	}

	/**
	 * Reverses the edge direction: the entity found by sourceId becomes the edge's source and the
	 * given reference its target. That reference is also named as the referrer when the lookup
	 * fails.
	 */
	public static void linkSourceByID(String sourceId, EdgeType linkType, EntityReference target, DependencyIndexer indexer,
			EntityTypeHandler<?>... handlers) {
		for (EntityTypeHandler<?> handler : handlers) {
			if (tryLinkSourceByID(sourceId, target, handler, linkType, indexer)) {
				return;
			}
		}
		indexer.failedIdLookup(sourceId, handlers[0].type(), target, FailedLookup.Level.SEVERE);
	}

	private static boolean tryLinkSourceByID(String sourceId, EntityReference target, EntityTypeHandler<?> handler, EdgeType linkType,
			DependencyIndexer indexer) {
		Optional<EntityReference> source = handler.tryVisitId(sourceId, indexer);
		if (source.isPresent()) {
			indexer.getGraph().addEdge(source.get(), target, linkType);
			return true;
		}
		return false;
	}

	public static Optional<EntityReference> linkTargetByID(EntityReference source, String targetId,
			DependencyIndexer indexer, EntityTypeHandler<?>... handlers) {
		return linkTargetByID(source, targetId, indexer, null, handlers);
	}

	/**
	 * Like linkTargetByID, but a miss is reported at WARNING level, nothing is returned and no
	 * edge type is set.
	 */
	public static void tryLinkTargetByID(EntityReference source, String targetId,
			DependencyIndexer indexer, EntityTypeHandler<?>... handlers) {
		for (EntityTypeHandler<?> handler : handlers) {
			if (tryLinkTargetByID(source, targetId, handler, indexer)) {
				return;
			}	
		}
		indexer.failedIdLookup(targetId, handlers[0].type(), source, FailedLookup.Level.WARNING);
	}

	public static void requireIndexedId(EntityReference source, String targetId,
			DependencyIndexer indexer, EntityType... types) {
		// An ID with no value is not checked or reported. Otherwise the graph is only read and no
		// edge is added: a miss under every type is reported at SEVERE under the first type.
		if (!StringUtils.checkForValue(targetId)) {
			return;
		}
		for (EntityType type : types) {
			Optional<EntityReference> reference = indexer.getGraph().getNode(type, targetId);
			if (reference.isPresent()) {
				return;
			}
		}
		indexer.failedIdLookup(targetId, types[0], source, FailedLookup.Level.SEVERE);
	}

}
