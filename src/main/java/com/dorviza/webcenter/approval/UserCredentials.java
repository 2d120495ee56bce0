package com.dorviza.webcenter.approval;

/**
 * User name and password given to re-check an approver's identity.
 */
public class UserCredentials {

	private final String username;
	private final String password;

	/**
	 * Both values are fixed at construction and nothing here changes them.
	 */
	public UserCredentials(String username, String password) {
		this.username = username;
		this.password = password;
	}
}
