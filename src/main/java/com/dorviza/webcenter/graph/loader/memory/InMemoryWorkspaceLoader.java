/*
 * Stores and loads workspaces in the in-memory model under WORKSPACE. Insert and update come from
 * InMemorySaver, and updates use Workspace.copy.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.IWorkspaceLoader;
import com.dorviza.webcenter.graph.saver.IWorkspaceSaver;
import com.dorviza.webcenter.viewer.Workspace;

public class InMemoryWorkspaceLoader extends InMemorySaver<Workspace> implements IWorkspaceLoader, IWorkspaceSaver {
    @Override
    protected EntityType getType() {
        return EntityType.WORKSPACE;
    }

    @Override
    protected void copy(Workspace source, Workspace target) {
        target.copy(source);
    }
}
