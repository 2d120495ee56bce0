package com.dorviza.webcenter.exceptions;

/**
 * Thrown when an object is saved under a name another object of the same kind already uses.
 */
public class NameConflictException extends Exception {

	/**
	 * Checked exception, so code that saves under a name must handle or declare it.
	 */
	public NameConflictException() {
		super();
	}

	public NameConflictException(String msg) {
		super(msg);
	}
}
