/*
 * Builds a VDPGraph by loading an artwork document version, its project and folders, its attribute
 * category and the documents it depends on (dataset, font archive, image and placed-art assets)
 * through injected loaders, and records each as a node, edge and permission in the graph held by a
 * VDPGraphData. buildGraphImpl runs in a fixed order: version, project and its permission,
 * folders, category, artwork document, then dataset, fonts and assets. Folders and projects must
 * be indexed before any document, because document indexing looks their nodes up and throws when
 * they are absent. isOutdated runs the same traversal with a VDPGraphDateCheckData and reports its
 * hasChanges. The public find methods resolve single documents by file name relative to an artwork
 * version, attaching folder or project permissions.
 */
package com.dorviza.webcenter.vdp;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.loader.IAttributeLoader;
import com.dorviza.webcenter.graph.loader.ICategoryLoader;
import com.dorviza.webcenter.graph.loader.IDocumentLoader;
import com.dorviza.webcenter.graph.loader.IDocumentVersionLoader;
import com.dorviza.webcenter.graph.loader.IProjectLoader;
import com.dorviza.webcenter.inject.loader.IDocumentVersionAttributeLoader;
import com.dorviza.webcenter.inject.loader.IProjectDocLoader;
import com.dorviza.webcenter.inject.loader.IVDPPermissionCheck;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.DocumentReferenceAttribute;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.vdp.data.VDPGraphData;
import com.dorviza.webcenter.vdp.data.VDPGraphDateCheckData;
import com.dorviza.webcenter.vdp.dto.IsOutdatedRequest;
import com.dorviza.webcenter.vdp.permission.VDPPermission;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;
import java.util.function.Predicate;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * This class performs all the necessary loading of other data in order to provide a VDPGraph.
 * <p>
 * This class will modify the VDPGraphData directly and construct the maps in the correct way.
 */
public class VDPLoader {
  /**
   * Used by getDocRefAttribute to log a lookup of an attribute name that is not defined.
   */
  private static final Logger _logger = LogMgr.getLogger(VDPLoader.class);

  /**
   * Each loader is held as a Guice Provider, and the code calls get() at every use instead of
   * keeping the instance in a field.
   */
  @Inject
  private Provider<IDocumentVersionLoader> versionLoader;
  @Inject
  private Provider<IProjectLoader> projectLoader;
  @Inject
  private Provider<ICategoryLoader> categoryLoader;
  @Inject
  private Provider<IDocumentLoader> documentLoader;
  @Inject
  private Provider<IProjectDocLoader> projectDocLoader;
  @Inject
  private Provider<IAttributeLoader> attributeLoader;
  @Inject
  private Provider<IDocumentVersionAttributeLoader> documentVersionAttributeLoader;
  @Inject
  private Provider<IVDPPermissionCheck> permissionCheck;

  /**
   * Same lookup as findDocumentInfoByName, but with permission filtering on, so a document the
   * caller may not view gives empty; only the version id is returned.
   */
  public Optional<String> findDocumentVersionByName(String projectId, String artworkVersionId, String fileName) {
    return findDocumentInfoByNameIfArtworkExists(projectId, artworkVersionId, fileName, true)
        .map(VDPDocumentVersionInfo::getVersionId);
  }

  /**
   * Permission filtering is off here: a found document is returned even when its permission denies
   * viewing, and that permission travels in the result for the caller to inspect.
   */
  public Optional<VDPDocumentVersionInfo> findDocumentInfoByName(String projectId, String artworkVersionId,
      String fileName) {
    return findDocumentInfoByNameIfArtworkExists(projectId, artworkVersionId, fileName, false);
  }

  /**
   * Skips the artwork existence check, the VDP asset file name check and permission filtering; the
   * document is looked up purely by project and name.
   */
  public Optional<VDPDocumentVersionInfo> findDocumentVersionByNameInProject(String projectId, String fileName) {
    Optional<ProjectDoc> targetDoc = projectDocLoader.get().loadByProjectIdAndName(projectId, fileName);
    return enrichWithPermissions(targetDoc.orElse(null), false, projectId);
  }

