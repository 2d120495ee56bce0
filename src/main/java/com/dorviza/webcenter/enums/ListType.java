/*
 * Lists the list types with their stored int values and language tags, and maps an int back to a
 * type.
 */
package com.dorviza.webcenter.enums;

public enum ListType {
	
	DOCUMENT_BASED_LIST(0, "DOCUMENT_BASED_LIST_TYPE"),
	CUSTOM_LIST(1, "CUSTOM_LIST"),
	SCRIPTABLE_VIEW_LIST(2, "SCRIPTABLE_VIEW_LIST"),
	
	;
	
	private final int value;
	private final String languageTag;
	
	private ListType(int value, String languageTag) {
		this.value = value;
		this.languageTag = languageTag;
	}
	
	public int getValue() {
		return this.value;
	}

	public String getLanguageTag() {
		return this.languageTag;
	}
	/**
	 * Only 0 and 2 are matched; 1 and any unknown value, such as 5, return CUSTOM_LIST.
	 */
	public static ListType valueOf(int value) {
		switch (value) {
		case 0:
			return DOCUMENT_BASED_LIST;
		case 2:
			return SCRIPTABLE_VIEW_LIST;
			default:
			return CUSTOM_LIST;
		}
	}

}
