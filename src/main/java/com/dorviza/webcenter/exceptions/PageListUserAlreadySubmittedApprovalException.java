package com.dorviza.webcenter.exceptions;

/**
 * Page List, user already submitted approval exception
 * 
 */
public class PageListUserAlreadySubmittedApprovalException extends Exception {

	/**
	 * Constructor.
	 * 
	 * @param string
	 *            message
	 */
	public PageListUserAlreadySubmittedApprovalException(String string) {
		// This is the only constructor, so a message must always be supplied.
		super(string);
	}
}
