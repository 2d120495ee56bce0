/*
 * Moves discussion threads attached to a project task between the Project_WcTask_Threads table and
 * ProjectWcTaskThread objects, and reads rows of a combined view into ProjectWcTaskThreadView
 * objects. Each query method clears the select formatter taken from the context, sets the table or
 * view, adds where-fields, runs the statement, turns rows into objects through loadData or
 * loadDataView, and closes the result set and statement in a finally block. setupData and
 * saveSubitems override base-class hooks: one supplies the thread's column values and the other
 * persists the thread's modified messages. markAsDeleted flags a thread's messages before the
 * thread itself.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskThreadMessageView;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskThreadView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectWcTaskThreadDB extends BaseObjectDB<ProjectWcTaskThread> implements IDestroy {
	
	private static final Logger logger = LogMgr.getLogger(ProjectWcTaskThreadDB.class);

	public final static String TABLENAME = "Project_WcTask_Threads";
	public final static String VIEWNAME = "Project_WCTask_ThreadsQ";


	/**
	 * Column names in the base table, used by loadData, setupData and the plain-table queries;
	 * ViewColumns below holds the PWCTT_-prefixed names that the view exposes instead.
	 */
	public class Columns {
		public final static String PROJECT_ID = "Project_ID";
		public final static String TASK_ID = "Task_ID";
		public final static String TITLE = "Title";
		public final static String AUTHOR_ID = "Author_Id";
		public final static String CREATED_DATE = "Created_Date";
		public final static String LAST_UPDATED_DATE = "Last_Updated_Date";
		public final static String TOTAL_MESSAGES = "Total_Messages";
	}
	
	public class ViewColumns {
		
		public final static String OBJECT_ID = "PWCTT_Id";
		public final static String DELETED = "PWCTT_Deleted";
		public final static String LAST_MODIFIED = "PWCTT_last_modified";
		public final static String PROJECT_ID = "PWCTT_Project_Id";
		public final static String TASK_ID = "PWCTT_Task_ID";
		public final static String TITLE = "PWCTT_Title";
		public final static String AUTHOR_ID = "PWCTT_Author_Id";
		public final static String TOTAL_MESSAGES = "PWCTT_Total_Messages";
		public final static String LAST_UPDATED_DATE = "PWCTT_Last_Updated_Date";
		public final static String CREATED_DATE = "PWCTT_Created_Date";
	}
	

	/**
	 * Additional Fields to Return - override
	 * 
	 * @param formatter
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {

	}

	/**
	 * Reads the shared base columns through super first; the thread-specific columns are read only
	 * when that returns true, so a false from the base leaves them untouched.
	 */
	@Override
	public boolean loadData(ResultSet rs, ProjectWcTaskThread base) throws SQLException {
		boolean retval = false;

		retval = super.loadData(rs, base);
		if (retval) {
			try {
				base.setProjectID(JdbcUtility.getID(rs, Columns.PROJECT_ID));
				base.setWcTaskID(JdbcUtility.getID(rs, Columns.TASK_ID));
				base.setCreatedDate(rs.getTimestamp(Columns.CREATED_DATE));
				base.setLastUpdatedDate(rs.getTimestamp(Columns.LAST_UPDATED_DATE));
				
				base.setAuthorID(JdbcUtility.getID(rs, Columns.AUTHOR_ID));
				base.setTitle(JdbcUtility.getString(rs, Columns.TITLE));
				base.setTotalMessages(JdbcUtility.getInt(rs, Columns.TOTAL_MESSAGES));
	
				retval = true;

			} catch (SQLException ex) {
				// Both catch blocks log and rethrow the same exception, so callers still see the
				// original failure type.
				logger.logp(Level.SEVERE, "ProjectWcTaskThreadDB", "loadData", ex.getMessage());
				throw ex;
			} catch (RuntimeException ex) {
				logger.logp(Level.SEVERE, "ProjectWcTaskThreadDB", "loadData", ex.getMessage());
				throw ex;
			}
		}

		return retval;
	}
	
	
	/**
	 * Builds three linked objects from one view row: the thread, its author from the U_ columns,
	 * and the last message with its author from the PWCTTM_/UPWCTTM_ columns, all attached to
	 * threadView.
	 */
	public boolean loadDataView(ResultSet rs, ProjectWcTaskThreadView threadView) throws Exception {
		boolean retval = false;

		try {
			ProjectWcTaskThread thread = new ProjectWcTaskThread();
			thread.setObjectID(JdbcUtility.getID(rs, ViewColumns.OBJECT_ID));
			thread.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
			thread.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));
			thread.setProjectID(JdbcUtility.getID(rs, ViewColumns.PROJECT_ID));
			thread.setWcTaskID(JdbcUtility.getID(rs, ViewColumns.TASK_ID));
			thread.setAuthorID(JdbcUtility.getID(rs, ViewColumns.AUTHOR_ID));
			
			thread.setLastUpdatedDate(rs.getTimestamp(ViewColumns.LAST_UPDATED_DATE));
			thread.setCreatedDate(rs.getTimestamp(ViewColumns.CREATED_DATE));
			
			thread.setTitle(JdbcUtility.getString(rs, ViewColumns.TITLE));
			thread.setTotalMessages(JdbcUtility.getInt(rs, ViewColumns.TOTAL_MESSAGES));
			
			// Called once every setter has run; each object below follows the same pattern after
			// its own setters.
			thread.successfulUpdate();
			
			User threadAuthor = new User();
			// The thread author's ID comes from the thread's own author column, not from a
			// separate user ID column.
			threadAuthor.setObjectID(JdbcUtility.getID(rs, ViewColumns.AUTHOR_ID));
			threadAuthor.setName(JdbcUtility.getString(rs, "U_UserName"));
			threadAuthor.setFirstName(JdbcUtility.getString(rs, "U_FirstName"));
			threadAuthor.setLastName(JdbcUtility.getString(rs, "U_LastName"));
			threadAuthor.setDeleted(JdbcUtility.getBoolean(rs, "U_Deleted"));
			threadAuthor.setActiveUntilTimestamp(rs.getTimestamp("U_Active_Until"));
			threadAuthor.setIsRegisteredUser(JdbcUtility.getBoolean(rs, "U_Registered_User"));
			
			threadAuthor.successfulUpdate();
			
			ProjectWcTaskThreadMessageView mesView = new ProjectWcTaskThreadMessageView();
			ProjectWcTaskThreadMessage message = new ProjectWcTaskThreadMessage();
			
			// When PWCTTM_Deleted reads true, mesView stays without a message or author but is
			// still attached as the last message at the end, so callers get an empty view rather
			// than null.
			boolean deletedMessage = JdbcUtility.getBoolean(rs, "PWCTTM_Deleted");
			if(!deletedMessage) {
				
				message.setObjectID(JdbcUtility.getID(rs, "PWCTTM_Id"));
				message.setDeleted(deletedMessage);
				message.setModTimeStamp(rs.getTimestamp("PWCTTM_Last_Modified"));
				message.setMessage(JdbcUtility.getString(rs, "PWCTTM_Message"));
				message.setAuthorID(JdbcUtility.getID(rs, "PWCTTM_Author_Id"));
				message.setPostedDate(rs.getTimestamp("PWCTTM_Posted_Date"));
				message.successfulUpdate();
				
				User msgAuthor = new User();
				msgAuthor.setObjectID(JdbcUtility.getID(rs, "PWCTTM_Author_Id"));
				msgAuthor.setName(JdbcUtility.getString(rs, "UPWCTTM_UserName"));
				msgAuthor.setFirstName(JdbcUtility.getString(rs, "UPWCTTM_FirstName"));
				msgAuthor.setLastName(JdbcUtility.getString(rs, "UPWCTTM_LastName"));
				msgAuthor.setDeleted(JdbcUtility.getBoolean(rs, "UPWCTTM_Deleted"));
				msgAuthor.setActiveUntilTimestamp(rs.getTimestamp("UPWCTTM_Active_Until"));
				msgAuthor.setIsRegisteredUser(JdbcUtility.getBoolean(rs, "UPWCTTM_Registered_User"));
				msgAuthor.successfulUpdate();
				
				mesView.setAuthor(msgAuthor);
				mesView.setMessage(message);
			}
			
			threadView.setAuthor(threadAuthor);
			threadView.setLastMessage(mesView);
			threadView.setThread(thread);

			retval = true;

		} catch (Exception ex) {
			// Logged under the name loadDataFromView, which differs from the method name.
			logger.logp(Level.SEVERE, "ProjectWcTaskThreadDB", "loadDataFromView", ex.getMessage());
			throw ex;
		}
		return retval;
	}

	/**
	 * Load Base Object
	 * 
	 * @param ctx
	 *            Application Context
	 * @param Id
	 *            Base Object Id
	 * @param base
	 *            Base Object to load into
	 * @throws SQLException
	 * @throws Exception
	 */
	public boolean load(AppContext ctx, String Id, ProjectWcTaskThread base) throws SQLException, Exception {
		// Delegates to the base loader with this class's table name.
		return super.load(ctx, TABLENAME, Id, base);
	}

	/**
	 * Load all non-deleted task threads, joined with their messages and
	 * filtered on the message text
	 * @param ctx
	 * @return
	 * @throws Exception
	 */
	public List<ProjectWcTaskThread> loadAllNotEmptyTaskThreads(AppContext ctx) throws SQLException, Exception {
		List<ProjectWcTaskThread> list = new ArrayList<ProjectWcTaskThread>();
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		try {

			// The same field list feeds both the select list and the GROUP BY below, so the two
			// must stay identical for the grouped query to be valid.
			String resultFields[] = {
					TABLENAME + ".ID",
					TABLENAME + ".Deleted",
					TABLENAME + ".last_modified",

					TABLENAME + "." + Columns.AUTHOR_ID,
					TABLENAME + "." + Columns.CREATED_DATE,
					TABLENAME + "." + Columns.LAST_UPDATED_DATE,
					TABLENAME + "." + Columns.PROJECT_ID,
					TABLENAME + "." + Columns.TASK_ID,
					TABLENAME + "." + Columns.TITLE,
					TABLENAME + "." + Columns.TOTAL_MESSAGES,

			};

			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			formatter.clear();
			formatter.setView(TABLENAME);

			for (String resultField : resultFields) {
				formatter.addResultField(resultField);
			}

			// The inner join drops every thread that has no row in Project_Wctask_Thread_Messages
			// with a matching Thread_Id.
			formatter.addJoin("Project_Wctask_Thread_Messages", "Project_Wctask_Thread_Messages",
					TABLENAME + ".ID",
					"Thread_Id", JoinField.JOIN_INNER);
			
			// Limits the rows to threads whose own Deleted flag is false; message rows carry their
			// own flag, which this condition does not touch.
			formatter.addBooleanWhereField(false,
					TABLENAME + ".Deleted", 1, (short) 0);

			// Restricts the joined messages by their text against the literal "Created", so only
			// threads with at least one such message survive the join.
			formatter.addStringWhereField("Created", "Project_Wctask_Thread_Messages.Message", (short) 11, (short) -1);
			
			
			// Grouping on every selected column collapses the join's duplicates; for example, a
			// thread with three matching messages produces three joined rows that become one.
			for(String resultField : resultFields) {
				formatter.addGroupByField(resultField);
			}
					
			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			while (rs.next()) {
				ProjectWcTaskThread object = new ProjectWcTaskThread();

				// A row is added only when loadData returns true; such rows are marked loaded and
				// unmodified, so a later save treats them as existing records.
				if (loadData(rs, object)) {
					object.setLoaded(true);
					object.setModified(false);
					list.add(object);
				}
			}

		}

		catch (SQLException ex) {
			// The log records the SQL text so a failing statement can be seen; the method name
			// logged here is loadAllTaskThreads.
			logger.logp(Level.SEVERE, "ProjectWcTaskThreadDB", "loadAllTaskThreads", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			logger.logp(Level.SEVERE, "ProjectWcTaskThreadDB", "loadAllTaskThreads", statementString, ex);
			throw ex;
		} finally {
			// Errors while closing are swallowed so they cannot replace an exception already being
			// thrown or the list being returned.
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException x) { /* squelch */
			}
		}

		return list;

	}
	
	/**
	 * Returns null when no row matches; with applyDeletedFlag false, deleted threads can be
	 * returned as well.
	 */
	public ProjectWcTaskThread findProjWcTaskThread(AppContext ctx, String projectId, String taskId, boolean applyDeletedFlag) throws SQLException, Exception {
		ProjectWcTaskThread object = null;
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;

		try {

			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			
			formatter.addStringWhereField(projectId, Columns.PROJECT_ID, (short) 1, (short) -1);
			formatter.addStringWhereField(taskId, Columns.TASK_ID, (short) 1, (short) -1);
			if(applyDeletedFlag) {
				formatter.addBooleanWhereField(false, "Deleted");
			}

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			// Only the first row is read; if several threads share the project and task, the one
			// returned depends on the database's row order.
			if (rs.next()) {
				object = new ProjectWcTaskThread();
				// The loadData result is ignored, and the object is marked loaded and unmodified
				// regardless.
				loadData(rs, object);
				object.setLoaded(true);
				object.setModified(false);
			}

		} catch (SQLException ex) {
			logger.logp(Level.SEVERE, "ProjectWcTaskThreadDB", "findProjWcTaskThread", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			logger.logp(Level.SEVERE, "ProjectWcTaskThreadDB", "findProjWcTaskThread", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException x) { /* squelch */
			}
		}

		return object;
	}
	
	/**
	 * Same lookup against the view, filtering on the PWCTT_-prefixed names; returns null when
	 * nothing matches.
	 */
	public ProjectWcTaskThreadView findProjWcTaskThreadView(AppContext ctx, String projectId, String taskId, boolean applyDeletedFlag) throws SQLException, Exception {
		ProjectWcTaskThreadView object = null;
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;

		try {

			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(VIEWNAME);
			
			formatter.addStringWhereField(projectId, ViewColumns.PROJECT_ID, (short) 1, (short) -1);
			formatter.addStringWhereField(taskId, ViewColumns.TASK_ID, (short) 1, (short) -1);
			if(applyDeletedFlag) {
				formatter.addBooleanWhereField(false, ViewColumns.DELETED);
			}

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			if (rs.next()) {
				object = new ProjectWcTaskThreadView();
				// The loadDataView result is ignored; any failure reaches the caller as an
				// exception.
				loadDataView(rs, object);
			}

		} catch (SQLException ex) {
			logger.logp(Level.SEVERE, "ProjectWcTaskThreadDB", "findProjWcTaskThreadView", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			logger.logp(Level.SEVERE, "ProjectWcTaskThreadDB", "findProjWcTaskThreadView", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException x) { /* squelch */
			}
		}

		return object;
	}

	/**
	 * Additional Fields to Update/Insert - override
	 * 
	 * @param formatter
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, ProjectWcTaskThread object) {

		try {
			formatter.addTimestampField(Columns.CREATED_DATE, object.getCreatedDate());
			formatter.addTimestampField(Columns.LAST_UPDATED_DATE, object.getLastUpdatedDate());
			formatter.addIdField(Columns.PROJECT_ID, object.getProjectID());
			formatter.addIdField(Columns.TASK_ID, object.getWcTaskID());
			formatter.addIdField(Columns.AUTHOR_ID, object.getAuthorID());
			formatter.addStringField(Columns.TITLE, object.getTitle(), false);
			formatter.addIntField(Columns.TOTAL_MESSAGES, object.getTotalMessages());
			// The Deleted flag is written under a literal name because Columns has no entry for
			// it.
			formatter.addBooleanField("Deleted", object.isDeleted());
		} catch (Exception ex) {
			logger.logp(Level.SEVERE, "ProjectWcTaskThreadDB", "setupData", ex.getMessage());
		}
	}

	/**
	 * Update Base Object
	 * 
	 * @param ctx
	 *            Application Context
	 * @param base
	 *            Base Object to Update
	 */
	@Override
	public void update(AppContext ctx, ProjectWcTaskThread base) throws SQLException, Exception {
		// Delegates to the base update with this class's table name.
		super.update(ctx, TABLENAME, base);
	}

	/**
	 * Insert Base Object
	 * 
	 * @param ctx
	 *            Application Context
	 * @param Id
	 *            Base Object Id
	 * @param base
	 *            Base Object to Insert
	 */
	@Override
	public void insert(AppContext ctx, String Id, ProjectWcTaskThread base) throws SQLException, Exception {
		// Delegates to the base insert using the Id supplied by the caller.
		super.insert(ctx, TABLENAME, Id, base);
	}
	
	/**
	 * Save any sub-items
	 * 
	 * @param ctx
	 *            Application Context
	 * @param object
	 *            Base Object Parent
	 */
	@Override
	protected void saveSubitems(AppContext ctx, ProjectWcTaskThread object) throws SQLException, Exception {

		String id = "";
		Vector messageList = object.getMessageList();
		if (messageList != null && messageList.size() > 0) {
			ProjectWcTaskThreadMessageDB messageDB = new ProjectWcTaskThreadMessageDB();
			for (int i = 0; i < messageList.size(); i++) {
				// Each element is cast, so any element that is not a ProjectWcTaskThreadMessage
				// throws ClassCastException and stops the loop.
				ProjectWcTaskThreadMessage message = (ProjectWcTaskThreadMessage) messageList.elementAt(i);

				if (message.isModified()) {

					if (message.isLoaded()) {

						// A message marked loaded already has a row and is updated in place.
						messageDB.update(ctx, message);
					} else {

						// A new message gets the parent thread's ID before it is inserted, so the
						// parent must already have its object ID; its own ID comes from the
						// generator for this site.
						message.setThreadID(object.getObjectID());
						id = ctx.getIdGenerator().getProjWcTaskThreadMessageID(ctx.getSiteID());
						messageDB.insert(ctx, id, message);
					}

					// Runs only after the update or insert returns; a failure in either throws
					// before this line, leaving that message's flags as they were.
					message.successfulUpdate();
				}
			}
		}
	}

	/**
	 * Delete Base Object By Marking a Loaded/Saved Object As Deleted
	 * 
	 * @param ctx
	 *            Application Context
	 * @param Id
	 *            Base Object Id
	 */
	public void markAsDeleted(AppContext ctx, String Id) throws SQLForeignKeyException, SQLException, Exception {
		Hashtable foriegnKeyTable = new Hashtable();
		foriegnKeyTable.put("Thread_Id", Id);

		super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Project_Wctask_Thread_Messages", null, false);
		super.markAsDeleted(ctx, Id, TABLENAME, Columns.TITLE, false);
	}

	/**
	 * Cleanup/Destroy Base Object
	 * 
	 * @param ctx
	 *            Application Context
	 * @param Id
	 *            Base Object Id
	 * @throws SQLException
	 * @throws Exception
	 */
	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
		try {
			try {

				// Calls the inherited three-argument destroy with this class's table name, not
				// this method itself.
				destroy(ctx, Id, TABLENAME);

			}

			catch (SQLException x) {
				// SQLException is logged and rethrown; the outer catch passes every throwable on
				// unchanged.
				logger.logp(Level.SEVERE, "ProjectWcTaskThreadDB", "destroy", x.getMessage());
				throw x;
			}
		} catch (Throwable e) {
			throw e;
		}
	}
	
	/**
	 * Static entry point that hands the table name, age, running flag and a new instance of this
	 * class to BaseMgr.cleanup.
	 */
	public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {

		BaseMgr.cleanup(ctx, age, running, TABLENAME, new ProjectWcTaskThreadDB());

	}

}
