package com.dorviza.webcenter.src.util;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.pcm.rck.PCMFormatter;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultFeatureFlags;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** Validates xml input against an xml schema file. */
public class XmlValidator {
	private static final Logger logger = LogMgr.getLogger(XmlValidator.class);
	public final static String schemaLanguage = "http://www.w3.org/2001/XMLSchema";
	private final static XMLDomParser xmlParser = new XMLDomParser();

	/**
	 * Validates the xml read from the InputStream against the supplied schema.
	 * On error, an exception with the related message is thrown to the caller.
	 * 
	 * @param xmlInputStream input stream with the xml to be validated
	 * @param schemaFile File of the schema, can't be {@code null}
	 */
	public static void validateXMLAgainstSchema(final InputStream xmlInputStream, final File schemaFile) throws SAXException, IOException, XmlValidatorException {
		try {
		    // Fix invalid xml characters before parsing
			byte[] binaryData = PCMFormatter.fixInvalidXmlChars(xmlInputStream);
			InputStream fixedXmlStream = new ByteArrayInputStream(binaryData);
			
			final Document doc = xmlParser.getDocument(fixedXmlStream);
			validateXMLAgainstSchema(doc, schemaFile);
			
			// The copy in memory is closed only after validation succeeds; the caller's stream is
			// not closed here.
			fixedXmlStream.close();
		} catch (ParserConfigurationException e) {
			throw new XmlValidatorException("Could not process the XML Source. Details: " + e.getMessage());
		}		
	}
	
	
	/**
     * Validates the xml file against the supplied schema.
     * On error, an exception with the related message is thrown to the caller.
     * @param xmlFile File instance to be validated, can't be {@code null}
     * @param schemaFile File of the schema, can't be {@code null}
     */
    public static void validateXMLAgainstSchema(final File xmlFile, final File schemaFile) throws SAXException, IOException, XmlValidatorException {
        try {
            final Document doc = xmlParser.getDocumentFromFile(xmlFile.getAbsolutePath());
            validateXMLAgainstSchema(doc, schemaFile);
        } catch (ParserConfigurationException e) {
            throw new XmlValidatorException("Could not process the XML Source. Details: " + e.getMessage());
        }
    }

	/**
	 * Validates the xml string against the supplied schema.
	 * On error, an exception with the related message is thrown to the caller.
	 * @param xmlString String to be validated, can't be {@code null}
	 * @param schemaFile File of the schema, can't be {@code null}
	 * @throws IOException 
	 * @throws SAXException 
	 * @throws XmlValidatorException 
	 */
	public static void validateXMLAgainstSchema(final String xmlString, final File schemaFile) throws SAXException, IOException, XmlValidatorException {
		try {
			final Document doc = xmlParser.getDocument(xmlString);
			validateXMLAgainstSchema(doc, schemaFile);
		} catch (ParserConfigurationException e) {
			throw new XmlValidatorException("Could not process the XML Source. Details: " + e.getMessage());
		}		
	}
	
	/**
	 * Validates the xml document against the supplied schema.
	 * On error, an exception with the related message is thrown to the caller.
	 * @param source Document that needs validating, can't be {@code null}
	 * @param schemaFile File of the schema, can't be {@code null}
	 * @throws XmlValidatorException - thrown when the xml doc is not matching the schema
	 * @throws IOException - thrown when the schema file is not available (no permission to read)
	 * @throws SAXException - thrown when parsing error occurs while validating
	 */
	private static void validateXMLAgainstSchema(final Document source, final File schemaFile) throws SAXException, IOException, XmlValidatorException {
		final SchemaFactory factory = SchemaFactory.newInstance(schemaLanguage);
		final Schema schema = factory.newSchema(schemaFile);
		
		// If feature flag is enabled, sanitize language attributes by removing spaces
        // from values on a copy of the document.
        final boolean shouldSanitize = ProfileDefaultFeatureFlags.WC_ALLOW_LANGUAGE_SPACES.value();

        // The caller's document is never changed, because sanitizing is done on a copy. The copy
        // is validated only if an attribute actually changed.
        Document toValidate = source;
        if (shouldSanitize) {
            try {
                Document copy = deepCloneDocument(source);
                if (copy != null) {
                    boolean changed = sanitizeLanguageAttributes(copy);
                    if (changed) {
                        logger.fine(() -> "Sanitized language attributes (removed whitespace) before validation.");
                        toValidate = copy;
                    } else {
                        logger.fine(() -> "Sanitization requested but no changes were applied.");
                    }
                } else {
                    logger.fine(() -> "Failed to clone document; proceeding with original content.");
                }
            } catch (ParserConfigurationException pce) {
                // If cloning fails, just log and continue with the original document
                logger.fine(() -> "Failed to prepare sanitized copy: " + pce.getMessage());
            }
        }

        // Only schema violations become XmlValidatorException. An unreadable schema file still
        // surfaces as IOException, and a schema parse error as SAXException.
        Validator validator = schema.newValidator();
        try {
            validator.validate(new DOMSource(toValidate));
        } catch (SAXException ex) {
            throw new XmlValidatorException("Error during validation of the source XML file. Please make sure to submit a valid XML file. Details: " + ex.getMessage());
        }
	}

