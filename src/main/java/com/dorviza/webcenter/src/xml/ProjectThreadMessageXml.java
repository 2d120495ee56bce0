/*
 * Turns a project thread message into a project_thread_message XML element. Its id attribute is
 * the message's object ID, and its children are the project, thread, author and reply IDs, the
 * message text, the quoted text and the posted date. dumpFieldsInXml builds the complete element,
 * including its own begin and end tags, and getInXml only appends a CRLF. Callers that embed the
 * message inside another element therefore use dumpFieldsInXml.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ProjectThreadMessage;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class ProjectThreadMessageXml extends BaseObjectXml
{
    public static final String XMLTAG = "project_thread_message";

    private static final String XMLPROJECTIDTAG     = "project_id";
    private static final String XMLTHREADIDTAG      = "thread_id";
    private static final String XMLAUTHORIDTAG      = "author_id";
    private static final String XMLREPLYIDTAG       = "reply_id";
    private static final String XMLMESSAGETAG       = "message";
    private static final String XMLQUOTEDMESSAGETAG = "quoted_message";
    private static final String XMLPOSTEDDATETAG    = "posted_date";

    Xml  xmlBuffer = new Xml();

    public String dumpFieldsInXml(ProjectThreadMessage message) throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer      = new StringBuffer();

        // Unlike ProjectTaskDocViewXml.dumpFieldsInXml, this method writes the surrounding tag
        // itself, so its result is already a whole element.
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, message.getObjectID()));
        xmlBuffer.append(Xml.getFieldXml(XMLPROJECTIDTAG, message.getProjectID()));
        xmlBuffer.append(Xml.getFieldXml(XMLTHREADIDTAG, message.getThreadID()));
        xmlBuffer.append(Xml.getFieldXml(XMLAUTHORIDTAG, message.getAuthorID()));
        xmlBuffer.append(Xml.getFieldXml(XMLREPLYIDTAG, message.getReplyID()));
        xmlBuffer.append(Xml.getFieldXml(XMLMESSAGETAG, message.getMessage()));
        xmlBuffer.append(Xml.getFieldXml(XMLQUOTEDMESSAGETAG, message.getQuotedMessage()));
        // A null posted date leaves out the posted_date child entirely rather than writing an
        // empty field. The other fields are handed to Xml.getFieldXml without any check here.
        if ( message.getPostedDate() != null  )
            xmlBuffer.append(Xml.getFieldXml(XMLPOSTEDDATETAG, message.getPostedDate()));
        xmlBuffer.append(Xml.getEndTag(XMLTAG));

        return xmlBuffer.toString();
    }

    public String getInXml(ProjectThreadMessage message) throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer      = new StringBuffer();

        xmlBuffer.append(dumpFieldsInXml(message));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }

}
