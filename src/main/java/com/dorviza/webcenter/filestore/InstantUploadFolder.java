/*
 * Holds one chunked upload. Chunks are written as numbered files in the temporary directory of the
 * active accessor for the document type's asset type. mergeFiles joins them in order into a remote
 * file, which is created on the first merge. reset empties both the chunks and the merged content
 * but keeps the upload, clear removes only the chunk folder, and forceCleanup also deletes the
 * merged document data.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.util.FileUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.upload.InstantUploadChunk;
import com.dorviza.webcenter.upload.InstantUploadCompleted;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;

public class InstantUploadFolder
{
    private final static Logger logger = LogMgr.getLogger(InstantUploadFolder.class);

    private final AssetType assetType;
    private final Accessor accessor;
    private final String fileName;   // unique name of the instant upload
    /**
     * Temporary directory taken from the accessor. Chunk files live directly in it, and its name
     * serves as the upload ID.
     */
    private final File uploadFolder;

    /**
     * Null until the first mergeFiles call; later merges write into the same remote file.
     */
    private RemoteFile uploadedFile;

    public InstantUploadFolder(AppContext ctx, String docTypeID)
    {
        this.assetType = AssetType.getAssetTypeFromDocTypeID(docTypeID);
        this.accessor = new AccessorDB().load(ctx, assetType.getActiveAccessorID());
        this.uploadFolder = this.accessor.getTempDir();
        this.fileName = UUID.randomUUID().toString();
    }

    public String getUploadID()
    {
        return this.uploadFolder.getName();
    }

    /**
     * Removes all the files that were uploaded
     */
    public void reset()
    {
        clear();
        // Truncating the file instead of deleting it keeps the remote file in place, so the next
        // merge reuses it.
        if (uploadedFile != null)
        {
            try (OutputStream out = uploadedFile.openOutputStream())
            {
                IOUtils.write(new byte[0], out); // Reset the content to nothing
            } catch (IOException e)
            {
                logger.log(Level.SEVERE, "InstantUploadFolder::reset", e);
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
            }
        }
        // Recreates the directory that clear() removed, so chunks can be written again under the
        // same upload ID.
        uploadFolder.mkdir();
    }

    public void forceCleanup(final AppContext ctx)
    {
        clear();
        // Unlike reset, this deletes the merged document data instead of emptying it.
        if (this.uploadedFile != null)
            this.uploadedFile.deleteDocumentData();
    }

    /**
     * Deletes the folder holding the uploaded chunks
     */
    public void clear()
    {
        if (this.uploadFolder.exists())
            FileUtils.deleteDirectory(this.uploadFolder);
    }

    public boolean doesChunkExists(final InstantUploadChunk chunk)
    {
        return getChunkFile(chunk.getChunkNumber()).exists();
    }

    public void uploadChunk(final InstantUploadChunk chunk)
    {
        try
        {
            // Guava's Files.write replaces an existing file, so resending a chunk number
            // overwrites the earlier copy.
            Files.write(chunk.getBytes(), getChunkFile(chunk.getChunkNumber()));
        } catch (IOException e)
        {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, "Failed to write chunk " + chunk.getChunkNumber() + " of " + chunk.getId());
        }
    }

    public void mergeFiles(final AppContext ctx, final InstantUploadCompleted instantUploadCompleted) throws IOException
    {
        List<File> files = new ArrayList<>();
        // Chunks are numbered from 1, and all of them are checked before the remote file is
        // touched, so a missing chunk leaves earlier merged content unchanged.
        for (long chunkNumber = 1; chunkNumber <= instantUploadCompleted.getTotalNumberOfChunks(); chunkNumber++)
        {
            File chunk = getChunkFile(chunkNumber);
            if (!chunk.exists())
                throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "Chunk " + chunkNumber + " does not exist for id " + getUploadID());
            files.add(chunk);
        }

        if (uploadedFile == null)
        {
            uploadedFile = new RemoteFileDB().createRemoteFileUsingAccessor(ctx, this.accessor,
                    assetType, fileName + "." + instantUploadCompleted.getExtension());
        }
        try (OutputStream output = uploadedFile.openOutputStream())
        {
            FileUtils.mergeFiles(output, files);
        }
    }

    private File getChunkFile(long chunkNumber)
    {
        // For a name f and chunk 3, this is the file f.3 inside the upload folder.
        return new File(this.uploadFolder, fileName + "." + chunkNumber);
    }

    public RemoteFile getUploadedFile()
    {
        if (uploadedFile == null)
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "The upload was not yet completed");
        return uploadedFile;
    }
}
