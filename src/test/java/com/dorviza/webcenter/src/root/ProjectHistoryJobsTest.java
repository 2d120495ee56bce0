/*
 * Writes one project event whose new value is too long for a single row and reads it back two
 * ways. The filtered list returns only the first 256 characters, while the load by the first row's
 * id returns the whole value. The event is recorded by one project manager acting for another, so
 * both the operator and the delegator are checked.
 */
package com.dorviza.webcenter.src.root;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dorviza.webcenter.history.filter.ProjectHistoryFilter;
import com.dorviza.webcenter.notification.HistoryUtil;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.root.view.ProjectHistoryView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The audit trail of a project: an event recorded by a delegate for a delegator, with a new value
 * long enough to be written in continuation rows, is read back whole with both users.
 */
class ProjectHistoryJobsTest
{
	/**
	 * This event id is used both to write the record and as the only event id in the filter, so
	 * the count of one refers to this record alone.
	 */
	private static final String STATUS_EVENT_ID = "00001_0000000001";

	@Test
	void recordProjectEventAndReadItBack() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String managerID = ProjectJobsTest.createProjectManager(ctx);
			Project project = new Project();
			project.setName("HPRJ_" + System.nanoTime());
			project.setManagerID(managerID);
			project.setCreatorID(managerID);
			String projectID = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
			new ProjectDB().insert(ctx, projectID, project);
			String delegateID = ProjectJobsTest.createProjectManager(ctx);

			// "Status changed: " is 16 characters, so the value is 616 characters long, well past
			// the 256 the list returns.
			String newValue = "Status changed: " + "x".repeat(600);
			ProjectHistory history = new ProjectHistory();
			history.setProjectID(projectID);
			history.setEventID(STATUS_EVENT_ID);
			// The delegate comes first and the manager second; the list checks below expect the
			// first as operator and the second as delegator.
			history.setOperator(new Operator(delegateID, managerID));
			history.setNewValue(newValue);
			HistoryUtil.chunkHistoryRecord(ctx, new ProjectHistoryDB(), history);

			ProjectHistoryMgrDB mgr = new ProjectHistoryMgrDB();
			ProjectHistoryFilter filter = new ProjectHistoryFilter(null, null, null, "3", null, null, projectID,
					List.of(1), new String[] { STATUS_EVENT_ID }, null);
			assertEquals(1, mgr.loadHistoryRecordsCount(ctx, filter));
			List<ProjectHistoryView> records = mgr.loadHistoryRecords(ctx, filter);
			assertEquals(1, records.size());
			ProjectHistoryView record = records.get(0);
			assertEquals(newValue.substring(0, 256), record.getHistory().getNewValue());
			assertEquals(delegateID, record.getOperator().getObjectID());
			assertEquals(managerID, record.getDelegator().getObjectID());
			// The list record for this filter carries no project name.
			assertNull(record.getHistory().getProjectName());

			// Loading by the id of the record found in the list returns the full 616-character
			// value, joined back from its continuation rows.
			ProjectHistoryView whole = mgr.loadProjectHistoryByMinEventID(ctx, record.getHistory().getObjectID());
			assertEquals(newValue, whole.getHistory().getNewValue());
			assertEquals(projectID, whole.getHistory().getProjectID());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
