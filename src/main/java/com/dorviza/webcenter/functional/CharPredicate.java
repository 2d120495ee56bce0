package com.dorviza.webcenter.functional;

import java.util.Objects;

/**
 * Primitive char counterpart of Predicate, avoiding boxing for per-character tests.
 */
@FunctionalInterface
public interface CharPredicate {

	/**
	 * Tests the given character.
	 * 
	 * @param t
	 * @return true if the predicate is true
	 */
	public boolean test(char t);

	public default CharPredicate negate() {
		return (t) -> !test(t);
	}

	public default CharPredicate or(CharPredicate other) {
		Objects.requireNonNull(other);
		// Short-circuits: other is not called when this predicate already matches.
		return (t) -> test(t) || other.test(t);
	}

	/**
	 * Trims all leading and trailing characters matching this predicate.
	 * 
	 * @param value
	 *            The string
	 * @return The trimmed string
	 */
	public default String trim(String value) {
		if (value == null)
			return value;

		int len = value.length();
		int st = 0;
		char[] val = value.toCharArray();

		while ((st < len) && test(val[st])) {
			st++;
		}
		// The st < len guard stops this loop from re-scanning characters the first loop removed,
		// so an all-matching string yields "".
		while ((st < len) && test(val[len - 1])) {
			len--;
		}
		// Returns the same instance when nothing was trimmed; e.g. "  ab " gives st=2, len=4,
		// "ab".
		return ((st > 0) || (len < value.length())) ? value.substring(st, len) : value;
	}

}
