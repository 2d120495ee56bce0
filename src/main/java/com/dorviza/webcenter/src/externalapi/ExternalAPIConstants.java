/*
 * Limits and defaults for external API definitions: name, description and base-URL lengths, and
 * timeouts in seconds (1 to 300, default 10).
 */
package com.dorviza.webcenter.src.externalapi;

public class ExternalAPIConstants {
	public static final long DEFAULT_TIMEOUT_SECONDS = 10;
	public static final int MAX_NAME_LENGTH = 50;
	public static final int MAX_DESCRIPTION_LENGTH = 256;
	public static final int MAX_BASEURL_LENGTH = 256;
	public static final int MIN_TIMEOUT_IN_SECONDS = 1;
	public static final int MAX_TIMEOUT_IN_SECONDS = 300;
}
