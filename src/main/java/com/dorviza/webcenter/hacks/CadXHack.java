/*
 * Returns an authorisation supplier by calling a static no-argument method on a class loaded by
 * name. The lookup runs again on every call to get, with nothing cached. Failure is logged, then
 * rethrown as a RuntimeException without the cause.
 */
package com.dorviza.webcenter.hacks;

import com.dorviza.webcenter.cadxserver.CadXAuthorisationSupplier;
import com.dorviza.webcenter.log.LogMgr;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

@Deprecated
public class CadXHack
{
	public static final Logger log = LogMgr.getLogger(CadXHack.class);

	public static CadXAuthorisationSupplier get()
	{
		log.warning("making use of deprecated class");
		try
		{
			Method m = CadXHack.class.getClassLoader().loadClass("com.dorviza.webcenter.src.cadx.CadxAuthorization").getMethod("doNotUseThisMethod");
			return (CadXAuthorisationSupplier) m.invoke(null);
		}
		catch (Exception e)
		{
			String m = "Failed to aquire access to CadxAuthorization";
			log.log(Level.SEVERE, m, e);
			throw new RuntimeException(m);
		}
	}
}
