package com.dorviza.webcenter.exceptions;

/**
 * A detailed error when an e-mail fails to be transformed on the server
 */
public class EmailNotificationTransformationException extends Exception{


	/**
	 * Offers the four standard Exception constructors, each passing through to the superclass.
	 */
	public EmailNotificationTransformationException() {

	}

	public EmailNotificationTransformationException(String message) {
		super(message);

	}

	public EmailNotificationTransformationException(String message, Throwable cause) {
		super(message, cause);

	}

	public EmailNotificationTransformationException(Throwable cause) {
		super(cause);

	}

}
