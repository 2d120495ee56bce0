package com.dorviza.webcenter.exceptions;

/**
 * Exception being fired in case no document is found in webcenter on specified location.
 */
public class DeletedDocException extends Exception {

	/**
	 * Used when no document is found at the given location.
	 */
	public DeletedDocException() {
		super();
	}

	public DeletedDocException(String message) {
		super(message);
	}

	public DeletedDocException(String message, Throwable cause) {
		super(message, cause);
	}

	public DeletedDocException(Throwable cause) {
		super(cause);
	}
}