  /**
   * Unlike the public overload, artworkVersionId comes last. Names failing isVDPAssetFile give
   * empty before any loader is called.
   */
  private Optional<VDPDocumentVersionInfo> findDocumentInfoByName(String projectId, String fileName,
      boolean filterPermissions, String artworkVersionId) {
    if (!VDPUtils.isVDPAssetFile.test(fileName)) {
      return Optional.empty();
    }
    Optional<ProjectDoc> targetDoc = getTargetDoc(projectId, fileName, artworkVersionId);
    return enrichWithPermissions(targetDoc.orElse(null), filterPermissions, projectId);
  }

  /**
   * The permission comes from the document's folder when its folder id has ID format, otherwise
   * from the project. With filterPermissions set and view denied the result is empty. For a
   * missing document permission stays null, but the final map on an empty Optional means no info
   * is ever built with it.
   */
  private Optional<VDPDocumentVersionInfo> enrichWithPermissions(ProjectDoc nullableDoc, boolean filterPermissions,
      String projectId) {
    Optional<ProjectDoc> targetDoc = Optional.ofNullable(nullableDoc);
    VDPPermission permission;
    if (targetDoc.isPresent()) {
      ProjectDoc doc = targetDoc.get();
      if (IdGenerator.isIDFormat(doc.getFolderID())) {
        permission = permissionCheck.get().getFolderPermission(projectId, doc.getFolderID());
        if (filterPermissions && !permission.isView()) {
          return Optional.empty();
        }
      } else {
        permission = permissionCheck.get().getProjectPermission(projectId);
        if (filterPermissions && !permission.isView()) {
          return Optional.empty();
        }
      }
    } else {
      permission = null;
    }

    return targetDoc.map(doc -> new VDPDocumentVersionInfo(doc, permission));
  }

  private Optional<ProjectDoc> getDocumentFromProject(String projectId, String fileName) {
    // the Asset has a reference to a project and a file name, we can directly retrieve the doc
    return projectDocLoader.get().loadByProjectIdAndName(projectId, fileName);
  }

  /**
   * Non-graphics names are looked up directly in the project. Graphics names go through the
   * artwork's assets attribute; if that attribute exists but holds no reference with this name,
   * the result is empty and the project-wide name lookup below is not tried. That lookup is used
   * only when the artwork has no assets attribute.
   */
  private Optional<ProjectDoc> getTargetDoc(String projectId, String fileName, String artworkVersionId) {
    // we need to get the asset reference from the template in order to get the project id as well
    if (!VDPUtils.isGraphicsFile.test(fileName)) {
      return getDocumentFromProject(projectId, fileName);
    }

    Optional<VDPAssetsAttributeInfo> assetsAttribute = findAssetsAttribute(artworkVersionId);
    if (assetsAttribute.isPresent()) {
      return getProjectDocsFromAttribute(artworkVersionId, assetsAttribute.get().getAttribute(), fileName)
          .findFirst();
    }

    return projectDocLoader.get().loadByProjectIdAndName(projectId, fileName);
  }

  /**
   * Empty when the version is missing, its category cannot be loaded or has no VDP dataset
   * reference attribute, or the category has no assets attribute; the category is kept in the
   * result so callers can read its XML.
   */
  public Optional<VDPAssetsAttributeInfo> findAssetsAttribute(String artworkVersionId) {
    Optional<Category> category = versionLoader.get().loadId(artworkVersionId)
        .flatMap(av -> loadArtworkCategoryWithAttributes(av.getAttributeCategoryID()));
    if (!category.isPresent()) {
      return Optional.empty();
    }

    Optional<Attribute> attribute = category.flatMap(this::getAssetsReference);
    return attribute.map(value -> new VDPAssetsAttributeInfo(value, category.get()));
  }

  /**
   * docRefId is the assets attribute's object id. The info is returned even when no upload folder
   * is found; folder name and id are then left unset.
   */
  public Optional<VDPUploadInfo> getUploadInfo(String artworkVersionId, String projectId) {
    Optional<VDPAssetsAttributeInfo> assetsAttribute = findAssetsAttribute(artworkVersionId);
    if (!assetsAttribute.isPresent()) {
      return Optional.empty();
    }

    VDPAssetsAttributeInfo vdpAssetsAttributeInfo = assetsAttribute.get();
    VDPUploadInfo info = new VDPUploadInfo();
    info.setDocRefId(vdpAssetsAttributeInfo.getAttribute().getObjectID());
    info.setArtworkVersionId(artworkVersionId);
    Optional<Folder> folder = getUploadTargetFolderName(vdpAssetsAttributeInfo.getCategory())
        .flatMap(n -> findFolderInProject(n, projectId));
    if (folder.isPresent()) {
      Folder f = folder.get();
      info.setFolderName(f.getName());
      info.setFolderId(f.getObjectID());
    }

    return Optional.of(info);
  }

