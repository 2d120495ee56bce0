/*
 * Imports a document version's data as a file named with a freshly created document-version URL
 * ending in ".log". The URL's encoded file name becomes the file record, an import file is created
 * for that record, and the file store loads the remote file, using a supplier that creates the
 * document version from the data and URL. When a remote file results, it is set as the version's
 * data file and returned.
 */
package com.dorviza.webcenter.configuration.migration;

import com.dorviza.webcenter.configuration.migration.data.DocumentVersionURL;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.migration.FileRecord;
import com.dorviza.webcenter.graph.saver.IDocumentVersionSaver;
import com.dorviza.webcenter.src.root.DocVersion;
import com.google.inject.Inject;

import java.io.File;
import java.util.Optional;

public class ListLogFileImporter extends DocumentVersionFileImporter {

	@Inject
	IDocumentVersionSaver docSaver;

	@Override
	public Optional<RemoteFile> importFile(EntityReference ref, DocVersion data) {
		DocumentVersionURL url = DocumentVersionURL.createDocVersionUrl(".log");
		FileRecord fileRecord = new FileRecord(url.getEncodedFileName());
		Optional<File> importFile = fileStore.createImportFile(fileRecord);
		Optional<RemoteFile> remoteFile = fileStore.loadRemoteFile(Optional.of(fileRecord), importFile, () -> fileStore.createDocumentVersion(data, url));
		if (remoteFile.isPresent()) {
			// On an empty result the document version is left unchanged and the empty optional is
			// returned.
			data.setDocumentDataFile(remoteFile.get());
		}
		return remoteFile;
	}

}
