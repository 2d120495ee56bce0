/*
 * Builds the XML body of a discussion notification into a shared buffer.
 * writeDiscussionPropertiesDataXML sets the order: project data, thread, message, document, task,
 * mentioned group, then the participant list. Each part after the project data is written only
 * when the properties hold it. The thread and message writers write nothing for a null argument.
 * Message text is sanitized twice, once for a plain-text field and once for a rich-text field,
 * using the translated quote strings from the caller.
 */
package com.dorviza.webcenter.mail.xml;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.discussions.DiscussionParticipant;
import com.dorviza.webcenter.discussions.DiscussionThread;
import com.dorviza.webcenter.discussions.DiscussionThreadMessage;
import com.dorviza.webcenter.mail.DiscussionNotificationProperties;
import com.dorviza.webcenter.mail.MultiCtxDiscussionNotificationProperties;
import com.dorviza.webcenter.security.HTMLSanitizer;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * Handles the creation of the XML for Discussions notifications.
 */
public class DiscussionNotificationXML {
	
	private static final String THREADROOTTAG = "thread";
	private static final String THREADCONTEXTTYPETAG = "context_type";
	private static final String THREADSUBJECTTAG = "subject";
	private static final String THREADLINKTAG = "thread_widget_view_link";

	private static final String MESSAGEROOTTAG = "message";
	private static final String MESSAGECONTENTTAG = "message_content";
	private static final String MESSAGECONTENTRICHTEXTTAG = "message_content_richtext";
	
	/**
	 * Mention and participant elements share the child names type and name.
	 */
	private static final String MENTIONROOTTAG = "mention";
	private static final String MENTIONTYPETAG = "type";

	private static final String PARTICIPANTLISTROOTTAG = "participant_list";
	private static final String PARTICIPANTROOTTAG = "participant";
	private static final String PARTICIPANTTYPETAG = "type";

	private static final String NAMETAG = "name";
	
	private static final String TYPEROLETAG = "role";
	private static final String TYPEGROUPTAG = "group";
	private static final String TYPEUSERTAG = "user";
	
	
	public static void writeDiscussionPropertiesDataXML(StringBuffer buf,
			DiscussionNotificationProperties props, String translatedStartQuoteStr, String translatedEndQuoteStr) throws XmlException, InvalidParameterException {		

		// Multi-context properties pass their project list and too-many-projects flag; the second
		// test holds for any other non-null props.
		if(props instanceof MultiCtxDiscussionNotificationProperties) {
			ProjectNotificationXML.writeProjectDataXMLForMultiContextDiscussionEvent(buf, ((MultiCtxDiscussionNotificationProperties)props).getCtxProjects(), ((MultiCtxDiscussionNotificationProperties)props).hasTooManyProjects());
		}else if(props instanceof DiscussionNotificationProperties) {
			ProjectNotificationXML.writeProjectDataXMLForDiscussionEvent(buf, props);
		}
		
		writeThreadDataXML(buf, props.getThread(), props.getThreadLink());

		if(props.getMessage() != null) {
			writeMessageDataXML(buf, props.getMessage(), props.isHTMLFormat(), translatedStartQuoteStr, translatedEndQuoteStr);
		}
		
		// Document and task data are written by their own writers; the task writer also gets the
		// task link from the properties.
		if(props.getDocumentView() != null) {
			DocumentNotificationXML.writeDocumentDataXML(buf, props.getDocumentView(), props);
		}
		
		if(props.getTaskView() != null) {
			TaskNotificationXML.writeTaskDataXML(buf, props.getTaskView(), props.getTaskLink());
		}
		
		if(props.getMentionedGroup() != null) {
			buf.append(Xml.getBeginTag(MENTIONROOTTAG));
			buf.append("\r\n");
			//fill the mention type
			String typeVal = props.getMentionedGroup().isRole() ? TYPEROLETAG : TYPEGROUPTAG;				
			buf.append(Xml.getFieldXml(MENTIONTYPETAG, typeVal));
			buf.append("\r\n");
			
			buf.append(Xml.getFieldXml(NAMETAG, props.getMentionedGroup().getName()));
			
			
			buf.append(Xml.getEndTag(MENTIONROOTTAG));
			buf.append("\r\n");
		}
		
		// An empty participant collection still writes the list's begin and end tags, with one
		// CRLF between them.
		if(props.getParticipants() != null) {
			
			buf.append(Xml.getBeginTag(PARTICIPANTLISTROOTTAG));
			
			for(DiscussionParticipant participant : props.getParticipants()) {
				
				// Each participant starts on a new line, and its type and name fields share one
				// line; no CRLF follows its end tag until the next participant or the list's end.
				buf.append("\r\n");				
				buf.append(Xml.getBeginTag(PARTICIPANTROOTTAG));
				buf.append("\r\n");
				

				// Neither role nor group gives user; a role gives role even when it is also a
				// group; otherwise group.
				String typeVal = (participant.isRole() == false && participant.isGroup() == false) ? TYPEUSERTAG : (participant.isRole() == true ? TYPEROLETAG : TYPEGROUPTAG);				
				buf.append(Xml.getFieldXml(PARTICIPANTTYPETAG, typeVal));
				
				//We build display name using earlier set first and last name
				String partNameDisplayVal = (participant.isGroup() == false && participant.isRole() == false) ? User.getDisplayNameAndUserId(true, participant.getFirstName(), participant.getLastName(), participant.getEmail(), participant.getName()) : participant.getName();				
				// Users get a name from User.getDisplayNameAndUserId using first name, last name,
				// email and name with the flag true; roles and groups use their plain name.
				buf.append(Xml.getFieldXml(NAMETAG, partNameDisplayVal));				
				
				buf.append(Xml.getEndTag(PARTICIPANTROOTTAG));
			}
			buf.append("\r\n");			
			buf.append(Xml.getEndTag(PARTICIPANTLISTROOTTAG));
			
		}		
	}

