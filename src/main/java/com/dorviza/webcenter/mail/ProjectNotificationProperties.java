package com.dorviza.webcenter.mail;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.audittrail.OldNewValueContainer;
import com.dorviza.webcenter.bom.ProjectDocBOM;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.ruleengine.IActionError;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.Characteristic;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfo;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.util.TimestampUtility;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

/**
 * This class will hold the data for all the project operations
 *
 */
public class ProjectNotificationProperties extends NotificationProperties implements Serializable {

    private static final long serialVersionUID = -3139792777801185659L;

    public static final String DOC_VERSION_DELETION = "doc_version_deletion";

    /**
     * URL parts used to build the document forward links
     */
    private static final String SERVLETNAMEURLPARAM = "forwardaction.wcr";

    private static final String ACTIONNAMEURLPARAM = "view_document";
    private static final String ACTIONURLPARAM = "action=";
    private static final String ACTIONURLIDPARAM = "actionID=";
    /**
     * The modified project object.
     */

    private Project project = null;


    private String projectManager = null;
    private String projectManagerEmail = null;
    private String projectCustomer = null;
    private String projectStatus = null;
    /**
     * Attributes for the project general info notification
     */

    private boolean projectGenInfoSet = false;
    private String projectName = null;
    private String projectDescription = null;
    private Timestamp projectDueDate = null;
    private boolean isProjectPriorityChanged = false;

    /**
     * Attributes for the project document property notification
     */

    private boolean documentDataSet = false;
    private Document document = null;
    private DocVersion docVersion = null;
    private DocVersionApprovalInfo docVersionApprovalInfo = null;


    /**
     * Attributes for the project Navigation Pane folder notification
     */
    private boolean projectFolderInfoSet = false;
    private Folder oldFolder, newFolder;
    private boolean folderApprovalSetupModified;
    private boolean projectApprovalSetupModified;

    /**
     * Attributes for the project document property notification
     */

    private boolean docInfoDataSet = false;
    private String documentName = null;
    private String documentDescription = null;

    /**
     * Attributes for the project members notification
     */
    private boolean memberNamesSet = false;
    private Vector<String> memberNames = null;
    private boolean removedMemberNamesSet = false;
    private Set<String> removedMemberNames = null;

    /**
     * Attributes for the Project/Doc Characteristic notification
     */
    private boolean isCharsDataSet = false;
    private List<Characteristic> addedChars;
    private List<Characteristic> removedChars;

    /*
     * Attribute for the project category notification
     */
    private boolean categorySet = false;
    private Category category = null;
    private boolean docCategorySet = false;
    private Category docCategory = null;

    private NotificationTypes.BOMEventType BOMSubType = null;
    private ProjectDocBOM projectDocBOM = null;

    private boolean programManagementLinkModified = false;
    private boolean isParent = false;
    private boolean isProgramManagementLinkDeleted = false;
    private Project newLinked = null;

    /**
     * rule notification
     */
    private boolean isSuccessful = false;
    private List<IActionError> errors = null;
    private String ruleName = null;
    private boolean isRuleEvaluatedMessage = false;

    /**
     * javascript rule notification
     */
    private String jsId = null;
    private String jsLink = null;
    private String jsName = null;
    private String jsDescription = null;
    private boolean jsEvaluated = false;

    /**
     * document download notification
     */
    private boolean downloadedDocumentSet = false;
    private String unauthenticatedIP;
    private Map<String, DocVersion> downloadedDocuments;
    private String perspectiveDownloadUrl;

    /**
     * Forwarded information
     */
    private Map<String, User> forwardedActionUsersMap = null;
    private List<User> revokedUsers = null;
    private String forwardComment = null;
    private Timestamp forwardActiveUntil = null;
    private Map<String, String> forwardUrlMap = null;
    private String forwardedUrlSelectedUserID = null;
    private String ssoID = null;

    /**
     * Attributes for the project Attributes notification
     */
    private boolean attributesSet = false;
    private Map<String, OldNewValueContainer> attributeList = null;
    private boolean docAttributesSet = false;
    private Map<String, OldNewValueContainer> docAttributeList = null;
    /**
     * Attributes for the project security notification
     */
    private boolean securityDataSet = false;
    private String permissionProjMemberName = null;
    private String permissionFolderName = null;
    private HashMap<String, Boolean> permissionTypeValues = null;

