/*
 * Checked exception, separate from CadXException rather than a subclass of it, whose four
 * constructors forward message and cause to Exception.
 */
package com.dorviza.webcenter.exceptions;

public class CadXNotLoadedException extends Exception{

	public CadXNotLoadedException() {
		super();
	}
	
	public CadXNotLoadedException(String message) {
		super(message);
	}

	public CadXNotLoadedException(String message, Throwable cause) {
		super(message, cause);
	}

	public CadXNotLoadedException(Throwable cause) {
		super(cause);
	}
}
