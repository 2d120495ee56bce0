package com.dorviza.webcenter.src.util;

import java.math.BigDecimal;

/**
 * Small string helpers used by the SQL formatters and file naming.
 */
public final class StringHelper
{
	/** Characters not allowed in a file name. */
	private static final String ILLEGAL_FILENAME_CHARS = "\\/:*?\"<>|";

	private StringHelper()
	{
	}

	/**
	 * @return the string made of count copies of s
	 */
	public static String buildStringFromChar(int count, String s)
	{
		StringBuilder buf = new StringBuilder();
		// A count of 0 or less gives "".
		for (int i = 0; i < count; i++)
			buf.append(s);
		return buf.toString();
	}

	/**
	 * Replaces every occurrence of what in source by with (plain text, no patterns).
	 */
	public static String replace(String source, String what, String with)
	{
		if (source == null || what == null || what.isEmpty())
			return source;
		// A null replacement deletes the occurrences.
		return source.replace(what, with == null ? "" : with);
	}

	/**
	 * Writes a double in plain decimal notation (never scientific, such as 1.0E10), as SQL literals need.
	 */
	public static String convertDoubleToString(double value)
	{
		// NaN and infinity have no decimal form and are written as "NaN" or "Infinity".
		if (Double.isNaN(value) || Double.isInfinite(value))
			return Double.toString(value);
		// BigDecimal.valueOf starts from Double.toString's shortest form, so 0.1 stays "0.1"
		// instead of its exact binary value. 1.0E10 gives "10000000000".
		String s = BigDecimal.valueOf(value).toPlainString();
		if (s.indexOf('.') < 0)
			s = s + ".0";
		return s;
	}

	/**
	 * Replaces the characters a file name may not contain with '_'.
	 */
	public static String replaceIllegalChars(String name)
	{
		if (name == null)
			return null;
		StringBuilder buf = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			// Control characters below 0x20, such as tab and newline, are replaced as well.
			buf.append(ILLEGAL_FILENAME_CHARS.indexOf(c) >= 0 || c < 0x20 ? '_' : c);
		}
		return buf.toString();
	}
}
