// Stand-in for CHILIBean, the connector to the outside CHILI editor server (not in this
// repository and not on any registry). The CHILI server itself is not rebuilt: CHILIHack gets this
// bean through doNotUseThisMethod(), and every call on it needs the server, so it answers with a
// RemoteException saying the CHILI server is not available, the error the callers report for a
// server that is down.
package com.dorviza.webcenter.chili;

import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.hacks.CHILIHack.CHILIAPI;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.util.AppContext;

import java.rmi.RemoteException;
import java.util.Vector;

public class CHILIBean implements CHILIAPI
{
	/** Message of every call: there is no CHILI server behind this stand-in. */
	public static final String SERVER_NOT_AVAILABLE = "CHILI server is not available";

	private static final CHILIBean INSTANCE = new CHILIBean();

	private CHILIBean()
	{
	}

	/**
	 * Called by CHILIHack through reflection.
	 */
	public static CHILIAPI doNotUseThisMethod()
	{
		return INSTANCE;
	}

	private static RemoteException notAvailable(String call)
	{
		return new RemoteException(SERVER_NOT_AVAILABLE + " (" + call + ")");
	}

	@Override
	public void registerCHILIDocument(DocVersion docVersion) throws RemoteException
	{
		throw notAvailable("registerCHILIDocument");
	}

	@Override
	public boolean removeEditCloneDocumentOnCHILIServer(DocVersion docVersion) throws RemoteException
	{
		throw notAvailable("removeEditCloneDocumentOnCHILIServer");
	}

	@Override
	public TempFile generatePDF(AppContext ctx, DocVersion docVersion, String pdfProfile) throws RemoteException
	{
		throw notAvailable("generatePDF");
	}

	@Override
	public TempFile generateXML(AppContext ctx, DocVersion docVersion) throws RemoteException
	{
		throw notAvailable("generateXML");
	}

	@Override
	public boolean hasDocVersionSaveClone(AppContext ctx, String docVersionId) throws RemoteException
	{
		throw notAvailable("hasDocVersionSaveClone");
	}

	@Override
	public boolean migrateSaveVersionRefToNewDocVersion(AppContext ctx, DocVersion sourceDocVersion,
			DocVersion targetDocVersion) throws RemoteException
	{
		throw notAvailable("migrateSaveVersionRefToNewDocVersion");
	}

	@Override
	public boolean removeChiliDocumentVersions(AppContext ctx, Vector<String> docVersionIDs) throws RemoteException
	{
		throw notAvailable("removeChiliDocumentVersions");
	}

	@Override
	public boolean removeChiliDocumentAssetsAndFonts(AppContext ctx, String docId) throws RemoteException
	{
		throw notAvailable("removeChiliDocumentAssetsAndFonts");
	}
}
