/*
 * Serializes an approval rule to XML, either streamed to a Writer or built as a String. Both paths
 * emit the same sequence. It starts with the opening tag and the rule's object ID, then the base
 * fields, then the owner and project IDs. Next comes an approval_actions block of five
 * notification settings. Last are the closing tags, each followed by CRLF. Each setting is a short
 * code that getRuleValue maps to one of the NOTIFY_* names before it is written.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ApprovalRule;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;

public class ApprovalRuleXml
        extends BaseObjectXml
{
	public static final String XMLTAG = "approval_rules";
	public static final String XMLOWNERTAG = "owner_id";
	public static final String XMLPROJECTTAG = "project_id";
	public static final String XMLACTIONSTAG = "approval_actions";
	private static final String XMLSTARTEDTAG = "action_approval_started";
	private static final String XMLALLUSERSSUBMITTEDTAG = "action_all_users_submitted";
	private static final String XMLALLAPPROVEDTAG = "action_all_approved";
	private static final String XMLONEREJECTEDTAG = "action_one_rejected";
	private static final String XMLONESUBMITTEDTAG = "action_one_submitted";
	//the following are the notification strategies, by rule value
 	// NOTIFY_ALL = 0
 	// NOTIFY_PM = 1
 	// NOTIFY_PMANDAPPROVERS = 2
 	// NOTIFY_ALLMEMBERS = 3
	public static final String NOTIFY_ALL = "NOTIFY_ALL";
	public static final String NOTIFY_PM = "NOTIFY_PM";
	public static final String NOTIFY_PMANDAPPROVERS = "NOTIFY_PMANDAPPROVERS";
	public static final String NOTIFY_ALLMEMBERS = "NOTIFY_ALLMEMBERS";


	public ApprovalRuleXml()
	{
	}

	/**
	 * Writes everything between the rule's own opening and closing tags, including the CRLF after
	 * approval_actions. Writer failures propagate as IOException, and whatever was already written
	 * stays in the stream.
	 */
	protected void dumpFieldsInXml(ApprovalRule rule, Writer xmlWriterStream)
            throws IOException,
            XmlException,
            InvalidParameterException
	{
		xmlWriterStream.write(super.getFieldsInXml(rule));
		xmlWriterStream.write(Xml.getFieldXml(XMLOWNERTAG, rule.getOwnerID()));
		xmlWriterStream.write(Xml.getFieldXml(XMLPROJECTTAG, rule.getProjectID()));
		xmlWriterStream.write(Xml.getBeginTag(XMLACTIONSTAG));
		// Each tag takes the code from the getter on its own line, for example
		// action_all_users_submitted from isNotify_AppCycleFinished. So reordering these lines
		// changes only element order, while changing a getter changes which setting a tag reports.
		xmlWriterStream.write(Xml.getFieldXml(XMLSTARTEDTAG, getRuleValue(rule.isNotify_AppCycleStarted())));
		xmlWriterStream.write(Xml.getFieldXml(XMLALLUSERSSUBMITTEDTAG, getRuleValue(rule.isNotify_AppCycleFinished())));
		xmlWriterStream.write(Xml.getFieldXml(XMLALLAPPROVEDTAG, getRuleValue(rule.isNotify_UserApproval())));
		xmlWriterStream.write(Xml.getFieldXml(XMLONEREJECTEDTAG, getRuleValue(rule.isNotify_UserRejection())));
		xmlWriterStream.write(Xml.getFieldXml(XMLONESUBMITTEDTAG, getRuleValue(rule.isNotify_UserStateChange())));
		xmlWriterStream.write(Xml.getEndTag(XMLACTIONSTAG));
		xmlWriterStream.write("\r\n");
	}

	/**
	 * Compares the code against the four ApprovalRule.Notifications constants in turn and returns
	 * the first match, so a code equal to EMAIL_PROJECTOWNER gives "NOTIFY_PM". Any code outside
	 * the four gives "", and the caller still passes that to getFieldXml rather than dropping the
	 * element.
	 */
	private String getRuleValue(short value)
	{
		if (value == ApprovalRule.Notifications.EMAIL_ALLUSERS){
			return NOTIFY_ALL;
		} else if (value == ApprovalRule.Notifications.EMAIL_PROJECTOWNER) {
			return NOTIFY_PM;
		} else if (value ==ApprovalRule.Notifications.EMAIL_PMANDAPPROVERS) {
			return NOTIFY_PMANDAPPROVERS;
		} else if (value ==ApprovalRule.Notifications.EMAIL_ALLMEMBERS) {
			return NOTIFY_ALLMEMBERS;
		}else {
			return "";
		}
}
/**
 * Wraps dumpFieldsInXml in the rule's ID-bearing tag, so its output matches getInXml(ApprovalRule)
 * character for character.
 */
public void getInXml(ApprovalRule rule, Writer xmlWriterStream)
        throws IOException,
        XmlException,
        InvalidParameterException
	{
		xmlWriterStream.write(Xml.getBeginTagWithIdAttribute(XMLTAG, rule.getObjectID()));
		dumpFieldsInXml(rule, xmlWriterStream);
		xmlWriterStream.write(Xml.getEndTag(XMLTAG));
		xmlWriterStream.write("\r\n");
	}

	/**
	 * Builds the same text as the Writer overload in memory. It repeats the field sequence instead
	 * of delegating to dumpFieldsInXml, so any field added there must also be added here to keep
	 * the two outputs equal.
	 */
	public String getInXml(ApprovalRule rule)
            throws XmlException,
            InvalidParameterException
	{
		// holds the xml-until here.
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, rule.getObjectID()));
		xmlBuffer.append(super.getFieldsInXml(rule));
		xmlBuffer.append(Xml.getFieldXml(XMLOWNERTAG, rule.getOwnerID()));
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTTAG, rule.getProjectID()));
		xmlBuffer.append(Xml.getBeginTag(XMLACTIONSTAG));
		xmlBuffer.append(Xml.getFieldXml(XMLSTARTEDTAG, getRuleValue(rule.isNotify_AppCycleStarted())));
		xmlBuffer.append(Xml.getFieldXml(XMLALLUSERSSUBMITTEDTAG, getRuleValue(rule.isNotify_AppCycleFinished())));
		xmlBuffer.append(Xml.getFieldXml(XMLALLAPPROVEDTAG, getRuleValue(rule.isNotify_UserApproval())));
		xmlBuffer.append(Xml.getFieldXml(XMLONEREJECTEDTAG, getRuleValue(rule.isNotify_UserRejection())));
		xmlBuffer.append(Xml.getFieldXml(XMLONESUBMITTEDTAG, getRuleValue(rule.isNotify_UserStateChange())));
		xmlBuffer.append(Xml.getEndTag(XMLACTIONSTAG));
		xmlBuffer.append("\r\n");
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}
}
