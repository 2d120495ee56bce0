/*
 * Integration tests over project tasks that build a live context, set up a project manager
 * (through the helper in the project tests), a project and a task type, and only then insert
 * tasks, since each task names all three and takes its first status from its type's Created
 * status. Task rows are then read back through the manager class, its views and loaders, and moved
 * through start and complete. insertTask builds a task the same way the first test does inline,
 * with an optional master task. Every test releases the context's connections in a finally block.
 */
package com.dorviza.webcenter.src.root;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.exceptions.ProjectWcTaskException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.exceptions.TaskErrorTags;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Parameters;
import com.dorviza.webcenter.src.filter.ProjectWcTaskParameters;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskThreadView;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskView;
import com.dorviza.webcenter.src.root.view.WcTaskTypeView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Task types and project tasks through the context built by the start: a task type gets the
 * built-in statuses, a task on a project keeps its workflow XML, and starting and completing it
 * change its status as read back from project_wctasksQ. A subtask is saved under its master task,
 * which cannot then be made the subtask's own subtask; tasks renamed after an existing name get the
 * next free number; a task's discussion thread is read back with its last message. A built-in
 * server job is read and saved through TaskDB.
 */
class TaskJobsTest
{
	@Test
	void createTaskTypeAndTaskAndChangeItsStatus() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			// Reuses the project test helper, so the task owner and creator is a user holding the
			// project manager role.
			String userID = ProjectJobsTest.createProjectManager(ctx);
			Project project = new Project();
			project.setName("TPRJ_" + System.nanoTime());
			project.setManagerID(userID);
			project.setCreatorID(userID);
			String projectID = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
			new ProjectDB().insert(ctx, projectID, project);

			// the task type, with the statuses WcTaskTypeDB links to every type
			String typeName = "TT_" + System.nanoTime();
			WcTaskType type = new WcTaskType();
			type.setTaskTypeName(typeName);
			type.setCreatorID(userID);
			String typeID = ctx.getIdGenerator().getWcTaskTypeID(ctx.getSiteID());
			new WcTaskTypeDB().insert(ctx, typeID, type);

			// With this flag combination the view comes back with the type, its creator and its
			// statuses, all three checked below.
			WcTaskTypeView typeView = new WcTaskTypeMgrDB().loadTaskTypeView(ctx, typeID, true, false, false, true);
			assertNotNull(typeView);
			assertEquals(typeName, typeView.getTaskType().getTaskTypeName());
			assertEquals(userID, typeView.getCreator().getObjectID());
			Set<String> statuses = typeView.getStatuses().stream().map(WcStatus::getStatusName).collect(Collectors.toSet());
			// Exactly these three status names are expected, although no status was given to the
			// type before insert.
			assertEquals(Set.of("Created", "In Progress", "Completed"), statuses);

			// the task, with its own workflow definition
			byte[] workflow = "<bswf:process-definition/>".getBytes(StandardCharsets.UTF_8);
			ProjectWcTask task = new ProjectWcTask();
			task.setProjectID(projectID);
			task.setTaskTypeID(typeID);
			task.setName("Check artwork");
			task.setCreatorID(userID);
			task.setOwner(userID, false);
			// The first status is looked up per type, since statuses are linked to each type
			// separately.
			task.setStatusID(ProjectWcTaskMgrDB.getCreatedStatusID(ctx, typeID));
			task.setWorkflowXML(workflow);
			String taskID = ctx.getIdGenerator().getProjWcTaskID(ctx.getSiteID());
			ProjectWcTaskDB taskDB = new ProjectWcTaskDB();
			taskDB.insert(ctx, taskID, task);
			// a status still used by a task of the type cannot be taken from the type
			WcTaskTypeStatus link = new WcTaskTypeStatusDB().findStatusByTypeAndStatusID(ctx, typeID, task.getStatusID(), true);
			// The task now uses this type–status link, so removing the link fails with a
			// foreign-key exception.
			assertThrows(SQLForeignKeyException.class, () -> new WcTaskTypeStatusDB().markAsDeleted(ctx, link.getObjectID()));

