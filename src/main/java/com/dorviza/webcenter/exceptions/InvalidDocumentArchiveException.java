package com.dorviza.webcenter.exceptions;

/**
 * Exception used to handle invalid document archive content
 */
public class InvalidDocumentArchiveException extends Exception {

	/**
	 * Only a message is kept; any underlying cause is not chained.
	 */
	public InvalidDocumentArchiveException(String errorMsg) {
		super(errorMsg);
	}
}
