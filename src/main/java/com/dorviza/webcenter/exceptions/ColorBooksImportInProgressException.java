package com.dorviza.webcenter.exceptions;

/**
 * Exception being fired from the color library service. Used when a Color books import is already in progress.
 */
public class ColorBooksImportInProgressException extends Exception {

	/**
	 * Carries no message or cause; only the type signals that an import is already running.
	 */
	private static final long serialVersionUID = -1417004539120288093L;

}
