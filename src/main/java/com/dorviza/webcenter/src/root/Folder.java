/*
 * Holds the editable metadata of one folder in a project hierarchy: name, description, project ID,
 * thumbnail references, LAN configuration, document count, and lists of user and group
 * permissions. Most setters change a field only when the new value differs, and then raise the
 * inherited _Modified flag so callers can tell whether anything needs saving. compareTo, copy and
 * clone work on the scalar fields and leave the permission lists alone. A static helper gathers
 * object IDs from a vector of folders.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

/**
 * Folder is the class used in the project folder hierarchy.
 */
public class Folder extends BaseObject implements Serializable
{
    private static final long serialVersionUID = -3075459988107538406L;
    protected String _Name = "";
    protected String _Description = "";
    protected String _ProjID = "";
    protected String _Thumbnail_Url = "";
    protected String _encoded_Thumbnail_Url = "";
    protected String _thumbnailRemoteID;
    protected boolean _LANFolder = false;
    protected String _LANConfig = "";
    protected int _TotalDocs = 0;

    public static final String ROOT_ID = "0";
    public static final String ROOT_CODE="ROOT";
    /**
     * These lists grow only through the addAll methods below and are not reset by clear, copy or
     * clone.
     */
    protected List<FolderUserPermission> _UserPermissionList = new ArrayList<>();
    protected List<FolderGroupPermission> _GroupPermissionList = new ArrayList<>();

    @Override
    public void clear() {
    	// The remote ID goes back to null rather than "", which matches what clearThumbnail
    	// stores; the permission lists keep their contents.
    	super.clear();
    	_Name = "";
    	_Description = "";
    	_ProjID = "";
        _Thumbnail_Url = "";
        _encoded_Thumbnail_Url = "";
        _thumbnailRemoteID = null;
        _TotalDocs = 0;
        _LANFolder = false;
        _LANConfig = "";

    }

    public String getName() {
        return _Name;
    }

    public void setName(String Name) {
        if (null == Name) {
            return;
        }

        // The comparison is case-sensitive, so "docs" to "Docs" counts as a change, unlike
        // setProjectID, where "abc" to "ABC" leaves the stored value and the flag untouched.
        if (0 != Name.compareTo(_Name)) {
            _Name = Name;
            _Modified = true;
        }
    }

    public String getDescription() {
        return _Description;
    }

    public void setDescription(String Description) {
        if (null == Description) {
            return;
        }

        if (0 != Description.compareTo(_Description)) {
            _Description = Description;
            _Modified = true;
        }
    }

    public String getProjectID() {
        return _ProjID;
    }

    public void setProjectID(String ProjectID) {
        if (null == ProjectID) {
            return;
        }

        if (0 != ProjectID.compareToIgnoreCase(_ProjID)) {
            _ProjID = ProjectID;
            _Modified = true;
        }
    }
    
    /**
     * The result comes only from _LANConfig, so a config of "" gives false even after
     * setLanFolder(true).
     */
    public boolean getLanFolder() {
    	//
    	// always return true unless
    	//	1) The Lan config is nonexistent
    	//	2) The Lan config is blank
    	//
    	if (_LANConfig != null && _LANConfig.length() > 0)
    		return (true);
    	
    	return (false);
    }

    public void setLanFolder(boolean value) {
    	// The stored flag marks the folder modified, but getLanFolder, compareTo and copy never
    	// read it.
    	if (_LANFolder != value) {
            _LANFolder = value;
            _Modified = true;
        }    
    }

    public String getLanConfig() {
    	return(_LANConfig);
    }
    
    public void setLanConfig(String value) {
    	// When StringUtils.compare reports the old and new values as matching, the field and the
    	// modified flag stay as they are; null is not filtered out here.
    	if (StringUtils.compare(_LANConfig, value))
    		return;
    	
    	_LANConfig = value;
        _Modified = true;
    }
    
    /**
     * Base fields must match first; the strings are then compared ignoring case, except the remote
     * ID, which must match exactly, with null equal to null. Thumbnail URL, document count and
     * permissions play no part.
     */
    public boolean compareTo(Folder projFolder) {
        boolean retval = false;

        retval = super.compareTo(projFolder);
        if (retval) {
            retval = (0 == _Name.compareToIgnoreCase(projFolder.getName())) &&
                    (0 == _Description.compareToIgnoreCase(projFolder.getDescription())) &&
                    (0 == _ProjID.compareToIgnoreCase(projFolder.getProjectID())) &&
                    (0 == _LANConfig.compareToIgnoreCase(projFolder.getLanConfig())) &&
                    (projFolder.getLanFolder() == getLanFolder()) &&
                    (0 == _encoded_Thumbnail_Url.compareToIgnoreCase(projFolder.getEncodedThumbnailUrl())) &&
                    (Objects.equals(_thumbnailRemoteID, projFolder._thumbnailRemoteID));
        }

        return retval;
    }
    
    public void copy(Folder folder) {
        super.copy(folder);
        _Name = folder.getName();
        _Description = folder.getDescription();
        _ProjID = folder.getProjectID();
        _encoded_Thumbnail_Url = folder.getEncodedThumbnailUrl();
        _thumbnailRemoteID = folder.getThumbnailRemoteID();
        _Thumbnail_Url = folder.getThumbnailUrl();
        _TotalDocs = folder.getTotalDocs();
        // This takes the value derived from the source's LAN config, not the source's own
        // _LANFolder flag.
        _LANFolder = folder.getLanFolder();
        _LANConfig = folder.getLanConfig();
    }

