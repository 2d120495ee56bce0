package com.dorviza.webcenter.exceptions;

/**
 * An LDAP exception occurred.
 * 
 */
public class LDAPConnectionException extends Exception {

	/**
	 * Constructs an instance of <code>LDAPConnectionException</code> without detail message
	 */
	public LDAPConnectionException() {
	}

	/**
	 * Constructs an instance of <code>LDAPConnectionException</code> with the specified detail message.
	 * 
	 * @param string message
	 */
	public LDAPConnectionException(String string) {
		// Detail message only; the cause stays null unless set later with initCause.
		super(string);
	}

	/**
	 * @param string
	 * @param t
	 */
	public LDAPConnectionException(String string, Throwable t) {
		// Chains the underlying failure so the LDAP error survives in the stack trace.
		super(string, t);
	}

	/**
	 * @param t
	 */
	public LDAPConnectionException(Throwable t) {
		// With only a cause, the message becomes the cause's toString, as Exception defines.
		super(t);
	}

}
