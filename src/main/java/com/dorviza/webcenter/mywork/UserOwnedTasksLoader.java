package com.dorviza.webcenter.mywork;

import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Builds a CTE over PROJECT_WCTASKS for the tasks a user owns directly, via roles, or via groups.
 * Each finder runs its own query and returns ids; the public methods union those sets, so a task
 * reached by several paths appears once. Subclasses narrow every finder query through
 * applyExtraGenericCriteria.
 */
public abstract class UserOwnedTasksLoader
	{
	private static final String OWNER_G = "ownerG";
	private static final String PREV_OWNER_U = "PrevOwnerU";
	private static final String PREV_OWNER_G = "PrevOwnerG";

	/**
	 * Returns CTE Statement of the tasks assigned to me (directly owned or indirectly) 
	 * @throws SQLException
	 */
	public Optional<String> tasksAssignedToMeCTE(AppContext ctx, String userID) throws SQLException
		{
		// Find SD and WF individual assignments
		Set<String> taskIDs = new HashSet<>();
		// Sets give the union, so overlapping finders need no deduplication here.
		taskIDs.addAll(findOwnedTaskIDsViaUser(ctx, userID));
		// Find individual role group assignments
		taskIDs.addAll(findOwnedTaskIDsViaUserRoleMember(ctx, userID));
		// Find group role assignments
		taskIDs.addAll(findOwnedTaskIDsViaRoleGroupAssignee(ctx, userID));

		// And load the statuses into the CTE
		return getViewLoadingCTE(ctx, taskIDs);
		}

	/**
	 * Returns CTE Statement of the tasks assigned to my groups (directly or via role memberships)
	 * @throws SQLException
	 */
	public Optional<String> tasksAssignedToMyGroupsCTE(AppContext ctx, String userID) throws SQLException
		{
		Set<String> taskIDs = new HashSet<>();
		// For all groups I am member of find tasks assigned to these groups.
		taskIDs.addAll(findOwnedTaskIDsViaGroups(ctx, userID));

		// For all role groups that the current user is member of find the current statuses owned by these
		taskIDs.addAll(findOwnedTaskIDsViaGroupRoleMember(ctx, userID));

		// And load the statuses into the CTE
		return getViewLoadingCTE(ctx, taskIDs);
		}

	/**
	 * Returns CTE Statement of tasks assigned to the current user, one of his/her groups or a role assigned to the current user or one of his/her groups.
	 * 
	 * @throws SQLException
	 */
	public Optional<String> tasksAssignedCTE(AppContext ctx, String userID) throws SQLException
		{
		Set<String> taskIDs = new HashSet<>();
		// Find SD and WF individual assignments
		taskIDs.addAll(findOwnedTaskIDsViaUser(ctx, userID));
		// Find individual role group assignments
		taskIDs.addAll(findOwnedTaskIDsViaUserRoleMember(ctx, userID));
		// Find group role assignments
		taskIDs.addAll(findOwnedTaskIDsViaRoleGroupAssignee(ctx, userID));

		// For all groups I am member of find tasks assigned to these groups.
		taskIDs.addAll(findOwnedTaskIDsViaGroups(ctx, userID));

		// For all role groups that the current user is member of find the current statuses owned by these
		taskIDs.addAll(findOwnedTaskIDsViaGroupRoleMember(ctx, userID));

		// This is the union of tasksAssignedToMeCTE and tasksAssignedToMyGroupsCTE, running all
		// five finders.
		return getViewLoadingCTE(ctx, taskIDs);
		}

	/**
	 * Returns a set of the current Task IDs that are assigned directly to the current user (the owner is not a group).
	 * @throws SQLException 
	 */
	private Set<String> findOwnedTaskIDsViaUser(AppContext ctx, String userID) throws SQLException
		{
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		// The formatter is shared through ctx, so each query must clear it first or criteria from
		// the previous query would leak in.
		formatter.clear();
		formatter.setView("PROJECT_WCTASKS");

		// Generic criteria also add the WCT_Task_Id result field and the Projects and WC_Statuses
		// joins, which loadData depends on.
		addGenericFilteringCriteria(formatter);
		formatter.addBooleanWhereField(false, "Group_Owner");
		formatter.addIdWhereField(userID, "Task_Owner_ID");

		return loadData(ctx, formatter);
		}

	/**
	 * Returns a set of the current Task IDs that are assigned to a role where the current user is the assignee. The owner must be a role.
	 * @throws SQLException 
	 */
	private Set<String> findOwnedTaskIDsViaRoleGroupAssignee(AppContext ctx, String userID) throws SQLException
		{
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Project_Group_Members");

		formatter.addJoin("PROJECT_WCTASKS",
				"PROJECT_WCTASKS",
				JoinField.JOIN_INNER,
				Arrays.asList(
						new Pair<>("Project_Group_Members.Project_Id", "PROJECT_WCTASKS.Project_ID"),
						new Pair<>("Project_Group_Members.Role_ID", "PROJECT_WCTASKS.Task_Owner_ID")));
		// Statuses assigned to role + role assignee
		formatter.addIdWhereField(userID, "Project_Group_Members.Assignee_ID");
		// Role ownership is stored with Group_Owner true, so this keeps only tasks whose owner is
		// a group or role.
		formatter.addBooleanWhereField(true, "PROJECT_WCTASKS.Group_Owner");
		formatter.addBooleanWhereField(false, "Project_Group_Members.Deleted");

		addGenericFilteringCriteria(formatter);
		return loadData(ctx, formatter);
		}

	/**
	 * Returns a set of the current Task IDs that are assigned to one of the groups the current user is a member (might be via a sub-group) of.
	 * Tasks owned by the project manager group are only kept if the current user is allowed to see them.
	 * @throws SQLException 
	 */
	private Set<String> findOwnedTaskIDsViaGroups(AppContext ctx, String userID) throws SQLException
		{
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		// Fetch the task owner and the project manager to detect tasks owned by the PM group
		formatter.addResultField("PROJECT_WCTASKS.Task_Owner_ID", "WCT_Task_Owner_ID");
		formatter.addResultField("Projects.Manager_Id", "P_Manager_Id");
		formatter.addResultField("Projects.Group_PM", "P_Group_PM");

		formatter.setView("Users_In_Group");

		formatter.addJoin("PROJECT_WCTASKS",
				"PROJECT_WCTASKS",
				"Users_In_Group.Group_Id",
				"PROJECT_WCTASKS.Task_Owner_ID",
				JoinField.JOIN_INNER);
		addGenericFilteringCriteria(formatter);

		formatter.addBooleanWhereField(false, "Users_In_Group.Deleted");
		formatter.addBooleanWhereField(true, "PROJECT_WCTASKS.Group_Owner");
		formatter.addIdWhereField(userID, "Users_In_Group.User_Id");

		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement());)
			{
			Set<String> result = new HashSet<>();
			// In the current behavior if the user is the PM of a project I am supposed to see owned by myself
			// also from this group even though I might not be member of the group.
			Set<String> potentialPMOnlyTasks = new HashSet<>();
			while (rs.next())
				{
				// The id is read under the alias added by addGenericFilteringCriteria, which is
				// why that call must stay in this query even though its other result fields are
				// set explicitly above.
				String taskID = JdbcUtility.getID(rs, "WCT_Task_Id");
				String ownerID = JdbcUtility.getID(rs, "WCT_Task_Owner_ID");
				String projectManagerID = JdbcUtility.getID(rs, "P_Manager_Id");
				boolean pmIsGroup = JdbcUtility.getBoolean(rs, "P_Group_PM");
				// If both PM and task is assigned to the same group
				if (Objects.equals(ownerID, projectManagerID) && pmIsGroup)
					{
					// This task is assigned to the same group as the group of the PM.
					// the user in the original form will see it because the user is PM
					potentialPMOnlyTasks.add(taskID);
					}
				else
					{
					result.add(taskID);
					}
				}
			
			// The extra membership lookup runs only when at least one task needs it, so the common
			// case costs a single query.
			if(!potentialPMOnlyTasks.isEmpty())
				{
				// There were PM owned tasks that we need to add to the result set if 
				// either the current user is the PM or there is a membership of the owner group
				// and the current user is a member (via sub-group membership) of the group
				result.addAll(handlePotentialPMOnlyTasks(ctx, userID, potentialPMOnlyTasks));
				}
			return result;
			}
		}

	/**
	 * Narrows tasks owned by the project's PM group. A project manager or admin keeps all of them;
	 * anyone else keeps only those whose owner group has a non-deleted Project_Group_Members row
	 * in the same project. Returns a subset of the input, possibly empty.
	 */
	private Set<String> handlePotentialPMOnlyTasks(AppContext ctx, String userID, Set<String> potentialPMOnlyTasks) throws SQLException
		{
		// First check if the current user is a PM or an admin
		UserDB userDB = new UserDB();
		// The null argument is passed to isProjectManager as it stands; when it or isAdmin is true
		// the input set is returned unchanged, so callers must not rely on a fresh copy.
		if (userDB.isProjectManager(ctx, userID, null) || userDB.isAdmin(ctx, userID))
			{
			// If yes then return all potential PM owned tasks
			return potentialPMOnlyTasks;
			}
		// the current user is not the supposedly owner of the current task.
		// In this case if there is a group membership for the owner group then the current user must see this.
		// Therefore we find here for each task if this membership exists and filter further the potentialPMOnlyTasks
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		// This query does not go through addGenericFilteringCriteria, so the id alias read below
		// has to be added here by hand.
		formatter.addResultField("PROJECT_WCTASKS.ID", "WCT_Task_Id");
		formatter.setView("PROJECT_WCTASKS");

		formatter.addJoin("Project_Group_Members",
				"Project_Group_Members",
				JoinField.JOIN_INNER,
				Arrays.asList(
						new Pair<>("PROJECT_WCTASKS.Project_ID", "Project_Group_Members.Project_Id"),
						new Pair<>("PROJECT_WCTASKS.Task_Owner_ID", "Project_Group_Members.Group_ID")));

		// The tasks were already filtered by the generic criteria in the first query, so only the
		// id set and the membership deletion flag are checked here.
		formatter.addIdSetWhereField(potentialPMOnlyTasks, "PROJECT_WCTASKS.ID");
		formatter.addBooleanWhereField(false, "Project_Group_Members.Deleted");

		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement());)
			{
			Set<String> result = new HashSet<>();
			while (rs.next())
				{
				result.add(JdbcUtility.getID(rs, "WCT_Task_Id"));
				}

			return result;
			}
		}

	/**
	 * Returns a set of the current Task IDs that the current user is a member of the role that is the owner of the respective status.
	 * @throws SQLException 
	 */
	private Set<String> findOwnedTaskIDsViaUserRoleMember(AppContext ctx, String userID) throws SQLException
		{
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		formatter.setView("Project_User_Members");

		formatter.addJoin("PROJECT_WCTASKS",
				"PROJECT_WCTASKS",
				JoinField.JOIN_INNER,
				Arrays.asList(
						new Pair<>("Project_User_Members.Role_ID", "PROJECT_WCTASKS.Task_Owner_ID"),
						new Pair<>("Project_User_Members.Project_Id", "PROJECT_WCTASKS.Project_ID")));

		addGenericFilteringCriteria(formatter);
		// Statuses assigned to role
		formatter.addBooleanWhereField(false, "Project_User_Members.Deleted");
		formatter.addBooleanWhereField(true, "PROJECT_WCTASKS.Group_Owner");
		// Set membership
		formatter.addIdWhereField(userID, "Project_User_Members.User_ID");
		return loadData(ctx, formatter);
		}

	/**
	 * Returns a set of the current Task IDs that are assigned to a role attached to a group where
	 * the current user is member of (directly or indirectly).
	 * @throws SQLException 
	 */
	private Set<String> findOwnedTaskIDsViaGroupRoleMember(AppContext ctx, String userID) throws SQLException
		{
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		formatter.setView("Project_Group_Members");

		formatter.addJoin("Users_In_Group",
				"Users_In_Group",
				"Users_In_Group.Group_Id",
				"Project_Group_Members.Group_ID",
				JoinField.JOIN_INNER);

		formatter.addJoin("PROJECT_WCTASKS",
				"PROJECT_WCTASKS",
				JoinField.JOIN_INNER,
				Arrays.asList(
						new Pair<>("Project_Group_Members.Role_ID", "PROJECT_WCTASKS.Task_Owner_ID"),
						new Pair<>("Project_Group_Members.Project_Id", "PROJECT_WCTASKS.Project_ID")));

		addGenericFilteringCriteria(formatter);
		
		// Statuses assigned to role
		formatter.addBooleanWhereField(false, "Project_Group_Members.Deleted");
		formatter.addBooleanWhereField(false, "Users_In_Group.Deleted");
		// The current user is a member of an associated group via a sub-group
		formatter.addIdWhereField(userID, "Users_In_Group.User_Id");
		// Only role rows without an assignee count here; rows with an assignee are covered by
		// findOwnedTaskIDsViaRoleGroupAssignee, which matches on the assignee instead.
		formatter.addIsNullWhereField("Project_Group_Members.Assignee_ID");
		return loadData(ctx, formatter);
		}

	/**
	 * Every finder must call this: it adds the WCT_Task_Id field read by loadData and
	 * handlePotentialPMOnlyTasks, joins Projects and WC_Statuses, and excludes deleted tasks,
	 * deleted or template projects and deleted statuses. It expects PROJECT_WCTASKS to be in the
	 * view or a join.
	 */
	private void addGenericFilteringCriteria(SqlSelectFormatter formatter)
		{
		formatter.addResultField("PROJECT_WCTASKS.ID", "WCT_Task_Id");

		formatter.addJoin("Projects",
				"Projects",
				"Projects.ID",
				"PROJECT_WCTASKS.Project_ID",
				JoinField.JOIN_INNER);
		formatter.addJoin("WC_Statuses",
				"WC_Statuses",
				"WC_Statuses.ID",
				"PROJECT_WCTASKS.Task_Status_ID",
				JoinField.JOIN_INNER);

		formatter.addBooleanWhereField(false, "PROJECT_WCTASKS.Deleted");
		formatter.addBooleanWhereField(false, "Projects.Deleted");
		formatter.addBooleanWhereField(false, "Projects.IsTemplate");
		formatter.addBooleanWhereField(false, "WC_Statuses.Deleted");
		// Only statuses of status type 3
		formatter.addIntWhereField(3,"WC_Statuses.Status_Type", (short) 2, (short) -1);
		// Subclass criteria are added last, after the common joins, so they can refer to Projects
		// and WC_Statuses.
		applyExtraGenericCriteria(formatter);
		}

	/**
	 * Submits the formatter, reads and returns the ids selected from the current result
	 * 
	 * @throws SQLException
	 */
	private Set<String> loadData(AppContext ctx, SqlSelectFormatter formatter) throws SQLException
		{
		// The statement and result set are closed by try-with-resources even when reading fails;
		// an SQLException propagates to the caller.
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement());)
			{
			Set<String> result = new HashSet<>();
			while (rs.next())
				{
				result.add(JdbcUtility.getID(rs, "WCT_Task_Id"));
				}
			return result;
			}
		}

	/** Any extra criteria to be added to the corresponding query object */
	protected abstract void applyExtraGenericCriteria(SqlSelectFormatter formatter);

	/**
	 * Creates the CTE from the input tasks set
	 */
	private Optional<String> getViewLoadingCTE(AppContext ctx, Set<String> taskIDs)
		{
		// An empty set yields no CTE rather than a statement with an empty id list; callers must
		// handle Optional.empty() as "no tasks".
		if (taskIDs.isEmpty())
			{
			return Optional.empty();
			}
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.addResultField("PROJECT_WCTASKS.ID", "WCT_Task_Id");
		formatter.addResultField("PROJECT_WCTASKS.Deleted", "WCT_Deleted");
		formatter.addResultField("PROJECT_WCTASKS.last_modified", "WCT_Last_Modified");
		formatter.addResultField("PROJECT_WCTASKS.Task_Name", "WCT_Task_Name");
		formatter.addResultField("PROJECT_WCTASKS.Task_Description", "WCT_Task_Description");
		formatter.addResultField("PROJECT_WCTASKS.Task_Status_ID", "WCT_Task_Status_ID");
		formatter.addResultField("PROJECT_WCTASKS.Task_Owner_ID", "WCT_Task_Owner_ID"); // TODO: It should not appear in the WCT_ space. add an ALias with shorter name?
		formatter.addResultField("PROJECT_WCTASKS.Delegate_Id", "WCT_Task_Delegate_ID");
		formatter.addResultField("PROJECT_WCTASKS.Group_Owner", "WCT_Group_Owner");
		formatter.addResultField("PROJECT_WCTASKS.Task_Creator_ID", "WCT_Task_Creator_ID");
		formatter.addResultField("PROJECT_WCTASKS.Creator_Delegate_Id", "WCT_TASK_CREATOR_DELEGATE_ID");
		formatter.addResultField("PROJECT_WCTASKS.prev_owner_id", "WCT_Prev_Owner_ID");
		formatter.addResultField("PROJECT_WCTASKS.Previous_Owner_Group", "WCT_Previous_Owner_Group");
		formatter.addResultField("PROJECT_WCTASKS.Due_Date", "WCT_Due_Date");
		formatter.addResultField("PROJECT_WCTASKS.Started_Date", "WCT_Started_Date");
		formatter.addResultField("PROJECT_WCTASKS.Estimated_DAte", "WCT_Estimated_Date");
		formatter.addResultField("PROJECT_WCTASKS.Completed_DAte", "WCT_Completed_Date");
		formatter.addResultField("PROJECT_WCTASKS.Created_Date", "WCT_Created_Date");
		formatter.addResultField("PROJECT_WCTASKS.Lead_Time", "WCT_Lead_Time");
		formatter.addResultField("PROJECT_WCTASKS.OverDue_Notification_Sent", "WCT_OverDue_Notification_Sent");
		formatter.addResultField("PROJECT_WCTASKS.OverDue_Notification_Sent_At", "WCT_ODue_Notification_Sent_At");
		formatter.addResultField("PROJECT_WCTASKS.Allow_Manual_Start", "WCT_Allow_Manual_Start");
		formatter.addResultField("PROJECT_WCTASKS.New_Project_Status_ID", "WCT_New_Project_Status_ID");
		formatter.addResultField("PROJECT_WCTASKS.Master_ID", "WCT_Master_ID");
		formatter.addResultField("PROJECT_WCTASKS.Main_Assignee_ID", "WCT_Main_Assignee_ID");
		formatter.addResultField("PROJECT_WCTASKS.isWF", "WCT_isWF");
		formatter.addResultField("PROJECT_WCTASKS.DueDate_Attribute_ID", "WCT_DUEDATE_ATTRIBUTE_ID");
		formatter.addResultField("PROJECT_WCTASKS.DueDate_Offset", "WCT_DUEDATE_OFFSET");
		formatter.addResultField("PROJECT_WCTASKS.Signed_Task", "WCT_Signed_Task");
		formatter.addResultField("Projects.ID", "P_Id");
		formatter.addResultField("Projects.ProjectName", "P_ProjectName");
		formatter.addResultField("Projects.Status_id", "P_Status_id");
		formatter.addResultField("Projects.Group_PM", "P_Group_PM");
		formatter.addResultField("Projects.Manager_Id", "P_Manager_Id");
		formatter.addResultField("Projects.Thumbnail_Url", "P_Thumbnail_Url");
		formatter.addResultField("Projects.Thumbnail_FP_ID", "P_Thumbnail_FP_ID");
		formatter.addResultField("Project_Statuses.IsActiveFlag", "P_Is_project_status_active");
		formatter.addResultField("WCTask_type.ID", "WCTT_Id");
		formatter.addResultField("WCTask_type.Deleted", "WCTT_Deleted");
		formatter.addResultField("WCTask_type.last_modified", "WCTT_Last_Modified");
		formatter.addResultField("WCTask_type.Type_Name", "WCTT_type_Name");
		formatter.addResultField("WCTask_type.Description", "WCTT_Description");
		formatter.addResultField("WCTask_type.Creator_ID", "WCTT_Creator_ID");
		formatter.addResultField("WCTask_type.Finish_if_Compeleted", "WCTT_Finish_if_Compeleted");
		formatter.addResultField("WCTask_type.Approximate_Length", "WCTT_Approximate_Length");
		formatter.addResultField("WCTask_type.Approximate_Time", "WCTT_Approximate_Time");
		formatter.addResultField("WCTask_type.Properties", "WCTT_Properties");
		formatter.addResultField("WCTask_type.def_doc_attr_cat_id", "WCTT_def_doc_attr_cat_id");
		formatter.addResultField("WCTask_type.def_doc_folder_name", "WCTT_def_doc_folder_name");
		formatter.addResultField("WCTask_type.documents_prefs", "WCTT_documents_prefs");
		formatter.addResultField("WCTask_type.discussions_prefs", "WCTT_discussions_prefs");
		formatter.addResultField("WCTask_type.Discussion_Context", "WCTT_Discussion_Context");
		formatter.addResultField("WCTask_type.Show_Document_Discussions", "WCTT_Show_Document_Discussions");
		formatter.addResultField("WCTask_type.Restrict_Assignees", "WCTT_Restrict_Assignees");
		formatter.addResultField("WCTask_type.Main_Assignee_ID", "WCTT_Main_Assignee_ID");
		formatter.addResultField("WCTask_type.Empty_Spec_Clean_ProjAttr", "WCTT_Empty_Spec_Clean_ProjAttr");
		formatter.addResultField("WCTask_type.Notify_Creator", "WCTT_Notify_Creator");
		formatter.addResultField("WCTask_type.Automatically_Deleted", "WCTT_Automatically_Deleted");
		formatter.addResultField("WCTask_type.Deep_Validation", "WCTT_Deep_Validation");
		formatter.addResultField("WCTask_type.Icon_URL", "WCTT_Icon_URL");
		formatter.addResultField("CASE WHEN WCTask_type.Workflow_XML IS NULL THEN '0' ELSE '1' END WCTT_HasWorkflow");
		formatter.addResultField("WCTask_type.DueDate_Attribute_ID", "WCTT_DueDate_Attribute_ID");
		formatter.addResultField("WCTask_type.DueDate_Offset", "WCTT_DueDate_Offset");
		formatter.addResultField("WCTask_type.DueDate_Editable", "WCTT_DueDate_Editable");
		formatter.addResultField("WCTask_type.Passwd_Req_On_Completion", "WCTT_Passwd_Req_On_Completion");
		formatter.addResultField("WCTask_type.Dashboard_ID", "WCTT_Dashboard_ID");
		formatter.addResultField("WCTask_type.Creation_Dashboard_ID", "WCTT_Creation_Dashboard_ID");
		formatter.addResultField("WCTask_type.Execution_Dashboard_ID", "WCTT_Execution_Dashboard_ID");
		formatter.addResultField("WCTask_type.Execution_Dashboard_Opens_Viewer", "WCTT_Execution_Dashboard_Opens_Viewer");
		formatter.addResultField("WC_Statuses.Status_Name", "WCT_Task_Status_Name");
		formatter.addResultField("WC_Statuses.Status_Type", "WCT_Task_Status_Type");
		formatter.addResultField("WC_Statuses.Translation_Tag", "WCT_Task_Status_Transl_Tag");
		// OWNER_G is an outer join, so these columns are null when the owner is a user or the
		// owner group is deleted.
		formatter.addResultField(OWNER_G + ".IsRole", "WCT_Owner_Is_Role");
		formatter.addResultField(OWNER_G + ".GroupName", "TODO_Owner_Group_Name");
		// The previous owner group name is shown only when a previous owner exists and it was a
		// group; otherwise an empty string is returned, not null.
		formatter.addResultField(String.format("CASE WHEN %s IS NULL THEN '' WHEN %s = 0 THEN '' ELSE %s END",
				"PROJECT_WCTASKS.prev_owner_id",
				"PROJECT_WCTASKS.Previous_Owner_Group",
				PREV_OWNER_G + ".GroupName"), "TODO_Prev_Owner_Group_Name");

		formatter.addResultField(String.format("CASE WHEN %s IS NULL THEN NULL WHEN %s = 0 THEN NULL ELSE %s END",
				"PROJECT_WCTASKS.prev_owner_id",
				"PROJECT_WCTASKS.Previous_Owner_Group",
				PREV_OWNER_G + ".IsRole"), "TODO_Prev_Owner_Is_Role");

		// The previous owner user's names are blanked when the previous owner was a group,
		// mirroring the group columns above.
		formatter.addResultField(String.format("CASE WHEN %s IS NULL THEN '' WHEN %s = 1 THEN '' ELSE %s END",
				"PROJECT_WCTASKS.prev_owner_id",
				"PROJECT_WCTASKS.Previous_Owner_Group",
				PREV_OWNER_U + ".FirstName"), "TODO_Prev_Owner_User_FName");

		formatter.addResultField(String.format("CASE WHEN %s IS NULL THEN '' WHEN %s = 1 THEN '' ELSE %s END",
				"PROJECT_WCTASKS.prev_owner_id",
				"PROJECT_WCTASKS.Previous_Owner_Group",
				PREV_OWNER_U + ".LastName"), "TODO_Prev_Owner_User_LName");

		formatter.setView("PROJECT_WCTASKS");
		formatter.addJoin("Projects",
				"Projects",
				"PROJECT_WCTASKS.Project_ID",
				"Projects.ID",
				JoinField.JOIN_INNER);
		formatter.addJoin("Project_Statuses",
				"Project_Statuses",
				"Project_Statuses.ID",
				"Projects.Status_id",
				JoinField.JOIN_INNER);
		formatter.addJoin("WCTask_type",
				"WCTask_type",
				"PROJECT_WCTASKS.Task_type_ID",
				"WCTask_type.ID",
				JoinField.JOIN_INNER);
		formatter.addJoin("WC_Statuses",
				"WC_Statuses",
				"WC_Statuses.ID",
				"Task_Status_ID",
				JoinField.JOIN_INNER);

		// The outer joins carry the Group_Owner flag in their conditions so a user id and a group
		// id that happen to match never join the wrong table.
		formatter.addJoin("Groups",
				OWNER_G,
				JoinField.JOIN_LEFT,
				Arrays.asList(
						new Pair<>("PROJECT_WCTASKS.Task_Owner_ID", "ownerG.ID"),
						new Pair<>("PROJECT_WCTASKS.Group_Owner", "1"),
						new Pair<>(OWNER_G + ".Deleted", "0")));

		// The previous owner joins are keyed on Previous_Owner_Group, as are the CASE expressions.
		formatter.addJoin("Users",
				PREV_OWNER_U,
				JoinField.JOIN_LEFT,
				Arrays.asList(
						new Pair<>("PROJECT_WCTASKS.prev_owner_id", "PrevOwnerU.ID"),
						new Pair<>("PROJECT_WCTASKS.Previous_Owner_Group", "0"),
						new Pair<>("PrevOwnerU.Deleted", "0")));

		formatter.addJoin("Groups",
				PREV_OWNER_G,
				JoinField.JOIN_LEFT,
				Arrays.asList(
						new Pair<>("PROJECT_WCTASKS.prev_owner_id", "PrevOwnerG.ID"),
						new Pair<>("PROJECT_WCTASKS.Previous_Owner_Group", "1"),
						new Pair<>("PrevOwnerG.Deleted", "0")));
		// Restricts the CTE to the ids collected by the finders; the set is non-empty here because
		// of the early return above.
		formatter.addIdSetWhereField(taskIDs, "PROJECT_WCTASKS.ID");

		// Only the SQL text is returned; the caller embeds it as a CTE and runs it.
		return Optional.of(formatter.getStatement());
		}
	}