    private Operator operator = null;
    private String actionSubTypeName = null;
    /**
     * Initialize the notification properties for a project operation
     *
     * @param hostURL  The host URL
     * @param project  The project
     * @param operator The operator
     */
    public ProjectNotificationProperties(String hostURL, Project project,
                                         String projectManger, String projectMangerEmail, String projectCustomer, String projectStatus,
                                         Operator operator) {
        // Initialize the fields
        super(hostURL, project);
        this.project = project;
        this.projectManager = projectManger;
        this.projectManagerEmail = projectMangerEmail;
        this.projectCustomer = projectCustomer;
        this.projectStatus = projectStatus;
        this.operator = operator;

        // Starts as an empty vector, so getNewMemberData is non-null until a caller sets its own
        // vector. memberNamesSet still stays false.
        memberNames = new Vector<String>();
    }

    /**
     * Set the action subtype
     *
     * @param actionSubType Action subtype name
     */
    public void setActionSubtype(String actionSubType) {
        this.actionSubTypeName = actionSubType;
    }

    /**
     * Set the document data
     *
     * @param docVersion The document version.
     * @param doc        The document.
     * @param viewable   Boolean value to indicate whether the document is viewable to the user.
     */
    public void setProjectDocumentData(DocVersion docVersion, Document doc, DocVersionApprovalInfo dvApprovalInfo, boolean viewable) {
        // Initialize the state fields
        this.document = doc;
        this.docVersion = docVersion;
        this.docVersionApprovalInfo = dvApprovalInfo;

        // docVersion must not be null, because its object ID is read here to build the document
        // links.
        super.initializeDocumentLinks(docVersion.getObjectID(), viewable);
        // Indicate that all document data are set
        this.documentDataSet = true;

    }

    /**
     * Set the new member data
     *
     * @param memberNames The name information of the new member.
     */
    public void setNewMemberData(Vector<String> memberNames) {
        this.memberNames = memberNames;
        this.memberNamesSet = true;
    }

    /**
     * Get the new member data
     *
     * @return The name information of the new members.
     */
    public Vector<String> getNewMemberData() {
        return memberNames;
    }

    public boolean isRemovedMemberNamesSet() {
        return removedMemberNamesSet;
    }

    public void setRemovedMemberNamesSet(boolean removedMemberNamesSet) {
        this.removedMemberNamesSet = removedMemberNamesSet;
    }

    public Set<String> getRemovedMemberNames() {
        return removedMemberNames;
    }

    public void setRemovedMemberNames(Set<String> removedMemberNames) {
        this.removedMemberNames = removedMemberNames;
        // The flag is raised even when the given set is null.
        setRemovedMemberNamesSet(true);
    }

    /**
     * Get the name of the project customer.
     *
     * @return the name of the project customer.
     */
    public String getProjectCustomer() {
        return projectCustomer;
    }

    /**
     * Get the description of the current project.
     *
     * @return The project description.
     */
    public String getProjectDescription() {
        return projectDescription;
    }

    /**
     * Get the due date of the current project.
     *
     * @return The due date.
     */
    public Timestamp getProjectDueDate() {
        return projectDueDate;
    }

    public boolean getIsProjectPriorityChanged() {
        return isProjectPriorityChanged;
    }

    /**
     * Get the name of the project manager of the current project.
     *
     * @return The project manager.
     */
    public String getProjectManager() {
        return projectManager;
    }

    /**
     * Get the name of the current project.
     *
     * @return The project name.
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * Get the operator.
     *
     * @return the operator.
     */
    public Operator getOperator() {
        return operator;
    }

    /**
     * Get the status of the project
     *
     * @return Project status
     */
    public String getProjectStatus() {
        return projectStatus;
    }

    /**
     * Get the email of the project manager for the current project.
     *
     * @return Project Manager Email.
     */
    public String getProjectManagerEmail() {
        return projectManagerEmail;
    }

