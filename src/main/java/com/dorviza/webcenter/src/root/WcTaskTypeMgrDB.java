/*
 * Coordinates the task-type DB classes to purge old rows, to read task types as views with
 * optional extras, and to add or remove checklist items, specifications and statuses. Reads go
 * through the context's select formatter, which each method clears before use. Most of them query
 * the wctask_typesQ view, whose rows carry both task-type and creator columns. Checklist changes
 * also spread to project tasks: removals delete and uncheck their project copies, and additions
 * give each project task of the type new checklist entries. Statements and result sets are closed
 * in finally or try-with-resources blocks, with close errors ignored.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.cache.SignedWorkflowCache;
import com.dorviza.webcenter.cache.TaskManagementLicense;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.root.view.WcTaskTypeSpecificationView;
import com.dorviza.webcenter.src.root.view.WcTaskTypeStatusView;
import com.dorviza.webcenter.src.root.view.WcTaskTypeView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WcTaskTypeMgrDB
extends BaseMgr
{
  private static final Logger _logger = LogMgr.getLogger(WcTaskTypeMgrDB.class);
  




  /**
   * Runs BaseMgr cleanup on four tables, passing age and running through unchanged. The
   * specification map, checklist and status tables, which refer to task types by type ID, are
   * handled before WCTask_type itself.
   */
  public static void cleanup(AppContext ctx, int age, AtomicBoolean running)
  throws SQLException, Exception
  {
    cleanup(ctx, age, running, "WCTask_Type_Specification_Map", new WcTaskTypeSpecificationDB());
    


    cleanup(ctx, age, running, "WCTASK_TYPE_CHECKLIST", new WcTaskTypeChecklistItemDB());
    




    cleanup(ctx, age, running, "WCTask_Type_Status", new WcTaskTypeStatusDB());
    




    cleanup(ctx, age, running, "WCTask_type", new WcTaskTypeDB());
  }
  



  /**
   * Reads only the first non-deleted row matching taskTypeID. It returns null when there is no
   * such row or when loadDataAndIconFromView rejects it. The flags choose which extras are added:
   * creator, checklist, specifications with layout XML, and statuses. Workflow XML is loaded for
   * every workflow type whatever the flags.
   */
  public WcTaskTypeView loadTaskTypeView(AppContext ctx, String taskTypeID, boolean loadCreatorInfo, boolean loadSpecList, boolean loadCheckList, boolean loadStatusList)
  throws SQLException, Exception
  {
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;
    WcTaskTypeView taskTypeView = null;
    WcTaskType wcTaskType = null;
    
    try
    {
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView("wctask_typesQ");
      

      formatter.addIdWhereField(taskTypeID, "WCTT_Id", (short)1);
      

      formatter.addBooleanWhereField(false, "WCTT_Deleted");
      

      statementString = formatter.getStatement();
      
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);
      
      WcTaskTypeDB typeDB = new WcTaskTypeDB();
      UserDB userDB = new UserDB();
      User creator = null;
      RestrictedSetDB restrictedSetDB = new RestrictedSetDB();
      // A single RestrictedSet is reused for all specifications, and each load overwrites it
      // before its name is copied.
      RestrictedSet restrictedSet = new RestrictedSet();
      if (rs.next()) {
        wcTaskType = new WcTaskType();
        if (typeDB.loadDataAndIconFromView(rs, wcTaskType, true, true)) {
          wcTaskType.successfulUpdate();
          
          // The default document attribute category name is looked up only when its ID has a valid
          // ID format.
          if (IdGenerator.isIDFormat(wcTaskType.getDefDocAttrCatID())) {
            CategoryDB categoryDB = new CategoryDB();
            Category category = new Category();
            categoryDB.load(ctx, wcTaskType.getDefDocAttrCatID(), category);
            wcTaskType.setDefDocAttrCatName(category.getName());
          }
          taskTypeView = new WcTaskTypeView();
          if (loadCreatorInfo) {
            creator = new User();
            // The creator comes from the same result row as the task type, so no extra query is
            // made.
            userDB.loadDataFromView(rs, creator);
            creator.successfulUpdate();
            taskTypeView.setCreator(creator);
          }
          
          if (loadCheckList) {
            Vector<WcTaskTypeChecklistItem> checkList = new Vector<>();
            typeDB.loadChecklist(ctx, taskTypeID, checkList);
            wcTaskType.setChecklist(checkList);
          }
          

          if (loadSpecList) {
            Vector<WcTaskTypeSpecificationView> specList = new Vector<>();
            typeDB.loadSpecifications(ctx, taskTypeID, specList, null);
            

            for (WcTaskTypeSpecificationView specView : specList) {
              if (IdGenerator.isIDFormat(specView.getSpecification().getRestrictedSetID())) {
                restrictedSetDB.load(ctx, specView.getSpecification().getRestrictedSetID(), restrictedSet);
                specView.getSpecification().setRestrictedSetName(restrictedSet.getName());
              }
              
            }
            
            taskTypeView.setSpecList(specList);
            
            // Layout XML is loaded only together with the specification list, and it is set only
            // when it is non-null.
            byte[] layoutXML = typeDB.loadLayoutXML(ctx, taskTypeID);
            if (layoutXML != null) {
              wcTaskType.setLayoutXML(layoutXML);
            }
          }
          if (wcTaskType.isWorkflow()) {
            // A signature is set only when workflow XML exists and the signature itself is
            // non-null.
            Pair<byte[], String> workflowInfo = typeDB.loadWorkflowInfo(ctx, taskTypeID);
            byte[] workflowXML = workflowInfo.getLeft();
            if (workflowXML != null) {
              wcTaskType.setWorkflowXML(workflowXML);
              String workflowSignature = workflowInfo.getRight();
              if (workflowSignature != null) {
                wcTaskType.setWorkflowSignature(workflowSignature);
              }
            }
          }
          if (loadStatusList)
          {


            // Status views are loaded in full, but only their WcStatus objects are kept on the
            // view.
            Vector<WcTaskTypeStatusView> list = new Vector<>();
            WcTaskTypeStatusMgrDB taskTypeMgrDb = new WcTaskTypeStatusMgrDB();
            taskTypeMgrDb.loadTaskTypeStatusViewList(ctx, taskTypeID, list, null);
            Vector<WcStatus> statuses = new Vector<>();
            for (WcTaskTypeStatusView statusView : list) {
              statuses.add(statusView.getStatus());
            }
            taskTypeView.setStatuses(statuses);
          }
          taskTypeView.setTaskType(wcTaskType);
        }
      }
    } catch (SQLException ex) {
      _logger.log(Level.SEVERE, "loadTaskTypeView", ex);
      throw ex;
    } catch (Exception ex) {
      _logger.log(Level.SEVERE, "loadTaskTypeView", ex);
      throw ex;
    } finally {
      try {
        if (null != rs) {
          rs.close();
        }
        if (null != s) {
          s.close();
        }
      }
      catch (SQLException e) {}
    }
    
    return taskTypeView;
  }
  





  /**
   * Passes page 0 with page size -1, which fails the pageSize > 0 test and so yields an unpaged
   * statement.
   */
  public boolean loadTaskTypeViewList(AppContext ctx, List<WcTaskTypeView> list, List<Criteria> filterList)
  throws SQLException, Exception
  {
    return loadTaskTypeViewList(ctx, list, filterList, 0, -1);
  }
  







  /**
   * Clears list and fills it with one view per accepted row, sorted by type name. It returns true
   * only if at least one row was accepted, so it returns false for an empty result. Rows are not
   * filtered on WCTT_Deleted unless filterList has a criterion for it.
   */
  public boolean loadTaskTypeViewList(AppContext ctx, List<WcTaskTypeView> list, List<Criteria> filterList, int pageNumber, int pageSize)
  throws SQLException, Exception
  {
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;
    boolean retval = false;
    // Read once up front, and used together with the license check to decide whether the extra
    // criterion is added.
    boolean hasSignedWorkflows = SignedWorkflowCache.hasSignedWorkflows();
    try {
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView("wctask_typesQ");
      
      // Without the advanced license or signed workflows, restrict the list with an extra criterion
      if ((!TaskManagementLicense.hasAdvancedTaskManagementLicense()) && (!hasSignedWorkflows)) {
        Criteria manualTask = new Criteria();
        manualTask.setCategory(26);
        manualTask.setField(7);
        manualTask.setFromValue("0");
        


        // When the caller passed null, a new Vector takes the extra criterion. Otherwise the
        // criterion is appended to the caller's own list, which the caller then sees after the
        // call.
        if (filterList == null) {
          filterList = new Vector<>();
        }
        filterList.add(manualTask);
      }
      
      if ((filterList != null) && (filterList.size() > 0)) {
        Filter filter = new Filter();
        filter.buildWhereClause(formatter, filterList);
      }
      
      formatter.addOrderByField("WCTT_type_Name", (short)4);
      
      // For example, page 2 with size 20 uses getPagedStatement(2, 20), while any pageSize of 0 or
      // less reads all rows.
      if (pageSize > 0) {
        statementString = formatter.getPagedStatement(pageNumber, pageSize);
      } else {
        statementString = formatter.getStatement();
      }
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);
      



      WcTaskTypeDB typeDB = new WcTaskTypeDB();
      UserDB userDB = new UserDB();
      WcTaskType object = null;
      WcTaskTypeView objectView = null;
      User creator = null;
      

      list.clear();
      
      while (rs.next()) {
        object = new WcTaskType();
        if (typeDB.loadDataAndIconFromView(rs, object, true, true)) {
          object.successfulUpdate();
          creator = new User();
          userDB.loadDataFromView(rs, creator);
          creator.successfulUpdate();
          objectView = new WcTaskTypeView();
          objectView.setCreator(creator);
          objectView.setTaskType(object);
          
          // Only the list method reads the layout-dirty flag; the map method leaves it unset.
          objectView.getTaskType().setLayoutXMLDirty(JdbcUtility.getBoolean(rs, "WCTT_Layout_XML_Dirty"));
          
          list.add(objectView);
          retval = true;
        }
      }
    } catch (SQLException ex) {
      _logger.log(Level.SEVERE, "loadTaskTypeViewList", ex);
      throw ex;
    } catch (Exception ex) {
      _logger.log(Level.SEVERE, "loadTaskTypeViewList", ex);
      throw ex;
    } finally {
      try {
        if (null != rs) {
          rs.close();
        }
        if (null != s) {
          s.close();
        }
      }
      catch (SQLException e) {}
    }
    
    return retval;
  }
  




  /**
   * Clears result and fills it with every row of wctask_typesQ, with no filter and no deleted-flag
   * condition, keyed by task-type object ID. A repeated ID replaces the earlier entry. It returns
   * true if at least one row was accepted.
   */
  public boolean loadTaskTypeViewMap(AppContext ctx, Map<String, WcTaskTypeView> result)
  throws SQLException, Exception
  {
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;
    boolean retval = false;
    try {
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView("wctask_typesQ");
      
      formatter.addOrderByField("WCTT_type_Name", (short)4);
      
      statementString = formatter.getStatement();
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);
      

      WcTaskTypeDB typeDB = new WcTaskTypeDB();
      UserDB userDB = new UserDB();
      WcTaskType object = null;
      WcTaskTypeView objectView = null;
      User creator = null;
      

      result.clear();
      
      while (rs.next()) {
        object = new WcTaskType();
        if (typeDB.loadDataAndIconFromView(rs, object, true, true)) {
          object.successfulUpdate();
          creator = new User();
          userDB.loadDataFromView(rs, creator);
          creator.successfulUpdate();
          objectView = new WcTaskTypeView();
          objectView.setCreator(creator);
          objectView.setTaskType(object);
          result.put(objectView.getTaskType().getObjectID(), objectView);
          retval = true;
        }
      }
    } catch (SQLException ex) {
      _logger.log(Level.SEVERE, "loadTaskTypeViewMap", ex);
      throw ex;
    } catch (Exception ex) {
      _logger.log(Level.SEVERE, "loadTaskTypeViewMap", ex);
      throw ex;
    } finally {
      try {
        if (null != rs) {
          rs.close();
        }
        if (null != s) {
          s.close();
        }
      }
      catch (SQLException e) {}
    }
    
    return retval;
  }
  





  /**
   * A null list does nothing. Each ID is marked deleted for this task type, one call per ID.
   */
  public void removeTaskTypeSpecifications(AppContext ctx, List<String> specIDlist, String taskTypeID)
  throws SQLException, Exception
  {
    if (specIDlist == null) {
      return;
    }
    
    WcTaskTypeSpecificationDB typeSpecDB = new WcTaskTypeSpecificationDB();
    for (int i = 0; i < specIDlist.size(); i++) {
      typeSpecDB.markAsDeleted(ctx, specIDlist.get(i), taskTypeID);
    }
  }
  











  /**
   * A null list throws an invalid-parameter exception, unlike the other remove methods, which
   * return quietly. It then reloads the type's checklist, renumbers it and returns that list. For
   * example, three remaining items get display orders 1, 2 and 3 in the order loadChecklist
   * returns them, and each item is updated.
   */
  public List<WcTaskTypeChecklistItem> removeTaskTypeChecklistItems(AppContext ctx, List<String> itemIDlist, String taskTypeID)
  throws SQLForeignKeyException, SQLException, Exception
  {
    if (itemIDlist == null) {
      throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "itemIDList cannot be null");
    }
    
    WcTaskTypeChecklistItemDB itemDB = new WcTaskTypeChecklistItemDB();
    for (int i = 0; i < itemIDlist.size(); i++) {
      // Project-task copies are deleted and unchecked before the type item itself is marked
      // deleted.
      itemDB.markAsDeletedByChecklistItemAndType(ctx, itemIDlist.get(i), taskTypeID);
      itemDB.markAsDeleted(ctx, itemIDlist.get(i));
    }
    

    // Renumber the remaining items
    List<WcTaskTypeChecklistItem> items = new ArrayList<>();
    WcTaskTypeDB taskTypeDB = new WcTaskTypeDB();
    
    taskTypeDB.loadChecklist(ctx, taskTypeID, items);
    
    for (int i = 0; i < items.size(); i++) {
      WcTaskTypeChecklistItem item = items.get(i);
      
      item.setDisplayOrder(i + 1);
      itemDB.update(ctx, item);
    }
    



    return items;
  }
  








  /**
   * Null or empty input, or a task type that fails to load, leaves everything unchanged. Otherwise
   * the given items are set as the type's checklist and the type is updated. Then each project
   * task of this type gets checklist entries for those items, and each task is updated.
   */
  public void addTaskTypeChecklistItems(AppContext ctx, List<WcTaskTypeChecklistItem> typeChecklist, String taskTypeID)
  throws SQLException, Exception
  {
    if ((typeChecklist == null) || (typeChecklist.size() == 0)) {
      return;
    }
    





    WcTaskTypeDB typeDB = new WcTaskTypeDB();
    WcTaskType type = new WcTaskType();
    
    if (!typeDB.load(ctx, taskTypeID, type)) {
      return;
    }
    
    type.setChecklist(typeChecklist);
    typeDB.update(ctx, type);
    


    // Add the new items to the checklists of all project tasks of this type
    Vector<ProjectWcTask> taskList = typeDB.loadProjectWcTasksByType(ctx, taskTypeID, null);
    
    ProjectWcTaskDB taskDB = new ProjectWcTaskDB();
      for (int i = 0; i < taskList.size(); i++) {
          ProjectWcTask task = taskList.get(i);
          // Holds one entry per item in typeChecklist, linked to the item's object ID, which is
          // read after typeDB.update. For example, two items give every project task two new
          // entries.
          Vector<ProjectWcTaskChecklistItem> taskChecklist = new Vector<>();

          for (int j = 0; j < typeChecklist.size(); j++) {
              WcTaskTypeChecklistItem typeItem = typeChecklist.get(j);
              String itemID = typeItem.getObjectID();

              ProjectWcTaskChecklistItem item = new ProjectWcTaskChecklistItem();
              item.setChecklistID(itemID);
              item.setProjectID(task.getProjectID());
              item.setTaskID(task.getObjectID());

              taskChecklist.addElement(item);
          }
          task.setChecklist(taskChecklist);
          taskDB.update(ctx, task);
    }
  }
  














  /**
   * Null or empty input, or a type that fails to load, returns without change. Otherwise the
   * status IDs are set on the type and the type is updated; project tasks are not touched.
   */
  public void addTaskTypeStatuses(AppContext ctx, List<String> statusIDList, String taskTypeID)
  throws SQLException, Exception
  {
    if ((statusIDList == null) || (statusIDList.size() == 0)) {
      return;
    }
    






    WcTaskTypeDB typeDB = new WcTaskTypeDB();
    WcTaskType type = new WcTaskType();
    
    if (!typeDB.load(ctx, taskTypeID, type)) {
      return;
    }
    
    type.setStatusIDList(statusIDList);
    typeDB.update(ctx, type);
    



  }
  






  /**
   * A null list is a no-op. Each status is marked deleted for this task type by its own call.
   */
  public void removeTaskTypeStatuses(AppContext ctx, List<String> statusIDlist, String taskTypeID)
  throws SQLForeignKeyException, SQLException, Exception
  {
    if (statusIDlist == null) {
      return;
    }
    
    WcTaskTypeStatusDB typeStatusDB = new WcTaskTypeStatusDB();
    for (int i = 0; i < statusIDlist.size(); i++) {
      String statusID = statusIDlist.get(i);
      typeStatusDB.markAsDeletedByStatusAndType(ctx, statusID, taskTypeID);
    }
  }
  






  /**
   * Returns null when the ID is not in ID format or the type fails to load; otherwise it returns
   * the type's main assignee ID.
   */
  public static String getMainAssignee(AppContext ctx, String taskTypeID)
  throws SQLException
  {
    if (!IdGenerator.isIDFormat(taskTypeID)) {
      return null;
    }
    WcTaskTypeDB typeDB = new WcTaskTypeDB();
    WcTaskType type = new WcTaskType();
    
    if (!typeDB.load(ctx, taskTypeID, type)) {
      return null;
    }
    
    return type.getMainAssigneeID();
  }
  








  /**
   * Returns true if at least one non-deleted task type has a non-null Workflow_Signature. The
   * query is paged to a single row, ordered by ID. The unpaged statementString serves only as the
   * log message on error.
   */
  public boolean hasTaskTypesWithSignature(AppContext ctx)
  throws SQLException
  {
    String statementString = "";
    
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    
    formatter.addResultField("ID");
    formatter.setView("WCTask_type");
    
    formatter.addIsNotNullWhereField("Workflow_Signature");
    formatter.addNotDeletedWhereField();
    
    formatter.addOrderByField("ID");
    statementString = formatter.getStatement();
    
    try (Statement s = ctx.getConnection().createStatement();
        ResultSet rs = s.executeQuery(formatter.getPagedStatement(0, 1))) {
      return rs.next();
    } catch (SQLException ex) {
      _logger.log(Level.SEVERE, statementString, ex);
      throw ex; }
  }
}
