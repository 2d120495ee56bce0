package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.src.root.Attribute;

/**
 * Loader contract for Attribute entities, found by key or id.
 */
public interface IAttributeLoader extends IEntityLoader<Attribute> {
}
