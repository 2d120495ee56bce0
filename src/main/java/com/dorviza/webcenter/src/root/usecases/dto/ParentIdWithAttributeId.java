/*
 * Holds a parent ID, an attribute ID and the kind of parent, all fixed at construction. toPair
 * gives the two IDs without the parent type.
 */
package com.dorviza.webcenter.src.root.usecases.dto;

import com.dorviza.webcenter.shared.util.Pair;

public class ParentIdWithAttributeId {
    private final String attributeId;
    private final String parentId;
    private final ParentType parentType;

    public ParentIdWithAttributeId(String parentId, String attributeId, ParentType parentType) {
        this.attributeId = attributeId;
        this.parentId = parentId;
        this.parentType = parentType;
    }

    public ParentType getParentType() {
        return parentType;
    }

    public String getAttributeId() {
        return attributeId;
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * The pair is ordered with the parent ID first and the attribute ID second, so two holders
     * with equal IDs but different parent types give equal-looking pairs.
     */
    public Pair<String, String> toPair() {
        return new Pair<>(parentId, getAttributeId());
    }
}
