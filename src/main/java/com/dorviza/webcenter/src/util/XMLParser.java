package com.dorviza.webcenter.src.util;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * A simple SAX2 API based XML parser. This is more like a convenience class.
 */
public class XMLParser {
    /**
     * The SAX parser implementation to use
     */
    protected final static String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

    /**
     * Switch whether to use namespaces
     */
    protected final static boolean nameSpaces = false;

    /**
     * Switch whether to support XMLSchema
     */
    protected final static boolean schemaSupport = false;

    /**
     * Switch whether to support full schema checking
     */
    protected final static boolean schemaFullSupport = false;

    /**
     * Performs the parsing and calls the handler
     *
     * @param inputStream   the inputStream to parse
     * @param contentHandler the handler to process the elements
     * @param validate      Use a validating parser when set to true, otherwise a non-validating parser will be used
     * @throws XMLParserException thrown whenever an error occurs
     */
    public void parse(InputStream inputStream, ContentHandler contentHandler, boolean validate) throws XMLParserException {
        // The Xerces SAX parser is loaded by name, so it must be on the classpath or parsing fails
        // with a ClassNotFoundException wrapped in XMLParserException.
        String parserName = DEFAULT_PARSER_NAME;

        try {
            XMLReader parser = (XMLReader) Class.forName(parserName).newInstance();

            // Security settings are applied before the feature flags below; those flags only
            // control validation and namespaces.
            SecureXmlProcessingFactoryProvider.configureParserSecurity(parser);

            InputSource inputSource = new InputSource(inputStream);
            // Any encoding declared in the document is overridden; the stream is always decoded as
            // UTF-8.
            inputSource.setEncoding("UTF-8");

            parser.setContentHandler(contentHandler);
            // Namespace processing is off, so the handler receives qualified names with prefixes
            // and no namespace URIs.
            parser.setFeature("http://xml.org/sax/features/validation", validate);
            parser.setFeature("http://xml.org/sax/features/namespaces", nameSpaces);
            parser.setFeature("http://apache.org/xml/features/validation/schema", schemaSupport);
            parser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", schemaFullSupport);
            parser.parse(inputSource);
        } catch (ClassNotFoundException ex) {
            // Every failure is logged as SEVERE and rethrown with only its toString text; the
            // original cause and stack trace are not kept.
            LogMgr.getLogger().logp(Level.SEVERE, "XMLParser", "parse", ex.getMessage());
            throw new XMLParserException(ex.toString());
        } catch (IllegalAccessException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "XMLParser", "parse", ex.getMessage());
            throw new XMLParserException(ex.toString());
        } catch (InstantiationException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "XMLParser", "parse", ex.getMessage());
            throw new XMLParserException(ex.toString());
        } catch (SAXNotRecognizedException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "XMLParser", "parse", ex.getMessage());
            throw new XMLParserException(ex.toString());
        } catch (SAXNotSupportedException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "XMLParser", "parse", ex.getMessage());
            throw new XMLParserException(ex.toString());
        } catch (SAXException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "XMLParser", "parse", ex.getMessage());
            throw new XMLParserException(ex.toString());
        } catch (IOException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "XMLParser", "parse", ex.getMessage());
            throw new XMLParserException(ex.toString());
        }
    }

    /**
     * Performs the parsing and calls the handler
     *
     * @param inputSource   the input source to parse
     * @param contentHandler the handler to process the elements
     * @param validate      Use a validating parser when set to true, otherwise a non-validating parser will be used
     * @throws XMLParserException thrown whenever an error occurs
     */
    public void parse(InputSource inputSource, ContentHandler contentHandler, boolean validate) throws XMLParserException {
        // Unlike the InputStream overload, no encoding is forced here; the caller's InputSource
        // settings decide it.
        String parserName = DEFAULT_PARSER_NAME;

        try {
            XMLReader parser = (XMLReader) Class.forName(parserName).newInstance();

            // The same security configuration as the stream overload is applied before parsing.
            SecureXmlProcessingFactoryProvider.configureParserSecurity(parser);

            parser.setContentHandler(contentHandler);
            parser.setFeature("http://xml.org/sax/features/validation", validate);
            parser.setFeature("http://xml.org/sax/features/namespaces", nameSpaces);
            parser.setFeature("http://apache.org/xml/features/validation/schema", schemaSupport);
            parser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", schemaFullSupport);
            parser.parse(inputSource);
        } catch (ClassNotFoundException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "XMLParser", "parse", ex.getMessage());
            throw new XMLParserException(ex.toString());
        } catch (IllegalAccessException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "XMLParser", "parse", ex.getMessage());
            throw new XMLParserException(ex.toString());
        } catch (InstantiationException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "XMLParser", "parse", ex.getMessage());
            throw new XMLParserException(ex.toString());
        } catch (SAXNotRecognizedException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "XMLParser", "parse", ex.getMessage());
            throw new XMLParserException(ex.toString());

        } catch (SAXNotSupportedException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "XMLParser", "parse", ex.getMessage());
            throw new XMLParserException(ex.toString());
        } catch (SAXException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "XMLParser", "parse", ex.getMessage());
            throw new XMLParserException(ex.toString());
        } catch (IOException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "XMLParser", "parse", ex.getMessage());
            throw new XMLParserException(ex.toString());
        }

    }

}
