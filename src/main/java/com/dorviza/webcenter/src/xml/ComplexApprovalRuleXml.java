/*
 * Builds approval-setup XML strings from stored complex approval rules for a project, its folders,
 * a document or a document version, and writes a default general section when no rule is stored.
 * The public builders nest a project section, then folder and document sections, then the rule's
 * general settings and its stages. Each stage lists its approvers with their winning submitted
 * status and every submitted comment. Four ID vectors pass through the private helpers: users and
 * groups with access, and other IDs met while rendering. The main builder writes the project
 * section first so members are known, then patches the outsiders into a placeholder element at the
 * end.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.approval.ApprovalUtility;
import com.dorviza.webcenter.cache.ForwardActionLicense;
import com.dorviza.webcenter.forwardaction.ForwardAction;
import com.dorviza.webcenter.forwardaction.ForwardActionXML;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.security.ElectronicSignatureSettings;
import com.dorviza.webcenter.security.ElectronicSignatureSettingsXML;
import com.dorviza.webcenter.src.root.ApprovalType;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeDB;
import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.ComplexApprovalRuleDB;
import com.dorviza.webcenter.src.root.ComplexApprovalStage;
import com.dorviza.webcenter.src.root.ComplexStageApprover;
import com.dorviza.webcenter.src.root.ComplexStageApproverDB;
import com.dorviza.webcenter.src.root.DocTask;
import com.dorviza.webcenter.src.root.DocTaskMgrDB;
import com.dorviza.webcenter.src.root.DocTypeDB;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfo;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfoDB;
import com.dorviza.webcenter.src.root.DocWcEvent;
import com.dorviza.webcenter.src.root.DocWcEventMgrDB;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.DocumentDB;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.FolderGroupPermission;
import com.dorviza.webcenter.src.root.FolderGroupPermissionMgrDB;
import com.dorviza.webcenter.src.root.FolderUserPermission;
import com.dorviza.webcenter.src.root.FolderUserPermissionDB;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.GroupDB;
import com.dorviza.webcenter.src.root.GroupMgrDB;
import com.dorviza.webcenter.src.root.PageListUserApproval;
import com.dorviza.webcenter.src.root.PageListUserApprovalDB;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectGroupMemberMgrDB;
import com.dorviza.webcenter.src.root.ProjectMgrDB;
import com.dorviza.webcenter.src.root.ProjectUserMemberMgrDB;
import com.dorviza.webcenter.src.root.ProjectWcEvent;
import com.dorviza.webcenter.src.root.ProjectWcEventMgrDB;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.root.UserInGroup;
import com.dorviza.webcenter.src.root.view.FolderGroupPermissionView;
import com.dorviza.webcenter.src.root.view.ProjectGroupMemberView;
import com.dorviza.webcenter.src.root.view.ProjectUserMemberView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.ProjectUtils;
import com.dorviza.webcenter.src.util.Xml;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ComplexApprovalRuleXml extends BaseObjectXml {
	private final static Logger log = LogMgr.getLogger( ComplexApprovalRuleXml.class );
	/**
	 * Element and value names written into the generated XML; changing any of these strings
	 * changes the element names or values in the output.
	 */
	private final static String APPSETUP = "approvalSetup";
	private final static String FOLDER = "folder";
	private final static String FOLDERID = "folderId";
	public final static String FOLDERNAME = "folderName";
	private final static String DOCUMENT = "document";
	private final static String DOCUMENTID = "documentId";
	private final static String DOCUMENTNAME = "documentName";
	private final static String DOCUMENTVERSION = "documentVersion";
	private final static String PROJECT = "project";
	private final static String PROJECTID = "projectId";
	private final static String PROJECTNAME = "projectName";

	/**
	 * Exactly one of these two manager fields is written per project, chosen by whether the
	 * project's manager ID refers to a group or a user.
	 */
	private final static String PROJECTMANGROUPID = "projectManagerGroupId";
	private final static String PROJECTMANUSERID = "projectManagerUserId";
	/**
	 * The project section writes PROJECTMEMBERSNOACC as an empty begin and end tag pair. It is
	 * later replaced in place with users and groups that appear in the setup but not among members
	 * with access, so the two tags must stay adjacent for the replacement to find them.
	 */
	private final static String PROJECTMEMBERSACC = "projectMembersWithAccess";
	private final static String PROJECTMEMBERSNOACC = "usersWithNoAccess";
	private final static String PROJECTISTEMPLATE = "projIsTemplate";
	private final static String GENERAL = "general";
	private final static String UPONNEWVERSION = "uponNewVersion";
	private final static String GENERALAPPROVALSTATUS = "generalApprovalStatus";
	private final static String MULTIDOCAPPROVALSETUPTAG = "isMultiDocApprovalSetup";
	private final static String VIEWERAPPROVALCOMMENTTYPE = "viewerApprovalCommentType";
	private final static String APPROVALSTARTEDONCESTATUS = "approvalStartedOnce";
	/**
	 * The only value the default general section writes for uponNewVersion; a stored rule writes
	 * its own setting instead.
	 */
	private final static String UPONNEWVERSION_RESTARTSTAGE = "RestartStage";
	public final static String INPUTAUTOCOMPLETE = "inputAutoComplete";
	public final static String PASSWORDRECHECKTYPE = "passwordRecheckType";
	private final static String SYSTEMALLOWCONDITIONALAPPROVAL = "systemCondApprovalAllowed";
	private final static String DUEDATETYPE = "dueDateType";
	private final static String FINALDUEDATE = "finalDueDate";
	public final static String DUEDATE_ATTRIBUTE_ID = "duedate_attribute_id";
	public final static String DUEDATE_ATTRIBUTE_NAME = "duedate_attribute_name";
	public final static String DUEDATE_OFFSET = "duedate_offset";
	private final static String APPMASTEROPTION = "approvalMasterType";
	private final static String APPMASTERID = "approvalMaster";
	public final static String APPMASTERNAME = "approvalMasterName";
	public final static String APPMASTERISROLE = "approvalMasterIsRole";
	private final static String EXISTPROJAPP = "hasProjectApprovalSetup";
	private final static String EXISTFOLDERAPP = "hasFolderApprovalSetup";
	private final static String NEWVERSIONWHILEWAITINGFORWORKFLOW = "newVersionWhileWaitingForWorkflow";
	private final static String EXISTDOCAPP = "hasNextDocumentVersionApprovalSetup";
	private final static String HIDE_APPROVAL_OUTSIDE_VIEWER = "hideApprovalOutsideViewer";
	public final static String REASONSFORREJECTIONENABLED = "reasonsForRejectionEnabled";
	public final static String APPROVERSAVATARS = "approvers_avatars";

	private final static String STAGES = "stages";
	private final static String STAGE = "stage";
	private final static String STAGEID = "stageId";
	private final static String STAGENAME = "stageName";
	private final static String STAGENR = "stageNumber";
	private final static String STAGEDUEDATE = "stageDueTimeStamp";
	private final static String STAGELEADTIME = "stageLeadTime";
	private final static String STAGEAPPSTATUS = "stageApprovalStatus";
	private final static String STAGECONDAPP = "allowConditionalApproval";
	private final static String STAGEFWDAPPLINK = "allowForwardApprovalLink";
	public final static String STAGEINHERITAPPROVALS = "inheritPreviousApprovals";
	private final static String STAGEUPONREJ = "uponRejection";
	private final static String STAGEREQUIREREVIEWSTATE = "requireReviewState";
	public final static String STAGE_DUEDATE_ATTRIBUTE_ID = "stage_duedate_attribute_id";
	public final static String STAGE_DUEDATE_ATTRIBUTE_NAME = "stage_duedate_attribute_name";
	public final static String STAGE_DUEDATE_OFFSET = "stage_duedate_offset";
	private final static String STAGEWORKFLOWTASKID = "workflow_task_id";
	public final static String KEEPFORWARDEDAPPROVALWHENNEWVERSION = "keepForwardedApprovalWhenNewVersion";


	private final static String APPROVERS = "approvers";
	private final static String APPROVER = "approver";
	private final static String APPROVERUSERID = "userId";
	private final static String APPROVERGROUPID = "groupId";
	private final static String APPROVERTYPE = "approvalType";
	private final static String APPROVERSTATUS = "approvalStatus";
	private final static String APPROVERCOMMENT = "approvalComment";
	private final static String APPROVERTIME = "approvalTime";
	private final static String APPROVERREALAPPID = "approvalApprovedByUserId";
	private final static String APPROVERDELEGATORID = "approvalApprovedAsUserId";
	private final static String APPROVERAPPVERSION = "approvedVersion";
	private final static String APPROVERNAME = "name";
	private final static String APPROVERISROLE = "is_role";
	private final static String APPROVERORIGINALAPPROVERID = "original_approval_id";
	private final static String APPROVERORIGINALAPPROVER = "original_approval";
	private final static String APPROVERORIGINALAPPROVERTYPE = "original_approval_type";
	private final static String APPROVERORIGINALAPPROVERISROLE = "original_approval_is_role";
	private final static String APPROVERORIGINALAPPROVERGROUPID = "original_approval_group_id";
	private final static String APPROVERORIGINALAPPROVERGROUP = "original_approval_group";
	private final static String APPROVALRECORDID = "approval_record_id";
	private final static String APPROVERID = "approver_id";
	private final static String ACTIVEAPPROVER = "active_approver";
	private final static String ISFORWARDEDAPPROVER = "is_forwarded_approver";
	/**
	 * Values of the approvalType field. convertApprovalTypeToString and convertApprovalTypeToInt
	 * translate between these strings and the integer approver types.
	 */
	private final static String APPROVERTYPEUSER = "User";
	private final static String APPROVERTYPEONEOFGROUP = "OneOfGroup";
	private final static String APPROVERTYPEALLOFGROUP = "AllOfGroup";
	private final static String APPROVERTYPEONEOFROLE = "OneOfRole"; // approval by any of role assignment

	/**
	 * Same string as APPROVERCOMMENT, so each approver element holds one approvalComment child per
	 * submission and also a final approvalComment field with the winning comment.
	 */
	private final static String COMMENT_TAG  = "approvalComment";
	private final static String COMMENT_TIME = "commentTime";
	private final static String COMMENT_TEXT = "comment";
	private final static String COMMENT_USERID = "commentByUserId";
	private final static String COMMENT_DELEGATEID = "commentByDelegateId";
	private final static String COMMENT_VERCOUNTER = "commentVersion";
	public final static String REASONSFORREJECTION_TAG = "reasonsForRejection";


	private final static String NOTIFICATIONS = "notifications";
	private final static String APPSTAGESTARTED = "approvalStageStarted";
	private final static String APPSUBMITTED = "approvalSubmitted";
	private final static String APPSTAGEFINISHED = "approvalStageFinished";
	private final static String APPSTAGEREJECTED = "userRejected";
	private final static String APPCYCLEFINISHED = "approvalCycleFinished";
	private final static String APPDUEDATECHANGED = "approvalDueDateChanged";
	private final static String APPSTOPPED = "approvalStopped";
	private final static String APPSETUPCHANGED = "approvalSetupChanged";
	private final static String APPFORWARD = "approvalForwarded";
	private final static String APPREVOKED = "approvalRevoked";
	private final static String NOTIFICATION_TYPE = "notificationType";
	private final static String NOTTYPE_CUSTOM = "CustomNotifications";
	private final static String NOTTYPE_NONOT = "NoNotifications";
	private final static String NOTTYPE_DEFAULT = "DefaultNotifications";
	private final static String PROJECTMANAGER = "projectManager";
	private final static String INVPEOPLE = "involvedPeople";
	private final static String PROJECTMEMBERS = "projectMembers";


	/**
	 * Most flags are written as these lowercase strings; some fields pass a Java boolean to
	 * Xml.getFieldXml instead.
	 */
	private final static String TRUE = "true";
	private final static String FALSE = "false";
	/**
	 * approvalStatusIDToString returns seven of these names. NotDefined, NotStarted and
	 * WaitingForWorkflow are written directly for cycle and stage states.
	 */
	private final static String APPSTATUS_NOTDEFINED = "NotDefined";
	private final static String APPSTATUS_APPROVED = "Approved";
	private final static String APPSTATUS_NOTSTARTED = "NotStarted";
	private final static String APPSTATUS_WAITING_FOR_WORKFLOW = "WaitingForWorkflow";
	private final static String APPSTATUS_PENDING = "Pending";
	private final static String APPSTATUS_APP_COMMENTS = "ApprovedConditional";
	private final static String APPSTATUS_REJECTED = "Rejected";
	private final static String APPSTATUS_FAPPROVED = "ForceApproved";
	private final static String APPSTATUS_FAPPROVED_COMMENTS = "ForceApprovedConditional";
	private final static String APPSTATUS_FREJECTED = "ForceRejected";
	/**
	 * Empty marker element that the project section adds when the project is reported inactive.
	 */
	private final static String NO_SUBMIT_APP_STATUS_PROJ_INACTIVE = "CannotSubmitAppStatusProjInactive";
	/**
	 * Wrappers used by getProjectFolderApprovalRuleXML and getDocVersionApprovalRuleXML to tell
	 * project, folder and document-version rules apart inside one string.
	 */
	private static final String PROJAPPSETUP = "project_approval_setup";
	private static final String FOLDERAPPSETUP = "folder_approval_setup";
	private static final String DOCUMENTAPPSETUP = "document_approval_setup";

	private final static String APPROVALINFO = "approvalinfo";
	private final static String TEMPLATE = "template";
	/**
	 * Same strings as the APPROVERORIGINAL constants above. getUserApprovalsXML writes these and
	 * the per-approver stage XML writes the others, so both outputs share field names.
	 */
	private final static String ORIGINAL_APPROVER = "original_approval";
	private final static String ORIGINAL_APPROVER_TYPE = "original_approval_type";
	private final static String ORIGINAL_APPROVER_ISROLE = "original_approval_is_role";
	private final static String ORIGINAL_APPROVER_ID = "original_approval_id";
	private final static String ORIGINAL_APPROVER_GROUP_ID = "original_approval_group_id";
	private final static String ORIGINAL_APPROVER_GROUP = "original_approval_group";
	private final static String SYSTEMALLOWFORWARDAPPROVALLINK = "systemFwdApprovalLinkAllowed"; 

	Xml xmlUtility = new Xml();

	/**
	 * Gets the project and folder approval rules XML string.
	 * @param ctx user context
	 * @param project project
	 * @param folders folders
	 * @return xml string with approval rules
	 * @throws SQLException
	 * @throws Exception
	 */
	public static String getProjectFolderApprovalRuleXML(AppContext ctx,
			Project project, Vector<Folder> folders, ElectronicSignatureSettings approvalSignatureSettings) throws SQLException, Exception {
		// The result is one approvalSetup element. It holds a project_approval_setup child when
		// the project has a rule of its own, and one folder_approval_setup child, headed by the
		// folder name, for each folder with its own rule; folders without one are left out.
		StringBuffer appRule = new StringBuffer();
		Vector<String> memberIDs = new Vector<String>();
		Vector<String> memberGroupIDs = new Vector<String>();
		Vector<String> userIDs = new Vector<String>();
		Vector<String> groupIDs = new Vector<String>();
		ComplexApprovalRuleDB complexApprovalRuleDB = new ComplexApprovalRuleDB();
		// A project argument makes existApprovalRule look for a rule stored directly on the
		// project, with no folder, document or version.
		boolean existProjectAppRule = existApprovalRule(ctx, project, null,
				null, null);
		appRule.append(Xml.getBeginTag(APPSETUP));
		
		if(existProjectAppRule) {
			appRule.append(Xml.getBeginTag(PROJAPPSETUP));
			
			// project has its own approval rule
			ComplexApprovalRule cAppRule = complexApprovalRuleDB
					.loadByProjectFolderDocumentDocVersionID(ctx, project.getObjectID(),
							null, null, null);

			if (cAppRule != null) {
				// A null docVersion makes the rule renderer load the latest version of the rule's
				// document to report status. writeApproverName is true, so approver and master
				// names are included.
				appRule.append(getApprovalRuleXML(ctx, cAppRule, null,
						memberIDs, memberGroupIDs, userIDs, groupIDs, approvalSignatureSettings, true));
			}
			
			appRule.append(Xml.getEndTag(PROJAPPSETUP));
		}

		// A null folder list skips the folder part and leaves only the project section inside
		// approvalSetup.
		if (folders != null) {
			for (Folder folder : folders) {
				if (existApprovalRule(ctx, null, folder, null, null)) {
					appRule.append(Xml.getBeginTag(FOLDERAPPSETUP));
					appRule.append(Xml.getFieldXml(FOLDERNAME,
							folder.getName()));
					
					// folder has its own approval rule
					ComplexApprovalRule cAppRule = complexApprovalRuleDB
							.loadByProjectFolderDocumentDocVersionID(ctx, project
									.getObjectID(), folder.getObjectID(), null,
									null);

					if (cAppRule != null) {
						appRule.append(getApprovalRuleXML(ctx, cAppRule, null,
								memberIDs, memberGroupIDs, userIDs, groupIDs, approvalSignatureSettings, true));
					}
					
					appRule.append(Xml.getEndTag(FOLDERAPPSETUP));
				}
			}
		}

		appRule.append(Xml.getEndTag(APPSETUP));
		return appRule.toString();
	}
	
	/**
	 * Gets the document version approval rules XML string.
	 * @param ctx user context
	 * @param document document
	 * @param docVersion document version
	 * @return xml string with approval rules
	 * @throws SQLException
	 * @throws Exception
	 */
	public static String getDocVersionApprovalRuleXML(AppContext ctx,
			Document document, DocVersion docVersion, ElectronicSignatureSettings approvalSignatureSettings) throws SQLException, Exception {
		// Unlike the project and folder variant, this result has no approvalSetup wrapper. It is
		// an empty string when the version has no rule of its own.
		StringBuffer appRule = new StringBuffer();
		Vector<String> memberIDs = new Vector<String>();
		Vector<String> memberGroupIDs = new Vector<String>();
		Vector<String> userIDs = new Vector<String>();
		Vector<String> groupIDs = new Vector<String>();
		ComplexApprovalRuleDB complexApprovalRuleDB = new ComplexApprovalRuleDB();
		// Passing both document and docVersion makes existApprovalRule look for a rule tied to
		// that exact version. Both are dereferenced once a rule exists, so neither may be null
		// then.
		boolean existDocVersionAppRule = existApprovalRule(ctx, null, null,
				document, docVersion);
		
		if (existDocVersionAppRule) {
			appRule.append(Xml.getBeginTag(DOCUMENTAPPSETUP));
			
			// Get doc version rule
			ComplexApprovalRule cAppRule = complexApprovalRuleDB
					.loadByProjectFolderDocumentDocVersionID(ctx, null, null,
							document.getObjectID(), docVersion.getObjectID());

			if (cAppRule != null) {
				appRule.append(getApprovalRuleXML(ctx, cAppRule, null,
						memberIDs, memberGroupIDs, userIDs, groupIDs, approvalSignatureSettings, true));
			}
			appRule.append(Xml.getEndTag(DOCUMENTAPPSETUP));
		}
		
		return appRule.toString();
	}

	/*
	 * Builds the approval info XML for the given template, stage and approvers.
	 */
	public static String getUserApprovalsXML(
			AppContext ctx,
			String templateName,
			String stageName,
			List<ComplexStageApprover> approverList) throws SQLException, Exception {
		// Produces one approvalinfo element. The template and stage names are written only when
		// they have a value, and the approvers element is written only when the list is non-null
		// and non-empty.
		StringBuffer userApprovalsXML = new StringBuffer();
		
		// Get implicitly passed info
		userApprovalsXML.append(Xml.getBeginTag(APPROVALINFO));
		if(StringUtils.checkForValue(templateName)) {
			userApprovalsXML.append(Xml.getFieldXml(TEMPLATE, templateName));
		}
		if(StringUtils.checkForValue(stageName)) {
			userApprovalsXML.append(Xml.getFieldXml(STAGENAME, stageName));
		}
		
		
		// Loop through user approvals and add XML
		if(!VectorUtils.isEmptyOrNull(approverList)) {
			userApprovalsXML.append(Xml.getBeginTag(APPROVERS));
			
			for(ComplexStageApprover complexStageApprover : approverList) {
				userApprovalsXML.append(Xml.getBeginTag(APPROVER));
				// Every approver gets the forwarded flag first. Group and role approvers also get
				// their group ID and an is_role flag, which is set from the approver type rather
				// than read from the group.
				userApprovalsXML.append(Xml.getFieldXml(ISFORWARDEDAPPROVER, complexStageApprover.isForwardedApproval()));

				String approvalType = null;
				// Type USER is written as "USER", not the "User" constant used elsewhere. Type
				// WHOLE_GROUP gets no type string here, so null is written.
				if (complexStageApprover.approverType() == ComplexStageApprover.USER){
					approvalType = "USER";
				}
				else if (complexStageApprover.approverType() == ComplexStageApprover.ONE_OF_GROUP) {
					approvalType = APPROVERTYPEONEOFGROUP;
					userApprovalsXML.append(Xml.getFieldXml(APPROVERGROUPID, complexStageApprover.approverGroupID()));
					userApprovalsXML.append(Xml.getFieldXml(APPROVERISROLE, false));
				}
				else if (complexStageApprover.approverType() == ComplexStageApprover.ONE_OF_ROLE) {
					approvalType = APPROVERTYPEONEOFROLE;
					userApprovalsXML.append(Xml.getFieldXml(APPROVERGROUPID, complexStageApprover.approverGroupID()));
					userApprovalsXML.append(Xml.getFieldXml(APPROVERISROLE, true));
				}
				
				// The original approver ID is always loaded as a group, and its type is turned
				// into a string by convertApprovalTypeToString. These fields are written only when
				// the ID has the generator's ID format.
				if (IdGenerator.isIDFormat(complexStageApprover.originalApproverID())) {
					GroupDB groupDB = new GroupDB();
					Group group = new Group();
					groupDB.load(ctx, complexStageApprover.originalApproverID(), group);
	
					userApprovalsXML.append(Xml.getFieldXml(
							ORIGINAL_APPROVER_ID, group.getObjectID()));
					userApprovalsXML.append(Xml.getFieldXml(
							ORIGINAL_APPROVER, group.getName()));
					userApprovalsXML.append(Xml.getFieldXml(
							ORIGINAL_APPROVER_ISROLE, group.isRole()));
					userApprovalsXML.append(Xml.getFieldXml(
							ORIGINAL_APPROVER_TYPE,
							convertApprovalTypeToString(complexStageApprover.originalApproverType())));
					
					// The original approver's group fields are written only when the lookup
					// returns a group; a missing group leaves both fields out.
					if (IdGenerator.isIDFormat(complexStageApprover.originalApproverGroupID())) {
						Group originalApprovalGroup = GroupMgrDB.findGroupById(ctx, complexStageApprover.originalApproverGroupID());
						if (originalApprovalGroup != null) {
							userApprovalsXML.append(Xml.getFieldXml(ORIGINAL_APPROVER_GROUP, originalApprovalGroup.getName()));
							userApprovalsXML.append(Xml.getFieldXml(ORIGINAL_APPROVER_GROUP_ID,	originalApprovalGroup.getObjectID()));
						}
					}
				}
				// The type is written last for every approver, after any group and
				// original-approver fields.
				userApprovalsXML.append(Xml.getFieldXml(APPROVERTYPE, approvalType));
				userApprovalsXML.append(Xml.getEndTag(APPROVER));
			}
			
			userApprovalsXML.append(Xml.getEndTag(APPROVERS));
		}
		
		userApprovalsXML.append(Xml.getEndTag(APPROVALINFO));
		
		
		return userApprovalsXML.toString();
	}
	
	public static String getApprovalRuleXML(AppContext ctx,
			ComplexApprovalRule cAppRule, Project project, Folder folder,
			Document document, DocVersion docVersion,
			boolean isMultiDocAppSetup, ElectronicSignatureSettings approvalSignatureSettings,
			boolean writeApproverName, boolean newVersionWhileWaitingForWorkflow) throws SQLException, Exception {
		StringBuffer appRule = new StringBuffer();
		// memberIDs and memberGroupIDs collect users and groups with access to the project or
		// folder. userIDs and groupIDs collect the other IDs met while rendering, and those end up
		// in the usersWithNoAccess list.
		Vector<String> memberIDs = new Vector<String>();
		Vector<String> memberGroupIDs = new Vector<String>();
		Vector<String> userIDs = new Vector<String>();
		Vector<String> groupIDs = new Vector<String>();
		// build the complete appRule with project info and approvers
		appRule.append(Xml.getBeginTag(APPSETUP));
		Vector<ProjectWcEvent> events = new Vector<ProjectWcEvent>();
		
		// The project section must come first: it fills memberIDs and memberGroupIDs and loads the
		// project's notification events into events. The stage rendering and the default section
		// rely on both. project must be non-null here.
		appRule.append(getApprovalRuleProjectXML(ctx, project, folder,
				memberIDs, memberGroupIDs, events));
		
		// Each flag is a separate query. When folder or document is null, the matching call gets
		// all-null arguments and returns false. existDocAppRule checks for a rule on the document
		// itself, not on docVersion.
		boolean existProjectAppRule = existApprovalRule(ctx, project, null, null, null);
		boolean existFolderAppRule = existApprovalRule(ctx, null, folder, null, null);
		boolean existDocAppRule = existApprovalRule(ctx, null, null, document, null);
		// A project-level setup has no folder, document or version. Only that case lets the
		// default section write the project's own notification choices.
		boolean isProjectApprovalRule = ( folder == null && document == null && docVersion == null ) ? true : false;
		
		if (folder != null) {
			appRule.append(getApprovalRuleFolderXML(ctx, folder,
					existProjectAppRule));
		}

		if (document != null) {
			appRule.append(getApprovalRuleDocumentXML(ctx, document,
					existProjectAppRule, existFolderAppRule, existDocAppRule, newVersionWhileWaitingForWorkflow));
		}
		
		// With a stored rule, its general section and ordered stages are rendered. Otherwise a
		// default general section without any stages is written.
		if (cAppRule != null) {
			appRule.append(getApprovalRuleXML(
					ctx,
					cAppRule,
					docVersion,
					memberIDs,
					memberGroupIDs,
					userIDs,
					groupIDs, 
					approvalSignatureSettings,
					writeApproverName));
		} else {
			appRule.append(getDefaultApprovalRuleXML(ctx, isProjectApprovalRule, approvalSignatureSettings, events, existDocAppRule, newVersionWhileWaitingForWorkflow));
		}
		
		// The outsider list can only be built now, after all stages have added approver, submitter
		// and master IDs. The empty placeholder from the project section is found by its exact
		// begin-plus-end tag text and replaced. index > 0 holds whenever the placeholder exists,
		// because approvalSetup opens the buffer. An empty or null list leaves the placeholder
		// empty.
		if (userIDs.size() > 0 || groupIDs.size() > 0) {
			String usersWithNoAccess = getUsersWithNoAccess(ctx,
					userIDs, groupIDs, project.getObjectID());
			
			if (usersWithNoAccess != null && usersWithNoAccess.length() > 0) {
				String startProjectMembers = Xml.getBeginTag(PROJECTMEMBERSNOACC) + Xml.getEndTag(PROJECTMEMBERSNOACC);
				int index = appRule.indexOf(startProjectMembers);
				
				if (index > 0) {
					appRule.replace(index, index + startProjectMembers.length(), usersWithNoAccess);
				}
			}
		}
		
		// An empty approvers_avatars element is always appended after the rule content.
		appRule.append(Xml.getEnclosedTagElemXml(APPROVERSAVATARS));
		
		// The multi-document block reports whether project and folder rules exist and marks
		// template projects with an empty element. The template check needs a non-null project.
		if (isMultiDocAppSetup) {
			appRule.append(Xml.getBeginTag(MULTIDOCAPPROVALSETUPTAG));
			
			String projAppRuleStr = FALSE;
			if (existProjectAppRule) projAppRuleStr = TRUE;
			appRule.append(Xml.getFieldXml(EXISTPROJAPP, projAppRuleStr));
			
			String folderAppRuleStr = FALSE;
			if (existFolderAppRule) folderAppRuleStr = TRUE;
			appRule.append(Xml.getFieldXml(EXISTFOLDERAPP, folderAppRuleStr));
			if( project.isTemplate() )  {
				appRule.append(Xml.getEnclosedTagElemXml(PROJECTISTEMPLATE));
			}
			
			appRule.append(Xml.getEndTag(MULTIDOCAPPROVALSETUPTAG));
		}
		
		appRule.append(Xml.getEndTag(APPSETUP));

		return appRule.toString();
	}

	private static String getApprovalStageXML(AppContext ctx,
			DocVersion docVersion, ComplexApprovalStage cAppStage,
			Vector<String> memberIds, Vector<String> memberGroupIDs,
			Vector<String> userIDs, Vector<String> groupIDs, boolean writeApproverName) throws SQLException,
			Exception {
		// The stage status starts as NotStarted. It is replaced only when a loaded approval info
		// row exists for the document version and this stage.
		String stageStatus = APPSTATUS_NOTSTARTED;
		StringBuffer appRule = new StringBuffer();
		appRule.append(Xml.getBeginTag(STAGE));
		DocVersionApprovalInfo appInfo = null;
		boolean duedatewritten = false;
		String stageID = cAppStage.getObjectID();
		String docversionStatusID = null;
		String approversStageID = null;
		String docVersionId = null;
		if( docVersion != null )
			docVersionId = docVersion.getObjectID();
		approversStageID = cAppStage.getObjectID();
		docversionStatusID = docVersionId;
		// Without a document version, no per-version data is loaded. The stage then shows its
		// configured due date, and its approvers show Pending with no comments.
		if (docVersionId != null) {
			DocVersionApprovalInfoDB docVersionApprovalInfoDB = new DocVersionApprovalInfoDB();
			appInfo = docVersionApprovalInfoDB
					.loadByDocVersionAndStageID(ctx, docVersionId,
							cAppStage.getObjectID());

			// When the version's stage row was copied from another row, that source row is loaded
			// into appInfo, and approvers and submitted statuses are read from the source. For
			// example, a row copied from row R sets approversStageID to R's stage and
			// docversionStatusID to R's version, so approvals given there appear here.
			if( IdGenerator.isIDFormat( appInfo.getStageCopiedFrom() )) {
				stageID = appInfo.getStageID();
				docVersionApprovalInfoDB.load(ctx, appInfo.getStageCopiedFrom(), appInfo);
				approversStageID = appInfo.getStageID();
				docversionStatusID = appInfo.getDocVersionID();
			}

			// Status and due date come from appInfo after any reload, so a copied stage shows the
			// source row's state and due date.
			if (appInfo.isLoaded()) {
				stageStatus = approvalStatusIDToString(appInfo
						.getApprovalState());
				if (appInfo.getApprovalDueDate() != null) {
					appRule.append(Xml.getFieldXml(STAGEDUEDATE, appInfo
							.getApprovalDueDate()));
					duedatewritten = true;
				}
			}
		}

		// The stage ID written is always the configured stage's own ID, even when the approvers
		// come from a source stage.
		appRule.append(Xml.getFieldXml(STAGEID, cAppStage.getObjectID()));
		appRule.append(Xml.getFieldXml(STAGENAME, cAppStage.name()));
		appRule.append(Xml.getFieldXml(STAGENR, cAppStage.counter()));
		// A due date from the version's approval info takes precedence; the stage's configured due
		// date is the fallback.
		if(!duedatewritten && cAppStage.dueDate() != null) {
			// no due date from doc version approval info
			appRule.append(Xml.getFieldXml(STAGEDUEDATE, cAppStage.dueDate()));
		}
		//lead time is in milliseconds
		long leadTime = cAppStage.leadTime() * 1000L;
		// leadTime is scaled by 1000 as a long, so 3600 becomes 3600000 without int overflow. A
		// radix of 0 lies outside Character.MIN_RADIX to MAX_RADIX, so Long.toString writes base
		// 10.
		String numberToString = Long.toString(leadTime, 0);
		appRule.append(Xml.getFieldXml(STAGELEADTIME, numberToString));
		
		String stageAttributeID = cAppStage.getDueDateAttributeID();
		// The attribute-based due-date fields are written only for an ID-format attribute ID. The
		// offset is always written with the ID, but the name is added only if the attribute lookup
		// returns an attribute.
		if( IdGenerator.isIDFormat(stageAttributeID) ) { 
			appRule.append(Xml.getFieldXml(STAGE_DUEDATE_ATTRIBUTE_ID, stageAttributeID));
			
			//fetch attribute name
			Attribute dueDateAttribute = AttributeDB.getAttribute(stageAttributeID);
			if(dueDateAttribute != null) {
				appRule.append(Xml.getFieldXml(STAGE_DUEDATE_ATTRIBUTE_NAME, dueDateAttribute.getName()));
			}
			
			appRule.append(Xml.getFieldXml(STAGE_DUEDATE_OFFSET, cAppStage.getDueDateOffset()));
		}
		appRule.append(Xml.getFieldXml(STAGEAPPSTATUS, stageStatus));
		appRule.append(Xml.getFieldXml(STAGEUPONREJ, cAppStage.uponRejectionString()));
		appRule.append(Xml.getFieldXml(STAGEREQUIREREVIEWSTATE, cAppStage.requireReviewStateString()));
		
		// Conditional approval, forward link, keep-forwarded and inherit flags are written on
		// every stage as "true" or "false" strings.
		if (cAppStage.isCondApprovalAllowed()) {
			appRule.append(Xml.getFieldXml(STAGECONDAPP, TRUE));
		} else {
			appRule.append(Xml.getFieldXml(STAGECONDAPP, FALSE));
		}

		if (cAppStage.isFwdApprovalLinkAllowed()) {
			appRule.append(Xml.getFieldXml(STAGEFWDAPPLINK, TRUE));
		} else {
			appRule.append(Xml.getFieldXml(STAGEFWDAPPLINK, FALSE));
		}

		appRule.append(Xml.getFieldXml(
				KEEPFORWARDEDAPPROVALWHENNEWVERSION,
				cAppStage.isKeepForwardedApprovalNewVersion() ? TRUE : FALSE));
		
		if (cAppStage.getInheritPreviousApprovals()) {
			appRule.append(Xml.getFieldXml(STAGEINHERITAPPROVALS, TRUE));
		} else {
			appRule.append(Xml.getFieldXml(STAGEINHERITAPPROVALS, FALSE));
		}
		
		// The workflow task ID is written only when it has ID format; otherwise the field is left
		// out.
		if( IdGenerator.isIDFormat( cAppStage.getWorkflowTaskID() ) ) {
			appRule.append(Xml.getFieldXml(STAGEWORKFLOWTASKID, cAppStage.getWorkflowTaskID()));
		}

		Vector<ComplexStageApprover> approvers = null;
		
		// Approvers come from the configured stage unless a copied row pointed at another stage.
		// In that case they are queried from that source stage.
		if (cAppStage.getObjectID().equals(approversStageID)) {
			approvers = cAppStage.approvers();
		} else {
			// fetch actual stage approvers of document version
			ComplexStageApproverDB complexStageApproverDB = new ComplexStageApproverDB();
			approvers = complexStageApproverDB.findApproversByStageID(ctx, approversStageID);
		}
		
		// A null approver list leaves out the approvers element entirely, and the forced-status
		// check below is skipped with it.
		if (approvers != null) {
			appRule.append(Xml.getBeginTag(APPROVERS));

			for (int i = 0; i < approvers.size(); i++) {
				ComplexStageApprover approver = approvers
						.elementAt(i);

				// Each approver is rendered against appInfo's version and stage after any reload.
				// appInfo is null only when there is no document version, so no submissions are
				// read in that case.
				if (appInfo == null) // no doc and doc version (cAppRule xml generation)
				{					
					appRule.append(getApprovalStageXML(ctx, null, stageID,
							approver, memberIds, memberGroupIDs, userIDs, groupIDs, writeApproverName));
				} else {
					appRule.append(getApprovalStageXML(ctx, appInfo.getDocVersionID(), appInfo.getStageID(),
							approver, memberIds, memberGroupIDs, userIDs, groupIDs, writeApproverName));
				}

				// Records the approver's configured user or group ID for the outsider list unless
				// it is already a member or already recorded. For forwarded approvals, this adds
				// the configured ID next to the forward IDs the helper recorded.
				if (approver.approverType() == ComplexStageApprover.USER) {
					String userID = approver.approverUserID();
					if (!memberIds.contains(userID) && !userIDs.contains(userID)) {
						userIDs.add(userID);
					}
				} else {
					String groupID = approver.approverGroupID();
					if (!memberGroupIDs.contains(groupID) && !(groupIDs.contains(groupID))) {
						groupIDs.add(groupID);
					}
				}
			}
			
			// Statuses are read from the source version and stage when the row was copied, which
			// matches where the approvers were read.
			PageListUserApprovalDB pageListUserApprovalDB = new PageListUserApprovalDB();
			Vector<PageListUserApproval> submittedApprovals = pageListUserApprovalDB.loadApprovalStatuses(
					ctx, docversionStatusID, approversStageID, -1, false);
			// Only the first forced status in list order is considered.
			PageListUserApproval forcedStatus = getForcedStatus(submittedApprovals);

			if (forcedStatus != null) {
				ComplexStageApprover app = new ComplexStageApprover();
				String userID = forcedStatus.getUserID();
				String groupID = forcedStatus.getGroupID();
				boolean isApprovalUser = false;
				
				// A forced status without a group ID came from a user, so the user is matched
				// against the listed approvers by user ID.
				if (groupID == null || groupID.length() == 0) {
					if (!memberIds.contains(userID)
							&& !userIDs.contains(userID)) {
						userIDs.add(userID);
					}
					
					app.setUserID(userID);
					isApprovalUser = userIsApprovalUser(approvers, app);
				} else {
					if (!memberGroupIDs.contains(groupID)
							&& !groupIDs.contains(groupID)) {
						groupIDs.add(groupID);						
					}
					
					GroupDB groupDB = new GroupDB();
					Group group = new Group();
					groupDB.load(ctx, groupID, group);
			
					// Check whether the forced status came from a listed group approver
					app.setGroupID(groupID, 1);
					app.setOriginalApprover(groupID, null, 1);
					isApprovalUser = userIsApprovalUser(approvers, app);
					
					if (!isApprovalUser) {
						app.setGroupID(groupID, 1);
						isApprovalUser = userIsApprovalUser(approvers, app);
					}
				}

				// When the forcing user or group is not a listed approver, an extra approver
				// element is written for them so that the forced result is visible. Its forward
				// action is cleared first, because userIsApprovalUser left the last compared
				// approver's forward action on it. Names are not written for this element.
				if (!isApprovalUser) {
					// When overall status is forced approval or forced rejection
					// then write the force status in data file.
					
					app.setForwardAction(null);
					appRule.append(getApprovalStageXML(ctx, docversionStatusID, approversStageID,
							app, memberIds, memberGroupIDs, userIDs, groupIDs, false));
				}
			}
			
			appRule.append(Xml.getEndTag(APPROVERS));
		}

		appRule.append(Xml.getEndTag(STAGE));

		return appRule.toString();
	}

	//check if this user is part of approval list
	private static boolean userIsApprovalUser(Vector<ComplexStageApprover> approvers, ComplexStageApprover approver) {
		// Before each equals check, the candidate is given the listed approver's forwarded
		// approval, so both sides carry the same forward action. After the loop the candidate
		// keeps the forward action from the last approver compared. A null or empty list returns
		// false.
		if (approvers != null){
				for (int i = 0; i < approvers.size(); i++){
					ComplexStageApprover app = approvers.elementAt(i);
					approver.setForwardAction( app.getForwardedApproval() );
					if (app.equals(approver))
						return true;
				}
		}
		return false;
	}

	private static PageListUserApproval getForcedStatus(Vector<PageListUserApproval> statuses){
		if (statuses != null){
			// Returns the first entry whose status is one of the three IDs that
			// approvalStatusIDToString maps to ForceApproved, ForceApprovedConditional or
			// ForceRejected. It returns null when there is no such entry or the list is null. An
			// entry with a null status ID throws.
			for ( int i = 0; i < statuses.size(); i++ ) {
				PageListUserApproval status = statuses.elementAt(i);
				String statusID = status.getApprovalStatus();
				if ( statusID.equalsIgnoreCase( "00001_0000000005" ) || statusID.equalsIgnoreCase( "00001_0000000007" )
						|| statusID.equalsIgnoreCase("00001_0000000004")){
					return status;
				}
			}
		}
		return null;
	}
	
	private static String getApprovalStageXML(AppContext ctx,
			String docVersionID, String stageID, ComplexStageApprover approver,
			Vector<String> memberIDs, Vector<String> memberGroupIDs, Vector<String> userIDs, Vector<String> groupIDs, boolean writeApproverName)
			throws SQLException, Exception {
		// Writes one approver element in this order: identity and type, original approver details,
		// active flag, one comment element per submission, then the winning status, comment, time,
		// real approver, delegator and approved version.
		StringBuffer appRule = new StringBuffer();
		appRule.append(Xml.getBeginTag(APPROVER));
		// A forwarded approval takes precedence over the stored type. The forward target becomes
		// userId, the stage approver record becomes approval_record_id, the forward action's own
		// XML is embedded, and the type is always User.
		if (approver.isForwardedApproval()) {
			ForwardActionXML forwardActionXML = new ForwardActionXML();
			ForwardAction fa = approver.getForwardedApproval();
			appRule.append(Xml.getFieldXml(
					APPROVERUSERID, fa.getForwardTo()));
			appRule.append(Xml.getFieldXml(
					APPROVALRECORDID, fa.getStageApprover()));
			
			appRule.append(forwardActionXML.getInXml(fa, false));
			
			appRule.append(Xml.getFieldXml(APPROVERTYPE, APPROVERTYPEUSER));
			
			// The forward target, the forwarder and the forwarding delegate are added to userIDs
			// so that each gets a user entry in the outsider list.
			userIDs.add(fa.getForwardTo());
			userIDs.add(fa.getForwardBy());
			userIDs.add(fa.getForwardByDelegate());			
		}
		else if (approver.approverType() == ComplexStageApprover.USER){								
			
			appRule.append(Xml.getFieldXml(
					APPROVERID, approver.getObjectID()));
			
			appRule.append(Xml.getFieldXml(
					APPROVERUSERID, approver.approverUserID()));
			appRule.append(Xml.getFieldXml(APPROVERTYPE, APPROVERTYPEUSER));

			// Approvers who are project or folder members are not recorded, because they are
			// already listed with access.
			if (!memberIDs.contains(approver.approverUserID())
					&& !userIDs.contains(approver.approverUserID())) {
				userIDs.add(approver.approverUserID());
			}
			
			// The user name is written only when names are requested and the user actually loads.
			if( writeApproverName ) {
				UserDB userDB = new UserDB();
				User user = new User();
				userDB.load(ctx, approver.approverUserID(), user);
				if( user.isLoaded() )
					appRule.append(Xml.getFieldXml(APPROVERNAME, user.getName()));				
			}
		} else {							
			
			appRule.append(Xml.getFieldXml(APPROVERID, approver.getObjectID()));
			appRule.append(Xml.getFieldXml(
					APPROVERGROUPID, approver.approverGroupID()));
			// Any group type other than WHOLE_GROUP and ONE_OF_ROLE is written as OneOfGroup.
			if (approver.approverType() == ComplexStageApprover.WHOLE_GROUP) {
				appRule.append(Xml.getFieldXml(APPROVERTYPE,
						APPROVERTYPEALLOFGROUP));
			} else if (approver.approverType() == ComplexStageApprover.ONE_OF_ROLE) {
				appRule.append(Xml.getFieldXml(APPROVERTYPE,
						APPROVERTYPEONEOFROLE));
			} else { // ONE_OF_GROUP
				appRule.append(Xml.getFieldXml(APPROVERTYPE,
						APPROVERTYPEONEOFGROUP));
			}

			if (!memberGroupIDs.contains(approver.approverGroupID()) &&
					!groupIDs.contains(approver.approverGroupID())) {
				groupIDs.add(approver.approverGroupID());
			}
			if( writeApproverName ) {
				GroupDB groupDB = new GroupDB();
				Group group = new Group();
				groupDB.load(ctx, approver.approverGroupID(), group);
				if( group.isLoaded()) {
					appRule.append(Xml.getFieldXml(APPROVERNAME, group.getName()));
					appRule.append(Xml.getFieldXml(APPROVERISROLE, group.isRole()));
				}				
			}
		}
		
		// Original approver details are written only for an ID-format value whose group is loaded.
		// The original group pair is written when its separate lookup returns a group.
		String originalApprover = approver.originalApproverID();
		if (IdGenerator.isIDFormat(originalApprover)) {
			Group group = GroupMgrDB.findGroupById(ctx, originalApprover);
			if (group.isLoaded()) {
				appRule.append(Xml.getFieldXml(APPROVERORIGINALAPPROVER, group.getName()));
				appRule.append(Xml.getFieldXml(APPROVERORIGINALAPPROVERTYPE, 
						convertApprovalTypeToString(approver.originalApproverType())));
				appRule.append(Xml.getFieldXml(APPROVERORIGINALAPPROVERISROLE, group.isRole()));
				appRule.append(Xml.getFieldXml(APPROVERORIGINALAPPROVERID, group.getObjectID()));	
			}
			
			if (IdGenerator.isIDFormat(approver.originalApproverGroupID())) {
				Group originalGroup = GroupMgrDB.findGroupById(ctx, approver.originalApproverGroupID());
				if (originalGroup != null) {
					appRule.append(Xml.getFieldXml(APPROVERORIGINALAPPROVERGROUP, originalGroup.getName()));
					appRule.append(Xml.getFieldXml(APPROVERORIGINALAPPROVERGROUPID,	originalGroup.getObjectID()));
				}
			}
		}
		
		// For a forwarded approval, the active flag comes from the forward action, not from the
		// stage approver.
		if (approver.isForwardedApproval()) {
			appRule.append(Xml.getFieldXml(ACTIVEAPPROVER, approver.getForwardedApproval().isActive()));
		} else {
			appRule.append(Xml.getFieldXml(ACTIVEAPPROVER, approver.isActive()));	
		}

		// Get possible approvals
		Vector<PageListUserApproval> userApprovals = null;
		boolean groupApproval = true;
		
		// Submissions are read only for a non-empty version ID. Forwarded approvals are read by
		// forward action, group types by group plus original approver, and users by user ID with
		// includeGroups false.
		if (docVersionID != null && docVersionID.length() > 0) {
			if (approver.approverType() == ComplexStageApprover.USER){
				groupApproval = false;
			}

			PageListUserApprovalDB _pageListUserApprovalDB = new PageListUserApprovalDB();
			userApprovals = new Vector<PageListUserApproval>();

			if (approver.isForwardedApproval()) {
				userApprovals = _pageListUserApprovalDB.loadByDocVersionIDPageNrStageIDForwardedApproval(
						ctx, approver.getForwardedApproval().getObjectID(), docVersionID, -1, stageID, false);
			} else if (groupApproval) {
				userApprovals = _pageListUserApprovalDB.loadGroupApprovalListByPageNrStageID(
						ctx, 
						approver.approverGroupID(), approver.originalApproverID(), approver.originalApproverGroupID(),
						-1, docVersionID, stageID);
			} else {
				boolean includeGroups = false;
				userApprovals = _pageListUserApprovalDB.loadListByPageNrStageID(
						ctx, approver.approverUserID(), -1, docVersionID, stageID, includeGroups,
						approver.originalApproverID(), approver.originalApproverGroupID());
			}
		}

		// With no submissions these defaults stand: status Pending, an empty comment, and no time,
		// approver, delegator or version fields.
		String approvalStatus = APPSTATUS_PENDING;
		String approvalComment = "";
		Timestamp lastSubmission = null;
		int copiedFromVersion = 0;

		String realApprover = null;
		String delegatorApprover = null;
		
		// Write overall state
		if (userApprovals != null) {
			// Take the first entry, then any entry whose status has higher priority
			for (int i = 0; i < userApprovals.size(); i++) {
				PageListUserApproval submittedApproval = userApprovals
						.elementAt(i);

				boolean approvedByDelegate = IdGenerator.isIDFormat(submittedApproval.getDelegateID());
				
				// approvalStatus holds a raw status ID until the conversion below. The first entry
				// is always taken because lastSubmission is still null. A later entry replaces the
				// current one only when ApprovalType.hasHigherPriority ranks its status above the
				// current one. For example, entries A then B end with B only if B ranks higher;
				// otherwise A stays.
				if( (lastSubmission == null) ||
						ApprovalType.hasHigherPriority(submittedApproval.getApprovalStatus(), approvalStatus)){
					approvalStatus = submittedApproval.getApprovalStatus();
					approvalComment = submittedApproval.getApprovalComment();
					// The time shown is the original submission date when the approval was copied
					// from an earlier version and that date is known; otherwise it is the row's
					// modification time.
					if (submittedApproval.getCopiedFrom() != null && submittedApproval.getCopiedFromSubmittedDate() != null )
						lastSubmission = submittedApproval.getCopiedFromSubmittedDate();
					else
						lastSubmission = submittedApproval.getModTimeStamp();
					
					// When a delegate submitted, the delegate becomes the real approver and the
					// user on whose behalf they acted becomes the delegator.
					realApprover = submittedApproval.getUserID();
					if( approvedByDelegate ){
						realApprover =  submittedApproval.getDelegateID();
						delegatorApprover = submittedApproval.getUserID();
					} 
					copiedFromVersion = submittedApproval.getCopiedFromVersion();
				}
			}
		}
		
		// Every submission is listed, not only the winning one. Each gets its time, text, user, an
		// optional delegate, optional reasons for rejection and the version it was copied from.
		if (userApprovals != null) {
			for (int i = 0; i < userApprovals.size(); i++) {
				PageListUserApproval submittedApproval = userApprovals
						.elementAt(i);
			
				appRule.append(Xml.getBeginTag(COMMENT_TAG));
				appRule.append(Xml.getFieldXml(COMMENT_TIME,
						submittedApproval.getModTimeStamp()));
				appRule.append(Xml.getFieldXml(COMMENT_TEXT,
						submittedApproval.getApprovalComment()));
				appRule.append(Xml.getFieldXml(COMMENT_USERID,
						submittedApproval.getUserID()));// real approver user id
				
				String delegateID = submittedApproval.getDelegateID();
				if( IdGenerator.isIDFormat(delegateID) ){
					appRule.append(Xml.getFieldXml(COMMENT_DELEGATEID, delegateID));// delegate
				}
				
				if (StringUtils.checkForValue(submittedApproval.getReasonsForRejection())) {
					appRule.append(Xml.getFieldXml(REASONSFORREJECTION_TAG, submittedApproval.getReasonsForRejection()));
				}
				// copied from version
				appRule.append(Xml.getFieldXml(COMMENT_VERCOUNTER,
						submittedApproval.getCopiedFromVersion()));
					
				appRule
						.append(Xml
								.getEndTag(COMMENT_TAG));
				
				// Submitters and delegates who are not members are added to the outsider list.
				if (!memberIDs.contains(submittedApproval.getUserID()) &&
						!userIDs.contains(submittedApproval.getUserID())) {
					userIDs.add(submittedApproval.getUserID());
				}
				
				if (IdGenerator.isIDFormat(delegateID) &&
						!memberIDs.contains(delegateID) && !userIDs.contains(delegateID)) {
					userIDs.add(delegateID);
					
				}
			}
		}

		// Converts the winning status ID to its display name. With no submissions, the initial
		// "Pending" string matches no ID and falls through to Pending.
		approvalStatus = approvalStatusIDToString(approvalStatus);
		appRule.append(Xml.getFieldXml(APPROVERSTATUS, approvalStatus));
		appRule.append(Xml.getFieldXml(APPROVERCOMMENT, approvalComment));
		if (lastSubmission != null){
			appRule.append(Xml.getFieldXml(APPROVERTIME, lastSubmission));
		}
		if(realApprover != null){
			appRule.append(Xml.getFieldXml(APPROVERREALAPPID,realApprover));
		}
		if(delegatorApprover != null){
			appRule.append(Xml.getFieldXml(APPROVERDELEGATORID,delegatorApprover));
		}
		// approvedVersion is written only when the copied-from version is non-zero.
		if(copiedFromVersion != 0){
			appRule.append(Xml.getFieldXml(APPROVERAPPVERSION,copiedFromVersion));
		}
		
		appRule.append(Xml.getEndTag(APPROVER));
		return appRule.toString();
	}
	
	/**
	 * Unknown type values return an empty string.
	 */
	public static String convertApprovalTypeToString(int approvalType) {
		if(approvalType == ComplexStageApprover.WHOLE_GROUP) {
			return APPROVERTYPEALLOFGROUP;
		}
		else if(approvalType == ComplexStageApprover.ONE_OF_ROLE) {
			return APPROVERTYPEONEOFROLE;
		}
		else if(approvalType == ComplexStageApprover.ONE_OF_GROUP) {
			return APPROVERTYPEONEOFGROUP;
		}
		else if(approvalType == ComplexStageApprover.USER) {
			return APPROVERTYPEUSER;
		}
		
		
		return "";
	}
	
	/**
	 * Empty, null, unknown and "User" all map to 0. AllOfGroup, OneOfRole and OneOfGroup map to 2,
	 * 3 and 1.
	 */
	public static int convertApprovalTypeToInt(String approvalType) {
		if(!StringUtils.checkForValue(approvalType)) {
			return 0;
		}

		if (approvalType.equals(APPROVERTYPEALLOFGROUP)) {
			return 2;
		}
		else if (approvalType.equals(APPROVERTYPEONEOFROLE)) {
			return 3;
		}
		else if (approvalType.equals(APPROVERTYPEONEOFGROUP)) {
			return 1;
		}
		else if (approvalType.equals(APPROVERTYPEUSER)) {
			return 0;
		}
		
		return 0;
	}
	

	private static boolean existApprovalRule(AppContext ctx, Project project,
			Folder folder, Document document, DocVersion docVersion)
			throws SQLException, Exception {
		// Only the first non-null level is checked, in this order: project, folder, document plus
		// version, document alone. With all arguments null nothing is loaded and the result is
		// false. A rule counts as existing only when it is loaded with a non-empty object ID.
		boolean ruleExists = false;
		ComplexApprovalRuleDB complexApprovalRuleDB = new ComplexApprovalRuleDB();
		ComplexApprovalRule appRule = null;
		if (project != null) {
			appRule = complexApprovalRuleDB
					.loadByProjectFolderDocumentDocVersionID(ctx, project
							.getObjectID(), null, null, null);
		} else if (folder != null) {
			appRule = complexApprovalRuleDB
					.loadByProjectFolderDocumentDocVersionID(ctx, null, folder
							.getObjectID(), null, null);
		} else if (document != null && docVersion != null) {
			appRule = complexApprovalRuleDB
					.loadByProjectFolderDocumentDocVersionID(ctx, null, null,
							document.getObjectID(), docVersion.getObjectID());
		} else if (document != null) {
			appRule = complexApprovalRuleDB
					.loadByProjectFolderDocumentDocVersionID(ctx, null, null,
							document.getObjectID(), null);
		}

		if ((appRule != null) && (appRule.getObjectID() != null) && (appRule.getObjectID().length() > 0)) {
			ruleExists = true;
		}

		return ruleExists;
	}

	private static String getDefaultApprovalRuleXML(AppContext ctx,
			boolean isProjectApprovalRule, ElectronicSignatureSettings approvalSignatureSettings,
			Vector<ProjectWcEvent> projectEventsSetup, boolean hasSetupNextVersion, boolean newVersionWhileWaitingForWorkflow)
			throws SQLException, Exception {
		// Default general section used when no rule is stored. It has no stages and no due-date or
		// master fields, and its status is NotDefined or WaitingForWorkflow.
		StringBuffer appRule = new StringBuffer();
		appRule.append(Xml.getBeginTag(GENERAL));
		// Passing null means a config value of 2 hides approval, the same as having no document
		// version.
		appRule.append(Xml.getFieldXml(HIDE_APPROVAL_OUTSIDE_VIEWER,
				isApprovalHiddenOutsideViewer(ctx, null)));
		appRule.append(Xml.getFieldXml(UPONNEWVERSION,
				UPONNEWVERSION_RESTARTSTAGE));
		
		String allowedCondAppInSetupString = ProfileDefaultDB.getCachedProfileDefault().getPharmaAllowConditionalApprovalInSetup();
		appRule.append( Xml.getFieldXml( SYSTEMALLOWCONDITIONALAPPROVAL, allowedCondAppInSetupString ) );
		
		String allowedFwdAppLinkInSetupRegUserString = ProfileDefaultDB.getCachedProfileDefault().getAllowForwardApprovalLinkRegUser();
		// Without the forward action license, the unregistered setting counts as "0". Registered
		// "1" with no license gives "1" and "0", which differ, so "1" is written. Registered "0"
		// with no license gives "0". Registered "0" with a licensed unregistered "1" gives "1".
		// The registered value must be non-null.
		String allowedFwdAppLinkInSetupUnRegUserString = "0";
		if( ForwardActionLicense.hasLicense() ){
			allowedFwdAppLinkInSetupUnRegUserString = ProfileDefaultDB.getCachedProfileDefault().getAllowForwardApprovalLinkUnRegUser();
		}
		// when registered and unregistered settings differ, fall back to "1"
		String allowedFwdAppLinkInSetupString =  
				allowedFwdAppLinkInSetupRegUserString.equalsIgnoreCase(allowedFwdAppLinkInSetupUnRegUserString) ? 
						allowedFwdAppLinkInSetupRegUserString : "1";
		appRule.append( Xml.getFieldXml( SYSTEMALLOWFORWARDAPPROVALLINK, allowedFwdAppLinkInSetupString ) );
		appRule.append(Xml.getFieldXml(REASONSFORREJECTIONENABLED, ProfileDefaultDB.getCachedProfileDefault().isReasonsForRejectionListConfigured()));
		appRule.append(Xml.getFieldXml(VIEWERAPPROVALCOMMENTTYPE,ProfileDefaultDB.getCachedProfileDefault().getViewerApprovalCommentType()));
		appRule.append( ElectronicSignatureSettingsXML.getInXML( approvalSignatureSettings ) );
		// Tells the client whether the document already has a document-level rule, using the
		// caller's existDocAppRule.
		appRule.append(Xml.getFieldXml(EXISTDOCAPP, 
				(hasSetupNextVersion) ? TRUE : FALSE));
		if(newVersionWhileWaitingForWorkflow) {
			appRule.append(Xml.getFieldXml(GENERALAPPROVALSTATUS, APPSTATUS_WAITING_FOR_WORKFLOW));
		}
		else {
			appRule.append(Xml.getFieldXml(GENERALAPPROVALSTATUS, APPSTATUS_NOTDEFINED));
		}
		
		// Non-project setups write the type DefaultNotifications with null events. Each option
		// then returns an empty string, so the notifications element is empty.
		if (!isProjectApprovalRule) {
			appRule.append(Xml.getFieldXml(NOTIFICATION_TYPE, 
					NOTTYPE_DEFAULT));
			appRule.append(Xml.getBeginTag(NOTIFICATIONS));
			appRule.append(getNotificationOptionXML(APPSTAGESTARTED, null));
			appRule.append(getNotificationOptionXML(APPSUBMITTED, null));
			appRule.append(getNotificationOptionXML(APPSTAGEREJECTED, null));
			appRule.append(getNotificationOptionXML(APPDUEDATECHANGED, null));
			appRule.append(getNotificationOptionXML(APPSTAGEFINISHED, null));
			appRule.append(getNotificationOptionXML(APPCYCLEFINISHED, null));
			appRule.append(getNotificationOptionXML(APPSTOPPED, null));
			appRule.append(getNotificationOptionXML(APPSETUPCHANGED, null));
			appRule.append(getNotificationOptionXML(APPFORWARD, null));
			appRule.append(getNotificationOptionXML(APPREVOKED, null));
			appRule.append(Xml.getEndTag(NOTIFICATIONS));
		} else {
			// Project setups use the events the project section loaded, and noNotification decides
			// between NoNotifications and CustomNotifications. This branch writes stage finished
			// before due date changed.
			boolean noNotification = ProjectWcEventMgrDB.noNotification(projectEventsSetup);
			
			if (noNotification) {
				appRule.append(Xml.getFieldXml(NOTIFICATION_TYPE, 
						NOTTYPE_NONOT));
			} else {
				appRule.append(Xml.getFieldXml(NOTIFICATION_TYPE, 
						NOTTYPE_CUSTOM));				
			}

			appRule.append(Xml.getBeginTag(NOTIFICATIONS));
			appRule.append(getNotificationOptionXML(APPSTAGESTARTED, projectEventsSetup));
			appRule.append(getNotificationOptionXML(APPSUBMITTED, projectEventsSetup));
			appRule.append(getNotificationOptionXML(APPSTAGEREJECTED, projectEventsSetup));
			appRule.append(getNotificationOptionXML(APPSTAGEFINISHED, projectEventsSetup));
			appRule.append(getNotificationOptionXML(APPCYCLEFINISHED, projectEventsSetup));
			appRule.append(getNotificationOptionXML(APPSTOPPED, projectEventsSetup));
			appRule.append(getNotificationOptionXML(APPDUEDATECHANGED, projectEventsSetup));
			appRule.append(getNotificationOptionXML(APPSETUPCHANGED, projectEventsSetup));
			appRule.append(getNotificationOptionXML(APPFORWARD, projectEventsSetup));
			appRule.append(getNotificationOptionXML(APPREVOKED, projectEventsSetup));
			appRule.append(Xml.getEndTag(NOTIFICATIONS));
		}

		appRule.append(Xml.getEndTag(GENERAL));

		return appRule.toString();
	}

	private static String getApprovalRuleXML(AppContext ctx,
			ComplexApprovalRule cAppRule, DocVersion docVersion,
			Vector<String> memberIds, Vector<String> memberGroupIDs,
			Vector<String> userIDs, Vector<String> groupIDs, ElectronicSignatureSettings approvalSignatureSettings, boolean writeApproverName)
			throws SQLException, Exception {
		// A null docVersion is replaced by the latest version of the rule's document, and the
		// document is then loaded from that version. Both are used later for the hidden-approval
		// check, the overall status and the document-rule flag.
		Document document = new Document();
		if (docVersion == null) {
			docVersion = new DocVersion();
			DocumentDB documentDB = new DocumentDB();
			documentDB.loadLatestVersion(ctx, cAppRule.documentID(), docVersion);
			documentDB.load(ctx, docVersion.getDocumentID(), document);
		} else {
			DocumentDB documentDB = new DocumentDB();
			documentDB.load(ctx, docVersion.getDocumentID(), document);
		}
		
		StringBuffer appRule = new StringBuffer();
		
		appRule.append(Xml.getBeginTag(GENERAL));
		appRule.append( ElectronicSignatureSettingsXML.getInXML( approvalSignatureSettings ) );
		
		// Uses the rule's document version, so a config value of 2 can check its document type and
		// task.
		appRule.append(Xml.getFieldXml(HIDE_APPROVAL_OUTSIDE_VIEWER,
				isApprovalHiddenOutsideViewer(ctx, docVersion)));
		
		appRule.append(Xml.getFieldXml(UPONNEWVERSION, cAppRule
				.uponNewVersionString()));
		
		String allowedCondAppInSetupString = ProfileDefaultDB.getCachedProfileDefault().getPharmaAllowConditionalApprovalInSetup();
		appRule.append( Xml.getFieldXml( SYSTEMALLOWCONDITIONALAPPROVAL, allowedCondAppInSetupString ) );
		
		String allowedFwdAppLinkInSetupRegUserString = ProfileDefaultDB.getCachedProfileDefault().getAllowForwardApprovalLinkRegUser();
		String allowedFwdAppLinkInSetupUnRegUserString = "0";
		if( ForwardActionLicense.hasLicense() ){
			allowedFwdAppLinkInSetupUnRegUserString = ProfileDefaultDB.getCachedProfileDefault().getAllowForwardApprovalLinkUnRegUser();
		}
		// when registered and unregistered settings differ, fall back to "1"
		String allowedFwdAppLinkInSetupString =  
				allowedFwdAppLinkInSetupRegUserString.equalsIgnoreCase(allowedFwdAppLinkInSetupUnRegUserString) ? 
						allowedFwdAppLinkInSetupRegUserString : "1";
		appRule.append( Xml.getFieldXml( SYSTEMALLOWFORWARDAPPROVALLINK, allowedFwdAppLinkInSetupString ) );

		appRule.append(Xml.getFieldXml(REASONSFORREJECTIONENABLED, ProfileDefaultDB.getCachedProfileDefault().isReasonsForRejectionListConfigured()));
		appRule.append(Xml.getFieldXml(VIEWERAPPROVALCOMMENTTYPE,ProfileDefaultDB.getCachedProfileDefault().getViewerApprovalCommentType()));
		appRule.append(Xml.getFieldXml(DUEDATETYPE, cAppRule
				.dueDateOptionString()));
		// Due date option LeadTimesAndFinalDueDate always writes a final due date. When no fixed
		// date is set, 0 is written.
		if(cAppRule.dueDateOption() == ApprovalUtility.dueDateTypeOptions.LeadTimesAndFinalDueDate) {
			if(cAppRule.fixedDueDate() != null) {
				appRule.append(Xml.getFieldXml(FINALDUEDATE,cAppRule.fixedDueDate()));
			}
			else {
				//no due date set
				appRule.append(Xml.getFieldXml(FINALDUEDATE,0));
			}
		}
		
		String duedateAttributeID = cAppRule.getDueDateAttributeID();
		if( IdGenerator.isIDFormat(duedateAttributeID) ) { 
			appRule.append(Xml.getFieldXml(DUEDATE_ATTRIBUTE_ID, cAppRule.getDueDateAttributeID()));
			
			//fetch attribute name
			Attribute dueDateAttribute = AttributeDB.getAttribute(duedateAttributeID);
			if(dueDateAttribute != null) {
				appRule.append(Xml.getFieldXml(DUEDATE_ATTRIBUTE_NAME, dueDateAttribute.getName()));
			}
			
			appRule.append(Xml.getFieldXml(DUEDATE_OFFSET, cAppRule.getDueDateOffset()));
		}
		
		// When a master group and a master user are both set, both are written, each as an
		// approvalMaster field. Their names are looked up only when writeApproverName is true.
		appRule.append(Xml.getFieldXml(APPMASTEROPTION, cAppRule
				.approvalMasterString()));
		if (cAppRule.masterGroupID() != null
				&& cAppRule.masterGroupID().length() > 0) {
			appRule.append(Xml.getFieldXml(APPMASTERID, cAppRule
					.masterGroupID()));
			// A master group that is not a member group is recorded for the outsider list.
			if (!memberGroupIDs.contains(cAppRule.masterGroupID()) &&
					!groupIDs.contains(cAppRule.masterGroupID())) {
				groupIDs.add(cAppRule.masterGroupID());				
			}
			
			if( writeApproverName ) {
				Group group = new Group();
				GroupDB groupDB = new GroupDB();
				groupDB.load(ctx, cAppRule.masterGroupID(), group);
				appRule.append(Xml.getFieldXml(APPMASTERNAME, group.getName()));
				appRule.append(Xml.getFieldXml(APPMASTERISROLE, group.isRole()));
			}
		}
		if (cAppRule.masterUserID() != null
				&& cAppRule.masterUserID().length() > 0) {
			appRule.append(Xml.getFieldXml(APPMASTERID, cAppRule
					.masterUserID()));
			if (!memberIds.contains(cAppRule.masterUserID()) &&
					!userIDs.contains(cAppRule.masterUserID())) {
				userIDs.add(cAppRule.masterUserID());
			}
			
			if( writeApproverName ) {
				User user = new User();
				UserDB userDB = new UserDB();
				userDB.load(ctx, cAppRule.masterUserID(), user);
				appRule.append(Xml.getFieldXml(APPMASTERNAME, user.getName()));
			}
		}
		// A rule not tied to a document reports NotStarted. Otherwise the version's cycle state
		// picks the status: a finished cycle shows the version's final approval status converted
		// to its name, and an unlisted state shows NotDefined.
		if (cAppRule.documentID() == null
				|| cAppRule.documentID().length() == 0) {
			appRule.append(Xml.getFieldXml(GENERALAPPROVALSTATUS,
					APPSTATUS_NOTSTARTED));
		} else {
			switch (docVersion.getApprovalCycle()) {
			case DocVersionApprovalInfo.ApprovalCycleStates.STOPPED:
				appRule.append(Xml.getFieldXml(GENERALAPPROVALSTATUS,
						APPSTATUS_NOTSTARTED));
				break;
			case DocVersionApprovalInfo.ApprovalCycleStates.STARTED:
				appRule.append(Xml.getFieldXml(GENERALAPPROVALSTATUS,
						APPSTATUS_PENDING));
				break;
			case DocVersionApprovalInfo.ApprovalCycleStates.FINISHED:
				appRule.append(Xml.getFieldXml(GENERALAPPROVALSTATUS,
						approvalStatusIDToString(docVersion.getApprovalStatus())));
				break;
			case DocVersionApprovalInfo.ApprovalCycleStates.WAITING_FOR_WORKFLOW:
				appRule.append(Xml.getFieldXml(GENERALAPPROVALSTATUS,
					APPSTATUS_WAITING_FOR_WORKFLOW));
				break;
			default:
				appRule.append(Xml.getFieldXml(GENERALAPPROVALSTATUS,
						APPSTATUS_NOTDEFINED));
				break;
			}
		}
		
		// approvalStartedOnce is true only for rules tied to a document version. A stopped cycle
		// counts when stage info rows still exist for that version, and any other state except
		// NO_RULE counts as started. Rules without a version ID write false.
		boolean cycleHasBeenStartedOnce = false;
		if( IdGenerator.isIDFormat( cAppRule.docVersionID() ) ) {
			if (docVersion.getApprovalCycle() == DocVersionApprovalInfo.ApprovalCycleStates.STOPPED ) {
				//let's check all child document stages, whether there is at least one currently existing child stage
				DocVersionApprovalInfoDB docVersionApprovalInfoDB = new DocVersionApprovalInfoDB();
				Vector<DocVersionApprovalInfo> startedStages = docVersionApprovalInfoDB.loadApprovalStages( ctx, cAppRule.docVersionID(), true );
				cycleHasBeenStartedOnce = !VectorUtils.isEmptyOrNull( startedStages );
			}
			else if ( docVersion.getApprovalCycle() != DocVersionApprovalInfo.ApprovalCycleStates.NO_RULE ) {
				//definitely already started, e.g. either ongoing or finished approval process
				cycleHasBeenStartedOnce = true;
			}
		}
		appRule.append(Xml.getFieldXml(APPROVALSTARTEDONCESTATUS, cycleHasBeenStartedOnce));
		
		appRule.append(Xml.getFieldXml(NOTIFICATION_TYPE, 
				ApprovalUtility.getNotificationOptionString(cAppRule
						.notificationOption())));
		
		boolean applyDeletedFlag = true;
		boolean noTaskEvents = true;
		
		// A rule with a folder ID reads folder events; otherwise it reads project events. Both
		// loads apply the deleted flag and skip task events.
		boolean isFolderSetup = StringUtils.checkForValue( cAppRule.folderID() );
		
		// Notification option Custom lists the events stored for the rule's document, folder or
		// project. Option NoNotification lists the fixed no-notification events. Any other
		// option writes no notifications element.
		if (cAppRule.notificationOption() == ApprovalUtility.notificationTypeOptions.Custom) {
			if (cAppRule.isDocumentApprovalRule()) {
				// Document rules read the events stored for the rule's project, document and
				// version.
				DocWcEventMgrDB docWcEventMgrDB = new DocWcEventMgrDB();
				Vector<DocWcEvent> events = new Vector<DocWcEvent>();
				docWcEventMgrDB.loadDocWcEventDefinitions(ctx, events, cAppRule
						.projectID(), cAppRule.documentID(), cAppRule.docVersionID(), false);
				
				appRule.append(Xml.getBeginTag(NOTIFICATIONS));
				appRule.append(getDocNotificationOptionXML(APPSTAGESTARTED, events));
				appRule.append(getDocNotificationOptionXML(APPSUBMITTED, events));
				appRule.append(getDocNotificationOptionXML(APPSTAGEREJECTED, events));
				appRule.append(getDocNotificationOptionXML(APPDUEDATECHANGED, events));
				appRule.append(getDocNotificationOptionXML(APPSTAGEFINISHED, events));
				appRule.append(getDocNotificationOptionXML(APPCYCLEFINISHED, events));
				appRule.append(getDocNotificationOptionXML(APPSTOPPED, events));
				appRule.append(getDocNotificationOptionXML(APPSETUPCHANGED, events));
				appRule.append(getDocNotificationOptionXML(APPFORWARD, events));
				appRule.append(getDocNotificationOptionXML(APPREVOKED, events));
				appRule.append(Xml.getEndTag(NOTIFICATIONS));
			} else {
				Vector<ProjectWcEvent> projectFolderEvents = new Vector<ProjectWcEvent>();
				
				if( isFolderSetup ) {
					ProjectWcEventMgrDB.loadFolderWcEventDefinitions(ctx, projectFolderEvents, cAppRule
							.projectID(), cAppRule.folderID(), applyDeletedFlag, noTaskEvents, 1);
				}
				else {
					ProjectWcEventMgrDB.loadProjectWcEventDefinitions(ctx, projectFolderEvents, cAppRule
							.projectID(), applyDeletedFlag, noTaskEvents, 1);
				}
				
				appRule.append(Xml.getBeginTag(NOTIFICATIONS));
				appRule.append(getNotificationOptionXML(APPSTAGESTARTED, projectFolderEvents));
				appRule.append(getNotificationOptionXML(APPSUBMITTED, projectFolderEvents));
				appRule.append(getNotificationOptionXML(APPSTAGEREJECTED, projectFolderEvents));
				appRule.append(getNotificationOptionXML(APPDUEDATECHANGED, projectFolderEvents));
				appRule.append(getNotificationOptionXML(APPSTAGEFINISHED, projectFolderEvents));
				appRule.append(getNotificationOptionXML(APPCYCLEFINISHED, projectFolderEvents));
				appRule.append(getNotificationOptionXML(APPSTOPPED, projectFolderEvents));
				appRule.append(getNotificationOptionXML(APPSETUPCHANGED, projectFolderEvents));
				appRule.append(getNotificationOptionXML(APPFORWARD, projectFolderEvents));
				appRule.append(getNotificationOptionXML(APPREVOKED, projectFolderEvents));
				appRule.append(Xml.getEndTag(NOTIFICATIONS));
			}
		} else if (cAppRule.notificationOption() == ApprovalUtility.notificationTypeOptions.NoNotification) {
			// NoNotification rules use a fixed event list built by ProjectWcEvent instead of
			// stored events.
			Vector<ProjectWcEvent> noEvents = ProjectWcEvent.initNoApprovalNotificationVector();
			
			appRule.append(Xml.getBeginTag(NOTIFICATIONS));
			appRule.append(getNotificationOptionXML(APPSTAGESTARTED, noEvents));
			appRule.append(getNotificationOptionXML(APPSUBMITTED, noEvents));
			appRule.append(getNotificationOptionXML(APPSTAGEREJECTED, noEvents));
			appRule.append(getNotificationOptionXML(APPDUEDATECHANGED, noEvents));
			appRule.append(getNotificationOptionXML(APPSTAGEFINISHED, noEvents));
			appRule.append(getNotificationOptionXML(APPCYCLEFINISHED, noEvents));
			appRule.append(getNotificationOptionXML(APPSTOPPED, noEvents));
			appRule.append(getNotificationOptionXML(APPSETUPCHANGED, noEvents));
			appRule.append(getNotificationOptionXML(APPFORWARD, noEvents));
			appRule.append(getNotificationOptionXML(APPREVOKED, noEvents));
			appRule.append(Xml.getEndTag(NOTIFICATIONS));
		}

		// Reports whether the loaded document has a rule of its own, regardless of version.
		if (document != null) {
			if (existApprovalRule(ctx, null, null, document, null)) {
				appRule.append(Xml.getFieldXml(EXISTDOCAPP, TRUE));
			} else {
				appRule.append(Xml.getFieldXml(EXISTDOCAPP, FALSE));
			}
		}

		appRule.append(Xml.getEndTag(GENERAL));

		appRule.append(Xml.getBeginTag(STAGES));
		List<ComplexApprovalStage> stages = cAppRule.stages();
		
		// For each position i, the inner loop finds the stage whose counter is i+1, so stages
		// stored with counters 2, 1, 3 are written as 1, 2, 3. A stage whose counter lies outside
		// 1..n is not written. Of two stages with the same counter, only the first one found is
		// written.
		for (int i = 0; i < stages.size(); i++) {
			//approval stages are not always sorted, sometimes they are just inserted in the order they have been created
			//-> make sure stages are sorted by number
			ComplexApprovalStage stage;
			//non efficient way to fetch correctly sorted stages
			for (int j = 0; j < stages.size(); j++) {
				stage = stages.get(j);
				if (stage.counter() == (i + 1)) {
					appRule.append(getApprovalStageXML(ctx, docVersion, stage,
							memberIds, memberGroupIDs, userIDs, groupIDs, writeApproverName));
					break;
				}
			}
		}

		appRule.append(Xml.getEndTag(STAGES));
		return appRule.toString();
	}

	private static String getDocNotificationOptionXML(String notificationOption,
			Vector<DocWcEvent> events) throws SQLException, Exception {

		// Returns XML for the first event whose ID matches the option's event ID. It returns ""
		// when events is null, when the option is unknown (a null eventID never matches) or when
		// no event matches. The three notify flags default to "true" and become "false" when the
		// event says so.
		if (events == null) {
			return "";
		}

		String eventID = getEventID(notificationOption);
		for (int i = 0; i < events.size(); i++) {
			String notifyPM = "true";
			String notifyMembers = "true";
			String notifyInvPeople = "true";
			String eventtype = "";
			if (events.elementAt(i) instanceof com.dorviza.webcenter.src.root.DocWcEvent){
				DocWcEvent event = events.elementAt(i);
				eventtype = event.getEventID();
				if (!event.notifyManager()) {
					notifyPM = "false";
				}
				if (!event.notifyMembers()) {
					notifyMembers = "false";
				}
				if (!event.notifyInvolvedPeople()) {	
					notifyInvPeople = "false";
				}
			}
			else {
				ProjectWcEvent event = (ProjectWcEvent) events.elementAt(i);
				eventtype = event.getEventID();
				if (!event.notifyManager()) {
					notifyPM = "false";
				}
				if (!event.notifyMembers()) {
					notifyMembers = "false";
				}
				if (!event.notifyInvolvedPeople()) {	
					notifyInvPeople = "false";
				}
			}
			
			if (eventtype.equalsIgnoreCase(eventID)) {
				StringBuffer appRule = new StringBuffer();
				appRule.append(Xml.getBeginTag(notificationOption));
				appRule.append(Xml.getFieldXml(PROJECTMANAGER,
						notifyPM));
				appRule.append(Xml.getFieldXml(INVPEOPLE, 
						notifyInvPeople));
				appRule.append(Xml.getFieldXml(PROJECTMEMBERS,
						notifyMembers));
				appRule.append(Xml.getEndTag(notificationOption));
				
				return appRule.toString();
			}
		}
		
		return "";
	}

	private static String getNotificationOptionXML(String notificationOption,
			Vector<ProjectWcEvent> events) throws SQLException, Exception {

		// Same output shape as getDocNotificationOptionXML but for project or folder events. It
		// writes one element named after the option, holding the projectManager, involvedPeople
		// and projectMembers flags.
		if (events == null) {
			return "";
		}

		String eventID = getEventID(notificationOption);

		for (int i = 0; i < events.size(); i++) {
			ProjectWcEvent event = events.elementAt(i);

			if (event.getEventID().equalsIgnoreCase(eventID)) {
				String notifyPM = "true";
				if (!event.notifyManager()) {
					notifyPM = "false";
				}
				String notifyMembers = "true";
				if (!event.notifyMembers()) {
					notifyMembers = "false";
				}
				String notifyInvPeople = "true";
				if (!event.notifyInvolvedPeople()) {
					notifyInvPeople = "false";
				}

				StringBuffer appRule = new StringBuffer();
				appRule.append(Xml.getBeginTag(notificationOption));
				appRule.append(Xml.getFieldXml(PROJECTMANAGER,
						notifyPM));
				appRule.append(Xml.getFieldXml(INVPEOPLE,
						notifyInvPeople));
				appRule.append(Xml.getFieldXml(PROJECTMEMBERS,
						notifyMembers));
				appRule.append(Xml.getEndTag(notificationOption));

				return appRule.toString();
			}
		}
		
		return "";
	}

	/**
	 * Puts together full folder XML.
	 * 
	 * @param ctx user context
	 * @param folder folder
	 * @param hasProjectRule whether the project has its own approval rule
	 * @return String
	 * @throws Exception
	 */
	private static String getApprovalRuleFolderXML(AppContext ctx,
			Folder folder, boolean hasProjectRule) throws SQLException,
			Exception {
		// Folder section: ID, name, whether the project has its own rule, and the folder's stored
		// notification events. The notifications element is left out when the folder has no
		// events.
		StringBuffer appRule = new StringBuffer();
		appRule.append(Xml.getBeginTag(FOLDER));
		appRule.append(Xml.getFieldXml(FOLDERID, folder.getObjectID()));
		appRule.append(Xml.getFieldXml(FOLDERNAME, folder.getName()));
		if (hasProjectRule) {
			// project has appRule
			appRule.append(Xml.getFieldXml(EXISTPROJAPP, TRUE));

		} else {
			// project has not appRule
			appRule.append(Xml.getFieldXml(EXISTPROJAPP, FALSE));
		}

		Vector<ProjectWcEvent> events = new Vector<ProjectWcEvent>();
		ProjectWcEventMgrDB.loadFolderWcEventDefinitions(ctx, events, folder
				.getProjectID(), folder.getObjectID(), true, false, 1);
		if (events.size() > 0) {
			appRule.append(Xml.getBeginTag(NOTIFICATIONS));
			appRule.append(getNotificationOptionXML(APPSTAGESTARTED, events));
			appRule.append(getNotificationOptionXML(APPSUBMITTED, events));
			appRule.append(getNotificationOptionXML(APPSTAGEREJECTED, events));
			appRule.append(getNotificationOptionXML(APPDUEDATECHANGED, events));
			appRule.append(getNotificationOptionXML(APPSTAGEFINISHED, events));
			appRule.append(getNotificationOptionXML(APPCYCLEFINISHED, events));
			appRule.append(getNotificationOptionXML(APPSTOPPED, events));
			appRule.append(getNotificationOptionXML(APPSETUPCHANGED, events));
			appRule.append(getNotificationOptionXML(APPFORWARD, events));
			appRule.append(getNotificationOptionXML(APPREVOKED, events));
			appRule.append(Xml.getEndTag(NOTIFICATIONS));
		}
		appRule.append(Xml.getEndTag(FOLDER));
		return appRule.toString();
	}

	/**
	 * Puts together full document XML.
	 * 
	 * @param ctx user context
	 * @param doc document
	 * @return String
	 * @throws Exception
	 */
	private static String getApprovalRuleDocumentXML(AppContext ctx,
			Document doc, boolean existProjectAppRule,
			boolean existFolderAppRule, boolean existDocAppRule, boolean newVersionWhileWaitingForWorkflow) throws SQLException,
			Exception {
		// Document section: ID, name, version index, and three "true" or "false" flags for the
		// project rule, the folder rule and the new-version-while-waiting-for-workflow state.
		StringBuffer appRule = new StringBuffer();
		appRule.append(Xml.getBeginTag(DOCUMENT));
		appRule.append(Xml.getFieldXml(DOCUMENTID, doc
				.getObjectID()));
		appRule.append(Xml.getFieldXml(DOCUMENTNAME, doc.getName()));
		appRule.append(Xml.getFieldXml(DOCUMENTVERSION, doc
				.getVersionIndex()));
		if (existProjectAppRule) {
			// project has appRule
			appRule.append(Xml.getFieldXml(EXISTPROJAPP, TRUE));
		} else {
			// project has not appRule
			appRule.append(Xml.getFieldXml(EXISTPROJAPP, FALSE));
		}

		if (existFolderAppRule) {
			// folder has appRule
			appRule.append(Xml.getFieldXml(EXISTFOLDERAPP, TRUE));
		} else {
			// folder has not appRule
			appRule.append(Xml.getFieldXml(EXISTFOLDERAPP, FALSE));
		}
		
		if (newVersionWhileWaitingForWorkflow) {
			// new version is uploaded while document waiting for workflow
			appRule.append(Xml.getFieldXml(NEWVERSIONWHILEWAITINGFORWORKFLOW, TRUE));
		} else {
			appRule.append(Xml.getFieldXml(NEWVERSIONWHILEWAITINGFORWORKFLOW, FALSE));
		}

		appRule.append(Xml.getEndTag(DOCUMENT));
		return appRule.toString();
	}

	/*
	 * Puts together full project XML: project info, members with access,
	 * role assignments and notification settings.
	 */
	private static String getApprovalRuleProjectXML(AppContext ctx,
			Project project, Folder folder, Vector<String> memberIDs,
			Vector<String> groupIDs, Vector<ProjectWcEvent> projectEvents )
			throws SQLException, Exception {
		// Besides writing XML, this fills memberIDs with users who have access and groupIDs (the
		// caller's memberGroupIDs) with groups. It also loads the project's notification events
		// into the caller's projectEvents.
		StringBuffer appRule = new StringBuffer();
		appRule.append(Xml.getBeginTag(PROJECT));
		
		// An inactive project gets a marker element before its ID.
		if( !ProjectMgrDB.isProjectActive( ctx, project, null )) {
			appRule.append(Xml.getEnclosedTagElemXml(NO_SUBMIT_APP_STATUS_PROJ_INACTIVE));
		}
		
		appRule.append(Xml.getFieldXml(PROJECTID, project.getObjectID()));
		appRule.append(Xml.getFieldXml(PROJECTNAME, project.getName()));
		if (project.isGroupPM()) {
			appRule.append(Xml.getFieldXml(PROJECTMANGROUPID, project
					.getManagerID()));
		} else {
			appRule.append(Xml.getFieldXml(PROJECTMANUSERID, project
					.getManagerID()));
		}

		// The manager is always listed first among members with access. A group manager is written
		// with its member users, who are added to memberIDs; a user manager is added directly.
		appRule.append(Xml.getBeginTag(PROJECTMEMBERSACC));
		UserDB userDB = new UserDB();
		if (project.isGroupPM()) {
			Group group = new Group();
			GroupDB groupDB = new GroupDB();
			groupDB.load(ctx, project.getManagerID(), group);

			appRule.append(getGroupXML(ctx, group, memberIDs, project
					.getObjectID(), true));
			if( !groupIDs.contains(project.getManagerID())) {
				groupIDs.add(project.getManagerID());
			}
		} else {
			User user = new User();
			userDB.load(ctx, project.getManagerID(), user);

			appRule.append(getUserXML(user, true));

			if (!memberIDs.contains(project.getManagerID())) {
				memberIDs.add(project.getManagerID());
			}
		}

		ProjectUserMemberMgrDB projectUserMemberMgrDB = new ProjectUserMemberMgrDB();
		ProjectGroupMemberMgrDB projectGroupMemberMgrDB = new ProjectGroupMemberMgrDB();
		Vector<ProjectUserMemberView> projectUsers = new Vector<ProjectUserMemberView>();
		Vector<ProjectGroupMemberView> projectGroups = new Vector<ProjectGroupMemberView>();
		Vector<ProjectGroupMemberView> projectRoleMembers = new Vector<ProjectGroupMemberView>();
		Vector<Group> projectRoles = new Vector<Group>();

		// get roles from project
		projectGroupMemberMgrDB.getProjectRoleMembers(ctx, project
				.getObjectID(), projectRoleMembers, null);
		// Role assignments are read separately from member users and groups, and are used only for
		// the role XML after the member list.
		if (!VectorUtils.isEmptyOrNull(projectRoleMembers)) {
			projectRoles = ProjectGroupMemberView
					.getGroupsFromList(projectRoleMembers);
		}

		projectUserMemberMgrDB.getProjectUserMemberViews(ctx, project
				.getObjectID(), projectUsers, null, false);
		projectGroupMemberMgrDB.getProjectGroupMembersWithRoles(ctx, 
				project.getObjectID(), projectGroups, null, true);

		// Without a folder, every project user and group has access. The user manager and users
		// already written are skipped. A group is written unless it is the manager group or
		// already in groupIDs, and its ID is recorded either way.
		if (folder == null) {
			if (!VectorUtils.isEmptyOrNull(projectUsers)) {
				Vector<String> processedUserIDs = new Vector<String>(projectUsers
						.size());

				for (ProjectUserMemberView curUserMemberView : projectUsers) {
					User curUser = curUserMemberView.getUserView().getUser();

					// User is PM on project or processed before
					if ((!project.isGroupPM() && project.getManagerID()
							.equalsIgnoreCase(curUser.getObjectID())) ||
							processedUserIDs.contains(curUser.getObjectID())) {
						continue;
					}

					appRule.append(getUserXML(curUser, true));
					processedUserIDs.add(curUser.getObjectID());

					if (!memberIDs.contains(curUser.getObjectID())) {
						memberIDs.add(curUser.getObjectID());
					}
				}
			}

			if (!VectorUtils.isEmptyOrNull(projectGroups)) {
				// Add project groups to output
				for (ProjectGroupMemberView curGroupMemberView : projectGroups) {
					Group memberGroup = curGroupMemberView.getGroup();

					// Skip the manager group and groups added before
					if ((!project.isGroupPM() || !project.getManagerID()
							.equalsIgnoreCase(memberGroup.getObjectID())) &&
							!groupIDs.contains(memberGroup.getObjectID())) {
						appRule.append(getGroupXML(ctx, memberGroup, memberIDs,
								project.getObjectID(), false));
					}
					groupIDs.add(memberGroup.getObjectID());
				}
			}
		} else {
			// With a folder, access depends on folder permissions for each user and group.
			FolderUserPermissionDB folderUserPermissionDB = new FolderUserPermissionDB();
			FolderUserPermission fup = null;

			boolean viewPermissions = false;
			if (!VectorUtils.isEmptyOrNull(projectUsers)) {
				Vector<String> processedUserIDs = new Vector<String>(projectUsers
						.size());

				for (ProjectUserMemberView curUserMemberView : projectUsers) {
					viewPermissions = false;
					User user = curUserMemberView.getUserView().getUser();

					// Admins always count as having view access. Other users have it when no
					// folder permission record exists for them or their record grants view.
					if (userDB.isAdmin(ctx, user.getObjectID())) {
						// admin users have always view permission
						viewPermissions = true;
					} else {
						fup = folderUserPermissionDB.findFolderUserPermission(
								ctx, user.getObjectID(), folder.getObjectID());
						viewPermissions = !fup.isLoaded()
								|| fup.getPerm().isView();
					}

					// Users with view access are recorded in memberIDs even when they are not
					// written again, such as the user manager.
					if (viewPermissions) {
						// Skip the project manager and users processed before
						if (((project.isGroupPM() || !project.getManagerID()
								.equalsIgnoreCase(user.getObjectID()))) &&
								!processedUserIDs.contains(user.getObjectID())) {
							appRule.append(getUserXML(user, true));							
						}
						processedUserIDs.add(user.getObjectID());
						
						if (!memberIDs.contains(user.getObjectID())) {
							memberIDs.add(user.getObjectID());
						}
					}
				}
			}

			FolderGroupPermissionMgrDB folderGroupPermissionMgrDB = new FolderGroupPermissionMgrDB();

			if (!VectorUtils.isEmptyOrNull(projectGroups)) {
				for (ProjectGroupMemberView curGroupMemberView : projectGroups) {
					viewPermissions = false;

					Group group = curGroupMemberView.getGroup();

					FolderGroupPermissionView groupFolderPermissions = folderGroupPermissionMgrDB
							.findProjectFolderGroupPermission(ctx, project
									.getObjectID(), folder.getObjectID(),
									group.getObjectID());

					// A group with no folder permission entry falls back to its project access and
					// counts as having view access.
					if (groupFolderPermissions == null) {
						// group has no permission to given folder - default
						// behaviour:
						// show permission set on project basis
						viewPermissions = true;
					} else {
						FolderGroupPermission groupPermission = groupFolderPermissions
								.getGroupPerm();
						if (groupPermission.getPerm().isView()) {
							viewPermissions = true;
						}
					}

					if (viewPermissions) {
						// Skip the manager group and groups added before
						if ((!project.isGroupPM() || !project.getManagerID()
								.equalsIgnoreCase(group.getObjectID())) &&
								!groupIDs.contains(group.getObjectID())) {
							// Visible groups are written with their members, and those members are
							// added to memberIDs.
							appRule.append(getGroupXMLForFolder(ctx, group,
									memberIDs, project.getObjectID(), folder
											.getObjectID()));
						}
						groupIDs.add(group.getObjectID());
					}
				}
			}
		}
		appRule.append(Xml.getEndTag(PROJECTMEMBERSACC));

		// write roles - this is not part of Users and groups
		String roleAssignmentXMLData = ProjectUtils.GetProjectRoleAssignmentXml(projectRoles, projectUsers, projectGroups, null, null);
		
		if(StringUtils.checkForValue(roleAssignmentXMLData)) {
			appRule.append(roleAssignmentXMLData);
		}
		
		// Write empty element to be filled in later by function call.
		appRule.append(Xml.getBeginTag(PROJECTMEMBERSNOACC));
		appRule.append(Xml.getEndTag(PROJECTMEMBERSNOACC));
		
		// The events vector belongs to the caller. When the project has no stored events, the site
		// default definitions are loaded into it instead, so later default sections see the same
		// list.
		ProjectWcEventMgrDB.loadProjectWcEventDefinitions(ctx, 
				projectEvents,
				project.getObjectID(),
				true /* apply deleted flag*/, 
				false /* no task events */,
				1);
		if( ! CollectionUtils.checkForValue(projectEvents) ) {
			ProjectWcEventMgrDB.inheritProjectEventDefinitionsFromSiteDefault(ctx, projectEvents, project.getObjectID(), 1, false);
		}

		appRule.append(Xml.getBeginTag(NOTIFICATIONS));
		appRule.append(getNotificationOptionXML(APPSTAGESTARTED, projectEvents));
		appRule.append(getNotificationOptionXML(APPSUBMITTED, projectEvents));
		appRule.append(getNotificationOptionXML(APPSTAGEREJECTED, projectEvents));
		appRule.append(getNotificationOptionXML(APPDUEDATECHANGED, projectEvents));
		appRule.append(getNotificationOptionXML(APPSTAGEFINISHED, projectEvents));
		appRule.append(getNotificationOptionXML(APPCYCLEFINISHED, projectEvents));
		appRule.append(getNotificationOptionXML(APPSTOPPED, projectEvents));
		appRule.append(getNotificationOptionXML(APPSETUPCHANGED, projectEvents));
		appRule.append(getNotificationOptionXML(APPFORWARD, projectEvents));
		appRule.append(getNotificationOptionXML(APPREVOKED, projectEvents));
		appRule.append(Xml.getEndTag(NOTIFICATIONS));
		appRule.append(Xml.getEndTag(PROJECT));

		return appRule.toString();
	}

	/*
	 * Writes the collected users and groups that are not among the
	 * project members with access.
	 */
	private static String getUsersWithNoAccess(AppContext ctx,
			Vector<String> userIDs, Vector<String> groupIDs, String projectID) throws SQLException,
			Exception {
		// Writes every collected user and group ID as a member entry. Users get
		// canBeApprovalMaster false, and groups are written without their member list. The same
		// User and Group objects are reused for each load.
		StringBuffer xml = new StringBuffer();
		xml.append(Xml.getBeginTag(PROJECTMEMBERSNOACC));

		// Add users
		UserDB userDB = new UserDB();
		User user = new User();
		for (int i = 0; i < userIDs.size(); i++) {
			String userID = userIDs.elementAt(i);
			userDB.load(ctx, userID, user);
			xml.append(getUserXML(user, false));
		}

		// Add groups
		GroupDB groupDB = new GroupDB();
		Group group = new Group();
		for (int i = 0; i < groupIDs.size(); i++) {
			String groupID = groupIDs.elementAt(i);
			groupDB.load(ctx, groupID, group);
			xml.append(getGroupXML(ctx, group, null, false, projectID, null, false));
		}

		xml.append(Xml.getEndTag(PROJECTMEMBERSNOACC));
		return xml.toString();
	}

	/*
	 * Write XML version of user element.
	 */
	private static String getUserXML(User user, boolean canBeAppMaster)
			throws SQLException, Exception {
		// Writes one member element per user, with canBeApprovalMaster taken from the caller.
		StringBuffer xml = new StringBuffer();
		xml.append(Xml.getBeginTag("member"));
		xml.append(Xml.getFieldXml("userId", user.getObjectID()));
		xml.append(Xml.getFieldXml("userName", user.getName()));
		xml.append(Xml.getFieldXml("firstName", user.getFirstName()));
		xml.append(Xml.getFieldXml("lastName", user.getLastName()));
		xml.append(Xml.getFieldXml("eMail", user.getEmail()));
		xml.append(Xml.getFieldXml("canBeApprovalMaster", canBeAppMaster));
		xml.append(Xml.getFieldXml("registered_user", user.isRegisteredUser()));
		xml.append(Xml.getFieldXml("is_active", user.isActiveUser()));
		xml.append(Xml.getEndTag("member"));
		return xml.toString();
	}

	/*
	 * Write XML for a group and its members within a folder.
	 */
	private static String getGroupXMLForFolder(AppContext ctx, Group group,
			Vector<String> userMemberIDs, String projectID, String folderID) throws SQLException,
			Exception {
		return getGroupXML(ctx, group, userMemberIDs, true, projectID, folderID, false);
	}

	/*
	 * Write XML for group members without checking permissions.
	 */
	private static String getGroupXML(AppContext ctx, Group group,
			Vector<String> userMemberIDs, String projectID, boolean groupIsManager) throws SQLException,
			Exception {
		return getGroupXML(ctx, group, userMemberIDs, true, projectID, null, groupIsManager);
	}

	private static String getGroupXML(AppContext ctx, Group group,
			Vector<String> userMemberIDs, boolean userInfo, String projectID,
			String folderID, boolean groupIsManager) throws SQLException, Exception {
		// Writes nothing for a null group. Otherwise members are loaded first to set isEmpty.
		// isRole is true only when the role flag is set and true, and canBeApprovalMaster is
		// always true. groupMembers appears only when userInfo is true and members exist.
		StringBuffer xml = new StringBuffer();
		GroupDB groupDB = new GroupDB();

		boolean groupIsEmpty = false;
		if (group != null) {
			Vector<UserInGroup> userMembersList = new Vector<UserInGroup>();
			groupDB.loadUserList(ctx, group.getObjectID(), userMembersList, null, true);

			if(userMembersList == null || userMembersList.size() == 0) {
				groupIsEmpty = true;
			}

			boolean groupIsRole = false;

			if( group.isIsRoleSet() && group.isRole()) {
				groupIsRole = true;
			}

			xml.append(Xml.getBeginTag("member"));
			xml.append(Xml.getFieldXml("groupId", group.getObjectID()));
			xml.append(Xml.getFieldXml("groupName", group.getName()));
			xml.append(Xml.getFieldXml("isEmpty", groupIsEmpty));
			xml.append(Xml.getFieldXml("isRole", groupIsRole));
			xml.append(Xml.getFieldXml("canBeApprovalMaster", true));

			if (!VectorUtils.isEmptyOrNull(userMembersList) && userInfo) {
				xml.append(Xml.getBeginTag("groupMembers"));

				for (int i = 0; i < userMembersList.size(); i++) {
					UserInGroup userInGroup = userMembersList
							.elementAt(i);
					User user = userInGroup.getUser();
					String userID = user.getObjectID();
					xml.append(getUserXML(user, true));
					
					// A null userMemberIDs, as passed for outsider groups, skips recording member
					// IDs.
					if (userMemberIDs != null && !userMemberIDs.contains(userID)) {
						userMemberIDs.add(userID);
					}
				}

				xml.append(Xml.getEndTag("groupMembers"));
			}
			xml.append(Xml.getEndTag("member"));
		}
		return xml.toString();
	}

	public static String approvalStatusIDToString(String approvalStatus) {
		// Maps stored status IDs to names, ignoring case. Any other value, including a display
		// name such as Pending, returns Pending. A null argument throws at the first comparison.
		if (approvalStatus.equalsIgnoreCase("00001_0000000002"))
			return APPSTATUS_PENDING;
		else if (approvalStatus.equalsIgnoreCase("00001_0000000003"))
			return APPSTATUS_APPROVED;
		else if (approvalStatus.equalsIgnoreCase("00001_0000000001")){
			return APPSTATUS_REJECTED;
		} else if (approvalStatus.equalsIgnoreCase("00001_0000000005")){
			return APPSTATUS_FAPPROVED;
		} else if (approvalStatus.equalsIgnoreCase("00001_0000000004")){
			return APPSTATUS_FREJECTED;
		} else if (approvalStatus.equalsIgnoreCase("00001_0000000006")){
			return APPSTATUS_APP_COMMENTS;
		} else if (approvalStatus.equalsIgnoreCase("00001_0000000007")){
			return APPSTATUS_FAPPROVED_COMMENTS;
		}
			// if the approval type has not been set, then default to pending
		return APPSTATUS_PENDING;
	}

	/**
	 * Maps each notification option's element name to its event ID. It is filled once when the
	 * class loads and only read afterwards.
	 */
	private static Map<String, String> eventStringToIDMap = new HashMap<String, String>();
	static {
		eventStringToIDMap.put(APPSTAGESTARTED, "00001_0000000010");
		eventStringToIDMap.put(APPSUBMITTED, "00001_0000000008");
		eventStringToIDMap.put(APPDUEDATECHANGED, "00001_0000000052");
		eventStringToIDMap.put(APPSTAGEREJECTED, "00001_0000000013");
		eventStringToIDMap.put(APPCYCLEFINISHED, "00001_0000000009");
		eventStringToIDMap.put(APPSTAGEFINISHED, "00001_0000000035");
		eventStringToIDMap.put(APPSTOPPED, "00001_0000000064");
		eventStringToIDMap.put(APPSETUPCHANGED, "00001_0000000065");
		eventStringToIDMap.put(APPFORWARD, "00001_0000000143");
		eventStringToIDMap.put(APPREVOKED, "00001_0000000144");
	}

	public static String getEventID(String approvalEvent) {
		// A blank or unknown option name returns null, which matches no event.
		String eventID = null;
		if (StringUtils.checkForValue(approvalEvent)) {
			eventID = eventStringToIDMap.get(approvalEvent);
		}
		return eventID;
	}
	
	private static boolean isApprovalHiddenOutsideViewer(AppContext ctx, DocVersion docVer) {
		// Reads WC_HIDE_APPROVAL_OUTSIDE_VIEWER on every call. "1" always hides. "2" hides when
		// there is no version; with a version, it hides when its doc type and original file name
		// are viewable in the viewer, or when a doc task is loaded and its view-task check is
		// false. Any other value shows approval. A SQLException is logged and leaves the result
		// false.
		boolean hidden = false;
		try {
			ProfileDefaultDB profileDefaultDB = new ProfileDefaultDB();
			String hideApprOutsideViewerConfig = profileDefaultDB.loadKey(ctx, "WC_HIDE_APPROVAL_OUTSIDE_VIEWER" );
			if( "1".equals(hideApprOutsideViewerConfig) ) {
				hidden = true;
			}
			else if( "2".equals(hideApprOutsideViewerConfig) ) {
				if( docVer != null ){
					DocTask docTask = new DocTaskMgrDB().loadStatusByDocVersionID(ctx, docVer.getObjectID());
					hidden = DocTypeDB.IsViewableInViewer(docVer.getDocTypeID(), docVer.getOrigFileName()) || ((docTask != null) && !docTask.isChiliViewTask());
				}
				else {
					hidden = true;
				}
			}
		} catch (SQLException e) {
			log.log(Level.SEVERE, "Error while fetching profile default flag: HIDE_APPROVAL_OUTSIDE_VIEWER", e);
		}
		
		return hidden;
	}
	
}
