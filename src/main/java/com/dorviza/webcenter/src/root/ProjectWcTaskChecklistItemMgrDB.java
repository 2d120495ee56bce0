/*
 * Reads the checklist of one project task through the checklist view and can tell whether every
 * item is checked. loadProjectWcTaskChecklist turns each view row into a
 * ProjectWcTaskChecklistView. It fills the item through loadViewData and, from the same row,
 * builds the checking user and the delegate when their IDs are in ID format.
 * isTaskChecklistComplete compares two counts from getChecklistItems that use the same filters.
 * cleanup hands the table and a DB instance to BaseMgr.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskChecklistView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectWcTaskChecklistItemMgrDB extends BaseMgr
{
   private static final Logger _logger = LogMgr.getLogger(ProjectWcTaskChecklistItemMgrDB.class);

   public boolean loadProjectWcTaskChecklist(AppContext appContext, Vector<ProjectWcTaskChecklistView> list, String projectID, String taskID,
	   		Vector<Criteria> filterList)	throws SQLException, Exception
	{
	   String statementString = "";
	   Statement s = null;
	   ResultSet rs = null;
	   boolean retval = false;

	   try
	   {
			SqlSelectFormatter formatter = appContext.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(ProjectWcTaskChecklistItemDB.VIEWNAME);
			// Rows are limited to the given project and task.
			formatter.addIdWhereField(projectID,ProjectWcTaskChecklistItemDB.ViewColumns.PROJECT_ID,(short) 1);
			formatter.addIdWhereField(taskID,ProjectWcTaskChecklistItemDB.ViewColumns.TASK_ID,(short) 1);
			
			// deleted filtering
			formatter.addBooleanWhereField( false, ProjectWcTaskChecklistItemDB.ViewColumns.DELETED);
			// Two more deleted flags of the view are filtered, so a row is returned only when all
			// three flags are false.
			formatter.addBooleanWhereField(false, "WCTCHK_Deleted");
			formatter.addBooleanWhereField(false, "WCT_Deleted");
			
			// The caller's criteria are added only when the list is non-null and non-empty.
			if (filterList != null && filterList.size()>0)
			{
				//	build the filter clause
				Filter filter = new Filter();
				filter.buildWhereClause(formatter, filterList);
			}
			
			// Rows are ordered by display order, then by item name.
			String orderBy = "WCTCHK_Display_Order";
			
			formatter.addOrderByField(orderBy);
			orderBy = "WCTCHK_Item_Name";
			formatter.addOrderByField(orderBy, (short) 4);

            statementString = formatter.getStatement();
            s = appContext.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            
            ProjectWcTaskChecklistView itemView = null;
            ProjectWcTaskChecklistItem item = null;
            UserDB userDB = new UserDB();
            ProjectWcTaskChecklistItemDB itemDB = new ProjectWcTaskChecklistItemDB();
            
            // The list is cleared only after the query has run. A failure before this point leaves
            // the caller's list untouched, and a failure inside the loop leaves it partly filled.
            list.removeAllElements();
            while (rs.next())
            {
               item = new ProjectWcTaskChecklistItem();
               itemView = new ProjectWcTaskChecklistView();
               // loadViewData returns true or throws, so every row read here ends up in the list.
               if (retval = itemDB.loadViewData(rs, item))
               {
                  String itemName = JdbcUtility.getString(rs, "WCTCHK_Item_Name");
                  String checkUserID = JdbcUtility.getString(rs, ProjectWcTaskChecklistItemDB.ViewColumns.CHECKED_BY_USER_ID);
                  String checkDelegateID = JdbcUtility.getID(rs, ProjectWcTaskChecklistItemDB.ViewColumns.CHECKED_BY_DELEGATE_ID);
                  
                  itemView = new ProjectWcTaskChecklistView();
                  itemView.setItem(item);
                  itemView.setItemName(itemName);
                  
                  // The checking user is built from the same row only when the stored value is in
                  // ID format.
                  if (IdGenerator.isIDFormat(checkUserID))
                  {
                     User checkUser = new User();
                     userDB.loadDataFromView(rs, checkUser);
                     checkUser.successfulUpdate();
                     itemView.setCheckUser(checkUser);
                  }
                  
                  if (IdGenerator.isIDFormat(checkDelegateID))
                  {
                     // The delegate's user columns carry the "DEL_" prefix in the view.
                     User checkDelegate = userDB.loadSimpleUserInfo(rs, "DEL_");
                     checkDelegate.setDeleted(JdbcUtility.getBoolean(rs, "DEL_Deleted"));
                     checkDelegate.successfulUpdate();
                     itemView.setCheckDelegate(checkDelegate);
                  }
                  
                  list.addElement(itemView);
                  retval = true;
               }
            }
         }
         catch (SQLException ex)
         {
            _logger.log(Level.SEVERE, "WcTaskTypeMgrDB:loadProjectWcTaskChecklist", ex);
            throw ex;
         }
         catch (Exception ex)
         {
            _logger.log(Level.SEVERE, "WcTaskTypeMgrDB:loadProjectWcTaskChecklist", ex);
            throw ex;
         }
         finally
         {
            // Close errors are swallowed so they do not replace an exception already thrown by the
            // query.
            try
            {
               if (null != rs)
                  rs.close();
               if (null != s)
                  s.close();
            }
            catch (SQLException sqlex)
            {
            }
         }
         
         // Returns false when no row matched. For example, a task without checklist items gives an
         // empty list and false.
         return retval;
   }
   
   public boolean isTaskChecklistComplete(AppContext appContext, String projectID, String taskID) throws SQLException, Exception
   {
      // The total skips deleted items, the same as the checked count and the loaded list.
      int totalChecklistItems = getChecklistItems(appContext, projectID, taskID, false);
      int totalCheckedItems = getChecklistItems(appContext, projectID, taskID, true);
      
      // With no items, both counts are 0, so the result is true. With 3 items of which 2 are
      // checked, 3 != 2 gives false.
      return (totalChecklistItems == totalCheckedItems);
   }
   
   // count the checklist items of a task, optionally only the checked ones
   protected int getChecklistItems(AppContext appContext, String projectID, String taskID, boolean isCheckedFilter) throws SQLException, Exception
   {
      String statementString = "";
      Statement s = null;
      ResultSet rs = null;
      int totalItems = 0;
      
      try
      {
         SqlSelectFormatter formatter = appContext.getSqlSelectFormatter();
         formatter.clear();
         formatter.setView(ProjectWcTaskChecklistItemDB.VIEWNAME);
         formatter.addResultField(ProjectWcTaskChecklistItemDB.ViewColumns.ID, (short) 9);
         formatter.addIdWhereField(projectID,ProjectWcTaskChecklistItemDB.ViewColumns.PROJECT_ID,(short) 1);
         formatter.addIdWhereField(taskID,ProjectWcTaskChecklistItemDB.ViewColumns.TASK_ID,(short) 1);

         // deleted filtering, matching the loaded checklist
         formatter.addBooleanWhereField(false, ProjectWcTaskChecklistItemDB.ViewColumns.DELETED);
         formatter.addBooleanWhereField(false, "WCTCHK_Deleted");
         formatter.addBooleanWhereField(false, "WCT_Deleted");

         if (isCheckedFilter)
         {
            // Only in this mode are unchecked items excluded, so the two counts differ exactly by
            // the unchecked items.
            formatter.addBooleanWhereField(true, ProjectWcTaskChecklistItemDB.ViewColumns.IS_CHECKED);
         }

         statementString = formatter.getStatement();
         s = appContext.getConnection().createStatement();
         rs = s.executeQuery(statementString);
         
         if (rs.next())
         {
            // The first column of the first row is read as an int. If no row comes back, the count
            // stays 0.
            totalItems = JdbcUtility.getInt(rs, 1);
         }
      }
      catch (SQLException ex)
      {
         _logger.log(Level.SEVERE, "WcTaskTypeMgrDB:getChecklistItems", ex);
         throw ex;
      }
      catch (Exception ex)
      {
         _logger.log(Level.SEVERE, "WcTaskTypeMgrDB:getChecklistItems", ex);
         throw ex;
      }
      finally
      {
         try
         {
            if (null != rs)
               rs.close();
            if (null != s)
               s.close();
         }
         catch (SQLException sqlex)
         {
         }
      }
      
      return totalItems;
   }
   
   public static void cleanup(AppContext appContext, int age, AtomicBoolean running) throws SQLException, Exception
   {
      // age and running are passed to BaseMgr.cleanup unchanged, together with the checklist table
      // and a fresh DB instance.
      BaseMgr.cleanup(appContext, age, running, ProjectWcTaskChecklistItemDB.TABLENAME, new ProjectWcTaskChecklistItemDB());
   }
}
