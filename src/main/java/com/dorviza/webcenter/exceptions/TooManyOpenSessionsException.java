package com.dorviza.webcenter.exceptions;

import com.dorviza.wcr.sso.mgmt.LoginErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

/** 
 * An error thrown when a maximum number of concurrent logins was exceeded and
 * the additional login of the same user has been blocked.
 * @see com.valvonex.wc.ejb.WebCenterRemoteException
 */
public class TooManyOpenSessionsException extends WebCenterRemoteException {

	/**
	 * Explicit serial id so instances can be serialized, for example across remote calls, between
	 * matching builds.
	 */
	private static final long serialVersionUID = -5227641642828343389L;

    /**
     * Constructor.
     * @param	aMsg -	exception msg
     */    
    public TooManyOpenSessionsException(String aMsg) {
        // The tag is always the too-many-sessions login tag, so callers pick only the message, not
        // the error category.
        super(LoginErrorTags.LOGINFAILED_TOOMANYSESSIONS, aMsg);
    }

}