  /**
   * Matches folder names exactly and case-sensitively; with several folders of the same name the
   * first in the loaded collection wins. An unknown project gives empty.
   */
  public Optional<Folder> findFolderInProject(String folderName, String projectId) {
    Optional<Collection<Folder>> folders = projectLoader.get().loadId(projectId)
        .map(p -> projectLoader.get().loadProjectFolders(p));

    return folders.flatMap(folderCollection -> folderCollection.stream()
        .filter(f -> folderName.equals(f.getName())).findFirst());
  }

  /**
   * The folder name is parsed from the category XML, not from its attribute list.
   */
  private Optional<String> getUploadTargetFolderName(Category category) {
    return new VDPCategoryParser().getUploadTargetFolderName(category.getCategoryXML());
  }

  /**
   * The artwork version must be a document of the given project; otherwise nothing is searched, so
   * a file cannot be resolved through an artwork from another project.
   */
  private Optional<VDPDocumentVersionInfo> findDocumentInfoByNameIfArtworkExists(String projectId,
      String artworkVersionId, String fileName, boolean filterPermissions) {
    Optional<ProjectDoc> artworkDoc = projectDocLoader.get().loadByProjectIdAndVersionId(projectId,
        artworkVersionId);
    if (!artworkDoc.isPresent()) {
      // artwork cannot be found, bail
      return Optional.empty();
    }

    return findDocumentInfoByName(projectId, fileName, filterPermissions, artworkVersionId);
  }

  /**
   * Uses the same fixed file name that indexFonts looks for.
   */
  public Optional<String> findFontLibraryDocumentVersionId(String projectId, String artworkVersionId) {
    return findDocumentVersionByName(projectId, artworkVersionId, "fonts.zip");
  }

  /**
   * Relies on indexData already holding the project, which buildGraphImpl sets just before calling
   * this.
   */
  private void indexFoldersForMainProject(VDPGraphData indexData) {
    indexFolders(indexData, indexData.getProject(), indexData.getProjectRef());
  }

  private void indexFolders(VDPGraphData indexData, Project project, EntityReference projectRef) {
    Collection<Folder> folders = projectLoader.get().loadProjectFolders(project);
    for (Folder folder : folders) {
      indexFolder(indexData, folder, projectRef);
    }
  }

  /**
   * The permission is fetched before filtering so it can be stored. When filtering drops the
   * folder, no node, edge or permission is recorded. Otherwise the folder is linked from
   * projectRef with an unlabelled edge.
   */
  private Optional<EntityReference> indexFolder(VDPGraphData indexData, Folder folder,
      EntityReference projectRef) {
    VDPPermission permission = permissionCheck.get().getFolderPermission(projectRef.getId(), folder.getObjectID());
    EntityReference ref = EntityTypes.folder.reference(folder);
    if (indexData.getOptions().isFilterPermissions() && !permission.isView()) {
      return Optional.empty();
    }
    indexData.getGraph().permissions.setPermissions(ref, permission);
    indexData.getGraph().addNode(ref, folder);
    indexData.getGraph().graph().addEdge(projectRef, ref);
    return Optional.of(ref);
  }

  /**
   * A null options argument is replaced by a default VDPGraphOptions, so later option reads never
   * see null.
   */
  public Optional<VDPGraph> buildGraph(String projectId, String artworkVersionId, VDPGraphOptions options) {
    if (options == null) {
      options = new VDPGraphOptions();
    }
    return buildGraphImpl(projectId, artworkVersionId, new VDPGraphData(new VDPGraph(), options));
  }

  /**
   * The returned graph is discarded; the answer comes from the state the VDPGraphDateCheckData
   * holds after the traversal.
   */
  public boolean isOutdated(IsOutdatedRequest request) {
    VDPGraphDateCheckData data = new VDPGraphDateCheckData(request);
    buildGraphImpl(request.getProjectId(), request.getVersionId(), data);
    return data.hasChanges();
  }

