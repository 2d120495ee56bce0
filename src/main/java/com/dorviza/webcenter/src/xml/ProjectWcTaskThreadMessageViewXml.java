/*
 * Serializes a task discussion message view into a project_wctask_thread_message_view element
 * whose id is the message's object ID. Both methods nest the full message element from
 * ProjectWcTaskThreadMessageXml, then the author from UserXml, and end with a CRLF. They differ
 * only in how much author data goes in: getInXml writes the full user record, while
 * getShortInfoInXml writes the short form.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ProjectWcTaskThreadMessage;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskThreadMessageView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * This class encapsulate methods to convert a thread message view in Xml format.
 */
public class ProjectWcTaskThreadMessageViewXml extends BaseObjectXml 
{
    // Tag definitions //
	public static final String XMLTAG               = "project_wctask_thread_message_view";

	/**
	 * The helpers are created once per instance and reused for every message serialized by that
	 * instance.
	 */
	private ProjectWcTaskThreadMessageXml _messageXml = new ProjectWcTaskThreadMessageXml();
	private UserXml _userXml = new UserXml();
//-----------------------------------------------------------------------------//

    /** 
     * Dump the information of a thread message view as XML code 
     */
    public String getInXml(ProjectWcTaskThreadMessageView messageView)
        throws XmlException, InvalidParameterException 
    {
        StringBuffer xmlBuffer = new StringBuffer();
        ProjectWcTaskThreadMessage message = messageView.getMessage();
        // The view supplies both the message and its author, so it must hold a message, which
        // gives the wrapper's id.
        User user = messageView.getAuthor();

        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, message.getObjectID()));
        xmlBuffer.append(_messageXml.dumpFieldsInXml(message));
        xmlBuffer.append(_userXml.getInXml(user));
        
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }
//-----------------------------------------------------------------------------//

    /** 
     * Dump the short information of a thread message view as XML code 
     */
    public String getShortInfoInXml(ProjectWcTaskThreadMessageView messageView)
        throws XmlException, InvalidParameterException 
    {
        StringBuffer xmlBuffer = new StringBuffer();
        ProjectWcTaskThreadMessage message = messageView.getMessage();
        User user = messageView.getAuthor();

        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, message.getObjectID()));
        xmlBuffer.append(_messageXml.dumpFieldsInXml(message));
        // Only this line differs from getInXml, and it writes the short author form instead of the
        // full user record.
        xmlBuffer.append(_userXml.getSimpleInfoInXml(user));
        
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }
//-----------------------------------------------------------------------------//
}
