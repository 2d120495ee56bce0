package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.Folder;

import java.io.Serializable;
import java.util.Vector;

/**
 * Holds a folder and the document versions in it that are already checked out.
 */
public class ProjectDocFolderView implements Serializable
{
    /** Contains the folder contents */
    protected Folder                    folder                 = new Folder();
    
    /** Contains already checked out DocVersions */
    protected Vector<DocVersionView>    docVersionCheckoutList = new Vector<DocVersionView>();        

    /**
     * Empties both in place, so it throws if either was set to null.
     */
    public void clear()
    {
        folder.clear();
        docVersionCheckoutList.removeAllElements();
    }

    /**
     * Method getDocVersionCheckoutList.
     * @return Vector
     */
    public Vector<DocVersionView> getDocVersionCheckoutList()
    {
        return docVersionCheckoutList;
    }

    /**
     * Method getFolder.
     * @return Folder
     */
    public Folder getFolder()
    {
        return folder;
    }

    /**
     * Method setDocVersionCheckoutList.
     * @param docVersionCheckoutList The docVersionCheckoutList to set
     */
    public void setDocVersionCheckoutList(Vector<DocVersionView> docVersionCheckoutList)
    {
        this.docVersionCheckoutList = docVersionCheckoutList;
    }
   
    /**
     * Method setFolder.
     * @param folder The folder to set
     */
    public void setFolder(Folder folder)
    {
        this.folder = folder;
    }
}
