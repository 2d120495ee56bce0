/*
 * Serializes a task discussion message into a project_wctask_thread_message element whose id
 * attribute is the message's object ID. dumpFieldsInXml writes the fixed fields in order: project,
 * task, thread, author and reply IDs, the message text, the quoted text, and the posted date when
 * one is set. It adds no line break so the element can be nested, as
 * ProjectWcTaskThreadMessageViewXml does. getInXml wraps that output and adds a trailing CRLF for
 * standalone use.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ProjectWcTaskThreadMessage;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * This class encapsulate methods to convert a ProjectWcTaskThreadMessage to the Xml format.
 */
public class ProjectWcTaskThreadMessageXml extends BaseObjectXml
{

    // Tag definitions //

    public static final String XMLTAG             = "project_wctask_thread_message";
    /**
     * These tag names are private, so other code refers only to XMLTAG.
     */
    private static final String XMLPROJECTIDTAG   = "project_id";
    private static final String XMLTASKIDTAG      = "task_id";
    private static final String XMLTHREADIDTAG    = "thread_id";
    private static final String XMLAUTHORIDTAG    = "author_id";
    private static final String XMLREPLYIDTAG     = "reply_id";
    private static final String XMLMESSAGETAG     = "message";
    private static final String XMLQUOTEDMESSAGETAG = "quoted_message";
    private static final String XMLPOSTEDDATETAG = "posted_date";

    Xml xmlBuffer = new Xml();
//-----------------------------------------------------------------------------//

    /**
     * Dump the fields of a discussion message as Xml
     */
    public String dumpFieldsInXml(ProjectWcTaskThreadMessage message)
        throws XmlException, InvalidParameterException 
    {
        StringBuffer xmlBuffer = new StringBuffer();

        // The object ID goes into the opening tag as an attribute, not as a child field.
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(this.XMLTAG, message.getObjectID()));
        xmlBuffer.append(Xml.getFieldXml(XMLPROJECTIDTAG, message.getProjectID()));
        xmlBuffer.append(Xml.getFieldXml(XMLTASKIDTAG, message.getWcTaskID()));
        xmlBuffer.append(Xml.getFieldXml(XMLTHREADIDTAG, message.getThreadID()));
        xmlBuffer.append(Xml.getFieldXml(XMLAUTHORIDTAG, message.getAuthorID()));
        // The reply ID is always written, whatever its value; only the posted date is optional.
        xmlBuffer.append(Xml.getFieldXml(XMLREPLYIDTAG, message.getReplyID()));
        xmlBuffer.append(Xml.getFieldXml(XMLMESSAGETAG, message.getMessage()));
        xmlBuffer.append(Xml.getFieldXml(XMLQUOTEDMESSAGETAG, message.getQuotedMessage()));
        // A missing posted date leaves the element out instead of writing an empty one.
        if (message.getPostedDate() != null) 
            xmlBuffer.append(Xml.getFieldXml(XMLPOSTEDDATETAG, message.getPostedDate()));
            
        // No CRLF is added here, so the caller controls the line break.
        xmlBuffer.append(Xml.getEndTag(this.XMLTAG));
        return xmlBuffer.toString(); 
    }
//-----------------------------------------------------------------------------//

    /**
     * Dump the fields of a discussion message as Xml
     */
    public String getInXml(ProjectWcTaskThreadMessage message) 
        throws XmlException, InvalidParameterException 
    {
    	StringBuffer xmlBuffer = new StringBuffer();
        // This reuses dumpFieldsInXml and only adds the line break, so the two outputs stay the
        // same apart from that.
        xmlBuffer.append(dumpFieldsInXml(message));
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString(); 
    }
//-----------------------------------------------------------------------------//

}
