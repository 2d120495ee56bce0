package com.dorviza.webcenter.graph.loader;

/**
 * Loader contract for Accessor entities, found by key or id.
 */
public interface IAccessorLoader extends IEntityLoader<com.dorviza.webcenter.filestore.Accessor> {
}
