/*
 * Loads groups from the in-memory model by key or id through InMemoryLoader, and reads a group's
 * admin rights from its resolved form.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.flexibleadmin.FlexibleAdminRight;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.loader.IGroupLoader;
import com.dorviza.webcenter.src.root.Group;

import java.util.Collection;

public class InMemoryGroupLoader extends InMemoryLoader<Group> implements IGroupLoader {
    @Override
    protected EntityType getType() {
        return EntityType.GROUP;
    }

    /**
     * The group passes through EntityTypes.group.safeCastResolved first, and the rights are read
     * from the object that call returns.
     */
    @Override
    public Collection<FlexibleAdminRight> loadAdminRights(Group group) {
        return EntityTypes.group.safeCastResolved(group).getAdminRights();
    }
}
