/*
 * Loads and saves attribute entities through the in-memory saver base, reporting
 * EntityType.ATTRIBUTE as the type and copying saved state by delegating to Attribute.copy on the
 * target object.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.IAttributeLoader;
import com.dorviza.webcenter.graph.saver.IAttributeSaver;
import com.dorviza.webcenter.src.root.Attribute;

public class InMemoryAttributeLoader extends InMemorySaver<Attribute> implements IAttributeSaver, IAttributeLoader
{
  @Override
  protected EntityType getType()
  {
    return EntityType.ATTRIBUTE;
  }

  @Override
  protected void copy(Attribute source, Attribute target)
  {
    target.copy(source);
  }
}
