/*
 * A DynElemRefAttribute for design graphics that adds a symbol name, a graphic location and a
 * source name. It builds its key without a locale part when the locale id is empty.
 */
package com.dorviza.webcenter.textcontent;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Map;

public class GraphicElementGS1Detail extends DynElemRefAttribute implements Serializable{

	private static final long serialVersionUID = 8057288550083027463L;
	private String symbolName;
	private String graphicLocation;
	private String sourceName;
	
	/**
	 * Leaves the element type empty and the instance sequence null until they are set.
	 */
	public GraphicElementGS1Detail() {
	}
	
	/**
	 * Fixes the element type to DESIGN_GRAPHIC and stores docName as the source name; a null
	 * occurrences map clears the inherited one instead of being stored.
	 */
	public GraphicElementGS1Detail(BigInteger instanceSequence, String localeId, Map<String, String> expectedNumberOfOccurrences,String docVersionId,String documentId,String docName) {
		setElementType(GS1Constants.GRAPHIC_ELEMENT_DESIGN_GRAPHIC);
		setInstanceSequence(instanceSequence);
		setLocaleId(localeId);
		setExpectedNumberOfOccurrences(expectedNumberOfOccurrences);
		
		setDocVersionID(docVersionId);
		setDocID(documentId);
		setSourceName(docName);
	}
	
	/**
	 * @return the symbolName
	 */
	public String getSymbolName() {
		return symbolName;
	}

	/**
	 * @param symbolName the symbolName to set
	 */
	public void setSymbolName(String symbolName) {
		this.symbolName = symbolName;
	}

	public String getGraphicLocation() {
		return graphicLocation;
	}

	public void setGraphicLocation(String graphicLocation) {
		this.graphicLocation = graphicLocation;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
	
	@Override
	public String key() {
		// without a locale the key has no "_L" part
		if (localeId.isEmpty()) {
			// Example: sequence 5 gives "DESIGN_GRAPHIC_I5" with an empty locale and
			// "DESIGN_GRAPHIC_I5_Lde" with locale "de".
			return this.elementType + identifier();
		}
		return this.elementType + identifier() + "_L" + this.localeId;
	}
}
