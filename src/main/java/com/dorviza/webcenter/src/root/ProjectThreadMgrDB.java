package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

/**
 * Loads thread lists and runs age-based cleanup of the Project_Threads table.
 */
public class ProjectThreadMgrDB extends BaseMgr
{
 // Add a jdbcUtility function for this specific database manager class object;
 protected JdbcUtility _jdbcUtil = new JdbcUtility();
 
 // Related objects required by current object which are N:1 managed separately from the current object
 // ProjectThreadDB instance which will be used to load the ProjectThreads data;
 ProjectThreadDB projThreadDB = new ProjectThreadDB();
  
 /**
  * Loads all non-deleted ProjectThreads
  */
 public List<ProjectThread> loadAllProjectThreads(AppContext ctx) throws SQLException
 {
  List<ProjectThread> list = new ArrayList<ProjectThread>();
  String statementString = "";
  Statement s = null;
  ResultSet rs = null;
  
  try 
  {
   SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
   formatter.clear();
   formatter.setView("Project_Threads");
   formatter.addBooleanWhereField(false, "Deleted");
   statementString = formatter.getStatement();
   s = ctx.getConnection().createStatement();
   rs = s.executeQuery(statementString);

   while( rs.next() )
   {
    ProjectThread projThread = new ProjectThread();

    if( projThreadDB.loadData( rs, projThread ) )
    {
     projThread.successfulUpdate();
    }

    list.add(projThread);
   }
  }
  catch( SQLException ex )
  {
   LogMgr.getLogger().logp( Level.SEVERE, "ProjectThreadMgrDB", "loadAllProjectThreads", statementString, ex );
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
  
  return(list);
 }
 
 /**
  * Static clean up function for the project threads older than the given age.
  */
 public static void cleanup( AppContext ctx, int age, final AtomicBoolean running) throws SQLException, Exception
 {
  // The table name is given as a literal and must stay the same as the one in
  // loadAllProjectThreads.
  cleanup( ctx, age, running, "Project_Threads", new ProjectThreadDB() );
 }
}
