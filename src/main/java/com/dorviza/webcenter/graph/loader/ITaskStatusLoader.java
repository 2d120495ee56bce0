package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.src.root.WcStatus;

/**
 * Loader contract for WcStatus entities, found by key or id.
 */
public interface ITaskStatusLoader extends IEntityLoader<WcStatus> {
}
