/*
 * A checked exception with the four usual constructors, each passing its message and cause
 * straight to Exception; it adds no state of its own.
 */
package com.dorviza.webcenter.exceptions;

public class DocVersionNotLoadedException extends Exception {

	public DocVersionNotLoadedException() {
		super();
	}

	public DocVersionNotLoadedException(String message) {
		super(message);
	}

	public DocVersionNotLoadedException(String message, Throwable cause) {
		super(message, cause);
	}

	public DocVersionNotLoadedException(Throwable cause) {
		super(cause);
	}
}
