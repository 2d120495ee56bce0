/*
 * Remote exception whose only constructor ties it to the tag for an approval rule that was not
 * saved because the cycle had already started.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

public class ApprovalAlreadyStartedException extends WebCenterRemoteException {
	private static final long serialVersionUID = -5227641542828343389L;

	public ApprovalAlreadyStartedException() {
		super(ApprovalErrorTags.APPROVAL_ALREADY_STARTED_RULE_NOT_SAVED);
	}
	
}
