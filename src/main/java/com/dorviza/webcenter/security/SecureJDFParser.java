package com.dorviza.webcenter.security;

import com.dorviza.webcenter.log.LogMgr;

import org.cip4.jdflib.core.JDFParser;
import org.cip4.jdflib.core.XMLErrorHandler;
import org.xml.sax.SAXException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * JDF parser hardened against XML external entity (XXE) attacks: no DOCTYPE declaration, no
 * external general or parameter entities, no external DTD loading. The settings are applied again
 * each time the library sets up the parser for a parse.
 */
public class SecureJDFParser extends JDFParser {

	private static final Logger _logger = LogMgr.getLogger(SecureJDFParser.class);

	private static final String FEATURE_DISALLOW_DOCTYPE = "http://apache.org/xml/features/disallow-doctype-decl";
	private static final String FEATURE_EXTERNAL_GENERAL_ENTITIES = "http://xml.org/sax/features/external-general-entities";
	private static final String FEATURE_EXTERNAL_PARAMETER_ENTITIES = "http://xml.org/sax/features/external-parameter-entities";
	private static final String FEATURE_LOAD_EXTERNAL_DTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

	/**
	 * Secured in the constructor, so no parse ever runs with the library's default settings.
	 */
	public SecureJDFParser() {
		super();
		secure();
	}

	/**
	 * secure() must run after super, so anything super sets up cannot bring these features back.
	 */
	@Override
	protected void initParser(String schemaLocation, XMLErrorHandler errorHandler) {
		super.initParser(schemaLocation, errorHandler);
		secure();
	}

	/**
	 * Any feature the parser rejects aborts with IllegalStateException; a half-secured parser is
	 * never returned.
	 */
	private void secure() {
		try {
			setFeature(FEATURE_DISALLOW_DOCTYPE, true);
			setFeature(FEATURE_EXTERNAL_GENERAL_ENTITIES, false);
			setFeature(FEATURE_EXTERNAL_PARAMETER_ENTITIES, false);
			setFeature(FEATURE_LOAD_EXTERNAL_DTD, false);
		} catch (SAXException e) {
			// a parser that cannot be secured must not be used
			_logger.log(Level.SEVERE, "Cannot secure the JDF parser", e);
			throw new IllegalStateException("Cannot secure the JDF parser", e);
		}
	}
}
