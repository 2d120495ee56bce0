/*
 * Remote exception tied to the empty-stage approval tag in all four constructors, which forward an
 * optional message and cause to WebCenterRemoteException along with that tag.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

public class ApprovalRuleContainsEmptyStageException extends WebCenterRemoteException {
	
	private static final long serialVersionUID = 4913096553291475438L;

	public ApprovalRuleContainsEmptyStageException() {
		super(ApprovalErrorTags.APPROVAL_RULE_HAS_EMPTY_STAGES);
	}

	/**
	 * The message travels alongside the tag; it does not replace it.
	 */
	public ApprovalRuleContainsEmptyStageException(String message) {
		super(ApprovalErrorTags.APPROVAL_RULE_HAS_EMPTY_STAGES, message);
	}

	public ApprovalRuleContainsEmptyStageException(String message, Throwable cause) {
		super(ApprovalErrorTags.APPROVAL_RULE_HAS_EMPTY_STAGES, message, cause);
	}

	public ApprovalRuleContainsEmptyStageException(Throwable cause) {
		super(ApprovalErrorTags.APPROVAL_RULE_HAS_EMPTY_STAGES, cause);
	}
}
