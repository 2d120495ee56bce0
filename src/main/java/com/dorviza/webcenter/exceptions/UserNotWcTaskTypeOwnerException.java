package com.dorviza.webcenter.exceptions;

/**
 * An exception that is thrown when user is not the Task Type creator
 *
 */
public class UserNotWcTaskTypeOwnerException extends Exception {

	/**
	 * Defaults to an empty string, but the constructor overwrites it, so a null argument makes the
	 * getter return null.
	 */
	private String _extendedMsg = "";
	
	/**
	 * Constructor
	 * @param extendedMsg -failure details
	 */
	public UserNotWcTaskTypeOwnerException(String extendedMsg) {
		// The details are kept in this field only and not passed to the superclass, so getMessage
		// returns null.
		_extendedMsg = extendedMsg;
	}
	
	/**
	 * @return failure details
	 */
	public String getExtendedMsg() {	
		return _extendedMsg;
	}
}
