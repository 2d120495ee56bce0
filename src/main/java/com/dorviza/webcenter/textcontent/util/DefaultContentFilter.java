package com.dorviza.webcenter.textcontent.util;

import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 
 * This implementation checks doc ref keys. If they match LINKED_ASSETS, SCRIPTS or FONTS keys, it returns empty.
 * 
 */
public class DefaultContentFilter implements DocRefContentFilter {

	/**
	 * Drops the LINKED_ASSETS, FONTS and SCRIPTS groups, matched case-insensitively. Every other
	 * key keeps its list unchanged.
	 */
	@Override
	public Optional<List<DocumentReferenceAttributeView>> filter(Map.Entry<String, List<DocumentReferenceAttributeView>> values) {
		
		String refPropKey = values.getKey();
		// equalsIgnoreCase on a constant tolerates a null key, which then counts as a kept key.
		if (!"LINKED_ASSETS".equalsIgnoreCase(refPropKey) && !"FONTS".equalsIgnoreCase(refPropKey) && !"SCRIPTS".equalsIgnoreCase(refPropKey)) {
			return Optional.of(values.getValue());
		}
		return Optional.empty();
	}

	
}
