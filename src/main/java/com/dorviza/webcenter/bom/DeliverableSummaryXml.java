/*
 * Turns one DeliverablesSummaryView into an XML fragment: an approval_status element opened with
 * the status id, holding name, count, icon, project_id, approval_cycle and label_tag children. The
 * String overload builds the text; the Writer overload calls it and writes the result, leaving
 * flushing and closing to the caller.
 */
package com.dorviza.webcenter.bom;

import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;
import com.dorviza.webcenter.src.xml.BaseObjectXml;

import java.io.IOException;
import java.io.Writer;

public class DeliverableSummaryXml extends BaseObjectXml{
	
	public static final String XMLTAG = "approval_status";
	public static final String XMLCYCLETAG = "approval_cycle";
	public static final String XMLNAMETAG = "name";
	public static final String XMLCOUNTTAG = "count";
	public static final String XMLICONTAG = "icon";
	public static final String XMLPROJECTIDTAG = "project_id";
	public static final String XMLLABELTAG = "label_tag";

	public void dumpFieldsInXml(DeliverablesSummaryView dAppStatus,Writer xmlWriterStream)throws  IOException, XmlException, InvalidParameterException{
		String xmlString = dumpFieldsInXml(dAppStatus);
		xmlWriterStream.write(xmlString);
	}
	
	public String dumpFieldsInXml(DeliverablesSummaryView dAppStatus)throws  IOException, XmlException, InvalidParameterException{
		StringBuffer xmlBuffer = new StringBuffer();
		// Opened with the approval status id; the end tag is appended last, so all six children
		// nest inside it.
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, dAppStatus.getApprovalStatusId()));
		xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, dAppStatus.getApprovalStatus()));
		xmlBuffer.append(Xml.getFieldXml(XMLCOUNTTAG, dAppStatus.getApprovalStatusCount()));
		xmlBuffer.append(Xml.getFieldXml(XMLICONTAG, dAppStatus.getIcon()));
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTIDTAG, dAppStatus.getProjectId()));
		// An unset cycle is written as its default, -1, as it stands; display order is not written
		// at all.
		xmlBuffer.append(Xml.getFieldXml(XMLCYCLETAG, dAppStatus.getApprovalCycle()));
		xmlBuffer.append(Xml.getFieldXml(XMLLABELTAG, dAppStatus.getLabelTag()));
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		return xmlBuffer.toString();
	}
}
