/*
 * Sets up a user, a project, a role group the user belongs to in that project, and a task type,
 * then creates tasks through two createTask overloads that share one insert path. The first test
 * loads the user's to-do list twice: once with sort code 1, checking which tasks appear, and once
 * with sort code 14 after previous owners are set, checking their order. The second test marks one
 * task open and one completed, both with a past due date, and expects only the open one among the
 * overdue tasks of its project. Each test releases its connections in finally.
 */
package com.dorviza.webcenter.mywork;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.GroupDB;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDB;
import com.dorviza.webcenter.src.root.ProjectJobsTest;
import com.dorviza.webcenter.src.root.ProjectUserMember;
import com.dorviza.webcenter.src.root.ProjectUserMemberDB;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.ProjectWcTaskDB;
import com.dorviza.webcenter.src.root.ProjectWcTaskMgrDB;
import com.dorviza.webcenter.src.root.RoleDefinition;
import com.dorviza.webcenter.src.root.RoleDefinitionDB;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.root.UserRole;
import com.dorviza.webcenter.src.root.UserRoleDB;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.src.root.WcTaskTypeDB;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import org.junit.jupiter.api.Test;

/**
 * A user's task to-do list (ProjectWcTaskMgrDB.loadProjectWcTasksTodoListSorted through
 * TaskMyWorkLoader): the tasks the user owns and those owned by a project role the user holds;
 * and the overdue open tasks of their assignees (LegacyTaskTodoLoader).
 */
class TaskMyWorkTest
{
	/** The built-in project manager role (UserDB.isProjectManager). */
	private static final String PM_ROLE_ID = "00001_0000000002";

	@Test
	void todoListHoldsOwnAndRoleTasks() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String userID = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
			User user = new User();
			user.setName("MW_" + System.nanoTime());
			user.setLastName("Worker");
			new UserDB().insert(ctx, userID, user);
			// The role definition is inserted only when the load finds none, so the test runs
			// whether or not the database already holds it.
			if (!new RoleDefinitionDB().load(ctx, PM_ROLE_ID, new RoleDefinition()))
			{
				RoleDefinition pm = new RoleDefinition();
				pm.setName("Project Manager");
				new RoleDefinitionDB().insert(ctx, PM_ROLE_ID, pm);
			}
			UserRole pmRole = new UserRole();
			pmRole.setUserID(userID);
			pmRole.setRoleDefinitionID(PM_ROLE_ID);
			// The user gets the project manager role before the project names the user as its
			// manager.
			new UserRoleDB().insert(ctx, ctx.getIdGenerator().getNextUserRoleID(ctx.getSiteID()), pmRole);

			Project project = new Project();
			project.setName("MWPRJ_" + System.nanoTime());
			project.setManagerID(userID);
			String projectID = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
			new ProjectDB().insert(ctx, projectID, project);

			Group role = new Group();
			role.setName("MWROLE_" + System.nanoTime());
			// The group is flagged as a role; the membership below puts the user in it for this
			// project only.
			role.setIsRole(true);
			String roleID = ctx.getIdGenerator().getNextGroupID(ctx.getSiteID());
			new GroupDB().insert(ctx, roleID, role);
			ProjectUserMember member = new ProjectUserMember();
			member.setProjectID(projectID);
			member.setUserMemberID(userID);
			member.setRoleID(roleID);
			new ProjectUserMemberDB().insert(ctx, ctx.getIdGenerator().getNextProjectUserMemberID(ctx.getSiteID()), member);

			WcTaskType type = new WcTaskType();
			type.setTaskTypeName("MWTT_" + System.nanoTime());
			String typeID = ctx.getIdGenerator().getWcTaskTypeID(ctx.getSiteID());
			new WcTaskTypeDB().insert(ctx, typeID, type);
			String own = createTask(ctx, projectID, typeID, "own", userID, false);
			// This task is owned by the role group (groupOwner true), so the user sees it only
			// through the project membership.
			String byRole = createTask(ctx, projectID, typeID, "by role", roleID, true);
			// The owner here is a freshly allocated user ID that no user row uses, so this task
			// must not reach the user's list.
			createTask(ctx, projectID, typeID, "not mine", ctx.getIdGenerator().getNextUserID(ctx.getSiteID()), false);

			Pair<Integer, Vector<ProjectWcTaskView>> todo = new ProjectWcTaskMgrDB().loadProjectWcTasksTodoListSorted(ctx,
					userID, false, true, false, false, (short) 1, 1, 10, null);
			// A set is compared because only membership, not order, is checked for sort code 1.
			Set<String> ids = todo.getRight().stream().map(ProjectWcTaskView::getObjectID).collect(Collectors.toSet());
			assertEquals(Set.of(own, byRole), ids);

