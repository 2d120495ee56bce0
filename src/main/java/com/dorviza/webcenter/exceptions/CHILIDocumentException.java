/*
 * Checked exception with the four standard constructors, each passing its arguments unchanged to
 * Exception; it carries no error tag.
 */
package com.dorviza.webcenter.exceptions;

public class CHILIDocumentException extends Exception {

	public CHILIDocumentException() {
		super();
	}

	public CHILIDocumentException(String message) {
		super(message);
	}

	public CHILIDocumentException(String message, Throwable cause) {
		super(message, cause);
	}

	public CHILIDocumentException(Throwable cause) {
		super(cause);
	}

}
