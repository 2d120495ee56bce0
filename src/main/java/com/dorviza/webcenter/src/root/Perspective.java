package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.filestore.RemoteFile;

import java.sql.Timestamp;
import java.util.Objects;

/**
 * The purpose of this class is to define parameters for a perspective, but not
 * the files.
 */
public class Perspective extends BaseObject {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Strings start empty, never null; the setters ignore null, so they stay non-null.
	 */
	protected String _Name = "";
	protected String _FileName = "";
	protected String _VersionID = "";
	protected Timestamp _FirstDownloaded = null;
	/**
	 * Unlike the strings, this one may be set to null through setRemoteID.
	 */
	private String _filePointerID; // may be null

	/**
	 * Clear the data.
	 */
	@Override
	public void clear() {
		super.clear();
		_Name = "";
		_FileName = "";
		_VersionID = "";
		_filePointerID = null;
		_FirstDownloaded = null;
	}

	/**
	 * @return The filename of the item associated with this perspective.
	 */
	public String getFileName() {
		return _FileName;
	}

	/**
	 * @return The name of this perspective.
	 */
	public String getName() {
		return _Name;
	}

	/**
	 * @return The version ID of the item associated with this perpective at the
	 *         time this information was set in the perspective.
	 */
	public String getVersionID() {
		return _VersionID;
	}

	/**
	 * @param string The filename of the item associated with this perspective.
	 */
	public void setFileName(String string) {
		// A null argument or an equal value leaves the field and the modified state unchanged.
		if ((null != string) && (0 != string.compareTo(_FileName))) {
			_FileName = string;
			_Modified = true;
		}
	}

	/**
	 * @param string The name of this perspective.
	 */
	public void setName(String string) {
		if ((null != string) && (0 != string.compareTo(_Name))) {
			_Name = string;
			_Modified = true;
		}
	}

	/**
	 * @param string The version ID of the item associated with this perpective
	 *            at the time this information was set in the perspective.
	 */
	public void setVersionID(String string) {
		if ((null != string) && (0 != string.compareTo(_VersionID))) {
			_VersionID = string;
			_Modified = true;
		}
	}
	

	/**
	 * Set the time of the first download of the item for this perspective.
	 * @param firstDownloaded The download time to set.
	 */
	public void setFirstDownloaded(Timestamp firstDownloaded) {
		// Objects.equals lets null be stored and compared without a null check.
		if (!Objects.equals(_FirstDownloaded, firstDownloaded)) 
		{
			_FirstDownloaded = firstDownloaded;
			_Modified = true;
		}
	}
	
	
	/**
	 * @return The time of the first download of the item for this perspective.
	 */
	public Timestamp getFirstDownloaded() {
		return _FirstDownloaded;
	}

	/**
	 * @return Remote ID
	 */
	public String getRemoteID() {
		return _filePointerID;
	}

	/**
	 * @param filePointerID Remote ID
	 */
	public void setRemoteID(String filePointerID) {
		if (!Objects.equals(_filePointerID, filePointerID)) {
			_filePointerID = filePointerID;
			setModified(true);
		}
	}

	/**
	 * Set remote file
	 * @param file Remote file
	 */
	public void setRemoteFile(RemoteFile file) {
		// The file must not be null; its file name is applied only when non-null and different.
		setRemoteID(file.getRemoteID());
		setFileName(file.getFileName());
	}
}
