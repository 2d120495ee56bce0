package com.dorviza.webcenter.search.model.dataobjects;

import java.io.Serializable;

public interface FunctionValue extends Serializable {
    /**
     * Apply the 'default value' for this object by putting the expected value in owner at key.
     * @param owner owner of this data
     * @param key key where to put the default values
     */
    default void applyDefaultValue(RFDataValue owner, String key) {
        // Puts the literal "UNKNOWN" at key unless an implementation overrides this.
        owner.setValue(key, "UNKNOWN");
    }
}
