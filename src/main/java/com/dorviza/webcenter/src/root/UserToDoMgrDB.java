/*
 * Loads to-do items of the approval workflow from User_ToDo_List and related views, and returns
 * them as UserToDo, UserToDoView, DocVersionView, User or plain id collections. Most user-facing
 * loads first ask an ApprovalMyWorkLoader for CTE text that selects the user's assigned rows. The
 * loader is subclassed inline to add method-specific filters. That text is wrapped as "WITH cte
 * as(...)", and a SELECT on cte, built with a cleared formatter from ctx.getSqlSelectFormatter(),
 * follows it. The other methods query User_ToDo_List, Indirect_Role_AssignmentsQ or
 * User_ToDo_ListQ directly, and rows are mapped through UserToDoDB, DocVersionDB and
 * ForwardActionDB, with most SQL errors logged with their statement and rethrown.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.forwardaction.ForwardAction;
import com.dorviza.webcenter.forwardaction.ForwardActionDB;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.mywork.ApprovalMyWorkLoader;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.root.view.UserToDoView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.usermaileventignore.LegacyUserMailEventIgnoreUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

/**
 * Methods here keep no per-object state; the only field is the static logger, so each call takes
 * its connection and query formatter from the AppContext it receives.
 */
public class UserToDoMgrDB extends BaseMgr {
  private static final Logger logger = LogMgr.getLogger(UserToDoMgrDB.class);

  /**
   * Delegates to the shared BaseMgr cleanup, naming the User_ToDo_List table and passing a fresh
   * UserToDoDB for the rows; maxAge and shutdownPending are handed through unchanged.
   */
  public static void cleanup(AppContext ctx, int maxAge, AtomicBoolean shutdownPending)
      throws SQLException, Exception {
    BaseMgr.cleanup(ctx, maxAge, shutdownPending, "User_ToDo_List", new UserToDoDB());
  }

  /**
   * Counts open to-do items without an outer query: the inline loader adds a not-yet-approved
   * condition and the project status filter, and the size of the collection returned by the loader
   * is the count. filterCode 3 calls assignedToMyGroups, 1 calls assignedToMe, and any other value
   * calls assignedToMeOrMyGroups.
   */
  public static int loadUserToDoListCount(
      AppContext ctx,
      String approverUserID,
      short filterCode,
      boolean onlyActiveProjects)
      throws SQLException {
    ApprovalMyWorkLoader loader = new ApprovalMyWorkLoader(onlyActiveProjects) {
      @Override
      protected void addExtraFilteringCriteria(SqlSelectFormatter formatter) {
        formatter.addBooleanWhereField(false, "User_ToDo_List.Is_Approval_Made");
        addProjectStatusFilter(formatter, onlyActiveProjects, false);
      }
    };
    if (filterCode == 3) {
      return loader.assignedToMyGroups(ctx, approverUserID).size();
    } else if (filterCode == 1) {
      return loader.assignedToMe(ctx, approverUserID).size();
    } else {
      return loader.assignedToMeOrMyGroups(ctx, approverUserID).size();
    }
  }

