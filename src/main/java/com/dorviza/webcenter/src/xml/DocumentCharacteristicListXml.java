/*
 * Wraps the XML of each document characteristic in a list into one document_characteristic_list
 * element, handing every item to DocumentCharacteristicXml.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.DocumentCharacteristic;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.List;

/**
 *
 * Creates XML for document characteristic list.
 */
public class DocumentCharacteristicListXml extends BaseObjectXml
{
	public static final String XMLTAG 	= "document_characteristic_list";

	public DocumentCharacteristicListXml()
	{
	}


	/**
	 * Items appear in list order; an empty list still yields the opening and closing tags, each
	 * followed by CRLF.
	 */
	public String getInXml(List<DocumentCharacteristic> docCharList)throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		// One serializer instance serves every item.
		DocumentCharacteristicXml docCharXML = new DocumentCharacteristicXml();

		xmlBuffer.append(Xml.getBeginTag(DocumentCharacteristicListXml.XMLTAG)).append("\r\n");

		for (int i = 0; i < docCharList.size(); i++)
		{
            xmlBuffer.append(docCharXML.getInXml(docCharList.get(i)));
		}

		xmlBuffer.append(Xml.getEndTag(DocumentCharacteristicListXml.XMLTAG)).append("\r\n");
		return xmlBuffer.toString();
	}
}
