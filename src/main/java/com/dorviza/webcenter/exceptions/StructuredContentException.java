/*
 * Remote exception for structured content failures that pairs any ErrorTag, such as those in
 * StructuredContentErrorTags, with a message.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;
import com.valvonex.wc.ejb.WebCenterRemoteException;

public class StructuredContentException extends WebCenterRemoteException
{
	
	private static final long serialVersionUID = 1L;

	public StructuredContentException(ErrorTag tag, String message)
	{
		super(tag, message);
	}
	

}
