package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The data of a document.
 */
public class Document extends BaseObject implements Serializable, Cloneable
{
	/** serial version Id */
	private static final long serialVersionUID = 1L;

	/** The name of the document. */
	protected String _Name = "";

	/** The description of the document. */
	protected String _Description = "";

	/**
	 * If this type is a url document, then the url-name. Otherwise this attribute means nothing.
	 */
	protected String _UrlName = "";

	/** Indicates whether the name of doc was modified, name is only changed under certain circumstances. */
	protected boolean _DocNameModified = false;

	/**
	 * Indicates the highest version index of all versions of this document.
	 */
	protected int _LastVersionIndex = 0;

  /**
   * The latest revision of the document.
   */
  protected int _LastRevision = 0;

	/** u-id from the user that has checked out this document, to check against UserID (ShareCenter-User) */
	protected String _CheckedOwnerID = "";

  /**
   * The id to the remote file where a user provided thumbnail is stored. This is shown in the document list views.
   */
  private String _thumbnailRemoteID;

  /**
   * The date and time when the document has been checked-out (default is null)
   */
  protected Timestamp _CheckedDate = null;

  protected String _encoded_Thumbnail_Url = "";

  /** Indicates if this document is a user created url */
	protected boolean _isUrl = false;

	/** the total number of threads */
	protected long _TotalThreads = -1;

	public static final String DocAutonameReplaceString = "%PRJ%";

	public static final int MAX_DESCRIPTION_LENGTH = 256;

  /**
   * the index of the current version
   */
  protected int _versionIndex = 1;

  private static final Logger _logger = LogMgr.getLogger(Document.class);

	/** the list of charateristics attached & their values */
	protected List<DocumentCharacteristic> _docCharList = null;

	/**
	 * Clear this document and all associated information.
	 */
	@Override
	public void clear()
	{
		super.clear();
		_Name = "";
		_Description = "";
		_CheckedOwnerID = "";
		_CheckedDate = null;
		_isUrl = false;
		_UrlName = "";
		_TotalThreads = -1;
		_DocNameModified = false;
		_LastVersionIndex = 0;
		_docCharList = null;
		_LastRevision = 0;
		_encoded_Thumbnail_Url = "";
		_thumbnailRemoteID = null;
	}// clear

	/**
	 * Copy the document
	 * 
	 * @param doc the document to copy
	 */
	public void copy(Document doc)
	{
		super.copy(doc);

		_Name = doc.getName();
		_Description = doc.getDescription();

		_CheckedOwnerID = doc.getCheckedOwnerID();
		_CheckedDate = doc.getCheckedOutTimestamp();

		_UrlName = doc.getUrlName();
		_DocNameModified = doc.isDocNameModified();
		_LastVersionIndex = doc.getLastVersionIndex();
		_LastRevision = doc.getLastRevision();
	}// copy

	/**
	 * Clone the document
	 */
	@Override
	public Document clone()
	{
		// The clone copies fields one by one; thread count, current version index and the
		// characteristic list are not carried over.
		Document clonedDoc = new Document();

		clonedDoc.setObjectID(getObjectID());
		clonedDoc.setLoaded(isLoaded());
		clonedDoc.setDeleted(isDeleted());
		clonedDoc.setModTimeStamp(getModTimeStamp());
		clonedDoc.setName(getName());
		clonedDoc.setDescription(getDescription());
		clonedDoc.setCheckedOwnerID(getCheckedOwnerID());
		clonedDoc.setCheckedDate(getCheckedOutTimestamp());
		clonedDoc.setUrlName(getUrlName());
		clonedDoc.setIsUrl(isUrl());
		clonedDoc.setEncodedThumbnailUrl(getEncodedThumbnailUrl());
    clonedDoc.setDocThumbnailRemoteID(getThumbnailRemoteID());
		clonedDoc.setLastVersionIndex(getLastVersionIndex());
		clonedDoc.setLastRevision(getLastRevision());

		return clonedDoc;
	}

	/**
	 * Get the name of the document.
	 */
	public String getName()
	{
		return _Name;
	}// getName

	/**
	 * Set the name of the document.
	 */
	public void setName(String newName)
	{
		// A null name is ignored and keeps the current name; name and modified flags change only
		// when the text actually differs.
		if (null == newName)
		{
			return;
		}
		if (0 != newName.compareTo(_Name))
		{
			_Name = newName;
			_Modified = true;
			// The separate name flag lets callers detect a rename apart from other edits;
			// successfulUpdate clears it.
			_DocNameModified = true;
		}
	}// setName

	/**
	 * Get the description of the document.
	 */
	public String getDescription()
	{
		return _Description;
	}// getDescription

