/*
 * Store of entity objects keyed by type and ID, with EntityObjectMap as the Guice default binding.
 * The no-argument getData passes an accept-all filter. The handler overload looks up by
 * handler.type() and then narrows with handler.cast, so a failed cast returns empty, just like a
 * missing entry.
 */
package com.dorviza.webcenter.graph.indexlistener;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypeHandler;
import com.google.inject.ImplementedBy;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

@ImplementedBy(EntityObjectMap.class)
public interface DependencyCache {
    void addDependency(Object data, EntityReference reference);
    
    void removeDependency(EntityReference reference);
    
    Optional<Object> getDependency(EntityType type, String id);
    
    default Map<EntityType, List<Object>> getData() {
        return getData(r -> true);
    }

    Map<EntityType, List<Object>> getData(Predicate<EntityRecord> filter);
    
    default <T> Optional<T> getDependency(EntityTypeHandler<T> handler, String id) {
        return getDependency(handler.type(), id).flatMap(handler::cast);
    }
}
