package com.dorviza.webcenter.mail;

import com.dorviza.webcenter.mail.xml.DictionaryXMLUtil;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

public class DictionaryNotificationMgr extends Customizable implements NotificationMgr
{
	private static Logger logger = Logger.getLogger(DictionaryNotificationMgr.class.getName());

	public static final String DICTIONARYMESSAGEROOTTAG = "dictionary_notification";
	private static final String DICTIONARYDIR = "dictionary";

	// Define the XSL File references
	public static final String DICTIONARY_XSLT_FILE = "dictionary_notification";

	/**
	 * Implementation of NotificationMgr interface
	 * 
	 * @see com.dorviza.webcenter.mail.NotificationMgr#createMessageBodyXMLSource(com.dorviza.webcenter.mail.NotificationProperties)
	 */
	@Override
	public Source createMessageBodyXMLSource(NotificationProperties data)
	{
		// Every failure path returns null rather than throwing: null input, a type other than
		// DictionaryManagerProperties, or an XML error.
		Source result = null;
		DictionaryManagerProperties dictionaryData = null;
		// Check the passed Event properties for validity
		if (data == null)
		{
			logger.log(Level.WARNING,
				"DictionaryNotificationMgr::createMessageBodyXMLSource() > Notification Properties are null!");
			return null;
		}

		dictionaryData = recastPropertiesType(data);
		String bodyXMLDataString = "";
		if (dictionaryData != null)
		{
			// Create XML string
			try
			{
				bodyXMLDataString = getBodyXMLData(dictionaryData);
			} catch (InvalidParameterException | XmlException e)
			{
				logger
					.log(
						Level.WARNING,
						"DictionaryNotificationMgr::createMessageBodyXMLSource() > Exception occurred while creating XML data!");
				return null;
			}

			// An empty XML string yields a null Source, with no warning logged.
			if (!bodyXMLDataString.isEmpty())
			{
				result = new StreamSource(new StringReader(bodyXMLDataString));
			}
		}
		else
		{
			logger
				.log(Level.WARNING,
					"DictionaryNotificationMgr::createMessageBodyXMLSource() > Invalid Notification Properties type!");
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
	public Source createMessageSubjectXMLSource(NotificationProperties data)
	{
		Source result = null;
		DictionaryManagerProperties dictionaryData = null;
		// Check the passed Event properties for validity
		if (data == null)
		{
			logger
				.log(
					Level.WARNING,
					"DictionaryNotificationMgr::createMessageSubjectXMLSource() > Notification Properties are null!");
			return null;
		}

		dictionaryData = recastPropertiesType(data);
		String subjectXMLDataString = "";
		if (dictionaryData != null)
		{
			// Create XML string
			try
			{
				// The subject is built from the same full dictionary XML as the body; the subject
				// template picks what it needs.
				subjectXMLDataString = getBodyXMLData(dictionaryData);
			} catch (InvalidParameterException | XmlException e)
			{
				logger
					.log(
						Level.WARNING,
						"DictionaryNotificationMgr::createMessageSubjectXMLSource() > Exception occurred while creating XML data!");
				return null;
			}

			if (!subjectXMLDataString.isEmpty())
			{
				result = new StreamSource(new StringReader(subjectXMLDataString));
			}
		}
		else
		{
			logger
				.log(
					Level.WARNING,
					"DictionaryNotificationMgr::createMessageSubjectXMLSource() > Invalid Notification Properties type!");
			return null;
		}
		return result;
	}

	/**
	 * Currently no support for the bundling of Dictionary Manager notifications
	 * 
	 * @see com.dorviza.webcenter.mail.NotificationMgr#createScheduledMessageBodyXML(com.dorviza.webcenter.mail.NotificationProperties)
	 */
	@Override
	public String createScheduledMessageBodyXML(NotificationProperties data)
	{
		// Returning null tells the caller there is no scheduled (bundled) form for this
		// notification type.
		return null;
	}

	/**
	 * Currently no support for the bundling of Dictionary Manager notifications
	 * 
	 * @see com.dorviza.webcenter.mail.NotificationMgr#createScheduledMessageSubjectXML(com.dorviza.webcenter.mail.NotificationProperties)
	 */
	@Override
	public String createScheduledMessageSubjectXML(NotificationProperties data)
	{
		return null;
	}

	/**
	 * Returns the path to the template file
	 * 
	 * @see com.dorviza.webcenter.mail.NotificationMgr#getXSLFile(com.dorviza.webcenter.mail.NotificationTypes.EventType,boolean,boolean,
	 *      boolean)
	 */
	@Override
	public String getXSLFile(NotificationTypes.EventType eventType, boolean isBundle, boolean isBody, boolean isHTML)
	{
		/* Build the template file name */
		StringBuffer buf = new StringBuffer();
		// A bundle uses the fixed dictionary template name, so eventType is not read and may then
		// be null; otherwise eventType must be non-null.
		if (isBundle)
		{
			buf.append(DICTIONARY_XSLT_FILE);
		}
		else
		{
			buf.append(eventType.XSLFilename());
		}

		MailTransformer.appendPostfixes(buf, isHTML, isBody);

		String fileName = buf.toString();
		logger.log(Level.INFO, "Generated XSL file name: " + fileName);
		logger.log(Level.INFO, "Dictionary Directory: " + DICTIONARYDIR);
		// The file is looked up under the "dictionary" template directory.
		String templateFilePath = TemplateDirectoryUtil.chooseTemplateFile(DICTIONARYDIR, fileName);

		// An unresolved path gives an empty string, not null, so callers must check for both.
		if (templateFilePath == null || templateFilePath.isEmpty())
		{
			logger.log(Level.WARNING, "Dictionary XSLT Template (" + fileName
				+ ") file path is invalid.");
			return "";
		}

		logger.log(Level.INFO, "Resolved Template File Path: " + templateFilePath);

		return templateFilePath;
	}

	/**
	 * Generates the XML string for the data in the dictionary properties object
	 * 
	 * @throws XmlException
	 * @throws InvalidParameterException
	 */
	private static String getBodyXMLData(DictionaryManagerProperties data) throws InvalidParameterException, XmlException
	{
		// Open the XML data block
		StringBuffer buf = new StringBuffer();

		// Create XML data required for the particular type of the Dictionary Notification
		DictionaryXMLUtil.writeFullDictionaryDataXML(buf, _languageMgr, data);

		String bodyXML = buf.toString();
		logger.log(Level.FINE, bodyXML);
		return bodyXML;
	}

	/**
	 * Recast the passed NotificationProperties instance to a DictionaryManagerProperties type
	 * 
	 * @param data
	 * @return the recast instance, or null if it is not of the desired type
	 */
	private static DictionaryManagerProperties recastPropertiesType(NotificationProperties data)
	{
		DictionaryManagerProperties result = null;

		// instanceof is false for null, so a null argument also gives null.
		if (data instanceof DictionaryManagerProperties)
		{
			result = (DictionaryManagerProperties)data;
		}

		return result;
	}

}
