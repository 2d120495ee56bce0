package com.dorviza.webcenter.mail;

import com.dorviza.webcenter.mail.xml.DiscussionNotificationXML;
import com.dorviza.webcenter.mail.xml.NotificationXMLUtil;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

public class Discussion_NotificationMgr extends Customizable implements NotificationMgr
{
	private static Logger logger = Logger.getLogger(Discussion_NotificationMgr.class.getName());
		
	// Root XML tag to be used for all discussion notifications
	public static final String DISCUSSIONMESSAGEROOTTAG = "discussion_notification";
	private static final String DISCUSSIONDIR = "discussion";

	/**
	 * Implementation of NotificationMgr interface
	 * 
	 * @see com.dorviza.webcenter.mail.NotificationMgr#createMessageBodyXMLSource(com.dorviza.webcenter.mail.NotificationProperties)
	 */
	@Override
	public Source createMessageBodyXMLSource(NotificationProperties eventProps)
	{
		Source result = null;
		DiscussionNotificationProperties discussionEventProps = null;

		// Check the passed Event properties for validity
		if (eventProps == null)
		{
			logger.log(Level.WARNING,
				"Discussion_NotificationMgr::createMessageBodyXMLSource() > Notification Properties passed are null!");
			return null;
		}

		discussionEventProps = recastPropertiesType(eventProps);
		String BodyXMLDataString = "";
		if (discussionEventProps != null)
		{
			// Create XML string
			try
			{
				BodyXMLDataString = getXMLData(discussionEventProps);
			} catch (InvalidParameterException e)
			{
				logger
					.log(
						Level.WARNING,
						"Discussion_NotificationMgr::createMessageBodyXMLSource() > InvalidParameterException raised while creating XML data for email notification message body !");
				return null;
			} catch (UnsupportedEncodingException e)
			{
				logger
					.log(
						Level.WARNING,
						"Discussion_NotificationMgr::createMessageBodyXMLSource() > UnsupportedEncodingException raised while creating XML data for email notification message body !",
						e.toString());
				return null;
			} catch (XmlException e)
			{
				logger
					.log(
						Level.WARNING,
						"Discussion_NotificationMgr::createMessageBodyXMLSource() > XmlException raised while creating XML data for email notification message body !");
				return null;
			}
			// An empty XML string yields a null Source, with no warning logged.
			if (BodyXMLDataString.length() > 0)
			{
				result = new StreamSource(new StringReader(BodyXMLDataString));
			}
		}
		else
		{
			// eventProps is known to be non-null here, so getClass() cannot throw.
			logger
				.log(
					Level.WARNING,
					"Discussion_NotificationMgr::createMessageBodyXMLSource() > Notification Properties passed are not of the desired DiscussionNotificationProperties type (the actual type is - "
						+ eventProps.getClass().getName() + ") !");
			return null;
		}
		return result;
	}

	/**
	 * Implementation of NotificationMgr interface
	 * 
	 * @see com.dorviza.webcenter.mail.NotificationMgr#createMessageSubjectXMLSource(com.dorviza.webcenter.mail.NotificationProperties)
	 */
	@Override
	public Source createMessageSubjectXMLSource(NotificationProperties eventProps)
	{
		// The subject uses the same XML as the body; the subject XSL template decides what is
		// shown.
		return this.createMessageBodyXMLSource(eventProps);
	}

	/**
	 * Scheduled discussion notifications are not supported
	 * 
	 * @see com.dorviza.webcenter.mail.NotificationMgr#createScheduledMessageBodyXML(com.dorviza.webcenter.mail.NotificationProperties)
	 */
	@Override
	public String createScheduledMessageBodyXML(NotificationProperties data)
	{
		// Returning null tells the caller there is no scheduled form for discussion notifications.
		return null;
	}

	/**
	 * Scheduled discussion notifications are not supported
	 * 
	 * @see com.dorviza.webcenter.mail.NotificationMgr#createScheduledMessageSubjectXML(com.dorviza.webcenter.mail.NotificationProperties)
	 */
	@Override
	public String createScheduledMessageSubjectXML(NotificationProperties data)
	{
		return null;
	}

