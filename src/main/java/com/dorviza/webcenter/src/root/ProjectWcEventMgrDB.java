/*
 * Reads and writes event settings for projects and folders. Per-project rows in project_wc_event
 * override the site-wide rows in wc_Events, and lookups fall back to the site row when a project
 * has none. Every query is built with the context's shared SqlSelectFormatter, which is cleared
 * first and then run on a statement from the context's connection. changeProjectEvents merges the
 * site defaults, the stored project rows and the caller's edits, and saves the result. It then
 * reloads the type 1 events to set the notification option on the project's approval rule, and
 * reports the before and after setups when anything changed.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.approval.ApprovalUtility;
import com.dorviza.webcenter.cache.TaskManagementLicense;
import com.dorviza.webcenter.comparator.equality.EventEqualityComparison;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultFeatureFlags;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Static and instance methods share no fields beyond the logger, so instances carry no state and
 * can be created freely.
 */
public class ProjectWcEventMgrDB {
	private static final Logger _logger = LogMgr.getLogger(ProjectWcEventMgrDB.class);

	public static boolean loadProjectWcEventDefinitions(
		AppContext ctx, List<ProjectWcEvent> list, String projectID, boolean applyDeletedFlag,
		boolean noTaskEvents) throws SQLException, Exception {
		// Zero means no event type filter, because the type condition is added only for values
		// above zero.
		int eventType = 0;
		return loadProjectWcEventDefinitions(ctx, list, projectID, applyDeletedFlag, noTaskEvents, eventType);
	}

	public static boolean loadFolderWcEventDefinitions(
		AppContext ctx, List<ProjectWcEvent> list, String projectID, String folderID,
		boolean applyDeletedFlag, boolean noTaskEvents, int eventType)
		throws SQLException, Exception {
		// An empty folder ID returns false without querying, so this never falls back to the
		// project-level rows.
		if (!StringUtils.checkForValue(folderID))
			return false;

		return loadProjectOrFolderWcEventDefinitions(ctx, list, projectID, folderID, applyDeletedFlag,
			noTaskEvents, eventType);
	}

	public static boolean loadProjectWcEventDefinitions(
		AppContext ctx, List<ProjectWcEvent> list, String projectID, boolean applyDeletedFlag,
		boolean noTaskEvents, int eventType) throws SQLException, Exception {
		return loadProjectOrFolderWcEventDefinitions(ctx, list, projectID, null, applyDeletedFlag,
			noTaskEvents, eventType);
	}

	public static boolean loadProjectOrFolderWcEventDefinitions(
		AppContext ctx, List<ProjectWcEvent> list, String projectID, String folderID,
		boolean applyDeletedFlag, boolean noTaskEvents, int eventType) throws SQLException, Exception {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		// With no project ID the caller's list is left untouched and false is returned.
		if (!StringUtils.checkForValue(projectID))
			return retval;

		try {
			// define SQL statement
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			// define SQL statement
			formatter.clear();
			formatter.setView("Project_Wc_EventQ");
			formatter.addIdWhereField(projectID, "PE_Project_Id", (short) 1);
			// A folder ID limits the rows to that folder; otherwise only rows with no folder, the
			// project-level ones, are matched.
			if (StringUtils.checkForValue(folderID))
				formatter.addStringWhereField(folderID, "PE_Folder_Id", (short) 1, (short) -1);
			else
				formatter.addStringWhereField(null, "PE_Folder_Id", (short) 1, (short) -1); // needed else
																						// all folder
																						// events will
																						// be returned

			if (applyDeletedFlag)
				formatter.addBooleanWhereField(false, "PE_Deleted");

			// When noTaskEvents is set, a further condition on E_event_Type with the value 4 is
			// added, on top of any exact type filter below.
			if (noTaskEvents)
				formatter.addIntWhereField(4, "E_event_Type", (short) 6, (short) -1);

			if (eventType > 0 && eventType <= 47) 
				formatter.addIntWhereField(eventType, "E_event_Type", (short) 1, (short) -1);

			// Rows come back grouped by event type and then in display order, which is the order
			// the caller's list keeps.
			formatter.addOrderByField("E_event_Type", (short) -1);
			formatter.addOrderByField("E_Display_Order");
			
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			// get all result set rows
			ProjectWcEventDB eventDB = new ProjectWcEventDB();
			ProjectWcEvent event = null;
			// The list is cleared only after the query has run, so a failing query leaves the
			// caller's previous contents in place.
			list.clear();
			while (rs.next()) {
				event = new ProjectWcEvent();
				// The returned flag holds the result of loading the last row, so it is false when
				// the query returns no rows.
				if (retval = eventDB.loadViewData(rs, event))
					list.add(event);
			} // end while
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "loadProjectOrFolderWcEventDefinitions", ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.log(Level.SEVERE, "loadProjectOrFolderWcEventDefinitions", ex);
			throw ex;
		} finally {
			// Close failures are swallowed so they cannot hide the exception or result from the
			// try block.
			try {
				if (null != rs)
					rs.close();
				if (null != s)
					s.close();
			} catch (SQLException e) {
				// ignore this
			}
		} // finally
		return retval;
	}

