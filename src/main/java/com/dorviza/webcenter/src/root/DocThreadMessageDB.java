/*
 * Maps discussion-thread messages between the Doc_Thread_Messages table and DocThreadMessage
 * objects. It also reads joined rows from the Doc_Thread_MessagesQ view into DocThreadMessageView
 * objects, which pair each message with its author as a User. Loading, inserting, updating and
 * soft deletion delegate to BaseObjectDB with the table name, and the message-specific columns are
 * handled in loadData and setupData. Hard deletion first blanks the reply link and quoted text of
 * every message that replies to the one being removed, and only then deletes the row itself. The
 * SQL formatter comes from the AppContext, so cleanUpReferences clears it before building its
 * statement.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.view.DocThreadMessageView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DocThreadMessageDB extends BaseObjectDB<DocThreadMessage> implements IDestroy {
	private static final Logger logger = LogMgr.getLogger(DocThreadMessageDB.class);
	final public static String TABLENAME = "Doc_Thread_Messages";	
	final public static String VIEWNAME = "Doc_Thread_MessagesQ";	
	
	/**
	 * Raw column names of the message table, read when a full table row is loaded and written in
	 * setupData.
	 */
	public class Columns {
  	  public final static String DOC_ID = "Doc_ID";		
  	  public final static String THREAD_ID = "Thread_Id";		
      public final static String AUTHOR_ID = "Author_Id";
      public final static String REPLY_ID = "Reply_Id";
      public final static String MESSAGE = "Message";
      public final static String QUOTED_MESSAGE = "Quoted_Message";
      public final static String POSTED_DATE = "Posted_Date";
    }
	
	/**
	 * Column names as the view exposes them: message fields carry the DTM_ prefix and the author's
	 * user fields the UPTM_ prefix, so one row holds both objects.
	 */
	public class ViewColumns {
	      public final static String OBJECT_ID = "DTM_Id";
	      public final static String DELETED = "DTM_Deleted";
	      public final static String LAST_MODIFIED = "DTM_Last_Modified";
	      
	      public final static String DOC_ID = "DTM_Doc_Id";	      
	      public final static String THREAD_ID = "DTM_Thread_Id";	      
	      public final static String REPLY_ID = "DTM_Reply_Id";
	      public final static String MESSAGE = "DTM_Message";
	      public final static String QUOTED_MESSAGE = "DTM_Quoted_Message";
	      public final static String AUTHOR_ID = "DTM_Author_Id";
	      public final static String POSTED_DATE = "DTM_Posted_Date";
	      
	      public final static String AUTHOR_USERNAME = "UPTM_UserName";
	      public final static String AUTHOR_FIRSTNAME = "UPTM_FirstName";
	      public final static String AUTHOR_LASTNAME = "UPTM_LastName";
	      public final static String AUTHOR_DELETED = "UPTM_Deleted";
	      public final static String AUTHOR_ACTIVE_UNTIL = "UPTM_ACTIVE_UNTIL";
	      public final static String AUTHOR_REGISTERED_USER = "UPTM_Registered_User";
	 }
	    
	 @Override
 	 protected void setupResultFields(SqlSelectFormatter formatter){}	
			
	@Override
	public boolean loadData(ResultSet rs, DocThreadMessage message) throws SQLException {
		boolean retval = false;
		retval = super.loadData(rs, message);
		if (retval) {
			try {
				message.setDocID(JdbcUtility.getID(rs, Columns.DOC_ID));		
				message.setThreadID(JdbcUtility.getID(rs, Columns.THREAD_ID));		
				message.setReplyID(JdbcUtility.getID(rs, Columns.REPLY_ID));
				message.setAuthorID(JdbcUtility.getID(rs, Columns.AUTHOR_ID));
				
			    message.setPostedDate(rs.getTimestamp(Columns.POSTED_DATE));		    
			    message.setMessage(JdbcUtility.getString(rs, Columns.MESSAGE));
			    message.setQuotedMessage(JdbcUtility.getString(rs, Columns.QUOTED_MESSAGE));
		    	
			    retval = true;
			} catch (SQLException ex) {
				logger.logp(Level.SEVERE, "DocThreadMessageDB", "loadData", ex.getMessage());
				throw ex;
			} catch (RuntimeException ex) {
				logger.logp(Level.SEVERE, "DocThreadMessageDB", "loadData", ex.getMessage());
				throw ex;
			}
		}
		return retval;		
	}

	/**
	 * Builds a fresh DocThreadMessage and User from one view row and attaches both to messageView.
	 * The author's ID comes from the same DTM_Author_Id column that fills the message's author ID.
	 * The method either returns true or throws, so a completed read never yields false.
	 */
	public boolean loadDataFromView(ResultSet rs, JdbcUtility jdbcUtil, DocThreadMessageView messageView) throws Exception {
		boolean retval = false;		
		try {
			DocThreadMessage message = new DocThreadMessage();
			message.setObjectID(JdbcUtility.getID(rs, ViewColumns.OBJECT_ID));
			message.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));	    
			message.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));
			message.setAuthorID(JdbcUtility.getID(rs, ViewColumns.AUTHOR_ID));
			
			message.setDocID(JdbcUtility.getID(rs, ViewColumns.DOC_ID));
			message.setReplyID(JdbcUtility.getID(rs, ViewColumns.REPLY_ID));
			message.setThreadID(JdbcUtility.getID(rs, ViewColumns.THREAD_ID));
		    message.setMessage(JdbcUtility.getString(rs, ViewColumns.MESSAGE));
		    message.setQuotedMessage(JdbcUtility.getString(rs, ViewColumns.QUOTED_MESSAGE));    
		    
		    message.setPostedDate(rs.getTimestamp(ViewColumns.POSTED_DATE));
			// Both objects go through successfulUpdate once all their fields are set, as rows read
			// by the table loader do.
			message.successfulUpdate();
			
			User author = new User();
			author.setObjectID(JdbcUtility.getID(rs, ViewColumns.AUTHOR_ID));
			author.setName(JdbcUtility.getString(rs, ViewColumns.AUTHOR_USERNAME));				
			author.setFirstName(JdbcUtility.getString(rs, ViewColumns.AUTHOR_FIRSTNAME));
			author.setLastName(JdbcUtility.getString(rs, ViewColumns.AUTHOR_LASTNAME));
			author.setActiveUntilTimestamp(rs.getTimestamp(ViewColumns.AUTHOR_ACTIVE_UNTIL));
			author.setIsRegisteredUser(JdbcUtility.getBoolean(rs, ViewColumns.AUTHOR_REGISTERED_USER));		
			author.successfulUpdate();

			messageView.setAuthor(author);						
			messageView.setMessage(message);		
			retval = true;	
		} catch (Exception ex) {
			logger.logp(Level.SEVERE, "DocThreadMessageDB", "loadDataFromView", ex.getMessage());
			throw ex;
		}
		return retval;		
	}
	
	/**
	 * load, update, insert and markAsDeleted below only supply TABLENAME to the matching
	 * BaseObjectDB method.
	 */
	public boolean load(AppContext ctx, String Id, DocThreadMessage base) throws SQLException, Exception {	
		return super.load(ctx, TABLENAME, Id, base);		
	}	
	
	@Override
	protected void setupData(SqlUpdateFormatter formatter, DocThreadMessage message) {
		try { 
			formatter.addTimestampField(Columns.POSTED_DATE, message.getPostedDate());
						
			formatter.addIdField(Columns.DOC_ID, message.getDocID());
			formatter.addIdField(Columns.THREAD_ID, message.getThreadID());
			formatter.addIdField(Columns.AUTHOR_ID, message.getAuthorID());
			formatter.addIdField(Columns.REPLY_ID, message.getReplyID());
			
			formatter.addStringField(Columns.MESSAGE, message.getMessage(), false);
			formatter.addStringField(Columns.QUOTED_MESSAGE, message.getQuotedMessage(), false);
			formatter.addBooleanField("Deleted", message.isDeleted());
		}
		catch (Exception ex) {			
			logger.logp(Level.SEVERE, "DocThreadMessageDB", "setupData", ex.getMessage());
		}
	}
	
	@Override
	public void update(AppContext ctx, DocThreadMessage base) throws SQLException, Exception {
		super.update(ctx, TABLENAME, base);
	}
	
	@Override
	public void insert(AppContext ctx, String Id, DocThreadMessage base) throws SQLException, Exception {				
		super.insert(ctx, TABLENAME, Id, base);
	}
		
	@Override
	protected void saveSubitems(AppContext ctx, DocThreadMessage object) throws SQLException, Exception {
  	}
	
  public void markAsDeleted(AppContext ctx, String Id)
      throws SQLForeignKeyException, SQLException, Exception {
      super.markAsDeleted(ctx, Id, TABLENAME);
  }

	/**
	 * References are cleared before the row itself is removed, so no reply is left pointing at a
	 * missing message. An SQLException from either step is logged and rethrown; other exceptions
	 * also propagate.
	 */
	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception {

		try {
			try {
				// clean up any reply references or quoted references to this message.
				cleanUpReferences(ctx, Id);
				super.destroy(ctx, Id, TABLENAME);
			} catch (SQLException x) {
				logger.logp(Level.SEVERE, "DocThreadMessageDB", "destroy", x.getMessage());
				throw x;
			}
		}
		finally {}
	}
	
	/**
	 * Runs one UPDATE on the message table that clears Reply_Id and Quoted_Message and sets
	 * last_modified on every row whose Reply_Id equals Id. For example, destroying message 42
	 * blanks the reply link and quoted text of each message that replied to 42, while replies to
	 * other messages stay untouched.
	 */
	private void cleanUpReferences(AppContext ctx, String Id) throws SQLException, Exception {
		String statementString = "";
		Statement s = null;
		try {
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
			// The formatter is shared through the context, so clearing it drops fields and
			// conditions left over from any earlier statement.
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addTimestampField("last_modified");
			formatter.addIdField(Columns.REPLY_ID, "");
			formatter.addStringField(Columns.QUOTED_MESSAGE, "", false);
			formatter.addIdWhereField(Id, Columns.REPLY_ID, (short) 1);
			statementString = formatter.getUpdateStatement();
			// Runs on the context's connection; the statement is closed in finally, and a failure
			// while closing it is ignored.
			s = ctx.getConnection().createStatement();
			s.executeUpdate(statementString);
		} catch (SQLException ex) {
			// Logs the statement text together with the exception before rethrowing it.
			logger.logp(Level.SEVERE, "DocThreadMessageDB", "cleanUpReferences", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			logger.logp(Level.SEVERE, "DocThreadMessageDB", "cleanUpReferences", statementString, ex);
			throw ex;
		} finally {
			try {
				if (s != null)
					s.close();
			} catch (SQLException ex) {
				// nothing to handle
			}
		}		
	}	
}
