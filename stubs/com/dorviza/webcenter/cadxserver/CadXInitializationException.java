// Stand-in for the CAD-X server client library (package cadxserver, not in this repository and
// not on any registry): thrown when a CAD-X session cannot be opened.
package com.dorviza.webcenter.cadxserver;

public class CadXInitializationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public CadXInitializationException(String message)
	{
		super(message);
	}

	public CadXInitializationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
