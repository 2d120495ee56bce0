/*
 * Renders a collection of document types as one doc_type_list element, handing each item to a
 * single DocTypeXml instance created per call. The Vector overloads cast every element to DocType,
 * so any other element type throws ClassCastException. The Hashtable overload emits items in the
 * table's iteration order, not insertion order. The Writer overload produces the same text but
 * writes each piece straight to the stream instead of building a string.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.DocType;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

public class DocTypeListXml extends BaseObjectXml
{

	public static final String XMLTAG = "doc_type_list";

	public String getInXml(Vector docTypeList) throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		DocTypeXml docTypeXml = new DocTypeXml();
		DocType docType;
		xmlBuffer.append(Xml.getBeginTag(XMLTAG)).append("\r\n");
		for (int i = 0; i < docTypeList.size(); i++)
		{
			docType = (DocType) docTypeList.elementAt(i);
			xmlBuffer.append(docTypeXml.getInXml(docType));
		}
		xmlBuffer.append(Xml.getEndTag(XMLTAG)).append("\r\n");
		return xmlBuffer.toString();
	}

	public String getInXml(Hashtable<String, DocType> docTypeList) throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		DocTypeXml docTypeXml = new DocTypeXml();
		xmlBuffer.append(Xml.getBeginTag(XMLTAG)).append("\r\n");
		for(DocType docType : docTypeList.values())
		{
			xmlBuffer.append(docTypeXml.getInXml(docType));
		}
		xmlBuffer.append(Xml.getEndTag(XMLTAG)).append("\r\n");
		return xmlBuffer.toString();
	}

	public void getInXml(Vector list, Writer xmlWriterStream)
		throws IOException, XmlException, InvalidParameterException
	{
		DocTypeXml docTypeXml = new DocTypeXml();
		DocType docType;
		xmlWriterStream.write(Xml.getBeginTag(XMLTAG) + "\r\n");
		for (int i = 0; i < list.size(); i++)
		{
			docType = (DocType) list.elementAt(i);
			xmlWriterStream.write(docTypeXml.getInXml(docType));
		}
		xmlWriterStream.write(Xml.getEndTag(XMLTAG) + "\r\n");
	}
}
