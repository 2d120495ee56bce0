/*
 * Static helpers for a staged document approval workflow. They record a user's submitted status on
 * one page or on the whole document version (page index -1), roll the submissions into a single
 * page or stage status, decide whether a cycle ends, and choose which stage approvers a user may
 * act for. A second group parses an approval rule XML into a ComplexApprovalRule with its stages
 * and approvers, turning option strings into the int codes held by the nested constant classes. A
 * third group carries statuses and forwarded approvals from earlier versions of a document into a
 * new version's stage, writing copies tagged with the source row ID and clearing the matching
 * to-do records. Persistence goes through *DB and manager objects created per call with the
 * caller's AppContext. The only shared mutable state is the cached document owner setting and the
 * time it was last read.
 */
package com.dorviza.webcenter.approval;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.backstage.ApprovalFeedback;
import com.dorviza.webcenter.exceptions.CommentsNotAllowedWhenApprovingException;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.PageListUserAlreadySubmittedApprovalException;
import com.dorviza.webcenter.forwardaction.ForwardAction;
import com.dorviza.webcenter.forwardaction.ForwardActionFeedbackWrapper;
import com.dorviza.webcenter.forwardaction.ForwardActionMgr;
import com.dorviza.webcenter.forwardaction.ForwardActionType;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.shared.util.Triplet;
import com.dorviza.webcenter.src.pagelist.PageListUtils;
import com.dorviza.webcenter.src.root.ApprovalType;
import com.dorviza.webcenter.src.root.ApprovalTypeListDB;
import com.dorviza.webcenter.src.root.ComplexApprovalMaster;
import com.dorviza.webcenter.src.root.ComplexApprovalMasterDB;
import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.ComplexApprovalStage;
import com.dorviza.webcenter.src.root.ComplexApprovalStageDB;
import com.dorviza.webcenter.src.root.ComplexStageApprover;
import com.dorviza.webcenter.src.root.ComplexStageApproverDB;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfo;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfoDB;
import com.dorviza.webcenter.src.root.DocVersionDB;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.DocumentDB;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.FolderDB;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.GroupDB;
import com.dorviza.webcenter.src.root.GroupMgrDB;
import com.dorviza.webcenter.src.root.PageListPageProperties;
import com.dorviza.webcenter.src.root.PageListPagePropertiesDB;
import com.dorviza.webcenter.src.root.PageListUserApproval;
import com.dorviza.webcenter.src.root.PageListUserApprovalDB;
import com.dorviza.webcenter.src.root.PageListUserApprovalPagesAndGroups;
import com.dorviza.webcenter.src.root.PageListUserApprovalPagesAndGroupsDB;
import com.dorviza.webcenter.src.root.Permission;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDB;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.root.ProjectDocMgrDB;
import com.dorviza.webcenter.src.root.ProjectMgrDB;
import com.dorviza.webcenter.src.root.ProjectUserMemberMgrDB;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.root.UserInGroup;
import com.dorviza.webcenter.src.root.UserInGroupDB;
import com.dorviza.webcenter.src.root.UserToDo;
import com.dorviza.webcenter.src.root.UserToDoDB;
import com.dorviza.webcenter.src.root.WcEventBase;
import com.dorviza.webcenter.src.root.view.PageListPageDocVersionView;
import com.dorviza.webcenter.src.root.view.RoleAssignmentDataView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.XMLDomParser;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.xml.ComplexApprovalRuleXml;
import com.dorviza.webcenter.src.xml.PageListUserApprovalXml;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ApprovalUtility {
    private static final Logger _logger = LogMgr.getLogger(ApprovalUtility.class);
    /**
     * Reload interval for the document owner setting: 60 * 60 * 1000 = 3,600,000 milliseconds,
     * compared with the gap that lastTimeChecked() returns.
     */
    private static final long _60_MINS = 60 * 60 * 1000;
    /**
     * Cached answer of docOwnerAlwaysHasApprovalRights. It is static, so every caller in the JVM
     * shares it, and it is overwritten on each reload. It starts true until the first read.
     */
    private static boolean _docOwnerCanAlwaysStartApproval = true;
    /**
     * Time of the last reload of the owner setting. While it is null,
     * docOwnerAlwaysHasApprovalRights loads the setting on its next call.
     */
    private static Date _lastTimeChecked = null;
    /**
     * Element name whose text parseXMLString passes to getNotificationOption.
     */
    private static final String NOTIFICATION_ELEMENTTAG = "notificationType";

    /**
     * Strings that may appear in the rule XML's uponNewVersion element. getUponNewVersionOption
     * maps each one to the int of the same name in uploadNewVersionOptions, ignoring case.
     */
    public class uploadNewVersionStringOptions {
        public static final String UponNewVersion_Restart = "RestartApproval";
        public static final String UponNewVersion_Continue = "InheritApproval";
        public static final String UponNewVersion_RestartStage = "RestartStage";
        public static final String UponNewVersion_Stop = "ApprovalStops";
    }

    /**
     * Int codes stored on the rule for the new-version behaviour. A missing, empty or unknown
     * string parses to UponNewVersion_RestartStage (2), not to 0.
     */
    public class uploadNewVersionOptions {
        public static final int UponNewVersion_Restart = 0;
        public static final int UponNewVersion_Continue = 1;
        public static final int UponNewVersion_RestartStage = 2;
        public static final int UponNewVersion_Stop = 3;
    }

    /**
     * Strings for the rule's dueDateType element. getDueDateOption maps them to
     * dueDateTypeOptions, ignoring case.
     */
    public class dueDateTypeStringOptions {
        public static final String NoDueDates = "NoDueDates";
        public static final String LeadTimes = "LeadTimes";
        public static final String FixedDueDates = "FixedDueDates";
        public static final String LeadTimesAndFinalDueDate = "LeadTimesFinalDueDate";
    }

    /**
     * Due date codes. parseStageNode reads a stage lead time for LeadTimes (1) and
     * LeadTimesAndFinalDueDate (3) and a fixed stamp for FixedDueDates (2). parseXMLString reads
     * the final due date and attribute fields only for code 3. Unknown strings give NoDueDates
     * (0).
     */
    public class dueDateTypeOptions {
        public static final int NoDueDates = 0;
        public static final int LeadTimes = 1;
        public static final int FixedDueDates = 2;
        public static final int LeadTimesAndFinalDueDate = 3;
    }

    /**
     * Notification codes. Only Custom (2) makes parseXMLString read the per-event notification
     * flags under the general element.
     */
    public class notificationTypeOptions {
        public static final int Default = 0;
        public static final int NoNotification = 1;
        public static final int Custom = 2;
    }

    /**
     * Strings for the notificationType element. getNotificationOptionString turns any code other
     * than 1 or 2 back into the Default string.
     */
    public class notificationTypeStringOptions {
        public static final String Default = "DefaultNotifications";
        public static final String NoNotification = "NoNotifications";
        public static final String Custom = "CustomNotifications";
    }

    /**
     * Strings for the approvalMasterType element, matched ignoring case by
     * getApprovalMasterOption.
     */
    private class approvalMasterStringOptions {
        public static final String AppMasterUploader = "Uploader";
        public static final String AppMasterPM = "ProjectManager";
        public static final String AppMasterUser = "User";
        public static final String AppMasterGroup = "Group";
    }

    /**
     * Approval master codes. For Group (3) the approvalMaster text becomes the master group ID and
     * for User (2) the master user ID. Uploader (0) and ProjectManager (1) leave both null.
     * Unknown or missing strings give Uploader.
     */
    private class approvalMasterOptions {
        public static final int AppMasterUploader = 0;
        public static final int AppMasterPM = 1;
        public static final int AppMasterUser = 2;
        public static final int AppMasterGroup = 3;
    }

    public class approvalRestartOptions {
        public static final String Default = "0";
    }

    public class approvalRestartEditable {
        public static final String UploaderCanOverrule = "1";
    }


    /**
     * Perform database action; insert/update.
     *
     * @param ctx : app context
     * @param object: result submitted
     * @param docID :  id of submitted document
     * @param projectID : id of project of submitted document
     * @return approval row ID
     */
    public static String saveApprovalOnSinglePage(AppContext ctx, PageListUserApproval object, String docID, String projectID, List<ComplexStageApprover> docApprovers) throws SQLException, Exception {
        // A page index of -1 marks a submission on the whole document version instead of one page.
        // The to-do handling and the page status update further down branch on it.
        String docVersionID = object.getDocVersionID();
        int pageNr = object.getVersionPageIndex();
        String userID = object.getUserID();
        String stageID = object.getStageID();
        String forwardedApprovalID = object.getForwardedApprovalID();

        // The version is loaded first because its document ID is the only way this method reaches
        // the Document record.
        DocVersionDB docVerDB = new DocVersionDB();
        DocVersion docVer = new DocVersion();
        docVerDB.load(ctx, docVersionID, docVer);

        DocumentDB docDB = new DocumentDB();
        Document doc = new Document();
        docDB.load(ctx, docVer.getDocumentID(), doc);

        PageListUserApprovalDB _pageListUserApprovalDB = new PageListUserApprovalDB();

        // Starts true. The scan below can only turn it false for an earlier blocking submission,
        // and an empty result leaves it true.
        boolean updateAllowed = true;

        // A non-empty group ID routes the duplicate check through the group lookup instead of the
        // per-user lookup.
        String groupID = object.getGroupID();
        boolean groupApproval = false;
        if (groupID != null && groupID.length() > 0)
            groupApproval = true;

        String newApprovalStatus = object.getApprovalStatus();
        // The three IDs 00001_0000000005, 00001_0000000004 and 00001_0000000007 form the set that
        // may override an earlier non-blocking submission in the scan below.
        boolean isForcedStatus = newApprovalStatus.equalsIgnoreCase("00001_0000000005") ||  newApprovalStatus.equalsIgnoreCase("00001_0000000004") || newApprovalStatus.equalsIgnoreCase("00001_0000000007");
        // The four IDs 00001_0000000005, 00001_0000000003, 00001_0000000006 and 00001_0000000007
        // trigger the stage's conditional-approval check when a comment is attached.
        boolean isAppprovedOrForcedApprovedStatus = newApprovalStatus.equalsIgnoreCase("00001_0000000005") || newApprovalStatus.equalsIgnoreCase("00001_0000000003") || newApprovalStatus.equalsIgnoreCase("00001_0000000006") || newApprovalStatus.equalsIgnoreCase("00001_0000000007");


        // Finds earlier submissions by the same approver on this version, page and stage. A
        // well-formed forwarded approval ID wins over a group ID, and a group ID wins over the
        // plain user lookup. The user lookup matches the approval identity and identity group and
        // leaves group rows out.
        Vector<PageListUserApproval> userApprovals = null;
        if (IdGenerator.isIDFormat(forwardedApprovalID)) {
            userApprovals = _pageListUserApprovalDB.loadByDocVersionIDPageNrStageIDForwardedApproval(ctx, forwardedApprovalID, docVersionID, pageNr, stageID, true);
        } else if (groupApproval) {
            userApprovals = _pageListUserApprovalDB.loadGroupApprovalListByDocVersionIDPageNrStageID(ctx, groupID, object.getApprovalIdentity(), docVersionID, pageNr, stageID);
        } else {
            boolean includeGroups = false;
            userApprovals = _pageListUserApprovalDB.loadListByDocVersionIDPageNrStageID(ctx, userID, object.getApprovalIdentity(), object.getApprovalIdentityGroup(), docVersionID, pageNr, stageID, includeGroups, true);
        }

        // Rows with status 00001_0000000002 are ignored. A row in 00001_0000000005,
        // 00001_0000000007 or 00001_0000000004 blocks any new submission. Any other row blocks
        // unless the new status is in the forced set. For example, an earlier 00001_0000000003
        // with a new 00001_0000000005 is allowed, but a repeated 00001_0000000003 is blocked.
        if (CollectionUtils.checkForValue(userApprovals)) {
            for (int i = 0; i < userApprovals.size(); i++) {
                PageListUserApproval pageListUserApproval = userApprovals.elementAt(i);

                // A null entry is skipped and so cannot block.
                if (pageListUserApproval != null && (!pageListUserApproval.getApprovalStatus().equalsIgnoreCase("00001_0000000002"))) {
                    // Setting i to the size ends the loop at once, so a later row cannot turn
                    // updateAllowed back to true.
                    if (pageListUserApproval.getApprovalStatus().equalsIgnoreCase("00001_0000000005") || pageListUserApproval.getApprovalStatus().equalsIgnoreCase("00001_0000000007") || pageListUserApproval.getApprovalStatus().equalsIgnoreCase("00001_0000000004")) {
                        updateAllowed = false;
                        i = userApprovals.size();
                    } else {
                        // A forced status only keeps the flag true. A later blocking row in the
                        // same list still ends the scan with false.
                        if (isForcedStatus)
                            updateAllowed = true;
                        else {
                            updateAllowed = false;
                            i = userApprovals.size();
                        }
                    }
                }
            }
        } else {
            // With no earlier submission the save goes ahead.
            updateAllowed = true;
        }

        // Any blocked case ends here, before any row is written.
        if (!updateAllowed) {
            PageListUserAlreadySubmittedApprovalException ex = new PageListUserAlreadySubmittedApprovalException("A non PM user cannot submit a forced status ");
            throw ex;
        }
        // A non-blank comment with one of the four statuses from isAppprovedOrForcedApprovedStatus
        // is accepted only when the stage allows conditional approval. Otherwise the method logs
        // the stage name and throws CommentsNotAllowedWhenApprovingException.
        if(isAppprovedOrForcedApprovedStatus && ((object.getApprovalComment() != null) && (object.getApprovalComment().trim().length() > 0))) {
            ComplexApprovalStageDB complexApprovalStageDB = new ComplexApprovalStageDB();
            ComplexApprovalStage complexApprovalStage = new ComplexApprovalStage();
            complexApprovalStageDB.load(ctx, "Approval_Stage", stageID, complexApprovalStage);
            if(complexApprovalStage != null && !complexApprovalStage.isCondApprovalAllowed()) {
                _logger.log(Level.SEVERE, "Cannot submit conditional approval on the stage "+complexApprovalStage.name());
                throw new CommentsNotAllowedWhenApprovingException();
            }
        }

        String id = "";
        String appRowID = null;
        try {
            // An object that came from the database is updated in place and keeps its row ID. It
            // gets no new link row and no to-do change.
            if (object.isLoaded()) {
                // perform update
                _pageListUserApprovalDB.update(ctx, object);
                appRowID = object.getApprovalRowID();
            } else {
                //insert into pageListUserApprovalDB
                appRowID = object.getApprovalRowID();
                // A new object with a preset row ID reuses that approval row and only gets a new
                // link row. Without a row ID, a fresh ID is drawn and the approval row is inserted
                // under it.
                if (appRowID == null || appRowID.length() == 0) {
                    id = ctx.getIdGenerator().getNextPageListUserApprovalIndex(ctx.getSiteID());
                    _pageListUserApprovalDB.insert(ctx, id, object);
                    appRowID = id;
                }

                // insert into pageListUserApprovalPagesAndGroups
                PageListUserApprovalPagesAndGroupsDB pageListUserApprovalPagesAndGroupsDB = new PageListUserApprovalPagesAndGroupsDB();
                // The link row ties the approval row to who acted: user, delegate, approver
                // identity and identity group, signature, forwarded approval ID, group and page
                // index. Every new submission inserts one.
                PageListUserApprovalPagesAndGroups pageListUserApprovalPagesAndGroups = new PageListUserApprovalPagesAndGroups();
                pageListUserApprovalPagesAndGroups.setApprovalRowID(appRowID);
                pageListUserApprovalPagesAndGroups.setUserID(object.getUserID());
                pageListUserApprovalPagesAndGroups.setDelegateID(object.getDelegateID());
                pageListUserApprovalPagesAndGroups.setApproverID(object.getApprovalIdentity(), object.getApprovalIdentityGroup());
                pageListUserApprovalPagesAndGroups.setSignedApproval(object.getSignedApproval());
                pageListUserApprovalPagesAndGroups.setForwardedApprovalID(forwardedApprovalID);

                // A missing group is stored as an empty string, not null.
                String _groupID = object.getGroupID();
                if (_groupID != null && _groupID.length() > 0)
                    pageListUserApprovalPagesAndGroups.setGroupID(_groupID);
                else
                    pageListUserApprovalPagesAndGroups.setGroupID("");

                pageListUserApprovalPagesAndGroups.setVersionPageIndex(object.getVersionPageIndex());

                // create a second ID for the row ID
                String second_id = ctx.getIdGenerator().getNextPageListUserApprovalStatusAndPagesIndex(ctx.getSiteID());

                // The link row uses a second ID from a separate generator sequence, so it never
                // shares the approval row's ID.
                pageListUserApprovalPagesAndGroupsDB.insert(ctx, second_id, pageListUserApprovalPagesAndGroups);

                // Only a document-level submission with a status other than 00001_0000000002
                // touches the to-do list. Page submissions leave the to-do in place.
                if (object.getVersionPageIndex() == -1 && !newApprovalStatus.equalsIgnoreCase("00001_0000000002")) {
                    UserToDoDB userToDoDB = new UserToDoDB();
                    // The last argument asks findToDoRecord for the record matching this exact
                    // user, group, identity and forwarded approval.
                    UserToDo userToDo = userToDoDB.findToDoRecord(ctx, projectID, docVersionID, object.getUserID(), object.getGroupID(), object.getApprovalIdentity(), object.getApprovalIdentityGroup(), object.getForwardedApprovalID(), true);
                    if (userToDo != null) {
                        String forwardedApproval = userToDo.getForwardApprovalID();
                        // A to-do created for a forwarded approval is removed at once.
                        if (IdGenerator.isIDFormat(forwardedApproval))
                            userToDoDB.markAsDeleted(ctx, userToDo.getObjectID());
                        else {
                            // Records sharing the same stage approver ID are counted. When this is
                            // the only one it is deleted. Otherwise it is kept and flagged with
                            // setIsApprovalMade, so the sibling records stay.
                            List<UserToDo> relatedRecords = userToDoDB.findRelatedRecords(ctx, userToDo.getStageApproverID());
                            if (relatedRecords.size() == 1)
                                userToDoDB.markAsDeleted(ctx, userToDo.getObjectID());
                            else {
                                userToDo.setIsApprovalMade(true);
                                userToDoDB.update(ctx, userToDo);
                            }
                        }
                    }
                }
            }
            // For a page submission the page's combined status is recomputed over docApprovers. It
            // is written to the page properties unless the result is 00001_0000000002, so a status
            // already on the page stays until the stage reaches a result.
            if (object.getVersionPageIndex() != -1) {
                String pageApprovalStatus = calculatePageApprovalStatus(ctx, object.getDocVersionID(), object.getVersionPageIndex(), object.getStageID(), docApprovers);
                if (!pageApprovalStatus.equalsIgnoreCase("00001_0000000002")) {
                    PageListPagePropertiesDB _pageListPagePropertiesDB = new PageListPagePropertiesDB();
                    PageListPageProperties _pageListPageProperties = _pageListPagePropertiesDB.loadByDocVersionIDandPageNr(ctx, docVersionID, pageNr);
                    if (_pageListPageProperties != null) {
                        _pageListPageProperties.setApprovalStatus(pageApprovalStatus);
                        _pageListPagePropertiesDB.update(ctx, _pageListPageProperties);
                    }
                }
            }
            // For an updated object this is the row ID it already carried. For an insert it is the
            // new or preset ID.
            return appRowID;
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "ApprovalUtility:saveApprovalOnSinglePage", e);
            throw e;
        } catch (Exception e) {
            _logger.log(Level.SEVERE, "ApprovalUtility:saveApprovalOnSinglePage", e);
            throw e;
        }
    }

    /**
     * Compares the stage's counter with the number of stages in its rule: more stages remain while
     * counter < size. For a stage with counter 2 in a 3-stage rule the cycle continues unless the
     * stage is rejected with uponrejection 0 or 1. With counter 3 of 3 it always finishes. A null
     * stage list also counts as finished.
     */
    public static boolean isCycleFinished(AppContext appContext, String docID, String docVersionID, String stageID, boolean currentStageIsRejected) throws SQLException, Exception {
        ComplexApprovalStageDB complexApprovalStageDB = new ComplexApprovalStageDB();
        ComplexApprovalStage currentStage = new ComplexApprovalStage();
        boolean existMoreStages = false;
        boolean cycleFinished = false;

        complexApprovalStageDB.load(appContext, "Approval_Stage", stageID, currentStage);
        // All stages of the rule that owns the current stage are loaded only to count them.
        List<ComplexApprovalStage> stages = complexApprovalStageDB.loadStagesOfApprovalRule(appContext, currentStage.approvalRuleID());
        if (stages != null) {
            if (currentStage.counter() < stages.size()) {
                existMoreStages = true;
            } else {
                existMoreStages = false;
            }
        }

        if (existMoreStages) {
            if (!currentStageIsRejected) {
                // stage continues.
                cycleFinished = false;

            } else {
                // 2: a rejection does not stop the approval
                if (currentStage.uponrejection() == 2) {
                    // Option 2 comes from RejectDoesNotStopApproval in parseStageNode. Options 0
                    // and 1 both end the cycle when later stages exist.
                    cycleFinished = false;
                } else {
                    cycleFinished = true;
                }
            }
        } else {
            // The last stage finishes the cycle whether or not it was rejected.
            cycleFinished = true;
        }
        return cycleFinished;
    }


    /**
     * Returns true as soon as any stage record of the version is in 00001_0000000007 or
     * 00001_0000000006 and was not copied from another stage. A null or empty copy source both
     * count as not copied.
     */
    public static boolean existConditinalApprovedStage(AppContext appContext, String docVersionID) throws SQLException, Exception {
        DocVersionApprovalInfoDB docVersionApprovalInfoDB = new DocVersionApprovalInfoDB();
        Vector<DocVersionApprovalInfo> stages = docVersionApprovalInfoDB.loadApprovalStages(appContext, docVersionID, true);
        if (stages != null) {
            for (int i = 0; i < stages.size(); i++) {
                DocVersionApprovalInfo stage = stages.elementAt(i);
                String statusID = stage.getApprovalState();
                // The first half of the copy test catches an empty string and the second catches
                // null, so both count as not copied.
                if (((statusID.equalsIgnoreCase("00001_0000000007")) || (statusID.equalsIgnoreCase("00001_0000000006"))) && ((stage.getStageCopiedFrom() != null && stage.getStageCopiedFrom().length() == 0) || stage.getStageCopiedFrom() == null)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks the whole approver list, active or not, and stops at the first own (not copied)
     * submission in 00001_0000000006 or 00001_0000000007 for this page and stage. It uses only the
     * per-user or per-group lookup, never the forwarded-approval lookup.
     */
    public static boolean userSubmittedConditinalApproval(AppContext appContext, String docVersionID, int pageIndex, String stageID, List<ComplexStageApprover> approverList) throws SQLException, Exception {
        PageListUserApprovalDB pageListUserApprovalDB = new PageListUserApprovalDB();
        for (int i = 0; i < approverList.size(); i++) {
            ComplexStageApprover approver = approverList.get(i);
            String approverGroupID = approver.approverGroupID();
            String approverUserID = approver.approverUserID();
            // The group path is chosen by a non-empty group ID string. calculatePageApprovalStatus
            // uses IdGenerator.isIDFormat for the same choice.
            boolean groupApproval = true;
            if (approverGroupID == null || approverGroupID.length() == 0)
                groupApproval = false;

            PageListUserApproval pageListUserApproval;
            if (!groupApproval) {
                pageListUserApproval = pageListUserApprovalDB.loadByDocVersionIDandPageNrandStageID(appContext, approverUserID, approver.originalApproverID(), approver.originalApproverGroupID(), docVersionID, pageIndex, stageID);
            } else {
                pageListUserApproval = pageListUserApprovalDB.loadGroupApprovalByDocVersionIDandPageNrandStageID(appContext, approverGroupID, approver.originalApproverID(), docVersionID, pageIndex, stageID);
            }
            if (pageListUserApproval != null) {
                String appStatus = pageListUserApproval.getApprovalStatus();
                // Copied rows carry the source row ID in copiedFrom and are not counted, so an
                // inherited status cannot make the page conditional.
                if (((appStatus.equalsIgnoreCase("00001_0000000006")) || (appStatus.equalsIgnoreCase("00001_0000000007"))) && (pageListUserApproval.getCopiedFrom() == null || pageListUserApproval.getCopiedFrom().length() == 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rolls the submissions for one page, or -1 for the whole version, in one stage into a single
     * status ID. Order decides the result. A listed approver's 00001_0000000007, 00001_0000000005
     * or 00001_0000000004 returns at once, and then the same test runs over all submitted rows.
     * Next the stage's stop-on-rejection rule applies, then the pending check. Only after these
     * come a plain 00001_0000000001, conditional 00001_0000000006 or full 00001_0000000003 result.
     */
    public static String calculatePageApprovalStatus(AppContext appContext, String docVersionID, int pageIndex, String stageID, List<ComplexStageApprover> approverList) throws SQLException, Exception {
        List<String> appStatusList = new ArrayList<String>();
        boolean allApproved = true;
        boolean userRejected = false;
        PageListUserApprovalDB pageListUserApprovalDB = new PageListUserApprovalDB();
        // A null list returns 00001_0000000002 without touching the database. An empty list
        // instead falls through to the checks over all submitted rows.
        if (approverList == null)
            return "00001_0000000002";

        // Computed once up front because it decides whether a 00001_0000000005 found below is
        // reported as 00001_0000000007.
        boolean conditional_approval = ApprovalUtility.userSubmittedConditinalApproval(appContext, docVersionID, pageIndex, stageID, approverList);

        for (int i = 0; i < approverList.size(); i++) {
            ComplexStageApprover approver = approverList.get(i);
            PageListUserApproval pageListUserApproval = null;
            // Inactive approvers are skipped entirely. They neither block the result as missing
            // nor add a status.
            if(approver.isActive()) {
                String approverGroupID = approver.approverGroupID();
                // For a forwarded approver the user whose submission counts is the forward target,
                // not the approver record's own user.
                String approverUserID = approver.isForwardedApproval() ? approver.getForwardedApproval().getForwardTo() :  approver.approverUserID();

                // Only a well-formed group ID selects the group lookup, so an empty or malformed
                // group ID falls back to the user lookup.
                boolean groupApproval = IdGenerator.isIDFormat(approverGroupID);
                // A forwarded approver's submission is found by the forward action's object ID,
                // and the first row returned is used.
                if (approver.isForwardedApproval()) {
                    Vector<PageListUserApproval> submittedApprovals = pageListUserApprovalDB.loadByDocVersionIDPageNrStageIDForwardedApproval(appContext, approver.getForwardedApproval().getObjectID(), docVersionID, pageIndex, stageID, true);
                    if (!submittedApprovals.isEmpty())
                        pageListUserApproval = submittedApprovals.get(0);
                } else if (!groupApproval) {
                    pageListUserApproval = pageListUserApprovalDB.loadByDocVersionIDandPageNrandStageID(appContext, approverUserID, approver.originalApproverID(), approver.originalApproverGroupID(), docVersionID, pageIndex, stageID);
                } else {
                    pageListUserApproval = pageListUserApprovalDB.loadGroupApprovalByDocVersionIDandPageNrandStageID(appContext, approverGroupID, approver.originalApproverID(), docVersionID, pageIndex, stageID);
                }
                if (pageListUserApproval != null) {
                    String appStatus = pageListUserApproval.getApprovalStatus();
                    // 00001_0000000001 only sets the flag here. The loop goes on, so a later
                    // approver's 00001_0000000007 or 00001_0000000005 still wins.
                    if (appStatus.equalsIgnoreCase("00001_0000000001")) {
                        userRejected = true;
                    }
                    if (appStatus.equalsIgnoreCase("00001_0000000007")) {
                        return "00001_0000000007";
                    } else if (appStatus.equalsIgnoreCase("00001_0000000005")) {
                        // For example, one approver submitted 00001_0000000006 and another
                        // 00001_0000000005: the early return gives 00001_0000000007.
                        if (conditional_approval) {
                            //if one user submitted conditional approval and another submitted an approval then the result is approved with condition
                            return "00001_0000000007";
                        }
                        return "00001_0000000005";
                    } else if (appStatus.equalsIgnoreCase("00001_0000000004")) {
                        return "00001_0000000004";
                    } else if (appStatus.equalsIgnoreCase("00001_0000000002")) {
                        // A submitted 00001_0000000002 counts like a missing submission for the
                        // all-approved test.
                        allApproved = false;
                    }
                    // Statuses that did not return early are kept for the rejection test at the
                    // end.
                    appStatusList.add(appStatus);
                } else {
                    // No submission at all from an active approver keeps the result at
                    // 00001_0000000002 unless an early return or the stop-on-rejection rule
                    // applies.
                    allApproved = false;
                }
            } // approver must be active.
        }

        // Second pass over every submitted row for this page and stage, pending ones excluded. It
        // catches the same three statuses from rows that match no listed approver.
        Vector<PageListUserApproval> statuses_submitted = pageListUserApprovalDB.loadApprovalStatuses(appContext, docVersionID, stageID, pageIndex, false);
        if (statuses_submitted != null) {
            for (int i = 0; i < statuses_submitted.size(); i++) {
                PageListUserApproval _PMApproval = statuses_submitted.elementAt(i);
                String appStatus = _PMApproval.getApprovalStatus();
                if (appStatus.equalsIgnoreCase("00001_0000000007")) {
                    return "00001_0000000007";
                } else if (appStatus.equalsIgnoreCase("00001_0000000005")) {
                    if (conditional_approval) {
                        //if one user submitted conditional approval and another submitted an approval then the result is approved with condition
                        return "00001_0000000007";
                    }
                    return "00001_0000000005";
                } else if (appStatus.equalsIgnoreCase("00001_0000000004")) {
                    return "00001_0000000004";
                }
            }
        }

        // The stage is loaded only when some approver submitted 00001_0000000001.
        if (userRejected) {
            ComplexApprovalStageDB complexApprovalStageDB = new ComplexApprovalStageDB();
            ComplexApprovalStage complexApprovalStage = new ComplexApprovalStage();
            complexApprovalStageDB.load(appContext, "Approval_Stage", stageID, complexApprovalStage);

            // 1: a rejection stops the approval immediately
            if (complexApprovalStage.uponrejection() == 1) {
                // With uponrejection 1 this return comes before the pending check. For example,
                // one 00001_0000000001 and two missing approvers give 00001_0000000001, while
                // option 0 or 2 gives 00001_0000000002 until the others submit.
                return "00001_0000000001";
            }
        }
        // A document-level check also asks loadPendingApprovers over the stage's full approver
        // set. An approver outside approverList who has not submitted still holds the result at
        // 00001_0000000002.
        if (allApproved && pageIndex == -1) {
            List<ComplexStageApprover> pendingApprovers = ApprovalUtility.loadPendingApprovers(appContext, docVersionID, stageID);
            if (!pendingApprovers.isEmpty()) {
                allApproved = false;
            }
        }

        // Everything that did not resolve by now and has a missing or 00001_0000000002 entry stays
        // 00001_0000000002.
        if (!allApproved) {
            return "00001_0000000002";
        }

        // Once all active approvers have submitted, any 00001_0000000001 decides the result
        // whatever uponrejection says. For example, 00001_0000000003 plus 00001_0000000001 with
        // option 2 gives 00001_0000000001.
        for (int i = 0; i < appStatusList.size(); i++) {
            String appStatus = appStatusList.get(i);
            if (appStatus.equalsIgnoreCase("00001_0000000001")) {
                return "00001_0000000001";
            }
        }
        // With every approver submitted and no rejection, an own 00001_0000000006 from any
        // approver makes the whole page 00001_0000000006. Otherwise the result is
        // 00001_0000000003.
        if (conditional_approval) {
            return "00001_0000000006";
        }

        return "00001_0000000003";
    }

    /**
     * Linear lookup of an approval type by object ID, ignoring case. It is used to turn a status
     * ID into its type name for the XML. An unknown ID yields an empty string.
     */
    private static String GetTypeName(Vector<ApprovalType> approvalTypesList, String typeID) {
        for (int i = 0; i < approvalTypesList.size(); i++) {
            String _typeID = approvalTypesList.get(i).getObjectID();
            if (_typeID.equalsIgnoreCase(typeID)) {
                return approvalTypesList.get(i).getTypeName();
            }
        }
        return "";
    }

    /**
     * Builds an approval_overview XML fragment for one page. It holds the global success,
     * cancelled and condition flags, one user entry per submission including pending ones across
     * all stages, and each delegator once in an approvalDelegators block.
     */
    @Deprecated
    public static String buildApprovalInfoStringForJMS(AppContext ctx, PageListPageProperties pageListPageProperties, boolean includeXMLHeader) throws SQLException, Exception {
        StringBuffer approvalInfo = new StringBuffer();

        if (includeXMLHeader)
            approvalInfo.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        approvalInfo.append("<approval_overview>");

        String pageAppStatus = pageListPageProperties.getApprovalStatus();
        // Success covers 00001_0000000005, 00001_0000000003, 00001_0000000006 and
        // 00001_0000000007. The with-condition flag covers only 00001_0000000006 and
        // 00001_0000000007.
        boolean approval_succes = pageAppStatus.equalsIgnoreCase("00001_0000000005") || pageAppStatus.equalsIgnoreCase("00001_0000000003") || pageAppStatus.equalsIgnoreCase("00001_0000000006") || pageAppStatus.equalsIgnoreCase("00001_0000000007");
        boolean appWithCondition = pageAppStatus.equalsIgnoreCase("00001_0000000006") || pageAppStatus.equalsIgnoreCase("00001_0000000007");

        String docVersionAppSuc = ApprovalFeedback.docVersionGlobalAppovalString(approval_succes);
        approvalInfo.append(docVersionAppSuc);
        approvalInfo.append(ApprovalFeedback.docVersionGlobalApprovalCancelledString(false));
        approvalInfo.append(ApprovalFeedback.appWithConditionString(appWithCondition));

        int pageNr = pageListPageProperties.getVersionPageIndex();
        String docVersionID = pageListPageProperties.getDocVersionID();

        //first get the submitted approvals, including pending ones.
        PageListUserApprovalDB pageListUserApprovalDB = new PageListUserApprovalDB();
        boolean include_pending = true;
        // A null stage ID loads submissions of every stage for this page, and include_pending adds
        // rows that are still pending.
        Vector<PageListUserApproval> pageApprovals = pageListUserApprovalDB.loadApprovalStatuses(ctx, docVersionID, null, pageNr, include_pending);

        String appUserID = null;
        UserDB userDB = new UserDB();
        // One User and one Group object are reused and reloaded for every entry. groupName and
        // isRole are reset per entry, so a row without a group shows none.
        User user = new User();
        GroupDB groupDB = new GroupDB();
        Group group = new Group();

        Vector<ApprovalType> approvalTypesList = new Vector<ApprovalType>();
        ApprovalTypeListDB objectMgrDB = new ApprovalTypeListDB();
        objectMgrDB.loadList(ctx, approvalTypesList);

        String UserInfoString = null;
        Map<String, String> delegatorUsersXML = new HashMap<String, String>();

        if (pageApprovals != null && pageApprovals.size() > 0) {
            for (int i = 0; i < pageApprovals.size(); i++) {
                PageListUserApproval pageListUserApproval = pageApprovals.elementAt(i);
                if (pageListUserApproval != null) {
                    appUserID = pageListUserApproval.getUserID();
                    String delegatorId = null;
                    // When a well-formed delegate ID is present, the delegate is shown as the
                    // approver and the original user ID is passed along as the delegator.
                    if (IdGenerator.isIDFormat(pageListUserApproval.getDelegateID())) {
                        delegatorId = appUserID;
                        appUserID = pageListUserApproval.getDelegateID();
                    }

                    userDB.load(ctx, appUserID, user);
                    if (user != null) {
                        String groupName = null;
                        boolean isRole = false;
                        if (pageListUserApproval.getGroupID() != null && pageListUserApproval.getGroupID().length() > 0) {
                            groupDB.load(ctx, pageListUserApproval.getGroupID(), group);
                            if (group != null) {
                                groupName = group.getName();
                                isRole = group.isRole();
                            }
                        }
                        UserInfoString = ApprovalFeedback.approvalUserInfoString(user.getName(), user.getFirstName(), user.getLastName(), user.getEmail(), delegatorId, groupName, isRole, pageListUserApproval.getApprovalComment(), pageListUserApproval.getReasonsForRejection(), pageListUserApproval.getModTimeStamp(), GetTypeName(approvalTypesList, pageListUserApproval.getApprovalStatus()), pageListUserApproval.getStageName(), pageListUserApproval.getStageCounter());
                        _logger.log(Level.FINE, "Approval Info string for approval user  : " + UserInfoString);
                        approvalInfo.append(UserInfoString);

                        // Saving the delegator user xml
                        if (IdGenerator.isIDFormat(delegatorId) && !delegatorUsersXML.containsKey(delegatorId)) {
                            // Each delegator's details are built once, keyed by ID. This load
                            // overwrites the shared User object, which the next entry reloads
                            // anyway.
                            userDB.load(ctx, delegatorId, user);
                            String delegatorUserString = ApprovalFeedback.approvalUserInfoString(user.getName(), user.getFirstName(), user.getLastName(), user.getEmail(), null, null, false);
                            delegatorUsersXML.put(delegatorId, delegatorUserString);
                        }
                    }
                }
            }
        }

        // Processing the delegator list
        if (!delegatorUsersXML.isEmpty()) {
            // Delegators follow all user entries, in HashMap key order, and each delegator ID is
            // written into the id attribute as it stands.
            approvalInfo.append("<approvalDelegators>");
            for (String delegatorId : delegatorUsersXML.keySet()) {
                approvalInfo.append("<user id='" + delegatorId + "'>");
                approvalInfo.append(delegatorUsersXML.get(delegatorId));
                approvalInfo.append("</user>");
            }
            approvalInfo.append("</approvalDelegators>");
        }

        approvalInfo.append("</approval_overview>");

        return new String(approvalInfo.toString().getBytes("UTF8"));

    }

    /**
     * Produces the same status flags as the JMS variant without an XML declaration. Users and
     * groups for all submissions are gathered first, and PageListUserApprovalXml renders the
     * entries from those maps.
     */
    public static String buildPageApprovalInfoString(AppContext ctx, PageListPageProperties pageListPageProperties) throws SQLException, Exception {
        StringBuilder approvalInfo = new StringBuilder();

        approvalInfo.append("<page_approval_overview>");

        String pageAppStatus = pageListPageProperties.getApprovalStatus();
        boolean approval_succes = pageAppStatus.equalsIgnoreCase("00001_0000000005") || pageAppStatus.equalsIgnoreCase("00001_0000000003") || pageAppStatus.equalsIgnoreCase("00001_0000000006") || pageAppStatus.equalsIgnoreCase("00001_0000000007");
        boolean appWithCondition = pageAppStatus.equalsIgnoreCase("00001_0000000006") || pageAppStatus.equalsIgnoreCase("00001_0000000007");

        String docVersionAppSuc = ApprovalFeedback.docVersionGlobalAppovalString(approval_succes);
        approvalInfo.append(docVersionAppSuc);
        approvalInfo.append(ApprovalFeedback.docVersionGlobalApprovalCancelledString(false));
        approvalInfo.append(ApprovalFeedback.appWithConditionString(appWithCondition));

        int pageNr = pageListPageProperties.getVersionPageIndex();
        String docVersionID = pageListPageProperties.getDocVersionID();

        //first get the submitted approvals, including pending ones.
        PageListUserApprovalDB pageListUserApprovalDB = new PageListUserApprovalDB();
        boolean include_pending = true;
        // Pending rows and every stage are included, as in the older builder.
        Vector<PageListUserApproval> pageApprovals = pageListUserApprovalDB.loadApprovalStatuses(ctx, docVersionID, null, pageNr, include_pending);

        Map<String, User> userMap = new HashMap<>();
        Map<String, Group> groupMap = new HashMap<>();
        // Both maps start empty here, so every referenced user and group is loaded once for this
        // call.
        addApprovers(ctx, pageApprovals, userMap, groupMap);

        approvalInfo.append(PageListUserApprovalXml.getInXml(null, pageApprovals, userMap, groupMap));
        approvalInfo.append("</page_approval_overview>");

        return approvalInfo.toString();
    }

    /**
     * Fills the caller's maps with the users and groups that the submissions refer to. Each
     * distinct ID is loaded once, because IDs already in a map are not reloaded, and IDs that fail
     * isIDFormat are skipped. A null or empty list adds nothing.
     */
    private static void addApprovers(AppContext ctx, List<PageListUserApproval> pageApprovals, Map<String, User> userMap, Map<String, Group> groupMap) throws SQLException {
        UserDB userDB = new UserDB();
        GroupDB groupDB = new GroupDB();
        if (CollectionUtils.checkForValue(pageApprovals)) {
            for (PageListUserApproval userApproval : pageApprovals) {
                String userID = userApproval.getUserID();
                // The submitting user and the delegate share userMap, so a delegate who also
                // submitted is loaded once.
                if (IdGenerator.isIDFormat(userID) && !userMap.containsKey(userID)) {
                    User user = new User();
                    userDB.load(ctx, userID, user);
                    userMap.put(userID, user);
                }
                String delegateID = userApproval.getDelegateID();
                if (IdGenerator.isIDFormat(delegateID) && !userMap.containsKey(delegateID)) {
                    User user = new User();
                    userDB.load(ctx, delegateID, user);
                    userMap.put(delegateID, user);
                }
                String groupID = userApproval.getGroupID();
                if (IdGenerator.isIDFormat(groupID) && IdGenerator.isIDFormat(groupID) && !groupMap.containsKey(groupID)) {
                    Group group = new Group();
                    groupDB.load(ctx, groupID, group);
                    groupMap.put(groupID, group);
                }
                // The approval identity and its identity group are looked up as groups and stored
                // in groupMap with the row's own group.
                String approvalIdentity = userApproval.getApprovalIdentity();
                if (IdGenerator.isIDFormat(approvalIdentity) && !groupMap.containsKey(approvalIdentity)) {
                    Group identityGroup = new Group();
                    groupDB.load(ctx, approvalIdentity, identityGroup);
                    groupMap.put(approvalIdentity, identityGroup);
                }
                String approvalIdentityGroupID = userApproval.getApprovalIdentityGroup();
                if (IdGenerator.isIDFormat(approvalIdentityGroupID) && !groupMap.containsKey(approvalIdentityGroupID)) {
                    Group approvalIdentityGroup = new Group();
                    groupDB.load(ctx, approvalIdentityGroupID, approvalIdentityGroup);
                    groupMap.put(approvalIdentityGroupID, approvalIdentityGroup);
                }
            }
        }
    }

    /**
     * Builds a list of approvers that the user can submit approval for.
     *
     * @param appStatus  : selected approval status.
     * @param userID     : ID of current user.
     * @param approverIdentityID : ID of the approver identity.
     * @param approverIsUserOrGroup  : check user or group.
     * @param approverList : stage approvers-list
     * @param userIsPM : to know whether user is PM or not.
     * @param userPM  : the PM ID.
     * @param groupPM : the group ID.
     * @param isForcedStatus : to know whether the status is forced or not.
     * @param userIsAppMaster : to know whether the user is an approval master or not.
     * @return List of ComplexStageApprover.
     * @throws SQLException
     * @throws Exception
     *
     */
    public static List<ComplexStageApprover> getUserApproverList(AppContext ctx, String appStatus, String userID, String approverIdentityID, boolean approverIsUserOrGroup, List<ComplexStageApprover> approverList, boolean userIsPM, 
			String userPM, String groupPM, boolean isForcedStatus, boolean userIsAdmin, boolean userIsAppMaster, Project project, String docVersionID) throws SQLException, Exception {
        // The returned list is built only on the forced path. The non-forced path returns
        // filterApprovers' list directly.
        List<ComplexStageApprover> userApproverList = new ArrayList<ComplexStageApprover>();
        // Without a forced status, or when the project has neither a user nor a group manager, the
        // user acts only for approvers matched by ID. A forced status from a user who is not PM,
        // admin or approval master returns an empty list.
        if ((groupPM == null && userPM == null) || (!isForcedStatus)) { // Not forced status or no PM: get the approvers the user can approve for, based on ID.
            return filterApprovers(ctx, userID, approverIdentityID, approverIsUserOrGroup, approverList, project);
        } else if (userIsPM || userIsAdmin || userIsAppMaster) {
            // The forced path yields exactly one synthetic approver, and getApproverObject may
            // still refuse by throwing.
            ComplexStageApprover forcedApprover = getApproverObject(ctx, appStatus, userID, userIsPM, userPM, groupPM, isForcedStatus, userIsAdmin, userIsAppMaster, project, docVersionID);
            userApproverList.add(forcedApprover);
        }
        return userApproverList;
    }

    /**
     * Builds the approver that a forced status is recorded for. Permission comes from a profile
     * setting, and the approver is then taken from the admin, the project manager or the rule's
     * approval master.
     */
    private static ComplexStageApprover getApproverObject(AppContext ctx, String appStatus, String userID, boolean userIsPM, String userPM, String groupPM, boolean isForcedStatus, boolean userIsAdmin, boolean userIsAppMaster, Project project, String docVersionID) throws Exception {
			ProfileDefaultDB profileDefaultDB = new ProfileDefaultDB();
			ComplexStageApprover approver = new ComplexStageApprover();
			ComplexApprovalMasterDB complexApprovalMasterDB = new ComplexApprovalMasterDB();

			// The starting value of 1 is always replaced by the profile setting read next.
			int forceActionSetting = 1;
			// Status 00001_0000000004 reads the rejection key and every other status reads the
			// approval key. Integer.parseInt throws NumberFormatException when the key is missing
			// or not numeric.
			if (!appStatus.equals("00001_0000000004")) {
				forceActionSetting = Integer.parseInt(profileDefaultDB.loadKey(ctx, "WC_PHARMA_NOFORCEAPPROVAL"));
			} else {
				forceActionSetting = Integer.parseInt(profileDefaultDB.loadKey(ctx, "WC_PHARMA_NOFORCEREJECTION"));
			}

			// 0: admin/PM, 2: approval master, 3: both
			boolean canFApp_AdminPM = forceActionSetting == 0 || forceActionSetting == 3;
			// Any setting other than 0, 2 or 3 grants neither group, so the check below throws.
			boolean canFApp_AppMaster = forceActionSetting == 2 || forceActionSetting == 3;
			// For example, setting 2 allows only an approval master, and setting 0 allows only an
			// admin or the PM. Setting 3 allows either, but the admin/PM branch below then wins,
			// so an approval master who is not PM or admin gets the project manager as approver.
			boolean userCanSubmitStatus = ((canFApp_AdminPM && (userIsAdmin || userIsPM)) || (canFApp_AppMaster && userIsAppMaster));

			if (!userCanSubmitStatus) {
				throw new WebCenterRemoteException(GeneralErrorTags.PERMISSION_DENIED, "User cannot submit a forced approval status");
			}
			
			// The last initialize argument follows the type codes from getStageApprovers: 0 for a
			// user, 1 for OneOfGroup, 3 for OneOfRole.
			if (canFApp_AdminPM) {
				if (userIsAdmin) {
					// An admin records the forced status under their own user ID.
					approver.initialize(null, userID, null, 0);
				} else {
					// A user manager wins. Without one, the group manager is used as a
					// one-of-group approver.
					if (userPM != null) 
						approver.initialize(null, userPM, null, 0);
					else
						approver.initialize(null, null, groupPM, 1);
				}
			} else if (canFApp_AppMaster) {
				// The master is read from the rule attached to this version and checked in order:
				// project manager, then group, then a single user.
				ComplexApprovalMaster appMaster = complexApprovalMasterDB.loadByDocVersionID(ctx, docVersionID);
				// When the PM is the master, the approver is built the same way as in the PM
				// branch above.
				if(appMaster.getPMIsMaster()) {
					if (userPM != null) 
						approver.initialize(null, userPM, null, 0);
					else
						approver.initialize(null, null, groupPM, 1);
				} else if (appMaster.groupisMaster()) {
					GroupDB groupDB = new GroupDB();
					Group group = new Group();
					groupDB.load(ctx, appMaster.getGroupID(), group);
					// A role group becomes a type 3 approver and a plain group type 1.
					int type = group.isRole() ? 3 : 1;
					approver.initialize(null, null, appMaster.getGroupID(),  type);
				} else {
					approver.initialize(null, appMaster.getUserID(), null, 0);
				}
			} else {
				throw new WebCenterRemoteException(GeneralErrorTags.PERMISSION_DENIED, "User cannot submit a forced approval status");
				
			}
			return approver;
	}

	/**
	 * Picks the stage approvers that the user may submit for. Forwarded approvers count when the
	 * user is their forward target. A master approver counts only when its approver user ID equals
	 * the user's (ignoring case) and it is active, and an identity filter may then narrow the
	 * choice. A null or empty list gives an empty result.
	 */
	private static List<ComplexStageApprover> filterApprovers(AppContext ctx, String userID, String approverIdentityID, boolean approverIsUserOrGroup, List<ComplexStageApprover> approverList, Project project) throws SQLException {
			Vector<ComplexStageApprover> userApproverList = new Vector<ComplexStageApprover>();
			// first get the approvers with the specific userID.
			if (approverList != null && approverList.size() > 0) {
				for (int i = 0; i < approverList.size(); i++) {
					ComplexStageApprover approver = approverList.get(i);

					// Forwarded approvers skip both the active test and the identity filter.
					if(approver.isForwardedApproval()) {
						if(approver.isUserForwardedApprover(userID))
							userApproverList.add(approver);
					} else { // master
						// Group approvers are matched only through their approver user ID here, so
						// a row without the user's ID is not offered.
						if (approver.approverUserID().equalsIgnoreCase(userID) && approver.isActive()) {
							// When an approver identity is given, add the approver only if it matches that identity
							// and the user is a member of the original group or assigned to the original role.
							boolean addApprover = true;
							// Without an identity ID or the user-or-group flag, every matching
							// approver is kept. Otherwise the default flips to dropping it. The
							// flag keeps approvers whose original approver is not an ID or is a
							// non-role group.
							if (IdGenerator.isIDFormat(approverIdentityID) || (approverIsUserOrGroup)) {
								addApprover = false;
								if (approverIsUserOrGroup) {
									if (!IdGenerator.isIDFormat(approver.originalApproverID()))
										addApprover = true;
									else {
										Group group = GroupMgrDB.findGroupById(ctx, approver.originalApproverID());
										if(!group.isRole())
											addApprover = true;
									}
								}
								// When the given identity is this approver's original approver,
								// the flag's answer is replaced by a membership test. For example,
								// identity G1, a plain group, is kept only if the user is a member
								// of G1, and a role needs the user assigned to it in the project.
								if (approverIdentityID.equals(approver.originalApproverID())) {
									addApprover = false;
									Group group = GroupMgrDB.findGroupById(ctx, approver.originalApproverID());
									if(group.isRole()) {
										ProjectMgrDB projectMgrDB = new ProjectMgrDB();
										if(projectMgrDB.userIsAssignedToRole(ctx, project, userID, approver.originalApproverGroupID(), group))
											addApprover = true;
									} else {
										GroupDB groupDB = new GroupDB();
										if(groupDB.isUserGroupMember(ctx, approver.originalApproverID(), userID))
											addApprover = true;
									}
								}
							}
							if (addApprover) {
								userApproverList.add(approver);
							}
						}
					}
				}
			}
			// The Vector is returned as a List in the original approver order.
			return userApproverList;
	}

    /**
     * isForcedStatus is false, so this overload always takes the filterApprovers path with the
     * user-or-group flag off.
     */
    public static List<ComplexStageApprover> getUserApproverList(AppContext ctx, String userID, String approverIdentityID, List<ComplexStageApprover> approverList, Project project) throws SQLException, Exception {
        boolean isForcedStatus = false;
        boolean userIsPM = false;
        String userPM = null;
        String groupPM = null;
        return getUserApproverList(ctx, null, userID, approverIdentityID, false, approverList, userIsPM, userPM, groupPM, isForcedStatus, false, false, project, null);
    }


    /**
     * The same query as loadDocApproversByDocVersionAndUserId, with a null user ID.
     */
    public static Vector<ComplexStageApprover> loadDocApproversByDocVersion(AppContext ctx, String docVersionID) throws SQLException, Exception {
        DocVersionApprovalInfoDB docVersionApprovalInfoDB = new DocVersionApprovalInfoDB();
        return docVersionApprovalInfoDB.loadDocVersionApprovers(ctx, null, docVersionID, true);
    }

    /**
     * Finds the version's ongoing stage and returns that stage's approvers for the user that have
     * no document-level submission yet.
     */
    public static List<ComplexStageApprover> getPendingApprovers(AppContext ctx, String userID, String docVersionID) throws Exception {
        DocVersionApprovalInfoDB docVersionApprovalInfoDB = new DocVersionApprovalInfoDB();
        DocVersionApprovalInfo docVersionApprovalInfo = docVersionApprovalInfoDB.loadByDocVersionOngoingStage(ctx, docVersionID);
        // The approver list is loaded before the ongoing-stage check, so the query runs even when
        // no stage is ongoing.
        Vector<ComplexStageApprover> approverList = loadDocApproversByDocVersionAndUserId(ctx, userID, docVersionID);
        // No ongoing stage gives an empty list, not null.
        if (docVersionApprovalInfo == null) {
            return new ArrayList<ComplexStageApprover>();
        }
        return getPendingApprovers(ctx, docVersionID, docVersionApprovalInfo.getStageID(), approverList);
    }

    /**
     * An approver is pending when no document-level (-1) submission exists for it in this stage. A
     * forwarded approver is judged by its forward action's active flag and a master by its own.
     * Inactive ones are left out.
     */
    public static Vector<ComplexStageApprover> getPendingApprovers(AppContext ctx, String docVersionID, String stageID, Vector<ComplexStageApprover> approverList) throws SQLException {
        PageListUserApprovalDB pageListUserApprovalDB = new PageListUserApprovalDB();
        Vector<ComplexStageApprover> pendingApprovers = new Vector<ComplexStageApprover>();
        for (ComplexStageApprover approver : approverList) {
            PageListUserApproval pageListUserApproval = null;
            if((approver.isForwardedApproval() == false && approver.isActive()) ||
                    (approver.isForwardedApproval() && approver.getForwardedApproval().isActive())) {
                String approverGroupID = approver.approverGroupID();
                String approverUserID = approver.approverUserID();
                // As in userSubmittedConditinalApproval, an empty or null group ID string selects
                // the user lookup.
                boolean groupApproval = true;
                if (approverGroupID == null || approverGroupID.length() == 0)
                    groupApproval = false;
                // A forwarded approver counts as done when any submission carries its forward
                // action ID.
                if(approver.isForwardedApproval()) {
					String forwardedApproverID = approver.getForwardedApproval().getObjectID();
                    Vector<PageListUserApproval> submittedApprovals = pageListUserApprovalDB.loadByDocVersionIDPageNrStageIDForwardedApproval(ctx, forwardedApproverID, docVersionID, -1, stageID, true);
                    if (!submittedApprovals.isEmpty())
                        pageListUserApproval = submittedApprovals.firstElement();
                } else if (!groupApproval) {
					pageListUserApproval = pageListUserApprovalDB.loadByDocVersionIDandPageNrandStageID(ctx, approverUserID, approver.originalApproverID(), approver.originalApproverGroupID(), docVersionID, -1, stageID);
				} else {
					pageListUserApproval = pageListUserApprovalDB.loadGroupApprovalByDocVersionIDandPageNrandStageID(ctx, approverGroupID, approver.originalApproverID(), docVersionID, -1, stageID);
				}
                // Approvers with a found submission are simply not added, so the result keeps the
                // input order.
                if (pageListUserApproval == null) {
                    pendingApprovers.add(approver);
                }
            }
        }
        return pendingApprovers;
    }

    /**
     * The trailing true is passed exactly as loadDocApproversByDocVersion passes it.
     */
    public static Vector<ComplexStageApprover> loadDocApproversByDocVersionAndUserId(AppContext ctx, String userID, String docVersionID) throws SQLException, Exception {
        DocVersionApprovalInfoDB docVersionApprovalInfoDB = new DocVersionApprovalInfoDB();
        return docVersionApprovalInfoDB.loadDocVersionApprovers(ctx, userID, docVersionID, true);
    }

    /**
     * The project's manager ID holds either a group ID or a user ID, depending on isGroupPM. This
     * returns the group one and getUserPM the user one, so for a loaded project exactly one of the
     * two is non-null. Each call loads the project again.
     */
    public static String getGroupPM(AppContext ctx, String projectID) throws SQLException, Exception {
        Project project = new Project();
        ProjectDB projectDB = new ProjectDB();
        projectDB.load(ctx, projectID, project);
        if (project.isGroupPM())
            return project.getManagerID();
        else
            return null;
    }

    /**
     * The counterpart of getGroupPM: it returns the manager ID only when the manager is a single
     * user.
     */
    public static String getUserPM(AppContext ctx, String projectID) throws SQLException, Exception {
        Project project = new Project();
        ProjectDB projectDB = new ProjectDB();
        projectDB.load(ctx, projectID, project);
        if (!project.isGroupPM())
            return project.getManagerID();
        else
            return null;
    }

    /**
     * Get the approver in the approverlist matching the submitted approval
     *
     * @param approvers
     * @param userApproval : current approval user
     * @return matching approver, or null
     */
    private static ComplexStageApprover getApprover(Vector<ComplexStageApprover> approvers, PageListUserApproval userApproval) {
        // The match is decided by ComplexStageApprover.equals when given the submitted approval,
        // and the first match in list order wins. A null or empty list gives null.
        if (VectorUtils.isEmptyOrNull(approvers))
            return null;

        for (ComplexStageApprover approver : approvers) {
            if (approver.equals(userApproval))
                return approver;
        }

        return null;
    }

    /**
     * A user manager must match the user ID, ignoring case. A group manager is checked by loading
     * the group's members and looking for the user among them. For example, with a group PM whose
     * members are U1 and U2, U2 gets true and U3 false.
     */
    public static boolean isUserPMOfProject(AppContext ctx, String userId, String projectID) throws SQLException, Exception {
        Project project = new Project();
        ProjectDB projectDB = new ProjectDB();
        projectDB.load(ctx, projectID, project);
        // The user branch is tried first and requires that the manager is not a group, so a user
        // ID that happens to equal a group manager's ID does not match here.
        if (project.getManagerID().equalsIgnoreCase(userId) && !project.isGroupPM())
            return true;
        else {
            if (project.isGroupPM()) {
                String groupID = project.getManagerID();
                UserInGroupDB uigDB = new UserInGroupDB();
                Vector<UserInGroup> users = new Vector<UserInGroup>();
                uigDB.loadByGroupID(ctx, groupID, users, null, true);
                for (int k = 0; k < users.size(); k++) {
                    UserInGroup userInGroup = users.elementAt(k);
                    if (userInGroup.getUserID().equalsIgnoreCase(userId))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Turns an approval rule XML string into a ComplexApprovalRule. Every top-level value is the
     * first non-empty text of the first matching element anywhere in the document. Stages come
     * from every stage element in document order.
     */
    public static ComplexApprovalRule parseXMLString(String xmlString) throws ParserConfigurationException, SAXException, IOException {
        XMLDomParser DOMparser = new XMLDomParser();
        org.w3c.dom.Document doc = DOMparser.getDocument(xmlString, false);

        String projectID = getNodeText(doc, "projectId");
        String folderID = getNodeText(doc, "folderId");
        String documentID = getNodeText(doc, "documentId");
        String docversionID = getNodeText(doc, "docVersionId");

        // Both options fall back to their defaults on missing text: RestartStage for a new version
        // and NoDueDates for due dates.
        int uponNewVersion = getUponNewVersionOption(getNodeText(doc, "uponNewVersion"));
        int dueDateType = getDueDateOption(getNodeText(doc, "dueDateType"));

        Timestamp finalDueDate = null;
        String dueDateAttributeID = null;
        String dueDateAttributeName = null;
        long dueDateOffset = 0;
        // The final due date, its attribute and offset are read only for the
        // lead-times-with-final-date type. Other types keep null and 0.
        if (dueDateType == dueDateTypeOptions.LeadTimesAndFinalDueDate) {
            try {
                // The text is epoch milliseconds. A missing or non-numeric value throws
                // NumberFormatException, which is caught and leaves the date null.
                finalDueDate = new Timestamp(new Long(getNodeText(doc, "finalDueDate")).longValue());
            } catch (NumberFormatException e) {
                finalDueDate = null;
            }
            dueDateAttributeID = getNodeText(doc, "duedate_attribute_id");
            dueDateAttributeName = getNodeText(doc, "duedate_attribute_name");

            // Unlike the final date, a malformed offset is not caught, and Long.parseLong throws
            // NumberFormatException out of the method.
            String dueDateOffsetString = getNodeText(doc, "duedate_offset");
            if (StringUtils.checkForValue(dueDateOffsetString)) {
                dueDateOffset = Long.parseLong(dueDateOffsetString);
            }
        }

        String masterUserID = null;
        String masterGroupID = null;
        // The approvalMaster text is read as a group ID for Group and as a user ID for User.
        // Uploader and ProjectManager keep both null.
        int approvalMasterOption = getApprovalMasterOption(getNodeText(doc, "approvalMasterType"));
        String appMasterName = getNodeText(doc, "approvalMasterName");
        String appMasterIsRole = getNodeText(doc, "approvalMasterIsRole");

        if (approvalMasterOption == approvalMasterOptions.AppMasterGroup) {
            masterGroupID = getNodeText(doc, "approvalMaster");
        } else if (approvalMasterOption == approvalMasterOptions.AppMasterUser) {
            masterUserID = getNodeText(doc, "approvalMaster");
        }

        int notificationOption = getNotificationOption(getNodeText(doc, NOTIFICATION_ELEMENTTAG));

        ComplexApprovalRule cApprovalRule = new ComplexApprovalRule();
        cApprovalRule.initialize(projectID, folderID, documentID, docversionID, uponNewVersion, approvalMasterOption, masterUserID, masterGroupID, dueDateType, finalDueDate, notificationOption, dueDateAttributeID, dueDateAttributeName, dueDateOffset);

        // A non-empty name goes to the user details only for the User option. Every other option,
        // Uploader and ProjectManager included, stores it as group details with isRole true when
        // the flag text is "1".
        if (StringUtils.checkForValue(appMasterName)) {
            boolean isRole = (appMasterIsRole != null && appMasterIsRole.equalsIgnoreCase("1")) ;
            if (approvalMasterOption == approvalMasterOptions.AppMasterUser) {
                cApprovalRule.setUserApprovalMasterDetails(appMasterName);
            } else {
                cApprovalRule.setGroupApprovalMasterDetails(appMasterName, isRole);
            }
        }

        // Custom notifications are read only from the first general element. No such element
        // leaves the rule without notification details.
        if (notificationOption == notificationTypeOptions.Custom) {
            NodeList generalNodeList = doc.getElementsByTagName("general");
            if (generalNodeList != null && generalNodeList.getLength() > 0) {
                Properties props = getNotificationDetails(generalNodeList.item(0));
                if (props != null) {
                    cApprovalRule.setNotificationDetails(props);
                }
            }
        }

        // now parse the XML for the stages
        NodeList stagesNodeList = doc.getElementsByTagName("stage");
        // Every stage element is parsed with the rule's due date type, so lead times and fixed
        // dates follow the rule-level choice.
        if (stagesNodeList != null && stagesNodeList.getLength() > 0) {
            for (int i = 0; i < stagesNodeList.getLength(); i++) {
                Node stage = stagesNodeList.item(i);
                ComplexApprovalStage complexApprovalStage = parseStageNode(stage, dueDateType);
                cApprovalRule.addStage(complexApprovalStage);
            }
        }

        return cApprovalRule;
    }

    /**
     * Handles one notification item
     *
     * @param notificationNode
     * @param props
     */
    private static void getNotificationDetail(Node notificationNode, Properties props) {
        // Each child of the notifications element is one event. Its element name maps through
        // ComplexApprovalRuleXml.getEventID to the event ID, and its child flags become a
        // WcEventBase. Whitespace text nodes have no element children, give an empty map and are
        // skipped.
        if (notificationNode != null) {
            NodeList nodeList = notificationNode.getChildNodes();
            String nodeName = notificationNode.getNodeName(); //notification ID
            // Only children that are elements produce entries, so an event element without child
            // elements adds nothing.
            if (nodeList != null && nodeList.getLength() > 0) {
				Properties notificationProp = getPropertiesFromNodeList(nodeList);
				if (notificationProp != null && notificationProp.size() != 0) {
					// A later event element mapping to the same ID replaces the earlier entry in
					// props.
					String notificationID = ComplexApprovalRuleXml.getEventID(nodeName);
					boolean notifyProjectManager = getBooleanValue(notificationProp, "projectManager");
					boolean notifyProjectMember = getBooleanValue(notificationProp, "projectMembers");
					boolean notifyProjectInvPeople = getBooleanValue(notificationProp, "involvedPeople");
					WcEventBase event = new WcEventBase();
					event.setNotifyAt(notifyProjectManager, notifyProjectMember, notifyProjectInvPeople);
					props.put(notificationID, event);
				}
            }
        }
    }

    /**
     * True only for a present value equal to "true" ignoring case. A missing key or any other text
     * gives false.
     */
    private static boolean getBooleanValue(Properties props, String key) {
        if (props.containsKey(key)) {
            String value = (String) props.get(key);
            if (value != null && value.equalsIgnoreCase("true"))
                return true;
            else
                return false;
        }
        else
            return false;
    }

    /**
     * Handles the notifications part of the xml.
     *
     * @param rootnode : the root node
     * @return a property object of notifications. Key=notification ID, value=WcEventBase Object:
     *         (with the notification settings)
     */
    private static Properties getNotificationDetails(Node rootnode) {
        // Only direct children named notifications, matched ignoring case, are read. If several
        // exist, their events are merged into the same Properties, with later ones winning on
        // equal IDs.
        Properties props = new Properties();
        NodeList nodeList = rootnode.getChildNodes();
        if (nodeList != null) {
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeName().equalsIgnoreCase("notifications")) {
                    NodeList notifications = node.getChildNodes();
                    if (notifications != null) {
                        for (int j = 0; j < notifications.getLength(); j++) {
                            getNotificationDetail(notifications.item(j), props);
                        }
                    }
                }
            }
        }
        return props;
    }

    /**
     * Reads one stage element. Scalar settings come from its direct child elements, and the
     * approvers child is handled separately. Text options are mapped to the int codes that
     * isCycleFinished and calculatePageApprovalStatus check.
     */
    private static ComplexApprovalStage parseStageNode(Node stage, int dueDateType) {
        ComplexApprovalStage complexApprovalStage = new ComplexApprovalStage();
        NodeList stagenodes = stage.getChildNodes();
        // The approvers element also lands in this map under its own name, holding only its first
        // non-empty text, and is read separately below.
        Properties stageProperties = getPropertiesFromNodeList(stagenodes);

        String stageID = stageProperties.getProperty("stageId");
        String stageName = stageProperties.getProperty("stageName");
        String stageNumber = stageProperties.getProperty("stageNumber");
        String stageLeadTimeString = stageProperties.getProperty("stageLeadTime");
        String conditionalApprovalAllowed = stageProperties.getProperty("allowConditionalApproval");
        String forwardApprovalLinkAllowed = stageProperties.getProperty("allowForwardApprovalLink");
        String keepForwardedApprovalWhenNewVersionString = stageProperties.getProperty("keepForwardedApprovalWhenNewVersion");
        String inheritpreviousApprovalsString = stageProperties.getProperty("inheritPreviousApprovals");
        String uponRejection = stageProperties.getProperty("uponRejection");
        String requireReviewState = stageProperties.getProperty("requireReviewState");
        String stageDueDateAttributeID = stageProperties.getProperty("stage_duedate_attribute_id");
        String stageDueDateAttributeName = stageProperties.getProperty("stage_duedate_attribute_name");
        String stageDueDateOffsetString = stageProperties.getProperty("stage_duedate_offset");

        // stageNumber is required. A missing or non-numeric value makes Integer.parseInt throw
        // NumberFormatException out of parseXMLString.
        int stageCounter = Integer.parseInt(stageNumber);
        long stageDueDateOffset = 0;
        if (StringUtils.checkForValue(stageDueDateOffsetString)) {
            stageDueDateOffset = Long.parseLong(stageDueDateOffsetString);
        }

        Timestamp dueDate = null;
        long stageLeadTime = 0;
        // The due date type was passed in from the rule. A stage has either a lead time or a fixed
        // due date, never both.
        if (dueDateType == dueDateTypeOptions.LeadTimesAndFinalDueDate || dueDateType == dueDateTypeOptions.LeadTimes) {
            // For example, "86400000" becomes 86400. Empty text leaves 0.
            if (StringUtils.checkForValue(stageLeadTimeString))
                stageLeadTime = new Long(stageLeadTimeString) / 1000; // /1000 --> lead time is converted to seconds.
        } else if (dueDateType == dueDateTypeOptions.FixedDueDates) {
            // A fixed due date is epoch milliseconds. Empty text leaves it null, and a non-numeric
            // value throws.
            String stageDueTimeStamp = stageProperties.getProperty("stageDueDateStamp");
            if (StringUtils.checkForValue(stageDueTimeStamp)) {
                dueDate =  new Timestamp(new Long(stageDueTimeStamp).longValue());
            }
        }

        // Unknown text keeps 0, the same as RejectStopsApprovalAfterStep.
        int uponRejectOption = 0; // default
        if (uponRejection != null) {
            if (uponRejection.equalsIgnoreCase("RejectStopsApprovalAfterStep"))
                uponRejectOption = 0;
            else if (uponRejection.equalsIgnoreCase("RejectStopsApprovalImmediate"))
                uponRejectOption = 1;
            else if (uponRejection.equalsIgnoreCase("RejectDoesNotStopApproval"))
                uponRejectOption = 2;
        }

        // 0 when missing or unknown, 1 for RequireReviewAny, 2 for RequireReviewCurrent.
        int requireReviewStateOption = 0;
        if (requireReviewState != null) {
            if (requireReviewState.equalsIgnoreCase("RequireReviewAny")) {
                requireReviewStateOption = 1;
            } else if (requireReviewState.equalsIgnoreCase("RequireReviewCurrent")) {
                requireReviewStateOption = 2;
            }
        }

        boolean condApprovalAllowed = false;
        if (conditionalApprovalAllowed != null && conditionalApprovalAllowed.equalsIgnoreCase("true"))
            condApprovalAllowed = true;

        boolean fwdApprovalLinkAllowed = false;
        if (forwardApprovalLinkAllowed != null && forwardApprovalLinkAllowed.equalsIgnoreCase("true"))
            fwdApprovalLinkAllowed = true;

        boolean keepForwardedApprovalWhenNewVersion = false;
        if (keepForwardedApprovalWhenNewVersionString != null && keepForwardedApprovalWhenNewVersionString.equalsIgnoreCase("true"))
        {
            keepForwardedApprovalWhenNewVersion = true;
        }

        // Unlike the other flags, this test is case-sensitive, so "True" gives false.
        boolean inheritpreviousApprovals = StringUtils.checkForValue(inheritpreviousApprovalsString) && inheritpreviousApprovalsString.equals("true");

        // The stage ID is passed as null here and set from stageId afterwards. It stays null when
        // that element is absent.
        complexApprovalStage.initialize(null, stageName, stageCounter, dueDate, stageLeadTime, condApprovalAllowed, fwdApprovalLinkAllowed, keepForwardedApprovalWhenNewVersion, uponRejectOption, requireReviewStateOption, inheritpreviousApprovals, stageDueDateAttributeID, stageDueDateAttributeName, stageDueDateOffset);
        complexApprovalStage.setObjectID(stageID);

        // now get the approvers for this stage
        if (stagenodes != null && stagenodes.getLength() > 0) {
            // If several approvers children exist, the last one's list replaces the earlier ones.
            for (int i = 0; i < stagenodes.getLength(); i++) {
                Node node = stagenodes.item(i);
                if (node.getNodeName().equalsIgnoreCase("approvers")) {
                    Vector<ComplexStageApprover> approvers = getStageApprovers(node);
                    complexApprovalStage.setApprovers(approvers);
                }
            }
        }
        return complexApprovalStage;
    }

    /**
     * Missing, empty or unknown text gives Default, the same as the explicit DefaultNotifications
     * value.
     */
    private static int getNotificationOption(String option) {
        if (option != null && option.length() > 0) {
            if (option.equalsIgnoreCase(notificationTypeStringOptions.Default))
                return notificationTypeOptions.Default;
            else
            if (option.equalsIgnoreCase(notificationTypeStringOptions.Custom))
                return notificationTypeOptions.Custom;
            else if (option.equalsIgnoreCase(notificationTypeStringOptions.NoNotification))
                return notificationTypeOptions.NoNotification;
        }
        return notificationTypeOptions.Default;
    }

    /**
     * The reverse of getNotificationOption. Any code other than 1 or 2 gives the Default string.
     */
    public static String getNotificationOptionString(int option) {
        if (option == notificationTypeOptions.Default)
            return notificationTypeStringOptions.Default;
        else if (option == notificationTypeOptions.Custom)
            return notificationTypeStringOptions.Custom;
        else if (option == notificationTypeOptions.NoNotification)
            return notificationTypeStringOptions.NoNotification;
        else
            return notificationTypeStringOptions.Default;
    }

    /**
     * Missing, empty or unknown text gives the Uploader code.
     */
    private static int getApprovalMasterOption(String appMasterOption) {
        if (appMasterOption != null && appMasterOption.length() > 0) {
            if (appMasterOption.equalsIgnoreCase(approvalMasterStringOptions.AppMasterGroup))
                return approvalMasterOptions.AppMasterGroup;
            else if (appMasterOption.equalsIgnoreCase(approvalMasterStringOptions.AppMasterPM))
                return approvalMasterOptions.AppMasterPM;
            else if (appMasterOption.equalsIgnoreCase(approvalMasterStringOptions.AppMasterUploader))
                return approvalMasterOptions.AppMasterUploader;
            else if (appMasterOption.equalsIgnoreCase(approvalMasterStringOptions.AppMasterUser))
                return approvalMasterOptions.AppMasterUser;
        }
        return approvalMasterOptions.AppMasterUploader;
    }

    /**
     * Missing, empty or unknown text gives NoDueDates.
     */
    private static int getDueDateOption(String dueDateOption) {
        if (dueDateOption == null || dueDateOption.length() == 0)
            return dueDateTypeOptions.NoDueDates;

        if (dueDateOption.equalsIgnoreCase(dueDateTypeStringOptions.NoDueDates))
            return dueDateTypeOptions.NoDueDates;
        else if (dueDateOption.equalsIgnoreCase(dueDateTypeStringOptions.FixedDueDates))
            return dueDateTypeOptions.FixedDueDates;
        else if (dueDateOption.equalsIgnoreCase(dueDateTypeStringOptions.LeadTimesAndFinalDueDate))
            return dueDateTypeOptions.LeadTimesAndFinalDueDate;
        else if (dueDateOption.equalsIgnoreCase(dueDateTypeStringOptions.LeadTimes))
            return dueDateTypeOptions.LeadTimes;
        else
            return dueDateTypeOptions.NoDueDates;
    }

    /**
     * Missing, empty or unknown text gives RestartStage rather than Restart.
     */
    private static int getUponNewVersionOption(String uponNewversionOption) {
        if (uponNewversionOption == null || uponNewversionOption.length() == 0)
            return uploadNewVersionOptions.UponNewVersion_RestartStage;

        if (uponNewversionOption.equalsIgnoreCase(uploadNewVersionStringOptions.UponNewVersion_Continue))
            return uploadNewVersionOptions.UponNewVersion_Continue;
        else if (uponNewversionOption.equalsIgnoreCase(uploadNewVersionStringOptions.UponNewVersion_Restart))
            return uploadNewVersionOptions.UponNewVersion_Restart;
        else if (uponNewversionOption.equalsIgnoreCase(uploadNewVersionStringOptions.UponNewVersion_RestartStage))
            return uploadNewVersionOptions.UponNewVersion_RestartStage;
        else if (uponNewversionOption.equalsIgnoreCase(uploadNewVersionStringOptions.UponNewVersion_Stop))
            return uploadNewVersionOptions.UponNewVersion_Stop;
        else
            return uploadNewVersionOptions.UponNewVersion_RestartStage;
    }

    /**
     * Create the ComplexStageApprover objects.
     *
     * @param node
     * @return approvers Vector.
     */
    private static Vector<ComplexStageApprover> getStageApprovers(Node node) {
        // One ComplexStageApprover is built per child of the approvers element that has child
        // elements.
        Vector<ComplexStageApprover> approvers = new Vector<ComplexStageApprover>();
        NodeList approverNodes = node.getChildNodes();
        if (approverNodes != null) {
            for (int i = 0; i < approverNodes.getLength(); i++) {
                Node approverNode = approverNodes.item(i);
                Properties appProps = getPropertiesFromNodeList(approverNode.getChildNodes());
                // Whitespace text nodes between approver elements yield an empty map and are
                // skipped here.
                if (appProps.size() > 0) {
                    String approverID = appProps.getProperty("approverId");
                    String approvalType = appProps.getProperty("approvalType");
                    String approverName = appProps.getProperty("name");
                    String approverIsRole = appProps.getProperty("is_role");

                    boolean isRole = (approverIsRole != null && approverIsRole.equalsIgnoreCase("1"));

                    String approverIsActive = appProps.getProperty("active_approver");
                    // An approver is active unless active_approver is present and not "1", so a
                    // missing flag means active.
                    boolean isActive = (approverIsActive == null || approverIsActive.equalsIgnoreCase("1"));

                    ComplexStageApprover approver = new ComplexStageApprover();
                    // OneOfGroup maps to 1, AllOfGroup to 2 and OneOfRole to 3. Any other value
                    // means a single user approver (type 0) stored with setUserID.
                    short appType = 0;
                    if (approvalType.equalsIgnoreCase("OneOfGroup")) {
                        appType = 1;
                    } else if (approvalType.equalsIgnoreCase("AllOfGroup")) {
                        appType = 2;
                    } else if (approvalType.equalsIgnoreCase("OneOfRole")) {
                        appType = 3;
                    }
                    // Group and role types store the ID as a group ID with its type. Type 0 stores
                    // it as a user ID.
                    if(appType != 0) {
                        approver.setGroupID(approverID, appType);
                    } else {
                        approver.setUserID(approverID);
                    }

                    // Names are optional. A group or role name also records whether the group is a
                    // role.
                    if (StringUtils.checkForValue(approverName)) {
                        if (appType == 0)
                            approver.setUserApproverName(approverName);
                        else
                            approver.setGroupApproverName(approverName, isRole);
                    }

                    // The original approver type text is converted by ComplexApprovalRuleXml, and
                    // the result is used unless the fallback below replaces it.
                    String originalApproverID = appProps.getProperty("originalApproverId");
                    int originalApprovalType = ComplexApprovalRuleXml.convertApprovalTypeToInt(appProps.getProperty("originalApproverType"));
                    String originalApprovalGroupID = appProps.getProperty("originalApproverGroupId");

                    // without an original approver, a group or role approver is its own original approver
                    if(!IdGenerator.isIDFormat(originalApproverID) && appType != 0) {
                        // For example, approverId G1 with OneOfGroup and no well-formed
                        // originalApproverId gets original approver G1 with type 1. A user
                        // approver keeps whatever original fields were given.
                        originalApproverID = approverID;
                        originalApprovalType = appType;
                    }
                    approver.setOriginalApprover(originalApproverID, originalApprovalGroupID, originalApprovalType);
                    approver.setActive(isActive);
                    // Parsed approvers carry no forward action.
                    approver.setForwardAction(null);

                    approvers.add(approver);
                }
            }
        }

        return approvers;
    }

    /**
     * Maps each element child to the text of its first child node that has a non-empty value.
     * Element children have null node values, so they are passed over. An element with no such
     * text maps to "", and a later element with the same name overwrites an earlier one.
     */
    private static Properties getPropertiesFromNodeList(NodeList nodes) {
        Properties props = new Properties();
        if (nodes != null && nodes.getLength() > 0) {
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                int type = node.getNodeType();
                // Text and comment nodes at this level are ignored, so only element children
                // become keys.
                if (type == Node.ELEMENT_NODE) {
                    String key = node.getNodeName();
                    String value = null;

                    NodeList children = node.getChildNodes();
                    // The break keeps the first non-empty value. A leading empty text node is
                    // passed over, and a later non-empty one is used.
                    for (int j = 0; j < children.getLength(); j++) { // in case of XML errors one node may have 2 values i.e. the real value and additionally an empty value.
                        Node childNode = children.item(j);
                        type = childNode.getNodeType();
                        value = childNode.getNodeValue();
                        if (value != null && value.length() > 0)
                            break;
                    }

                    // The empty-string fallback lets callers tell an element that is present but
                    // empty (an empty string) from one that is absent (a null getProperty).
                    if (key != null) {
                        if (value != null)
                            props.put(key, value);
                        else
                            props.put(key, "");
                    }
                }
            }
        }
        return props;
    }

    /**
     * Searches the whole document, so a nested element with the same tag also matches. The first
     * non-empty text in document order is returned, and null when there is none.
     */
    private static String getNodeText(org.w3c.dom.Document doc, String tag) {
        NodeList projectIDNodeList = doc.getElementsByTagName(tag);
        if (projectIDNodeList != null) {
            if (projectIDNodeList.getLength() > 0) {
                for (int i = 0; i < projectIDNodeList.getLength(); i++) {
                    Node node = projectIDNodeList.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        NodeList children = node.getChildNodes();
                        // Elements whose only children hold empty text are passed over, and the
                        // search moves to the next element with the tag.
                        for (int j = 0; j < children.getLength(); j++) { // in case of XML errors one node may have 2 values i.e. the real value and additionally an empty value.
                            Node childNode = children.item(j);
                            String text = childNode.getNodeValue(); // the first non-empty value is given back.
                            if (text != null && text.length() > 0)
                                return text;
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * Loads all approvers of the given stage and keeps the forwarded ones whose forward action
     * points at the master approver's object ID. The match is by object ID, so the master must
     * belong to the same stage.
     */
    private static List<ComplexStageApprover> getForwardedApproversForMasterApprover(AppContext ctx, DocVersion docVersion, String stageID, ComplexStageApprover masterApprover) throws Exception{
        ComplexStageApproverDB complexStageApproverDB = new ComplexStageApproverDB();
        Vector<ComplexStageApprover> approvers = complexStageApproverDB.findApproversByStageID(ctx,stageID);

        // Objects.equals keeps this null-safe when a forward action has no stage approver set.
        return approvers.stream().filter(
                (approver) -> approver.isForwardedApproval() && Objects.equals(approver.getForwardedApproval().getStageApprover(), masterApprover.getObjectID())
        ).collect(Collectors.toList());
    }

    /**
     * Finds the approver in the given stage with the same identity as masterApprover, using
     * equalsIdentity rather than object IDs. Returns null when none matches.
     */
    private static ComplexStageApprover getApproverPreviousVersion(AppContext ctx, String stageID, ComplexStageApprover masterApprover) throws Exception{
        ComplexStageApproverDB complexStageApproverDB = new ComplexStageApproverDB();
        Vector<ComplexStageApprover> approversPreviousVersion = complexStageApproverDB.findApproversByStageID(ctx,stageID);
        // findAny gives no ordering guarantee if several approvers share the identity.
        Optional<ComplexStageApprover> previousApproverOptional = approversPreviousVersion.stream().filter(approver -> approver.equalsIdentity(masterApprover)).findAny();

        if (previousApproverOptional.isPresent())
            return previousApproverOptional.get();
        return null;
    }

    /**
     * True when every forwarded approver in the list has a submitted approval that isApproved. An
     * empty list gives true. For example, with three forwards, two approved and one missing, the
     * result is false.
     */
    private static boolean allForwardedApproversApproved(AppContext ctx, DocVersion docVersion, ComplexApprovalStage stage, List<ComplexStageApprover> forwardedApprovers) throws Exception{
        PageListUserApprovalDB pageListUserApprovalDB = new PageListUserApprovalDB();
        // All submissions are fetched in one query keyed by forward action ID. Non-forwarded
        // entries are left out of the query.
        Map<String,PageListUserApproval>  submittedApprovals = pageListUserApprovalDB.loadSubmittedApprovalStageIDForwardIDs(ctx,forwardedApprovers.stream().filter(
                (fa) -> fa.isForwardedApproval()
        ).map(
                (e) -> e.getForwardedApproval().getObjectID()
        ).collect(Collectors.toList()));

        // A forward with no submission, or with one that is not approved, is enough to make the
        // result false.
        Optional<ComplexStageApprover> notApprovedForwards = forwardedApprovers.stream().filter(
                (cApp) -> {
                    String forwardID = cApp.getForwardedApproval().getObjectID();
                    if (!submittedApprovals.containsKey(forwardID))
                        return true;
                    PageListUserApproval submittedApproval = submittedApprovals.get(forwardID);
                    return !submittedApproval.isApproved();
                }
        ).findAny();
        return !notApprovedForwards.isPresent();
    }

    /**
     * Inherit approved statuses of approvers from previous versions of the document.
     *
     * @param docVersion
     * @param stage
     * @param approvers
     * @return the forwarded approvers whose status was copied
     * @throws SQLException
     * @throws Exception
     */
    public static List<ComplexStageApprover> inheritUserApprovalStatuses(AppContext ctx, DocVersion docVersion, ComplexApprovalStage stage, Vector<ComplexStageApprover> approvers) throws SQLException, Exception {
        // Collects the forwarded approvers whose status was copied. Page-level copies do not add
        // to it.
        List<ComplexStageApprover> copiedForwardedApprovals = new ArrayList<>();
        PageListUserApprovalDB pageListUserApprovalDB = new PageListUserApprovalDB();
        ComplexStageApproverDB complexStageApproverDB = new ComplexStageApproverDB();

        // Get the approvers of previous version that approved on all pages if page list
        if(docVersion.isPageListDocument())
        {
            // For a page list document every page is checked for each approver first. This runs
            // even when the stage has no previous stage to inherit from.
            Vector<PageListPageDocVersionView> pageList = PageListUtils.buildPageList(ctx, docVersion.getDocumentID(), true);
            // A null page list returns at once, which also skips the document-level inheritance
            // below.
            if(pageList == null) return copiedForwardedApprovals;
            for(PageListPageDocVersionView pageListPageDocVersionView:pageList)
            {
                if(pageListPageDocVersionView!= null)
                {
                    // Each approved submission found for the page is copied onto this version and
                    // stage with its own status.
                    for (ComplexStageApprover approver : approvers) {
                        //master approver
                        PageListUserApproval submittedApprovalsInStage = pageListUserApprovalDB.loadNonPendingNonForcedByStageNameDocId(ctx, pageListPageDocVersionView.getPageListPageProperties().getVersionPageIndex(), "", docVersion.getDocumentID(), approver.approverUserID(), approver.approverGroupID(),
                                approver.originalApproverID(), approver.originalApproverGroupID(), null);
                        if (submittedApprovalsInStage!=null && submittedApprovalsInStage.isApproved()) {
                            copyApprovalStatus(ctx, stage.getObjectID(), submittedApprovalsInStage, docVersion, submittedApprovalsInStage.getApprovalStatus(), approver);
                        }
                    }
                }
            }
        }

        List<Exception> exceptionList = new ArrayList<>();
        // The nearest lower version that has a stage with the same name, ignoring case. Without
        // one, only the page-level copies above were made.
        DocVersionApprovalInfo previousStage = findPreviousStage(ctx, docVersion, stage.name());

        if (previousStage == null) {
            return copiedForwardedApprovals;
        }

        // Forwarded approvers are not looked up as masters here. They are handled through their
        // master in the keep-forwarded block.
        for (ComplexStageApprover approver : approvers) {
            if (!approver.isForwardedApproval()) {
                // Looks up the approver's document-level (-1) submission under this stage name on
                // the document, excluding pending and forced rows.
                PageListUserApproval submittedApprovalsInStage = pageListUserApprovalDB.loadNonPendingNonForcedByStageNameDocId(ctx, -1,
                        stage.name(), docVersion.getDocumentID(), approver.approverUserID(), approver.approverGroupID(),
                        approver.originalApproverID(), approver.originalApproverGroupID(), null);
                if (submittedApprovalsInStage!=null && submittedApprovalsInStage.isApproved()) {
                    // An approved master whose earlier submission has forwarded approvals takes
                    // the unity route when the stage checks unity. That route copies the master
                    // and its forwards together only if all forwards approved.
                    if (stage.checkCopyApprovalUnity()) {

                        List<ComplexStageApprover> forwardApprovalsInPreviousStage = complexStageApproverDB.findForwardedApprovals(ctx, submittedApprovalsInStage);
                        if (!forwardApprovalsInPreviousStage.isEmpty()) {
                            copyApprovalUnity(ctx, docVersion, stage, approver, forwardApprovalsInPreviousStage, submittedApprovalsInStage);
                            // continue skips the keep-forwarded block, because copyApprovalUnity
                            // has already handled this approver's forwards.
                            continue;
                        }
                    }
                    // Without unity, or without forwards, the master's own status is copied as is.
                    copyApprovalStatus(ctx, stage.getObjectID(), submittedApprovalsInStage, docVersion, submittedApprovalsInStage.getApprovalStatus(), approver);

                } else if (stage.checkCopyApprovalUnity() && previousStage!= null){ // if not approved and the approver not active, check for forwarded approvers
                    // An unapproved master may still inherit when, in the previous stage, the same
                    // approver was inactive and all of its forwards approved.
                    ComplexStageApprover previousApprover = getApproverPreviousVersion(ctx, previousStage.getStageID(), approver);
                    if(previousApprover!= null && !previousApprover.isActive()) {
                        List<ComplexStageApprover> forwardedApproversPreviousVersion = getForwardedApproversForMasterApprover(ctx, docVersion,previousStage.getStageID(), previousApprover);
                        if(!forwardedApproversPreviousVersion.isEmpty()){
                            boolean allPreviousForwardedApproversApproved = allForwardedApproversApproved(ctx, docVersion, stage,  forwardedApproversPreviousVersion);
                            if (allPreviousForwardedApproversApproved) {
                                // setActive(false) must come before the call. copyApprovalUnity
                                // reads the submitted approval only for an active approver, and
                                // here that approval may be null.
                                approver.setActive(false);
                                copyApprovalUnity(ctx, docVersion, stage, approver, forwardedApproversPreviousVersion, submittedApprovalsInStage);
                            }
                        }
                    }
                }

                // Find forwarded approvals in the stage
                if (stage.isKeepForwardedApprovalNewVersion()) {
                    // Forwarded approvers in the current list that point at this master get their
                    // own earlier statuses copied.
                    List<ComplexStageApprover> forwardedApprovals = approvers.stream().filter(
                            (fa) -> fa.isForwardedApproval() && Objects.equals(fa.getForwardedApproval().getStageApprover(), approver.getObjectID())
                    ).collect(Collectors.toList());

                    // A failed copy is recorded and the remaining forwards still run.
                    forwardedApprovals.forEach((fa) -> {
                        try {
                            copyStatusForwardedApprover(ctx, docVersion, stage, approver, fa);
                            copiedForwardedApprovals.add(fa);
                        }
                        catch (Exception e) {
                            exceptionList.add(e);
                        }
                    });
                }
            }
        }

        // The first recorded error is rethrown only after every approver was processed, so copies
        // already written stay in place.
        if(!exceptionList.isEmpty()) {
            throw exceptionList.get(0);
        }
        return copiedForwardedApprovals;
    }

    //inherit approved statuses of approver on older versions (the ones with a lower counter)
    public static void inheritApprovedStatuses(AppContext ctx, DocVersion docVersion, ComplexApprovalStage stage, String projectID) throws SQLException, Exception {
        // Copies submissions from older versions of the document into this stage. It walks back
        // from the newest older version and stops at the latest approved version or at the first
        // version lacking this stage. Each approver inherits at most once.
        DocumentDB documentDB = new DocumentDB();

        Vector<DocVersion> versionList = new Vector<DocVersion>();
        // A failed version list load ends the method without copying.
        if (!documentDB.loadVersionsList(ctx, docVersion.getDocumentID(), versionList, false)) {
            return;
        }
        // For example, with versions 1 to 5 where version 2 is approved, the walk below visits 4
        // and 3 and stops before 2.
        int highestCounterApprovedDoc = 0;
        for (DocVersion docVersionOfDoc : versionList) {
            if (docVersionOfDoc.isApproved() && docVersionOfDoc.getVersionCounter() > highestCounterApprovedDoc)
                highestCounterApprovedDoc = docVersionOfDoc.getVersionCounter();

        }

        // Collectors.toMap throws IllegalStateException if two versions share a counter.
        Map<Integer, DocVersion> counterVersionMap = versionList.stream().collect(Collectors.toMap(v -> new Integer(v.getVersionCounter()), v -> v));

        ComplexStageApproverDB complexStageApproverDB = new ComplexStageApproverDB();
        // Only approvers still in the current stage can inherit. getApprover matches submissions
        // against this list.
        Vector<ComplexStageApprover> approvers = complexStageApproverDB.findApproversByStageID(ctx, stage.getObjectID());
        PageListUserApprovalDB pageListUserApprovalDB = new PageListUserApprovalDB();
        DocVersionApprovalInfoDB docVersionApprovalInfoDB = new DocVersionApprovalInfoDB();

        Document document = new Document();
        documentDB.load(ctx, docVersion.getDocumentID(), document);

        // Only the document's latest version inherits, and version 1 has nothing older to inherit
        // from.
        if (docVersion.getVersionCounter() != document.getVersionIndex()) {
            return;
        }
        if (docVersion.getVersionCounter() == 1) {
            return;
        }

        Vector<ComplexStageApprover> processedApprovalUsers = new Vector<ComplexStageApprover>();

        // Counts down from the version just below the latest. The loop ends at the highest
        // approved counter, exclusive.
        for (int i = document.getVersionIndex() - 1; i > highestCounterApprovedDoc; i--) {
            DocVersion previousVersion = counterVersionMap.get(new Integer(i));
            // The earlier stage must match this stage's name and counter, so a stage that was
            // renamed or moved breaks the chain.
            DocVersionApprovalInfo previousStage = docVersionApprovalInfoDB.loadByDocVersionStageNameAndCounter(ctx, previousVersion.getObjectID(), stage.name(), stage.counter());

            // The first older version without the matching stage ends the walk, even when still
            // older versions have it.
            if (previousStage == null)
                break;

            boolean includePending = false;
            // Only non-pending, document-level rows of that earlier stage are read.
            Vector<PageListUserApproval> submittedApprovals = pageListUserApprovalDB.loadApprovalStatuses(ctx, previousVersion.getObjectID(), previousStage.getStageID(), -1, includePending); // -1 --> doc approval
            if (submittedApprovals != null && submittedApprovals.size() > 0) {
                for (int j = 0; j < submittedApprovals.size(); j++) {
                    PageListUserApproval userApproval = submittedApprovals.elementAt(j);
                    // The walk runs from newest to oldest, so the first copied status per approver
                    // comes from the most recent eligible version.
                    boolean userAlreadyProcessed = isUserApproverInList(processedApprovalUsers, userApproval);
                    // Submissions from users who are no longer approvers of the stage find no
                    // match and are skipped.
                    ComplexStageApprover approver = getApprover(approvers, userApproval);
                    boolean userIsStillApprovalUser = (approver != null);

                    if (!userAlreadyProcessed && userIsStillApprovalUser) {
                        // Only rows that were not themselves copied are carried over. Other
                        // statuses leave newAppState null.
                        String appState = userApproval.getApprovalStatus();
                        String newAppState = null;

                        // now copy approval statuses
                        if ("00001_0000000001".equalsIgnoreCase(appState) && (userApproval.getCopiedFrom() == null || userApproval.getCopiedFrom().length() == 0)) {
                            // An own 00001_0000000001 is carried over only when the stage's
                            // rejections do not stop the approval (option 2). Otherwise it comes
                            // back as 00001_0000000002.
                            if (stage.uponrejection() == 2)
                                newAppState = "00001_0000000001";
                            else
                                newAppState = "00001_0000000002";
                        } else if ("00001_0000000003".equalsIgnoreCase(appState) && (userApproval.getCopiedFrom() == null || userApproval.getCopiedFrom().length() == 0)) {
                            newAppState = "00001_0000000003";
                        } else if ("00001_0000000006".equalsIgnoreCase(appState) && (userApproval.getCopiedFrom() == null || userApproval.getCopiedFrom().length() == 0)) {
                            // For example, an older own 00001_0000000006 is inserted as
                            // 00001_0000000003 on this version.
                            newAppState = "00001_0000000003"; // submit as approved, not conditional
                        }

                        // Skipped rows do not mark the approver as processed, so a still older
                        // version can supply its status.
                        if (newAppState != null) // otherwise skip it because it is copied.
                        {
                            copyApprovalStatus(ctx, stage.getObjectID(), userApproval, docVersion, newAppState, approver);
                            // Marking the approver processed stops older versions from overwriting
                            // the status just copied.
                            processedApprovalUsers.add(approver);
                        }
                    }
                }
            }
        }
    }

    /**
     * Inheritance of approval unity which checks if all forwarded approvals are submitted as approved. If yes,
     * they will be copied.
     *
     * @param ctx
     * @param docVersion
     * @param stage
     * @param approver
     * @param forwardedApproversInPreviousStage
     * @param submittedApprovalsInStage
     * @throws NameConflictException
     * @throws Exception
     */
    private static void copyApprovalUnity(AppContext ctx, DocVersion docVersion, ComplexApprovalStage stage, ComplexStageApprover approver, List<ComplexStageApprover> forwardedApproversInPreviousStage, PageListUserApproval submittedApprovalsInStage) throws NameConflictException, Exception {
        // Inherits a master approval together with its forwarded approvals, but only when every
        // forward in the previous stage approved. Otherwise a master that was made inactive is
        // reactivated and saved.
        ForwardActionMgr forwardActionMgr = new ForwardActionMgr();
        ComplexStageApproverDB complexStageApproverDB = new ComplexStageApproverDB();

        boolean allForwardedApprovalsApproved = allForwardedApproversApproved(ctx, docVersion, stage, forwardedApproversInPreviousStage);

        // The master's own row is copied only while it is active. Inactive masters pass a
        // submission that may be null, so the order of that check matters.
        if (allForwardedApprovalsApproved) {
            // case master approve.
            if(approver.isActive())
                copyApprovalStatus(ctx, stage.getObjectID(), submittedApprovalsInStage, docVersion, submittedApprovalsInStage.getApprovalStatus(), approver);
            // copy all the forwarded approvers
            forwardedApproversInPreviousStage.forEach((cApp) -> {
                try {
                    // The forward action is copied onto this version, keeping the master when it
                    // is active and replacing it otherwise.
                    ForwardActionFeedbackWrapper wrapperCopyActions = forwardActionMgr.copyForwardedActions(ctx, approver, cApp.getForwardedApproval(),
                            approver.isActive() ? ForwardActionType.ApproverOptionEnum.KEEP_APPROVER : ForwardActionType.ApproverOptionEnum.REPLACE_APPROVER, docVersion.getObjectID());
                    // Only the first successful new action is used. A failure for one forward is
                    // logged and the loop continues with the next.
                    if (wrapperCopyActions.anySuccess()) {
                        ForwardAction newForwardAction = wrapperCopyActions.getSuccessfulActions().get(0);

                        ComplexStageApprover complexStageApprover = new ComplexStageApprover();
                        // The stage approver created for the new action is reloaded and the action
                        // attached, so copyStatusForwardedApprover sees its forward target.
                        complexStageApproverDB.load(ctx, newForwardAction.getStageApprover(), complexStageApprover);
                        complexStageApprover.setForwardAction(newForwardAction);

                        copyStatusForwardedApprover(ctx, docVersion, stage, approver, complexStageApprover);
                    }
                }
                catch (Exception e) {
                    _logger.log(Level.SEVERE, "ApprovalUtility:copyApprovalUnity", e);
                }
            });
        }
        else {
         // If not all forwarded approvals were approved, the master approver is made active again
            if(!approver.isActive()) {
                // The flag is saved through updateActiveFlag, so the master is pending again in
                // this version.
                approver.setActive(true);
                complexStageApproverDB.updateActiveFlag(ctx, approver);
            }
        }
    }

	/**
	 * Copies a forward target's latest earlier document-level submission for this stage onto the
	 * forwarded approver fa, provided that submission was made for the same master approver and is
	 * approved.
	 */
	private static void copyStatusForwardedApprover(AppContext ctx, DocVersion docVersion, ComplexApprovalStage stage, ComplexStageApprover approver, ComplexStageApprover fa) throws Exception{
		PageListUserApprovalDB pageListUserApprovalDB = new PageListUserApprovalDB();
		ComplexStageApproverDB complexStageApproverDB = new ComplexStageApproverDB();
		List<Exception> exceptionList = new ArrayList<Exception>();

        // The user who received the forwarded approval is the one whose earlier submissions are
        // searched.
        String userID = fa.getForwardedApproval().getForwardTo();
        try {
            // Each submission comes paired with the forward action it answered, so its original
            // stage approver can be checked.
            List<Pair<PageListUserApproval, ForwardAction>> submittedApprovals = pageListUserApprovalDB.loadForwardedApprovalByStageNameDocId(ctx, -1,
                    stage.name(), docVersion.getDocumentID(), userID);
            List<PageListUserApproval> submittedApprovalsMatchingApprover = new ArrayList<>();
            submittedApprovals.stream().forEach(
                    (resultPair) -> {
                        PageListUserApproval submittedAppForwardedUser = resultPair.getLeft();
                        ForwardAction forwardedApproval = resultPair.getRight();
                        String stageApproverID = forwardedApproval.getStageApprover();
                        ComplexStageApprover approverInPreviousVersion = new ComplexStageApprover();
                        try {
                            complexStageApproverDB.load(ctx, stageApproverID, approverInPreviousVersion);
                            approverInPreviousVersion.setForwardAction(null);
                            // The forward action is cleared before equals so the loaded stage
                            // approver is compared like a master. Submissions forwarded from other
                            // masters are dropped.
                            if (approverInPreviousVersion.equals(approver)) {
                                submittedApprovalsMatchingApprover.add(submittedAppForwardedUser);
                            }
                        } catch (Exception e) {
                            exceptionList.add(e);
                            _logger.log(Level.SEVERE, "Cannot copy submitted approval status " + e.getMessage());
                        }
                    }
            );

            // Nothing is copied when no earlier submission came through this master.
            if(!submittedApprovalsMatchingApprover.isEmpty()) {
                PageListUserApproval approvalTobeCopied = submittedApprovalsMatchingApprover.get(0);
                // The latest submitted date wins. For equal dates the earlier entry in the list is
                // kept.
                for (PageListUserApproval submittedApp : submittedApprovalsMatchingApprover) {
                    if(submittedApp.getSubmittedDate().after(approvalTobeCopied.getSubmittedDate())) {
                        approvalTobeCopied = submittedApp;
                    }
                }
                // Only an approved submission is copied. The loaded row is first rewritten to fa's
                // ID and the forward target user, so the copy belongs to the forwarded approver.
                if (approvalTobeCopied.isApproved()) {
                    approvalTobeCopied.setForwardedApprovalID(fa.getObjectID());
                    approvalTobeCopied.setUserID(userID);
                    copyApprovalStatus(ctx, stage.getObjectID(), approvalTobeCopied, docVersion, approvalTobeCopied.getApprovalStatus(), fa);
                }
            }
        }
        catch (SQLException e) {
            // Database errors are collected here as well. Other exceptions from the outer block
            // are not caught and propagate directly.
            exceptionList.add(e);
            _logger.log(Level.SEVERE, "Cannot copy submitted approval status " + e.getMessage());
        }

        // The first collected error is rethrown after all matching work is done, including errors
        // from stage approver loads inside the stream.
        if(!exceptionList.isEmpty()) {
            throw exceptionList.get(0);
        }
    }


	/**
	 * copy submitted approval status
	 * @param stageID
	 * @param userApproval
	 * @param docVersion
	 * @param newAppState
	 * @param approver
	 * @throws NameConflictException
	 * @throws Exception
	 */
	private static void copyApprovalStatus(AppContext ctx, String stageID, PageListUserApproval userApproval, DocVersion docVersion, String newAppState, ComplexStageApprover approver) throws NameConflictException, Exception {
		// Writes a copy of userApproval onto docVersion and stageID with the given status, adds
		// its link row and removes the approver's to-do. Repeated calls reuse the copy already
		// made.
		PageListUserApproval newSubmittedStatus = new PageListUserApproval();
		PageListUserApprovalDB pageListUserApprovalDB = new PageListUserApprovalDB();

		// A row that already belongs to the target version is not copied onto itself.
		if(Objects.equals(docVersion.getObjectID(), userApproval.getDocVersionID()))
			return;

		String projectID = userApproval.getProjectID();
		if ("00001_0000000006".equalsIgnoreCase(newAppState)) { // a conditional approval is stored as a normal approval
			newAppState = "00001_0000000003";
		}

		PageListUserApproval existingSubmission = null;
		// An earlier copy of the same source row for this version and stage is reused, so no
		// duplicate approval row is inserted.
		existingSubmission = pageListUserApprovalDB.loadByCopiedFrom(ctx, userApproval.getApprovalRowID(), docVersion.getObjectID(), stageID);

		String statusId = null;
		if(existingSubmission == null) {
			// The copy takes every field of the source and then overrides version, copiedFrom,
			// document, project, stage and status. copiedFrom lets later calls detect it as a
			// copy.
			newSubmittedStatus.copy(userApproval);
			newSubmittedStatus.setDocVersionID(docVersion.getObjectID());
			newSubmittedStatus.setCopiedFrom(userApproval.getApprovalRowID());
			newSubmittedStatus.setDocID(docVersion.getDocumentID());
			// The project ID comes from the source row, not from docVersion.
			newSubmittedStatus.setProjectID(projectID);
			newSubmittedStatus.setStageID(stageID);
			newSubmittedStatus.setApprovalStatus(newAppState);

			statusId = ctx.getIdGenerator().getNextPageListUserApprovalIndex(ctx.getSiteID());
			pageListUserApprovalDB.insert(ctx, statusId, newSubmittedStatus);
		} else {
			// When the copy already exists only its row ID is used, and its status is not updated
			// to newAppState.
			statusId = existingSubmission.getApprovalRowID();
		}

		PageListUserApprovalPagesAndGroupsDB pageListUserApprovalPagesAndGroupsDB = new PageListUserApprovalPagesAndGroupsDB();
		PageListUserApprovalPagesAndGroups pageListUserApprovalPagesAndGroups = new PageListUserApprovalPagesAndGroups();
		pageListUserApprovalPagesAndGroups.setApprovalRowID(statusId);
		pageListUserApprovalPagesAndGroups.setUserID(userApproval.getUserID());
		pageListUserApprovalPagesAndGroups.setDelegateID(userApproval.getDelegateID());
		pageListUserApprovalPagesAndGroups.setSignedApproval(userApproval.getSignedApproval());
		// The approver identity comes from the target approver's original approver, not from the
		// source row.
		pageListUserApprovalPagesAndGroups.setApproverID(approver.originalApproverID(), approver.originalApproverGroupID());

		// A forwarded approver records its forward action ID with an empty group. A group approver
		// records its group, and a user approver an empty group.
		if (approver.isForwardedApproval()) {
			pageListUserApprovalPagesAndGroups.setForwardedApprovalID(approver.getForwardedApproval().getObjectID());
			pageListUserApprovalPagesAndGroups.setGroupID("");
		}	else if (IdGenerator.isIDFormat(approver.approverGroupID())) {
			pageListUserApprovalPagesAndGroups.setGroupID(approver.approverGroupID());
		} else {
			pageListUserApprovalPagesAndGroups.setGroupID("");
		}

		// Copies are stored at document level whatever page the source row was on.
		pageListUserApprovalPagesAndGroups.setVersionPageIndex(-1);
        // The link row is added only when no matching identity record exists, so repeating a copy
        // adds nothing.
        if (!pageListUserApprovalPagesAndGroupsDB.existsApprovalIdentityRecord(ctx, pageListUserApprovalPagesAndGroups)) {
            // create a second ID for the row ID
            String second_id = ctx.getIdGenerator().getNextPageListUserApprovalStatusAndPagesIndex(ctx.getSiteID());
            pageListUserApprovalPagesAndGroupsDB.insert(ctx, second_id, pageListUserApprovalPagesAndGroups);
        }

		UserToDoDB userToDoDB = new UserToDoDB();
		// The to-do matching this approver on the target version is removed, since the copied
		// status counts as its submission.
		UserToDo userToDo = userToDoDB.findToDoRecord(ctx, projectID, docVersion.getObjectID(), approver.approverUserID(), approver.approverGroupID(), approver.originalApproverID(), approver.originalApproverGroupID(), approver.getForwardedApproval() != null ? approver.getForwardedApproval().getObjectID() : null, true);
		if (userToDo != null){
			userToDoDB.markAsDeleted(ctx, userToDo.getObjectID());
		}

	}

    /**
     * Checks whether the current user is one of the approval users.
     *
     * @param approvers
     * @param userApproval  : current approval user
     * @return true or false
     */
    private static boolean isUserApproverInList(Vector<ComplexStageApprover> approvers, PageListUserApproval userApproval) {
        // Same matching as getApprover, returning whether any approver matched. A null or empty
        // list gives false.
        if (VectorUtils.isEmptyOrNull(approvers))
            return false;

        for (ComplexStageApprover approver : approvers) {
            if (approver.equals(userApproval))
                return true;
        }

        return false;
    }

    /**
     * Given a project, folder, document and document version identification information, this method will
     * resolve the project, folder, document and document version.  All the resolved objects are returned in a properties
     * object.  The objects are also returned as object ID's with the "ID" attached to the name of the property.
     * For example, for a project with the object ID of "00001_000000001", the properties will contain
     * the following properties:
     * - project - The project object
     * - projectID - "00001_000000001"
     *
     * @param ctx
     * @param projectID
     * @param folderID
     * @param documentID
     * @param docVersionID
     * @return
     * @throws SQLException
     * @throws Exception
     */
    public static Properties resolveProjectFolderDocument(AppContext ctx, String projectID, String folderID, String documentID, String docVersionID) throws SQLException, Exception {
        // Only objects that resolve are put into the result. A caller can test for the project,
        // folder, document and docVersion keys to see what was found.
        Properties props = new Properties();
        Project project = null;
        Folder folder = null;
        Document document = null;
        DocVersion docVersion = null;

        // First resolve the docVersion.  If it is null, move on to the document.
        if (docVersionID != null && docVersionID.length() > 0) {
            // A version ID takes precedence, and its document ID replaces any documentID passed
            // in.
            docVersion = new DocVersion();
            DocVersionDB docVersionDB = new DocVersionDB();
            docVersionDB.load(ctx, docVersionID, docVersion);
            documentID = docVersion.getDocumentID();
        }

        // Next resolve the document object
        if (documentID != null && documentID.length() > 0) {
            document = new Document();
            DocumentDB documentDB = new DocumentDB();
            documentDB.load(ctx, documentID, document);

            ProjectDocMgrDB projectDocMgrDB = new ProjectDocMgrDB();
			Vector<ProjectDoc> projectDocList = new Vector<ProjectDoc>();
			// The document's project link decides the project and folder.
			projectDocMgrDB.loadByDocumentId(ctx, documentID, projectDocList);
            if (projectDocList != null && projectDocList.size() > 0) {
                // Two or more links throw. With none, resolution falls back to the folder and
                // project IDs passed in.
                if (projectDocList.size() > 1) {
                    throw new Exception("Error in getting the project list for document " + documentID + ". The document is in more than one project!");
                }
                ProjectDoc projDoc = projectDocList.elementAt(0);

                String projectDocID = projDoc.getProjectID();
                String folderDocID = projDoc.getFolderID();

                // projectID is replaced by the loaded project's ID, so the fallback below is
                // skipped once a project is found.
                if (projectDocID != null) {
                    ProjectDB projectDB = new ProjectDB();
                    project = new Project();
                    projectDB.load(ctx, projectDocID, project);
                    projectID = project.getObjectID();
                }
                // An empty folder ID on the link leaves folder null, so a passed folderID can
                // still be resolved below.
                if (folderDocID != null && folderDocID.length() > 0) {
                    FolderDB folderDB = new FolderDB();
                    folder = new Folder();
                    folderDB.load(ctx, folderDocID, folder);
                    folderID = folder.getObjectID();
                }
            }
        }

        // resolve folder if it wasn't found on document.
        if (folder == null && folderID != null && folderID.length() > 0) {
            // A folder found only through folderID also reloads the project from the folder's own
            // project ID. This replaces a project found through the document.
            FolderDB folderDB = new FolderDB();
            folder = new Folder();
            folderDB.load(ctx, folderID, folder);

            String folderProjectID = folder.getProjectID();
            ProjectDB projectDB = new ProjectDB();
            project = new Project();
            projectDB.load(ctx, folderProjectID, project);
        }

        // resolve project if it wasn't found on folder or document.
        if (project == null && projectID != null && projectID.length() > 0) {
            // The plain project ID is used only when neither the document nor the folder produced
            // a project.
            ProjectDB projectDB = new ProjectDB();
            project = new Project();
            projectDB.load(ctx, projectID, project);
        }

        // build properties object
        if (project != null) {
            // Each resolved object is stored under its name and its object ID under the name with
            // "ID" appended.
            props.put("project", project);
            props.put("projectID", project.getObjectID());
        }
        if (folder != null) {
            props.put("folder", folder);
            props.put("folderID", folder.getObjectID());
        }
        if (document != null) {
            props.put("document", document);
            props.put("documentID", document.getObjectID());
        }
        if (docVersion != null) {
            props.put("docVersion", docVersion);
            props.put("docVersionID", docVersion.getObjectID());
        }

        // return properties object
        return props;
    }

    /**
     * Checks whether the document owner always has the right to start approval. The setting is reloaded at most every 60 minutes.
     *
     * @param ctx
     * @return
     * @throws SQLException
     */
    public static boolean docOwnerAlwaysHasApprovalRights(AppContext ctx) throws SQLException {
        // The setting is read on the first call and then again once more than 3,600,000 ms have
        // passed. For example, a value last read 3,000,000 ms ago is served from the cache.
        if(_lastTimeChecked == null || lastTimeChecked() > _60_MINS) {
            ProfileDefaultDB profileDefaultDB = new ProfileDefaultDB();
            String value = profileDefaultDB.loadKey(ctx, "WC_DOC_OWNER_ALWAYS_APPROVAL_START_RIGHTS");
            // Only "0" turns the right off. A missing key or any other value leaves it on.
            if (value != null && value.compareToIgnoreCase("0") == 0) {
                _docOwnerCanAlwaysStartApproval = false;
            } else {
                _docOwnerCanAlwaysStartApproval = true;
            }
            // The timestamp is set after the value, so a failed load leaves the old timestamp and
            // the next call retries.
            _lastTimeChecked = new Date();
        }
        return _docOwnerCanAlwaysStartApproval;
    }

    /**
     * Elapsed milliseconds since the last reload. It is called only after the null check in
     * docOwnerAlwaysHasApprovalRights.
     */
    private static long lastTimeChecked() {
        Date now = new Date();
        return now.getTime() - _lastTimeChecked.getTime();
    }

    /**
     * Check whether the user can start or stop the approval cycle.
     *
     * @param ctx
     * @param userID
     * @param authorID
     * @param userDocPerm : rights of the user on the document
     * @return boolean
     * @throws SQLException
     */
    public static boolean isUserPermittedChangeCycleStatus(AppContext ctx, String userID, String authorID, Permission userDocPerm) throws SQLException {
		// An explicit start/stop right on the document wins. Without it, the user must be the
		// author, compared ignoring case, and the cached owner setting must allow it. For example,
		// the author without the right passes unless the setting is "0".
		if (userDocPerm != null && userDocPerm.isStartStopApproval()) {
			return true;
		}	else	{
		    if (!userID.equalsIgnoreCase(authorID)) {
		        return false;
            }
		    return docOwnerAlwaysHasApprovalRights(ctx);
		}
    }


    /**
     * Flags submissions in memory whose stage no longer exists in the rule, matched by name
     * ignoring case, or whose approver no longer sits in that stage. Forced submissions are never
     * flagged, and a null rule flags nothing. Nothing is written to the database.
     */
    public static void markDeletedSubmittedApproval(ComplexApprovalRule appRule, List<PageListUserApproval> submittedApprovals) {
        if(appRule == null) {
            return;
        }
        submittedApprovals.forEach(submittedApproval -> {
            if(!submittedApproval.isForcedStatus())
            {
                // The first stage with the same name is used, via findAny.
                Optional<ComplexApprovalStage> stageOfApprover = appRule.stages().stream()
                        .filter(stage -> stage.name().equalsIgnoreCase(submittedApproval.getStageName())).findAny();
                if(stageOfApprover.isPresent()) {
                    Optional<ComplexStageApprover> existingApprover = stageOfApprover.get().approvers().stream().filter(approver -> approver.equals(submittedApproval)).findAny();
                    // The approver is matched through ComplexStageApprover.equals against the
                    // submission.
                    if(!existingApprover.isPresent()) {
                        submittedApproval.setDeleted(true);
                    }
                }
                else {
                    // A submission whose stage name appears nowhere in the rule is flagged too.
                    submittedApproval.setDeleted(true);
                }
            }
        });
    }

    /**
     * Starts from the non-null active approvers and removes each one that any submission matches.
     * Inactive and null approvers never appear in the result. For example, with A active, B
     * inactive and C active, and a submission matching A, the result is [C].
     */
    public static List<ComplexStageApprover> getPendingApprovers(List<ComplexStageApprover> approvers,  List<PageListUserApproval> approvalComments) {
        List<ComplexStageApprover> pendingApprovers = approvers.stream().filter(app -> app != null && app.isActive()).collect(Collectors.toList());
        // Removal uses List.remove, which drops the first element equal to the approver.
        for (ComplexStageApprover approver : approvers) { //iterate the original list to prevent a concurrent modification exception
            if (approver != null ) {
                if(CollectionUtils.checkForValue(approvalComments)) {
                    for (PageListUserApproval pageListUserApproval : approvalComments) {
                        try {
                            // Matching is done by the submission, with the approver as argument.
                            if (pageListUserApproval.submittedApprovalMatchesApprover(approver)) {
                                pendingApprovers.remove(approver);
                            }
                        } catch (Exception e) {
                            // A failed match is logged and that approver stays pending.
                            _logger.log(Level.SEVERE, "ApprovalUtility:getPendingApprovers", e);
                        }
                    }
                }
            }
        }
        return pendingApprovers;
    }

    /**
     * Gives a list of active approvers who have not submitted an approval.
     *
     * @param ctx
     * @param docVersionID, stageID
     * @return List of ComplexStageApprover
     * @throws SQLException
     */
    public static List<ComplexStageApprover> loadPendingApprovers(AppContext ctx, String docVersionID, String stageID) throws SQLException, Exception {
        // Blocking form: it registers the fetches on a new handler and loadAllAndGet runs them and
        // returns the resolved list.
        FetchHandler fh = new FetchHandler();
        return fh.loadAllAndGet(loadPendingApprovers(fh, ctx, docVersionID, stageID));
    }

    /**
     * An asynchronous variant of {@link #loadPendingApprovers(AppContext, String, String)}
     * @see #loadPendingApprovers(AppContext, String, String)
     */
    public static FetchResult<List<ComplexStageApprover>> loadPendingApprovers(FetchHandler fh, AppContext ctx, String docVersionID, String stageID) throws SQLException, Exception {
        // The result resolves only when the handler runs the queued fetches. The statuses fetch is
        // registered only after the approvers arrive.
        FetchResult<List<ComplexStageApprover>> returnValue = new FetchResult<>();
        FetchResult<List<ComplexStageApprover>> approversResult = new ComplexStageApproverDB().loadApproversByStageId(fh, ctx, stageID);
        // errorsBubbleTo passes a failure in either load on to returnValue.
        approversResult.errorsBubbleTo(returnValue).consume(approvers -> {
            // A null approver list resolves to an empty list without loading statuses.
            if(approvers != null) {
                FetchResult<List<PageListUserApproval>> approvalStatusesResult = new PageListUserApprovalDB().loadApprovalStatuses(fh, ctx, docVersionID, stageID);
                approvalStatusesResult.errorsBubbleTo(returnValue).consume(approvalStatuses -> {
                    List<ComplexStageApprover> pendingApprovers  = getPendingApprovers(approvers, approvalStatuses);
                    returnValue.resolve(pendingApprovers);
                });
            } else {
                // A list sized zero is returned rather than null, so callers can iterate it
                // directly.
                returnValue.resolve(new ArrayList<ComplexStageApprover>(0));
            }
        });
        return returnValue;
    }

    /**
     * Calculate and return the users that are assigned to DocVersion using:
     *  1. Users in Approval Stages.
     *  2. Users that receive Forwarded approval.
     *  3. Users that submitted approvals.
     *
     * @param ctx
     * @param cApprule
     * @return
     * @throws SQLException
     * @throws Exception
     */
    public static Set<String> getInvolvedUsersIDs(AppContext ctx, ComplexApprovalRule cApprule) throws SQLException, Exception {
        // The set removes duplicates, so a user who is both an approver and a submitter appears
        // once. A null rule gives an empty set.
        Set<String> userIDs = new HashSet<>();
        if( cApprule == null ){
            return userIDs;
        }
        cApprule.stages().stream().forEach(stage -> {
            stage.approvers().forEach(
                    approver -> {
                        // Group approvers add no users unless the record carries a user ID.
                        // Members are not expanded.
                        if(IdGenerator.isIDFormat(approver.approverUserID())){
                            userIDs.add(approver.approverUserID());
                        }
                        // Forward targets count as involved even when the master is a group.
                        if (approver.isForwardedApproval()) {
                            String forwardedUserID = approver.getForwardedApproval().getForwardTo();
                            if(IdGenerator.isIDFormat(forwardedUserID)) {
                                userIDs.add(forwardedUserID);
                            }

                        }
                    }
            );
        });
        // Submitters are added only when the rule has a well-formed version ID. Every stage is
        // included, pending rows too, and only the submitting user ID is added, not the delegate.
        if(IdGenerator.isIDFormat(cApprule.docVersionID())){
            PageListUserApprovalDB pageListUserApprovalDB = new PageListUserApprovalDB();
            Vector<PageListUserApproval> submittedApprovals = pageListUserApprovalDB.loadApprovalStatuses(ctx, cApprule.docVersionID(), null, -1, true);
            submittedApprovals.forEach( sa -> {
                if(IdGenerator.isIDFormat(sa.getUserID()))
                    userIDs.add(sa.getUserID());
            });
        }
        return userIDs;
    }

    /**
     * Carries the previous stage's forwarded approvals onto this version's stage when the stage
     * keeps them. Otherwise it reactivates inactive master approvers. The wrapper collects every
     * successful and failed copy.
     */
    public static ForwardActionFeedbackWrapper copyForwardedApprovers(AppContext ctx, String projectID, DocVersion docVersion, ComplexApprovalStage stage) throws Exception {
        List<ForwardAction> forwardedActions = new ArrayList<>();
        List<Pair<String, WebCenterRemoteException>> failedActionsList = new ArrayList<>();
        // The wrapper shares the two lists, so each addActions call below grows the returned
        // result.
        ForwardActionFeedbackWrapper wrapper = new ForwardActionFeedbackWrapper(forwardedActions, failedActionsList);

        ComplexStageApproverDB complexStageApproverDB = new ComplexStageApproverDB();
        // Current approvers of the stage, loaded with the false flag, are matched against the
        // previous stage's approvers.
        Vector<ComplexStageApprover> currentApprovers = complexStageApproverDB.findApproversByStageID(ctx, stage.getObjectID(), false);

        // Without keep-forwarded, each inactive master approver is reactivated and saved, and
        // nothing is copied.
        if (!stage.isKeepForwardedApprovalNewVersion()) {
            for (ComplexStageApprover currentApprover : currentApprovers) {
                if (!currentApprover.isForwardedApproval() && !currentApprover.isActive()) {
                    currentApprover.setActive(true);
                    complexStageApproverDB.update(ctx, currentApprover);
                }
            }
            return wrapper;
        }

        // The previous stage is the nearest older version's stage with the same name. None means
        // there is nothing to copy.
        DocVersionApprovalInfo previousStage = findPreviousStage(ctx, docVersion, stage.name());
        if (previousStage == null) {
            return wrapper;
        }

        Vector<ComplexStageApprover> previousApprovers = complexStageApproverDB.findApproversByStageID(ctx, previousStage.getStageID(), false);
        // A previous stage without any forwarded approver returns the empty wrapper.
        Optional<ComplexStageApprover> previousForwardedApproverOptional = previousApprovers.stream().filter(sa -> sa.isForwardedApproval()).findAny();

        if (!previousForwardedApproverOptional.isPresent())
            return wrapper;

        // Each triplet holds the current master, the previous forwarded approver and whether to
        // keep or replace the master.
        List<Triplet<ComplexStageApprover, ComplexStageApprover, ForwardActionType.ApproverOptionEnum>> approversToBeCopiedList = getForwardedApprovalsToBeCopied(ctx, projectID, currentApprovers, previousApprovers);

        approversToBeCopiedList.forEach(triplet -> {
           ComplexStageApprover currentApprover = triplet.getA();
           ComplexStageApprover previousApprover = triplet.getB();
           ForwardActionType.ApproverOptionEnum option  = triplet.getC();
           ForwardActionMgr forwardActionMgr = new ForwardActionMgr();
            try {
                // Each forward is copied on its own. A thrown exception is logged and skips only
                // that forward.
                ForwardActionFeedbackWrapper wrapperCopyActions = forwardActionMgr.copyForwardedActions(ctx, currentApprover, previousApprover.getForwardedApproval(), option, docVersion.getObjectID());
                wrapper.addActions(wrapperCopyActions.getSuccessfulActions(), wrapperCopyActions.getFailedActions());
            } catch (Exception e) {
                _logger.log(Level.SEVERE, "ApprovalUtility:copyForwardedApprovers", e);
            }
        });

        return wrapper;
    }

    private static List<Triplet<ComplexStageApprover, ComplexStageApprover, ForwardActionType.ApproverOptionEnum>> getForwardedApprovalsToBeCopied(AppContext ctx, String projectID, Vector<ComplexStageApprover> currentApprovers, Vector<ComplexStageApprover> previousApprovers) {
        List<Triplet<ComplexStageApprover, ComplexStageApprover, ForwardActionType.ApproverOptionEnum>> result = new ArrayList<>();
        List<ComplexStageApprover> previousForwardedApprovers = previousApprovers.stream().filter(sa -> sa.isForwardedApproval()).collect(Collectors.toList());
        // Previous masters are keyed by object ID. Collectors.toMap throws IllegalStateException
        // on a duplicate ID.
        Map<String, ComplexStageApprover> previousMasterApproverMap = previousApprovers.stream().filter(sa -> !sa.isForwardedApproval()).collect(Collectors.toMap(a -> a.getObjectID(),a -> a));

        previousForwardedApprovers.forEach(prevApp -> {
            // The forward action points to its master by stage approver ID.
            String approverID = prevApp.getForwardedApproval().getStageApprover();
            ComplexStageApprover previousMasterApprover = previousMasterApproverMap.get(approverID);
            if (previousMasterApprover != null) {
                // The current master is the one with the same identity as the previous master, via
                // equalsIdentity.
                Optional<ComplexStageApprover> currentMasterApproverOptional = currentApprovers.stream().
                        filter(currentApprover -> previousMasterApprover.equalsIdentity(currentApprover)).findAny();
                currentMasterApproverOptional.ifPresent((currentMasterApprover) -> {
                    String forwardedByUserID = prevApp.getForwardedApproval().getForwardBy();
                    try {
                        // A forward is carried over only when the user who forwarded it still
                        // qualifies as an approver of the current master.
                        if (validateUserBeingApprover(ctx, projectID, forwardedByUserID, currentMasterApprover)) {
                            // A previous master that was active keeps its place next to the
                            // forward, and an inactive one is replaced by it.
                            Triplet<ComplexStageApprover, ComplexStageApprover, ForwardActionType.ApproverOptionEnum> approvalTriplet = new Triplet<>(currentMasterApprover, prevApp, previousMasterApprover.isActive() ? ForwardActionType.ApproverOptionEnum.KEEP_APPROVER: ForwardActionType.ApproverOptionEnum.REPLACE_APPROVER);
                            result.add(approvalTriplet);
                        }
                    }
                    catch (Exception e) {
                        _logger.log(Level.SEVERE, "ApprovalUtility:getForwardedApprovalsToBeCopied", e);
                    }
                });
            }
            else {
                // A forward whose master is missing from the previous stage is logged and skipped.
                _logger.log(Level.SEVERE, "ApprovalUtility:getForwardedApprovalsToBeCopied : do not find the master approver for a forwarded approver record.");
            }
        });
        return  result;
    }

    /**
     * Checks whether userID can act as originalApprover in the project. A user approver needs an
     * equal ID, group types 1 and 2 need group membership, and any other type needs the role among
     * the user's project groups and roles.
     */
    public static boolean validateUserBeingApprover(AppContext ctx, String projectID, String userID, ComplexStageApprover originalApprover) throws Exception {
        // Objects.equals makes a null user ID equal only to a null approver user ID.
        if (originalApprover.isUserApprover())
            return Objects.equals(originalApprover.approverUserID(), userID);
        // 1: one of group, 2: all of group
        if (originalApprover.approverType() == 2 ||
                originalApprover.approverType() == 1) {
            // For example, a OneOfGroup approver on group G1 accepts any user that findUserInGroup
            // finds in G1.
            String groupID = originalApprover.approverGroupID();
            UserInGroupDB userInGroupDB = new UserInGroupDB();
            return userInGroupDB.findUserInGroup(ctx, userID, groupID, true) != null;
        } else {
            // Roles are checked by the original approver ID, not by the approver's group ID.
            String roleID = originalApprover.originalApproverID();
            ProjectUserMemberMgrDB projectUserMemberMgrDB = new ProjectUserMemberMgrDB();
            List<String> roleGroupIDs = projectUserMemberMgrDB.getUsersGroupAndRolesInProject(ctx, projectID, userID);
            return roleGroupIDs.contains(roleID);
        }
    }

    /**
     * Walks version counters from just below the given version down to 1 and stops at the first
     * version holding a stage with the same name, ignoring case. It returns null when no older
     * version has it.
     */
    public static DocVersionApprovalInfo findPreviousStage(AppContext ctx, DocVersion docVersion, String stageName) throws SQLException{
        DocVersionDB docVersionDB = new DocVersionDB();
        DocVersionApprovalInfoDB docVersionApprovalInfoDB = new DocVersionApprovalInfoDB();

        DocVersionApprovalInfo previousStage = null;
        // The loop condition stops as soon as a stage is found, so for counter 4 where version 3
        // lacks the stage and version 2 has it, version 2's stage is returned.
        for (int counter = docVersion.getVersionCounter() - 1; counter > 0 && previousStage == null; counter--) {
            DocVersion prevDoc = docVersionDB.loadVersionByDocIDAndCounter(ctx, docVersion.getDocumentID(), counter);
            // Missing or unloaded versions are skipped instead of ending the walk.
            if (prevDoc != null && prevDoc.isLoaded()) {
                Vector<DocVersionApprovalInfo> appStages = docVersionApprovalInfoDB.loadApprovalStages(ctx, prevDoc.getObjectID(), true);

                // Both names are upper-cased for the comparison. findAny picks one if a version
                // has several stages with that name.
                Optional<DocVersionApprovalInfo> appStageOption = appStages.stream().filter(appStage -> Objects.equals(appStage.getStageName().toUpperCase(), stageName.toUpperCase())).findAny();
                if (appStageOption.isPresent()) {
                    previousStage = appStageOption.get();
                }
            }
        }
        return previousStage;
    }

    /**
     * Returns the to-dos that belong to any of the approvers, in to-do list order and each once.
     */
    public static List<UserToDo> findMatchingUserToDo(List<ComplexStageApprover> approvers, List<UserToDo> userToDoList) {
        List<UserToDo> userToDos = new ArrayList<>();
        if (CollectionUtils.checkForValue(userToDoList)) {
            for (UserToDo userToDo : userToDoList) {
                if (CollectionUtils.checkForValue(approvers)) {
                    for (ComplexStageApprover approver : approvers) {
                        boolean shouldAdd = false;
                        // A user approver (type 0) must also match on user ID. Other types match
                        // on group and original approver only, so any member's to-do for the group
                        // matches.
                        if (approver.approverType() == 0) {
                            if (IdGenerator.equals(approver.approverUserID(), userToDo.getUserID())
                                    && IdGenerator.equals(approver.approverGroupID(), userToDo.getGroupID())
                                    && IdGenerator.equals(approver.originalApproverID(), userToDo.getApproverID())
                                    && IdGenerator.equals(approver.originalApproverGroupID(), userToDo.getApproverGroupID())) {
                                shouldAdd = true;
                            }
                        } else {
                            // IdGenerator.equals compares each pair of IDs for the group case.
                            if (IdGenerator.equals(approver.approverGroupID(), userToDo.getGroupID())
                                    && IdGenerator.equals(approver.originalApproverID(), userToDo.getApproverID())
                                    && IdGenerator.equals(approver.originalApproverGroupID(), userToDo.getApproverGroupID())) {
                                shouldAdd = true;
                            }
                        }
                        // The contains check keeps a to-do that matches several approvers from
                        // being added twice.
                        if (shouldAdd && !userToDos.contains(userToDo))
                            userToDos.add(userToDo);
                    }
                }
            }
        }
        return userToDos;
    }

    /**
     * load users of group, user or role as approvers
     * @param ctx
     * @param project
     * @param id : of the user, group or role
     * @param appType : user , group or role
     * @return
     * @throws Exception
     */
    public static  Set<ComplexStageApprover> getApprovers(AppContext ctx, Project project, String id, short appType) throws Exception {
        // Expands an ID into approvers by type: 1 and 3 may give one group approver, 2 expands to
        // individual users, and 1 on a role expands the role's assignments. Any other type,
        // including 0, gives an empty set.
        GroupDB groupDB = new GroupDB();
        Group group = new Group();
        UserInGroupDB userInGroupDB = new UserInGroupDB();
        ProjectMgrDB projectMgrDB = new ProjectMgrDB();
        // Entries that ComplexStageApprover's equals and hashCode treat as duplicates collapse in
        // the set.
        Set<ComplexStageApprover> approverSet = new HashSet<>();

        // The ID is loaded as a group for every type, because the role flag chooses the branch.
        groupDB.load(ctx, id, group);
        // A plain group with type 1, or any group with type 3, becomes a single group approver.
        // Its type is taken from the role flag, so type 3 on a non-role group is stored as type 1.
        if ((appType == 1 && !group.isRole())
                || appType == 3) {
            ComplexStageApprover approver = new ComplexStageApprover();
            approver.setGroupID(id, group.isRole() ? 3 : 1, group.isRole());
            approver.setForwardAction(null);
            approverSet.add(approver);
        }  else if (appType == 2) {
            // Role assignments are read for this project. A failed load is logged and thrown as an
            // unknown-exception error.
            if(group.isRole()) {
                RoleAssignmentDataView result = new RoleAssignmentDataView(group, project);
                if (!projectMgrDB.loadRoleAssignmentDataView(ctx, project.getObjectID(), id, result)) {
                    _logger.log(Level.WARNING, "Failed to load role assignments " + id);
                    throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, "Failed to load role assignments " + id);
                }
                Vector<RoleAssignmentDataView.GroupRoleAssignmentView> groups = result.getAssignedGroupRoleAssignmentViews();
                Vector<User> users = result.getAssignedUsers();
                if(groups != null) {
                    for (RoleAssignmentDataView.GroupRoleAssignmentView groupAssignment : groups) {
                        Group assignedGroup = groupAssignment.getGroup();
                        // A group assignment with a user assignee adds that user. Without one,
                        // every member of the assigned group is added, with that group as original
                        // group.
                        User assignedUser = groupAssignment.getUserAssignee();
                        if (assignedUser != null) {
                            ComplexStageApprover approver = new ComplexStageApprover();
                            approver.setUserID(assignedUser.getObjectID());
                            approver.setOriginalApprover(id, null, appType);
                            approver.setForwardAction(null);
                            approverSet.add(approver);
                        } else {
                            Vector<UserInGroup> userList = new Vector<UserInGroup>();
                            userInGroupDB.loadByGroupID(ctx, assignedGroup.getObjectID(), userList, null, false);
                            for (UserInGroup user : userList) {
                                ComplexStageApprover approver = new ComplexStageApprover();
                                approver.setUserID(user.getUserID());
                                approver.setOriginalApprover(id, assignedGroup.getObjectID(), appType);
                                approver.setForwardAction(null);
                                approverSet.add(approver);
                            }
                        }
                    }
                }

                // Users assigned directly to the role get no original group.
                if(users != null) {
                    for (User user : users) {
                        ComplexStageApprover approver = new ComplexStageApprover();
                        approver.setUserID(user.getObjectID());
                        approver.setOriginalApprover(id, null, appType);
                        approver.setForwardAction(null);
                        approverSet.add(approver);
                    }
                }
            }
            else {
                // For a plain group each member is added with the group as both original approver
                // and original group.
                Vector<UserInGroup> userList = new Vector<UserInGroup>();
                userInGroupDB.loadByGroupID(ctx, id, userList, null, false);
                for (UserInGroup user : userList) {
                    ComplexStageApprover approver = new ComplexStageApprover();
                    approver.setUserID(user.getUserID());
                    approver.setOriginalApprover(id, id, appType);
                    approver.setForwardAction(null);
                    approverSet.add(approver);
                }
            }
        } else if (appType == 1  && group.isRole()) {
            RoleAssignmentDataView result = new RoleAssignmentDataView(group, project);
            if (!projectMgrDB.loadRoleAssignmentDataView(ctx, project.getObjectID(), id, result)) {
                _logger.log(Level.WARNING, "Failed to load role assignments " + id);
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, "Failed to load role assignments " + id);
            }
            Vector<RoleAssignmentDataView.GroupRoleAssignmentView> groups = result.getAssignedGroupRoleAssignmentViews();
            Vector<User> users = result.getAssignedUsers();
            if (groups != null) {
                for (RoleAssignmentDataView.GroupRoleAssignmentView groupAssignment : groups) {
                    Group assignedGroup = groupAssignment.getGroup();
                    User assignedUser = groupAssignment.getUserAssignee();
                    if (assignedUser != null) {
                        ComplexStageApprover approver = new ComplexStageApprover();
                        approver.setUserID(assignedUser.getObjectID());
                        approver.setOriginalApprover(id, null, 1);
                        approver.setForwardAction(null);
                        approverSet.add(approver);
                    } else {
                        // An assigned group without a user assignee is kept as one group approver
                        // rather than expanded into members.
                        ComplexStageApprover approver = new ComplexStageApprover();
                        approver.setGroupID(assignedGroup.getObjectID(), 1, false);
                        approver.setOriginalApprover(id, null, 1);
                        approver.setForwardAction(null);
                        approverSet.add(approver);
                    }
                }
            }
            if (users != null) {
                for (User user : users) {
                    ComplexStageApprover approver = new ComplexStageApprover();
                    approver.setUserID(user.getObjectID());
                    approver.setOriginalApprover(id, null, 1);
                    approver.setForwardAction(null);
                    approverSet.add(approver);
                }
            }
        }
        // Returns an empty set when no branch applied.
        return approverSet;
    }
}