    /**
     * Get the action subtype name
     *
     * @return Action subtype name
     */
    public String getActionSubTypeName() {
        return actionSubTypeName;
    }

    /**
     * Get a boolean to indicate whether the document data has been set (i.e. set to true)
     *
     * @return True if the document data has been set.
     */
    public boolean isDocumentDataSet() {
        return documentDataSet;
    }

    /**
     * Get a boolean to indicate whether the member data has been set
     *
     * @return True if the member data has been set
     */
    public boolean isMemberDataSet() {
        return memberNamesSet;
    }

    /**
     * Get the name of the changed document explicitly.
     *
     * @return the name of the document.
     */
    public String getDocumentName() {
        return documentName;
    }

    /**
     * Get the document description explicitly.
     *
     * @return the description of the document.
     */
    public String getDocumentDescription() {
        return documentDescription;
    }

    public Document getDocument() {
        return this.document;
    }

    public DocVersion getDocVersion() {
        return this.docVersion;
    }

    public Project getProject() {
        return this.project;
    }

    public DocVersionApprovalInfo getDocVersionApprovalInfo() {
        return this.docVersionApprovalInfo;
    }

    public void setDocVersionApprovalInfo(DocVersionApprovalInfo docVersionApprovalInfo) {
        this.docVersionApprovalInfo = docVersionApprovalInfo;
    }

    public Category getCategory() {
        return category;
    }

    public Category getDocumentCategory() {
        return docCategory;
    }

    public void setCategory(Category category) {
        this.category = category;
        // The flag marks that a category was supplied, even if that category is null.
        this.categorySet = true;
    }

    public void setDocumentCategory(Category category) {
        this.docCategory = category;
        this.docCategorySet = true;
    }

    public ProjectDocBOM getProjectDocBOM() {
        return projectDocBOM;
    }

    public void setProjectDocBOM(ProjectDocBOM projectDocBOM) {
        this.projectDocBOM = projectDocBOM;
    }

    public void setProgramManagementLinkModifiedInformation(boolean isParent,
                                                            Project newLinked, boolean isDeleted) {
        // Always marks the link as modified. isDeleted tells whether the link was removed or
        // added.
        this.programManagementLinkModified = true;
        this.isParent = isParent;
        this.newLinked = newLinked;
        this.isProgramManagementLinkDeleted = isDeleted;
    }

    public boolean isProgramManagementLinkChanged() {
        return programManagementLinkModified;
    }

    public boolean isProgramManagementLinkDeleted() {
        return isProgramManagementLinkDeleted;
    }

    public boolean isProjectParentOfRelation() {
        return isParent;
    }

    public Project getNewProgramManagementLink() {
        return newLinked;
    }

    public void setRuleEvaluatedInformation(boolean isSuccessful, List<IActionError> errors, String rule) {
        this.isSuccessful = isSuccessful;
        this.errors = errors;
        this.ruleName = rule;
        // Marks the rule data as present even when errors is null or empty. isRuleSuccessful
        // carries the outcome.
        isRuleEvaluatedMessage = true;
    }

    public void setJavaScriptEvaluatedInformation(String id, String name, String description) {
        this.jsId = id;
        // The link is derived from the ID at the moment of setting. Changing the ID later would
        // not update it.
        this.jsLink = initializeJavaScriptLinkVal(id);
        this.jsName = name;
        this.jsDescription = description;
        // Marks the JavaScript rule data as present. copy() uses this flag to decide whether to
        // rebuild the data with the same ID.
        jsEvaluated = true;
    }

    public boolean isRuleEvaluatedMessage() {
        return isRuleEvaluatedMessage;
    }

    public boolean isJavaScriptEvaluatedMessage() {
        return jsEvaluated;
    }

    public boolean isRuleSuccessful() {
        return isSuccessful;
    }

    public List<IActionError> getRuleErrors() {
        return errors;
    }

    public String getRuleName() {
        return ruleName;
    }

    public String getJSRuleActionName() {
        return jsName;
    }

    public String getJSRuleActionDescription() {
        return jsDescription;
    }

    public String getJSRuleActionLink() {
        return jsLink;
    }

