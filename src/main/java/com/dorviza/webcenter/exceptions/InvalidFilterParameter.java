package com.dorviza.webcenter.exceptions;

//No tag yet, don't bother localizing
public class InvalidFilterParameter extends Exception {
	/**
	 * Checked exception with no error tag, so callers see only the raw message, if any.
	 */
	public InvalidFilterParameter() {
		super();

	}

	public InvalidFilterParameter(String msg) {
		super(msg);
		
	}
}
