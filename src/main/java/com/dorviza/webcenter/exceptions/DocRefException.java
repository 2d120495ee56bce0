package com.dorviza.webcenter.exceptions;

import jakarta.ejb.ApplicationException;

/**
 * A docref exception occures when the application was unable to move a document to another attribute value because of restrictions in place like: immutable and freeze.
 */
@ApplicationException
public class DocRefException extends Exception {

	/**
	 * Holds the attribute id the move was blocked on; it may be null if the caller passed null.
	 */
	private String _attrId = null;

	/**
	 * Has no message; callers read the blocked attribute id instead.
	 */
	public DocRefException(String attrId) {
		super();
		_attrId = attrId;
	}

	public String getAttributeId() { return _attrId; }
}