	/**
	 * Builds project events from the site-wide defaults of one type, for projects that have no
	 * stored rows of their own.
	 */
	public static boolean inheritProjectEventDefinitionsFromSiteDefault(
		AppContext ctx, Vector<ProjectWcEvent> list, String projectID, int eventType,
		boolean noTaskEvents) throws SQLException, InvalidParameterException, Exception {
		boolean result = false;
		// The true argument drops deleted site events. The result is true only when at least one
		// default event was found and passed to transformIntoProjectEvents.
		List<WcEvent> defaultEvents = new WcEventDB().loadEventsByType(ctx,
			Arrays.asList(Integer.valueOf(eventType)), true /*applyDeleteFlag*/, noTaskEvents);
		if (CollectionUtils.checkForValue(defaultEvents)) {
			WcEvent.transformIntoProjectEvents(defaultEvents, projectID, list);
			result = true;
		}
		return result;
	}

	// This method gets only one event from all projects, where Event_Id is set to eventID,
	// and Project_Id exists in projectIDList
	public Vector<ProjectWcEvent> loadProjectsWcEventDefinition(AppContext ctx,
		Vector<String> projectIDList, String eventID) throws SQLException, Exception {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		// A new Vector is returned on each call, with at most one row per project whose stored,
		// non-deleted row matches the event ID; projects without such a row are absent.
		Vector<ProjectWcEvent> ret = new Vector<ProjectWcEvent>();
		try {
			// define SQL statement
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			// define SQL statement
			formatter.clear();
			formatter.setView("project_wc_event");
			formatter.addIdSetWhereField(projectIDList, "Project_Id", 1,
				(short) 0);
			formatter.addIdWhereField(eventID, "Event_Id", (short) 1);
			formatter.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			// get all result set rows
			ProjectWcEventDB eventDB = new ProjectWcEventDB();
			ProjectWcEvent event = null;
			while (rs.next()) {
				event = new ProjectWcEvent();
				if (eventDB.loadData(rs, event))
					ret.addElement(event);
			} // end while
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "loadProjectsWcEventDefinition", ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.log(Level.SEVERE, "loadProjectsWcEventDefinition", ex);
			throw ex;
		} finally {
			try {
				if (null != rs)
					rs.close();
				if (null != s)
					s.close();
			} catch (SQLException e) {
				// ignore this
			}
		} // finally
		return ret;
	}

	/**
	 * A null folder ID makes the lookup match only the project-level row.
	 */
	public boolean isFireProjectEvent(AppContext ctx, String projectID, String eventID,
		int eventType) throws SQLException, Exception {
		return isFireProjectEvent(ctx, projectID, null, eventID, eventType);
	}