			ProjectWcTaskView view = new ProjectWcTaskView();
			ProjectWcTaskMgrDB mgr = new ProjectWcTaskMgrDB();
			assertTrue(mgr.loadWcTaskById(ctx, taskID, view));
			assertEquals("Check artwork", view.getName());
			assertEquals(projectID, view.getProjectID());
			assertEquals(typeName, view.getTaskType().getTaskTypeName());
			assertEquals("Created", view.getTaskStatus().getStatusName());
			// With workflow XML set the view reports a workflow task, and the stored bytes come
			// back unchanged.
			assertTrue(view.isWorkflowTask());
			assertArrayEquals(workflow, taskDB.loadWorkflowXML(ctx, taskID));

			// a task waiting for the first one is stored with its predecessor (the cycle check runs
			// a recursive query) and cannot be completed before it
			ProjectWcTask next = new ProjectWcTask();
			next.setProjectID(projectID);
			next.setTaskTypeID(typeID);
			next.setName("Print proof");
			next.setCreatorID(userID);
			next.setOwner(userID, false);
			next.setStatusID(ProjectWcTaskMgrDB.getCreatedStatusID(ctx, typeID));
			// The relation names the first task as the predecessor; its first constructor argument
			// is left null.
			next.setPredecessors(new Vector<>(List.of(new WcTaskRelation(null, taskID))));
			String nextID = ctx.getIdGenerator().getProjWcTaskID(ctx.getSiteID());
			taskDB.insert(ctx, nextID, next);
			assertEquals(List.of(taskID), mgr.loadTaskPredecessorIDs(ctx, nextID));
			ProjectWcTask waiting = taskDB.loadById(ctx, nextID);
			// The predecessor is still in its Created status, so completing the waiting task
			// throws.
			assertThrows(ProjectWcTaskException.class, () -> mgr.completeTask(ctx, waiting, new Operator(userID)));

			// start, then complete
			ProjectWcTask stored = taskDB.loadById(ctx, taskID);
			// Starting moves the task from Created to In Progress and sets its started date.
			assertTrue(mgr.startTask(ctx, stored, project, userID, null, false));
			assertTrue(mgr.loadWcTaskById(ctx, taskID, view));
			assertEquals("In Progress", view.getTaskStatus().getStatusName());
			assertNotNull(view.getStartedDate());

			// Reloaded after the start so completeTask works on the stored In Progress state, not
			// on the object read before the start.
			stored = taskDB.loadById(ctx, taskID);
			// Completing sets the Completed status and the actual completed date, ending the
			// Created, In Progress, Completed sequence.
			assertTrue(mgr.completeTask(ctx, stored, new Operator(userID)));
			assertTrue(mgr.loadWcTaskById(ctx, taskID, view));
			assertEquals("Completed", view.getTaskStatus().getStatusName());
			assertNotNull(view.getActualCompletedDate());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void subtaskNumberedNamesAndDiscussionThread() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String userID = ProjectJobsTest.createProjectManager(ctx);
			Project project = new Project();
			project.setName("TPRJ_" + System.nanoTime());
			project.setManagerID(userID);
			project.setCreatorID(userID);
			String projectID = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
			new ProjectDB().insert(ctx, projectID, project);
			WcTaskType type = new WcTaskType();
			type.setTaskTypeName("TT_" + System.nanoTime());
			type.setCreatorID(userID);
			String typeID = ctx.getIdGenerator().getWcTaskTypeID(ctx.getSiteID());
			new WcTaskTypeDB().insert(ctx, typeID, type);

			ProjectWcTaskDB taskDB = new ProjectWcTaskDB();
			String masterID = insertTask(ctx, projectID, typeID, userID, "Review", null);
			String subID = insertTask(ctx, projectID, typeID, userID, "Sub", masterID);
			ProjectWcTask master = taskDB.loadById(ctx, masterID);
			// Making the master a subtask of its own subtask would form a cycle; update rejects
			// it, and the exception's tag is checked.
			master.setMasterID(subID);
			assertEquals(TaskErrorTags.PROJ_TASK_MASTER_CYCLIC_DEPENDENCY,
					assertThrows(ProjectWcTaskException.class, () -> taskDB.update(ctx, master)).getTag());

			ProjectWcTaskMgrDB mgr = new ProjectWcTaskMgrDB();
			// Renaming to "Review", a name the master task already has, gives "Review_1"; renaming
			// a second task the same way gives "Review_2", the next free number.
			assertEquals("Review_1", mgr.updateTaskNameByTaskTypeName(ctx, subID, projectID, "Review"));
			String thirdID = insertTask(ctx, projectID, typeID, userID, "Third", null);
			assertEquals("Review_2", mgr.updateTaskNameByTaskTypeName(ctx, thirdID, projectID, "Review"));

