/*
 * Decides which loaded project documents the dependency indexer links, and keeps state across
 * projects because the class is a singleton. indexDocuments loads a project's docs, stores a full
 * copy plus a filtered collection, and links a doc only when the project ref accepts
 * document-version edges or shouldRetain says to keep it; other docs are removed from the filtered
 * collection. includeDocumentVersion handles a version needed by another entity: if the project
 * has no filtered collection yet, the version is recorded as retained so a later indexDocuments
 * keeps it; otherwise it is linked at once and added to the filtered collection. Retentions
 * therefore take effect only when recorded before the project's indexDocuments call, and
 * getAllReferencedDocVersionIDs reflects only the filtered collections.
 */
package com.dorviza.webcenter.configuration.migration;

import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EdgeType;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.indexer.FailedLookup;
import com.dorviza.webcenter.graph.indexer.nested.ApprovalRuleHandler;
import com.dorviza.webcenter.graph.loader.IProjectLoader;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * It is not used for storing documents
 * It merely allows the indexer to include and omit docs
 */
@Singleton
public class IndexDocumentStore {

	private static final Logger logger = LogMgr.getLogger(IndexDocumentStore.class);

	@Inject
	protected IProjectLoader projectLoader;

	@Inject
	protected DependencyIndexer indexer;

	@Inject
	private ApprovalRuleHandler approvalRuleHandler;

	/**
	 * Keyed by project object ID; a copy of every loaded doc, untouched by pruning, so a doc
	 * dropped earlier can still be found and linked later.
	 */
	private Map<String, Collection<ProjectDoc>> allProjectDocuments = new HashMap<>();
	/**
	 * Keyed by project object ID; holds the loader's own collection, pruned during indexing and
	 * grown by includeDocumentVersion, and having a key here marks the project as visited.
	 */
	private Map<String, Collection<ProjectDoc>> filteredProjectDocuments = new HashMap<>();
	/**
	 * Keyed by the entity reference ID and read by includeDocumentVersion as the link source when
	 * a doc is added after its project was indexed.
	 */
	private Map<String, EntityReference> projectReferences = new HashMap<>();

	/**
	 * Project ID to version IDs to keep even when the project ref rejects document-version edges;
	 * one project can retain many versions and duplicates collapse.
	 */
	protected Multimap<String, String> retainedDocuments = HashMultimap.create();
	private List<String> containerlessIndexedDocVersions = new ArrayList<>();

	/**
	 * Called only when includeDocumentVersion adds a doc to an already visited project; when null,
	 * no notification is sent.
	 */
	private Consumer<ProjectDoc> onProjectDocAddition;

	public void onProjectDocAddition(Consumer<ProjectDoc> onProjectDocAddition) {
		this.onProjectDocAddition = onProjectDocAddition;
	}

	/**
	 * Loads the documents associated with the project and indexes them
	 */
	public void indexDocuments(EntityReference ref, Project project) {
		projectReferences.put(ref.getId(), ref);
		// Docs are removed from this collection through its iterator further down, so the loader
		// must return a collection that supports removal.
		Collection<ProjectDoc> docs = projectLoader.loadProjectDocuments(project);
		filteredProjectDocuments.put(project.getObjectID(), docs);
		// The copy is taken before pruning, so allProjectDocuments keeps the docs the loop
		// removes.
		allProjectDocuments.put(project.getObjectID(), Lists.newArrayList(docs));
		// Evaluated once per project; when true every doc is linked and shouldRetain is never
		// consulted.
		boolean acceptDocs = indexer.acceptEdge(ref, EntityType.DOCUMENT_VERSION);
		for (Iterator<ProjectDoc> docIterator = docs.iterator(); docIterator.hasNext();) {
			ProjectDoc document = docIterator.next();
			if (acceptDocs || shouldRetain(document, ref)) {
				linkDocument(ref, document);
			} else {
				docIterator.remove();
			}
		}
	}

	/**
	 * Whether the document version was explicitly retained or is indexed without a container
	 */
	public boolean shouldRetain(ProjectDoc document, EntityReference projectRef) {
		// A version listed as containerless is kept in any project, while explicit retentions must
		// match both project ID and version ID; projectRef is not read here but subclasses may use
		// it.
		return retainedDocuments.containsEntry(document.getProjectID(), document.getVersionID()) || containerlessIndexedDocVersions.contains(document.getVersionID());
	}

