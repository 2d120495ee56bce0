// Stand-in for the CAD-X server client library (package cadxserver, not in this repository and
// not on any registry): the failure of one call to the CAD-X server. It is a RemoteException, as
// the plug-ins handle it on their remote-call error paths.
package com.dorviza.webcenter.cadxserver;

import java.rmi.RemoteException;

public class CadXCallException extends RemoteException
{
	private static final long serialVersionUID = 1L;

	public CadXCallException(String message)
	{
		super(message);
	}

	public CadXCallException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
