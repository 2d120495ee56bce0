/*
 * Indexes a document's link to an external DAM. Each link points at a document version and a DAM
 * connection, and each ID is linked only when it is in ID format. The class has no import hook.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.src.dam.DocumentDAMLink;
import com.dorviza.webcenter.src.util.IdGenerator;

public class ExternalDocumentIndexer implements IIndex<DocumentDAMLink>
{

  @Override
  public EntityReference getReference(final DocumentDAMLink data)
  {
    return EntityTypes.externalDocument.reference(data);
  }

  @Override
  public void indexDependencies(final DocumentDAMLink data, final EntityReference ref,
      final DependencyIndexer indexer)
  {
    // An empty or malformed ID adds no edge, so a link may record one edge, both or none.
    if (IdGenerator.isIDFormat(data.getDocVersionId()))
    {
      EntityTypes.documentVersion.linkTargetByID(ref, data.getDocVersionId(), indexer);
    }

    if (IdGenerator.isIDFormat(data.getDAMId()))
    {
      EntityTypes.damConnection.linkTargetByID(ref, data.getDAMId(), indexer);
    }
  }
}
