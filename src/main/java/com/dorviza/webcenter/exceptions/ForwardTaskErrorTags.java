/*
 * Defines error tags for forwarding an approval or sharing a task with other users. They cover
 * license checks, pending-approver status, link expiry or revocation, and failures while creating,
 * copying or deleting the forwarded action.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

public class ForwardTaskErrorTags extends ErrorTag {
	private static final long serialVersionUID = 220254142028093876L;

	public static final ErrorTag FORWARDTASK_NOLICENSE = makeErrorTag(
			"FORWARDTASK_NOLICENSE",
			"No License to Share for Viewing/Forward Approval action to other Users.");

	public static final ErrorTag FORWARDTASK_UNKNOWN_APPROVAL = makeErrorTag(
			"FORWARDTASK_UNKNOWN_APPROVAL",
			"The given Forward Approval Option does not result in a Pending Approval User.");

	public static final ErrorTag FORWARDTASK_NOT_PENDING_APPROVER = makeErrorTag(
			"FORWARDTASK_NOT_PENDING_APPROVER",
			"The current User is not a Pending Approval User.  You cannot forward the Approval.");

	/**
	 * An expired link is reported with this tag, while a revoked or invalid action id uses
	 * FORWARDTASK_INVALID_ACTIONID_ERROR.
	 */
	public static final ErrorTag FORWARDTASK_LINK_EXPIRED_ERROR = makeErrorTag(
			"FORWARDTASK_LINK_EXPIRED_ERROR", "The link has expired.");

	/**
	 * These three tags carry generic messages for failures while creating, copying or deleting the
	 * forwarded action, and none has a placeholder for detail.
	 */
	public static final ErrorTag FORWARDTASK_CREATE_ACTION_ERROR = makeErrorTag(
			"FORWARDTASK_CREATE_ACTION_ERROR",
			"Unknown error when creating the Forwarded Action.");

	public static final ErrorTag FORWARDTASK_COPY_ACTION_ERROR = makeErrorTag(
			"FORWARDTASK_COPY_ACTION_ERROR",
			"Unknown error when copying the Forwarded Approval to the current version.");

	public static final ErrorTag FORWARDTASK_DELETE_ACTION_ERROR = makeErrorTag(
			"FORWARDTASK_DELETE_ACTION_ERROR",
			"Unknown error when deleting the Forwarded Action.");

	public static final ErrorTag FORWARDTASK_INVALID_ACTIONID_ERROR = makeErrorTag(
			"FORWARDTASK_INVALID_ACTIONID_ERROR",
			"The link was revoked or is invalid.");

}