	public void addContainerlessIndexedDocVersions(List<String> containerlessIndexedDocVersions) {
		this.containerlessIndexedDocVersions.addAll(containerlessIndexedDocVersions);
	}

	/**
	 * Sometimes resources required by a container also need to be backed up
	 */
	public void includeDocumentVersion(EntityReference source, String projectId, String versionId) {
		includeDocumentVersion(source, projectId, versionId, null);
	}

	public void retainDocs(String projectId, String versionId) {
		retainedDocuments.put(projectId, versionId);
	}

	/**
	 * Sometimes resources required by a container also need to be backed up
	 */
	public Optional<EntityReference> includeDocumentVersion(EntityReference source, String projectId, String versionId, final String documentID) {
		// Links the source to the version first; when no such version exists the empty result is
		// returned and no store state changes.
		Optional<EntityReference> documentVersion = EntityTypes.documentVersion.linkTargetByID(source, versionId, indexer);
		if (!documentVersion.isPresent()) {
			return documentVersion;
		}
		final boolean projectVisited = filteredProjectDocuments.containsKey(projectId);
		// The project is not indexed yet, so only record the retention; indexDocuments will keep
		// the doc through shouldRetain.
		if (!projectVisited) {
			retainedDocuments.put(projectId, versionId);
		} else {
			// A version already in the filtered collection is already linked, so nothing more is
			// done.
			boolean documentisLinked = filteredProjectDocuments.get(projectId).stream().anyMatch(p -> versionId.equals(p.getVersionID()));
			if (!documentisLinked) {
				EntityReference targetProject = projectReferences.get(projectId);
				if (targetProject == null) {
					logger.log(Level.WARNING, String.format("The project with id %s was not mapped", projectId));
					return documentVersion;
				}

				// Searches the full list, which still holds docs pruned during indexing.
				Optional<ProjectDoc> targetDoc = allProjectDocuments.get(projectId).stream().filter(p -> versionId.equals(p.getVersionID())).findFirst();
				if (!targetDoc.isPresent()) {
					/*
					 * Try to find doc version in the same project which has the same doc ID
					 */
					if (documentID != null && allProjectDocuments.get(projectId).stream().anyMatch(p -> documentID.equals(p.getDocumentID()))) {
						return documentVersion;
					}
					// The project is known but has no doc with this version or document ID, so a
					// failed lookup is reported at warning level.
					indexer.failedIdLookup(versionId, EntityType.DOCUMENT_VERSION, targetProject, FailedLookup.Level.WARNING);
				} else {
					linkDocument(targetProject, targetDoc.get());
					// Adding to the filtered collection stops a repeat link on later calls and
					// makes the version count in getAllReferencedDocVersionIDs.
					filteredProjectDocuments.get(projectId).add(targetDoc.get());
					if (onProjectDocAddition != null) {
						onProjectDocAddition.accept(targetDoc.get());
					}
				}

			}
		}
		return documentVersion;
	}

	protected void linkDocument(EntityReference projectRef, ProjectDoc document) {
		// Approval rules and the folder link are indexed only when a version reference is obtained
		// through the PROJECT_DOC edge.
		Optional<EntityReference> documentVersionReference = EntityTypes.documentVersion.linkTargetByID(projectRef, document.getVersionID(), EdgeType.PROJECT_DOC, indexer);
		documentVersionReference.ifPresent(docRef -> {
			approvalRuleHandler.indexRules(document, docRef, indexer);
			// The folder is linked only when its ID matches the generator's ID format.
			if (IdGenerator.isIDFormat(document.getFolderID())) {
				EntityTypes.folder.linkSourceByID(document.getFolderID(), docRef, indexer);
			}
		});
	}

	/**
	 * Collects version IDs from every project's filtered collection into one set, so a version
	 * shared by projects appears once.
	 */
	public Set<String> getAllReferencedDocVersionIDs() {
		Set<String> docVersionIDs = new HashSet<>();
		for (Collection<ProjectDoc> values: filteredProjectDocuments.values()) {
			docVersionIDs.addAll(values.stream().map(ProjectDoc::getVersionID).collect(Collectors.toSet()));
		}
		return docVersionIDs;
	}

	/**
	 * No-op in this class, so source names have no effect on retention here.
	 */
	public void setDocsFromSource(Multimap<String, String> docsFromSource) {
		// overridden by IndexDocumentStoreForComparison
	}

}
