/*
 * Specializes the migration skeleton for file pointers. Pointers come from FilePointerDB, and each
 * one is wrapped as a RemoteFile on the source and target accessors. A copy counts as good only
 * when both files report the same hash afterwards. Cleanup deletes the remote file stored under a
 * migrated pointer ID.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.filestore.MigrationAction.MigrationType;
import com.dorviza.webcenter.src.util.AppContext;
import com.google.common.base.Objects;

class MigrationActionRemoteFile extends MigrationActionSkeleton<RemoteFile, FilePointer> {
    protected MigrationActionRemoteFile(String sourceAccessorID) {
        super(sourceAccessorID);
    }

    @Override
    protected IPointerDB<FilePointer> getPointerDB() {
        return new FilePointerDB();
    }

    /**
     * Works on a clone so the source pointer keeps its old location. The new location is derived
     * by the target accessor from the pointer's object ID and name.
     */
    @Override
    protected FilePointer getTargetPointer(FilePointer sourcePointer, Accessor targetAccessor) {
        FilePointer filePointer = sourcePointer.clone();
        filePointer.setLocation(targetAccessor.getLocation(filePointer.getObjectID(), filePointer.getName()));
        filePointer.setAccessorID(targetAccessor.getObjectID());
        return filePointer;
    }

    @Override
    protected RemoteFile source(Accessor sourceAccessor,FilePointer sourcePointer) {
        return new RemoteFile(sourceAccessor, sourcePointer);
    }

    @Override
    protected RemoteFile target(Accessor targetAccessor, FilePointer targetPointer) {
        return new RemoteFile(targetAccessor, targetPointer);
    }

    /**
     * Guava's Objects.equal is null-safe, so two null hashes count as a match. A mismatch throws,
     * and the skeleton then deletes the target data and records the failure.
     */
    @Override
    protected void copy(RemoteFile source, RemoteFile target) throws FileDoesNotExistException, FileChecksumMismatchException {
        source.copyTo(target);
        if (!Objects.equal(source.getFilePointer().getFileHash(), target.getFilePointer().getFileHash())) {
            throw new FileChecksumMismatchException();
        }
    }

    /**
     * Loads the remote file for the given pointer ID and deletes it. A missing file surfaces as
     * FileDoesNotExistException to the caller.
     */
    @Override
    protected void cleanupRow(AppContext ctx, String pointerID) throws FileDoesNotExistException {
        RemoteFile file = new RemoteFileDB().getRemoteFileByFilePointerID(ctx, pointerID, false);
        file.delete(ctx);
    }

    @Override
    MigrationType getMigrationType() {
        return MigrationType.RemoteFile;
    }
}
