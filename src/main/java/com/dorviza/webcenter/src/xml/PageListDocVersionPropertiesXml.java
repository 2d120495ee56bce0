package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.PageListDocVersionProperties;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * PageListDocVersionPropertiesXml class
 */
public class PageListDocVersionPropertiesXml extends BaseObjectXml {

	public static final String XMLTAG = "PageListDocVersionProperties";
private static final String XMLDOCVERSIONIDTAG = "DocVetsionID";
private static final String XMLINDEXTAG = "index";
private static final String XMLVERSIONNRPAGESTAG = "versionNrPages";

	Xml xmlUtility = new Xml();

	/**
	* dump the fields to XML
	* @param	pageListDocVersionProperties		the PageListDocVersionProperties object
	* @return	string						XML representation of the PageListDocVersionProperties
	* @exception	XmlException			"errors while dumping XML"
	* @exception	InvalidParameterException				"invalid XML arguments for dumping to XML"
	*/
	protected static String dumpFieldsInXml(
		PageListDocVersionProperties pageListDocVersionProperties)
	throws XmlException, InvalidParameterException {
		// Fields are written in this order: version id, index, page count.
		StringBuffer xmlBuffer = new StringBuffer();
xmlBuffer.append(Xml
		.getFieldXml(
			XMLDOCVERSIONIDTAG,
			pageListDocVersionProperties.getDocVersionID()));
xmlBuffer.append(Xml
		.getFieldXml(
			XMLINDEXTAG,
			pageListDocVersionProperties.getIndex()));
xmlBuffer.append(Xml
		.getFieldXml(
			XMLVERSIONNRPAGESTAG,
			pageListDocVersionProperties.getVersionNrPages()));
		// The CRLF separates the last field from the closing tag added by getInXml.
		xmlBuffer.append( "\r\n" );
		return xmlBuffer.toString();
	}

	/**
	* returns the XML for the object
	*
	* @param	pageListDocVersionProperties				PageListDocVersionProperties Object 
	*
	* @return	string					XML representation of the object
	*
	* @exception	XmlException			"errors while retrieving XML"
	* @exception	InvalidParameterException				"invalid XML arguments for retrieving in XML"
	*
	* @see Xml#getFieldXml(String, String)
	*/
	public  static String getInXml(
		PageListDocVersionProperties pageListDocVersionProperties)
	throws XmlException, InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();
		// The object id becomes an attribute of the opening tag.
		xmlBuffer.append(Xml
		.getBeginTagWithIdAttribute(XMLTAG, pageListDocVersionProperties.getObjectID()));
		xmlBuffer.append(dumpFieldsInXml(pageListDocVersionProperties));
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}
}
