/*
 * Loads and saves locations in memory as EntityType.LOCATION entities through InMemorySaver, with
 * the copy step delegating to Location.copy on the target object.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.ILocationLoader;
import com.dorviza.webcenter.graph.saver.ILocationSaver;
import com.dorviza.webcenter.src.root.Location;

public class InMemoryLocationLoader extends InMemorySaver<Location> implements ILocationLoader, ILocationSaver {
    @Override
    protected EntityType getType() {
        return EntityType.LOCATION;
    }

    @Override
    protected void copy(Location from, Location to) {
        to.copy(from);
    }
}
