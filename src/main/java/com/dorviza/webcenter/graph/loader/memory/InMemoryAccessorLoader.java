/*
 * Binds the generic in-memory loader base to accessor entities by reporting EntityType.ACCESSOR as
 * its type, and inherits all other loading behavior unchanged.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.filestore.Accessor;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.IAccessorLoader;

public class InMemoryAccessorLoader extends InMemoryLoader<Accessor> implements IAccessorLoader
{
  @Override
  protected EntityType getType()
  {
    return EntityType.ACCESSOR;
  }
}
