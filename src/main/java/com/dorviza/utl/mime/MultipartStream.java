package com.dorviza.utl.mime;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Reads the parts of a MIME multipart body (RFC 2046) from a stream positioned after the outer
 * header: {@link #skipPreamble()}, then per part {@link #ReadHeaderFields()},
 * {@link #readBodyData(OutputStream)} and {@link #readBoundary()} until that returns false.
 */
public class MultipartStream {

	private static final byte CR = '\r';
	private static final byte LF = '\n';
	private static final byte DASH = '-';

	private final InputStream _in;
	/** CRLF--boundary: ends the body of a part */
	private final byte[] _delimiter;
	private final int[] _delimiterBorders;

	/**
	 * @param in       the body, positioned after the outer header
	 * @param boundary the boundary from the outer Content-Type header, without the leading "--"
	 */
	public MultipartStream(InputStream in, byte[] boundary) {
		// Reads go one byte at a time, so an unbuffered stream is wrapped.
		_in = in instanceof BufferedInputStream ? in : new BufferedInputStream(in);
		// The delimiter includes the CRLF in front of "--boundary", so that line end is never
		// copied into a part's body.
		_delimiter = new byte[boundary.length + 4];
		_delimiter[0] = CR;
		_delimiter[1] = LF;
		_delimiter[2] = DASH;
		_delimiter[3] = DASH;
		System.arraycopy(boundary, 0, _delimiter, 4, boundary.length);
		_delimiterBorders = borders(_delimiter);
	}

	/**
	 * Skips everything before the first boundary (which may start right away, without a CRLF in
	 * front) and reads that boundary's line end.
	 *
	 * @return true when a part follows, false when the body has no parts
	 */
	public boolean skipPreamble() throws IOException {
		// Matches "--boundary" without the CRLF, so a body that starts directly with the boundary
		// is accepted.
		byte[] first = new byte[_delimiter.length - 2];
		System.arraycopy(_delimiter, 2, first, 0, first.length);
		scan(first, borders(first), null);
		return readBoundary();
	}

	/**
	 * Reads what follows a boundary: "--" ends the body, a line end starts another part.
	 *
	 * @return true when another part follows
	 */
	public boolean readBoundary() throws IOException {
		int c1 = _in.read();
		// transport padding may follow the boundary
		while (c1 == ' ' || c1 == '\t') {
			c1 = _in.read();
		}
		// "--" right after the boundary marks the end of the last part.
		if (c1 == DASH) {
			if (_in.read() != DASH) {
				throw new IOException("Malformed multipart boundary");
			}
			return false;
		}
		// A bare LF is accepted as well as CRLF; end of stream or any other byte is malformed.
		if (c1 == LF) {
			return true;
		}
		if (c1 == CR && _in.read() == LF) {
			return true;
		}
		throw new IOException("Malformed multipart boundary");
	}

	/**
	 * Reads the header lines of the current part, up to the empty line that ends them. Line ends
	 * may be CRLF or LF.
	 */
	public String[] ReadHeaderFields() throws IOException {
		List<String> lines = new ArrayList<>();
		ByteArrayOutputStream line = new ByteArrayOutputStream(120);
		while (true) {
			int c = _in.read();
			if (c < 0) {
				throw new IOException("Unexpected end of multipart header");
			}
			// CR is dropped wherever it appears, so a line holding only CR also counts as the
			// empty line that ends the header.
			if (c == LF) {
				if (line.size() == 0) {
					break;
				}
				lines.add(new String(line.toByteArray(), StandardCharsets.UTF_8));
				line.reset();
			} else if (c != CR) {
				line.write(c);
			}
		}
		return lines.toArray(new String[0]);
	}

	/**
	 * Copies the body of the current part, up to the next boundary, to the stream.
	 */
	public void readBodyData(OutputStream out) throws IOException {
		scan(_delimiter, _delimiterBorders, out);
	}

	/**
	 * Reads until after the next occurrence of the pattern, writing the bytes in front of it to
	 * out (when not null). Knuth-Morris-Pratt matching, so no byte is read twice.
	 */
	private void scan(byte[] pattern, int[] patternBorders, OutputStream out) throws IOException {
		int matched = 0;
		while (true) {
			int c = _in.read();
			if (c < 0) {
				throw new IOException("Unexpected end of multipart stream: no boundary found");
			}
			// On a mismatch the matched bytes equal the pattern's prefix; the first matched -
			// border of them cannot start a match, so they are body data and are written from the
			// pattern itself. With pattern "\r\n--b" and input "\r\n-x", the border of "\r\n-" is
			// 0, so all three bytes go out, then x.
			while (matched > 0 && c != (pattern[matched] & 0xff)) {
				int border = patternBorders[matched - 1];
				if (out != null) {
					out.write(pattern, 0, matched - border);
				}
				matched = border;
			}
			if (c == (pattern[matched] & 0xff)) {
				matched++;
				if (matched == pattern.length) {
					return;
				}
			} else if (out != null) {
				out.write(c);
			}
		}
	}

	/**
	 * @return for each prefix length i+1 of the pattern, the length of its longest proper prefix
	 *         that is also its suffix
	 */
	private static int[] borders(byte[] pattern) {
		int[] borders = new int[pattern.length];
		int k = 0;
		// Example: "abab" gives [0, 0, 1, 2]; for "\r\n--" plus a boundary without CR every entry
		// is 0.
		for (int i = 1; i < pattern.length; i++) {
			while (k > 0 && pattern[i] != pattern[k]) {
				k = borders[k - 1];
			}
			if (pattern[i] == pattern[k]) {
				k++;
			}
			borders[i] = k;
		}
		return borders;
	}

	/**
	 * Parses MIME header lines ("Name: value; param=value; param2=\"quoted\"", continued on lines
	 * starting with white space) into a table keyed by the lower-case header name. Each header's
	 * table holds its main value(s) as keys mapped to "" and its parameters by lower-case name.
	 */
	public static Hashtable<String, Hashtable<String, String>> ParseHeaderFields(String[] lines) {
		Hashtable<String, Hashtable<String, String>> result = new Hashtable<>();
		List<String> headers = new ArrayList<>();
		for (String line : lines) {
			if (line == null || line.isEmpty()) {
				continue;
			}
			// A line starting with white space continues the previous header, joined with one
			// space; such a line before any header starts a header of its own.
			if ((line.charAt(0) == ' ' || line.charAt(0) == '\t') && !headers.isEmpty()) {
				headers.set(headers.size() - 1, headers.get(headers.size() - 1) + " " + line.trim());
			} else {
				headers.add(line);
			}
		}
		for (String header : headers) {
			int colon = header.indexOf(':');
			// Lines without a colon, or starting with one, are skipped.
			if (colon <= 0) {
				continue;
			}
			String name = header.substring(0, colon).trim().toLowerCase(Locale.ROOT);
			// A repeated header name shares one table, so later parameters of the same name
			// overwrite earlier ones.
			Hashtable<String, String> values = result.computeIfAbsent(name, n -> new Hashtable<>());
			for (String token : splitParameters(header.substring(colon + 1))) {
				int eq = token.indexOf('=');
				if (eq > 0 && isToken(token.substring(0, eq).trim())) {
					// Example: form-data; name="f"; filename="a;b.txt" gives {form-data="",
					// name=f, filename=a;b.txt}. Main values keep their case; only parameter names
					// are lower-cased.
					values.put(token.substring(0, eq).trim().toLowerCase(Locale.ROOT), unquote(token.substring(eq + 1).trim()));
				} else if (!token.isEmpty()) {
					values.put(token, "");
				}
			}
		}
		return result;
	}

	/**
	 * @return the text without the given first and last characters when it starts and ends with
	 *         them ("&lt;a1&gt;" gives "a1"), else the text as is
	 */
	public static String SkipOuterChar(String s, char first, char last) {
		// "<>" gives ""; null and one-character text come back unchanged.
		if (s != null && s.length() >= 2 && s.charAt(0) == first && s.charAt(s.length() - 1) == last) {
			return s.substring(1, s.length() - 1);
		}
		return s;
	}

	private static List<String> splitParameters(String value) {
		List<String> tokens = new ArrayList<>();
		StringBuilder current = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Quotes stay in the token for unquote; a ';' between them does not split.
			if (c == '"') {
				quoted = !quoted;
				current.append(c);
			} else if (c == '\\' && quoted && i + 1 < value.length()) {
				// An escaped character is taken as is, so \" inside quotes does not end them.
				current.append(c).append(value.charAt(++i));
			} else if (c == ';' && !quoted) {
				tokens.add(current.toString().trim());
				current.setLength(0);
			} else {
				current.append(c);
			}
		}
		// A trailing ';' leaves an empty last token, which the caller skips.
		tokens.add(current.toString().trim());
		return tokens;
	}

	private static boolean isToken(String s) {
		if (s.isEmpty()) {
			return false;
		}
		for (char c : s.toCharArray()) {
			// The tspecials of RFC 2045; a name with any of them makes the whole token a main
			// value.
			if (c <= ' ' || "()<>@,;:\\\"/[]?=".indexOf(c) >= 0) {
				return false;
			}
		}
		return true;
	}

	private static String unquote(String s) {
		if (s.length() >= 2 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"') {
			StringBuilder sb = new StringBuilder();
			for (int i = 1; i < s.length() - 1; i++) {
				char c = s.charAt(i);
				// A backslash just before the closing quote is kept as a literal character.
				if (c == '\\' && i + 1 < s.length() - 1) {
					c = s.charAt(++i);
				}
				sb.append(c);
			}
			return sb.toString();
		}
		return s;
	}
}
