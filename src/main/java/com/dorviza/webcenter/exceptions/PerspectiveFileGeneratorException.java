/*
 * Checked exception for perspective file generation that can carry the ErrorTag of a wrapped
 * WebCenterRemoteException.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;
import com.valvonex.wc.ejb.WebCenterRemoteException;

public class PerspectiveFileGeneratorException extends Exception
{
	private static final long serialVersionUID = 7589857873396590600L;

	private ErrorTag tag;
	
	public PerspectiveFileGeneratorException()
	{
	}


	public PerspectiveFileGeneratorException(WebCenterRemoteException e)
	{
		super(e);
		// Only this constructor sets tag, so getTag returns null for every other constructor; a
		// null e throws NullPointerException here.
		tag = e.getTag();
	}
	
	public PerspectiveFileGeneratorException(String message)
	{
		super(message);
	}


	public PerspectiveFileGeneratorException(String message, Throwable cause)
	{
		super(message, cause);
	}


	public PerspectiveFileGeneratorException(Throwable cause)
	{
		super(cause);
	}

	public ErrorTag getTag(){
		return tag;
	}
	
}
