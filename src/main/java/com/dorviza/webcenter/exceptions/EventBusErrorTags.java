/*
 * Holds a single error tag, keyed FATAL_DEPENDENCY_ERROR, reported when an EventBus event fails
 * validation.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

public class EventBusErrorTags extends ErrorTag {

	private static final long serialVersionUID = 1L;

	public static final ErrorTag FATAL_DEPENDENCY_ERROR = makeErrorTag(
			"FATAL_DEPENDENCY_ERROR",
			"Error during validation of EventBus Event");

}
