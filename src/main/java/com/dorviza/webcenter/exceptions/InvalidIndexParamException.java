/*
 * Unchecked exception for invalid index parameters, offering the four standard constructors that
 * pass message and cause straight to RuntimeException.
 */
package com.dorviza.webcenter.exceptions;

public class InvalidIndexParamException extends RuntimeException {

	public InvalidIndexParamException() {
		super();
	}

	public InvalidIndexParamException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidIndexParamException(String message) {
		super(message);
	}

	public InvalidIndexParamException(Throwable cause) {
		super(cause);
	}

}
