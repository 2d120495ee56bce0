/*
 * Stores and queries forwarded actions: records that one user passed a document version to
 * another, either as a plain share (no stage approver) or as a forwarded approval tied to a
 * complex stage approver. New forwards go through createAction, which looks up a row with the same
 * by/to/version/approver key, soft-deleted ones included, and then inserts, revives or refreshes
 * it through save. For approvals, the saveForwardedActions overloads also deactivate the original
 * approver through replaceApprover unless it is kept. Reads build SQL with the context's select
 * formatter, run it on the context connection and map rows through ForwardActionDB and UserDB.
 * Failures while forwarding are gathered per user into a ForwardActionFeedbackWrapper instead of
 * being thrown.
 */
package com.dorviza.webcenter.forwardaction;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.approval.ApprovalUtility;
import com.dorviza.webcenter.exceptions.ForwardTaskErrorTags;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.accesscontrol.AccessControlObject;
import com.dorviza.webcenter.src.root.BaseMgr;
import com.dorviza.webcenter.src.root.ComplexStageApprover;
import com.dorviza.webcenter.src.root.ComplexStageApproverDB;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionDB;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Manager for forwarded actions. One ForwardActionDB instance is shared by every method, and all
 * SQL runs on the connection held by the AppContext passed in.
 */
public class ForwardActionMgr extends BaseMgr {
  private static final Logger _logger = LogMgr.getLogger(ForwardActionMgr.class);

  private ForwardActionDB forwardActionDB = new ForwardActionDB();

  /**
   * Chooses insert or update by whether the object ID already has ID format. A fresh ForwardAction
   * has none, so it gets the next per-site ID. That ID is set on the object before the insert, so
   * callers see the stored ID on the same object afterwards.
   */
  private void save(AppContext ctx, ForwardAction forwardAction) throws SQLException, Exception {
    if (IdGenerator.isIDFormat(forwardAction.getObjectID())) {
      forwardActionDB.update(ctx, forwardAction);
    } else {
      String id = ctx.getIdGenerator().getNextForwardActionID(ctx.getSiteID());
      forwardAction.setObjectID(id);
      forwardActionDB.insert(ctx, id, forwardAction);
    }
  }

  /**
   * Soft-delete reversal. It only clears the deleted mark for the given ID in the
   * Forwarded_Actions table; callers must still save any other changed fields.
   */
  private void unmarkAsDeleted(AppContext ctx, String id)
      throws SQLException, Exception {
    forwardActionDB.unmarkAsDeleted(ctx, id, "Forwarded_Actions");
  }

