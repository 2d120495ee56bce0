// Stand-in for the CAD-X server client library (package cadxserver, not in this repository and
// not on any registry). The CAD system itself is not rebuilt: a session opens, and every call on
// it answers that the CAD-X server is not available (CadXCallException), the error the plug-ins
// report for a server that is down.
package com.dorviza.webcenter.cadxserver;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class CadXImplementation implements CadXInterface
{
	/** Message of every call: there is no CAD-X server behind this stand-in. */
	public static final String SERVER_NOT_AVAILABLE = "CAD-X server is not available";

	private CadXImplementation()
	{
	}

	/**
	 * Opens a session; a new one on every call. There is no server to hand the authorisation to.
	 */
	public static CadXInterface load(CadXAuthorisationSupplier authorisation) throws CadXInitializationException
	{
		return new CadXImplementation();
	}

	private static CadXCallException notAvailable(String call)
	{
		return new CadXCallException(SERVER_NOT_AVAILABLE + " (" + call + ")");
	}

	@Override
	public void generateA3dView(String inputPath, String outputPath) throws RemoteException
	{
		throw notAvailable("generateA3dView");
	}

	@Override
	public void generateA3dViewCollada(String inputPath, String outputPath) throws RemoteException
	{
		throw notAvailable("generateA3dViewCollada");
	}

	@Override
	public void generateDimensionedA3dThumbnail(String inputPath, String outputPath, int width, int height) throws RemoteException
	{
		throw notAvailable("generateDimensionedA3dThumbnail");
	}

	@Override
	public void generate2dView(String inputPath, Hashtable<Short, Short> overlays, short side, String outputPath) throws RemoteException
	{
		throw notAvailable("generate2dView");
	}

	@Override
	public void generateESVGView(String inputPath, Hashtable<Short, Short> overlays, String outputPath) throws RemoteException
	{
		throw notAvailable("generateESVGView");
	}

	@Override
	public String GetOutputDefExt(String perspectiveName, short side) throws RemoteException
	{
		throw notAvailable("GetOutputDefExt");
	}

	@Override
	public void generateOutput(String inputPath, String perspectiveName, String outputPath) throws RemoteException
	{
		throw notAvailable("generateOutput");
	}

	@Override
	public String[] getPerspectiveList(short type) throws RemoteException
	{
		throw notAvailable("getPerspectiveList");
	}

	@Override
	public void generateArd3dViewCollada(String inputPath, String outputPath) throws RemoteException
	{
		throw notAvailable("generateArd3dViewCollada");
	}

	@Override
	public void generateArd3dViewColladaGraphicsOverlay(String inputPath, String graphicsPath, double orgX, double orgY,
			int orientation, String outputPath) throws RemoteException
	{
		throw notAvailable("generateArd3dViewColladaGraphicsOverlay");
	}

	@Override
	public void generateDimensionedThumbnail(String inputPath, String outputPath, int width, int height, int maxWidth,
			int maxHeight) throws RemoteException
	{
		throw notAvailable("generateDimensionedThumbnail");
	}

	@Override
	public void generateMFGThumbnail(String inputPath, String outputPath, int width, int height, int maxWidth, int maxHeight)
			throws RemoteException
	{
		throw notAvailable("generateMFGThumbnail");
	}

	@Override
	public String GetDocROMDXml(String inputPath) throws RemoteException
	{
		throw notAvailable("GetDocROMDXml");
	}

	@Override
	public Vector<?> getArdROMDValues(String inputPath, Hashtable<?, ?> textVars, Hashtable<?, ?> numVars,
			Hashtable<?, ?> textExprs, Hashtable<?, ?> numExprs, Hashtable<?, ?> textCodes, Hashtable<?, ?> numCodes,
			Hashtable<?, ?> userfields, Hashtable<?, ?> characteristics, Vector<?> printItems) throws RemoteException
	{
		throw notAvailable("getArdROMDValues");
	}

	@Override
	public Vector<?> getMfgROMDValues(String inputPath, Hashtable<?, ?> textVars, Hashtable<?, ?> numVars,
			Hashtable<?, ?> textExprs, Hashtable<?, ?> numExprs, Hashtable<?, ?> textCodes, Hashtable<?, ?> numCodes,
			Hashtable<?, ?> userfields, Vector<?> printItems) throws RemoteException
	{
		throw notAvailable("getMfgROMDValues");
	}

	@Override
	public Vector<?> getArdCalculatedAttributes(String inputPath, String categoryId, Hashtable<?, ?> textExprs,
			Hashtable<?, ?> numExprs) throws RemoteException
	{
		throw notAvailable("getArdCalculatedAttributes");
	}

	@Override
	public Vector<?> getMfgCalculatedAttributes(String inputPath, String categoryId, Hashtable<?, ?> textExprs,
			Hashtable<?, ?> numExprs) throws RemoteException
	{
		throw notAvailable("getMfgCalculatedAttributes");
	}

	@Override
	public void getStandardMenus(String inputPath, int type, String menuId, boolean all, short width, short height,
			String outputPath) throws RemoteException
	{
		throw notAvailable("getStandardMenus");
	}

	@Override
	public void runStandard(String designPath, int units, String boardId, boolean isCorrugated, Properties properties,
			String outputPath, String parameterFile, short side, short options) throws RemoteException
	{
		throw notAvailable("runStandard");
	}

	@Override
	public long returnDesignType(String inputPath) throws RemoteException
	{
		throw notAvailable("returnDesignType");
	}
}
