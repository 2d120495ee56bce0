/*
 * Stores and loads workflow connections, held as PushThroughconfig objects, in the in-memory model
 * under WORKFLOW_CONNECTION. Insert and update come from InMemorySaver, and field transfer from
 * PushThroughconfig.copy.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.IWorkflowConnectionLoader;
import com.dorviza.webcenter.graph.saver.IWorkflowConnectionSaver;
import com.dorviza.webcenter.src.root.PushThroughconfig;

public class InMemoryWorkflowConnectionLoader extends InMemorySaver<PushThroughconfig> implements IWorkflowConnectionLoader, IWorkflowConnectionSaver {
    @Override
    protected EntityType getType() {
        return EntityType.WORKFLOW_CONNECTION;
    }

    @Override
    protected void copy(PushThroughconfig source, PushThroughconfig target) {
        target.copy(source);
    }

}