    /**
     * Reads everything from the argument, not from this instance. The argument's _ObjectId must be
     * non-null, because new String rejects null. The timestamp is cloned, so later changes to the
     * source's Timestamp do not reach the copy.
     */
    public Folder clone(Folder currFolder) {
        Folder cloneFolder = new Folder();

        cloneFolder.setObjectID(new String(currFolder._ObjectId));
        cloneFolder.setModified(currFolder._Modified);
        cloneFolder.setDeleted(currFolder._Deleted);
        cloneFolder.setLoaded(currFolder._Loaded);

        if (null != currFolder._modTimeStamp) {
            cloneFolder.setModTimeStamp((Timestamp) currFolder._modTimeStamp.clone());
        }

        cloneFolder._Name = currFolder.getName();
        cloneFolder._Description = currFolder.getDescription();
        cloneFolder._ProjID = currFolder.getProjectID();
        cloneFolder._encoded_Thumbnail_Url = currFolder.getEncodedThumbnailUrl();
        cloneFolder._thumbnailRemoteID = currFolder.getThumbnailRemoteID();
        cloneFolder._Thumbnail_Url = currFolder.getThumbnailUrl();
        cloneFolder._TotalDocs = currFolder.getTotalDocs();
        cloneFolder._LANFolder = currFolder.getLanFolder();
        cloneFolder._LANConfig = currFolder.getLanConfig();
        return cloneFolder;
    }


    public String getEncodedThumbnailUrl() {
        return _encoded_Thumbnail_Url;
    }


    public void setEncodedThumbnailUrl(String Thumbnail_Url) {
    	if (null == Thumbnail_Url) {
    		return;
    	}
        // Because the check ignores case, passing a value that differs only in case keeps the old
        // spelling.
        if (0 != Thumbnail_Url.compareToIgnoreCase(_encoded_Thumbnail_Url)) {
            _encoded_Thumbnail_Url = Thumbnail_Url;
            _Modified = true;
        }
    }

    public String getThumbnailUrl() {
        return _Thumbnail_Url;
    }

    /**
     * Unlike the other setters, this one and setTotalDocs never mark the folder modified.
     */
    public void setThumbnailUrl(String Thumbnail_Url) {
    	if (null == Thumbnail_Url) {
    		return;
    	}
        _Thumbnail_Url = Thumbnail_Url;
    }

    public int getTotalDocs() {
        return _TotalDocs;
    }

    public void setTotalDocs(int totaldocs) {
        _TotalDocs = totaldocs;
    }

    public void setThumbnailRemoteID(String remoteID) {
        // Objects.equals lets null act as a real value, so clearing a set ID counts as a change.
        if (!Objects.equals(_thumbnailRemoteID, remoteID)) {
            _thumbnailRemoteID = remoteID;
            setModified(true);
        }
    }

    public String getThumbnailRemoteID() {
        return _thumbnailRemoteID;
    }

    /**
     * Sets the thumbnail remote ID and encoded thumbnail URL from the specified RemoteFile instance.
     *
     * @param thumbnail File to use as the thumbnail.
     */
    public void setThumbnailFile(RemoteFile thumbnail) {
        // thumbnail must be non-null. A null file name is dropped by setEncodedThumbnailUrl, while
        // a null remote ID is stored.
        setThumbnailRemoteID(thumbnail.getRemoteID());
        setEncodedThumbnailUrl(thumbnail.getFileName());
    }

    /**
     * @param folderList to convert to list of folder IDs
     * @return list of folder IDs
     */
    public static Vector<String> getFolderIDsFromVector(Vector<Folder> folderList)
    {
        // Never returns null: null input gives an empty vector. Null folders and null IDs are
        // skipped, and the rest keep their input order.
        Vector<String> ret = new Vector<>();
        if (folderList != null) {
            for (int i = 0; i < folderList.size(); i++) {
                Folder folder = folderList.elementAt(i);
                if (folder != null && null != folder.getObjectID() ) {
                    ret.add( folder.getObjectID());
                }
            }
        }
        return ret;
    }

    /**
     * @return whether this has a thumbnail (checks the thumbnail remote ID and encoded URL for values)
     */
    public boolean hasThumbnail()
    {
        // Either a remote ID in the generator's ID format or any value in the encoded URL counts
        // as a thumbnail.
        return (IdGenerator.isIDFormat(_thumbnailRemoteID) || StringUtils.checkForValue(_encoded_Thumbnail_Url));
    }

    /**
     * Add all of the given permissions to the user permission list.
     *
     * @param userPermissions  Permissions to add.
     */
    public void addAllUserPermissions(List<FolderUserPermission> userPermissions) {
        // The argument must be non-null, since isEmpty is called on it. Entries are appended with
        // no check for duplicates.
        if (!userPermissions.isEmpty()) {
            _UserPermissionList.addAll(userPermissions);
        }
    }

    /**
     * Add all of the given permissions to the group permission list.
     *
     * @param groupPermissions  Permissions to add.
     */
    public void addAllGroupPermissions(List<FolderGroupPermission> groupPermissions) {
        if (!groupPermissions.isEmpty()) {
            _GroupPermissionList.addAll(groupPermissions);
        }
    }

    public List<FolderUserPermission> getUserPermissions() {
        // Returns the live list, so changes made by callers alter this folder.
        return _UserPermissionList;
    }

    public List<FolderGroupPermission> getGroupPermissions() {
        return _GroupPermissionList;
    }

    public void clearThumbnail() {
        setThumbnailRemoteID(null);
        // "" passes the null check in setEncodedThumbnailUrl, so a non-empty URL is replaced and
        // the folder is marked modified.
        setEncodedThumbnailUrl("");
    }
}
