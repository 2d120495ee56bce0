package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.view.ProjectThreadMessageView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Persists ProjectThreadMessage rows in Project_Thread_Messages and reads them back, either from
 * the table or from the author-joined view.
 */
public class ProjectThreadMessageDB extends BaseObjectDB<ProjectThreadMessage> implements IDestroy
{
 // The static logger instance for this java class
 private static final Logger logger = LogMgr.getLogger( ProjectThreadMessageDB.class );
 
 /* The name of the database table where the ProjectThreadMessage Database Object object will be stored */
 public static final String TABLENAME = "Project_Thread_Messages";
 /* The name of the database view listing the messages together with their author */
 public static final String VIEWNAME = "Project_Thread_MessagesQ";
	  
 // Column names of the ProjectThreadMessage table  
 public class Columns 
 {
  public static final String PROJECT_ID = "Project_ID";
  public static final String THREAD_ID = "Thread_Id";
  public static final String AUTHOR_ID = "Author_Id";
  public static final String REPLY_ID = "Reply_Id";
  public static final String MESSAGE = "Message";
  public static final String QUOTED_MESSAGE = "Quoted_Message";
  public static final String POSTED_DATE = "Posted_Date";
  
 };  
 
 // Column names of the view joining the messages with their author
 public class ViewColumns
 {
  /**
   * View columns carry prefixes so the message and author columns of the joined view cannot
   * collide, for example PTM_Deleted and UPTM_Deleted.
   */
  public static final String OBJECT_ID = "PTM_Id";
  public static final String DELETED = "PTM_Deleted";
  public static final String LAST_MODIFIED = "PTM_Last_Modified";
  public static final String  PROJECT_ID = "PTM_Project_Id";
  public static final String  THREAD_ID = "PTM_Thread_Id";
  public static final String  REPLY_ID = "PTM_Reply_Id";
  public static final String  MESSAGE = "PTM_Message";
  public static final String  QUOTED_MESSAGE = "PTM_Quoted_Message";
  public static final String  AUTHOR_ID = "PTM_Author_Id";
  public static final String  POSTED_DATE = "PTM_Posted_Date";
  public static final String  AUTHOR_NAME = "UPTM_UserName";
  public static final String  AUTHOR_FIRST_NAME = "UPTM_FirstName";
  public static final String  AUTHOR_LAST_NAME = "UPTM_LastName";
  public static final String  AUTHOR_DELETED = "UPTM_Deleted";
  public static final String  AUTHOR_ACTIVE_UNTIL = "UPTM_Active_Until";
  public static final String  AUTHOR_REGISTERED_USER = "UPTM_Registered_User";

 };
 
 /**
  * Left empty, so this class adds no result fields of its own to a select.
  */
 protected void setupResultFields( SqlSelectFormatter formatter ){}
 
 /***************************************************************
 //
 // Extracts the base data and all ProjectThreadMessage columns
 // from the ResultSet and stores them into the message provided.
 // 
 // Returns true in case of success, false if the base data could
 // not be loaded.
 //
 ***************************************************************/
 public boolean loadData(ResultSet rs, ProjectThreadMessage message) throws SQLException
 {	 
  boolean retval = false;
  	 
  // The base columns must load first; if they fail, the message columns are skipped and false is
  // returned without throwing.
  retval = super.loadData(rs, message);
  
  if( retval )
  {
   try
   {
  	message.setProjectID(JdbcUtility.getID( rs, Columns.PROJECT_ID ));    
  	message.setThreadID(JdbcUtility.getID( rs, Columns.THREAD_ID ));
  	message.setReplyID(JdbcUtility.getID( rs, Columns.REPLY_ID ));
  	message.setAuthorID(JdbcUtility.getID( rs, Columns.AUTHOR_ID ));
  	// The posted date is read raw, so a SQL NULL stays a null Timestamp rather than going through
  	// a JdbcUtility conversion.
  	message.setPostedDate(rs.getTimestamp( Columns.POSTED_DATE ) );
  	message.setMessage(JdbcUtility.getString( rs, Columns.MESSAGE ));
  	message.setQuotedMessage(JdbcUtility.getString( rs, Columns.QUOTED_MESSAGE ));
    // Mark the extracted Message valid 
    retval = true;
   	 
   }
   catch( SQLException ex )
   {
    // Errors are logged and then rethrown, so a bad row aborts the caller instead of being half
    // loaded.
    logger.logp( Level.SEVERE, "ProjectThreadMessageDB", "loadData", ex.getMessage() );
    throw ex;
   }
   catch( RuntimeException ex )
   {
    logger.logp( Level.SEVERE, "ProjectThreadMessageDB", "loadData", ex.getMessage() );
    throw ex;
   }
  } 
  
  return retval; 
 }
 
