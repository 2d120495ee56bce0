package com.dorviza.webcenter.audittrail;

import java.io.Serializable;

public class OldNewValueContainer implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String oldValue;
	private final String formattedOldValue;
	private final String newValue;
	private final String formattedNewValue;
	private final String emailMsg;
	private final String formattedEmailMsg;

	/**
	 * Raw values default to empty strings; formatted ones stay null so the getters fall back to
	 * the raw value.
	 */
	public OldNewValueContainer() {
		oldValue = "";
		formattedOldValue = null;
		newValue = "";
		formattedNewValue = null;
		emailMsg = "";
		formattedEmailMsg = null;
	}

	public OldNewValueContainer(String oldValue, String formattedOldValue, String newValue, String formattedNewValue, String emailMsg, String formattedEmailMsg) {
		// Null raw values become empty strings, so the raw getters never return null.
		this.oldValue = (oldValue != null) ? oldValue : "";
		this.formattedOldValue = formattedOldValue;
		this.newValue = (newValue != null) ? newValue : "";
		this.formattedNewValue = formattedNewValue;
		this.emailMsg = (emailMsg != null) ? emailMsg : "";
		this.formattedEmailMsg = formattedEmailMsg;
	}

	/**
	 * @return the oldValue
	 */
	public String getOldValue() {
		return oldValue;
	}

	/**
	 * @return the formattedOldValue, or the oldValue if none is set
	 */
	public String getFormattedOldValue() {
		// Null, not empty, marks a formatted value as unset; an empty formatted value is returned
		// as is.
		if (formattedOldValue == null) {
			return oldValue;
		} else {
			return formattedOldValue;
		}
	}

	/**
	 * @return the newValue
	 */
	public String getNewValue() {
		return newValue;
	}

	/**
	 * @return the formattedNewValue, or the newValue if none is set
	 */
	public String getFormattedNewValue() {
		if (formattedNewValue == null) {
			return newValue;
		} else {
			return formattedNewValue;
		}
	}

	/**
	 * @return the emailMsg
	 */
	public String getEmailMsg() {
		return emailMsg;
	}

	/**
	 * @return the formattedEmailMsg, or the emailMsg if none is set
	 */
	public String getFormattedEmailMsg() {
		if (formattedEmailMsg == null) {
			return emailMsg;
		} else {
			return formattedEmailMsg;
		}
	}
}
