/*
 * Serializable, immutable holder that pairs the system-wide document type configuration with the
 * per-type configurations; the list is stored and returned as the same reference it was given.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.doctypes.DocTypeSystemConfig;
import com.dorviza.webcenter.doctypes.DocTypeWrapper;

import java.io.Serializable;
import java.util.List;

public final class DocumentTypeSettings implements Serializable {

	private static final long serialVersionUID = 1L;
	private final DocTypeSystemConfig systemConfig;
	private final List<DocTypeWrapper> docTypesConfig;

	public DocumentTypeSettings(DocTypeSystemConfig systemConfig, List<DocTypeWrapper> docTypesConfig) {
		this.systemConfig = systemConfig;
		this.docTypesConfig = docTypesConfig;
	}

	public DocTypeSystemConfig getSystemConfig() {
		return this.systemConfig;
	}

	public List<DocTypeWrapper> getDocumentTypesConfig() {
		return this.docTypesConfig;
	}
}
