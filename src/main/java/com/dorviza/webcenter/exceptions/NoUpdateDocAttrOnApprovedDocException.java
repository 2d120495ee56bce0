package com.dorviza.webcenter.exceptions;

/**
 * Thrown when there are a request for document attributes update operation on Approved documents.
 * No tag yet, don't bother localizing
 */
public class NoUpdateDocAttrOnApprovedDocException extends Exception {

	/**
	 * Constructs an instance of <code>NoUpdateDocAttrOnApprovedDocException</code> without detail message
	 */
	public NoUpdateDocAttrOnApprovedDocException() {
	}

	/**
	 * Constructs an instance of <code>NoUpdateDocAttrOnApprovedDocException</code> with the specified detail message.
	 * @param string the detail message.
	 */
	public NoUpdateDocAttrOnApprovedDocException(String string) {
		// The message is passed unchanged; there is no tag for localization.
		super(string);
	}

}
