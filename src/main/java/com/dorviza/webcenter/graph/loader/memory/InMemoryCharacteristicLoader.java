/*
 * Loads and saves characteristic entities through the in-memory saver base, reporting
 * EntityType.CHARACTERISTIC as the type and copying saved state by delegating to
 * Characteristic.copy on the target.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.ICharacteristicLoader;
import com.dorviza.webcenter.graph.saver.ICharacteristicSaver;
import com.dorviza.webcenter.src.root.Characteristic;

public class InMemoryCharacteristicLoader extends InMemorySaver<Characteristic> implements ICharacteristicLoader, ICharacteristicSaver
{
  @Override
  protected EntityType getType()
  {
    return EntityType.CHARACTERISTIC;
  }

  @Override
  protected void copy(Characteristic source, Characteristic target)
  {
    target.copy(source);
  }
}
