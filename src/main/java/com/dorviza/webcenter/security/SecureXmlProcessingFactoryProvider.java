/*
 * Builds XML parsers, transformers and JAXB unmarshallers from the JDK factories with DOCTYPE
 * declarations, external entities and external DTD loading switched off, and parses or transforms
 * through them. Each call creates a fresh factory, so no parser state is shared between callers.
 * The parse and transform methods build on the factory method of their own section, and the JAXB
 * path reads through the StAX factory. Settings go through private helpers that log at FINE and
 * carry on when an implementation rejects a feature or attribute, so a factory can come back with
 * fewer settings than requested.
 */
package com.dorviza.webcenter.security;

import com.dorviza.webcenter.log.LogMgr;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Hands out XML parser, transformer and unmarshaller set up against XML external entity (XXE) attacks:
 * no external general or parameter entities, no loading of external DTDs, and (unless a caller
 * allows it) no DOCTYPE declaration at all. Every XML reader of the server goes through here.
 */
public final class SecureXmlProcessingFactoryProvider
{
	/**
	 * Used only for the FINE notes on rejected settings and on a failed stream close.
	 */
	private static final Logger _logger = LogMgr.getLogger(SecureXmlProcessingFactoryProvider.class);

	/**
	 * Feature names known to Xerces-style parsers (apache.org) and to SAX (xml.org); public so
	 * other code can set the same names on its own readers.
	 */
	public static final String FEATURE_DISALLOW_DOCTYPE = "http://apache.org/xml/features/disallow-doctype-decl";
	public static final String FEATURE_EXTERNAL_GENERAL_ENTITIES = "http://xml.org/sax/features/external-general-entities";
	public static final String FEATURE_EXTERNAL_PARAMETER_ENTITIES = "http://xml.org/sax/features/external-parameter-entities";
	public static final String FEATURE_LOAD_EXTERNAL_DTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

	/**
	 * Static methods only; no instances.
	 */
	private SecureXmlProcessingFactoryProvider()
	{
	}

	// ---------------------------------------------------------------- DOM

	/**
	 * @return a DOM factory that refuses DOCTYPE declarations and external entities
	 */
	public static DocumentBuilderFactory getDocumentBuilderFactoryInstance()
	{
		// The default refuses any DOCTYPE.
		return getDocumentBuilderFactoryInstance(true);
	}

