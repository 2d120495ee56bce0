/*
 * Turns a Vector of Document objects into a document_list element, either as a returned string or
 * by writing straight to a Writer. Both paths produce the same text and hand each item to
 * DocumentXml.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * Class for creating XML in terms of a list of Document objects.
 */
public class DocumentListXml extends BaseObjectXml
{
	public static final String XMLTAG 	= "document_list";


	public DocumentListXml()
	{
	}


	/**
	 * The Vector is raw, so each element is cast to Document, and any other type fails with
	 * ClassCastException; an empty Vector gives just the two tags.
	 */
	public String getInXml(Vector documentList)throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		DocumentXml documentXml = new DocumentXml();

		xmlBuffer.append(Xml.getBeginTag(DocumentListXml.XMLTAG)).append("\r\n");

		for (int i = 0; i < documentList.size(); i++)
		{
			xmlBuffer.append(documentXml.getInXml((Document)documentList.elementAt(i)));
		}

		xmlBuffer.append(Xml.getEndTag(DocumentListXml.XMLTAG)).append("\r\n");
		return xmlBuffer.toString();
	}

    /**
     * Get list of document as XML, via a stream writer
     *
     * @param   documentList
     * @param   xmlWriterStream
     *
	 * @throws InvalidParameterException 
     * @throws  IOException
     * @throws  XmlException
     */
    public void getInXml(Vector documentList, Writer xmlWriterStream) throws IOException, XmlException, InvalidParameterException
    {
        DocumentXml documentXml = new DocumentXml();

        // Each piece goes to the writer as soon as it is built, so a failure partway leaves
        // partial output written; the writer is not flushed or closed here.
        xmlWriterStream.write(Xml.getBeginTag(DocumentListXml.XMLTAG) + "\r\n");

        for (int i = 0; i < documentList.size(); i++)
        {
            xmlWriterStream.write(documentXml.getInXml((Document)documentList.elementAt(i)));
        }

        xmlWriterStream.write(Xml.getEndTag(DocumentListXml.XMLTAG) + "\r\n");
    }

}
