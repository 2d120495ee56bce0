package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.src.root.CustomProjectStatus;

/**
 * Loader contract for CustomProjectStatus entities, found by key or id.
 */
public interface IProjectStatusLoader extends IEntityLoader<CustomProjectStatus> {
}