  /**
   * Loads the data from Webcenter into the VDPGraph.
   * 
   * See the documentation of the {@link VDPGraph class} for more information on what is loaded.
   */
  private Optional<VDPGraph> buildGraphImpl(String projectId, String artworkVersionId, VDPGraphData indexData) {
    /* load all data from the Entity Manager */

    // first load the main documentVersion
    // assume the artwork version is provided
    Optional<DocVersion> versionData = versionLoader.get().loadId(artworkVersionId);

    // A missing artwork version ends the build before anything is added to the graph.
    if (!versionData.isPresent()) {
      return Optional.empty();
    }
    // load the project that is linked with this document version
    // TODO bulk load

    Optional<Project> projectData = projectLoader.get().loadId(projectId);
    if (!projectData.isPresent()) {
      return Optional.empty();
    }
    // The project permission is checked before the project is stored or any node added, so a
    // denied project leaves the graph empty.
    VDPPermission projectPermissions = permissionCheck.get().getProjectPermission(projectId);
    if (indexData.getOptions().isFilterPermissions() && !projectPermissions.isView()) {
      return Optional.empty();
    }

    // Must come before getProjectRef and the folder indexing below, which both read the project
    // from indexData.
    indexData.setProject(projectData.get());
    Project project = projectData.get();
    EntityReference projectRef = getEntityReference(project);
    // The permission is stored under indexData's own project reference; documents without a folder
    // later copy their permission from this entry.
    indexData.getGraph().permissions.setPermissions(indexData.getProjectRef(), projectPermissions);

    // Folders are indexed now because indexVersionWithPermissions requires a folder node for every
    // document placed in a folder.
    indexFoldersForMainProject(indexData);

    // assume the category is an ESKO artwork category
    // load the category data
    // TODO bulk load

    DocVersion artworkVersion = versionData.get();
    // Category ids not in ID format are treated as a non-VDP artwork and the build stops.
    if (!IdGenerator.isIDFormat(artworkVersion.getAttributeCategoryID())) {
      return Optional.empty();
    }
    // Also returns empty when the category has no VDP dataset reference attribute.
    Optional<Category> category = loadArtworkCategoryWithAttributes(artworkVersion.getAttributeCategoryID());
    if (!category.isPresent()) {
      // cant find the category data, bail
      return Optional.empty();
    }

    EntityReference artworkVersionRef = EntityTypes.documentVersion.reference(artworkVersion);
    EntityReference categoryRef = EntityTypes.category.reference(category.get());

    indexData.getGraph().addNode(artworkVersionRef, artworkVersion);
    indexData.getGraph().addNode(projectRef, project);
    indexData.getGraph().addNode(categoryRef, category.get());

    // The only edge from the artwork version to its category; it carries no label.
    indexData.getGraph().graph().addEdge(artworkVersionRef, categoryRef);

    // artwork here - first determine whether the artwork is in the project.
    Optional<ProjectDoc> artworkProjectDoc = projectDocLoader.get()
        .loadByProjectIdAndVersionId(projectRef.getId(), artworkVersionRef.getId())
        .filter(indexData.getAcceptDocument());
    if (!artworkProjectDoc.isPresent()) {
      // This is the main artwork - check the project.
      return Optional.empty();
    }
    // get the document info for the artwork
    Optional<Document> artworkDocumentData = documentLoader.get().loadId(artworkVersion.getDocumentID());
    if (!artworkDocumentData.isPresent()) {
      return Optional.empty();
    }
    // now let's index all the unique elements involved
    // Index the main artwork version
    indexDocument(indexData, artworkProjectDoc.get(), artworkDocumentData.get(), "ARTWORK");

    // Index the dataset (if this setting is enabled)
    indexDataset(indexData, artworkVersionRef);

    // Index the fonts
    indexFonts(indexData);

    // Index the assets
    indexAssets(indexData, artworkVersionRef, category.get());

    return Optional.of(indexData.getGraph());
  }

  /**
   * Templates get a TEMPLATE reference built from name and object id; all other projects go
   * through EntityTypes.project.
   */
  private static EntityReference getEntityReference(Project project) {
    if (project.isTemplate()) {
      return new EntityReference(project.getName(), EntityType.TEMPLATE, project.getObjectID());
    }

    return EntityTypes.project.reference(project);
  }

