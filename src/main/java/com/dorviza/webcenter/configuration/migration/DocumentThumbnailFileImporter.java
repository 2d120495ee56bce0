/*
 * Imports a document's thumbnail. It parses the encoded thumbnail URL and hands a factory that
 * creates the remote thumbnail to GenericFileImporter. On success it attaches the resulting file
 * to the document. Each failure path shown ends in clear, which blanks the encoded URL and the
 * remote thumbnail ID.
 */
package com.dorviza.webcenter.configuration.migration;

import com.dorviza.webcenter.configuration.migration.data.RemoteFileURL;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.migration.FileRecordType;
import com.dorviza.webcenter.src.root.Document;

import java.util.Optional;

public class DocumentThumbnailFileImporter extends GenericFileImporter<Document> {
	
	@Override
	protected FileRecordType getType() {
		return FileRecordType.thumbnail;
	}
	
	@Override
	public Optional<RemoteFile> importFile(EntityReference reference, Document document) {
		Optional<RemoteFileURL> url = RemoteFileURL.parse(document.getEncodedThumbnailUrl());
		// A URL that fails to parse stops the import before any export file is looked up;
		// failedParseURL reports it and clears the document.
		if (!url.isPresent()) {
			failedParseURL(document, reference, document.getEncodedThumbnailUrl());
			return Optional.empty();
		}
		// The factory is invoked only after the base class has found and validated the export
		// file, and only if no remote file exists yet for that export path.
		Optional<RemoteFile> thumbnailFile = importFile(reference, document, () -> fileStore.createDocumentThumbnail(document, url.get()));
		if (thumbnailFile.isPresent()) {
			document.setThumbnailFile(thumbnailFile.get());
		}
		return thumbnailFile;
	}
	
	@Override
	protected void clear(Document data) {
		data.setEncodedThumbnailUrl("");
		data.setDocThumbnailRemoteID(null);
	}
	
}