    private String getJSRuleActionId() {
        return jsId;
    }

    /**
     * @return the BOMSubType
     */
    public NotificationTypes.BOMEventType getBOMSubType() {
        return BOMSubType;
    }

    /**
     * @param BOMSubType the BOMSubType to set
     */
    public void setBOMSubType(NotificationTypes.BOMEventType BOMSubType) {
        this.BOMSubType = BOMSubType;
    }

    public boolean isCategorySet() {

        return categorySet;
    }

    public boolean isDocumentCategorySet() {

        return docCategorySet;
    }

    public Map<String, OldNewValueContainer> getProjectAttributeList() {
        return this.attributeList;
    }

    public Map<String, OldNewValueContainer> getDocumentAttributeList() {
        return this.docAttributeList;
    }

    public void setProjectAttributeList(Map<String, OldNewValueContainer> attributeList) {
        this.attributeList = attributeList;
        this.attributesSet = true;
    }

    public boolean isAttributeDataSet() {
        return this.attributesSet;
    }

    public void setDocAttributeList(Map<String, OldNewValueContainer> attributeList) {
        this.docAttributeList = attributeList;
        docAttributesSet = true;
    }

    public boolean isDocAttributeDataSet() {
        return docAttributesSet;
    }

    public void setPermissionData(String targetMemberName, String permFolderName, HashMap<String, Boolean> permissionTypeValues) {
        // Permission data is stored only when a member name has a value and at least one
        // permission entry exists. Otherwise the call does nothing and securityDataSet keeps its
        // previous value.
        if (StringUtils.checkForValue(targetMemberName) && permissionTypeValues != null && !permissionTypeValues.isEmpty()) {
            this.permissionProjMemberName = targetMemberName;
            this.permissionFolderName = permFolderName;
            this.permissionTypeValues = permissionTypeValues;
            this.securityDataSet = true;
        }
    }

    public boolean isSecurityDataSet() {
        return this.securityDataSet;
    }

    public String getPermissionFolderName() {
        return permissionFolderName;
    }

    public String getPermissionProjMemberName() {
        return permissionProjMemberName;
    }

    public HashMap<String, Boolean> getPermissionTypeValues() {
        return permissionTypeValues;
    }

    /**
     * set the document information explicitly
     *
     * @param docName        the name of the document.
     * @param docDescription the description of the document.
     */
    public void setDocumentInfoData(String docName, String docDescription) {
        this.documentName = docName;
        this.documentDescription = docDescription;
        docInfoDataSet = true;

    }

    /**
     * Get a boolean to indicate whether the document info data has been set (i.e. set to true)
     *
     * @return True if the document info data has been set, else false
     */
    public boolean isDocumentInfoDataSet() {
        return docInfoDataSet;
    }

    /**
     * set the project general information from the differences between two project states
     *
     * @param oldProject the project before the change.
     * @param newProject the project after the change.
     */
    public void setProjGeneralInfo(Project oldProject, Project newProject) {
        // With a missing side, nothing changes and projectGenInfoSet stays false. Callers must
        // check isProjectGeneralInfoDataSet before reading the fields.
        if (oldProject == null || newProject == null) {
            return;
        }
        // Each changed field keeps the new value, and an unchanged one is stored as null. A null
        // here means "not changed", not "empty". Example: the names are equal, so projectName
        // becomes null.
        this.projectName = Objects.equals(newProject.getName(), oldProject.getName()) ? null : newProject.getName();
        this.projectDescription = Objects.equals(newProject.getDescription(), oldProject.getDescription()) ? null : newProject.getDescription();
        this.projectDueDate = TimestampUtility.areTimestampsDifferent(newProject.getDueDate(), oldProject.getDueDate()) ? newProject.getDueDate() : null;
        // Like the other fields, the priority is compared null-safely, but only whether it changed
        // is kept.
        this.isProjectPriorityChanged = !Objects.equals(newProject.getProjectPriority(), oldProject.getProjectPriority());
        projectGenInfoSet = true;
    }