	/**
	 * eventType selects the flag: 1 for history, 2 for mail, 3 for workflow sync. Any other value
	 * returns false.
	 */
	public boolean isFireProjectEvent(AppContext ctx, String projectID, String folderID,
		String eventID, int eventType) throws SQLException, Exception {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean res = false;
		try {
			// define SQL statement
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			// define SQL statement
			formatter.clear();
			formatter.setView("project_wc_event");
			formatter.addIdWhereField(projectID, "Project_Id", (short) 1);
			formatter.addIdWhereField(eventID, "Event_Id", (short) 1);
			// A null folder ID matches rows whose Folder_Id is empty; otherwise the row for that
			// folder is matched.
			if (folderID == null)
				formatter.addStringWhereField(null, "Folder_Id", (short) 1, (short) -1);
			else
				formatter.addIdWhereField(folderID, "Folder_Id", (short) 1);

			formatter.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			ProjectWcEventDB eventDB = new ProjectWcEventDB();
			ProjectWcEvent event = null;

			boolean existRecord = false;
			// get all result set rows
			if (rs.next()) {
				existRecord = true;
				event = new ProjectWcEvent();

				if (eventDB.loadData(rs, event))
					if (1 == eventType) {
						res = event.isFireHistoryEvent();
					} else if (2 == eventType) {
						res = event.isFireMailEvent();
					} else if (3 == eventType) {
						res = event.isSyncWithWorkflow();
					}
			}

			// The site default is consulted only when no project row exists. A row that exists but
			// fails to load leaves the result false and does not fall back.
			if (!existRecord) {
				WcEventDB wcEventDB = new WcEventDB();
				WcEvent wcEvent = new WcEvent();
				if (wcEventDB.load(ctx, eventID, wcEvent))
					if (1 == eventType) {
						res = wcEvent.isFireHistoryEvent();
					} else if (2 == eventType) {
						res = wcEvent.isFireMailEvent();
					} else if (3 == eventType) {
						res = wcEvent.isSyncWithWorkflow();
					}
			}

		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "isFireProjectEvent", ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.log(Level.SEVERE, "isFireProjectEvent", ex);
			throw ex;
		} finally {
			try {
				if (null != rs)
					rs.close();
				if (null != s)
					s.close();
			} catch (SQLException e) {
				// ignore this
			}
		} // finally
		return res;
	}

	/**
	 * Returns only those projects where "Fire_History_Event" is active for the event
	 */
	public Set<String> getFireHistoryProjectsForEvent(AppContext ctx,
		Collection<String> projectIDs, String eventID) throws SQLException {
		// The IDs are copied into a set, which merges duplicates and lets removeAll below run
		// without changing the caller's collection.
		Set<String> workingProjIDs = new HashSet<>(projectIDs);
		Set<String> enabledProjIDs = new HashSet<>();

		// define SQL statement
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("project_wc_event");
		formatter.addResultField("Project_Id");
		formatter.addResultField("Fire_History_Event");
		// Example: for projects {A, B, C} with stored rows A=true and B=false, A goes into the
		// result here and C is left for the default lookup.
		formatter.addIdSetWhereField(workingProjIDs, "Project_Id");
		formatter.addIdWhereField(eventID, "Event_Id", (short) 1);
		formatter.addBooleanWhereField(false, "Deleted");

		String statementString = formatter.getStatement();

		Set<String> foundProjectIDs = new HashSet<>();

		try (Statement s = ctx.getConnection().createStatement();
			ResultSet rs = s.executeQuery(statementString)) {
			while (rs.next()) {
				String curProjID = JdbcUtility.getID(rs, "Project_Id");
				foundProjectIDs.add(curProjID);
				if (JdbcUtility.getBoolean(rs, "Fire_History_Event"))
					enabledProjIDs.add(curProjID);
			}
		}

		// Check the projects without the event in Project_Wc_Events table.
		// Take default value from wc_Events table.
		workingProjIDs.removeAll(foundProjectIDs);
		if (CollectionUtils.checkForValue(workingProjIDs)) {
			// The default starts as true, so projects are treated as enabled when wc_Events has no
			// row for the event.
			boolean defaultVal = true;
			formatter.clear();
			formatter.setView("wc_Events");
			formatter.addResultField("Fire_History_Event");
			formatter.addIdWhereField(eventID, "ID");

			statementString = formatter.getStatement();

			try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(statementString)) {
				if (rs.next())
					defaultVal = JdbcUtility.getBoolean(rs, "Fire_History_Event");
			}
			if (defaultVal)
				enabledProjIDs.addAll(workingProjIDs);
		}

