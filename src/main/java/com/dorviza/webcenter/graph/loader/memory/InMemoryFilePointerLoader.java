/*
 * Binds the generic in-memory loader base to file pointer entities by reporting
 * EntityType.FILE_POINTER as its type, and inherits all other loading behavior.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.filestore.FilePointer;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.IFilePointerLoader;

public class InMemoryFilePointerLoader extends InMemoryLoader<FilePointer> implements IFilePointerLoader
{

  @Override
  protected EntityType getType()
  {
    return EntityType.FILE_POINTER;
  }
}
