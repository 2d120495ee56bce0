/*
 * Wraps the XML of each approval status in an approval_status_list element. One ApprovalStatusXml
 * is reused to render every item, in Vector order.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ApprovalStatus;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

public class ApprovalStatusListXml
        extends BaseObjectXml
{
	public static final String XMLTAG = "approval_status_list";

	public ApprovalStatusListXml()
	{
	}

	/**
	 * The list must not be null, since size() is called directly, and every element must be an
	 * ApprovalStatus. An empty list still yields the opening and closing list tags, each followed
	 * by CRLF.
	 */
	public String getInXml(Vector approvalStatusList)
            throws XmlException,
            InvalidParameterException
	{
		// holds the xml-until here.
		StringBuffer xmlBuffer = new StringBuffer();
		ApprovalStatusXml approvalStatusXml = new ApprovalStatusXml();


		xmlBuffer.append(Xml.getBeginTag(XMLTAG)).append("\r\n");
		for (int i = 0; i < approvalStatusList.size(); i++)
		{
			xmlBuffer.append(approvalStatusXml.getInXml((ApprovalStatus) approvalStatusList.elementAt(i)));
		}
		xmlBuffer.append(Xml.getEndTag(XMLTAG)).append("\r\n");

		return xmlBuffer.toString();
	}
}
