/*
 * Defines error tags for an External Web Connection that cannot be loaded or whose call returns an
 * error response.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

public final class ExternalWebErrorTags extends ErrorTag {

	private static final long serialVersionUID = -4859132377787743149L;
	
	public static final ErrorTag EXTERNAL_WEB_CONNECTION_NOT_LOADED = makeErrorTag(
			"EXTERNAL_WEB_CONNECTION_NOT_LOADED",
			"The External Web Connection could not be loaded.",
			"EXTERNAL_WEB_CONNECTION_NOT_LOADED");
	
	public static final ErrorTag EXTERNALWEBCONNECTION_RESPONSE_ERROR_TAG = makeErrorTag(
			"EXTERNALWEBCONNECTION_RESPONSE_ERROR_TAG",
			"Error in Response of the External Web Call.",
			"EXTERNALWEBCONNECTION_RESPONSE_ERROR_TAG");

	/**
	 * The private constructor leaves the class as a holder of static constants only.
	 */
	private ExternalWebErrorTags() {
	};

}
