/*
 * Immutable holder of one flag saying whether an update to an attribute definition renamed the
 * attribute.
 */
package com.dorviza.webcenter.src.root;

/**
 * Some details about an update of an attribute
 * definition.
 */
public class AttributeUpdateDetails {
    /**
     * Shared instance for the rename case; its flag cannot change after construction.
     */
    public static final AttributeUpdateDetails nameChanged = new AttributeUpdateDetails(true);

    private final boolean attributeNameChange;

    public AttributeUpdateDetails(boolean attributeNameChange) {
        this.attributeNameChange = attributeNameChange;
    }

    public boolean isNameChanged() {
        return attributeNameChange;
    }
}