  /**
   * Fills list with the user's to-do items in the requested sort order, placing forwarded rows
   * right after the item they belong to. The list is cleared first, and true is returned on every
   * path that does not throw, including the one where the loader yields no CTE and the list stays
   * empty. The loader gets true when either project flag is set, and the finer choice is left to
   * addProjectStatusFilter.
   */
  public static boolean loadUserToDoListExt(
      AppContext ctx,
      String approverUserID,
      List<UserToDoView> list,
      short sortingCode,
      short filterCode,
      boolean onlyActiveProjects,
      boolean excludeArchivedProjects,
      boolean showForwardedApprovers,
      String projectID,
      String docVersionID)
      throws SQLException, Exception {
    list.clear();
    boolean onlyOpenProjects = onlyActiveProjects || excludeArchivedProjects;
    ApprovalMyWorkLoader loader = new ApprovalMyWorkLoader(onlyOpenProjects) {
      @Override
      protected void addExtraFilteringCriteria(SqlSelectFormatter formatter) {
        // projectID and docVersionID narrow the query only when they pass IdGenerator.isIDFormat,
        // so null or malformed values leave those conditions off.
        if (IdGenerator.isIDFormat(projectID)) {
          formatter.addStringWhereField(projectID, "User_ToDo_List.Project_ID");
        }
        if (IdGenerator.isIDFormat(docVersionID)) {
          formatter.addStringWhereField(docVersionID, "User_ToDo_List.Doc_Version_ID");
        }
        // Made approvals are excluded only when forwarded approvers are hidden; with
        // showForwardedApprovers the rows come back whatever their Is_Approval_Made value.
        if (!showForwardedApprovers) {
          formatter.addBooleanWhereField(false, "User_ToDo_List.Is_Approval_Made");
        }
        addProjectStatusFilter(formatter, onlyActiveProjects, excludeArchivedProjects);
      }
    };
    // find the workflows where the approver is a member of an assigned group
    Optional<String> optCTE;
    // Each branch picks the CTE variant that also takes forwarded rows in when
    // showForwardedApprovers is set, using the same 3 / 1 / other split of filterCode as
    // loadUserToDoListCount.
    if (filterCode == 3) {
      optCTE = showForwardedApprovers ?
      		loader.assignedToMyGroupsOrForwardedCTE(ctx, approverUserID) :
          loader.assignedToMyGroupsCTE(ctx, approverUserID);
    } else if (filterCode == 1) {
    // find the workflows where the approver is assigned to personally
      optCTE = showForwardedApprovers ?
          loader.assignedToMeOrForwardedCTE(ctx, approverUserID) :
          loader.assignedToMeCTE(ctx, approverUserID);
    } else {
    // find the workflows the approver is assigned to via any means
      optCTE = showForwardedApprovers ?
          loader.assignedToMeOrMyGroupsOrForwardedCTE(ctx, approverUserID) :
          loader.assignedToMeOrMyGroupsCTE(ctx, approverUserID);
    }
    // Without CTE text there is nothing to run; the already cleared list stays empty and true is
    // returned.
    if (!optCTE.isPresent()) {
      return true;
    }
    String cteName = "cte";
    // A loader body X becomes "WITH cte as(X) ", and the outer SELECT built on the formatter is
    // appended to it when the query runs; the CTE is fetched before the formatter is cleared and
    // reused.
    String cte = String.format("WITH %s as(%s) ", cteName, optCTE.get());

    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView(cteName);

    // The left join keeps rows that have no forward and places the Forwarded_Actions columns on
    // every row, so that ForwardActionDB can read them from the same ResultSet further down.
    if (showForwardedApprovers) {
      formatter.addJoin("Forwarded_Actions",
                      "Forwarded_Actions",
                      "Forwarded_Actions.ID",
                      cteName + ".UTD_Forwarded_Approver_Id",
                        JoinField.JOIN_LEFT);
    }

    // sortedElements records each row's to-do id in result order; it is the only record of the SQL
    // sort once rows are regrouped through hash maps below.
    List<String> sortedElements = new ArrayList<>();
    // Sorting is added to the outer statement, so the order applies to the CTE rows after the
    // optional join.
    UserToDoDB.addUTDSortingSubStatement(formatter, sortingCode);
    String statementString = formatter.getStatement();

    // originalApprovals holds one main row per stage approver id, and forwardedApprovals maps the
    // same id to every other row read for it.
    Map<String, List<UserToDoView>> forwardedApprovals = new HashMap<>();
    Map<String, UserToDoView> originalApprovals = new HashMap<>();

    try (Statement s = ctx.getConnection().createStatement();
        ResultSet rs = s.executeQuery(cte + formatter.getStatement())) {

      while (rs.next()) {
        UserToDoView object = new UserToDoView();
        String usertodoId = JdbcUtility.getID(rs, "UTD_Id");
        object.getTodo().setObjectID(usertodoId);
        sortedElements.add(usertodoId);

        // The document columns are copied both into a Document object and into the flat fields of
        // the view, so both access paths hold the same values.
        Document doc = new Document();
        String docName = JdbcUtility.getString(rs, "D_DocName");
        String docEncThumbnailURL = JdbcUtility.getString(rs, "D_Thumbnail_Url");
        String docID =  JdbcUtility.getString(rs, "V_Doc_Id");
        String docDescription = JdbcUtility.getString(rs, "D_Description");
        doc.setName(docName);
        doc.setEncodedThumbnailUrl(docEncThumbnailURL);
        doc.setDocThumbnailRemoteID(JdbcUtility.getID(rs, "D_Thumbnail_FP_ID"));
        doc.setObjectID(docID);
        doc.setDescription(docDescription);
        object.setDocument(doc);

        object.setDocName(docName);
        object.setDocDescription(docDescription);
        object.setDocID(docID);
        object.setDocThumbnail(docEncThumbnailURL);

        object.setDocVersionID(JdbcUtility.getString(rs, "V_Id"));
        object.setDocTypeID(JdbcUtility.getString(rs, "V_Doc_Type_Id"));
        object.setDescription(JdbcUtility.getString(rs, "V_Comments"));
        // Any non-zero V_View3D counts as having a 3D view; the two counters are narrowed to short
        // by the cast, so values outside the short range wrap.
        object.setHas3DView((JdbcUtility.getInt(rs, "V_View3D") != 0));
        object.setDocVersionCounter((short) JdbcUtility.getInt(rs, "V_Version_counter"));
        object.setDocRevisionCounter((short) JdbcUtility.getInt(rs, "V_Revision"));

        String stageApproverID = JdbcUtility.getID(rs, "UTD_Stage_Approver_Id");
        if (IdGenerator.isIDFormat(stageApproverID)) {
            object.getTodo().setStageApprovalID(stageApproverID);
        }

        boolean isApprovalMade = JdbcUtility.getBoolean(rs, "UTD_Is_Approval_Made");
        object.getTodo().setIsApprovalMade(isApprovalMade);
        object.setAuthorID(JdbcUtility.getID(rs, "V_Author_Id"));
        object.setProjectID(JdbcUtility.getString(rs, "P_Id"));
        object.setProjectName(JdbcUtility.getString(rs, "P_ProjectName"));
        object.setProjectStatusID(JdbcUtility.getString(rs, "P_Status_id"));
        object.setGroupID(JdbcUtility.getID(rs, "UTD_Group_Id"));
        object.setGroupName(JdbcUtility.getString(rs, "G_GroupName"));
        object.setIsGroupRole(JdbcUtility.getString(rs, "G_IsRole"));
        object.setApprovalDueDate(rs.getTimestamp("DVAI_Approval_Due_Date"));
        object.setCondApprovalAllowed(rs.getBoolean("DVAI_Cond_Approval_Allowed"));
        object.setStageApproverID(JdbcUtility.getString(rs, "UTD_Stage_Approver_Id"));

        // Without showForwardedApprovers the forward id is forced to null, so no row counts as
        // forwarded and every row goes straight to grouping.
        String forwardApproverID = showForwardedApprovers ?
            JdbcUtility.getID(rs, "UTD_Forwarded_Approver_Id") : null;
        if (IdGenerator.isIDFormat(forwardApproverID)) {
          ForwardAction forwardAction = new ForwardAction();
          ForwardActionDB forwardActionDB = new ForwardActionDB();
          // ForwardActionDB reads the Forwarded_Actions columns of the current row, which are
          // present only because of the left join added above.
          forwardActionDB.loadData(rs, forwardAction);
                        
          object.getTodo().setUserID(forwardAction.getForwardTo());      
          object.getTodo().setForwardApprovalID(forwardApproverID, forwardAction);
        }
                
        // Rows are grouped by stage approver id. For example, rows A (forwarded) then B (not
        // forwarded) for one id leave B as the main entry and A in the forwarded list. Rows B then
        // A also keep B as main and put A in the list.
        addApproverToQueue(forwardedApprovals, originalApprovals, stageApproverID, object);                    
      }
      // The filter runs on main entries while their forward data is still set; only under
      // filterCode 1 is a forwarded main entry dropped, when its forward target is not
      // approverUserID. Rows in forwardedApprovals are not filtered here.
      originalApprovals.entrySet().removeIf(
          utd -> !todoItemMatchesFilter(approverUserID, utd.getValue(), filterCode));
    
      // Forward data is then cleared on every remaining main entry, so a main entry that was
      // itself forwarded, because no unforwarded row existed for its stage approver, is reported
      // as a plain item.
      originalApprovals.values().forEach(utd -> utd.getTodo().setForwardApprovalID(null, null));
                  
      // resultMap maps each kept main entry's to-do id to a list that starts with that entry and
      // continues with the forwarded rows of its stage approver.
      Map<String, List<UserToDoView>> resultMap = new HashMap<>();
      for (String key : originalApprovals.keySet()) {
        UserToDoView todoItem = originalApprovals.get(key);
        boolean addItem = false; 
        // Under filterCode 3 only main entries whose group id is in ID format are kept; every
        // other code keeps them all.
        if (filterCode == 3) {
          if (IdGenerator.isIDFormat(todoItem.getGroupID())) {
            addItem = true;
          }
        } else {
          addItem = true;
        }
        if (addItem) {
          String todoItemID = todoItem.getTodo().getObjectID();
          resultMap.computeIfAbsent(todoItemID, k -> new ArrayList<>()).add(todoItem);
          // Forwarded rows are attached through the main entry's stage approver id, so in the
          // output they follow their main entry rather than their own sort position.
          if (forwardedApprovals.containsKey(todoItem.getStageApproverID())) {
            resultMap.get(todoItemID).addAll(forwardedApprovals.get(todoItem.getStageApproverID()));
          }
        }
      }

      // Walking sortedElements restores the SQL order: a to-do id that is a resultMap key emits
      // its whole group, while ids of forwarded or filtered-out rows are not keys and are skipped.
      sortedElements.forEach(key -> {
        if (resultMap.containsKey(key)) {
          list.addAll(resultMap.get(key));
        };
      });
      return true;
    } catch (SQLException ex) {
      logger.log(Level.SEVERE, statementString, ex);
      throw ex;
    }
  }

