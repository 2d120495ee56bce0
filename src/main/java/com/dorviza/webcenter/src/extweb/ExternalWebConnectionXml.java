/*
 * Serializes ExternalWebConnection objects to XML text. dumpFieldsInXml writes the base fields and
 * then name, URL and type. getInXml wraps those fields in an externalwebconfig element that
 * carries the object ID as an attribute. getListInXml places each item's element, in list order,
 * inside a single externalwebconfig_list element.
 */
package com.dorviza.webcenter.src.extweb;

import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;
import com.dorviza.webcenter.src.xml.BaseObjectXml;

import java.util.ArrayList;

public class ExternalWebConnectionXml extends BaseObjectXml 
{
	public final static String	LISTTAG 			= "externalwebconfig_list";
	public final static String	XMLTAG 				= "externalwebconfig";
	private final static String	CONFIGNAMETAG 		= "name";
	private final static String	XMLURLTAG 			= "url";
	private final static String	XMLTYPETAG 			= "type";

	Xml	xmlUtility = new Xml();

	/**
	 * Base fields come first, and a CRLF follows the three fields here.
	 */
	public String dumpFieldsInXml(ExternalWebConnection object) throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(super.getFieldsInXml(object));
		xmlBuffer.append(Xml.getFieldXml(CONFIGNAMETAG, object.getName()));
		xmlBuffer.append(Xml.getFieldXml(XMLURLTAG, object.getUrl()));
		xmlBuffer.append(Xml.getFieldXml(XMLTYPETAG, object.getType()));
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}

	public String getInXml(ExternalWebConnection object) throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, object.getObjectID()));
		xmlBuffer.append(dumpFieldsInXml(object));
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}


	/**
	 * An empty list yields just the begin and end list tags, each followed by CRLF.
	 */
	public String getListInXml(ArrayList<ExternalWebConnection> list) throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");

		for (int i = 0 ; i < list.size(); ++i)
		{
			ExternalWebConnection externalWebConfig = list.get(i);
			xmlBuffer.append(getInXml(externalWebConfig));
		}
		xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");

		return xmlBuffer.toString();
	}
}
