package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

/**
 * Thrown when a non valid Project Manager User is specified.
 * 
 */
public class InvalidProjectManager extends WebCenterRemoteException {

	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = 1367839299894609334L;

	/**
	 * The error tag is fixed, so every instance carries the same localized project manager
	 * message.
	 */
	public InvalidProjectManager() {
		super(ProjectErrorTags.INVALID_PROJECT_MANAGER);
	}

}
