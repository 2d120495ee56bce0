package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.exceptions.ProjectWcTaskException;
import com.dorviza.webcenter.exceptions.TaskErrorTags;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.mywork.TaskMyWorkLoader;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.filter.FilterList;
import com.dorviza.webcenter.src.root.view.DocVersionPairView;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.root.view.LocationView;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskDocVersionView;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskView;
import com.dorviza.webcenter.src.root.view.RoleAssignmentDataView;
import com.dorviza.webcenter.src.root.view.WcTaskTypeStatusView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.TimestampUtility;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.security.InvalidParameterException;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectWcTaskMgrDB extends BaseMgr {

	private static final Logger _logger = LogMgr.getLogger(ProjectWcTaskMgrDB.class);
	ProjectWcTaskDB taskDB = new ProjectWcTaskDB();
	
	public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {

		// Dependent task data is cleaned before the task table. Each step runs only while the
		// running flag is still set, so a stop request ends the cleanup between steps.
		ProjectWcTaskSpecificationMgrDB.cleanup(ctx, age, running);
		if (running.get()) 
			WcTasksRelationsDB.cleanup(ctx, age, running);
		if (running.get()) 
			ProjectWcTaskDocDB.cleanup(ctx, age, running);
		if (running.get()) 
			ProjectWcTaskChecklistItemMgrDB.cleanup(ctx, age, running);
		if (running.get()) 
			ProjectWcTaskThreadDB.cleanup(ctx, age, running);
		if (running.get()) 
			cleanup(ctx, age, running, "PROJECT_WCTASKS", new ProjectWcTaskDB());
	}

	
	/**
	 * startTask - Tries to start a task.
	 * @param ctx - AppContext, the application context
	 * @param task - ProjectWcTask, the task that needs to be started.
	 * @param project - Project, the project the task belongs to.
	 * @param assigneeID - String, the owner to set if the task has no owner yet.
	 * @param startStatusID - String, the status ID value of the started task. If startStatusID is empty, a default status value will be selected.
	 * @param isAssigneeGroup - boolean, true if the assignee is a group.
	 * @return boolean. True value means that the task has been started successfully.
	 * @throws Exception - if no "in progress" status can be found, or on database errors.
	 */
	public boolean startTask(AppContext ctx, ProjectWcTask task, Project project, String assigneeID, String startStatusID, boolean isAssigneeGroup) throws SQLException, Exception {

		// Check correctness of activity
		canTaskStart(ctx, task);

		// If status value is empty, select default status
		if (!StringUtils.checkForValue(startStatusID)){
			startStatusID = ProjectWcTaskMgrDB.getFirstInProgressStatusID(ctx, task.getTaskTypeID());
		}

		// An empty ID here means the task type has no status other than created and completed to
		// start into.
		if (startStatusID.length() > 0) {
			// Update the status value of the task.
			task.setStatusID(startStatusID);

			// If the current owner is empty, set the selected assignee as owner
			if (task.getOwnerID() == null || task.getOwnerID().length() == 0) {
				// a system user is replaced by the project manager
				if (User.isSysUserID(assigneeID)) {
					assigneeID = project.getManagerID();
					isAssigneeGroup = project.isGroupPM();
				}

				task.setOwner(assigneeID, isAssigneeGroup);
			}
			task.setStartedDate(new Timestamp(System.currentTimeMillis()));

			// The owner, status and start date are written together in one update, so the task is
			// never stored half-started.
			taskDB.update(ctx, task);
			return true;
		}
		else {
			String msg = "Unable to load 'In Progress' task status from database.";
			_logger.logp(Level.SEVERE, "ProjectWcTaskDB", "startTask", msg);
			throw new Exception(msg);
		}
	}

	/**
	 * completeTask - Tries to complete a task.
	 * @param ctx - AppContext, the application context.
	 * @param task - ProjectWcTask, This is the task which needs to be completed.
	 * @param operator - Operator, the user completing the task and, if set, the delegate acting on the user's behalf.
	 * @return boolean. True value means that the task has been completed successfully.
	 * @throws ProjectWcTaskException - Can't complete the task for some reason.
	 * @throws Exception - if the "Completed" status can't be loaded, or on database errors.
	 */
	public boolean completeTask(AppContext ctx, ProjectWcTask task, Operator operator) throws ProjectWcTaskException, SQLException, Exception {

		// Check correctness of operation
		canTaskComplete(ctx, task);

		// If everything is fine, complete the task.
		WcTaskTypeStatusDB statusDB = new WcTaskTypeStatusDB();
		WcTaskTypeStatusView completedStatus = statusDB.findStatusByTypeAndName(ctx, task.getTaskTypeID(), "Completed", true);
		// The status must be found and loaded. Otherwise the method throws and the task is not
		// touched.
		if (completedStatus != null && completedStatus.getStatus() != null && completedStatus.getStatus().isLoaded()) {

			task.setStatusID(completedStatus.getStatus().getObjectID());

			String userID = operator.getUserID();
			// A real completing user who is not already the user owner takes over ownership,
			// including when the task was owned by a group. System and workflow users leave the
			// owner unchanged.
			if (userID != null && !User.isSysOrWorkflowUserID(userID)) {
				if (!userID.equalsIgnoreCase(task.getOwnerID()) || task.isOwnerGroup()) {
					task.setOwner(userID, false);
				}
			}
			
			String delegateID = operator.getDelegateID();
			// The delegate is recorded only when a properly formatted ID is given. An empty or
			// malformed ID leaves any earlier delegate in place.
			if (IdGenerator.isIDFormat(delegateID))
				task.setDelegateID(delegateID);
				
			task.setActualCompletedDate(new Timestamp(System.currentTimeMillis()));

			taskDB.update(ctx, task);
			return true;
		}
		String msg = "Unable to load 'Completed' task status from database.";
		_logger.logp(Level.SEVERE, "ProjectWcTaskDB", "completeTask", msg);
		throw new Exception(msg);
	}

	/**
	 * stopTask - Stops a running task, set status to "created".
	 * @param ctx - AppContext
	 * @param task - ProjectWcTask to restart.
	 * @throws Exception , SQLException
	 */
	public void stopTask(AppContext ctx, ProjectWcTask task) throws SQLException, Exception {

		task.setStatusID(getCreatedStatusID(ctx, task.getTaskTypeID()));
		// Both dates are reset to zeroTime, so the task looks never started or completed. This
		// matches the created status set above.
		task.setActualCompletedDate(BaseAttrValue.zeroTime);
		task.setStartedDate(BaseAttrValue.zeroTime);
		taskDB.update(ctx, task);
	}


	/**
	 * uncompleteTask - Sets the given status on a completed task and clears its completion date.
	 * @param ctx - AppContext
	 * @param task - ProjectWcTask, the task thats need to be set 
	 * @param statusID - String, the status ID value which need to be set to the task.
	 * @throws Exception, RuntimeException 
	 */
	public void uncompleteTask(AppContext ctx, ProjectWcTask task, String statusID) throws SQLException, Exception {

		task.setStatusID(statusID);
		// Only the completion date is cleared. The start date is kept, so the task stays marked as
		// started.
		task.setActualCompletedDate(BaseAttrValue.zeroTime);
		taskDB.update(ctx, task);
	}


	/**
	 * canTaskStart() - Test if task can be started. Currently every task can be started.
	 * @param ctx - AppContext
	 * @param task - ProjectWcTask, the task we want to check  
	 * @throws ProjectWcTaskException - task can't be started
	 * @throws Exception , SQLException
	 */
	public void canTaskStart(AppContext ctx, ProjectWcTask task) throws ProjectWcTaskException, SQLException, Exception {
	}


	/**
	 * canTaskComplete() - Test if task can be completed.
	 * @param ctx - AppContext, the application context.
	 * @param task - ProjectWcTask, the task, which we want to check.
	 * @throws ProjectWcTaskException - task can't be completed.
	 * @throws Exception , SQLException
	 */
	public void canTaskComplete(AppContext ctx, ProjectWcTask task) throws ProjectWcTaskException, SQLException, Exception {
		// check correctness of the task
		if (allTaskPredecessorsCompleted(ctx, task) == false)
			throw new ProjectWcTaskException(TaskErrorTags.PROJ_TASK_PENDING_PREDECESSORS.parameterize(task.getName()), "All task's predecessors are not completed.");	  
		if (mandatoryChecklistFilled(ctx, task) == false)
			throw new ProjectWcTaskException(TaskErrorTags.PROJ_TASK_PENDING_CHECKLIST.parameterize(task.getName()), "Mandatory checklist is not completely filled out.");
		if (requiredSpecsFilled(ctx, task) == false)
			throw new ProjectWcTaskException(TaskErrorTags.PROJ_TASK_PENDING_SPECIFICATIONS.parameterize(task.getName()), "All required specifications are not filled out.");
		
		WcTaskTypeDB taskTypeDB = new WcTaskTypeDB();
		WcTaskType taskType = new WcTaskType();
		taskTypeDB.load(ctx, task.getTaskTypeID(), taskType);
		if (taskType != null && taskType.isLoaded()) {
			
			// This one list is passed to both document checks. The first check fills it, and the
			// second reuses it instead of loading again.
			Vector<ProjectWcTaskDocVersionView> taskDocList = new Vector<ProjectWcTaskDocVersionView>();
			// isAllLinkedDocumentsApproved loads task documents internally.
			// So we need to use the same 'taskDocList' for the further use
			
			if (taskType.isDocRequiredToComplete()) {
				if (!isAttachedAtLeastOneDocument(ctx, task, taskType,  taskDocList))
					throw new ProjectWcTaskException(TaskErrorTags.PROJ_TASK_NO_DOC_ATTACHED.parameterize(task.getName()), "The task needs to have at least one attached document.");
			}

			if (taskType.isAllApprovedRequiredToComplete()) {
				if (!isAllLinkedDocumentsApproved(ctx, task, taskType,  taskDocList))
					throw new ProjectWcTaskException(TaskErrorTags.PROJ_TASK_PENDING_DOC_APPROVALS.parameterize(task.getName()), "All required approvals of attached documents are not finished.");
			}
			
		} else {
			String errorMsg = "Cannot load task type with ID: " + task.getTaskTypeID();
			_logger.logp(Level.SEVERE, "ProjectWcTaskDB", "canTaskComplete", errorMsg);
			throw new Exception ("ProjectWcTask:canTaskComplete() " + errorMsg);
		}
	}


	/**
	 * allTaskPredecessorsCompleted() - Test if all predecessors of task are completed.
	 * @param ctx - AppContext, the application context.
	 * @param task - ProjectWcTask, the tasks which predecessors we need to check.
	 * @return true is all predecessors are completed, false if not.
	 * @throws SQLException - SQL Exception.
	 */
	public boolean allTaskPredecessorsCompleted(AppContext ctx, ProjectWcTask task) throws SQLException {

		Vector<ProjectWcTask> predList = new Vector<ProjectWcTask>();
		// A failure to read any predecessor row counts as not completed. A task with no
		// predecessors passes.
		if (loadTaskPredecessors(ctx, task.getObjectID(), predList) == false)
			return false;
		for (ProjectWcTask pred : predList) {
			// Only the completed status ID counts. Any other status, including 00001_0000000005,
			// blocks completion.
			if (!pred.getStatusID().equalsIgnoreCase("00001_0000000003"))
				return false;
		}
		return true;
	}


	/**
	 * mandatoryChecklistFilled() - Test if all mandatory items of taks's checklist are filled. If no mandatory checklist exists return true. 
	 * @param ctx - AppContext, the application context.
	 * @param task - ProjectWcTask, the task which checklist we need to test.
	 * @return boolean. True value mean that all checklist mandatory fields are filed out, otherwise false.
	 * @throws Exception, SQLException
	 */
	public boolean mandatoryChecklistFilled(AppContext ctx, ProjectWcTask task) throws SQLException, Exception {

		WcTaskTypeDB taskTypeDB = new WcTaskTypeDB();
		ProjectWcTaskChecklistItemMgrDB dbMgr = new ProjectWcTaskChecklistItemMgrDB();

		WcTaskType taskType = new WcTaskType();
		taskTypeDB.load(ctx, task.getTaskTypeID(), taskType);
		// The checklist matters only when the task type's finish-if-completed flag is set.
		// Otherwise the check passes.
		if (taskType.isFinishIfCompleted() == false) return true;
		if (dbMgr.isTaskChecklistComplete(ctx, task.getProjectID(), task.getObjectID()) == true) {
			return true;
		} else
			return false;
	}
	
	/**
	 * Requires every required specification to have a value. Specifications already on the task
	 * are used if present; otherwise they are loaded. A task with no required specifications
	 * passes.
	 */
	public boolean requiredSpecsFilled(AppContext ctx, ProjectWcTask task) throws SQLException, Exception {
		ProjectWcTaskSpecificationMgrDB specMgr = new ProjectWcTaskSpecificationMgrDB();
		boolean hasTaskRequiredFields = specMgr.isTaskHasRequiredSpecifications(ctx, task.getProjectID(), task.getObjectID());
		if (hasTaskRequiredFields) {
			Vector<ProjectWcTaskSpecificationView> specViews = new Vector<ProjectWcTaskSpecificationView>();
			if (task.getSpecificationViews().size() > 0) {
				specViews = task.getSpecificationViews();
			}else {
				specMgr.loadTaskSpecificationViews(ctx, task.getProjectID(), task.getObjectID(), specViews, false);
			}
			for (ProjectWcTaskSpecificationView specView : specViews) {
				if (specView.isRequired() && specView.isEmptyValue(true)) {
					return false;
				}
			}
		}
		return true;
	}


	/**
	 * isAllLinkedDocumentsApproved() - Test if the task documents are completely approved. If taskDocList is empty, load task documents into taskDocList.
	 * @param ctx - AppContext, the application context.
	 * @param task - ProjectWcTask, task which documents we need to check.
	 * @param taskType - WcTaskType, type of checked task.
	 * @param taskDocList - Vector<ProjectWcTaskDocVersionView> , list of task documents.
	 * @return true if all task documents are approved
	 * @throws SQLException 
	 * @throws Exception 
	 * @see com.dorviza.webcenter.src.root.ProjectWcTaskMgrDB#isAllDocumentsApproved(Vector) isAllDocumentsApproved()
	 */
	public boolean isAllLinkedDocumentsApproved(AppContext ctx, ProjectWcTask task, 
			WcTaskType taskType, Vector<ProjectWcTaskDocVersionView> taskDocList) throws SQLException, Exception {

		if (taskDocList == null)
			taskDocList = new Vector<ProjectWcTaskDocVersionView>();
		// An empty list is treated as not yet loaded. A list that stays empty after loading means
		// the task has no documents.
		if (taskDocList.size() == 0) {
			loadTaskDocuments(ctx, task.getProjectID(), task.getObjectID(), taskDocList, null); 
		}
		return isAllDocumentsApproved(taskDocList);
	}

	/**
	 *  isAllDocumentsApproved() - Test if in the taskDocList all documents are approved.
	 * @param taskDocList - Vector<ProjectWcTaskDocVersionView>, the list of task documents which need to be checked.
	 * @return true, if all documents are approved, otherwise return false.
	 */
	public static boolean  isAllDocumentsApproved(Vector<ProjectWcTaskDocVersionView> taskDocList) {

		// An empty or null list counts as not approved, so a task with no documents fails this
		// check.
		if (taskDocList == null || taskDocList.size() == 0) return false;
		for (ProjectWcTaskDocVersionView taskDoc : taskDocList) {

			short docApprCycleState = taskDoc.getDocVersion().getApprovalCycle();
			String docApprStatus = taskDoc.getDocVersion().getApprovalStatus(); 
			boolean statusIsApproved = docApprStatus.equalsIgnoreCase("00001_0000000005")
					|| docApprStatus.equalsIgnoreCase("00001_0000000007")
					|| docApprStatus.equalsIgnoreCase("00001_0000000003")
					|| docApprStatus.equalsIgnoreCase("00001_0000000006");
			// A document passes only if its approval status is one of the four listed IDs and its
			// approval cycle state is 2. The first document that fails decides the result.
			if (statusIsApproved && docApprCycleState == 2) {
				continue;
			} else 
				return false;
		}
		return true;
	}

	/**
	 * isAttachedAtLeastOneDocument() - If at least one document is attached to task return true, otherwise false 
	 * @param ctx - AppContext, the application context 
	 * @param task - ProjectWcTask, the checked task
	 * @param taskType - WcTaskType, task type of task which documents we check.
	 * @param taskDocList - Vector<ProjectWcTaskDocVersionView>, list of task documents (if size>0 it is loaded, otherwise load task documents internally)
	 * @return true if at least one document is linked to task, otherwise return false.
	 * @throws SQLException 
	 * @throws Exception 
	 */
	public boolean isAttachedAtLeastOneDocument(AppContext ctx, ProjectWcTask task, 
			WcTaskType taskType, Vector<ProjectWcTaskDocVersionView> taskDocList) throws SQLException, Exception {
		if (taskDocList == null)
			taskDocList = new Vector<ProjectWcTaskDocVersionView>();
		if (taskDocList.size() == 0) {
			loadTaskDocuments(ctx, task.getProjectID(), task.getObjectID(), taskDocList, null); 
		}	
		return (taskDocList.size() > 0);
	}

	/**
	 * isTaskCreated() - Checks if the task status is "created".
	 * @param ctx - AppContext, the application context.
	 * @param task - ProjectWcTask, the task we want to check.
	 * @return  boolean. True if task is created, false if not.
	 * @throws Exception , SQLException
	 */
	public boolean isTaskCreated(AppContext ctx, ProjectWcTask task) throws SQLException, Exception {

		WcTaskTypeStatusDB statusDB = new WcTaskTypeStatusDB();
		WcTaskTypeStatusView createdStatusView = statusDB.findStatusByTypeAndName(ctx, task.getTaskTypeID(), "Created", true);
		if (createdStatusView == null) {
			String msg = "Unable to load 'Completed' task status from database.";
			_logger.logp(Level.SEVERE, "ProjectWcTaskDB", "completeTask", msg);
			throw new Exception(msg);
		}
		WcStatus createdStatus = createdStatusView.getStatus();
		if (createdStatus != null && createdStatus.isLoaded() && task.getStatusID().equalsIgnoreCase(createdStatus.getObjectID()))
			return true;		

		return false;
	}

	/**
	 * isTaskCompleted() - Checks if the task status is "completed".
	 * @param ctx - AppContext, the application context.
	 * @param task - ProjectWcTask, the task we want to check.
	 * @return position boolean. True if task is completed, false if not.
	 * @throws Exception , SQLException
	 */
	public boolean isTaskCompleted(AppContext ctx, ProjectWcTask task) throws SQLException, Exception {
		// Two status IDs count as completed here: the completed ID and 00001_0000000005.
		// Comparison is case-sensitive, unlike the other status checks.
		return task.getStatusID().equals("00001_0000000003") || task.getStatusID().equals("00001_0000000005");
	}

	/**
	 * isTaskInProgress() - Checks if the task status is "in progress".
	 * @param ctx - AppContext, the application context.
	 * @param task - ProjectWcTask, the task we want to check.
	 * @return  boolean. True if task is in progress, false if not.
	 * @throws Exception , SQLException
	 */
	public boolean isTaskInProgress(AppContext ctx, ProjectWcTask task) throws SQLException, Exception {
		// In progress means neither created nor completed. This includes a workflow-error status.
		return !isTaskCreated(ctx, task) && !isTaskCompleted(ctx, task);
	}


	/**
	 * getCreatedStatusID() - Returns the "created" status ID.
	 * @param ctx - AppContext, the application context.
	 * @param taskTypeId - String, formatted ID string of the current task type 
	 * @return the "created" status ID
	 * @throws Exception, SQLexception
	 */
	public static String getCreatedStatusID(AppContext ctx, String taskTypeId) throws Exception {
		// The created status ID is fixed and the same for all task types.
		return "00001_0000000001";
	}

	/**
	 * getFirstInProgressStatus() - Returns the status with the minimal display order (without "created" and "completed" statuses).
	 * @param ctx - AppContext, the application context.
	 * @param taskTypeId - String, formatted ID of current task type
	 * @return first "in progress" state for a task
	 * @throws Exception, SQLException
	 */
	public static WcStatus getFirstInProgressStatus(AppContext ctx, String taskTypeId) throws Exception {
		// Picks the status with the lowest display order, skipping the created and completed IDs.
		// If the status list does not load, or holds only those two, it returns null.
		WcStatus retVal = null;
		WcTaskTypeStatusMgrDB statusMgrDB = new WcTaskTypeStatusMgrDB();
		Vector<WcTaskTypeStatusView> statusList = new Vector<WcTaskTypeStatusView>();
		if (statusMgrDB.loadTaskTypeStatusViewList(ctx, taskTypeId, statusList, null)) {
			int minDisplayOrder = Integer.MAX_VALUE; 
			for (WcTaskTypeStatusView statusView : statusList) {
				if (!statusView.getStatus().getObjectID().equalsIgnoreCase("00001_0000000001") &&
						!statusView.getStatus().getObjectID().equalsIgnoreCase("00001_0000000003") &&
						statusView.getStatus().getDisplayOrder() < minDisplayOrder){
					minDisplayOrder = statusView.getStatus().getDisplayOrder();
					retVal = statusView.getStatus(); 
				}
			}
		}
		return retVal;		
	}

	/**
	 * getFirstInProgressStatusID() - Returns the first in progress ID state
	 * @param ctx - AppContext
	 * @param taskTypeId - String, formatted ID of a task type
	 * @return the status ID, or an empty string if none is found
	 * @throws Exception , SQLException
	 */
	public static String getFirstInProgressStatusID(AppContext ctx, String taskTypeId) throws Exception {
		WcStatus status = getFirstInProgressStatus(ctx, taskTypeId);
		return status != null ? status.getObjectID() : "";
	}

	/**
	 * getCompletedStatusID() - Returns the ID of "completed" status.
	 * @param ctx - AppContext
	 * @param taskTypeId - String, string ID of a task type
	 * @return the "completed" status ID
	 * @throws Exception SQLException
	 */
	public static String getCompletedStatusID(AppContext ctx, String taskTypeId) throws Exception {
		return "00001_0000000003";
	}

	/**
	 * getWFErrorStatusID() - Returns the ID of "error" status of task from workflow sub-system. 
	 * @param ctx - AppContext
	 * @param taskTypeId - String, string ID of a task type
	 * @return the workflow error status ID
	 * @throws Exception , SQLException
	 */
	public static String getWFErrorStatusID(AppContext ctx, String taskTypeId) throws Exception {
		return "00001_0000000004";
	}

	/**
	 * getTotalProjectWcTasks() - counts the not deleted tasks of a project matching the filter.
	 *
	 * @return int Number of tasks for given project.
	 */
	public int getTotalProjectWcTasks(AppContext ctx, String projectId,     
			Vector<Criteria>  filterList) throws SQLException, Exception {

		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		int res = 0;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			formatter.clear();
			formatter.setView("PROJECT_WCTASKS");
			formatter.addResultField("ID", (short) 15);
			formatter.addIdWhereField(projectId, "Project_ID", (short) 1);

			if (filterList != null && filterList.size() > 0) {
				Filter filter = new Filter();
				filter.buildWhereClause(formatter, filterList);
			}
			formatter.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			if (rs.next())
				res = JdbcUtility.getInt(rs, 1);
		}
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "getTotalProjectWcTasks", statementString, ex);
			throw ex;
		}
		catch (Exception ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "getTotalProjectWcTasks", statementString, ex);
			throw ex;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			}
			catch(SQLException e) {} 
		}

		return res;
	}


	/**
	 * Loads the project tasks together with their attached documents.
	 *
	 * @return boolean - true if successfully selected list of tasks else false
	 * @throws SQLException
	 * @throws Exception
	 */
	public boolean loadProjectWcTasksWithDocuments(AppContext ctx, String projectId, 
			Vector<ProjectWcTaskView> resultTaskViewList, 
			String sortBy) 
					throws SQLException, Exception {

		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		resultTaskViewList.removeAllElements();

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			formatter.clear();
			formatter.setView("project_wctasksQ");
			formatter.addIdWhereField(projectId, "P_Id", (short) 1);
			formatter.addBooleanWhereField(false, "WCT_Deleted");

			if (sortBy != null && sortBy.length() > 0) {
				formatter.addOrderByField(sortBy, sortBy.equals("WCT_Task_Name") ? (short) 4 : (short) -1);
			}
			formatter.addOrderByField("WCT_Task_Id", (short) -1);

			statementString = formatter.getStatement();
			_logger.logp(Level.INFO,"ProjectWcTaskMgrDB", "loadProjectWcTasksWithDocuments", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			ProjectWcTaskDB projTaskDB = new ProjectWcTaskDB();
			WcStatusDB statusDB = new WcStatusDB();
			Hashtable<String, User> userTable = new Hashtable<String, User>();
			Hashtable<String, Group> groupTable = new Hashtable<String, Group>();

			Hashtable<String, ProjectWcTaskView> tasks = new Hashtable<String, ProjectWcTaskView>();
			while (rs.next()) {
				ProjectWcTaskView projTaskView = new ProjectWcTaskView();
				ProjectWCTaskOwner owner = new ProjectWCTaskOwner();
				WcStatus status = new WcStatus();

				retval = projTaskDB.loadDataWithIconFromView(rs, projTaskView);
				loadTaskOwner(ctx, projTaskView, owner, groupTable, userTable);
				projTaskView.setTaskOwner(owner);
				statusDB.loadDataFromTaskStatusPart(rs, status);
				projTaskView.setTaskStatus(status);
				tasks.put(projTaskView.getObjectID(), projTaskView);
				resultTaskViewList.add(projTaskView);
			}


			Vector<ProjectWcTaskDocVersionView> taskDocVersionList = new Vector<ProjectWcTaskDocVersionView>();
			// Loads all document links of the project in one query and gives each one to its task
			// through the ID map. Links to tasks that are not in the list are ignored.
			loadTaskDocuments(ctx, projectId, null, taskDocVersionList, null);

			if (taskDocVersionList != null) {
				for (int j = 0; j < taskDocVersionList.size(); j++) {
					ProjectWcTaskDocVersionView projectWcTaskDocVersionView = taskDocVersionList.elementAt(j);

					DocVersionPairView docVersionPairView = new DocVersionPairView();
					docVersionPairView.setDocID(projectWcTaskDocVersionView.getDocVersion().getDocumentID());
					docVersionPairView.setDocVersionID(projectWcTaskDocVersionView.getDocVersion().getObjectID());
					docVersionPairView.setDocName(projectWcTaskDocVersionView.getDoc().getName());

					String taskID = projectWcTaskDocVersionView.getTaskDocVersion().getTaskID();
					if (tasks.containsKey(taskID))
					{
						tasks.get(taskID).getDocList().add(docVersionPairView);
					}
				}
			}

		}
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "loadProjectWcTasksWithDocuments", statementString, ex);
			throw ex;
		}
		catch (Exception ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "loadProjectWcTasksWithDocuments", statementString, ex);
			throw ex;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			}
			catch(SQLException e) {}    
		}

		return retval;
	}


	/**
	 * Loads the filtered project tasks together with their attached documents.
	 *
	 * @return boolean - true if successfully selected list of tasks else false
	 * @throws SQLException
	 * @throws Exception
	 */
	public boolean loadProjectWcTasksWithDocuments(AppContext ctx, String projectId, 
			Vector<ProjectWcTaskView> resultTaskViewList, 
			Vector<Criteria> filterList, 
			String sortBy) 
					throws SQLException, Exception {

		// Without filters, this falls back to the version that reads the task view plus a separate
		// document query.
		if (filterList == null || filterList.size() == 0)
			return loadProjectWcTasksWithDocuments(ctx, projectId, resultTaskViewList, sortBy);
		
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		resultTaskViewList.removeAllElements();

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			formatter.clear();
			formatter.setView("project_wctask_documentsQ");
			formatter.addIdWhereField(projectId, "P_Id", (short) 1);
			formatter.addBooleanWhereField(false, "WCT_Deleted");

			if (filterList != null && filterList.size() > 0){
				Filter filter = new Filter();
				filter.buildWhereClause(formatter, filterList);
			}

			if (sortBy != null && sortBy.length() > 0) {
				formatter.addOrderByField(sortBy, sortBy.equals("WCT_Task_Name") ? (short) 4 : (short) -1);
			}
			formatter.addOrderByField("WCT_Task_Id", (short) -1);

			statementString = formatter.getStatement();
			_logger.logp(Level.INFO,"ProjectWcTaskMgrDB", "loadProjectWcTasksWithDocuments", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			ProjectWcTaskDB projTaskDB = new ProjectWcTaskDB();
			ProjectWcTaskView projTaskView = new ProjectWcTaskView();
			WcStatusDB statusDB = new WcStatusDB();
			DocVersionPairView docVersionView = new DocVersionPairView();
			Vector<DocVersionPairView> documentList = new Vector<DocVersionPairView>();
			WcStatus status = new WcStatus();
			ProjectWCTaskOwner owner = new ProjectWCTaskOwner();

			int curRowNumber = 0;
			String projectTaskID;
			String saveID = "";
			Hashtable<String, User> userTable = new Hashtable<String, User>();
			Hashtable<String, Group> groupTable = new Hashtable<String, Group>();
			// The rows are ordered by task ID, so all documents of a task come in consecutive rows.
			// When a new task ID appears, the collected doc list belongs to the previous task,
			// which is then added to the result and the doc list is cleared.
			while (rs.next())
			{
				projectTaskID = JdbcUtility.getID(rs, "WCT_Task_Id");
				// The first row only sets the current ID. This stops the ID-change branch from
				// firing and adding an empty task before any data has been read.
				if (curRowNumber == 0) saveID = projectTaskID;
				// Rows arrive ordered by task ID, so a change of ID means the previous task's rows
				// are done. The view, owner and status objects are reused across tasks, so the
				// finished task is cloned into the result before they are cleared.
				if (projectTaskID.compareToIgnoreCase(saveID) != 0) {
					projTaskView.setDocList(documentList);
					loadTaskOwner(ctx, projTaskView, owner, groupTable, userTable);
					projTaskView.setTaskOwner(owner);
					projTaskView.setTaskStatus(status);
					// Cloning is required: without it every result entry would point at the same
					// view object, which is cleared and refilled for the next task.
					resultTaskViewList.add(projTaskView.clone(projTaskView));
					saveID = projectTaskID;
					projTaskView.clear();
					docVersionView.clear();
					owner.clear();
					status.clear();
					documentList.removeAllElements();
				}
				// The assignment is intended: retval ends up as the load result of the last row
				// read, which becomes the method's return value.
				if (retval = projTaskDB.loadDataWithIconFromView(rs, projTaskView)) {
					projTaskView.successfulUpdate();
					curRowNumber++;
					statusDB.loadDataFromTaskStatusPart(rs, status);
				}
				// Each row of the joined view can carry one document link. Rows with no valid
				// version ID, or with a deleted link, add no document, so a task with no documents
				// ends with an empty list.
				if (loadDocDetailsView(rs, docVersionView)) {
					documentList.addElement(docVersionView.clone());
				}
			}

			// The last task has no later ID change to flush it, so it is added here. curRowNumber
			// counts only rows whose task data loaded, so a result with no loadable rows adds
			// nothing.
			if (curRowNumber > 0) {
				projTaskView.setDocList(documentList);
				loadTaskOwner(ctx, projTaskView, owner, groupTable, userTable);
				projTaskView.setTaskOwner(owner);
				projTaskView.setTaskStatus(status);
				resultTaskViewList.add(projTaskView.clone(projTaskView));
			}
		}

		catch (SQLException ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "loadProjectWcTasksWithDocuments", statementString, ex);
			throw ex;
		}
		catch (Exception ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "loadProjectWcTasksWithDocuments", statementString, ex);
			throw ex;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			}
			catch(SQLException e) {}   
		}
		return retval;
	}
	
	public boolean loadGroupWcTasksWithDocuments(AppContext ctx,
			String groupId,
			List<ProjectWcTaskView> resultTaskViewList,
			Vector<Criteria> filterList,
			short sortingCode,
			boolean onlyActiveProjects,
			int maxTasks) throws SQLException {
		if (!IdGenerator.isIDFormat(groupId))
			throw new InvalidParameterException("GROUP ID is not in valid ID format");
		// The limit is capped at 1000. It is shared across the four ownership queries, so together
		// they never collect more task IDs than this.
		maxTasks = Math.min(1000, maxTasks);
		Set<String> taskIDSet = new HashSet<>();
		// The queries run in this order: direct group ownership, ownership through a project role
		// the group fills, ownership by group members, then ownership by members through a role. A
		// later query runs only if the earlier ones did not reach the limit. When the limit is
		// hit, lower-priority matches are dropped and true is returned to report the truncation.
		boolean truncated = addTasksToSet(ctx, assignedToGroupQuery(ctx, groupId, filterList, onlyActiveProjects, maxTasks), taskIDSet, maxTasks);
		if (!truncated)
			truncated = addTasksToSet(ctx, assignedThroughRoleQuery(ctx, groupId, filterList, onlyActiveProjects, maxTasks), taskIDSet, maxTasks);
		if (!truncated)
			truncated = addTasksToSet(ctx, assignedToGroupMemberQuery(ctx, groupId, filterList, onlyActiveProjects, maxTasks), taskIDSet, maxTasks);
		if (!truncated)
			truncated = addTasksToSet(ctx, assignedToGroupMemberInRoleQuery(ctx, groupId, filterList, onlyActiveProjects, maxTasks), taskIDSet, maxTasks);
		// The result list is cleared only after all ID queries have succeeded. If one of them
		// throws, the caller's list keeps its previous content.
		resultTaskViewList.clear();
		if (!taskIDSet.isEmpty()) {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("project_wctask_documentsQ");
			formatter.addIdSetWhereField(taskIDSet, "WCT_Task_Id");
			if (sortingCode > 0)
				addSortingSubstatement(formatter, sortingCode);
			formatter.addOrderByField("WCT_Task_Id", (short) -1);
			try (Statement s = ctx.getConnection().createStatement();
					ResultSet rs = s.executeQuery(formatter.getStatement());) {
				String currentTaskID = null;
				Vector<DocVersionPairView> currentDocList = null;
				Map<String, Group> groupTable = new HashMap<>();
				Map<String, User> userTable = new HashMap<>();
				ProjectWcTaskDB projTaskDB = new ProjectWcTaskDB();
				WcStatusDB statusDB = new WcStatusDB();
				while (rs.next()) {
					String projectTaskID = JdbcUtility.getID(rs, "WCT_Task_Id");
					// This loop relies on the ordering by WCT_Task_Id added above: a new task view
					// starts only when the ID changes. Each view and its doc list are new objects,
					// so nothing is shared between tasks.
					if ((currentTaskID == null) || !Objects.equals(currentTaskID, projectTaskID)) {
						ProjectWcTaskView currentTaskView = new ProjectWcTaskView();
						currentDocList = currentTaskView.getDocList();
						// Even when the task data does not load, the view is still added to the
						// result. Its status is then left unset.
						if (projTaskDB.loadDataFromView(rs, currentTaskView, true)) {
							currentTaskView.successfulUpdate();
							WcStatus status = new WcStatus();
							statusDB.loadDataFromTaskStatusPart(rs, status);
							currentTaskView.setTaskStatus(status);
						}
						ProjectWCTaskOwner owner = new ProjectWCTaskOwner();
						loadTaskOwner(ctx, currentTaskView, owner, groupTable, userTable);
						currentTaskView.setOwner(owner);
						resultTaskViewList.add(currentTaskView);
						currentTaskID = projectTaskID;
					}
					DocVersionPairView docVersionView = new DocVersionPairView();
					// currentDocList cannot be null here: the first row always takes the branch
					// above, because currentTaskID starts as null.
					if (loadDocDetailsView(rs, docVersionView))
						currentDocList.add(docVersionView);
				}
			}
		}
		return truncated;
	}

	/**
	 * Matches tasks whose owner is the group itself. The group-owner flag keeps out a user that
	 * happens to have the same ID.
	 */
	private String assignedToGroupQuery(AppContext ctx, String groupID, List<Criteria> filterList, boolean onlyActiveProjects, int maxTasks) {
		return groupTaskOwnerGenericPart(ctx, filterList, onlyActiveProjects, maxTasks,
				formatter -> {
					formatter.addBooleanWhereField(true, "WCT_Group_Owner");
					formatter.addIdWhereField(groupID, "WCT_Task_Owner_ID", (short) 1);
				});
	}
	
	/**
	 * Matches tasks owned by a role that this group fills in the task's project. The join needs
	 * both the project and the role to match, so a role assignment in another project does not
	 * count.
	 */
	private String assignedThroughRoleQuery(AppContext ctx, String groupID, List<Criteria> filterList, boolean onlyActiveProjects, int maxTasks) {
		Consumer<SqlSelectFormatter> subFormatterConsumer = formatter -> {
		    formatter.addResultField("PROJECT_WCTASKS.ID");
		    formatter.setView("PROJECT_WCTASKS");
		    formatter.addJoin("Project_Group_Members", "Project_Group_Members", JoinField.JOIN_INNER,
				    Arrays.asList(
						    new Pair<>("PROJECT_WCTASKS.Project_ID", "Project_Group_Members.Project_Id"),
						    new Pair<>("PROJECT_WCTASKS.Task_Owner_ID", "Project_Group_Members.Role_ID")
				    ));
		    formatter.addIdWhereField(groupID, "Project_Group_Members.Group_ID");
		    formatter.addBooleanWhereField(true, "PROJECT_WCTASKS.Group_Owner");
	    };
		return groupTaskOwnerGenericPart(ctx, filterList, onlyActiveProjects, maxTasks,
				f -> f.addStringInWhereField(subFormatterConsumer, "WCT_Task_Id", (short) 9, (short) -1));
	}
	
	/**
	 * Matches tasks owned directly by a user who is a non-deleted member of the group. Group-owned
	 * tasks are excluded by the Group_Owner = false condition.
	 */
	private String assignedToGroupMemberQuery(AppContext ctx, String groupID, List<Criteria> filterList, boolean onlyActiveProjects, int maxTasks) {
		Consumer<SqlSelectFormatter> subFormatterConsumer = formatter -> {
			formatter.addResultField("PROJECT_WCTASKS.ID");
			formatter.setView("PROJECT_WCTASKS");
			formatter.addJoin("Users_In_Group", "Users_In_Group", "PROJECT_WCTASKS.Task_Owner_ID", "Users_In_Group.User_Id", JoinField.JOIN_INNER);
			formatter.addBooleanWhereField(false, "Users_In_Group.Deleted");
			formatter.addIdWhereField(groupID, "Users_In_Group.Group_Id");
			formatter.addBooleanWhereField(false, "PROJECT_WCTASKS.Group_Owner");
		};
		return groupTaskOwnerGenericPart(ctx, filterList, onlyActiveProjects, maxTasks,
				f -> f.addStringInWhereField(subFormatterConsumer, "WCT_Task_Id", (short) 9, (short) -1));
	}

	/**
	 * Matches role-owned tasks where a user holding the role in the task's project is a
	 * non-deleted member of the group.
	 */
	private String assignedToGroupMemberInRoleQuery(AppContext ctx, String groupID, List<Criteria> filterList, boolean onlyActiveProjects, int maxTasks) {
		Consumer<SqlSelectFormatter> subFormatterConsumer = formatter -> {
			formatter.addResultField("PROJECT_WCTASKS.ID");
			formatter.setView("PROJECT_WCTASKS");
			formatter.addJoin("Project_User_Members", "Project_User_Members", JoinField.JOIN_INNER,
					Arrays.asList(
							new Pair<>("PROJECT_WCTASKS.Project_ID", "Project_User_Members.Project_Id"),
							new Pair<>("PROJECT_WCTASKS.Task_Owner_ID", "Project_User_Members.Role_ID")
					));
			formatter.addJoin("Users_In_Group", "Users_In_Group", "Project_User_Members.User_ID", "Users_In_Group.User_Id", JoinField.JOIN_INNER);
			formatter.addIdWhereField(groupID, "Users_In_Group.Group_Id");
			formatter.addBooleanWhereField(false, "Users_In_Group.Deleted");
			formatter.addBooleanWhereField(true, "PROJECT_WCTASKS.Group_Owner");
		};
		return groupTaskOwnerGenericPart(ctx, filterList, onlyActiveProjects, maxTasks,
				f -> f.addStringInWhereField(subFormatterConsumer, "WCT_Task_Id", (short) 9, (short) -1));
	}

	/**
	 * Builds the paged ID query that all four group-ownership variants share. It returns only
	 * tasks whose status is outside the completed ID, the workflow-error ID and 00001_0000000005,
	 * ordered by task ID so that the page is stable.
	 */
	private String groupTaskOwnerGenericPart(AppContext ctx, List<Criteria> filterList, boolean onlyActiveProjects, int maxTasks,
			Consumer<SqlSelectFormatter> extraCriteriaAdder) {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setDistinct(true);
		formatter.addResultField("WCT_Task_Id");
		formatter.setView("project_wctasksQ");
		// The caller's criteria are applied first, then the shared active-project, filter and
		// status conditions.
		extraCriteriaAdder.accept(formatter);
		if (onlyActiveProjects)
			formatter.addBooleanWhereField(true, "P_Is_project_status_active");
		if (CollectionUtils.checkForValue(filterList))
			new Filter().buildWhereClause(formatter, filterList);
		formatter.addIdNotInSetWhereField(
				Arrays.asList(
						"00001_0000000003",
						"00001_0000000004",
						"00001_0000000005"
						),
				"WCT_Task_Status_ID");
		formatter.addOrderByField("WCT_Task_Id");
		// Each query is paged to maxTasks rows, so no single query can return more rows than the
		// shared limit.
		return formatter.getPagedStatement(0, maxTasks);
	}

	/**
	 * Stops reading as soon as the shared set holds maxTasks IDs. It returns true once that size
	 * is reached, even if this query had no further rows. Duplicates from earlier queries do not
	 * raise the count, because the set ignores them.
	 */
	private boolean addTasksToSet(AppContext ctx, String query, Set<String> taskSet, int maxTasks) throws SQLException {
		try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(query);) {
			while (taskSet.size() < maxTasks && rs.next()) {
				taskSet.add(rs.getString("WCT_Task_Id"));
			}
			return taskSet.size() >= maxTasks;
		}
	}
	
	/**
	 * Loads the owner (user or group) and the delegate of a task into the given owner object,
	 * using the given tables as caches.
	 */
	private boolean loadTaskOwner(AppContext ctx,
			ProjectWcTaskView taskView,
			ProjectWCTaskOwner owner,
			Map<String, Group> groupTable,
			Map<String, User> userTable
			) throws SQLException {

		boolean result = false;
		if (owner == null)
			owner = new ProjectWCTaskOwner();

		// Owners are taken from the given caches first, and loaded owners are added to them, so a
		// task list loads each user or group only once. Passing null disables caching.
		if (taskView.isLoaded() && StringUtils.checkForValue(taskView.getOwnerID())) {

			boolean isOwnerGroup = taskView.isOwnerGroup();

			if(isOwnerGroup) {
				Group groupOwner = null;
				if(null != groupTable) {
					groupOwner = groupTable.get(taskView.getOwnerID());
				}
				if(null != groupOwner) {
					owner.setGroupOwner(groupOwner);
					result = true;
				}
				else {
					GroupDB groupDB = new GroupDB();
					groupOwner = new Group();
					if (groupDB.load(ctx, taskView.getOwnerID(), groupOwner)) {
						groupOwner.successfulUpdate();
						owner.setGroupOwner(groupOwner);
						result = true;
						if(null != groupTable) {
							groupTable.put(groupOwner.getObjectID(), groupOwner);
						}
					}
				}

			}
			else {
				User ownerUser = loadUser(ctx, taskView.getOwnerID(), userTable);

				if (ownerUser != null && ownerUser.isLoaded()) {
					owner.setUserOwner(ownerUser);
					result = true;
				}
			}
			// When the task has a delegate, the result shows only whether the delegate loaded,
			// replacing the owner result.
			if (IdGenerator.isIDFormat(taskView.getDelegateID())) {
				result = false;
				User delegateUser = loadUser(ctx, taskView.getDelegateID(), userTable);
				if (delegateUser != null && delegateUser.isLoaded()) {
					owner.setDelegateUser(delegateUser);
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * A user that fails to load is still returned, not cached and not marked updated. Callers
	 * check isLoaded.
	 */
	private User loadUser(AppContext ctx, String userId, Map<String, User> cache) throws SQLException {
		User userOwner = null;
		if(null != cache) {
			userOwner = cache.get(userId);
		}
		if (userOwner == null) {
			userOwner = new User();
			UserDB userDB = new UserDB();
			if (userDB.load(ctx, userId, userOwner)) {
				if(null != cache) {
					cache.put(userOwner.getObjectID(), userOwner);
				}
			}
		}
		return userOwner;
	}

	private ProjectWCTaskOwner loadTaskOwnerImpl(AppContext ctx, String ownerID, boolean isOwnerGroup)
			throws SQLException {

		ProjectWCTaskOwner taskOwner = new ProjectWCTaskOwner();

		// An owner ID that is not a valid ID gives an empty owner, not an error.
		if (!IdGenerator.isIDFormat(ownerID))
			return taskOwner;

		boolean result = false;
		if(isOwnerGroup) {
			GroupDB groupDB = new GroupDB();
			Group groupOwner = new Group();
			result = groupDB.load(ctx, ownerID, groupOwner);
			if (result) {
				groupOwner.successfulUpdate();
				taskOwner.setGroupOwner(groupOwner);
			}
			return taskOwner;
		}

		UserDB userDB = new UserDB();
		User userOwner = new User();
		result = userDB.load(ctx, ownerID, userOwner);
		if (result) {
			userOwner.successfulUpdate();
			taskOwner.setUserOwner(userOwner);
		}

		return taskOwner;
	}

	public ProjectWCTaskOwner loadTaskOwner(AppContext ctx, ProjectWcTask task) throws SQLException {

		return loadTaskOwnerImpl(ctx, task.getOwnerID(), task.isOwnerGroup());
	}


	public ProjectWCTaskOwner loadPreviousOwner(AppContext ctx, ProjectWcTask task) throws SQLException {

		return loadTaskOwnerImpl(ctx, task.getPreviousOwnerID(), task.isPreviousOwnerGroup());
	}


	/**
	 * Reads the document part of a task-documents row.
	 * @return false if the row has no valid document version or the link is deleted
	 */
	private boolean loadDocDetailsView(ResultSet rs, DocVersionPairView docView) throws SQLException {

		boolean retval = false;

		try {
			// The document ID is always left empty here. Only the name and version ID come from
			// the row.
			docView.setDocID("");
			docView.setDocName(JdbcUtility.getString(rs,"WCPTD_doc_name"));
			docView.setDocVersionID(JdbcUtility.getID(rs,"WCPTD_doc_version_ID"));
			if (!IdGenerator.isIDFormat(docView.getDocVersionID()))
				return false;
			if (JdbcUtility.getBoolean(rs,"WCPTD_Deleted")) 
				return false;
		}
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE,"ProjectTaskDB", "loadDataFromView", ex.getMessage());
			throw ex;
		}
		catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE,"ProjectTaskDB", "loadDataFromView", ex.getMessage());
			throw ex;
		}


		retval = true;
		return retval;
	}


	public static Vector<ProjectWcTaskChecklistItem> getChecklist(AppContext ctx, String taskTypeId, String projectID) throws Exception {
		Vector<WcTaskTypeChecklistItem> checkTypeList = new Vector<WcTaskTypeChecklistItem>();
		Vector<ProjectWcTaskChecklistItem> itemList = new Vector<ProjectWcTaskChecklistItem>();
		WcTaskTypeDB typeDB = new WcTaskTypeDB();
		typeDB.loadChecklist(ctx, taskTypeId, checkTypeList);
		if (checkTypeList != null && checkTypeList.size() > 0) {
			for (int i=0; i<checkTypeList.size(); i++) {
				WcTaskTypeChecklistItem typeItem = checkTypeList.get(i);
				ProjectWcTaskChecklistItem item = new ProjectWcTaskChecklistItem();
				item.setProjectID(projectID);
				item.setChecklistID(typeItem.getObjectID());
				itemList.addElement(item);
			}
		}
		return itemList;
	}

	public static String createProjectWcTaskDiscussionThread(AppContext ctx, String authorId, String projectId, String taskID) throws SQLException, Exception {
		ProjectWcTaskThread taskThread = new ProjectWcTaskThread();
		
			taskThread.setAuthorID(authorId);
			taskThread.setProjectID(projectId);
			taskThread.setWcTaskID(taskID);
			taskThread.setTitle("Task Discussion");
			ProjectWcTaskThreadMessage taskMessage = new ProjectWcTaskThreadMessage();
				taskMessage.setAuthorID(authorId);
				taskMessage.setProjectID(projectId);
				taskMessage.setWcTaskID(taskID);
				taskMessage.setMessage("Created");
			Vector<ProjectWcTaskThreadMessage> messageList = new Vector<ProjectWcTaskThreadMessage>();
				messageList.addElement(taskMessage);	
			taskThread.setMessageList(messageList);
		ProjectWcTaskThreadDB taskThreadDB = new ProjectWcTaskThreadDB();
		String Id = ctx.getIdGenerator().getProjWcTaskThreadID(ctx.getSiteID());
		taskThreadDB.insert(ctx, Id, taskThread);
		return Id;
	}
	
	/**
	 * Loads the IDs of the project tasks that have a version of the given document attached.
	 * 
	 * @param ctx
	 * @param projectID
	 * @param documentID
	 * @return List of String
	 * @throws SQLException
	 */
	public List<String> loadTaskIDsByProjectAndDocumentID (AppContext ctx, String projectID, String documentID) throws SQLException {
		
		// Both IDs must be in ID format. Otherwise an illegal-argument error is thrown before any
		// query.
		if (!IdGenerator.isIDFormat(projectID) || !IdGenerator.isIDFormat(documentID)) {
			throw new WebCenterRemoteException (GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Document and/or Project ID cannot be empty");
		}
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		
		formatter.clear();
		formatter.addResultField("Project_WCTask_Documents.Task_ID", "Task_ID");
		formatter.setView("Project_WCTask_Documents");
		
		formatter.addJoin("Doc_Version", "Doc_Version", "Project_WCTask_Documents.doc_version_ID", "Doc_Version.ID", JoinField.JOIN_INNER);
		
		formatter.addBooleanWhereField(false, "Doc_Version.Deleted");
		formatter.addBooleanWhereField(false, "Project_WCTask_Documents.Deleted");

		formatter.addIdWhereField(projectID, "Project_WCTask_Documents.Project_ID");
		formatter.addIdWhereField(documentID, "Doc_Version.Doc_Id");
		
		try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(formatter.getStatement());) {
			
			List<String> taskIDs = new ArrayList<String>();
			
			while (rs.next()) {
				taskIDs.add (JdbcUtility.getString(rs, "Task_ID"));
			}
			
			return taskIDs;
		}
		catch(SQLException e) {
			_logger.log(Level.SEVERE, "ProjectWcTaskMgrDB::loadTaskIDsByProjectAndDocumentID", e);
			throw e;
		}
		
	}
	
	/**
	 * loadTaskDocuments() - load task document list.
	 * @param ctx - AppContext. the application context 
	 * @param projectID - String, formatted ID of current project
	 * @param taskID - String, formatted ID of the task which documents we need to load
	 * @param taskDocVersionList - Vector<ProjectWcTaskDocVersionView>, container for task documents
	 * @param filterList - Vector<Criteria>, not used
	 * @throws Exception , SQLException
	 */
	public void loadTaskDocuments(AppContext ctx, String projectID, String taskID,
			Vector<ProjectWcTaskDocVersionView> taskDocVersionList, Vector<Criteria> filterList)
					throws SQLException, Exception 
	{
		loadTaskDocuments(ctx, projectID, taskID, taskDocVersionList, filterList, false);
	}

	/**
	 * loadTaskDocuments() - load task document list.
	 *
	 * @param ctx - AppContext. the application context 
	 * @param projectID - String, formatted ID of current project
	 * @param taskID - String, formatted ID of the task which documents we need to load
	 * @param taskDocVersionList - Vector<ProjectWcTaskDocVersionView>, container for task documents
	 * @param filterList - Vector<Criteria>, not used
	 * @param orderByDocumentName - boolean - if need to sort by Document's name (D_DocName)
	 *
	 * @throws Exception - SQLException
	 */
	public void loadTaskDocuments(AppContext ctx, String projectID, String taskID,
			Vector<ProjectWcTaskDocVersionView> taskDocVersionList,
			Vector<Criteria> filterList, boolean orderByDocumentName)
					throws SQLException, Exception 
	{
		String statementString="";
		Statement s = null;
		ResultSet rs = null;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Project_WCTask_DocVersionQ");

			// Project and task conditions are added only when given. With both empty, every task
			// document link is loaded. Deleted links are not filtered out here.
			if (projectID != null && projectID.length() > 0)
				formatter.addIdWhereField(projectID, "PTDV_Project_ID", (short) 1);
			if (taskID != null && taskID.length() > 0)
				formatter.addIdWhereField(taskID, "PTDV_Task_ID", (short) 1);
			if (orderByDocumentName)
			{
				formatter.addOrderByField("D_DocName");
			}

			statementString = formatter.getStatement();
			_logger.logp(Level.INFO,"ProjectWcTaskMgrDB",
					"loadTaskDocuments", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			ProjectWcTaskDocVersionView docView = null;
			while (rs.next()) {
				docView = new ProjectWcTaskDocVersionView();
				if (loadDataFromView(rs, docView)) {
					taskDocVersionList.addElement(docView); 
				}
			}
		}  
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "loadTaskDocuments", statementString, ex);
			throw ex;
		}
		catch (Exception ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "loadTaskDocuments", statementString, ex);
			throw ex;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			}
			catch(SQLException e) {}   
		}
	}

	
	/**
	 * loadTaskDocuments() - load task document list.
	 * 
	 * @param ctx - AppContext
	 * @param taskIds 
	 * @param taskDocVersionList - a map where the loaded documents will be added
	 * @param filterList
	 * 
	 * @throws SQLException
	 * @throws Exception
	 */
	public void loadTaskDocuments (AppContext ctx,
			Vector<String> taskIds, Map<String, Vector<ProjectWcTaskDocVersionView>> taskDocVersionList, Vector<Criteria> filterList) 
					throws SQLException, Exception {
		
		if (!CollectionUtils.checkForValue(taskIds))
			return;
		
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			
			formatter.clear();
			formatter.setView("Project_WCTask_DocVersionQ");

			formatter.addIdSetWhereField (taskIds, "PTDV_Task_ID");
			
			if (filterList != null && filterList.size() > 0) {
				Filter filter = new Filter();
				filter.buildWhereClause(formatter, filterList);
			}

			statementString = formatter.getStatement();
			_logger.logp(Level.INFO,"ProjectWcTaskMgrDB",
					"loadTaskDocuments", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			ProjectWcTaskDocVersionView docView = null;

			// The target map is cleared only after the query has run. Documents are grouped by
			// task ID, and a task with no documents gets no entry.
			taskDocVersionList.clear();
			while (rs.next()) {
				docView = new ProjectWcTaskDocVersionView();
				if (loadDataFromView(rs, docView)) {
					String taskid = JdbcUtility.getID(rs, "PTDV_Task_ID");
					
					Vector<ProjectWcTaskDocVersionView> docList = taskDocVersionList.get(taskid);
					
					if (docList == null) {
						docList = new Vector<>();
						taskDocVersionList.put(taskid, docList);
					}
					
					docList.add(docView); 
				}
			}
		}  
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "loadTaskDocuments", statementString, ex);
			throw ex;
		}
		catch (Exception ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "loadTaskDocuments", statementString, ex);
			throw ex;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			}
			catch(SQLException e) {}
		}
	}

	/**
	 * loadDataFromView() - fill docView with the document, document version
	 * and task document data of the current result set row.
	 *
	 * @param rs - ResultSet, data read from DB
	 * @param docView - ProjectWcTaskDocVersionView, object to which loaded data will be set   
	 * @return boolean - true when the data has been set
	 * @throws SQLException
	 */
	protected boolean loadDataFromView(ResultSet rs, ProjectWcTaskDocVersionView docView)
			throws SQLException {
		// Each of the three parts is marked updated only if it loaded. The view is filled and true
		// is returned regardless.
		boolean retval = false;
		try {
			Document doc = new Document();
			DocumentDB documentDB = new DocumentDB();
			if (documentDB.loadDataFromView(rs, doc)) {
				doc.successfulUpdate();
			}

			DocVersion docVersion = new DocVersion();
			DocVersionDB docVersionDB = new DocVersionDB();
			if (docVersionDB.loadDataFromView(rs, docVersion)) {
				docVersion.successfulUpdate();
			}
			
			ProjectWcTaskDoc taskDoc = new ProjectWcTaskDoc();
			ProjectWcTaskDocDB taskDocDB = new ProjectWcTaskDocDB();
			if (taskDocDB.loadDataFromView(rs, taskDoc)) {
				taskDoc.successfulUpdate();
			}
			
			docView.setDoc(doc);
			docView.setDocVersion(docVersion);
			docView.setTaskDocVersion(taskDoc);
			retval = true;
			return retval;
		}
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE,"ProjectDocDB", "loadDataFromView", ex.getMessage());
			throw ex;
		}
		catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE,"ProjectDocDB", "loadDataFromView", ex.getMessage());
			throw ex;
		}
	}

	/**
	 * addDocumentsToTask() - Add documents to task by their current version IDs.
	 *
	 * @param ctx - AppContext. the application context 
	 * @param projectID - String, formatted ID of current project
	 * @param taskID - String, formatted ID of the task to which documents are added
	 * @param versionIDList - List<String>, the list of document versions which need to be added
	 *
	 * @return A set containing only the IDs of the newly added documents, null if the list is empty
	 *
	 * @throws Exception
	 */
	public Set<String> addDocumentsToTask(AppContext ctx, String projectID, String taskID, List<String> versionIDList)
			throws SQLException, Exception {

		ProjectWcTaskDocDB taskDocDB = new ProjectWcTaskDocDB();

		// A null or empty list returns null, not an empty set.
		if(versionIDList == null || versionIDList.size() == 0) return null;
		Hashtable <String, ProjectWcTaskDoc> versionIDTable = loadTaskDocVersionList(ctx, projectID, taskID, false);
		Set<String> addedDocsToTask = new HashSet<>();
		for (int i=0; i<versionIDList.size(); i++) {

			String versionID = versionIDList.get(i);
			// A version that is already linked is restored only if it was soft-deleted. An active
			// link is left alone and not reported as added.
			if (!versionIDTable.isEmpty() && versionIDTable.containsKey(versionID))  {
				ProjectWcTaskDoc taskDoc = versionIDTable.get(versionID);
				if (taskDoc.isDeleted()) {
					taskDocDB.unmarkAsDeleted(ctx, taskDoc.getObjectID(), "Project_WCTask_Documents");
					addedDocsToTask.add(versionID);
				}
			} else {
				insertTaskDoc(ctx, projectID, taskID, versionID, versionIDTable);
				addedDocsToTask.add(versionID);
			}
		}
		return addedDocsToTask;
	}


	/**
	 * insertTaskDoc() - insert records for table Project_WCTask_Documents to data base.
	 * @param ctx - AppContext. the application context 
	 * @param projectID - String, formatted ID of current project
	 * @param taskID - String, formatted ID of the task to which the document is added
	 * @param versionID - String, formatted ID of current document version 
	 * @param versionIDTable - Hashtable <String, ProjectWcTaskDoc>, table of task documents
	 * @throws Exception, SQLException
	 */
	private void insertTaskDoc(AppContext ctx, String projectID, String taskID,
			String versionID, Hashtable <String, ProjectWcTaskDoc> versionIDTable)
					throws SQLException, Exception {

		ProjectWcTaskDocDB taskDocDB = new ProjectWcTaskDocDB();

		String id = ctx.getIdGenerator().getProjWcTaskDocID(ctx.getSiteID());
		ProjectWcTaskDoc newDoc = new ProjectWcTaskDoc();
		newDoc.setProjectID(projectID);
		newDoc.setTaskID(taskID);
		newDoc.setVersionID(versionID);
		taskDocDB.insert(ctx, id, newDoc);
		// The new link is added to the table, so a duplicate version later in the same list is not
		// inserted twice.
		versionIDTable.put(versionID, newDoc);
	}


	/**
	 * removeDocumentsFromTask() - remove documents from task by marking them as deleted.
	 * @param ctx - AppContext. the application context 
	 * @param projectID - String, formatted ID of current project
	 * @param taskID - String, formatted ID of the task from which documents are removed
	 * @param versionIDList - Vector<String>, the list of document versions which need to be deleted
	 * @return the IDs of the removed document versions, null if the task has no documents
	 * @throws Exception, SQLException
	 */
	public Set<String> removeDocumentsFromTask(AppContext ctx, String projectID, String taskID, Vector<String> versionIDList)
			throws SQLException, Exception{
		ProjectWcTaskDocDB taskDocDB = new ProjectWcTaskDocDB();

		Hashtable <String, ProjectWcTaskDoc> versionIDTable = loadTaskDocVersionList(ctx, projectID, taskID, true);

		// Only non-deleted links are loaded. A task with no active documents returns null; IDs
		// that are not linked are skipped.
		if (versionIDTable.isEmpty()) return null;
		Set<String> removedDocsFromTask = new HashSet<>();
		for (int i=0; i<versionIDList.size(); i++) {
			String delVersionID = versionIDList.get(i);
			if ( versionIDTable.containsKey(delVersionID)) {

				taskDocDB.markAsDeleted(ctx, projectID, taskID, delVersionID);
				removedDocsFromTask.add(delVersionID);
			}
		}
		return removedDocsFromTask;
	}

	/**
	 * loadTaskDocVersionList() - load document versions for the current task.
	 * @param ctx - AppContext. the application context 
	 * @param projectID - String, formatted ID of current project
	 * @param taskID - String, formatted ID of the task which documents need to be loaded
	 * @param includeDeletedFlag - boolean, if true the documents marked as deleted are left out
	 * @return list of task documents mapped by their versions' ID
	 * @throws Exception, SQLException
	 */
	public Hashtable <String, ProjectWcTaskDoc> loadTaskDocVersionList(AppContext ctx, String projectID, String taskID,
			boolean includeDeletedFlag) throws SQLException, Exception {

		Hashtable <String, ProjectWcTaskDoc> list = new Hashtable <String, ProjectWcTaskDoc>();

		String statementString="";
		Statement s = null;
		ResultSet rs = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			// Retrieve all records from table Project_WCTask_Documents
			formatter.setView("Project_WCTask_Documents");
			formatter.addIdWhereField(projectID, "Project_ID", (short) 1);
			formatter.addIdWhereField(taskID, "Task_ID", (short) 1);
			// A true flag keeps out deleted links. False returns all links, which
			// addDocumentsToTask needs to restore them.
			if (includeDeletedFlag) {
				formatter.addBooleanWhereField(false, "Deleted");
			}

			statementString = formatter.getStatement();
			_logger.logp(Level.INFO,"ProjectWcTaskMgrDB", "loadTaskDocVersionList", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			ProjectWcTaskDoc taskDocVersion = null;
			ProjectWcTaskDocDB taskDocDB = new ProjectWcTaskDocDB();
			while (rs.next()) {
				taskDocVersion = new ProjectWcTaskDoc();
				if (taskDocDB.loadData(rs, taskDocVersion)) {
					// Keyed by version ID, so when a version has more than one link row, the last
					// one read wins.
					list.put(taskDocVersion.getVersionID(), taskDocVersion);
				}
			}
		}
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "loadTaskDocVersionList", statementString, ex);
			throw ex;
		}
		catch (Exception ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "loadTaskDocVersionList", statementString, ex);
			throw ex;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			}
			catch(SQLException e) {}   
		}
		return list;
	}


	/**
	 * loadTasksForDocVersion() - Return list of wc task documents linking the document version within the project.
	 * If projectID is empty, return the links from all projects.  
	 * @param ctx - AppContext
	 * @param docVersionID - String
	 * @param projectID - String
	 * @return List<ProjectWcTaskDoc>
	 * @throws Exception 
	 */
	public List<ProjectWcTaskDoc> loadTasksForDocVersion(AppContext ctx, String docVersionID, String projectID) throws SQLException, Exception {
		
		FetchHandler fh = new FetchHandler();
		
		return fh.loadAllAndGet(loadTasksForDocVersion(fh, ctx, docVersionID, projectID));
	}
	
	public FetchResult<List<ProjectWcTaskDoc>> loadTasksForDocVersion(FetchHandler fh, AppContext ctx, String docVersionID, String projectID) {
		
		return fh.requestItem(ctx, new Pair<String, String>(docVersionID, projectID), new LoadTaskByDocVersionAndProjectFetcher());
	}
	
	public class LoadTaskByDocVersionAndProjectFetcher implements Fetcher<AppContext, Pair<String, String>, List<ProjectWcTaskDoc>> {
		
		@Override
		public String getBulkIdentifier() {
			
			return getClass().getName();
		}

		@Override
		public Map<Pair<String, String>, List<ProjectWcTaskDoc>> load(AppContext ctx, List<Pair<String, String>> idPairs)
				throws Exception {
			
			Map<Pair<String, String>, List<ProjectWcTaskDoc>> result = new HashMap<>();
			// Every requested pair gets a list, even if it stays empty, so the bulk fetcher can
			// answer each request.
			for(Pair<String, String> pair : idPairs)
				result.put(pair, new ArrayList<ProjectWcTaskDoc>());
			
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			formatter.clear();
			formatter.setView("Project_WCTask_Documents");
			List<String> docVersionIds = new ArrayList<>();
			List<String> projectIds = new ArrayList<>();
			for(Pair<String, String> pair : idPairs) {
				docVersionIds.add(pair.getLeft());
				if(IdGenerator.isIDFormat(pair.getRight()))
					projectIds.add(pair.getRight());
			}
			formatter.addIdSetWhereField(docVersionIds, "doc_version_ID");
			// Only well-formed project IDs become a condition. A pair with no project asks for
			// links from all projects.
			formatter.addIdSetWhereField(projectIds, "Project_ID");
			formatter.addBooleanWhereField(false, "Deleted");

			String statementString = formatter.getStatement();
			_logger.logp(Level.INFO,"ProjectWcTaskMgrDB", "loadTasksForDocVersion", statementString);
			try(Statement s = ctx.getConnection().createStatement();
					ResultSet rs = s.executeQuery(statementString);) {

				ProjectWcTaskDoc taskDocVersion = null;
				ProjectWcTaskDocDB taskDocDB = new ProjectWcTaskDocDB();
				while (rs.next()) {
					taskDocVersion = new ProjectWcTaskDoc();
					if (taskDocDB.loadData(rs, taskDocVersion)) {
						Pair<String, String> idPair = new Pair<>(taskDocVersion.getVersionID(), taskDocVersion.getProjectID());
						if(result.containsKey(idPair))
							result.get(idPair).add(taskDocVersion);
						// Each link is also given to the pair with a null project, which covers
						// requests for a version across all projects.
						idPair = new Pair<>(taskDocVersion.getVersionID(), null);
						if(result.containsKey(idPair))
							result.get(idPair).add(taskDocVersion);
					}
				}
			}
			catch (SQLException ex) {
				_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "loadTasksForDocVersion", statementString, ex);
				throw ex;
			}
			catch (Exception ex) {
				_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "loadTasksForDocVersion", statementString, ex);
				throw ex;
			}

			return result;
		}
		
	}

	/**
	 * loadPotentialTaskDocuments() - load current project documents, except documents which are already added to task.
	 * @param ctx - AppContext. the application context
	 * @param projectID - String, formatted ID of current project
	 * @param taskID - String, formatted ID of the task which potential documents we load
	 * @param resultsList - Vector<DocVersionView>, container for potential task documents
	 * @param filterList - Vector <Criteria>, the list of project documents filter criteria
	 * @throws Exception, SQLException
	 */
	public void loadPotentialTaskDocuments(AppContext ctx, String projectID, String taskID,
			Vector<DocVersionView> resultsList, Vector<Criteria> filterList)
					throws SQLException, Exception 
	{
		if ( null == ctx) {
			throw new IllegalArgumentException("context parameter cannot be null or blank");
		}
		if (null == projectID) {
			throw new IllegalArgumentException("projectID parameter cannot be null or blank");
		}
		if (null == taskID) {
			throw new IllegalArgumentException("taskID parameter cannot be null or blank");
		}

		String statementString="";
		Statement s = null;
		ResultSet rs = null;

		try {
			// Get documents, added for task
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.addResultField("doc_version_ID");
			formatter.setView("Project_WCTask_Documents");
			formatter.addIdWhereField(projectID, "Project_ID", (short) 1);
			formatter.addIdWhereField(taskID, "Task_ID", (short) 1);
			formatter.addBooleanWhereField(false, "Deleted");

			String subStatementString = formatter.getStatement();
			// The subquery is linked to the outer query through V_Id, making it a correlated NOT
			// EXISTS. This leaves out versions already linked to the task.
			subStatementString += " AND V_Id = doc_version_ID";

			formatter.clear();
			formatter.setView("Project_Doc_VersionQ");
			formatter.addIdWhereField(projectID, "PFDV_Project_Id", (short) 1);

			if (filterList != null && filterList.size() > 0){
				Filter filter = new Filter();
				filter.buildWhereClause(formatter, filterList);
			}
			formatter.addBooleanWhereField(false, "D_Deleted");
			formatter.addBooleanWhereField(false, "V_Deleted");
			formatter.addBooleanWhereField(false, "P_Deleted");
			formatter.addBooleanWhereField(false, "PFDV_Deleted");

			statementString = formatter.getStatement();
			statementString += " AND NOT EXISTS ( " + subStatementString + " ) ";
			statementString += " ORDER BY D_DocName";
			_logger.logp(Level.INFO,"ProjectDocMgrDB",
					"loadPotentialTaskDocuments", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			resultsList.removeAllElements();

			DocumentDB docDB = new DocumentDB();
			DocVersionDB docVersionDB = new DocVersionDB();
			Document doc = null;
			DocVersion version = null;
			DocVersionView docVersionView = null;
			while (rs.next()) {
				doc = new Document();
				version = new DocVersion();
				docVersionView = new DocVersionView();

				if (docDB.loadDataFromView(rs, doc)) {
					doc.successfulUpdate();
					docVersionDB.loadDataFromView(rs, version);
					version.successfulUpdate();
					docVersionView.setDoc(doc);
					docVersionView.setDocVersion(version);
					resultsList.addElement(docVersionView);
				}
			}
		}  
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE,"DocVersionMgrDB", "loadPotentialTaskDocuments", statementString, ex);
			throw ex;
		}
		catch (Exception ex) {
			_logger.logp(Level.SEVERE,"DocVersionMgrDB", "loadPotentialTaskDocuments", statementString, ex);
			throw ex;
		}
		finally {
			try {
				if ( null != rs) {
					rs.close();
				}
				if ( null != s) {
					s.close();
				}
			}
			catch(SQLException e) {}   
		}
	}
	/**
	 * Loads the tasks of a project, or of all non-template projects if projectId is not an ID.
	 * 
	 * @return boolean - true if successfully selected list of tasks else false
	 * @throws SQLException 
	 * @throws Exception 
	 */
	public boolean loadProjectWcTasks(AppContext ctx, String projectId, 
			Vector<ProjectWcTaskView> resultTaskViewList, 
			FilterList filterList)
					throws SQLException, Exception {
		return loadProjectWcTasks(ctx, projectId, resultTaskViewList, filterList, null);
	}
	
	public boolean loadProjectWcTasks(AppContext ctx, String projectId, 
			Vector<ProjectWcTaskView> resultTaskViewList,
			FilterList filterList,
			String taskStatusID)
					throws SQLException, Exception {

		String statementString="";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		resultTaskViewList.removeAllElements();

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("project_wctasksQ");
			// Without a valid project ID, the query covers tasks of all non-template projects.
			if (IdGenerator.isIDFormat(projectId))
				formatter.addIdWhereField(projectId, "P_Id", (short) 1);
			else
				formatter.addIntWhereField(0, "P_IsTemplate", (short) 1, (short) -1);

			if (filterList != null && filterList.get_criteria() != null && filterList.get_criteria().size() > 0) {
				Filter filter = new Filter(filterList.get_connector());
				filter.buildWhereClause(formatter, filterList.get_criteria());
			}

			if (IdGenerator.isIDFormat(taskStatusID))
				formatter.addIdWhereField(taskStatusID, "WCT_Task_Status_ID", (short) 1);

			formatter.addOrderByField("P_Id", (short) -1);

			statementString = formatter.getStatement();
			_logger.logp(Level.INFO,"ProjectWcTaskMgrDB",
					"loadProjectWcTasks", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			ProjectWcTaskDB projTaskDB = new ProjectWcTaskDB();
			ProjectWcTaskView projTaskView = null;
			while (rs.next()) {
				projTaskView = new ProjectWcTaskView();
				if (retval = projTaskDB.loadDataWithIconFromView(rs, projTaskView)) {
					projTaskView.successfulUpdate();
					resultTaskViewList.add(projTaskView);
				}
			}
		}
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB",
					"loadProjectWcTasks", statementString, ex);
			throw ex;
		}
		catch (Exception ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB",
					"loadProjectWcTasks", statementString, ex);
			throw ex;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			}
			catch(SQLException e) {}   
		}

		return retval;
	}


	/**
	 * Updates the ProjectWcTaskDoc object, replacing the oldDoc versionID
	 * with the newDoc versionID. If an association (ProjectWcTaskDoc) between newDoc 
	 * and the task already exists, just remove the old association.
	 * 
	 * @param ctx
	 * @param projectID
	 * @param taskID
	 * @param oldVersionID
	 * @param newVersionID
	 * @throws SQLException
	 * @throws Exception
	 */
	public void updateProjectWcTaskDocToVersion(AppContext ctx,
			String projectID, 
			String taskID,
			String oldVersionID, 
			String newVersionID)
					throws SQLException, Exception {
		ProjectWcTaskDocDB pddb = new ProjectWcTaskDocDB();

		ProjectWcTaskDoc oldPD = new ProjectWcTaskDoc();
		ProjectWcTaskDoc newPD = new ProjectWcTaskDoc();

		pddb.load(ctx, projectID, taskID, oldVersionID, oldPD);
		pddb.load(ctx, projectID, taskID, newVersionID, newPD);

		// If the task already links the new version, the old link is destroyed, which avoids a
		// duplicate. Otherwise the old link is moved to the new version. Nothing happens if the
		// old link does not exist.
		if (newPD != null && newPD.isLoaded()) {
			if (oldPD != null && oldPD.isLoaded()) {
				pddb.destroy(ctx, oldPD.getObjectID());
			}
		} else {
			if (oldPD != null && oldPD.isLoaded()) {
				oldPD.setVersionID(newVersionID);
				pddb.update(ctx, oldPD);
			}
		}
	}

	public boolean loadProjectIDsNotStartedWcTasks(AppContext ctx, Vector<String> projectIDs)
			throws SQLException, Exception {

		String statementString="";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		projectIDs.removeAllElements();

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("project_wctasksQ");
			// Only projects that are not templates and are active, and have a task still in the
			// created status.
			formatter.addIntWhereField(0, "P_IsTemplate", (short) 1, (short) -1);
			formatter.addIntWhereField(1, "P_Is_project_status_active", (short) 1, (short) -1);
			formatter.addIdWhereField("00001_0000000001", "WCT_Task_Status_ID", (short) 1);
			formatter.addResultField("DISTINCT(P_Id )");

			statementString = formatter.getStatement();
			_logger.logp(Level.INFO,"ProjectWcTaskMgrDB", "loadNotStartedWcTasks", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			while (rs.next()) {
				String projectID = JdbcUtility.getString(rs, 1);
				if (IdGenerator.isIDFormat(projectID))
					projectIDs.add(projectID);
			}
		}
		catch(SQLException ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "loadNotStartedWcTasks", statementString, ex);
			throw ex;
		}
		catch (Exception ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "loadNotStartedWcTasks", statementString, ex);
			throw ex;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			}
			catch(SQLException e) {}   
		}

		// The return value is never set, so callers always get false. The IDs are in the vector.
		return retval;
	}

	/**
	 * loadTaskDocumentsByVersionID() - load the task documents linking a document version.
	 * @param ctx - AppContext. the application context 
	 * @param docVersionID - String, formatted ID of the document version which tasks we need to load
	 * @param taskDocVersionList - Vector<ProjectWcTaskDocVersionView>, container for task documents
	 * @param filterList - Vector<Criteria>, not used
	 * @throws Exception, SQLException
	 */
	public void loadTaskDocumentsByVersionID(AppContext ctx, String docVersionID,
			Vector<ProjectWcTaskDocVersionView> taskDocVersionList, Vector<Criteria> filterList)
					throws SQLException, Exception 
	{
		String statementString="";
		Statement s = null;
		ResultSet rs = null;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Project_WCTask_DocVersionQ");

			formatter.addIdWhereField(docVersionID, "PTDV_doc_version_ID", (short) 1);
			formatter.addOrderByField("PTDV_Project_ID");
			formatter.addOrderByField("PTDV_Task_ID");

			statementString = formatter.getStatement();
			_logger.logp(Level.INFO,"ProjectWcTaskMgrDB",
					"loadTaskDocuments", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			ProjectWcTaskDocVersionView docView = null;
			while (rs.next()) {
				docView = new ProjectWcTaskDocVersionView();
				if (loadDataFromView(rs, docView)) {
					taskDocVersionList.addElement(docView); 
				}
			}
		}  
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "loadTaskDocuments", statementString, ex);
			throw ex;
		}
		catch (Exception ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "loadTaskDocuments", statementString, ex);
			throw ex;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			}
			catch(SQLException e) {}   
		}
	}


	/**
	 * Loads a sorted page of the to-do tasks of a user.
	 * 
	 * @param assignedToOption - 1: assigned to the user, 3: assigned to the user's groups, otherwise both
	 * @return the total amount of matching tasks and the loaded page
	 * @throws Exception
	 */
	public Pair<Integer, Vector<ProjectWcTaskView>> loadProjectWcTasksTodoListSorted(AppContext ctx,
			String ownerId,
			boolean excludeWorkflowTasks,
			boolean show_created_tasks,
			boolean only_active_projects,
			boolean excludeArchivedProjects,
			short sortingCode,
			int assignedToOption,
			int maxItems,
			String projectID) throws Exception {
		TaskMyWorkLoader taskLoader = new TaskMyWorkLoader() {

			@Override
			protected void applyExtraGenericCriteria(SqlSelectFormatter formatter) {
				addCreatedTasksFilter(formatter, show_created_tasks);
				if(IdGenerator.isIDFormat(projectID))
					formatter.addStringWhereField(projectID, "Projects.ID");
				addProjectStatusFilter(formatter, only_active_projects, excludeArchivedProjects);
				addExcludeWorkflowFilter(formatter, !excludeWorkflowTasks);
			}

		};
		Optional<String> optCTE;
		if(assignedToOption == 1) {
			optCTE = taskLoader.assignedToMeCTE(ctx, ownerId);
		}
		else if(assignedToOption == 3) {
			optCTE = taskLoader.assignedToMyGroupsCTE(ctx, ownerId);
		}
		else {
			optCTE = taskLoader.assignedToMeOrMyGroupsCTE(ctx, ownerId);
		}
		// If the loader gives no CTE, there is nothing to query, and an empty page with a total of
		// 0 is returned.
		if(!optCTE.isPresent())
			return new Pair<>(0, new Vector<>());
		
		String cte = optCTE.get();
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		
		formatter.clear();
		
		formatter.setView("cte");
		addSortingSubstatement(formatter, sortingCode);
		// Adds a tiebreak ordering after the chosen sort. Sorts that already order by due date (5,
		// 6, 9, 10) get started date as the tiebreak; all other sorts get due date. Code 6 and
		// code 12 are used here only for their sort direction.
		if(requiresDefaultTaskDueDateOrder(sortingCode))
			addSortingSubstatement(formatter, (short) 6);
		else
			addSortingSubstatement(formatter, (short) 12);
		
		// The loader's CTE yields the candidate tasks, and the outer select pages and sorts them.
		// The total count comes from the loader, not from this page, so it can exceed maxItems.
		String query = String.format("WITH cte as (%s) %s", cte, formatter.getPagedStatement(0, maxItems, false));
		
		try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(query);) {
			Vector<ProjectWcTaskView> resultTaskViewList = new Vector<>();
			while (rs.next()) {
				ProjectWcTaskView taskView = new ProjectWcTaskView();
				taskView.setObjectID(JdbcUtility.getID(rs,"WCT_Task_Id"));
				taskView.setActualCompletedDate(rs.getTimestamp("WCT_Completed_Date"));
				taskView.setCreatedDate(rs.getTimestamp("WCT_Created_Date"));
				taskView.setName(JdbcUtility.getString(rs,"WCT_Task_Name"));
				taskView.setDescription(JdbcUtility.getString(rs,"WCT_Task_Description"));
				taskView.setOwner(JdbcUtility.getString(rs, "WCT_Task_Owner_ID"),
						JdbcUtility.getBoolean(rs, "WCT_Group_Owner"));
				taskView.setPreviousOwner(JdbcUtility.getString(rs, "WCT_Prev_Owner_ID"),
						JdbcUtility.getBoolean(rs, "WCT_Previous_Owner_Group"));
				taskView.setOwnerIsRole(JdbcUtility.getBoolean(rs, "WCT_Owner_Is_Role"));
				taskView.setStartedDate(rs.getTimestamp("WCT_Started_Date"));
				taskView.setProjectID(JdbcUtility.getID(rs, "P_Id"));
				taskView.setEstimatedDate(rs.getTimestamp("WCT_Estimated_Date"));
				taskView.setDueDate(rs.getTimestamp("WCT_Due_Date"));
				taskView.setDueDateAttributeID(JdbcUtility.getString(rs, "WCT_DUEDATE_ATTRIBUTE_ID"));
				// The stored offset is multiplied by 1000, presumably converting seconds to
				// milliseconds. For example, 3600 becomes 3600000.
				taskView.setDueDateOffset(rs.getLong("WCT_DUEDATE_OFFSET") * 1000);
				taskView.setMainAssigneeID(JdbcUtility.getString(rs, "WCT_Main_Assignee_ID"));
				taskView.setIsWorkflowTask(JdbcUtility.getBoolean(rs, "WCT_isWF"));
				taskView.setProjectID(JdbcUtility.getString(rs, "P_Id"));
				taskView.setProjectName(JdbcUtility.getString(rs, "P_ProjectName"));
				taskView.setProjectThumbnailURL(JdbcUtility.getString(rs, "P_Thumbnail_Url"));
				
				WcStatus wcStatus = new WcStatus();
				wcStatus.setObjectID(JdbcUtility.getString(rs, "WCT_Task_Status_ID"));
				wcStatus.setStatusName(JdbcUtility.getString(rs, "WCT_Task_Status_Name"));
				
				taskView.setTaskStatus(wcStatus);
				
				WcTaskType type = new WcTaskType();
				WcTaskTypeDB typeDB = new WcTaskTypeDB();
				// The task type is read from columns of the same row, so each task gets its own
				// type object without a separate query.
				typeDB.loadDataAndIconFromView(rs, type, true, true);

				taskView.setTaskType(type);
				
				resultTaskViewList.add(taskView);
			}
			return new Pair<>(taskLoader.getAmountOfIDs(), resultTaskViewList);
		}
		catch(SQLException ex) {
			_logger.log(Level.SEVERE, "ProjectWcTaskMgrDB::loadProjectWcTasksTodoListSorted", ex);
			throw ex;
		}
	}
	
	private void addSortingSubstatement(SqlSelectFormatter formatter, short sortingCode) {
		switch (sortingCode) {
		case 1:
			formatter.addOrderByField("WCT_Task_Name", (short) 4, SqlSelectFormatter.Order.DESCENDING);
			break;
		case 2:
			formatter.addOrderByField("WCT_Task_Name", (short) 4, SqlSelectFormatter.Order.ASCENDING);
			break;
		case 3:
			formatter.addOrderByField("P_ProjectName", (short) 4, SqlSelectFormatter.Order.DESCENDING);
			break;
		case 4:
			formatter.addOrderByField("P_ProjectName", (short) 4, SqlSelectFormatter.Order.ASCENDING);
			break;
		case 5:
			formatter.addOrderByField("WCT_Due_Date", (short) -1, SqlSelectFormatter.Order.DESCENDING);
			break;
		case 6:
			formatter.addOrderByField("WCT_Due_Date", (short) -1, SqlSelectFormatter.Order.ASCENDING);
			break;
		case 9:
			formatter.addOrderByField("WCT_Task_Status_Name", (short) 4, SqlSelectFormatter.Order.DESCENDING);
			formatter.addOrderByField("WCT_Due_Date", (short) -1, SqlSelectFormatter.Order.DESCENDING);
			break;
		case 10:
			formatter.addOrderByField("WCT_Task_Status_Name", (short) 4, SqlSelectFormatter.Order.ASCENDING);
			formatter.addOrderByField("WCT_Due_Date", (short) -1, SqlSelectFormatter.Order.ASCENDING);
			break;
		case 11:
			formatter.addOrderByField("WCT_Started_Date", (short) -1, SqlSelectFormatter.Order.DESCENDING);
			break;
		case 12:
			formatter.addOrderByField("WCT_Started_Date", (short) -1, SqlSelectFormatter.Order.ASCENDING);
			break;
		case 13:
			formatter.addOrderByField("TODO_Prev_Owner_User_LName", (short) 4, SqlSelectFormatter.Order.DESCENDING);
			formatter.addOrderByField("TODO_Prev_Owner_User_FName", (short) 4, SqlSelectFormatter.Order.DESCENDING);
			formatter.addOrderByField("TODO_Prev_Owner_Group_Name", (short) 4, SqlSelectFormatter.Order.DESCENDING);
			break;
		case 14:
			formatter.addOrderByField("TODO_Prev_Owner_User_LName", (short) 4, SqlSelectFormatter.Order.ASCENDING);
			formatter.addOrderByField("TODO_Prev_Owner_User_FName", (short) 4, SqlSelectFormatter.Order.ASCENDING);
			formatter.addOrderByField("TODO_Prev_Owner_Group_Name", (short) 4, SqlSelectFormatter.Order.ASCENDING);
			break;
		case 15:
			formatter.addOrderByField("WCT_Completed_Date", (short) -1, SqlSelectFormatter.Order.DESCENDING);
			break;
		case 16:
			formatter.addOrderByField("WCT_Completed_Date", (short) -1, SqlSelectFormatter.Order.ASCENDING);
			break;
		default:
			break;
		}		
	}
	
	private boolean requiresDefaultTaskDueDateOrder(short sortingOrder) {
		return sortingOrder != 6 &&
				sortingOrder != 5 &&
				sortingOrder != 10 &&
				sortingOrder != 9;
	}
	
	public int loadProjectWcTasksTodoListAmount(AppContext ctx,
			String ownerId,
			boolean show_created_tasks,
			boolean only_active_projects,
			int assignedToOption,
			boolean excludeArchivedProjects) throws SQLException, Exception {
		TaskMyWorkLoader taskLoader = new TaskMyWorkLoader() {
			
			@Override
			protected void applyExtraGenericCriteria(SqlSelectFormatter formatter) {
				addCreatedTasksFilter(formatter, show_created_tasks);
				addProjectStatusFilter(formatter, only_active_projects, excludeArchivedProjects);
			}
		};
		switch (assignedToOption) {
		case 1:
			// Only counts: the loader's ID lists are sized, and no task data is read.
			return taskLoader.assignedToMe(ctx, ownerId).size();
		case 3:
			return taskLoader.assignedToMyGroups(ctx, ownerId).size();
		default:	
			return taskLoader.assignedToMeOrMyGroups(ctx, ownerId).size();
		}
	}
	
	public Pair<Integer, Vector<ProjectWcTaskView>> loadHandledProjectWcTaskListSorted(AppContext ctx,
			String userId,
			Timestamp completedSince,
			short sortingCode,
			int maxItems,
			boolean excludeArchivedProjects) throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.addResultField("P_Id");
		formatter.addResultField("WCT_Task_Id");
		formatter.addResultField("WCT_Task_Name");
		formatter.addResultField("WCT_Prev_Owner_ID");
		formatter.addResultField("WCT_Previous_Owner_Group");
		formatter.addResultField("WCT_Created_Date");
		formatter.addResultField("WCT_Started_Date");
		formatter.addResultField("WCT_Due_Date");
		formatter.addResultField("WCT_Completed_Date");
		formatter.addResultField("P_ProjectName");
		formatter.deprecatedAddTotalItemsResultField();
		formatter.setView("project_wctasksQ");
		formatter.addIdWhereField(userId, "WCT_Task_Owner_ID", (short) 1);
		formatter.addBooleanWhereField(false, "WCT_Group_Owner");
		formatter.addIdWhereField("00001_0000000003", "WCT_Task_Status_ID", (short) 1);
		if(completedSince != null)
			formatter.addTimestampWhereField(completedSince, "WCT_Completed_Date", (short) 4);
		if(excludeArchivedProjects)
			formatter.addIntWhereField(3, "P_Is_project_status_active", (short) 6, (short) -1);
		// previous owner sorting is not available here, fall back to task name
		if(sortingCode == 13 || sortingCode == 14)
			addSortingSubstatement(formatter, (short) 1);
		else
			addSortingSubstatement(formatter, sortingCode);
		Vector<ProjectWcTaskView> resultTaskViewList = new Vector<ProjectWcTaskView>();
		int totalTasks = -1;
		try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(formatter.getPagedStatement(0, maxItems));) {
			while (rs.next()) {
				// The total item count repeats on every row, so it is read once from the first
				// row. If no row is returned, the total stays -1.
				if(totalTasks < 0)
					totalTasks = JdbcUtility.getInt(rs, "totalItems");
				ProjectWcTaskView taskView = new ProjectWcTaskView();
				taskView.setOwner(userId, false);
				taskView.setObjectID(JdbcUtility.getID(rs,"WCT_Task_Id"));
				taskView.setActualCompletedDate(rs.getTimestamp("WCT_Completed_Date"));
				taskView.setCreatedDate(rs.getTimestamp("WCT_Created_Date"));
				taskView.setName(JdbcUtility.getString(rs,"WCT_Task_Name"));
				taskView.setPreviousOwner(JdbcUtility.getString(rs, "WCT_Prev_Owner_ID"),
						JdbcUtility.getBoolean(rs, "WCT_Previous_Owner_Group"));
				taskView.setStartedDate(rs.getTimestamp("WCT_Started_Date"));
				taskView.setProjectID(JdbcUtility.getID(rs, "P_Id"));
				taskView.setDueDate(rs.getTimestamp("WCT_Due_Date"));
				taskView.setProjectID(JdbcUtility.getString(rs, "P_Id"));
				taskView.setProjectName(JdbcUtility.getString(rs, "P_ProjectName"));
				resultTaskViewList.add(taskView);
			}
		}
		return new Pair<>(totalTasks, resultTaskViewList);
	}

    /**
     * Selects the min date
     * @param ctx 
     * @param projectId 
     * @param dateColumnName The column name in the database that identifies the date column
     * @param filterList  
     * @return min date
     * @throws SQLException 
     * @throws Exception 
     */
    public Timestamp getMinProjectWcTaskDate (AppContext ctx, 
            String projectId,
            String dateColumnName,
            Vector<Criteria> filterList) 
            throws SQLException, Exception {
    	return getMinMaxProjectWcTaskDate(ctx, projectId, dateColumnName, filterList, true, false);
    }
    
    private Timestamp getMinMaxProjectWcTaskDate (AppContext ctx, 
            String projectId,
            String dateColumnName,
            Vector<Criteria> filterList,
            boolean isMin,
            boolean skipCompleted) 
            throws SQLException, Exception {
    
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        Timestamp minDate = null;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("PROJECT_WCTASKS");

            // Result-field codes 12 and 11 select the minimum and the maximum aggregate of the
            // date column. A project with no matching tasks returns null.
            if (isMin)
                formatter.addResultField(dateColumnName, (short) 12);
            else
                formatter.addResultField(dateColumnName, (short) 11);
            formatter.addIdWhereField(projectId, "Project_ID", (short) 1);
            if (skipCompleted) {
            	// Comparison code 11 excludes tasks in the completed status, so only tasks still
            	// running count toward the maximum.
            	formatter.addIdWhereField("00001_0000000003", "Task_Status_ID", (short) 11);
            }

            formatter.addBooleanWhereField(false, "Deleted");
            if (filterList != null && filterList.size() > 0){
                Filter filter = new Filter();
                filter.buildWhereClause(formatter, filterList);
            }

            statementString = formatter.getStatement();
            _logger.logp(Level.INFO,"ProjectWcTaskMgrDB", "getMinProjectWcTaskDate", statementString);
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            if (rs.next())
                minDate = rs.getTimestamp(1);
        }
        catch (SQLException ex) {
            _logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "getMinProjectWcTaskDate", statementString, ex);
            throw ex;
        }
        catch (Exception ex) {
            _logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "getMinProjectWcTaskDate", statementString, ex);
            throw ex;
        }
        finally {
            try {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            }
            catch(SQLException e) {}   
        }

        return minDate;
    }

	/**
	 * getProjectWcTaskByMinDate() - Selects the task with min date
	 * 
	 * @param ctx 
	 * @param projectId 
	 * @param dateColumnName The column name in the database that identifies the date column
	 * @param filterList  
	 * @return ProjectWcTask with min date
	 * @throws SQLException 
	 * @throws Exception 
	 * 
	 * @see #getMinProjectWcTaskDate(AppContext, String, String, Vector)
	 */
    public ProjectWcTask getProjectWcTaskByMinDate (AppContext ctx, 
	            String projectId,
	            String dateColumnName,
	            Vector<Criteria> filterList) 
	            throws SQLException, Exception {

		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		ProjectWcTask task = null;
		
		try {
			// The minimum date is taken over the project tasks that match the filter. The filter
			// below is applied again when picking the task, so a task with that date is found.
			Timestamp minDate = getMinProjectWcTaskDate(ctx, projectId, dateColumnName, filterList);
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			taskDB.setupResultFields(formatter);
			formatter.setView("PROJECT_WCTASKS");
			
			formatter.addIdWhereField(projectId, "Project_ID", (short) 1);
			// Code 5 is used to match tasks whose date compares to the project minimum. Only the
			// first matching row is loaded.
			formatter.addTimestampWhereField(minDate, dateColumnName, (short) 5);

			if (filterList != null && filterList.size() > 0){
				Filter filter = new Filter();
				filter.buildWhereClause(formatter, filterList);
			}

			formatter.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();
			_logger.logp(Level.INFO,"ProjectWcTaskMgrDB", "getMinProjectWcTaskDate", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			if (rs.next()) {
				task = new ProjectWcTask();
				taskDB.loadData(rs, task);
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "getMinProjectWcTaskDate", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "getMinProjectWcTaskDate", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch(SQLException e) {}   
		}
		return task;		
	}

	/**
	 * getMinProjectWcTaskStartDate() - get min project wctask start date, computed from the due dates and lead times.
	 * @param ctx
	 * @param projectId
	 * @param filterList
	 * @return the earliest start date, or null if no task is found
	 * @throws SQLException
	 * @throws Exception
	 */
	public Timestamp getMinProjectWcTaskStartDate(AppContext ctx, String projectId, Vector<Criteria> filterList)
			throws SQLException, Exception {

		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		Timestamp startDate = null;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			formatter.clear();
			taskDB.setupResultFields(formatter);
			formatter.setView("PROJECT_WCTASKS");
			formatter.addIdWhereField(projectId, "Project_ID", (short) 1);
			if (filterList != null && filterList.size() > 0){
				Filter filter = new Filter();
				filter.buildWhereClause(formatter, filterList);
			}
			formatter.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();
			_logger.logp(Level.INFO,"ProjectWcTaskMgrDB", "getMinProjectWcTaskStartDate", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			// One task object is reused for every row. Only the computed start time is kept, so
			// this is fine.
			ProjectWcTask task = new ProjectWcTask();
			long actStartTime;
			long minStartTime = Long.MAX_VALUE;
			while (rs.next()) {
				if (taskDB.loadData(rs, task)) {
					// A task's start is its due date minus its lead time. For example, due at noon
					// on day 10 with 2 days and 3 hours of lead time gives 09:00 on day 8. The
					// last argument passed is true.
					actStartTime = TimestampUtility.generateNDaysMHoursFromTimestamp(task.getDueDate(), "0",
							- (task.getLeadTimeDays()), - (task.getLeadTimeHours()), true);
					if (actStartTime < minStartTime)
						minStartTime = actStartTime;
				}
			}
			// If no row loaded, minStartTime is still the sentinel value, and the method returns
			// null.
			if (minStartTime != Long.MAX_VALUE)
				startDate = new Timestamp(minStartTime);
		}
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "getMinProjectWcTaskStartDate", statementString, ex);
			throw ex;
		}
		catch (Exception ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "getMinProjectWcTaskStartDate", statementString, ex);
			throw ex;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			}
			catch(SQLException e) {}   
		}

		return startDate;
	}

	/**
	 * Checks if the user is assigned to any task, optionally limited to one project.
	 * @param ctx 
	 * @param projectID - the project to check; ignored if not an ID
	 * @param userId 
	 * @return boolean - true if the user is assigned to at least one task
	 * @throws Exception 
	 */
    public boolean isOwnerOfProjectTasks(
    		AppContext ctx, 
    		String projectID,
    		String userId) throws Exception {
    	
		TaskMyWorkLoader taskLoader = new TaskMyWorkLoader() {
			
			@Override
			protected void applyExtraGenericCriteria(SqlSelectFormatter formatter) {
				if(IdGenerator.isIDFormat(projectID))
					formatter.addStringWhereField(projectID, "Projects.ID");
			}
		};
		// True if the loader finds at least one task assigned to the user.
		return CollectionUtils.checkForValue(taskLoader.assignedToMe(ctx, userId));
    }

    /**
     * Loads the tasks with the given main assignee.
     * 
     * @param ctx 
     * @param projectId 
     * @param mainAssigneeId 
     * @param resultTaskViewList 
     * @param dontSelectCompletedTasks (if true than remove completed tasks from search)  
     * @return boolean - true if successfully selected task else false
     * @throws SQLException 
     */
	public boolean getMainAssigneeOwnedProjectTasks(
    		AppContext ctx, 
    		String projectId,
    		String mainAssigneeId,
    		Vector<ProjectWcTaskView> resultTaskViewList,
    		boolean dontSelectCompletedTasks) 
    throws SQLException {

        String statementString="";
        Statement s = null;
        ResultSet rs = null;
        boolean retval = false;
        resultTaskViewList.removeAllElements();

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("project_wctasksQ");
            if (StringUtils.checkForValue(projectId))
                formatter.addIdWhereField(projectId, "P_Id", (short) 1);
            formatter.addIdWhereField(mainAssigneeId, "WCT_Main_Assignee_ID", (short) 1);
            if (dontSelectCompletedTasks)
                formatter.addIdWhereField("00001_0000000003", "WCT_Task_Status_ID", (short) 11);
            formatter.addBooleanWhereField(false, "WCT_Deleted");

            statementString = formatter.getStatement();
            _logger.logp(Level.INFO,"ProjectWcTaskMgrDB",
                    "getMainAssigneeOwnedProjectTasks", statementString);
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            ProjectWcTaskDB projTaskDB = new ProjectWcTaskDB();
            ProjectWcTaskView projTaskView = null;
            while (rs.next()) {
                projTaskView = new ProjectWcTaskView();
                if (retval = projTaskDB.loadDataWithIconFromView(rs, projTaskView)) {
                    projTaskView.successfulUpdate();
                    resultTaskViewList.add(projTaskView);
                }
            }
        }
        catch (SQLException ex) {
            _logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "getMainAssigneeOwnedProjectTasks", statementString, ex);
            throw ex;
        }
        catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "getMainAssigneeOwnedProjectTasks", statementString, ex);
            throw ex;
        }

        finally {
            try {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            }
            catch(SQLException e) {}   
        }

        return retval;
    }
	
	/**
	 * Loads the not deleted tasks owned by the given user or group, ordered by task name
	 * and task type name, limited to maxAmount if it is positive.
	 * 
	 * @param ctx
	 * @param projectId
	 * @param ownerId
	 * @param isOwnerGroup
	 * @param resultTaskViewList
	 * @param dontSelectCompletedTasks
	 * @param maxAmount
	 * @throws SQLException
	 * 
	 * @return false if no task was loaded
	 */
	public boolean getOwnedProjectTasks(AppContext ctx,
			String projectId,
			String ownerId,
			boolean isOwnerGroup,
			Vector<ProjectWcTaskView> resultTaskViewList,
			boolean dontSelectCompletedTasks,
			int maxAmount) throws SQLException {

		String cteName = "cte";
		String rowNumberColumn = "rn";
		
		resultTaskViewList.removeAllElements();

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.addResultField("project_wctasksQ.*");
		// Rows are numbered by upper-cased task name, then task type name. The outer query limits
		// the row number, so maxAmount rows are returned in that order.
		formatter.addResultField("ROW_NUMBER() OVER( ORDER BY UPPER(WCT_Task_Name), UPPER(WCTT_type_Name) )", rowNumberColumn);
		formatter.setView("project_wctasksQ");
		if (StringUtils.checkForValue(projectId)) {
			formatter.addIdWhereField(projectId, "P_Id", (short) 1);
		}
		formatter.addIdWhereField(ownerId, "WCT_Task_Owner_ID", (short) 1);
		formatter.addBooleanWhereField(isOwnerGroup, "WCT_Group_Owner");
		if (dontSelectCompletedTasks) {
			// Comparison code 2 against 3 on the status type leaves out tasks of that status type.
			formatter.addIntWhereField(3, "WCT_Task_Status_Type", (short) 2, (short) -1);
		}
		formatter.addBooleanWhereField(false, "WCT_Deleted");
		String cteQuery = formatter.getStatement();
		
		formatter.clear();
		formatter.setView(cteName);
		// With maxAmount 0 or less, all tasks are returned.
		if(maxAmount > 0) {
			formatter.addIntWhereField(maxAmount, rowNumberColumn, (short) 5, (short) -1);
		}
		formatter.addOrderByField(rowNumberColumn);
		
		String statementString = "WITH " + cteName + " AS ("+cteQuery+") " + formatter.getStatement();

		try (
			Statement s = ctx.getConnection().createStatement();
			ResultSet rs = s.executeQuery(statementString);) {

			ProjectWcTaskDB projTaskDB = new ProjectWcTaskDB();
			ProjectWcTaskView projTaskView = null;
			while (rs.next()) {

				projTaskView = new ProjectWcTaskView();
				if (projTaskDB.loadDataWithIconFromView(rs, projTaskView)) {
					projTaskView.successfulUpdate();
					resultTaskViewList.add(projTaskView);
				}
			}
			return CollectionUtils.checkForValue(resultTaskViewList);
		}
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "getOwnedProjectTasks", statementString, ex);
			throw ex;
		}
		catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "getOwnedProjectTasks", statementString, ex);
			throw ex;
		}

	}

    /**
     * Load tasks that have due date calculation based on an attribute value.
	 * 
     * @param ctx
     * @param projectID 
     * @param attributeID
     * @return Vector<ProjectWcTask>
     * @throws SQLException 
     * @throws Exception 
     */
    public Vector<ProjectWcTask> loadTasksWithDueDateAttribute(AppContext ctx, 
	        String projectID,
	        String attributeID) 
    throws SQLException, Exception {

        String statementString="";
        Statement s = null;
        ResultSet rs = null;
        Vector<ProjectWcTask> tasks = new Vector<ProjectWcTask>();

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            taskDB.setupResultFields(formatter);
            formatter.setView("PROJECT_WCTASKS");
            formatter.addIdWhereField(projectID, "Project_ID", (short) 1);
            formatter.addIdWhereField(attributeID, "DueDate_Attribute_ID", (short) 1);
            // Selects tasks with no completion date whose type differs from 00001_0000000005. Only
            // tasks that are not deleted are returned.
            formatter.addStringWhereField(null, "Completed_DAte", (short) 1, (short) -1);
            formatter.addStringWhereField("00001_0000000005", "Task_type_ID", (short) 11, (short) -1);
            formatter.addBooleanWhereField(false, "Deleted");

            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            while (rs.next()) {
                ProjectWcTask task = new ProjectWcTask();
                taskDB.loadData(rs, task);
                tasks.add(task);
            } 
        }
        catch (SQLException ex) {
            _logger.logp(Level.INFO,null, "loadTasksWithDueDateAttribute", statementString, ex);
            throw ex;
        }
        catch (Exception ex) {
            _logger.logp(Level.INFO,null, "loadTasksWithDueDateAttribute", statementString, ex);
            throw ex;
        }
        finally {
            try {
                if (rs != null)
                    rs.close();
            }
            catch(SQLException e) {
            } finally {
                if (s != null)
                    s.close();
            }

        }
        return tasks;
    }

	/**
	 * Moves the ownership of all tasks from one owner to another.
	 * @throws SQLException 
	 * @throws Exception 
	 */
	public void reassignTaskOwnershipByOwner(
			AppContext ctx,
			String oldOwnerId,
			String newOwnerId) throws Exception, SQLException {

		taskDB.updateByForeignKey(ctx, "PROJECT_WCTASKS", "Task_Owner_ID", 
				oldOwnerId, newOwnerId);
		
	}


	/**
	 * Selects WC tasks by IDs
	 * @return boolean - true if successfully selected list of tasks else false
	 * @throws SQLException 
	 * @throws Exception 
	 */
	public boolean loadWcTasksByIds(AppContext ctx, 
			Vector<String> taskIds,
			Vector<ProjectWcTaskView> tasks) 
	throws SQLException, Exception {

		String statementString="";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		tasks.removeAllElements();

		// An empty ID list returns true with an empty result, and no query runs.
		if (taskIds.isEmpty()) {
			return true;
		}
		
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("project_wctasksQ");
			formatter.addIdSetWhereField(taskIds, "WCT_Task_Id");
			formatter.addOrderByField("WCT_Task_Name", (short) 4);
			formatter.addOrderByField("WCTT_type_Name", (short) 4);

			statementString = formatter.getStatement();
			_logger.logp(Level.INFO,"ProjectWcTaskMgrDB",
					"loadWcTasksByIds", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			ProjectWcTaskDB projTaskDB = new ProjectWcTaskDB();
			ProjectWcTaskView projTaskView = null;
			while (rs.next()) {
				projTaskView = new ProjectWcTaskView();
				boolean extendedProjectData = true;
				if (retval = projTaskDB.loadDataWithIconFromView(rs, projTaskView, extendedProjectData)) {
					projTaskView.successfulUpdate();
					tasks.add(projTaskView);
				}
			}
		}
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB",
					"loadWcTasksByIds", statementString, ex);
			throw ex;
		}
		catch (Exception ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB",
					"loadWcTasksByIds", statementString, ex);
			throw ex;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			}
			catch(SQLException e) {}   
		}

		return retval;
	}
	
	public boolean loadWcTasksByIds(AppContext ctx,
			Vector<String> taskIds,
			Vector<ProjectWcTaskView> tasks,
			TaskLoadCriteria criteria) throws SQLException, Exception {
		
		ProjectWcTaskDB projTaskDB = new ProjectWcTaskDB();
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		tasks.removeAllElements();

		if (taskIds == null || taskIds.isEmpty()) {
			return true;
		}

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			projTaskDB.setupResultFieldsWithPrefix(formatter, "PROJECT_WCTASKS");
			formatter.setView("PROJECT_WCTASKS");
			formatter.addIdSetWhereField(taskIds, "PROJECT_WCTASKS.ID");
			formatter.addBooleanWhereField(false, "PROJECT_WCTASKS.Deleted");
			formatter.addOrderByField("Task_Name", (short) 4);

			String taskOwnerDelegatePrefix = "TOD";
			String taskCreatorDelegatePrefix = "TCD";
			if (criteria != null) {
				if (criteria.isLoadTaskCreator()) {
					String creatorAs = "User_Creator";
					UserDB.setupResultFields(formatter, false, "TASKCREATOR", creatorAs);
					// All joins are outer joins (JOIN_LEFT), so a task with no creator, owner,
					// delegate or location is still returned.
					formatter.addJoin("Users", creatorAs, "Task_Creator_ID", creatorAs + ".ID", JoinField.JOIN_LEFT);
					String creatorDelegateAs = "Creator_Delegate";
					UserDB.setupResultFields(formatter, false, taskCreatorDelegatePrefix, creatorDelegateAs);
					formatter.addJoin("Users", creatorDelegateAs, "Creator_Delegate_Id", creatorDelegateAs +".ID",
							JoinField.JOIN_LEFT);
				}
				if (criteria.isLoadTaskOwner() || criteria.isLoadTaskOwnerLocation()) {
					String groupOwnerAs = "Group_Owner";
					GroupDB.setupResultFields(formatter, "GROUPTASKOWNER", groupOwnerAs);
					// Group and user owner tables are both joined on the owner ID. The group flag
					// of each row decides which one is read.
					formatter.addJoin("Groups", groupOwnerAs, "Task_Owner_ID", groupOwnerAs + ".ID", JoinField.JOIN_LEFT);
					String ownerAs = "User_Owner";
					UserDB.setupResultFields(formatter, false, "TASKOWNER", ownerAs);
					formatter.addJoin("Users", ownerAs, "Task_Owner_ID", ownerAs +".ID",
							JoinField.JOIN_LEFT);
					String ownerDelegateAs = "Owner_Delegate";
					UserDB.setupResultFields(formatter, false, taskOwnerDelegatePrefix, ownerDelegateAs);
					formatter.addJoin("Users", ownerDelegateAs, "Delegate_Id", ownerDelegateAs +".ID",
							JoinField.JOIN_LEFT);
					if (criteria.isLoadTaskOwnerLocation()) {
						String ownerLocationAs = "Location_Owner";
						LocationDB.setupViewResultFields(formatter, "TASKOWNER", ownerLocationAs);
						formatter.addJoin("Locations", ownerLocationAs, ownerAs + ".Location_Id", ownerLocationAs + ".ID", JoinField.JOIN_LEFT);
						String ownerCompany = "Companies_Owner";
						CompanyDB.setupViewResultFields(formatter, "TASKOWNER", ownerCompany);
						formatter.addJoin("Companies", ownerCompany, ownerLocationAs + ".Company_ID", ownerCompany + ".ID", JoinField.JOIN_LEFT);
					}
				}
			}
			statementString = formatter.getStatement();
			_logger.logp(Level.INFO, "ProjectWcTaskMgrDB", "loadWcTasksByIds", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			ProjectWcTaskView projTaskView = null;
			while (rs.next()) {
				projTaskView = new ProjectWcTaskView();
				if ((retval = projTaskDB.loadData(rs, projTaskView)) && criteria != null) {
					if (criteria.isLoadTaskCreator()) {
						UserDB userdb = new UserDB();
						User creator = new User();
						userdb.loadDataFromView(rs, creator, false, "TASKCREATOR");
						projTaskView.setTaskCreator(creator);
						if (IdGenerator.isIDFormat(projTaskView.getCreatorDelegateID())) {
							userdb = new UserDB();
							User delegate = new User();
							userdb.loadDataFromView(rs, delegate, false, taskCreatorDelegatePrefix);
							projTaskView.setTaskCreatorDelegate(delegate);
						}
					}
					if (criteria.isLoadTaskOwner() || criteria.isLoadTaskOwnerLocation()) {
						if (projTaskView.isOwnerGroup()) {
							GroupDB groupdb = new GroupDB();
							Group owner = new Group();
							groupdb.loadDataFromView(rs, owner, "GROUPTASKOWNER");
							owner.setIsRole(JdbcUtility.getBoolean(rs, "GROUPTASKOWNERG_IsRole"));
							projTaskView.getTaskOwner().setGroupOwner(owner);
						}
						else {
							UserDB userdb = new UserDB();
							User owner = new User();
							userdb.loadDataFromView(rs, owner, false, "TASKOWNER");
							projTaskView.getTaskOwner().setUserOwner(owner);
							if (IdGenerator.isIDFormat(projTaskView.getDelegateID())) {
								userdb = new UserDB();
								User delegate = new User();
								userdb.loadDataFromView(rs, delegate, false, taskOwnerDelegatePrefix);
								projTaskView.getTaskOwner().setDelegateUser(delegate);
							}
							if (criteria.isLoadTaskOwnerLocation()) {
								LocationDB locationdb = new LocationDB();
								Location ownerlocation = new Location();
								locationdb.loadDataFromView(rs, ownerlocation, "TASKOWNER");
								CompanyDB companydb = new CompanyDB();
								Company ownerCompany = new Company();
								companydb.loadDataFromView(rs, ownerCompany, "TASKOWNER");
								LocationView ownerLocationView = new LocationView();
								ownerLocationView.setCompany(ownerCompany);
								ownerLocationView.setLocation(ownerlocation);
								projTaskView.setTaskOwnerLocation(ownerLocationView);
							}
						}
					}
				}
				// The view is marked updated and added even when the basic load failed.
				projTaskView.successfulUpdate();
				tasks.add(projTaskView);
			}
		}
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "ProjectWcTaskMgrDB", "loadWcTasksByIds", statementString, ex);
			throw ex;
		}
		catch (Exception ex) {
			_logger.logp(Level.SEVERE, "ProjectWcTaskMgrDB",
					"loadWcTasksByIds", statementString, ex);
			throw ex;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			}
			catch(SQLException e) {}   
		}
		return retval;
	}
	public boolean loadWcTaskById(AppContext ctx, String taskId, ProjectWcTaskView task) throws SQLException, Exception {

		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		task.clear();

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("project_wctasksQ");
			formatter.addIdWhereField(taskId, "WCT_Task_Id", (short) 1);
			statementString = formatter.getStatement();
			_logger.logp(Level.INFO,null,
					"loadWcTaskById", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			ProjectWcTaskDB projTaskDB = new ProjectWcTaskDB();
			// If the ID matches more than one row, the last row read wins.
			while (rs.next()) {
				retval = projTaskDB.loadDataWithIconFromView(rs, task);
			}
		}
		catch (SQLException ex) {
			_logger.logp(Level.INFO,null,
					"loadWcTaskById", statementString, ex);
			throw ex;
		}
		catch (Exception ex) {
			_logger.logp(Level.INFO,null,
					"loadWcTaskById", statementString, ex);
			throw ex;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			}
			catch(SQLException e) {}   
		}

		return retval;
	}

	/**
	 * Selects the max due date
	 * @param ctx 
	 * @param projectId 
	 * @param filterList  
	 * @return max due date
	 * @throws SQLException 
	 * @throws Exception 
	 */
	public Timestamp getMaxProjectWcTaskDueDate (AppContext ctx, 
			String projectId,
			Vector<Criteria> filterList) 
	throws SQLException, Exception {
		return getMinMaxProjectWcTaskDate(ctx, projectId, "Due_Date", filterList, false, false);
	}

	/**
	 * Selects the max due date of not completed tasks
	 * @param ctx 
	 * @param projectId 
	 * @param filterList  
	 * @return max date
	 * @throws SQLException 
	 * @throws Exception 
	 */
	public Timestamp getMaxLiveProjectWcTaskDueDate (AppContext ctx, 
			String projectId,
			Vector<Criteria> filterList) 
	throws SQLException, Exception {
		return getMinMaxProjectWcTaskDate(ctx, projectId, "Due_Date", filterList, false, true);
	}

	/**
	 * Generate the new ProjectWcTask name from the task type name and the number of tasks of that type
	 * @param ctx 
	 * @param projectID  
	 * @param taskTypeID  
	 * @return The concatenated string
	 * @throws SQLException 
	 * @throws Exception 
	 */
	public String generateProjectWcTaskName(AppContext ctx, 
			String projectID,
			String taskTypeID) 
	throws SQLException, Exception {
		String newTaskName = "";
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		int res = 0;
		WcTaskTypeDB typeDB = new WcTaskTypeDB();

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			formatter.clear();
			formatter.setView("PROJECT_WCTASKS");
			formatter.addResultField("ID", (short) 9);
			formatter.addIdWhereField(projectID, "Project_ID", (short) 1);
			formatter.addIdWhereField(taskTypeID, "Task_type_ID", (short) 1);
			formatter.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();
			_logger.logp(Level.INFO,"ProjectWcTaskMgrDB", "generateProjectWcTaskName", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			if (rs.next())
				res = JdbcUtility.getInt(rs, 1);
			
			WcTaskType type = new WcTaskType();
			typeDB.load(ctx, taskTypeID, type);
			String taskTypeName = type.getTaskTypeName();
			
			// The suffix is the count of existing not-deleted tasks of this type plus one. With 3
			// such tasks, the name is the type name plus "_4".
			Integer suffix = new Integer(res + 1);
			newTaskName = taskTypeName + "_" + suffix.toString();

		}
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "generateProjectWcTaskName", statementString, ex);
			throw ex;
		}
		catch (Exception ex) {
			_logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "getTotalProjectWcTasks", statementString, ex);
			throw ex;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			}
			catch(SQLException e) {}   
		}

		return newTaskName;
	}
	
    /**
     * changeTaskAssignee() - Changes the current assignee of given task. This function does not update the value in the data base. 
     * 
     * @param task - ProjectWcTask, the task to change  
     * @param newOwnerID - String, the ID of new owner 
     * @param newOwnerIsGroup - boolean, if true the new owner is a Group 
     * 
     * @return the updated copy of the task, or null if the task is not loaded
     */
    public ProjectWcTask changeTaskAssignee(ProjectWcTask task, String newOwnerID, boolean newOwnerIsGroup) {
        ProjectWcTask updatedTask = new ProjectWcTask();
        // The original task is not changed. The change applies only to the copy, and only for a
        // loaded task.
        if ((task != null) && task.isLoaded()) {
            updatedTask.clone(task);
            updatedTask.setOwner(newOwnerID, newOwnerIsGroup);
            return updatedTask;
        }
        return null;
    }

    /**
     * loadTaskSuccessors() - Loads all successors of given parent task. 
     * 
     * @param ctx - AppContext, the application context
     * @param taskID - String, the ID of the currently manipulated task of the type ProjectWcTask.
     * @param result - Vector<ProjectWcTask>, the container for child  ProjectWcTasks
     * @return boolean, true means all successors of given parent task are loaded successfully, otherwise false.
     * @throws Exception - SQL Exception.
     */
    public boolean loadTaskSuccessors(AppContext ctx, String taskID, Vector<ProjectWcTask> result) throws SQLException, Exception {

        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        WcTasksRelationsDB relDB = new WcTasksRelationsDB();
        boolean allCorrect = true;

        result.removeAllElements();
        try {
            // Select successors of the task with current ID
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("WcTasks_RelationsQ");
            formatter.addIdWhereField(taskID, "PRED_Id", (short) 1);
            statementString = formatter.getStatement();
            _logger.logp(Level.INFO,"ProjectWcTaskMgrDB", "loadTaskSuccessors", statementString);
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            while (rs.next()) {
                ProjectWcTask task = new ProjectWcTask();
                // Rows that fail to load are skipped, and the result is false while the rest are
                // still returned.
                if (relDB.loadParentTaskDataFromView(rs, task)) {
                    result.add(task);
                }
                else {
                    // Some problem with record set
                    allCorrect = false;
                }
            }
        }
        catch (SQLException ex) {
            _logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "loadTaskSuccessors", statementString, ex);
            throw ex;
        }
        catch (Exception ex) {
            _logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "loadTaskSuccessors", statementString, ex);
            throw ex;
        }
        finally {
            try {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            }
            catch(SQLException e) {}   
        }

        return allCorrect;
    }
    
    
    /**
     * loadTaskPredecessors() - Load predecessors for a given task.
     * @param ctx - AppContext
     * @param taskID - String, id of task we want modify  
     * @param result - Vector<ProjectWcTask>, array to store predecessors
     * @return true if everything is fine
     * @throws SQLException 
     */
    public boolean loadTaskPredecessors(AppContext ctx, String taskID, Vector<ProjectWcTask> result) throws SQLException {

        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        WcTasksRelationsDB relDB = new WcTasksRelationsDB();
        boolean allCorrect = true;

        result.removeAllElements();
        try {

            // Select predecessors of the task with current ID
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("WcTasks_RelationsQ");
            formatter.addIdWhereField(taskID, "WCT_Id", (short) 1);

            statementString = formatter.getStatement();
            _logger.logp(Level.INFO,"ProjectWcTaskMgrDB", "loadTaskSuccessors", statementString);
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            while (rs.next()) {
                ProjectWcTask predecessor = new ProjectWcTask();
                if (relDB.loadPredecessorDataFromView(rs, predecessor)) {
                    result.add(predecessor);
                }
                else {
                    // Some problem with record set
                    allCorrect = false;
                }
            }

        }
        catch (SQLException ex) {
            _logger.logp(Level.SEVERE,"ProjectWcTaskMgrDB", "loadTaskSuccessors", statementString, ex);
            throw ex;
        }
        finally {
            try {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            }
            catch(SQLException e) {}   
        }

        return allCorrect;
    }
    
	/**
	 * Selects predecessor IDs for a given task.
	 *  
	 * @param ctx 
	 * @param taskID 
	 * 
	 * @return Vector<String>
	 * 
	 * @throws SQLException 
	 * @throws Exception 
	 */
	public Vector<String> loadTaskPredecessorIDs (AppContext ctx, 
			String taskID) 
	throws SQLException, Exception {

		WcTasksRelationsDB relDB = new WcTasksRelationsDB();
		// Relations found by successor ID give the predecessors of the task.
		Vector<WcTaskRelation> predRels = relDB.findTaskRelationsBySuccessorID(ctx, taskID);
		Vector<String> result = new Vector<String>(predRels.size());
		for (WcTaskRelation rel : predRels) {
			result.add( rel.getPredecessorID() );
		}
		return result;
	}

	
	/**
	 * shiftMultipleTaskDates() - Shift due dates of a list of tasks by adding a set number of days and hours... or with a starting date
	 * 
	 * @param ctx
	 * @param projectID
	 * @param shiftOption
	 * @param addDays
	 * @param addHours
	 * @param newDate
	 * @param timezoneOffset
	 * @param taskViewList
	 * @param doSaveInDB
	 * @throws Exception
	 */
	public void shiftMultipleTaskDates(AppContext ctx, String projectID, int shiftOption, int addDays, int addHours, Timestamp newDate, int timezoneOffset, 
			Vector<ProjectWcTaskView> taskViewList, boolean doSaveInDB) throws Exception {
		
		// If there is no context, no project, or no tasks, nothing is done.
		if ((ctx == null) || !StringUtils.checkForValue(projectID) || VectorUtils.isEmptyOrNull(taskViewList)) 
			return;
		
		ProjectWcTaskMgrDB mgrDB = new ProjectWcTaskMgrDB();

		long diffHours = 0;
		Timestamp diffDate = null;
		boolean assume_working_days = true;
		
		try {
			StringBuilder taskIDSB = new StringBuilder();

			for (ProjectWcTaskView taskView : taskViewList) {
				// Due dates linked to an attribute cannot be shifted. One such task cancels the
				// whole shift, before any date is changed.
				if (taskView.hasDueDateAttributeLink()) {
					_logger.log(Level.SEVERE, "There are tasks with due dates linked to attributes. Cannot shift dates.");
					return;
				}
				
				if (taskIDSB.length() > 0)
					taskIDSB.append(",");
				
				taskIDSB.append(taskView.getObjectID());
			}
			
			String taskIDs = taskIDSB.toString();

			// CHECK validity of input parameters
			if (shiftOption == 1) {
				// all ok
			} else if ((shiftOption == 2) 
					|| (shiftOption == 3)) {
				if (newDate == null) {
					_logger.log(Level.SEVERE, "No new due date specified.");
					return;
				}

				// Define filter
				Vector<Criteria> filterList = new Vector<Criteria>();

				// Add customized filters
				Criteria aCriteria = new Criteria();
				// This criteria limits the min/max queries to the tasks in the list, passed as a
				// comma-separated ID string.
				aCriteria.setCategory(27);
				aCriteria.setField(12);
				aCriteria.setFromValue(taskIDs);
				filterList.addElement(aCriteria);

				if (shiftOption == 2) {
					diffDate = mgrDB.getMaxProjectWcTaskDueDate(ctx, projectID, filterList);
					if (diffDate == null) {
						_logger.log(Level.SEVERE, "No task found to calculate a new due date.");
						return;
					}
					// normalize the received due date to Friday
					newDate = TimestampUtility.truncateDateToFriday(newDate);
					// calculate difference in working hours
					diffHours = TimestampUtility.getDateDiffInHours(timezoneOffset, diffDate, newDate, assume_working_days);
				} else if (shiftOption == 3) {
					diffDate = mgrDB.getMinProjectWcTaskStartDate(ctx, projectID, filterList);
					if (diffDate == null) {
						_logger.log(Level.SEVERE, "No task found to calculate a new due date.");
						return;
					}
					// normalize the received date to Monday
					newDate = TimestampUtility.extendDateToMonday(newDate);
				}
			} else if (shiftOption == 0 && newDate == null) {
				_logger.log(Level.SEVERE, "No new due date specified.");
				return;
			}

			for (ProjectWcTaskView taskView : taskViewList) {
				// Calculate the new due date
				Timestamp curDueDate = taskView.getDueDate();
				Timestamp newDueDate = TimestampUtility.calculateNewDueDate(
						curDueDate, shiftOption, newDate, addDays, addHours, diffHours, diffDate, timezoneOffset, assume_working_days, false);
				
				// Only tasks whose due date actually changes are modified or saved.
				if (!TimestampUtility.compareTo(newDueDate, curDueDate)) {
					taskView.setDueDate(newDueDate);
					if (doSaveInDB) {
						// Update the data base for the task
						taskDB.update(ctx, taskView);
					}
				}
			}
		} 
		catch (Exception ex) {
			_logger.log(Level.SEVERE, "Something went wrong during task due dates shifting.", ex);
			throw ex;
		}
	}

	/**
	 * Checks if a user is a task assignee (user, or via the team.)
	 * 
	 * @param ctx
	 * @param taskID
	 * @param userID
	 * 
	 * @return boolean
	 * 
	 * @throws SQLException
	 */
	public boolean isUserTaskAssignee (AppContext ctx, String taskID, String userID) throws SQLException {
		
		return isUserTaskAssignee(ctx, Collections.singleton(taskID), userID).getOrDefault(taskID, false);
	}

	public Map<String, Boolean> isUserTaskAssignee (AppContext ctx, Set<String> taskIds, String userId) throws SQLException {
		if(!CollectionUtils.checkForValue(taskIds))
			return Collections.emptyMap();
		HashSet<String> assignedToMeOrMyGroups = new HashSet<>();
		// Task IDs are queried in batches of 300, which bounds the size of the ID list in each
		// query. Tasks that match in any batch are collected into one set.
		for(List<String> batch : CollectionUtils.batch(taskIds, 300)){
			TaskMyWorkLoader taskLoader = new TaskMyWorkLoader() {
				
				@Override
				protected void applyExtraGenericCriteria(SqlSelectFormatter formatter) {
					formatter.addIdSetWhereField(batch, "PROJECT_WCTASKS.ID");
				}
			};
			assignedToMeOrMyGroups.addAll(taskLoader.assignedToMeOrMyGroups(ctx, userId));
		}
		HashMap<String, Boolean> result = new HashMap<>();
		// Every requested ID gets an entry, so callers can read the map without checking for
		// missing keys.
		taskIds.forEach(taskID -> 
		{result.put(taskID, assignedToMeOrMyGroups.contains(taskID));});
		return result;
	}

	public static boolean canUserBeTaskAssignee(AppContext ctx, String userID, Group mainAssignee, Project project) throws Exception {

		if(User.isBuiltinUser(userID))
			return true;
		//1] Check if the user is participant of given project
		ProjectMgrDB projectMgrDB = new ProjectMgrDB();
		if(!projectMgrDB.isProjectMember(ctx, project.getObjectID(), userID, false, true))
			return false;
		if(mainAssignee != null){
			if(mainAssignee.isRole()){
				//2] And that the user is assigned to the "Main Assignee" role
                if(!projectMgrDB.userIsAssignedToRole(ctx, project, userID, null, mainAssignee))
                	return false;
			}
			else{
				//2] If mainAssignee is group check if user is member of the mainAssignee group
				GroupMgrDB groupMgrDB = new GroupMgrDB();
				if(!groupMgrDB.isUserMemberOfGroup(ctx, userID, mainAssignee.getObjectID()))
					return false;
			}
		}
		return true;
	}
	
	public static boolean canGroupRoleBeTaskAssignee(AppContext ctx, Group group, Group mainAssignee, Project project) throws Exception {
		
		//1] Check if Group or Role involved is participant of given project
		ProjectMgrDB projectMgrDB = new ProjectMgrDB();
		if(!projectMgrDB.isProjectMember(ctx, project.getObjectID(), group.getObjectID(), true, true))
			return false;
		if(mainAssignee != null){
			if(mainAssignee.isRole()){
				//2] And that the Group or Role is assigned to the "Main Assignee" role
				if(group.isRole())
					return group.getObjectID().equals(mainAssignee.getObjectID());
                else {
                    if(!projectMgrDB.groupIsAssignedToRole(ctx, project, group.getObjectID(), mainAssignee))
                        return false;
                }
			} else {
				return group.getObjectID().equals(mainAssignee.getObjectID());
			}
		}
		return true;
	}

	public void loadRoleAssignmentsForTaskViewList(AppContext ctx, List<ProjectWcTaskView> sourceTaskViews) throws SQLException {
		// Role assignment data is cached per (project, role) pair. Tasks that share a project and
		// role load it only once, and the current and previous owner share the same cache.
		Hashtable<Pair<String, String>, RoleAssignmentDataView> loadedRoleAssignmentsMap = new Hashtable<>(sourceTaskViews.size());
		ProjectMgrDB projMgrDB = new ProjectMgrDB();
		for (ProjectWcTaskView curTaskView : sourceTaskViews){
			ProjectWCTaskOwner curOwner = curTaskView.getTaskOwner();
			ProjectWCTaskOwner prevOwner = curTaskView.getPreviousTaskOwner();
			
			// Role data is needed only when the current or the previous owner is a role. Other
			// tasks are skipped without a query.
			if(!(curOwner.isRole() || prevOwner.isRole()))
				continue;
			
			Project parentProject = curTaskView.getParentProject();
			
			if(curOwner.isLoaded() && curOwner.isRole()){
				Pair<String, String> curProjectRoleInfo = new Pair<>(parentProject.getObjectID(), curOwner.getGroupOwner().getObjectID()); 
				RoleAssignmentDataView curOwnerRoleAssignmentData = loadedRoleAssignmentsMap.get(curProjectRoleInfo);
				if(curOwnerRoleAssignmentData == null){
					curOwnerRoleAssignmentData = new RoleAssignmentDataView(curOwner.getGroupOwner(), parentProject);
					projMgrDB.loadRoleAssignmentDataView(ctx, parentProject.getObjectID(), curOwner.getGroupOwner().getObjectID(), curOwnerRoleAssignmentData);
					loadedRoleAssignmentsMap.put(curProjectRoleInfo, curOwnerRoleAssignmentData);
				}
				curOwner.setOwnerRoleAssignmentData(curOwnerRoleAssignmentData);
			}
			
			if(prevOwner.isLoaded() && prevOwner.isRole()){
				Pair<String, String> curProjectRoleInfo = new Pair<>(parentProject.getObjectID(), prevOwner.getGroupOwner().getObjectID()); 
				RoleAssignmentDataView curPrevOwnerRoleAssignmentData = loadedRoleAssignmentsMap.get(curProjectRoleInfo);
				if(curPrevOwnerRoleAssignmentData == null){
					curPrevOwnerRoleAssignmentData = new RoleAssignmentDataView(prevOwner.getGroupOwner(), parentProject);
					projMgrDB.loadRoleAssignmentDataView(ctx, parentProject.getObjectID(), prevOwner.getGroupOwner().getObjectID(), curPrevOwnerRoleAssignmentData);
					loadedRoleAssignmentsMap.put(curProjectRoleInfo, curPrevOwnerRoleAssignmentData);
				}
				prevOwner.setOwnerRoleAssignmentData(curPrevOwnerRoleAssignmentData);
			}
		}
	}
	
	public void updateOverdueReminerSetItems(AppContext ctx, Set<String> processedTaskIDs) throws SQLException, Exception {
		Statement s = null;
		String statementString = "";
		
		if(processedTaskIDs == null || processedTaskIDs.size() == 0)
			return;
		
		// IDs are updated in batches of 100. Each batch is a separate UPDATE, so if a later batch
		// fails, the earlier ones stay applied.
		List<List<String>> bacthedTaskIDs = CollectionUtils.batch(processedTaskIDs, 100);
		
		SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
		
		for(List<String> curIDsBatch : bacthedTaskIDs) {
			try {
				formatter.clear();
				formatter.setView("PROJECT_WCTASKS");
				// The timestamp is set by the formatter, not by a Java value, so every task in a
				// batch gets the same moment.
				formatter.addTimestampField("OverDue_Notification_Sent_At");
				formatter.addIdSetWhereField(curIDsBatch, "ID");
				
				statementString = formatter.getUpdateStatement();
				
				s = ctx.getConnection().createStatement();
				
				s.executeUpdate(statementString);
				
			}
			catch (SQLException ex) {
				_logger.log(Level.SEVERE, statementString, ex);
				throw ex;
			}
			catch (Exception ex) {
				_logger.log(Level.SEVERE, statementString, ex);
				throw ex;
			}
			finally {
				try {
					if (s != null)
						s.close();
				}
				catch(SQLException e) {}
			}
		}
	}

	public boolean hasTasksWithSignature(AppContext ctx) throws SQLException {
		String statementString="";

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.addResultField("ID");
		formatter.setView("PROJECT_WCTASKS");
		formatter.addIsNotNullWhereField("Workflow_Signature");
		formatter.addNotDeletedWhereField();
		formatter.addOrderByField("ID");

		statementString = formatter.getStatement();

		try(
				Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(formatter.getPagedStatement(0, 1));) {

			// Paged to a single row, so this only checks whether any not-deleted task has a
			// workflow signature.
			return rs.next();
		}
		catch (SQLException ex) {
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
	}

	public boolean checkForTaskMasterCyclicDependency(AppContext ctx, String taskID, String masterID) throws SQLException {
		String statementString = "{? = call CHECK_CYCLIC_DEPENDENCY_WFTASK(?,?)}";
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		// The stored function returns a count. Any positive value means the task/master link would
		// form a cycle.
		try (CallableStatement cs = ctx.getConnection().prepareCall(statementString);) {
			cs.registerOutParameter(1, java.sql.Types.INTEGER);
			cs.setString(2, taskID);
			cs.setString(3, masterID);
			cs.execute();
			int number = cs.getInt(1);
			return number > 0;
		}
		catch(SQLException e) {
			_logger.log(Level.SEVERE, "SQLException while checking for cyclic dependencies", e);
			throw e;
		}
	}

	public String updateTaskNameByTaskTypeName(AppContext ctx, String taskID, String projectID, String name) throws SQLException {
		String taskName = "";
		// A numbered suffix is added only when a task with exactly this name already exists in the
		// project. Otherwise the name is used unchanged.
		ProjectWcTask taskWithoutNumber = new ProjectWcTaskDB().findTaskByProjectAndName(ctx, projectID, name);

		if(taskWithoutNumber != null && taskWithoutNumber.isLoaded()) {
			String statementString = "{? = call figureOutTaskName(?,?)}";
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();

			try(CallableStatement cs = ctx.getConnection().prepareCall(statementString);) {
				cs.registerOutParameter(1, java.sql.Types.BIGINT);
				cs.setString(2, projectID);
				cs.setString(3, name + "_");
				cs.execute();
				// The database function is called with the name plus "_" as the prefix. A result
				// of 0 is raised to 1, so the first clash gives, for example, "Review_1".
				long number = cs.getLong(1);
				if(number == 0)
					number = 1;
				taskName = name + "_" + number;
			}
		}else {
			taskName = name;
		}

		// The chosen name is written directly to the task row. The in-memory task objects are not
		// updated here.
		SqlUpdateFormatter updateFormatter = ctx.getSqlUpdateFormatter();
		updateFormatter.clear();
		updateFormatter.addStringField("Task_Name", taskName, false);
		updateFormatter.addIdWhereField(taskID, "ID", (short) 1);
		updateFormatter.setView("PROJECT_WCTASKS");

		try(
				Statement s = ctx.getConnection().createStatement();){
			s.executeUpdate(updateFormatter.getUpdateStatement());
		}

		return taskName;
	}
}
