/*
 * Runs a migration from one source accessor to the active accessor of each pointer's asset type,
 * in batches loaded through a pointer DB. For each pointer it builds source and target locations
 * and copies the data unless both are the same place. In one sub-transaction it then updates the
 * pointer and stores the old pointer under a dangling ID starting with 99999. Missing files and
 * checksum mismatches are counted and skipped. Any other error deletes the target data and ends
 * the run. Subclasses supply the pointer DB, target pointer, location wrappers, copy and per-row
 * cleanup.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.sql.SubTransaction;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

abstract class MigrationActionSkeleton<T extends IMigratableLocation<T>, P extends IPointer> extends AMigrationAction {

    private static final Logger logger = LogMgr.getLogger(MigrationActionSkeleton.class);
    /**
     * Replaces the first five characters of a source pointer ID to form the ID under which the old
     * pointer is kept after migration.
     */
    static final String MIGRATED_FP_ID_PREFIX = "99999";

    protected MigrationActionSkeleton(String sourceAccessorID) {
        super(sourceAccessorID);
    }

    @Override
    public void performMigration(AppContext ctx, AtomicBoolean isRunning) throws Exception {
        try {
            // Counts rows that failed without stopping the run. Its loading offset skips those
            // rows on later loads, because they are still unmigrated and would be returned again.
            MigrationNonBlockingErrorCounter errorCounter = new MigrationNonBlockingErrorCounter();

            startTime = new Timestamp(System.currentTimeMillis());

            final IPointerDB<P> pointerDB = getPointerDB();

            final AccessorDB accessorDB = new AccessorDB();

            final Accessor sourceAccessor = accessorDB.load(ctx, sourceAccessorID);
            sourceAccessor.setupForMigration();

            totalAmountOfFiles = pointerDB.getAmountOfFilesLeftToMigrate(ctx, sourceAccessor);

            filesLeft = totalAmountOfFiles;

            final Map<String, Accessor> activeAccessors = new HashMap<>();

            while (filesLeft > 0) { // Keep on checking for files to migrate as long as there are files left.
                for (P sourcePointer : pointerDB.loadPointersToMigrateOfAccessor(ctx, sourceAccessor, errorCounter.getLoadingOffset(), BATCH_SIZE)) {
                    if (!isRunning.get()) {
                        return;
                    }

                    // For example, "12345678" becomes "99999678". IDs shorter than five characters
                    // make substring throw.
                    String migratedPointer = getDanglingPointerID(sourcePointer.getObjectID());
                    // An existing record under the dangling ID means a collision, so the run stops
                    // with ACCESSOR_MIGRATION_IMPOSSIBLE instead of overwriting it.
                    if (pointerDB.pointerExists(ctx, migratedPointer)) {
                        logger.log(Level.WARNING, () -> String.format("Unable to migrate source\"%s\" because of already existing record: %s", sourceAccessor, migratedPointer));
                        throw new WebCenterRemoteException(FileAPIErrorTags.ACCESSOR_MIGRATION_IMPOSSIBLE);
                    }
                    // Target accessors are cached per active accessor ID for the whole run.
                    // setupForMigration is still called on every use.
                    final Accessor targetAccessor = activeAccessors.computeIfAbsent(sourcePointer.getAssetType().getActiveAccessorID(),
                            accessorID -> accessorDB.load(ctx, accessorID));
                    targetAccessor.setupForMigration();
                    final P targetPointer = getTargetPointer(sourcePointer, targetAccessor);
                    T source = source(sourceAccessor, sourcePointer);
                    T target = target(targetAccessor, targetPointer);
                    // When source and target already coincide, only the pointer row is updated and
                    // nothing is copied. filesLeft is then corrected by the recount after the
                    // batch.
                    if (!source.isSameLocation(target)) {
                        try {
                            SubTransaction transaction = SubTransaction.getSubTransaction(ctx.getConnection());
                            long startCopy = System.currentTimeMillis();
                            try {
                                copy(source,target);
                                // The pointer now points at the target, and the flagged source
                                // pointer is kept under the dangling ID. All three steps commit
                                // together or roll back together.
                                pointerDB.update(ctx, targetPointer);
                                sourcePointer.setModified(true);
                                pointerDB.insert(ctx, migratedPointer, sourcePointer);
                                transaction.commit();
                                filesLeft--;
                            } catch (Exception e) {
                                transaction.rollback();
                                throw e;
                            } finally {
                                transaction.close();
                                logger.log(Level.FINE, () -> String.format("Copy duration for %s - %s: %s ms", this, targetPointer.getObjectID(), (System.currentTimeMillis() - startCopy)));
                            }
                        } catch (FileDoesNotExistException e) {
                            String errorMsg = String.format("File not found exception encountered when copying source FilePointer > %s", source.toString());
                            handleMigrationStepError(String.format("%s > %s", "AccessorMigrationActionSkeleton::performMigration", errorMsg), e, target);
                            filesLeft--;
                            errorCounter.addMissingFile(sourcePointer.getObjectID());
                        } catch (FileChecksumMismatchException e) {
                            String errorMsg = String.format("Mismatch during checksum validation when copying source FilePointer > %s", source.toString());
                            handleMigrationStepError(String.format("%s > %s", "AccessorMigrationActionSkeleton::performMigration", errorMsg), e, target);
                            filesLeft--;
                            errorCounter.addChecksumValidationFailure(sourcePointer.getObjectID());
                        } catch (Exception e) {
                            handleMigrationStepError("AccessorMigrationActionSkeleton::performMigration", e, target);
                            throw e;
                        }
                    } else {
                        pointerDB.update(ctx, targetPointer);
                    }
                }
                // Failed rows still match the count query, so they are subtracted. For example, 10
                // pending with 2 failures gives 8, and the loop ends when only failed rows remain.
                filesLeft = pointerDB.getAmountOfFilesLeftToMigrate(ctx, sourceAccessor) - errorCounter.getLoadingOffset();
            }
            // Once nothing else is left, the run fails if any missing file or checksum error was
            // recorded.
            errorCounter.throwIfErrors(getMigrationType());
        } finally {
            endTime = new Timestamp(System.currentTimeMillis());
        }

    }

    protected abstract IPointerDB<P> getPointerDB();

    protected abstract P getTargetPointer(P sourcePointer, Accessor targetAccessor);

    protected abstract T source(Accessor sourceAccessor, P sourcePointer);

    protected abstract T target(Accessor targetAccessor, P targetPointer);

    protected abstract void copy(T source, T target) throws FileDoesNotExistException, FileChecksumMismatchException;

    private String getDanglingPointerID(String objectID) {
        return MIGRATED_FP_ID_PREFIX + objectID.substring(5);
    }

    /**
     * A failure while deleting the target is only logged, so the original exception still
     * propagates.
     */
    private void handleMigrationStepError(String logMsg, Exception e, T rfToDelete) {
        logger.log(Level.SEVERE, logMsg, e);
        try {
            rfToDelete.deleteData();
        } catch (Exception e2) {
            logger.log(Level.SEVERE, "AccessorMigrationActionSkeleton::performMigration", e2);
        }
    }

    /**
     * Final so every subclass shares the same loop: each migrated pointer of the source accessor
     * goes to cleanupRow. Per-row and lookup failures are only logged, so cleanup never throws.
     */
    @Override
    public final void cleanup(AppContext ctx) {
        try {
            for (String filePointerID : getPointerDB().findAllMigratedPointersOfAccessor(ctx, sourceAccessorID)) {
                try {
                    cleanupRow(ctx, filePointerID);
                } catch (FileDoesNotExistException e) {
                    logger.log(Level.SEVERE, "AccessorMigrationActionSkeleton::cleanup, SHOULD NEVER HAPPEN", e);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "AccessorMigrationActionSkeleton::cleanup", e);
                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "AccessorMigrationActionSkeleton::cleanup", e);
        }
    }

    protected abstract void cleanupRow(AppContext ctx, String filePointerID) throws FileDoesNotExistException, SQLException;
}
