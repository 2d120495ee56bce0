package com.dorviza.webcenter.pcm.rck;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String clean-ups for content text (PCM): spaces, empty paragraphs, HTML insertion and
 * characters that XML 1.0 does not allow.
 */
public final class PCMFormatter {

	private static final String NBSP = "\u00A0";

	/** The spellings of a non-breaking space as an entity or character reference. */
	private static final Pattern NBSP_REFERENCE_PATTERN = Pattern.compile("&nbsp;|&#160;|&#[xX]0*[aA]0;");
	/** References to an ordinary space. */
	private static final Pattern SPACE_REFERENCE_PATTERN = Pattern.compile("&#32;|&#[xX]0*20;");
	/**
	 * Tabs and the Unicode space separators other than the ordinary and the non-breaking space
	 * (en/em spaces, thin space, narrow no-break space, ideographic space and the like).
	 */
	private static final Pattern ODD_SPACE_PATTERN = Pattern.compile("[\\t\\u1680\\u2000-\\u200A\\u202F\\u205F\\u3000]");

	/** An empty paragraph: &lt;p&gt;&lt;/p&gt;, &lt;p attr="x"&gt; &lt;/p&gt; or &lt;p/&gt;. */
	private static final Pattern EMPTY_PARA_PATTERN = Pattern.compile("<p(\\s[^>]*?)?\\s*(/>|>\\s*</p>)");

	/**
	 * Removes opening, closing and self-closed body tags anywhere in the text, in any case.
	 */
	private static final Pattern BODY_TAG_PATTERN = Pattern.compile("</?body(\\s[^>]*)?/?>", Pattern.CASE_INSENSITIVE);
	/** A self-closed element, e.g. &lt;p/&gt; or &lt;span class="x"/&gt;. */
	private static final Pattern SELF_CLOSED_PATTERN = Pattern.compile("<([a-zA-Z][a-zA-Z0-9]*)(\\s[^<>]*?)?\\s*/>");
	/** HTML elements that have no end tag. */
	private static final Pattern VOID_ELEMENT_PATTERN = Pattern.compile("area|base|br|col|embed|hr|img|input|link|meta|source|track|wbr", Pattern.CASE_INSENSITIVE);

	/** A numeric character reference, decimal or hexadecimal. */
	private static final Pattern CHAR_REFERENCE_PATTERN = Pattern.compile("&#([xX][0-9a-fA-F]+|[0-9]+);");

	private PCMFormatter() {
	}

	/**
	 * Normalises the spaces of rich text: non-breaking space references become the character
	 * U+00A0, space references and tabs or other Unicode spaces become an ordinary space. Null is
	 * returned as is.
	 */
	public static String fixRichTextSpaces(String richText) {
		if (richText == null) {
			return null;
		}
		String result = NBSP_REFERENCE_PATTERN.matcher(richText).replaceAll(NBSP);
		// References to a tab or another odd space are not resolved and stay references.
		result = SPACE_REFERENCE_PATTERN.matcher(result).replaceAll(" ");
		return ODD_SPACE_PATTERN.matcher(result).replaceAll(" ");
	}

	/**
	 * Normalises the spaces of simple text: tabs and Unicode spaces other than the non-breaking one
	 * become an ordinary space, and non-breaking space entities become the character U+00A0. Line
	 * breaks are kept. Null is returned as is.
	 */
	public static String fixSimpleTextSpaces(String simpleText) {
		if (simpleText == null) {
			return null;
		}
		// Unlike rich text, "&#32;" is kept as a reference here.
		String result = NBSP_REFERENCE_PATTERN.matcher(simpleText).replaceAll(NBSP);
		return ODD_SPACE_PATTERN.matcher(result).replaceAll(" ");
	}

	/**
	 * Makes stored rich text insertable into an HTML page: the body element is removed and
	 * self-closed elements that are not void in HTML (such as &lt;p/&gt;) get an end tag, since
	 * an HTML parser would otherwise leave them open.
	 */
	public static String makeHTMLInsertable(String richText) {
		if (richText == null) {
			return null;
		}
		// Body tags are removed first, so a self-closed body is not expanded into an empty element
		// pair.
		String html = BODY_TAG_PATTERN.matcher(richText).replaceAll("");
		Matcher m = SELF_CLOSED_PATTERN.matcher(html);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			String tag = m.group(1);
			String attributes = m.group(2) == null ? "" : m.group(2);
			String replacement;
			if (VOID_ELEMENT_PATTERN.matcher(tag).matches()) {
				// Void elements keep the self-closed form, e.g. br/ stays br/.
				replacement = "<" + tag + attributes + "/>";
			} else {
				replacement = "<" + tag + attributes + "></" + tag + ">";
			}
			// Attribute values may contain '$' or '\', which appendReplacement would otherwise
			// read as group references.
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		// The trim drops whitespace left at the ends where the body tags stood.
		return sb.toString().trim();
	}