	/**
	 * Set the description of the document.
	 */
	public void setDescription(String newDescription)
	{
		if (null == newDescription)
		{
			return;
		}
		if (0 != newDescription.compareTo(_Description))
		{
			// Descriptions longer than 256 characters are cut to the first 256, for example 300
			// characters keep characters 0 to 255, and a warning logs the full text.
			if (newDescription.length() > MAX_DESCRIPTION_LENGTH)
			{
				_logger.log(Level.WARNING, "Document description truncated: " + newDescription);
				_Description = newDescription.substring(0, MAX_DESCRIPTION_LENGTH);
			}
			else
			{
				_Description = newDescription;
			}
			_Modified = true;
		}
	}// setDescription

	/**
	 * Compare with another object
	 * 
	 * @param doc the other object to compare with
	 * @return true if equal
	 */
	public boolean compareTo(Document doc)
	{
		if (!super.compareTo(doc))
		{
			return false;
		}
		// Thumbnail URL and remote ID take part in the comparison, but checked date, URL flag and
		// version indexes do not.
		if (!Objects.equals(_Name, doc._Name))
		{
			return false;
		}
		if (!Objects.equals(_Description, doc._Description))
		{
			return false;
		}
		if (!Objects.equals(_CheckedOwnerID, doc._CheckedOwnerID))
		{
			return false;
		}

		if (!Objects.equals(_encoded_Thumbnail_Url, doc._encoded_Thumbnail_Url))
		{
			return false;
		}

		if (!Objects.equals(_UrlName, doc._UrlName))
		{
			return false;
		}
		if (!Objects.equals(_thumbnailRemoteID, doc._thumbnailRemoteID))
		{
			return false;
		}

		return true;
	}// compareTo

	/**
	 * Get the timestamp when this object has been checked out (locked)
	 * 
	 */
	public Timestamp getCheckedOutTimestamp()
	{
		return _CheckedDate;
	}

	/**
	 * Get the id from the checked owner.
	 */
	public String getCheckedOwnerID()
	{
		return _CheckedOwnerID;
	}// getCheckedOwnerID

	/**
	 * Set the date and time when this document was checked out
	 */
	public void setCheckedDate(Timestamp checkedDate)
	{
		_CheckedDate = checkedDate;
	}// setCheckedDate

	/**
	 * Set the user-id of the user, who checked out this document as read-write
	 */
	public void setCheckedOwnerID(String checkedOwnerID)
	{
		if (null != checkedOwnerID)
		{
			if (!checkedOwnerID.equals(_CheckedOwnerID))
			{
				_CheckedOwnerID = checkedOwnerID;
				_Modified = true;
			}
		}
		else
		{
			// Unlike the other string setters, a null owner is stored as null, which clears the
			// lock.
			if (_CheckedOwnerID != null)
			{
				_CheckedOwnerID = null;
				_Modified = true;
			}
		}
	}// setCheckedOwnerID

	/**
	 * Get the encoded url of the thumbnail.
	 */
	public String getEncodedThumbnailUrl()
	{
		return _encoded_Thumbnail_Url;
	}

	/**
	 * Set the encoded url of thumbnail, button etc.
	 */
	public void setEncodedThumbnailUrl(String encoded_Thumbnail_Url)
	{
		// A null URL is ignored, so clearing the thumbnail needs an empty string.
		if (null != encoded_Thumbnail_Url)
		{
			if (0 != encoded_Thumbnail_Url.compareTo(_encoded_Thumbnail_Url))
			{
				_encoded_Thumbnail_Url = encoded_Thumbnail_Url;
				_Modified = true;
			}
		}
	}// setEncodedThumbnailUrl

	/**
	 * Get the index of current version
	 */
	public int getVersionIndex()
	{
		return _versionIndex;
	}

	/**
	 * set the index of current version
	 * 
	 * @param versionIndex
	 */
	public void setVersionIndex(int versionIndex)
	{
		// The modified flag is set even when the index is unchanged.
		_versionIndex = versionIndex;
		_Modified = true;
	}

	/**
	 * Get the IsUrl flag.
	 */
	public boolean isUrl()
	{
		return _isUrl;
	}// isUrl

	/**
	 * Set the IsUrl flag.
	 * 
	 * @param b
	 */
	public void setIsUrl(boolean b)
	{
		if (b != _isUrl)
		{
			_isUrl = b;
			_Modified = true;
		}
	}// setIsUrl

	/**
	 * Get the UrlName. If this document is a url object, then this string must contain the full url.
	 */
	public String getUrlName()
	{
		return _UrlName;
	}// getUrlName

	/**
	 * Set the UrlName.
	 * 
	 * @param string
	 */
	public void setUrlName(String string)
	{
		if (null == string)
		{
			return;
		}
		if (0 != string.compareTo(_UrlName))
		{
			_UrlName = string;
			_Modified = true;
		}
	}// setUrlName

	public long getTotalThreads()
	{
		return _TotalThreads;
	}

	public void setTotalThreads(long i)
	{
		_TotalThreads = i;
	}

	/**
	 * Indicates whether the name of doc was modified, name is only changed under certain circumstances.
	 */
	public boolean isDocNameModified()
	{
		return _DocNameModified;
	}

	/**
	 * Sets the DocNameModified flag.
	 * 
	 * @param b The DocNameModified flag to set
	 */
	public void setIsDocNameModified(boolean b)
	{
		_DocNameModified = b;
	}

