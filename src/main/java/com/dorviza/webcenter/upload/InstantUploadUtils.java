/*
 * Manages the on-disk layout of chunked uploads. Each upload gets its own directory under a parent
 * directory, named by its ID; it holds one file per chunk, named ID.N, and after merging a file
 * named just ID. A caller first creates or resets that directory, then writes chunks, optionally
 * checking which are already stored, then completes the upload to join chunks 1 through the total
 * into the merged file. getUploadInDir resolves that file later, and cleanupUploadInDir deletes
 * the directory. A separate pair of methods builds and removes a per-user, per-session upload root
 * under a fixed _uploads directory.
 */
package com.dorviza.webcenter.upload;

import appx.util.GUID;

import com.dorviza.util.FileUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class InstantUploadUtils {
    private static final Logger _logger = LogMgr.getLogger(InstantUploadUtils.class);

    /**
     * Keeps drawing new GUIDs until no file or directory of that name exists under parentDir, then
     * creates it and returns the GUID to be used as the upload ID for all later calls.
     */
    public static String createUniqueUploadInDir(File parentDir) throws WebCenterRemoteException {
        String guid;
        File guidDir;

        // generate guid
        do {
            guid = GUID.getGUID(new Object());
            guidDir = new File(parentDir, guid);
        } while (guidDir.exists()); // generate a new ID when it already exists

        // finally create the guid directory
        try {
            // createDirectory throws if the parent is missing or the name appeared after the
            // exists check, and that is reported as a WebCenterRemoteException.
            Files.createDirectory(guidDir.toPath());
        } catch (IOException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, "Failed to create UID directory " + guid, e);
        }

        return guid;
    }

    /**
     * Starts an upload over under a caller-chosen ID: any existing directory is deleted with all
     * its chunks first, so stale chunks from an earlier attempt cannot end up in a later merge.
     */
    public static void resetUploadInDir(File parentDir, String uploadID) throws WebCenterRemoteException {
        final File guidDir = FileUtils.safeConcat(parentDir, uploadID);
        if (guidDir.exists()) {
            // if the upload already exists, clean up all its files
            cleanupUploadInDir(parentDir, uploadID);
        }
        // finally create the guid directory
        try {
            // This runs after any old directory is removed, so it fails only for I/O reasons, such
            // as a missing parentDir.
            Files.createDirectory(guidDir.toPath());
        } catch (IOException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, "Failed to create UID directory " + uploadID, e);
        }
    }

    /**
     * Stores one chunk at parentDir/ID/ID.N. For example, ID "abc" and chunk 3 give
     * parentDir/abc/abc.3. The upload directory must already exist, from createUniqueUploadInDir
     * or resetUploadInDir. Writing the same chunk number again replaces that file's contents.
     */
    public static void writeChunkUploadInDir(File parentDir, InstantUploadChunk chunk) throws WebCenterRemoteException {
        final String id = chunk.getId();
        if (FileUtils.pathContainsRelativeSection(id)) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, "ID " + id + " should not denote a path");
        }
        final File guidDir = FileUtils.safeConcat(parentDir, id);

        if (!guidDir.exists()) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, "UID directory " + id + " does not exist");
        }
        byte[] bytes = chunk.getBytes();
        long chunkNumber = chunk.getChunkNumber();

        try {
            com.google.common.io.Files.write(bytes, FileUtils.safeConcat(guidDir, id + "." + chunkNumber));
        } catch (IOException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG,
                    "Failed to write chunk " + chunk.getChunkNumber() + " of " + chunk.getId());
        }
    }
    
    /**
     * Reports whether a file already exists for this chunk's ID and number. Only the name is
     * checked, not the bytes. A missing upload directory gives false rather than an exception.
     */
    public static boolean existsChunkUploadInDir(File parentDir, InstantUploadChunk chunk) throws WebCenterRemoteException {
        final String id = chunk.getId();
        if (FileUtils.pathContainsRelativeSection(id)) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, "ID " + id + " should not denote a path");
        }
        final File guidDir = FileUtils.safeConcat(parentDir, id);
        
        final long chunkNumber = chunk.getChunkNumber();
        
        final File chunkFile = FileUtils.safeConcat(guidDir, id + "." + chunkNumber);
        return chunkFile.exists();
    }

    /**
     * Complete the upload of a file and return a file name of the completed file
     * @param parentDir the directory where all uploads are being saved
     * @param instantUploadCompleted the completion request
     * @return the generated file name
     * @throws WebCenterRemoteException if the operation fails for whatever reason.
     */
    public static String completeUploadInDir(File parentDir, InstantUploadCompleted instantUploadCompleted) throws WebCenterRemoteException {
        final String id = instantUploadCompleted.getId();
        if (FileUtils.pathContainsRelativeSection(id)) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, "ID " + id + " should not denote a path");
        }
        final File guidDir = FileUtils.safeConcat(parentDir, id);
        if (!guidDir.exists()) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, "UID directory " + id + " does not exist");
        }

        // the merged file is named after the GUID itself
        String fileName = id;
        final File output = FileUtils.safeConcat(guidDir, fileName);

        // Chunk numbers are 1-based. With a total of 3 the list is ID.1, ID.2, ID.3 in that order,
        // and the first missing chunk aborts before anything is merged. With a total of 0 or less
        // the loop does not run.
        long chunkNumber = 1;
        final List<File> sourceFiles = new ArrayList<>();
        while (chunkNumber <= instantUploadCompleted.getTotalNumberOfChunks()) {
            final File sourceFile = FileUtils.safeConcat(guidDir, id + "." + chunkNumber);
            if (sourceFile.exists()) {
                sourceFiles.add(sourceFile);
            } else {
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, "Chunk " + chunkNumber + " does not exist for id " + id);
            }
            chunkNumber++;
        }

        try {
            // mergeFiles gets the chunk files in ascending chunk order.
            FileUtils.mergeFiles(output, sourceFiles);
        } catch (IOException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, "Failed to merge chunks for " + id);
        }

        // The merge is only reported as successful if the output file is actually present
        // afterwards. The returned name equals the upload ID.
        if (output.exists()) {
            return fileName;
        } else {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, "Could not generate output for " + id);
        }
    }

    /**
     * Resolves parentDir/shortName/id, where shortName comes from FileUtils.getFileShortName(id),
     * and throws unless that file exists.
     */
    public static File getUploadInDir(File parentDir, String id) throws WebCenterRemoteException {
        if (FileUtils.pathContainsRelativeSection(id)) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, "ID " + id + " should not denote a path");
        }
        final String guid = FileUtils.getFileShortName(id);
        final File file = FileUtils.safeConcat(parentDir, guid, id);
        if (file.exists()) {
            return file;
        } else {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, "File " + id + " does not exist");
        }
    }

    /**
     * Finds the directory the same way getUploadInDir does, from the short name of id, and deletes
     * it with all chunks and any merged file.
     */
    public static void cleanupUploadInDir(File parentDir, String id) throws WebCenterRemoteException {
        if (FileUtils.pathContainsRelativeSection(id)) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, "ID " + id + " should not denote a path");
        }
        final String guid = FileUtils.getFileShortName(id);
        final File guidDir = FileUtils.safeConcat(parentDir, guid);
        FileUtils.deleteDirectory(guidDir);
    }

    /**
     * Builds rootDir/_uploads/userId/sessionId and returns it. The levels are created top down
     * because each createDirectory needs its parent. A level that already exists is logged at INFO
     * and reused, so repeated calls for the same user and session return the same directory. A
     * null or missing rootDir, or a userId or sessionId without a value, is rejected as an invalid
     * parameter.
     */
    public static File getFrontendUploadDirectory(File rootDir, String userId, String sessionId) throws WebCenterRemoteException {
        if (rootDir == null || !rootDir.exists() || !StringUtils.checkForValue(userId) || !StringUtils.checkForValue(sessionId)) {
            throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "Invalid parameters");
        }

        final File uploadsDir = new File(rootDir, "_uploads");
        try {
            Files.createDirectory(uploadsDir.toPath());
        } catch (java.nio.file.FileAlreadyExistsException e) {
            _logger.log(Level.INFO, "Uploads directory already exists");
        } catch (IOException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, "Failed to create uploads directory", e);
        }

        // create user upload directory for each user
        final File userDir = FileUtils.safeConcat(uploadsDir, userId);
        try {
            Files.createDirectory(userDir.toPath());
        } catch (java.nio.file.FileAlreadyExistsException e) {
            _logger.log(Level.INFO, "Directory " + userId + " already exists");
        } catch (IOException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, "Failed to create user directory " + userId, e);
        }

        // for each session where a user with a user id can be logged in multiple
        final File sessionDir = FileUtils.safeConcat(userDir, sessionId);
        try {
            Files.createDirectory(sessionDir.toPath());
        } catch (java.nio.file.FileAlreadyExistsException e) {
            _logger.log(Level.INFO, "Directory " + sessionId + " already exists");
        } catch (IOException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, "Failed to create session directory", e);
        }
        return sessionDir;
    }

    /**
     * Deletes the given upload directory and everything in it, doing nothing if it does not exist.
     * Any Exception, including a NullPointerException from a null argument, is logged at SEVERE
     * and swallowed, so cleanup failures never reach the caller.
     */
    public static void cleanupFrontendUploadedFiles(File uploadDir) {
        try {
            if (!uploadDir.exists()) {
                return;
            }
            FileUtils.deleteDirectory(uploadDir);
        } catch (Exception e) {
            _logger.log(Level.SEVERE, "Error while doing cleanup of temporary uploaded files", e);
        }
    }

}
