package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.filestore.iostreams.OutputStreamWithHashSaving;
import com.dorviza.webcenter.filestore.iostreams.ResettableInputStreamWithHashSaving;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.sql.SQLException;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * This object represents a file outside of the remote access machine. It can be
 * accessed via TempCopy file objects or streams.
 */
public class RemoteFile extends WCRFile implements IMigratableLocation<RemoteFile> {
	private final Accessor accessor;
	private final FilePointer filePointer;

	protected RemoteFile(Accessor accessor, FilePointer filePointer) {
		this.accessor = accessor;
		this.filePointer = filePointer;
	}

	public TempFile copyAsTempFile(String fileName) throws FileDoesNotExistException {
		TempFile result = new TempFile(this.getTempDir(), fileName);
		copyTo(result);
		return result;
	}

	public TempFile copyAsTempFile(String prefix, String suffix) throws FileDoesNotExistException {
		TempFile result = new TempFile(this.getTempDir(), prefix, suffix);
		copyTo(result);
		return result;
	}

	public String getRemoteID() {
		return this.filePointer.getObjectID();
	}

	public String getFileHash() {
		return this.filePointer.getFileHash();
	}

	FilePointer getFilePointer() {
		return filePointer;
	}

	/**
	 * This method opens an input stream to the remote file through its accessor.
	 * 
	 * @throws FileDoesNotExistException if the remote file does not exist
	 */
	@Override
	public ResettableInputStreamWithHashSaving openInputStream() throws FileDoesNotExistException {
		return this.accessor.read(filePointer);
	}

	/**
	 * This method opens an output stream to the remote file through its accessor.
	 */
	@Override
	public OutputStreamWithHashSaving openOutputStream() {
		return this.accessor.open(this.filePointer);
	}

	/**
	 * This method opens an output stream that appends to the remote file through
	 * its accessor.
	 */
	public OutputStreamWithHashSaving openAppendableOutputStream() {
		return this.accessor.openAppendable(filePointer);
	}

	/**
	 * Removes the stored data before the File_Pointer row; if the SQL fails the data is already
	 * gone.
	 */
	public void delete(AppContext ctx) {
		try {
			this.deleteDocumentData();
			BaseObjectDB.destroy(ctx, this.filePointer.getObjectID(), "File_Pointer");
		} catch (SQLException e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
		}
	}

	public void deleteDocumentData() {
		this.accessor.delete(this.filePointer);
	}

	@Override
	public String getFileName() {
		return this.filePointer.getName();
	}

	void setFileName(String name) {
		this.filePointer.setName(name);
	}

	@Override
	public long size() throws FileDoesNotExistException {
		return this.accessor.size(this.filePointer);
	}

	public long getModifiedTime() {
		return this.filePointer.getModTimeStamp().getTime();
	}

	@Override
	public String toString() {
		return "Persisted Remote File" + " accessor<" + accessor.toString() + "> filepointer<" + filePointer.toString()
				+ ">";
	}

	@Override
	public boolean equals(Object obj) {
		// Equality uses only accessor and file pointer object IDs, so two instances with different
		// names but the same IDs are equal.
		if (!(obj instanceof RemoteFile))
			return false;
		RemoteFile other = (RemoteFile) obj;
		return Objects.equals(accessor.getObjectID(), other.accessor.getObjectID())
				&& Objects.equals(filePointer.getObjectID(), other.filePointer.getObjectID());
	}

	@Override
	public int hashCode() {
		return Objects.hash(accessor.getObjectID(), filePointer.getObjectID());
	}

	@Override
	protected File getTempDir() {
		return this.accessor.getTempDir();
	}

	public URI getURI() throws FileDoesNotExistException {
		return this.accessor.getURI(this.filePointer);
	}

	/**
	 * Returns a temporary work file whose content is fetched from the accessor
	 * only when it is first needed locally.
	 */
	public ReadOnlyTempFile getWorkFile() throws FileDoesNotExistException {
		return new ReadOnlyTempFile(this.accessor, this.filePointer);
	}

	@Override
	public boolean isSameLocation(RemoteFile other) {
		// Same location needs both an equal pointer location and an equal accessor base location.
		if(!Objects.equals(filePointer.getLocation(), other.filePointer.getLocation())) {
			return false;
		}
		
		if(!accessor.baseLocationEquals(other.accessor)) {
			return false;
		}
		
		return true;
	}

	public Optional<URL> getDirectDownloadableURL(@Nullable String fileName) throws FileDoesNotExistException {
		return this.accessor.getDirectDownloadableURL(this.filePointer, fileName);
	}

	public Optional<URL> getUploadURL() throws UnsupportedEncodingException {
		return this.accessor.getUploadURL(this.filePointer);
	}

	@Override
	public void deleteData() {
		this.deleteDocumentData();
	}
}
