/*
 * Default DependencyCache. An EnumMap goes from entity type to a per-type cache, and that cache
 * keeps a LinkedHashMap from reference ID to an EntityRecord holding the object and its reference.
 * add creates the per-type cache on demand, while remove and lookup treat a type with no cache as
 * holding nothing. getData walks every type, filters its records and keeps only the types that
 * have matches.
 */
package com.dorviza.webcenter.graph.indexlistener;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class EntityObjectMap implements DependencyCache {
    private Map<EntityType, EntityObjectCache> objectMap = new EnumMap<>(EntityType.class);

    @Override
    public void addDependency(Object data, EntityReference reference) {
        // A second add with the same ID replaces the earlier record but keeps its first insertion
        // position. A null ID is a legal LinkedHashMap key, so all null-ID references of one type
        // share a single slot.
        objectMap.computeIfAbsent(reference.getType(), k -> new EntityObjectCache()).add(reference, data);
    }

    @Override
    public void removeDependency(EntityReference reference) {
        EntityObjectCache cache = objectMap.get(reference.getType());
        if (cache != null) {
            cache.remove(reference);
        }
    }

    @Override
    public Optional<Object> getDependency(EntityType type, String id) {
        EntityObjectCache cache = objectMap.get(type);
        if (cache == null) {
            return Optional.empty();
        }
        return cache.get(id);
    }

    @Override
    public Map<EntityType, List<Object>> getData(Predicate<EntityRecord> filter) {
        Map<EntityType, List<Object>> result = new EnumMap<>(EntityType.class);
        for (Map.Entry<EntityType, EntityObjectCache> entry : objectMap.entrySet()) {
            EntityObjectCache cache = entry.getValue();
            // A null filter accepts every record. The lists keep insertion order within each type,
            // and the EnumMap orders types by enum declaration.
            List<Object> results = cache.idMap.values().stream().filter(r -> filter == null ? true : filter.test(r)).map(EntityRecord::getData).collect(Collectors.toList());
            // A type whose records all fail the filter is left out, so callers never see an empty
            // list under a key.
            if (!results.isEmpty()) {
                result.put(entry.getKey(), results);
            }
        }
        return result;
    }

    private static class EntityObjectCache {
        private Map<String, EntityRecord> idMap = new LinkedHashMap<>();

        public void add(EntityReference reference, Object obj) {
            idMap.put(reference.getId(), new EntityRecord(obj, reference));
        }

        public void remove(EntityReference reference) {
            idMap.remove(reference.getId());
        }

        public Optional<Object> get(String id) {
            EntityRecord result = idMap.get(id);
            return result == null ? Optional.empty() : Optional.of(result.getData());
        }

        public Collection<EntityRecord> values() {
            return idMap.values();
        }
    }
}
