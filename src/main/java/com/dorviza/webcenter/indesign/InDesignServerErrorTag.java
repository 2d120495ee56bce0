/*
 * Defines the error tags for InDesign Server operations as constants, each built by makeErrorTag
 * from a code string and a user-facing message. The codes share the INDD_ prefix, and callers
 * refer to the constants rather than building the tags again.
 */
package com.dorviza.webcenter.indesign;

import com.valvonex.wc.ejb.ErrorTag;

public class InDesignServerErrorTag extends ErrorTag {

	private static final long serialVersionUID = 7753224218364031858L;

	public static final ErrorTag UNKNOWN_EXCEPTION = makeErrorTag(
			"INDD_UNKNOWN_EXCEPTION",
			"Oops, looks like something went wrong here. Try again later.");

	public static final ErrorTag OPEN_CONNECTION_FAILED = makeErrorTag(
			"INDD_OPEN_CONNECTION_FAILED",
			"A new connection to the InDesign Server could not be created.");

	public static final ErrorTag SCRIPT_FAILED = makeErrorTag(
			"INDD_SCRIPT_FAILED",
			"A new connection to the InDesign Server could not be created.");

	public static final ErrorTag CLOSE_CONNECTION_FAILED = makeErrorTag(
			"INDD_CLOSE_CONNECTION_FAILED",
			"The connection to the InDesign Server could not be closed.");

	public static final ErrorTag CONNECTION_EXPIRED = makeErrorTag("INDD_CONNECTION_EXPIRED",
            "The connection to the InDesign Server expired.");

	public static final ErrorTag VIEW_FAILED = makeErrorTag(
			"INDD_VIEW_FAILED",
			"The connection was unable to generate the requested view data.");

	public static final ErrorTag APPLY_CONTENT_FAILED = makeErrorTag(
			"INDD_APPLY_CONTENT_FAILED",
			"The connection was unable to apply content.");

	public static final ErrorTag GET_MAPPED_CONTENT_FAILED = makeErrorTag(
			"INDD_GET_MAPPED_CONTENT_FAILED",
			"The connection was unable to get mapped content.");

	/**
	 * ROMD here refers to page count and page dimensions, as its message states.
	 */
	public static final ErrorTag ROMD_FAILED = makeErrorTag(
			"INDD_ROMD_FAILED",
			"The connection was unable to generate the requested ROMD information (number of pages and dimensions)");

	/**
	 * The message contains a {0} slot for the document name that appears more than once, so it has
	 * to be formatted with that name before it is shown.
	 */
	public static final ErrorTag WORKSPACE_NAMING_CONFLICT = makeErrorTag(
			"INDD_WORKSPACE_NAMING_CONFLICT",
			"A naming conflict was encountered when creating a workspace for the InDesign document. Multiple referenced documents have the same name \"{0}\"");

}
