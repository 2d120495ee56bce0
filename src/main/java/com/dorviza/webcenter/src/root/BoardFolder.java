/*
 * Holds a folder name on top of BaseObject, with clear, copy, clone and equality built the same
 * way as in Board.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class BoardFolder extends BaseObject implements Serializable{

	protected String                  _FolderName = "";
	public String getFolderName() 
    {
        return _FolderName;
    }
    public void clear()
    {
        super.clear();
        _FolderName="";
    }
    public void copy(BoardFolder folder)
    {
        super.copy(folder);
        _FolderName=folder.getFolderName();
    }
    public static BoardFolder clone(BoardFolder folder)
    {
        BoardFolder clonedFolder = new BoardFolder();
        clonedFolder.setObjectID(folder.getObjectID());
        clonedFolder.setLoaded(folder.isLoaded());
        clonedFolder.setDeleted(folder.isDeleted());
        clonedFolder.setModTimeStamp(folder.getModTimeStamp());
        clonedFolder.setFolderName(folder.getFolderName());
        return clonedFolder;
    }
    /**
     * True only when super.compareTo reports a match and the names are equal by case-sensitive
     * String.compareTo; the name is not checked when the base test fails.
     */
    public boolean compareTo(BoardFolder folder)
    {
        boolean retval = false;
        retval = super.compareTo(folder);
        if (retval)
        {
            retval = (0 == _FolderName.compareTo(folder.getFolderName()));
        }
        return retval;
    }
    /**
     * Ignores null and sets _Modified only on a real change, which keeps _FolderName non-null for
     * compareTo.
     */
    public void setFolderName(String folderName)
    {
        if (null != folderName)
        {
            if (0 != folderName.compareTo(_FolderName))
            {
                _FolderName = folderName;
                _Modified = true;
            }
        }
    }
}
