/*
 * Stores approval stages in the Approval_Stage table, reads them from that table or from the
 * Approval_Rule_StageQ view, and prepares a stage's approvers before the stage runs.
 * checkExistingPlaceholderGroups returns a map from placeholder group ID to prefixed member IDs.
 * expandApprovalGroupsInStage takes a map of that same shape, uses it to swap roles for their
 * members and whole groups for their users, and then saves the stage. saveComplexAppStage is the
 * shared write path: it inserts or updates the stage row, saves each non-forwarded approver and
 * marks the stage's other approver rows deleted. The permission check, to-do creation and approver
 * replacement all skip approvers who already have a submitted status other than one fixed status
 * ID. A null due date is written as epoch zero and read back as null, and the due-date offset is
 * scaled by 1000 between the row and the object.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.approval.ApprovalUtility;
import com.dorviza.webcenter.exceptions.ApproversWithoutViewPermissionsException;
import com.dorviza.webcenter.exceptions.StageContainsPlaceholdergroupException;
import com.dorviza.webcenter.forwardaction.ForwardActionMgr;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.TimestampUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Stage rows go through BaseObjectDB's generic load, insert, update and delete. This class
 * supplies the table name, the item factory, the row mapping and the column values, and adds the
 * approver-related operations.
 */
public class ComplexApprovalStageDB extends BaseObjectDB<ComplexApprovalStage> implements IDestroy {
	/**
	 * Base table used by insert, update, load by ID and the per-rule queries.
	 */
	public static final String TABLENAME = "Approval_Stage";
	/**
	 * Joined rule-and-stage view, used when stages are looked up by document, document version or
	 * project. Its rows carry the stage ID in a Stage_ID column, which loadDataFromView reads.
	 */
	public static final String VIEWNAME = "Approval_Rule_StageQ";
	private static final Logger _logger = LogMgr.getLogger(ComplexApprovalStageDB.class);

	/**
	 * Column names of Approval_Stage. A constant's name can differ from its column, as
	 * Keep_Forwarded_Approval_Upon_New_Version does.
	 */
	public class Columns {
		public static final String Approval_Rule_ID = "Approval_Rule_ID";
		public static final String Stage_Name = "Stage_Name";
		public static final String Stage_Counter = "Stage_Counter";
		public static final String Due_Date = "Due_Date";
		public static final String Lead_Time = "Lead_Time";
		public static final String Cond_Approval_Allowed = "Cond_Approval_Allowed";
		public static final String Fwd_Approval_Link_Allowed = "Fwd_Approval_Link_Allowed";
		public static final String Keep_Forwarded_Approval_Upon_New_Version = "Keep_Fwd_App_Upon_New_Version";
		public static final String Upon_Rejection = "Upon_Rejection";
		public static final String Require_Review_State = "Require_Review_State";
		public static final String InheritPreviousApprovals = "Inherit_Previous_Approvals";
		public static final String DueDateAttributeID = "DueDate_Attribute_ID";
		/**
		 * The object holds this value scaled by 1000: a row value of 3600 is read as 3600000 and
		 * written back as 3600.
		 */
		public static final String DueDateOffset = "DueDate_Offset";

	}

	/**
	 * Extra view columns used only as query filters for project, document, document version and
	 * stage deletion; loadDataFromView does not read them into the stage.
	 */
	public class ViewColumns {
		public static final String PROJECT_ID = "Project_ID";
		public static final String FODLER_ID = "Folder_ID";
		public static final String DOCUMENT_ID = "Document_ID";
		public static final String DOCVERSION_ID = "DocVersion_ID";
		public static final String STAGE_DELETED = "stage_deleted";
	}

	@Override
	protected String tableName() {
		return TABLENAME;
	}

	@Override
	protected ComplexApprovalStage makeItem() {
		return new ComplexApprovalStage();
	}

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {

	}

	/**
	 * Loads by stage ID from Approval_Stage rather than from the view, and returns the base-class
	 * result, so false means no row was loaded.
	 */
	public boolean load(AppContext ctx, String Id, ComplexApprovalStage base) throws SQLException {
		return super.load(ctx, TABLENAME, Id, base);
	}

	/**
	 * Rewrites the stage's approver list for a start. Roles are replaced from roleAssignmentMap,
	 * and each WHOLE_GROUP entry becomes one approver per group member, built with the
	 * two-argument initialize used for user approvers. The result is saved through
	 * saveComplexAppStage. Saving marks every approver row of the stage that was not saved as
	 * deleted, so the WHOLE_GROUP rows are dropped and the per-user rows take their place. Returns
	 * the same stage object.
	 */
	public ComplexApprovalStage expandApprovalGroupsInStage(AppContext ctx, DocVersion docVersion,
			ComplexApprovalStage cAppStage, HashMap<String, Vector<String>> roleAssignmentMap)
			throws SQLException, Exception {

		ComplexStageApproverDB complexStageApproverDB = new ComplexStageApproverDB();

		// exclude forwarded approvers
		Vector<ComplexStageApprover> approvers = new Vector<ComplexStageApprover>();
		// Forwarded approvals are filtered out before role replacement and group expansion, so
		// neither step sees them.
		approvers.addAll(complexStageApproverDB.findApproversByStageID(ctx, cAppStage.getObjectID()).stream()
				.filter(approver -> !approver.isForwardedApproval()).collect(Collectors.toList()));

		// modify user list with users of assigned role
		replaceAssignedRolesInAppStageSetup(approvers, roleAssignmentMap, cAppStage.getObjectID());

		Vector<ComplexStageApprover> newApprovers = new Vector<ComplexStageApprover>();
		UserInGroupDB userInGroupDB = new UserInGroupDB();
		if (approvers != null) {
			for (int i = 0; i < approvers.size(); i++) {
				ComplexStageApprover existingComplexStageApprover = approvers.elementAt(i);
				// A WHOLE_GROUP entry is not carried into newApprovers; only one new approver for
				// each of its members is.
				if (existingComplexStageApprover.approverType() == ComplexStageApprover.WHOLE_GROUP) {
					String groupID = existingComplexStageApprover.approverGroupID();
					Vector<UserInGroup> userList = new Vector<UserInGroup>();
					userInGroupDB.loadByGroupID(ctx, groupID, userList, null, true);
					if (userList != null) {
						for (int j = 0; j < userList.size(); j++) {
							UserInGroup userInGroup = userList.elementAt(j);
							String userID = userInGroup.getUserID();

							ComplexStageApprover newComplexStageApprover = new ComplexStageApprover();
							newComplexStageApprover.initialize(cAppStage.getObjectID(), userID);

							// keep track of where the user originally comes from
							String originalApprover = existingComplexStageApprover.originalApproverID();
							// If the group entry has no ID-format original approver, the group
							// itself becomes the original. Otherwise the existing original is kept
							// and the group is recorded as the original group. Example: role R was
							// assigned group G by the role replacement, so each of G's users ends
							// up with original R and original group G.
							if (!IdGenerator.isIDFormat(originalApprover)) {
								newComplexStageApprover.setOriginalApprover(groupID, null, ComplexStageApprover.WHOLE_GROUP);
							} else {
								newComplexStageApprover.setOriginalApprover(originalApprover, groupID, ComplexStageApprover.WHOLE_GROUP);
							}

							newApprovers.add(newComplexStageApprover);
						}
					}
				} else if (existingComplexStageApprover.approverType() == ComplexStageApprover.ONE_OF_GROUP
						|| existingComplexStageApprover.approverType() == ComplexStageApprover.ONE_OF_ROLE) {
					// approver types ONE_OF_GROUP and ONE_OF_ROLE: fall back to the approver group
					// as original approver
					String originalApprover = existingComplexStageApprover.originalApproverID();
					// ONE_OF_GROUP and ONE_OF_ROLE stay as they are; only a missing ID-format
					// original approver is filled in with the approver's group.
					if (!IdGenerator.isIDFormat(originalApprover)) {
						existingComplexStageApprover.setOriginalApprover(existingComplexStageApprover.approverGroupID(),
								null, existingComplexStageApprover.approverType());
					}
					newApprovers.add(existingComplexStageApprover);
				} else {
					// USER approvers and any other type not handled above pass through unchanged.
					newApprovers.add(existingComplexStageApprover);
				}
			}
			// The stage now holds the expanded list. Saving persists it and marks the rows that
			// were left out as deleted.
			cAppStage.setApprovers(newApprovers);

			this.saveComplexAppStage(ctx, cAppStage);
		}
		return cAppStage;

	}

