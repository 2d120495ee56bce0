package com.dorviza.util;

import com.dorviza.webcenter.functional.StringPredicates;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Utility class, Manipulates Strings...
 */
public class StringUtils {

	private StringUtils() {}

	public static final UnaryOperator<String> Trim = s -> Objects.isNull(s) ? null : s.trim();

	private static final String defaultSeparatorSymbol = ":";

	public static final String EMPTY_STRING = "";

	/**
	 * This method is used to change the value of a string with a double character.
	 * An example of this is when a string value should be inserted into a database.
	 * If the string contains the apostrophy character, this has to be replaced with 2 apostrophy characters.
	 * @param inString
	 * @param charToReplace
	 * @return An updated version of the string.
	 */
	public static String doubleUpCharacter(String inString, char charToReplace) {
		if (inString == null || inString.length() == 0) {
			return "";
		}
		StringBuffer outBuf = new StringBuffer();
		for (int i = 0; i < inString.length(); i++) {
			final char curChar = inString.charAt(i);
			if (curChar == charToReplace) {
				outBuf.append(charToReplace);
			}
			outBuf.append(curChar);
		}
		return outBuf.toString();
	}

	/**
	 * Unlike doubleUpCharacter, empty or null input gives null, not "".
	 */
	public static String doubleUpQuote(String inString, boolean toUpper) {
		if (inString == null || inString.length() == 0)
			return null;
		StringBuffer outBuf = new StringBuffer();
		final char apostrophy = '\'';

		for(int i = 0; i < inString.length(); i++) {
			final char curChar = inString.charAt(i);
			if (curChar == apostrophy)
				outBuf.append(apostrophy);
			outBuf.append(curChar);
		}
		if(toUpper)
			return outBuf.toString().toUpperCase();
		else
			return outBuf.toString();
	}

	/**
	 * This method is used to cover the openBracket characters in a string: every '[' is followed by "[]".
	 * Exmaple: a string containing empty brackets ([]) has to be replaced with ([[]])
	 * @param inString
	 * @return An updated version of the string.
	 */
	public static String coverOpenBracket(String inString) {
		if (inString == null || inString.length() == 0)
			return null;
		StringBuilder outBuf = new StringBuilder();
		final char openBracket = '[';

		for(int i = 0; i < inString.length(); i++) {
			final char curChar = inString.charAt(i);
			outBuf.append(curChar);
			if (curChar == openBracket) {
				outBuf.append(openBracket);
				outBuf.append(']');
			}
		}
		return outBuf.toString();
	}

	/**
	 * Verifies that the string is not null and not blank
	 * @param s the value to check
	 * @return true if not null and not blank. False otherwise.
	 */
	public static boolean checkForValue(final @Nullable String s) {
		return Objects.nonNull(s) && !s.isBlank();
	}

	/**
	 * Uses {@link #checkForValue(String)} on the given string. If the test passes, create an {@link Optional} from the given string,
	 * otherwise create an empty Optional.
	 * @param s the string
	 * @return an {@link Optional} containing the string or empty
	 */
	public static Optional<String> optionalValue(final @Nullable String s) {
		return Optional.ofNullable(s).filter(StringUtils::checkForValue);
	}

