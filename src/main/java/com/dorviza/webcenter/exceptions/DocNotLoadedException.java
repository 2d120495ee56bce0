package com.dorviza.webcenter.exceptions;

/**
 * Exception being fired from the document service. Used when a document could not be loaded.
 */
public class DocNotLoadedException extends Exception {

	/**
	 * Used when a document could not be loaded.
	 */
	public DocNotLoadedException() {
		super();
	}

	public DocNotLoadedException(String message) {
		super(message);
	}

	public DocNotLoadedException(String message, Throwable cause) {
		super(message, cause);
	}

	public DocNotLoadedException(Throwable cause) {
		super(cause);
	}
}