  /**
   * Throws IllegalStateException when the dataset reference has no document id in ID format, or
   * when the dataset version is not a document of the main project or is rejected by the document
   * filter. The dataset version reference uses the version id as both name and id.
   */
  private void indexDataset(VDPGraphData indexData, EntityReference artworkVersionRef) {
    if (!indexData.getOptions().isIncludeDataset()) {
      return;
    }

    Optional<DocumentReferenceAttributeView> datasetView = getDataSetAttribute(artworkVersionRef.getId());
    if (datasetView.isPresent()) { // there is a dataset
      DocumentReferenceAttributeView dataset = datasetView.get();
      EntityReference datasetversion = new EntityReference(dataset.getDocVersionID(),
          EntityType.DOCUMENT_VERSION, dataset.getDocVersionID());
      if (!IdGenerator.isIDFormat(dataset.getDocumentId())) {
        // RISK we are not handling this scenario
        throw new IllegalStateException("Document reference does not specify a document id");
      }

      Optional<ProjectDoc> datasetProjectDoc = projectDocLoader.get()
          .loadByProjectIdAndVersionId(indexData.getProjectRef().getId(), datasetversion.getId())
          .filter(indexData.getAcceptDocument());
      if (!datasetProjectDoc.isPresent()) {
        throw new IllegalStateException("The linked dataset is not part of the project");
      }

      ProjectDoc datasetDoc = datasetProjectDoc.get();

      // add the main documents and approprirate metadata into the tree
      documentLoader.get().loadId(datasetDoc.getDocumentID())
          .ifPresent((d) -> indexDocument(indexData, datasetDoc, d, "DATASET"));

      // The edge from the artwork version to the dataset version is added even when the dataset's
      // document could not be loaded above.
      indexData.getGraph().graph()
          .addEdge(artworkVersionRef, datasetversion)
          .withLabel("DATASET");
    }
  }

  /**
   * Looks for the font archive only in the main project; a missing or filtered archive is silently
   * skipped.
   */
  private void indexFonts(VDPGraphData indexData) {
    if (!indexData.getOptions().isIncludeFonts()) {
      return;
    }

    // the fonts zip file has a built in path
    Optional<ProjectDoc> fontDocData = projectDocLoader.get()
        .loadByProjectIdAndName(indexData.getProjectRef().getId(), "fonts.zip")
        .filter(indexData.getAcceptDocument());

    fontDocData
        .ifPresent(
            fontDoc -> documentLoader.get().loadId(fontDoc.getDocumentID())
                .ifPresent((d) -> indexDocument(indexData, fontDoc, d, "FONTS")));
  }

  /**
   * Does nothing unless the options include assets.
   */
  private void indexAssets(VDPGraphData indexData, EntityReference artworkVersionRef, Category category) {
    if (!indexData.getOptions().isIncludeAssets()) {
      return;
    }

    List<ProjectDoc> potentialAssets = getPotentialAssets(indexData, artworkVersionRef, category)
        .collect(Collectors.toList());

    // first index all the projects in use so that the correct permissions can be retrieved
    potentialAssets.stream()
        .map(p -> p.getProjectID())
        .distinct()
        .forEach(p -> indexProjectWithFolder(indexData, p));

    // Documents already in the graph, such as the artwork or dataset, are skipped so they are not
    // indexed again under an asset label.
    Collection<ProjectDoc> allDocuments = potentialAssets
        .stream()
        .filter(indexData.getAcceptDocument())
        .filter(doc -> !indexData.getGraph().graph().getNode(EntityType.DOCUMENT, doc.getDocumentID()).isPresent())
        .collect(Collectors.toList());
    Predicate<Document> docFilter = indexData.getAcceptAssetDocument();
    for (ProjectDoc doc : allDocuments) {
      if (!indexData.getOptions().isIncludeAssets()) {
        return;
      }
      // Assets that pass the asset filter are labelled IMAGE or PLACED_ART by file name; documents
      // matching neither test are not indexed.
      documentLoader.get().loadId(doc.getDocumentID())
          .filter(docFilter)
          .ifPresent((d) -> {
            if (VDPUtils.isImageFile.test(d.getName())) {
              indexDocument(indexData, doc, d, "IMAGE");
            } else if (VDPUtils.isPlacedArtFile.test(d.getName())) {
              indexDocument(indexData, doc, d, "PLACED_ART");
            }
          });
    }
  }

