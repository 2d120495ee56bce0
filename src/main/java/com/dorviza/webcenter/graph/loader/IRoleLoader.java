/*
 * Loads roles as Group entities by key or id. It can derive a role's assign rights either from a
 * loader call or from an entity graph's ASSIGNEE edges.
 */
package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.graph.EdgeType;
import com.dorviza.webcenter.graph.EntityGraph;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.RoleToRoleAssignRight;

import java.util.Collection;
import java.util.stream.Collectors;

public interface IRoleLoader extends IEntityLoader<Group> {

    Collection<RoleToRoleAssignRight> loadManagedRoles(Group role);

    /**
     * Reads the role's outgoing graph edges and keeps only ASSIGNEE edges that point at another
     * ROLE node. Each kept edge becomes a right built from the source id and target id, so a role
     * with no such edges gets an empty list. The graph is used only for reading.
     */
    default Collection<RoleToRoleAssignRight> loadManagedRoles(Group role, EntityGraph graph) {
        final Collection<RoleToRoleAssignRight> roleToRoleAssignRights = graph
                .outgoingEdges(EntityTypes.role.reference(role))
                .filter(l -> l.hasType(EdgeType.ASSIGNEE) && l.getTarget().getType() == EntityType.ROLE)
                .map(l -> {
                    String source = l.getSource().getId();
                    String target = l.getTarget().getId();
                    return new RoleToRoleAssignRight(source, target);
                }).collect(Collectors.toList());
        // Stores the list on the role before returning it, so the caller's role and the returned
        // value share one collection.
        EntityTypes.role.safeCastResolved(role).setAssignRights(roleToRoleAssignRights);
        return roleToRoleAssignRights;
    }

}
