package com.dorviza.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL and HTTP header helpers.
 */
public final class UrlUtil {

	private UrlUtil() {
	}

	/**
	 * Builds an attachment Content-Disposition header value for a file name: a plain ASCII
	 * fallback name plus the RFC 5987 UTF-8 form, e.g.
	 * <code>attachment; filename="a b.pdf"; filename*=UTF-8''a%20b.pdf</code>.
	 */
	public static String createContentDisposition(String fileName) throws UnsupportedEncodingException {
		// URLEncoder writes a space as '+', which RFC 5987 does not read as a space; "a b" becomes
		// "a%20b".
		String encoded = URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
		StringBuilder ascii = new StringBuilder();
		for (char c : fileName.toCharArray()) {
			// quotes, backslashes, control and non-ASCII characters cannot stand in the quoted name
			ascii.append(c < 0x20 || c > 0x7e || c == '"' || c == '\\' ? '_' : c);
		}
		return "attachment; filename=\"" + ascii + "\"; filename*=UTF-8''" + encoded;
	}

	/**
	 * Drops the folders in front of the last path element of a relative URL, keeping its query:
	 * "sdk/inner/Page.jsp?x=1" gives "Page.jsp?x=1"; "inner/" gives "".
	 */
	public static String trimChildPath(String relativeURL) {
		int query = relativeURL.indexOf('?');
		String path = query < 0 ? relativeURL : relativeURL.substring(0, query);
		int slash = path.lastIndexOf('/');
		// Cuts relativeURL, not path, so the query stays; a slash inside the query is ignored:
		// "a/b?x=c/d" gives "b?x=c/d".
		return slash < 0 ? relativeURL : relativeURL.substring(slash + 1);
	}
}
