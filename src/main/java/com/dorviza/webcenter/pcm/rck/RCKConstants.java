package com.dorviza.webcenter.pcm.rck;

import java.util.regex.Pattern;

/**
 * Constants shared by the rich content kit parser and formatters.
 */
public final class RCKConstants {

	/**
	 * Any XML whitespace character (space, tab, carriage return, line feed and the other ASCII
	 * whitespace). The non-breaking space is not matched, so it survives whitespace collapsing.
	 */
	public static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s");

	/**
	 * The class holds only constants and is never instantiated.
	 */
	private RCKConstants() {
	}
}
