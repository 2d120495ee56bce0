/*
 * Builds the XML for one discussion thread as it appears in a thread list. A project_thread_view
 * element keyed by the thread's object ID holds three parts in order: the thread's own fields, the
 * thread author's user element, and the last message rendered as a full
 * project_thread_message_view.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ProjectThread;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.ProjectThreadMessageView;
import com.dorviza.webcenter.src.root.view.ProjectThreadView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class ProjectThreadViewXml extends BaseObjectXml
{
    public static final String XMLTAG = "project_thread_view";

    private ProjectThreadXml _threadXml = new ProjectThreadXml();
    private ProjectThreadMessageViewXml _messageViewXml = new ProjectThreadMessageViewXml();
    private UserXml _userXml = new UserXml();

    public String getInXml(ProjectThreadView threadView) throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer      = new StringBuffer();
        ProjectThread thread        = threadView.getThread();
        ProjectThreadMessageView messageView = threadView.getLastMessage();
        User          user          = threadView.getAuthor();

        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG,thread.getObjectID()));
        xmlBuffer.append(_threadXml.dumpFieldsInXml(thread));
        xmlBuffer.append(_userXml.getInXml(user));
        // The last message goes through ProjectThreadMessageViewXml, so it carries its own author
        // element, separate from the thread author written just before it.
        xmlBuffer.append(_messageViewXml.getInXml(messageView));
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }

}
