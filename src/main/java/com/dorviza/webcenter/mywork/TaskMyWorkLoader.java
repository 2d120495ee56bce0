/*
 * Builds the SQL pieces that load "my work" task rows from PROJECT_WCTASKS by overriding the query
 * hooks of AMyWorkLoader. The filtering hooks add where conditions and joins to a
 * SqlSelectFormatter passed in, separating tasks owned directly by a user (Group_Owner false) from
 * tasks owned by a group or role (Group_Owner true). constructCTE then builds a separate select
 * from the context's shared formatter, returning full task, project, task type, status and owner
 * details for a given set of task IDs. Two protected helpers add optional filters that hide
 * created-status tasks or workflow tasks.
 */
package com.dorviza.webcenter.mywork;

import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.util.Arrays;
import java.util.Optional;
import java.util.Set;

/**
 * Not final, so subclasses can add conditions through applyExtraGenericCriteria; every hook it
 * implements is final.
 */
public class TaskMyWorkLoader extends AMyWorkLoader {

	/**
	 * The three aliases are used both as join aliases and as prefixes in select expressions, so
	 * each pair must stay identical or the SQL references an unknown alias.
	 */
	private static final String OWNER_G = "ownerG";
	private static final String PREV_OWNER_U = "PrevOwnerU";
	private static final String PREV_OWNER_G = "PrevOwnerG";

	@Override
	protected final String sourceTableName() {
		return "PROJECT_WCTASKS";
	}

	@Override
	protected final String sourceTableGroupRoleIDColumn() {
		return "Task_Owner_ID";
	}

	@Override
	protected final String sourceTableProjectIDColumn() {
		return "Project_ID";
	}

	@Override
	protected final void addViaUserExtraCriteria(SqlSelectFormatter instance, String userID) {
		instance.addBooleanWhereField(false, "Group_Owner");
		instance.addIdWhereField(userID, "Task_Owner_ID");
	}

	@Override
	protected final void addViaUserRoleMemberExtraCriteria(SqlSelectFormatter instance, String userID) {
		instance.addBooleanWhereField(true, "PROJECT_WCTASKS.Group_Owner");
	}

	@Override
	protected final void addViaRoleGroupAssigneeExtraCriteria(SqlSelectFormatter instance, String userID) {
		instance.addBooleanWhereField(true, "PROJECT_WCTASKS.Group_Owner");
	}

	@Override
	protected final void addViaGroupRoleMemberExtraCriteria(SqlSelectFormatter instance, String userID) {
		instance.addBooleanWhereField(true, "PROJECT_WCTASKS.Group_Owner");
	}

	@Override
	protected final void addViaGroupExtraCriteria(SqlSelectFormatter instance, String userID) {
		instance.addBooleanWhereField(true, "PROJECT_WCTASKS.Group_Owner");
	}

	@Override
	protected final void addGenericFilteringCriteria(SqlSelectFormatter instance) {
		instance.addJoin("Projects", "Projects", "Projects.ID", "PROJECT_WCTASKS.Project_ID", JoinField.JOIN_INNER);
		instance.addJoin("WC_Statuses", "WC_Statuses", "WC_Statuses.ID", "PROJECT_WCTASKS.Task_Status_ID", JoinField.JOIN_INNER);
		instance.addBooleanWhereField(false, "PROJECT_WCTASKS.Deleted");
		instance.addBooleanWhereField(false, "Projects.Deleted");
		instance.addBooleanWhereField(false, "Projects.IsTemplate");
		instance.addBooleanWhereField(false, "WC_Statuses.Deleted");
		// restrict by task status type
		instance.addIntWhereField(3, "WC_Statuses.Status_Type", (short) 2, (short) -1);

		// Called last, so an override sees all joins and conditions above and can only narrow the
		// result further.
		applyExtraGenericCriteria(instance);
	}

	/**
	 * Empty by default; a subclass override adds extra where conditions.
	 */
	protected void applyExtraGenericCriteria(SqlSelectFormatter instance) {}

