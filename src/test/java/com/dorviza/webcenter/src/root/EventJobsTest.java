/*
 * Each test builds its own context and releases its connections in finally. newProject inserts a
 * project whose manager and creator is a fresh project manager from ProjectJobsTest. The
 * definition test removes its wc_Events row with destroy in an inner finally, so the row goes even
 * when an assertion fails; the other tests leave their rows. Project and document event setups are
 * written through static methods of their Mgr classes and read back through instances. History
 * rows are written through HistoryUtil.chunkHistoryRecord in the record helper.
 */
package com.dorviza.webcenter.src.root;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.history.filter.ProjectHistoryFilter;
import com.dorviza.webcenter.notification.HistoryUtil;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.root.view.ProjectHistoryView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * Events through the context built by the start: the event definitions of wc_Events, a project's own
 * event setup over the site defaults, a document's events, and the project history filtered by event type.
 */
class EventJobsTest
{
	@Test
	void insertEventDefinitionAndLoadItByType() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			WcEventDB eventDB = new WcEventDB();
			WcEvent event = new WcEvent();
			event.setName("EVT_" + System.nanoTime());
			event.setLanguageString("evt_test");
			event.setType(WcEvent.EventTypes.GroupAndUserShared);
			event.setFireHistoryEvent(true);
			// The history flag is set and the mail flag is not, so the loaded definition shows
			// history true, mail false and notifyAt 2.
			event.setNotifyAt(2);
			String id = ctx.getIdGenerator().getNextEventID(ctx.getSiteID());
			eventDB.insert(ctx, id, event);
			try
			{
				WcEvent loaded = new WcEvent();
				assertTrue(eventDB.load(ctx, id, loaded));
				assertEquals(event.getName(), loaded.getName());
				assertTrue(loaded.isFireHistoryEvent());
				assertFalse(loaded.isFireMailEvent());
				assertEquals(2, loaded.getNotifyAt());
				// loadEventsByType takes a list of types and two flags; the new id must be among
				// the results for its type.
				List<WcEvent> byType = eventDB.loadEventsByType(ctx, List.of(WcEvent.EventTypes.GroupAndUserShared), true, true);
				assertTrue(byType.stream().anyMatch(e -> id.equals(e.getObjectID())));
			}
			finally
			{
				// The definition is destroyed, not soft-deleted.
				eventDB.destroy(ctx, id);
			}
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void changeProjectEventsOverSiteDefaults() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String projectID = newProject(ctx);
			String otherProjectID = newProject(ctx);
			String eventID = WcEvent.EventIDs.OnProjectStatusChange;

			ProjectWcEvent changed = new ProjectWcEvent();
			changed.setEventID(eventID);
			changed.setFireHistoryEvent(false);
			changed.setFireMailEvent(false);
			changed.setNotifyAt(2);
			// Only the status change event is changed for projectID, and the returned Optional
			// must be present.
			assertTrue(ProjectWcEventMgrDB.changeProjectEvents(ctx, List.of(changed), projectID, true).isPresent());

			List<ProjectWcEvent> events = new ArrayList<>();
			// The project's definitions include the changed row with notifyAt 2 and also rows the
			// project left alone, such as OnNewDocUpload.
			assertTrue(ProjectWcEventMgrDB.loadProjectWcEventDefinitions(ctx, events, projectID, true, false));
			ProjectWcEvent stored = events.stream().filter(e -> eventID.equals(e.getEventID())).findFirst().orElseThrow();
			assertEquals(2, stored.getNotifyAt());
			assertTrue(events.stream().anyMatch(e -> WcEvent.EventIDs.OnNewDocUpload.equals(e.getEventID())));

