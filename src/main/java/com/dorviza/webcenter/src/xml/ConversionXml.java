/*
 * Renders one Conversion as a conversion element whose id attribute is the object id, holding the
 * base object fields from BaseObjectXml followed by from, to and factor fields.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Conversion;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class ConversionXml extends BaseObjectXml {
	public static final String XMLTAG="conversion";
	public static final String XML_FROM_TAG="from";
	public static final String XML_TO_TAG="to";
	public static final String XML_FACTOR="factor";
	/**
	 * Field order is base fields first, then from, to and factor, and it fixes the order of
	 * children in the produced element.
	 */
	protected String dumpFieldsInXml(Conversion object) throws XmlException,InvalidParameterException {
		StringBuffer xmlBuffer= new StringBuffer();
		xmlBuffer.append(super.getFieldsInXml(object));
		xmlBuffer.append(Xml.getFieldXml(XML_FROM_TAG, object.getFromName()));
		xmlBuffer.append(Xml.getFieldXml(XML_TO_TAG, object.getToName()));
		xmlBuffer.append(Xml.getFieldXml(XML_FACTOR, object.getFactor()));
		return xmlBuffer.toString();
	}
	/**
	 * The end tag is followed by CRLF, so each conversion ends on its own line when items are
	 * joined in a list.
	 */
	public String getInXml(Conversion object) throws XmlException,InvalidParameterException {
		StringBuffer xmlBuffer= new StringBuffer();
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, object.getObjectID()));
		xmlBuffer.append(dumpFieldsInXml(object));
		xmlBuffer.append(Xml.getEndTag(XMLTAG)).append("\r\n");
		return xmlBuffer.toString();
	}
}
