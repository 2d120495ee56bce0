/*
 * Remote exception always tagged as an approval rule with an empty group approver. Its four
 * constructors mirror the usual exception forms and differ only in whether a message and a cause
 * are forwarded along with that fixed tag.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

public class ApprovalRuleContainsEmptyGroupApproverException extends WebCenterRemoteException {
	
	private static final long serialVersionUID = -6241399625573775625L;

	public ApprovalRuleContainsEmptyGroupApproverException() {
		super(ApprovalErrorTags.APPROVAL_RULE_HAS_EMPTY_GROUP_APPROVER);
	}

	public ApprovalRuleContainsEmptyGroupApproverException(String message) {
		super(ApprovalErrorTags.APPROVAL_RULE_HAS_EMPTY_GROUP_APPROVER, message);
	}

	public ApprovalRuleContainsEmptyGroupApproverException(String message, Throwable cause) {
		super(ApprovalErrorTags.APPROVAL_RULE_HAS_EMPTY_GROUP_APPROVER, message, cause);
	}

	public ApprovalRuleContainsEmptyGroupApproverException(Throwable cause) {
		super(ApprovalErrorTags.APPROVAL_RULE_HAS_EMPTY_GROUP_APPROVER, cause);
	}
}
