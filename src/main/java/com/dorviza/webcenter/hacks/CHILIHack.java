/*
 * Static facade that forwards document operations to one implementation object. That object is
 * obtained reflectively at class initialization by calling a static no-argument method on a class
 * loaded by name, then cast to the nested CHILIAPI interface. Each public method first counts the
 * use through log() and then delegates to the shared proxy. If the lookup fails, class
 * initialization throws, and the class cannot be used afterwards.
 */
package com.dorviza.webcenter.hacks;

import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.util.AppContext;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

@Deprecated
public class CHILIHack
{
	public static final Logger log = LogMgr.getLogger(CHILIHack.class);

	/**
	 * Assigned once in the static block, and every public method delegates to this same instance.
	 */
	private final static CHILIAPI proxy;

	/**
	 * Use count shared by all callers, advanced only by log().
	 */
	private static long counter = 0;

	static
	{
		log.warning("making use of deprecated class");
		try
		{
			// The target method must be public, static and take no arguments, because it is
			// invoked with a null receiver and no arguments.
			Method m = CHILIHack.class.getClassLoader().loadClass("com.dorviza.webcenter.chili.CHILIBean").getMethod("doNotUseThisMethod");
			proxy = (CHILIAPI) m.invoke(null);
		}
		catch (Exception e)
		{
			String m = "Failed to aquire access to CHILIBean";
			log.log(Level.SEVERE, m, e);
			// Throwing from the static initializer makes class initialization fail. The original
			// exception only reaches the log, because it is not passed to the RuntimeException.
			throw new RuntimeException(m);
		}
	}

	private static void log()
	{
		// The post-increment tests the old value, so the warning fires on calls 1, 11, 21 and so
		// on (counts 0, 10, 20).
		if (counter++ % 10 == 0)
		{
			log.warning("Note for WebCenter RND, workaround class used 10 times.");
		}
	}

	@Deprecated
	public static void registerCHILIDocument(DocVersion docVersion) throws RemoteException, Exception
	{
		log();
		// The proxy call is made after the use is counted, so failed calls are counted too.
		proxy.registerCHILIDocument(docVersion);
	}

	@Deprecated
	public static void removeEditCloneDocumentOnCHILIServer(DocVersion docVersion) throws RemoteException, Exception
	{
		log();
		// The interface returns a boolean here, and this facade drops it.
		proxy.removeEditCloneDocumentOnCHILIServer(docVersion);
	}

	@Deprecated
	public static TempFile generatePDF(AppContext ctx, DocVersion docVersion, String pdfProfile) throws RemoteException, Exception
	{
		log();
		return proxy.generatePDF(ctx, docVersion, pdfProfile);
	}

	@Deprecated
	public static TempFile generateXML(AppContext ctx, DocVersion docVersion) throws RemoteException, Exception
	{
		log();
		return proxy.generateXML(ctx, docVersion);
	}

	@Deprecated
	public static boolean hasDocVersionSaveClone(AppContext ctx, String docVersionId) throws RemoteException, Exception
	{
		log();
		return proxy.hasDocVersionSaveClone(ctx, docVersionId);
	}

	@Deprecated
	public static boolean migrateSaveVersionRefToNewDocVersion(AppContext ctx, DocVersion sourceDocVersion, DocVersion targetDocVersion) throws RemoteException, Exception
	{
		log();
		return proxy.migrateSaveVersionRefToNewDocVersion(ctx, sourceDocVersion, targetDocVersion);
	}

	@Deprecated
	public static void removeChiliDocumentVersions(AppContext ctx, Vector<String> docVersionIDs) throws RemoteException, Exception
	{
		log();
		// The boolean returned by the interface is dropped here as well.
		proxy.removeChiliDocumentVersions(ctx, docVersionIDs);
	}

	@Deprecated
	public static boolean removeChiliDocumentAssetsAndFonts(AppContext ctx, String docId) throws RemoteException, Exception
	{
		log();
		return proxy.removeChiliDocumentAssetsAndFonts(ctx, docId);
	}

	/**
	 * The object returned by the reflective lookup must implement this interface, or the cast in
	 * the static block fails and initialization throws.
	 */
	public interface CHILIAPI
	{

		public void registerCHILIDocument(DocVersion docVersion) throws RemoteException, Exception;

		public boolean removeEditCloneDocumentOnCHILIServer(DocVersion docVersion) throws RemoteException, Exception;

		public com.dorviza.webcenter.filestore.TempFile generatePDF(AppContext ctx, DocVersion docVersion, String pdfProfile) throws RemoteException, Exception;

		public com.dorviza.webcenter.filestore.TempFile generateXML(AppContext ctx, DocVersion docVersion) throws RemoteException, Exception;

		public boolean hasDocVersionSaveClone(AppContext ctx, String docVersionId) throws RemoteException, Exception;

		public boolean migrateSaveVersionRefToNewDocVersion(AppContext ctx, DocVersion sourceDocVersion, DocVersion targetDocVersion) throws RemoteException, Exception;

		public boolean removeChiliDocumentVersions(AppContext ctx, Vector<String> docVersionIDs) throws RemoteException, Exception;

		public boolean removeChiliDocumentAssetsAndFonts(AppContext ctx, java.lang.String docId) throws java.rmi.RemoteException, Exception;

	}
}
