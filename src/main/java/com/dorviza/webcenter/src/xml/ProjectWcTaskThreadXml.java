/*
 * Serializes a task discussion thread into a project_wctask_thread element with the thread's
 * object ID as its id attribute. The task ID is written first, then the shared thread fields from
 * the inherited dumpThreadFieldsInXml. getInXml adds a trailing CRLF around dumpFieldsInXml.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ProjectWcTaskThread;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * This class encapsulate methods to convert a ProjectWcTaskThread to XML.
 */
public class ProjectWcTaskThreadXml extends DiscussionThreadXml
{
    // Tag definitions //
    public static final String  XMLTAG       = "project_wctask_thread";
    private static final String XMLTASKIDTAG = "task_id";
//-----------------------------------------------------------------------------//

    public String dumpFieldsInXml(ProjectWcTaskThread thread) throws XmlException,
                                                                InvalidParameterException
    {
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, thread.getObjectID()));
        // The task ID is the only field specific to this subclass and is written before the
        // inherited ones.
        xmlBuffer.append(Xml.getFieldXml(XMLTASKIDTAG, thread.getWcTaskID()));

        // The inherited fields sit inside this subclass's element, so they appear within the same
        // wrapper.
        xmlBuffer.append(dumpThreadFieldsInXml(thread));

        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        return xmlBuffer.toString();
    }
//-----------------------------------------------------------------------------//

    /**
     * Dump the fields of a ProjectWcTaskThread as Xml
     */
    public String getInXml(ProjectWcTaskThread thread)
        throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer = new StringBuffer();
        // dumpFieldsInXml leaves out the CRLF so it can be nested; this method adds it for
        // standalone output.
        xmlBuffer.append(dumpFieldsInXml(thread));
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }
//-----------------------------------------------------------------------------//
}
