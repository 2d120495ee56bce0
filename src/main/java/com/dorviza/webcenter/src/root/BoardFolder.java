package com.dorviza.webcenter.src.root;

import java.io.Serializable;

/**
 * A named folder for boards; the name follows the same change-tracking rules as Board's string
 * fields.
 */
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
    public void copy(BoardFolder type)
    {
        super.copy(type);
        _FolderName=type.getFolderName();
    }
    public static BoardFolder clone(BoardFolder type)
    {
        BoardFolder clonedTask = new BoardFolder();
        clonedTask.setObjectID(type.getObjectID());
        clonedTask.setLoaded(type.isLoaded());
        clonedTask.setDeleted(type.isDeleted());
        clonedTask.setModTimeStamp(type.getModTimeStamp());
        clonedTask.setFolderName(type.getFolderName());
        return clonedTask;
    }
    /**
     * Equal only when the base fields match and the folder names are identical; the name is
     * compared only after the base comparison succeeds.
     */
    public boolean compareTo(BoardFolder type)
    {
        boolean retval = false;
        retval = super.compareTo(type);
        if (retval)
        {
            retval = (0 == _FolderName.compareTo(type.getFolderName()));
        }
        return retval;
    }
    /**
     * Null is ignored and an unchanged name does not set _Modified, so the name never becomes
     * null.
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