	/**
	 * Any byte at or below the space character, including control bytes, counts as blank.
	 */
	public static boolean checkForValue(byte[] bytes) {
		if (bytes == null) {
			return false;
		}
		for (byte b : bytes) {
			if (!isWhitespace((char) b)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isWhitespace(char val) {
		return val <= ' ';
	}

	/**
	 * {@link String#equals(Object)} that handles null and empty strings as equal
	 *
	 * @param a the first value
	 * @param b the second value
	 * @return <code>true</code> if identical, otherwise <code>false</code>
	 */
	public static boolean valueEquals(String a, String b) {
		a = checkForValue(a) ? a : null;
		b = checkForValue(b) ? b : null;
		return Objects.equals(a, b);
	}

	/**
	 * {@link String#equalsIgnoreCase(String)} that handles null and empty strings as equal
	 *
	 * @param a the first value
	 * @param b the second value
	 * @return <code>true</code> if identical, otherwise <code>false</code>
	 */
	public static boolean valueEqualsIgnoreCase(String a, String b) {
		// Null and blank both compare as "", so blank strings equal one another, and null,
		// ignoring case.
		a = checkForValue(a) ? a : "";
		b = checkForValue(b) ? b : "";
		return a.equalsIgnoreCase(b);
	}

	/**
	 * A hash code that ignores case the way {@link String#equalsIgnoreCase(String)} does, so
	 * strings equal ignoring case hash the same. Null gives 0.
	 */
	public static int hashCodeIgnoreCase(String value) {
		return value == null ? 0 : value.codePoints()
				.map(c -> Character.toLowerCase(Character.toUpperCase(c)))
				.reduce(0, (a, b) -> 31 * a + b);
	}

	/**
	 * Returns true only if both param values are determined identical after ignoring any values equivalent to 0,
	 * including though not limited to: null, empty, and 0.
	 *
	 * @param firstString first value
	 * @param secondString second value
	 * @return true only if both param values are determined identical after ignoring any values equivalent to 0,
	 * including though not limited to: null, empty, and 0.
	 */
	public static boolean valueEqualsIgnoringZero(final String firstString, final String secondString) {
		// Null, empty and "0" all normalize to "0"; " 0" or "00" do not.
		final String first = isNonZeroNonEmptyString(firstString) ? firstString : "0";
		final String second = isNonZeroNonEmptyString(secondString) ? secondString : "0";
		return Objects.equals(first, second);
	}

	private static boolean isNonZeroNonEmptyString(final String value) {
		return (value != null) && !value.isEmpty() && !"0".equals(value);
	}

	/**
	 * Generic transformation of a string to something else. The series of operations format is as follows:
	 *<pre>
	 * {@code
	 * 	// The function in a pseudo-code format
	 *     static Y transform(X val, Function<X, Y> function) {
	 * 		return Objects.isNull(val) ? null : function.apply(val);
	 *    }
	 *
	 * }
	 *</pre>
	*/
	public static <T> Optional<T> transform(final String val, final Function<String, T> function) {
		return Optional.ofNullable(val).map(function);
	}

	/**
	 * Trims the given string; empty results are filtered out.
	 * @param val the string
	 * @return the trimmed string or an empty Optional
	 */
	public static Optional<String> trimValue(final String val) {
		return transform(val, Trim).filter(StringPredicates.NotEmpty);
	}

	/**
	 * Trims the String given. If the result of the trimming is equal or smaller then maxLength with, no changes apply.
	 *
	 * Otherwise the old string (= trimmed) is returned as a substring of the length "maxLenght" and addEllipsis is true an additional part of "..." is added.
	 * @param maxLength the maximum length
	 * @param addEllipsis if true and the given value is longer than maxLength, "..." will be appended to the output
	 */
	public static UnaryOperator<String> shorten(final int maxLength, final boolean addEllipsis) {
		// Null or blank input comes back unchanged, untrimmed. For maxLength 3 with the ellipsis,
		// " abcdef " gives "abc...".
		return x -> {
			if (!checkForValue(x)) {
				return x;
			}
			final String out = x.trim();
			return out.length() > maxLength ? out.substring(0, maxLength) + (addEllipsis ? "..." : "") : out;
		};
	}

	/**
	 * Return compare result with case sensitivity;
	 * @param str1 first string
	 * @param str2 second string
	 * @return if str1 and str2 is equal then return true
	 */
	public static boolean compare(String str1, String str2) {
		return compare(str1, str2, false);
	}

	/**
	 * Compare two Strings, both null or empty string match.
	 *
	 * @param value1 value to compare
	 * @param value2 value to compare
	 * @param ignoreCase if true ignore uppercase and lowercase
	 * @return true if the two values are matching
	 */
	public static boolean compare(final String value1, final String value2, final boolean ignoreCase) {
		boolean v1 = checkForValue(value1);
		boolean v2 = checkForValue(value2);
		if (v1) {
			if (!v2)
				return false;
			return ignoreCase ? value1.equalsIgnoreCase(value2) : value1.equals(value2);
		} else {
			return !v2;
		}
	}

	private static final String VALUE_TRUE = "true";
	private static final String VALUE_FALSE = "false";
	private static final String VALUE_0 = "0";
	private static final String VALUE_1 = "1";

	/**
	 * Retrieve the boolean representation of a string. Supported values are '1', '0', 'true', 'false' (all case insensitive).
	 * <p/>
	 * Use {@link #asBoolean(String)} if an exception should not be thrown when the given text could not be parsed.
	 * @param text the text to parse
	 * @return boolean with the parsed value
	 */
	public static Boolean parseBoolean(String text) {

		Optional<String> txt = trimValue(text);

		if (txt.isPresent()) {
			final String sText = txt.get();

			// Only "1" and "0" are compared exactly; "true" and "false" ignore case. Input is
			// trimmed first.
			if (VALUE_1.equals(sText) || VALUE_TRUE.equalsIgnoreCase(sText))
				return true;
			else if (VALUE_0.equals(sText) || VALUE_FALSE.equalsIgnoreCase(sText))
				return false;
		}

		throw new IllegalArgumentException(String.format("Could not convert text '%s' into a boolean value", text));
	}

	/**
	 * As {@link #parseBoolean(String)} but not throwing an exception when the given text could not be parsed
	 * @param text the boolean as a string
	 * @return the boolean value wrapped in an optional or an empty optional when the given text was not in the supported format.
	 */
	public static Optional<Boolean> asBoolean(String text) {

		Optional<String> txt = trimValue(text);

		if (txt.isPresent()) {
			final String sText = txt.get();

			if (VALUE_1.equals(sText) || VALUE_TRUE.equalsIgnoreCase(sText)) return Optional.of(true);
			else if (VALUE_0.equals(sText) || VALUE_FALSE.equalsIgnoreCase(sText)) return Optional.of(false);

		}

		return Optional.empty();
	}
	/**
	 * Retrieve the long representation of a string.
	 *
	 * @param text the text to parse
	 * @return the long value or an empty Optional when conversion failed.
	 */
	public static Optional<Long> asLong(String text) {
		// Unparsable text maps to null, which Optional.map turns into empty.
		return trimValue(text).map(s -> {
			try {
				return Long.valueOf(s);
			} catch (NumberFormatException ex) {
				return null;
			}
		});
	}

	/**
	 * As the function name states - cast the string to an int.
	 * However it also tries to cast the value to a float, should the first cast fail.
	 *
	 * @param value string with the value
	 * @return the int with the value.
	 */
	public static int getIntValue(String value) {

		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException x) {
			// Fallback for decimals: "3.9" gives 3 by truncation. Non-numeric input still throws
			// NumberFormatException, and null throws from the float parse.
			float v = Float.parseFloat(value);
			return (int) v;
		}
	}

	/**
	 * As {@link #getIntValue(String)} but for 16 bit values.
	 *
	 * @param value string with the value
	 * @return the short with the value.
	 */
	public static short getShortValue(String value) {

		try {
			return Short.parseShort(value);
		} catch (NumberFormatException x) {
			float v = Float.parseFloat(value);
			// Casting through int wraps values beyond the short range, for example "40000.0"
			// becomes -25536.
			return (short) (int) v;
		}
	}

	/**
	 * Retrieve a key from given string using the provided separator as a separator between key and value.
	 * A doubled separator counts as part of the key.
	 * <ul>
	 *     <li> With parameters "val::ue:key" and ":" this method will return "val::ue"</li>
	 *     <li> With parameters "value:key" and ":" this method will return "value"</li>
	 * </ul>
	 * @param key_value supposedly a key-value pair but can also be just the key
	 * @param separator separates key and value (if there is one)
	 * @return the "key" part of given key-value pair
	 */
	public static String getKey(String key_value, String separator) {
		if (key_value != null && key_value.length() > 0) {
			int i = key_value.indexOf(separator);
			if (i == -1) {
				return key_value;
			} else {
				// A separator followed by another separator counts as escaped; the search resumes
				// after the pair. The comparison checks one character, so it assumes a
				// single-character separator.
				do {
					if (i == key_value.length() - 1) {
						return key_value.substring(0, i);
					}
					CharSequence subseq = key_value.subSequence(i + 1, i + 2);
					if (!subseq.toString().equalsIgnoreCase(separator)) {
						return key_value.substring(0, i);
					} else {
						i = key_value.indexOf(separator, i + 2);
					}
				} while (i > 0);
			}
		}
		return key_value;
	}

	/**
	 * Test if a string matches with a given wildcard expression.
	 *
	 *  Example:
	 *
	 * <code>
	 *   wildcardMatch("example.txt", "*.txt");
	 *  </code>
	 * @param str the text to check
	 * @param pattern the wildcard pattern to check
	 * @return <code>true</code> if the text matches the pattern
	 */
	public static boolean wildcardMatch(String str, String pattern) {
		if (checkForValue(str) && checkForValue(pattern))
			return str.matches(wildcard2regex(pattern));
		return false;
	}

	/**
	 * Checks if two values are the same.
	 * For string values use org.apache.commons.lang3.StringUtils.equals.
	 */
	public static boolean equals(CharSequence value1, CharSequence value2) {
		return value1 == null ? value2 == null : value1.equals(value2);
	}

	public static String wildcard2regex(String wstr) {
		StringBuffer sb = new StringBuffer();
		char c;
		for (int i = 0; i < wstr.length(); i++) {
			c = wstr.charAt(i);
			if (c == '*') {
				sb.append(".*");
			} else if (c == '?') {
				sb.append(".");
			} else if ("\\.()[]{}^|$+".indexOf(c) >= 0) {
				sb.append("\\").append(c);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Converts given string array, that supposedly contains key-value pairs in the format key:value or just key, into a Hashtable of keys and hashsets of values
	 * - eg ["key1:value1", "key1:value1a", "key1:value1b", "key2:value2", "key3"] returns {key1={value1,value1a,value1b}, key2={value2}, key3={""}}
	 * - eg ["key1:value1", "key1:value1a", "key1:value1a", "key2:value2", "key3"] returns {key1={value1,value1a}, key2={value2}, key3={""}}
	 * Note: use in cases where duplicates have to be removed AND a Hashtable is required.
	 *
	 *
	 * @param keyValuePairList string array containing the pairs
	 * @return the hashtable
	 */
	public static Hashtable<String, HashSet<String>> processKeyValuePairs(String[] keyValuePairList) {
		return processKeyValuePairs(keyValuePairList, defaultSeparatorSymbol);
	}

	/**
	 * @param keyValuePairList see {@link #processKeyValuePairs(String[])}
	 * @param separator determines the separation between key and value
	 * @return see {@link #processKeyValuePairs(String[])}
	 * @see #processKeyValuePairs(String[])
	 */
	public static Hashtable<String, HashSet<String>> processKeyValuePairs(String[] keyValuePairList, String separator) {
		if (keyValuePairList == null || keyValuePairList.length == 0) {
			return new Hashtable<String, HashSet<String>>();
		}
		if (!checkForValue(separator)) {
			separator = defaultSeparatorSymbol;
		}
		// Key and value are unescaped after splitting, so "a::b:c" gives key "a:b" and value "c".
		// The separator goes into replaceAll as a regex, so metacharacter separators change the
		// match.
		String escapedSeparator = separator + separator;

		Hashtable<String, HashSet<String>> result = new Hashtable<>();
		for (int i = 0; i < keyValuePairList.length; i++) {
			if (keyValuePairList[i] == null) {
				continue;
			}
			String key_value = keyValuePairList[i];
			String key = getKey(key_value, separator);
			if (key.length() < key_value.length()) {
				String value = key_value.substring(key.length() + 1);
				key = key.replaceAll(escapedSeparator, separator).trim();
				value = value.replaceAll(escapedSeparator, separator).trim();
				if (result.containsKey(key))
					result.get(key).add(value);
				else {
					HashSet<String> values = new HashSet<String>();
					values.add(value);
					result.put(key, values);
				}
			} else if (key_value.length() > 0) {
				key = key.replaceAll(escapedSeparator, separator).trim();
				if (!result.containsKey(key)) {
					HashSet<String> values = new HashSet<String>();
					values.add("");
					result.put(key, values);
				}
			}
		}
		return result;
	}

	/**
	 * Compares two comma separated Strings without caring about the order
	 * @param a first String to compare
	 * @param b second String to compare
	 * @return whether the two sets are identical, regardless of order
	 */
	public static boolean unorderedCommaSeparatedEquals(final String a, final String b) {
		return toSet(a).equals(toSet(b));
	}

	private static Set<String> toSet(final String s) {
		if (s == null || s.trim().isEmpty())
			return Collections.emptySet();
		// Empty items are dropped and duplicates collapse, so "a,,a" equals "a".
		return Arrays.stream(s.split(","))
				.map(String::trim)
				.filter(str -> !str.isEmpty())
				.collect(Collectors.toSet());
	}
}
