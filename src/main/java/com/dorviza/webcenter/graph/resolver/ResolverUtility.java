/*
 * Maps entity IDs to the keys of matching nodes in a DependencyIndexer's graph. Every entry point
 * first rejects values that are not in ID format by returning empty, without reporting anything.
 * Lookups that miss are reported to the indexer through failedIdLookup at SEVERE level. The
 * single-type path looks up one node and redirects document versions to their owning document. The
 * multi-type paths search several types through IndexUtils and pass the key they find to a setter
 * supplied by the caller.
 */
package com.dorviza.webcenter.graph.resolver;

import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.indexer.FailedLookup;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class ResolverUtility {

    private ResolverUtility() {
        // Do not instantiate
    }

    /**
     * An ID of a TASK_TYPE node yields that node's key, while a missing node yields empty and a
     * SEVERE failure report.
     */
    public static Optional<String> resolveID(String id, DependencyIndexer indexer, EntityType type) {

        if (!IdGenerator.isIDFormat(id)) {
            return Optional.empty();
        }
        
        if (type == EntityType.DOCUMENT_VERSION) {
            return resolvedDocumentVersion(id, indexer);
        }

        Optional<String> key = indexer.getGraph()
        		.getNode(type, id).map(EntityReference::getKey);

        if (!key.isPresent()) {
            indexer.failedIdLookup(id, type, null, FailedLookup.Level.SEVERE);
        }

        return key;
    }
    
    /**
     * Follows the version node's first outgoing DOCUMENT neighbour and returns that document's
     * key, so a version resolves to its document. If that yields nothing, an automatically
     * excluded reference for the version is tried, and a miss there is reported for
     * DOCUMENT_VERSION. A found document neighbour whose own lookup misses has already been
     * reported under DOCUMENT by the nested call.
     */
    private static Optional<String> resolvedDocumentVersion(String id, DependencyIndexer indexer) {
    	Optional<String> key = indexer.getGraph()
							.getNode(EntityType.DOCUMENT_VERSION, id)
							.flatMap(version -> indexer.getGraph().outgoing(version)
							.filter(l -> l.getType() == EntityType.DOCUMENT)
							.findFirst()
							.flatMap(doc -> resolveID(doc.getId(), indexer, EntityType.DOCUMENT)));

			if (key.isEmpty()) {
				key = indexer.getOptions().getBoundaryData()
					.getAutoExcludedReference(new EntityReference(null, EntityType.DOCUMENT_VERSION, id))
					.map(EntityReference::getKey);
				if (key.isEmpty()) {
					indexer.failedIdLookup(id, EntityType.DOCUMENT_VERSION, null, FailedLookup.Level.SEVERE);
				}
			}
			return key;
	}

    /**
     * Returns the key of the reference IndexUtils finds over the given types, skipping references
     * without a key. It reports nothing on a miss and leaves that to the callers.
     */
    private static Optional<String> resolveID(String id, DependencyIndexer indexer, EntityType... types) {

        return IndexUtils.findReferenceByID(id, indexer.getGraph(), types)
                .filter(r -> r.getKey() != null)
                .map(EntityReference::getKey);
    }

    /**
     * Same as resolveID(getter,indexer,setter,type) with different order of arguments
     *
     * @param type     the type with which the id is associated
     * @param indexer  dependency indexer
     * @param getter   getter of the ID to resolve
     * @param setter   setter of the corresponding key(name)
     */
    public static Optional<String> resolveID(Supplier<String> getter, EntityType type, DependencyIndexer indexer,
                                         Consumer<String> setter) {

        return resolveID(getter, indexer, setter, type);
    }

    /**
     * resolve the ID and if successful call the setter with correct key value
     *
     * @param indexer  dependency indexer
     * @param getter   getter of the ID to resolve
     * @param setter   setter of the corresponding key(name)
     * @param types    the types which to search the entity node
     */
    public static Optional<String> resolveID(Supplier<String> getter, DependencyIndexer indexer, Consumer<String> setter,
                                         EntityType... types) {
        // types must hold at least one element, because types[0] is read for the error message and
        // the failure report.
        String id = getter.get();

        if (!IdGenerator.isIDFormat(id)) {
            return Optional.empty();
        }

        Optional<String> key = resolveID(id, indexer, types);

        if (key.isPresent()) {
            String newKey = key.get();
            setter.accept(newKey);

            // Rereads the value through the getter to check that the setter really stored the key;
            // a mismatch throws WebCenterRemoteException with INVALIDPARAMETER_TAG.
            if (!Objects.equals(newKey, getter.get())) {
                throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, String.format("Failed to configure the key %s for the entity with type %s and id %s",
                            newKey, types[0], id));
            }
        } else {
            indexer.failedIdLookup(id, types[0], null, FailedLookup.Level.SEVERE);
        }

        return key;
    }

    /**
     * Works like the Consumer variant, but the setter also receives the type of the matched
     * reference, so callers that search several types learn which one matched. A miss is reported
     * under types[0].
     */
    public static Optional<String> resolveID(Supplier<String> getter, DependencyIndexer indexer, BiConsumer<String, EntityType> setter,
                                             EntityType... types) {
        String id = getter.get();

        if (!IdGenerator.isIDFormat(id)) {
            return Optional.empty();
        }

        Optional<EntityReference> ref = IndexUtils.findReferenceByID(id, indexer.getGraph(), types)
                .filter(r -> r.getKey() != null);

        if (ref.isPresent()) {
            String newKey = ref.get().getKey();
            setter.accept(newKey, ref.get().getType());
        if (Objects.equals(id, getter.get())) {
                throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG,
                        String.format("Failed to configure the key %s for the entity with type %s and id %s", newKey,
                                types[0], id));
        }
        } else {
            indexer.failedIdLookup(id, types[0], null, FailedLookup.Level.SEVERE);
        }

        return ref.map(EntityReference::getKey);
    }
}
