/*
 * Loads and saves custom project statuses in memory as EntityType.PROJECT_STATUS entities through
 * InMemorySaver, with the copy step delegating to CustomProjectStatus.copy on the target object.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.IProjectStatusLoader;
import com.dorviza.webcenter.graph.saver.IProjectStatusSaver;
import com.dorviza.webcenter.src.root.CustomProjectStatus;

public class InMemoryProjectStatusLoader extends InMemorySaver<CustomProjectStatus> implements IProjectStatusSaver, IProjectStatusLoader {
    @Override
    protected EntityType getType() {
        return EntityType.PROJECT_STATUS;
    }

    @Override
    protected void copy(CustomProjectStatus from, CustomProjectStatus to) {
        to.copy(from);
    }
}