 /**
  * Loads the ProjectThreadMessage and the attached Author User from one row of the view.
  */
public boolean loadDataFromView( final ResultSet rs, JdbcUtility jdbcUtil, final ProjectThreadMessageView messageView ) throws Exception
 {
  boolean retval = false;
 
  try
  {
   // A fresh message is built for each row, so nothing carries over from an earlier row.
   ProjectThreadMessage message = new ProjectThreadMessage();
   
   // Extract message data from the ResultSet
   message.setObjectID( JdbcUtility.getID( rs, ProjectThreadMessageDB.ViewColumns.OBJECT_ID ));
   message.setDeleted( JdbcUtility.getBoolean( rs, ProjectThreadMessageDB.ViewColumns.DELETED ));
   message.setModTimeStamp( rs.getTimestamp( ProjectThreadMessageDB.ViewColumns.LAST_MODIFIED ));
   message.setAuthorID( JdbcUtility.getID( rs, ProjectThreadMessageDB.ViewColumns.AUTHOR_ID ));
   message.setProjectID(JdbcUtility.getID(rs, ProjectThreadMessageDB.ViewColumns.PROJECT_ID));
   message.setReplyID(JdbcUtility.getID(rs, ProjectThreadMessageDB.ViewColumns.REPLY_ID));
   message.setThreadID(JdbcUtility.getID(rs, ProjectThreadMessageDB.ViewColumns.THREAD_ID));
   message.setMessage(JdbcUtility.getString(rs, ProjectThreadMessageDB.ViewColumns.MESSAGE));
   message.setQuotedMessage(JdbcUtility.getString(rs, ProjectThreadMessageDB.ViewColumns.QUOTED_MESSAGE));
   message.setPostedDate(rs.getTimestamp(ProjectThreadMessageDB.ViewColumns.POSTED_DATE));
   // Marks the message as freshly loaded, so it does not count as a pending change.
   message.successfulUpdate();
   
   // Extract the Author user information
   User author = new User();
   // The author's ID comes from the message's author column, so the message and the User always
   // agree on the ID.
   author.setObjectID(JdbcUtility.getID( rs, ProjectThreadMessageDB.ViewColumns.AUTHOR_ID ));
   author.setName(JdbcUtility.getString( rs, ProjectThreadMessageDB.ViewColumns.AUTHOR_NAME ));
   author.setFirstName(JdbcUtility.getString( rs, ProjectThreadMessageDB.ViewColumns.AUTHOR_FIRST_NAME ));
   author.setLastName(JdbcUtility.getString( rs, ProjectThreadMessageDB.ViewColumns.AUTHOR_LAST_NAME ));
   // AUTHOR_DELETED is defined but never read, so the User's deleted state is left at its default.
   author.setActiveUntilTimestamp( rs.getTimestamp(ProjectThreadMessageDB.ViewColumns.AUTHOR_ACTIVE_UNTIL ));
   author.setIsRegisteredUser( JdbcUtility.getBoolean(rs, ProjectThreadMessageDB.ViewColumns.AUTHOR_REGISTERED_USER ));
   author.successfulUpdate();

   // Pack both into the View
   messageView.setAuthor( author );
   // The view is filled only after both objects load, so on an exception it is left unchanged.
   messageView.setMessage( message );
   
   // Signal success
   retval = true;
  }
  catch( Exception ex )
  {
	   logger.logp(Level.SEVERE, "ProjectThreadMessageDB", "loadDataFromView", ex.getMessage());
	  throw(ex);
  }
  
  return retval;
 }

