/*
 * Groups artwork elements, keyed by string, with a set of locales, and lets callers loop over the
 * elements directly.
 */
package com.dorviza.webcenter.textcontent;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ArtworkData implements Serializable, Iterable<ArtworkElement> {

	private static final long serialVersionUID = -2100356590079021549L;

	private Set<String> locales;
	private Map<String, ArtworkElement> artworkElements;

	/**
	 * Stores both collections as given, without copying them.
	 */
	public ArtworkData(Set<String> locales, Map<String, ArtworkElement> artworkElements) {
		this.locales = locales;
		this.artworkElements = artworkElements;
	}

	public Set<String> getLocales() {
		return locales;
	}

	public void setLocales(Set<String> locales) {
		this.locales = locales;
	}

	public Map<String, ArtworkElement> getArtworkElements() {
		return artworkElements;
	}

	public void setArtworkElements(Map<String, ArtworkElement> artworkElements) {
		this.artworkElements = artworkElements;
	}

	@Override
	public Iterator<ArtworkElement> iterator() {
		// Iterates the map's values in the map's own order; the map must be non-null.
		return artworkElements.values().iterator();
	}
}
