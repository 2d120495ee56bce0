package com.dorviza.webcenter.doctypes;

import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;
import com.dorviza.webcenter.src.xml.BaseObjectXml;

/**
 * This class is responsible for converting an perspective name bean to XML
 */
public class PerspectiveNameXml extends BaseObjectXml {

	/**
	 * Varible Declarations and Initializations
	 */
	public static final String XMLTAG 		= "perspective_name";
	/**
	 * The full (display) name goes under long_name, while the short API name goes under the plain
	 * tag "name".
	 */
	private static final String XMLLONGNAMETAG 	= "long_name";
	private static final String XMLSHORTNAMETAG 	= "name";
    
	/**
	 * Constructor
	 */
	public PerspectiveNameXml() {
	} 

	/**
	 * Convert the perspective name to XML
	 * 
	 * @param perspectiveName PerspectiveName to convert to XML
	 * @return XML's String representation
	 * @throws XmlException
	 * @throws InvalidParameterException
	 */
	public String getInXml(PerspectiveName perspectiveName) throws XmlException, InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();
	    
		// There is no line break after the begin tag, so each perspective is written on one line,
		// ended by the newline after its end tag.
		xmlBuffer.append(Xml.getBeginTag(XMLTAG));
		// A null perspectiveName causes a NullPointerException here. How null field values are
		// handled is left to Xml.getFieldXml.
		xmlBuffer.append(Xml.getFieldXml( XMLLONGNAMETAG, perspectiveName.getFullName()));
		xmlBuffer.append(Xml.getFieldXml( XMLSHORTNAMETAG, perspectiveName.getShortName()));
		xmlBuffer.append(Xml.getEndTag(XMLTAG) ).append( "\r\n" );
		
		return xmlBuffer.toString();
	}

}
