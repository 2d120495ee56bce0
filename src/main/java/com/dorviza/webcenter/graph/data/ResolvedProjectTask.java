package com.dorviza.webcenter.graph.data;

import com.dorviza.webcenter.src.root.ProjectWcTask;

/**
 * An extension of {@link ProjectWcTask} which can handle some additional data.
 */
public class ResolvedProjectTask extends ProjectWcTask {
    private static final long serialVersionUID = 1L;

    /**
     * Stores the value directly in the inherited field, with no side effects.
     */
    @Override
    public void setDueDateAttributeID(String value) {
        this._DueDateAttributeID = value;
    }

    /**
     * Sets owner and group flag together, so the pair always stays consistent.
     */
    @Override
    public void setOwner(String ownerID, boolean isGroup) {

        this._OwnerID = ownerID;
        this._OwnerIsGroup = isGroup;
    }
}
