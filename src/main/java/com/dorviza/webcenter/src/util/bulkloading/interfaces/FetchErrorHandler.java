package com.dorviza.webcenter.src.util.bulkloading.interfaces;

/**
 * Handler for when errors occur.
 *
 */
public interface FetchErrorHandler {
	/**
	 * Handles the error occurred when resolving the given item
	 *
	 * @param error Exception thrown
	 */
	void handleError(Exception error);
}
