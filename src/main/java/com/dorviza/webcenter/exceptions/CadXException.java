/*
 * Checked exception that only forwards message and cause to Exception through the four usual
 * constructors.
 */
package com.dorviza.webcenter.exceptions;

public class CadXException extends Exception{

	public CadXException() {
		super();
	}
	
	public CadXException(String message) {
		super(message);
	}

	public CadXException(String message, Throwable cause) {
		super(message, cause);
	}

	public CadXException(Throwable cause) {
		super(cause);
	}
}
