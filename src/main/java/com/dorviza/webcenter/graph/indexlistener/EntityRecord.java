/*
 * Immutable pair of a cached object and the reference it was stored under. The reference lets
 * getData filters select by entity without looking at the object.
 */
package com.dorviza.webcenter.graph.indexlistener;

import com.dorviza.webcenter.graph.EntityReference;

public class EntityRecord {
    private final EntityReference reference;
    private final Object data;

    public EntityRecord(Object data, EntityReference reference) {
        this.reference = reference;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public EntityReference getReference() {
        return reference;
    }
}