	/**
	 * Implementation of NotificationMgr interface
	 * 
	 * @see com.dorviza.webcenter.mail.NotificationMgr#getXSLFile(com.dorviza.webcenter.mail.NotificationTypes.EventType,
	 *      boolean, boolean, boolean)
	 */
	@Override
	public String getXSLFile(NotificationTypes.EventType eventType, boolean isBundle, boolean isBody, boolean isHTML)
	{
		/* Build the template file name */
		StringBuffer buf = new StringBuffer();

		// For a bundle the base name stays empty, so the file name comes only from the postfixes
		// and eventType is not read.
		if (!isBundle)
		{ // Not a bundle email
			// A non-discussion event gives null here, while an unresolved template path gives an
			// empty string; callers must handle both.
			if (eventType.eventTypeGroup() != NotificationTypes.EventTypeGroup.DISCUSSION)
			{
				logger.log(Level.FINER, "Discussion Notification Type (" + eventType.toString()
					+ ")is not supported. Requested XSLT File reference will be null !");
				return null;
			}
			buf.append(eventType.XSLFilename());
		}

		MailTransformer.appendPostfixes(buf, isHTML, isBody);

		String fileName = buf.toString();
		String templateFilePath =
			TemplateDirectoryUtil.chooseTemplateFile(DISCUSSIONDIR, fileName);

		if (templateFilePath == null || templateFilePath.length() == 0)
		{
			logger.log(Level.FINER, "Notification XSLT Template (" + fileName
					+ ") file path is invalid.");
			return "";
		}

		return templateFilePath;
	}

	/**
	 * Generates the XML string for the data in eventProps object
	 * 
	 * @throws UnsupportedEncodingException
	 * @throws InvalidParameterException
	 */
	private static String getXMLData(DiscussionNotificationProperties eventProps)
		throws InvalidParameterException, XmlException, UnsupportedEncodingException
	{
		// Open the XML data block
		StringBuffer buf = new StringBuffer();
		// The root tag opens first and closes last, so all sections written in between fall inside
		// one element.
		buf.append(Xml.getBeginTag(Discussion_NotificationMgr.DISCUSSIONMESSAGEROOTTAG));
		buf.append("\r\n");

		NotificationXMLUtil.writeHostURL(buf, eventProps);
		// Host URL, timezone and language labels come before the discussion data in the same
		// document.
		NotificationXMLUtil.writeTimezone(buf, eventProps);
		// write all labels#data for supported languages
		NotificationXMLUtil.writeLanguagesDataXML(buf, _languageMgr, eventProps.getLanguage());

		// The quote strings are looked up in the recipient's language and passed in so the
		// discussion XML can wrap the quoted message in them.
		String translateStartQuoteString =
			_languageMgr.getEmailLangString(eventProps.getLanguage(), "START_QUOTE");
		String translateEndQuoteString =
			_languageMgr.getEmailLangString(eventProps.getLanguage(), "END_QUOTE");

		// Create XML data required for the particular type of the Local Notification
		// Add a tag for the Contained Object - the Discussion Thread & message
		DiscussionNotificationXML.writeDiscussionPropertiesDataXML(buf, eventProps,
			translateStartQuoteString, translateEndQuoteString);

		// Add a tag for Operator (User) data information
		NotificationXMLUtil.writeSourceActionUserInfoXML(buf, eventProps.getOperator());

		// Close the XML data block
		buf.append(Xml.getEndTag(Discussion_NotificationMgr.DISCUSSIONMESSAGEROOTTAG));

		return buf.toString();
	}

	/**
	 * Recast the passed NotificationProperties instance to a
	 * DiscussionNotificationProperties type
	 * 
	 * @param data
	 * @return the recast instance, or null if it is not of the desired type
	 */
	private static DiscussionNotificationProperties recastPropertiesType(
		NotificationProperties data)
	{
		DiscussionNotificationProperties result = null;
		// instanceof is false for null, so a null argument also gives null.
		if (data instanceof DiscussionNotificationProperties)
		{
			result = (DiscussionNotificationProperties)data;
		}
		return result;
	}

}
