/*
 * Indexes a document's characteristics and thumbnail and prepares the document for import.
 * Indexing loads the characteristics through IDocumentLoader, links each one to its
 * characteristic, and adds a THUMBNAIL edge to a file pointer when the thumbnail ID is in ID
 * format. On import, the existing target document's characteristics are loaded first. The source
 * context is the first document version pointing at the document. Afterwards the thumbnail file is
 * imported, the checked owner is cleared and each characteristic ID is converted to its target ID.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.configuration.migration.DocumentThumbnailFileImporter;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EdgeType;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.loader.IDocumentLoader;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.DocumentCharacteristic;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.inject.Inject;

import java.util.Optional;

public class DocumentIndexer implements IIndex<Document>, IImport<Document>
{
  @Inject
  protected IDocumentLoader documentLoader;

  @Override
  public EntityReference getReference(final Document data)
  {
    return EntityTypes.document.reference(data);
  }

  @Override
  public void indexDependencies(final Document data, final EntityReference ref,
      final DependencyIndexer indexer)
  {
    // Characteristics come from the loader, not from the document object, so each one found yields
    // a characteristic edge.
    for (DocumentCharacteristic dc : documentLoader.loadDocumentCharacteristics(data))
    {
      EntityTypes.characteristic.linkTargetByID(ref, dc.getCharacteristicID(), indexer);
    }
    if (IdGenerator.isIDFormat(data.getThumbnailRemoteID()))
    {
      EntityTypes.filePointer.linkTargetByID(ref, data.getThumbnailRemoteID(),
          EdgeType.THUMBNAIL, indexer);
    }
  }

  @Override
  public void beforeImportDependents(EntityReference sourceReference,
      Optional<ImportData<Document>> existingData, DependencyImporter importer)
  {
    // Load the characteristics of the existing data
    existingData.map(d -> d.getData()).ifPresent(documentLoader::loadDocumentCharacteristics);
  }

  @Override
  public Optional<EntityReference> getSourceContext(EntityReference sourceReference,
      DependencyImporter importer)
  {
    // Picks the first DOCUMENT_VERSION with an edge into this document in the source graph; the
    // result is empty when none exists.
    return importer.getSourceGraph().incoming(sourceReference)
        .filter(EntityType.DOCUMENT_VERSION)
        .findFirst();
  }

  @Override
  public void afterImportDependents(EntityReference ref, Document data,
      DependencyImporter importer)
  {
    // The thumbnail file is imported before any identifiers are converted.
    importer.getInstance(DocumentThumbnailFileImporter.class)
        .importFile(ref, data);
    // The checked owner from the source system is not carried into the import.
    data.setCheckedOwnerID(null);

    // A document without a characteristic list has nothing converted.
    data.getDocCharList().ifPresent(charList -> {
      for (DocumentCharacteristic charac : charList)
      {
        ImportUtils.convertTargetIdentifier(EntityTypes.characteristic,
            charac::getCharacteristicID,
            charac::setCharacteristicID,
            importer,
            ref);
      }
    });
  }
}