	/**
	 * Rebuilds stageApprovers in place from the role assignments. Returns true only if at least
	 * one assignee approver was newly added. Each map value lists member IDs that carry a
	 * one-letter prefix, 'G' for a group and 'U' for a user. Duplicates are avoided with contains,
	 * which uses the approver's equals. With a null or empty list or map, nothing is touched and
	 * false is returned.
	 */
	private boolean replaceAssignedRolesInAppStageSetup(Vector<ComplexStageApprover> stageApprovers,
			HashMap<String, Vector<String>> roleAssignmentMap, String appStageID) {

		boolean approversListChanged = false;

		if (!VectorUtils.isEmptyOrNull(stageApprovers)
				&& (roleAssignmentMap != null && !roleAssignmentMap.isEmpty())) {

			// work on a copy, stageApprovers is refilled below
			Vector<ComplexStageApprover> temporaryApprovers = (Vector<ComplexStageApprover>) stageApprovers.clone();
			stageApprovers.clear();

			if (!VectorUtils.isEmptyOrNull(temporaryApprovers)) {

				for (ComplexStageApprover curApprover : temporaryApprovers) {

					// approver types USER and ONE_OF_ROLE -> keep configured assignments as it is
					if (curApprover.approverType() == ComplexStageApprover.USER
							|| curApprover.approverType() == ComplexStageApprover.ONE_OF_ROLE) {
						if (!stageApprovers.contains(curApprover)) {
							stageApprovers.add(curApprover);
						}
					}
					// other approver types -> replace role with assigned members
					else {
						// Looked up by the approver's group ID. An approver whose group has no
						// entry, or an empty one, is kept as it is by the else branch below.
						Vector<String> prefixedAssigneeMemberIDs = roleAssignmentMap.get(curApprover.approverGroupID());
						if (!VectorUtils.isEmptyOrNull(prefixedAssigneeMemberIDs)) {
							for (String curAssignedPrefixedMemberID : prefixedAssigneeMemberIDs) {

								ComplexStageApprover newComplexStageApprover = new ComplexStageApprover();

								boolean isGroupAssignee = false;
								// check if new approver is a group or user
								if (curAssignedPrefixedMemberID.startsWith("G")) {
									// group
									isGroupAssignee = true;
								} else if (curAssignedPrefixedMemberID.startsWith("U")) {
									// do nothing -> isGroupAssignee already false
								} else {
									// do not process further, as neither group nor user is asked
									continue;
								}

								// remove assignee prefix "G" or "U"
								String curAssignedMemberID = curAssignedPrefixedMemberID
										.substring("G".length());

								// Both prefixes are one character long, so the substring above
								// strips 'U' as well as 'G': 'G42' and 'U42' both give '42'. A
								// group assignee keeps the role entry's approver type unless its
								// ID contains '_UA'.
								if (isGroupAssignee) {
									// approver is of type group
									// check if approver is UA-wrapped
									int UAIdExtIndex = curAssignedMemberID.indexOf("_UA");
									// With a '_UA' marker, only the text after the marker is used,
									// and it becomes a user approver: 'abc_UAxyz' yields the user
									// ID 'xyz'.
									if (UAIdExtIndex > -1) {
										// group is UA wrapped
										// remove UA ext from group ID and create approver of approver type user
										curAssignedMemberID = curAssignedMemberID.substring(UAIdExtIndex + 3);
										newComplexStageApprover.initialize(appStageID, curAssignedMemberID);
									} else {
										// group assignee is not a UA wrapped group -> keep approver type
										newComplexStageApprover.initialize(appStageID, null, curAssignedMemberID, curApprover.approverType());
									}
								} else {
									// approver of approver type user
									newComplexStageApprover.initialize(appStageID, curAssignedMemberID);
								}

								// Each replacement records the replaced entry's group ID and type
								// as its original approver. expandApprovalGroupsInStage and the
								// to-do lookup in updateToDoList both read this original.
								newComplexStageApprover.setOriginalApprover(curApprover.approverGroupID(), null,
										curApprover.approverType());

								// Only a newly added assignee sets the result to true. Keeping an
								// unassigned role in the else branch does not.
								if (!stageApprovers.contains(newComplexStageApprover)) {
									approversListChanged = true;
									stageApprovers.add(newComplexStageApprover);
								}
							}
						} else {
							// no assignments
							if (!stageApprovers.contains(curApprover)) {
								stageApprovers.add(curApprover);
							}
						}
					}
				}
			}
		}

		return approversListChanged;
	}