  /**
   * Returns the pending approvals of userID on the version that are active and not themselves
   * forwarded, narrowed by approverType. ALL keeps them all, NO_ROLE drops those whose original
   * approver type is 3, and ROLE keeps those whose originalApproverID equals the one passed. No
   * pending approvals gives FORWARDTASK_NOT_PENDING_APPROVER. No match, or an approverType outside
   * these three (which leaves the list null), gives FORWARDTASK_UNKNOWN_APPROVAL.
   */
  public List<ComplexStageApprover> getApprover(AppContext ctx, String userID,
      String docVersionID, ForwardActionType.ApprovalTypeEnum approverType,
      String originalApproverID)
      throws WebCenterRemoteException {
    try {
      List<ComplexStageApprover> pendingApproverList = ApprovalUtility
          .getPendingApprovers(ctx, userID, docVersionID)
          .stream()
          .filter(app -> !app.isForwardedApproval() && app.isActive())
          .collect(Collectors.toList());

      if (pendingApproverList == null || pendingApproverList.isEmpty()) {
        throw new WebCenterRemoteException(ForwardTaskErrorTags.FORWARDTASK_NOT_PENDING_APPROVER);
      }

      List<ComplexStageApprover> matchingApprovers = null;
      if (approverType == ForwardActionType.ApprovalTypeEnum.ALL) {
        matchingApprovers = pendingApproverList;
      } else if (approverType == ForwardActionType.ApprovalTypeEnum.NO_ROLE) {
        matchingApprovers = pendingApproverList
            .stream()
            .filter(approver -> approver.originalApproverType() != 3)
            .collect(Collectors.toList());
      } else if (approverType == ForwardActionType.ApprovalTypeEnum.ROLE) {
        matchingApprovers = pendingApproverList
            .stream()
            .filter(approver -> Objects.equals(approver.originalApproverID(), originalApproverID))
            .collect(Collectors.toList());
      }

      if (matchingApprovers == null || matchingApprovers.isEmpty()) {
        throw new WebCenterRemoteException(ForwardTaskErrorTags.FORWARDTASK_UNKNOWN_APPROVAL);
      }

      return matchingApprovers;
    } catch (WebCenterRemoteException ex) {
      throw ex;
    } catch (Exception ex) {
      throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, ex);
    }
  }

  /**
   * Loads the non-deleted forward actions of one version. With loadUserInfo the forwarded-to,
   * forwarded-by and delegate users are joined under their own column prefixes. Each row's user
   * columns are then read back with the same prefix and attached to the action.
   */
  public List<ForwardAction> loadActions(final AppContext ctx,
      String docVersionID, List<String> approvalUserIDs, boolean loadUserInfo)
      throws SQLException {
    UserDB userDB = new UserDB();
    String FORWARDTO_PREFIX = "FORWARDTO_";
    String FORWARDBY_PREFIX = "FORWARDBY_";
    String FORWARDBYDEL_PREFIX = "FORWARDBYDEL_";
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView("Forwarded_Actions");
    forwardActionDB.setupInfoQuery(formatter, null, null);
    if (loadUserInfo) {
      // The to and by joins are inner, so an action whose to or by user row is missing is left out
      // of the result. The delegate join below is left, because the delegate ID may be empty.
      formatter.addJoin("Users", FORWARDTO_PREFIX,
          "Forwarded_Actions.FORWARDED_TO_ID", FORWARDTO_PREFIX + ".ID",
          JoinField.JOIN_INNER);
      formatter.addJoin("Users", FORWARDBY_PREFIX,
          "Forwarded_Actions.FORWARDED_BY_ID", FORWARDBY_PREFIX + ".ID",
          JoinField.JOIN_INNER);
      formatter.addJoin("Users", FORWARDBYDEL_PREFIX,
          "Forwarded_Actions.FORWARDED_BY_DELEGATE_ID",
          FORWARDBYDEL_PREFIX + ".ID",
          JoinField.JOIN_LEFT);
      userDB.setupSimpleUserInfoQuery(formatter, FORWARDTO_PREFIX, FORWARDTO_PREFIX);
      userDB.setupSimpleUserInfoQuery(formatter, FORWARDBY_PREFIX, FORWARDBY_PREFIX);
      userDB.setupSimpleUserInfoQuery(formatter, FORWARDBYDEL_PREFIX, FORWARDBYDEL_PREFIX);
    }
    formatter.addIdWhereField(docVersionID, "VERSION_ID");

    // A null list selects plain shares only (no stage approver). A list selects the forwards made
    // for those stage approvers.
    if (approvalUserIDs != null) {
      formatter.addIdSetWhereField(approvalUserIDs, "STAGE_APPROVER_ID");
    } else {
      formatter.addIsNullWhereField("STAGE_APPROVER_ID");
    }

    formatter.addBooleanWhereField(false, "Forwarded_Actions.Deleted");

    String statementString = formatter.getStatement();
    try (Statement s = ctx.getConnection().createStatement();
        ResultSet rs = s.executeQuery(statementString);) {
      List<ForwardAction> actions = new ArrayList<ForwardAction>();
      while (rs.next()) {
        ForwardAction forwardAction = new ForwardAction();
        forwardActionDB.loadData(rs, forwardAction);
        if (loadUserInfo) {
          User forwardTo = userDB.loadSimpleUserInfo(rs, FORWARDTO_PREFIX);
          User forwardBy = userDB.loadSimpleUserInfo(rs, FORWARDBY_PREFIX);
          User forwardByDel = userDB.loadSimpleUserInfo(rs, FORWARDBYDEL_PREFIX);
          forwardAction.setUserObjects(forwardTo, forwardBy, forwardByDel);
        }
        actions.add(forwardAction);
      }
      return actions;
    } catch (SQLException ex) {
      _logger.log(Level.SEVERE, statementString ,ex);
      throw ex;
    }
  }
  
  /**
   * Returns the versions forwarded to a user whose forward is not deleted and passes the
   * ACTIVE_UNTIL conditions. Only rows that DocVersionDB.loadData accepts (returns true for) are
   * added.
   */
  public List<DocVersion> loadForwardedDocuments(final AppContext ctx, String forwardedToUserID) throws SQLException {
    DocVersionDB docVersionDB = new DocVersionDB();
    List<DocVersion> docVersions = new ArrayList<DocVersion>();
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView("Forwarded_Actions");
    // Only Doc_Version columns are selected, so the rows can be loaded as DocVersion objects, not
    // as forward actions.
    formatter.addResultField("Doc_Version.*", null);

    formatter.addJoin("Doc_Version", "Doc_Version", "Forwarded_Actions.VERSION_ID", "Doc_Version.ID",
                          JoinField.JOIN_INNER);
    
    formatter.addIdWhereField(forwardedToUserID, "FORWARDED_TO_ID");
    formatter.addBooleanWhereField(false, "Forwarded_Actions.Deleted");
    
    addActiveUntilStatement(formatter);
    
    String statementString = formatter.getStatement();
    try (Statement s = ctx.getConnection().createStatement();
        ResultSet rs = s.executeQuery(statementString);) {

      while (rs.next()) {
        DocVersion docVersion = new DocVersion();
        if (docVersionDB.loadData(rs, docVersion)) {
          docVersions.add(docVersion);
        }
      }
      
      return docVersions;
    } catch (SQLException ex) {
      _logger.log(Level.SEVERE, statementString ,ex);
      throw ex;
    }

  }

  /**
   * Lists the plain shares (no stage approver) of every version of a document, found by joining
   * Doc_Version on the version ID and filtering on Doc_Id. All three users are always loaded. The
   * to and by joins are inner, so a share whose user row is missing is dropped. ACTIVE_UNTIL is
   * not checked here, so expired shares are still listed.
   */
  public List<ForwardAction> loadSharedActions(final AppContext ctx, String documentID) throws SQLException {
    UserDB userDB = new UserDB();
    List<ForwardAction> result = new ArrayList<ForwardAction>();
    String FORWARDTO_PREFIX = "FORWARDTO_";
    String FORWARDBY_PREFIX = "FORWARDBY_";
    String FORWARDBYDEL_PREFIX = "FORWARDBYDEL_";
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView("Forwarded_Actions");
    formatter.addJoin("Users", FORWARDTO_PREFIX,
        "Forwarded_Actions.FORWARDED_TO_ID", FORWARDTO_PREFIX + ".ID",
        JoinField.JOIN_INNER);
    formatter.addJoin("Users", FORWARDBY_PREFIX,
        "Forwarded_Actions.FORWARDED_BY_ID", FORWARDBY_PREFIX + ".ID",
        JoinField.JOIN_INNER);
    formatter.addJoin("Users", FORWARDBYDEL_PREFIX,
        "Forwarded_Actions.FORWARDED_BY_DELEGATE_ID",
        FORWARDBYDEL_PREFIX + ".ID",
        JoinField.JOIN_LEFT);
    userDB.setupSimpleUserInfoQuery(formatter, FORWARDTO_PREFIX, FORWARDTO_PREFIX);
    userDB.setupSimpleUserInfoQuery(formatter, FORWARDBY_PREFIX, FORWARDBY_PREFIX);
    userDB.setupSimpleUserInfoQuery(formatter, FORWARDBYDEL_PREFIX, FORWARDBYDEL_PREFIX);
    formatter.addResultField("Forwarded_Actions.*", null);
    formatter.addJoin("Doc_Version", "Doc_Version", "Forwarded_Actions.VERSION_ID", "Doc_Version.ID",
                          JoinField.JOIN_INNER);
    
    formatter.addIdWhereField(documentID, "Doc_Id");
    formatter.addIsNullWhereField("Forwarded_Actions.STAGE_APPROVER_ID");
    formatter.addBooleanWhereField(false, "Forwarded_Actions.Deleted");

    String statementString = formatter.getStatement();
    try (Statement s = ctx.getConnection().createStatement();
        ResultSet rs = s.executeQuery(statementString);) {

      while (rs.next()) {
        ForwardAction forwardAction = new ForwardAction();
        forwardActionDB.loadData(rs, forwardAction);
        User forwardTo = userDB.loadSimpleUserInfo(rs, FORWARDTO_PREFIX);
        User forwardBy = userDB.loadSimpleUserInfo(rs, FORWARDBY_PREFIX);
        User forwardByDel = userDB.loadSimpleUserInfo(rs, FORWARDBYDEL_PREFIX);
        forwardAction.setUserObjects(forwardTo, forwardBy, forwardByDel);
        result.add(forwardAction);
      }
      
      return result;
    } catch (SQLException ex) {
      _logger.log(Level.SEVERE, statementString ,ex);
      throw ex;
    }
  }
  
  /**
   * Adds two where-conditions on ACTIVE_UNTIL: one built with a null string value and one with the
   * current time. The short flags are passed on to the formatter as they stand. The time is read
   * at each call, so every query gets its own moment.
   */
  private void addActiveUntilStatement(SqlSelectFormatter formatter) {
    Timestamp now = new Timestamp(System.currentTimeMillis());
    formatter.addStringWhereField(null, "ACTIVE_UNTIL", (short) 1, (short) -1, 2, (short) 1);
    formatter.addTimestampWhereField(now, "ACTIVE_UNTIL", (short) 4, 1, (short) 2);
  }

  /**
   * Goes through the FetchHandler so that requests for many documents can be served by one bulk
   * load. The fetcher below supplies that load.
   */
  public FetchResult<Set<String>> getDocForwardedUserIDs(FetchHandler fh, AppContext ctx, String documentId) {
    return fh.requestItem(ctx, documentId, new GetDocForwardedUserIDsFetcher());
  }
  
  /**
   * Inner, non-static class, so each instance can call the enclosing manager's list overload. Its
   * bulk identifier is the class name, so every instance shares one bulk key.
   */
  public class GetDocForwardedUserIDsFetcher implements Fetcher<AppContext,String,Set<String>>{
    @Override
    public String getBulkIdentifier() {
      return this.getClass().getName();
    }
    
    @Override
    public  Map<String,Set<String>> load(AppContext ctx, List<String> Ids) throws Exception {
      return getDocForwardedUserIDs(ctx, Ids, true);
    }
  }
  
  /**
   * A document ID without ID format is not queried and yields an empty set. Otherwise the set for
   * that ID is taken from the list overload, and an empty set is returned when no forward matched.
   */
  public Set<String> getDocForwardedUserIDs(
      final AppContext ctx, String documentId, boolean checkValidity) throws SQLException {
    Set<String> forwardedUserIDs = new HashSet<String>();
    if (IdGenerator.isIDFormat(documentId)) { 
      Map<String,Set<String>> forwardedUserMap = getDocForwardedUserIDs(ctx, Collections.singletonList(documentId), checkValidity);
      if (forwardedUserMap.containsKey(documentId)) {
        forwardedUserIDs = forwardedUserMap.get(documentId);
      }
    }
    return forwardedUserIDs;
  }
  
  /**
   * Maps each document ID to the users its active, non-deleted forwards point to. The query is a
   * CTE: x holds the non-deleted versions of the batched documents, and the outer select joins
   * Forwarded_Actions on x.ID. Documents with no forward get no key in the map. An empty or absent
   * ID list returns an empty map without any SQL.
   */
  public Map<String,Set<String>> getDocForwardedUserIDs(
      final AppContext ctx, List<String> documentIds, boolean checkValidity) throws SQLException {
    Map<String,Set<String>> forwardedUserIDs = new HashMap<String,Set<String>>();
    if (!CollectionUtils.checkForValue(documentIds)) {
      return forwardedUserIDs;
    }
    String cteAlias = "x";
    SqlSelectFormatter forwardedFormatter = ctx.getSqlSelectFormatter();
    forwardedFormatter.clear();
    forwardedFormatter.setView(cteAlias);
    forwardedFormatter.addResultField("FORWARDED_TO_ID");
    forwardedFormatter.addResultField(cteAlias + ".Doc_Id");
    forwardedFormatter.addJoin("Forwarded_Actions", "Forwarded_Actions",
        "Forwarded_Actions.VERSION_ID", cteAlias + ".ID", JoinField.JOIN_INNER);
    forwardedFormatter.addBooleanWhereField(false, "Forwarded_Actions.Deleted");
    forwardedFormatter.addBooleanWhereField(true, "Forwarded_Actions.ACTIVE");
    if(checkValidity)
      addActiveUntilStatement(forwardedFormatter);
    // The outer select is turned into a string once, before the loop. Clearing a formatter inside
    // the loop therefore cannot change it, and every batch reuses it behind its own WITH clause.
    String forwardedStatement = forwardedFormatter.getStatement();
    // Each batch of at most 999 IDs runs its own query. For example, with such batches 2000 IDs
    // take three round trips. All results are merged into one map, so a document's users collect
    // in a single set whichever batch returned them.
    List<List<String>> batchedDocIDList = CollectionUtils.batch(documentIds, 999);
    for (List<String> docIDBatch : batchedDocIDList) {
      SqlSelectFormatter docVerFormatter = ctx.getSqlSelectFormatter();
      docVerFormatter.clear();
      docVerFormatter.setView("Doc_Version");
      docVerFormatter.addIdSetWhereField(docIDBatch, "Doc_Id");
      docVerFormatter.addBooleanWhereField(false, "Doc_Version.Deleted");
      String docVerStatement = "(" + docVerFormatter.getStatement() + ")";
      String statementString = "WITH " + cteAlias + " AS " + docVerStatement + forwardedStatement;
      try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString);) {
        while (rs.next()) {
          String forwardedTo = JdbcUtility.getID(rs, "FORWARDED_TO_ID");
          String documentId = JdbcUtility.getID(rs, "Doc_Id");
          // Sets are created lazily per document. A user forwarded the same document through
          // several versions or actions appears only once.
          Set<String> list = forwardedUserIDs.get(documentId);
          if(list == null){
            list = new HashSet<String>();
            forwardedUserIDs.put(documentId, list);
          }
          list.add(forwardedTo);
        }
      } catch (SQLException ex) {
        _logger.log(Level.SEVERE, statementString, ex);
        throw ex;
      }
    }
    return forwardedUserIDs;
  }

  /**
   * Collects the forwarded-to users of all documents in a project through Doc_Version and
   * Project_Docs. Only the deleted flags of the forward action and the project link are checked,
   * not ACTIVE, ACTIVE_UNTIL or the version's deleted flag.
   */
  public Set<String> getForwardedUserIDs(final AppContext ctx, String projectId) throws SQLException {
    Set<String> forwardedUserID = new HashSet<String>();
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView("Forwarded_Actions");
    formatter.addResultField("Forwarded_Actions.FORWARDED_TO_ID", null);
    formatter.addJoin("Doc_Version", "Doc_Version", "Forwarded_Actions.VERSION_ID",
            "Doc_Version.ID", JoinField.JOIN_INNER);
    formatter.addJoin("Project_Docs", "Project_Docs", "Doc_Version.Doc_Id",
            "Project_Docs.Doc_Id", JoinField.JOIN_INNER);
    formatter.addIdWhereField(projectId, "Project_Id");
    formatter.addBooleanWhereField(false, "Forwarded_Actions.Deleted");
    formatter.addBooleanWhereField(false, "Project_Docs.Deleted");

    String statementString = formatter.getStatement();
    try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString);) {
      while (rs.next()) {
        String forwardedTo = JdbcUtility.getID(rs, "FORWARDED_TO_ID");
        forwardedUserID.add(forwardedTo);
      }
      return forwardedUserID;
    } catch (SQLException ex) {
      _logger.log(Level.SEVERE, statementString, ex);
      throw ex;
    }
  }

  /**
   * Looks up the action for one by/to/version key. A stage approver ID without ID format means a
   * plain share, so STAGE_APPROVER_ID must be null. With filterOnDeleted false, soft-deleted rows
   * are found too, which lets createAction revive them. Only the first row is read.
   */
  public ForwardAction findByUserIdObjectID(final AppContext ctx, String forwardByUserID,
      String forwardToUserID, String docVersionID, String approvalUserID, boolean filterOnDeleted) throws SQLException {
    String statementString = "";
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView("Forwarded_Actions");
    formatter.addIdWhereField(forwardToUserID, "FORWARDED_TO_ID");
    formatter.addIdWhereField(forwardByUserID, "FORWARDED_BY_ID");
    formatter.addIdWhereField(docVersionID, "VERSION_ID");
    if(IdGenerator.isIDFormat(approvalUserID))
      formatter.addIdWhereField(approvalUserID, "STAGE_APPROVER_ID");
    else
      formatter.addIsNullWhereField("STAGE_APPROVER_ID");
    if(filterOnDeleted)
      formatter.addBooleanWhereField(false, "Forwarded_Actions.Deleted");
    statementString = formatter.getStatement();
    // When no row matches, an empty ForwardAction is returned rather than null. Callers test
    // isLoaded() to tell the cases apart.
    ForwardAction forwardAction = new ForwardAction();
    try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString);) {
      if (rs.next()) {
        forwardActionDB.loadData(rs, forwardAction);
      }
      return forwardAction;
    } catch (SQLException ex) {
      _logger.log(Level.SEVERE, statementString, ex);
      throw ex;
    }
  }

  /**
   * Lists the non-deleted forwards made for one stage approver. activateApproval and
   * copyForwardedActions decide their next step from this list.
   */
  public List<ForwardAction> findByStageApproverID(final AppContext ctx, String stageApproverID) throws SQLException {	  
    List<ForwardAction> list = new ArrayList<ForwardAction>();
	String statementString = "";
	SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
	formatter.clear();
	formatter.setView("Forwarded_Actions");
	formatter.addIdWhereField(stageApproverID, "STAGE_APPROVER_ID");
	formatter.addBooleanWhereField(false, "Forwarded_Actions.Deleted");
	statementString = formatter.getStatement();
	try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString);) {
	    while (rs.next()) {
	      ForwardAction forwardAction = new ForwardAction();
	      forwardActionDB.loadData(rs, forwardAction);
	      list.add(forwardAction);
	    }
	    return list;
	  } catch (SQLException ex) {
	    _logger.log(Level.SEVERE, statementString, ex);
	    throw ex;
	  }	  
}

  /**
   * Loads one non-deleted action by ID. With loadUserInfo only the forwarded-to user is joined, so
   * forwarded-by and delegate are set to null. A missing action comes back as an unloaded
   * ForwardAction.
   */
  public ForwardAction findByactionID(final AppContext ctx, String actionID, boolean loadUserInfo) throws SQLException, WebCenterRemoteException {
    UserDB userDB = new UserDB();
    String FORWARDTO_PREFIX = "FORWARDTO_";
    String statementString = "";
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView("Forwarded_Actions");
    forwardActionDB.setupInfoQuery(formatter, null, null);
    formatter.addIdWhereField(actionID, "Forwarded_Actions.ID");
    formatter.addBooleanWhereField(false, "Forwarded_Actions.Deleted");
    if(loadUserInfo) {
      formatter.addJoin("Users", FORWARDTO_PREFIX,
          "Forwarded_Actions.FORWARDED_TO_ID", FORWARDTO_PREFIX + ".ID",
          JoinField.JOIN_INNER);
      userDB.setupSimpleUserInfoQuery(formatter, FORWARDTO_PREFIX, FORWARDTO_PREFIX);
    }
    statementString = formatter.getStatement();
    ForwardAction forwardAction = new ForwardAction();
    try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString);) {
      if (rs.next()) {
        forwardActionDB.loadData(rs, forwardAction);
        if (loadUserInfo) {
          User forwardTo = userDB.loadSimpleUserInfo(rs, FORWARDTO_PREFIX);
          forwardAction.setUserObjects(forwardTo, null, null);
        }
      }
      return forwardAction;
    } catch (SQLException ex) {
      _logger.log(Level.SEVERE, statementString, ex);
      throw ex;
    }
  }

  /**
   * Soft-deletes a single action and reports the outcome in a wrapper; it never throws. An
   * unloaded or already deleted action yields two empty lists. Failures are logged and recorded
   * against the forwarded-to user. Non-WebCenter errors are replaced by
   * FORWARDTASK_DELETE_ACTION_ERROR.
   */
  public ForwardActionFeedbackWrapper deleteForwardedActions(final AppContext ctx, ForwardAction action) {
    List<ForwardAction> forwardedActionsDeleted = new ArrayList<ForwardAction>();
    List<Pair<String, WebCenterRemoteException>> failedActions = new ArrayList<Pair<String, WebCenterRemoteException>>();

    try {
      if (action.isLoaded() && !action.isDeleted()) {
        forwardActionDB.markAsDeleted(ctx, action.getObjectID());
        forwardedActionsDeleted.add(action);
      }
    } catch (WebCenterRemoteException ex) {
        _logger.log(Level.SEVERE, "Failed to delete forward action", ex);
        failedActions.add(new Pair<String, WebCenterRemoteException>(action.getForwardTo(), ex));
    } catch (Exception ex) {
        _logger.log(Level.SEVERE, "Failed to delete forward action", ex);
        failedActions.add(new Pair<String, WebCenterRemoteException>(action.getForwardTo(),
            new WebCenterRemoteException(ForwardTaskErrorTags.FORWARDTASK_DELETE_ACTION_ERROR)));
    }
    return new ForwardActionFeedbackWrapper(forwardedActionsDeleted, failedActions);
  }

  /**
   * Sets the stage approver active again only when it has no non-deleted forwards left. The flag
   * is set on the object before it is written, and errors from either step propagate to the
   * caller.
   */
  public void activateApproval(final AppContext ctx, final ComplexStageApprover stageApprover) throws Exception {
    ComplexStageApproverDB complexStageApproverDB = new ComplexStageApproverDB();
    List<ForwardAction> forwardedApprovals = findByStageApproverID(ctx, stageApprover.getObjectID());
    // If there are no more forwarded actions, we can activate the approval
    if (forwardedApprovals.isEmpty()) {
      stageApprover.setActive(true);
      complexStageApproverDB.updateActiveFlag(ctx, stageApprover);
    }

  }

  /**
   * Re-creates one forward, from the same by/delegate/to users and comment, on another stage
   * approver and version. If that approver already has a non-deleted forward to the same user,
   * nothing is written and an empty wrapper is returned. Otherwise it uses the overload without an
   * approval type, so no registered-user or pending-approver check is made.
   */
  public ForwardActionFeedbackWrapper copyForwardedActions(final AppContext ctx, ComplexStageApprover stageApprover,
      ForwardAction originalForwardAction, ForwardActionType.ApproverOptionEnum actionType, String docVersionID) throws SQLException {
    List<String> forwardToUserIDs = new ArrayList<String>();
    forwardToUserIDs.add(originalForwardAction.getForwardTo());

    List<ForwardAction> forwardedApprovals = findByStageApproverID(ctx, stageApprover.getObjectID());
    if (!forwardedApprovals.isEmpty()) {
        Optional<ForwardAction> existingForwardAction = forwardedApprovals.stream()
            .filter(fa -> Objects.equals(fa.getForwardTo(), originalForwardAction.getForwardTo()))
            .findAny();
        if (existingForwardAction.isPresent())
          return new ForwardActionFeedbackWrapper(new ArrayList<>(), new ArrayList<>());
    }

    return saveForwardedActions(ctx, originalForwardAction.getForwardBy(),
        originalForwardAction.getForwardByDelegate(), forwardToUserIDs, docVersionID, stageApprover,
        originalForwardAction.getComment(), actionType);
  }
  
  /**
   * Takes forwardBy and the delegate from the access control object, then delegates to the full
   * overload.
   */
  public ForwardActionFeedbackWrapper saveForwardedActions(final AppContext ctx, AccessControlObject aco,
      List<String> forwardToUserIDs, String docVersionID, ComplexStageApprover approverObject, String comments,
      ForwardActionType.ApproverOptionEnum actionType, ForwardActionType.ApprovalTypeEnum approverType) throws NumberFormatException, SQLException {
	String forwardBy = aco.getUserId();
	String forwardByDel = aco.getDelegateID();
	return saveForwardedActions(ctx, forwardBy, forwardByDel, forwardToUserIDs, docVersionID, approverObject, comments,
	actionType, approverType);	
  }

  /**
   * A null stageApprover means plain shares: one action per user. For approvals each target user
   * is loaded first. Users who fail to load or are not found are skipped, and the skip is only
   * logged, so they are missing from both result lists.
   */
  public ForwardActionFeedbackWrapper saveForwardedActions(final AppContext ctx, String forwardBy,
      String forwardByDel, List<String> forwardToUserIDs, String docVersionID, ComplexStageApprover stageApprover,
      String comments, ForwardActionType.ApproverOptionEnum actionType, ForwardActionType.ApprovalTypeEnum approverType) throws NumberFormatException, SQLException {

    ComplexStageApproverDB complexStageApproverDB = new ComplexStageApproverDB();

    List<ForwardAction> forwardedActionsCreated = new ArrayList<ForwardAction>();
    List<Pair<String, WebCenterRemoteException>> failedActions = new ArrayList<Pair<String, WebCenterRemoteException>>();
    boolean isForwardApproval = (stageApprover != null);

    ProfileDefaultDB profileDefaultDB = new ProfileDefaultDB();
    // Read even for plain shares. A missing or non-numeric profile value makes Short.valueOf throw
    // NumberFormatException before any user is handled.
    short allowFwdLimitedUsers = Short.valueOf(profileDefaultDB.loadKey(ctx, "WC_FORWARD_APPROVAL_LIMITED_REG_USER"));
    for (String forwardTo : forwardToUserIDs) {
      if (!isForwardApproval) {
        createAction(ctx, forwardTo, forwardBy, forwardByDel, docVersionID, null, comments, null, forwardedActionsCreated, failedActions);
      } else {
        UserDB userDB = new UserDB();
        User forwardedUser = null;
        try {
          forwardedUser = userDB.loadSimpleUserInfoById(ctx, forwardTo);
        } catch (SQLException ex) {
          _logger.log(Level.SEVERE, "unable to load user information for user with ID: " + forwardTo, ex);
          continue; // go to next user
        }
        if (forwardedUser != null){
        // With the setting at 2, a registered target user gets the forward only if getApprover
        // finds pending approvals for that user whose ID equals this stage approver. Other users
        // are forwarded directly. For example, with targets [A, B] where only A is registered, B
        // is forwarded at once, while A needs a matching pending approval.
        if (allowFwdLimitedUsers == 2 && forwardedUser.isRegisteredUser()) {
          try{
          List<ComplexStageApprover> approvalObjects = getApprover(ctx, forwardTo, docVersionID, approverType, stageApprover.originalApproverID());
		      approvalObjects.forEach(approvalObj -> {
		        if (approvalObj.getObjectID().equals(stageApprover.getObjectID())) {
		        	saveForwardedApprovalActions(ctx, forwardBy, forwardByDel, forwardTo, docVersionID, stageApprover, comments, forwardedActionsCreated, failedActions);
		        }
		      });
          }catch (Exception e) {
          _logger.log(Level.SEVERE, "unable to forward approval to user with ID: " + forwardTo, e);
        } 
         } else{
           saveForwardedApprovalActions(ctx, forwardBy, forwardByDel, forwardTo, docVersionID, stageApprover, comments, forwardedActionsCreated, failedActions);
		        }
        }
      }
    }

    // for Forward Approval only: deactivate the original approver unless it is kept
    
    if (isForwardApproval) {
      // Runs once after the loop, whether or not any forward was created.
      replaceApprover(ctx, forwardBy, stageApprover, actionType, complexStageApproverDB, failedActions);
    }
    return new ForwardActionFeedbackWrapper(forwardedActionsCreated, failedActions);
  }

  /**
   * Overload with no approval-type check. Unlike the one above, it calls replaceApprover inside
   * the loop, once per target user. With two users and a failing update, failedActions gets two
   * entries for forwardBy.
   */
  public ForwardActionFeedbackWrapper saveForwardedActions(final AppContext ctx, String forwardBy,
        String forwardByDel, List<String> forwardToUserIDs, String docVersionID, ComplexStageApprover stageApprover,
        String comments, ForwardActionType.ApproverOptionEnum actionType) {

      ComplexStageApproverDB complexStageApproverDB = new ComplexStageApproverDB();

      List<ForwardAction> forwardedActionsCreated = new ArrayList<ForwardAction>();
      List<Pair<String, WebCenterRemoteException>> failedActions = new ArrayList<Pair<String, WebCenterRemoteException>>();
      boolean isForwardApproval = (stageApprover != null);

      forwardToUserIDs.forEach(forwardTo -> {
          if (!isForwardApproval) {
            createAction(ctx, forwardTo, forwardBy, forwardByDel, docVersionID, null, comments, null, forwardedActionsCreated, failedActions);
          } else {
            saveForwardedApprovalActions(ctx, forwardBy, forwardByDel, forwardTo, docVersionID, stageApprover, comments, forwardedActionsCreated, failedActions);

            replaceApprover(ctx, forwardBy, stageApprover, actionType, complexStageApproverDB, failedActions);
          }
        });
        return new ForwardActionFeedbackWrapper(forwardedActionsCreated, failedActions);
      }

    /**
     * Creates an approval forward by tying the action to the stage approver's object ID; no expiry
     * is set.
     */
    private void saveForwardedApprovalActions(final AppContext ctx, String forwardBy,
        String forwardByDel, String forwardTo, String docVersionID, ComplexStageApprover stageApprover, String comments,
        List<ForwardAction> forwardedActionsCreated, List<Pair<String, WebCenterRemoteException>> failedActions) {
      createAction(ctx, forwardTo, forwardBy, forwardByDel, docVersionID, stageApprover.getObjectID(), comments, null, forwardedActionsCreated, failedActions);
    }

    /**
     * KEEP_APPROVER leaves the original approver active. Any other option clears the active flag
     * in memory first and then persists it, so after a failed write the object already shows
     * inactive. The failure is recorded against the forwarding user as
     * FORWARDTASK_CREATE_ACTION_ERROR.
     */
    private void replaceApprover(final AppContext ctx, String forwardBy, ComplexStageApprover stageApprover, ForwardActionType.ApproverOptionEnum actionType,
            ComplexStageApproverDB complexStageApproverDB, List<Pair<String, WebCenterRemoteException>> failedActions) {
        try {
        if (actionType != ForwardActionType.ApproverOptionEnum.KEEP_APPROVER) {
          stageApprover.setActive(false);
          complexStageApproverDB.updateActiveFlag(ctx, stageApprover);
        }
      } catch (Exception ex) {
        Pair<String, WebCenterRemoteException> failed = new Pair<String, WebCenterRemoteException>(forwardBy,
            new WebCenterRemoteException(ForwardTaskErrorTags.FORWARDTASK_CREATE_ACTION_ERROR));
        failedActions.add(failed);
      }
    }

    /**
     * Upserts one forward for the by/to/version/approver key, soft-deleted rows included. A new
     * key is inserted, a deleted row is revived with the new by/delegate/comment and active
     * values, and a live row only has its active values refreshed. In every successful case the
     * action is added to the created list, so repeating a forward counts as created, not as
     * failed.
     */
    private void createAction(final AppContext ctx, String forwardTo, String forwardBy, String forwardByDel,
            String docVersionID, String approverID, String comments, Timestamp activeUntil,
            List<ForwardAction> forwardedActionsCreated, List<Pair<String, WebCenterRemoteException>> failedActions) {
        try {
      boolean active = true;
      ForwardAction existingFA = findByUserIdObjectID(ctx, forwardBy, forwardTo, docVersionID,
          approverID, false);
      if (!existingFA.isLoaded()) {
        ForwardAction fa = new ForwardAction(forwardTo, forwardBy, forwardByDel, docVersionID,
            approverID, comments, activeUntil, active);
        save(ctx, fa);
        existingFA = fa;
      } else if (existingFA.isDeleted()) {
        unmarkAsDeleted(ctx, existingFA.getObjectID());
        existingFA.setDeleted(false);
        existingFA.setForwardActionDetails(forwardBy, forwardByDel, comments, active, activeUntil);
        save(ctx, existingFA);
      } else {
        existingFA.setActiveProps(active, activeUntil);
        save(ctx, existingFA);
      }
      forwardedActionsCreated.add(existingFA);
    } catch (WebCenterRemoteException ex) {
      // Errors are recorded against the target user, never thrown. Non-WebCenter errors are
      // replaced by FORWARDTASK_CREATE_ACTION_ERROR.
      _logger.log(Level.SEVERE, "Failed to create/save forward action", ex);
      failedActions.add(new Pair<>(forwardTo, ex));
    } catch (Exception ex) {
      _logger.log(Level.SEVERE, "Failed to create/save forward action", ex);
      failedActions.add(new Pair<String, WebCenterRemoteException>(forwardTo,
          new WebCenterRemoteException(ForwardTaskErrorTags.FORWARDTASK_CREATE_ACTION_ERROR)));
    }
  }

  /**
   * Sets ACTIVE_UNTIL on one non-deleted action; a deleted or unknown ID updates no row and raises
   * no error. SQL and runtime errors are logged with the statement and rethrown. The statement is
   * closed in finally, and errors from closing it are ignored.
   */
  public void updateForwardActionValidity(final AppContext ctx, String actionID, Timestamp activeUntil) throws SQLException {
      String statementString = "";
    Statement s = null;
    try {
      SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
      formatter.clear();
      formatter.setView("Forwarded_Actions");
      formatter.addTimestampField("ACTIVE_UNTIL", activeUntil);
      formatter.addIdWhereField(actionID, "Forwarded_Actions.ID");
      formatter.addBooleanWhereField(false, "Forwarded_Actions.Deleted");
      statementString = formatter.getUpdateStatement();

      s = ctx.getConnection().createStatement();
      s.executeUpdate(statementString);
    } catch (SQLException ex) {
      _logger.logp(Level.SEVERE, null, "updateActiveUntill", statementString, ex);
      throw ex;
    } catch (RuntimeException ex) {
      _logger.logp(Level.SEVERE, null, "updateActiveUntill", statementString, ex);
      throw ex;
    } finally {
      try {
        if (s != null) {
          s.close();
        }
      } catch (SQLException ignored) {
      }
    }
  }
}
