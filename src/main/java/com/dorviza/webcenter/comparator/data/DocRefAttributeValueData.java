package com.dorviza.webcenter.comparator.data;

import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocumentRefAttrProperty;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;

import java.util.Collections;
import java.util.List;

/**
 * One document reference of an attribute value: the referenced document's name, the version and
 * revision of the referenced document version, and the reference properties.
 */
public class DocRefAttributeValueData {

	private final DocumentReferenceAttributeView docRef;
	private final DocVersion docVersion;

	/**
	 * Nothing is checked or cached here: each getter reads the view or version again, and a null
	 * argument shows only when a getter needs it.
	 */
	public DocRefAttributeValueData(DocumentReferenceAttributeView docRef, DocVersion docVersion) {
		this.docRef = docRef;
		this.docVersion = docVersion;
	}

	public String getDocumentName() {
		return docRef.getDocumentName();
	}

	public int getVersion() {
		return docVersion.getVersionCounter();
	}

	public int getRevision() {
		return docVersion.getRevision();
	}

	public String getRevisionLetter() {
		return DocVersion.getRevisionLetter(docVersion.getRevision());
	}

	/**
	 * Empty when the reference has no properties.
	 */
	public List<DocumentRefAttrProperty> getDocRefProperties() {
		List<DocumentRefAttrProperty> properties = docRef.getDocRefProperties();
		// A non-null list is returned as the view gives it; the empty fallback cannot be modified.
		return properties == null ? Collections.emptyList() : properties;
	}
}