			// sorted by previous owner (code 14, ascending): a previous user is named whether the
			// task is now owned by a user or by a role
			String prevID = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
			User prev = new User();
			prev.setName("MWPREV_" + System.nanoTime());
			prev.setLastName("Aaron");
			// Expected order: byRole, whose previous owner is this user with last name Aaron,
			// comes before own, whose previous owner is the Worker user.
			new UserDB().insert(ctx, prevID, prev);
			setPreviousOwner(ctx, byRole, prevID);
			setPreviousOwner(ctx, own, userID);
			todo = new ProjectWcTaskMgrDB().loadProjectWcTasksTodoListSorted(ctx, userID, false, true, false, false,
					(short) 14, 1, 10, null);
			// A list is compared here because sort code 14 must yield this exact order.
			assertEquals(List.of(byRole, own), todo.getRight().stream().map(ProjectWcTaskView::getObjectID).toList());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/** The overdue open tasks, one per assignee, for the reminders (LegacyTaskTodoLoader); done tasks are left out. */
	@Test
	void overdueOpenTasksListedWithTheirAssignee() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String userID = ProjectJobsTest.createProjectManager(ctx);
			Project project = new Project();
			project.setName("ODPRJ_" + System.nanoTime());
			project.setManagerID(userID);
			String projectID = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
			new ProjectDB().insert(ctx, projectID, project);
			WcTaskType type = new WcTaskType();
			type.setTaskTypeName("ODTT_" + System.nanoTime());
			String typeID = ctx.getIdGenerator().getWcTaskTypeID(ctx.getSiteID());
			new WcTaskTypeDB().insert(ctx, typeID, type);
			// A fixed timestamp in the past makes both tasks overdue against the current time used
			// below.
			Timestamp passed = Timestamp.valueOf("2024-03-01 12:00:00");
			String open = createTask(ctx, projectID, typeID, "open", userID, false, ProjectWcTaskMgrDB.getCreatedStatusID(ctx, typeID), passed);
			// The completed status is taken from the same task type, so only the status separates
			// this task from the open one.
			createTask(ctx, projectID, typeID, "done", userID, false, ProjectWcTaskMgrDB.getCompletedStatusID(ctx, typeID), passed);

			List<ProjectWcTaskView> overdue = new ArrayList<>();
			LegacyTaskTodoLoader.loadProjectWcTasksByPassedDueDate(ctx, new Timestamp(System.currentTimeMillis()), overdue,
					(short) 1, null, 1000, null);
			// Results are filtered by project because the database can hold overdue tasks from
			// other projects and earlier runs.
			List<ProjectWcTaskView> mine = overdue.stream().filter(t -> projectID.equals(t.getProjectID())).toList();
			assertEquals(List.of(open), mine.stream().map(ProjectWcTaskView::getObjectID).toList());
			// The assignee reported for the open task is its owner.
			assertEquals(userID, mine.get(0).getAssigneeUserID());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/**
	 * Starts from the stored task, so the update writes it back with only the previous owner
	 * changed.
	 */
	private static void setPreviousOwner(AppContext ctx, String taskID, String prevUserID) throws Exception
	{
		ProjectWcTask task = new ProjectWcTask();
		new ProjectWcTaskDB().load(ctx, taskID, task);
		// Both previous owners passed in this test are user IDs, passed with the flag false as in
		// setOwner for users.
		task.setPreviousOwner(prevUserID, false);
		new ProjectWcTaskDB().update(ctx, task);
	}

	private static String createTask(AppContext ctx, String projectID, String typeID, String name, String ownerID,
			boolean groupOwner) throws Exception
	{
		// Defaults to the task type's created status and no due date.
		return createTask(ctx, projectID, typeID, name, ownerID, groupOwner, ProjectWcTaskMgrDB.getCreatedStatusID(ctx, typeID), null);
	}

	private static String createTask(AppContext ctx, String projectID, String typeID, String name, String ownerID,
			boolean groupOwner, String statusID, Timestamp dueDate) throws Exception
	{
		ProjectWcTask task = new ProjectWcTask();
		task.setProjectID(projectID);
		task.setTaskTypeID(typeID);
		task.setName(name);
		task.setOwner(ownerID, groupOwner);
		task.setStatusID(statusID);
		// The due date is left unset when null is passed.
		if (dueDate != null)
			task.setDueDate(dueDate);
		// The ID is allocated before the insert and returned so callers can match tasks in the
		// loaded views.
		String id = ctx.getIdGenerator().getProjWcTaskID(ctx.getSiteID());
		new ProjectWcTaskDB().insert(ctx, id, task);
		return id;
	}
}
