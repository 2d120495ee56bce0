/*
 * Saves a file hash for a FilePointer by reflectively invoking a static one-argument method on a
 * class loaded by name. The lookup is repeated on every call.
 */
package com.dorviza.webcenter.hacks;

import com.dorviza.webcenter.filestore.FilePointer;
import com.dorviza.webcenter.log.LogMgr;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

@Deprecated
public class FileAPITemporaryCallback
{
	public static final Logger log = LogMgr.getLogger(FileAPITemporaryCallback.class);

	public static void saveFileHash(FilePointer fp)
	{
		log.warning("making use of deprecated class");
		try
		{
			// The class is loaded through CadXHack's class loader rather than this class's own.
			Method m = CadXHack.class.getClassLoader().loadClass("com.dorviza.webcenter.filestore.FileHashCallback").getMethod("doNotUseThisMethod", FilePointer.class);
			m.invoke(null, fp);
		}
		catch (Exception e)
		{
			String m = "Failed to aquire access to FileHashCallback";
			log.log(Level.SEVERE, m, e);
			// Failures of the invoked method also end up here, wrapped in
			// InvocationTargetException. The cause is logged only and is not attached to the
			// thrown exception.
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, m);
		}
	}
}
