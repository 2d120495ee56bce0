/*
 * Builds a doc_thread_view element keyed by the thread's object ID. In order, it nests the
 * thread's own element, its author's user element and the full view of its last message, then ends
 * with CRLF.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.DocThread;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.DocThreadMessageView;
import com.dorviza.webcenter.src.root.view.DocThreadView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * Class that allows transform com.dorviza.webcenter.src.root.view.DocThreadView objects in xml format
 *
 * @see com.dorviza.webcenter.src.root.view.DocThreadView
 */
public class DocThreadViewXml extends BaseObjectXml
{
    public static final String XMLTAG = "doc_thread_view";
    private DocThreadXml _threadXml = new DocThreadXml();
    private DocThreadMessageViewXml _messageViewXml = new DocThreadMessageViewXml();
    private UserXml _userXml = new UserXml();


    public String getInXml(DocThreadView threadView) throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer = new StringBuffer();
        DocThread thread = threadView.getThread();
        // The last message view goes to DocThreadMessageViewXml, which reads its message
        // unconditionally. A thread view therefore needs a last message that holds a message.
        DocThreadMessageView messageView = threadView.getLastMessage();
        User user = threadView.getAuthor();
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, thread.getObjectID()));
        // dumpFieldsInXml keeps the nested doc_thread element free of a trailing line break. The
        // last-message view, by contrast, always ends with CRLF.
        xmlBuffer.append(_threadXml.dumpFieldsInXml(thread));
        xmlBuffer.append(_userXml.getInXml(user));
        xmlBuffer.append(_messageViewXml.getInXml(messageView));
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }
}
