/*
 * Binds the generic in-memory loader base to accessor setup entities by reporting
 * EntityType.ACCESSOR_SETUP as its type, and inherits all other loading behavior.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.filestore.AccessorSetup;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.IAccessorSetupLoader;

public class InMemoryAccessorSetupLoader extends InMemoryLoader<AccessorSetup> implements IAccessorSetupLoader
{

  @Override
  protected EntityType getType()
  {
    return EntityType.ACCESSOR_SETUP;
  }
}
