/*
 * Builds the XML for one thread message together with its author. A project_thread_message_view
 * element, keyed by the message's object ID, wraps the message element from
 * ProjectThreadMessageXml, followed by the author's element from UserXml.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ProjectThreadMessage;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.ProjectThreadMessageView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class ProjectThreadMessageViewXml extends BaseObjectXml
{
    public static final String XMLTAG = "project_thread_message_view";

    private ProjectThreadMessageXml _messageXml = new ProjectThreadMessageXml();
    private UserXml _userXml = new UserXml();

    public String getInXml(ProjectThreadMessageView messageView) throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer      = new StringBuffer();
        ProjectThreadMessage  message   = messageView.getMessage();
        User                  user      = messageView.getAuthor();

        // The outer element reuses the message's ID, so the view and the message element nested
        // inside it carry the same id attribute.
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, message.getObjectID()));
        xmlBuffer.append(_messageXml.dumpFieldsInXml(message));
        xmlBuffer.append(_userXml.getInXml(user));
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        // The trailing CRLF keeps consecutive views apart when ProjectThreadMessageViewListXml
        // writes them back to back.
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }

}
