package com.dorviza.webcenter.src.util;

import java.util.regex.Pattern;

/**
 * Turns user filter text into regular expressions.
 */
public final class FilterUtils {

	private FilterUtils() {
	}

	/**
	 * Makes a regular expression of filter text in which '*' stands for any run of characters and
	 * '?' for one character; everything else matches literally.
	 *
	 * @param filter     the filter text; null or empty matches everything
	 * @param partMatch  true: the expression matches the filter anywhere in a text (for
	 *                   Matcher.find); false: it must match the whole text
	 */
	public static String generateRegex(String filter, boolean partMatch) {
		StringBuilder regex = new StringBuilder();
		StringBuilder literal = new StringBuilder();
		if (filter != null) {
			for (char c : filter.toCharArray()) {
				if (c == '*' || c == '?') {
					if (literal.length() > 0) {
						// Literal runs are quoted so regex characters in the filter, such as '.',
						// '+' or '(', match themselves.
						regex.append(Pattern.quote(literal.toString()));
						literal.setLength(0);
					}
					regex.append(c == '*' ? ".*" : ".");
				} else {
					literal.append(c);
				}
			}
		}
		if (literal.length() > 0) {
			regex.append(Pattern.quote(literal.toString()));
		}
		if (regex.length() == 0) {
			regex.append(".*");
		}
		// For example, "a*.txt" with partMatch false gives "^\Qa\E.*\Q.txt\E$".
		return partMatch ? regex.toString() : "^" + regex + "$";
	}
}
