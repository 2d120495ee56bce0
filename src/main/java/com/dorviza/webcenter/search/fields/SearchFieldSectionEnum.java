package com.dorviza.webcenter.search.fields;

import java.util.HashMap;
import java.util.Map;

/** Enum which defines under which XML group name the search field is saved. */
public enum SearchFieldSectionEnum {
	/** The main search fields */
	NORMAL("main_search_criteria"),

	/** Extended search fields */
	EXTENDED("extended_search_criteria")
	;

	
	private String xmlGroup;
	/**
	 * Filled once in the static block from every constant; group names must stay unique or a later
	 * constant overwrites an earlier one.
	 */
	private static Map<String, SearchFieldSectionEnum> lookupByXmlNameMap = new HashMap<String, SearchFieldSectionEnum>();
	static {
		for (SearchFieldSectionEnum val : SearchFieldSectionEnum.values()) {
			lookupByXmlNameMap.put(val.getXmlGroupName(), val);
		}
	}
	
	private SearchFieldSectionEnum(String xmlGroup) {
		this.xmlGroup = xmlGroup;
	}
	
	public String getXmlGroupName() {
		return xmlGroup;
	}
	

    /**
     * Lookup SearchFieldSectionEnum for given XML group name.
     */
    public static SearchFieldSectionEnum lookupByXmlName( String legacyXmlGroup ) {
    	// Returns null for an unknown or null group name.
    	return lookupByXmlNameMap.get(legacyXmlGroup);
    }
}
