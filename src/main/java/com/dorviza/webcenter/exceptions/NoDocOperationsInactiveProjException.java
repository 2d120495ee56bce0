package com.dorviza.webcenter.exceptions;

/**
 * Thrown when there are a request for document modifications on projects which are not active.
 * No tag yet, don't bother localizing
 */
public class NoDocOperationsInactiveProjException extends Exception {

	/**
	 * Constructs an instance of <code>NoDocOperationsInactiveProjException</code> without detail message
	 */
	public NoDocOperationsInactiveProjException() {
	}

	/**
	 * Constructs an instance of <code>NoDocOperationsInactiveProjException</code> with the specified detail message.
	 * @param string the detail message.
	 */
	public NoDocOperationsInactiveProjException(String string) {
		// Plain checked exception; callers must translate the message themselves if they need
		// localization.
		super(string);
	}

}
