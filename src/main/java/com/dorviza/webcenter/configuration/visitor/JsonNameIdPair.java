/*
 * Adapts a JSON object to VisitorReference by naming which of its properties hold an entity's name
 * and id. Reads and writes act directly on the given object, so changes show up in whatever tree
 * contains it. A null field name makes the matching getter return empty and the matching setter
 * throw.
 */
package com.dorviza.webcenter.configuration.visitor;

import com.dorviza.webcenter.graph.EntityType;
import com.google.gson.JsonObject;

import java.util.Optional;

public class JsonNameIdPair implements VisitorReference {

    private final EntityType type;
    private final JsonObject source;
    private final String nameField;
    private final String idField;

    public JsonNameIdPair(final EntityType type, final JsonObject source, final String nameField, final String idField) {
        this.type = type;
        this.source = source;
        this.idField = idField;
        this.nameField = nameField;
    }

    public Optional<String> getName() {
        // A property that exists but is not a primitive, such as a nested object or JSON null,
        // also yields empty.
        return nameField == null ? Optional.empty(): GsonUtils.asText(source.get(nameField));
    }

    public Optional<String> getId() {
        return idField == null ? Optional.empty(): GsonUtils.asText(source.get(idField));
    }

    /**
     * This checks only that the property is present, so a property holding JSON null or an object
     * gives true even though getId returns empty.
     */
    public boolean hasId() {
        return source.has(idField);
    }

    public boolean hasName() {
        return source.has(nameField);
    }

    public void setName(final String name) {
        if (nameField == null) {
            throw new IllegalArgumentException();
        }
        // Removing first means a null argument leaves the property absent rather than set to JSON
        // null. A non-null value is re-added and so ends up after the object's other properties.
        source.remove(nameField);
        if (name != null) {
            source.addProperty(nameField, name);
        }
    }

    public void setId(final String id) {
        if (idField == null) {
            throw new IllegalArgumentException();
        }
        // Same remove-then-add rule as setName: null deletes the id property.
        source.remove(idField);
        if (id != null) {
            source.addProperty(idField, id);
        }
    }

    @Override
    public EntityType getType() {
        return type;
    }
}
