/*
 * Defines error tags for External API configurations: a name clash with an existing API and a
 * failed database insert.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

public class ExternalAPIErrorTags extends ErrorTag {

	private static final long serialVersionUID = -4787108556148621714L;
	
	public static final ErrorTag EXTERNALAPI_NAMECONFLICTEXCEPTION_TAG = makeErrorTag(
			"EXTERNALAPI_NAMECONFLICTEXCEPTION_TAG",
			"An External API with that name already exists.");

	/**
	 * The key string ends in _TAG, although the field name does not.
	 */
	public static final ErrorTag EXTERNALAPI_INSERTION_EXCEPTION = makeErrorTag(
			"EXTERNALAPI_INSERTION_EXCEPTION_TAG",
			"Error inserting the configuration in the database.");

}
