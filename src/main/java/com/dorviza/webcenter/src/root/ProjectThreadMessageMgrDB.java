package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

/**
 * Loads thread messages as lists and runs age-based cleanup of the messages table.
 */
public class ProjectThreadMessageMgrDB extends BaseMgr
{
 // Add a jdbcUtility function for this specific database manager class object;
 protected JdbcUtility _jdbcUtil = new JdbcUtility();
 
 // Related objects required by current object which are N:1 managed separately from the current object
 ProjectThreadDB projThreadDB = new ProjectThreadDB();
 
 // ProjectThreadMessageDB instance which will be used to load the message data;
 ProjectThreadMessageDB projThreadMsgDB = new ProjectThreadMessageDB();
 
 /**
  * Loads the non-deleted messages of the given thread, optionally restricted to the given project,
  * ordered by posted date into list. Returns true if at least one message was found.
  */
 public boolean loadProjectThreadMessages( AppContext ctx, String projectId, String threadId, Vector list) throws SQLException
 {
  boolean retval = false;
  String statementString = "";
  Statement s = null;
  ResultSet rs = null;

  try 
  {
   SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
   formatter.clear();
   formatter.setView(ProjectThreadMessageDB.TABLENAME);
   // A null or empty projectId drops the project filter, so messages of the thread from any
   // project are returned.
   if(projectId != null && projectId.length() > 0){
	   formatter.addIdWhereField(projectId, ProjectThreadMessageDB.Columns.PROJECT_ID, (short) 1);
   }
   formatter.addIdWhereField(threadId, ProjectThreadMessageDB.Columns.THREAD_ID, (short) 1);
   formatter.addBooleanWhereField(false, "Deleted");
   // Results come back in posted-date order, oldest first, assuming the formatter sorts ascending
   // by default.
   formatter.addOrderByField(ProjectThreadMessageDB.Columns.POSTED_DATE);
   statementString = formatter.getStatement();
   s = ctx.getConnection().createStatement();
   rs = s.executeQuery( statementString );

   list.removeAllElements();

   while( rs.next() )
   {
    ProjectThreadMessage projThreadMsg = new ProjectThreadMessage();

    // Rows whose base data fails to load are still added, but are not marked as freshly loaded.
    if( projThreadMsgDB.loadData( rs, projThreadMsg ) )
    {
     projThreadMsg.successfulUpdate();
    }

    list.addElement( projThreadMsg );
    retval = true;
   }
  }
  catch( SQLException ex )
  {
   LogMgr.getLogger().logp( Level.SEVERE, "ProjectThreadMessageMgrDB", "loadProjectThreadMessages", statementString, ex );
   throw ex;
  }
  finally
  { 
   try
   {
    if (rs != null ) rs.close();
    if (s != null ) s.close();
   }
   catch( SQLException ex2 ) { }
  }
  
  return(retval);
 }
 
 /**
  * Static clean up function for the project thread messages older than the given age.
  */
 public static void cleanup( AppContext ctx, int age, final AtomicBoolean running) throws SQLException, Exception
 {
  // Runs cleanup against the messages table, using a new DB object for the per-row work.
  cleanup( ctx, age, running, ProjectThreadMessageDB.TABLENAME, new ProjectThreadMessageDB() );
 }
}
