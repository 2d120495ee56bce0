/*
 * Read-only loader for roles, which are Group objects registered under the ROLE entity type. It
 * extends InMemoryLoader rather than InMemorySaver, so it offers no insert or update.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.IRoleLoader;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.RoleToRoleAssignRight;

import java.util.Collection;

public class InMemoryRoleLoader extends InMemoryLoader<Group> implements IRoleLoader {

    @Override
    protected EntityType getType() {
        return EntityType.ROLE;
    }

    /**
     * Passes the graph of the inherited data model to the inherited two-argument overload, which
     * does the lookup.
     */
    @Override
    public Collection<RoleToRoleAssignRight> loadManagedRoles(Group role) {
        return loadManagedRoles(role, datamodel.getGraph());
    }

}
