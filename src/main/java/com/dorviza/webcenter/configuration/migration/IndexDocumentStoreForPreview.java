/*
 * Replaces the base includeDocumentVersion with a check against the indexer's visited entities
 * instead of this store's maps. If the project ID was visited as a project or a template, only the
 * one doc matching project and version is loaded and linked; otherwise the version is recorded as
 * retained. Docs linked this way are not added to the filtered collections and do not trigger the
 * addition callback, so getAllReferencedDocVersionIDs does not list them.
 */
package com.dorviza.webcenter.configuration.migration;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.inject.loader.IProjectDocLoader;
import com.google.inject.Inject;

import java.util.Optional;

/**
 * Doc store that loads project docs on demand for already visited projects
 */
public class IndexDocumentStoreForPreview extends IndexDocumentStore {

	@Inject
	IProjectDocLoader projectDocLoader;

	@Override
	public Optional<EntityReference> includeDocumentVersion(EntityReference source, String projectId, String versionId, String documentID) {
		Optional<EntityReference> documentVersion = EntityTypes.documentVersion.linkTargetByID(source, versionId, indexer);
		if (!documentVersion.isPresent()) {
			return documentVersion;
		}
		// Falls back to looking the same ID up as a template when no project with it was visited.
		Optional<EntityReference> projectRef = indexer.getVisitedId(projectId, EntityType.PROJECT)
				.or(() -> indexer.getVisitedId(projectId, EntityType.TEMPLATE));
		if (projectRef.isEmpty()) {
			retainedDocuments.put(projectId, versionId);
		} else {
			// When no doc matches, nothing is linked and no failed lookup is reported, but the
			// version reference is still returned.
			projectDocLoader.loadByProjectIdAndVersionId(projectId, versionId).ifPresent(projectDoc -> {
				linkDocument(projectRef.get(), projectDoc);
			});
		}
		return documentVersion;
	}

}
