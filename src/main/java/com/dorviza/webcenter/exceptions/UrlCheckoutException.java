package com.dorviza.webcenter.exceptions;

/**
 * An exception thrown if the editing of a document by means of a URL link
 * is not allowed in WebCenter Project.
 */
public class UrlCheckoutException extends Exception {

	/**
	 * Unchecked message and cause; every constructor passes straight through to Exception.
	 */
	public UrlCheckoutException() {

	}

	public UrlCheckoutException(String message) {
		super(message);
	}

	public UrlCheckoutException(String message, Throwable cause) {
		super(message, cause);
	}

	public UrlCheckoutException(Throwable cause) {
		super(cause);
	}
}
