package com.dorviza.webcenter.graph.indexer.nested;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.configuration.migration.IndexDocumentStore;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EdgeType;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.ImportEvent;
import com.dorviza.webcenter.graph.loader.IProjectLoader;
import com.dorviza.webcenter.graph.loader.ITemplateLoader;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.DocumentRefAttrProperty;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 *
 * Methods to index and import document reference attributes.
 *
 *
 */
public class DocumentReferenceHandler {

    @Inject
    protected IProjectLoader projectLoader;

    @Inject
    protected ITemplateLoader templateLoader;

    //---------------------------------------------------------------------------------------------------------------------------------------------------
    //  Indexing
    //---------------------------------------------------------------------------------------------------------------------------------------------------
    public void indexDependencies(EntityReference sourceRef, BaseAttrValue model, DependencyIndexer indexer) {
        indexDependencies(sourceRef, model, null, indexer);
    }

    /**
     * projectID may be null; then the source projects are taken from the incoming project and
     * template links of sourceRef.
     */
    public void indexDependencies(EntityReference sourceRef, BaseAttrValue model, String projectID, DependencyIndexer indexer) {

        // Check if it has links ...
        if (!model.hasDocReferences()) {
            return;
        }

        // Map Doc refs as links
        for (DocumentReferenceAttributeView docRef : model.getDocReferences()) {

            // Skip if the doc verison isn't given
            if (!IdGenerator.isIDFormat(docRef.getDocVersionID())) {
                // Doc refs without a version ID in ID format are skipped, so no link or warning is
                // produced for them.
                continue;
            }

            // Add link via Doc Ver
            Optional<EntityReference> docVerReference = EntityTypes.documentVersion.linkTargetByID(sourceRef,
                                                                                                  docRef.getDocVersionID(),
                                                                                                  EdgeType.DOC_REF,
                                                                                                  indexer);
            if(docVerReference.isPresent()){
                // Only a doc version that could be linked is checked against projects.
                processDocumentReferences(indexer, docRef, sourceRef, projectID, docVerReference.get());
            }
        }
    }

    /**
    * <p>
    * This method first fetches the list of all {@link ProjectDoc}s holding the document version given by
    * <i>docRef</i>. If {@code projectDocs} is empty, the referenced version is old and a warning is added.</p>
    *
    * <p> Otherwise the project docs are checked for use by reference.</p>
    *
    * @param indexer The {@link DependencyIndexer} to check external project
    * @param docRef The {@link DocumentReferenceAttributeView} to save the documentRef link
    * @param sourceRef The {@link EntityReference} of the source
    * @param projectID The project ID of the source version
    * @param docVerReference The {@link EntityReference} of the referenced document version
    */
    private void processDocumentReferences(DependencyIndexer indexer,
                                           DocumentReferenceAttributeView docRef,
                                           EntityReference sourceRef,
                                           String projectID,
                                           EntityReference docVerReference) {
        // An empty or null result means no project doc holds this version.
        List<ProjectDoc> projectDocs = projectLoader.fetchProjectDocsWithVersionID(docRef.getDocVersionID());

        // if old, add to list
        if (!CollectionUtils.checkForValue(projectDocs)) {
            indexer.addOldDocVersionWarning(sourceRef, docVerReference, docRef.getDocumentName(), docRef.getVersionCounter());
        } else {
            handleUseByRef(indexer, projectDocs, docRef, sourceRef, projectID, docVerReference);
        }
    }

