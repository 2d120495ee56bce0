/*
 * Exception for a rejected identity, always tagged with LoginErrorTags.INVALID_IDENTITY and
 * carrying the caller's extended message.
 */
package com.valvonex.wc.ejb;

import com.dorviza.wcr.sso.mgmt.LoginErrorTags;

public class InvalidIdentityRemoteException extends WebCenterRemoteException {
	
	
	private static final long serialVersionUID = 1L;
	
	
	public InvalidIdentityRemoteException(String extendedMsg) {
		super(LoginErrorTags.INVALID_IDENTITY,extendedMsg);
	}
}
