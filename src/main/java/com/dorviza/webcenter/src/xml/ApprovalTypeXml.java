/*
 * Renders one approval type as an approval_type element. It writes an ID-bearing opening tag, the
 * BaseObjectXml fields, then type name, label tag, approval level, display order and icon in a
 * fixed order, and ends with the closing tag and CRLF. Unlike AnnotationXml, no field here is
 * checked for emptiness: all five are always emitted, so an empty value still gets its own element
 * from getFieldXml.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ApprovalType;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class ApprovalTypeXml
	extends BaseObjectXml
{

	public static final String XMLTAG = "approval_type";

	private static final String XMLTYPENAMETAG = "type_name";

	private static final String XMLLABELTAG = "label_tag";

	private static final String XMLAPPROVALLEVELTAG = "approval_level";

	private static final String XMLDISPLAYORDERTAG = "display_order";

	private static final String XMLICON = "icon";

	Xml xmlUtility = new Xml();

	public ApprovalTypeXml()
	{
	}

	public String getInXml(ApprovalType approvalType)
		throws XmlException,InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG,approvalType.getObjectID())); // add opening tag
		xmlBuffer.append(super.getFieldsInXml(approvalType)); // add the fields

		xmlBuffer.append(Xml.getFieldXml(XMLTYPENAMETAG,approvalType.getTypeName()));
		xmlBuffer.append(Xml.getFieldXml(XMLLABELTAG,approvalType.getLabelTag()));
		xmlBuffer.append(Xml.getFieldXml(XMLAPPROVALLEVELTAG,approvalType.getApprovalLevel()));
		// The display order is read through getDisplayOder, and the name is spelled that way on
		// ApprovalType.
		xmlBuffer.append(Xml.getFieldXml(XMLDISPLAYORDERTAG,approvalType.getDisplayOder()));
		xmlBuffer.append(Xml.getFieldXml(XMLICON,approvalType.getIcon()));

		xmlBuffer.append(Xml.getEndTag(XMLTAG)); // add the closing tag
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}

}
