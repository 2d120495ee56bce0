package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.src.root.PushThroughconfig;

/**
 * Loader contract for PushThroughconfig entities, found by key or id.
 */
public interface IWorkflowConnectionLoader extends IEntityLoader<PushThroughconfig> {
}
