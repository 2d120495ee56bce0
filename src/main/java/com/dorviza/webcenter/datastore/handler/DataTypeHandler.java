/*
 * Base for per-type handlers that tie a StoredDataType tag to the Java class of its payload and to
 * the version stamped on new records. create uses that current version, deserialize keeps the
 * version read from storage, and tryCast narrows an untyped StoredData only when both the tag and
 * the payload class match.
 */
package com.dorviza.webcenter.datastore.handler;

import com.dorviza.webcenter.datastore.StoredData;
import com.dorviza.webcenter.datastore.StoredDataType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;

import java.util.Optional;

public abstract class DataTypeHandler<T> {
    private final StoredDataType type;
    private final Class<T> objectClass;
    private final int currentVersion;

    protected DataTypeHandler(StoredDataType type, Class<T> objectClass, int version) {
        this.type = type;
        this.objectClass = objectClass;
        this.currentVersion = version;
    }

    /**
     * Returns empty when the tag differs or the payload is not an objectClass instance, including
     * a null payload, since isInstance(null) is false; only after both checks pass is the
     * unchecked cast done.
     */
    @SuppressWarnings("unchecked")
    public Optional<StoredData<T>> tryCast(StoredData<?> result) {
        if (result.getType() != type) {
            return Optional.empty();
        }
        if (objectClass.isInstance(result.getData())) {
            return Optional.of((StoredData<T>) result);
        }
        return Optional.empty();
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public StoredDataType getType() {
        return type;
    }

    public Class<T> getObjectClass() {
        return objectClass;
    }

    /**
     * Keeps the caller's version instead of currentVersion, so a record read from storage reports
     * the version it was saved with.
     */
    public StoredData<T> deserialize(int version, JsonElement dataJSON, JsonDeserializationContext context) {
        T data = context.deserialize(dataJSON, objectClass);
        return new StoredData<T>(type, data, version);
    }

    public StoredData<T> create(T data) {
        return new StoredData<>(type, data, currentVersion);
    }
}
