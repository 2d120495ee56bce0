/*
 * Builds the XML strings for email configuration screens. getInXml wraps the current settings in
 * email_env and then current, and getStateInXml reports the queued and added counts from a Pair
 * inside email_state. getEmailProtocolOptions lists every EmailAuthProtocols constant with its
 * name as the value and its label. The first two build text with a StringBuilder and the static
 * Xml helpers, while the option list uses an XmlWriter over a StringWriter.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.enums.EmailAuthProtocols;
import com.dorviza.webcenter.mail.EmailConfig;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;
import com.dorviza.webcenter.src.util.XmlWriter;

import java.io.StringWriter;
import java.util.Arrays;

/**
 * Helper methods used to stream in XML object data associated with the Email
 * Setup.
 */
public class EmailSetupXml extends BaseObjectXml {

	private static final String XMLTAG = "email_env";
	private static final String XMLCURRENTTAG = "current";
	private static final String XMLPROTOCOLTAG = "protocol";
	private static final String XMLTLSVERSIONTAG = "tlsversion";
	private static final String XMLHOSTTAG = "host";
	private static final String XMLAUTHPROTOCOLTAG = "auth_protocol";
	private static final String XMLPORTTAG = "port";
	private static final String XMLFROMTAG = "from_address";
	private static final String XMLUSERNAMETAG = "user_name";
	public static final String XMLENABLED = "enabled";
	public static final String XMLDEGUG = "debug";
	public static final String XMLENTRAIDTAG = "entra_id";
	public static final String XMLAPPLICATIONIDTAG = "application_id";

	private static final String XMLSTATETAG = "email_state";
	public static final String XMLQUEUED = "queued";
	public static final String XMLADDED = "added";

	Xml xmlUtility = new Xml();
	
	/**
	 * Stream in the EmailSetup Data
	 * 
	 * @param currentSettings
	 * @return String containing the XML for email setup
	 * @throws XmlException
	 * @throws InvalidParameterException
	 */
	public String getInXml(EmailConfig currentSettings) throws XmlException, InvalidParameterException {
		// The output begins with a CRLF before the email_env element, so it starts on its own line
		// when appended to other text.
		StringBuilder xmlBuffer = new StringBuilder();

		xmlBuffer.append("\r\n");

		xmlBuffer.append(Xml.getBeginTag(XMLTAG));
		xmlBuffer.append("\r\n");
		writeCurrentSettings(xmlBuffer, currentSettings);
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");

		return xmlBuffer.toString();
	}

	/**
	 * Settings are written in a fixed order: protocol, TLS version, host, port, auth protocol,
	 * user name, Entra ID, application id, from address, then the enabled and debug flags.
	 */
	private void writeCurrentSettings(StringBuilder xmlBuffer, EmailConfig currentSettings)
			throws XmlException, InvalidParameterException {
		xmlBuffer.append(Xml.getBeginTag(XMLCURRENTTAG)).append("\r\n");
		xmlBuffer.append(Xml.getFieldXml(XMLPROTOCOLTAG, currentSettings.getProtocol()));
		xmlBuffer.append(Xml.getFieldXml(XMLTLSVERSIONTAG, currentSettings.getTLSVersion()));
		xmlBuffer.append(Xml.getFieldXml(XMLHOSTTAG, currentSettings.getHostUrl()));
		xmlBuffer.append(Xml.getFieldXml(XMLPORTTAG, currentSettings.getHostPort()));
		// The auth protocol is written as its enum constant name, the same text that
		// getEmailProtocolOptions uses as each option's value, so the stored setting can be
		// matched to a listed option. A null auth protocol throws NullPointerException here.
		xmlBuffer.append(Xml.getFieldXml(XMLAUTHPROTOCOLTAG, currentSettings.getEmailAuthProtocol().name()));
		xmlBuffer.append(Xml.getFieldXml(XMLUSERNAMETAG, currentSettings.getUsername()));
		xmlBuffer.append(Xml.getFieldXml(XMLENTRAIDTAG, currentSettings.getEntraId()));
		xmlBuffer.append(Xml.getFieldXml(XMLAPPLICATIONIDTAG, currentSettings.getApplicationId()));
		xmlBuffer.append(Xml.getFieldXml(XMLFROMTAG, currentSettings.getFromAddress()));
		// The flags are turned into the literal text "true" or "false" before being passed to
		// getFieldXml.
		xmlBuffer.append(Xml.getFieldXml(XMLENABLED, booleanToEmailSetupXMLString(currentSettings.isEnabled())));
		xmlBuffer.append(Xml.getFieldXml(XMLDEGUG, booleanToEmailSetupXMLString(currentSettings.isDebug())));


		xmlBuffer.append(Xml.getEndTag(XMLCURRENTTAG));
		xmlBuffer.append("\r\n");
	}

	/**
	 * Maps true to "true" and false to "false"; no other output is possible.
	 */
	private String booleanToEmailSetupXMLString(boolean value) {
		return value ? "true" : "false";
	}

	/**
	 * The left value of the pair becomes queued and the right value becomes added. For example, a
	 * pair of 3 and 7 yields queued 3 and added 7. A null on either side throws
	 * NullPointerException through toString.
	 */
	public String getStateInXml(Pair<Long, Long> state) throws XmlException, InvalidParameterException {
		StringBuilder xmlBuffer = new StringBuilder();

		xmlBuffer.append("\r\n");
		xmlBuffer.append(Xml.getBeginTag(XMLSTATETAG));
		xmlBuffer.append("\r\n");
		xmlBuffer.append(Xml.getFieldXml(XMLQUEUED, state.getLeft().toString()));
		xmlBuffer.append(Xml.getFieldXml(XMLADDED, state.getRight().toString()));
		xmlBuffer.append(Xml.getEndTag(XMLSTATETAG));
		xmlBuffer.append("\r\n");

		return xmlBuffer.toString();
	}

	/**
	 * Creates an XML string containing the authentication protocol options based on EmailAuthProtocols.
	 *
	 * @return String containing the XML
	 * @throws XmlException
	 * @throws InvalidParameterException
	 */
	public String getEmailProtocolOptions() throws XmlException, InvalidParameterException {
		// These tag names are local to the option list; "protocol" here names each option element
		// and is separate from the current-settings protocol field.
		final String OPTIONS_TAG = "email_protocols";
		final String OPTION_TAG = "protocol";
		StringWriter stringWriter = new StringWriter();
		XmlWriter xmlWriter = new XmlWriter(stringWriter);
		xmlWriter.startTag(OPTIONS_TAG);
		// Options appear in the declaration order given by values(). For each constant, its name()
		// goes into value and getLabel() into label, inside its own protocol element.
		Arrays.stream(EmailAuthProtocols.values()).forEach(option -> xmlWriter.startTag(OPTION_TAG)
			.text("value", option.name())
			.text("label", option.getLabel())
			.endTag(OPTION_TAG));
		xmlWriter.endTag(OPTIONS_TAG);
		// The result is whatever the XmlWriter has passed to the StringWriter by the time the
		// closing email_protocols tag is written.
		return stringWriter.toString();
	}
}
