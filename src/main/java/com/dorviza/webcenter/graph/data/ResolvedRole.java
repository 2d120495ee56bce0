/*
 * Represents a group that the constructor marks as a role with setIsRole(true), and adds a
 * collection of role-to-role assign rights next to the inherited group data. copy carries the
 * rights over only from another ResolvedRole, and getAssignRights never hands out null.
 */
package com.dorviza.webcenter.graph.data;

import com.dorviza.webcenter.gson.GraphJson;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.RoleToRoleAssignRight;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

public class ResolvedRole extends Group {

    private static final long serialVersionUID = 1L;

    @GraphJson(exclude = true)
    private Collection<RoleToRoleAssignRight> assignRights;

    public ResolvedRole() {
        this.setIsRole(true);
    }

    /**
     * The rights are shared with the source by reference, not copied; copying from a plain Group
     * clears them to null.
     */
    @Override
    public void copy(Group group) {
        super.copy(group);
        // Also copy over the assign rights.
        this.assignRights = group instanceof ResolvedRole
                ? (((ResolvedRole) group).assignRights)
                : null;
    }

    public Collection<RoleToRoleAssignRight> getAssignRights() {
        if (this.assignRights == null) {
            return Collections.emptyList();
        }
        return this.assignRights;
    }

    public void setAssignRights(Collection<RoleToRoleAssignRight> assignRights) {
        this.assignRights = assignRights;
    }

    @Override
    public void setViewerWorkspace(String viewerWorkspace) {
        // _Modified is only raised on a real change, so setting the same workspace again,
        // including null over null, leaves the flag as it was.
        if (!Objects.equals(this._ViewerWorkspace, viewerWorkspace)) {
            this._ViewerWorkspace = viewerWorkspace;
            this._Modified = true;
        }
    }

}
