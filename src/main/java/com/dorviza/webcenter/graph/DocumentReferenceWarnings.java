/*
 * Collects document warnings of two kinds: old-version warnings, and doc version references
 * grouped under the project that refers to them. cleanDocumentReferenceWarnings prunes both
 * against the indexer's graph. It drops projects that were indexed, and stops warning about doc
 * versions whose ids the IndexDocumentStore lists. For the remaining doc versions it marks the
 * nodes that EditConfiguration.findRemovedNodes returns as ignored on the indexer, and cuts their
 * non-document links. Finally it drops projects left with no references.
 */
package com.dorviza.webcenter.graph;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.configuration.diff.EditConfiguration;
import com.dorviza.webcenter.configuration.migration.IndexDocumentStore;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class DocumentReferenceWarnings {

	private Set<OldDocVersionWarning> oldDocVersionWarnings = new HashSet<>();

	private Map<EntityReference, Set<EntityReference>> docRefWarningMap = new HashMap<>();

	public DocumentReferenceWarnings() {
		super();
	}

	private Set<EntityReference> getAllOldDocVersionReferences() {
		// Empty whenever CollectionUtils.checkForValue rejects the warning set.
		if (!CollectionUtils.checkForValue(oldDocVersionWarnings)) {
			return Collections.emptySet();
		}
		return oldDocVersionWarnings.stream().map(OldDocVersionWarning::getDocVersionReference).collect(Collectors.toSet());
	}

	private void removeReferenceFromWarnings(EntityReference docVersionRef) {
		// Removes the doc version from every project's set and removes any old-version warning for
		// it, so that no warning of either kind remains.
		docRefWarningMap.values().forEach(projDocVerRefs -> projDocVerRefs.remove(docVersionRef));
		if (CollectionUtils.checkForValue(oldDocVersionWarnings)) {
			oldDocVersionWarnings.removeIf(oldVerWarning -> oldVerWarning.getDocVersionReference().equals(docVersionRef));
		}
	}

	private void cleanIndexedProjects(DependencyIndexer indexer) {
		Iterator<Map.Entry<EntityReference, Set<EntityReference>>> iterator = docRefWarningMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Optional<EntityReference> indexedProjectReference = indexer.getGraph().getNode(iterator.next().getKey());
			// A project entry is dropped once that project node is in the graph and is not a
			// boundary.
			if (indexedProjectReference.isPresent() && !indexer.getOptions().isBoundary(indexedProjectReference.get())) {
				iterator.remove();
			}
		}
	}

	private Set<EntityReference> getAllHangingDocumentReferences() {
		return docRefWarningMap.values().stream().flatMap(Collection::stream).collect(Collectors.toSet());
	}

	/**
	 * A hanging reference whose id is among the store's referenced doc version ids stops being a
	 * warning, and the others join the old-version references as cleanup candidates. For example,
	 * with hanging A listed in the store and B not listed, A's warnings are removed and B is
	 * cleaned.
	 */
	private void removeRedundantDocVersionFromWarning(EntityReference root, DependencyIndexer indexer) {
		Set<String> allIndexedDocVersionIDs = indexer.getInstance(IndexDocumentStore.class).getAllReferencedDocVersionIDs();
		Set<EntityReference> allHangingDocRefValues = getAllHangingDocumentReferences();
		Set<EntityReference> docVersionsToBeCleaned = new HashSet<>();
		docVersionsToBeCleaned.addAll(getAllOldDocVersionReferences());
		for (EntityReference ref : allHangingDocRefValues) {
			if (!allIndexedDocVersionIDs.contains(ref.getId())) {
				docVersionsToBeCleaned.add(ref);
			} else {
				removeReferenceFromWarnings(ref);
			}
		}
		removeMultiLevelWarnings(root, docVersionsToBeCleaned, indexer);
	}

	private void removeMultiLevelWarnings(EntityReference root, Set<EntityReference> externalDocVersions, DependencyIndexer indexer) {
		if (externalDocVersions.isEmpty()) {
			return;
		}
		EntityGraph graph = indexer.getGraph();
		// Before marking anything, the unreached set is filtered: nodes matching remote references
		// are kept, and so are documents reached from doc versions that are not themselves
		// unreached. Each remaining node is then ignored on the indexer, and doc versions among
		// them also lose their warnings.
		Set<EntityReference> unreachedChildren = EditConfiguration.findRemovedNodes(root, externalDocVersions, graph);
		handleUnreachedChildrenInComparison(indexer, unreachedChildren);
		skipDocumentsToWarn(externalDocVersions, unreachedChildren, graph);
		for (EntityReference child : unreachedChildren) {
			if (child.getType().equals(EntityType.DOCUMENT_VERSION)) {
				removeReferenceFromWarnings(child);
			}
			indexer.ignoreReference(child);
		}
		removeLinksFromUnsupportedDocVersion(externalDocVersions, graph);
	}

	private void handleUnreachedChildrenInComparison(DependencyIndexer indexer, Set<EntityReference> unreachedChildren) {
		if (!CollectionUtils.checkForValue(indexer.getRemoteReferences())) {
			return;
		}
		// A node is kept when a remote reference has the same key and type; nothing is filtered
		// when there are no remote references.
		unreachedChildren.removeIf(node -> indexer.getRemoteReferences().stream().anyMatch(
				ref -> node.getKey().equals(ref.getKey()) && node.getType().equals(ref.getType())));
	}

	private void removeLinksFromUnsupportedDocVersion(Set<EntityReference> externalDocVersions, EntityGraph graph) {
		// Removes every outgoing edge of each external doc version except the edges to DOCUMENT
		// nodes.
		externalDocVersions.forEach(docVer -> {
			Set<EntityReference> linksToCut = graph.outgoing(docVer)
					.filter(node -> !node.getType().equals(EntityType.DOCUMENT)).collect(Collectors.toSet());
			linksToCut.forEach(link -> graph.removeEdge(docVer, link));
		});
	}

	private void skipDocumentsToWarn(Set<EntityReference> externalDocVersions, Set<EntityReference> unreachedChildren,
			EntityGraph graph) {
		// For doc versions that are not unreached, their first outgoing DOCUMENT node is taken out
		// of the unreached set, so it is not ignored.
		externalDocVersions.stream().filter(docVersion -> !unreachedChildren.contains(docVersion))
				.map(docVersion -> getOutgoingDocumentReference(docVersion, graph)).filter(Optional::isPresent)
				.map(Optional::get).forEach(unreachedChildren::remove);
	}

	private void removeRedundantDocVersionFromWarning(DependencyIndexer indexer) {
		// Uses any NAMED_CONFIGURATION node as the root; when the graph has none, this step does
		// nothing.
		indexer.getGraph().nodes(EntityType.NAMED_CONFIGURATION).findAny().ifPresent(root -> removeRedundantDocVersionFromWarning(root, indexer));
	}

	private void purgeEmptyProjects() {
		docRefWarningMap.entrySet().removeIf(entry -> entry.getValue().isEmpty());
	}

	private Optional<EntityReference> getOutgoingDocumentReference(EntityReference ref, EntityGraph graph) {
		return graph.outgoing(ref).filter(node -> EntityType.DOCUMENT.equals(node.getType())).findFirst();
	}

	public Map<EntityReference, Set<EntityReference>> getDocRefWarningMap() {
		return docRefWarningMap;
	}

	public void addOldDocVersionWarning(EntityReference sourceReference, EntityReference docVersionReference,
			String documentName, int version) {
		oldDocVersionWarnings
				.add(new OldDocVersionWarning(sourceReference, docVersionReference, documentName, version));
	}

	public Set<OldDocVersionWarning> getOldDocVersionWarnings() {
		return oldDocVersionWarnings;
	}

	public void setOldDocVersionWarnings(Set<OldDocVersionWarning> oldDocVersionWarnings) {
		this.oldDocVersionWarnings = oldDocVersionWarnings;
	}

	public void addExternalProjectWarning(EntityReference projectReference, EntityReference docVerReference) {
		docRefWarningMap.computeIfAbsent(projectReference, k -> new HashSet<>()).add(docVerReference);
	}

	public void cleanDocumentReferenceWarnings(DependencyIndexer indexer) {
		// Indexed projects go first, so their references do not count as hanging. Empty projects
		// are purged last, after removeReferenceFromWarnings may have emptied their sets.
		cleanIndexedProjects(indexer);
		removeRedundantDocVersionFromWarning(indexer);
		purgeEmptyProjects();
	}

}
