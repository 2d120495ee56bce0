/*
 * Maps thread messages of project tasks between database rows and ProjectWcTaskThreadMessage
 * objects, building on the shared base class. loadData reads a table row, but only after the base
 * loader has succeeded. loadDataFromView reads one joined view row into a new message and a new
 * author User, then attaches both to a view object. setupData fills an update formatter with the
 * message's columns, and load, update, insert and markAsDeleted pass the table name to the base
 * methods. destroy first clears the reply link and quoted text of messages that answered the
 * target, then deletes the target.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskThreadMessageView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectWcTaskThreadMessageDB extends BaseObjectDB<ProjectWcTaskThreadMessage> implements IDestroy {
	private static final Logger logger = LogMgr.getLogger(ProjectWcTaskThreadMessageDB.class);
	public static final String TABLENAME = "Project_Wctask_Thread_Messages";
	public static final String VIEWNAME = "Project_WcTask_MessagesQ";
	/**
	 * Message text of a thread's placeholder message; the manager's thread query leaves out rows
	 * whose message matches it.
	 */
	public static final String INITIAL_DUMMY_MESSAGE_CREATED_VAL = "Created";
	
	/**
	 * Column names of the message table, used by loadData, setupData and the reply clean-up.
	 */
	public class Columns {
		public static final String PROJECT_ID = "Project_ID";
		public static final String TASK_ID = "Task_ID";
		public static final String THREAD_ID = "Thread_Id";
		public static final String AUTHOR_ID = "Author_Id";
		public static final String REPLY_ID = "Reply_Id";
		public static final String MESSAGE = "Message";
		public static final String QUOTED_MESSAGE = "Quoted_Message";
		public static final String POSTED_DATE = "Posted_Date";
	}
	
	/**
	 * Column names of the joined view read by loadDataFromView; the PWCTTM names hold message
	 * fields and the UPWCTTM names hold the author's user fields.
	 */
	public class ViewColumns {
		public static final String OBJECT_ID = "PWCTTM_Id";
		public static final String DELETED = "PWCTTM_Deleted";
		public static final String LAST_MODIFIED = "PWCTTM_Last_Modified";
		public static final String PROJECT_ID = "PWCTTM_Project_Id";
		public static final String TASK_ID = "PWCTTM_Task_Id";
		public static final String THREAD_ID = "PWCTTM_Thread_Id";
		public static final String REPLY_ID = "PWCTTM_Reply_Id";
		public static final String MESSAGE = "PWCTTM_Message";
		public static final String QUOTED_MESSAGE = "PWCTTM_Quoted_Message";
		public static final String AUTHOR_ID = "PWCTTM_Author_Id";
		public static final String POSTED_DATE = "PWCTTM_Posted_Date";
		public static final String AUTHOR_NAME = "UPWCTTM_UserName";
		public static final String AUTHOR_FIRSTNAME = "UPWCTTM_FirstName";
		public static final String AUTHOR_LASTNAME = "UPWCTTM_LastName";
		public static final String AUTHOR_DELETED = "UPWCTTM_Deleted";
		public static final String AUTHOR_ACTIVE_UNTIL = "UPWCTTM_Active_Until";
		public static final String AUTHOR_REGISTERED_USER = "UPWCTTM_Registered_User";
	}

	/**
	 * Adds no result fields and leaves the select formatter unchanged.
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}
	
	/**
	 * Reads the message's own columns only when the base loader returned true, so a false result
	 * leaves them untouched. If a read fails part way, the setters already applied stay applied,
	 * and the exception is logged and rethrown.
	 */
	@Override
	public boolean loadData(ResultSet rs, ProjectWcTaskThreadMessage message) throws SQLException {
		boolean retval = false;
		retval = super.loadData(rs, message);
		
		if(retval) {
			try {
				message.setProjectID(JdbcUtility.getID(rs, Columns.PROJECT_ID));
				message.setWcTaskID(JdbcUtility.getID(rs, Columns.TASK_ID));
				message.setThreadID(JdbcUtility.getID(rs, Columns.THREAD_ID));
				message.setReplyID(JdbcUtility.getID(rs, Columns.REPLY_ID));
				message.setAuthorID(JdbcUtility.getID(rs, Columns.AUTHOR_ID));
				message.setPostedDate(rs.getTimestamp(Columns.POSTED_DATE));
				message.setMessage(JdbcUtility.getString(rs, Columns.MESSAGE));
				message.setQuotedMessage(JdbcUtility.getString(rs, Columns.QUOTED_MESSAGE));
				retval = true;
	        } catch (SQLException ex) {
	        	logger.logp(Level.SEVERE, "ProjectThreadMessageDB", "loadData", ex.getMessage());
	            throw ex;
	        } catch (RuntimeException ex) {
	        	logger.logp(Level.SEVERE, "ProjectThreadMessageDB", "loadData", ex.getMessage());
	            throw ex;
	        }		
		}
		return retval;
	}

	
	/**
	 * Builds fresh objects rather than filling existing ones, so the view's previous message and
	 * author are replaced, not merged.
	 */
	public boolean loadDataFromView(ResultSet rs, ProjectWcTaskThreadMessageView messageView) throws Exception {
		boolean retval = false;

		try {
			ProjectWcTaskThreadMessage message = new ProjectWcTaskThreadMessage();
			message.setObjectID(JdbcUtility.getID(rs, ViewColumns.OBJECT_ID));
			message.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
			message.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));
			
			message.setAuthorID(JdbcUtility.getID(rs, ViewColumns.AUTHOR_ID));
			message.setProjectID(JdbcUtility.getID(rs, ViewColumns.PROJECT_ID));
			message.setWcTaskID(JdbcUtility.getID(rs, ViewColumns.TASK_ID));
			message.setReplyID(JdbcUtility.getID(rs, ViewColumns.REPLY_ID));
			message.setThreadID(JdbcUtility.getID(rs, ViewColumns.THREAD_ID));
			message.setMessage(JdbcUtility.getString(rs, ViewColumns.MESSAGE));
			message.setQuotedMessage(JdbcUtility.getString(rs, ViewColumns.QUOTED_MESSAGE));
			message.setPostedDate(rs.getTimestamp(ViewColumns.POSTED_DATE));
			message.successfulUpdate();
			
			User author = new User();
			// The author's ID is read from the message's author column, because ViewColumns has no
			// separate user ID.
			author.setObjectID(JdbcUtility.getID(rs, ViewColumns.AUTHOR_ID));
			author.setName(JdbcUtility.getString(rs, ViewColumns.AUTHOR_NAME));
			author.setFirstName(JdbcUtility.getString(rs, ViewColumns.AUTHOR_FIRSTNAME));
			author.setLastName(JdbcUtility.getString(rs, ViewColumns.AUTHOR_LASTNAME));
			author.setActiveUntilTimestamp(rs.getTimestamp(ViewColumns.AUTHOR_ACTIVE_UNTIL));
			author.setIsRegisteredUser(JdbcUtility.getBoolean(rs, ViewColumns.AUTHOR_REGISTERED_USER));
			author.successfulUpdate();
			
			// Both objects are attached only after every read has succeeded, so on an exception
			// the view keeps its previous message and author, and the exception is rethrown after
			// logging.
			messageView.setAuthor(author);
			messageView.setMessage(message);
			
			retval = true;
			
		} catch (Exception ex) {
			logger.logp(Level.SEVERE, "ProjectThreadMessageDB", "loadDataFromView", ex.getMessage());
			throw ex;
		}

		return retval;
	}
	
	public boolean load(AppContext ctx, String Id, ProjectWcTaskThreadMessage base) throws SQLException, Exception {
		return super.load(ctx, TABLENAME, Id, base);
	}

	/**
	 * Adds the posted date, the five IDs, both texts and the Deleted flag; the Deleted column name
	 * is written out here because Columns has no entry for it. Exceptions are logged and not
	 * rethrown, so the caller goes on with whichever fields were added before the failure.
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, ProjectWcTaskThreadMessage message) {
		try {
			formatter.addTimestampField(Columns.POSTED_DATE, message.getPostedDate());
			formatter.addIdField(Columns.PROJECT_ID, message.getProjectID());
			formatter.addIdField(Columns.TASK_ID, message.getWcTaskID());
			formatter.addIdField(Columns.THREAD_ID, message.getThreadID());
			formatter.addIdField(Columns.AUTHOR_ID, message.getAuthorID());
			formatter.addIdField(Columns.REPLY_ID, message.getReplyID());
			formatter.addStringField(Columns.MESSAGE, message.getMessage(), false);
			formatter.addStringField(Columns.QUOTED_MESSAGE, message.getQuotedMessage(), false);
			formatter.addBooleanField("Deleted", message.isDeleted());
		} catch (Exception ex) {
			logger.logp(Level.SEVERE, "ProjectThreadMessageDB", "setupData", ex.getMessage());
		}
	}
	
	@Override
	public void update(AppContext ctx, ProjectWcTaskThreadMessage base) throws SQLException, Exception {
		super.update(ctx, TABLENAME, base);
	}

	@Override
	public void insert(AppContext ctx, String Id, ProjectWcTaskThreadMessage base) throws SQLException, Exception {
		super.insert(ctx, TABLENAME, Id, base);
	}
	

	
	/**
	 * Saves nothing beyond the row itself.
	 */
	@Override
	protected void saveSubitems(AppContext ctx, ProjectWcTaskThreadMessage object) throws SQLException, Exception {
	}
	
	public void markAsDeleted(AppContext ctx, String Id) throws SQLForeignKeyException, SQLException, Exception {
		super.markAsDeleted(ctx, Id, TABLENAME);
	}

	/**
	 * Clears replies first, so no remaining message keeps a Reply_Id that points at the removed
	 * row; if that step throws, the delete is not attempted. SQL errors are logged and rethrown,
	 * while other exceptions pass through unlogged.
	 */
	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
		try {
			try {
				cleanUpReferences(ctx, Id);
				
				destroy(ctx, Id, TABLENAME);

			} catch (SQLException x) {
        		logger.logp(Level.SEVERE, "ProjectThreadMessageDB", "destroy", x.getMessage());
        		throw x;
			}

		} finally {
		}
	}
	
	// Clears the reply reference and quoted text of messages that replied to the given message.
	private void cleanUpReferences(AppContext ctx, String Id) throws SQLException, Exception {
		
		String statementString = "";
		Statement s = null;

		try {
			// The formatter comes from the context and is cleared first, so fields from an earlier
			// statement do not end up in this update.
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			
			// Also sets last_modified on the rows changed here.
			formatter.addTimestampField("last_modified");
			formatter.addIdField(Columns.REPLY_ID, "");
			formatter.addStringField(Columns.QUOTED_MESSAGE, "", false);
			// Matches every row whose Reply_Id equals Id. For example, destroying message M5
			// leaves each reply to M5 with an empty Reply_Id and an empty Quoted_Message.
			formatter.addIdWhereField(Id, Columns.REPLY_ID, (short) 1);
			statementString = formatter.getUpdateStatement();
			s = ctx.getConnection().createStatement();
			
			s.executeUpdate(statementString);
		} catch (SQLException ex) {
			// The SQL text is logged with the exception, so the failed statement can be seen.
			logger.logp(Level.SEVERE, "ProjectThreadMessageDB", "cleanUpReferences", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			logger.logp(Level.SEVERE, "ProjectThreadMessageDB", "cleanUpReferences", statementString, ex);
			throw ex;
		} finally {
			// Close errors are ignored so they cannot replace an exception already being thrown.
			try {
				if (s != null)
					s.close();
			} catch (SQLException e) {
			}
		}		
	}
}