	/**
	 * @param disallowDoctypeDecl false lets documents carry a DOCTYPE declaration (DITA, for example);
	 *                            external entities and external DTDs stay off either way
	 */
	public static DocumentBuilderFactory getDocumentBuilderFactoryInstance(boolean disallowDoctypeDecl)
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Every DOM factory handed out here is namespace-aware, for strict and lenient callers
		// alike.
		factory.setNamespaceAware(true);
		// FEATURE_SECURE_PROCESSING also turns on the JDK's processing limits, such as the cap on
		// entity expansions.
		setFeature(factory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
		// This is the only setting that disallowDoctypeDecl changes; the lines below keep entities
		// and external DTDs off either way.
		setFeature(factory, FEATURE_DISALLOW_DOCTYPE, disallowDoctypeDecl);
		setFeature(factory, FEATURE_EXTERNAL_GENERAL_ENTITIES, false);
		setFeature(factory, FEATURE_EXTERNAL_PARAMETER_ENTITIES, false);
		setFeature(factory, FEATURE_LOAD_EXTERNAL_DTD, false);
		// XInclude stays off, so a document cannot pull in other files, and entity references are
		// kept as nodes rather than expanded.
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		setAttribute(factory, XMLConstants.ACCESS_EXTERNAL_DTD, "");
		setAttribute(factory, XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
		return factory;
	}

	public static Document parseXMLDocument(InputSource inSource) throws SAXException, IOException, ParserConfigurationException
	{
		return parseXMLDocument(inSource, true);
	}

	public static Document parseXMLDocument(InputSource inSource, boolean disallowDoctypeDecl)
			throws SAXException, IOException, ParserConfigurationException
	{
		// A new builder for each parse, since a DocumentBuilder must not be used by two threads at
		// once.
		return newDocumentBuilder(disallowDoctypeDecl).parse(inSource);
	}

	public static Document parseXMLDocument(InputStream in) throws SAXException, IOException, ParserConfigurationException
	{
		// The stream overload has no DOCTYPE option and is always strict.
		return parseXMLDocument(new InputSource(in), true);
	}

	public static Document parseXMLDocument(File file) throws SAXException, IOException, ParserConfigurationException
	{
		return parseXMLDocument(file, true);
	}

	public static Document parseXMLDocument(File file, boolean disallowDoctypeDecl)
			throws SAXException, IOException, ParserConfigurationException
	{
		return newDocumentBuilder(disallowDoctypeDecl).parse(file);
	}

	private static DocumentBuilder newDocumentBuilder(boolean disallowDoctypeDecl) throws ParserConfigurationException
	{
		// The factory settings are fixed before the builder is created; the resolver is then added
		// on the builder itself.
		DocumentBuilder builder = getDocumentBuilderFactoryInstance(disallowDoctypeDecl).newDocumentBuilder();
		// an allowed DOCTYPE may still name an external DTD: resolve every external entity to nothing
		builder.setEntityResolver((publicId, systemId) -> new InputSource(new java.io.StringReader("")));
		return builder;
	}

	// ---------------------------------------------------------------- SAX

	public static SAXParserFactory getSAXParserFactoryInstance()
	{
		// The SAX factory always refuses a DOCTYPE; a caller that needs one passes a feature
		// override to parseDocumentSAX.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		setFeature(factory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
		setFeature(factory, FEATURE_DISALLOW_DOCTYPE, true);
		setFeature(factory, FEATURE_EXTERNAL_GENERAL_ENTITIES, false);
		setFeature(factory, FEATURE_EXTERNAL_PARAMETER_ENTITIES, false);
		setFeature(factory, FEATURE_LOAD_EXTERNAL_DTD, false);
		factory.setXIncludeAware(false);
		return factory;
	}

	/**
	 * Switches the XXE-relevant features of an already created reader off.
	 */
	public static void configureParserSecurity(XMLReader reader)
	{
		// The same five settings as the SAX factory; XInclude is a factory setting and cannot be
		// set here.
		setFeature(reader, XMLConstants.FEATURE_SECURE_PROCESSING, true);
		setFeature(reader, FEATURE_DISALLOW_DOCTYPE, true);
		setFeature(reader, FEATURE_EXTERNAL_GENERAL_ENTITIES, false);
		setFeature(reader, FEATURE_EXTERNAL_PARAMETER_ENTITIES, false);
		setFeature(reader, FEATURE_LOAD_EXTERNAL_DTD, false);
	}

	public static void parseDocumentSAX(InputStream stream, DefaultHandler handler)
			throws ParserConfigurationException, SAXException, IOException
	{
		// Null features means only the strict defaults apply.
		parseDocumentSAX(new InputSource(stream), handler, null);
	}

	/**
	 * @param features extra SAX features (name to Boolean) set after the secure defaults, e.g. to allow a DOCTYPE
	 */
	public static void parseDocumentSAX(InputSource source, DefaultHandler handler, Properties features)
			throws ParserConfigurationException, SAXException, IOException
	{
		SAXParserFactory factory = getSAXParserFactoryInstance();
		if (features != null)
		{
			// Overrides go straight to the factory, bypassing the helper, so an unknown or
			// unsupported name throws out of this method instead of being logged. Each value
			// passes through Boolean.parseBoolean, so anything but "true" in any case sets false;
			// for example disallow-doctype-decl mapped to "false" lets a DOCTYPE through.
			for (Map.Entry<Object, Object> feature : features.entrySet())
				factory.setFeature(String.valueOf(feature.getKey()), Boolean.parseBoolean(String.valueOf(feature.getValue())));
		}
		SAXParser parser = factory.newSAXParser();
		XMLReader reader = parser.getXMLReader();
		// All handlers are set before parse so the one DefaultHandler receives content, error and
		// DTD events.
		reader.setEntityResolver((publicId, systemId) -> new InputSource(new java.io.StringReader("")));
		reader.setContentHandler(handler);
		reader.setErrorHandler(handler);
		reader.setDTDHandler(handler);
		reader.parse(source);
	}

	// ---------------------------------------------------------------- StAX

	public static XMLInputFactory createStaxInputFactoryInstance()
	{
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// With DTD support off the StAX reader does not process a DTD at all, which also keeps
		// entities declared in one away.
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		return factory;
	}

	// ---------------------------------------------------------------- XSLT

	public static TransformerFactory getTransformerFactoryInstance()
	{
		// The default keeps stylesheets from reaching external files.
		return getTransformerFactoryInstance(true);
	}

	/**
	 * @param secure true: the stylesheet and the transformed document may reach no external DTD or
	 *               stylesheet; false: a (trusted) stylesheet may import or include other local files
	 */
	public static TransformerFactory getTransformerFactoryInstance(boolean secure)
	{
		TransformerFactory factory = TransformerFactory.newInstance();
		try
		{
			// Called directly because TransformerFactory.setFeature throws
			// TransformerConfigurationException, which none of the helpers catch; failure is
			// logged and the factory is still returned.
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		}
		catch (TransformerConfigurationException e)
		{
			_logger.log(Level.FINE, "secure processing not supported by " + factory.getClass().getName(), e);
		}
		setAttribute(factory, XMLConstants.ACCESS_EXTERNAL_DTD, "");
		// The strict form passes the same value as for DTDs; the lenient form names the file and
		// jar protocols for xsl:import and xsl:include.
		setAttribute(factory, XMLConstants.ACCESS_EXTERNAL_STYLESHEET, secure ? "" : "file,jar");
		return factory;
	}

	/**
	 * @return the stream as a source whose parser has the XXE features off, for a transformer to read
	 */
	public static Source getSecureTransformSource(InputStream in) throws SAXException, ParserConfigurationException
	{
		// A transformer reads a SAXSource through the reader it carries rather than its own, so
		// the input passes through a parser that refuses DOCTYPEs.
		XMLReader reader = getSAXParserFactoryInstance().newSAXParser().getXMLReader();
		return new SAXSource(reader, new InputSource(in));
	}

	/**
	 * Copies the source to the result (identity transformation) with the given output properties.
	 */
	public static void transformXMLSource(Source xmlSource, Result outputTarget, Properties outputParams) throws TransformerException
	{
		// newTransformer without a stylesheet gives an identity copy; the factory is the strict
		// default.
		Transformer transformer = getTransformerFactoryInstance().newTransformer();
		// With null the transformer keeps its default output properties.
		if (outputParams != null)
			transformer.setOutputProperties(outputParams);
		transformer.transform(xmlSource, outputTarget);
	}

	// ---------------------------------------------------------------- JAXB

	public static <T> T unmarshallSource(Class<T> clazz, Reader reader) throws JAXBException
	{
		JAXBContext context = JAXBContext.newInstance(clazz);
		// clazz.cast throws ClassCastException when the document's root maps to a type other than
		// clazz.
		return clazz.cast(unmarshallSource(context.createUnmarshaller(), reader));
	}

	/**
	 * Unmarshals through a StAX reader that supports neither DTDs nor external entities.
	 */
	public static Object unmarshallSource(Unmarshaller unmarshaller, Reader reader) throws JAXBException
	{
		XMLStreamReader xsr;
		try
		{
			// A reader that cannot be created is rethrown as JAXBException, so callers handle a
			// single exception type.
			xsr = createStaxInputFactoryInstance().createXMLStreamReader(reader);
		}
		catch (XMLStreamException e)
		{
			throw new JAXBException(e);
		}
		try
		{
			Object result = unmarshaller.unmarshal(xsr);
			// When the root element is returned wrapped in a JAXBElement, the wrapped value is
			// handed out, so callers always get the bound object.
			if (result instanceof jakarta.xml.bind.JAXBElement)
				result = ((jakarta.xml.bind.JAXBElement<?>) result).getValue();
			return result;
		}
		finally
		{
			try
			{
				// Closed in finally so it is released on failure too; a close error is only logged
				// so it cannot replace the unmarshal result or exception. The caller's Reader is
				// not closed here.
				xsr.close();
			}
			catch (XMLStreamException e)
			{
				_logger.log(Level.FINE, "closing the XML stream reader", e);
			}
		}
	}

	// ---------------------------------------------------------------- helpers

	private static void setFeature(DocumentBuilderFactory factory, String name, boolean value)
	{
		// Each helper below catches only what its setter declares or throws for an unknown name,
		// logs it and returns, so a missing feature never stops a factory from being handed out.
		try
		{
			factory.setFeature(name, value);
		}
		catch (ParserConfigurationException e)
		{
			_logger.log(Level.FINE, "XML feature not supported: " + name, e);
		}
	}

	private static void setFeature(SAXParserFactory factory, String name, boolean value)
	{
		try
		{
			factory.setFeature(name, value);
		}
		catch (ParserConfigurationException | SAXNotRecognizedException | SAXNotSupportedException e)
		{
			_logger.log(Level.FINE, "XML feature not supported: " + name, e);
		}
	}

	private static void setFeature(XMLReader reader, String name, boolean value)
	{
		try
		{
			reader.setFeature(name, value);
		}
		catch (SAXNotRecognizedException | SAXNotSupportedException e)
		{
			_logger.log(Level.FINE, "XML feature not supported: " + name, e);
		}
	}

	/**
	 * Attributes fail with IllegalArgumentException rather than a checked exception, hence the
	 * separate helpers for attributes.
	 */
	private static void setAttribute(DocumentBuilderFactory factory, String name, Object value)
	{
		try
		{
			factory.setAttribute(name, value);
		}
		catch (IllegalArgumentException e)
		{
			_logger.log(Level.FINE, "XML attribute not supported: " + name, e);
		}
	}

	private static void setAttribute(TransformerFactory factory, String name, Object value)
	{
		try
		{
			factory.setAttribute(name, value);
		}
		catch (IllegalArgumentException e)
		{
			_logger.log(Level.FINE, "XSLT attribute not supported: " + name, e);
		}
	}
}