  /**
   * With an assets attribute only its referenced documents are candidates; without one, every
   * document of the main project is.
   */
  private Stream<ProjectDoc> getPotentialAssets(VDPGraphData indexData, EntityReference artworkVersionRef,
      Category category) {
    Optional<Attribute> assetsAttribute = getAssetsReference(category);

    return assetsAttribute
        .map(attribute -> getProjectDocsFromAttribute(artworkVersionRef.getId(), attribute, null))
        .orElseGet(() -> projectLoader.get().loadProjectDocuments(indexData.getProject()).stream());
  }

  /**
   * A null or empty filterOnName keeps all references. The result is streamed from HashMap values,
   * so its order does not follow the reference list.
   */
  private Stream<ProjectDoc> getProjectDocsFromAttribute(String artworkVersionId, Attribute assetsAttribute,
      String filterOnName) {
    List<DocumentReferenceAttributeView> assetViews = documentVersionAttributeLoader.get()
        .findDocAttributeValue(artworkVersionId, assetsAttribute.getObjectID())
        .map(BaseAttrValue::getDocReferences)
        .orElse(new Vector<>());

    if (StringUtils.checkForValue(filterOnName)) {
      assetViews = assetViews.stream().filter(a -> filterOnName.equals(a.getDocumentName()))
          .collect(Collectors.toList());
    }

    // for each unique doc name, get the newest created version
    Map<String, DocumentReferenceAttributeView> deduplicated = new HashMap<>();
    for (DocumentReferenceAttributeView doc : assetViews) {
      String documentName = doc.getDocumentName();
      // We take the one that appears last in the list.
      // We are assuming that the list of document references
      // is in creation date order. TODO check this
      deduplicated.put(documentName, doc);
    }

    List<String> docVersionIds = deduplicated.values().stream()
        .map(DocumentReferenceAttribute::getDocVersionID)
        .collect(Collectors.toList());

    // For each version only the first ProjectDoc is kept; versions mapped to an empty collection
    // are dropped.
    Map<String, Collection<ProjectDoc>> projectDocs = projectDocLoader.get().loadByVersionIds(docVersionIds);
    return projectDocs.values().stream()
        .map((l) -> l.stream().findFirst().orElse(null))
        .filter(Objects::nonNull);
  }

  /**
   * An existing project node is reused. Otherwise the project is loaded, with
   * IllegalStateException if it is missing, added as a node, and its folders indexed under the
   * same permission filter as the main project.
   */
  private EntityReference indexProjectWithFolder(VDPGraphData indexData, String projectId) {
    return indexData.getGraph().graph().getNode(EntityType.PROJECT, projectId).orElseGet(() -> {
      Project project = projectLoader.get().loadId(projectId)
          .orElseThrow(() -> new IllegalStateException("Project not found"));
      EntityReference pr = getEntityReference(project);
      indexData.getGraph().addNode(pr, project);
      indexFolders(indexData, project, pr);
      return pr;
    });
  }

  /*
   * !@TODO What to do about errors?
   */
  private EntityReference indexVersionWithPermissions(VDPGraphData indexData, ProjectDoc doc, String edgeLabel) {
    // The version reference uses the version id as both name and id. The document's project node
    // must already exist, or IllegalStateException is thrown.
    EntityReference version = new EntityReference(doc.getVersionID(), EntityType.DOCUMENT_VERSION,
        doc.getVersionID());
    EntityReference projectRef = indexData.getGraph().graph().getNode(EntityType.PROJECT, doc.getProjectID())
        .orElseThrow(() -> new IllegalStateException("Project not found"));

    // A folder id in ID format requires the folder node to exist, or IllegalArgumentException is
    // thrown. The version is linked from the folder and copies the folder's recorded permission,
    // if any.
    if (IdGenerator.isIDFormat(doc.getFolderID())) {
      EntityReference folderRef = indexData.getGraph().graph()
          .getNode(EntityType.FOLDER, doc.getFolderID())
          .orElseThrow(() -> new IllegalArgumentException("Folder not loaded"));
      indexData.getGraph().graph().addEdge(folderRef, version).withLabel(edgeLabel);
      indexData.getGraph().permissions.getPermission(folderRef)
          .ifPresent((p) -> indexData.getGraph().permissions.setPermissions(version, p));
    } else {
      // if there is no folder, link it directly to the project
      indexData.getGraph().graph().addEdge(projectRef, version).withLabel(edgeLabel);
      // Without a folder, the version copies the permission stored under indexData's main project
      // reference, even when the document belongs to another indexed project.
      indexData.getGraph().permissions.getPermission(indexData.getProjectRef())
          .ifPresent((p) -> indexData.getGraph().permissions.setPermissions(version, p));
    }
    // The edges above are added even if the version cannot be loaded; only the node and the
    // onDocumentVersion callback depend on a successful load.
    versionLoader.get().loadId(doc.getVersionID()).ifPresent((docVersion) -> {
      indexData.getGraph().addNode(version, docVersion);
      indexData.onDocumentVersion(docVersion, edgeLabel);
    });
    return version;

  }

