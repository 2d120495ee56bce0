package com.dorviza.webcenter.structuredcontent;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.structuredcontent.StructuredContentMgr.DocumentTypeEnum;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * A DITA map is written minified through the three class-path stylesheets of
 * StructuredContentXSLTCache: the empty id is dropped, the whitespace between elements too, and
 * the ph gets an id.
 */
class StructuredContentMinifyTest
{
	@Test
	void mapWithTwoTopicsIsWrittenMinified() throws Exception
	{
		String map = "<map id=\"\">\n  <title>Label</title>\n  <topicref href=\"a.dita\">\n"
				+ "    <topicmeta><navtitle><ph>Intro</ph> text</navtitle></topicmeta>\n  </topicref>\n"
				+ "  <topicref href=\"b.dita\"/>\n</map>";
		// The default factory is not namespace-aware and the map carries no DOCTYPE; the written
		// output must add one.
		Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(map)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StructuredContentMgr.writeMinifiedDITA(dom, out, DocumentTypeEnum.DITAMAP, null);

		String written = out.toString(StandardCharsets.UTF_8);
		// The public DITA Map doctype is written even though the input had none.
		assertTrue(written.contains("PUBLIC \"-//OASIS//DTD DITA Map//EN\" \"map.dtd\">"), written);
		// The ph id looks like a UUID of 36 hex digits and dashes, so it is matched by pattern.
		// (?s) lets .* span the header lines, and \s* allows a trailing newline.
		assertTrue(written.matches("(?s).*<map><title>Label</title><topicref href=\"a.dita\"><topicmeta><navtitle>"
				+ "<ph id=\"[-0-9a-f]{36}\">Intro</ph> text</navtitle></topicmeta></topicref><topicref href=\"b.dita\"/></map>\\s*"), written);
	}
}
