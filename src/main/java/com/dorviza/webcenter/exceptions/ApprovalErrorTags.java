/*
 * Holds the approval error tags as public static constants, each built once by makeErrorTag while
 * the class initializes, in declaration order. In every entry but one, the first argument repeats
 * the constant's name, and the second is the English message. Only the first six entries pass a
 * third string, and that string always differs from the name. The approval exceptions in this
 * package hand one of these constants to the WebCenterRemoteException constructor, so editing a
 * tag here changes what those exceptions report.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

/**
 * 
 * This is a helper class for Approval Errors. The sub...Exception classes refer
 * to these ErrorTags.
 *
 */
public final class ApprovalErrorTags extends ErrorTag {
	/**
	 * Fixed so serialized tags stay readable as long as the class's serial form is unchanged.
	 */
	private static final long serialVersionUID = 2504570138627975969L;

	/**
	 * Private, so the class serves only as a holder of static tags; nothing here creates an
	 * instance, and the constants never need one.
	 */
	private ApprovalErrorTags() {
	}

	/**
	 * Used by every constructor of ApproversWithoutViewPermissionsException, which adds only an
	 * optional message and cause.
	 */
	public static final ErrorTag APPROVAL_STAGE_HAS_APPROVERS_WITHOUT_VIEW_PERMISSIONS = makeErrorTag(
	        "APPROVAL_STAGE_HAS_APPROVERS_WITHOUT_VIEW_PERMISSIONS",
	        "Cannot start the approval cycle because the approval setup contains users/groups without view permissions",
	        "CANNOT_START_CYCLE_MISSING_VIEW_PERMISSIONS");

	/**
	 * Concerns applying a default setup to pagelist documents rather than starting a cycle, yet it
	 * shares the three-string form.
	 */
	public static final ErrorTag NO_STAGED_APPROVAL_FOR_PAGELIST_DOCUMENT = makeErrorTag(
	        "NO_STAGED_APPROVAL_FOR_PAGELIST_DOCUMENT",
	        "Cannot apply default approval setup because complex approval is not supported for pagelist documents",
	        "CANNOT_APPLY_DEFAULT_APPROVAL_NO_COMPLEX_PAGELIST");

	public static final ErrorTag APPROVAL_STAGE_HAS_ROLES = makeErrorTag("APPROVAL_STAGE_HAS_ROLES",
	        "Cannot start the approval cycle because the approval setup contains unassigned roles",
	        "CANNOT_START_CYCLE_CONTAINS_NOT_ASSIGNED_ROLES");

	/**
	 * Used by every ApprovalRuleContainsEmptyStageException constructor.
	 */
	public static final ErrorTag APPROVAL_RULE_HAS_EMPTY_STAGES = makeErrorTag("APPROVAL_RULE_HAS_EMPTY_STAGES",
	        "Cannot start the approval cycle because one or more stages are empty",
	        "CANNOT_START_CYCLE_EMPTY_STAGE_EXISTS");

	public static final ErrorTag APPROVAL_CONDITIONAL_APPROVAL_NOT_ALLOWED = makeErrorTag(
	        "APPROVAL_CONDITIONAL_APPROVAL_NOT_ALLOWED", "Cannot submit a conditional approval on the current stage",
	        "CANNOT_SUBMIT_CONDITIONAL_APPROVAL");

	/**
	 * Used by every ApprovalRuleContainsEmptyGroupApproverException constructor.
	 */
	public static final ErrorTag APPROVAL_RULE_HAS_EMPTY_GROUP_APPROVER = makeErrorTag(
	        "APPROVAL_RULE_HAS_EMPTY_GROUP_APPROVER",
	        "Cannot start the approval cycle because the approval setup contains an empty group approver",
	        "CANNOT_START_CYCLE_EMPTY_GROUP_APPROVER_EXISTS");

	/**
	 * From here to the end, each tag is built from a name and a message only.
	 */
	public static final ErrorTag APPROVAL_NO_APPROVAL_SUBMITTED = makeErrorTag("APPROVAL_NO_APPROVAL_SUBMITTED",
	        "No approvals were submitted.");

	public static final ErrorTag APPROVAL_APPROVAL_BLOCKED_BY_ANNOTATION = makeErrorTag(
	        "APPROVAL_APPROVAL_BLOCKED_BY_ANNOTATION",
	        "You have annotated this document, so you can only approve with condition.");

	public static final ErrorTag APPROVAL_USE_ANNOTATIONS_FOR_COMMENTING = makeErrorTag(
	        "APPROVAL_USE_ANNOTATIONS_FOR_COMMENTING", "Use Annotations for commenting on this document.");

	public static final ErrorTag APPROVAL_ANNOTATE_BEFORE_REJECT = makeErrorTag("APPROVAL_ANNOTATE_BEFORE_REJECT",
	        "An annotation should be made to explain the reason for rejection.");

	public static final ErrorTag APPROVAL_CANNOT_APPROVE_WITH_COMMENTS = makeErrorTag(
	        "APPROVAL_CANNOT_APPROVE_WITH_COMMENTS",
	        "Cannot approve with comments. Comments should be added as annotations.");

	public static final ErrorTag APPROVAL_CANNOT_APPROVE_ALL_PAGES = makeErrorTag("APPROVAL_CANNOT_APPROVE_ALL_PAGES",
	        "Some pages could not be approved. For more details, go to the page overview.");

	/**
	 * Near twin of APPROVAL_REVIEW_ALL_ANNOTATIONS below: both require all annotations to be
	 * reviewed and differ only in name and wording, so the constant a caller references decides
	 * the text.
	 */
	public static final ErrorTag APPROVAL_REVIEW_ALL_ANNOTATIONS_ANY = makeErrorTag(
	        "APPROVAL_REVIEW_ALL_ANNOTATIONS_ANY",
	        "All annotations must be reviewed before you can submit approval.");

