package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.viewer.Workspace;

/**
 * Loader contract for Workspace entities, found by key or id.
 */
public interface IWorkspaceLoader extends IEntityLoader<Workspace> {
}
