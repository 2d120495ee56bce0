/*
 * Bundles an action with a list of entity references called pushedRefs. The getter swaps in a new
 * empty list when the stored one fails CollectionUtils.checkForValue.
 */
package com.dorviza.webcenter.configuration.diff;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.graph.EntityReference;

import java.util.ArrayList;
import java.util.List;

public class NamedConfigurationActionChanges {

    private NamedConfigurationAction action;
    private List<EntityReference> pushedRefs;

    protected NamedConfigurationActionChanges() {}

    public NamedConfigurationActionChanges(NamedConfigurationAction action, List<EntityReference> pushedRefs) {
        this.action = action;
        this.pushedRefs = pushedRefs;
    }

    public NamedConfigurationAction getAction() {
        return action;
    }

    /**
     * Calling the getter can replace the field, so a list rejected by checkForValue is dropped and
     * later callers all share the new ArrayList.
     */
    public List<EntityReference> getPushedRefs() {
        if (!CollectionUtils.checkForValue(pushedRefs)) {
            pushedRefs = new ArrayList<>();
        }
        return pushedRefs;
    }

}