		return enabledProjIDs;
	} // end getFireHistoryProjectsForEvent

	public int notifyAtProjectEvent(AppContext ctx, String projectID, String eventID)
		throws SQLException, Exception {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		// -1 is returned when neither a project row nor a site event row is found.
		int notifyAt = -1;
		try {
			// define SQL statement
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			// define SQL statement
			formatter.clear();
			formatter.setView("project_wc_event");
			formatter.addIdWhereField(projectID, "Project_Id", (short) 1);
			formatter.addIdWhereField(eventID, "Event_Id", (short) 1);

			formatter.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			boolean existRecord = false;
			// get all result set rows
			if (rs.next()) {
				existRecord = true;
				notifyAt = JdbcUtility.getInt(rs, "NotifyAt");
			}

			if (!existRecord) {
				WcEventDB wcEventDB = new WcEventDB();
				WcEvent wcEvent = new WcEvent();
				if (wcEventDB.load(ctx, eventID, wcEvent))
					notifyAt = wcEvent.getNotifyAt();
			}
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "notifyAtProjectEvent", ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.log(Level.SEVERE, "notifyAtProjectEvent", ex);
			throw ex;
		} finally {
			try {
				if (null != rs)
					rs.close();
				if (null != s)
					s.close();
			} catch (SQLException e) {
				// ignore this
			}
		} // finally

		return notifyAt;
	}

	/**
	 * Immutable result of changeProjectEvents: the event setups before and after the change, and
	 * whether the project had no stored event rows before it.
	 */
	public static class ChangeProjectEventsFeedback {
		private final List<WcEvent> oldEventSetup;
		private final List<WcEvent> newEventSetup;
		private final boolean becameCustomSetup;

		public ChangeProjectEventsFeedback(boolean becameCustomSetup, List<WcEvent> oldEventSetup,
			List<WcEvent> newEventSetup) {
			this.becameCustomSetup = becameCustomSetup;
			this.oldEventSetup = oldEventSetup;
			this.newEventSetup = newEventSetup;
		}

		public List<WcEvent> oldEventSetup() {
			return oldEventSetup;
		}

		public List<WcEvent> newEventSetup() {
			return newEventSetup;
		}

		public boolean becameCustomSetup() {
			return becameCustomSetup;
		}
	}

	/**
	 * Returns an empty Optional when no saved event differs from its previous state, even though
	 * the rows have still been written.
	 */
	public static Optional<ChangeProjectEventsFeedback> changeProjectEvents(AppContext ctx,
		List<ProjectWcEvent> newProjEventList, String projectID, boolean isAdmin)
		throws SQLException, Exception {

		boolean becameCustomSetup = false;
		ProjectWcEventDB projEventDB = new ProjectWcEventDB();
		WcEventDB eventDB = new WcEventDB();

		// Site defaults of the project event types. Task events are excluded when there is no task
		// management license.
		List<WcEvent> defaultEventList = eventDB.loadEventsByType(ctx,
			WcEvent.getProjectEventType(), true, !TaskManagementLicense.hasTaskManagementLicense());
		// Collectors.toMap throws IllegalStateException if two default events share an object ID.
		Map<String, WcEvent> defaultMap = defaultEventList.stream()
			.collect(Collectors.toMap(e -> e.getObjectID(), e -> e));

		List<WcEvent> deactivatedEvents = eventDB.loadNonActiveEventsByType(ctx);
		List<String> deactivatedEventIDs = deactivatedEvents.stream()
			.map(e -> e.getObjectID())
			.collect(Collectors.toList());

		Map<String, ProjectWcEvent> newProjEventMap = new HashMap<>();
		// Holds the previous state of each event: the site default at first, replaced below by the
		// stored project row where one exists. Its type then tells update from insert.
		Map<String, WcEventBase> oldProjEventMap = new HashMap<>();

		// create map
		for (WcEvent defaultEvent : defaultEventList) {
			// Each default event is seeded with an empty project event, so defaults the caller
			// does not send are still saved for the project.
			ProjectWcEvent missingProjEvent = new ProjectWcEvent();
			missingProjEvent.setEventID(defaultEvent.getObjectID());
			missingProjEvent.setProjectID(projectID);
			newProjEventMap.put(defaultEvent.getObjectID(), missingProjEvent);
			oldProjEventMap.put(defaultEvent.getObjectID(), defaultEvent);
		}

		// These two IDs, when present among the defaults, are seeded with history enabled before
		// any caller values replace them.
		if (newProjEventMap.containsKey("00001_0000000039"))
			newProjEventMap.get("00001_0000000039")
				.setFireHistoryEvent(true);
		if (newProjEventMap.containsKey("00001_0000000119"))
			newProjEventMap.get("00001_0000000119")
				.setFireHistoryEvent(true);

		List<ProjectWcEvent> existingProjEventList = new ArrayList<>();
		// events for project
		loadProjectWcEventDefinitions(ctx, existingProjEventList, projectID, false,
			!TaskManagementLicense.hasTaskManagementLicense());

		if (CollectionUtils.checkForValue(existingProjEventList)) {
			for (ProjectWcEvent projectEvent : existingProjEventList)
				oldProjEventMap.put(projectEvent.getEventID(), projectEvent);
		} else {
			// A project with no stored rows is still on the site defaults, so saving turns it into
			// a custom setup.
			becameCustomSetup = true;
		}

		// overwrite old values
		for (ProjectWcEvent projEvent : newProjEventList)
			newProjEventMap.put(projEvent.getEventID(), projEvent);

		// non admins are not allowed to modify
		if (!isAdmin) {
			for (String key : newProjEventMap.keySet()) {
				ProjectWcEvent event = newProjEventMap.get(key);
				WcEventBase base = oldProjEventMap.get(key);

				// Non-admins keep the history and workflow-sync flags from the stored project row,
				// or from the site default when the project has none. Every key here is a default
				// ID or a caller ID; a caller event whose ID is not among the defaults has no base
				// and is skipped.
				if (base == null)
					continue;
				event.setFireHistoryEvent(base.isFireHistoryEvent());
				event.setSyncWithWorkflow(base.isSyncWithWorkflow());
			}
		}

		List<WcEvent> afterChangesList = new ArrayList<>();
		List<WcEvent> beforeChangesList = new ArrayList<>();
		boolean eventSetupChanged = false;

		// save to DB
		for (String key : newProjEventMap.keySet()) {
			// only events from the default setup are saved
			if (defaultMap.containsKey(key) == false)
				continue;

			ProjectWcEvent projEvent = newProjEventMap.get(key);

			// skip deactivated events
			if (deactivatedEventIDs.contains(projEvent.getEventID())) {
				continue;
			}

			// The project ID is forced onto every saved event, whatever the caller set.
			projEvent.setProjectID(projectID);

			// A ProjectWcEvent here means a stored row, which is updated under its existing object
			// ID. A plain WcEvent is a site default, and a new row is inserted.
			if (oldProjEventMap.get(key) instanceof ProjectWcEvent) {
				// update

				ProjectWcEvent oldEvent = (ProjectWcEvent) oldProjEventMap.get(key);
				projEvent.setObjectID(oldEvent.getObjectID());
				if (ProfileDefaultFeatureFlags.FREEZE_PROJECT_HISTORY_SETTINGS.value()) {
					projEvent.setFireHistoryEvent(oldEvent.isFireHistoryEvent());
				}
				projEventDB.update(ctx, projEvent);
			} else {
				// insert
				String newProjEventObjID = ctx.getIdGenerator()
					.getNextProjectEventID(ctx.getSiteID());
				if (ProfileDefaultFeatureFlags.FREEZE_PROJECT_HISTORY_SETTINGS.value()) {
					projEvent.setFireHistoryEvent(oldProjEventMap.get(key).isFireHistoryEvent());
				}
				projEventDB.insert(ctx, newProjEventObjID, projEvent);
			}

			// The before state is the stored project row or, failing that, the site default. Both
			// the before and after events start as copies of the default, so only the history,
			// sync and NotifyAt values can differ.
			WcEventBase beforeChangesBase = oldProjEventMap.get(key);

			WcEvent beforeChangesEvent = new WcEvent();
			beforeChangesEvent.copy(defaultMap.get(key));
			beforeChangesEvent.setFireHistoryEvent(beforeChangesBase.isFireHistoryEvent());
			beforeChangesEvent.setSyncWithWorkflow(beforeChangesBase.isSyncWithWorkflow());
			beforeChangesEvent.setNotifyAt(beforeChangesBase.getNotifyAt());

			beforeChangesList.add(beforeChangesEvent);

			WcEvent afterChangesEvent = new WcEvent();
			afterChangesEvent.copy(defaultMap.get(key));
			afterChangesEvent.setFireHistoryEvent(projEvent.isFireHistoryEvent());
			afterChangesEvent.setSyncWithWorkflow(projEvent.isSyncWithWorkflow());
			afterChangesEvent.setNotifyAt(projEvent.getNotifyAt());

			afterChangesList.add(afterChangesEvent);

			if (ProfileDefaultFeatureFlags.FREEZE_PROJECT_HISTORY_SETTINGS.value()) {
				if (beforeChangesEvent.isFireHistoryEvent() != afterChangesEvent.isFireHistoryEvent()) {
					throw new WebCenterRemoteException(GeneralErrorTags.PERMISSION_DENIED,
						"It is not allowed to change the Include in Project History settings due to the current Security settings of the System.");
				}
			}

			// Any single event differing between before and after marks the whole setup as
			// changed.
			if (new EventEqualityComparison(beforeChangesEvent, afterChangesEvent).areDifferent()) {
				eventSetupChanged = true;
			}
		}

		Vector<ProjectWcEvent> events = new Vector<>();
		// non-deleted project events of type 1
		loadProjectWcEventDefinitions(ctx, events, projectID, true, false, 1);
		boolean noNotification = noNotification(events);

		ComplexApprovalRuleDB complexApprovalRuleDB = new ComplexApprovalRuleDB();
		// The rule loaded here is the project-level one, with null folder, document and version
		// IDs.
		ComplexApprovalRule complexApprovalRule = complexApprovalRuleDB
			.loadByProjectFolderDocumentDocVersionID(ctx, projectID, null, null, null);
		if (complexApprovalRule != null) {
			// No notification is chosen when none of the reloaded events notifies the manager,
			// involved people or members; otherwise Custom is chosen.
			if (noNotification) {
				complexApprovalRule.setNotificationOption(ApprovalUtility.notificationTypeOptions.NoNotification);
			} else {
				complexApprovalRule.setNotificationOption(ApprovalUtility.notificationTypeOptions.Custom);
			}
			// The rule is saved only when setting the option marked it modified.
			if (complexApprovalRule.isModified()) {
				complexApprovalRuleDB.saveComplexAppRule(ctx, complexApprovalRule);
			}
		}

		if (eventSetupChanged) {
			return Optional.of(new ChangeProjectEventsFeedback(becameCustomSetup, beforeChangesList, afterChangesList));
		} else {
			return Optional.empty();
		}
	}

	/**
	 * A null or empty list counts as no notification. The first event with any of the three notify
	 * flags set makes the result false.
	 */
	public static boolean noNotification(Vector<ProjectWcEvent> events) {
		if (events == null)
			return true;
		for (int i = 0; i < events.size(); i++) {
			ProjectWcEvent event = events.elementAt(i);
			if (event.notifyManager() || event.notifyInvolvedPeople() || event.notifyMembers())
				return false;
		}
		return true;
	}
}