  public static boolean todoItemMatchesFilter(
      String userID,
      UserToDoView utd,
      short filterCode) {
    if (IdGenerator.isIDFormat(utd.getTodo().getForwardApprovalID()) &&
        filterCode == 1) {
      return utd.getTodo().getUserID().equals(userID);
    } else {
      return true;
    }

  }

  /**
   * Keeps one main entry per stageApproverID and sends every other row to the forwarded lists. A
   * forwarded main entry is displaced by the next row for the same id, so an unforwarded row takes
   * the main slot whenever one exists. Among several unforwarded rows the first one stays, and
   * among forwarded rows only, the last one ends up main. HashMap accepts a null key, so rows with
   * a null id group together too.
   */
  public static void addApproverToQueue(
      Map<String, List<UserToDoView>> forwardedApprovals,
      Map<String, UserToDoView> mainApprovals,
      String stageApproverID,
      UserToDoView object) {

   if (mainApprovals.containsKey(stageApproverID)) {
      UserToDoView existingUserTodoView = mainApprovals.get(stageApproverID);
      if (IdGenerator.isIDFormat(existingUserTodoView.getTodo().getForwardApprovalID())) {
        addApproverToForwardQueue(forwardedApprovals, stageApproverID, existingUserTodoView);
        mainApprovals.put(stageApproverID, object);
      } else {
        addApproverToForwardQueue(forwardedApprovals, stageApproverID, object);
      }
    } else {
      mainApprovals.put(stageApproverID, object);
    }
  }

  /**
   * Appends the row to the list for stageApproverID and creates that list on first use, the same
   * effect as computeIfAbsent followed by add.
   */
  private static void addApproverToForwardQueue(
      Map<String, List<UserToDoView>> forwardedApprovals,
      String stageApproverID,
      UserToDoView object) {
    if (forwardedApprovals.containsKey(stageApproverID)) {
      forwardedApprovals.get(stageApproverID).add(object);
    } else {
      List<UserToDoView> forwardedList = new ArrayList<>();
      forwardedList.add(object);
      forwardedApprovals.put(stageApproverID, forwardedList);
    }
  }

  /**
   * Copies the document columns of a to-do view row into doc and always returns true; the document
   * is marked not deleted instead of reading a deleted column.
   */
  public boolean loadDocTodoView(ResultSet rs, Document doc) throws SQLException {
    doc.setObjectID(JdbcUtility.getID(rs, "V_Doc_Id"));
    doc.setDeleted(false);
    doc.setName(JdbcUtility.getString(rs, "D_DocName"));
    doc.setDescription(JdbcUtility.getString(rs, "D_Description"));
    doc.setEncodedThumbnailUrl(JdbcUtility.getString(rs, "D_Thumbnail_Url"));
    doc.setDocThumbnailRemoteID(JdbcUtility.getID(rs, "D_Thumbnail_FP_ID"));
    return true;
  }

  /**
   * Fills dvai from the approval-info and to-do columns of a view row and returns true once every
   * setter has run; a failure is logged and rethrown, so false never reaches the caller.
   */
  protected boolean loadApprovalInfoTodoView(ResultSet rs, DocVersionApprovalInfo dvai)
      throws Exception {
    boolean retval = false;
    try {
      dvai.setObjectID(JdbcUtility.getID(rs, "DVAI_Id"));
      dvai.setDeleted(JdbcUtility.getBoolean(rs, "DVAI_Deleted"));
      dvai.setModTimeStamp(rs.getTimestamp("DVAI_Last_Modified"));
      dvai.setProjectID(JdbcUtility.getID(rs, "UTD_Project_Id"));
      dvai.setDocVersionID(JdbcUtility.getID(rs, "V_Id"));
      dvai.setApprovalState(JdbcUtility.getID(rs, "DVAI_ApprovalState"));
      dvai.setApprovalCycleState(rs.getShort("DVAI_ApprovalCycleState"));
      dvai.setApprovalDueDate(rs.getTimestamp("DVAI_Approval_Due_Date"));

      retval = true;
    } catch (Exception ex) {
      logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB", "loadViewData", ex.getMessage());
      throw ex;
    }
    return retval;
  }