			// Creating the thread also posts a first message; the view read next holds the title,
			// the author and that message, "Created".
			ProjectWcTaskMgrDB.createProjectWcTaskDiscussionThread(ctx, userID, projectID, masterID);
			ProjectWcTaskThreadView thread = new ProjectWcTaskThreadDB().findProjWcTaskThreadView(ctx, projectID, masterID, true);
			assertEquals("Task Discussion", thread.getThread().getTitle());
			assertEquals(userID, thread.getAuthor().getObjectID());
			assertEquals("Created", thread.getLastMessage().getMessage().getMessage());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/** The tasks of a project managed by a group, read with a filter, keep the group manager flag. */
	@Test
	void filteredTasksOfAGroupManagedProjectKeepTheGroupManager() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String userID = ProjectJobsTest.createProjectManager(ctx);
			String groupID = ctx.getIdGenerator().getNextGroupID(ctx.getSiteID());
			Group group = new Group();
			group.setName("Task managers " + System.nanoTime());
			new GroupDB().insert(ctx, groupID, group);
			new UserInGroupMgrDB().addUserToGroups(ctx, userID, List.of(groupID));
			Project project = new Project();
			project.setName("TPRJ_" + System.nanoTime());
			// The project is managed by the group, and the user is a member of that group.
			project.setManagerID(groupID);
			project.setIsGroupPM(true);
			project.setCreatorID(userID);
			String projectID = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
			new ProjectDB().insert(ctx, projectID, project);
			WcTaskType type = new WcTaskType();
			type.setTaskTypeName("TT_" + System.nanoTime());
			type.setCreatorID(userID);
			String typeID = ctx.getIdGenerator().getWcTaskTypeID(ctx.getSiteID());
			new WcTaskTypeDB().insert(ctx, typeID, type);
			String taskID = insertTask(ctx, projectID, typeID, userID, "Check artwork", null);

			// A criterion on the task ID field restricts the load to the one task inserted above.
			Criteria byID = new Criteria();
			byID.setCategory(Parameters.Category.PROJECT_WCTASK);
			byID.setField(ProjectWcTaskParameters.Field.ID);
			byID.setFromValue(taskID);
			Vector<ProjectWcTaskView> tasks = new Vector<>();
			assertTrue(new ProjectWcTaskMgrDB().loadProjectWcTasksWithDocuments(ctx, projectID, tasks,
					new Vector<>(List.of(byID)), null));
			assertEquals(1, tasks.size());
			// The filtered view still carries the group ID as project manager and flags the
			// manager as a group.
			assertEquals(groupID, tasks.get(0).getProjectManagerID());
			assertTrue(tasks.get(0).isPMGroup());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	private static String insertTask(AppContext ctx, String projectID, String typeID, String userID, String name,
			String masterID) throws Exception
	{
		// No workflow XML is set, so tasks made here carry none, unlike the first test's task.
		ProjectWcTask task = new ProjectWcTask();
		task.setProjectID(projectID);
		task.setTaskTypeID(typeID);
		task.setName(name);
		task.setCreatorID(userID);
		task.setOwner(userID, false);
		task.setStatusID(ProjectWcTaskMgrDB.getCreatedStatusID(ctx, typeID));
		// A null master leaves the task top-level; otherwise it is saved as a subtask of that
		// master.
		if (masterID != null)
			task.setMasterID(masterID);
		String id = ctx.getIdGenerator().getProjWcTaskID(ctx.getSiteID());
		new ProjectWcTaskDB().insert(ctx, id, task);
		return id;
	}

	/** A built-in server job (TaskDB.TaskIDValues) is read and its settings saved back. */
	@Test
	void builtInServerJobSavedAndReadBack() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			TaskDB taskDB = new TaskDB();
			Task ftp = new Task();
			// The Ftp job is expected to exist already under its built-in ID, named "Ftp".
			assertTrue(taskDB.load(ctx, TaskDB.TaskIDValues.Ftp, ftp));
			assertEquals("Ftp", ftp.getName());
			// A name unique to this run makes the read back prove that the update was saved rather
			// than matching an older value.
			String exe = "ftp_" + System.nanoTime();
			ftp.setTaskEXE(exe);
			taskDB.update(ctx, ftp);
			Task loaded = new Task();
			assertTrue(taskDB.load(ctx, TaskDB.TaskIDValues.Ftp, loaded));
			assertEquals(exe, loaded.getTaskEXE());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
