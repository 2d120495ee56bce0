/*
 * Binds the generic in-memory loader base to attribute unit entities by reporting
 * EntityType.ATTRIBUTE_UNIT as its type, and inherits all other loading behavior.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.IAttributeUnitLoader;
import com.dorviza.webcenter.src.root.AttributeUnit;

public class InMemoryAtributeUnitLoader extends InMemoryLoader<AttributeUnit> implements IAttributeUnitLoader
{
  @Override
  protected EntityType getType()
  {
    return EntityType.ATTRIBUTE_UNIT;
  }
}