  /**
   * Appends to list, without clearing it, every non-deleted User_ToDo_List row of sUserId that
   * UserToDoDB can load. The return value is the load result of the last row read, and false when
   * there are no rows.
   */
  public boolean loadUserToDo(AppContext ctx, String sUserId, Vector<UserToDo> list)
      throws SQLException, Exception {
    String statementString = "";
    ResultSet rs = null;
    Statement s = null;
    boolean retval = false;
    UserToDoDB todoDB = new UserToDoDB();

    try {
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView("User_ToDo_List");
      formatter.addIdWhereField(sUserId, "User_ID", (short) 1);
      formatter.addBooleanWhereField(false, "Deleted");
      statementString = formatter.getStatement();
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);
      UserToDo object = null;
      while (rs.next()) {
        object = new UserToDo();
        retval = todoDB.loadData(rs, object);
        if (retval) {
          object.successfulUpdate();
          list.add(object);
        }
      }
    } catch (SQLException ex) {
      logger.logp(Level.SEVERE, "ApprovalStatus", "findApprovalStatus", statementString, ex);
      throw ex;
    } catch (Exception ex) {
      logger.logp(Level.SEVERE, "ApprovalStatusDB", "findApprovalStatus", statementString, ex);
      throw ex;
    } finally {
      // The ResultSet and Statement are closed by hand in finally; an SQLException from closing is
      // swallowed, so it cannot replace the exception already in flight or the computed result.
      try {
        if (rs != null) {
          rs.close();
        }
        if (s != null) {
          s.close();
        }
      } catch (SQLException ex) {
      }
    }
    return retval;
  }

  /**
   * Returns the distinct project ids of the user's non-deleted to-do rows, in whatever order the
   * database returns them, or an empty list when there are none.
   */
  public List<String> loadProjectIDsWhereUserIsActiveApprover(AppContext ctx, String sUserId)
      throws SQLException {
    List<String> projIDs = new ArrayList<>();
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();

    formatter.setView("User_ToDo_List");
    formatter.addResultField("Project_Id");
    formatter.setDistinct(true);
    formatter.addIdWhereField(sUserId, "User_ID", (short) 1);
    formatter.addBooleanWhereField(false, "Deleted");
    try (Statement s = ctx.getConnection().createStatement();
        ResultSet rs = s.executeQuery(formatter.getStatement()); ) {
      while (rs.next()) {
        projIDs.add(JdbcUtility.getID(rs, "Project_Id"));
      }
      return projIDs;
    } catch (SQLException ex) {
      logger.log(Level.SEVERE, "loadProjectIDsWhereUserIsActiveApprover", ex);
      throw ex;
    }
  }

  /**
   * Builds, but does not run, the query for one doc version's non-deleted to-do rows, optionally
   * limited to a project. The caller adds more fields to the returned formatter before calling
   * getStatement.
   */
  private SqlSelectFormatter buildLoadToDoByProjectDocVersionQuery(
      AppContext ctx,
      String sDocVersionId,
      String projectID,
      String groupIDToSkip,
      boolean onlyActiveProjects) {
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.addResultField("User_ToDo_List.*");
    formatter.setView("User_ToDo_List");
    formatter.addIdWhereField(sDocVersionId, "Doc_Version_ID", (short) 1);
    if (StringUtils.checkForValue(projectID)) {
      formatter.addIdWhereField(projectID, "Project_ID", (short) 1);
    }
    // With a group to skip, two conditions on Group_ID are added, one with that id and one with
    // null; the formatter combines them according to the extra numeric arguments it receives.
    if (StringUtils.checkForValue(groupIDToSkip)) {
      formatter.addIdWhereField(
          groupIDToSkip,
          "Group_ID",
          (short) 11,
          2,
          (short) 1);
      formatter.addIdWhereField(
          null,
          "Group_ID",
          (short) 1,
          1,
          (short) 2);
    }

    formatter.addBooleanWhereField(false, "User_ToDo_List.Deleted");
    // This flag filters on the assigned user: Users is left-joined on User_ID, and a row stays
    // only when Active_Until is null or later than the current time. A user whose Active_Until
    // passed yesterday drops out, and one with no end date stays.
    if (onlyActiveProjects) {
      formatter.addJoin("Users", "Users", "User_ID", "Users.Id", JoinField.JOIN_LEFT);
      formatter.addBooleanWhereField(
          true,
          "CASE WHEN Active_Until IS NULL OR Active_Until>CURRENT_TIMESTAMP THEN 1 ELSE 0 END");
    }
    return formatter;
  }

  /**
   * Appends the matching to-do rows to list and, with loadForwardedActions, attaches each row's
   * forward action. The result is the load result of the last row, and false when no row came
   * back.
   */
  public boolean loadToDoByProjectDocVersion(
      AppContext ctx,
      String projectId,
      String sDocVersionId,
      String groupIDToSkip,
      Vector<UserToDo> list,
      boolean onlyActiveProjects,
      boolean loadForwardedActions)
      throws SQLException, Exception {
    boolean retval = false;
    SqlSelectFormatter formatter =
            buildLoadToDoByProjectDocVersionQuery(
                ctx, sDocVersionId, projectId, groupIDToSkip, onlyActiveProjects);
    // The join also requires the forward action to be not deleted and active; being a left join,
    // it never removes to-do rows, it only leaves the Forwarded_Actions columns empty when no such
    // action matches.
    if (loadForwardedActions) {
      formatter.addResultField("Forwarded_Actions.*");
      List<Pair<String, String>> joinFields = new ArrayList<Pair<String,String>>();
      joinFields.add(new Pair<String, String>("Forwarded_Actions.ID",
          "User_ToDo_List.Forwarded_Approver_ID"));
      joinFields.add(new Pair<String, String>("Forwarded_Actions.Deleted", "0"));
      joinFields.add(new Pair<String, String>("Forwarded_Actions.ACTIVE", "1"));
      formatter.addJoin("Forwarded_Actions", "Forwarded_Actions",
          JoinField.JOIN_LEFT, joinFields);
    }
    String query = formatter.getStatement();

    UserToDoDB todoDB = new UserToDoDB();
    try (Statement s = ctx.getConnection().createStatement();
        ResultSet rs = s.executeQuery(query); ) {
      while (rs.next()) {
        UserToDo userToDo = new UserToDo();
        retval = todoDB.loadData(rs, userToDo);
        if (retval) {
          // A ForwardAction is read only for rows whose forward id is in ID format, and
          // setForwardApprovalID stores the same id again together with that object.
          if (loadForwardedActions && IdGenerator.isIDFormat(userToDo.getForwardApprovalID())) {
            ForwardActionDB forwardActionDB = new ForwardActionDB();
            ForwardAction forwardAction = new ForwardAction();
            forwardActionDB.loadData(rs, forwardAction);
            userToDo.setForwardApprovalID(userToDo.getForwardApprovalID(), forwardAction);
          }
          userToDo.successfulUpdate();
          list.add(userToDo);
        }
      }
    } catch (SQLException ex) {
      logger.log(Level.SEVERE, "UserToDoMgrDB.loadToDoByProjectDocVersion", ex);
      throw ex;
    } catch (Exception ex) {
      logger.log(Level.SEVERE, "UserToDoMgrDB.loadToDoByProjectDocVersion", ex);
      throw ex;
    }
    return retval;
  }

  /**
   * Replaces the contents of list with the project's non-deleted to-do rows of userID, or of
   * groupID when userID is null, with a further condition on Forwarded_Approver_ID. Returns true
   * when at least one row loaded.
   */
  public boolean loadProjectApproverToDoList(
      AppContext ctx, String projectId, Vector<UserToDo> list, String userID, String groupID)
      throws SQLException, Exception {
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;
    boolean retval = false;
    try {
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView("User_ToDo_List");
      formatter.addIdWhereField(projectId, "Project_ID", (short) 1);
      if (userID != null) {
        formatter.addIdWhereField(userID, "User_ID", (short) 1);
      } else { // groupID
        formatter.addIdWhereField(
            groupID, "Group_ID", (short) 1);
      }
      formatter.addIdWhereField(
          null,
          "Forwarded_Approver_ID",
          (short) 15);
      formatter.addBooleanWhereField(false, "Deleted");
      statementString = formatter.getStatement();
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);
      UserToDo object = null;
      UserToDoDB objectDB = new UserToDoDB();
      // The list is emptied only after the query has run, so a failing query leaves the caller's
      // list as it was.
      list.removeAllElements();
      while (rs.next()) {
        object = new UserToDo();
        if (objectDB.loadData(rs, object)) {
          object.successfulUpdate();
          list.addElement(object);
          retval = true;
        }
      }
    } catch (SQLException ex) {
      logger.logp(
          Level.SEVERE, "UserToDoMgrDB", "loadProjectApproverToDoList", statementString, ex);
      throw ex;
    } catch (Exception ex) {
      logger.logp(
          Level.SEVERE, "UserToDoMgrDB", "loadProjectApproverToDoList", statementString, ex);
      throw ex;
    } finally {
      try {
        if (null != rs) {
          rs.close();
        }
        if (null != s) {
          s.close();
        }
      } catch (SQLException ex) {
      }
    }
    return retval;
  }

  /**
   * Replaces the contents of list with every non-deleted to-do row of the project and returns true
   * when at least one row loaded; the list is cleared before the query, so after an SQL error it
   * is empty.
   */
  public boolean loadProjectToDoList(AppContext ctx, String projectId, Vector<UserToDo> list)
      throws SQLException, Exception {
    list.clear();
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView("User_ToDo_List");
    formatter.addIdWhereField(projectId, "Project_ID", (short) 1);
    formatter.addBooleanWhereField(false, "User_ToDo_List.Deleted");
    boolean retval = false;
    String statementString = formatter.getStatement();
    try (Statement s = ctx.getConnection().createStatement();
        ResultSet rs = s.executeQuery(statementString); ) {
      UserToDoDB objectDB = new UserToDoDB();
      while (rs.next()) {
        UserToDo object = new UserToDo();
        if (objectDB.loadData(rs, object)) {
          object.successfulUpdate();
          list.add(object);
          retval = true;
        }
      }
    } catch (SQLException ex) {
      logger.logp(Level.SEVERE, "UserToDoMgrDB", "loadProjectToDoList", statementString, ex);
      throw ex;
    } catch (Exception ex) {
      logger.logp(Level.SEVERE, "UserToDoMgrDB", "loadProjectToDoList", statementString, ex);
      throw ex;
    }
    return retval;
  }

  public static Pair<DocVersion, UserToDoView> getDocVersionUserToDoViewPair(
      AppContext ctx, String statementString) throws SQLException {
    UserToDoDB userToDoDB = new UserToDoDB();
    DocVersionDB docVersionDB = new DocVersionDB();
    try (Statement s = ctx.getConnection().createStatement();
        ResultSet rs = s.executeQuery(statementString)) {
      if (rs.next()) {
        DocVersion docVersion = new DocVersion();
        UserToDo userToDo = new UserToDo();
        if (userToDoDB.loadViewData(rs, userToDo)) {
          userToDo.successfulUpdate();
        }
        if (docVersionDB.loadDataFromView(rs, docVersion)) {
          docVersion.successfulUpdate();
        }

        UserToDoView todoView = new UserToDoView();
        UserToDo todo = new UserToDo();
        if (userToDoDB.loadViewData(rs, todo)) {
          todoView.setTodo(todo);
          todoView.setProjectName(
              JdbcUtility.getString(rs, "P_ProjectName"));
          todoView.setProjectID(JdbcUtility.getID(rs, "P_Id"));
          todoView.setProjectStatusID(
              JdbcUtility.getString(rs, "P_Status_id"));
          todoView.setDocName(JdbcUtility.getString(rs, "D_DocName"));
          todoView.setDocDescription(
              JdbcUtility.getString(rs, "D_Description"));
          todoView.setDocVersionID(JdbcUtility.getString(rs, "V_Id"));
          todoView.setDocTypeID(
              JdbcUtility.getString(rs, "V_Doc_Type_Id"));
          todoView.setDocID(JdbcUtility.getString(rs, "V_Doc_Id"));
          todoView.setDescription(
              JdbcUtility.getString(rs, "V_Comments"));

          todoView.setCondApprovalAllowed(
              JdbcUtility.getBoolean(rs, "DVAI_Cond_Approval_Allowed"));
        }
        return new Pair<>(docVersion, todoView);
      }
    } catch (SQLException ex) {
      logger.log(Level.SEVERE, statementString, ex);
      throw ex;
    }
    return null;
  }

  /**
   * Returns null unless a document name or id is given and, in addition, a document id or a
   * project name or id. For example, docName alone returns null, while docName plus projectName
   * goes on to the query.
   */
  public Pair<DocVersion, UserToDoView> getToDoByDocument(
      AppContext ctx,
      String userID,
      String docID,
      String docName,
      String projectID,
      String projectName)
      throws SQLException, Exception {
    if (!(StringUtils.checkForValue(docName) || IdGenerator.isIDFormat(docID))) {
      return null;
    }
    if (!(IdGenerator.isIDFormat(docID) ||
        StringUtils.checkForValue(projectName) ||
        IdGenerator.isIDFormat(projectID))) {
      return null;
    }
    // Each document and project criterion that is present becomes a condition; the name matches
    // pass extra numeric match options to the formatter.
    ApprovalMyWorkLoader loader = new ApprovalMyWorkLoader(true) {
      @Override
      protected void addExtraFilteringCriteria(SqlSelectFormatter formatter) {
        if (StringUtils.checkForValue(docName)) {
          formatter.addStringWhereField(
              docName,
              "Documents.DocName",
              (short) 1,
              (short) 4);
        }
        if (IdGenerator.isIDFormat(docID)) {
          formatter.addIdWhereField(docID, "Documents.ID");
        }        
        if (StringUtils.checkForValue(projectName)) {
          formatter.addStringWhereField(
              projectName,
              "Projects.ProjectName",
              (short) 1,
              (short) 4);
        }
        if (IdGenerator.isIDFormat(projectID)) {
          formatter.addStringWhereField(
              projectID,
              "Projects.ID");
          }
        }
    };
    // find the workflows where the approver is assigned to
    Optional<String> optCTE = loader.assignedToMeOrMyGroupsCTE(ctx, userID);
    // When assignedToMeOrMyGroupsCTE yields no CTE, the indirect-approval CTE is tried with the
    // same criteria, and null is returned only if that is absent as well.
    if (!optCTE.isPresent()) {
      optCTE = loader.loadIndirectApprovalCTE(ctx, userID, docID, docName, projectID, projectName);
    }
    if (!optCTE.isPresent()) {
      return null;
    }
    String cteName = "cte";

    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView(cteName);
    // Only the first row of the wrapped query is used, so with several matches the result depends
    // on the row order the database returns.
    return getDocVersionUserToDoViewPair(ctx, 
        String.format("WITH %s as(%s) %s", cteName, optCTE.get(), formatter.getStatement()));
  }

  /**
   * Replaces the contents of list with one DocVersionView per CTE row whose doc version loads,
   * each one flagged as the most recent version. Returns false only when the loader yields no CTE;
   * otherwise it returns true, even when no row matched.
   */
  public boolean loadOngoingDocListByUser(
    AppContext ctx, String userID, Vector<DocVersionView> list, @Nullable String projectID)
    throws Exception {
    list.clear();
    ApprovalMyWorkLoader loader = new ApprovalMyWorkLoader(false) {
      @Override
      protected void addExtraFilteringCriteria(SqlSelectFormatter formatter) {
        if (IdGenerator.isIDFormat(projectID)) {
          formatter.addIdWhereField(projectID, "User_ToDo_List.Project_ID");}
      }
    };
    // find the workflows where the approver is assigned to
    Optional<String> optCTE = loader.assignedToMeOrMyGroupsCTE(ctx, userID);
    if (!optCTE.isPresent()) {
      return false;
    }
    String cteName = "cte";
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView(cteName);
    // Rows are ordered by project id and then by doc version id.
    formatter.addOrderByField("UTD_Project_Id", (short) -1);
    formatter.addOrderByField("UTD_Doc_Version_Id", (short) -1);
    
    String statementString = String.format("WITH %s as(%s) %s",  
        cteName, optCTE.get(), formatter.getStatement());
    boolean retVal = true;
    try (Statement s = ctx.getConnection().createStatement();
        ResultSet rs = s.executeQuery(statementString);) {
      DocVersionDB docVersionDB = new DocVersionDB();
      while (rs.next()) {
        DocVersionView object = new DocVersionView();
        Document doc = new Document();
        DocVersion docVersion = new DocVersion();

        if (docVersionDB.loadDataFromView(rs, docVersion)) {
          docVersion.successfulUpdate();
                       
          // The document is read from the same row with loadDocTodoView, and its thumbnail URL is
          // also copied onto the view.
          loadDocTodoView(rs, doc);
          doc.successfulUpdate();
          object.setDoc(doc);
          object.setDocVersion(docVersion);
          object.setDocVersionMostRecentVersion(true);
          object.setThumbnailUrl(JdbcUtility.getString(rs, "D_Thumbnail_Url"));
          list.add(object);
          retVal = true;
        }
      }
    }
    return retVal;
  }

  /**
   * Replaces the contents of list with the user's open to-do items, optionally limited to a
   * project, a doc version or personal assignments. onlyUserApprover changes both the CTE choice
   * and the filter: assignedToMeCTE is used and rows with a Group_ID are excluded. A missing CTE
   * leaves the list empty.
   */
  public void loadUserToDoListPersonal(
      AppContext ctx,
      String sUserId,
      @Nullable String projectID,
      Vector<UserToDoView> list,
      boolean onlyUserApprover,
      @Nullable String docVersionID) throws Exception {
    list.clear();
    ApprovalMyWorkLoader loader = new ApprovalMyWorkLoader(false) {
      @Override
      protected void addExtraFilteringCriteria(SqlSelectFormatter formatter) {
        formatter.addBooleanWhereField(false, "User_ToDo_List.Is_Approval_Made");
        if (IdGenerator.isIDFormat(projectID)) {
          formatter.addIdWhereField(projectID, "User_ToDo_List.Project_ID");
        }
        if (IdGenerator.isIDFormat(docVersionID)) {
          formatter.addIdWhereField(docVersionID, "User_ToDo_List.Doc_Version_ID");
        }
        if (onlyUserApprover) {
          formatter.addIsNullWhereField("User_ToDo_List.Group_ID");
        }     
      }
    };
    Optional<String> optCTE;
    if (onlyUserApprover) {
      optCTE = loader.assignedToMeCTE(ctx, sUserId);
    } else {
      optCTE = loader.assignedToMeOrMyGroupsCTE(ctx, sUserId);
    }
    if (!optCTE.isPresent()) {
      return;
    }    
    String cteName = "cte";
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView(cteName);
    
    String statement = String.format("WITH %s as(%s) %s",
        cteName, optCTE.get(), formatter.getStatement());
    try (Statement s = ctx.getConnection().createStatement();
        ResultSet rs = s.executeQuery(statement); ) {      
    UserToDoDB userToDoDB = new UserToDoDB();
      while (rs.next()) {
        UserToDoView todoView = new UserToDoView();
        UserToDo todo = new UserToDo();
        if (userToDoDB.loadViewData(rs, todo)) {
          todoView.setTodo(todo);
          todoView.setProjectName(
              JdbcUtility.getString(rs, "P_ProjectName"));
          todoView.setProjectID(JdbcUtility.getID(rs, "P_Id"));
          todoView.setProjectStatusID(
                  JdbcUtility.getString(rs, "P_Status_id"));
          todoView.setDocName(JdbcUtility.getString(rs, "D_DocName"));
          todoView.setDocDescription(
                  JdbcUtility.getString(rs, "D_Description"));
          todoView.setDocVersionID(JdbcUtility.getString(rs, "V_Id"));
          todoView.setDocTypeID(
                  JdbcUtility.getString(rs, "V_Doc_Type_Id"));
          todoView.setDocID(JdbcUtility.getString(rs, "V_Doc_Id"));
          todoView.setDescription(
                  JdbcUtility.getString(rs, "V_Comments"));

          todoView.setCondApprovalAllowed(
                  JdbcUtility.getBoolean(rs, "DVAI_Cond_Approval_Allowed"));
          list.add(todoView);
        }
      }
    }
  }

  /**
   * Returns the user's to-do view per doc version id. A null versionsToLoad means no version
   * restriction, while an empty list returns an empty map at once without running any query. Later
   * rows for the same version replace earlier ones, so a personal and a group row for version V
   * leave only the one read last.
   */
  public Map<String, UserToDoView> loadUserToDoListPersonalPerDocVersion(
      AppContext ctx, String sUserId, String projectID, boolean onlyUserApprover,
      boolean onlyInActiveProjects, List<String> versionsToLoad) throws SQLException {

    Map<String, UserToDoView> result = new HashMap<>();
    if (versionsToLoad != null && versionsToLoad.isEmpty()) {
      return result;
    }
    ApprovalMyWorkLoader loader = new ApprovalMyWorkLoader(onlyInActiveProjects) {
      @Override
      protected void addExtraFilteringCriteria(SqlSelectFormatter formatter) {
        if (IdGenerator.isIDFormat(projectID)) {
          formatter.addIdWhereField(projectID, "User_ToDo_List.Project_ID");
        }
        if (onlyUserApprover) {
          // Here the personal restriction is written as an id condition against null on Group_ID.
          formatter.addIdWhereField(null, "User_ToDo_List.Group_ID");
        }
        if (versionsToLoad != null) {
        formatter.addIdSetWhereField(
            versionsToLoad, "User_ToDo_List.Doc_Version_ID");
        }
        addProjectStatusFilter(formatter, onlyInActiveProjects, false);
      }
    };
    Optional<String> optCTE = loader.assignedToMeOrMyGroupsCTE(ctx, sUserId);
    if (!optCTE.isPresent()) {
      return result;
    }
    String cteName = "cte";
    String cte = String.format("WITH %s as(%s) ", cteName, optCTE.get());    
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView(cteName);
    String statementString = cte + formatter.getStatement();
    try (Statement s = ctx.getConnection().createStatement();
        ResultSet rs = s.executeQuery(statementString)) {
      UserToDoDB userToDoDB = new UserToDoDB();
      while (rs.next()) {
        UserToDo todo = new UserToDo();
        if (userToDoDB.loadViewData(rs, todo)) {
          UserToDoView todoView = new UserToDoView();
          todoView.setTodo(todo);
          todoView.setProjectName(
              JdbcUtility.getString(rs, "P_ProjectName"));
          todoView.setProjectID(JdbcUtility.getID(rs, "P_Id"));
          todoView.setProjectStatusID(
              JdbcUtility.getString(rs, "P_Status_id"));
          todoView.setDocName(JdbcUtility.getString(rs, "D_DocName"));
          todoView.setDocDescription(
              JdbcUtility.getString(rs, "D_Description"));
          todoView.setDocVersionID(JdbcUtility.getString(rs, "V_Id"));
          todoView.setDocTypeID(
              JdbcUtility.getString(rs, "V_Doc_Type_Id"));
          todoView.setDocID(JdbcUtility.getString(rs, "V_Doc_Id"));
          todoView.setDescription(
              JdbcUtility.getString(rs, "V_Comments"));

          todoView.setCondApprovalAllowed(
              JdbcUtility.getBoolean(rs, "DVAI_Cond_Approval_Allowed"));
          result.put(todoView.getDocVersionID(), todoView);
        }
      }
    } catch (SQLException ex) {
      logger.logp(
          Level.SEVERE, "UserToDoMgrDB", "loadUserToDoListPersonal", statementString, ex);
      throw ex;
    }
    return result;
  }

  /**
   * Replaces the contents of list with the user's to-do items that come through groupID,
   * optionally within one project, ordered by doc version and then by user. groupID is passed to
   * the formatter as given, while projectID is applied only when it is in ID format.
   */
  public void loadUserToDoListThroughGroup(
      AppContext ctx, String sUserId, String groupID, String projectID, List<UserToDoView> list)
      throws SQLException, Exception {
    list.clear();
    ApprovalMyWorkLoader loader = new ApprovalMyWorkLoader(false) {
      @Override
      protected void addExtraFilteringCriteria(SqlSelectFormatter formatter) {
        formatter.addIdWhereField(groupID, "User_ToDo_List.Group_ID");
        if (IdGenerator.isIDFormat(projectID)) {
          formatter.addIdWhereField(projectID, "User_ToDo_List.Project_ID");
        }
      }
    };
    Optional<String> optCTE = loader.assignedToMyGroupsCTE(ctx, sUserId);
    if (!optCTE.isPresent()) {
      return;
    }   
    String cteName = "cte";
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView(cteName);
    formatter.addOrderByField("UTD_Doc_Version_Id", (short) -1);
    formatter.addOrderByField("UTD_User_Id", (short) -1);
    String statementString = String.format("WITH %s as(%s) %s",  
        cteName, optCTE.get(), formatter.getStatement());

    try (Statement s = ctx.getConnection().createStatement();
        ResultSet rs = s.executeQuery(statementString);) {
      UserToDoDB userToDoDB = new UserToDoDB();
      while (rs.next()) {
        UserToDoView todoView = new UserToDoView();
        UserToDo todo = new UserToDo();
        if (userToDoDB.loadViewData(rs, todo)) {
          todoView.setTodo(todo);
          todoView.setProjectName(
              JdbcUtility.getString(rs, "P_ProjectName"));
          todoView.setProjectID(JdbcUtility.getID(rs, "P_Id"));
          todoView.setProjectStatusID(
                  JdbcUtility.getString(rs, "P_Status_id"));
          todoView.setDocName(JdbcUtility.getString(rs, "D_DocName"));
          todoView.setDocDescription(
                  JdbcUtility.getString(rs, "D_Description"));
          todoView.setDocVersionID(JdbcUtility.getString(rs, "V_Id"));
          todoView.setDocTypeID(
                  JdbcUtility.getString(rs, "V_Doc_Type_Id"));
          todoView.setDocID(JdbcUtility.getString(rs, "V_Doc_Id"));
          todoView.setDescription(
                  JdbcUtility.getString(rs, "V_Comments"));

          list.add(todoView);
        }
      }
    }
  }

   /**
    * Checks if a document in the project folder is at a stage where the user or the group has an open to do item
    *
    * @param groupID the group to check when userID is not an id
    * @return true if a document matching the criteria has been found
    */
  public boolean existsOngoingDocListByProjectFolder(
      AppContext ctx, String projectID, String folderID, String userID, String groupID)
      throws SQLException {
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.addResultField("User_ToDo_List.ID");
    formatter.setView("User_ToDo_List");
    formatter.addBooleanWhereField(false, "User_ToDo_List.Deleted");
    // A userID in ID format selects personal items only, with no group and no forward; otherwise
    // the groupID condition is used without checking its format.
    if (IdGenerator.isIDFormat(userID)) {
      formatter.addIdWhereField(
              userID,
              "User_ToDo_List.User_ID");
      formatter.addIsNullWhereField("User_ToDo_List.Group_ID");
      formatter.addIsNullWhereField("User_ToDo_List.Forwarded_Approver_ID");
    } else {
     formatter.addIdWhereField(
        groupID,
              "User_ToDo_List.Group_ID");
        }
    // Project_Docs is joined by doc version so that the project, folder and Project_Docs deleted
    // conditions apply to the to-do row; only whether one row exists matters, so rs.next() is the
    // answer.
    formatter.addJoin("Project_Docs",
        "Project_Docs",
        "User_ToDo_List.Doc_Version_ID",
        "Project_Docs.Version_Id",
        JoinField.JOIN_LEFT);
    formatter.addIdWhereField(
        projectID,
        "Project_Docs.Project_Id",
        (short) 1);
    formatter.addIdWhereField(
        folderID,
        "Project_Docs.Folder_Id",
        (short) 1);
    formatter.addBooleanWhereField(false,
        "User_ToDo_List.Is_Approval_Made");
    formatter.addBooleanWhereField(false,
        "Project_Docs.Deleted");
    try (Statement s = ctx.getConnection().createStatement();
        ResultSet rs = s.executeQuery(formatter.getStatement())) {
      return rs.next();
    }
  }

  /**
   * Collects the distinct assignee ids whose indirect assignee is sUserId and loads those users
   * into usersList, which is cleared first. Returns false at once when no id is found, and
   * otherwise the result of UserMgrDB.loadSpecifiedUserList.
   */
  public boolean loadUsersThatUserCanExecuteWorkIndirectly(
      AppContext ctx, String sUserId, Vector<User> usersList) throws SQLException, Exception {
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;
    boolean retval = false;

    usersList.clear();

    try {
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();

      formatter.setView("Indirect_Role_AssignmentsQ");
      formatter.addResultField("Assignee_ID");

      formatter.setDistinct(true);
      formatter.addIdWhereField(
          sUserId,
          "Indirect_Assignee_User_ID",
          (short) 1);
      statementString = formatter.getStatement();
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);
      Vector<String> targetUserIDs = new Vector<String>();
      while (rs.next()) {
        targetUserIDs.add(
            JdbcUtility.getID(rs, "Assignee_ID"));
      }
      retval = !targetUserIDs.isEmpty();
      if (retval) {
        retval = new UserMgrDB().loadSpecifiedUserList(ctx, targetUserIDs, usersList);
      }
    } catch (SQLException ex) {
      logger.log(Level.SEVERE, statementString, ex);
      throw ex;
    } catch (Exception ex) {
      logger.log(Level.SEVERE, statementString, ex);
      throw ex;
    } finally {
      try {
        if (null != rs) {
          rs.close();
        }
        if (null != s) {
          s.close();
        }
      } catch (SQLException ex) {
      }
    }
    return retval;
  }

  /**
   * Fills projectRolePairs with project and role group id pairs from rows whose indirect assignee
   * is sourceUserID and whose assignee is targetRepresentativeUserID. The query is not distinct,
   * so repeated pairs stay. Returns true when any pair was kept.
   */
  public boolean loadAllGroupRoleAssignmentsForIndirectAssignee(
      AppContext ctx,
      String sourceUserID,
      String targetRepresentativeUserID,
      Vector<Pair<String, String>> projectRolePairs)
      throws SQLException {
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;
    boolean retval = false;
    String projectID;
    String roleGroupID;

    projectRolePairs.removeAllElements();

    try {
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();

      formatter.setView("Indirect_Role_AssignmentsQ");
      formatter.addResultField("P_Id");
      formatter.addResultField("RG_Id");

      formatter.addIdWhereField(sourceUserID, "Indirect_Assignee_User_ID", (short) 1);
      formatter.addIdWhereField(
          targetRepresentativeUserID,
          "Assignee_ID",
          (short) 1);
      statementString = formatter.getStatement();
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);
      while (rs.next()) {
        projectID = JdbcUtility.getID(rs, "P_Id");
        roleGroupID = JdbcUtility.getID(rs, "RG_Id");
        // A row is skipped unless both ids hold a value, so a pair never carries an empty member.
        if (StringUtils.checkForValue(projectID) && StringUtils.checkForValue(roleGroupID)) {
          projectRolePairs.add(new Pair<String, String>(projectID, roleGroupID));
        }
      }
      retval = !projectRolePairs.isEmpty();
    } catch (SQLException ex) {
      logger.log(Level.SEVERE, statementString, ex);
      throw ex;
    } finally {
      try {
        if (null != rs) {
          rs.close();
        }
        if (null != s) {
          s.close();
        }
      } catch (SQLException ex) {
      }
    }
    return retval;
  }

  /**
   * Finds the approvals not yet made in active projects whose due date is set and lies before
   * <code>dueDateCeiling</code>, and whose overdue notification was either never sent or sent
   * before <code>lastSentBefore</code>. Results are ordered by user id.
   * @param approvals the found approval items. Will be cleared first.
   * @param dueDateCeiling due date limit
   * @param lastSentBefore limit for the time the last notification was sent, or null
   * @param maxEntriesPerFetch the maximum number of rows to fetch
   * @param lastProcessedUser null or the user id that was processed last time
   * @return true if at least one approval was loaded
   */
  public boolean loadOngoingApprovalsByPassedDueDate(
      AppContext ctx,
      List<UserToDo> approvals,
      Timestamp dueDateCeiling,
      Timestamp lastSentBefore,
      int maxEntriesPerFetch,
      String lastProcessedUser) throws SQLException, Exception {
    // The second due-date condition, against BaseAttrValue.zeroTime, is what keeps the set-date
    // rule of the method comment.
    Timestamp zeroTime = BaseAttrValue.zeroTime;
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView("User_ToDo_ListQ");

    formatter.addTimestampWhereField(
            dueDateCeiling,
            "DVAI_Approval_Due_Date",
            (short) 5
    );
    formatter.addTimestampWhereField(
        zeroTime,
        "DVAI_Approval_Due_Date",
        (short) 3
    );

    // Without lastSentBefore there is a single condition on the sent-at column against null; with
    // it, that null test and the comparison with lastSentBefore are added as alternatives through
    // the formatter's grouping arguments.
    if (lastSentBefore == null) {
      formatter.addStringWhereField(null, "DVAIODue_Notification_Sent_At");
    } else {
      formatter.addStringWhereField(
          null,
          "DVAIODue_Notification_Sent_At",
          (short) 1,
          (short) -1,
          2,
          (short) 1
      );
      
      formatter.addTimestampWhereField(
          lastSentBefore,
          "DVAIODue_Notification_Sent_At",
          (short) 5,
          1,
          (short) 2
      );
    }
    // Only active projects and approvals not yet made are considered, and
    // LegacyUserMailEventIgnoreUtil adds its ignore criteria for the APPROVAL overdue type.
    formatter.addBooleanWhereField(true, "UTD_Is_Project_status_active");
    formatter.addBooleanWhereField(false, "UTD_Is_Approval_Made");
    LegacyUserMailEventIgnoreUtil.addMailEventIgnoreCriteria(
        ctx, formatter, LegacyUserMailEventIgnoreUtil.OverDueType.APPROVAL);

    // Ordering by user id, together with the lastProcessedUser condition and the row limit, lets a
    // caller fetch in batches by passing the last user id of one batch as lastProcessedUser for
    // the next.
    formatter.addOrderByField("UTD_User_Id");
    if (lastProcessedUser != null) {
      formatter.addStringWhereField(
        lastProcessedUser,
        "UTD_User_Id",
        (short) 6,
        (short) -1
      );
    }
    formatter.specifyResultCountLimit(maxEntriesPerFetch);

    String statementString = formatter.getStatement();
    boolean retval = false;
    try (Statement s = ctx.getConnection().createStatement();
        ResultSet rs = s.executeQuery(statementString); ) {
      // approvals is cleared only after the query has succeeded, so after an SQL error the
      // caller's list is unchanged; errors are logged at FINER and rethrown.
      approvals.clear();
      UserToDoDB objectDB = new UserToDoDB();
      while (rs.next()) {
        UserToDo object = new UserToDo();
        if (objectDB.loadViewData(rs, object)) {
          object.successfulUpdate();
          approvals.add(object);
          retval = true;
        }
      }
    } catch (SQLException ex) {
      logger.logp(
          Level.FINER,
          "UserToDoMgrDB",
          "loadOngoingApprovalsByPassedDueDate",
          statementString,
          ex);
      throw ex;
    } catch (Exception ex) {
      logger.logp(
          Level.FINER,
          "UserToDoMgrDB",
          "loadOngoingApprovalsByPassedDueDate",
          statementString,
          ex);
      throw ex;
    }
    return retval;
  }
}
