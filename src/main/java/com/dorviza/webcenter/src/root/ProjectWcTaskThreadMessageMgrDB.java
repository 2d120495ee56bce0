/*
 * Loads the messages of one task thread, and passes cleanup of the message table to the base
 * manager. loadProjectTaskThreadMessages builds a select on the message table and runs it on the
 * context connection. It turns each row into a message through
 * ProjectWcTaskThreadMessageDB.loadData.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ProjectWcTaskThreadMessageMgrDB extends BaseMgr {

	public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
		cleanup(ctx, age, running, ProjectWcTaskThreadMessageDB.TABLENAME, new ProjectThreadMessageDB());
	}

	/**
	 * Returns true only when at least one row loaded, so an empty thread gives false and an empty
	 * list. The list is cleared only after the query has run, so a failing query leaves the old
	 * contents in place; rows whose loadData returns false are skipped.
	 */
	public boolean loadProjectTaskThreadMessages(AppContext ctx, ProjectWcTaskThread taskThread,
			List<ProjectWcTaskThreadMessage> list) throws Exception, SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(ProjectWcTaskThreadMessageDB.TABLENAME);
		// Project, task and thread IDs must all match the given thread.
		formatter.addIdWhereField(taskThread.getProjectID(), ProjectWcTaskThreadMessageDB.Columns.PROJECT_ID,
				(short) 1);
		formatter.addIdWhereField(taskThread.getWcTaskID(), ProjectWcTaskThreadMessageDB.Columns.TASK_ID,
				(short) 1);
		formatter.addIdWhereField(taskThread.getObjectID(), ProjectWcTaskThreadMessageDB.Columns.THREAD_ID,
				(short) 1);
		// Skip the initial placeholder message of the thread
		formatter.addStringWhereField(ProjectWcTaskThreadMessageDB.INITIAL_DUMMY_MESSAGE_CREATED_VAL,
				ProjectWcTaskThreadMessageDB.Columns.MESSAGE, (short) 11,
				(short) -1);
		// Rows flagged deleted are left out.
		formatter.addBooleanWhereField(false, "Deleted");

		try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(formatter.getStatement());) {
			list.clear();
			boolean retVal = false;
			ProjectWcTaskThreadMessageDB threadMsgDB = new ProjectWcTaskThreadMessageDB();
			while (rs.next()) {
				ProjectWcTaskThreadMessage obj = new ProjectWcTaskThreadMessage();
				if (threadMsgDB.loadData(rs, obj)) {
					obj.successfulUpdate();
					retVal = true;
					list.add(obj);
				}
			}

			return retVal;
		}
	}
}
