/*
 * Imports a project's thumbnail as a remote file recorded with the thumbnail type. The project's
 * encoded thumbnail URL is parsed first; if parsing fails, the failure is reported through
 * failedParseURL and nothing is imported. Otherwise the inherited importFile runs with a supplier
 * that creates the thumbnail in the file store, and a resulting file is stored on the project.
 */
package com.dorviza.webcenter.configuration.migration;

import com.dorviza.webcenter.configuration.migration.data.RemoteFileURL;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.migration.FileRecordType;
import com.dorviza.webcenter.src.root.Project;

import java.util.Optional;

public class ProjectThumbnailFileImporter extends GenericFileImporter<Project> {

	@Override
	protected FileRecordType getType() {
		return FileRecordType.thumbnail;
	}

	@Override
	public Optional<RemoteFile> importFile(EntityReference reference, Project project) {

		Optional<RemoteFileURL> url = RemoteFileURL.parse(project.getEncodedThumbnailUrl());
		if (!url.isPresent()) {
			failedParseURL(project, reference, project.getEncodedThumbnailUrl());
			return Optional.empty();
		}

		// The supplier reads url, which has already been checked to be present.
		Optional<RemoteFile> thumbnailFile = importFile(reference, project, () -> fileStore.createProjectThumbnail(project, url.get()));
		if (thumbnailFile.isPresent()) {
			project.setThumbnailFile(thumbnailFile.get());
		}
		return thumbnailFile;
	}

	@Override
	protected void clear(Project data) {
		// Clearing both the encoded URL and the remote ID leaves the project with no thumbnail
		// reference.
		data.setEncodedThumbnailUrl(null);
		data.setThumbnailRemoteID(null);
	}
}
