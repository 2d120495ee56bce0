package com.dorviza.webcenter.exceptions;

/**
 * Thrown when there are a request for removal of documents with approval actions defined.
 * No tag yet, don't bother localizing
 */
public class NoRemovalDocWithApprovalActionsException extends Exception {

	/**
	 * Constructs an instance of <code>NoRemovalDocWithApprovalActionsException</code> without detail message
	 */
	public NoRemovalDocWithApprovalActionsException() {
	}

	/**
	 * Constructs an instance of <code>NoRemovalDocWithApprovalActionsException</code> with the specified detail message.
	 * @param string the detail message.
	 */
	public NoRemovalDocWithApprovalActionsException(String string) {
		// The message is passed unchanged; there is no tag for localization.
		super(string);
	}

}
