/*
 * Refers to a file by storage-location name and location reference, and resolves it into a
 * RemoteFile on demand. getFile looks up the accessor by name. It then reuses the file pointer
 * stored for that location and accessor, or inserts a new one typed from the doctype ID. Equality
 * and hashing cover all three fields, while toString shows only the accessor and location.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.upload.sdk.DirectDataFileLink;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.SQLException;
import java.util.Objects;

public class FileAPILink implements DirectDataFileLink {


    private static final long serialVersionUID = 1L;
    private final String accessorName;
    private final String locationRef;
    private final String docName;

    public FileAPILink(String accessorName, String locationRef, String docName) {
	    this.accessorName = accessorName;
	    this.locationRef = locationRef;
	    this.docName = docName;
    }

    @Override
    public boolean pathIsEmptyString() {
        // True only for an exact empty string; a null reference gives false.
        return Objects.equals("", locationRef);
    }

    @Override
    public String getDocName() {
        return docName;
    }

    @Override
    public int numberOfPagesInPageList() {
        // Page lists are not supported, so this always throws.
        throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "FileAPI linking does not support list handling");
    }

    @Override
    public RemoteFile getFile(AppContext ctx, String docTypeID) {
        // An unknown accessor name is reported as an illegal argument before any pointer lookup
        // takes place.
        Accessor accessor = new AccessorDB().findByName(ctx,
                accessorName).orElseThrow(() -> new WebCenterRemoteException(
                        GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, String.format("Storage Location '%s' does not exist", accessorName)));
        FilePointerDB filePointerDB = new FilePointerDB();
        try {
            // orElseGet creates and inserts a pointer only when none is found, so later calls for
            // the same location and accessor reuse the stored one.
            FilePointer filePointer = filePointerDB.findByLocationAndAccessorID(ctx, locationRef,
                    accessor.getObjectID())
                    .orElseGet(() -> createNewFilePointer(ctx, docTypeID, accessor.getObjectID()));
            return new RemoteFile(accessor, filePointer);
        } catch (SQLException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }
    }

    private FilePointer createNewFilePointer(AppContext ctx, String docTypeID, String accessorID) {
        FilePointer fp = new FilePointer();
        fp.setName(getDocName());
        fp.setLocation(locationRef);
        fp.setAccessorID(accessorID);
        // An unmapped doctype ID throws here, before anything is inserted.
        fp.setAssetType(AssetType.getAssetTypeFromDocTypeID(docTypeID));
        try {
            // The new pointer ID comes from the site's ID generator. Any insert failure, SQL
            // errors included, becomes an UNKNOWN_EXCEPTION.
            new FilePointerDB().insert(ctx, ctx.getIdGenerator().getNextFilePointerID(ctx.getSiteID()), fp);
            return fp;
        } catch (Exception e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
    }

    @Override
    public String toString() {
        // docName is left out, so two links that differ only by name print the same.
        return String.format("{'accessor': '%s', 'locationRef': '%s'}", accessorName, locationRef);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FileAPILink)) {
            return false;
        }
        FileAPILink other = (FileAPILink) obj;
        return Objects.equals(this.accessorName, other.accessorName) && Objects.equals(this.docName, other.docName)
                && Objects.equals(this.locationRef, other.locationRef);
    }

    @Override
    public int hashCode() {
        return Objects.hash(accessorName, docName, locationRef);
    }
    
}