	/**
	 * Gives every empty paragraph a line break, e.g. "&lt;p&gt;&lt;/p&gt;" becomes
	 * "&lt;p&gt;&lt;br/&gt;&lt;/p&gt;", so the empty line is kept when the text is edited or
	 * placed. Attributes of the paragraph are kept.
	 */
	public static String addExtraLineBreakOnEmptyParaTag(String richText) {
		if (richText == null) {
			return null;
		}
		Matcher m = EMPTY_PARA_PATTERN.matcher(richText);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			String attributes = m.group(1) == null ? "" : m.group(1);
			// Attribute values may contain '$' or '\', so the replacement is quoted.
			m.appendReplacement(sb, Matcher.quoteReplacement("<p" + attributes + "><br/></p>"));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Reads the whole stream and drops what XML 1.0 does not allow: the control characters other
	 * than tab, line feed and carriage return, and character references to them (e.g. &amp;#x1F;).
	 * The work is done on bytes, so any ASCII-compatible encoding (UTF-8, ISO-8859-x) passes
	 * through unchanged; the stream is not closed.
	 */
	public static byte[] fixInvalidXmlChars(InputStream in) throws IOException {
		byte[] data = in.readAllBytes();
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		int i = 0;
		while (i < data.length) {
			byte b = data[i];
			// "i + 2 < length" guarantees at least one byte after "&#".
			if (b == '&' && i + 2 < data.length && data[i + 1] == '#') {
				// With no ';' in the window, the '&' passes through as ordinary data.
				int end = referenceEnd(data, i);
				if (end > 0) {
					// Non-ASCII bytes decode to replacement characters, so the pattern fails and
					// those bytes are copied unchanged.
					String ref = new String(data, i, end - i + 1, java.nio.charset.StandardCharsets.US_ASCII);
					Matcher m = CHAR_REFERENCE_PATTERN.matcher(ref);
					// A disallowed reference such as "&#x1F;" (31) is skipped whole. Unparsable
					// numbers give -1, which is disallowed too.
					if (m.matches() && !isAllowedXmlChar(codePointOf(m.group(1)))) {
						i = end + 1;
						continue;
					}
				}
			}
			// Bytes 0x80 and above are negative as Java bytes and are never dropped here, which
			// keeps multi-byte UTF-8 sequences intact.
			if (!isInvalidControlByte(b)) {
				out.write(b);
			}
			i++;
		}
		return out.toByteArray();
	}

	/** Index of the ';' that ends a reference starting at start, or -1 within a short window. */
	private static int referenceEnd(byte[] data, int start) {
		// The longest reference handled is 12 bytes including "&#" and ';', e.g. "&#x0010FFFF;"; a
		// longer reference is copied unchanged.
		int max = Math.min(data.length, start + 12);
		for (int j = start + 2; j < max; j++) {
			if (data[j] == ';') {
				return j;
			}
		}
		return -1;
	}

	private static long codePointOf(String ref) {
		try {
			if (ref.charAt(0) == 'x' || ref.charAt(0) == 'X') {
				return Long.parseLong(ref.substring(1), 16);
			}
			return Long.parseLong(ref);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static boolean isAllowedXmlChar(long cp) {
		// The XML 1.0 Char production; it excludes surrogates U+D800 to U+DFFF and U+FFFE and
		// U+FFFF.
		return cp == 0x9 || cp == 0xA || cp == 0xD
				|| (cp >= 0x20 && cp <= 0xD7FF)
				|| (cp >= 0xE000 && cp <= 0xFFFD)
				|| (cp >= 0x10000 && cp <= 0x10FFFF);
	}

	private static boolean isInvalidControlByte(byte b) {
		// Only single bytes 0x00 to 0x1F are dropped; DEL (0x7F) is kept.
		return b >= 0 && b < 0x20 && b != 0x9 && b != 0xA && b != 0xD;
	}
}
