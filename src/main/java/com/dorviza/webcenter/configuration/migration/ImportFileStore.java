/*
 * Holds the export directory and the file records of an import, and maps each record's path to a
 * file in that directory. It creates remote files through subclass factory methods, copies the
 * export file's content into them and caches the results by export path. configure must be called
 * first, because without it lookups find no record and no file. Importers call findRecord,
 * getImportFile and loadRemoteFile in that order.
 */
package com.dorviza.webcenter.configuration.migration;

import com.dorviza.webcenter.configuration.migration.data.DocumentVersionURL;
import com.dorviza.webcenter.configuration.migration.data.RemoteFileURL;
import com.dorviza.webcenter.filestore.FileAPIErrorTags;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.migration.FileRecord;
import com.dorviza.webcenter.graph.migration.FileRecordMap;
import com.dorviza.webcenter.graph.migration.FileRecordType;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Icon;
import com.dorviza.webcenter.src.root.Project;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.IOException;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.logging.Logger;

public abstract class ImportFileStore {
	
	protected static final Logger logger = LogMgr.getLogger(ImportFileStore.class);
	
	/**
	 * Both fields stay null until configure is called, and every lookup method treats null as
	 * "nothing available".
	 */
	protected File inputDirectory;
	private FileRecordMap fileRecords;
	/**
	 * The cache of remote files already created, keyed by export path and also searchable by
	 * remote ID.
	 */
	protected RemoteFileMap resolvedFiles = new RemoteFileMap();
	
	public void configure(File inputDirectory, FileRecordMap records) {
		this.inputDirectory = inputDirectory;
		this.fileRecords = records;
	}
	
	protected abstract Optional<RemoteFile> createFolderThumbnail(Folder folder, RemoteFileURL url);
	
	protected abstract Optional<RemoteFile> createProjectThumbnail(Project project, RemoteFileURL url);
	
	protected abstract Optional<RemoteFile> createDocumentVersion(DocVersion version, DocumentVersionURL url);
	
	protected abstract Optional<RemoteFile> createDocumentThumbnail(Document folder, RemoteFileURL url);
	
	protected abstract Optional<RemoteFile> createIcon(Icon icon);

	protected abstract boolean copyFile(File targetFile, RemoteFile file);
	
	protected Optional<DocVersion> createLogFile() {
		return Optional.empty();
	}
	
	public void deleteRemoteFile(RemoteFile file) {
	    // This removes the file only from the resolved-file cache.
	    resolvedFiles.remove(file);
	}
	
	public Optional<RemoteFile> getRemoteFile(String remoteID) {
		return resolvedFiles.findById(remoteID);
	}
	
	/**
	 * A record can be missing its file for three reasons: the store is unconfigured, the path
	 * falls outside the directory, or the file does not exist; each gives empty.
	 */
	Optional<File> getImportFile(FileRecord fileRecord) {
		if (inputDirectory == null) {
			return Optional.empty();
		}
		Optional<File> resolved = resolveImportFile(fileRecord);
		if (!resolved.isPresent()) {
			return Optional.empty();
		}
		File importFile = resolved.get();
		if (!importFile.exists()) {
			return Optional.empty();
		}
		return Optional.of(importFile);
	}
	
	// record paths are resolved against the input directory and must not leave it
	private Optional<File> resolveImportFile(FileRecord fileRecord) {
		// Canonical paths resolve ".." segments and symbolic links. A record path such as "../x"
		// therefore fails the prefix test, and any IOException while canonicalising is also
		// treated as not found.
		File importFile = new File(inputDirectory, fileRecord.getPath());
		try {
			File base = new File(inputDirectory, ".").getCanonicalFile();
			if (!importFile.getCanonicalFile().toPath().startsWith(base.toPath())) {
				return Optional.empty();
			}
		} catch (IOException e) {
			return Optional.empty();
		}
		return Optional.of(importFile);
	}
	
	Optional<FileRecord> findRecord(EntityReference reference, FileRecordType recordType) {
		return findRecord(reference.getType(), reference.getId(), recordType);
	}
	
	/**
	 * A linear scan over all records that returns the first match on entity type, ID and record
	 * type; an unconfigured store returns empty.
	 */
	Optional<FileRecord> findRecord(EntityType type, String id, FileRecordType recordType) {
		if (fileRecords == null) {
			return Optional.empty();
		}
		return fileRecords.values()
			.filter(r -> type == r.getEntityType() && r.getId().equals(id) && r.getRecordType() == recordType)
			.findFirst();
	}
	
	Optional<RemoteFile> loadRemoteFile(Optional<FileRecord> fileRecord, Optional<File> targetFile, Supplier<Optional<RemoteFile>> supplier) {
		// A file is loaded only when both the record and the file are present; otherwise the
		// supplier is never invoked.
		return fileRecord.flatMap(r -> targetFile.flatMap(f -> loadRemoteFile(r, f, supplier)));
	}
	
	// files sharing the same export path are created only once
	Optional<RemoteFile> loadRemoteFile(FileRecord fileRecord, File targetFile, Supplier<Optional<RemoteFile>> supplier) {
		// The key is the record's path, so two entities whose records point to the same export
		// file share one remote file, and the supplier runs only for the first.
		return resolvedFiles.computeIfAbsent(fileRecord.getPath(), () -> {
			return copyFile(targetFile, supplier);
		});
	}
	
	private Optional<RemoteFile> copyFile(File targetFile, Supplier<Optional<RemoteFile>> supplier) {
		Optional<RemoteFile> file = supplier.get();
		// The remote file is created first and then filled. If filling fails, the new file is
		// removed from the cache and empty is returned.
		if (file.isPresent() && !copyFile(targetFile, file.get())) {
			deleteRemoteFile(file.get());
			return Optional.empty();
		}
		return file;
	}

	/**
	 * Unlike getImportFile, this creates an empty file when none exists at the resolved path. An
	 * IOException is turned into WebCenterRemoteException, and a false result from createNewFile
	 * gives empty.
	 */
	public Optional<File> createImportFile(FileRecord fileRecord) {
		if (inputDirectory == null) {
			return Optional.empty();
		}
		boolean fileCreated = false;
		Optional<File> resolved = resolveImportFile(fileRecord);
		if (!resolved.isPresent()) {
			return Optional.empty();
		}
		File importFile = resolved.get();
		if (!importFile.exists()) {
			try {
				fileCreated = importFile.createNewFile();
			} catch (IOException e) {
				throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG);
			}
			if (!fileCreated) {
				return Optional.empty();
			}
		}
		return Optional.of(importFile);
	}
}
