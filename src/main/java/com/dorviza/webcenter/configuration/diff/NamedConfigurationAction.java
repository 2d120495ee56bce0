/*
 * Pairs an edit action type with the entity it targets. EditConfiguration reads both to dispatch
 * an edit and builds a new one to describe each result. The protected no-argument constructor
 * leaves both fields null.
 */
package com.dorviza.webcenter.configuration.diff;

import com.dorviza.webcenter.graph.EntityReference;

public class NamedConfigurationAction {

    private NamedConfigurationActionType type;
    private EntityReference reference;

    protected NamedConfigurationAction() {}

    public NamedConfigurationAction(NamedConfigurationActionType type, EntityReference reference) {
        this.type = type;
        this.reference = reference;
    }

    public NamedConfigurationActionType getType() {
        return type;
    }

    public EntityReference getReference() {
        return reference;
    }
}
