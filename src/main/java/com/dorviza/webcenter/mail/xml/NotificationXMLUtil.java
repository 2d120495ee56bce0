/*
 * Static helpers that notification XML builders combine. Fragment writers append to a caller's
 * StringBuffer: the XML declaration, language strings, the acting user and delegate, the host URL
 * and the time zone. Formatters turn a timestamp into localized date text, builders emit separate
 * day, month, year, hour and minute field nodes, and one method trims the deleted suffix from
 * object names. Each Timestamp overload first screens out null and BaseAttrValue.zeroTime, then
 * loads the instant into a Calendar in the JVM's default time zone and either delegates to the
 * Calendar overload or reads the fields itself.
 */
package com.dorviza.webcenter.mail.xml;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.mail.EmailLanguageMgr;
import com.dorviza.webcenter.mail.NotificationProperties;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

public class NotificationXMLUtil {

	private static final String LANGUAGESTAG = "languages";
	
	private static final String SOURCEACTIONUSERTAG = "source_action_user";
	private static final String SOURCEACTIONUSEREMAILTAG = "source_action_user_email";
	private static final String DELEGATEACTIONUSERTAG = "delegate_action_user";
	private static final String DELEGATEACTIONEMAILTAG = "delegate_action_user_email";
	
	private static final String HOSTURLTAG = "host_url";
	private static final String TIMEZONETAG = "timezone";
	private static final String DAYTAG = "day";
	private static final String MONTHTAG = "month";
	private static final String YEARTAG = "year";
	private static final String HOURTAG = "hour";
	private static final String MINUTETAG = "minute";
	

	/**
	 * Writes out the language strings for the given language code.
	 * The xml text is appended to the given string buffer.
	 * @param buf The text is appended to this.
	 * @throws InvalidParameterException 
	 */
	public static void writeLanguagesDataXML(StringBuffer buf, EmailLanguageMgr langMgr, 
											String languageCode)
			throws  InvalidParameterException
	{
		// The language manager's output is appended directly rather than through Xml.getFieldXml,
		// so it must already be XML fragment text; the languages element only encloses it.
		buf.append(Xml.getBeginTag(LANGUAGESTAG));
		buf.append("\r\n");
		buf.append(langMgr.getLanguageStringsInXml(languageCode));
		buf.append(Xml.getEndTag(LANGUAGESTAG));
		buf.append("\r\n");
	}
	
	public static void writeSourceActionUserInfoXML(StringBuffer buf, Operator operator)
			throws XmlException, InvalidParameterException
	{	
		// The display name is always written; the email only when StringUtils.checkForValue
		// accepts it.
		String username = operator.getUserDisplayName();
		String userEmail = operator.getUserEmail();
		buf.append(Xml.getFieldXml(SOURCEACTIONUSERTAG, username));
		if(StringUtils.checkForValue(userEmail))
		{
			buf.append(Xml.getFieldXml(SOURCEACTIONUSEREMAILTAG, userEmail));
		}
		// Delegate fields are added only when the delegate ID passes IdGenerator.isIDFormat, and
		// the delegate email again only when it has a value.
		if(IdGenerator.isIDFormat(operator.getDelegateID()))
		{
			String delegateUsername = operator.getDelegateDisplayName();
			String delegateEmail = operator.getDelegateEmail();
			buf.append(Xml.getFieldXml(DELEGATEACTIONUSERTAG, delegateUsername));
			if(StringUtils.checkForValue(delegateEmail))
			{
				buf.append(Xml.getFieldXml(DELEGATEACTIONEMAILTAG, delegateEmail));
			}
		}
	}
	
