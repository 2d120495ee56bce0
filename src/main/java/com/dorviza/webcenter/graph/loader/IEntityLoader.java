package com.dorviza.webcenter.graph.loader;

import java.util.Optional;

/**
 * Common lookup contract: a missing entity is reported as an empty optional, not as null.
 */
public interface IEntityLoader<T> {
    /**
     * Tries to retrieve an entity with the given key value;
     *
     * @param key The key of the requested entity
     * @return An optional containing the entity or an empty optional if the entity not exist
     */
    Optional<T> loadKey(String key);

    /**
     * Tries to retrieve an entity with the given id value.
     *
     * @param key The id of the requested entity
     * @return An optional containing the entity or an empty optional if the entity not exist
     */
    Optional<T> loadId(String key);
}