    /**
     * Returns true if the string contains any whitespace character.
     */
    private static boolean containsSpace(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (Character.isWhitespace(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * For all elements, remove whitespace inside language attributes.
     * This mutates the provided document in place.
     *
     * @return true if any attribute value was changed
     */
    private static boolean sanitizeLanguageAttributes(Document doc) {
        // Attribute names match "language" ignoring case. Whitespace is removed, so "en US"
        // becomes "enUS".
        if (doc == null) return false;
        boolean changed = false;

        // Root element first
        Element root = doc.getDocumentElement();
        if (root != null) {
            NamedNodeMap rootAttrs = root.getAttributes();
            if (rootAttrs != null) {
                for (int j = 0; j < rootAttrs.getLength(); j++) {
                    Node a = rootAttrs.item(j);
                    if (a != null && ("language".equalsIgnoreCase(a.getNodeName()))) {
                        String v = a.getNodeValue();
                        if (v != null && !v.isEmpty() && containsSpace(v)) {
                            String newVal = removeWhitespace(v);
                            a.setNodeValue(newVal);
                            logger.fine(() -> "Sanitized root language attribute '" + a.getNodeName() + "': " + v + " -> " + newVal);
                            changed = true;
                        }
                    }
                }
            }
        }

        // Then iterate all elements for nested
        NodeList all = doc.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Node n = all.item(i);
            if (n == null || n.getNodeType() != Node.ELEMENT_NODE) continue;
            NamedNodeMap attrs = n.getAttributes();
            if (attrs == null) continue;

            for (int j = 0; j < attrs.getLength(); j++) {
                Node a = attrs.item(j);
                if (a == null) continue;
                String name = a.getNodeName();
                if (!("language".equalsIgnoreCase(name))) continue;

                String v = a.getNodeValue();
                if (v == null || v.isEmpty()) continue;
                if (containsSpace(v)) {
                    String newVal = removeWhitespace(v);
                    a.setNodeValue(newVal);
                    logger.finest(() -> "Sanitized language attribute: " + v + " -> " + newVal);
                    changed = true;
                }
            }
        }
        return changed;
    }

    private static String removeWhitespace(String s) {
        if (s == null) return null;
        return s.replaceAll("\\s+", "");
    }

    /**
     * Creates a deep clone of the source document using the secure DocumentBuilderFactory.
     *
     * @param src the source document
     * @return a deep cloned document
     * @throws ParserConfigurationException when a parser cannot be created satisfying the configuration requested
     */
    private static Document deepCloneDocument(Document src) throws ParserConfigurationException {
        if (src == null) return null;
        DocumentBuilderFactory dbf = SecureXmlProcessingFactoryProvider.getDocumentBuilderFactoryInstance();
        DocumentBuilder builder = dbf.newDocumentBuilder();
        Document copy = builder.newDocument();
        // Only the document element is imported, deeply. Nodes outside it, such as a doctype or
        // top-level comments, are not copied.
        Node importedRoot = copy.importNode(src.getDocumentElement(), true);
        copy.appendChild(importedRoot);
        return copy;
    }
}
