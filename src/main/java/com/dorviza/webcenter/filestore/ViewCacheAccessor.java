/*
 * Turns an NTFSAccessor into a handle on a local view cache directory. It exposes only the base
 * directory, as a File or a String, and a maximum cache size read from the JSON config. Each
 * remote-file operation it overrides throws WebCenterRemoteException with UNSUPPORTED_OPERATION:
 * temp dir, read, open, location, delete, size and URI. getDBJSONImpl writes the base directory
 * and size back into JSON under the keys UNC and maxCacheSize.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.util.unit.ByteUnit;
import com.dorviza.webcenter.filestore.iostreams.OutputStreamWithHashSaving;
import com.dorviza.webcenter.filestore.iostreams.ResettableInputStreamWithHashSaving;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Optional;

import org.json.JSONObject;

public class ViewCacheAccessor extends NTFSAccessor {

    private static final long serialVersionUID = 1L;
    protected static final String MAX_CACHE_SIZE = "maxCacheSize";
    protected static final int DEFAULT_MAX_CACHE_SIZE_VAL = 10;
    protected static final String LEGACY_CACHE_SUBFOLDER = "cache";
    /**
     * The cache limit in GiB, as getMaxCacheSizeInBytes interprets it.
     */
    private int maxCacheSize;

    public ViewCacheAccessor(JSONObject config) {
        // Passes null for the first two superclass arguments, so config is the only input.
        // org.json's getInt throws a JSONException when maxCacheSize is absent or not numeric, so
        // the key is required.
        super(null, null, config);
        this.maxCacheSize = config.getInt("maxCacheSize");
    }

    @Override
    protected File getViewCacheDir() {
        try {
            // getBaseDirPath can throw IOException; it is wrapped here so callers of this override
            // need not handle a checked exception.
            return new File(getBaseDirPath());
        } catch (IOException e) {
            throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG,
                    e);
        }
    }

    public String getViewCacheDirVal() {
        try {
            return getBaseDirPath();
        } catch (IOException e) {
            throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG,
                    e);
        }
    }

    @Override
    File getTempDir() {
        // Like the overrides that follow, this throws instead of inheriting NTFSAccessor
        // behaviour, so no document file can be read, written, located or deleted through this
        // accessor.
        throw new WebCenterRemoteException(
                FileAPIErrorTags.UNSUPPORTED_OPERATION,
                "You cannot use a ViewCacheAccessor to get a reference to a Temporary work folder");
    }

    @Override
    ResettableInputStreamWithHashSaving read(IPointer pointer) throws FileDoesNotExistException {
        throw new WebCenterRemoteException(
                FileAPIErrorTags.UNSUPPORTED_OPERATION,
                "You cannot use a ViewCacheAccessor to read a remote file");
    }

    @Override
    OutputStreamWithHashSaving openImpl(IPointer pointer) {
        throw new WebCenterRemoteException(
                FileAPIErrorTags.UNSUPPORTED_OPERATION,
                "You cannot use a ViewCacheAccessor to open a stream to a remote file");
    }

    @Override
    String getLocation(String filePointerID, String fileName) {
        throw new WebCenterRemoteException(
                FileAPIErrorTags.UNSUPPORTED_OPERATION,
                "You cannot use a ViewCacheAccessor to get the location");
    }

    @Override
    public Optional<FileAPILink> getLocationFromAbsoluteLocation(String absoluteLocation) {
        throw new WebCenterRemoteException(
                FileAPIErrorTags.UNSUPPORTED_OPERATION,
                "You cannot use a ViewCacheAccessor to get the location");
    }

    @Override
    void deleteImpl(IPointer pointer) {
        throw new WebCenterRemoteException(
                FileAPIErrorTags.UNSUPPORTED_OPERATION,
                "You cannot use a ViewCacheAccessor to delete a remote file");
    }

    @Override
    long fetchSize(IPointer pointer) throws FileDoesNotExistException {
        throw new WebCenterRemoteException(
                FileAPIErrorTags.UNSUPPORTED_OPERATION,
                "You cannot use a ViewCacheAccessor to get the size of a remote file");
    }

    @Override
    URI getURI(IPointer pointer) throws FileDoesNotExistException {
        throw new WebCenterRemoteException(
                FileAPIErrorTags.UNSUPPORTED_OPERATION,
                "You cannot use a ViewCacheAccessor to get the URI of a remote file");
    }

    public static final String VIEW_CACHE_ACCESSOR_ID = "00001_0000000011";
    public static final String VIEW_CACHE_ACCESSOR_NAME = "ACCESSOR_VIEW_CACHE";

    @Override
    public ViewCacheAccessor createNewAccessorOfSameType(String config) {
        // Builds a fresh instance through the VIEW_CACHE accessor type from a config string; the
        // cast expects that type to yield a ViewCacheAccessor.
        return (ViewCacheAccessor) AccessorType.VIEW_CACHE.getAccessor(config);
    }

    long getMaxCacheSizeInBytes() {
        // For example, maxCacheSize 10 gives 10 × 2^30 = 10,737,418,240 bytes.
        return ByteUnit.GiB.toBytes(this.maxCacheSize);
    }

    public int getMaxCacheSize() {
        return this.maxCacheSize;
    }

    @Override
    protected JSONObject getDBJSONImpl() {
        // Uses the same maxCacheSize key the constructor reads, so this JSON can build an
        // equivalent accessor.
        return new JSONObject()
                .put("UNC", this.baseDir.getAbsolutePath())
                .put("maxCacheSize", this.maxCacheSize);
    }
}
