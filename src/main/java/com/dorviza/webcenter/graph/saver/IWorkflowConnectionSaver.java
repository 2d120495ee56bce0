/*
 * Binds the generic entity saver contract to PushThroughconfig without adding any defaults.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.src.root.PushThroughconfig;

public interface IWorkflowConnectionSaver extends IEntitySaver<PushThroughconfig> {
}
