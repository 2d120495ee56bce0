/*
 * Writes password policy values as one password_settings element holding one child field per
 * setting, in a fixed order, followed by CRLF.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.PasswordSettings;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class PasswordSettingsXml extends BaseObjectXml {

	public static final String XMLTAG = "password_settings"; 

	private static final String XMLCOMPLEXPASSWORDSREQUIREDTAG = "complex_passwords_required";
	private static final String XMLMAPASSWORDAGEDAYSTAG = "max_password_age_days";
	private static final String XMLAPPORVALPASSWORDREQUIREDTAG = "approval_password_required";
	private static final String XMLALLOWALTPASSWORD = "allow_alternative_password";
	private static final String XMLMAXCONSECUTIVEFAILEDLOGINS = "max_consecutive_failed_logins";
	private static final String XMLMAXCONSECUTIVEFAILEDLOGINSENABLED = "max_consecutive_failed_logins_enabled";
	private static final String XMLMINPASSWORDLENGTH = "min_password_length";
	private static final String XMLMINUNIQUEPASSWORDS = "min_unique_passwords";
	private static final String XMLREQUSERNAMERETYPE = "require_username_retype";
	private static final String XMLINPUTAUTOCOMPLETE = "allow_input_auto_complete";


	/**
	 * Static and stateless; each call builds a fresh buffer, so the output depends only on the
	 * passed settings object.
	 */
	public static String getInXml(PasswordSettings passwordSettings)
			throws XmlException, InvalidParameterException {

		StringBuffer xmlBuffer = new StringBuffer();

		//basic password settings.
		xmlBuffer.append(Xml.getBeginTag(XMLTAG));
		// The order of these appends fixes the child element order inside password_settings.
		xmlBuffer.append(Xml.getFieldXml(XMLCOMPLEXPASSWORDSREQUIREDTAG, passwordSettings.getComplexPasswordsRequired())); 
		xmlBuffer.append(Xml.getFieldXml(XMLMAPASSWORDAGEDAYSTAG, passwordSettings.getMaxPasswordAgeDays()));
		xmlBuffer.append(Xml.getFieldXml(XMLAPPORVALPASSWORDREQUIREDTAG, passwordSettings.getApprovalPasswordRequired()));
		xmlBuffer.append(Xml.getFieldXml(XMLALLOWALTPASSWORD, passwordSettings.getAllowAlternativePassword()));
		xmlBuffer.append(Xml.getFieldXml(XMLMAXCONSECUTIVEFAILEDLOGINS, passwordSettings.getMaxConsecutiveFailedLogins()));
		xmlBuffer.append(Xml.getFieldXml(XMLMAXCONSECUTIVEFAILEDLOGINSENABLED, passwordSettings.isMaxConsecutiveFailedLoginsEnabled()));
		xmlBuffer.append(Xml.getFieldXml(XMLMINPASSWORDLENGTH, passwordSettings.getMinimumPasswordLength()));
		// The min_unique_passwords element carries the enforced password history count.
		xmlBuffer.append(Xml.getFieldXml(XMLMINUNIQUEPASSWORDS, passwordSettings.getEnforcedPasswordHistory()));
		// The username-retype setting is written as its integer value from getIntValue, not as its
		// name or as a boolean.
		xmlBuffer.append(Xml.getFieldXml(XMLREQUSERNAMERETYPE, passwordSettings.getRequireUserNameRetype().getIntValue()));
		// The allow_input_auto_complete element is filled from the signature auto-complete flag.
		xmlBuffer.append(Xml.getFieldXml(XMLINPUTAUTOCOMPLETE, passwordSettings.isSignatureAutoCompleteEnabled()));
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		// CRLF after the closing tag separates this element from whatever is appended next.
		xmlBuffer.append("\r\n");
		return(xmlBuffer.toString());
	}
}
