package com.dorviza.webcenter.exceptions;

/**
 * Thrown when there are a request for project attributes update on projects which are not active.
 * No tag yet, don't bother localizing
 */
public class NoUpdateInactiveProjAttrsException extends Exception {

	/**
	 * Constructs an instance of <code>NoUpdateInactiveProjAttrsException</code> without detail message
	 */
	public NoUpdateInactiveProjAttrsException() {
	}

	/**
	 * Constructs an instance of <code>NoUpdateInactiveProjAttrsException</code> with the specified detail message.
	 * @param string the detail message.
	 */
	public NoUpdateInactiveProjAttrsException(String string) {
		// The message is passed unchanged; there is no tag for localization.
		super(string);
	}

}
