/*
 * Collects the IDs of files that were missing or failed checksum validation while a migration
 * batch keeps running, and reports them together afterwards. Callers record each failure with the
 * two add methods and may read the running total. After the batch they call throwIfErrors, which
 * turns any recorded failures into one MigrationActionException.
 */
package com.dorviza.webcenter.filestore;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for keeping track of the errors thrown during a migration action batch.
 * It counts the files that were missing or failed their checksum validation and throws the matching
 * exception once the batch is done.
 */
class MigrationNonBlockingErrorCounter {
    /**
     * Pointer IDs recorded by addMissingFile, in the order they were added; duplicates are kept.
     */
    private List<String> missingFilesFilePointerIDs = new ArrayList<>();
    private List<String> checksumValidationFailureFilePointerIDs = new ArrayList<>();

    /**
     * Counts recorded failures of both kinds, so two missing files and one checksum failure give
     * 3. A repeated ID is counted each time it was added.
     */
    public int getLoadingOffset() {
        return missingFilesFilePointerIDs.size() + checksumValidationFailureFilePointerIDs.size();
    }

    public void addMissingFile(String filepointerID) {
        missingFilesFilePointerIDs.add(filepointerID);
    }

    public void addChecksumValidationFailure(String filePointerID) {
        checksumValidationFailureFilePointerIDs.add(filePointerID);
    }

    /**
     * Returns normally when both lists are empty, so calling it after a clean batch is a no-op.
     */
    public void throwIfErrors(MigrationAction.MigrationType type) throws MigrationActionException {
        // When both kinds occur, one exception carries the missing-file entry first and the
        // checksum entry added to it, so neither list is lost.
        if (!missingFilesFilePointerIDs.isEmpty() && !checksumValidationFailureFilePointerIDs.isEmpty()) {
            MigrationActionException exception = new MigrationActionException(FileAPIErrorTags.MISSING_FILES_DURING_MIGRATION.parameterize(missingFilesFilePointerIDs.size()), type, missingFilesFilePointerIDs);
            exception.addException(FileAPIErrorTags.CHECKSUM_VALIDATION_FAILED_DURING_MIGRATION.parameterize(checksumValidationFailureFilePointerIDs.size()), type, checksumValidationFailureFilePointerIDs);
            throw exception;
        } else if (!checksumValidationFailureFilePointerIDs.isEmpty()) {
            // Each single-kind exception is tagged with its own list's size, for example 3 for
            // three checksum failures.
            throw new MigrationActionException(FileAPIErrorTags.CHECKSUM_VALIDATION_FAILED_DURING_MIGRATION.parameterize(checksumValidationFailureFilePointerIDs.size()), type, checksumValidationFailureFilePointerIDs);
        } else if (!missingFilesFilePointerIDs.isEmpty()) {
            throw new MigrationActionException(FileAPIErrorTags.MISSING_FILES_DURING_MIGRATION.parameterize(missingFilesFilePointerIDs.size()), type, missingFilesFilePointerIDs);
        }
    }
}
