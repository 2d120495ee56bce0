/*
 * Static XML helpers that delegate escaping to Commons Lang StringEscapeUtils and build an
 * indentation prefix from a profile's indent string.
 */
package com.dorviza.webcenter.pcm.rck.parser;

import org.apache.commons.lang3.StringEscapeUtils;

public class XmlUtil {

	/**
	 * Escape char for XML
	 */
	public static String escapeXml(char c) {
		return escapeXml(Character.toString(c));
	}

	public static String escapeXml(String str) {
		return StringEscapeUtils.escapeXml(str);
	}

	public static String prettyIndent(XmlExportProfile profile, int lvl) {
		StringBuilder str = new StringBuilder();
		// Level 2 with the default tab yields two tabs; level 0 or below yields an empty string.
		for (int i=0;i<lvl;i++) {
			str.append(profile.getIndentString());
		}
		return str.toString();
	}
}
