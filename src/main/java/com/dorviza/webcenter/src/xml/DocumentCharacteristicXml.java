/*
 * Renders a single document characteristic as a document_characteristic element, with its object
 * ID as id attribute and the document and characteristic IDs as children.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.DocumentCharacteristic;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 *
 * Creates XML for document characteristic.
 */
public class DocumentCharacteristicXml extends BaseObjectXml
{
	public static final String XMLTAG 	= "document_characteristic";
	public static final String XMLCHARIDTAG 	= "characteristic_id";
	public static final String XMLDOCIDTAG 	= "document_id";


	/**
	 * The parameter docVerAttrValue is the characteristic being written; the result ends with
	 * CRLF, so list output puts each item on its own line.
	 */
	public String getInXml(DocumentCharacteristic docVerAttrValue)
	throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(DocumentCharacteristicXml.XMLTAG,docVerAttrValue.getObjectID()));
		xmlBuffer.append(Xml.getFieldXml(DocumentCharacteristicXml.XMLDOCIDTAG,docVerAttrValue.getDocumentID()));
		xmlBuffer.append(Xml.getFieldXml(DocumentCharacteristicXml.XMLCHARIDTAG,docVerAttrValue.getCharacteristicID()));

		xmlBuffer.append(Xml.getEndTag(DocumentCharacteristicXml.XMLTAG));
		xmlBuffer.append("\r\n");

		return xmlBuffer.toString();
	}
}
