package com.dorviza.webcenter.shared.ejb;

/**
 * Fluent options for JndiObjectFinder. Both flags default to false: return null on failure and
 * consult the registered proxies.
 */
public class JNDILookUpOptions
{
	// throw exception instead of returning null
	private boolean throwException = false;
	// treat as non proxy class
	private boolean bypassProxyCheck = false;

	/**
	 * Returns this so setters can be chained, which lets shared option constants be built in one
	 * expression.
	 */
	public JNDILookUpOptions bypassProxyCheck(boolean b)
	{
		bypassProxyCheck = b;
		return this;
	}

	public JNDILookUpOptions throwException(boolean b)
	{
		throwException = b;
		return this;
	}

	public boolean isThrowException()
	{
		return throwException;
	}

	public boolean isBypassProxyCheck()
	{
		return bypassProxyCheck;
	}
}
