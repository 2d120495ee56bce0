package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.src.root.Location;

/**
 * Loader contract for Location entities, found by key or id.
 */
public interface ILocationLoader extends IEntityLoader<Location> {
}