	/**
	 * Finds placeholder groups among the stage's non-USER approvers and makes sure each one has
	 * assignees. A placeholder is a group with no loaded members, or a group flagged as a role.
	 * With a caller-supplied map, the map is only checked: a placeholder missing as a key throws
	 * StageContainsPlaceholdergroupException. Without one, each placeholder's project role members
	 * are loaded and stored under the group ID; an empty result, or assignees that
	 * hasEmptyRoleAssignees rejects, also throw. The first failing group ends the scan. Returns
	 * the supplied map or the newly built one.
	 */
	public HashMap<String, Vector<String>> checkExistingPlaceholderGroups(AppContext ctx, DocVersion docVersion,
			ComplexApprovalStage cAppStage, String projectID, HashMap<String, Vector<String>> roleAssignmentMap)
			throws StageContainsPlaceholdergroupException, SQLException, Exception {

		HashMap<String, Vector<String>> finalRoleAssignmentMap = null;
		boolean roleAssignmentMapInitialized = false;

		// if roleAssignmentMap has already info about assignments of groups, do not re-query
		if (roleAssignmentMap != null) {
			roleAssignmentMapInitialized = true;
			finalRoleAssignmentMap = roleAssignmentMap;
		} else {
			finalRoleAssignmentMap = new HashMap<String, Vector<String>>();
		}

		ProjectMgrDB projMgrDB = new ProjectMgrDB();
		ComplexStageApproverDB complexStageApproverDB = new ComplexStageApproverDB();
		Vector<ComplexStageApprover> approvers = complexStageApproverDB.findApproversByStageID(ctx,
				cAppStage.getObjectID());
		if (approvers != null) {
			// iterate through approvers/assignees
			for (int i = 0; i < approvers.size(); i++) {
				// pick one find out if approver is group
				ComplexStageApprover existingComplexStageApprover = approvers.elementAt(i);
				// USER approvers are never treated as placeholders. Every other approver type is
				// checked here.
				if (existingComplexStageApprover.approverType() != ComplexStageApprover.USER) {
					String groupID = existingComplexStageApprover.approverGroupID();
					UserInGroupDB userInGroupDB = new UserInGroupDB();
					Vector<UserInGroup> userList = new Vector<UserInGroup>();
					userInGroupDB.loadByGroupID(ctx, groupID, userList, null, false);
					// find out if group is Role (which is a placeholder group)
					GroupDB groupDB = new GroupDB();
					Group group = new Group();
					groupDB.load(ctx, groupID, group);

					// Either condition marks a placeholder: an empty or null member list, or the
					// role flag on the loaded group.
					if (VectorUtils.isEmptyOrNull(userList) || group.isRole()) {

						// a placeholder group has been detected
						if (roleAssignmentMapInitialized) {

							if (!finalRoleAssignmentMap.containsKey(groupID)) {
								throw new StageContainsPlaceholdergroupException(
										"Cannot start the stage because the stage contains Empty Group(s)/unassigned Role Group(s).");
							}
						} else {

							// Member IDs are stored exactly as returned. The expansion step later
							// reads them as 'G'- or 'U'-prefixed IDs.
							Vector<String> assignedMemberIDs = projMgrDB.loadMemberIDsAssignedToProjectRole(ctx,
									projectID, groupID);

							if (VectorUtils.isEmptyOrNull(assignedMemberIDs)
									|| ComplexApprovalRuleDB.hasEmptyRoleAssignees(ctx, assignedMemberIDs)) {
								throw new StageContainsPlaceholdergroupException(
										"Cannot start the stage because the stage contains Empty Group(s)/unassigned Role Group(s).");
							}

							finalRoleAssignmentMap.put(groupID, assignedMemberIDs);
						}
					}
				}
			}
		}

		return finalRoleAssignmentMap;

	}

