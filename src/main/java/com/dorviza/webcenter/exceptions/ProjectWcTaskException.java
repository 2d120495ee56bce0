/*
 * Remote exception for project task errors that passes an ErrorTag, with or without an add-on
 * message, straight to WebCenterRemoteException.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;
import com.valvonex.wc.ejb.WebCenterRemoteException;

public class ProjectWcTaskException extends WebCenterRemoteException
{
	private static final long serialVersionUID = 1L;

	public ProjectWcTaskException(ErrorTag tag, String addonMessage)
	{
		super(tag, addonMessage);
	}

	public ProjectWcTaskException(ErrorTag tag)
	{
		super(tag);
	}
}
