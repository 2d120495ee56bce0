/*
 * Represents a JDF hotfolder as an NTFS-based accessor. Its base directory can be resolved as a
 * File, and every overridden file operation throws an unsupported-operation error. LegacyAccessor
 * builds one next to the document directory, and createNewAccessorOfSameType builds another from a
 * config string through the JDF_HOTFOLDER accessor type.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.filestore.iostreams.OutputStreamWithHashSaving;
import com.dorviza.webcenter.filestore.iostreams.ResettableInputStreamWithHashSaving;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Optional;

import org.json.JSONObject;

/**
 * Implements a FileAPI accessor that earmarks a folder as a JDFHotfolder.
 * The accessor only provides its root folder; all file operations are unsupported.
 */
public class JDFHotfolderAccessor extends NTFSAccessor
{
    /**
     * Fixed ID and name for this accessor type. The root, hotin and hotout strings are folder
     * names, and LegacyAccessor joins the root name to the document directory's parent.
     */
    public final static String JDF_HOTFOLDER_ACCESSOR_ID = "00001_0000000012";
    public final static String JDF_HOTFOLDER_ACCESSOR_NAME = "ACCESSOR_JDF_HOTFOLDER";
    public final static String JDF_HOTFOLDER_ROOT = "JDFHotfolder";
    public final static String JDF_HOTFOLDER_HOTIN = "hotin";
    public final static String JDF_HOTFOLDER_HOTOUT = "hotout";

    private static final long serialVersionUID = 1L;

    public JDFHotfolderAccessor(final JSONObject accessorData)
    {
        // Passes the JSON settings on to NTFSAccessor, with null for its first two arguments.
        super(null, null, accessorData);
    }

    protected File getJDFHotfolderDir()
    {
        try
        {
            // getBaseDirPath can throw IOException, which is rethrown unchecked with the IO tag,
            // so callers need no throws clause.
            return new File(getBaseDirPath());
        } catch (final IOException e)
        {
            throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
        }
    }


    //These methods are unusable and throw a runtime exception

    @Override
    File getTempDir()
    {
        // InstantUploadFolder takes its chunk folder from getTempDir, so an asset type whose
        // active accessor is of this type cannot start an instant upload.
        throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION, "You cannot use a JDFHotfolderAccessor to get a reference to a Temporary work folder");
    }

    @Override
    ResettableInputStreamWithHashSaving read(IPointer filePointer) throws FileDoesNotExistException
    {
        throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION, "You cannot use a JDFHotfolderAccessor to read a remote file");
    }

    @Override
    OutputStreamWithHashSaving openImpl(IPointer filePointer)
    {
        throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION, "You cannot use a JDFHotfolderAccessor to open a stream to a remote file");
    }

    @Override
    String getLocation(String identifier, String fileName)
    {
        throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION, "You cannot use a JDFHotfolderAccessor to get the location");
    }

    @Override
    public Optional<FileAPILink> getLocationFromAbsoluteLocation(String absoluteLocation)
    {
        throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION, "You cannot use a JDFHotfolderAccessor to get the location");
    }

    @Override
    void deleteImpl(IPointer filePointer)
    {
        throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION, "You cannot use a JDFHotfolderAccessor to delete a remote file");
    }

    @Override
    long fetchSize(IPointer filePointer) throws FileDoesNotExistException
    {
        throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION, "You cannot use a JDFHotfolderAccessor to get the size of a remote file");
    }

    @Override
    URI getURI(IPointer filePointer) throws FileDoesNotExistException
    {
        throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION, "You cannot use a JDFHotfolderAccessor to get the URI of a remote file");
    }

    @Override
    public JDFHotfolderAccessor createNewAccessorOfSameType(String config)
    {
        // The cast succeeds only if the JDF_HOTFOLDER type returns a JDFHotfolderAccessor;
        // otherwise it throws ClassCastException.
        return (JDFHotfolderAccessor) AccessorType.JDF_HOTFOLDER.getAccessor(config);
    }
}
