/*
 * Extends ArtworkElement with a map from string keys to nested ArtworkElement entries; the map
 * stays null until it is set.
 */
package com.dorviza.webcenter.textcontent;

import java.io.Serializable;
import java.util.Map;

public class ArtworkTableElement extends ArtworkElement implements Serializable {
	
	private static final long serialVersionUID = -8105632225921953264L;
	
	private Map<String, ArtworkElement> textElementLocaleMap;

	public Map<String, ArtworkElement> getTextElementLocaleMap() {
		return this.textElementLocaleMap;
	}

	public void setTextElementLocaleMap(Map<String, ArtworkElement> textElementLocaleMap) {
		this.textElementLocaleMap = textElementLocaleMap;
	}
}
