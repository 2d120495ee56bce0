/*
 * Remote exception that always carries the general invalid-session-token error tag; its one
 * constructor takes no message.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

public class InvalidSessionTokenException extends WebCenterRemoteException {

	public InvalidSessionTokenException() {
		super(GeneralErrorTags.INVALID_SESSION_TOKEN_TAG);
	}	
}
