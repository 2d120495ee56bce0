/*
 * Links a document to one parent version, holding that version, a child reference index kept as a
 * string, and a permission. All three fields are final and fixed at construction.
 */
package com.dorviza.webcenter.structuredcontent;

import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Permission;

import java.io.Serializable;

public class StructuredContentDocumentFontoParent implements Serializable {
	private static final long serialVersionUID = 1L;

	private final DocVersion docVersion;
	private final String referenceIndexChild;
	private final Permission permission;

	public StructuredContentDocumentFontoParent(DocVersion docVersion, String referenceIndexChild, Permission permission) {
		this.docVersion = docVersion;
		this.referenceIndexChild = referenceIndexChild;
		this.permission = permission;
	}

	/**
	 * Yields an empty string instead of null when no parent version was given, so callers can
	 * compare IDs without a null check.
	 */
	public String getDocVersionID() {
		if (docVersion != null) {
			return docVersion.getObjectID();
		} else {
			return "";
		}
	}

	public DocVersion getDocVersion() {
		return docVersion;
	}

	public Permission getPermission() {
		return permission;
	}

	public String getReferenceIndexChild() {
		return referenceIndexChild;
	}
}
