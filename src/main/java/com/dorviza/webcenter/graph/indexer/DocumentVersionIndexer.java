/*
 * Indexes document versions, carries them through import, and records document versions that other
 * entities reference from a project or template context. Indexing skips automatically excluded
 * versions. Otherwise it links the document, attribute category, source version, each non-ghost
 * attribute (handing reference attributes to DocumentReferenceHandler) and the data file. Import
 * checks that the version exists and has a doc type, imports its file, prepares existing
 * attributes and imports the lower version before dependents. Afterwards it clears author,
 * delegate and ROMD data, converts identifiers and prunes attributes left without value.
 * indexExternalDocumentVersion, called by DashboardIndexer, links the context, handles boundaries
 * and records the version in IndexDocumentStore.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.configuration.migration.DocumentVersionFileImporter;
import com.dorviza.webcenter.configuration.migration.ImportDocumentVersionStore;
import com.dorviza.webcenter.configuration.migration.IndexDocumentStore;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EdgeType;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.indexer.nested.DocumentReferenceHandler;
import com.dorviza.webcenter.graph.loader.IDocumentLoader;
import com.dorviza.webcenter.graph.loader.IDocumentVersionLoader;
import com.dorviza.webcenter.graph.loader.IProjectLoader;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.graph.utils.IsGhostValue;
import com.dorviza.webcenter.inject.loader.IProjectDocLoader;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DocumentVersionIndexer implements IIndex<DocVersion>, IImport<DocVersion>
{
  private static final Logger logger = LogMgr.getLogger(DocumentVersionIndexer.class);

  /**
   * Loads attributes during indexing and import, and looks up versions by ID for boundary
   * references.
   */
  @Inject
  private IDocumentVersionLoader documentVersionLoader;

  /**
   * Handles document reference attributes at every phase: indexing, before import, after import,
   * and the cleared-reference warnings.
   */
  @Inject
  protected DocumentReferenceHandler docRefHandler;

  @Inject
  protected IProjectLoader projectLoader;

  @Inject
  IProjectDocLoader projectDocLoader;

  @Override
  public EntityReference getReference(final DocVersion data)
  {
    return EntityTypes.documentVersion.reference(data);
  }

  @Override
  public void indexDependencies(final DocVersion data, final EntityReference ref,
      DependencyIndexer indexer)
  {
    // An excluded version records no edges at all, not even to its document.
    if (indexer.getOptions().isAutomaticallyExcluded(ref))
    {
      return;
    }
    if (IdGenerator.isIDFormat(data.getDocumentID()))
    {
      EntityTypes.document.linkTargetByID(ref, data.getDocumentID(), indexer);
    }

    // Stays empty when the category ID is not in ID format, and is then passed on to IsGhostValue
    // as empty.
    Optional<EntityReference> categoryReference = Optional.empty();
    if (IdGenerator.isIDFormat(data.getAttributeCategoryID()))
    {
      categoryReference = EntityTypes.category.linkTargetByID(ref, data.getAttributeCategoryID(),
          indexer);
    }

    // A version whose source ID equals its own ID gets no self edge.
    if (IdGenerator.isIDFormat(data.getSourceID()) && !data.getSourceID().equals(data.getObjectID()))
    {
      EntityTypes.documentVersion.linkTargetByID(ref, data.getSourceID(), indexer);
    }

    // negate() loads only the attributes the category does not class as ghost values.
    Predicate<DocVerAttrValue> isGhostValue = IsGhostValue.fromCategory(categoryReference, indexer);

    for (DocVerAttrValue att : documentVersionLoader.loadAttributes(data, isGhostValue.negate()))
    {
      // Each loaded attribute gets a SPECIFICATION edge, and the handler adds any edges for
      // document references it holds.
      EntityTypes.attribute.linkTargetByID(ref, att.getAttributeID(), EdgeType.SPECIFICATION, indexer);
      docRefHandler.indexDependencies(ref, att, indexer);
    }

    // The data file becomes a FILE edge to a file pointer.
    if (IdGenerator.isIDFormat(data.getDocumentDataRemoteID()))
    {
      EntityTypes.filePointer.linkTargetByID(ref, data.getDocumentDataRemoteID(),
          EdgeType.FILE, indexer);
    }
  }

  @Override
  public Optional<EntityReference> getSourceContext(EntityReference sourceReference,
      DependencyImporter importer)
  {
    // Prefers a project or template linked through a PROJECT_DOC edge, falls back to any incoming
    // project or template, and is empty when neither exists.
    return importer.getSourceGraph().incomingWithEdge(sourceReference, EdgeType.PROJECT_DOC)
      .filter(EntityType.PROJECT.or(EntityType.TEMPLATE))
      .findFirst()
      .or(() -> importer.getSourceGraph().incoming(sourceReference)
          .filter(EntityType.PROJECT.or(EntityType.TEMPLATE))
          .findFirst());
  }

  @Override
  public void beforeImportDependents(EntityReference sourceReference,
    Optional<ImportData<DocVersion>> existingData, DependencyImporter importer)
  {
    // Boundary references skip all preparation: no file, attribute or lower version import.
    if (importer.getOptions().isBoundaryReference(sourceReference))
    {
      return;
    }
    // The version must be present in the export; otherwise an illegal-state error stops the
    // import.
    DocVersion version = importer
        .tryGetSourceObject(EntityTypes.documentVersion, sourceReference.getId())
        .orElseThrow(() -> new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
            String.format("Documentversion <%s> could not be found in export file",
                sourceReference)));
    // A version whose doc type ID is not in ID format is rejected before its file is imported.
    if (!IdGenerator.isIDFormat(version.getDocTypeID()))
    {
      throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
          String.format("No document type specified for document version %s",
              sourceReference));
    }

    // Let's import the file
    importer.getInstance(DocumentVersionFileImporter.class)
        .importFile(sourceReference, version)
        .orElseThrow(() -> new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
            String.format("Documentversion <%s> has no accompanying file in the export",
                sourceReference)));

    // Prepare document attributes
    List<DocVerAttrValue> attributes = new ArrayList<>();
    // Only attributes of the existing target version whose object ID is in ID format are gathered;
    // with no existing data the list stays empty.
    existingData.map(d -> d.getData())
      .ifPresent(
          data -> documentVersionLoader
              .loadAttributes(data, attr -> IdGenerator.isIDFormat(attr.getObjectID()))
              .forEach(attributes::add));
    // Prepare document reference attributes
    for (DocVerAttrValue value : attributes)
    {
      // Each gathered attribute is passed to the handler before the dependents are imported.
      docRefHandler.beforeImportDependents(sourceReference, value, importer);
    }

    // Import lower version
    importer.getInstance(ImportDocumentVersionStore.class).getLowerVersion(sourceReference)
        .ifPresent(importer::importReference);
  }

  @Override
  public void afterImportDependents(EntityReference ref, final DocVersion data,
      DependencyImporter importer)
  {
    // The author becomes an empty string, while the delegate is set to null.
    data.setAuthorID("");
    data.setDelegateId(null);
    data.clearROMD();

    ImportUtils.tryConvertTargetIdentifier(
        EntityTypes.documentVersion,
        data::getSourceID,
        data::setSourceID,
        importer,
        "", ref);

    // The document must resolve in the target system or the import fails. The resolved document is
    // kept for its name in the log message.
    Document document = ImportUtils.convertTargetIdentifier(
        EntityTypes.document,
        data::getDocumentID,
        data::setDocumentID,
        importer,
        "", ref).orElseThrow(() -> new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "Document Reference not found in target system"));

    ImportUtils.convertTargetIdentifier(
        EntityTypes.category,
        data::getAttributeCategoryID,
        data::setAttributeCategoryID,
        importer,
        "", ref);

    // The code below will issue a warning if there is a DocRef that points to a DocVersion that is not
    // part of the partial export.
    docRefHandler.handleClearedDocRefWarnings(ref, importer);

    // An iterator is used so that attributes can be removed from the list while walking it.
    Iterator<DocVerAttrValue> it = data.getAttributeList().iterator();

    while (it.hasNext())
    {
      DocVerAttrValue attribute = it.next();

      // Attributes without value are excluded from the import
      if (attribute.isEmptyValue(true))
      {
        it.remove();
        // The level check avoids building the message when SEVERE logging is off.
        if (logger.isLoggable(Level.SEVERE))
        {
          logger.log(Level.SEVERE, String.format(
              "Document version %s refers attribute(s) without value, "
                  + "those attribute references are excluded "
                  + "from the import",
              document.getName()));
        }
        continue;
      }

      // Must run before the second empty check, because the handler can clear a reference value.
      docRefHandler.afterImportDependents(ref, attribute, importer);

      // If a doc ref points to a non-imported doc version, the corresponding attribute has no more
      // value, then remove it.
      if (attribute.isEmptyValue(true))
      {
        it.remove();
        continue;
      }

      // Converts the attribute's document ID only for attributes that still hold a value.
      ImportUtils.convertTargetIdentifier(
          EntityTypes.document,
          attribute::getDocumentID,
          attribute::setDocumentID,
          importer,
          ref);

      // The attribute ID goes through requireTargetIdentifier, unlike the document ID above.
      ImportUtils.requireTargetIdentifier(
          EntityTypes.attribute,
          attribute::getAttributeID,
          attribute::setAttributeID,
          importer,
          ref
      );
    }
  }

  /**
   * Builds a copy of the reference named after the document, with the same type and ID. It returns
   * empty when the version is not found locally, and throws UNKNOWN_EXCEPTION when the version's
   * document cannot be loaded.
   */
  private Optional<EntityReference> createDocVersionBoundaryRef(EntityReference ref, DependencyIndexer indexer)
  {
    Optional<DocVersion> data = documentVersionLoader.loadId(ref.getId()); 
    if (data.isPresent()) 
    {
      DocVersion docVersion = data.get();
      IDocumentLoader docLoader = indexer.getInstance(IDocumentLoader.class);
      Document actualDocument = docLoader
          .loadId(docVersion.getDocumentID())
          .orElseThrow(() -> new WebCenterRemoteException(
              GeneralErrorTags.UNKNOWN_EXCEPTION,
              String.format("Could not load the document for a document version referred by %s",
                  docVersion.getOrigFileName())));
      // use the document name as the name of the boundary reference
      return Optional.of(new EntityReference(actualDocument.getName(), ref.getType(),
              ref.getId()));
    }
    return Optional.empty();
  }

  /**
   * A project context yields a project link and a template context a template link, before the
   * boundary handling and store registration.
   */
  public void indexExternalDocumentVersion(final DependencyIndexer indexer,
      EntityReference sourceReference, EntityReference docVersionReference,
      Optional<EntityReference> projectContextReference)
  {
    if (!projectContextReference.isPresent())
    {
      // without a project or template context, the link is reported as a failed lookup
      indexer.failedLookup(docVersionReference, sourceReference, FailedLookup.Level.WARNING);
      return;
    }
    EntityReference projectContext = projectContextReference.get();
    // link the project or template the doc version belongs to
    IndexUtils.linkTarget(sourceReference, projectContext, indexer, projectContext.getType() == EntityType.PROJECT ? EntityTypes.project : EntityTypes.template);
    // Runs before the store registration, and does something only when the context is a boundary.
    processExternalDocVersionBoundary(indexer, docVersionReference, projectContext);
    // keep track of the referenced doc version within its project context
    indexer.getInstance(IndexDocumentStore.class).includeDocumentVersion(
        sourceReference, projectContext.getId(), docVersionReference.getId());
  }

  /**
   * If the boundary refers to a project, keep as traversal target the list of external doc versions
   * referenced in this project as a project doc.
   */
  private void processExternalDocVersionBoundary(final DependencyIndexer indexer,
      EntityReference docVersionReference, EntityReference projectContext)
  {
    // A non-boundary context needs no boundary reference or PROJECT_DOC edge.
    if (!indexer.getOptions().isBoundary(projectContext))
      return;
    // A version that is already automatically excluded is skipped, so its boundary reference and
    // edge are not added again.
    if (!indexer.getOptions().isAutomaticallyExcluded(docVersionReference))
    {
      Optional<EntityReference> docVersionBoundaryRef = createDocVersionBoundaryRef(docVersionReference, indexer);
      if (docVersionBoundaryRef.isPresent())
      {
        // A version missing locally gets no boundary reference but is still linked below.
        indexer.getOptions().addAutomaticallyExcludedBoundary(docVersionBoundaryRef.get());
      }
      //link the boundary to the external doc version anyway
      IndexUtils.linkTargetByID(projectContext, docVersionReference.getId(), indexer, EdgeType.PROJECT_DOC, EntityTypes.documentVersion);
    }
  }
}
