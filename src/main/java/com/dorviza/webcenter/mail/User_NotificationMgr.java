package com.dorviza.webcenter.mail;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.mail.xml.NotificationXMLUtil;
import com.dorviza.webcenter.mail.xml.UserNotificationXML;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

/**
 *  This object builds the XML data associated with a User Notification
 *  and locates the XSLT File used to transform it. 
 * 
 */
public class User_NotificationMgr extends Customizable implements NotificationMgr {

	
	private static Logger logger = Logger
			.getLogger(User_NotificationMgr.class.getName());
	
	/**
	 * Root element of the user notification XML. The generic bundled template shares the same
	 * name.
	 */
	public static final String USERMESSAGEROOTTAG = "user_notification";
	
	private static final String USERDIR = "user";
	
	public static final String USER_XSLT_FILE = "user_notification";

	/**
	 * Given the Notification Properties available, an XML source is created
	 * representing the Message Body. Each Notification Manager creates the type
	 * of XML String(not necessarily the name of the Transformation File)
	 * depending on the Notification.
	 * 
	 * @param data
	 *            The Properties data object available for the notification
	 * @return Source of the Message Bodies XML format, or null
	 */
	@Override
	public Source createMessageBodyXMLSource(NotificationProperties data) {
		// Stays null for null input, a non-user properties type, a serialization exception or an
		// empty XML string.
		Source result = null;
		UserNotificationProperties userData = null;
		
		if (data != null) {
			// A null here means data is another NotificationProperties subclass. That case is
			// logged below rather than raising ClassCastException.
			userData = recastPropertiesType(data);
			String BodyXMLDataString = "";
			
			if (userData != null) {
				try {
					BodyXMLDataString = this.getBodyXMLData(userData);
				} catch (InvalidParameterException e) {
					logger
							.log(
									Level.WARNING,
									"User_NotificationMgr::createMessageBodyXMLSource() > InvalidParameterException raised while creating XML data for email notification message body !");
					return null;
				} catch (XmlException e) {
					logger
							.log(
									Level.WARNING,
									"User_NotificationMgr::createMessageBodyXMLSource() > XmlException raised while creating XML data for email notification message body !");
					return null;
				}
				// An empty string leaves result null, so no Source is built over an empty
				// document.
				if (BodyXMLDataString.length() > 0) {
					result = new StreamSource(new StringReader(BodyXMLDataString));
				}
			} else {
				logger
						.log(
								Level.WARNING,
								"User_NotificationMgr::createMessageBodyXMLSource() > Notification Properties passed are not of the desired UserNotificationProperties type (the actual type is - "
										+ data.getClass().getName() + ") !");
			}
		} else {
			logger
					.log(
							Level.WARNING,
							"User_NotificationMgr::createMessageBodyXMLSource() > Notification Properties passed are null !");
		}
		return result;
	}

	/**
	 * Given the Notification Properties available, an XML source is created
	 * representing the Message Subject. The Subject information is always
	 * included into the Body XML format - the only difference here is the
	 * xslfile used to transform the Subject String into an actual message.
	 * 
	 * @param data
	 *            The Properties data object available for the notification
	 * @return Source of the Message Subjects XML format, or null
	 */
	@Override
	public Source createMessageSubjectXMLSource(NotificationProperties data) {
		Source result = null;
		UserNotificationProperties userData = null;
		
		if (data != null) {
			userData = recastPropertiesType(data);
			String SubjectXMLDataString = "";
			if (userData != null) {
				try {
					// The subject is built from the same XML as the body; only the XSLT file
					// differs. Subject templates can rely only on what getBodyXMLData writes.
					SubjectXMLDataString = this.getBodyXMLData(userData);
				} catch (InvalidParameterException e) {
					logger.log(Level.WARNING,
							"User_NotificationMgr::createMessageSubjectXMLSource() > InvalidParameterException raised while creating XML data for email notification message body !");
					return null;
				} catch (XmlException e) {
					logger.log(Level.WARNING,
							"User_NotificationMgr::createMessageSubjectXMLSource() > XmlException raised while creating XML data for email notification message body !");
					return null;
				}
				if (SubjectXMLDataString.length() > 0) {
					result = new StreamSource(new StringReader(SubjectXMLDataString));
				}
			} else {
				logger.log(Level.WARNING,
						"User_NotificationMgr::createMessageSubjectXMLSource() > Notification Properties passed are not of the desired UserNotificationProperties type (the actual type is - "
										+ data.getClass().getName() + ") !");
			}
		} else {
			logger.log(Level.WARNING,
							"User_NotificationMgr::createMessageSubjectXMLSource() > Notification Properties passed are null !");
		}
		return result;
	}

