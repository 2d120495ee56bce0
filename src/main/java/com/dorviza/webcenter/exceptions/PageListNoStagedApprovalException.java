package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

/**
 * Thrown when an action with this page list is only allowed to do this through a staged approval action.
 * 
 */
public class PageListNoStagedApprovalException extends WebCenterRemoteException {

	/** serial version uid */
	private static final long serialVersionUID = -1283872331649676632L;

	/**
	 * Constructor.
	 */
	public PageListNoStagedApprovalException() {
		// All constructors carry NO_STAGED_APPROVAL_FOR_PAGELIST_DOCUMENT, so only the extra
		// message varies.
		super(ApprovalErrorTags.NO_STAGED_APPROVAL_FOR_PAGELIST_DOCUMENT);
	}

	/**
	 * Constructor
	 * 
	 * @param string
	 *            the reason
	 */
	public PageListNoStagedApprovalException(String string) {
		// Adds the reason to the fixed tag.
		super(ApprovalErrorTags.NO_STAGED_APPROVAL_FOR_PAGELIST_DOCUMENT, string);
	}

	/**
	 * 
	 * @param string
	 *            the reason
	 * @param throwable
	 *            the cause
	 */
	public PageListNoStagedApprovalException(String string, Throwable throwable) {
		// Keeps the cause along with the fixed tag.
		super(ApprovalErrorTags.NO_STAGED_APPROVAL_FOR_PAGELIST_DOCUMENT, string, throwable);
	}

	/**
	 * Cause only; the tag still supplies the text.
	 */
	public PageListNoStagedApprovalException(Throwable t) {
		super(ApprovalErrorTags.NO_STAGED_APPROVAL_FOR_PAGELIST_DOCUMENT, t);
	}
}
