/*
 * Checked exception that carries only a message describing a failed external web response.
 */
package com.dorviza.webcenter.exceptions;

public class ExternalWebConnectionResponseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExternalWebConnectionResponseException(String message) {
		super(message);
	}
}