			ProjectWcEventMgrDB mgr = new ProjectWcEventMgrDB();
			// For projectID the mail flag is now off and notifyAt is 2.
			assertFalse(mgr.isFireProjectEvent(ctx, projectID, eventID, WcEvent.FireEvent.Mail));
			assertEquals(2, mgr.notifyAtProjectEvent(ctx, projectID, eventID));
			// a project without its own setup takes the site default
			assertTrue(mgr.isFireProjectEvent(ctx, otherProjectID, eventID, WcEvent.FireEvent.Mail));
			// Of the two projects, only otherProjectID still fires history for this event, because
			// projectID turned its history flag off.
			assertEquals(Set.of(otherProjectID), mgr.getFireHistoryProjectsForEvent(ctx, List.of(projectID, otherProjectID), eventID));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void changeDocumentEventsAndReadThemBack() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String projectID = newProject(ctx);
			String docID = ctx.getIdGenerator().getNextDocumentID(ctx.getSiteID());
			DocWcEvent event = new DocWcEvent();
			event.setEventID(WcEvent.EventIDs.OnDocApprovalCycleStarted);
			event.setFireMailEvent(true);
			event.setNotifyAt(1);
			Vector<String> ids = new Vector<>(List.of(ctx.getIdGenerator().getNextDocEventID(ctx.getSiteID())));
			// On this first change no stored events are passed (null), and exactly one new id is
			// drawn for the one event.
			DocWcEventMgrDB.changeDocEvents(ctx, ids, new Vector<>(List.of(event)), null, projectID, docID);

			DocWcEventMgrDB mgr = new DocWcEventMgrDB();
			Vector<DocWcEvent> stored = new Vector<>();
			// The document's setup is read back as exactly one row with the chosen event and
			// notifyAt 1.
			assertTrue(mgr.loadDocWcEventDefinitions(ctx, stored, projectID, docID, null, true));
			assertEquals(1, stored.size());
			assertEquals(WcEvent.EventIDs.OnDocApprovalCycleStarted, stored.get(0).getEventID());
			assertEquals(1, stored.get(0).getNotifyAt());

			// a second change updates the existing row instead of adding one
			event.setNotifyAt(3);
			// stored holds the rows read above, and the empty id vector supplies no new ids.
			DocWcEventMgrDB.changeDocEvents(ctx, new Vector<>(), new Vector<>(List.of(event)), stored, projectID, docID);
			Vector<DocWcEvent> again = new Vector<>();
			assertTrue(mgr.loadDocWcEventDefinitions(ctx, again, projectID, docID, null, true));
			assertEquals(1, again.size());
			assertEquals(3, again.get(0).getNotifyAt());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void projectHistoryFilteredByEventType() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String projectID = newProject(ctx);
			String operatorID = ProjectJobsTest.createProjectManager(ctx);
			record(ctx, projectID, operatorID, WcEvent.EventIDs.OnProjectStatusChange, "status");
			record(ctx, projectID, operatorID, WcEvent.EventIDs.OnAssigningTask, "task");

			ProjectHistoryMgrDB mgr = new ProjectHistoryMgrDB();
			ProjectHistoryFilter filter = new ProjectHistoryFilter(null, null, null, "3", null, null, projectID,
					List.of(WcEvent.EventTypes.Task), null, null);
			// Of the two records only the task assignment is of type Task, so both the count and
			// the list give one.
			assertEquals(1, mgr.loadHistoryRecordsCount(ctx, filter));
			List<ProjectHistoryView> records = mgr.loadHistoryRecords(ctx, filter);
			assertEquals(List.of("task"), records.stream().map(r -> r.getHistory().getNewValue()).toList());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/**
	 * Writes one history record for the project, event and operator, with value as its new value,
	 * through HistoryUtil.chunkHistoryRecord and a ProjectHistoryDB.
	 */
	private static void record(AppContext ctx, String projectID, String operatorID, String eventID, String value) throws Exception
	{
		ProjectHistory history = new ProjectHistory();
		history.setProjectID(projectID);
		history.setEventID(eventID);
		history.setOperator(new Operator(operatorID));
		history.setNewValue(value);
		HistoryUtil.chunkHistoryRecord(ctx, new ProjectHistoryDB(), history);
	}

	/**
	 * Inserts a project whose manager and creator is a fresh project manager, and returns the
	 * project id.
	 */
	private static String newProject(AppContext ctx) throws Exception
	{
		String managerID = ProjectJobsTest.createProjectManager(ctx);
		Project project = new Project();
		project.setName("EPRJ_" + System.nanoTime());
		project.setManagerID(managerID);
		project.setCreatorID(managerID);
		String id = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
		new ProjectDB().insert(ctx, id, project);
		return id;
	}
}
