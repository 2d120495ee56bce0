package com.dorviza.webcenter.textcontent;

import java.io.Serializable;

/**
 * A barcode found in the artwork, with the data it encodes: code, and code2 for the 2D composite
 * or add-on part when there is one.
 */
public class ArtworkBarcodeElement extends ArtworkElement implements Serializable {

	private static final long serialVersionUID = 4530372917455108163L;

	private String code;
	/**
	 * Null when the barcode has no composite or add-on part.
	 */
	private String code2;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode2() {
		return code2;
	}

	public void setCode2(String code2) {
		this.code2 = code2;
	}

	@Override
	public String toString() {
		// A missing code prints as "null" after the base element's text.
		return super.toString() + "; Code:" + code + "; Code2:" + code2;
	}
}