	/**
	 * Scheduled User Notifications are not supported.
	 * 
	 * @param data
	 *            The Properties data object available for the notification
	 * @return always null
	 */
	@Override
	public String createScheduledMessageBodyXML(NotificationProperties data) {
		return null;
	}

	/**
	 * Scheduled User Notifications are not supported.
	 * 
	 * @param data
	 *            The Properties data object available for the notification
	 * @return always null
	 */
	@Override
	public String createScheduledMessageSubjectXML(NotificationProperties data) {
		return null;
	}

	/**
	 * Given the type of email notification message a string representing
	 * the file path of the matching XSLT File is returned
	 * 
	 * @param eventType
	 *            : The type of email notification
	 * @param isBundle
	 *            : Is the email message data bundled
	 * 
	 * @return : String representing the file path of an XSLT File
	 */
	@Override
	public String getXSLFile(NotificationTypes.EventType eventType, boolean isBundle, boolean isBody, boolean isHTML) {

		StringBuffer buf = new StringBuffer();
		String fileName, templateFilePath;
		
		// A bundled message always uses the generic user template, and eventType is not read on
		// this path.
		if (isBundle) {
			buf.append(USER_XSLT_FILE);
		} else {
			// Only USER-group events get a per-event template. Any other group returns null,
			// distinct from the "" returned when no file is found.
			if (eventType.eventTypeGroup() == NotificationTypes.EventTypeGroup.USER) {
				buf.append(eventType.XSLFilename());
			} else {
				logger.log(Level.FINER,
						"User Management Notification Type (" + eventType.toString()
						+ ")is not supported. Requested "
						+ "XSLT File reference will be null !");
				return null;
			}
		}
		
		// The flags change the file name, so body and subject, HTML and plain text each resolve to
		// their own template.
		MailTransformer.appendPostfixes (buf, isHTML, isBody);

		fileName = buf.toString();

		templateFilePath = null;
		
		// A file in the custom directory overrides the default one of the same name.
		templateFilePath = TemplateDirectoryUtil.chooseTemplateFile (USERDIR, fileName);
		
		// A missing template gives "" rather than null.
		if ( (templateFilePath == null) ||
			 (templateFilePath.length() == 0) ) {
			logger.log(Level.FINER, 
					"Notification XSLT Template (" + fileName +") file path is invalid.");
			return "";
		}
	
		return templateFilePath;
	}


	/**
	 * Construct the XML version of passed in NotificationProperties
	 * 
	 * @param data : The properties data to serialize
	 * @return : String containing the serialized data
	 */
	private static String getBodyXMLData(UserNotificationProperties data) 
			throws InvalidParameterException, XmlException {
		
		StringBuffer buf = new StringBuffer();
		
		// The writers append in turn, so the order of calls here is the order of elements inside
		// the root tag.
		buf.append(Xml.getBeginTag(USERMESSAGEROOTTAG));
		buf.append("\r\n");

		// Need to put in the Hosturl, timezone and language info !!!
		NotificationXMLUtil.writeHostURL(buf, data);
		
		NotificationXMLUtil.writeTimezone(buf, data);
		
		NotificationXMLUtil.writeLanguagesDataXML(buf, _languageMgr, data.getLanguage());

		// The password section takes precedence. The user/password constructor always builds a
		// login link, so such objects land here. The delegation section is written only when there
		// is no login link and a delegator is set. With neither, the document holds just host,
		// timezone and language data.
		if (StringUtils.checkForValue (data.getLoginLink())) {
			
			// getUser() must be non-null whenever a login link is present.
			UserNotificationXML.writeResetPasswordDataXML(buf,
							data.getUser().getName(),
							data.getPassword(),
							data.getLoginLink());
		}
		else if (data.getDelegator() != null) {
			
			UserNotificationXML.writeDelegationChangedDataXML(buf, data, _languageMgr, data.getLanguage());
		}

		buf.append(Xml.getEndTag(USERMESSAGEROOTTAG));
		
		return buf.toString ();
	}


	/**
	 * Simple Method to cast the passed in Notification Properties to a
	 * UserNotificationProperties instance
	 * 
	 * @param data :
	 *            The Notification Propreties instance to cast
	 * @return : The cast of the type UserNotificationProperties, or null
	 */
	private static UserNotificationProperties recastPropertiesType(
			NotificationProperties data) {
		
		UserNotificationProperties result = null;
		
		// instanceof is false for null, so null input also yields null.
		if (data instanceof UserNotificationProperties) {
			result = (UserNotificationProperties) data;
		}
		
		return result;
	}

}
