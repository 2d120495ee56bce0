package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.src.root.AttributeUnit;

/**
 * Loader contract for AttributeUnit entities, found by key or id.
 */
public interface IAttributeUnitLoader extends IEntityLoader<AttributeUnit> {
}
