/*
 * Provides the common import flow for files attached to exported entities. It finds the file
 * record for the entity and record type, then locates the file in the export directory. It
 * validates the file and asks ImportFileStore to create or reuse the remote file through a
 * subclass-supplied factory. Subclasses parse their URLs, call the protected importFile and store
 * the result. Each failure raises a listener event when a listener exists and then calls the
 * subclass's clear.
 */
package com.dorviza.webcenter.configuration.migration;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.importer.ImportEvent;
import com.dorviza.webcenter.graph.migration.FileRecord;
import com.dorviza.webcenter.graph.migration.FileRecordType;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.util.IconsUtils;
import com.google.inject.Inject;

import java.io.File;
import java.util.Optional;
import java.util.function.Supplier;

public abstract class GenericFileImporter<T extends BaseObject> {
	
	@Inject
	protected ImportFileStore fileStore;

	@Inject
	protected DependencyImporter importer;
	
	protected static final String NOT_A_THUMBNAIL = "Thumbnail can only be set from an Image file";
	
	protected abstract FileRecordType getType();
	
	protected abstract void clear(T data);
	
	public abstract Optional<RemoteFile> importFile(EntityReference reference, T data);
	
	/**
	 * A missing file record also produces an empty import file, so it is reported by
	 * validateImportFile as "could not find" and not as an import failure.
	 */
	protected Optional<RemoteFile> importFile(EntityReference reference, T data, Supplier<Optional<RemoteFile>> supplier) {
		Optional<FileRecord> fileRecord = fileStore.findRecord(reference, getType());
		Optional<File> importFile = fileRecord.flatMap(fileStore::getImportFile);
		if (!validateImportFile(importFile, data, reference)) {
			return Optional.empty();
		}
		// The result may be a remote file that was already created for another entity sharing the
		// same export path, in which case the supplier is not called.
		Optional<RemoteFile> result = fileStore.loadRemoteFile(fileRecord, importFile, supplier);
		if (!result.isPresent()) {
			importer.getImportListener().ifPresent(l -> l.onEvent(ImportEvent.WARNING, reference, String.format("Could not import the %s into the target system", getType())));
			clear(data);
		}
		return result;
	}
	
	/**
	 * Returns false after reporting and clearing. Only thumbnail records get the image-type check;
	 * icon and document records pass as long as the file exists.
	 */
	protected boolean validateImportFile(Optional<File> importFile, T data, EntityReference reference) {
		if (!importFile.isPresent()) {
			importer.getImportListener().ifPresent(l -> l.onEvent(ImportEvent.WARNING, reference, String.format("Could not find the %s file in the export", getType())));
			clear(data);
			return false;
		} else if (getType() == FileRecordType.thumbnail && !IconsUtils.isAllowedImageFile(importFile.get(), IconsUtils.ImageExtensionType.THUMBNAIL)) {
			importer.getImportListener().ifPresent(l -> l.onEvent(ImportEvent.ERROR, reference, NOT_A_THUMBNAIL));
			clear(data);
			return false;
		}
		return true;
	}
	
	/**
	 * The warning is raised only when StringUtils.checkForValue accepts the encoded name, so an
	 * absent name clears the data without a message.
	 */
	protected void failedParseURL(T data, EntityReference reference, String encodedName) {
		if (StringUtils.checkForValue(encodedName)) {
			importer.getImportListener().ifPresent(l -> l.onEvent(ImportEvent.WARNING, reference, String.format("Improper encoded file name: '%s'", encodedName)));
		}
		clear(data);
	}
	
}
