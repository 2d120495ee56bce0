/*
 * An ImportFileStore whose factory methods never create a remote file. Each import through it
 * therefore ends with GenericFileImporter reporting that the file could not be imported and
 * clearing the entity, while record lookup and path resolution still behave as in the base class.
 */
package com.dorviza.webcenter.configuration.migration;

import com.dorviza.webcenter.configuration.migration.data.DocumentVersionURL;
import com.dorviza.webcenter.configuration.migration.data.RemoteFileURL;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Icon;
import com.dorviza.webcenter.src.root.Project;
import com.google.inject.Singleton;

import java.io.File;
import java.util.Optional;

@Singleton
public class InMemoryImportFileStore extends ImportFileStore {

	@Override
	protected Optional<RemoteFile> createFolderThumbnail(Folder folder, RemoteFileURL url) {
		return Optional.empty();
	}

	@Override
	protected Optional<RemoteFile> createProjectThumbnail(Project project, RemoteFileURL url) {
		return Optional.empty();
	}

	@Override
	protected Optional<RemoteFile> createDocumentVersion(DocVersion version, DocumentVersionURL url) {
		return Optional.empty();
	}

	@Override
	protected Optional<RemoteFile> createDocumentThumbnail(Document folder, RemoteFileURL url) {
		return Optional.empty();
	}

	@Override
	protected Optional<RemoteFile> createIcon(Icon icon) {
		return Optional.empty();
	}

	@Override
	protected boolean copyFile(File importFile, RemoteFile target) {
		// Never reached through the base class copy step, since no factory here returns a file; if
		// called, it reports failure.
		return false;
	}
	
    
}
