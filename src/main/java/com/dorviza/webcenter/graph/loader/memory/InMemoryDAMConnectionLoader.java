/*
 * Loads and saves DAM connection entities through the in-memory saver base, reporting
 * EntityType.DAM_CONNECTION as the type and copying saved state through DAMConnection.copy on the
 * target.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.IDAMConnectionLoader;
import com.dorviza.webcenter.graph.saver.IDAMConnectionSaver;
import com.dorviza.webcenter.src.dam.DAMConnection;

public class InMemoryDAMConnectionLoader extends InMemorySaver<DAMConnection> implements IDAMConnectionLoader, IDAMConnectionSaver
{
  @Override
  protected EntityType getType()
  {
    return EntityType.DAM_CONNECTION;
  }

  @Override
  protected void copy(DAMConnection source, DAMConnection target)
  {
    target.copy(source);
  }

}