	/**
	 * Writes nothing for a null thread. Present fields are appended back to back with no CRLF: the
	 * context type through its toString, and the subject and link only when
	 * StringUtils.checkForValue accepts them.
	 */
	public static void writeThreadDataXML(StringBuffer buf, DiscussionThread thread, String threadLinkURLVal) {
		//if the thread is not null
		if(thread != null) {
			buf.append(Xml.getBeginTag(THREADROOTTAG));
			buf.append("\r\n");
			
			//Fill the thread Context type
			if(thread.getThreadContextType() != null) {
				buf.append(Xml.getFieldXml(THREADCONTEXTTYPETAG, thread.getThreadContextType().toString()));
			}
			
			//Fill the subject
			if(StringUtils.checkForValue(thread.getSubject())) {
				buf.append(Xml.getFieldXml(THREADSUBJECTTAG, thread.getSubject()));	
			}
			
			//Fill the link
            if (StringUtils.checkForValue(threadLinkURLVal)) {
                buf.append(Xml.getFieldXml(THREADLINKTAG, threadLinkURLVal));
            }

			buf.append(Xml.getEndTag(THREADROOTTAG));
			buf.append("\r\n");
		}
	}
	
	/**
	 * A null message writes nothing; a message without content still writes an empty message
	 * element.
	 */
	public static void writeMessageDataXML(StringBuffer buf, DiscussionThreadMessage message, 
			boolean isHTMLFormat, String translatedStartQuoteStr, String translatedEndQuoteStr) {
		//if the message is not null
		if(message != null) {
			
			buf.append(Xml.getBeginTag(MESSAGEROOTTAG));
			buf.append("\r\n");
			
			//if the message has content
			if(StringUtils.checkForValue(message.getMessage())) {			
				// Both fields come from the same raw message text: the sanitizer call passing true
				// feeds message_content, and the one passing false feeds message_content_richtext.
				String plainTextContent = HTMLSanitizer.sanitizeDiscussionMessageForNotifications(message.getMessage(), true, translatedStartQuoteStr, translatedEndQuoteStr);
				buf.append(Xml.getFieldXml(MESSAGECONTENTTAG, plainTextContent));

				buf.append(Xml.getFieldXml(MESSAGECONTENTRICHTEXTTAG, HTMLSanitizer.sanitizeDiscussionMessageForNotifications(message.getMessage(), Boolean.FALSE, translatedStartQuoteStr, translatedEndQuoteStr)));
			}
			buf.append(Xml.getEndTag(MESSAGEROOTTAG));
			buf.append("\r\n");
		}
	}		
}
