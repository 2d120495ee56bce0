/*
 * Builds, for one project or for many, a list of Duration records: one for each status stage the
 * project passed through, one for each planned stage due date, one overall duration and, when the
 * project has a valid due date, one overall overdue duration. Both getDuration overloads load the
 * custom status definitions into a map keyed by object ID, load status change history and planning
 * items, and pass each project's data to createDurationList. That method first seeds the due-date
 * entries through initializeStageDueDates, then replays the history events in list order. At each
 * event date it closes the previous stage and opens the next one. Failures are logged, and the
 * caller gets an empty result; in the batch overload, only the failing project is left out.
 */
package com.dorviza.webcenter.duration;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.CustomProjectStatus;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectHistory;
import com.dorviza.webcenter.src.root.ProjectHistoryMgrDB;
import com.dorviza.webcenter.src.root.ProjectStatusPlanningItem;
import com.dorviza.webcenter.src.root.ProjectStatusesDB;
import com.dorviza.webcenter.src.root.ProjectStatusesListDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TimestampUtility;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectStageDurationCalculator extends DurationCalculator<Project> {
	
	
	private static final Logger log = LogMgr.getLogger(ProjectStageDurationCalculator.class);
	
	public static String NEW_PROJECT_STATUS ="New status";
	
	/**
	 * Shared instance used only by the batch getDuration overload to fetch planning items; the
	 * single-project overload creates its own.
	 */
	protected ProjectStatusesListDB _projectStatusesListDB = new ProjectStatusesListDB();
	
	/**
	 * Method used to initialize the due dates of each stage
	 * @param planningItems
	 * @param project
	 * @return
	 */
	private Map<String, Duration> initializeStageDueDates(List<ProjectStatusPlanningItem> planningItems, Project project) {
		// Builds one overdue entry for each planning item whose project attribute holds a
		// parseable, valid date. Each entry is keyed by Duration.overdueDurationKey of the item's
		// status ID, so createDurationList can find it for that stage. Items without an attribute,
		// with a value that fails StringUtils.checkForValue, or with an invalid date get no entry.
		Map<String, Duration> durations = new HashMap<>();
		planningItems.forEach(planningItem -> {
			String key = Duration.overdueDurationKey(planningItem.getCustomProjectStatus().getObjectID());
			if (planningItem.getProjectAttribute() != null) {
				String eventID = Duration.overdueDurationKey(planningItem.getCustomProjectStatus().getObjectID());
				Duration stageDuration = new Duration(project.getObjectID(), eventID);
				String dueDate = planningItem.getProjectAttribute().getValueAsString();
				if (StringUtils.checkForValue(dueDate)) {
					try {
						// The attribute value is read as epoch milliseconds; a non-numeric value
						// throws NumberFormatException, which is logged below and skips only this
						// item.
						Timestamp date = new Timestamp(Long.parseLong(dueDate));
						if (TimestampUtility.isValidDate(date)) {
							long offset = planningItem.getProjectAttributeOffset();
							// The item's offset is applied to the attribute date through
							// TimestampUtility, and the result is stored as the entry's first date
							// with no end date; createDurationList later sets and clears the end
							// as the stage closes and reopens.
							long newDueDate = TimestampUtility.generateNDaysMHoursFromTimestamp(date, "0", offset, true, true);
							stageDuration.setDates(new Timestamp(newDueDate), null);
							durations.put(key, stageDuration);
						}
					} catch (NumberFormatException ex) {
						log.log(Level.SEVERE,
								"Attribute value " + planningItem.getProjectAttribute().getValueAsString()
										+ " is not a valid due date",
								ex);
					}
				}
			}
		});

		return durations;
	}
	
	/**
	 * Create a list of Duration object for each stage of a project
	 * @param statusMap
	 * @param historyrecords
	 * @param planningItems
	 * @param project
	 * @return
	 */
	private Optional<ArrayList<Duration>> createDurationList(Map<String, CustomProjectStatus> statusMap, List<ProjectHistory> historyrecords, List<ProjectStatusPlanningItem> planningItems,	Project project) {

		// With no history and no planning items nothing is built, so callers get an empty Optional
		// instead of a list holding only an overall entry.
		if (historyrecords.isEmpty() && planningItems.isEmpty()) {
			return Optional.empty();
		}

		// endDate holds the date of the event being replayed; ongoingStageID is the status key of
		// the stage opened by the previous event, or null when that event named no known status.
		Timestamp endDate = null;
		String ongoingStageID = null;
		boolean projectStarted = false;
		boolean activeStatus = false;
		Timestamp projectCompletedDate = null;

		// One map holds stage, overdue and overall entries, so a stage entered more than once
		// reuses and keeps updating the same Duration.
		Map<String, Duration> durations = new HashMap<>();	
		Duration projectOverallDuration = new Duration(project.getObjectID(), Duration.OVERALL_DURATION);
		durations.put(Duration.OVERALL_DURATION, projectOverallDuration );
			
		durations.putAll(initializeStageDueDates(planningItems, project));
			
		// Each event date serves both as the end of the stage opened by the previous event and as
		// the start of the stage this event names.
		for (ProjectHistory event : historyrecords) {
			endDate = event.getEventDate();
			
			// Close the stage opened by the previous event at this event's date, creating its
			// Duration if none exists yet, and end its overdue entry at the same date.
			if(ongoingStageID!=null) {
				Duration stageDuration = null;
				if(durations.containsKey(ongoingStageID)) {
					stageDuration = durations.get(ongoingStageID);	
					stageDuration.completeEvent(endDate);
				}
				else {
					stageDuration = new Duration(project.getObjectID(),statusMap.get(ongoingStageID).getObjectID());
					stageDuration.completeEvent(endDate);
				}
				durations.put(ongoingStageID, stageDuration);
				
				String overdueKeyOngoing =  Duration.overdueDurationKey(ongoingStageID);
				if (durations.containsKey(overdueKeyOngoing)) {
					durations.get(overdueKeyOngoing).setEndDate(endDate);
				}
			}
			// The event's extra info carries the new status ID. An ID missing from statusMap
			// leaves no ongoing stage, and the continue skips the overall and completion
			// bookkeeping for that event.
			ongoingStageID = event.getExtraInfo();
			if(!statusMap.containsKey(event.getExtraInfo())) {
				ongoingStageID = null;
				continue;
			}
			if(durations.containsKey(ongoingStageID)) {
				Duration stageDuration = durations.get(ongoingStageID);
				stageDuration.startEvent(endDate);
			}
			else {
				Duration stageDuration = new Duration(project.getObjectID(),statusMap.get(ongoingStageID).getObjectID());
				stageDuration.startEvent(endDate);
				durations.put(ongoingStageID, stageDuration);	
			}
			
			String overdueKey =  Duration.overdueDurationKey(ongoingStageID);
			
			// Reopening a stage clears the end date of its overdue entry, so that entry stays open
			// until the stage closes again.
			if (durations.containsKey(overdueKey)) {
				Duration stageDurationOverdue = durations.get(overdueKey);
				stageDurationOverdue.setEndDate(null);
			}
					
			// Status type Active counts as active. The first active status starts the overall
			// duration, and a later active status restarts it only if it was closed. Any non-active
			// status closes it once and clears the start.
			activeStatus = statusMap.get(ongoingStageID).getProjectStatusType() == CustomProjectStatus.ProjectStatusTypes.Active;		
			// Example: an Active status at t1, another Active at t2, a non-active one at t3 and an
			// Active at t4. t1 starts the overall span; t2 changes nothing because the span is
			// open; t3 closes it at t3; t4 starts it again because its end date is set.
			if(activeStatus) {
				if(!projectStarted) {
					projectStarted = true;
					projectOverallDuration.startEvent(endDate);
				} else {
					if(projectOverallDuration.getEndDate() != null)
						projectOverallDuration.startEvent(endDate);
				}		
				projectCompletedDate = null;
			} else {
				if(projectOverallDuration.getEndDate() == null)
					projectOverallDuration.completeEvent(endDate);		
				projectOverallDuration.reinitializeStartedDate();	
			}			
			
			// Status type Completed marks completion. Only an unbroken run of Completed events at
			// the end of history leaves a completion date; any later other status resets it to null.
			if(statusMap.get(ongoingStageID).getProjectStatusType() == CustomProjectStatus.ProjectStatusTypes.Completed) {
				if(projectCompletedDate ==null ) {
					projectCompletedDate=endDate;
				} else {
					if(projectCompletedDate.before(endDate)) {
						projectCompletedDate=endDate;
					}
				}	
			} else {
				projectCompletedDate=null;
			}
		}
			
		// The overall end becomes the completion date, or null when the last event with a known
		// status was not Completed. This overrides any end set by non-active events inside the
		// loop.
		projectOverallDuration.setEndDate(projectCompletedDate);
		
		// The overall overdue entry runs from the project's due date to the completion date, and
		// it is added only when the due date passes TimestampUtility.isValidDate.
		if(TimestampUtility.isValidDate(project.getDueDate())) {
			Duration projectOverallOverdueDuration = new Duration(project.getObjectID(), Duration.OVERALL_DURATION_OVERDUE);
			projectOverallOverdueDuration.setDates(project.getDueDate(), projectCompletedDate);
			durations.put(Duration.OVERALL_DURATION_OVERDUE, projectOverallOverdueDuration);
		}	
		
		// Each entry that Duration.isStageOverDueEvent accepts is completed at its own current end
		// date, which stays null for a stage that is still open or was never entered.
		durations.values().stream()
			.filter(d -> Duration.isStageOverDueEvent(d.getEventID()))
			.forEach(d -> d.completeEvent(d.getEndDate()));
		
		durations.values().forEach(d -> log.info(" *******   " + project.getName() + " stage " + d.event_id + " start :" + d.startDate + " end " + d.endDate + " duration " + d.getDuration() + " iteration " + d.iterations));
		// The values come from a HashMap, so the returned list has no defined order.
		return Optional.of(new ArrayList<Duration>(durations.values()));
	}
	
		
	/**
	 * Get the duration for a single project
	 * @param ctx Context for config
	 * @param project Project instance
	 * @return
	 */
	@Override
	public Optional<ArrayList<Duration>> getDuration(AppContext ctx, Project project){		
		// Status definitions are reloaded on every call and indexed by object ID, the key that
		// createDurationList matches against each event's extra info.
		ProjectStatusesDB projectStatusesDB = new ProjectStatusesDB();		
		try {
			Vector<CustomProjectStatus> statuses = projectStatusesDB.getAllCustomProjectStatuses(ctx,false, false);		
			Map<String,CustomProjectStatus> statusMap = new HashMap<>();
			statuses.stream().forEach(status->statusMap.put(status.getObjectID(), status));
			
			ProjectHistoryMgrDB projectHistoryMgrDB = new ProjectHistoryMgrDB();
			List<ProjectHistory> historyrecords = projectHistoryMgrDB.loadProjectStatusChangeEvents(ctx, project.getObjectID());
			
			Vector<String> projectIDVector = new Vector<>();
			projectIDVector.add(project.getObjectID());
			ProjectStatusesListDB projectStatusesListDB = new ProjectStatusesListDB();
			// Planning items are fetched for a one-element ID vector and then picked out by this
			// project's ID.
			Map<String, List<ProjectStatusPlanningItem>> planningItems = projectStatusesListDB.getProjectStatusPlanningItems(ctx, projectIDVector, true);
			
			return createDurationList(statusMap,historyrecords,planningItems.get(project.getObjectID()), project);	
					
		} catch (SQLException e){
			log.log(Level.SEVERE, "Failed to get the duration of project "+ project.getName() +"("+project.getObjectID()+")", e);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Failed to get the duration of project "+ project.getName() +"("+project.getObjectID()+")", e);
		}				
		return Optional.empty();
	}
	
	/**
	 * Get the duration of a list of projects
	 * @param ctx Context for config
	 * @param projectIDList List of project ID's of the projects which we need the duration of stages of.
	 * @param projectIDMap Map of project ID's and Project instance for the list of projects.
	 * @return
	 */
	@Override
	public HashMap<String,ArrayList<Duration>> getDuration(AppContext ctx, Vector<String> projectIDList, Map<String,Project> projectIDMap){
		ProjectHistoryMgrDB projectHistoryMgrDB = new ProjectHistoryMgrDB();		
		HashMap<String, List<ProjectHistory>> list = new HashMap<>();
		Map<String, List<ProjectStatusPlanningItem>> planningItems = new HashMap<>();
		ProjectStatusesDB projectStatusesDB = new ProjectStatusesDB();
		
		
		try {
			Vector<CustomProjectStatus> statuses = projectStatusesDB.getAllCustomProjectStatuses(ctx,false, false);	
			Map<String,CustomProjectStatus> statusMap = new HashMap<>();
			statuses.stream().forEach(status->statusMap.put(status.getObjectID(), status));
				
			boolean projectListExceedsLimit = false;
			// A list of more than 1000 IDs is split with a chunk size of 1000, and history and
			// planning items are loaded per chunk and merged; a list of 1000 or fewer IDs is
			// loaded in one call of each kind.
			if (projectIDList != null && projectIDList.size() > 1000) {
				projectListExceedsLimit = true;
			}

			if (projectListExceedsLimit) {
				Vector<Vector<String>> batchedProjectIDList = VectorUtils.splitVectorIntoSmallerChunks(projectIDList, 1000);

				for (Vector<String> curProjIDs : batchedProjectIDList) {
					HashMap<String, List<ProjectHistory>> history = projectHistoryMgrDB
							.loadProjectStatusChangeEvents(ctx, curProjIDs);
					list.putAll(history);

					Map<String, List<ProjectStatusPlanningItem>> projectPlanningItems = _projectStatusesListDB
							.getProjectStatusPlanningItems(ctx, curProjIDs, true);
					planningItems.putAll(projectPlanningItems);
				}
			} else {
				HashMap<String, List<ProjectHistory>> history = projectHistoryMgrDB.loadProjectStatusChangeEvents(ctx,
						projectIDList);
				list.putAll(history);

				Map<String, List<ProjectStatusPlanningItem>> projectPlanningItems = _projectStatusesListDB
						.getProjectStatusPlanningItems(ctx, projectIDList, true);
				planningItems.putAll(projectPlanningItems);
			}

			HashMap<String, ArrayList<Duration>> projectDuration = new HashMap<>();
			projectIDList.forEach(projID -> {
				Project project = projectIDMap.get(projID);
				// A project with no history gets an empty list, so it still produces entries when
				// it has planning items; IDs missing from projectIDMap are skipped.
				List<ProjectHistory> historyrecords = list.getOrDefault(projID, new ArrayList<>());
				if (project != null) {
					try {
						Optional<ArrayList<Duration>> durationList = createDurationList(statusMap, historyrecords,planningItems.get(project.getObjectID()), project);
						if (durationList.isPresent()) {
							projectDuration.put(projID, durationList.get());
						}
					} catch (Exception e1) {
						log.log(Level.SEVERE, "Failed to get the duration of project " + project.getName(), e1);
					}
				}

			});
			return projectDuration;
		} catch (Exception e1) {
			log.log(Level.SEVERE, "Failed to get the duration of list of projects ", e1);
		}			
		return new HashMap<>();
	}
	
	
}
