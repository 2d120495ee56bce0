/*
 * Wraps a stored file as a temp file whose local copy is made lazily. Until a real local file is
 * needed, reads, sizes, renames and path lookups go to the accessor or only change the planned
 * path. getFile is where content is copied down, and once the local file exists, every method
 * switches to the inherited local behavior. Writing through openOutputStream also creates the
 * local file, after which reads return the local content instead of the stored one.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.util.FileUtils;
import com.dorviza.webcenter.filestore.iostreams.ResettableInputStreamWithHashSaving;
import com.dorviza.webcenter.log.LogMgr;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;

public class ReadOnlyTempFile extends TempFile {
	private static final Logger logger = LogMgr.getLogger(ReadOnlyTempFile.class);
	private static final long serialVersionUID = 1L;

	private final Accessor accessor;
	private final FilePointer filePointer;

	public ReadOnlyTempFile(Accessor accessor, FilePointer filePointer) throws FileDoesNotExistException {
		super(accessor.getTempDir(), filePointer.getName());
		this.accessor = accessor;
		this.filePointer = filePointer;
	}

	@Override
	public ResettableInputStreamWithHashSaving openInputStream() throws FileDoesNotExistException {
		if (!file.exists())
			return accessor.read(filePointer);
		return super.openInputStream();
	}

	@Override
	public OutputStream openOutputStream() {
		try {
			return new FileOutputStream(getFile());
		} catch (IOException e) {
			logger.log(Level.SEVERE, "ReadOnlyTempFile::openOutputStream", e);
			throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
		}
	}

	@Override
	public File getFile() {
		try {
			if (!file.exists()) {
				// Creating the file before the copy makes exists() true from here on, so a failed
				// copy removes the empty or partial local file again.
				Files.createFile(file.toPath());

				boolean copied = false;
				try {
					try (InputStream is = accessor.read(filePointer); OutputStream os = new FileOutputStream(file)) {
						IOUtils.copyLarge(is, os);
					}
					copied = true;
				} finally {
					if (!copied)
						Files.deleteIfExists(file.toPath());
				}
			}
			return file;
		} catch (IOException e) {
			logger.log(Level.SEVERE, "ReadOnlyTempFile::getFile", e);
			throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
		} catch (FileDoesNotExistException e) {
			logger.log(Level.SEVERE, "ReadOnlyTempFile::getFile", e);
			throw new WebCenterRemoteException(FileAPIErrorTags.FILE_DOES_NOT_EXISTS, e);
		}
	}

	@Override
	public void renameTo(String newName) {
		if (file.exists())
			super.renameTo(newName);
		else
			file = FileUtils.safeConcat(file.getParentFile(), newName);
	}

	@Override
	@Deprecated
	public void moveTo(File destinationFile) {
		if (file.exists())
			super.moveTo(destinationFile);
		else
			file = destinationFile;
	}

	@Override
	public long size() {
		if (file.exists())
			return super.size();
		// Falls back to the size the accessor reports, without downloading.
		try {
			return accessor.size(filePointer);
		} catch (FileDoesNotExistException e) {
			logger.log(Level.SEVERE, "ReadOnlyTempFile::size", e);
			throw new WebCenterRemoteException(FileAPIErrorTags.FILE_DOES_NOT_EXISTS, e);
		}
	}

	@Override
	public String toString() {
		return "ReadOnlyTempFile <javaFile: " + (file.exists() ? file.getAbsolutePath() : "?") + ", accessor: "
				+ accessor.toString() + ", filePointer:" + filePointer.toString() + ">";
	}

	@Override
	public void delete() {
		if (file.exists())
			super.delete();
		else
			getTempDir().delete();
	}

	@Override
	public String getAbsolutePath() {
		try {
			if (file.exists())
				return super.getAbsolutePath();
			// A local-disk accessor returns the stored file's own canonical path without copying.
			// Any other accessor forces a download through getFile so that a local path exists.
			if (accessor instanceof NTFSAccessor) {
				NTFSAccessor ntfs = (NTFSAccessor) accessor;
				return ntfs.openFile(this.filePointer).getCanonicalPath();
			} else
				return getFile().getCanonicalPath();
		} catch (IOException e) {
			logger.log(Level.SEVERE, "ReadOnlyTempFile::getAbsolutePath", e);
			throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG);
		}
	}
}
