/*
 * Reads email settings XML through SAX and writes the values into a supplied EmailConfig. Two
 * flags track whether parsing is inside the defaults block or the current block. Only setting
 * elements inside the current block are applied, and each takes its text from a value attribute.
 * Password decryption and auth-protocol enum lookup failures are logged and skipped, while other
 * failures propagate. The remaining ContentHandler callbacks do nothing.
 */
package com.dorviza.webcenter.mail;

import com.dorviza.webcenter.enums.EmailAuthProtocols;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.Encryption;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class EmailConfigHandler implements	ContentHandler { 

    private static Logger log = LogMgr.getLogger(EmailConfigHandler.class);
	
	/* ---------- */
	/* STRING Tag */
	/* ---------- */
	// ROOT TAG
	public static final String DOCUMENTTAG = "email_enviroment_settings";
	public static final String DEFAULTSTAG = "default_settings";	
	public static final String CURRENTTAG = "current_settings";
	public static final String PROTOCOLTAG = "protocol";
	public static final String HOSTURLTAG = "host_url";
	public static final String HOSTPORTTAG = "host_port";
	public static final String AUTHPROTOCOL = "auth_protocol";
	public static final String FROMADDRESSTAG = "from_address";
	public static final String USERNAMETAG = "user_name";
	public static final String USERPASSWORDTAG = "user_password";
	
	// ATTRIBUTE TAG
	public static final String VALUE_ATTR_TAG = "value";
	
	/* --------- */
	/* ATTRIBUTE */
	/* --------- */
	// key used to decrypt the stored password
	private static final byte[] hash = new byte[]{0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};

	/* --------- */
	/* VARIABLES */
	/* --------- */

	public boolean	inDefaults = false;
	/**
	 * True between the start and end of current_settings; setting elements are applied only while
	 * it is set.
	 */
	public boolean	inCurrent = false;
	private EmailConfig emailConfig;

	/* ------------ */
	/* CONSTRUCTORS */
	/* ------------ */

	public EmailConfigHandler(final EmailConfig emailConfig) {
		// The handler changes this config in place; the caller keeps it and reads the values after
		// parsing.
		this.emailConfig = emailConfig;
	}

	/* --------------- */
	/* CONTENTHANDLERS */
	/* --------------- */

	public void setDocumentLocator(Locator locator) {
	}

	public void startDocument() throws SAXException {
	}

	public void endDocument() throws SAXException {
	}

	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}

	
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		

		// Names match case-insensitively on qName, which includes any namespace prefix, so
		// prefixed tags would not match.
		if (qName.equalsIgnoreCase(DEFAULTSTAG)) {
			inDefaults = true;
		} else if (qName.equalsIgnoreCase(CURRENTTAG)) {
			inCurrent = true;
		} else if (inCurrent && qName.equalsIgnoreCase(PROTOCOLTAG)) { 
			// If the value attribute is missing, getValue returns null and trim throws a
			// NullPointerException, which escapes the parser for this and the plain fields below.
			emailConfig.setProtocol(atts.getValue(VALUE_ATTR_TAG).trim());      
	    } else if (inCurrent && qName.equalsIgnoreCase(HOSTURLTAG)) { 
	    	emailConfig.setHostURL(atts.getValue(VALUE_ATTR_TAG).trim());      
	    } else if (inCurrent && qName.equalsIgnoreCase(HOSTPORTTAG)) { 
	    	// After trimming, " 25 " parses to 25; non-numeric text throws NumberFormatException
	    	// out of the handler.
	    	emailConfig.setHostPort(Integer.parseInt( atts.getValue(VALUE_ATTR_TAG).trim()));      
		} else if (inCurrent && qName.equalsIgnoreCase(FROMADDRESSTAG)) { 
			emailConfig.setFromAddress(atts.getValue(VALUE_ATTR_TAG).trim());      
		} else if (inCurrent && qName.equalsIgnoreCase(USERNAMETAG)) { 
	    	emailConfig.setUsername(atts.getValue(VALUE_ATTR_TAG).trim());      
	    } else if (inCurrent && qName.equalsIgnoreCase(USERPASSWORDTAG)) { 
	    	try {
				// If decryption fails, the error is logged and the password keeps its previous
				// value.
				emailConfig.setPassword(Encryption.decrypt(atts.getValue(VALUE_ATTR_TAG).trim(),hash));
			} catch (Exception e) {
				log.logp(Level.SEVERE, null, "startElement", "failed decrypting password", e);
			}      
	    }else if (inCurrent && qName.equalsIgnoreCase(AUTHPROTOCOL)) { 
	    	try {
				// valueOf needs the exact constant name, e.g. NO_AUTH; "no_auth" or a missing
				// attribute throws, is logged, and leaves the protocol unchanged.
				emailConfig.setEmailAuthProtocol(EmailAuthProtocols.valueOf(atts.getValue(VALUE_ATTR_TAG).trim()));
			} catch (Exception e) {
				log.logp(Level.SEVERE, null, "startElement", "failed to get enum value of auth protocol", e);
			}      
	    }
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Clearing the flags on the closing tag stops later elements outside the block from being
		// applied.
		if (qName.equalsIgnoreCase(DEFAULTSTAG)) {
			inDefaults = false;
		} else if (qName.equalsIgnoreCase(CURRENTTAG)) {
			inCurrent = false;
		} 
	}

	/**
	 * Text content is ignored because every value is read from attributes in startElement.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
	}

	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
	}

	public void processingInstruction(String target, String data)
			throws SAXException {
	}

	public void skippedEntity(String name) throws SAXException {
	}
}
