// Stand-in for the CAD-X server client library (package cadxserver, not in this repository and
// not on any registry): the remote interface of a CAD-X session, with only the calls the
// document type plug-ins (CADXPlugin, A3DPlugin, ARDPlugin, MFGPlugin, GraphicsPlugin) make.
package com.dorviza.webcenter.cadxserver;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Paths are absolute paths of files the server reads or writes. The ROMD and calculated attribute
 * calls return a vector laid out as the plug-ins read it (0 unit, 1 text variables, 2 numeric
 * variables, 3 text expressions, 4 numeric expressions, 5 text codes, 6 numeric codes,
 * 7 user fields, 8 characteristics or print items).
 */
public interface CadXInterface extends Remote
{
	void generateA3dView(String inputPath, String outputPath) throws RemoteException;

	void generateA3dViewCollada(String inputPath, String outputPath) throws RemoteException;

	void generateDimensionedA3dThumbnail(String inputPath, String outputPath, int width, int height) throws RemoteException;

	void generate2dView(String inputPath, Hashtable<Short, Short> overlays, short side, String outputPath) throws RemoteException;

	void generateESVGView(String inputPath, Hashtable<Short, Short> overlays, String outputPath) throws RemoteException;

	String GetOutputDefExt(String perspectiveName, short side) throws RemoteException;

	void generateOutput(String inputPath, String perspectiveName, String outputPath) throws RemoteException;

	String[] getPerspectiveList(short type) throws RemoteException;

	void generateArd3dViewCollada(String inputPath, String outputPath) throws RemoteException;

	void generateArd3dViewColladaGraphicsOverlay(String inputPath, String graphicsPath, double orgX, double orgY,
			int orientation, String outputPath) throws RemoteException;

	void generateDimensionedThumbnail(String inputPath, String outputPath, int width, int height, int maxWidth,
			int maxHeight) throws RemoteException;

	void generateMFGThumbnail(String inputPath, String outputPath, int width, int height, int maxWidth, int maxHeight)
			throws RemoteException;

	String GetDocROMDXml(String inputPath) throws RemoteException;

	Vector<?> getArdROMDValues(String inputPath, Hashtable<?, ?> textVars, Hashtable<?, ?> numVars,
			Hashtable<?, ?> textExprs, Hashtable<?, ?> numExprs, Hashtable<?, ?> textCodes, Hashtable<?, ?> numCodes,
			Hashtable<?, ?> userfields, Hashtable<?, ?> characteristics, Vector<?> printItems) throws RemoteException;

	Vector<?> getMfgROMDValues(String inputPath, Hashtable<?, ?> textVars, Hashtable<?, ?> numVars,
			Hashtable<?, ?> textExprs, Hashtable<?, ?> numExprs, Hashtable<?, ?> textCodes, Hashtable<?, ?> numCodes,
			Hashtable<?, ?> userfields, Vector<?> printItems) throws RemoteException;

	Vector<?> getArdCalculatedAttributes(String inputPath, String categoryId, Hashtable<?, ?> textExprs,
			Hashtable<?, ?> numExprs) throws RemoteException;

	Vector<?> getMfgCalculatedAttributes(String inputPath, String categoryId, Hashtable<?, ?> textExprs,
			Hashtable<?, ?> numExprs) throws RemoteException;

	void getStandardMenus(String inputPath, int type, String menuId, boolean all, short width, short height,
			String outputPath) throws RemoteException;

	void runStandard(String designPath, int units, String boardId, boolean isCorrugated, Properties properties,
			String outputPath, String parameterFile, short side, short options) throws RemoteException;

	long returnDesignType(String inputPath) throws RemoteException;
}
