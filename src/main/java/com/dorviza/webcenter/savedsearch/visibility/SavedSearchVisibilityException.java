package com.dorviza.webcenter.savedsearch.visibility;

/**
 * A custom exception class that is used to provide more descriptive error information from the Saved Search Visibility module back to the caller.
 */

public class SavedSearchVisibilityException extends Exception {
	/**
	 * Checked exception, so callers of insert must handle it alongside SQLException.
	 */
	private static final long serialVersionUID = 3890253216373285168L;

	public SavedSearchVisibilityException(String message) {
		super(message);
	}
	public SavedSearchVisibilityException(String message, Throwable throwObj) {
		super(message, throwObj);
	}
	public SavedSearchVisibilityException(Throwable throwObj) {
		super(throwObj);
	}
}
