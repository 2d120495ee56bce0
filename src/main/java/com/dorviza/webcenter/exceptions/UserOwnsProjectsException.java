package com.dorviza.webcenter.exceptions;

/**
 * An exception that is thrown when trying to delete a user, but the user
 * owns some projects.
 */
public class UserOwnsProjectsException extends Exception {

	/**
	 * Overwritten by the constructor; a null argument leaves it null, not empty.
	 */
	private String _extendedMsg = "";
	
	/**
	 * Constructor.
	 * @param extendedMsg -failure details
	 */
	public UserOwnsProjectsException(String extendedMsg) {
		// The super message is left unset, so details are available only through getExtendedMsg.
		_extendedMsg = extendedMsg;
	}
	
	/**
	 * @return failure details
	 */
	public String getExtendedMsg() {	
		return _extendedMsg;
	}
}
