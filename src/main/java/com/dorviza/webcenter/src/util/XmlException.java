/*
 * Checked exception that callers must catch or declare; it carries an optional message, and its
 * constants hold two session-related message texts.
 */
package com.dorviza.webcenter.src.util;

/**
 * Exception thrown in Xml class
 */

public class XmlException extends Exception{
	public static final String INACTIVE_SESSION_EXCEPTION_MSG = "Session is no longer active";
	public static final String NOT_LOGGED_IN_EXCEPTION_MSG = "You must be logged into the system before performing this action.";
	
	public XmlException(String s) {
	  super(s);
	}
	
	/**
	 * Leaves the message null.
	 */
	public XmlException() {
	    
	}
}
