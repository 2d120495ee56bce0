/*
 * Stand-in for com.barco.bg.core.server.bgtypes.BG_TURL, the URL type of a third-party server
 * library that no public registry serves. Written from its only caller,
 * com.dorviza.jdf.core.JDF_TUtl, with the members it calls: file URLs with %XX (UTF-8) escapes,
 * their local file name, conversion of a local path to a URL and resolution of a relative child.
 */
package com.barco.bg.core.server.bgtypes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

public class BG_TURL {

	private static final String UNRESERVED = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~/:@!$&'()*+,;=";

	/** lower-case scheme, e.g. "file" */
	private final String scheme;
	/** host of the URL, null when it has none */
	private final String authority;
	/** path, unescaped */
	private final String path;

	/**
	 * Parses a URL "scheme:[//authority]path"; %XX escapes in the path are decoded as UTF-8.
	 *
	 * @throws MalformedURLException when the text has no scheme
	 */
	public BG_TURL(String url) throws MalformedURLException {
		if (url == null) {
			throw new MalformedURLException("null URL");
		}
		int colon = url.indexOf(':');
		if (colon <= 1 || !isScheme(url.substring(0, colon))) {
			throw new MalformedURLException("No scheme in URL: " + url);
		}
		String rest = url.substring(colon + 1);
		String auth = null;
		if (rest.startsWith("//")) {
			int slash = rest.indexOf('/', 2);
			auth = slash < 0 ? rest.substring(2) : rest.substring(2, slash);
			rest = slash < 0 ? "/" : rest.substring(slash);
		}
		this.scheme = url.substring(0, colon).toLowerCase();
		this.authority = auth == null || auth.isEmpty() ? null : auth;
		this.path = FromHex(rest, true);
	}

	private BG_TURL(String scheme, String authority, String path) {
		this.scheme = scheme;
		this.authority = authority;
		this.path = path;
	}

	private static boolean isScheme(String s) {
		if (!Character.isLetter(s.charAt(0))) {
			return false;
		}
		for (char c : s.toCharArray()) {
			if (!Character.isLetterOrDigit(c) && c != '+' && c != '-' && c != '.') {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the local file name of a file URL: the path with the platform separator, a UNC name
	 *         for a URL with a host other than localhost
	 */
	public String LocalName() {
		String p = path;
		boolean windows = File.separatorChar == '\\';
		if (windows && p.length() >= 3 && p.charAt(0) == '/' && Character.isLetter(p.charAt(1)) && p.charAt(2) == ':') {
			p = p.substring(1);
		}
		if (authority != null && !"localhost".equalsIgnoreCase(authority)) {
			p = "//" + authority + p;
		}
		return p.replace('/', File.separatorChar);
	}

	/**
	 * Decodes %XX escapes; the octets are read as UTF-8 when <code>utf8</code>, else as
	 * ISO-8859-1. Text that is not a valid escape is kept as is.
	 */
	public static String FromHex(String s, boolean utf8) {
		Charset cs = utf8 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1;
		ByteArrayOutputStream octets = new ByteArrayOutputStream();
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
					&& Character.digit(s.charAt(i + 2), 16) >= 0) {
				octets.write(Character.digit(s.charAt(i + 1), 16) * 16 + Character.digit(s.charAt(i + 2), 16));
				i += 3;
				continue;
			}
			if (octets.size() > 0) {
				out.append(new String(octets.toByteArray(), cs));
				octets.reset();
			}
			out.append(c);
			i++;
		}
		if (octets.size() > 0) {
			out.append(new String(octets.toByteArray(), cs));
		}
		return out.toString();
	}

	/**
	 * Escapes as %XX every UTF-8 octet of a character that may not stand as is in a URL path.
	 */
	public static String ToHex(String s) {
		StringBuilder out = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			int v = b & 0xff;
			if (v < 0x80 && UNRESERVED.indexOf(v) >= 0) {
				out.append((char) v);
			} else {
				out.append('%').append(Character.toUpperCase(Character.forDigit(v >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(v & 0xf, 16)));
			}
		}
		return out.toString();
	}

	/**
	 * @return the file URL of a local path ("C:\dir" gives file:///C:/dir, "\\host\share" gives
	 *         file://host/share)
	 */
	public static BG_TURL LocalToBG_TURL(String localPath) {
		String p = localPath.replace('\\', '/');
		String auth = null;
		if (p.startsWith("//")) {
			int slash = p.indexOf('/', 2);
			auth = slash < 0 ? p.substring(2) : p.substring(2, slash);
			p = slash < 0 ? "/" : p.substring(slash);
		} else if (!p.startsWith("/")) {
			p = "/" + p;
		}
		return new BG_TURL("file", auth, p);
	}

	/**
	 * @return the URL of <code>relative</code> (unescaped) taken relative to this URL as a
	 *         folder; an absolute URL or path replaces this one's path
	 */
	public BG_TURL Child(String relative) throws MalformedURLException {
		int colon = relative.indexOf(':');
		if (colon > 1 && isScheme(relative.substring(0, colon))) {
			return new BG_TURL(relative);
		}
		String base = relative.startsWith("/") ? "" : (path.endsWith("/") ? path : path + "/");
		return new BG_TURL(scheme, authority, normalize(base + relative));
	}

	private static String normalize(String p) {
		Deque<String> parts = new ArrayDeque<>();
		for (String part : p.split("/", -1)) {
			if (part.equals("..")) {
				if (!parts.isEmpty() && !parts.peekLast().isEmpty()) {
					parts.removeLast();
				}
			} else if (!part.equals(".")) {
				parts.addLast(part);
			}
		}
		String joined = String.join("/", parts);
		return joined.startsWith("/") ? joined : "/" + joined;
	}

	@Override
	public String toString() {
		return scheme + ":" + (authority != null ? "//" + authority : (scheme.equals("file") ? "//" : "")) + ToHex(path);
	}
}
