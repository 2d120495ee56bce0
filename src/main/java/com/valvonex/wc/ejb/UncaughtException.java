/*
 * Wraps any throwable in an exception tagged GeneralErrorTags.UNKNOWN_EXCEPTION.
 */
package com.valvonex.wc.ejb;

public class UncaughtException extends WebCenterRemoteException{ 
	
	private static final long serialVersionUID = -6686203525114444471L;

	public UncaughtException(Throwable cause){
		super(GeneralErrorTags.UNKNOWN_EXCEPTION, cause);
	}
}
