/*
 * Tracks chunked uploads per session key and routes each call to the matching InstantUploadFolder.
 * A folder must be created and registered first. After that, chunks are written or checked,
 * completeUpload merges them into a remote file, and getUploadedFile returns that file. Release,
 * forced release and logout cleanup remove folders from the registry. Lookups throw when the key
 * or upload ID is unknown, except in releaseFinishedUploadResources and forceCleanupDueToLogout,
 * which check first.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.src.accesscontrol.AccessControlObject;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.upload.InstantUploadChunk;
import com.dorviza.webcenter.upload.InstantUploadCompleted;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/*
 * Entry point of the Instant Upload feature in WebCenter.
 */
public class InstantUploadAPI
{
    /**
     * Static, so every instance shares it. The outer key is the access-control object's encrypted
     * value and the inner key is the upload ID; concurrent maps allow simultaneous requests.
     */
    private final static ConcurrentMap<String, ConcurrentMap<String, InstantUploadFolder>> ongoingUploadsBySessionID = new ConcurrentHashMap<>();
    private final AppContext ctx;

    public InstantUploadAPI(final AppContext ctx)
    {
        this.ctx = ctx;
    }

    public InstantUploadFolder createNewInstantUploadFolder(AccessControlObject aco, String docTypeID)
    {
        InstantUploadFolder folder = new InstantUploadFolder(this.ctx, docTypeID);
        // computeIfAbsent creates the per-key map at most once, so two uploads started together
        // under the same key land in the same inner map.
        Map<String, InstantUploadFolder> ongoingUploadsOfUser = ongoingUploadsBySessionID.computeIfAbsent(aco.getEncryptedValue(), k -> new ConcurrentHashMap<>());
        ongoingUploadsOfUser.put(folder.getUploadID(), folder);
        return folder;
    }

    /**
     * Remove all resources but keep the same upload id
     */
    public void clearUploadedChunks(AccessControlObject aco, String uploadID)
    {
        InstantUploadFolder uploadFolder = getInstantUploadFolder(aco, uploadID);
        // reset keeps the same folder object, so the upload ID and any remote file created by an
        // earlier merge stay in place.
        uploadFolder.reset();
    }

    /**
     * Remove all resources of the upload
     */
    public void releaseFinishedUploadResources(AccessControlObject aco, String uploadID)
    {
        Map<String, InstantUploadFolder> ongoingUploadsOfUser = ongoingUploadsBySessionID.get(aco.getEncryptedValue());
        // Unknown keys or IDs are ignored here, unlike the calls that go through
        // getInstantUploadFolder and throw.
        if (ongoingUploadsOfUser != null && ongoingUploadsOfUser.containsKey(uploadID))
        {
            InstantUploadFolder uploadFolder = getInstantUploadFolder(aco, uploadID);
            uploadFolder.clear();
            ongoingUploadsOfUser.remove(uploadID);
        }
    }

    public boolean doesChunkExists(AccessControlObject aco, InstantUploadChunk chunk)
    {
        InstantUploadFolder uploadFolder = getInstantUploadFolder(aco, chunk.getId());
        return uploadFolder.doesChunkExists(chunk);
    }

    public void uploadChunk(AccessControlObject aco, final InstantUploadChunk chunk)
    {
        InstantUploadFolder uploadFolder = getInstantUploadFolder(aco, chunk.getId());
        uploadFolder.uploadChunk(chunk);
    }

    public String completeUpload(AccessControlObject aco, final InstantUploadCompleted instantUploadCompleted) throws IOException
    {
        InstantUploadFolder uploadFolder = getInstantUploadFolder(aco, instantUploadCompleted.getId());
        // Throws if any chunk numbered 1 through the stated total is missing. The folder stays
        // registered until it is released.
        uploadFolder.mergeFiles(this.ctx, instantUploadCompleted);
        return uploadFolder.getUploadID();
    }

    public RemoteFile getUploadedFile(AccessControlObject aco, String uploadID)
    {
        InstantUploadFolder uploadFolder = getInstantUploadFolder(aco, uploadID);
        return uploadFolder.getUploadedFile();
    }


    /**
     * Both failures use the illegal-state tag: one when there is no map for this key, the other
     * when no folder exists under the upload ID.
     */
    private InstantUploadFolder getInstantUploadFolder(AccessControlObject aco, String uploadID)
    {
        Map<String, InstantUploadFolder> ongoingUploadsOfUser = ongoingUploadsBySessionID.get(aco.getEncryptedValue());
        if (ongoingUploadsOfUser == null)
        {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "Session does not have ongoing uploads");
        }
        InstantUploadFolder uploadFolder = ongoingUploadsOfUser.get(uploadID);
        if (uploadFolder == null)
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "Upload ID does not exist");
        return uploadFolder;
    }

    public void forceRelease(AccessControlObject aco, String uploadID)
    {
        InstantUploadFolder uploadFolder = getInstantUploadFolder(aco, uploadID);
        uploadFolder.forceCleanup(this.ctx);
        // The inner map must exist here, because getInstantUploadFolder above would have thrown
        // otherwise.
        ongoingUploadsBySessionID.get(aco.getEncryptedValue()).remove(uploadID);
    }

    public void forceCleanupDueToLogout(AccessControlObject aco)
    {
        Map<String, InstantUploadFolder> ongoingUploadsOfUser = ongoingUploadsBySessionID.get(aco.getEncryptedValue());
        if (ongoingUploadsOfUser != null)
        {
            for (InstantUploadFolder ongoingUpload : ongoingUploadsOfUser.values())
            {
                ongoingUpload.forceCleanup(this.ctx);
            }
        }
        // Runs after every folder has been cleaned up, and removes the key whether or not it had
        // an entry.
        ongoingUploadsBySessionID.remove(aco.getEncryptedValue());
    }
}
