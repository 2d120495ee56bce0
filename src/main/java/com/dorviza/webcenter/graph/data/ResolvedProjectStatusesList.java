package com.dorviza.webcenter.graph.data;

import com.dorviza.webcenter.src.root.ProjectStatusesList;

/**
 * An extension of {@link ProjectStatusesList} which can handle some additional data.
 */
public class ResolvedProjectStatusesList extends ProjectStatusesList {

    private static final long serialVersionUID = 1L;

    /**
     * Writes the field directly, with no change tracking or validation, so the resolved value is
     * kept exactly as given, including null.
     */
    @Override
    public void setDueDateAttributeID(String attributeID) {
        this._DueDateAttributeID = attributeID;
    }
}
