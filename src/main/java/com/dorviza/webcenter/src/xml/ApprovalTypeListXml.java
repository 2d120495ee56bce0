/*
 * Produces an approval_type_list element that holds one approval_type fragment per entry, in
 * Vector order. A single ApprovalTypeXml renders every item.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ApprovalType;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

public class ApprovalTypeListXml
	extends BaseObjectXml
{

	public static final String XMLTAG = "approval_type_list";

	public ApprovalTypeListXml()
	{
	}

	/**
	 * A null list throws at size(). An empty list yields only the opening and closing tags, with
	 * CRLF after each.
	 */
	public String getInXml(Vector<ApprovalType> approvalTypeList)
		throws XmlException,InvalidParameterException
	{
		// holds the xml-until here.
		StringBuffer xmlBuffer = new StringBuffer();
		ApprovalTypeXml approvalTypeXml = new ApprovalTypeXml();


		xmlBuffer.append(Xml.getBeginTag(XMLTAG)).append("\r\n");
		for (int i=0; i<approvalTypeList.size();i++)
		{
			xmlBuffer.append(approvalTypeXml.getInXml(approvalTypeList.elementAt(i)));
		}
		xmlBuffer.append(Xml.getEndTag(XMLTAG)).append("\r\n");

		return xmlBuffer.toString();
	}

}