	/**
	 * Checks if the list of approvers have view permissions on the document version being checked.
	 */
	public void checkViewPermissions(AppContext ctx, String docVersionID, ComplexApprovalStage cAppStage)
			throws ApproversWithoutViewPermissionsException, SQLException, Exception {

		// Approver rows are loaded fresh by stage ID, so the approver list held in cAppStage is
		// not consulted.
		ComplexStageApproverDB complexStageApproverDB = new ComplexStageApproverDB();
		Vector<ComplexStageApprover> approvers = complexStageApproverDB.findApproversByStageID(ctx,
				cAppStage.getObjectID());
		DocVersionMgrDB docVersionMgrDB = new DocVersionMgrDB();
		UserDB userDB = new UserDB();
		GroupDB groupDB = new GroupDB();
		if (approvers != null) {

			// do not verify permissions for approvers who have already reviewed
			PageListUserApprovalDB pageListUserApprovalDB = new PageListUserApprovalDB();
			// Only non-pending statuses are loaded, so an approver whose only entry is pending is
			// still checked.
			boolean include_pending = false;
			Vector<PageListUserApproval> submittedApprovals = pageListUserApprovalDB.loadApprovalStatuses(ctx,
					docVersionID, cAppStage.getObjectID(), -1, include_pending);

			for (int i = 0; i < approvers.size(); i++) {
				ComplexStageApprover existingComplexStageApprover = approvers.elementAt(i);

				// skip forwarded approval check
				if (existingComplexStageApprover.isForwardedApproval()) {
					continue;
				}

				// An approver with a matching submitted status is skipped, even if that approver
				// no longer has view permission.
				boolean haspproved = approverHasAlreadyApproved(ctx, submittedApprovals, existingComplexStageApprover);
				if (!haspproved) {
					// check user has view permissions on the document
					if (existingComplexStageApprover.approverType() == ComplexStageApprover.USER) {
						// admin does not need individual view permissions
						boolean isAdmin = userDB.isAdmin(ctx, existingComplexStageApprover.approverUserID());
						if (!isAdmin) {
							Permission perm = docVersionMgrDB.loadUserPermission(ctx, docVersionID,
									existingComplexStageApprover.approverUserID(), false);
							// A missing permission record counts the same as one without view
							// rights. The first such user is logged and thrown, which ends the
							// whole check.
							if (perm == null || !perm.isView()) {
								User user = new User();
								userDB.load(ctx, existingComplexStageApprover.approverUserID(), user);
								String errMsg = "There are approval users without view permissions on the document ( user: "
										+ user.getDisplayNameAndUserId() + ")";
								_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "checkViewPermissions", errMsg);
								throw new ApproversWithoutViewPermissionsException(errMsg);
							}
						}
					} else {
						// admin group does not need individual view permissions
						boolean isAdmin = groupDB.isAdmin(ctx, existingComplexStageApprover.approverGroupID());
						if (!isAdmin) {
							Permission perm = docVersionMgrDB.loadGroupPermission(ctx, docVersionID,
									existingComplexStageApprover.approverGroupID(), false);
							// Same rule for groups: the group's own permission record on the
							// version is checked, and the first group without view rights is
							// logged and thrown.
							if (perm == null || !perm.isView()) {
								Group group = new Group();
								groupDB.load(ctx, existingComplexStageApprover.approverGroupID(), group);
								String errMsg = "There are approval users without view permissions on the document (  group: "
										+ group.getName() + ")";
								_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "checkViewPermissions", errMsg);
								throw new ApproversWithoutViewPermissionsException(errMsg);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Resynchronises the to-do entries of a document version with the stage's approvers. First
	 * every to-do of the version in the project is marked deleted. Then each approver without a
	 * submitted status gets its matching record revived, or a new one inserted. This way current
	 * approvers get their earlier records back instead of duplicates, while entries that match no
	 * approver of this stage stay deleted.
	 */
	public ComplexApprovalStage updateToDoList(AppContext ctx, String docVersionID, String projectID,
			ComplexApprovalStage cAppStage) throws SQLException, Exception {

		ComplexStageApproverDB complexStageApproverDB = new ComplexStageApproverDB();
		Vector<ComplexStageApprover> approvers = complexStageApproverDB.findApproversByStageID(ctx,
				cAppStage.getObjectID());

		UserToDoMgrDB userToDoMgrDB = new UserToDoMgrDB();
		UserToDoDB userToDoDB = new UserToDoDB();
		Vector<UserToDo> versionToDolist = new Vector<UserToDo>();
		userToDoMgrDB.loadToDoByProjectDocVersion(ctx, projectID, docVersionID, null, versionToDolist, false, false);

		PageListUserApprovalDB pageListUserApprovalDB = new PageListUserApprovalDB();
		boolean include_pending = false;
		Vector<PageListUserApproval> submittedApprovals = pageListUserApprovalDB.loadApprovalStatuses(ctx, docVersionID,
				cAppStage.getObjectID(), -1, include_pending);

		if (versionToDolist != null) {
			// delete to do list items if need to
			for (int i = 0; i < versionToDolist.size(); i++) {
				UserToDo userToDo = versionToDolist.elementAt(i);
				userToDoDB.markAsDeleted(ctx, userToDo.getObjectID());
			}
		}

		if (approvers != null) {
			for (int i = 0; i < approvers.size(); i++) {
				ComplexStageApprover approver = approvers.elementAt(i);

				boolean hasAlreadyApproved = approverHasAlreadyApproved(ctx, submittedApprovals, approver);
				if (!hasAlreadyApproved) {

					// ID of the forwarded approval, if any
					String forwardedApproverID = approver.isForwardedApproval() ? approver.getForwardedApproval().getObjectID() : null;

					// add to do list if need to
					UserToDo userToDo;

					// A forwarded approval's to-do belongs to the forward target and is found by
					// that user and the forwarded-approval ID. Other approvals match on user,
					// group, original approver and original group.
					if (approver.isForwardedApproval()) {
						// get todo for forwarded approval with the target user
						userToDo = userToDoDB.findToDoRecord(ctx, projectID, docVersionID, approver.getForwardedApproval().getForwardTo(),
								null, null, null, forwardedApproverID, false);
					} else {
						// get todo for other approvals
						userToDo = userToDoDB.findToDoRecord(ctx, projectID, docVersionID, approver.approverUserID(),
								approver.approverGroupID(), approver.originalApproverID(), approver.originalApproverGroupID(), forwardedApproverID, false);
					}

					// A record that exists and is not deleted is left untouched. A deleted one,
					// including one marked deleted a moment ago, is revived with its approval-made
					// flag recomputed.
					if (userToDo.isLoaded()) {
						// recover todo item if it's there from previously.
						if (userToDo.isDeleted()) {
							userToDo.setDeleted(false);
							// The approval counts as made when the approver is not active.
							userToDo.setIsApprovalMade(!approver.isActive());
							userToDoDB.update(ctx, userToDo);
						}
					} else {

						userToDo = new UserToDo();

						// Forwarded to-dos carry only the target user and the forwarded-approval
						// ID. Their approval-made flag is not set here.
						if (approver.isForwardedApproval()) {
							userToDo.setUserID(approver.getForwardedApproval().getForwardTo());
							userToDo.setGroupID(null);
							userToDo.setApproverID(null, null);
							userToDo.setForwardApprovalID(approver.getForwardedApproval().getObjectID(), null);
						} else {
							userToDo.setUserID(approver.approverUserID());
							userToDo.setGroupID(approver.approverGroupID());
							userToDo.setApproverID(approver.originalApproverID(), approver.originalApproverGroupID());
							userToDo.setForwardApprovalID(null, null);
							userToDo.setIsApprovalMade(!approver.isActive());
						}

						userToDo.setVersionID(docVersionID);
						userToDo.setProjectID(projectID);
						// Ties the to-do to the approver row it was created for, so a later run
						// can find and revive it.
						userToDo.setStageApprovalID(approver.getObjectID());

						// A new to-do ID is generated for the context's site before the insert.
						String idString = ctx.getIdGenerator().getUserTodoListID(ctx.getSiteID());
						userToDoDB.insert(ctx, idString, userToDo);
					}
				}
			}
		}

		return cAppStage;
	}

	/**
	 * @param oldApproverID The approver ID, which is about to be replaced
	 * @param oldIsGroup If true, then oldApproverID is the group ID, If false then oldApproverID is the user ID
	 * @param originalApproverID The "original" approver ID
	 * @param groupID The new group to replace with
	 * @param userID The new user to replace with
	 */
	public boolean replaceStageApprover(AppContext ctx, ComplexApprovalStage stage, String docVersionID,
			String oldApproverID, boolean oldIsGroup, String originalApproverID, String originalApproverGroupID,
			boolean originalIsRole, String groupID, String userID) throws SQLException, Exception {

		// Works on the in-memory stage.approvers(). Matching approvers are changed in place and
		// the stage is flagged modified; nothing about the stage itself is saved here, only
		// forwarded actions may be deleted. Returns true if any approver was replaced.
		boolean retval = false;
		if (stage.approvers() != null) {
			PageListUserApprovalDB pageListUserApprovalDB = new PageListUserApprovalDB();
			// A null userID means the replacement is the group groupID. Otherwise userID is used,
			// even if groupID is also set.
			boolean newApproverIsGroup = (userID == null);
			String newApprover = newApproverIsGroup ? groupID : userID;
			boolean include_pending = false;
			Vector<PageListUserApproval> submittedApprovals = pageListUserApprovalDB.loadApprovalStatuses(ctx,
					docVersionID, stage.getObjectID(), -1, include_pending);

			for (int i = 0; i < stage.approvers().size(); i++) {
				ComplexStageApprover curApprover = stage.approvers().elementAt(i);

				// Forwarded approvals are never replaced directly; they are checked again after
				// the loop, once something has changed.
				if (curApprover.isForwardedApproval()) {
					continue;
				}

				if (oldApproverID != null) {

					// An approver matches only if the old ID equals its group ID or its user ID,
					// as oldIsGroup selects, and both its original approver and its original group
					// equal the given ones. There is no break, so every matching approver is
					// replaced.
					if (((oldIsGroup && oldApproverID.equals(curApprover._approverGroupID))
							|| (!oldIsGroup && oldApproverID.equals(curApprover._approverUserID)))
							&& (curApprover.equalsOriginalApproval(originalApproverID)
									&& curApprover.equalsOriginalApprovalGroup(originalApproverGroupID))) {
						// replace

						// if the approver is in the list of approved items, then don't allow replace
						boolean hasAlreadyApproved = approverHasAlreadyApproved(ctx, submittedApprovals, curApprover);
						if (!hasAlreadyApproved) {

							if (newApproverIsGroup) {
								// the new user is group

								// if original approver ID is ID format (role) then keep its approver type, group otherwise
								int newApproverType = IdGenerator.isIDFormat(curApprover.originalApproverID()) ? curApprover.originalApproverType()
										: 1;
								// The type is the original approver's type when that ID has ID
								// format, and the fixed value 1 otherwise. With originalIsRole the
								// original approver ID is kept; otherwise the new group becomes
								// its own original.
								curApprover.setGroupID(newApprover, newApproverType);
								String newOriginalApprover = originalIsRole ? curApprover.originalApproverID() : newApprover;
								curApprover.setOriginalApprover(newOriginalApprover, null, newApproverType);
							} else {
								// the new user is user
								curApprover.setUserID(newApprover);

								// For a user replacement, a role origin is kept together with its
								// original type.
								if (originalIsRole) {
									curApprover.setOriginalApprover(curApprover.originalApproverID(), null, curApprover.originalApproverType());
								} else {
									// Replacing with a user while the original is not a role
									// clears the original approver and sets USER.
									curApprover.setOriginalApprover(null, null, ComplexStageApprover.USER);
								}
							}
							stage.setModified(true);
							retval = true;
						}
					}
				}
			}
			
			// Runs only when something was replaced, since only then can a forwarder have lost the
			// approver position it forwarded from.
			if (retval) {
				// revoke forwarded approvals whose forwarding user is no longer a valid approver
				String projectID = null;
				ProjectDocMgrDB projectDocMgrDB = new ProjectDocMgrDB();
				List<ProjectDoc> list = new ArrayList<ProjectDoc>();
				projectDocMgrDB.loadByDocVersionId(ctx, docVersionID, list);
				// The project ID is taken only when the version belongs to exactly one project
				// document. With no project document or several, null is passed to the validation.
				if (list.size() == 1) {
					projectID = list.get(0).getProjectID();
				}
				String projectIDFinal = projectID; // Variable used in lambda expression should be final 
				
				// Maps each non-forwarded approver's object ID to that approver, so a forwarded
				// approval finds its master through getStageApprover().
				Map<String, ComplexStageApprover> approvalMap = new HashMap<String, ComplexStageApprover>();
				
				stage.approvers().stream().filter(app -> app.isForwardedApproval() == false).forEach(app -> {
					approvalMap.put(app.getObjectID(), app);
				});

				
				stage.approvers().stream().filter(app -> app.isForwardedApproval()).forEach(app -> {
					
					String forwardedUserID = app.getForwardedApproval().getForwardBy();
					ComplexStageApprover masterApprover = approvalMap.get(app.getForwardedApproval().getStageApprover());
					
					boolean revokeForwarded = false;
					try {
						// The forwarding user is checked against the master approver. If the user
						// no longer qualifies, the master is made active again and the forwarded
						// actions are deleted.
						revokeForwarded = !ApprovalUtility.validateUserBeingApprover(ctx, projectIDFinal, forwardedUserID, masterApprover);

						if (revokeForwarded) {

							masterApprover.setActive(true);
							ForwardActionMgr forwardActionMgr = new ForwardActionMgr();
							forwardActionMgr.deleteForwardedActions(ctx, app.getForwardedApproval());
						}
					} catch (Exception e) {
						_logger.log(Level.SEVERE,
								"replaceStageApprover - ApprovalUtility.validateUserBeingApprover throws exception. Forwarded approval will not get revoked",
								e);
					}
				});
			}
		}		

		return retval;
	}

	/**
	 * True when any submitted status matches the approver through
	 * submittedApprovalMatchesApprover, except a status equal to the fixed ID compared below (case
	 * is ignored). A null list gives false.
	 */
	private boolean approverHasAlreadyApproved(AppContext ctx, Vector<PageListUserApproval> submittedApprovals,
			ComplexStageApprover approver) throws Exception {
		if (submittedApprovals == null) {
			return false;
		}
		for (int i = 0; i < submittedApprovals.size(); i++) {
			PageListUserApproval submittedStatus = submittedApprovals.elementAt(i);
			String appStatus = submittedStatus.getApprovalStatus();

			if (!appStatus.equalsIgnoreCase("00001_0000000002")
					&& submittedStatus.submittedApprovalMatchesApprover(approver)) {
				// there is an approval status already.
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes the stage and its approver set. If the stage ID loads an existing row, that row is
	 * updated; otherwise, including for a null or empty ID, a new ID is generated and the row is
	 * inserted. Each non-forwarded approver is then pointed at the stage and saved. Finally, any
	 * approver row of the stage whose ID was not saved in this call is marked deleted, so the
	 * saved list replaces the stored one.
	 */
	public ComplexApprovalStage saveComplexAppStage(AppContext ctx, ComplexApprovalStage cAppStage)
			throws SQLException, Exception {

		String stageID = cAppStage.getObjectID();
		ComplexApprovalStage cAppStageSaved = null;
		if (stageID != null && stageID.length() > 0) {
			cAppStageSaved = new ComplexApprovalStage();
			// A stage ID whose row cannot be loaded is treated as a new stage and inserted.
			if (!this.load(ctx, TABLENAME, stageID, cAppStageSaved)) {
				cAppStageSaved = null;
			}
		}

		boolean newStage = false;
		if (cAppStageSaved != null) {
			cAppStage.setObjectID(cAppStageSaved.getObjectID());
			stageID = cAppStageSaved.getObjectID();
			this.update(ctx, cAppStage);
		} else {
			String id = ctx.getIdGenerator().getNextCAppStageIndex(ctx.getSiteID());
			stageID = id;
			this.insert(ctx, id, cAppStage);
			newStage = true;
		}

		// Key and value are both the saved approver ID, so the value search done by contains below
		// finds the saved IDs.
		Hashtable<String, String> savedApproverIDs = new Hashtable<String, String>();

		Vector<ComplexStageApprover> approvers = cAppStage.approvers();
		ComplexStageApproverDB complexStageApproverDB = new ComplexStageApproverDB();

		if (approvers != null) {

			for (int i = 0; i < approvers.size(); i++) {
				ComplexStageApprover approver = approvers.elementAt(i);

				// skip forwarded approvals
				if (approver.isForwardedApproval()) {
					continue;
				}

				// Each approver is pointed at the stage ID in use, which for a new stage is the
				// freshly generated one.
				approver.setAppStageID(stageID);
				if (newStage) {
					// Only for a newly inserted stage are approver IDs cleared before saving, so
					// none keeps an ID from an earlier row. On update, the IDs are passed to
					// saveComplexStageApprover as they are.
					approver.setObjectID(null);
				}
				ComplexStageApprover savedComplexApprover = complexStageApproverDB.saveComplexStageApprover(ctx,
						approver);
				// Only approvers that saveComplexStageApprover returns are recorded as saved. A
				// null result leaves that approver's stored row open to the deletion below.
				if (savedComplexApprover != null) {
					String savedApproverID = savedComplexApprover.getObjectID();
					savedApproverIDs.put(savedApproverID, savedApproverID);

				}
			}
		}

		// mark approvers of the stage that were not saved above as deleted
		Vector<ComplexStageApprover> currentApprovers = complexStageApproverDB.findApproversByStageID(ctx, stageID);
		if (currentApprovers != null) {
			for (int i = 0; i < currentApprovers.size(); i++) {
				String approverID = currentApprovers.elementAt(i).getObjectID();
				if (!savedApproverIDs.contains(approverID)) {
					complexStageApproverDB.markAsDeleted(ctx, approverID, "Stage_Approvers");
				}
			}
		}
		return cAppStage;
	}

	/**
	 * Cascades a stage delete. After the stage row, the forwarded actions of each of its approvers
	 * are marked deleted by STAGE_APPROVER_ID. Then all Stage_Approvers and
	 * docVersion_approval_info rows with this Stage_ID are marked deleted. The approver list is
	 * read before the approver rows are marked deleted.
	 */
	@Override
	protected void markAsDeleted(AppContext ctx, String Id, String viewName) throws SQLException, Exception {

		super.markAsDeleted(ctx, Id, viewName);
		Hashtable<String, String> foriegnKeyTable = new Hashtable<>();

		ComplexStageApproverDB complexStageApproverDB = new ComplexStageApproverDB();
		Vector<ComplexStageApprover> complexApprovers = complexStageApproverDB.findApproversByStageID(ctx, Id);

		for (ComplexStageApprover e : complexApprovers) {
			foriegnKeyTable.put("STAGE_APPROVER_ID", e.getObjectID());
			markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Forwarded_Actions", null, false);
			// Cleared so that each call filters on exactly one key.
			foriegnKeyTable.clear();
		}
		
		foriegnKeyTable.put("Stage_ID", Id);
		// mark all other approvers and the approval records as deleted
		markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Stage_Approvers", null, false);

		// Cleared and refilled so this call filters on Stage_ID alone.
		foriegnKeyTable.clear();
		foriegnKeyTable.put("Stage_ID", Id);
		markAsDeletedByForeignKey(ctx, foriegnKeyTable, "docVersion_approval_info", null, false);

	}

	@Override
	public boolean load(AppContext ctx, String view, String Id, ComplexApprovalStage base) throws SQLException {

		return super.load(ctx, view, Id, base);

	}

	/**
	 * Reads a stage from a row of the rule and stage view, which carries the stage ID in its own
	 * Stage_ID column. An epoch-zero due date is mapped back to null, as in loadData.
	 */
	public void loadDataFromView(ResultSet rs, ComplexApprovalStage object) throws Exception {
		try {
			String approvalRuleID = JdbcUtility.getString(rs, Columns.Approval_Rule_ID);
			// The object ID comes from the view's Stage_ID column instead of from base-class
			// loading.
			String stageID = JdbcUtility.getString(rs, "Stage_ID");
			String name = JdbcUtility.getString(rs, Columns.Stage_Name);
			// Read as an int and narrowed to short, so only counters between -32768 and 32767 come
			// back unchanged.
			int counter = Integer.valueOf(JdbcUtility.getInt(rs, Columns.Stage_Counter)).shortValue();

			Timestamp dueDate = rs.getTimestamp(Columns.Due_Date);
			if (new Timestamp(0).equals(dueDate)) {
				dueDate = null;
			}

			long leadTime = Long.valueOf(JdbcUtility.getInt(rs, Columns.Lead_Time));

			String duedateAttributeID = JdbcUtility.getString(rs, Columns.DueDateAttributeID);
			// Scaled up by 1000: a row value of 5 becomes 5000 here, and setupData's division
			// turns it back into 5 on save.
			long duedateOffset = rs.getLong(Columns.DueDateOffset) * 1000;

			boolean condApprovalAllowed = JdbcUtility.getBoolean(rs, Columns.Cond_Approval_Allowed);
			boolean fwdApprovalLinkAllowed = JdbcUtility.getBoolean(rs, Columns.Fwd_Approval_Link_Allowed);
			boolean keepForwardApprovalNewVersion = JdbcUtility.getBoolean(rs,
					Columns.Keep_Forwarded_Approval_Upon_New_Version);
			boolean inheritPreviousApprovals = JdbcUtility.getBoolean(rs, Columns.InheritPreviousApprovals);
			int uponrejection = Integer.valueOf(JdbcUtility.getInt(rs, Columns.Upon_Rejection)).shortValue();
			int requireReviewState = Integer.valueOf(JdbcUtility.getInt(rs, Columns.Require_Review_State)).shortValue();
			object.setObjectID(stageID);
			object.initialize(approvalRuleID, name, counter, dueDate, leadTime, condApprovalAllowed, fwdApprovalLinkAllowed,
					keepForwardApprovalNewVersion, uponrejection, requireReviewState, inheritPreviousApprovals, duedateAttributeID,
					null, duedateOffset);
			object.successfulUpdate();
		} catch (Exception ex) {
			// Any failure is logged and rethrown unchanged.
			_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "loadData", ex.getMessage());

			throw ex;
		}
	}

	@Override
	public boolean loadData(ResultSet rs, ComplexApprovalStage object) throws SQLException {
		boolean retval = false;

		// Base fields are loaded first. The stage fields are read only if that succeeds, and a
		// false result is passed through.
		retval = super.loadData(rs, object);

		if (retval) {
			try {
				String approvalRuleID = JdbcUtility.getString(rs, Columns.Approval_Rule_ID);
				String name = JdbcUtility.getString(rs, Columns.Stage_Name);
				int counter = Integer.valueOf(JdbcUtility.getInt(rs, Columns.Stage_Counter)).shortValue();

				Timestamp dueDate = rs.getTimestamp(Columns.Due_Date);

				long leadTime = Long.valueOf(JdbcUtility.getInt(rs, Columns.Lead_Time));

				String duedateAttributeID = JdbcUtility.getString(rs, Columns.DueDateAttributeID);
				long duedateOffset = rs.getLong(Columns.DueDateOffset) * 1000;

				boolean condApprovalAllowed = JdbcUtility.getBoolean(rs, Columns.Cond_Approval_Allowed);
				boolean fwdApprovalLinkAllowed = JdbcUtility.getBoolean(rs, Columns.Fwd_Approval_Link_Allowed);
				boolean keepForwardedApprovalNewVersion = JdbcUtility.getBoolean(rs,
						Columns.Keep_Forwarded_Approval_Upon_New_Version);
				int uponrejection = Integer.valueOf(JdbcUtility.getInt(rs, Columns.Upon_Rejection)).shortValue();
				int requireReviewState = Integer.valueOf(JdbcUtility.getInt(rs, Columns.Require_Review_State)).shortValue();
				boolean inheritPreviousApproval = JdbcUtility.getBoolean(rs, Columns.InheritPreviousApprovals);
				// Epoch zero is what setupData writes when the stage has no due date, so it is
				// mapped back to null here.
				Timestamp zeroTime = new Timestamp(0);
				if (zeroTime.equals(dueDate)) {
					dueDate = null;
				}

				object.initialize(approvalRuleID, name, counter, dueDate, leadTime, condApprovalAllowed,
						fwdApprovalLinkAllowed, keepForwardedApprovalNewVersion, uponrejection, requireReviewState,
						inheritPreviousApproval, duedateAttributeID, null, duedateOffset);

				object.successfulUpdate();
				retval = true;
			} catch (SQLException ex) {
				_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "loadData", ex.getMessage());

				throw ex;
			} catch (RuntimeException ex) {
				// Runtime failures from parsing or narrowing are logged and rethrown just like SQL
				// errors.
				_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "loadData", ex.getMessage());

				throw ex;
			}
		}
		return retval;
	}

	@Override
	public void insert(AppContext ctx, String Id, ComplexApprovalStage base) throws SQLException, Exception {
		super.insert(ctx, TABLENAME, Id, base);
	}

	@Override
	public void update(AppContext ctx, ComplexApprovalStage base) throws SQLException, Exception {
		super.update(ctx, TABLENAME, base);

	}

	@Override
	protected void setupData(SqlUpdateFormatter formatter, ComplexApprovalStage object) {

		try {
			ComplexApprovalStage complexApprovalStage = object;
			String appRuleID = complexApprovalStage.approvalRuleID();
			String name = complexApprovalStage.name();
			int counter = complexApprovalStage.counter();
			Timestamp due_date = complexApprovalStage.dueDate();
			boolean conApproval = complexApprovalStage.isCondApprovalAllowed();
			int uponrejection = complexApprovalStage.uponrejection();
			int requireReviewState = complexApprovalStage.getRequireReviewState();
			boolean inheritPreviousApprovals = complexApprovalStage.getInheritPreviousApprovals();
			boolean fwdApprovalLink = complexApprovalStage.isFwdApprovalLinkAllowed();
			boolean keepForwardApprovalWhenNewVersion = complexApprovalStage.isKeepForwardedApprovalNewVersion();

			if (StringUtils.checkForValue(appRuleID)) {
				formatter.addIdField(Columns.Approval_Rule_ID, appRuleID);
			}
			formatter.addStringField(Columns.Stage_Name, name, false);

			formatter.addIntField(Columns.Stage_Counter, counter);
			// A null due date is written as epoch zero, which both loaders turn back into null.
			if (due_date != null) {
				formatter.addTimestampField(Columns.Due_Date, due_date);
			} else {
				Timestamp zeroTime = new Timestamp(0l);
				formatter.addTimestampField(Columns.Due_Date, zeroTime);
			}
			formatter.addDoubleField(Columns.Lead_Time, complexApprovalStage.leadTime());

			formatter.addIdField(Columns.DueDateAttributeID, complexApprovalStage.getDueDateAttributeID());
			// Divided by 1000 with integer division and cast to int: 7200000 is stored as 7200,
			// and a remainder below 1000 is dropped, so 1500 becomes 1.
			formatter.addIntField(Columns.DueDateOffset, (int) (complexApprovalStage.getDueDateOffset() / 1000));

			formatter.addBooleanField(Columns.Cond_Approval_Allowed, conApproval);
			formatter.addIntField(Columns.Upon_Rejection, uponrejection);
			formatter.addIntField(Columns.Require_Review_State, requireReviewState);
			formatter.addBooleanField(Columns.InheritPreviousApprovals, inheritPreviousApprovals);
			formatter.addBooleanField(Columns.Fwd_Approval_Link_Allowed, fwdApprovalLink);
			formatter.addBooleanField(Columns.Keep_Forwarded_Approval_Upon_New_Version, keepForwardApprovalWhenNewVersion);

			// The Deleted flag is written along with the other fields, so saving an object also
			// stores its deleted state.
			formatter.addBooleanField("Deleted", object.isDeleted());
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "setupData", ex.getMessage());
		}
	}

	/**
	 * Returns the first non-deleted stage of the rule with the given counter. Returns null when
	 * the rule ID is null or empty, or when no row matches; further matching rows are ignored. A
	 * row that loadData rejects still yields a stage object, only without the loaded flag.
	 */
	public ComplexApprovalStage findByRuleIDandStageCounter(AppContext ctx, String cAppRuleID, int counter)
			throws SQLException, Exception {
		boolean retval = false;
		Statement s = null;
		ResultSet rs = null;
		String statementString = "";
		ComplexApprovalStage stage = null;
		if (cAppRuleID == null || cAppRuleID.length() == 0) {
			return null;
		}
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			// Cleared first so that no conditions from an earlier query on this formatter remain.
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(cAppRuleID, ComplexApprovalStageDB.Columns.Approval_Rule_ID,
					(short) 1);
			formatter.addIntWhereField(counter, ComplexApprovalStageDB.Columns.Stage_Counter,
					(short) 1, (short) -1);
			formatter.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();
			_logger.logp(Level.INFO, "ComplexApprovalStageDB", "findByAppRuleIDandName", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			if (rs.next()) {
				stage = new ComplexApprovalStage();
				retval = this.loadData(rs, stage);
				if (retval) {
					stage.setLoaded(true);
					stage.setModified(false);
				}
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "findByProjectFolderDocumentID", statementString, ex);

			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "findByProjectFolderDocumentID", statementString, ex);

			throw ex;
		}

		finally {
			// The result set is closed before its statement. A close failure is ignored, so it
			// does not replace the query's result or exception.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (s != null) {
					s.close();
					s = null;
				}
			} catch (SQLException ex) {
			}
		}

		return stage;
	}

	/**
	 * Returns the rule's non-deleted stages ordered by Stage_Counter. An empty or null ID gives an
	 * immutable empty list; otherwise the result is a new ArrayList. Every row becomes a stage,
	 * even one whose loadData returned false.
	 */
	public List<ComplexApprovalStage> loadStagesOfApprovalRule(AppContext ctx, String cAppRuleID)
			throws SQLException, Exception {
		Statement s = null;
		ResultSet rs = null;
		String statementString = "";
		List<ComplexApprovalStage> stages = null;
		if (cAppRuleID == null || cAppRuleID.length() == 0) {
			return Collections.emptyList();
		}
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(cAppRuleID, ComplexApprovalStageDB.Columns.Approval_Rule_ID,
					(short) 1);
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addOrderByField(Columns.Stage_Counter, (short) -1,
					(short) 0);

			statementString = formatter.getStatement();
			_logger.logp(Level.INFO, "ComplexApprovalStageDB", "loadStagesOfApprovalRule", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			stages = new ArrayList<ComplexApprovalStage>();
			while (rs.next()) {
				ComplexApprovalStage stage = new ComplexApprovalStage();
				if (this.loadData(rs, stage)) {
					stage.setLoaded(true);
					stage.setModified(false);
				}
				stages.add(stage);
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "findByProjectFolderDocumentID", statementString, ex);

			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "findByProjectFolderDocumentID", statementString, ex);

			throw ex;
		}

		finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (s != null) {
					s.close();
					s = null;
				}
			} catch (SQLException ex) {
			}
		}

		return stages;
	}

	/**
	 * Loads the stages of several approval rules at once. It can be useful when the list of the approval rule IDs is already collected.
	 * 
	 * @param ctx the application context
	 * @param ruleIDs ID of the approval rules which stages you want to load
	 * @return stages of the specified rules grouped by rule ID
	 * @throws SQLException if there happened any errors during the database query
	 */
	public Map<String, Vector<ComplexApprovalStage>> loadStagesOfApprovalRules(AppContext ctx,
			Collection<String> ruleIDs)
			throws SQLException {

		// Without IDs, a new empty map is returned and the database is not queried.
		if (ruleIDs == null || ruleIDs.isEmpty()) {
			return new HashMap<>();
		}

		// create a query which searches for stages which are associated with any of the collected rules
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		// One ID uses a plain equality condition; several use an ID-set condition.
		if (ruleIDs.size() == 1) {
			formatter.addIdWhereField(ruleIDs.stream().findFirst().get(), ComplexApprovalStageDB.Columns.Approval_Rule_ID,
					(short) 1);
		} else {
			formatter.addIdSetWhereField(ruleIDs, ComplexApprovalStageDB.Columns.Approval_Rule_ID);
		}
		// Ordered by rule ID; within one rule, stages come in whatever order the database returns.
		formatter.addOrderByField(Columns.Approval_Rule_ID);
		formatter.addBooleanWhereField(false, "Deleted");
		String query = formatter.getStatement();

		Map<String, Vector<ComplexApprovalStage>> data = new HashMap<>();
		try (Statement s = ctx.getConnection().createStatement()) {
			try (ResultSet rs = s.executeQuery(query)) {
				// store the stages in the map: one approval rule per vector of stages
				while (rs.next()) {
					ComplexApprovalStage stage = new ComplexApprovalStage();
					// Each stage is marked loaded whatever loadData returns.
					this.loadData(rs, stage);
					stage.setLoaded(true);

					Vector<ComplexApprovalStage> docData = null;
					// Grouped by the stage's rule ID. A rule's vector is created with its first
					// stage, so rules without stages get no key in the map.
					if (data.containsKey(stage._approvalRuleID)) {
						docData = data.get(stage._approvalRuleID);
					} else {
						docData = new Vector<ComplexApprovalStage>();
						data.put(stage._approvalRuleID, docData);
					}

					docData.add(stage);
				}
			}
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "loadStagesOfApprovalRules", e);
			throw e;
		}

		return data;
	}

	/**
	 * Reads the document's stages from the joined view and maps each row with loadDataFromView. A
	 * document ID that is not in ID format gives null, not an empty vector.
	 */
	public Vector<ComplexApprovalStage> loadStagesOfDocument(AppContext ctx, String documentID)
			throws SQLException, Exception {
		Vector<ComplexApprovalStage> stages = new Vector<ComplexApprovalStage>();

		if (!IdGenerator.isIDFormat(documentID)) {
			return null;
		}

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(ComplexApprovalStageDB.VIEWNAME);
		formatter.addIdWhereField(documentID, ViewColumns.DOCUMENT_ID, (short) 1);
		formatter.addStringWhereField(null, ViewColumns.DOCVERSION_ID, (short) 11,
				(short) -1);
		formatter.addBooleanWhereField(false, "Deleted");
		try (Statement s = ctx.getConnection().createStatement()) {
			try (ResultSet rs = s.executeQuery(formatter.getStatement())) {
				while (rs.next()) {
					ComplexApprovalStage stage = new ComplexApprovalStage();
					loadDataFromView(rs, stage);
					stage.setLoaded(true);
					stage.setModified(false);
					stages.add(stage);
				}
			}
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "loadStagesOfDocument", e);
			throw e;
		}

		return stages;
	}

	/**
	 * Same pattern as loadStagesOfDocument, filtered by document version ID. An ID that is not in
	 * ID format gives null.
	 */
	public Vector<ComplexApprovalStage> loadStagesOfDocumentVersion(AppContext ctx, String docVersionID)
			throws SQLException, Exception {
		Vector<ComplexApprovalStage> stages = new Vector<ComplexApprovalStage>();

		if (!IdGenerator.isIDFormat(docVersionID)) {
			return null;
		}
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(ComplexApprovalStageDB.VIEWNAME);
		formatter.addIdWhereField(docVersionID, ComplexApprovalStageDB.ViewColumns.DOCVERSION_ID,
				(short) 1);
		formatter.addBooleanWhereField(false, "Deleted");
		try (Statement s = ctx.getConnection().createStatement()) {
			try (ResultSet rs = s.executeQuery(formatter.getStatement())) {
				while (rs.next()) {
					ComplexApprovalStage stage = new ComplexApprovalStage();
					loadDataFromView(rs, stage);
					stage.setLoaded(true);
					stage.setModified(false);
					stages.add(stage);
				}
			}
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "loadStagesOfDocument", e);
			throw e;
		}

		return stages;
	}

	@Override
	protected void saveSubitems(AppContext ctx, ComplexApprovalStage object) throws SQLException, Exception {

	}

	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
		// intentionally left empty

	}

	/**
	 * find the stages based on the projectID and duedate AttributeID
	 */
	private Vector<ComplexApprovalStage> findStagesByProjectIDDuedateAttributeID(AppContext ctx, String projectID,
			String attributeID) throws SQLException, Exception {

		Statement s = null;
		ResultSet rs = null;
		String statementString = "";

		Vector<ComplexApprovalStage> appStages = new Vector<ComplexApprovalStage>();

		try {

			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();

			formatter.setView(VIEWNAME);
			// Project and attribute must both match, and both the row's Deleted flag and the
			// view's stage_deleted flag must be false.
			formatter.addIdWhereField(projectID, ViewColumns.PROJECT_ID, (short) 1);

			formatter.addIdWhereField(attributeID, ComplexApprovalStageDB.Columns.DueDateAttributeID,
					(short) 1);
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addBooleanWhereField(false, ViewColumns.STAGE_DELETED);
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			while (rs.next()) {
				ComplexApprovalStage cAppStage = new ComplexApprovalStage();
				// View rows go through loadDataFromView, which sets each stage's object ID from
				// the view's Stage_ID column.
				loadDataFromView(rs, cAppStage);
				cAppStage.setLoaded(true);
				cAppStage.setModified(false);
				appStages.add(cAppStage);
			}
		} catch (SQLException ex) {

			_logger.log(Level.SEVERE, "cannot load the approval stage " + ex.getMessage());
			throw ex;
		} catch (Exception ex) {

			_logger.log(Level.SEVERE, "cannot load the approval stage " + ex.getMessage());
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}

				if (s != null) {
					s.close();
					s = null;
				}
			} catch (SQLException ex) {
				_logger.log(Level.SEVERE, "cannot load the approval stage" + ex.getMessage());
			}
		}

		return appStages;

	}

	/**
	 * update the duedate of the stages of the project whose duedate attribute ID is the given milestone attribute ID
	 */
	public Vector<ComplexApprovalStage> updateDueDates(AppContext ctx, String projectID, String attributeID,
			Timestamp attributeValue) throws SQLException, Exception {

		// An invalid project ID, or an attribute that is missing or not a date type, returns null
		// before any query runs.
		if (!IdGenerator.isIDFormat(projectID)) {
			_logger.log(Level.INFO, "Project ID is not valid format " + projectID);
			return null;
		}

		if (AttributeDB.getAttribute(attributeID) == null || !(AttributeDB.getAttribute(attributeID).isDateAttributeType())) {

			_logger.log(Level.INFO, "Attribute ID does not resolve to a date attribute" + attributeID);
			return null;

		}
		Vector<ComplexApprovalStage> stages = findStagesByProjectIDDuedateAttributeID(ctx, projectID, attributeID);

		for (ComplexApprovalStage stage : stages) {
			if (attributeValue != null) {
				// Each stage's due date is recomputed from the attribute value and that stage's
				// own offset, so stages sharing one attribute can get different dates.
				Timestamp duedate = new Timestamp(TimestampUtility.generateNDaysMHoursFromTimestamp(attributeValue, "0",
						stage.getDueDateOffset(), true, true));
				stage.setDueDate(duedate);
			} else {
				// A null attribute value clears the due date, which setupData then stores as epoch
				// zero.
				stage.setDueDate(null);
			}

			// Each stage is written with its own update call.
			this.update(ctx, stage);
		}

		return stages;

	}

	/**
	 * finds all attribute ids that are used for milestone calculation.
	 */
	public Set<String> loadMilestoneAttributeIds(AppContext ctx) throws SQLException {
		// Values are collected from every row of the stage table, not from one project.
		return super.loadDestinctColumnValues(ctx, TABLENAME, Columns.DueDateAttributeID,
				true, false);
	}
}
