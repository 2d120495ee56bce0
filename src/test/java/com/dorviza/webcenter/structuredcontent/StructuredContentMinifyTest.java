package com.dorviza.webcenter.structuredcontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.structuredcontent.StructuredContentMgr.DocumentTypeEnum;

import java.io.ByteArrayInputStream;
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
 * the ph gets an id. A topic is parsed with the identity of its outer topic element.
 */
class StructuredContentMinifyTest
{
	@Test
	void mapWithTwoTopicsIsWrittenMinified() throws Exception
	{
		String map = "<map id=\"\">\n  <title>Label</title>\n  <topicref href=\"a.dita\">\n"
				+ "    <topicmeta><navtitle><ph>Intro</ph> text</navtitle></topicmeta>\n  </topicref>\n"
				+ "  <topicref href=\"b.dita\"/>\n</map>";
		Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(map)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StructuredContentMgr.writeMinifiedDITA(dom, out, DocumentTypeEnum.DITAMAP, null);

		String written = out.toString(StandardCharsets.UTF_8);
		assertTrue(written.contains("PUBLIC \"-//OASIS//DTD DITA Map//EN\" \"map.dtd\">"), written);
		assertTrue(written.matches("(?s).*<map><title>Label</title><topicref href=\"a.dita\"><topicmeta><navtitle>"
				+ "<ph id=\"[-0-9a-f]{36}\">Intro</ph> text</navtitle></topicmeta></topicref><topicref href=\"b.dita\"/></map>\\s*"), written);
	}

	/** A topic that nests a child topic takes its id and language from the outer topic. */
	@Test
	void nestedTopicKeepsTheOuterTopicsIdAndLanguage() throws Exception
	{
		String topic = "<topic id=\"outer\" xml:lang=\"en-US\"><title>Outer</title>"
				+ "<topic id=\"inner\" xml:lang=\"de-DE\"><title>Inner</title></topic></topic>";
		Document dom = StructureContentFactory.convertToDOMDocument(new ByteArrayInputStream(topic.getBytes(StandardCharsets.UTF_8)));
		StructuredContent content = StructureContentFactory.parseTopicDocument(dom, "outer.dita", "fr-FR", "en-US");
		assertEquals("outer", content.getID());
		assertEquals("outer", content.getValue("SC_ID"));
		assertEquals("en-US", content.getValue("SC_LANGUAGE"));
	}
}