    /**
     * Used by copy() to store the already-computed differences as they are, without comparing them
     * again. It marks the general info as set even if every value is null.
     */
    private void setProjGeneralInfoDirect(String projectName, String projectDescription, Timestamp projectDueDate, boolean isProjectPriorityChanged) {
        this.projectName = projectName;
        this.projectDescription = projectDescription;
        this.projectDueDate = projectDueDate;
        this.isProjectPriorityChanged = isProjectPriorityChanged;
        projectGenInfoSet = true;
    }

    /**
     * Get a boolean to indicate whether the project general info data has been set (i.e. set to
     * true)
     *
     * @return True if the project general info data has been set, else false
     */
    public boolean isProjectGeneralInfoDataSet() {
        return projectGenInfoSet;
    }

    public boolean isProjectFolderDataSet() {
        return projectFolderInfoSet;
    }

    public void setNewFolder(Folder folder) {
        this.newFolder = folder;
        projectFolderInfoSet = true;
    }

    public Folder getNewFolder() {
        return this.newFolder;
    }

    public void setOldFolder(Folder folder) {
        this.oldFolder = folder;
        projectFolderInfoSet = true;
    }

    public Folder getOldFolder() {
        return this.oldFolder;
    }

    public void setDocumentDownloadInformation(Map<String, DocVersion> info,
                                               String unauthenticatedIP) {
        // The flag is set even if the map is null. The IP is stored as given and may be null for
        // authenticated downloads.
        this.downloadedDocumentSet = true;
        this.downloadedDocuments = info;
        this.unauthenticatedIP = unauthenticatedIP;
    }

    public void setPerspectiveDownloadUrl(String perspectiveDownloadUrl) {
        this.perspectiveDownloadUrl = perspectiveDownloadUrl;
    }

    public String getPerspectiveDownloadUrl() {
        return this.perspectiveDownloadUrl;
    }

    /**
     * Document action forwarded information
     *
     * @param actionUsersMap
     * @param comment
     */
    public void setForwardedProperties(Map<String, User> actionUsersMap, String comment) {
        forwardedActionUsersMap = actionUsersMap;
        forwardComment = comment;
        // With a null map, no links are built and forwardUrlMap may stay null. The getters that
        // read it then throw.
        if (forwardedActionUsersMap != null) {
            this.initializeDocumentForwardLinks();
        }
    }

    private void initializeDocumentForwardLinks() {
        if (forwardUrlMap == null) {
            forwardUrlMap = new HashMap<String, String>();
        }
        String baseUrl = new StringBuilder(this.getHostURL())
                .append("/").append(SERVLETNAMEURLPARAM)
                .append("?").append(ACTIONURLPARAM).append(ACTIONNAMEURLPARAM)
                .append("&").append(ACTIONURLIDPARAM).toString();
        forwardedActionUsersMap.forEach((actionID, user) -> {
            forwardUrlMap.put(user.getObjectID(), baseUrl + actionID);
        });
    }

    /**
     * Each forwarded user can have an individual forward url link because a sso id is injected
     * during url generation for non authenticated users The reference which user gets which url
     * is the userID
     *
     * @param URLValue
     * @param userID
     */
    public void setForwardedUrlForUser(String URLValue, String userID) {
        // Map.replace only changes an existing key. A user ID that initializeDocumentForwardLinks
        // never added is ignored, yet its ssoiid is still extracted below. If
        // setForwardedProperties was never called with a non-null map, forwardUrlMap is null and
        // this throws NullPointerException.
        forwardUrlMap.replace(userID, URLValue);
        if (StringUtils.checkForValue(URLValue) && URLValue.contains("ssoiid=")) {
            // ssoID is beeing injected here. add it to the property and we retrieve it later in a sso query
            String[] params = URLValue.split("\\?")[1].split("&");
            for (String param : params) {
                // Any pair containing "ssoiid=" is matched, including one whose name only ends
                // with it. When several pairs match, the last one wins. Example:
                // "a?x=1&ssoiid=abc" sets ssoID to "abc". A pair of exactly "ssoiid=" throws,
                // because split drops the trailing empty value.
                if (param.contains("ssoiid=")) {
                    this.ssoID = param.split("=")[1];
                }
            }
        }
    }

