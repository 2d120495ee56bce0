/*
 * Defines error tags for the graphics plugin: missing CAD alignment properties and a failed run as
 * a standard.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

public final class GraphicsPluginErrorTags extends ErrorTag {

	private static final long serialVersionUID = -2608307732002600116L;

	private GraphicsPluginErrorTags() {
	};

	public static final ErrorTag MISSING_CAD_ALIGNMENT_PROPERTIES = makeErrorTag(
			"MISSING_CAD_ALIGNMENT_PROPERTIES",
			"No CAD alignment properties found");

	/**
	 * The {0} placeholder takes the underlying error message.
	 */
	public static final ErrorTag RUN_A_STANDARD_FAILED = makeErrorTag(
			"RUN_A_STANDARD_FAILED",
			"Run as a standard failed with error message: {0}");
}
