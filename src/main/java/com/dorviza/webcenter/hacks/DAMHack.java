/*
 * Cleans up DAM links grouped per connection. On each call it loads an implementation class by
 * name and creates it through its no-argument constructor. Lookup failures become
 * WebCenterRemoteException with the cause attached.
 */
package com.dorviza.webcenter.hacks;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.dam.DAMConnection;
import com.dorviza.webcenter.src.dam.DocumentDAMLink;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

@Deprecated
public class DAMHack
{
	public static final Logger log = LogMgr.getLogger(DAMHack.class);

	public interface DAMCleanupAPI
	{
		public void cleanup(Map<DAMConnection, List<DocumentDAMLink>> toCleanup);
	}

	public static void cleanup(Map<DAMConnection, List<DocumentDAMLink>> toCleanup)
	{
		DAMCleanupAPI cleanupAPI;
		try
		{
			// Class.newInstance needs an accessible no-argument constructor. A loaded class that
			// does not implement DAMCleanupAPI fails at the cast and lands in the same catch.
			cleanupAPI = (DAMCleanupAPI) DAMHack.class.getClassLoader().loadClass("com.dorviza.webcenter.src.dam.DAMCleanupUtil").newInstance();
		}
		catch (Exception e)
		{
			String m = "Failed to aquire access to DAMCleanupUtil";
			log.log(Level.SEVERE, m, e);
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, m, e);
		}
		// Exceptions thrown by the cleanup itself are outside the try and reach the caller
		// unchanged.
		cleanupAPI.cleanup(toCleanup);
	}
}
