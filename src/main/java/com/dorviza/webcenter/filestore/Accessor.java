/*
 * Base for storage backends that read, write, size and delete files named by IPointer and manage
 * per-document view files. Each write-like operation is a final wrapper that checks isReadOnly. It
 * then either answers with a harmless substitute or calls the matching Impl method that a subclass
 * supplies, so Impl methods are never reached while read-only. Configuration flows out through
 * getDBJSON, which adds the read-only flag to the subclass JSON, and back in through the
 * constructor, which reads that flag. updateFromJSON builds a fresh accessor of the same type
 * instead of changing this one.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.filestore.iostreams.NullOutputStreamWithHashSaving;
import com.dorviza.webcenter.filestore.iostreams.OutputStreamWithHashSaving;
import com.dorviza.webcenter.filestore.iostreams.ResettableInputStreamWithHashSaving;
import com.dorviza.webcenter.history.util.AccessorHumanReadableUtil;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Accessor extends BaseObject
{
    private static final long serialVersionUID = 1L;

    private static final Logger logger = LogMgr.getLogger(Accessor.class);

    /**
     * Config key shared by the constructor and getDBJSON, so the flag survives a save and reload.
     */
    static final String READONLY = "readonly";

    private String name;
    protected final TempAccessor tempAccessor;
    private File tempFolder;
    protected final ViewCacheAccessor viewCacheAccessor;
    protected final boolean isReadOnly;

    protected Accessor(final TempAccessor tempAccessor, final ViewCacheAccessor viewCacheAccessor, final JSONObject config)
    {
        this.tempAccessor = tempAccessor;
        this.viewCacheAccessor = viewCacheAccessor;
        // optBoolean yields false when the key is absent or not a boolean, so configs without it
        // load as writable.
        isReadOnly = config.optBoolean(READONLY, false);
    }

    String getConfig()
    {
        return getDBJSON().toString();
    }

    final JSONObject getDBJSON()
    {
        final JSONObject dbConfig = getDBJSONImpl();
        // The flag is put last, so it overrides any readonly key the subclass already placed in
        // the JSON.
        dbConfig.put(READONLY, isReadOnly);
        return dbConfig;
    }
    
    protected abstract JSONObject getDBJSONImpl();

    public String getName()
    {
        return name;
    }

    public boolean isReadOnly() { return isReadOnly; }

    public String getHumanReadableName()
    {
        return AccessorHumanReadableUtil.useLocalizedDefaultAccessorName(this);
    }
    
    public void setName(final String name) {
        // Objects.equals also covers null names; _Modified is set only on a real change, so
        // setting the same name again leaves it untouched.
        if(!Objects.equals(this.name, name)) {
            this.name = name;
            this._Modified = true;
        }
    }

    File getTempDir()
    {
        // The folder is fetched from tempAccessor once and cached. mkdir runs on every call, so a
        // folder removed since then is created again; its result is ignored.
        if (tempFolder == null)
            tempFolder = tempAccessor.getTempDir();
        tempFolder.mkdir();
        return tempFolder;
    }

    File getViewCacheDir()
    {
        return viewCacheAccessor.getViewCacheDir();
    }

    public abstract void setupForMigration();
    abstract ResettableInputStreamWithHashSaving read(IPointer filePointer) throws FileDoesNotExistException;

    final OutputStreamWithHashSaving open(IPointer filePointer)
    {
        if(isReadOnly) {
            logger.log(Level.FINE, "Trying to write to readonly accessor => writing to dev/null");
            // Writes to a read-only accessor are discarded rather than refused, so callers get a
            // usable stream and carry on.
            return new NullOutputStreamWithHashSaving();
        }
        else {
            return openImpl(filePointer);
        }
    }

    abstract OutputStreamWithHashSaving openImpl(IPointer filePointer);
    abstract boolean exists(IPointer filePointer);

    final OutputStreamWithHashSaving openAppendable(IPointer filePointer)
    {
        // Appending follows the same discard rule as open.
        if(isReadOnly) {
            logger.log(Level.FINE, "Trying to write to readonly accessor => writing to dev/null");
            return new NullOutputStreamWithHashSaving();
        }
        else {
            return openAppendableImpl(filePointer);
        }
    }

    abstract OutputStreamWithHashSaving openAppendableImpl(IPointer filePointer);

    abstract String getLocation(String file, String folder);
    public abstract Optional<FileAPILink> getLocationFromAbsoluteLocation(final String absoluteLocation);

    final void delete(IPointer filePointer)
    {
        // On a read-only accessor a delete is skipped without notice.
        if(!isReadOnly) {
            deleteImpl(filePointer);
        }
    }

    abstract void deleteImpl(IPointer filePointer);

    final long size(IPointer filePointer) throws FileDoesNotExistException
    {
        // A FilePointer that already carries a size of 0 or more is answered without asking the
        // backend. A negative size, or any other IPointer type, falls through to fetchSize.
        if (filePointer instanceof FilePointer fp && fp.getFileSize() >= 0)
        {
            return fp.getFileSize();
        }
        return fetchSize(filePointer);
    }
    abstract long fetchSize(IPointer filePointer) throws FileDoesNotExistException;

    abstract URI getURI(IPointer filePointer) throws FileDoesNotExistException;
    abstract Optional<URL> getDirectDownloadableURL(IPointer filePointer, @Nullable final String filename) throws FileDoesNotExistException;
    final Optional<URL> getUploadURL(IPointer filePointer)
    {
        if(isReadOnly) {
            logger.log(Level.FINE, "Unable to get upload url. Accessor is in read only mode");
            // Read-only accessors hand out no upload URL; callers must handle the empty Optional.
            return Optional.empty();
        }
        else {
            return getUploadURLImpl(filePointer);
        }
    }

    abstract Optional<URL> getUploadURLImpl(IPointer filepointer);

    public abstract StorageInformation getStorageInformation();
    abstract JSONObject sanitizeDBConfig(JSONObject config);
    abstract boolean baseLocationEquals(Accessor other);

    @Override
    public String toString()
    {
        // For example, an NTFSAccessor with ID a1 and name Main yields "NTFSAccessor ID: a1 Name:
        // Main ReadOnly: false".
        return String.format("%s ID: %s Name: %s ReadOnly: %s",
                this.getClass().getSimpleName(), getObjectID(), getName(), isReadOnly);
    }

    public JSONObject toJSON()
    {
        final JSONObject json = new JSONObject();
        json.put("id", getObjectID());
        json.put("name", getName());
        // The type is sent as its numeric DB code, the same number that updateFromJSON compares
        // against.
        json.put("type", AccessorType.getTypeByAccessor(this).getDBCode());
        // The config passes through sanitizeDBConfig before it leaves, unlike getConfig, which
        // returns the full DB JSON.
        json.put("config", sanitizeDBConfig(getDBJSON()));
        return json;
    }

    public Accessor updateFromJSON(final JSONObject json)
    {
        try
        {
            // A new accessor is built from the submitted config. This instance is left unchanged,
            // and the caller receives the replacement.
            final Accessor accessor = createNewAccessorOfSameType(json.getJSONObject("config").toString());
            // The type check uses the accessor just built, so the config must build successfully
            // before the type is compared.
            if (json.getInt("type") != AccessorType.getTypeByAccessor(accessor).getDBCode())
                throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION, "It is not allowed to change the type of the accessor");
            // An accessor still active for some asset type may not become read-only; turning
            // read-only off is not blocked here.
            if(!AssetType.getAssetTypesForWhichAccessorIsActive(getObjectID()).isEmpty() && accessor.isReadOnly)
                throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION, "It is not allowed to make an active accessor read only");

            accessor.setName(json.getString("name"));
            // Copying the ID makes the replacement stand for the same stored accessor.
            accessor.setObjectID(getObjectID());
            return accessor;
        }
        catch (JSONException e)
        {
            // A missing or wrongly typed key, such as type, name or config, ends here as an
            // invalid-parameter error.
            throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "The Accessor JSON was invalid");
        }
    }

    public abstract Accessor createNewAccessorOfSameType(String configJson);

    public abstract boolean isConfigAuditTrailEqual(Accessor a);
    public abstract AccessorAuditTrailValues getAuditTrailConfigVals(@Nullable final Accessor oldAccessor);

    protected void logError(IPointer fp, Exception e)
    {
        logger.log(Level.SEVERE, String.format("accessor<%s>filePointer<%s>", this.toString(), fp.toString()), e);
    }

    protected abstract File getViewRootLocation();

    protected abstract File getInProgressDir(final String docVersionID);

    @SuppressFBWarnings(value="PATH_TRAVERSAL_IN", justification="The incoming docVersionID is sanitized by the IdGenerator.constructFullPathToSubDir method, if it is not a valid ID it would simply retrun the incoming directory. On top of that the incoming variable is typically not directly coming from (end) user input")
    protected File getViewDirectory(final String docVersionID)
    {
        // For docVersionID d1 the result is the view cache path, then the subpath from
        // IdGenerator, then d1, so the ID appears again as the last folder.
        return new File(IdGenerator.constructFullPathToSubDir(getViewCacheDir().getAbsolutePath(), docVersionID), docVersionID);
    }

    protected abstract String getViewRelativeLocation(final String docVersionID);

    protected abstract List<ViewFilePointer> getViewFilePointers(final String docVersionID);

    abstract boolean shouldPullViewFilesToNTFS();

    protected final ViewFilePointer moveViewFile(final String docVersionID, final ViewPage targetPage, final ViewFilePointer filePointer)
    {
        if(isReadOnly) {
            logger.log(Level.FINE, "Trying to move a ViewFile in a read only accessor => simply returning incoming ViewFile");
            // Read-only accessors leave view files where they are and return the same pointer, so
            // callers keep using the original location.
            return filePointer;
        }
        else {
            return moveViewFileImpl(docVersionID, targetPage, filePointer);
        }
    }

    protected abstract ViewFilePointer moveViewFileImpl(final String docVersionID, final ViewPage targetPage, final ViewFilePointer filePointer);

    protected final ViewFilePointer renameViewFile(final String docVersionID, final String filename, final ViewFilePointer filePointer)
    {
        if(isReadOnly) {
            logger.log(Level.FINE, "Trying to rename a ViewFile in a read only accessor => simply returning incoming ViewFile");
            return filePointer;
        }
        else {
            return renameViewFileImpl(docVersionID, filename, filePointer);
        }
    }

    protected abstract ViewFilePointer renameViewFileImpl(final String docVersionID, final String filename, final ViewFilePointer filePointer);

    protected abstract ViewFilePointer createNewViewFilePointer(final String docVersionID, @Nullable final ViewPage targetPage, final String fileName);

    protected abstract AnnotationPersister getAnnotationPersister();

    /**
     * Notified when an annotation file is added to or removed from a view file; each subclass
     * decides what to do with it.
     */
    protected interface AnnotationPersister
    {
        void onAnnotationAdded(final ViewFile viewFile, final File annotationFile);
        void onAnnotationDeleted(final ViewFile viewFile, final String annotationName);
    }

}
