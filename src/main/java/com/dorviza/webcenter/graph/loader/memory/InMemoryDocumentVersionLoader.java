/*
 * Loads and saves document versions during an import, tying each saved version to its mapped
 * target document and its file. Insert and the reference-taking update both look up the target
 * document through a DependencyImporter and the version's file in the ImportFileStore, fetched
 * from the injector on each call, and throw if either is missing. Update checks whether the
 * incoming version is an upversion: over a real existing version it is stored as a new record,
 * otherwise the existing record is updated. Afterwards the attribute saver stores attributes and,
 * for new versions, the document's revision and version counters follow the saved version.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.configuration.migration.ImportFileStore;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.loader.IDocumentVersionLoader;
import com.dorviza.webcenter.graph.saver.IDocumentVersionSaver;
import com.dorviza.webcenter.graph.saver.impl.DocumentVersionAttributeSaver;
import com.dorviza.webcenter.jsp.DocTypeIdUtils;
import com.dorviza.webcenter.src.dam.DocumentDAMLink;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class InMemoryDocumentVersionLoader extends InMemorySaver<DocVersion> implements IDocumentVersionLoader, IDocumentVersionSaver
{
  /**
   * Used to obtain the importer and file store at call time.
   */
  @Inject
  Injector injector;

  @Inject
  DocumentVersionAttributeSaver attributeSaver;

  @Override
  protected EntityType getType()
  {
    return EntityType.DOCUMENT_VERSION;
  }

  @Override
  public DocVersion insertPlaceholder(EntityReference ref, Optional<DocVersion> sourceData) throws Exception
  {
    // The placeholder is built from the reference and the optional source data and always gets the
    // current operator as author.
    DocVersion docVersion = createEmpty(ref, sourceData);
    docVersion.setAuthorID(operator.getUserID());

    // Only with source data is the placeholder filled and stored; without it the empty version is
    // returned without calling the base insert.
    if (sourceData.isPresent())
    {
      updateDocVersionFromSourceData(docVersion, sourceData.get(), injector.getInstance(DependencyImporter.class));

      super.insert(docVersion);
    }

    return docVersion;
  }

  @Override
  public Collection<DocVerAttrValue> loadAttributes(DocVersion documentversion, Predicate<DocVerAttrValue> filter)
  {
    // The filtered list is written back onto the version, so after this call the version itself
    // keeps only attributes that pass the filter, and the returned collection is that reassigned
    // list.
    Vector<DocVerAttrValue> result = documentversion.getAttributeList().stream()
      .filter(filter)
      .collect(Collectors.toCollection(Vector::new));
    
    documentversion.setAttributeList(result);
    
    return documentversion.getAttributeList();
  }

  @Override
  public Optional<DocumentDAMLink> loadDAMConnection(DocVersion documentversion)
  {
    // Finds the version's graph node, takes the first outgoing EXTERNAL_DOCUMENT edge and resolves
    // it to the stored DAM link; the result is empty if the node, the edge or the stored entity is
    // missing.
    return datamodel.getGraph().getNode(EntityTypes.documentVersion.reference(documentversion))
      .flatMap(node -> datamodel.getGraph().outgoing(node).filter(EntityType.EXTERNAL_DOCUMENT).findFirst())
      .flatMap(externalDocRef -> datamodel.getReference(externalDocRef));
  }

  @Override
  protected void copy(DocVersion source, DocVersion target)
  {
    target.copy(source);
  }

  @Override
  public DocVersion update(EntityReference sourceReference, final DocVersion data,
      final ImportData<DocVersion> existing) throws Exception
  {
    DependencyImporter importer = injector.getInstance(DependencyImporter.class);
    ImportFileStore fileStore = injector.getInstance(ImportFileStore.class);

    // The document id in the data refers to the source side, so it is mapped to the target
    // document through the importer; a missing mapping throws UNKNOWN_EXCEPTION.
    Document document = importer.tryGetTargetObject(EntityTypes.document, data.getDocumentID()).map(ImportData::getData)
        .orElseThrow(() -> new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION,
            "Unable to find the mapped target document"));

    // The file is found by the version's encoded name; a missing file throws the file-not-found
    // error.
    RemoteFile file = fileStore.getRemoteFile(data.getEncodedName()).orElseThrow(
        () -> new WebCenterRemoteException(GeneralErrorTags.FILENOTFOUNDEXCEPTION_TAG,
            "Could not retrieve the associated file for the document version"));

    // Holds the version's file under the datadoc key for updateDocumentAfterVersion.
    Map<String, RemoteFile> perspectives = new HashMap<>();
    perspectives.put("datadoc", file);

    boolean isUpversion = isUpversion(sourceReference, existing.getData(), importer);

    // On an upversion null is passed in place of the existing version, the same as insert passes.
    updateVersion(data, isUpversion ? null : existing.getData(), document);

    DocVersion result = null;
    // A placeholder is updated in place even when this is an upversion; only an upversion over a
    // real existing version runs onUpversion and is stored as a new record.
    if (isUpversion && !existing.isPlaceHolder())
    {
      onUpversion(sourceReference, importer);

      result = super.insert(data);
    }
    else
    {
      result = super.update(data, existing);
    }

    // Simply insert the attributes, nothing fancy
    attributeSaver.saveAttributes(result, existing.getData());
    // The saved attribute list is copied back onto the existing import record, so later steps of
    // the import see the stored attributes.
    existing.getData().setAttributeList(result.getAttributeList());

    // Only an upversion moves the document's revision and version indexes; a plain update leaves
    // them as they were.
    if (isUpversion)
    {
      updateDocumentAfterVersion(document, result, perspectives);
    }

    return result;
  }

  @Override
  public DocVersion update(DocVersion data, ImportData<DocVersion> existing) throws Exception
  {
    // Updating a DocVersion requires the source reference
    throw new UnsupportedOperationException();
  }

  @Override
  public DocVersion insert(DocVersion data) throws Exception
  {
    // A direct insert has no previous version, so attributes are saved against null and no
    // existing record is changed.
    return insert(data, null);
  }

  private DocVersion insert(DocVersion data, DocVersion existing) throws Exception
  {
    DependencyImporter importer = injector.getInstance(DependencyImporter.class);
    ImportFileStore fileStore = injector.getInstance(ImportFileStore.class);

    Document document = importer.tryGetTargetObject(EntityTypes.document, data.getDocumentID()).map(ImportData::getData)
      .orElseThrow(() -> new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION,
        "Unable to find the mapped target document"));

    RemoteFile file = fileStore.getRemoteFile(data.getEncodedName()).orElseThrow(
      () -> new WebCenterRemoteException(GeneralErrorTags.FILENOTFOUNDEXCEPTION_TAG,
        "Could not retrieve the associated file for the document version"));

    Map<String, RemoteFile> perspectives = new HashMap<>();
    perspectives.put("datadoc", file);

    updateVersion(data, null, document);

    DocVersion result = super.insert(data);
    attributeSaver.saveAttributes(result, existing);
    
    // Skipped when there is no previous version, as on every call through the public insert.
    if (existing != null)
    {
      existing.setAttributeList(result.getAttributeList());
    }
    updateDocumentAfterVersion(document, result, perspectives);

    return result;
  }

  private void updateDocumentAfterVersion(Document document, // NOSONAR
    DocVersion version,
    Map<String, RemoteFile> perspectives) throws Exception
  {
    if (DocTypeIdUtils.isArtiosCADDocument(version.getDocTypeID()))
    {
      document.setEncodedThumbnailUrl(""); //empty url for CAD documents
    }

    // The document's revision follows the new version, and both its version index and last version
    // index take the version's counter, so a version with counter 3 leaves both indexes at 3.
    document.setLastRevision(version.getRevision());
    document.setVersionIndex(version.getVersionCounter());
    document.setLastVersionIndex(version.getVersionCounter());

    // The thumbnail file is replaced only when a thumbnail perspective was supplied; otherwise the
    // document keeps its current one.
    if (perspectives.containsKey("thumbnail"))
    {
      document.setThumbnailFile(perspectives.get("thumbnail"));
    }
  }
}
