/*
 * Stores and loads restricted sets in the in-memory model under RESTRICTED_SET. Insert and update
 * behaviour comes from InMemorySaver, with RestrictedSet.copy doing the field transfer.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.IRestrictedSetLoader;
import com.dorviza.webcenter.graph.saver.IRestrictedSetSaver;
import com.dorviza.webcenter.src.root.RestrictedSet;

public class InMemoryRestrictedSetLoader extends InMemorySaver<RestrictedSet> implements IRestrictedSetSaver, IRestrictedSetLoader {
    @Override
    protected EntityType getType() {
        return EntityType.RESTRICTED_SET;
    }

    /**
     * Has an empty body, so the set passed in leaves unchanged.
     */
    @Override
    public void loadValues(RestrictedSet restrictedSet) {
    }


    @Override
    protected void copy(RestrictedSet source, RestrictedSet target) {
        target.copy(source);
    }
}
