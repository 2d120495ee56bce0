package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.PageListDocProperties;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * PageListDocPropertiesXml class
 */
public class PageListDocPropertiesXml extends BaseObjectXml {

	public static final String XMLTAG = "pagelistdocproperties";
private static final String XMLDOCIDTAG = "documentID";
private static final String XMLNRPAGESTAG = "nr_pages";
private static final String XMLBINDINGTAG = "binding";

	Xml xmlUtility = new Xml();

	/**
	* dump the fields to XML
	* @param	pageListDocProperties		the PageListDocProperties object
	* @return	string						XML representation of the PageListDocProperties
	* @exception	XmlException			"errors while dumping XML"
	* @exception	InvalidParameterException				"invalid XML arguments for dumping to XML"
	*/
	protected static String dumpFieldsInXml(
		PageListDocProperties pageListDocProperties)
	throws XmlException, InvalidParameterException {
		// Field order here decides the element order in the output.
		StringBuffer xmlBuffer = new StringBuffer();
xmlBuffer.append(Xml
		.getFieldXml(
			XMLDOCIDTAG,
			pageListDocProperties.getDocID()));
xmlBuffer.append(Xml
		.getFieldXml(
			XMLNRPAGESTAG,
			pageListDocProperties.getNrPages()));
xmlBuffer.append(Xml
		.getFieldXml(
			XMLBINDINGTAG,
			pageListDocProperties.getBinding()));
		// The CRLF ends the field block before getInXml appends the closing tag.
		xmlBuffer.append( "\r\n" );
		return xmlBuffer.toString();
	}

	/**
	* returns the XML for the object
	*
	* @param	pageListDocProperties				PageListDocProperties Object 
	*
	* @return	string					XML representation of the object
	*
	* @exception	XmlException			"errors while retrieving XML"
	* @exception	InvalidParameterException				"invalid XML arguments for retrieving in XML"
	*
	* @see Xml#getFieldXml(String, String)
	*/
	public  static String getInXml(
		PageListDocProperties pageListDocProperties)
	throws XmlException, InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();
		// The id goes into an attribute, not a child field, so the fields below do not repeat it.
		xmlBuffer.append(Xml
		.getBeginTagWithIdAttribute(XMLTAG, pageListDocProperties.getObjectID()));
		xmlBuffer.append(dumpFieldsInXml(pageListDocProperties));
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}
}
