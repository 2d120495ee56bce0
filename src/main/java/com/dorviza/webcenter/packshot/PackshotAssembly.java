/*
 * Groups a structure, its artworks and string metadata into one assembly. Artworks keep insertion
 * order in a list. getPackshotOfPrintArea scans that list and returns the first artwork whose
 * printable part name and side both match, or null when none does. setMetadata replaces the map
 * with the caller's own map instead of copying entries into it, so later addMetadata calls write
 * into that map.
 */
package com.dorviza.webcenter.packshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackshotAssembly {

	private PackshotStructure structure;
	private List<PackshotArtwork> artworks = new ArrayList<>();
	private Map<String, String> metadata = new HashMap<>();

	public PackshotStructure getStructure() {
		return structure;
	}

	public void setStructure(PackshotStructure structure) {
		this.structure = structure;
	}

	public Iterable<PackshotArtwork> getArtworks() {
		return artworks;
	}

	public void addArtwork(PackshotArtwork artwork) {
		this.artworks.add(artwork);
	}

	public Map<String, String> getMetadata() {
		return metadata;
	}

	public void addMetadata(String key, String value) {
		this.metadata.put(key, value);
	}

	public void setMetadata(Map<String, String> metadata) {
		this.metadata = metadata;
	}

	public PackshotArtwork getPackshotOfPrintArea(String printablePartName, boolean isBackSide) {
		for (PackshotArtwork artwork : artworks) {
			// If several artworks match, the one added earliest wins, e.g. two front artworks for
			// part "A" return the first added.
			if ((artwork.getPrintablePart().get().equals(printablePartName)) && ((artwork.getBack().get()) == isBackSide)) {
				return artwork;
			}
		}

		return null;
	}

	public class MetadataFields {
		public static final String ANGLE_OFFSET = "angleOffset";
	}

}
