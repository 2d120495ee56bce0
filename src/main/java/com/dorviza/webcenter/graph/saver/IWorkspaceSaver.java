/*
 * Default createEmpty for workspaces: a new Workspace named after the reference key, built without
 * consulting the source data.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.viewer.Workspace;

import java.util.Optional;

public interface IWorkspaceSaver extends IEntitySaver<Workspace> {

    default Workspace createEmpty(EntityReference reference, Optional<Workspace> sourceData) {
        Workspace result = new Workspace();
        result.setName(reference.getKey());
        return result;
    }
}
