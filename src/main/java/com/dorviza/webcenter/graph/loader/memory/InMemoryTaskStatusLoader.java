/*
 * Stores and loads task statuses in the in-memory model under TASK_STATUS. Insert and update logic
 * comes from InMemorySaver, and updates copy fields with WcStatus.copy.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.ITaskStatusLoader;
import com.dorviza.webcenter.graph.saver.ITaskStatusSaver;
import com.dorviza.webcenter.src.root.WcStatus;

public class InMemoryTaskStatusLoader extends InMemorySaver<WcStatus> implements ITaskStatusLoader, ITaskStatusSaver {
    @Override
    protected EntityType getType() {
        return EntityType.TASK_STATUS;
    }

    @Override
    protected void copy(WcStatus source, WcStatus target) {
        target.copy(source);
    }
}
