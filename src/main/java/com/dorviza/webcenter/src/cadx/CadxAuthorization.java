package com.dorviza.webcenter.src.cadx;

import com.dorviza.webcenter.cadxserver.CadXAuthorisationSupplier;

/**
 * The authorisation the CAD plug-ins open CAD-X sessions with. CadXHack finds this class by
 * reflection through doNotUseThisMethod().
 */
public class CadxAuthorization implements CadXAuthorisationSupplier
{
	private static final CadxAuthorization INSTANCE = new CadxAuthorization();

	/**
	 * Private: INSTANCE, handed out by doNotUseThisMethod, is the only instance.
	 */
	private CadxAuthorization()
	{
	}

	/**
	 * Called by CadXHack through reflection.
	 */
	public static CadXAuthorisationSupplier doNotUseThisMethod()
	{
		return INSTANCE;
	}
}
