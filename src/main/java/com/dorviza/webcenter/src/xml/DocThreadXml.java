/*
 * Extends DiscussionThreadXml to write a doc_thread element whose id attribute is the thread's
 * object ID. The document ID comes first, followed by the shared thread fields from
 * dumpThreadFieldsInXml, all inside this element.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.DocThread;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * Class that allows transform com.dorviza.webcenter.src.root.DocThread objects in xml format
 *
 * @see com.dorviza.webcenter.src.root.DocThread
 */
public class DocThreadXml extends DiscussionThreadXml
{
    public static final String XMLTAG = "doc_thread";
    private static final String XMLDOCIDTAG = "doc_id";

    public String dumpFieldsInXml(DocThread thread) throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, thread.getObjectID()));

        // The document ID is the only field specific to this subclass. It is written before the
        // inherited title, author, count and date fields.
        xmlBuffer.append(Xml.getFieldXml(XMLDOCIDTAG, thread.getDocID()));

        xmlBuffer.append(dumpThreadFieldsInXml(thread));

        xmlBuffer.append(Xml.getEndTag(XMLTAG));

        return xmlBuffer.toString();
    }

    /**
     * Adds only a trailing CRLF. DocThreadViewXml calls dumpFieldsInXml instead, to embed the
     * element without one.
     */
    public String getInXml(DocThread thread) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(dumpFieldsInXml(thread));
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }
}
