package com.dorviza.webcenter.src.util;

import com.valvonex.wc.ejb.ErrorTag;

/**
 * Thrown when a method is given a parameter it cannot work with (null object, empty id, ...).
 * Unchecked: many callers of the XML writers neither catch nor declare it.
 */
public class InvalidParameterException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidParameterException() {
		super();
	}

	public InvalidParameterException(String s) {
		super(s);
	}

	/**
	 * @param tag the error tag; its code leads the message
	 */
	public InvalidParameterException(ErrorTag tag, String s) {
		// With a tag, the message reads "<error code>: s"; without one, it is just s.
		super(tag == null ? s : tag.getErrorCode() + ": " + s);
	}
}
