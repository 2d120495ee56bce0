/*
 * Defines how an entity of type T becomes a graph node and gets its dependencies linked. index
 * adds the node, asks the indexer whether to continue, and then calls either indexDependencies
 * followed by postDependencyHandling, or indexDependenciesOfBoundary. Implementations supply the
 * reference and the dependency linking. updateFailedLookupSource attaches a parent entity as a
 * source to failed lookups that match a child reference.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;

import java.util.List;
import java.util.Objects;

public interface IIndex<T> {

    default EntityReference index(T data, DependencyIndexer indexer) {
        EntityReference sourceRef = getReference(data, indexer);
        // The rest of the method uses the reference returned by addNode rather than sourceRef.
        EntityReference ref = indexer.getGraph().addNode(sourceRef);
        // When visitData returns false, the node stays in the graph but none of its dependencies
        // are indexed.
        if (!indexer.visitData(data, ref)) {
            return ref;
        }
        if (indexer.getOptions().shouldHandleDependencies(ref)) {
            indexDependencies(data, ref, indexer);
            indexer.postDependencyHandling(data, ref);
        } else {
            // Nodes outside the handled scope only get the boundary hook, which does nothing by
            // default.
            indexDependenciesOfBoundary(data, ref, indexer);
        }
        return ref;
    }

    /**
     * Implementations that need the indexer to build a reference can override this; by default it
     * ignores the indexer.
     */
    default EntityReference getReference(T data, DependencyIndexer indexer) {
        return getReference(data);
    }

    EntityReference getReference(T data);

    void indexDependencies(T data, EntityReference ref, DependencyIndexer indexer);

    default void indexDependenciesOfBoundary(T data, EntityReference ref, DependencyIndexer indexer) {
        // nothing to do here
    }

    /**
     * Runs only when the child has the given type and a key or id. A child with a key matches
     * lookups by key, and a child without a key matches by id; for example, child key "a" matches
     * a lookup whose target key is "a". Each match records parentRef as the source.
     */
    default void updateFailedLookupSource(EntityType targetType, EntityReference parentRef, EntityReference childRef, DependencyIndexer indexer) {

        if (childRef.getType() == targetType && (StringUtils.checkForValue(childRef.getId()) || StringUtils.checkForValue(childRef.getKey()))) {
            String childKey = childRef.getKey();
            String childId = childRef.getId();

            List<FailedLookup> failedLookUps = indexer.getFailedLookupsAsList();
            for (FailedLookup lookup : failedLookUps) {

                String targetKey = lookup.getTarget().getKey();
                String targetId = lookup.getTarget().getId();

                // failed Lookup for key, child ref has key --> set child as source
                // or failed lookup for ID, child ref has empty key but ID --> set child as source
                if ((StringUtils.checkForValue(childKey) && Objects.equals(targetKey, childKey))
                        || (!StringUtils.checkForValue(childKey) && Objects.equals(targetId, childId))) {
                    lookup.addSource(parentRef);
                }
            }
        }
    }
}
