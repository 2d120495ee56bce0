/*
 * Enum with one constant, which carries the string "structuredtext" returned by getValue.
 */
package com.dorviza.webcenter.textcontent;

public enum ChiliTextType {

	STRUCTUREDTEXT ("structuredtext");
	
	private String textType;
	
	ChiliTextType(String textType) {
		this.textType = textType; 
	}
	public String getValue() {
		return this.textType;
	}
	
}
