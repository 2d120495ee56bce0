/*
 * Holds a list of StyleType values behind accessors named for character styles.
 */
package com.dorviza.webcenter.pcm.rck.parser.data;

import com.dorviza.webcenter.pcm.rck.data.StyleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StyleRange {

	private List<StyleType> styleTypes;
	
	/**
	 * Keeps the caller's list itself, so changes through either reference are shared, and adding
	 * fails if that list cannot grow.
	 */
	public StyleRange(List<StyleType> styleTypes){
		this.styleTypes = styleTypes;
	}

	public StyleRange(StyleType... styleTypes){
		// Copies the varargs into a growable ArrayList; no arguments gives an empty list.
		this.styleTypes = new ArrayList<>(Arrays.asList(styleTypes));
	}
	
	public List<StyleType> getCharacterStyleTypes() {
		return styleTypes;
	}
	public void setCharacterStyleTypes(List<StyleType> styleTypes) {
		this.styleTypes = styleTypes;
	}
	public void addCharacterStyleTypes(List<StyleType> styleTypes) {
		this.styleTypes.addAll(styleTypes);
	}
	
}
