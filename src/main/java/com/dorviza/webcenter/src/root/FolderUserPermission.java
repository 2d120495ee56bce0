package com.dorviza.webcenter.src.root;

import java.io.Serializable;

/**
 * Adds folder identity, display name, thumbnail URL, lan hot folder flag and push-through role to
 * a project user permission.
 */
public class FolderUserPermission extends ProjectUserPermission implements Serializable {
    private static final long serialVersionUID = -3429563824867028931L;

    /**
    * ID de ce dossier
    */
    protected String _FolderID = "";

    /**
    * le nom de ce dossier
    */
    protected String _FolderName = "";

    /**
    * L'Url de l'image thumbnail
    */
    protected String _ThumbnailUrl = "";

    /**
    * boolean indiquer que c'est le lan hot folder
    */
    protected boolean _lanFolder = false;

    /**
    * l'ID du paramètre Push-through role.
    */
    protected String _PushThroughID = "";

    /**
    * réinitialiser l'objet
    */
    public void clear() {
        // The parent is cleared first so these folder defaults are the final state.
        super.clear();
        _FolderID = "";
        _FolderName = "";
        _ThumbnailUrl = "";
        _PushThroughID = "";
        _lanFolder = false;
    }

    /**
    * copie les valeurs d'un autre objet dans celui-ci
    * 
    * @param copyObject l'objet à copié
    */
    public void copy(FolderUserPermission copyObject) {
        // Copies by reading the other object's getters; the parent part is copied first.
        super.copy(copyObject);
        this._FolderID = copyObject.getFolderID();
        this._FolderName = copyObject.getFolderName();
        this._ThumbnailUrl = copyObject.getThumbnailUrl();
        this._PushThroughID = copyObject.getPushThroughSetting();
        this._lanFolder = copyObject.getIsLanFolder();
    }

    /**
    * Obtenir l'ID du dossier.
    * 
    * @return le FolderID
    */
    public String getFolderID() {
        return _FolderID;
    }

    /**
    * Mettre à jour l'ID du dossier; une valeur null est ignorée.
    * 
    * @param folderID la valeur du folderID
    */
    public void setFolderID(String folderID) {
        // Null is ignored and leaves the current ID; only this setter marks the object modified,
        // the other setters here do not.
        if (folderID != null) {
            this._FolderID = folderID;
            _Modified = true;
        }
    }

    /**
    * Obtenir le nom du dossier.
    * 
    * @return le nom du dossier
    */
    public String getFolderName() {
        return _FolderName;
    }

    /**
    * Mettre à jour le nom du dossier.
    * 
    * @param folderName la valeur du nom du dossier
    */
    public void setFolderName(String folderName) {
        // Accepts null, unlike setFolderID, so getFolderName can return null after this call.
        this._FolderName = folderName;
    }

    /**
    * Obtenir la valeur d'image thumbnail Url.
    * 
    * @return le thumbnail Url
    */
    public String getThumbnailUrl() {
        return _ThumbnailUrl;
    }

    /**
    * set la valeur de l'image thumbnail Url.
    * 
    * @param thumbnailUrl la valeur du thumbnail Url
    */
    public void setThumbnailUrl(String thumbnailUrl) {
        this._ThumbnailUrl = thumbnailUrl;
    }

    /**
    * determine si cest un lan hotfolder.
    * 
    * @return true si cest un lan hot folder
    */
    public boolean getIsLanFolder() {
        return _lanFolder;
    }

    /**
    * determine si cest un lan hot folder ou pas.
    * 
    * @param value true si cest un hot folder
    */
    public void setLanFolder(boolean value) {
        _lanFolder = value;
    }

    /**
    * Obtenir la valeur du parametre Push through role
    * 
    * @return la valeur du parametre role
    */
    public String getPushThroughSetting() {
        return _PushThroughID;
    }

    /**
    * Mettre à jour le paramètre Push-Through de l'objet.
    * 
    * @param value la valeur du paramètre
    */
    public void setPushThroughSetting(String value) {
        // Accepts null; clear() resets it to an empty string.
        _PushThroughID = value;
    }

    /**
    * générer une clé à partir du memberID et du folderID de ce record.
    * 
    * @param prm le FolderUserPermission objet
    * @return la clé de l'objet
    */
    public static String generateKey(FolderUserPermission prm) {
        return prm.getMemberID() + "_" + prm.getFolderID();
    }
}
