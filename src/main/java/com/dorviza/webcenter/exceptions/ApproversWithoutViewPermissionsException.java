/*
 * Remote exception for approval setups whose users or groups lack view permission. Whichever of
 * its four constructors is used, the tag stays the same, and only the optional message and cause
 * vary.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

public class ApproversWithoutViewPermissionsException extends WebCenterRemoteException {
	
	private static final long serialVersionUID = -6393112519055603047L;

	public ApproversWithoutViewPermissionsException() {
		super(ApprovalErrorTags.APPROVAL_STAGE_HAS_APPROVERS_WITHOUT_VIEW_PERMISSIONS);
	}

	public ApproversWithoutViewPermissionsException(String message) {
		super(ApprovalErrorTags.APPROVAL_STAGE_HAS_APPROVERS_WITHOUT_VIEW_PERMISSIONS, message);
	}

	public ApproversWithoutViewPermissionsException(String message, Throwable cause) {
		super(ApprovalErrorTags.APPROVAL_STAGE_HAS_APPROVERS_WITHOUT_VIEW_PERMISSIONS, message, cause);
	}

	public ApproversWithoutViewPermissionsException(Throwable cause) {
		super(ApprovalErrorTags.APPROVAL_STAGE_HAS_APPROVERS_WITHOUT_VIEW_PERMISSIONS, cause);
	}

}
