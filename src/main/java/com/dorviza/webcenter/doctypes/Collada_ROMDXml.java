/*
 * Serializes a Collada_ROMD's author and authoring tool into two XML forms: a nested COLLADA,
 * asset, contributor fragment and a standalone lucene_search_data document of key/value triplets,
 * with both values passed through encodeString. Collada_ROMDHandler matches the same tag
 * constants, ignoring case, when it parses a file.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlGenerator;

public class Collada_ROMDXml extends XmlGenerator {

	// The Xml tag of the Collada_ROMD fields
	public static final String COLLADA = "COLLADA";
	public static final String ASSET = "asset";
	public static final String CONTRIBUTOR = "contributor";
	public static final String AUTHOR = "author";
	public static final String AUTHORING_TOOL = "authoring_tool";

	public String getInXml(Collada_ROMD ROMD) {
		StringBuffer buf = new StringBuffer();

		try {
			// Each structural tag is followed by CRLF, but no separator is appended here after the
			// two field lines.
			buf.append(Xml.getBeginTag(COLLADA)).append("\r\n");
			buf.append(Xml.getBeginTag(ASSET)).append("\r\n");
			buf.append(Xml.getBeginTag(CONTRIBUTOR)).append("\r\n");

			buf.append(Xml.getFieldXml(AUTHOR, encodeString(ROMD.getAuthor())));
			buf.append(Xml.getFieldXml(AUTHORING_TOOL, encodeString(ROMD.getAuthoringTool())));

			buf.append(Xml.getEndTag(CONTRIBUTOR)).append("\r\n");
			buf.append(Xml.getEndTag(ASSET)).append("\r\n");
			buf.append(Xml.getEndTag(COLLADA)).append("\r\n");
		} catch (InvalidParameterException e) {
		}
		// An InvalidParameterException is swallowed, so the text appended up to that point is
		// returned.
		return buf.toString();
	}// getInXml

	public String getInLuceneXml(Collada_ROMD ROMD) throws IllegalArgumentException {
		// A null argument is rejected before any getter is called.
		if (null == ROMD) {
			throw new IllegalArgumentException("parameter is invalid");
		}
		StringBuffer buf = new StringBuffer();

		try {
			buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("\r\n");
			buf.append(Xml.getBeginTag("lucene_search_data")).append("\r\n");

			buf.append(LuceneXml_Utils.getKPVTripletXMLString(AUTHOR, encodeString(ROMD.getAuthor()), true));
			buf.append(LuceneXml_Utils.getKPVTripletXMLString(AUTHORING_TOOL, encodeString(ROMD.getAuthoringTool()), true));

			buf.append(Xml.getEndTag("lucene_search_data")).append("\r\n");
		} catch (InvalidParameterException e) {
		}
		return buf.toString();
	}// getInLuceneXml

}// class Collada_ROMDXml