	public static String getFormattedDate(Timestamp timestamp, EmailLanguageMgr langMgr,
											String languageCode)
	{
		// A null or zero-time stamp yields null here, whereas getFormattedDateAndTime yields the
		// language string for key "na"; callers must handle the null.
		Timestamp nullDate = BaseAttrValue.zeroTime;
		if ((timestamp == null)||timestamp.equals(nullDate))
		{
			return null;
		}
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp.getTime());
		return getFormattedDate(calendar, langMgr, languageCode);
	}
	
	public static String getFormattedDate(Calendar calendar, EmailLanguageMgr langMgr,
											String languageCode)
	{
		// Calendar.MONTH is zero-based, so adding 1 maps January to key MONTH1 and December to
		// MONTH12.
		Integer monthId = new Integer(calendar.get(Calendar.MONTH) + 1);
		String monthLangKey = "MONTH" + monthId.toString();
		String monthName = langMgr.getEmailLangString(languageCode, monthLangKey);
		StringBuffer formatted = new StringBuffer();
		
		formatted.append(monthName);
		formatted.append(" ");
		// Day and year are appended unpadded: 5 March 2021 gives the MONTH3 name followed by " 5,
		// 2021".
		formatted.append(calendar.get(Calendar.DAY_OF_MONTH));
		formatted.append(", ");
		formatted.append(calendar.get(Calendar.YEAR));
		
		return formatted.toString();
	}
	
	public static String getFormattedDateAndTime(Timestamp timestamp, EmailLanguageMgr langMgr,
			String languageCode)
	{
		Timestamp nullDate = BaseAttrValue.zeroTime;
		if ((timestamp == null)||nullDate.equals(timestamp))
		{
			return langMgr.getEmailLangString(languageCode,"na");
		}
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp.getTime());
		return getFormattedDateAndTime(calendar, langMgr, languageCode);
	}
	
	public static String getFormattedDateAndTime(Calendar calendar, EmailLanguageMgr langMgr,
											String languageCode)
	{
		Integer monthId = new Integer(calendar.get(Calendar.MONTH) + 1);
		String monthLangKey = "MONTH" + monthId.toString();
		String monthName = langMgr.getEmailLangString(languageCode, monthLangKey);
		StringBuffer formatted = new StringBuffer();
		
		formatted.append(monthName);
		formatted.append(" ");
		formatted.append(calendar.get(Calendar.DAY_OF_MONTH));
		formatted.append(", ");
		formatted.append(calendar.get(Calendar.YEAR));
		formatted.append(" ");
		// HOUR_OF_DAY is a 24-hour clock, and hour and minute are padded to two digits, so 9:05 pm
		// on 5 March 2021 renders as the MONTH3 name followed by " 5, 2021 21:05".
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String hourString;
		if(hour < 10)
		{
			hourString = "0" + hour;
		} else
		{
			hourString = hour + "";
		}
		formatted.append(hourString);
		formatted.append(":");
		int minute = calendar.get(Calendar.MINUTE);
		String minuteString;
		if(minute < 10)
		{
			minuteString = "0" + minute;
		} else
		{
			minuteString = minute + "";
		}
		formatted.append(minuteString);
		
		return formatted.toString();
	}
	
	public static String getDateNodes(Timestamp timestamp) throws  InvalidParameterException
	{
		Timestamp nullDate = BaseAttrValue.zeroTime;

		if ((timestamp == null)||timestamp.equals(nullDate))
		{
			return null;
		}
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp.getTime());
		// The month node carries the language key, e.g. MONTH3, not a localized name, leaving the
		// lookup to whatever consumes the XML; day and year are plain numbers.
		Integer monthId = new Integer(calendar.get(Calendar.MONTH) + 1);
		String monthLangKey = "MONTH" + monthId.toString();
		
		StringBuffer buf = new StringBuffer();
		
		buf.append(Xml.getFieldXml(DAYTAG, calendar.get(Calendar.DAY_OF_MONTH)));
		buf.append(Xml.getFieldXml(MONTHTAG, monthLangKey));
		buf.append(Xml.getFieldXml(YEARTAG, calendar.get(Calendar.YEAR)));
		
		return buf.toString();
	}
	
	public static String getDateAndTimeNodes(Timestamp timestamp) throws  InvalidParameterException
	{
		Timestamp nullDate = BaseAttrValue.zeroTime;

		if ((timestamp == null)||timestamp.equals(nullDate))
		{
			return null;
		}
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp.getTime());
		Integer monthId = new Integer(calendar.get(Calendar.MONTH) + 1);
		String monthLangKey = "MONTH" + monthId.toString();
		
		StringBuffer buf = new StringBuffer();
		
		buf.append(Xml.getFieldXml(DAYTAG, calendar.get(Calendar.DAY_OF_MONTH)));
		buf.append(Xml.getFieldXml(MONTHTAG, monthLangKey));
		buf.append(Xml.getFieldXml(YEARTAG, calendar.get(Calendar.YEAR)));
		// Unlike day and year, hour and minute are passed as zero-padded strings, e.g. 7:04 gives
		// hour "07" and minute "04".
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String hourString;
		if(hour < 10)
		{
			hourString = "0" + hour;
		} else
		{
			hourString = hour + "";
		}
		buf.append(Xml.getFieldXml(HOURTAG, hourString));
		int minute = calendar.get(Calendar.MINUTE);
		String minuteString;
		if(minute < 10)
		{
			minuteString = "0" + minute;
		} else
		{
			minuteString = minute + "";
		}
		buf.append(Xml.getFieldXml(MINUTETAG, minuteString));
		
		return buf.toString();
	}
	
	public static void writeXMLHeader(StringBuffer buf)
	{
		// Call this before appending any element, since an XML declaration is valid only at the
		// very start of a document.
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	}
	
	public static void writeHostURL(StringBuffer buf, NotificationProperties data)
	throws XmlException, InvalidParameterException
	{
		writeHostURL(buf, data.getHostURL());
	}
	
	public static void writeHostURL(StringBuffer buf, String hostURL)
	throws XmlException, InvalidParameterException
	{
		buf.append(Xml.getFieldXml(HOSTURLTAG, hostURL));
	}
	
	public static void writeTimezone(StringBuffer buf, NotificationProperties data)
	throws XmlException, InvalidParameterException
	{
		writeTimezone(buf, data.getTimezone());
	}
	
	public static void writeTimezone(StringBuffer buf, TimeZone tz)
	throws XmlException, InvalidParameterException
	{
		// The daylight flag is false, so the standard-time short name is written even for zones
		// currently observing daylight saving time.
		buf.append(Xml.getFieldXml(TIMEZONETAG, tz.getDisplayName(false, TimeZone.SHORT)));
	}
	
	public static String removeDeletedObjectNameSuffix(String objectName)
	{
		// Stays null when StringUtils.checkForValue rejects the name, so null input gives null.
		String result = null;
		// strip the deleted suffix, which starts at the last deleted symbol
		if(StringUtils.checkForValue(objectName))
		{
			// if it doesn't contain the symbol, the object is not deleted
			// and the name is returned as is.
			if(!objectName.contains("\ufffd"))
				return objectName;
			
			// lastIndexOf cuts only from the final marker: writing M for the marker, "aMbMc"
			// becomes "aMb", and a name that starts with its only marker becomes an empty string.
			int charIndex = objectName.lastIndexOf
									("\ufffd");
			result = objectName.substring(0, charIndex);
		}
		return result;
	}
}
