/*
 * Maps checklist items to the Project_WCTask_Checklist table, and reads them from the
 * Project_WCtask_ChecklistQ view. Table rows come in through loadData after the base loader. View
 * rows come in through loadViewData, which reads the PWCTCHK_-prefixed columns itself. Writes
 * build their column list in setupData and then call successfulUpdate on the item once the base
 * insert or update returns. findProjWcTaskChecklistItem looks up one item by its project, task and
 * checklist keys.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectWcTaskChecklistItemDB extends BaseObjectDB<ProjectWcTaskChecklistItem> implements IDestroy
{
   private static final Logger _logger = LogMgr.getLogger(ProjectWcTaskChecklistItemDB.class);
   public static final String TABLENAME = "Project_WCTask_Checklist";
   /**
    * The view is read only by loadViewData. Every other operation here works on TABLENAME.
    */
   public static final String VIEWNAME = "Project_WCtask_ChecklistQ";
   
   public class Columns
   {
       public static final String PROJECT_ID = "Project_ID";
       public static final String TASK_ID = "Task_ID";
       public static final String CHECKLIST_ID = "Checklist_ID";
       public static final String IS_CHECKED = "Is_Checked";
       public static final String CHECKED_BY_USER_ID = "Check_User_ID";
       public static final String CHECKED_BY_DELEGATE_ID = "Check_Delegate_ID";
       public static final String CHECKED_DATE = "Check_Date";
   }
   /**
    * Each checklist column gets the "PWCTCHK_" prefix, so CHECKLIST_ID becomes
    * "PWCTCHK_Checklist_ID". ID, DELETED and LAST_MODIFIED exist only here because loadViewData
    * reads the base fields itself instead of calling super.loadData.
    */
   public class ViewColumns
   {
       public static final String ID = "PWCTCHK_ID";
       public static final String DELETED = "PWCTCHK_Deleted";
       public static final String LAST_MODIFIED = "PWCTCHK_Last_Modified";
       
       public static final String PROJECT_ID = "PWCTCHK_" +  Columns.PROJECT_ID;
       public static final String TASK_ID = "PWCTCHK_" +  Columns.TASK_ID;
       public static final String CHECKLIST_ID = "PWCTCHK_" +  Columns.CHECKLIST_ID;
       public static final String IS_CHECKED = "PWCTCHK_" +  Columns.IS_CHECKED;
       public static final String CHECKED_BY_USER_ID = "PWCTCHK_" +  Columns.CHECKED_BY_USER_ID;
       public static final String CHECKED_BY_DELEGATE_ID = "PWCTCHK_" +  Columns.CHECKED_BY_DELEGATE_ID;
       public static final String CHECKED_DATE = "PWCTCHK_" +  Columns.CHECKED_DATE;
   }
   
   @Override
   protected void setupResultFields(SqlSelectFormatter slctStmt)
   {
   }
   
   @Override
   public boolean loadData(ResultSet rs, ProjectWcTaskChecklistItem item) throws SQLException
   {
	     
      boolean retval = false;
      // If the base loader returns false, no checklist column is read and false is returned.
      retval = super.loadData(rs, item);
      if (retval)
      {
         try
         {
            item.setChecklistID(JdbcUtility.getID(rs, Columns.CHECKLIST_ID));
            item.setCheckUserID(JdbcUtility.getID(rs, Columns.CHECKED_BY_USER_ID));
            item.setCheckDelegateID(JdbcUtility.getID(rs, Columns.CHECKED_BY_DELEGATE_ID));
            // An SQL NULL comes back as null. On a fresh item, setCheckDate(null) then leaves the
            // date null.
            item.setCheckDate(rs.getTimestamp(Columns.CHECKED_DATE));
            item.setIsChecked(JdbcUtility.getBoolean(rs, Columns.IS_CHECKED));
            item.setProjectID(JdbcUtility.getID(rs, Columns.PROJECT_ID));
            item.setTaskID(JdbcUtility.getID(rs, Columns.TASK_ID));
            
            retval = true;
         }
         catch (Exception ex)
         {
            _logger.log(Level.SEVERE, "ProjectWcTaskChecklistItemDB:loadData", ex);
            // The exception is logged here and then rethrown, so callers still see the failure.
            throw ex;
         }
      }
      return retval;
   }
   
   public boolean loadViewData (ResultSet rs, ProjectWcTaskChecklistItem item) throws Exception
   {
      boolean retval = false;
      try
      {
         // The base fields are read directly from the view's prefixed columns.
         item.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID));
         item.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
         item.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));
         
         item.setChecklistID(JdbcUtility.getID(rs, ViewColumns.CHECKLIST_ID));
         item.setCheckUserID(JdbcUtility.getID(rs, ViewColumns.CHECKED_BY_USER_ID));
         item.setCheckDelegateID(JdbcUtility.getID(rs, ViewColumns.CHECKED_BY_DELEGATE_ID));
         item.setCheckDate(rs.getTimestamp(ViewColumns.CHECKED_DATE));
         item.setIsChecked(JdbcUtility.getBoolean(rs, ViewColumns.IS_CHECKED));
         item.setProjectID(JdbcUtility.getID(rs, ViewColumns.PROJECT_ID));
         item.setTaskID(JdbcUtility.getID(rs, ViewColumns.TASK_ID));
         
         // This runs only after all setters have run, so it follows every _Modified change the
         // load caused.
         item.successfulUpdate();
         retval = true;
      }
      catch (Exception ex)
      {
         _logger.log(Level.SEVERE, "ProjectWcTaskChecklistItemDB:loadViewData", ex);
         throw ex;
      }
      
      // Returns true or throws. It never returns false.
      return retval;
   }
   
   public boolean load(AppContext appContext, String Id, ProjectWcTaskChecklistItem base) throws SQLException, Exception
   {
      return super.load(appContext, TABLENAME, Id, base);
   }
   
   public ProjectWcTaskChecklistItem findProjWcTaskChecklistItem(AppContext appContext, String projectId, String taskId, String checklistId, boolean applyDeletedFlag) throws SQLException, Exception
   {
      ProjectWcTaskChecklistItem object = null;

      SqlSelectFormatter formatter = appContext.getSqlSelectFormatter();

      formatter.clear();
      // This queries the table rather than the view, so the unprefixed Columns names and loadData
      // apply.
      formatter.setView(ProjectWcTaskChecklistItemDB.TABLENAME);
      
      formatter.addStringWhereField(projectId, Columns.PROJECT_ID, (short) 1, (short) -1);
      formatter.addStringWhereField(taskId, Columns.TASK_ID, (short) 1, (short) -1);
      formatter.addStringWhereField(checklistId, Columns.CHECKLIST_ID, (short) 1, (short) -1);
      // Without the flag, rows marked deleted can match too.
      if (applyDeletedFlag)
      	formatter.addBooleanWhereField(false, "Deleted");

      String statementString = formatter.getStatement();

      try (Statement s = appContext.getConnection().createStatement();
           ResultSet rs = s.executeQuery(statementString);)
      {
         // Only the first matching row is loaded. If no row matches, null is returned.
         if (rs.next())
         {
            object = new ProjectWcTaskChecklistItem();
            if (loadData(rs, object))
            {
               object.successfulUpdate();
            }
         }
      }
      catch (SQLException ex)
      {
         _logger.log(Level.SEVERE, "ProjectWcTaskSpecificationDB:findProjWcTaskChecklistItem", ex);
         throw ex;
      }
      catch (Exception ex)
      {
         _logger.log(Level.SEVERE, "ProjectWcTaskSpecificationDB:findProjWcTaskChecklistItem", ex);
         throw ex;
      }
      
      return object;
   }

   
   @Override
   public void update(AppContext appContext, ProjectWcTaskChecklistItem base) throws SQLException, Exception
   {
      super.update(appContext, TABLENAME, base);
      // successfulUpdate runs only after super.update returns. If that throws, the item keeps its
      // modified state.
      base.successfulUpdate();
   }


   @Override
   public void insert(AppContext appContext, String Id, ProjectWcTaskChecklistItem base) throws SQLException, Exception, NameConflictException
   {
      super.insert(appContext, TABLENAME, Id, base);
      // The same order applies as in update: the item is marked only after the base insert
      // succeeds.
      base.successfulUpdate();
   }


   @Override
   protected void setupData(SqlUpdateFormatter formatter, ProjectWcTaskChecklistItem checkListItem)
   {
       try
	      {
	         
	         formatter.addIdField(Columns.CHECKED_BY_USER_ID, checkListItem.getCheckUserID());
	         formatter.addIdField(Columns.CHECKED_BY_DELEGATE_ID, checkListItem.getCheckDelegateID());
	         formatter.addIdField(Columns.CHECKLIST_ID, checkListItem.getChecklistID());
	         formatter.addBooleanField(Columns.IS_CHECKED, checkListItem.isIsChecked());
	         formatter.addIdField(Columns.PROJECT_ID, checkListItem.getProjectID());
	         formatter.addIdField(Columns.TASK_ID, checkListItem.getTaskID());
	         
	         // Check_Date is added only for checked items. An unchecked item's statement carries
	         // no date column.
	         if (checkListItem.isIsChecked())
	         {
	             formatter.addTimestampField(Columns.CHECKED_DATE);
	         }
	         
	         // set deleted flag
	         formatter.addBooleanField("Deleted", checkListItem.isDeleted());
	      }
	      catch (Exception ex)
	      {
	         // The exception is logged but not rethrown, so the caller goes on with whatever
	         // fields were added before the failure.
	         _logger.log(Level.SEVERE, "ProjectWcTaskChecklistItemDB:setupData", ex);
	      }
   }
   
   @Override
   protected void saveSubitems(AppContext appContext, ProjectWcTaskChecklistItem object) throws SQLException, Exception
   {
   }
   
   // mark as deleted
   public void markAsDeleted(AppContext appContext, String Id) throws SQLException, Exception
   {
      // Delegates to the base soft delete on this table.
      super.markAsDeleted(appContext, Id, ProjectWcTaskChecklistItemDB.TABLENAME);
   }

   @Override
   public void destroy(AppContext appContext, String Id) throws SQLException, Exception
   {
      // Delegates to the base destroy on this table.
      destroy(appContext, Id, ProjectWcTaskChecklistItemDB.TABLENAME);
   }
}