	/**
	 * Indicates that the object has been successfully inserted or updated. Set Modified and DocNameModified to false and Loaded to true
	 */
	@Override
	public void successfulUpdate()
	{
		_Loaded = true;
		_Modified = false;
		_DocNameModified = false;
	}

	/**
	 * Get the indicator for the last version
	 */
	public int getLastVersionIndex()
	{
		return _LastVersionIndex;
	}// getLastVersionIndex

	/**
	 * Set the indicator for the last version
	 */
	public void setLastVersionIndex(int lastVersionIndex)
	{
		_LastVersionIndex = lastVersionIndex;
	}// setLastVersionIndex

	/**
	 * Gets the docCharList.
	 * 
	 * @return Returns a List<DocumentCharacteristic>
	 */
	public Optional<List<DocumentCharacteristic>> getDocCharList()
	{
		return Optional.ofNullable(_docCharList);
	}

	/**
	 * Sets the docCharList.
	 * 
	 * @param charList
	 *            The docCharList to set
	 */
	public void setDocCharList(List<DocumentCharacteristic> charList)
	{
		if (charList != null)
		{
			_docCharList = charList;
			setModified(true);
		}
	}

	/**
	 * Adds a characteristic to be assigned to this document - will change the deleted flag if found, or add a new one, if none was found
	 * 
	 * @param characteristicID
	 */
	public void addCharacteristic(String characteristicID)
	{
		// IDs not in the generator's ID format are ignored silently.
		if (IdGenerator.isIDFormat(characteristicID))
		{
			if (_docCharList == null)
			{
				_docCharList = new ArrayList<>();
			}
			Optional<DocumentCharacteristic> existingChar = _docCharList.stream()
					.filter(dc -> Objects.equals(characteristicID, dc.getCharacteristicID())).findFirst();
			// An existing entry with the same ID is undeleted instead of duplicated, so each
			// characteristic appears at most once.
			if (existingChar.isPresent())
			{
				existingChar.get().setDeleted(false);
			}
			else
			{
				DocumentCharacteristic dc = new DocumentCharacteristic();
				dc.setCharacteristicID(characteristicID);
				_docCharList.add(dc);
			}
		}
	}

	/**
	 * 
	 * Check if the doc is locked (checked out by the user)
	 * 
	 * @param userID Userid
	 * @return true if the doc is checked out by the given user
	 */
	public boolean isDocLockedByUser(String userID)
	{
		// The comparison is exact and case sensitive; an empty owner means not locked.
		if (getCheckedOwnerID() != null && getCheckedOwnerID().length() > 0)
		{
			if (getCheckedOwnerID().compareTo(userID) == 0)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Check if the doc is Locked
	 * 
	 * @return true if the doc is checked out
	 */
	public boolean isDocLocked()
	{
		return StringUtils.checkForValue(getCheckedOwnerID());
	}

	/**
	 * Get the LastRevision
	 * 
	 * @return Returns the LastRevision.
	 */
	public int getLastRevision()
	{
		return _LastRevision;
	}

	/**
	 * Set the LastRevision
	 * 
	 * @param lastRevision The LastRevision to set.
	 */
	public void setLastRevision(int lastRevision)
	{
		// Negative revisions are ignored and keep the current value.
		if (lastRevision >= 0)
		{
			if (_LastRevision != lastRevision)
			{
				_LastRevision = lastRevision;
				_Modified = true;
			}
		}
	}

  /**
   * Sets the thumbnailRemoteID.
   *
   * @param remoteID The thumbnailRemoteID to set
   */
  public void setDocThumbnailRemoteID(String remoteID)
  {
    if (!Objects.equals(_thumbnailRemoteID, remoteID))
    {
      _thumbnailRemoteID = remoteID;
      setModified(true);
    }
  }

  /**
   * Gets the thumbnailRemoteID.
   *
   * @return Returns a String
   */
  public String getThumbnailRemoteID()
  {
    return _thumbnailRemoteID;
  }

  /**
   * Sets the file for the thumbnail to use.
   *
   * @param file File object with remote file ID and name
   */
  public void setThumbnailFile(RemoteFile file)
  {
    setEncodedThumbnailUrl(file.getFileName());
    setDocThumbnailRemoteID(file.getRemoteID());
  }

  /**
   * Checks if a thumbnail was found for this document (either link set by user, or file thumbnail)
   *
   * @return The check result
   */
  public boolean hasThumbnail()
  {
    // A thumbnail counts as present when either an ID-formatted remote ID or a non-empty encoded
    // URL is set.
    return IdGenerator.isIDFormat(_thumbnailRemoteID) || StringUtils.checkForValue(_encoded_Thumbnail_Url);
  }

  public void clearThumbnail()
  {
    // Both sources are cleared, so hasThumbnail returns false afterwards.
    setDocThumbnailRemoteID(null);
    setEncodedThumbnailUrl("");
  }
}// class Document
