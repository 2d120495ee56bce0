/*
 * Adds an error message to a placeholder. It copies an existing placeholder's fields and puts the
 * message in its own XML element and JSON property. The copy constructor lets an existing
 * placeholder be marked as failed without changing the original.
 */
package com.dorviza.webcenter.indesign;

import com.google.gson.JsonObject;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "placeholderWithError")
@XmlAccessorType(XmlAccessType.FIELD)
public class InDesignPlaceholderWithError extends InDesignPlaceholder {

	private static final long serialVersionUID = 987654321L;

	@XmlElement(name = "errorMessage")
	private String errorMessage;

	public InDesignPlaceholderWithError() {
		super();
	}

	/**
	 * Copies every field through the getters, but the boxes list is passed by reference, so the
	 * copy and the original share the same box list.
	 */
	public InDesignPlaceholderWithError(final InDesignPlaceholder placeholder, final String errorMessage) {
		super(placeholder.getName(), placeholder.getDocumentName(), placeholder.getDocId(),
				placeholder.getDocVersionId(), placeholder.getAttributeId(), placeholder.getAttributeName(),
				placeholder.getBarcodeProps(), placeholder.getOverrideValue(), placeholder.getBoxes());
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	public void setErrorMessage(final String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public JsonObject toJson() {
		// Reuses the parent's JSON and then adds errorMessage, which is written as JSON null when
		// no message was set.
		final JsonObject json = super.toJson();
		json.addProperty("errorMessage", this.errorMessage);
		return json;
	}

}
