/*
 * Remote exception whose sole constructor attaches the tag for a workflow that cannot start an
 * approval cycle already under way.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

public class ApprovalCycleAlreadyStarted extends WebCenterRemoteException {
	private static final long serialVersionUID = -1813484546547527555L;

	public ApprovalCycleAlreadyStarted() {
		super(ApprovalErrorTags.WORKFLOW_CANNOT_START_CYCLE_ALREADY_STARTED);
	}
}
