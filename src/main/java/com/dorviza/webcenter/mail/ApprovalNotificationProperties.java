/*
 * Holds the data for an approval-event notification: the document, its version, the project, the
 * approval stage and comments, plus state for forwarding the approval to other users. The
 * constructor snapshots names and the version counter, and asks the superclass to build document
 * links from the version's object ID. Approval info, when given, supplies the stage name and
 * counter. setForwardedProperties stores an action-ID-to-user map and builds one forward URL per
 * user from the host URL. setForwardedUrlForUser can then swap a user's URL and pull an ssoiid
 * value out of it, and getCurrForwardUrl reads the URL of the selected user.
 */
package com.dorviza.webcenter.mail;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.approval.UserApproverAssignment;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfo;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.PageListPageDocVersionView;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.stream.Collectors;

/**
 * This class represent all properties applicable for approval event
 * notifications.
 */
public class ApprovalNotificationProperties extends NotificationProperties implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * These four constants build the forward link: for host H and action ID 42 the result is
     * H/forwardaction.wcr?action=view_document&actionID=42.
     */
    private static final String SERVLETNAMEURLPARAM = "forwardaction.wcr";
    private static final String ACTIONNAMEURLPARAM = "view_document";
    private static final String ACTIONURLPARAM = "action=";
    private static final String ACTIONURLIDPARAM = "actionID=";

    private Document document;
    private DocVersion docVersion;
    private DocVersionApprovalInfo docVersionApprovalInfo;
    /**
     * The underscore-prefixed strings are copied once in the constructor, so later changes to the
     * document or project objects do not reach them; only the project status name has a setter.
     */
    private String _documentName;
    private String _documentVersion;
    private Project project;
    private String _projectName;
    private String _projectManager;
    private String _projectManagerEmail;
    private String _projectCustomer;
    private String _projectStatusName;
    private String _approvalComment;
    private String _reasonsForRejection;
    private String _approvalStatusSubmittedID;
    private String _approvalStatusFinalID;
    private String _approvalStageName;
    /**
     * Stays 0 when no approval info was given, and can be overwritten by setForwardedProperties.
     */
    private int _approvalStageCounter;
    private Operator _operator = null;
    private String _downloadUrl;
    private String _thumbnailUrl;
    private List<UserApproverAssignment> _approvers;

    /**
     * Keyed by action ID. It stays null until setForwardedProperties receives a non-null map.
     */
    private Map<String, User> forwardedActionUsersMap = null;
    private List<User> revokedUsers = null;
    private String forwardComment = null;
    private Timestamp forwardActiveUntil = null;
    /**
     * Keyed by user object ID, holding that user's forward URL. It is created lazily by
     * initializeDocumentForwardLinks and is null before then.
     */
    private Map<String, String> forwardUrlMap = null;
    /**
     * Chooses which entry of forwardUrlMap getCurrForwardUrl returns.
     */
    private String forwardedUrlSelectedUserID = null;
    /**
     * Set directly through setSSOID, or taken from the ssoiid parameter of a URL passed to
     * setForwardedUrlForUser.
     */
    private String ssoID = null;

    private ComplexApprovalRule _capp = null;
    private Vector<PageListPageDocVersionView> _pageList = null;
    private String _pageRange = null;
    private String _approvalDetails = null;

    /**
     * Make a approval notification properties object without approval info
     *
     * @param viewable       Whether the document can be viewed
     * @param customer       The project's client
     * @param projectManager The project's manager
     */
    public ApprovalNotificationProperties(Operator operator, String hostURL, Project project, String projectManager,
            String PMEmail, String customer, Document document, DocVersion docVersion, boolean viewable) {
        // Delegates with null approval info, so the stage name is null and the counter is 0. All
        // comment, status, page and URL fields are null.
        this(hostURL, document, docVersion, null, project, projectManager, PMEmail, customer, null, null, null, null,
                null, operator, null, null, null, null, viewable, null, null);
    }

    public ApprovalNotificationProperties(String hostURL, Document document, DocVersion docVersion,
            DocVersionApprovalInfo dvAppInfo, Project project, String projectManager, String projectManagerEmail,
            String projectCustomer, String projectStatusName, String approvalComment, String reasonsForRejection,
            String approvalStatusSubmittedID, String approvalStatusFinalID, Operator operator, ComplexApprovalRule cApp,
            Vector<PageListPageDocVersionView> pages, String pageRange, String approvalDetails, boolean viewable,
            String downloadUrl, String thumbnailUrl) {

        // docVersion must be non-null because its object ID and version counter are read. Document
        // and project may be null, and then their names are null.
        super(hostURL, project);
        super.initializeDocumentLinks(docVersion.getObjectID(), viewable);

        this.document = document;
        this.docVersion = docVersion;
        this.project = project;
        this._documentName = document == null ? null : document.getName();
        // The numeric version counter is stored as text, e.g. counter 3 becomes "3".
        this._documentVersion = String.valueOf(docVersion.getVersionCounter());
        this._projectName = project == null ? null : project.getName();
        this._projectManager = projectManager;
        this._projectManagerEmail = projectManagerEmail;
        this._projectCustomer = projectCustomer;
        this._projectStatusName = projectStatusName;
        this._approvalComment = approvalComment;
        this._reasonsForRejection = reasonsForRejection;
        this._approvalStatusFinalID = approvalStatusFinalID;
        this._approvalStatusSubmittedID = approvalStatusSubmittedID;
        this._capp = cApp;

        // The stage name and counter come only from the approval info; without it they fall back
        // to null and 0.
        if (dvAppInfo == null) {
            this.docVersionApprovalInfo = null;
            this._approvalStageName = null;
            this._approvalStageCounter = 0;
        } else {
            this.docVersionApprovalInfo = dvAppInfo;
            this._approvalStageName = dvAppInfo.getStageName();
            this._approvalStageCounter = dvAppInfo.getStageCounter();
        }
        this._operator = operator;
        this._pageList = pages;
        this._pageRange = pageRange;
        this._approvalDetails = approvalDetails;
        this._downloadUrl = downloadUrl;
        this._thumbnailUrl = thumbnailUrl;
    }

    public String getApprovalComment() {
        return _approvalComment;
    }

    public String getReasonsForRejection() {
        return _reasonsForRejection;
    }

    public String getStageName() {
        return _approvalStageName;
    }

    public int getStageCounter() {
        return _approvalStageCounter;
    }

    public ComplexApprovalRule getComplexApproval() {
        return _capp;
    }

    public String getApprovalStatusFinal() {
        return _approvalStatusFinalID;
    }

    public String getApprovalStatusSubmitted() {
        return _approvalStatusSubmittedID;
    }

    public Vector<PageListPageDocVersionView> getPages() {
        return _pageList;
    }

    public String getPageRange() {
        return _pageRange;
    }

    public String getApprovalDetails() {
        return _approvalDetails;
    }

    /**
     * Getter
     * <p>
     * The project manager
     *
     */
    public String getProjectManager() {
        return _projectManager;
    }

    /**
     * Getter
     * <p>
     * The project name
     *
     */
    public String getProjectName() {
        return _projectName;
    }

    /**
     * Getter
     * <p>
     * The operator
     *
     */
    public Operator getOperator() {
        return _operator;
    }

    /**
     * Getter
     * <p>
     * The name of the document
     *
     */
    public String getDocumentName() {
        return _documentName;
    }

    /**
     * Getter
     * <p>
     * The version of the document
     *
     */
    public String getDocumentVersion() {
        return _documentVersion;
    }

    /**
     * Getter
     * <p>
     * The project customer
     *
     */
    public String getProjectCustomer() {
        return _projectCustomer;
    }

    /**
     * Getter
     * <p>
     * The project status name
     *
     */
    public String getProjectStatusName() {
        return _projectStatusName;
    }

    /**
     * Getter
     * <p>
     * The project managers email address
     *
     */
    public String getProjectManagerEmail() {
        return _projectManagerEmail;
    }

    public Document getDocument() {
        return document;
    }

    public DocVersion getDocVersion() {
        return docVersion;
    }

    /**
     * Getter
     * <p>
     * The approval info attached to document version. Notice that
     * <code>null</code> is returned if no approval info was given
     *
     */
    public DocVersionApprovalInfo getDocVersionApprovalInfo() {
        return docVersionApprovalInfo;
    }

    public Project getProject() {
        return project;
    }

    public List<UserApproverAssignment> getApprovers() {
        return _approvers;
    }

    public void setApprovers(List<UserApproverAssignment> approvers) {
        this._approvers = approvers;
    }

    public String getDownloadUrl() {
        return _downloadUrl;
    }

    public String getThumbnailUrl() {
        return _thumbnailUrl;
    }

    /**
     * Overwrites the stage name and counter that the constructor took from the approval info. With
     * a null map, the forward URL map is left as it was.
     */
    public void setForwardedProperties(Map<String, User> actionUsersMap, String comment, String stageName, int counter) {
        forwardedActionUsersMap = actionUsersMap;
        forwardComment = comment;
        _approvalStageName = stageName;
        _approvalStageCounter = counter;
        if (forwardedActionUsersMap != null) {
            initializeDocumentForwardLinks();
        }
    }

    private void initializeDocumentForwardLinks() {
        // The map is reused across calls, so entries are added or overwritten, never cleared.
        if (forwardUrlMap == null) {
            forwardUrlMap = new HashMap<>();
        }
        // The base URL already ends with "actionID=", so appending each action ID yields a
        // complete link.
        String baseUrl = getForwardedDocUrl(getHostURL());
        // If one user appears under two action IDs, only the URL written last in the map's
        // iteration order survives for that user.
        forwardedActionUsersMap.forEach((actionID, user) -> {
            forwardUrlMap.put(user.getObjectID(), baseUrl + actionID);
        });
    }

    private static String getForwardedDocUrl(String hostURL) {
        return getForwardedDocUrl(hostURL, null);
    }

    /**
     * A null action ID leaves the URL ending in "actionID=" with nothing after it.
     */
    public static String getForwardedDocUrl(String hostURL, String actionID) {
        return hostURL + "/" + SERVLETNAMEURLPARAM + "?" + ACTIONURLPARAM + ACTIONNAMEURLPARAM + "&"
                + ACTIONURLIDPARAM + (actionID == null ? "" : actionID);
    }

    public void setForwardedUrlForUser(String URLValue, String userID) {
        // replace changes only an existing key, so an unknown user ID is ignored. forwardUrlMap
        // exists only after setForwardedProperties ran with a non-null map.
        forwardUrlMap.replace(userID, URLValue);

        // Example: for "H/x?a=1&ssoiid=abc" the part after '?' splits into "a=1" and "ssoiid=abc",
        // and the second gives ssoID "abc". The first match returns; without a match, ssoID keeps
        // its old value.
        if (StringUtils.checkForValue(URLValue) && URLValue.contains("ssoiid=")) {
            String params[] = URLValue.split("\\?")[1].split("&");
            for (String param : params) {
                if (param.contains("ssoiid=")) {
                    ssoID = param.split("=")[1];
                    return;
                }
            }
        }
    }

    public void setForwardedUrlSelectedUserID(String userID) {
        forwardedUrlSelectedUserID = userID;
    }

    public void setRevokedUsers(List<User> users) {
        revokedUsers = users;
    }

    public void setSSOID(String ssoID) {
        this.ssoID = ssoID;
    }

    public void setForwardedActiveUntil(Timestamp activeUntil) {
        forwardActiveUntil = activeUntil;
    }

    /**
     * Wraps a possibly null list, so callers test for presence instead of null.
     */
    public Optional<List<User>> getRevokedUsers() {
        return Optional.ofNullable(revokedUsers);
    }

    public Optional<List<User>> getForwardedUsers() {
        // Builds a new list of the map's users on each call, so changing it does not affect the
        // stored map.
        return Optional.ofNullable(forwardedActionUsersMap == null ? null
                : forwardedActionUsersMap.values().stream().collect(Collectors.toList()));
    }

    public Map<String, User> getForwardedActionUsersMap() {
        return forwardedActionUsersMap;
    }

    public String getForwardedComment() {
        return forwardComment;
    }

    /**
     * Like setForwardedUrlForUser, this reads forwardUrlMap and so depends on forward links having
     * been initialised.
     */
    public String getForwardedUrlForUser(String userID) {
        return forwardUrlMap.get(userID);
    }

    public Map<String, String> getForWardedURLs() {
        return forwardUrlMap;
    }

    /**
     * Returns null until a user has been selected, or when the selected user has no URL in the
     * map.
     */
    public String getCurrForwardUrl() {
        if (forwardedUrlSelectedUserID != null) {
            return forwardUrlMap.get(forwardedUrlSelectedUserID);
        }
        return null;
    }

    public Timestamp getForwardedActiveUntil() {
        return forwardActiveUntil;
    }

    public String getSSOID() {
        return ssoID;
    }

    public void setProjectStatusName(String val) {
        this._projectStatusName = val;
    }

    @Override
    public NotificationProperties copy() {
        ApprovalNotificationProperties clonedObj = new ApprovalNotificationProperties(getHostURL(), getDocument(),
                getDocVersion(), getDocVersionApprovalInfo(), getProject(), getProjectManager(),
                getProjectManagerEmail(), getProjectCustomer(), getProjectStatusName(), getApprovalComment(),
                getReasonsForRejection(), getApprovalStatusSubmitted(), getApprovalStatusFinal(), getOperator(),
                getComplexApproval(), getPages(), getPageRange(), getApprovalDetails(), isDocumentViewable(),
                getDownloadUrl(), getThumbnailUrl());
        clonedObj.setApprovers(getApprovers());
        // Passes the current stage fields rather than the approval info's, because
        // setForwardedProperties may have replaced them. The forward URL map is rebuilt from the
        // action-user map, so it holds the default links. Per-user URL replacements, the selected
        // user, ssoID and the active-until time are not passed on.
        clonedObj.setForwardedProperties(getForwardedActionUsersMap(), getForwardedComment(), _approvalStageName,
                _approvalStageCounter);
        // Unwraps the Optional back to the nullable list that setRevokedUsers expects.
        clonedObj.setRevokedUsers(getRevokedUsers().isPresent() ? getRevokedUsers().get() : null);

        return clonedObj;
    }

}
