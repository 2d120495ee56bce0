/*
 * Renders one approval status as an approval_status element. The element has an opening tag with
 * the object ID, then the BaseObjectXml fields, then the status code, document version ID, user ID
 * and approval date, and a closing tag followed by CRLF.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ApprovalStatus;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class ApprovalStatusXml
        extends BaseObjectXml
{
	public static final String XMLTAG = "approval_status";

	private static final String XMLSTATUSIDTAG = "status_id";

	private static final String XMLDOCVERIDNAMETAG = "doc_version_id";

	private static final String XMLUSERIDNAMETAG = "user_id";

	private static final String XMLDATENAMETAG = "approval_date";

	Xml xmlUtility = new Xml();

	public ApprovalStatusXml()
	{
	}

	public String getInXml(ApprovalStatus approvalStatus)
            throws XmlException,
            InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();

		// The object ID goes into the opening tag as an attribute, and the base fields follow it,
		// as in the other serializers here.
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, approvalStatus.getObjectID())); // add opening tag
		xmlBuffer.append(super.getFieldsInXml(approvalStatus)); // add the fields

		xmlBuffer.append(Xml.getFieldXml(XMLSTATUSIDTAG, approvalStatus.getApprovalStatus()));
		xmlBuffer.append(Xml.getFieldXml(XMLDOCVERIDNAMETAG, approvalStatus.getVersionID()));
		xmlBuffer.append(Xml.getFieldXml(XMLUSERIDNAMETAG, approvalStatus.getUserID()));
		// The approval date is not a field of its own; it is read from the modification timestamp.
		xmlBuffer.append(Xml.getFieldXml(XMLDATENAMETAG, approvalStatus.getModTimeStamp()));

		xmlBuffer.append(Xml.getEndTag(XMLTAG)); // add the closing tag
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}

}
