/*
 * Turns workflow XML, given as a string, bytes or an already parsed DOM, into a
 * WorkflowDefinition. A string is encoded as UTF-8, bytes are parsed through
 * SecureXmlProcessingFactoryProvider, and the root element is handed to
 * WorkflowDefinitionXmlAdapter through the context.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.configuration.xml.workflow.model.WorkflowDefinition;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class WorkflowDefinitionParser {
	
	private WorkflowDefinitionParser() { }
	
	public static WorkflowDefinition parse(String xml, XmlContext context) throws IOException, SAXException, ParserConfigurationException {
		// When checkForValue fails, null is returned instead of attempting a parse.
		if(!StringUtils.checkForValue(xml))
			return null;
		return parse(xml.getBytes(StandardCharsets.UTF_8), context);
	}
	
	public static WorkflowDefinition parse(byte[] xml, XmlContext context) throws IOException, SAXException, ParserConfigurationException {
		if(!StringUtils.checkForValue(xml))
			return null;
		// Try-with-resources closes the stream, though closing a ByteArrayInputStream has no
		// effect.
		try(ByteArrayInputStream bis = new ByteArrayInputStream(xml)) {
			Document doc = SecureXmlProcessingFactoryProvider.parseXMLDocument(bis);
			return parse(doc, context);
		}
	}
	
	public static WorkflowDefinition parse(Document document, XmlContext context) {
		// A root with the wrong tag yields empty, and so null, when not validating. When
		// validating, the context throws instead.
		return context.deserialize(document.getDocumentElement(), WorkflowDefinitionXmlAdapter.class)
			.orElse(null);
	}
}
