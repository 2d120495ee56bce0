/*
 * Checked exception with the standard message and cause constructors, all delegating to Exception
 * without extra state.
 */
package com.dorviza.webcenter.exceptions;

public class CheckoutException extends Exception{

	public CheckoutException() {
		super();
	}
	
	public CheckoutException(String message) {
		super(message);
	}

	public CheckoutException(String message, Throwable cause) {
		super(message, cause);
	}

	public CheckoutException(Throwable cause) {
		super(cause);
	}
}