	@Override
	protected final Optional<String> constructCTE(final AppContext ctx, final Set<String> workIDs) {
		final SqlSelectFormatter instance = ctx.getSqlSelectFormatter();
		instance.clear();
		// Task
		instance.addResultField("PROJECT_WCTASKS.ID", "WCT_Task_Id");
		instance.addResultField("PROJECT_WCTASKS.Deleted", "WCT_Deleted");
		instance.addResultField("PROJECT_WCTASKS.last_modified", "WCT_Last_Modified");
		instance.addResultField("PROJECT_WCTASKS.Task_Name", "WCT_Task_Name");
		instance.addResultField("PROJECT_WCTASKS.Task_Description", "WCT_Task_Description");
		instance.addResultField("PROJECT_WCTASKS.Task_Status_ID", "WCT_Task_Status_ID");
		instance.addResultField("PROJECT_WCTASKS.Task_Owner_ID", "WCT_Task_Owner_ID");
		instance.addResultField("PROJECT_WCTASKS.Delegate_Id", "WCT_Task_Delegate_ID");
		instance.addResultField("PROJECT_WCTASKS.Group_Owner", "WCT_Group_Owner");
		instance.addResultField("PROJECT_WCTASKS.Task_Creator_ID", "WCT_Task_Creator_ID");
		instance.addResultField("PROJECT_WCTASKS.Creator_Delegate_Id", "WCT_TASK_CREATOR_DELEGATE_ID");
		instance.addResultField("PROJECT_WCTASKS.prev_owner_id", "WCT_Prev_Owner_ID");
		instance.addResultField("PROJECT_WCTASKS.Previous_Owner_Group", "WCT_Previous_Owner_Group");
		instance.addResultField("PROJECT_WCTASKS.Due_Date", "WCT_Due_Date");
		instance.addResultField("PROJECT_WCTASKS.Started_Date", "WCT_Started_Date");
		instance.addResultField("PROJECT_WCTASKS.Estimated_DAte", "WCT_Estimated_Date");
		instance.addResultField("PROJECT_WCTASKS.Completed_DAte", "WCT_Completed_Date");
		instance.addResultField("PROJECT_WCTASKS.Created_Date", "WCT_Created_Date");
		instance.addResultField("PROJECT_WCTASKS.Lead_Time", "WCT_Lead_Time");
		instance.addResultField("PROJECT_WCTASKS.OverDue_Notification_Sent", "WCT_OverDue_Notification_Sent");
		instance.addResultField("PROJECT_WCTASKS.OverDue_Notification_Sent_At", "WCT_ODue_Notification_Sent_At");
		instance.addResultField("PROJECT_WCTASKS.Allow_Manual_Start", "WCT_Allow_Manual_Start");
		instance.addResultField("PROJECT_WCTASKS.New_Project_Status_ID", "WCT_New_Project_Status_ID");
		instance.addResultField("PROJECT_WCTASKS.Master_ID", "WCT_Master_ID");
		instance.addResultField("PROJECT_WCTASKS.Main_Assignee_ID", "WCT_Main_Assignee_ID");
		instance.addResultField("PROJECT_WCTASKS.isWF", "WCT_isWF");
		instance.addResultField("PROJECT_WCTASKS.DueDate_Attribute_ID", "WCT_DUEDATE_ATTRIBUTE_ID");
		instance.addResultField("PROJECT_WCTASKS.DueDate_Offset", "WCT_DUEDATE_OFFSET");
		instance.addResultField("PROJECT_WCTASKS.Signed_Task", "WCT_Signed_Task");

		// Task Project
		instance.addResultField("Projects.ID", "P_Id");
		instance.addResultField("Projects.ProjectName", "P_ProjectName");
		instance.addResultField("Projects.Status_id", "P_Status_id");
		instance.addResultField("Projects.Group_PM", "P_Group_PM");
		instance.addResultField("Projects.Manager_Id", "P_Manager_Id");
		instance.addResultField("Projects.Thumbnail_Url", "P_Thumbnail_Url");
		instance.addResultField("Projects.Thumbnail_FP_ID", "P_Thumbnail_FP_ID");
		instance.addResultField("Project_Statuses.IsActiveFlag", "P_Is_project_status_active");

		// Task type
		instance.addResultField("WCTask_type.ID", "WCTT_Id");
		instance.addResultField("WCTask_type.Deleted", "WCTT_Deleted");
		instance.addResultField("WCTask_type.last_modified", "WCTT_Last_Modified");
		instance.addResultField("WCTask_type.Type_Name", "WCTT_type_Name");
		instance.addResultField("WCTask_type.Description", "WCTT_Description");
		instance.addResultField("WCTask_type.Creator_ID", "WCTT_Creator_ID");
		instance.addResultField("WCTask_type.Finish_if_Compeleted", "WCTT_Finish_if_Compeleted");
		instance.addResultField("WCTask_type.Approximate_Length", "WCTT_Approximate_Length");
		instance.addResultField("WCTask_type.Approximate_Time", "WCTT_Approximate_Time");
		instance.addResultField("WCTask_type.Properties", "WCTT_Properties");
		instance.addResultField("WCTask_type.def_doc_attr_cat_id", "WCTT_def_doc_attr_cat_id");
		instance.addResultField("WCTask_type.def_doc_folder_name", "WCTT_def_doc_folder_name");
		instance.addResultField("WCTask_type.documents_prefs", "WCTT_documents_prefs");
		instance.addResultField("WCTask_type.discussions_prefs", "WCTT_discussions_prefs");
		instance.addResultField("WCTask_type.Discussion_Context", "WCTT_Discussion_Context");
		instance.addResultField("WCTask_type.Show_Document_Discussions", "WCTT_Show_Document_Discussions");
		instance.addResultField("WCTask_type.Restrict_Assignees", "WCTT_Restrict_Assignees");
		instance.addResultField("WCTask_type.Main_Assignee_ID", "WCTT_Main_Assignee_ID");
		instance.addResultField("WCTask_type.Empty_Spec_Clean_ProjAttr", "WCTT_Empty_Spec_Clean_ProjAttr");
		instance.addResultField("WCTask_type.Notify_Creator", "WCTT_Notify_Creator");
		instance.addResultField("WCTask_type.Automatically_Deleted", "WCTT_Automatically_Deleted");
		instance.addResultField("WCTask_type.Deep_Validation", "WCTT_Deep_Validation");
		instance.addResultField("WCTask_type.Icon_URL", "WCTT_Icon_URL");
		// Single-argument form: the whole expression carries its own alias, and only a '0' or '1'
		// flag is selected rather than the Workflow_XML content.
		instance.addResultField("CASE WHEN WCTask_type.Workflow_XML IS NULL THEN '0' ELSE '1' END WCTT_HasWorkflow");
		instance.addResultField("WCTask_type.DueDate_Attribute_ID", "WCTT_DueDate_Attribute_ID");
		instance.addResultField("WCTask_type.DueDate_Offset", "WCTT_DueDate_Offset");
		instance.addResultField("WCTask_type.DueDate_Editable", "WCTT_DueDate_Editable");
		instance.addResultField("WCTask_type.Passwd_Req_On_Completion", "WCTT_Passwd_Req_On_Completion");
		instance.addResultField("WCTask_type.Dashboard_ID", "WCTT_Dashboard_ID");
		instance.addResultField("WCTask_type.Creation_Dashboard_ID", "WCTT_Creation_Dashboard_ID");
		instance.addResultField("WCTask_type.Execution_Dashboard_ID", "WCTT_Execution_Dashboard_ID");
		instance.addResultField("WCTask_type.Execution_Dashboard_Opens_Viewer", "WCTT_Execution_Dashboard_Opens_Viewer");

		// task status
		instance.addResultField("WC_Statuses.Status_Name", "WCT_Task_Status_Name");
		instance.addResultField("WC_Statuses.Status_Type", "WCT_Task_Status_Type");
		instance.addResultField("WC_Statuses.Translation_Tag", "WCT_Task_Status_Transl_Tag");

		// to do owner
		instance.addResultField(OWNER_G + ".IsRole", "WCT_Owner_Is_Role");
		// Both columns come from the left join on OWNER_G, so they are null for tasks owned by a
		// user or by a deleted group.
		instance.addResultField(OWNER_G + ".GroupName", "TODO_Owner_Group_Name");

		// to do previous owner
		instance.addResultField(
				String.format("CASE WHEN %s IS NULL THEN '' WHEN %s = 0 THEN '' ELSE %s END", "PROJECT_WCTASKS.prev_owner_id", "PROJECT_WCTASKS.Previous_Owner_Group", PREV_OWNER_G + ".GroupName"),
				"TODO_Prev_Owner_Group_Name");
		// Same guard as above but yields NULL rather than an empty string, so a missing previous
		// group owner reads as no role flag at all.
		instance.addResultField(
				String.format("CASE WHEN %s IS NULL THEN NULL WHEN %s = 0 THEN NULL ELSE %s END", "PROJECT_WCTASKS.prev_owner_id", "PROJECT_WCTASKS.Previous_Owner_Group",
						PREV_OWNER_G + ".IsRole"),
				"TODO_Prev_Owner_Is_Role");
		instance.addResultField(
				String.format("CASE WHEN %s IS NULL THEN '' WHEN %s = 1 THEN '' ELSE %s END", "PROJECT_WCTASKS.prev_owner_id", "PROJECT_WCTASKS.Previous_Owner_Group", PREV_OWNER_U + ".FirstName"),
				"TODO_Prev_Owner_User_FName");
		instance.addResultField(
				String.format("CASE WHEN %s IS NULL THEN '' WHEN %s = 1 THEN '' ELSE %s END", "PROJECT_WCTASKS.prev_owner_id", "PROJECT_WCTASKS.Previous_Owner_Group", PREV_OWNER_U + ".LastName"),
				"TODO_Prev_Owner_User_LName");
		
		// Inner joins drop any task whose project, project status, task type or status row is
		// missing. Left joins keep the task with null owner details.
		instance.setView("PROJECT_WCTASKS");
		instance.addJoin("Projects", "Projects", "PROJECT_WCTASKS.Project_ID", "Projects.ID", JoinField.JOIN_INNER);
		instance.addJoin("Project_Statuses", "Project_Statuses", "Project_Statuses.ID", "Projects.Status_id", JoinField.JOIN_INNER);
		instance.addJoin("WCTask_type", "WCTask_type", "PROJECT_WCTASKS.Task_type_ID", "WCTask_type.ID", JoinField.JOIN_INNER);
		// Join columns are given as (joined table column, base column) or the reverse, as in 180,
		// without a fixed order.
		instance.addJoin("WC_Statuses", "WC_Statuses", "WC_Statuses.ID", "Task_Status_ID", JoinField.JOIN_INNER);

		// to do owner
		instance.addJoin("Groups", OWNER_G, JoinField.JOIN_LEFT,
				Arrays.asList(new Pair<>("PROJECT_WCTASKS.Task_Owner_ID", OWNER_G + ".ID"), new Pair<>("PROJECT_WCTASKS.Group_Owner", "1"), new Pair<>(OWNER_G + ".Deleted", "0")));

		// to do previous owner if user
		instance.addJoin("Users", PREV_OWNER_U, JoinField.JOIN_LEFT, Arrays.asList(new Pair<>("PROJECT_WCTASKS.prev_owner_id", PREV_OWNER_U + ".ID"), new Pair<>("PROJECT_WCTASKS.Previous_Owner_Group", "0"),
				new Pair<>(PREV_OWNER_U + ".Deleted", "0")));

		// to do previous owner if group (or role)
		instance.addJoin("Groups", PREV_OWNER_G, JoinField.JOIN_LEFT, Arrays.asList(new Pair<>("PROJECT_WCTASKS.prev_owner_id", PREV_OWNER_G + ".ID"), new Pair<>("PROJECT_WCTASKS.Previous_Owner_Group", "1"),
				new Pair<>(PREV_OWNER_G + ".Deleted", "0")));

		// filter by task IDs
		instance.addIdSetWhereField(workIDs, "PROJECT_WCTASKS.ID");

		// Always returns a present value; the Optional comes from the base signature.
		return Optional.of(instance.getStatement());
	}

	/**
	 * When created tasks are hidden, adds a condition on Task_Status_ID against the fixed status
	 * ID using the formatter's type and comparison flags. When they are shown, nothing is added.
	 */
	protected final void addCreatedTasksFilter(SqlSelectFormatter instance, boolean showCreatedTasks) {
		if(!showCreatedTasks) {
			instance.addStringWhereField("00001_0000000001", "PROJECT_WCTASKS.Task_Status_ID", (short) 11, (short) -1);
		}
	}

	/**
	 * When workflow tasks are hidden, keeps only rows with isWF false. When they are shown, no
	 * condition is added, so workflow and plain tasks both appear.
	 */
	protected final void addExcludeWorkflowFilter(SqlSelectFormatter instance, boolean showWorkflowTasks) {
		if(!showWorkflowTasks) {
			instance.addBooleanWhereField(false, "PROJECT_WCTASKS.isWF");
		}
	}

}
