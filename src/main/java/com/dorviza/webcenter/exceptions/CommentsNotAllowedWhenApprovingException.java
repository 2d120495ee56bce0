/*
 * A remote exception whose tag is always
 * ApprovalErrorTags.APPROVAL_CONDITIONAL_APPROVAL_NOT_ALLOWED. The no-argument constructor sends
 * the tag alone, and the String constructor adds the caller's message to it.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

public class CommentsNotAllowedWhenApprovingException extends WebCenterRemoteException {

	private static final long serialVersionUID = 2236245803370683014L;

	public CommentsNotAllowedWhenApprovingException() {
		super(ApprovalErrorTags.APPROVAL_CONDITIONAL_APPROVAL_NOT_ALLOWED);
	}

	public CommentsNotAllowedWhenApprovingException(String message) {
		super(ApprovalErrorTags.APPROVAL_CONDITIONAL_APPROVAL_NOT_ALLOWED, message);
	}

}
