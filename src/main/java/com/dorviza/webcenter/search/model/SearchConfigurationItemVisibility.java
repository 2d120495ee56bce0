/*
 * Lists the visibility options an element can have and pairs each one with the string used for it
 * in XML. Once the constants exist, the static block fills lookupByXml from values(), so
 * findItemByXmlValue can turn a stored string back into a constant.
 */
package com.dorviza.webcenter.search.model;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Indicates the visibility options for an element in the UI.
 * 
 */
public enum SearchConfigurationItemVisibility {

	HIDDEN("Hidden"),
	VISIBLE("Visible"),
	AVAILABLE("Available"),
	AVAILABLEVISIBLE("AvailableVisible"),
	
	// Visibility is decided by a script.
	VISIBILITYSCRIPT("VisibilityScript");
	
	private String xmlValue;
    private static Map<String, SearchConfigurationItemVisibility> lookupByXml = new HashMap<String, SearchConfigurationItemVisibility>();

	SearchConfigurationItemVisibility(String xmlValue) {
		this.xmlValue = xmlValue;
	}

	public String getXmlValue() {
		return xmlValue;
	}
	
	/**
	 * The match is exact and case-sensitive: "Visible" finds VISIBLE, while "visible" or null
	 * throws IllegalArgumentException.
	 */
	public static SearchConfigurationItemVisibility findItemByXmlValue(String xmlValue) throws IllegalArgumentException {
		SearchConfigurationItemVisibility visi = lookupByXml.get(xmlValue);
		if (visi == null) {
			throw new IllegalArgumentException("\"" + xmlValue
					+ "\" is not a valid option for the design panel visibility settings.");
		} else {
			return visi;
		}
	}
	
	static {
		for (SearchConfigurationItemVisibility visi : SearchConfigurationItemVisibility.values()) {
			lookupByXml.put(visi.getXmlValue(), visi);
		}
	}

}
