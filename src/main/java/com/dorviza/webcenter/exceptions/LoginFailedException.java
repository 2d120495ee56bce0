package com.dorviza.webcenter.exceptions;

import com.dorviza.wcr.sso.mgmt.LoginErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

/**
 * Signals a failed login.
 **/
public class LoginFailedException extends WebCenterRemoteException {

	/**
	 * Serial version uid
	 */
	private static final long serialVersionUID = -1817004539120288093L;

	/**
	 * Constructs an instance of the exception
	 **/
	public LoginFailedException() {
		// Every constructor uses the LOGINFAILED tag, so catch sites can tell a failed login only
		// by type or message.
		super(LoginErrorTags.LOGINFAILED);
	}

	/**
	 * Constructs an instance of the exception
	 * 
	 * @param errorMessage
	 *            the additional message
	 **/
	public LoginFailedException(String errorMessage) {
		// The extra message is added alongside the tag; the tag still decides the localized text.
		super(LoginErrorTags.LOGINFAILED, errorMessage);
	}
	
	/**
	 * Constructs an instance of the exception
	 * 
	 * @param errorMessage
	 *            the additional message
	 * @param cause the Throwable that caused this exception
	 **/
	public LoginFailedException(String errorMessage, Throwable cause) {
		// Chains the cause so the underlying authentication error stays visible.
		super(LoginErrorTags.LOGINFAILED, errorMessage, cause);
	}
	
	/**
	 * Constructs an instance of the exception
	 * 
	 * @param cause the Throwable that caused this exception
	 **/
	public LoginFailedException(Throwable cause) {
		super(LoginErrorTags.LOGINFAILED, cause);
	}

}