	public static final ErrorTag APPROVAL_REVIEW_ALL_ANNOTATIONS = makeErrorTag("APPROVAL_REVIEW_ALL_ANNOTATIONS",
	        "You must review all annotations before you can submit approval.");

	public static final ErrorTag APPROVAL_STAGE_NOT_LOADED = makeErrorTag("APPROVAL_STAGE_NOT_LOADED",
	        "Could not load Approval Stage.");

	/**
	 * The only tag ApprovalAlreadyStartedException can carry, since that class has one
	 * constructor.
	 */
	public static final ErrorTag APPROVAL_ALREADY_STARTED_RULE_NOT_SAVED = makeErrorTag(
	        "APPROVAL_ALREADY_STARTED_RULE_NOT_SAVED",
	        "The approval rule was not saved because the approval cycle was already started.");

	public static final ErrorTag APPROVAL_RULE_NOT_LOADED = makeErrorTag("APPROVAL_RULE_NOT_LOADED",
	        "Could not load Approval Rule.");

	public static final ErrorTag APPROVAL_NOT_APPIED = makeErrorTag("APPROVAL_NOT_APPIED",
	        "Approval settings could not be applied.");

	/**
	 * Carried by ApprovalHasMilestoneDueDateException, which has no other constructor.
	 */
	public static final ErrorTag APPROVAL_HAS_MILESTONE_DUEDATE = makeErrorTag("APPROVAL_HAS_MILESTONE_DUEDATE",
	        "The Approval Due Date can not be changed because it has a Due Date linked to an Attribute.");
	
	/**
	 * The name string here is APPROVAL_DIRECT_DEACTIVATED, not the constant's own name, so code
	 * matching tags by name must use that string while Java code refers to
	 * APPROVAL_HAS_DIRECT_DEACTIVATED.
	 */
	public static final ErrorTag APPROVAL_HAS_DIRECT_DEACTIVATED = makeErrorTag("APPROVAL_DIRECT_DEACTIVATED",
	        "The Approval Stage can not be started because one of the Approver User(s) is deactivated");
	        
	/**
	 * Carried by ApprovalCycleAlreadyStarted through its single no-argument constructor.
	 */
	public static final ErrorTag WORKFLOW_CANNOT_START_CYCLE_ALREADY_STARTED = makeErrorTag(
	        "WORKFLOW_CANNOT_START_CYCLE_ALREADY_STARTED",
	        "The workflow cannot start the approval cycle because the cycle has already started and/or there are stages which are started.");

	public static final ErrorTag WAITING_FOR_WORKLFOW_NEEDED_WHEN_FINISHING = makeErrorTag(
	        "WAITING_FOR_WORKLFOW_NEEDED_WHEN_FINISHING",
	        "When finishing the approval cycle, the status of the cycle needs to be in Waiting for Workflow status.");

	/**
	 * INVALID_APP_RULE and APPROVAL_NO_APP_RULE both concern the rule itself: the first flags a
	 * bad rule, the second a missing one.
	 */
	public static final ErrorTag INVALID_APP_RULE = makeErrorTag("INVALID_APP_RULE", "Invalid Approval rule");
	
	public static final ErrorTag APPROVAL_NO_APP_RULE = makeErrorTag("APPROVAL_NO_APP_RULE",
	        "No Approval Rule Specified");

	public static final ErrorTag REASONS_FOR_REJECTION_INVALID_LIST = makeErrorTag("REASONS_FOR_REJECTION_INVALID_LIST",
	        "The configured Reason(s) for Rejection list is invalid. Make sure it has at least one column called 'Reason'.");

	public static final ErrorTag APPROVAL_NOT_REQUIRED = makeErrorTag("APPROVAL_NOT_REQUIRED",
	        "No approval is required for the given document version");

	public static final ErrorTag NO_FORCE_SUBMIT_TAG = makeErrorTag("NO_FORCE_SUBMIT_TAG",
	        "Force Approval/Rejection is not allowed. Cannot save Approval Status.");

	public static final ErrorTag DOC_ONLY_ONE_PROJECT_TAG = makeErrorTag("DOC_ONLY_ONE_PROJECT_TAG",
	        "The Document cannot reside in more than one Project (linked Document)");

	/**
	 * Overlaps APPROVAL_NOT_REQUIRED in meaning but also covers an approval that is already
	 * finished, and its message speaks of the document rather than a version.
	 */
	public static final ErrorTag DOC_APPROVAL_FINISHED_NOT_REQUIRED = makeErrorTag("DOC_APPROVAL_FINISHED_NOT_REQUIRED",
	        "Approval on this Document is either not needed or already finished.");

	public static final ErrorTag DOC_REMOVE_APP_APPROVERS_RUNNING_STAGE = makeErrorTag(
	        "DOC_REMOVE_APP_APPROVERS_RUNNING_STAGE", "Cannot remove all Approvers of a running Stage.");

	public static final ErrorTag DOC_UNKNOWN_APP_STAGE = makeErrorTag("DOC_UNKNOWN_APP_STAGE",
	        "Approval stage name not found");

	public static final ErrorTag DOC_STAGE_FINISHED_NO_APPROVERS_ADDED = makeErrorTag(
	        "DOC_STAGE_FINISHED_NO_APPROVERS_ADDED",
	        "The Approval stage is already finished, approvers cannot be added.");
	
	public static final ErrorTag PL_CANNOT_SUBMIT_WHEN_PROCESSING_TAG = makeErrorTag(
	        "PL_CANNOT_SUBMIT_WHEN_PROCESSING_TAG",
	        "You cannot submit your Approval while the Page List Document is still processing.");
}
