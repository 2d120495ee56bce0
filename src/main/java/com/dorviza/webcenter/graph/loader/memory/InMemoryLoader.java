package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.IMemoryModel;
import com.dorviza.webcenter.graph.loader.IEntityLoader;
import com.google.inject.Inject;

import java.util.Optional;

/**
 * IEntity Loader defines the functionality to load an entity. It is
 * accessed by keys and id's.
 * </p>
 * Optionals are empty when no object with input constraints is found.
 *
 */
public abstract class InMemoryLoader<T> implements IEntityLoader<T> {
    @Inject
    protected IMemoryModel datamodel;

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<T> loadKey(String key) {
        // Unnamed types have no keys, so a key lookup for them always finds nothing.
        if (!getType().isNamedType()) {
            return Optional.empty();
        }
        return datamodel.getByKey(getType(), key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<T> loadId(String id) {
        // Matches an entity when its id equals the requested id exactly.
        return datamodel.getByID(getType(), entityId -> entityId.equals(id));
    }

    protected abstract EntityType getType();
}
