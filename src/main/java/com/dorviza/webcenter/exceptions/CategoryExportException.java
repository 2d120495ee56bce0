package com.dorviza.webcenter.exceptions;

/**
 * This exception should be thrown if the export was not successful
 *
 */
public class CategoryExportException extends Exception {

	private static final long serialVersionUID = -8039970691369408011L;

	/**
	 * Leaves the message null, so the exception carries no detail.
	 */
	public CategoryExportException() {
	}

	public CategoryExportException(String message) {
		super(message);
	}
}
