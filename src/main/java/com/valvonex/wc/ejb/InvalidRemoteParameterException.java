/*
 * Exception for an invalid remote parameter; the non-deprecated constructor always uses
 * GeneralErrorTags.INVALIDPARAMETER_TAG.
 */
package com.valvonex.wc.ejb;

public class InvalidRemoteParameterException extends WebCenterRemoteException {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Takes a free-text tag string instead of an ErrorTag.
	 */
	@Deprecated
	public InvalidRemoteParameterException(final String newTag, final String extendedMsg){
		super(newTag, extendedMsg);
	}

	public InvalidRemoteParameterException(final String extendedMsg) {
		super(GeneralErrorTags.INVALIDPARAMETER_TAG, extendedMsg);
	}

}
