/*
 * Keeps a doc-ref entry only when its key appears in instanceSequenceDocRefsList and
 * DefaultContentFilter also keeps it.
 */
package com.dorviza.webcenter.textcontent.util;

import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * This implementation filters docrefs based on instanceSequenceDocRefsList.
 */
public class InDesignDocRefPropFilter extends DefaultContentFilter {

	private final List<String> instanceSequenceDocRefsList;

	public InDesignDocRefPropFilter(List<String> instanceSequenceDocRefsList) {
		this.instanceSequenceDocRefsList = instanceSequenceDocRefsList;
	}

	@Override
	public Optional<List<DocumentReferenceAttributeView>> filter(Map.Entry<String, List<DocumentReferenceAttributeView>> values) {
		String refPropKey = values.getKey();

		// A null list drops every entry. List.contains compares with equals, so this key check is
		// case-sensitive, unlike the parent's equalsIgnoreCase. For example, a listed "FONTS" key
		// passes here but the parent still drops it.
		if (this.instanceSequenceDocRefsList != null && this.instanceSequenceDocRefsList.contains(refPropKey)) {
			return super.filter(values);
		}
		return Optional.empty();
	}
}
