/*
 * Acts as a storage location that holds no file content. It meets the Accessor contract with fixed
 * storage figures, an empty stored configuration and empty audit-trail values. Every call that
 * would read, write, locate, delete or size a file throws UnsupportedOperationException with one
 * shared message. Two view-file queries answer without failing (no pointers, no pull to NTFS). Any
 * two instances count as the same location. The WORKFLOW_BLOB_STORAGE asset type builds its
 * default accessor from this type with a null config.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.filestore.iostreams.OutputStreamWithHashSaving;
import com.dorviza.webcenter.filestore.iostreams.ResettableInputStreamWithHashSaving;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * An Accessor which does not support reading or writing content.
 */
class DatabaseAccessor extends Accessor{

    /**
     * Shared by every throwing override below, so all unsupported calls fail with the same text.
     */
    static final String UNSUPPORTED_MSG = "Database accessor does not support reading or writing content";
    private static final long serialVersionUID = 1L;
    
    
    DatabaseAccessor(TempAccessor tempAccessor, ViewCacheAccessor viewCacheAccessor, JSONObject config) {
        super(tempAccessor, viewCacheAccessor, config);
    }

    /**
     * Constant result, the boolean true and both long figures zero, since nothing is stored that
     * could be measured.
     */
    @Override
    public StorageInformation getStorageInformation() {
        // Fixed values, no free space information is available
        return new StorageInformation(true, 0L, 0L);
    }

    @Override
    protected JSONObject getDBJSONImpl() {
        // Nothing is persisted for this accessor type, so the stored form is always an empty JSON
        // object.
        return new JSONObject();
    }

    @Override
    public void setupForMigration() {
        // does nothing
    }

    @Override
    JSONObject sanitizeDBConfig(JSONObject dbConfig) {
        // There are no fields to sanitize, so the same config instance is returned unchanged.
        return dbConfig;
    }

    @Override
    public Accessor createNewAccessorOfSameType(String config) {
        // Builds a fresh instance through the DATABASE accessor type and passes the config string
        // on unchanged.
        return AccessorType.DATABASE.getAccessor(config);
    }

    @Override
    boolean baseLocationEquals(Accessor other) {
        // Any DatabaseAccessor shares the same base location because there is no location to
        // compare. Any other accessor class, or null, gives false.
        if (other instanceof DatabaseAccessor) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isConfigAuditTrailEqual(Accessor other) {
        // Same rule as baseLocationEquals: the type alone decides, because there is no
        // configuration to compare.
        return other instanceof DatabaseAccessor;
    }

    @Override
    public AccessorAuditTrailValues getAuditTrailConfigVals(@Nullable Accessor oldAccessorState) {
        // Returns empty values whatever the old state, including null, because this accessor has
        // no settings to record.
        return new AccessorAuditTrailValues();
    }
    
    @Override
    ResettableInputStreamWithHashSaving read(IPointer pointer) throws FileDoesNotExistException {
        // Throws an unchecked exception instead of FileDoesNotExistException, so callers that
        // catch only the checked exception will still fail here.
        throw new UnsupportedOperationException(UNSUPPORTED_MSG);
    }

    @Override
    OutputStreamWithHashSaving openImpl(IPointer pointer) {
        throw new UnsupportedOperationException(UNSUPPORTED_MSG);
    }

    @Override
    boolean exists(IPointer pointer) {
        // Throws rather than returning false, so existence cannot be probed on this accessor.
        throw new UnsupportedOperationException(UNSUPPORTED_MSG);
    }

    @Override
    OutputStreamWithHashSaving openAppendableImpl(IPointer pointer) {
        throw new UnsupportedOperationException(UNSUPPORTED_MSG);
    }

    @Override
    String getLocation(String filePointerID, String fileName) {
        throw new UnsupportedOperationException(UNSUPPORTED_MSG);
    }

    @Override
    public Optional<FileAPILink> getLocationFromAbsoluteLocation(String absoluteLocation) {
        throw new UnsupportedOperationException(UNSUPPORTED_MSG);
    }

    @Override
    void deleteImpl(IPointer pointer) {
        throw new UnsupportedOperationException(UNSUPPORTED_MSG);
    }

    @Override
    long fetchSize(IPointer pointer) throws FileDoesNotExistException {
        throw new UnsupportedOperationException(UNSUPPORTED_MSG);
    }

    @Override
    URI getURI(IPointer pointer) throws FileDoesNotExistException {
        throw new UnsupportedOperationException(UNSUPPORTED_MSG);
    }

    @Override
    Optional<URL> getDirectDownloadableURL(IPointer pointer, String filename) throws FileDoesNotExistException {
        throw new UnsupportedOperationException(UNSUPPORTED_MSG);
    }

    @Override
    Optional<URL> getUploadURLImpl(IPointer pointer) {
        throw new UnsupportedOperationException(UNSUPPORTED_MSG);
    }

    @Override
    protected File getViewRootLocation() {
        throw new UnsupportedOperationException(UNSUPPORTED_MSG);
    }

    @Override
    protected File getInProgressDir(String docVersionID) {
        throw new UnsupportedOperationException(UNSUPPORTED_MSG);
    }

    @Override
    protected List<ViewFilePointer> getViewFilePointers(String docVersionID) {
        // Returns no pointers instead of throwing, so listing view files over this accessor yields
        // an empty result.
        return Collections.emptyList();
    }

    @Override
    boolean shouldPullViewFilesToNTFS() {
        // False, so view files are never pulled to NTFS for this accessor.
        return false;
    }

    @Override
    protected String getViewRelativeLocation(String docVersionID) {
        throw new UnsupportedOperationException(UNSUPPORTED_MSG);
    }

    @Override
    protected ViewFilePointer moveViewFileImpl(String docVersionID, ViewPage targetPage, ViewFilePointer pointerToMove) {
        throw new UnsupportedOperationException(UNSUPPORTED_MSG);
    }

    @Override
    protected ViewFilePointer renameViewFileImpl(String docVersionID, String targetName, ViewFilePointer pointerToRename) {
        throw new UnsupportedOperationException(UNSUPPORTED_MSG);
    }

    @Override
    protected ViewFilePointer createNewViewFilePointer(String docVersionID, ViewPage page, String filename) {
        throw new UnsupportedOperationException(UNSUPPORTED_MSG);
    }

    @Override
    protected AnnotationPersister getAnnotationPersister() {
        throw new UnsupportedOperationException(UNSUPPORTED_MSG);
    }
}
