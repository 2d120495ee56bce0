/*
 * Combines a thread message with its author into one doc_thread_message_view element. The
 * message's object ID is reused as the view's id attribute.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.DocThreadMessage;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.DocThreadMessageView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * Class that allows transform com.dorviza.webcenter.src.root.view.DocThreadMessageView objects in xml format
 *
 * @see com.dorviza.webcenter.src.root.view.DocThreadMessageView
 */
public class DocThreadMessageViewXml extends BaseObjectXml
{
    public static final String XMLTAG = "doc_thread_message_view";
    private DocThreadMessageXml _messageXml = new DocThreadMessageXml();
    private UserXml _userXml = new UserXml();

    public String getInXml(DocThreadMessageView messageView) throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer = new StringBuffer();
        // The message is dereferenced unconditionally for its object ID, so a view without a
        // message throws NullPointerException there.
        DocThreadMessage message = messageView.getMessage();
        User user = messageView.getAuthor();
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, message.getObjectID()));
        // dumpFieldsInXml is used rather than getInXml, so the nested doc_thread_message element
        // gets no trailing CRLF and the user element follows directly after it.
        xmlBuffer.append(_messageXml.dumpFieldsInXml(message));
        xmlBuffer.append(_userXml.getInXml(user));
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }
}
