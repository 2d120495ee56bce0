package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.view.DocThreadMessageView;
import com.dorviza.webcenter.src.root.view.DocThreadView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class that provides the data interface for DocThreads.
 *
 */
public class DocThreadDB extends BaseObjectDB<DocThread> implements IDestroy {
    
	private static final Logger logger=LogMgr.getLogger(DocThreadDB.class);

	DocThreadMessageDB messageDB = new DocThreadMessageDB();

	public static final String  TABLENAME   = "Doc_Threads";
	public static final String  VIEWNAME    = "Doc_ThreadsQ";

	/**
	 * A class that defines the names of all the columns from the <i>TABLENAME</i> table.
	 *
	 */
	public class Columns {
		public static final String DOC_ID                 = "Doc_ID";
		public static final String TITLE                  = "Title";
		public static final String AUTHOR_ID              = "Author_Id";
		public static final String CREATED_DATE           = "Created_Date";
		public static final String LAST_UPDATED_DATE      = "Last_Updated_Date";
		public static final String TOTAL_MESSAGES         = "Total_Messages";
	}

	/**
	 * A class that defines the names of all the columns from the <i>VIEWNAME</i> view.
	 *
	 */
	public class ViewColumns {
		public static final String OBJECT_ID               = "DT_Id";
		public static final String DELETED                 = "DT_Deleted";
		public static final String LAST_MODIFIED           = "DT_last_modified";
		public static final String DOC_ID                  = "DT_Doc_Id";
		public static final String TITLE                   = "DT_Title";
		public static final String AUTHOR_ID               = "DT_Author_Id";
		public static final String TOTAL_MESSAGES          = "DT_Total_Messages";
		public static final String AUTHOR_USERNAME         = "U_UserName";
		public static final String AUTHOR_FIRSTNAME        = "U_FirstName";
		public static final String AUTHOR_LASTNAME         = "U_LastName";
		public static final String AUTHOR_DELETED          = "U_Deleted";
		public static final String AUTHOR_ACTIVE_UNTIL     = "U_Active_Until";
		public static final String AUTHOR_REGISTERED_USER  = "U_Registered_User";
		public static final String LAST_UPDATED_DATE       = "DT_Last_Updated_Date";
		public static final String CREATED_DATE            = "DT_Created_Date";
	}

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}

	/**
	 * Loads the data with the retrieved value from the RecordSet at the
	 * current position.
	 *
	 * @param rs Database table column matching content from DB (must not be null)
	 * @param thread Destination class that holds the loaded data.
	 * @return True if the data was loaded, otherwise false.
	 * @throws java.sql.SQLException 
	 */
	@Override
	public boolean loadData(ResultSet rs, DocThread thread) throws SQLException {
		boolean retval = false;

		retval = super.loadData(rs, thread);

		if (retval) {	
			try {				
				// These setters each mark the thread as modified when the value differs from its
				// default.
				thread.setDocID(JdbcUtility.getID(rs, Columns.DOC_ID));
				thread.setCreatedDate(rs.getTimestamp(Columns.CREATED_DATE));
				thread.setLastUpdatedDate(rs.getTimestamp(Columns.LAST_UPDATED_DATE));
				thread.setAuthorID(JdbcUtility.getID(rs, Columns.AUTHOR_ID));
				thread.setTitle(JdbcUtility.getString(rs, Columns.TITLE));
				thread.setTotalMessages(JdbcUtility.getInt(rs, Columns.TOTAL_MESSAGES));
				retval = true;
			}
			catch(SQLException ex)
			{
				logger.logp(Level.SEVERE, "DocThreadDB", "loadData", ex.getMessage());
			    throw ex;
			}
			catch(RuntimeException ex)
			{
			    logger.logp(Level.SEVERE, "DocThreadDB", "loadData", ex.getMessage());
			    throw ex;
			}
		}
		return retval;
	}
	
	
	/**
	 * Loads the DocThreadView with the retrieved value from the ResultSet at the
	 * current position.
	 *
	 * @param rs Database table column matching content from DB (must not be null)
	 * @param jdbcUtil A JdbcUtility object
	 * @param threadView A DocThreadView that will hold all the loaded info
	 * @return True if the data was loaded, otherwise false.
	 * @throws Exception on a SQLException, or a RuntimeException.
	 */
	public boolean loadDataFromView(ResultSet rs, JdbcUtility jdbcUtil, DocThreadView threadView) throws Exception {
		boolean retval = false;

		try {			
			// The ID is not being set by the super - so we have to set it here:
			DocThread thread = new DocThread();

			thread.setObjectID(JdbcUtility.getID(rs,ViewColumns.OBJECT_ID));
			thread.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
			thread.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));

			thread.setDocID(JdbcUtility.getID(rs, ViewColumns.DOC_ID));
			thread.setAuthorID(JdbcUtility.getID(rs, ViewColumns.AUTHOR_ID));

			thread.setCreatedDate(rs.getTimestamp(ViewColumns.CREATED_DATE));
			thread.setLastUpdatedDate(rs.getTimestamp(ViewColumns.LAST_UPDATED_DATE));

			thread.setTitle(JdbcUtility.getString(rs, ViewColumns.TITLE));
			thread.setTotalMessages(JdbcUtility.getInt(rs, ViewColumns.TOTAL_MESSAGES));
			
			// Clears the modified state the setters just raised, so a thread built from the view
			// is not seen as needing a save.
			thread.successfulUpdate();
			
			// Construct a user object to be returned to hold the thread's author.
			User threadAuthor = new User();
			// The author is filled from the joined user columns of the same row, so no second
			// query is needed.
			threadAuthor.setObjectID(JdbcUtility.getID(rs,ViewColumns.AUTHOR_ID));
			threadAuthor.setName(JdbcUtility.getString(rs, ViewColumns.AUTHOR_USERNAME));
			threadAuthor.setFirstName(JdbcUtility.getString(rs, ViewColumns.AUTHOR_FIRSTNAME));
			threadAuthor.setLastName(JdbcUtility.getString(rs, ViewColumns.AUTHOR_LASTNAME));
			threadAuthor.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.AUTHOR_DELETED));
			threadAuthor.setActiveUntilTimestamp(rs.getTimestamp(ViewColumns.AUTHOR_ACTIVE_UNTIL));
			threadAuthor.setIsRegisteredUser(JdbcUtility.getBoolean(rs, ViewColumns.AUTHOR_REGISTERED_USER));
			threadAuthor.successfulUpdate();

			//load the last message and its author
			DocThreadMessageView mesView = new DocThreadMessageView();
			DocThreadMessage message = new DocThreadMessage();
			// The row carries the thread's latest message. A deleted message leaves mesView empty,
			// with no message and no author set.
			boolean deletedMessage = JdbcUtility.getBoolean(rs, "DTM_Deleted");
			
			if(!deletedMessage) {
				
				message.setObjectID(JdbcUtility.getID(rs,"DTM_Id"));
				message.setDeleted(deletedMessage);
				message.setModTimeStamp(rs.getTimestamp("DTM_Last_Modified"));
	
				message.setMessage(JdbcUtility.getString(rs, "DTM_Message"));
	
				message.setAuthorID(JdbcUtility.getID(rs, "DTM_Author_Id"));
				message.setPostedDate(rs.getTimestamp("DTM_Posted_Date"));
			
				message.successfulUpdate();
				
				// Construct a user object to be returned to hold the message's author.
				User msgAuthor = new User();
				msgAuthor.setObjectID(JdbcUtility.getID(rs,"DTM_Author_Id"));
				msgAuthor.setName(JdbcUtility.getString(rs, "UPTM_UserName"));
				msgAuthor.setFirstName(JdbcUtility.getString(rs, "UPTM_FirstName"));
				msgAuthor.setLastName(JdbcUtility.getString(rs, "UPTM_LastName"));
				msgAuthor.setDeleted(JdbcUtility.getBoolean(rs, "UPTM_Deleted"));
				msgAuthor.setActiveUntilTimestamp(rs.getTimestamp("UPTM_ACTIVE_UNTIL"));
				msgAuthor.setIsRegisteredUser(JdbcUtility.getBoolean(rs, "UPTM_Registered_User"));
				msgAuthor.successfulUpdate();
				
				mesView.setAuthor(msgAuthor);
				mesView.setMessage(message);
			}

			// construct the DocThreadView to be returned.
			threadView.setAuthor(threadAuthor);
			// mesView is always set here, even when it is empty because the last message was
			// deleted.
			threadView.setLastMessage(mesView);
			threadView.setThread(thread);

			retval = true;
		}
        catch(Exception ex)
		{
			logger.logp(Level.SEVERE, "DocThreadDB", "loadDataFromView", ex.getMessage());
		    throw ex;
		}
		return retval;
	}
	/**
	 * Loads the DocThread with the specified <i>ID</i>.
	 *
	 * @param ctx Application context (must not be null)
	 * @param Id Database id of DocThread
	 * @param base Class that holds the data to be loaded
	 * @return True if the data was loaded
	 */
	public boolean load(AppContext ctx, String Id, DocThread base) throws SQLException, Exception {
		return super.load(ctx, TABLENAME, Id, base);
	}
	/**
	 * Sets up the fields used for update, which are later passed an SQLFormatter.update();
	 *
	 * @param formatter Interface to formatting class
	 * @param thread Thread to use to construction SQL statement
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, DocThread thread) {
		try {
			formatter.addTimestampField(Columns.CREATED_DATE, 		thread.getCreatedDate());
			formatter.addTimestampField(Columns.LAST_UPDATED_DATE, 	thread.getLastUpdatedDate());
			formatter.addIdField(Columns.DOC_ID, 					thread.getDocID());
			formatter.addIdField(Columns.AUTHOR_ID, 				thread.getAuthorID());
			formatter.addStringField(Columns.TITLE, 				thread.getTitle(), false);
			formatter.addIntField(Columns.TOTAL_MESSAGES, 			thread.getTotalMessages());
			// The deleted flag is written under the literal column name "Deleted", which is not
			// part of Columns.
			formatter.addBooleanField("Deleted",  thread.isDeleted());
		}
		catch(Exception ex) {
			// Errors are only logged, so the update may go ahead with some fields missing.
			logger.logp(Level.SEVERE, "DocThreadDB", "setupData", ex.getMessage());
		}
	}
	/**
	 * Updates an existing DocThread in the database, at the DocThread's
	 * Object ID.  If no such record exists, the DB is not updated.
	 *
	 * @param ctx Application context.
	 * @param base Thread that holds the updated data.
	 */
	@Override
	public void update(AppContext ctx, DocThread base) throws SQLException, Exception {
		super.update(ctx, TABLENAME, base);
	}
	/**
	 * Inserts a thread into the database with the specified Object ID.
	 *
	 * @param ctx The application context
	 * @param Id DocThreadID to use in newly inserted thread
	 * @param base Thread that holds the updated data
	 */
	@Override
	public void insert(AppContext ctx, String Id, DocThread base) throws SQLException, Exception {
		super.insert(ctx, TABLENAME, Id, base);
	}
	/**
	 * Saves all sub items of a base object.
	 * @param ctx Application context (must not be null)
	 * @param object Object with sub item to save
	 */
	@Override
	protected void saveSubitems(AppContext ctx, DocThread object) throws SQLException, Exception {
		String id = "";

		// Save the messages of the thread
		DocThreadMessageDB messageDB = new DocThreadMessageDB();

		for(int i=0; i < object.getMessageList().size(); i++) {
			DocThreadMessage message = (DocThreadMessage)object.getMessageList().elementAt(i);

			if (message.isModified()) {
				if (message.isLoaded()) {
					// message has been loaded before so do an update and no insert.
					messageDB.update(ctx, message);
				}
				else {
					// message has NOT been loaded before so do an insert.
					message.setThreadID(object.getObjectID());

					// New message IDs come from the project-thread-message generator for the
					// current site.
					id = ctx.getIdGenerator().getProjThreadMsgID(ctx.getSiteID());
					messageDB.insert(ctx, id, message);
				}
				// Called after every update or insert, so a later save does not write the same
				// message a second time.
				message.successfulUpdate();
			}
		}
	}
	/**
	 * Marks the document thread (and all associated thread messages) at
	 * the specified ID (ObjectID) as deleted.
	 *
	 * @param ctx Application context
	 * @param Id Database id of thread
	 */
	public void markAsDeleted(AppContext ctx, String Id) throws SQLForeignKeyException, SQLException, Exception {
		
		Hashtable foriegnKeyTable = new Hashtable();
		foriegnKeyTable.put("Thread_Id", Id);
		
		//first mark as deleted all thread messages belonging to the current thread
		super.markAsDeletedByForeignKey(ctx,foriegnKeyTable, "Doc_Thread_Messages", null , false);
		
		super.markAsDeleted(ctx, Id, TABLENAME);
	}
	/**
	 * Deletes the document thread (and all associated thread messages) at
	 * the specified ID (ObjectID) from the database.
	 *
	 * @param ctx Application context
	 * @param Id Database id of thread
	 */
	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
		
		try {
			// Delete all messages associated with thread
			if(isForceCascadeDelete(ctx)) {
				// Messages are destroyed only when force cascade delete is enabled. Otherwise any
				// message rows left in place may make the thread delete fail on its foreign key.
				super.destroyByForeignKey(ctx, DocThreadMessageDB.Columns.THREAD_ID, Id, "Doc_Thread_Messages");
			}
			
			destroy(ctx, Id, TABLENAME);
		}
		catch(SQLException x) {
			// SQL errors are logged and passed on to the caller when the delete fails.
			logger.logp(Level.SEVERE, "DocThreadDB", "destroy", x.getMessage());
			throw x;
		}
	}
}
