package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.src.dam.DAMConnection;

/**
 * Loader contract for DAMConnection entities, found by key or id.
 */
public interface IDAMConnectionLoader extends IEntityLoader<DAMConnection> {
}
