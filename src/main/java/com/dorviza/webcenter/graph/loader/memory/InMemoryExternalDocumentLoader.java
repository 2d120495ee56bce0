/*
 * Binds the generic in-memory loader base to external document links by reporting
 * EntityType.EXTERNAL_DOCUMENT as its type, and inherits all other loading behavior.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.IExternalDocumentLoader;
import com.dorviza.webcenter.src.dam.DocumentDAMLink;

public class InMemoryExternalDocumentLoader extends InMemoryLoader<DocumentDAMLink> implements IExternalDocumentLoader
{

  @Override
  protected EntityType getType()
  {
    return EntityType.EXTERNAL_DOCUMENT;
  }

}