  /**
   * Builds the chain folder-or-project to version to document, with every edge carrying the same
   * label.
   */
  private EntityReference indexDocument(VDPGraphData indexData, ProjectDoc doc, Document document,
      String edgeLabel) {
    EntityReference version = indexVersionWithPermissions(indexData, doc, edgeLabel);

    EntityReference documentReference = EntityTypes.document.reference(document);

    indexData.getGraph().addNode(documentReference, document);
    indexData.getGraph().graph().addEdge(version, documentReference)
        .withLabel(edgeLabel);

    return documentReference;
  }

  // Category retrieval

  private Optional<Category> loadArtworkCategoryWithAttributes(String categoryId) {
    // A missing category id gives empty before any attributes are loaded.
    Optional<Category> categoryData = categoryLoader.get().loadId(categoryId);
    if (!categoryData.isPresent()) {
      return Optional.empty();
    }
    Category category = categoryData.get();
    // ensure the attributes are loaded
    categoryLoader.get().loadAttributesIntoCategory(category);

    // Categories without a VDP dataset reference attribute are treated as absent, which also stops
    // buildGraphImpl and findAssetsAttribute.
    if (category.getAttributeList().stream().noneMatch(VDPUtils::isVDPDatasetReferenceAttribute)) {
      return Optional.empty(); // this is not a suitable artwork
    }

    return Optional.of(category);
  }

  // Attribute retrieval

  public Optional<DocumentReferenceAttributeView> getDocRefAttribute(String versionId, String attributeName) {
    // A null or empty version id returns empty before any loader call.
    if (!StringUtils.checkForValue(versionId)) {
      return Optional.empty();
    }
    Optional<Attribute> attributeData = attributeLoader.get().loadKey(attributeName);
    if (!attributeData.isPresent()) {
      _logger.info(() -> String.format("No attribute named '%s' defined on the system", attributeName));
      return Optional.empty();
    }

    // Only the first document reference is used; an empty list maps to null, which Optional.map
    // turns into empty.
    return documentVersionAttributeLoader.get()
        .findDocAttributeValue(versionId, attributeData.get().getObjectID())
        .map(referencedDocument -> {
          List<DocumentReferenceAttributeView> result = referencedDocument.getDocReferences();
          return CollectionUtils.checkForValue(result) ? result.get(0) : null;
        });

  }

  public Optional<DocumentReferenceAttributeView> getDataSetAttribute(String versionId) {
    // Reads the dataset through the attribute keyed VDP_DATASET_REFERENCE.
    return getDocRefAttribute(versionId, "VDP_DATASET_REFERENCE");
  }

  /**
   * Extracts the assets reference from the category
   */
  public Optional<Attribute> getAssetsReference(Category category) {
    // A null category gives empty; with several assets attributes the first in the attribute list
    // wins.
    if (category == null) {
      return Optional.empty();
    }
    return category.getAttributeList()
        .stream()
        .filter(VDPUtils::isVDPAssetsAttribute)
        .findFirst();
  }

  public Optional<DocumentReferenceAttributeView> getPreflightReportAttribute(String versionId) {
    // Same lookup as getDataSetAttribute, keyed by VDP_PREFLIGHT_REPORT.
    return getDocRefAttribute(versionId, "VDP_PREFLIGHT_REPORT");
  }
}
