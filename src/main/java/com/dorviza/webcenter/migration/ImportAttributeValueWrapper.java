/*
 * Pairs two maps of a document's attribute values, both keyed by attribute name: simple string
 * values, and lists of document references. The maps are stored as given and returned without
 * copying.
 */
package com.dorviza.webcenter.migration;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ImportAttributeValueWrapper implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Map<String, String> simpleAttributes;
	private final Map<String, List<ImportDocumentReference>> documentReferences;

	/**
	 * ImportDocument.getAttributesContainer reads only the simple map.
	 */
	public ImportAttributeValueWrapper(Map<String, String> simpleAttributes, Map<String, List<ImportDocumentReference>> documentReferences) {
		this.simpleAttributes = simpleAttributes;
		this.documentReferences = documentReferences;
	}

	public Map<String, String> getSimpleAttributes() {
		return this.simpleAttributes;
	}

	public Map<String, List<ImportDocumentReference>> getDocumentReferenceAttributes() {
		return this.documentReferences;
	}
}