     /**
     * <p>
     * To check the use by reference for {@link ProjectDoc}s via the document version ID.
     * </p><p>
     * Only project docs whose project is visited and not on the boundary are considered. If none remain, an
     * external project warning is added for every project doc. If none of the remaining projects is one of the
     * source projects, the document is used by reference; otherwise only the source projects are kept.
     * The document version is then included in the first remaining project.</p>
     *
     * @param indexer     The {@link DependencyIndexer} to index the nodes
     * @param projectDocs The {@link List} of {@link ProjectDoc}s
     * @param docRef      The {@link DocumentReferenceAttributeView} model object containing the info required
     *                    to index the {@link EdgeType#DOC_REF}
     * @param sourceRef   The {@link EntityReference} of the source
     * @param projectID   The project ID of the source version. If it has no value, the source projects are taken
     *                    from the incoming project and template links of the source.
     * @param docVerReference {@link EntityReference} of refered document version
     */
    private void handleUseByRef(DependencyIndexer indexer,
                                List<ProjectDoc> projectDocs,
                                DocumentReferenceAttributeView docRef,
                                EntityReference sourceRef,
                                String projectID,
                                EntityReference docVerReference) {

        // Insertion order follows projectDocs, so "first remaining project" below is the first
        // matching project doc in load order.
        Map<EntityReference, ProjectDoc> projectReferenceAndProjectDocs = getFilteredProjectReferenceAndProjectDocs(indexer, projectDocs);


        //if no visited project outside the boundary holds the document, warn about the external projects
        if (projectReferenceAndProjectDocs.isEmpty()) {
            projectDocs.forEach(projectDoc ->
                                addToDocRefWarning(indexer, projectDoc.getProjectID(), docVerReference));
            return;
        }

        List<String> sourceProjects = getSourceProjectIDs(sourceRef, projectID, indexer);

        // If not used by ref, everything in the result should be from the same source project.
        boolean useByRef = projectReferenceAndProjectDocs.keySet().stream().map(EntityReference::getId).noneMatch(sourceProjects::contains);

        // get rid of the results that are not relevant if it is not a useByRef.
        if (!useByRef) {
            // Not used by reference: drop every project that is not a source project.
            projectReferenceAndProjectDocs.keySet().removeIf(proj -> !sourceProjects.contains(proj.getId()));
        }

        if(projectReferenceAndProjectDocs.isEmpty()) {
            // Nothing left after filtering, so no document version is included.
            return;
        }


        // Only the first remaining project receives the document version.
        Map.Entry<EntityReference, ProjectDoc> projectRefToProjectDoc = projectReferenceAndProjectDocs.entrySet().iterator().next();
        EntityReference projectRef = projectRefToProjectDoc.getKey();
        //Preserve the original targetDocumentId of the referenced resources.
        indexer.getInstance(IndexDocumentStore.class).includeDocumentVersion(projectRef , projectRef.getId(), docRef.getDocVersionID(), docRef.getDocumentId());
    }

    private Optional<EntityReference> getVisitedProjectsFromProjectDoc(DependencyIndexer indexer, ProjectDoc projectDoc) {
        // The ID is looked up as a project first and as a template only if that fails.
        return indexer.getVisitedId(projectDoc.getProjectID(), EntityType.PROJECT).or(() -> indexer.getVisitedId(projectDoc.getProjectID(), EntityType.TEMPLATE));
    }

    private List<String> getSourceProjectIDs(EntityReference sourceRef, String projectID, DependencyIndexer indexer) {
        if (!StringUtils.checkForValue(projectID)) {
            // Without projectID, every project or template with an edge into sourceRef counts as a
            // source project.
            return indexer.getGraph().incoming(sourceRef).filter(EntityType.PROJECT.or(EntityType.TEMPLATE)).map(EntityReference::getId).toList();
        } else {
            return List.of(projectID);
        }
    }

    /**
     * Keeps only the projects that are visited and not on the boundary.
     */
    private Map<EntityReference, ProjectDoc> getFilteredProjectReferenceAndProjectDocs(DependencyIndexer indexer, List<ProjectDoc> projectDocs) {
        Map<EntityReference, ProjectDoc> visitedProjectsToProjectDocs = new LinkedHashMap<>();
        for (ProjectDoc projectDoc : projectDocs) {
            Optional<EntityReference> projectRef = getVisitedProjectsFromProjectDoc(indexer, projectDoc);
            // A project on the boundary is left out even when it was visited.
            if (projectRef.isPresent() && !indexer.getOptions().isBoundary(projectRef.get())) {
                visitedProjectsToProjectDocs.put(projectRef.get(), projectDoc);
            }
        }
        return visitedProjectsToProjectDocs;
    }

