/*
 * Exposes a project total and per-document-type totals kept in a string-keyed map, with fixed
 * string constants available as key values.
 */
package com.dorviza.webcenter.productinfo;

import java.util.Map;

public interface IProductInfoTO {

	public static final String sGraphicFileKey = "Graphic File";

	public static final String sArtiosCADFileKey = "ArtiosCAD";

	public static final String sCapeFileKey = "Cape";

	public static final String sPagelistFileKey = "Pagelist";

	public static final String sDigitalFilmFileKey = "Digital Film";

	public static final String sColladaFileKey = "Collada";

	public static final String sTextContentFileKey = "Text Content";

	public static final String sOtherFileKey = "Other";

	long getNumberOfProjects();

	/**
	 * Returns a primitive long, so an implementation has to turn an absent type into a number such
	 * as 0 rather than null.
	 */
	long getNumberOfDocumentsByType(String sDocType);

	Map<String, Long> getNumberOfDocumentsMap();
	
	void setNumberOfDocumentsMap(Map<String, Long> numberOfDocumentsMap);
}
