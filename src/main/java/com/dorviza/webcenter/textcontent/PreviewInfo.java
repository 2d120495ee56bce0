/*
 * Serializable pair of two strings, a preview type and a preview document, set together by the
 * constructor and each replaceable later through its own setter.
 */
package com.dorviza.webcenter.textcontent;

import java.io.Serializable;

// Holds the preview type and preview document
public class PreviewInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String previewType;
	private String previewDocument;

	public PreviewInfo(String previewType, String previewDocument) {
		this.previewType = previewType;
		this.previewDocument = previewDocument;
	}

	public String getPreviewType() {
		return previewType;
	}

	public void setPreviewType(String previewType) {
		this.previewType = previewType;
	}

	public String getPreviewDocument() {
		return previewDocument;
	}

	public void setPreviewDocument(String previewDocument) {
		this.previewDocument = previewDocument;
	}
}
