package com.dorviza.webcenter.gson;

/**
 * Base type for objects that serialize to JSON through the shared gson instance.
 */
public abstract class GSONObject {

    /**
     * Generates JSON representation of this object.
     */
    public String toJSON() {
        // Uses GSONProvider.gson, so fields marked with GSONReadOnly are left out.
        return GSONProvider.gson.toJson(this);
    }

}
