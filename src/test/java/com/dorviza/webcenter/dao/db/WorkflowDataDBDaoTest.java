/*
 * Writes a task's workflow XML through WorkflowDefinitionDao and its report XML through
 * WorkflowReportDao, both fetched from the context. ProjectWcTaskDB then reads both back by the
 * task's object ID and must return the same bytes. The report is checked for null between the two
 * writes, which shows that saving the workflow XML leaves the report empty. Connections are
 * released in finally, so they are freed even when an assertion fails.
 */
package com.dorviza.webcenter.dao.db;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.dao.interfaces.WorkflowDefinitionDao;
import com.dorviza.webcenter.dao.interfaces.WorkflowReportDao;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.ProjectWcTaskDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * ProjectWcTaskDB keeps a task's workflow and report XML through the DAOs the context's factory
 * hands out.
 */
class WorkflowDataDBDaoTest
{
	@Test
	void taskWorkflowXmlIsSavedAndLoadedThroughTheDaoFactory() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			ProjectWcTask task = new ProjectWcTask();
			// Only the object ID is set. The task is not inserted as a row here, so the DAOs key
			// the XML on this generated ID alone.
			task.setObjectID(ctx.getIdGenerator().getProjWcTaskID(ctx.getSiteID()));
			WorkflowDefinitionDao definitions = ctx.getDataAcessObject(WorkflowDefinitionDao.class);
			// The ID is freshly generated, so nothing can be stored under it yet.
			assertFalse(definitions.hasXML(task));

			byte[] workflow = "<workflow/>".getBytes(StandardCharsets.UTF_8);
			byte[] report = "<report/>".getBytes(StandardCharsets.UTF_8);
			task.setWorkflowXML(workflow);
			definitions.updateXML(task);
			// Runs after the workflow write and before the report write. A null here means the
			// workflow update did not fill the report column.
			assertNull(new ProjectWcTaskDB().loadWfReportXML(ctx, task.getObjectID()));
			task.setWfReportXML(report);
			ctx.getDataAcessObject(WorkflowReportDao.class).updateXML(task);

			assertTrue(definitions.hasXML(task));
			assertArrayEquals(workflow, new ProjectWcTaskDB().loadWorkflowXML(ctx, task.getObjectID()));
			assertArrayEquals(report, new ProjectWcTaskDB().loadWfReportXML(ctx, task.getObjectID()));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