 public boolean load(AppContext ctx, String Id, ProjectThreadMessage base) throws SQLException, Exception
 {
  // Loads by ID from the table, not from the view, so no author data is filled in.
  return super.load(ctx, TABLENAME, Id, base);
 }

/*****************************************************************
//
// Stores all data of the ProjectThreadMessage into the UPDATE, INSERT SQL statements
//
*****************************************************************/
 @Override
 protected void setupData(final SqlUpdateFormatter formatter, final ProjectThreadMessage message) 
 {
	try
	{
   // Deleted is written under its literal name because it is a base column not listed in Columns.
   formatter.addTimestampField( ProjectThreadMessageDB.Columns.POSTED_DATE, message.getPostedDate());
   formatter.addIdField( ProjectThreadMessageDB.Columns.PROJECT_ID, message.getProjectID() );
   formatter.addIdField( ProjectThreadMessageDB.Columns.THREAD_ID, message.getThreadID() );
   formatter.addIdField( ProjectThreadMessageDB.Columns.AUTHOR_ID, message.getAuthorID() );
   formatter.addIdField( ProjectThreadMessageDB.Columns.REPLY_ID, message.getReplyID() );
   formatter.addStringField( ProjectThreadMessageDB.Columns.MESSAGE, message.getMessage(), false);
   formatter.addStringField( ProjectThreadMessageDB.Columns.QUOTED_MESSAGE, message.getQuotedMessage(), false);
   formatter.addBooleanField( "Deleted", message.isDeleted() );
	}
	catch( Exception ex )
	{
		// Errors are only logged, so the statement may be built with some fields missing and still
		// run.
		logger.logp( Level.SEVERE, "ProjectThreadMessageDB", "setupData", ex.getMessage() );	  
	}
 }
 
 @Override
 public void update(AppContext ctx, ProjectThreadMessage base) throws SQLException, Exception
 {
  super.update(ctx, TABLENAME, base);
 }
 
 @Override
 public void insert(AppContext ctx, String Id, ProjectThreadMessage base) throws SQLException, Exception
 {
  super.insert(ctx, TABLENAME, Id, base);
 }

 @Override
 protected void saveSubitems( final AppContext ctx, final ProjectThreadMessage object ) throws SQLException, Exception 
 {
 }

 /**
  * Mark the Project thread message as deleted so that they are no longer shown to the user
  */
 public void markAsDeleted( AppContext ctx, String Id ) throws SQLForeignKeyException,SQLException, Exception
 {
  // Soft delete: the row stays in the table and only its Deleted flag changes.
  super.markAsDeleted( ctx, Id, TABLENAME );
 }
 
 /**
  * Cleans up the references to this message in other messages before removing the entry from the
  * DB; SQL errors are logged and rethrown.
  */
 @Override
 public void destroy( AppContext ctx, String Id ) throws SQLException, Exception 
 {
  try
  {
   try
   {
    // Runs before the delete; if it throws, the row is not removed.
    cleanUpReferences( ctx, Id );
    destroy( ctx, Id, TABLENAME );
   }
   catch( SQLException x )
   {
    // SQL errors are logged and rethrown; other exceptions also propagate.
    logger.logp( Level.SEVERE, "ProjectThreadMessageDB", "destroy", x.getMessage() );
    throw x;
   }
  }
  finally
  {
  }
 }
 
 /**
  * Clears the reply reference and the quoted message of all messages that reply to the
  * given ProjectThreadMessage, so the entry can be removed from the Project_Thread_Messages table.
  */
 private void cleanUpReferences(AppContext ctx, String Id) throws SQLException, Exception 
 {
  String statementString = "";
  Statement s = null;
  SqlUpdateFormatter formatter;
  
  try
  { 
   // references found in Project_Thread_Messages: Reply_Id, Quoted_Message 
   formatter = ctx.getSqlUpdateFormatter();
   formatter.clear();
   formatter.setView(TABLENAME);
   formatter.addTimestampField("last_modified");
   // An empty ID is what this formatter is given to clear the reply reference.
   formatter.addIdField( ProjectThreadMessageDB.Columns.REPLY_ID, "");
   formatter.addStringField( ProjectThreadMessageDB.Columns.QUOTED_MESSAGE, "", false);
   formatter.addIdWhereField(Id, ProjectThreadMessageDB.Columns.REPLY_ID, (short) 1);
   statementString = formatter.getUpdateStatement();
   s = ctx.getConnection().createStatement();
   s.executeUpdate(statementString);
  }
  catch( SQLException ex )
  {
   logger.logp( Level.SEVERE, "ProjectThreadMessageDB", "cleanUpReferences", statementString, ex );
   throw( ex );
  }
  catch( Exception ex )
  {
   logger.logp( Level.SEVERE, "ProjectThreadMessageDB", "cleanUpReferences", statementString, ex );
   throw( ex );
  }
  finally
  {
   try
   {
    // Closing errors are swallowed so they cannot hide the original exception.
    if( s != null ) s.close();
   }
   catch( SQLException ex2 ) { }
  }
  
  return;
 }
}