    private void addToDocRefWarning(DependencyIndexer indexer, String projectID, EntityReference docVerReference) {
        // The project loader is tried first and the template loader as fallback; note that orElse
        // evaluates templateLoader.loadId even when a project is found.
        Project refProject = projectLoader.loadId(projectID)
        .orElse(templateLoader.loadId(projectID).orElse(null));

        // An ID that loads as neither a project nor a template gets no warning.
        if(refProject == null) {
            return;
        }

        EntityReference externalProjectRef = new EntityReference(refProject.getName(),
        refProject.isTemplate() ? EntityType.TEMPLATE : EntityType.PROJECT,
        refProject.getObjectID());

        // The doc version is kept in the store for that external project before the warning is
        // added.
        indexer.getInstance(IndexDocumentStore.class).retainDocs(refProject.getObjectID(), docVerReference.getId());
        indexer.addExternalProjectWarning(externalProjectRef, docVerReference);
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------------
    //  Import
    //---------------------------------------------------------------------------------------------------------------------------------------------------
    public void beforeImportDependents(EntityReference sourceRef, BaseAttrValue docRefAttribute, DependencyImporter importer) {
        // Attribute values without doc references need no root context.
        if (!docRefAttribute.hasDocReferences()) {
            return;
        }

        importer.getSourceGraph().outgoing(sourceRef).forEach(dep -> {
            if (dep.getType() == EntityType.DOCUMENT_VERSION) {
                // Each document version reached from the source is handled as a root context
                // before dependents are imported.
                importer.handleRootContext(dep);
            }
        });
    }

    public void afterImportDependents(EntityReference sourceRef,
                                      BaseAttrValue docRefAttribute,
                                      DependencyImporter importer) {
        if (!docRefAttribute.hasDocReferences()) {
            return;
        }
        // Hanging doc versions are removed first so their IDs are not converted below.
        removeHangingDocVersions(docRefAttribute, importer);

        for (DocumentReferenceAttributeView docRef : docRefAttribute.getDocReferences()) {

            // Update Doc Ver refs (if it's not a self reference)
            if (isNotACyclicDocRef(sourceRef, docRef)) {
                ImportUtils.convertTargetIdentifier(EntityTypes.documentVersion,
                                                    docRef::getDocVersionID,
                                                    docRef::setDocVersionID,
                                                    importer,
                                                    sourceRef);
            }

            ImportUtils.convertTargetIdentifier(EntityTypes.document,
                                                docRef::getDocumentId,
                                                docRef::setDocumentId,
                                                importer,
                                                sourceRef);

            convertTargetIdentifiersForReferenceProperties(sourceRef, docRef.getDocRefProperties(), importer);

        }
    }

    public void handleClearedDocRefWarnings(EntityReference sourceRef, DependencyImporter importer) {
        // Null or empty cleared values mean no warnings to send.
        if (!CollectionUtils.checkForValue(importer.getClearedDocRefValues())) {
            return;
        }
        // Only entries whose key matches sourceRef by ID and type are kept; toMap would throw on
        // duplicate keys.
        Map<EntityReference, Set<String>> clearedDocRefValue = importer.getClearedDocRefValues().entrySet()
                                                                  .stream()
                                                                  .filter(e -> e.getKey().matchesIdAndType(sourceRef))
                                                                  .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        if (clearedDocRefValue.isEmpty()) {
            return;
        }

        // Without an import listener the warnings are dropped; one warning goes out per cleared
        // attribute name.
        importer.getImportListener().ifPresent(listener -> {
            for (Map.Entry<EntityReference, Set<String>> entry : clearedDocRefValue.entrySet()) {
                for (String attributeName : entry.getValue()) {
                    listener.onEvent(ImportEvent.WARNING,
                                     sourceRef,
                                     String.format("Document Reference Attribute Value of %s is cleared from %s '%s'",
                                                   attributeName,
                                                   sourceRef.getType().name(),
                                                   entry.getKey().getKey()));
                }
            }
        });

    }

    /**
     * Checks if there is no loop when a doc ver references itself
     *
     * @param sourceRef {@link EntityReference} to check
     * @param docRef {@link DocumentReferenceAttributeView} to check
     */
    private boolean isNotACyclicDocRef(EntityReference sourceRef, DocumentReferenceAttributeView docRef) {

        // If not a doc version it can't be a self ref
        if (!sourceRef.getType().equals(EntityType.DOCUMENT_VERSION)) {
            return true;
        }

        // doc vers can't reference themselves
        return sourceRef.getType().equals(EntityType.DOCUMENT_VERSION) && !docRef.getDocVersionID().equals(sourceRef.getId());
    }

    private void removeHangingDocVersions(BaseAttrValue docRefAttribute, DependencyImporter importer) {
        Set<EntityReference> allHangingDocRefReferences = importer.getAllHangingDocRefReferences();
        if (!CollectionUtils.checkForValue(allHangingDocRefReferences)) {
            return;
        }

        docRefAttribute.getDocReferences().removeIf(docRef -> {
            // The ref uses the version ID as both name and ID; matching relies on EntityReference
            // equality with the stored hanging refs.
            EntityReference docVersionRef = new EntityReference(docRef.getDocVersionID(), EntityType.DOCUMENT_VERSION, docRef.getDocVersionID());
            return allHangingDocRefReferences.contains(docVersionRef);
        });
    }

    private void convertTargetIdentifiersForReferenceProperties(EntityReference sourceRef, Collection<DocumentRefAttrProperty> docRefProperties, DependencyImporter importer) {
        if (!CollectionUtils.checkForValue(docRefProperties)) {
            return;
        }

        for (DocumentRefAttrProperty model : docRefProperties) {
            ImportUtils.convertTargetIdentifier(EntityTypes.attribute,
                                                model::getAttributeID,
                                                model::setAttributeID,
                                                importer,
                                                sourceRef);
        }
    }

}
