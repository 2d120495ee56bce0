package com.dorviza.webcenter.src.root;

import java.io.Serializable;

/**
 * Folder variant of a project thumbnail record; the isProject flag stays false so rows are told
 * apart from project thumbnails in the same table.
 */
public class FolderThumbnailStorage extends ProjectThumbnailStorage implements Serializable {
    protected String _folderID = "";

    /**
     * Folder records are never project records; clear() restores this too after the parent resets.
     */
    public FolderThumbnailStorage() {
        _isProject = false;
    }

    /**
    * Réinitialiser l'objet.
    * 
    */
    public void clear() {
        super.clear();
        _isProject = false;
        _folderID = "";
    }

    /**
    * Obtenir l'ID du dossier.
    * 
    * @return le FolderID
    */
    public String getFolderID() {
        return _folderID;
    }

    /**
    * Définir l'ID du dossier; une valeur null est ignorée.
    * 
    * @param folderid la valeur du folderID
    */
    public void setFolderID(String folderid) {
        // Null is ignored so the ID never becomes null; the empty string is the unset value.
        if (folderid != null) {
            _folderID = folderid;
            _Modified = true;
        }
    }
}
