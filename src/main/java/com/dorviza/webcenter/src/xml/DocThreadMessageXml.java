/*
 * Serializes a DocThreadMessage as a doc_thread_message element carrying its object ID. Inside are
 * the document, thread, author and reply IDs, the message text, the quoted message and, when set,
 * the posted date. dumpFieldsInXml returns the bare element for embedding in views. getInXml
 * appends CRLF for standalone use.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.DocThreadMessage;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class DocThreadMessageXml extends BaseObjectXml
{
    public static final String XMLTAG = "doc_thread_message";
    /**
     * Mapped to getDocID and written as the doc_id element.
     */
    private static final String XMLPROJECTIDTAG = "doc_id";
    private static final String XMLTHREADIDTAG = "thread_id";
    private static final String XMLAUTHORIDTAG = "author_id";
    private static final String XMLREPLYIDTAG = "reply_id";
    private static final String XMLMESSAGETAG = "message";
    private static final String XMLQUOTEDMESSAGETAG = "quoted_message";
    private static final String XMLPOSTEDDATETAG = "posted_date";

    Xml xmlBuffer = new Xml();

    public String dumpFieldsInXml(DocThreadMessage message) throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, message.getObjectID()));

        xmlBuffer.append(Xml.getFieldXml(XMLPROJECTIDTAG, message.getDocID()));
        xmlBuffer.append(Xml.getFieldXml(XMLTHREADIDTAG, message.getThreadID()));
        xmlBuffer.append(Xml.getFieldXml(XMLAUTHORIDTAG, message.getAuthorID()));
        // Reply ID and quoted message are appended unconditionally.
        xmlBuffer.append(Xml.getFieldXml(XMLREPLYIDTAG, message.getReplyID()));
        xmlBuffer.append(Xml.getFieldXml(XMLMESSAGETAG, message.getMessage()));
        xmlBuffer.append(Xml.getFieldXml(XMLQUOTEDMESSAGETAG, message.getQuotedMessage()));
        // The posted date is the only conditional field, and a null value leaves its element out
        // entirely.
        if (message.getPostedDate() != null) {
            xmlBuffer.append(Xml.getFieldXml(XMLPOSTEDDATETAG, message.getPostedDate()));
        }
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        return xmlBuffer.toString();
    }

    public String getInXml(DocThreadMessage message) throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(dumpFieldsInXml(message));
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }
}
