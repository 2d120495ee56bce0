/*
 * Maps task-type checklist items to and from the WCTASK_TYPE_CHECKLIST table, delegating load,
 * update, insert, delete and destroy to BaseObjectDB with that table name. loadData fills an
 * item's type ID, name and display order from a result row once the base class has accepted the
 * row, and setupData supplies the same columns plus the deleted flag for writes.
 * markAsDeletedByChecklistItemAndType issues its own UPDATE on the project-task checklist table so
 * that copies of a type item in that type's project tasks are deleted and unchecked.
 * loadChecklistItemList reads several non-deleted items by ID.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WcTaskTypeChecklistItemDB
extends BaseObjectDB<WcTaskTypeChecklistItem>
implements IDestroy
{
  private static final Logger logger = LogMgr.getLogger(WcTaskTypeChecklistItemDB.class);
  public static final String TABLENAME = "WCTASK_TYPE_CHECKLIST";
  
  /**
   * Unprefixed column names of the checklist table itself.
   */
  public class Columns {
    public static final String TASK_TYPE_ID = "Task_Type_ID";
    public static final String ITEMNAME = "Item_Name";
    public static final String DISPLAY_ORDER = "Display_Order";
  }
  
  /**
   * Column names carrying the WCTCHK_ prefix, plus a separate DEL_ prefix string.
   */
  public class ViewColumns {
    public static final String ID = "WCTCHK_id";
    public static final String DELETED = "WCTCHK_Deleted";
    public static final String LAST_MODIFIED = "WCTCHK_Last_Modified";
    public static final String TASK_TYPE_ID = "WCTCHK_Task_Type_ID";
    public static final String ITEMNAME = "WCTCHK_Item_Name";
    public static final String DISPLAY_ORDER = "WCTCHK_Display_Order";
    public static final String DELEGATE_PREFIX = "DEL_"; }
  

  /**
   * Adds no result fields to the select formatter.
   */
  protected void setupResultFields(SqlSelectFormatter formatter) {}
  

  /**
   * Reads the three own columns only when super.loadData returns true, and otherwise returns false
   * with the item left as the base class left it. SQL and runtime errors are logged and rethrown,
   * so callers still see them.
   */
  public boolean loadData(ResultSet rs, WcTaskTypeChecklistItem item)
  throws SQLException
  {
    boolean retval = false;
    
    retval = super.loadData(rs, item);
    if (retval) {
      try {
        item.setDisplayOrder(JdbcUtility.getInt(rs, "Display_Order"));
        item.setItemName(JdbcUtility.getString(rs, "Item_Name"));
        item.setTaskTypeID(JdbcUtility.getID(rs, "Task_Type_ID"));
        
        item.successfulUpdate();
        retval = true;
      }
      catch (SQLException ex)
      {
        logger.log(Level.SEVERE, "WcTaskTypeChecklistItemDB::loadData", ex);
        throw ex;
      } catch (RuntimeException ex) {
        logger.log(Level.SEVERE, "WcTaskTypeChecklistItemDB::loadData", ex);
        throw ex;
      }
    }
    return retval;
  }
  
  public boolean load(AppContext ctx, String Id, WcTaskTypeChecklistItem base) throws SQLException, Exception {
    return super.load(ctx, "WCTASK_TYPE_CHECKLIST", Id, base);
  }
  
  public void update(AppContext ctx, WcTaskTypeChecklistItem base) throws SQLException, Exception {
    super.update(ctx, "WCTASK_TYPE_CHECKLIST", base);
  }
  
  public void insert(AppContext ctx, String Id, WcTaskTypeChecklistItem base) throws SQLException, Exception, NameConflictException {
    super.insert(ctx, "WCTASK_TYPE_CHECKLIST", Id, base);
  }

  
  /**
   * Supplies Task_Type_ID, Item_Name, Display_Order and Deleted for writes. An exception is logged
   * and not rethrown, so the formatter then holds only the fields added before the failure.
   */
  protected void setupData(SqlUpdateFormatter formatter, WcTaskTypeChecklistItem object)
  {
    try
    {
      formatter.addIdField("Task_Type_ID", object.getTaskTypeID());
      formatter.addStringField("Item_Name", object.getItemName(), false);
      formatter.addIntField("Display_Order", object.getDisplayOrder());
      formatter.addBooleanField("Deleted", object.isDeleted());
    }
    catch (Exception ex) {
      logger.log(Level.SEVERE, "WcTaskTypeChecklistItemDB::setupData", ex);
    }
  }
  


  protected void saveSubitems(AppContext ctx, WcTaskTypeChecklistItem object)
  throws SQLException, Exception
  {}
  


  public void markAsDeleted(AppContext ctx, String Id)
  throws SQLForeignKeyException, SQLException, Exception
  {
    // Delegates with the table name, the Item_Name column and a false flag.
    super.markAsDeleted(ctx, Id, "WCTASK_TYPE_CHECKLIST", "Item_Name", false);
  }
  

  /**
   * Builds one UPDATE on Project_WCTask_Checklist that sets Deleted to true, Is_Checked to false
   * and clears Check_User_ID and Check_Date. It matches rows whose Checklist_ID is itemID and
   * whose Task_ID is in the sub-select of PROJECT_WCTASKS IDs with this task type. The column
   * where-field ties the sub-select's Project_ID to the outer row's Project_ID, so only tasks in
   * the same project qualify.
   */
  public void markAsDeletedByChecklistItemAndType(AppContext ctx, String itemID, String taskTypeID)
  throws SQLForeignKeyException, SQLException, Exception
  {
    // Sub-select: the project tasks of the given task type in the same project
    Consumer<SqlSelectFormatter> subFormatterConsumer = (formatter) -> {
      formatter.addResultField("ID");
      formatter.setView("PROJECT_WCTASKS");
      

      formatter.addIdWhereField(taskTypeID, "Task_type_ID", (short)1);
      formatter.addColumnWhereField("PROJECT_WCTASKS.Project_ID", "Project_WCTask_Checklist.Project_ID");
    };
    


    // Delete and uncheck the item in the checklists of those project tasks
    SqlUpdateFormatter updateformatter = ctx.getSqlUpdateFormatter();
    // The formatter comes from the context, so it is cleared before fields are added.
    updateformatter.clear();
    
    updateformatter.setView("Project_WCTask_Checklist");
    updateformatter.addBooleanField("Deleted", true);
    
    updateformatter.addBooleanField("Is_Checked", false);
    updateformatter.addIdField("Check_User_ID", null);
    updateformatter.addIdField("Check_Date", null);
    updateformatter.addStringInWhereField(subFormatterConsumer, "Task_ID", (short)9, (short)-1);
    updateformatter.addIdWhereField(itemID, "Checklist_ID", (short)1);
    
    String statementString = updateformatter.getUpdateStatement();
    

    // Execution errors are logged and rethrown. The statement is closed in finally, and errors
    // from close are ignored.
    Statement s = null;
    try {
      s = ctx.getConnection().createStatement();
      s.executeUpdate(statementString);
    } catch (Exception ex) {
      logger.log(Level.SEVERE, "WcTaskTypeChecklistItemDB::markAsDeletedByChecklistItemAndType", ex);
      throw ex;
    } finally {
      try {
        if (s != null)
          s.close();
      }
      catch (SQLException e) {}
    }
  }
  



  public void destroy(AppContext ctx, String Id)
  throws SQLException, Exception
  {
    destroy(ctx, Id, "WCTASK_TYPE_CHECKLIST");
  }
  




  /**
   * Selects rows whose ID is in ids and whose Deleted flag is false, then runs each row through
   * loadData into a new item. No order is set, so the list follows the order the database returns.
   * SQL errors are logged and rethrown, and try-with-resources closes the result set and
   * statement.
   */
  public List<WcTaskTypeChecklistItem> loadChecklistItemList(AppContext ctx, Collection<String> ids)
  throws SQLException
  {
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView("WCTASK_TYPE_CHECKLIST");
    formatter.addIdSetWhereField(ids, "ID");
    formatter.addBooleanWhereField(false, "Deleted");
    
    try (Statement s = ctx.getConnection().createStatement();
        ResultSet rs = s.executeQuery(formatter.getStatement())) {
      List<WcTaskTypeChecklistItem> result = new ArrayList<>();
      while (rs.next()) {
        WcTaskTypeChecklistItem item = new WcTaskTypeChecklistItem();
        loadData(rs, item);
        result.add(item);
      }
      return result;
    }
    catch (SQLException e) {
      logger.log(Level.SEVERE, "WcTaskTypeChecklistItemDB::loadChecklistItemList", e);
      throw e;
    }
  }
}
