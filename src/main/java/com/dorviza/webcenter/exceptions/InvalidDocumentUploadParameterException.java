package com.dorviza.webcenter.exceptions;

/**
 * The document upload parameter is invalid
 * 
 */
public class InvalidDocumentUploadParameterException extends Exception {

	/**
	 * Serial version uid
	 */
	private static final long serialVersionUID = 8279264767539383637L;

	/**
	 * @param string message
	 */
	public InvalidDocumentUploadParameterException(String string) {
		// The message is passed unchanged to Exception, so getMessage returns it as given.
		super(string);
	}


}
