/*
 * Stores files like NTFSAccessor but puts each file directly under the base directory. getLocation
 * uses only the file name and ignores the pointer ID, so every pointer with the same file name
 * resolves to the same path. Everything else is inherited, including the subdirectory layout for
 * views, and reconfiguration checks the base directory through the no-subdirectory accessor type.
 */
package com.dorviza.webcenter.filestore;

import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.Objects;

import org.json.JSONObject;

public class NTFSNoSubDirAccessor extends NTFSAccessor {

    private static final long serialVersionUID = 1L;
    
    /**
     * un-persist constructor,
     * @param json
     */
    public NTFSNoSubDirAccessor(TempAccessor tempAccessor, ViewCacheAccessor viewCacheAccessor, JSONObject json) { 
       super(tempAccessor, viewCacheAccessor, json);      
    }
    
    public NTFSNoSubDirAccessor(TempAccessor tempAccessor, JSONObject json) {
        // Uses the parent's three-argument constructor with no view-cache accessor, so the same
        // absolute-path check and directory creation apply.
        super(tempAccessor, null, json);
    }

    //////////////// IO 
     
    @Override
    String getLocation(String filePointerID, String fileName) {
        // No subdirectory is prefixed, so the location is the bare file name under the base
        // directory.
        return fileName;
    }

    @Override
    public NTFSNoSubDirAccessor createNewAccessorOfSameType(String config) {
        // The config is parsed as this subclass's type, and the base directory still must not
        // change.
        NTFSNoSubDirAccessor newAccessor = (NTFSNoSubDirAccessor) AccessorType.NTFS_NO_SUBDIR.getAccessor(config);
        if (!Objects.equals(this.baseDir, newAccessor.baseDir)) {
            throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION, "It is not allowed to change the location for an NTFS accessor");
        }

        return newAccessor;
    }

}
