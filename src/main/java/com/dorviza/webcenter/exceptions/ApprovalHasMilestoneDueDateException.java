/*
 * Remote exception whose one constructor attaches the tag that refuses an approval due date change
 * when the due date is tied to an attribute.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

public class ApprovalHasMilestoneDueDateException extends WebCenterRemoteException {
	private static final long serialVersionUID = -5227641542828343389L;

	public ApprovalHasMilestoneDueDateException() {
		super(ApprovalErrorTags.APPROVAL_HAS_MILESTONE_DUEDATE);
	}
	
}