    /**
     * set forward url ID
     *
     * @param userID
     */
    public void setForwardedUrlSelectedUserID(String userID) {
        forwardedUrlSelectedUserID = userID;
    }

    /**
     * set revoked users
     *
     * @param users
     */
    public void setRevokedUsers(List<User> users) {
        revokedUsers = users;
    }

    /**
     * Set the sso ID
     *
     * @param ssoID
     */
    public void setSSOID(String ssoID) {
        this.ssoID = ssoID;
    }

    public void setForwardedActiveUntil(Timestamp activeUntil) {
        forwardActiveUntil = activeUntil;
    }

    public List<User> getRevokedUsers() {
        return revokedUsers;
    }

    public List<User> getForwardedUsers() {
        if (forwardedActionUsersMap != null) {
            // Returns a new list on each call. With duplicate users mapped from several actions, a
            // user appears once per action.
            return forwardedActionUsersMap.values().stream().collect(Collectors.toList());
        }
        // Null, not an empty list, means that no forward data was set. copy() relies on this
        // distinction.
        return null;
    }

    public Map<String, User> getForwardedActionUsersMap() {
        return forwardedActionUsersMap;
    }

    public String getForwardedComment() {
        return forwardComment;
    }

    public Timestamp getForwardedActiveUntil() {
        return forwardActiveUntil;
    }

    public String getSSOID() {
        return ssoID;
    }

    public String getForwardedUrlForUser(String userID) {
        // This throws NullPointerException if no forward links have been initialized.
        return forwardUrlMap.get(userID);
    }

    public Map<String, String> getForWardedURLs() {
        return forwardUrlMap;
    }

    public String getCurrForwardUrl() {
        // Returns null when no user is selected. If a user is selected but forwardUrlMap was never
        // built, this throws NullPointerException.
        if (forwardedUrlSelectedUserID != null) {
            return forwardUrlMap.get(forwardedUrlSelectedUserID);
        }
        return null;
    }

    public Map<String, DocVersion> getDownloadedDocuments() {
        return downloadedDocuments;
    }

    public String getUnauthenticatedIP() {
        return unauthenticatedIP;
    }

    public boolean isDownloadedDocumentSet() {
        return downloadedDocumentSet;
    }

    public boolean isFolderApprovalSetupModified() {
        return folderApprovalSetupModified;
    }

    public void setFolderApprovalSetupModified(boolean folderApprovalSetupModified) {
        this.folderApprovalSetupModified = folderApprovalSetupModified;
    }

    public boolean isProjectApprovalSetupModified() {
        return projectApprovalSetupModified;
    }

    public void setProjectApprovalSetupModified(boolean projectApprovalSetupModified) {
        this.projectApprovalSetupModified = projectApprovalSetupModified;
    }

    public boolean isCharsDataSet() {
        return isCharsDataSet;
    }

    public void setCharsDataSet(boolean isCharsDataSet) {
        this.isCharsDataSet = isCharsDataSet;
    }

    public List<Characteristic> getAddedChars() {
        return addedChars;
    }

    public void setAddedChars(List<Characteristic> addedChars) {
        this.addedChars = addedChars;
        // Setting either list raises the shared characteristics flag.
        setCharsDataSet(true);
    }

    public List<Characteristic> getRemovedChars() {
        return removedChars;
    }

    public void setRemovedChars(List<Characteristic> removedChars) {
        this.removedChars = removedChars;
        setCharsDataSet(true);
    }

