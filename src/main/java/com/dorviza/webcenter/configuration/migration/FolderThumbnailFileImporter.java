/*
 * Imports a folder's thumbnail in the same way as the document thumbnail importer. It parses the
 * encoded thumbnail URL, lets GenericFileImporter locate, validate and create the remote file, and
 * attaches the result to the folder. On each failure, clear blanks the encoded URL and the
 * thumbnail remote ID.
 */
package com.dorviza.webcenter.configuration.migration;

import com.dorviza.webcenter.configuration.migration.data.RemoteFileURL;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.migration.FileRecordType;
import com.dorviza.webcenter.src.root.Folder;

import java.util.Optional;

public class FolderThumbnailFileImporter extends GenericFileImporter<Folder> {
	
	@Override
	protected FileRecordType getType() {
		return FileRecordType.thumbnail;
	}
	
	@Override
	public Optional<RemoteFile> importFile(EntityReference reference, Folder folder) {
		Optional<RemoteFileURL> url = RemoteFileURL.parse(folder.getEncodedThumbnailUrl());
		// An unparsable URL ends the import here, before the export file is looked up, and leaves
		// the folder cleared.
		if (!url.isPresent()) {
			failedParseURL(folder, reference, folder.getEncodedThumbnailUrl());
			return Optional.empty();
		}
		// The factory runs only if validation passes and no remote file is cached yet for this
		// export path.
		Optional<RemoteFile> thumbnailFile = importFile(reference, folder, () -> fileStore.createFolderThumbnail(folder, url.get()));
		if (thumbnailFile.isPresent()) {
			folder.setThumbnailFile(thumbnailFile.get());
		}
		return thumbnailFile;
	}
	
	@Override
	protected void clear(Folder data) {
		data.setEncodedThumbnailUrl("");
		data.setThumbnailRemoteID(null);
	}
	
}
