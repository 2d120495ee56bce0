/*
 * Remote exception fixed to the STRUCTURED_CONTENT_MISSING_REQUIRED_ASSETS tag, with the caller
 * supplying only the detail message.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

public class StructuredContentMissingRequiredAssetException extends WebCenterRemoteException
{
	
	private static final long serialVersionUID = 1L;

	public StructuredContentMissingRequiredAssetException(String message)
	{
		super(StructuredContentErrorTags.STRUCTURED_CONTENT_MISSING_REQUIRED_ASSETS, message);
	}


}
