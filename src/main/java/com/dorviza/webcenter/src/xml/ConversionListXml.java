/*
 * Serialises a list of Conversion objects as one conversion_table element, each item rendered by a
 * shared ConversionXml, with CRLF after the table tags. Every element is cast to Conversion; an
 * empty list yields only the open and close tags.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Conversion;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.List;

public class ConversionListXml {
	public static final String LIST_TAG="conversion_table";
	private ConversionXml cxml=new ConversionXml();
	public String getInXml(List list) throws XmlException,InvalidParameterException {
		StringBuffer xmlBuffer= new StringBuffer();
		xmlBuffer.append(Xml.getBeginTag(LIST_TAG)).append("\r\n");
		for (int i=0; i < list.size(); ++i) {
			xmlBuffer.append(cxml.getInXml((Conversion)list.get(i)));
		}
		xmlBuffer.append(Xml.getEndTag(LIST_TAG)).append("\r\n");
		return xmlBuffer.toString();
	}
	
}
