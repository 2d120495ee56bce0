/*
 * Parses XML strings into DOM documents and evaluates XPath expressions against them, wrapping the
 * node sets in XPathResult. Parsing goes through SecureXmlProcessingFactoryProvider. Parse
 * failures and expression failures are both rethrown as WebCenterRemoteException with the
 * illegal-argument tag. The string overload of evaluate parses first and then hands the Document
 * to the other overload.
 */
package com.dorviza.webcenter.xml.xpath;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.IOException;
import java.io.StringReader;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XPathAPI {
	
	private final static Logger logger = LogMgr.getLogger( XPathAPI.class );
	
	/**
	 * The XPath is created on first use by getXPath and then reused by every later evaluate call
	 * on this instance.
	 */
	private XPath xPath;
	
	private XPath getXPath() {
		if (xPath == null) {
			xPath = XPathFactory.newInstance().newXPath();
		}
		return xPath;
	}
	
	public Document parseDocument(String xml) {
		// Reads the characters directly, so any encoding named in the XML declaration is ignored.
		InputSource in = new InputSource( new StringReader( xml ) );
		try {
			return SecureXmlProcessingFactoryProvider.parseXMLDocument( in );
		} catch ( SAXException | IOException | ParserConfigurationException e ) {
			throw new WebCenterRemoteException( GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Failed to parse the xml", e );
		} 
	}
		
	public XPathResult evaluate( String xpathExpression, Document xml ) {
		try {
			// The result is always requested as a node set, so an expression that yields a string
			// or number throws XPathExpressionException.
			NodeList result = ( NodeList ) getXPath().compile( xpathExpression ).evaluate( xml, XPathConstants.NODESET );
			return new XPathResult( result );
		} catch ( XPathExpressionException e ) {
			throw new WebCenterRemoteException( GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Unsupported xpath syntax", e );
		}
	}
	
	public XPathResult evaluate( String xpathExpression, String xml ) {
		// When StringUtils.checkForValue rejects the XML, no parsing happens and an XPathResult
		// with no nodes comes back, so getResults gives an empty list.
		if (!StringUtils.checkForValue( xml )) {
			return new XPathResult( null );
		}
		return evaluate( xpathExpression, parseDocument( xml ) );
	}
	
}
