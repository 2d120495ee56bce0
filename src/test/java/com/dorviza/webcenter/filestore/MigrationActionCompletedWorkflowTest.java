/*
 * Builds a completed task whose workflow and report XML sit in database blobs, then points the
 * workflow blob asset type at a newly registered NTFS accessor. It runs the migration the factory
 * returns for that accessor's ID and checks both the raw columns and the reads through
 * ProjectWcTaskDB. The accessor switch changes only the in-memory asset mapping, so the finally
 * block reloads that mapping from the database before the connections are released; without the
 * reload, later code in the same JVM would still see the test accessor as active.
 */
package com.dorviza.webcenter.filestore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.ProjectWcTaskDB;
import com.dorviza.webcenter.src.root.WcStatus;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The workflow blob migration the factory builds for the workflow blob storage: once a file
 * store accessor is active for it, a completed task's workflow and report XML move from the
 * database blobs to that accessor and still read back the same through ProjectWcTaskDB.
 */
class MigrationActionCompletedWorkflowTest
{
	@Test
	void completedTaskWorkflowXmlMovesToTheActiveWorkflowBlobStorage() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			byte[] workflow = "<bswf:process-definition name=\"wfmig\"/>".getBytes(StandardCharsets.UTF_8);
			byte[] report = "<report state=\"done\"/>".getBytes(StandardCharsets.UTF_8);
			ProjectWcTask task = new ProjectWcTask();
			// The task is placed in a newly allocated project ID, and the completed status is set
			// before the insert so the stored row is already completed when the migration runs.
			task.setProjectID(ctx.getIdGenerator().getNextProjectID(ctx.getSiteID()));
			task.setName("Migrated workflow");
			task.setStatusID(WcStatus.Status.CompletedID);
			task.setWorkflowXML(workflow);
			task.setWfReportXML(report);
			String taskID = ctx.getIdGenerator().getProjWcTaskID(ctx.getSiteID());
			ProjectWcTaskDB taskDB = new ProjectWcTaskDB();
			taskDB.insert(ctx, taskID, task);

			// an NTFS accessor becomes the active workflow blob storage (in memory only)
			Accessor accessor = AccessorType.NTFS.getAccessor(new JSONObject()
					.put(NTFSAccessor.PATH, "/tmp/webcenter/wfmig_blobs").toString());
			// The nanoTime suffix gives each run its own accessor name.
			accessor.setName("WFMIG_" + System.nanoTime());
			// The accessor is stored before it is made active, so its object ID exists for the
			// File_Pointer row the migration writes.
			new AccessorDB().addNewAccessor(ctx, accessor);
			List<AccessorSetup> setups = new AccessorSetupDB().loadActiveAccessors(ctx);
			// Only the workflow blob setup is switched; every other asset type keeps its accessor.
			setups.stream().filter(s -> s.getAssetType() == AssetType.WORKFLOW_BLOB_STORAGE)
					.forEach(s -> s.setAccessorID(accessor.getObjectID()));
			AssetType.updateFromList(setups);

			MigrationAction migration = MigrationActionFactory
					.getMigrationAction(AssetType.WORKFLOW_BLOB_STORAGE.getDefaultAccessorID());
			migration.performMigration(ctx, new AtomicBoolean(true));
			// The migration reports failures through getExceptions, so an empty list is the
			// success check.
			assertTrue(migration.getExceptions().isEmpty());

			try (PreparedStatement ps = ctx.getConnection().prepareStatement(
					"SELECT d.Workflow_XML, d.Wf_Report_XML, d.Workflow_FP_ID, fp.ACCESSOR_ID"
							+ " FROM PROJECT_WCTASKS_WFDATA d JOIN File_Pointer fp ON fp.ID = d.Workflow_FP_ID WHERE d.ID = ?"))
			{
				ps.setString(1, taskID);
				try (ResultSet rs = ps.executeQuery())
				{
					assertTrue(rs.next());
					// Both blob columns must be null after the move, while the file pointer ID is
					// set and its accessor is the new one.
					assertNull(rs.getBytes(1));
					assertNull(rs.getBytes(2));
					assertNotNull(rs.getString(3));
					assertEquals(accessor.getObjectID(), rs.getString(4));
				}
			}
			// These reads go through the file pointer and must still return the original bytes.
			assertArrayEquals(workflow, taskDB.loadWorkflowXML(ctx, taskID));
			assertArrayEquals(report, taskDB.loadWfReportXML(ctx, taskID));
		}
		finally
		{
			AssetType.loadFromDB(ctx);
			ctx.releaseConnections();
		}
	}
}
