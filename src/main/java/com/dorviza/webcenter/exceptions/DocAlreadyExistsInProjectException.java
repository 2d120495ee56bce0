package com.dorviza.webcenter.exceptions;

/**
 * Exception being fired from the document service. Used when a document already exists in a project.
 */
public class DocAlreadyExistsInProjectException extends Exception {

	/**
	 * Used when a document is already in the project.
	 */
	public DocAlreadyExistsInProjectException() {
		super();
	}

	public DocAlreadyExistsInProjectException(String message) {
		super(message);
	}

	public DocAlreadyExistsInProjectException(String message, Throwable cause) {
		super(message, cause);
	}

	public DocAlreadyExistsInProjectException(Throwable cause) {
		super(cause);
	}
}
