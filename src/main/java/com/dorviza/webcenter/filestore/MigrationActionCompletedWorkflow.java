/*
 * Moves workflow XML out of database blob storage one task at a time, reading task IDs in batches.
 * Each task runs in its own subtransaction, and a failed task is recorded instead of ending the
 * run. The failure count is used as the loading offset, so later batches skip the failed records.
 * The loop stops early if the running flag is cleared or if the active accessor is switched back
 * to the source. At the end, failed task IDs are raised as a MigrationActionException, and the end
 * time is set on every exit.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.dao.interfaces.WorkflowXMLMigrationDao;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.sql.SubTransaction;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MigrationActionCompletedWorkflow extends AMigrationAction {
	private static final Logger logger = LogMgr.getLogger(MigrationActionCompletedWorkflow.class);

	protected MigrationActionCompletedWorkflow() {
		// The source is the default accessor of the workflow blob storage, the same ID the factory
		// routes to this class.
		super(AssetType.WORKFLOW_BLOB_STORAGE.getDefaultAccessorID());
	}

	@Override
	public void performMigration(AppContext ctx, AtomicBoolean isRunning) throws Exception {
		try {
			ErrorCounter errorCounter = new ErrorCounter();
			startTime = new Timestamp(System.currentTimeMillis());
	
			WorkflowXMLMigrationDao migrationDb = ctx.getDataAcessObject(WorkflowXMLMigrationDao.class);
			totalAmountOfFiles = migrationDb.getAmountOfRecordsLeftToMigrate();
			filesLeft = totalAmountOfFiles;
	
			while (filesLeft > 0) {
				// The offset equals the number of tasks that have failed so far. For example,
				// after two failures loading starts at position 2, past records that are still
				// waiting to migrate.
				for (String taskID : migrationDb.loadTaskIDsToMigrate(errorCounter.getLoadingOffset(), BATCH_SIZE)) {
					if (isRunning.get() == false) {
						// if the migration was stopped, stop the task migration
						return;
					}
					
					// if the user (re) configured the workflow XML blob location WHILE the migration was running, stop right there
					if (AssetType.WORKFLOW_BLOB_STORAGE.getActiveAccessorID().equals(sourceAccessorID)) {
						return;
					}
	
					// Each task commits or rolls back on its own, so one failure does not undo
					// earlier tasks. A false return from migrateTask is handled as a failure as
					// well.
					SubTransaction transaction = SubTransaction.getSubTransaction(ctx.getConnection());
					try {
						boolean migrated = migrationDb.migrateTask(taskID);
						if (!migrated) {
							throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "No migration was run on task id %s".formatted(taskID));
						}
						transaction.commit();
					} catch (Exception e) {
						logger.log(Level.SEVERE, e, () -> "Failed to migrate task id '%s'".formatted(taskID));
						errorCounter.addFailedTask(taskID);
						transaction.rollback();
					} finally {
						transaction.close();
					}
					// The count goes down for successes and failures alike, so a failed task does
					// not keep the inner pass going.
					filesLeft--;
				}
	
				// Do note; filesLeft will normally always be 0, but it *could* change WHILE handling records
				// So, the part 'migrationDb.getAmountOfRecordsLeftToMigrate() - errorCounter.getLoadingOffset()' gets the real amount remaining
				filesLeft = migrationDb.getAmountOfRecordsLeftToMigrate() - errorCounter.getLoadingOffset();
			}
	
			// Reached only when the loop ends normally. The early returns skip it, so a stopped
			// run reports no task failures.
			errorCounter.throwIfErrors(getMigrationType());
		} finally {
			endTime = new Timestamp(System.currentTimeMillis());
		}
	}

	@Override
	public void cleanup(AppContext ctx) {

	}

	@Override
	MigrationAction.MigrationType getMigrationType() {
		return MigrationAction.MigrationType.DatabaseBlob;
	}

	/**
	 * The failed task IDs serve both as the error payload and, through their count, as the loading
	 * offset.
	 */
	static class ErrorCounter {
		private List<String> failedTasks = new ArrayList<>();

		public int getLoadingOffset() {
			return failedTasks.size();
		}

		public void addFailedTask(String taskID) {
			failedTasks.add(taskID);
		}

		public void throwIfErrors(MigrationAction.MigrationType type) throws MigrationActionException {
			if (!failedTasks.isEmpty()) {
				throw new MigrationActionException(FileAPIErrorTags.TASK_MIGRATION_FAILED.parameterize(failedTasks.size()), type, failedTasks);
			}
		}
	}

}
