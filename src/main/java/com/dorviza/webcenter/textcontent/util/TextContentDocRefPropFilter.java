/*
 * Applies the DefaultContentFilter rules first, which drop LINKED_ASSETS, FONTS and SCRIPTS keys.
 * It then narrows any surviving list with RefPropFilterUtil.filterDocRefs, using refPropFilterMap.
 */
package com.dorviza.webcenter.textcontent.util;

import com.dorviza.webcenter.src.documentreference.RefPropFilterUtil;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * This implementation filters docrefs based in addition to DefaultContentFilter rules.
 */
public class TextContentDocRefPropFilter extends DefaultContentFilter {

	private final Map<String, List<String>> refPropFilterMap;

	public TextContentDocRefPropFilter(Map<String, List<String>> refPropFilterMap) {
		this.refPropFilterMap = refPropFilterMap;
	}

	@Override
	public Optional<List<DocumentReferenceAttributeView>> filter(Map.Entry<String, List<DocumentReferenceAttributeView>> values) {
		
		// The parent runs first, so a list under an excluded key is never passed to
		// RefPropFilterUtil.
		Optional<List<DocumentReferenceAttributeView>> filterDocRefs = super.filter(values);
		if (filterDocRefs.isPresent()) {
			// The map is passed as given at construction, and the result of filterDocRefs is
			// wrapped in a fresh Optional.
			return Optional.of(RefPropFilterUtil.filterDocRefs(filterDocRefs.get(), this.refPropFilterMap));
		}
		
		return Optional.empty();
	}
}
