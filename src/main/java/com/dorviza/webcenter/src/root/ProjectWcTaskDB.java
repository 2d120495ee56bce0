/*
 * Maps project tasks between Java objects and the PROJECT_WCTASKS table and several read-only
 * views, building every statement through the SqlSelectFormatter or SqlUpdateFormatter obtained
 * from the AppContext. Reads pick their columns with a setupResultFields* method and copy one
 * ResultSet row into a task with a loadData* method, turning durations stored as whole seconds
 * into milliseconds; setupData is the reverse path for inserts and updates. insert and update
 * first run validateStateAndUserAssignee, and the saveSubitems override writes dependent rows:
 * workflow XML, report XML, specifications, checklist items and predecessor relations.
 * markAsDeleted soft-deletes a task, its dependent rows and, recursively, every subtask whose
 * Master_ID points at it.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.dao.interfaces.WorkflowDefinitionDao;
import com.dorviza.webcenter.dao.interfaces.WorkflowReportDao;
import com.dorviza.webcenter.discussions.DiscussionThreadDB;
import com.dorviza.webcenter.discussions.DiscussionThreadMgrDB;
import com.dorviza.webcenter.exceptions.ProjectWcTaskException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.exceptions.TaskErrorTags;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

public class ProjectWcTaskDB 
extends BaseObjectDB<ProjectWcTask>
implements IDestroy
{
	private final Logger _logger = LogMgr.getLogger(ProjectWcTaskDB.class);
	
	public static final String TABLENAME = "PROJECT_WCTASKS";
	public static final String WFDATA_TABLENAME = "PROJECT_WCTASKS_WFDATA";
	public static final String VIEWNAME = "project_wctask_documentsQ";
	public static final String PROJWCTASKVIEWNAME = "project_wctasksQ";
	public static final String PROJWCTASKDOCINFOVIEWNAME = "Project_WCTask_DocVersionInfoQ";
	
	// db columns
	public class Columns{
		public static final String PROJECT_ID = "Project_ID";
		public static final String TASK_TYPE_ID = "Task_type_ID";
		public static final String NAME = "Task_Name";
		public static final String DESCRIPTION = "Task_Description";
		public static final String CREATED_DATE = "Created_Date";
		public static final String STARTED_DATE = "Started_Date";
		public static final String DUE_DATE = "Due_Date";
		public static final String ESTIMATED_DATE = "Estimated_DAte";
		public static final String ACTUAL_COMPLETED_DATE = "Completed_DAte";
		public static final String LEAD_TIME = "Lead_Time";
		public static final String STATUS_ID = "Task_Status_ID";
		public static final String OWNER_ID = "Task_Owner_ID";
		public static final String OWNER_GROUP_TYPE = "Group_Owner";
		public static final String CREATOR_ID = "Task_Creator_ID";
		public static final String CREATOR_DELEGATE_ID = "Creator_Delegate_Id";
		public static final String PREVIOUS_OWNER_ID = "prev_owner_id";
		public static final String PREVIOUS_OWNER_GROUP_TYPE = "Previous_Owner_Group";
		/**
		 * Still selected by setupResultFieldsWithPrefix, read by loadData and written by
		 * setupData, next to the OVERDUE_NOTIFICATION_SENT_AT timestamp.
		 */
		@Deprecated
		public static final String OVERDUE_NOTIFICATION_SENT = "OverDue_Notification_Sent";
		public static final String OVERDUE_NOTIFICATION_SENT_AT = "OverDue_Notification_Sent_At";
		public static final String LINK_PREDECESSORS_DOCS = "Link_Predecessors_Docs";
		public static final String START_TASK_CONDITION = "Start_Task_Condition";
		public static final String ALLOW_MANUAL_START = "Allow_Manual_Start";
		public static final String NEW_PROJECT_STATUS_ID = "New_Project_Status_ID";
		public static final String MASTER_ID = "Master_ID";
		public static final String WORKFLOW_XML = "Workflow_XML";
		public static final String WF_REPORT_XML = "Wf_Report_XML";
		public static final String WORKFLOW_SIGNATURE = "Workflow_Signature";
		public static final String ISWF = "isWF";
		public static final String MAIN_ASSIGNEE_ID = "Main_Assignee_ID";
		public static final String DUEDATE_ATTRIBUTE_ID = "DueDate_Attribute_ID";
		public static final String DUEDATE_OFFSET="DueDate_Offset";
		public static final String DELEGATE_ID = "Delegate_Id";
        public static final String SIGNED_TASK= "Signed_Task";
	}
	// view columns
	public class ViewColumns{
		public static final String TASK_ID = "WCT_Task_Id";
		public static final String DELETED = "WCT_Deleted";
		public static final String LAST_MODIFIED = "WCT_Last_Modified";
		public static final String NAME = "WCT_Task_Name";
		public static final String DESCRIPTION = "WCT_Task_Description";
		public static final String CREATED_DATE = "WCT_Created_Date";
		public static final String STARTED_DATE = "WCT_Started_Date";
		public static final String DUE_DATE = "WCT_Due_Date";
		public static final String ESTIMATED_DATE = "WCT_Estimated_Date";
		public static final String ACTUAL_COMPLETED_DATE = "WCT_Completed_Date";
		public static final String LEAD_TIME = "WCT_Lead_Time";
		public static final String STATUS_ID = "WCT_Task_Status_ID";
		public static final String STATUS_NAME = "WCT_Task_Status_Name";
		public static final String STATUS_TYPE = "WCT_Task_Status_Type";
		public static final String STATUS_LANG_TAG = "WCT_Task_Status_Transl_Tag";
		public static final String STATUS_DISPLAY_ORDER = "WCT_Task_Status_Display_Order";
		@Deprecated
		public static final String OVERDUE_NOTIFICATION_SENT = "WCT_OverDue_Notification_Sent";
		public static final String OVERDUE_NOTIFICATION_SENT_AT = "WCT_ODue_Notification_Sent_At";
		public static final String OWNER_ID = "WCT_Task_Owner_ID";
		public static final String DELEGATE_ID = "WCT_Task_Delegate_ID";
		public static final String USER_OWNER_ID = "WCT_Owner_User_Id";
		public static final String OWNER_GROUP_TYPE = "WCT_Group_Owner";
		public static final String OWNER_IS_ROLE = "WCT_Owner_Is_Role";
		public static final String ASSIGNED_TO_GROUP = "PUGR_Assigned_To_Group";
		public static final String CREATOR_ID = "WCT_Task_Creator_ID";
		public static final String CREATOR_DELEGATE_ID = "WCT_TASK_CREATOR_DELEGATE_ID";
		public static final String PREVIOUS_OWNER_ID = "WCT_Prev_Owner_ID";
		public static final String PREVIOUS_OWNER_GROUP_TYPE = "WCT_Previous_Owner_Group";
		public static final String LINK_PREDECESSORS_DOCS = "WCT_Link_Predecessors_Docs";
		public static final String START_TASK_CONDITION = "WCT_Start_Task_Condition";
		public static final String ALLOW_MANUAL_START = "WCT_Allow_Manual_Start";
		public static final String NEW_PROJECT_STATUS_ID = "WCT_New_Project_Status_ID";
		public static final String MASTER_ID = "WCT_Master_ID";
		public static final String MAIN_ASSIGNEE_ID = "WCT_Main_Assignee_ID";
		public static final String ISWF = "WCT_isWF";
		public static final String DUEDATE_ATTRIBUTE_ID = "WCT_DUEDATE_ATTRIBUTE_ID";
		public static final String DUEDATE_OFFSET="WCT_DUEDATE_OFFSET";
		public static final String DOC_VERSION_ID = "WCPTD_doc_version_ID";
		public static final String DOC_NAME = "WCPTD_doc_name";
		public static final String DOC_DELETED = "WCPTD_Deleted";
		public static final String ISTEMPLATE = "P_IsTemplate";
		public static final String PROJECT_ID = "P_ID";
        public static final String TODO_Owner_Group_Name="TODO_Owner_Group_Name";
        public static final String TODO_Prev_Owner_Group_Name="TODO_Prev_Owner_Group_Name";
        public static final String TODO_Prev_Owner_Is_Role="TODO_Prev_Owner_Is_Role";
        public static final String TODO_Prev_Owner_User_First_Name="TODO_Prev_Owner_User_FName";
        public static final String TODO_Prev_Owner_User_Last_Name="TODO_Prev_Owner_User_LName";
        public static final String IS_PROJECT_STATUS_ACTIVE = "P_Is_project_status_active";
		public static final String SIGNED_TASK = "WCT_Signed_Task";
	}
	
	/**
	 * Allowed sort keys, each the name of a view column; isValidSortOrder accepts only these
	 * strings.
	 */
	public static class SortOrder {
	
		public static final String byTask = ViewColumns.NAME;
		public static final String byTaskType = "WCTT_Id";
		public static final String byStatus = ViewColumns.STATUS_NAME; 
		public static final String byStatusDisplayOrder = ViewColumns.STATUS_DISPLAY_ORDER; 
		public static final String byDueDate = ViewColumns.DUE_DATE;
		public static final String byStartedDate = ViewColumns.STARTED_DATE;
		public static final String byCompletedDate = ViewColumns.ACTUAL_COMPLETED_DATE; 
		public static final String byOwnerLastName = "U_LastName";
		public static final String byProjectName = "P_ProjectName";
		public static final String byPreviousUserOwnerLName = ViewColumns.TODO_Prev_Owner_User_Last_Name;
		public static final String byPreviousUserOwnerFName = ViewColumns.TODO_Prev_Owner_User_First_Name;
		public static final String byPreviousGroupOwnerName = ViewColumns.TODO_Prev_Owner_Group_Name;
		public static final String byDependencies = "TASK_DEPENDENCIES";


        /**
         * Accepts a sort key only when StringUtils.checkForValue passes and the text equals one of
         * the constants above exactly and case-sensitively, so "wct_task_name" is rejected while
         * "WCT_Task_Name" is accepted.
         */
        public static boolean isValidSortOrder(String sortBy) {
            boolean ret = false;
            if(StringUtils.checkForValue(sortBy)){
                if(byTask.equals(sortBy)) ret = true;
                else if(byTaskType.equals(sortBy)) ret = true;
                else if(byStatus.equals(sortBy)) ret = true;
                else if(byStatusDisplayOrder.equals(sortBy)) ret = true;
                else if(byDueDate.equals(sortBy)) ret = true;
                else if(byStartedDate.equals(sortBy)) ret = true;
                else if(byCompletedDate.equals(sortBy)) ret = true;
                else if(byOwnerLastName.equals(sortBy)) ret = true;
                else if(byProjectName.equals(sortBy)) ret = true;
                else if(byPreviousUserOwnerLName.equals(sortBy)) ret = true;
                else if(byPreviousUserOwnerFName.equals(sortBy)) ret = true;
                else if(byPreviousGroupOwnerName.equals(sortBy)) ret = true;
                else if(byDependencies.equals(sortBy)) ret = true;
            }
            return ret;
        }
	}

	/**
	 * Selects the table columns with no table prefix, which is what the single-table queries here
	 * need.
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
		setupResultFieldsWithPrefix(formatter, null);
	}

	/**
	 * Normalises the prefix before use: null or a value that fails checkForValue becomes no
	 * prefix, "PROJECT_WCTASKS" becomes "PROJECT_WCTASKS." and a prefix already ending in a dot is
	 * kept as is, so "T." does not turn into "T..".
	 */
	public void setupResultFieldsWithPrefix(SqlSelectFormatter formatter, @Nullable String prefix) {
		if (!StringUtils.checkForValue(prefix)) {
			prefix = "";
		}
		else if (!prefix.endsWith(".")) {
			prefix += ".";
		}

		// ID, Deleted and last_modified are not in Columns; loadData does not read them itself and
		// leaves them to super.loadData.
		formatter.addResultField(prefix + "ID");//ID
		formatter.addResultField(prefix + "Deleted");//Deleted
		formatter.addResultField(prefix + "last_modified");//last_modified
		formatter.addResultField(prefix + Columns.PROJECT_ID);//Project_ID
		formatter.addResultField(prefix + Columns.CREATED_DATE);//Created_Date
		formatter.addResultField(prefix + Columns.ACTUAL_COMPLETED_DATE);//Completed_DAte
		formatter.addResultField(prefix + Columns.DESCRIPTION);//Task_Description
		formatter.addResultField(prefix + Columns.DUE_DATE);//Due_Date
		formatter.addResultField(prefix + Columns.ESTIMATED_DATE);//Estimated_DAte
		formatter.addResultField(prefix + Columns.LEAD_TIME);//Lead_Time
		formatter.addResultField(prefix + Columns.NAME);//Task_Name
		formatter.addResultField(prefix + Columns.CREATOR_ID);//Task_Creator_ID
		formatter.addResultField(prefix + Columns.CREATOR_DELEGATE_ID);
		formatter.addResultField(prefix + Columns.OWNER_ID);//Task_Owner_ID
		formatter.addResultField(prefix + Columns.OWNER_GROUP_TYPE);//Group_Owner
		formatter.addResultField(prefix + Columns.DELEGATE_ID);//Delegate_Id
		formatter.addResultField(prefix + Columns.PREVIOUS_OWNER_ID);//prev_owner_id
		formatter.addResultField(prefix + Columns.PREVIOUS_OWNER_GROUP_TYPE);//Previous_Owner_Group
		formatter.addResultField(prefix + Columns.STARTED_DATE);//Started_Date
		formatter.addResultField(prefix + Columns.STATUS_ID);//Task_Status_ID
		formatter.addResultField(prefix + Columns.SIGNED_TASK);//Signed_Task
		formatter.addResultField(prefix + Columns.TASK_TYPE_ID);//Task_type_ID
		formatter.addResultField(prefix + Columns.OVERDUE_NOTIFICATION_SENT);
		formatter.addResultField(prefix + Columns.OVERDUE_NOTIFICATION_SENT_AT);//OverDue_Notification_Sent_At
		formatter.addResultField(prefix + Columns.LINK_PREDECESSORS_DOCS);//Link_Predecessors_Docs
		formatter.addResultField(prefix + Columns.START_TASK_CONDITION);//Start_Task_Condition
		formatter.addResultField(prefix + Columns.ALLOW_MANUAL_START);//Allow_Manual_Start
		formatter.addResultField(prefix + Columns.NEW_PROJECT_STATUS_ID);//New_Project_Status_ID
		formatter.addResultField(prefix + Columns.MASTER_ID);//Master_ID
		formatter.addResultField(prefix + Columns.WORKFLOW_SIGNATURE);//WORKFLOW_SIGNATURE
		formatter.addResultField(prefix + Columns.MAIN_ASSIGNEE_ID); //Main_Assignee_ID
		formatter.addResultField(prefix + Columns.ISWF); //isWF
		formatter.addResultField(prefix + Columns.DUEDATE_ATTRIBUTE_ID);
		formatter.addResultField(prefix + Columns.DUEDATE_OFFSET);
		// Workflow_XML and Wf_Report_XML are not selected here
	}

	/**
	 * Column list for loadView; it must hold every alias that loadDataFromViewImpl reads when
	 * fullData is true, otherwise the ResultSet lookup by name throws an SQLException.
	 */
	protected void setupViewResultFields(SqlSelectFormatter formatter) {
        formatter.addResultField(ViewColumns.ACTUAL_COMPLETED_DATE);
        formatter.addResultField(ViewColumns.CREATED_DATE);
        formatter.addResultField(ViewColumns.DELETED);
        formatter.addResultField(ViewColumns.DESCRIPTION);
        formatter.addResultField(ViewColumns.DUE_DATE);
        formatter.addResultField(ViewColumns.ESTIMATED_DATE);
        formatter.addResultField(ViewColumns.LAST_MODIFIED);
        formatter.addResultField(ViewColumns.LEAD_TIME);
        formatter.addResultField(ViewColumns.NAME);
        formatter.addResultField(ViewColumns.STARTED_DATE);
        formatter.addResultField(ViewColumns.STATUS_ID);
        formatter.addResultField(ViewColumns.STATUS_NAME);
        formatter.addResultField(ViewColumns.STATUS_TYPE);
        formatter.addResultField(ViewColumns.STATUS_LANG_TAG);
        formatter.addResultField(ViewColumns.OWNER_ID);
        formatter.addResultField(ViewColumns.DELEGATE_ID);
        formatter.addResultField(ViewColumns.OWNER_GROUP_TYPE);
        formatter.addResultField(ViewColumns.CREATOR_ID);
        formatter.addResultField(ViewColumns.CREATOR_DELEGATE_ID);
        formatter.addResultField(ViewColumns.PREVIOUS_OWNER_ID);
        formatter.addResultField(ViewColumns.PREVIOUS_OWNER_GROUP_TYPE);

        formatter.addResultField(ViewColumns.TASK_ID);
        formatter.addResultField(ViewColumns.OVERDUE_NOTIFICATION_SENT);
        formatter.addResultField(ViewColumns.OVERDUE_NOTIFICATION_SENT_AT);
		formatter.addResultField(ViewColumns.SIGNED_TASK);

        // The WCTT_ columns describe the task type; they are read from the same row by the
        // WcTaskTypeDB load that loadDataFromViewImpl starts when fullData is true.
        formatter.addResultField("WCTT_Id");
        formatter.addResultField("WCTT_Deleted");
        formatter.addResultField("WCTT_Last_Modified");
        formatter.addResultField("WCTT_type_Name");
        formatter.addResultField("WCTT_Description");
        formatter.addResultField("WCTT_Creator_ID");
        formatter.addResultField("WCTT_Finish_if_Compeleted");
        formatter.addResultField("WCTT_Approximate_Length");
        formatter.addResultField("WCTT_Approximate_Time");
        
        formatter.addResultField("WCTT_Properties");
        formatter.addResultField("WCTT_def_doc_attr_cat_id");
        formatter.addResultField("WCTT_def_doc_folder_name");
        formatter.addResultField("WCTT_documents_prefs");
        formatter.addResultField("WCTT_discussions_prefs");
        formatter.addResultField("WCTT_Discussion_Context");
        formatter.addResultField("WCTT_Show_Document_Discussions");
        formatter.addResultField("WCTT_Restrict_Assignees");
		formatter.addResultField("WCTT_Main_Assignee_ID");
        formatter.addResultField("WCTT_Empty_Spec_Clean_ProjAttr");
        formatter.addResultField("WCTT_Notify_Creator");
		formatter.addResultField("WCTT_Automatically_Deleted");
		formatter.addResultField("WCTT_Deep_Validation");		
		formatter.addResultField("WCTT_DueDate_Attribute_ID");
		formatter.addResultField("WCTT_DueDate_Offset");
		formatter.addResultField("WCTT_DueDate_Editable");
		formatter.addResultField("WCTT_Passwd_Req_On_Completion");
		formatter.addResultField("WCTT_Dashboard_ID");
		formatter.addResultField("WCTT_Creation_Dashboard_ID");
		formatter.addResultField("WCTT_Execution_Dashboard_ID");
		formatter.addResultField("WCTT_Execution_Dashboard_Opens_Viewer");
		
		formatter.addResultField(ViewColumns.LINK_PREDECESSORS_DOCS);
		formatter.addResultField(ViewColumns.START_TASK_CONDITION);
		formatter.addResultField(ViewColumns.ALLOW_MANUAL_START);
		formatter.addResultField(ViewColumns.NEW_PROJECT_STATUS_ID);
		formatter.addResultField(ViewColumns.MASTER_ID);
        formatter.addResultField(ViewColumns.MAIN_ASSIGNEE_ID);
		formatter.addResultField(ViewColumns.ISWF);
		formatter.addResultField(ViewColumns.DUEDATE_ATTRIBUTE_ID);
		formatter.addResultField(ViewColumns.DUEDATE_OFFSET);

        // Project columns that loadDataFromViewImpl copies into the ProjectWcTaskView; P_Id is
        // also where that method takes the task's project ID from.
        formatter.addResultField("P_Id");
        formatter.addResultField("P_ProjectName");
        formatter.addResultField("P_Status_id");
        formatter.addResultField("P_Group_PM");
        formatter.addResultField("P_Manager_Id");
	}

	/**
	 * Fills a task from a row produced with setupResultFields, returning false without touching
	 * the task-specific fields when the base class load fails; SQL and runtime errors are logged
	 * and rethrown rather than turned into false.
	 */
	@Override
	public boolean loadData(ResultSet rs, ProjectWcTask projectWcTask) throws SQLException {
		boolean retval = false;
		retval = super.loadData(rs, projectWcTask);
		// Every getter below reads by column name, so the row must come from a select that
		// included these columns, such as setupResultFieldsWithPrefix.
		if (retval) {
			try {
				projectWcTask.setProjectID(JdbcUtility.getID(rs, Columns.PROJECT_ID));//Project_ID
				projectWcTask.setCreatedDate(rs.getTimestamp(Columns.CREATED_DATE));//Created_Date
				projectWcTask.setActualCompletedDate(rs.getTimestamp(Columns.ACTUAL_COMPLETED_DATE));//Completed_DAte
				projectWcTask.setDescription(JdbcUtility.getString(rs, Columns.DESCRIPTION));//Task_Description
				projectWcTask.setDueDate(rs.getTimestamp(Columns.DUE_DATE));//Due_Date
				projectWcTask.setEstimatedDate(rs.getTimestamp(Columns.ESTIMATED_DATE));//Estimated_DAte
				// The column holds whole seconds and the object holds milliseconds: a stored 90
				// becomes 90,000; setupData divides by 1000 on the way back.
				projectWcTask.setLeadTime(rs.getLong(Columns.LEAD_TIME) * 1000L);//Lead_Time
				projectWcTask.setName(JdbcUtility.getString(rs, Columns.NAME));//Task_Name
				projectWcTask.setCreatorID(JdbcUtility.getString(rs, Columns.CREATOR_ID));//Task_Creator_ID
				projectWcTask.setCreatorDelegateID(JdbcUtility.getID(rs, Columns.CREATOR_DELEGATE_ID));
				projectWcTask.setOwner(JdbcUtility.getString(rs, Columns.OWNER_ID), JdbcUtility.getBoolean(rs, Columns.OWNER_GROUP_TYPE));//Task_Owner_ID
				projectWcTask.setDelegateID(JdbcUtility.getID(rs, Columns.DELEGATE_ID));//Delegate_Id
				projectWcTask.setPreviousOwner(JdbcUtility.getString(rs, Columns.PREVIOUS_OWNER_ID), JdbcUtility.getBoolean(rs, Columns.PREVIOUS_OWNER_GROUP_TYPE));//prev_owner_id //Previous_Owner_Group
				projectWcTask.setStartedDate(rs.getTimestamp(Columns.STARTED_DATE));//Started_Date
				projectWcTask.setStatusID(JdbcUtility.getID(rs, Columns.STATUS_ID));//Task_Status_ID
				projectWcTask.setIsSigned(JdbcUtility.getBoolean(rs, Columns.SIGNED_TASK));//Signed_Task
				projectWcTask.setTaskTypeID(JdbcUtility.getID(rs, Columns.TASK_TYPE_ID));//Task_type_ID
				projectWcTask.setOverdueNotificationSent(JdbcUtility.getBoolean(rs,Columns.OVERDUE_NOTIFICATION_SENT));// OverDue_Notification_Sent
				projectWcTask.setOverdueNotificationSentAt(rs.getTimestamp(Columns.OVERDUE_NOTIFICATION_SENT_AT));//OverDue_Notification_Sent_At
				projectWcTask.setLinkPredecsDocs(JdbcUtility.getBoolean(rs, Columns.LINK_PREDECESSORS_DOCS));//Link_Predecessors_Docs
				// The condition is stored as an int but the task keeps a short, so the value is
				// narrowed by a plain cast.
				projectWcTask.setStartTaskOption((short)JdbcUtility.getInt(rs, Columns.START_TASK_CONDITION));//Start_Task_Condition
				projectWcTask.setAllowManualStart(JdbcUtility.getBoolean(rs, Columns.ALLOW_MANUAL_START));//Allow_Manual_Start
				projectWcTask.setNewProjectStatus(JdbcUtility.getString(rs, Columns.NEW_PROJECT_STATUS_ID));//New_Project_Status_ID
				projectWcTask.setMasterID(JdbcUtility.getString(rs, Columns.MASTER_ID));//Master_ID
				projectWcTask.setWorkflowSignature(JdbcUtility.getString(rs, Columns.WORKFLOW_SIGNATURE));//WORKFLOW_SIGNATURE
				projectWcTask.setMainAssigneeID(JdbcUtility.getString(rs, Columns.MAIN_ASSIGNEE_ID));//Main_Assignee_ID
				projectWcTask.setIsWorkflowTask(JdbcUtility.getBoolean(rs, Columns.ISWF));//isWF
				projectWcTask.setDueDateAttributeID(JdbcUtility.getID(rs, Columns.DUEDATE_ATTRIBUTE_ID));
				// Same seconds-to-milliseconds rule as the lead time: an offset of 172,800 seconds
				// (two days) is held as 172,800,000 ms.
				projectWcTask.setDueDateOffset(rs.getLong(Columns.DUEDATE_OFFSET)*1000L);
				// Workflow_XML and Wf_Report_XML are not loaded here
				projectWcTask.successfulUpdate();
				retval = true;
			} 
			catch (SQLException|RuntimeException ex)
			{
				_logger.logp(Level.SEVERE, "ProjectWcTaskDB", "loadData", ex.getMessage());
				throw ex;
			}
		}
		return retval;
	}
	
	/**
	 * Full view load that also asks the task-type loader for icon data, with the workflow flag
	 * passed as false.
	 */
	public boolean loadDataWithIconFromView(ResultSet rs, ProjectWcTaskView task) throws SQLException{
		return loadDataFromViewImpl(rs, task, true, true, false);
	}
	
	/**
	 * View load without icon data; fullData decides whether the task type is filled from the same
	 * row as well.
	 */
	public boolean loadDataFromView(ResultSet rs, ProjectWcTaskView task, boolean fullData) throws SQLException{
		return loadDataFromViewImpl(rs, task, fullData, false, false);
	}
	
	/**
	 * Copies one view row into a ProjectWcTaskView, including the status name, type and language
	 * tag and the project name, status and manager that the table-based loadData cannot provide.
	 * The ID, Deleted and last_modified values come from view aliases here, because no base-class
	 * load runs on this path.
	 */
	private boolean loadDataFromViewImpl(ResultSet rs, ProjectWcTaskView task, boolean fullData, boolean iconURL, boolean workflowFlag) throws SQLException{
		boolean retval = false;
		try {
			task.setObjectID(JdbcUtility.getID(rs, ViewColumns.TASK_ID));//ID
			task.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED)); //Deleted
			task.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));//last_modified
			task.setActualCompletedDate(rs.getTimestamp(ViewColumns.ACTUAL_COMPLETED_DATE));//Completed_DAte
			task.setCreatedDate(rs.getTimestamp(ViewColumns.CREATED_DATE));//Created_Date
			task.setDescription(JdbcUtility.getString(rs, ViewColumns.DESCRIPTION));//Task_Description
			task.setDueDate(rs.getTimestamp(ViewColumns.DUE_DATE));//Due_Date
			task.setEstimatedDate(rs.getTimestamp(ViewColumns.ESTIMATED_DATE));//Estimated_DAte
			task.setLeadTime(rs.getLong(ViewColumns.LEAD_TIME) * 1000L);//Lead_Time
			task.setName(JdbcUtility.getString(rs, ViewColumns.NAME));//Task_Name
			task.setCreatorID(JdbcUtility.getString(rs, ViewColumns.CREATOR_ID)); //Task_Creator_ID
			task.setCreatorDelegateID(JdbcUtility.getID(rs, ViewColumns.CREATOR_DELEGATE_ID)); //Creator Delegate ID
			task.setOwner(JdbcUtility.getString(rs, ViewColumns.OWNER_ID), JdbcUtility.getBoolean(rs, ViewColumns.OWNER_GROUP_TYPE)); //Task_Owner_ID
			task.setDelegateID(JdbcUtility.getID(rs, ViewColumns.DELEGATE_ID)); //Task_Delegate_ID
			task.setPreviousOwner(JdbcUtility.getString(rs, ViewColumns.PREVIOUS_OWNER_ID), JdbcUtility.getBoolean(rs, ViewColumns.PREVIOUS_OWNER_GROUP_TYPE)); //Previous Task_Owner_ID //Previous Task_Owner Group Type
			task.setStartedDate(rs.getTimestamp(ViewColumns.STARTED_DATE));//Started_Date
			task.setStatusID(JdbcUtility.getID(rs, ViewColumns.STATUS_ID));//Task_Status_ID
			task.setIsSigned(JdbcUtility.getBoolean(rs, ViewColumns.SIGNED_TASK));//Signed_Task
			task.setTaskTypeID(JdbcUtility.getString(rs, "WCTT_Id"));//Task_type_ID
			task.setOverdueNotificationSent(JdbcUtility.getBoolean(rs,ViewColumns.OVERDUE_NOTIFICATION_SENT));// OverDue_Notification_Sent
			task.setOverdueNotificationSentAt(rs.getTimestamp(ViewColumns.OVERDUE_NOTIFICATION_SENT_AT));//OverDue_Notification_Sent_At
			task.setLinkPredecsDocs(JdbcUtility.getBoolean(rs, ViewColumns.LINK_PREDECESSORS_DOCS));//Link_Predecessors_Docs
			task.setStartTaskOption((short)JdbcUtility.getInt(rs, ViewColumns.START_TASK_CONDITION));//Start_Task_Condition
			task.setAllowManualStart(JdbcUtility.getBoolean(rs, ViewColumns.ALLOW_MANUAL_START));//Allow_Manual_Start
			task.setNewProjectStatus(JdbcUtility.getString(rs, ViewColumns.NEW_PROJECT_STATUS_ID));//New_Project_Status_ID
			task.setMasterID(JdbcUtility.getString(rs, ViewColumns.MASTER_ID));//Master_ID
			task.setMainAssigneeID(JdbcUtility.getString(rs, ViewColumns.MAIN_ASSIGNEE_ID));//MainAssignee_ID
			task.setIsWorkflowTask(JdbcUtility.getBoolean(rs, ViewColumns.ISWF));//isWF
			task.setDueDateAttributeID(JdbcUtility.getString(rs, ViewColumns.DUEDATE_ATTRIBUTE_ID));
			task.setDueDateOffset(rs.getLong(ViewColumns.DUEDATE_OFFSET)*1000L);
			// Status details are written into the nested status object returned by getTaskStatus,
			// not onto the task itself.
			task.getTaskStatus().setStatusName(JdbcUtility.getString(rs, ViewColumns.STATUS_NAME)); //Status Name
			task.getTaskStatus().setStatusType(JdbcUtility.getShort(rs, ViewColumns.STATUS_TYPE)); //Status Type
			task.getTaskStatus().setLanguageTag(JdbcUtility.getString(rs, ViewColumns.STATUS_LANG_TAG)); //Language Tag of Status Name

            //project
			task.setProjectID(JdbcUtility.getID(rs, "P_Id"));
			task.setProjectName(JdbcUtility.getString(rs, "P_ProjectName"));
			task.setProjectStatus(JdbcUtility.getString(rs, "P_Status_id"));
			task.setProjectManagerID(JdbcUtility.getString(rs, "P_Manager_Id"));
			task.setProjectManagerIsGroup(JdbcUtility.getBoolean(rs, "P_Group_PM"));


			// The task type is filled from the WCTT_ columns of the same row, so a row lacking
			// them must be loaded with fullData false.
			if(fullData){
				WcTaskTypeDB taskTypeDB = new WcTaskTypeDB();
				if(!taskTypeDB.loadDataAndIconFromView(rs, task.getTaskType(), iconURL, workflowFlag)){
					// Returning here skips successfulUpdate, leaving the task partly filled;
					// callers that get false should not treat it as loaded.
					return false;
				}
			}
			task.successfulUpdate();
			retval = true;
		}
        catch (SQLException ex)
        {
        	_logger.logp(Level.SEVERE, "ProjectTaskDB", "loadDataFromView", ex.getMessage());
			throw ex;
        }
        catch (RuntimeException ex)
        {
        	_logger.logp(Level.SEVERE, "ProjectTaskDB", "loadDataFromView", ex.getMessage());
			throw ex;
        }
		return retval;
	}

	/**
	 * Only basic project-task data are loaded.
	 * @param rs result set
	 * @param task task to fill from the row
	 * @return true if everything was loaded successfuly
	 * @throws SQLException exceptions
	 */
	public boolean loadDataFromView(ResultSet rs, ProjectWcTask task) throws SQLException{
		// Lighter counterpart of loadDataFromViewImpl for a plain ProjectWcTask: it reads no
		// status name, no project name or manager and no isWF flag, so those keep whatever values
		// the object already had.
		boolean retval = false;
		try {
			task.setObjectID(JdbcUtility.getID(rs, ViewColumns.TASK_ID));//ID
			task.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED)); //Deleted
			task.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));//last_modified
			task.setActualCompletedDate(rs.getTimestamp(ViewColumns.ACTUAL_COMPLETED_DATE));//Completed_DAte
			task.setCreatedDate(rs.getTimestamp(ViewColumns.CREATED_DATE));//Created_Date
			task.setDescription(JdbcUtility.getString(rs, ViewColumns.DESCRIPTION));//Task_Description
			task.setDueDate(rs.getTimestamp(ViewColumns.DUE_DATE));//Due_Date
			task.setDueDateAttributeID(JdbcUtility.getString(rs, ViewColumns.DUEDATE_ATTRIBUTE_ID)); //Task Attribute Due Date
			task.setDueDateOffset(rs.getLong(ViewColumns.DUEDATE_OFFSET)*1000L);//Due Date Offset
			task.setEstimatedDate(rs.getTimestamp(ViewColumns.ESTIMATED_DATE));//Estimated_DAte
			task.setLeadTime(rs.getLong(ViewColumns.LEAD_TIME) * 1000L);//Lead_Time
			task.setName(JdbcUtility.getString(rs, ViewColumns.NAME));//Task_Name
			task.setCreatorID(JdbcUtility.getString(rs, ViewColumns.CREATOR_ID)); //Task_Creator_ID
			task.setCreatorDelegateID(JdbcUtility.getID(rs, ViewColumns.CREATOR_DELEGATE_ID)); //Creator Delegate ID
			task.setOwner(JdbcUtility.getString(rs, ViewColumns.OWNER_ID), JdbcUtility.getBoolean(rs, ViewColumns.OWNER_GROUP_TYPE)); //Task_Owner_ID
			task.setDelegateID(JdbcUtility.getID(rs, ViewColumns.DELEGATE_ID)); //Task_Delegate_ID
			task.setPreviousOwner(JdbcUtility.getString(rs, ViewColumns.PREVIOUS_OWNER_ID), JdbcUtility.getBoolean(rs, ViewColumns.PREVIOUS_OWNER_GROUP_TYPE)); //Previous Task_Owner_ID //Previous Task_Owner Group Type
			task.setStartedDate(rs.getTimestamp(ViewColumns.STARTED_DATE));//Started_Date

			// The project ID comes from the project alias P_Id rather than a WCT_ column.
			task.setProjectID(JdbcUtility.getID(rs, "P_Id"));

			task.setStatusID(JdbcUtility.getID(rs, ViewColumns.STATUS_ID));//Task_Status_ID
			task.setIsSigned(JdbcUtility.getBoolean(rs, ViewColumns.SIGNED_TASK));//Signed_Task
			task.setTaskTypeID(JdbcUtility.getString(rs, "WCTT_Id"));//Task_type_ID
			task.setOverdueNotificationSent(JdbcUtility.getBoolean(rs,ViewColumns.OVERDUE_NOTIFICATION_SENT));// OverDue_Notification_Sent
			task.setOverdueNotificationSentAt(rs.getTimestamp(ViewColumns.OVERDUE_NOTIFICATION_SENT_AT));//OverDue_Notification_Sent_At
			task.setLinkPredecsDocs(JdbcUtility.getBoolean(rs, ViewColumns.LINK_PREDECESSORS_DOCS));//Link_Predecessors_Docs
			task.setStartTaskOption((short)JdbcUtility.getInt(rs, ViewColumns.START_TASK_CONDITION));//Start_Task_Condition
			task.setAllowManualStart(JdbcUtility.getBoolean(rs, ViewColumns.ALLOW_MANUAL_START));//Allow_Manual_Start
			task.setNewProjectStatus(JdbcUtility.getString(rs, ViewColumns.NEW_PROJECT_STATUS_ID));//New_Project_Status_ID
			task.setMasterID(JdbcUtility.getString(rs, ViewColumns.MASTER_ID));//Master_ID
			task.setMainAssigneeID(JdbcUtility.getString(rs, ViewColumns.MAIN_ASSIGNEE_ID)); //Main assignee ID

			task.successfulUpdate();
			retval = true;
		}
        catch (SQLException ex)
        {
            _logger.logp(Level.SEVERE, "ProjectTaskDB", "loadDataFromView", ex.getMessage());
			throw ex;
        }
        catch (RuntimeException ex)
        {
        	_logger.logp(Level.SEVERE, "ProjectTaskDB", "loadDataFromView", ex.getMessage());
			throw ex;
        }
		return retval;
	}
	
	/**
	 * Loads a task from the given result set, optionally with extended project data. Does not move the row.
	 * @param rs : the result set that contains the information
	 * @param task : the task to be loaded
	 * @param extendedProjectData : true if extended project data should be loaded as well
	 * @return true if the task was loaded
	 */
	public boolean loadDataWithIconFromView(ResultSet rs, ProjectWcTaskView task, boolean extendedProjectData) throws Exception{
		// The extended project columns are read only when requested, so the query must select
		// P_Description, P_Created_Date and the others whenever extendedProjectData is true.
		try {
			if (extendedProjectData) {
				task.setProjectDescription(JdbcUtility.getString(rs, "P_Description"));
				task.setProjectCreatedDate(rs.getTimestamp("P_Created_Date"));
				task.setProjectModifiedDate(rs.getTimestamp("P_Modified_date"));
				task.setProjectDueDate(rs.getTimestamp("P_Due_Date"));
				task.setProjectSalesPersonId(JdbcUtility.getString(rs, "P_Salesperson_Id"));
				task.setProjectCustomerId(JdbcUtility.getString(rs, "P_Customer_Id"));
				task.setProjectLocationId(JdbcUtility.getString(rs, "P_Location_Id"));
			}
		}
		catch (Exception ex)
		{
			_logger.logp(Level.SEVERE, "ProjectWcTaskDB", "loadDataFromViewExtended", ex.getMessage());
			throw ex;
		}
		// The full load that follows sets no project description or dates, so the extended values
		// set above survive it.
		return loadDataWithIconFromView(rs, task);
	}
	
	/**
	 * Loads a task from the view
	 * @param ctx database context information
	 * @param taskId key of the task
	 * @param deletedAlso true if deleted tasks should be loaded as well
	 * @param base object that will be updated
	 * @return true if the task and its owner were loaded, false otherwise
	 * @throws SQLException 
	 */
	public boolean loadView(AppContext ctx, String taskId, boolean deletedAlso, ProjectWcTaskView base) throws SQLException{
		// Loads one task from the document view and then its owner; returns true only when a row
		// was found and both steps succeeded.
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;

		try{
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(VIEWNAME);
            // DISTINCT collapses rows that differ only in columns not selected, so one task yields
            // a single row here even when the view repeats it for other columns.
            formatter.setDistinct(true);
            setupViewResultFields(formatter);
            formatter.addIdWhereField(taskId, ViewColumns.TASK_ID, (short)1);
		    // With deletedAlso false only non-deleted rows match; isTaskDeleted passes true so a
		    // deleted task is still found.
		    if(!deletedAlso)
		    	formatter.addBooleanWhereField(false, ViewColumns.DELETED);
		    statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            // Only the first row is used; with a unique task ID at most one distinct row is
            // expected.
            if (rs.next()){
            	retval = loadDataFromView(rs, base,true);
            	// The owner is loaded only after the task row succeeded, because loadTaskOwner
            	// reads the owner ID and group flag that loadDataFromView just set.
            	if(retval)
            	   retval = loadTaskOwner(base,ctx);
            }
          }catch(SQLException ex){
        	_logger.logp(Level.SEVERE, "ProjectWcTaskDB", "ProjectWcTaskView", statementString, ex);
        	throw ex;
          }
          catch(RuntimeException ex){
          	_logger.logp(Level.SEVERE, "ProjectWcTaskDB", "ProjectWcTaskView", statementString, ex);
          	throw ex;
          }
          finally{
    	   try{
                if (rs!=null)
                      rs.close();
                if (s!=null)
                      s.close();
           }catch(SQLException ex){}
          }
          return retval;
	}
	
	/**
	 * Plain table load by ID through the base class, using this class's table name.
	 */
	public boolean load(AppContext ctx, String Id, ProjectWcTask base) throws SQLException {
		return load(ctx, ProjectWcTaskDB.TABLENAME, Id, base);
	}

	@Nullable
	public ProjectWcTask loadById(AppContext ctx, String id) throws SQLException {
		// Returns null instead of an unloaded object when load reports false, which is the easy
		// way to test for presence.
		ProjectWcTask projectWcTask = makeItem();
		if (load(ctx, id, projectWcTask)) {
			return projectWcTask;
		}
		return null;
	}

	/**
	 * Reads a non-deleted task from the table, not the view, into a ProjectWcTaskView; view-only
	 * values such as the status name or project name stay unset. Returns null when no row matches.
	 */
	public ProjectWcTaskView loadTask(AppContext ctx, String taskID) throws SQLException {
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		ProjectWcTaskView task = null;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			setupResultFields(formatter);
			// The formatter's setView is given the table name here, so the query runs directly on
			// PROJECT_WCTASKS.
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(taskID, "ID", (short)1);

			formatter.addBooleanWhereField(false, "Deleted");
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			// The loaded flag is set only when loadData succeeds; a failed load still returns the
			// created object.
			if (rs.next()) {
				task = new ProjectWcTaskView();
				retval = loadData(rs, task);
				if (retval) {
					task.setLoaded(true);
					task.setModified(false);
				}
			}
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, ex.getMessage(), ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.log(Level.SEVERE, ex.getMessage(), ex);
			throw ex;
		} finally {
			try {
				if (rs != null) rs.close();
				if (s != null) s.close();
			}
			catch (SQLException ex) { }
		}

		return task;
	}

	/**
	 * Looks up a non-deleted task by project and exact name condition and returns the first match.
	 */
	public ProjectWcTask findTaskByProjectAndName(AppContext ctx, String projectID, String taskName) throws SQLException {
		ProjectWcTask object = makeItem();
		boolean retval = false;
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			setupResultFields(formatter);
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(projectID, Columns.PROJECT_ID, (short)1);
			formatter.addStringWhereField(taskName, Columns.NAME, (short)1, (short)-1);
			formatter.addBooleanWhereField(false, "Deleted");
			statementString = formatter.getStatement();

		    s = ctx.getConnection().createStatement();
		    rs = s.executeQuery(statementString);

			// When no row matches, the fresh object from makeItem is still returned, so callers
			// must check isLoaded rather than test for null.
			if (rs.next()) {
				retval = loadData(rs, object);
				if (retval) {
					object.setLoaded(true);
					object.setModified(false);
				}
			}
		}catch(SQLException ex){
        	_logger.logp(Level.SEVERE, "ProjectWcTaskDB", "findTaskByProjectAndName", statementString, ex);
        	throw ex;
        }catch(RuntimeException ex){
        	_logger.logp(Level.SEVERE, "ProjectWcTaskDB", "findTaskByProjectAndName", statementString, ex);
        	throw ex;
        }finally{
        	try{
              if(rs!=null) rs.close();
              if(s!=null) s.close();
            }catch(SQLException ex){}
        }
        return object;
	}

	/**
	 * All non-deleted tasks of the project, without name or status filter and without workflow
	 * XML.
	 */
	public Vector<ProjectWcTask> findTasksByProject(AppContext ctx, String projectID) throws SQLException {
		return findTasksByProject(ctx, projectID, null, FilterMode.NO_FILTER, false);
	}

	/**
	 * Delegates with the EXLUDE_STARTED_TASKS status filter and optional workflow XML.
	 */
	public Vector<ProjectWcTask> findNonStartedTasksByProject(AppContext ctx, String projectID, boolean includeWorkflowXML) throws SQLException {
		return findTasksByProject(ctx, projectID, null, FilterMode.EXLUDE_STARTED_TASKS, includeWorkflowXML);
	}

	/**
	 * Delegates with the ONLY_STARTED_TASKS status filter and optional workflow XML.
	 */
	public List<ProjectWcTask> findInProgressTasksByProject(AppContext ctx, String projectID, boolean includeWorkflowXML) throws SQLException {
		return findTasksByProject(ctx, projectID, null, FilterMode.ONLY_STARTED_TASKS, includeWorkflowXML);
	}

	/**
	 * Status filter for findTasksByProject; each value other than NO_FILTER adds one equality
	 * condition on Task_Status_ID.
	 */
	public enum FilterMode {
		NO_FILTER,
		EXLUDE_STARTED_TASKS,
		ONLY_STARTED_TASKS
	}

	/**
	 * @param nameFilter filter is being performed only in task name NOT in the task type name as well
	 * @param filter filtering option
	 * @param includeWorkflowXML true if workflow XML data should be included as well
	 * @return the tasks of the project
	 * @throws SQLException
     */
	public Vector<ProjectWcTask> findTasksByProject(AppContext ctx, String projectID, String nameFilter, FilterMode filter, boolean includeWorkflowXML) throws SQLException {
		// Returns the project's non-deleted tasks, optionally narrowed by name and status; an
		// empty vector means no match, never null.
		boolean retval = false;
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
		Vector<ProjectWcTask> tasks = new Vector<ProjectWcTask>();

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			// The table-name prefix qualifies each selected column as PROJECT_WCTASKS.column,
			// while loadData still reads them back by bare column name.
			setupResultFieldsWithPrefix(formatter, TABLENAME);
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(projectID, Columns.PROJECT_ID, (short)1);
			formatter.addBooleanWhereField(false, "Deleted");
			// A null nameFilter adds no condition, whereas an empty string is passed on to the
			// formatter as a condition.
			if (nameFilter != null) {
				formatter.addStringWhereField(nameFilter, Columns.NAME, (short)10, (short)4);
			}
			
			// Each filter mode compares the status ID with one fixed status ID literal; NO_FILTER
			// adds nothing.
			if(filter == FilterMode.EXLUDE_STARTED_TASKS)
				formatter.addStringWhereField("00001_0000000001", ProjectWcTaskDB.Columns.STATUS_ID);
			else if(filter == FilterMode.ONLY_STARTED_TASKS)
				formatter.addStringWhereField("00001_0000000002", ProjectWcTaskDB.Columns.STATUS_ID);
			
			statementString = formatter.getStatement();

		    s = ctx.getConnection().createStatement();
		    rs = s.executeQuery(statementString);

			// Every row is added to the result, even when loadData returns false; only the loaded
			// and modified flags tell those rows apart.
			while (rs.next()) {
				ProjectWcTask task = makeItem();
				retval = loadData(rs, task);
				if (retval) {
					task.setLoaded(true);
					task.setModified(false);
				}
				tasks.add(task);
			}
		}catch(SQLException ex){
        	_logger.log(Level.SEVERE, "findTasksByProject", ex);
        	throw ex;
        }catch(RuntimeException ex){
        	_logger.log(Level.SEVERE, "findTasksByProject", ex);
        	throw ex;
        }finally{
        	try{
              if(rs!=null) rs.close();
              if(s!=null) s.close();
            }catch(SQLException ex){}
        }

		// load workflow xml "blobs" for all the tasks
		if (includeWorkflowXML) {
			// The XML is fetched after the statement is closed, one DAO call per task, so a
			// project with 40 tasks makes 40 extra loads.
			WorkflowDefinitionDao xmlLoader = ctx.getDataAcessObject(WorkflowDefinitionDao.class);
			tasks.forEach(xmlLoader::loadXML);
		}

        return tasks;
	}
	
	/**
	 * Collects the distinct project IDs of non-deleted tasks owned directly by the user; tasks
	 * owned through a group (Group_Owner true) are not counted.
	 */
	public List<String> loadAllProjectsWhereUserOwnsAnyTask(AppContext ctx, String userID) throws SQLException{
		List<String> projIDs = new ArrayList<String>();
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		formatter.addResultField(ProjectWcTaskDB.Columns.PROJECT_ID);
		formatter.setDistinct(true);
		formatter.addIdWhereField(userID, ProjectWcTaskDB.Columns.OWNER_ID, (short)1);
		formatter.addBooleanWhereField(false, ProjectWcTaskDB.Columns.OWNER_GROUP_TYPE);
		formatter.addBooleanWhereField(false, "Deleted");

		try {
			try (Statement s = ctx.getConnection().createStatement();
			     ResultSet rs = s.executeQuery(formatter.getStatement())) {
				while (rs.next()) {
					String projID = JdbcUtility.getID(rs, Columns.PROJECT_ID);
					projIDs.add(projID);
				}
			}
			return projIDs;
		}catch(SQLException ex){
			_logger.log(Level.SEVERE, "loadAllProjectsWhereUserOwnsAnyTask", ex);
			throw ex;
		}
	}

	/**
	 * Sets up the data to be inserted or updated into the table.
	 * @param formatter : the SqlUpdateFormatter that contains the update/insert statement
	 * @param projTask : the task whose fields have to be written
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, ProjectWcTask projTask){
		// Writes every persisted field into the formatter for insert or update; dates that have a
		// "Real" getter are written through it, and Workflow_XML and Wf_Report_XML are handled
		// elsewhere by the workflow DAOs.
		try{
			formatter.addTimestampField(ProjectWcTaskDB.Columns.CREATED_DATE, projTask.getCreatedDate());//Created_Date
			formatter.addTimestampField(ProjectWcTaskDB.Columns.ACTUAL_COMPLETED_DATE, projTask.getActualCompletedDate());//Completed_DAte
			formatter.addTimestampField(ProjectWcTaskDB.Columns.ESTIMATED_DATE, projTask.getRealEstimatedDate());//Estimated_DAte
			formatter.addTimestampField(ProjectWcTaskDB.Columns.DUE_DATE, projTask.getDueDate());//Due_Date
			formatter.addTimestampField(ProjectWcTaskDB.Columns.STARTED_DATE, projTask.getRealStartedDate());// Started_Date
			
			// Milliseconds are divided by 1000 and cast to int, so sub-second parts are dropped:
			// 90,500 ms is stored as 90 and reloads as 90,000 ms.
			formatter.addIntField(ProjectWcTaskDB.Columns.LEAD_TIME, (int)(projTask.getLeadTime()/1000L)); //  Calculation converts from milliseconds to seconds
			formatter.addIdField(ProjectWcTaskDB.Columns.PROJECT_ID, projTask.getProjectID()); // Project_ID
			formatter.addIdField(ProjectWcTaskDB.Columns.STATUS_ID, projTask.getStatusID());// Task_Status_ID
			formatter.addIdField(ProjectWcTaskDB.Columns.TASK_TYPE_ID, projTask.getTaskTypeID());//Task_type_ID
			formatter.addStringField(ProjectWcTaskDB.Columns.DESCRIPTION, projTask.getDescription(), false); //Task_Description
			formatter.addStringField(ProjectWcTaskDB.Columns.NAME, projTask.getName(), false);//Task_Name
			formatter.addIdField(ProjectWcTaskDB.Columns.OWNER_ID, projTask.getOwnerID());// Task_Owner_ID
			formatter.addBooleanField(ProjectWcTaskDB.Columns.OWNER_GROUP_TYPE, projTask.isOwnerGroup());// Group_Owner
			formatter.addIdField(ProjectWcTaskDB.Columns.CREATOR_ID, projTask.getCreatorID()); //Task_Creator_ID
			formatter.addIdField(ProjectWcTaskDB.Columns.CREATOR_DELEGATE_ID, projTask.getCreatorDelegateID()); //Creator Delegate ID
			formatter.addIdField(ProjectWcTaskDB.Columns.PREVIOUS_OWNER_ID, projTask.getPreviousOwnerID());//Previous Task_Owner_ID
			formatter.addBooleanField(ProjectWcTaskDB.Columns.PREVIOUS_OWNER_GROUP_TYPE, projTask.isPreviousOwnerGroup());//Previous Task_Owner Group Type
			formatter.addBooleanField(ProjectWcTaskDB.Columns.OVERDUE_NOTIFICATION_SENT, projTask.isOverdueNotificationSent());// OverDue_Notification_Sent
			formatter.addTimestampField(ProjectWcTaskDB.Columns.OVERDUE_NOTIFICATION_SENT_AT, projTask.getOverdueNotificationSentAt());//OverDue_Notification_Sent_At
			formatter.addBooleanField(ProjectWcTaskDB.Columns.LINK_PREDECESSORS_DOCS, projTask.getLinkPredecsDocs()); //Link_Predecessor_Docs
			formatter.addShortField(ProjectWcTaskDB.Columns.START_TASK_CONDITION, projTask.getStartTaskOption()); //Start_Task_Condition
			formatter.addBooleanField(ProjectWcTaskDB.Columns.ALLOW_MANUAL_START, projTask.getAllowManualStart()); //Allow_Manual_Start
			formatter.addIdField(ProjectWcTaskDB.Columns.NEW_PROJECT_STATUS_ID,  projTask.getNewProjectStatusID());//New_Project_Status_ID
			formatter.addIdField(ProjectWcTaskDB.Columns.MASTER_ID, projTask.getMasterID()); //Master_ID
			formatter.addIdField(ProjectWcTaskDB.Columns.DELEGATE_ID, projTask.getDelegateID()); //Delegate_ID
			formatter.addIdField(ProjectWcTaskDB.Columns.DUEDATE_ATTRIBUTE_ID,  projTask.getDueDateAttributeID()); //DueDate_Attribute_ID
			// Same conversion as the lead time; an offset of 1,500 ms is stored as 1 second.
			formatter.addIntField(ProjectWcTaskDB.Columns.DUEDATE_OFFSET,(int)(projTask.getDueDateOffset()/1000L)); //DueDate_Offset
			formatter.addBooleanField("Deleted", projTask.isDeleted());// Deleted
			formatter.addIdField(ProjectWcTaskDB.Columns.MAIN_ASSIGNEE_ID, projTask.getMainAssigneeID()); //Main_Assignee_ID
			// only completed tasks keep their signed flag
			if(projTask.isSigned() && "00001_0000000003".equals(projTask.getStatusID()))
				formatter.addBooleanField(ProjectWcTaskDB.Columns.SIGNED_TASK,true);
			else
				formatter.addBooleanField(ProjectWcTaskDB.Columns.SIGNED_TASK,false);
			// An empty signature leaves the column out of the statement, so an update keeps the
			// stored signature instead of clearing it.
			if(StringUtils.checkForValue(projTask.getWorkflowSignature()))
				formatter.addStringField(ProjectWcTaskDB.Columns.WORKFLOW_SIGNATURE, projTask.getWorkflowSignature(), false); // Workflow Signature

		}
		catch (Exception ex)
		{
			_logger.log(Level.SEVERE, "ProjectWcTaskDB:setupData", ex);
		}
	}

	/**
	 * Checks done before insert or update: master-task references, name and description length,
	 * and, for tasks owned by a single user, that the assignee is active. For a new task it may
	 * change the owner instead of failing.
	 */
	private void validateStateAndUserAssignee(AppContext ctx, String ID, ProjectWcTask base) throws ProjectWcTaskException,  SQLException{
		
		// This instanceof test acts as a null check: a null base skips every validation.
		if((base instanceof ProjectWcTask)){
			ProjectWcTask task = base;
			ProjectWcTask existObject = makeItem();
			// A task may not be its own master, and ProjectWcTaskMgrDB rejects a master chain that
			// leads back to this task; both checks run only when a master ID is set.
			if (StringUtils.checkForValue(task.getMasterID())) {
				if (task.getMasterID().equalsIgnoreCase(ID)) {
					throw new ProjectWcTaskException(TaskErrorTags.PROJ_TASK_MASTER_SELF_REFERENCE);
				}
				ProjectWcTaskMgrDB taskMgrDB = new ProjectWcTaskMgrDB();
				if (taskMgrDB.checkForTaskMasterCyclicDependency(ctx, ID, task.getMasterID())) {
					throw new ProjectWcTaskException(TaskErrorTags.PROJ_TASK_MASTER_CYCLIC_DEPENDENCY);
				}
			}

			// Limits are in characters: a 251-character name or an 801-character description is
			// rejected with its own error tag, and null values pass.
			if(task.getName()!=null && task.getName().length() > 250){
				throw new ProjectWcTaskException(TaskErrorTags.PROJ_TASK_NAME_TOO_LONG);
			}
			if(task.getDescription()!=null && task.getDescription().length() > 800){
				throw new ProjectWcTaskException(TaskErrorTags.PROJ_TASK_DESCRIPTION_TOO_LONG);
			}
			// Group owners are not checked at all; only a user assignee can be rejected or
			// replaced.
			if(!task.isOwnerGroup()){
				boolean checkTaskAssigneeActiveUser = true;
				boolean reassignToAllowedUser = false;
				// A valid-format object ID means the task already exists, so the stored copy is
				// loaded for comparison.
				if(IdGenerator.isIDFormat(task.getObjectID())){ // not new task
					load(ctx, task.getObjectID(), existObject);

					// An unchanged assignee is normally not rechecked, so a task keeps a user who
					// became inactive later; it is rechecked when a not-started task changes
					// status.
					checkTaskAssigneeActiveUser = !task.hasSameAssignee(existObject);//if assignee is not modified then do not check is it active
					if(existObject.isNotStartedTask() && !task.hasSameStatus(existObject)){
						checkTaskAssigneeActiveUser = true;
					}
				}
				else{//new task
					// A new task always has its assignee checked, but an inactive one is replaced
					// instead of causing an error.
					reassignToAllowedUser = true;
				}
				// Both flags false means the existing task kept its assignee and status, so no
				// user load happens.
				if(checkTaskAssigneeActiveUser || reassignToAllowedUser){
					UserDB userDB = new UserDB();
					User user = new User();
					userDB.load(ctx, task.getOwnerID(), user);
					// Existing task: inactive user raises an error. New task: the owner becomes
					// the main assignee as a group owner when that ID is in valid format,
					// otherwise the owner is cleared.
					if(!user.isActiveUser()){
						if(!reassignToAllowedUser){
							throw new ProjectWcTaskException(TaskErrorTags.TASK_ASSIGNEE_CANNOT_BE_INACTIVE_USER);
						}
						else{
							// new task with inactive assignee: fall back to the main assignee group, or leave unassigned
							if(IdGenerator.isIDFormat(task.getMainAssigneeID()))
								task.setOwner(task.getMainAssigneeID(), true); //MainAssignee_ID, OwnerGroup
							else
								task.setOwner(null, false);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Validates the task and runs an Update statement.
	 * @param ctx The database context information
	 * @param base the object that contains the data to be updated
	 */
	@Override
	public void update(AppContext ctx, ProjectWcTask base) throws SQLException, Exception {
		// Validation runs before the write, so a failing check raises ProjectWcTaskException and
		// nothing is updated.
		validateStateAndUserAssignee(ctx, base.getObjectID(), base);

		super.update(ctx, TABLENAME, base);
	}

	@Override
	public void insert(AppContext ctx, String Id, ProjectWcTask base) throws SQLException, Exception {
		// Validation runs against the supplied ID before any existence check, so master
		// self-reference is tested against the ID being inserted.
		validateStateAndUserAssignee(ctx, Id, base);

		// is this task ID maybe already used before? then it is possible it is marked as deleted -> just unmark in that case
		ProjectWcTask existObject = makeItem();
		// Tries the ID first so that a soft-deleted row with the same ID can be revived instead of
		// inserting a duplicate key.
		boolean res = load(ctx, Id, existObject);
		// A live row with this ID raises an error naming the project it belongs to.
		if (res && existObject.isLoaded()) {
			if (!existObject.isDeleted()) {
				// no it is really already used!
				throw new Exception("Task ID " + Id + " is already in a project " + existObject.getProjectID());
			}
			else {
				// it has been here before -> just unmark it deleted and reload it
				unmarkAsDeleted(ctx, existObject.getObjectID(), ProjectWcTaskDB.TABLENAME);
				// Reviving discards the values the caller put into base: it is cleared and
				// reloaded from the stored row, and no created date is set.
				Id = existObject.getObjectID();
				base.clear();
				load(ctx, Id, base);
			}
		}
		else {
			// Only a genuinely new row gets its created date here, overwriting any value the
			// caller set.
			Timestamp now = new Timestamp(System.currentTimeMillis());
			base.setCreatedDate(now);
			super.insert(ctx, TABLENAME, Id, base);
		}
	}

	/**
	 * Saves the modified specifications of one task; null and unmodified entries are skipped.
	 */
	public void saveTaskSpecifications(AppContext ctx, String projectID, String taskID,
	                                   List<ProjectWcTaskSpecification> taskSpecList) throws SQLException, Exception
	{
		ProjectWcTaskSpecificationDB specDB = new ProjectWcTaskSpecificationDB();
		Map<String, ProjectWcTaskSpecification> existingObjects = null;

		for (int i = 0; i < taskSpecList.size(); i++) {
			ProjectWcTaskSpecification spec = taskSpecList.get(i);
			if (null != spec && spec.isModified()) {
				// A loaded spec with a valid-format ID is updated in place after its task ID is
				// set.
				if(spec.isLoaded() && IdGenerator.isIDFormat(spec.getObjectID())){
					spec.setTaskID(taskID);
					specDB.update(ctx, spec);
				}
				else{
					// load all the existing ones in case this attribute is already used before. Load only once.
					if (existingObjects == null) {
						// The existing specs of the task are read at most once per call and only
						// when a new spec appears, keyed by attribute ID.
						existingObjects = specDB.findProjWcTaskAttributes(ctx, projectID, taskID, false);
					}
					spec.setTaskID(taskID);
					ProjectWcTaskSpecification existingObject = existingObjects.get(spec.getAttributeID());
					// The matching existing row, or null when the attribute has none, is handed to
					// insert together with the new spec.
					specDB.insert(ctx, existingObject, spec);
				}
			}
		}
	}

	/**
	 * Writes the workflow XML through the DAO, sets isWF to true only for a non-null, non-empty
	 * array (an empty array gives false), and then bumps the task's modification timestamp.
	 */
	public void updateWorkflowXML(AppContext ctx, ProjectWcTask task) throws SQLException, IOException {
		ctx.getDataAcessObject(WorkflowDefinitionDao.class).updateXML(task);
		byte[] workflowXml = task.getWorkflowXML();
		boolean isWorkflowTask = workflowXml != null && workflowXml.length > 0;
		updateWFFlag(ctx, task.getObjectID(), isWorkflowTask);
		// update modification timestamp of the task
		Date today = new Date();
		Timestamp lastUpdateTimestamp = new Timestamp(today.getTime());
		updateRecordTimestamp(ctx, ProjectWcTaskDB.TABLENAME, task.getObjectID(), lastUpdateTimestamp);
	}

	/**
	 * Writes the dependent rows of a task in a fixed order: workflow data, specifications,
	 * checklist, predecessor relations; the time taken by each step is recorded as text on the
	 * task via setTimings.
	 */
	@Override
	protected void saveSubitems(AppContext ctx, ProjectWcTask taskObj) throws SQLException, Exception {
		StringBuffer timings = new StringBuffer();
		long stime = System.currentTimeMillis();

		// special WF related items
		if (taskObj.isModifiedWorkflowXML()) {
			// Runs only when the workflow XML was marked modified, so an untouched task does not
			// rewrite the XML or the isWF flag.
			ctx.getDataAcessObject(WorkflowDefinitionDao.class).updateXML(taskObj);

			// if WF was set to null -> set isWF to false, if it is something then set it to true
			boolean isWFTask = taskObj.getWorkflowXML() != null;
			// Here a non-null array, even an empty one, sets isWF to true.
			updateWFFlag(ctx, taskObj.getObjectID(), isWFTask);
		}
		// The report XML is written only when it was modified and is not null, so setting it to
		// null does not clear the stored report here.
		if (taskObj.isModifiedWfReportXML() && taskObj.getWfReportXML() != null) {
			ctx.getDataAcessObject(WorkflowReportDao.class).updateXML(taskObj);
		}

		// Each step is timed as the difference of two currentTimeMillis readings; a step taking 12
		// ms adds a tab-indented line ending in 12.
		long etime = System.currentTimeMillis();
		long duration = etime - stime;
		timings.append("\t\tWorkflow and WF report: " + duration + "\n");
		stime = etime;

		// Specifications are saved with the task's own project and object IDs, so the task must
		// already have its ID.
		saveTaskSpecifications(ctx, taskObj.getProjectID(), taskObj.getObjectID(), taskObj.getSpecifications()); // specs
		etime = System.currentTimeMillis();
		duration = etime - stime;
		timings.append("\t\tspecifications: " + duration + "\n");
		stime = etime;

		// Checklist items follow the same rule as specs: modified and loaded means update,
		// modified and not loaded means insert.
		ProjectWcTaskChecklistItemDB itemDB = new ProjectWcTaskChecklistItemDB();	//checklist
		for (int i = 0; i < taskObj.getChecklist().size(); i++) {
			ProjectWcTaskChecklistItem item = taskObj.getChecklist().elementAt(i);
			if (null != item && item.isModified()) {
				if (item.isLoaded()) {
					itemDB.update(ctx, item);
				}
				else {
					// New checklist items get a fresh ID from the context's ID generator for the
					// current site and are linked to this task before insert.
					String Id = ctx.getIdGenerator().getProjWcTaskCheckID(ctx.getSiteID());
					item.setTaskID(taskObj.getObjectID());
					itemDB.insert(ctx, Id, item);					
				}
			}
		}
		etime = System.currentTimeMillis();
		duration = etime - stime;
		timings.append("\t\tchecklist: " + duration + "\n");
		stime = etime;

		// Predecessor relations are reconciled with the stored ones rather than rewritten, see
		// replaceWcTaskRelations.
		replaceWcTaskRelations(ctx, taskObj, taskObj.getPredecessors());	//relations
		etime = System.currentTimeMillis();
		duration = etime - stime;
		timings.append("\t\tdependencies: " + duration + "\n");

		taskObj.setTimings(timings.toString());
	}

	/**
	 * Sets only the isWF column of one task row; the last_modified timestamp is not touched here,
	 * which is why updateWorkflowXML bumps it separately.
	 */
	private void updateWFFlag(AppContext ctx, String taskID, boolean isWF) throws SQLException {
		String statementString = "";
		Statement s = null;

		try {
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(taskID, "ID", (short)1);
			formatter.addBooleanField(ProjectWcTaskDB.Columns.ISWF, isWF);
			statementString = formatter.getUpdateStatement();

			s = ctx.getConnection().createStatement();
			s.executeUpdate(statementString);
		}
		catch (SQLException ex)
		{
			_logger.logp(Level.SEVERE, null, "updateWFFlag", statementString, ex.getMessage());
			throw ex;
		}
		finally
		{
			try
			{
				if (s != null) s.close();
			}
			catch (SQLException ex) {}
		}
	}

	/**
	 * Makes the stored predecessors of a task equal to newRels: relations kept in both are left
	 * alone, new ones are saved and dropped ones are soft-deleted.
	 */
	public void replaceWcTaskRelations(AppContext ctx, ProjectWcTask task, Vector<WcTaskRelation> newRels) throws Exception {
		// A null newRels means nothing to reconcile and leaves the relations as they are, while an
		// empty vector soft-deletes them all.
		if(task == null || newRels == null) return;
		String taskID = task.getObjectID();
		WcTasksRelationsDB relDB = new WcTasksRelationsDB();
		// Stored relations are found by successor, i.e. those in which this task is the one that
		// waits.
		Vector<WcTaskRelation> origRels = relDB.findTaskRelationsBySuccessorID(ctx, taskID);
		Vector<String> newPredIDs = WcTaskRelation.getPredecessorIDsFromVector(newRels);
		Vector<WcTaskRelation> delRels = new Vector<WcTaskRelation>();
		// Example: stored predecessors {A, B} and new {B, C}: B is removed from newPredIDs, A goes
		// to delRels, so afterwards C is saved and A is deleted.
		for (int i = 0; i < origRels.size(); i++)
		{
			WcTaskRelation rel = origRels.elementAt(i);
			String origPredID = rel.getPredecessorID();
			if (newPredIDs.contains(origPredID))
			{
				// already stored, so it does not need to be saved again
				newPredIDs.removeElement(origPredID);
			}
			else
			{
				// no longer a predecessor, so it has to be deleted
				delRels.add(rel);
			}
		}
		// What remains in newPredIDs was not stored before, so each gets a new relation row.
		for (int i=0; i < newPredIDs.size(); i++){
			WcTaskRelation taskRel = new WcTaskRelation(taskID, newPredIDs.elementAt(i));
			relDB.save(ctx, taskRel);
		}

		// Relations are soft-deleted by their own object ID, not by task ID.
		for (int i=0; i < delRels.size(); i++){
			relDB.markAsDeleted(ctx, delRels.elementAt(i).getObjectID());
		}
	}
	
	
	/*
	 * Returns true if the task exists and is marked as deleted.
	 */
	public boolean isTaskDeleted(AppContext ctx, String taskID) throws SQLException{
		// True only when loadView succeeds with deleted rows included and the loaded task is
		// flagged deleted; a task whose owner fails to load also gives false.
		boolean result = false;
		ProjectWcTaskView taskView = new ProjectWcTaskView();
		// loadView is called with deletedAlso true so that a deleted task is still found.
		if(loadView(ctx, taskID, true, taskView) && taskView.isDeleted())
			result = true;
		return result;
	}

	/**
	 * Starts the recursive deletion with an empty list that collects subtask IDs; this overload
	 * does not return that list.
	 */
	@Override
	public void markAsDeleted(AppContext ctx, String Id, String projectID) throws SQLForeignKeyException, SQLException, Exception {
		markAsDeleted(ctx, Id, projectID, new ArrayList<String>());
	}


	/**
	 * Soft-deletes the task's dependent rows, then each subtask recursively, then the task itself,
	 * and finally marks the project as modified. Every subtask ID found at any depth is appended
	 * to subTaskList so the caller can see what was removed.
	 */
	public void markAsDeleted(AppContext ctx, String Id, String projectID, List<String> subTaskList) throws SQLForeignKeyException, SQLException, Exception{
		
		// One map is reused for each dependent table and cleared between calls, so each call sees
		// only the keys put in just before it.
		Hashtable<String, String> foriegnKeyTable = new Hashtable<String, String>();
		
		//delete task specifications
		foriegnKeyTable.put("Project_Id", projectID);
		foriegnKeyTable.put("Task_Id", Id);
		// Specification rows are matched on project and task IDs.
		super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Project_WCTask_Specifications", null, false);
		foriegnKeyTable.clear();
		// delete task checklist
		foriegnKeyTable.put("Project_ID", projectID);
		foriegnKeyTable.put("Task_ID", Id);
		super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Project_WCTask_Checklist", null, false);

		//delete the task discussions
		List<com.dorviza.webcenter.discussions.DiscussionThread> curTaskDiscussionThreadList = new DiscussionThreadMgrDB().loadDiscussionThreadsForContext(ctx, Id, com.dorviza.webcenter.discussions.DiscussionThread.ThreadContextType.TASK);
		// Discussion threads of the task context are deleted one at a time through
		// DiscussionThreadDB rather than by foreign key.
		if(null != curTaskDiscussionThreadList && curTaskDiscussionThreadList.size() > 0){
			 for(com.dorviza.webcenter.discussions.DiscussionThread taskThread: curTaskDiscussionThreadList){
				 DiscussionThreadDB discussionThreadDB = new DiscussionThreadDB();
				 discussionThreadDB.markAsDeleted(ctx, taskThread.getObjectID());
			 }
		 }
		 //delete task thread messages
		 foriegnKeyTable.clear();
		 foriegnKeyTable.put("Project_ID", projectID);
		 foriegnKeyTable.put("Task_ID", Id);
		 // Thread messages are deleted before the thread rows themselves.
		 super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Project_Wctask_Thread_Messages", null, false);
		 //delete task threads
		 foriegnKeyTable.clear();
		 foriegnKeyTable.put("Project_ID", projectID);
		 foriegnKeyTable.put("Task_ID", Id);
		 super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Project_WcTask_Threads", null, false);
		 
		//delete task documents
		foriegnKeyTable.clear();
		foriegnKeyTable.put("Project_ID", projectID);
		foriegnKeyTable.put("Task_ID", Id);
		super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Project_WCTask_Documents", null, false);
		
		// delete the task id from the predecessor relations in which the task id is currently involved (table Wctasks_RELATIONS)
		// do this only for the task and for all its subtasks
		foriegnKeyTable.clear();

		// delete from succId column
		foriegnKeyTable.put("WcTask_Id", Id);
		// Relations are removed in two separate calls, one per column, so both the rows where the
		// task is the successor and those where it is the predecessor are covered.
		super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "WcTasks_Relations", null, false);

		// delete from predId column
		foriegnKeyTable.clear();
		foriegnKeyTable.put("Predecessor_Id", Id);
		super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "WcTasks_Relations", null, false);
		
		// recursive mark of all subtasks...
		Vector<ProjectWcTask> subtasks = loadAllSubtasks(ctx, Id);
		// Subtasks are those whose Master_ID equals this task; each is deleted with its own
		// project ID, and its own subtasks follow through the recursive call.
		for (ProjectWcTask subtask : subtasks) {
			subTaskList.add(subtask.getObjectID());
			markAsDeleted(ctx, subtask.getObjectID(), subtask.getProjectID(), subTaskList);
		}
		
		//delete task
		markAsDeleted(ctx, Id, ProjectWcTaskDB.TABLENAME, ProjectWcTaskDB.Columns.NAME, false);
		// flag the parent project as modified
		ProjectDB projectDB = new ProjectDB();
		// The parent project's modified date is bumped once per task, so deleting a task with two
		// subtasks updates it three times.
		projectDB.updateModifiedDate(ctx, projectID);
	}

	/**
	 * Removes the task from the table; errors are logged and rethrown.
	 * @param ctx The database context information
	 * @param Id The id of the task that you want to destroy
	 */
	@Override
    public void destroy(AppContext ctx, String Id) throws SQLException{ 
   		 // SQL errors on destroy are logged and rethrown to the caller.
   		 try
   		 {
   			 // Removes the row through the base class; an SQLException is logged and rethrown.
   			 destroy(ctx, Id, ProjectWcTaskDB.TABLENAME);
   		 }
   		 catch(SQLException x)
   		 {
   			 _logger.logp(Level.SEVERE, "ProjectWcTaskDB", "destroy", x.getMessage());
   			 throw x;
   		 }
     }
    
    
    /**
     * Loads the owner named on the view into a ProjectWCTaskOwner, as a group or a user according
     * to the group flag, and attaches it to the view.
     */
    private boolean loadTaskOwner(ProjectWcTaskView taskView, AppContext ctx) throws SQLException{
		boolean result = false;
		ProjectWCTaskOwner taskOwner = new ProjectWCTaskOwner();
		
		String ownerID = taskView.getOwnerID();
		// A task with no owner counts as success and gets no owner object.
		if(!StringUtils.checkForValue(ownerID)) return true;
		
		if (taskView.isOwnerGroup())
		{
			GroupDB groupDB = new GroupDB();
			Group groupOwner = new Group();
			result = groupDB.load(ctx, ownerID, groupOwner);
			// When the group or user cannot be loaded the method returns false and the view keeps
			// no owner.
			if(!result) return result;
			groupOwner.successfulUpdate();
			taskOwner.setGroupOwner(groupOwner);
		}
		else
		{
			UserDB userDB = new UserDB();
			User userOwner = new User();
			result = userDB.load(ctx, ownerID, userOwner);
			if(!result) return result;
			userOwner.successfulUpdate();
			taskOwner.setUserOwner(userOwner);
		}
		taskView.setTaskOwner(taskOwner);
		return result;
	}
    
	/**
	 * Gets all the subtasks of specified master task.
	 * 
	 * @param ctx  database context information
	 * @param masterTaskID ID of master task
	 * @return a vector of ProjectWcTask objects
	 * @throws SQLException
	 */
	public Vector<ProjectWcTask> loadAllSubtasks(AppContext ctx, String masterTaskID) throws SQLException, IllegalArgumentException {
		// Fails fast on a missing master ID, because an empty value would not match any Master_ID.
		if (!StringUtils.checkForValue(masterTaskID)) {
			throw new IllegalArgumentException("'masterTaskID' parameter of ProjectWcTaskDB.loadAllSubtasks() method has to be specified.");
		}

		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		Vector<ProjectWcTask> subtasks = new Vector<ProjectWcTask>();

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			setupResultFields(formatter);
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(masterTaskID, Columns.MASTER_ID, (short)1);  //condition Master_ID = masterTaskID
			formatter.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			// Unlike findTasksByProject, a row whose loadData returns false is left out of the
			// result.
			while (rs.next()) {
				ProjectWcTask task = makeItem();
				retval = loadData(rs, task);
				if (retval) {
					task.successfulUpdate();
					subtasks.add(task);
				}
			}
		}catch(SQLException ex){
			_logger.logp(Level.SEVERE, "ProjectWcTaskDB", "loadAllSubtasks", statementString, ex);
			throw ex;
		}catch(RuntimeException ex){
			_logger.logp(Level.SEVERE, "ProjectWcTaskDB", "loadAllSubtasks", statementString, ex);
			throw ex;
		}
		finally{
			try{
				if (rs!=null) rs.close();
				if (s!=null) s.close();
			}catch(SQLException ex) { }
		}

		return subtasks;
	}

	/**
	 * Gets all the potential subtasks of specified master task and with some given name.
	 * 
	 * @param ctx  database context information
	 * @param projectID ID of the project
	 * @param masterTaskID ID of master task
	 * @param taskName possible name of subtask
	 * @return a list of (task name, task ID) pairs
	 * @throws SQLException
	 */
	public List<Pair<String, String>> loadPotentialSubTasksWithName(AppContext ctx, String projectID, String masterTaskID, String taskName) throws SQLException, IllegalArgumentException {
		// Both IDs must have the generator's ID format; the error texts name loadAllSubtasks
		// although they are raised here.
		if (!IdGenerator.isIDFormat(masterTaskID)) {
			throw new IllegalArgumentException("A valid 'masterTaskID' parameter of ProjectWcTaskDB.loadAllSubtasks() method has to be specified (" + masterTaskID + ")");
		}
		if (!IdGenerator.isIDFormat(projectID)) {
			throw new IllegalArgumentException("A valid 'projectID' parameter of ProjectWcTaskDB.loadAllSubtasks() method has to be specified (" + projectID + ")");
		}

		// Rows match when Master_ID is the given task or null, the project matches, the name
		// condition holds and the row is not deleted; so tasks not yet linked to any master are
		// included.
		List<Pair<String, String>> result = new ArrayList<>();
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.addResultField("ID");
		formatter.addResultField(Columns.NAME);
		formatter.setView(TABLENAME);
		// condition #1 (Master_ID = given task OR is null)
		formatter.addIdWhereField(masterTaskID, Columns.MASTER_ID, (short)1,2, (short)1);
		formatter.addIdWhereField(null, Columns.MASTER_ID, (short)1,1, (short)2);
		// condition #2 project ID
		formatter.addIdWhereField(projectID, Columns.PROJECT_ID, (short)1);
		// condition #3 on task name
		formatter.addStringWhereField(taskName, Columns.NAME, (short)2, (short)-1);
		// Only ID and name are selected, so no full task objects are built.
		formatter.addBooleanWhereField(false, "Deleted");

		String statementString = formatter.getStatement();
		try (Statement s = ctx.getConnection().createStatement();
		     ResultSet rs = s.executeQuery(statementString)) {
			while (rs.next()) {
				String ID = JdbcUtility.getID(rs, "ID");
				String name = JdbcUtility.getString(rs, Columns.NAME);
				// Each pair holds the name first and the ID second.
				result.add(new Pair<>(name, ID));
			}
		}

		return result;
	}

	/**
	 * Decides whether a loaded task has a workflow: its own isWF flag first, then the task type's
	 * definition for template projects, otherwise the workflow DAO's hasXML for the task. An
	 * unloaded or null task, or one without task type or project ID, raises
	 * IllegalArgumentException.
	 */
	public boolean isWorkflowTask(AppContext ctx, ProjectWcTask task) throws SQLException, IllegalArgumentException {
		if (task != null && task.isLoaded()) {

			// try to get the workflow info directly from the task itself
			if (task.isWorkflowTask()) {
				// A true flag is trusted without a database call; a false flag is not, and the
				// stored data is checked instead.
				return true;
			}

			// get latest workflow data from the task type
			String taskTypeID = task.getTaskTypeID();
			if (!StringUtils.checkForValue(taskTypeID)) {
				throw new IllegalArgumentException("Passed ProjectWcTask object does not contain task type ID.");
			}

			String projectID = task.getProjectID();
			if (!StringUtils.checkForValue(projectID)) {
				throw new IllegalArgumentException("Passed ProjectWcTask object does not contain parent project ID.");
			}

			TemplateDB templDB = new TemplateDB();
			// Template projects read the definition from the task type table, not from the task.
			if (templDB.isProjectTemplate(ctx, projectID)) {
				return isWorkflowDefinitionInDBTable(ctx, "WCTask_type", "Workflow_XML", taskTypeID);
			}
			else {
				// For other projects the answer comes from the workflow DAO for this task.
				return ctx.getDataAcessObject(WorkflowDefinitionDao.class).hasXML(task);
			}
		}
		else {
			throw new IllegalArgumentException("Passed ProjectWcTask object not initialized.");
		}
	}

	/**
	 * Reports whether a non-deleted row with the given ID has a non-null value in the named
	 * column.
	 */
	private boolean isWorkflowDefinitionInDBTable(AppContext ctx, String tableName, String columnName, String id) throws SQLException {
		boolean result = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(tableName);
			formatter.addResultField("ID", (short)9);
			formatter.addIdWhereField(id, "ID", (short)1);																	//ID=id
			formatter.addStringWhereField(null, columnName, (short)11, (short)-1);									//columName IS NOT NULL
			formatter.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			if (rs.next()) {
				// The first result column is read as an int, and any value above zero counts as
				// present; no row gives false.
				result = JdbcUtility.getInt(rs, 1) > 0;
			}
		}
		catch(SQLException ex){
			_logger.logp(Level.SEVERE, "ProjectWcTaskDB", "isWorkflowDefinitionInDBTable", statementString, ex);
			throw ex;
		}
		catch(RuntimeException ex){
			_logger.logp(Level.SEVERE, "ProjectWcTaskDB", "isWorkflowDefinitionInDBTable", statementString, ex);
			throw ex;
		}
		finally{
			try{
				if(rs != null)
					rs.close();
				if(s != null)
					s.close();
			}
			catch(SQLException ex) {
			}
		}
		return result;
	}

	/**
	 * Returns only the task's own workflow XML as stored by the DAO, without falling back to the
	 * task type.
	 */
	public byte[] loadWorkflowXML(AppContext ctx, String taskID) throws SQLException {
		return ctx.getDataAcessObject(WorkflowDefinitionDao.class).loadXML(taskID);
	}
	
	/**
	 * Works out whether the task's project is a template and resolves the XML accordingly.
	 */
	public byte[] loadWorkflowXMLBasedOnContext(AppContext ctx, ProjectWcTask task) throws SQLException{
		boolean isTemplate =  new TemplateDB().isProjectTemplate(ctx, task.getProjectID());
		return loadWorkflowXMLBasedOnContext(ctx, task.getObjectID(), task.getTaskTypeID(), isTemplate);
	}
	
	/**
	 * A null task ID returns null; a task that cannot be loaded when its type is needed raises
	 * WebCenterRemoteException.
	 */
	private byte[] loadWorkflowXMLBasedOnContext(AppContext ctx, String taskID, String taskTypeID, boolean isTemplate) throws SQLException {
		if(taskID == null) return null;

		// Without a task type ID the task is loaded just to find it.
		if (taskTypeID == null){
			ProjectWcTask task = makeItem();
			load(ctx, taskID, task);
			if (task == null || !task.isLoaded())
				throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "ProjectWcTaskDB.loadWorkflowXML(): Cannot load task with ID: " + taskID);
			taskTypeID = task.getTaskTypeID();
		}
		
		byte[] wfData = null;
		// Templates always use the task type's XML and ignore any XML stored on the task.
		if(isTemplate){
			wfData = super.loadImage(ctx, "WCTask_type", "Workflow_XML", taskTypeID);
		}
		else{
			// Project tasks prefer their own XML and fall back to the task type's XML when they
			// have none.
			wfData = loadWorkflowXML(ctx, taskID);
			if (wfData == null) 
				wfData = super.loadImage(ctx, "WCTask_type", "Workflow_XML", taskTypeID);	
		}
		return wfData;
	}
	
	public Pair<byte[], String> loadWorkflowInfo (AppContext ctx, ProjectWcTask task) throws SQLException{
		boolean isTemplate =  new TemplateDB().isProjectTemplate(ctx, task.getProjectID());
		return loadWorkflowInfo(ctx, task.getObjectID(), task.getTaskTypeID(), isTemplate);
	}

	/**
	 * Returns the workflow XML with its signature: templates take both from the task type; project
	 * tasks take the XML through the same fallback as above and the signature from the task row.
	 */
	private Pair<byte[], String> loadWorkflowInfo (AppContext ctx, String taskID, String taskTypeID, boolean isTemplate) throws SQLException {
		if(taskID == null) return null;

		if (taskTypeID == null){
			ProjectWcTask task = makeItem();
			load(ctx, taskID, task);
			if (task == null || !task.isLoaded())
				throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "ProjectWcTaskDB.loadWorkflowInfo(): Cannot load task with ID: " + taskID);
			taskTypeID = task.getTaskTypeID();
		}

		Pair<byte[], String> wfData = null;
		// WcTaskTypeDB supplies the XML and signature together for templates.
		if(isTemplate){ //db wfData, db wfSignature
			wfData = new WcTaskTypeDB().loadWorkflowInfo(ctx, taskTypeID);
		}
		else{ // project task
			byte[] wfXML = loadWorkflowXMLBasedOnContext(ctx, taskID, taskTypeID, isTemplate);

			// A non-null result may be the task's own XML or the task type's fallback; in both
			// cases the signature is read from a fresh load of the task row.
			if (wfXML != null){
				ProjectWcTask task = new ProjectWcTask();
				load(ctx, taskID, task);
				wfData = new Pair<>(wfXML, task.getWorkflowSignature());
			}
			else {
				// Reached only when neither the task nor its type yields XML, and then the task
				// type's info is used.
				wfData = new WcTaskTypeDB().loadWorkflowInfo(ctx, taskTypeID);
			}
		}
		return wfData;
	}


	/**
	 * Report XML is read from the workflow report DAO, separately from the workflow definition.
	 */
	public byte[] loadWfReportXML(AppContext ctx, String taskId) throws SQLException {
		return ctx.getDataAcessObject(WorkflowReportDao.class).loadXML(taskId);
	}

	/**
	 * Table name the base class uses for its generic operations.
	 */
	@Override
	protected String tableName() {
		return TABLENAME;
	}

	/**
	 * Factory for the objects this class fills; ProjectWcTask is the entity type here,
	 * ProjectWcTaskView is made only where views are read.
	 */
	@Override
	protected ProjectWcTask makeItem() {
		return new ProjectWcTask();
	}
	
	/**
	 * Lists IDs of non-deleted tasks of one task type; a null or blank type ID raises
	 * IllegalArgumentException.
	 */
	public Collection<String> listNonDeletedIDsForTaskType(AppContext ctx, String taskTypeID) throws SQLException {
		if (taskTypeID == null || taskTypeID.trim().isEmpty()) throw new IllegalArgumentException("Task type ID required");
		ArrayList<String> out = new ArrayList<>();
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(tableName());
			formatter.addResultField("ID");
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addStringWhereField(taskTypeID, "Task_type_ID");
			formatter.setDistinct(true);
			
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			// IDs come back in the order the database returns them, as no ORDER BY is added.
			while (rs.next())
			{
				out.add(rs.getString("ID"));
			}
		}
		catch(SQLException ex)
		{
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
		catch(RuntimeException ex)
		{
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
		finally
		{
			try
			{
				if (rs != null) rs.close();
				if (s != null) s.close();
			}
			catch(SQLException x)
			{
				_logger.log(Level.SEVERE, statementString, x);
			}
		}
		
		_logger.log(Level.INFO, "Will return " + out.size() + " ids for " + tableName() + ".");
		return out;
	}
	
	/**
	 * Lists IDs of tasks with isWF true, sorted by ID; with filterModified set, last_modified
	 * bounds apply and deleted rows may be included on request.
	 */
	public Collection<String> listNonDeletedWorkflowTaskIDs(AppContext ctx,boolean descending,boolean filterModified,long modifiedStart, long modifiedEnd, boolean modifiedIncludeDeleted) throws SQLException {
		ArrayList<String> out = new ArrayList<String>();
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(tableName());
			formatter.addResultField("ID");
						
			// Long.MIN_VALUE and Long.MAX_VALUE mean an open bound, so passing both together with
			// modifiedIncludeDeleted true returns every workflow task, deleted or not.
			if (filterModified == true)
			{
				if(modifiedStart != Long.MIN_VALUE)
					formatter.addTimestampWhereField(new Timestamp(modifiedStart), "last_modified", (short)4);
				if(modifiedEnd != Long.MAX_VALUE)
					formatter.addTimestampWhereField(new Timestamp(modifiedEnd), "last_modified", (short)5);
				if(!modifiedIncludeDeleted)
					formatter.addBooleanWhereField(false, "Deleted");

			}
			else
				formatter.addBooleanWhereField(false, "Deleted");
			
			// Only rows flagged as workflow tasks are listed, whatever the other filters.
			formatter.addBooleanWhereField(true, "isWF");
			
			formatter.setDistinct(true);
			// Sorting by ID only gives a stable, repeatable order of the list.
			formatter.addOrderByField("ID", (short)-1, descending ? SqlSelectFormatter.Order.DESCENDING : SqlSelectFormatter.Order.ASCENDING);
			statementString = formatter.getStatement();
			
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			while (rs.next())
			{
				out.add(rs.getString("ID"));
			}
		}
		catch(SQLException ex)
		{
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
		catch(RuntimeException ex)
		{
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
		finally
		{
			try
			{
				if (rs != null) rs.close();
				if (s != null) s.close();
			}
			catch(SQLException x)
			{
				_logger.log(Level.SEVERE, statementString, x);
			}
		}
		
		_logger.log(Level.INFO, "Will return " + out.size() + " ids for " + tableName() + ".");
		return out;
	}
	
	/**
	 * Collects IDs of non-deleted tasks owned by the member, with the group flag selecting user or
	 * group ownership; for users, tasks they created are added too.
	 */
	public Collection<String> listNonDeletedIDsOwnedOrCreated(AppContext ctx, String memberID, boolean group) throws SQLException {
		if (memberID == null || memberID.trim().isEmpty()) throw new IllegalArgumentException("Member ID required");
		if (!IdGenerator.isIDFormat(memberID)) throw new IllegalArgumentException("Member ID is not valid");
		// A task both owned and created by the same user is found by both queries but listed once.
		HashSet<String> out = new HashSet<>(); // use set to deduplicate
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(tableName());
			formatter.addResultField("ID");
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addStringWhereField(memberID, "Task_Owner_ID");
			formatter.addBooleanWhereField(group, "Group_Owner");
			formatter.setDistinct(true);
			
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			while (rs.next())
			{
				out.add(rs.getString("ID"));
			}
		}
		catch(SQLException ex)
		{
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
		catch(RuntimeException ex)
		{
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
		finally
		{
			try
			{
				if (rs != null) rs.close();
				if (s != null) s.close();
			}
			catch(SQLException x)
			{
				_logger.log(Level.SEVERE, statementString, x);
			}
		}
		
		// The second query runs only for users; for groups the owner query alone decides.
		if (!group)
		{
			// also check creator ID in case the task was reassigned (but not for assigned groups as creator is always user)
			statementString = "";
			s = null;
			rs = null;
			
			try
			{
				SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
				formatter.clear();
				formatter.setView(tableName());
				formatter.addResultField("ID");
				formatter.addBooleanWhereField(false, "Deleted");
				formatter.addStringWhereField(memberID, "Task_Creator_ID");
				formatter.setDistinct(true);
				
				statementString = formatter.getStatement();
				s = ctx.getConnection().createStatement();
				rs = s.executeQuery(statementString);
				while (rs.next())
				{
					out.add(rs.getString("ID"));
				}
			}
			catch(SQLException ex)
			{
				_logger.log(Level.SEVERE, statementString, ex);
				throw ex;
			}
			catch(RuntimeException ex)
			{
				_logger.log(Level.SEVERE, statementString, ex);
				throw ex;
			}
			finally
			{
				try
				{
					if (rs != null) rs.close();
					if (s != null) s.close();
				}
				catch(SQLException x)
				{
					_logger.log(Level.SEVERE, statementString, x);
				}
			}
		}
		
		_logger.log(Level.INFO, "Will return " + out.size() + " ids for " + tableName() + ".");
		// The IDs are copied out of a HashSet, so their order is not defined.
		return new ArrayList<>(out);
	}

	/**
	 * Finds tasks owned by a role (owner flagged as group) where the given group is a member of
	 * that role in Project_Group_Members.
	 */
	public Collection<String> listIDsOfTasksAssignedToRoleWithGroupAsMember(AppContext ctx, String groupID) throws SQLException {
		if (groupID == null || groupID.trim().isEmpty()) throw new IllegalArgumentException("Group ID required");
		if (!IdGenerator.isIDFormat(groupID)) throw new IllegalArgumentException("Group ID is not valid");

		HashSet<String> out = new HashSet<>(); // use set to deduplicate

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.addResultField(TABLENAME + ".ID");
		formatter.setView("Project_Group_Members");

		// The inner join matches each membership's Role_ID with a task's owner ID, so only tasks
		// owned by a role with at least one membership row are returned.
		formatter.addJoin(TABLENAME, TABLENAME, "Project_Group_Members.Role_ID",
				TABLENAME + "." + ProjectWcTaskDB.Columns.OWNER_ID, JoinField.JOIN_INNER);
		formatter.addBooleanWhereField(true, TABLENAME + "." + ProjectWcTaskDB.Columns.OWNER_GROUP_TYPE);
		formatter.addIsNotNullWhereField("Project_Group_Members.Role_ID");
		formatter.addIdWhereField(groupID, "Project_Group_Members.Group_ID");

		try (
				Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(formatter.getStatement())
		) {
			while (rs.next()) {
				out.add(rs.getString("ID"));
			}
		}

		// The set removes the repeat when the same task matches through several membership rows;
		// the task's Deleted flag is not part of the conditions.
		return out;
	}

	/**
	 * Counts tasks of the project created at or after a moment a given number of minutes ago; no
	 * Deleted condition is added, so soft-deleted rows are counted too.
	 */
	public int getAmountOfTasksCreatedInLastInterval(AppContext ctx, String projectId, int minutes) throws SQLException
	{
		Statement s = null;
		ResultSet rs = null;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);

			// The multiplication is done in long, so large minute values do not overflow int: 15
			// minutes moves the bound back 900,000 ms.
			Timestamp ts = new Timestamp(System.currentTimeMillis() - minutes * 60000L);
			formatter.addResultField("ID", (short) 9);
			formatter.addTimestampWhereField(ts, Columns.CREATED_DATE, (short) 4);
			formatter.addIdWhereField(projectId, Columns.PROJECT_ID, (short) 1);

			String statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			// No row means a count of zero; otherwise the first column is read as an int.
			if (!rs.next()) {
				return 0;
			}
			return JdbcUtility.getInt(rs, 1);
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "ProjectWCTaskDB: getAmountOfTasksCreatedInLastInterval", e);
			throw e;
		} finally {
			try {
				if (rs != null) rs.close();
				if (s != null) s.close();
			}
			catch (SQLException ex) { }
		}
	}

	/**
	 * Distinct due-date attribute IDs used by any task, read through the base class helper.
	 */
	public Set<String> loadMilestoneAttributeIds(AppContext ctx) throws SQLException {
		return super.loadDestinctColumnValues(ctx, TABLENAME, Columns.DUEDATE_ATTRIBUTE_ID, true, false);
	}

	/**
	 * Bumps the modification timestamp of each given task through the base class in one call.
	 */
	public void updateModifiedDates(AppContext ctx, Collection<String> taskIDs) throws SQLException {
		updateTimestampOfRecords(ctx, tableName(),taskIDs);
	}

}