    @Override
    public NotificationProperties copy() {
        ProjectNotificationProperties clonedObj = new ProjectNotificationProperties(this.getHostURL(),
                this.getProject(), this.getProjectManager(), this.getProjectManagerEmail(), this.getProjectCustomer(),
                this.getProjectStatus(), this.getOperator());
        // This must go through the direct setter. Calling setProjGeneralInfo would need the two
        // project states that this object no longer holds.
        if (this.isProjectGeneralInfoDataSet()) {
            clonedObj.setProjGeneralInfoDirect(this.getProjectName(), this.getProjectDescription(), this.getProjectDueDate(), this.getIsProjectPriorityChanged());
        }
        if (this.isDocumentInfoDataSet()) {
            clonedObj.setDocumentInfoData(this.getDocumentName(), this.getDocumentDescription());
        }
        if (this.isDocumentDataSet()) {
            // This calls initializeDocumentLinks again on the superclass, with the viewable flag
            // read back from the original. The copy therefore rebuilds its document links instead
            // of sharing them.
            clonedObj.setProjectDocumentData(this.getDocVersion(), this.getDocument(),
                    this.getDocVersionApprovalInfo(), this.isDocumentViewable());
        }
        if (this.isMemberDataSet()) {
            clonedObj.setNewMemberData(this.getNewMemberData());
        }
        if (this.isRemovedMemberNamesSet()) {
            clonedObj.setRemovedMemberNames(this.getRemovedMemberNames());
        }
        if (this.isCategorySet()) {
            clonedObj.setCategory(this.getCategory());
        }
        if (this.isAttributeDataSet()) {
            clonedObj.setProjectAttributeList(this.getProjectAttributeList());
        }
        if (this.isDocumentCategorySet()) {
            clonedObj.setDocumentCategory(this.getDocumentCategory());
        }
        if (this.isDocAttributeDataSet()) {
            clonedObj.setDocAttributeList(this.getDocumentAttributeList());
        }
        // Copied on every call, with no flag, so null values carry over as null.
        clonedObj.setBOMSubType(this.getBOMSubType());
        clonedObj.setProjectDocBOM(this.getProjectDocBOM());
        if (this.isProgramManagementLinkChanged()) {
            clonedObj.setProgramManagementLinkModifiedInformation(this.isProjectParentOfRelation(),
                    this.getNewProgramManagementLink(), this.isProgramManagementLinkDeleted());
        }
        if (this.isRuleEvaluatedMessage()) {
            clonedObj.setRuleEvaluatedInformation(this.isRuleSuccessful(), this.getRuleErrors(), this.getRuleName());
        }
        if (this.isJavaScriptEvaluatedMessage()) {
            clonedObj.setJavaScriptEvaluatedInformation(this.getJSRuleActionId(), this.getJSRuleActionName(), this.getJSRuleActionDescription());
        }
        if (this.isSecurityDataSet()) {
            // setPermissionData checks its input again. Since the original's data already passed
            // that check, the copy's securityDataSet ends up the same.
            clonedObj.setPermissionData(this.getPermissionProjMemberName(), this.getPermissionFolderName(), this.getPermissionTypeValues());
        }
        if (this.isProjectFolderDataSet()) {
            // Both setters raise projectFolderInfoSet, so both folders are copied, even if only
            // one was set on the original.
            clonedObj.setNewFolder(this.getNewFolder());
            clonedObj.setOldFolder(this.getOldFolder());
        }
        if (this.isDownloadedDocumentSet()) {
            clonedObj.setDocumentDownloadInformation(this.getDownloadedDocuments(), this.getUnauthenticatedIP());
        }
        // This rebuilds the forward links from the action map. Any per-user URLs installed through
        // setForwardedUrlForUser, the selected user ID, the active-until time and the ssoID are
        // not carried into the copy.
        if (this.getForwardedUsers() != null) {
            clonedObj.setForwardedProperties(this.getForwardedActionUsersMap(), this.getForwardedComment());
        }
        if (this.getRevokedUsers() != null) {
            clonedObj.setRevokedUsers(this.getRevokedUsers());
        }
        // Plain booleans with no flag are always copied.
        clonedObj.setFolderApprovalSetupModified(this.isFolderApprovalSetupModified());
        clonedObj.setProjectApprovalSetupModified(this.isProjectApprovalSetupModified());
        clonedObj.setActionSubtype(this.getActionSubTypeName());
        // Both lists are copied together because one flag covers both. A list that was never set
        // is copied as null.
        if (this.isCharsDataSet()) {
            clonedObj.setAddedChars(this.getAddedChars());
            clonedObj.setRemovedChars(this.getRemovedChars());
        }
        if (this.getPerspectiveDownloadUrl() != null) {
            clonedObj.setPerspectiveDownloadUrl(this.getPerspectiveDownloadUrl());
        }
        return clonedObj;
    }
}
