package com.dorviza.webcenter.search.fields;

/**
 * This enumeration specifies the type(s) of instances supported for a field.
 */
public enum SearchFieldInstancingType {
	SINGLE_INFORMATION_MULTI_CONFIGURATION(false),
	
	MULTI_INFORMATION_MULTI_CONFIGURATION(true);
	
	/**
	 * True only for MULTI_INFORMATION_MULTI_CONFIGURATION.
	 */
	boolean multiSelect;
	
	SearchFieldInstancingType(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}
}
