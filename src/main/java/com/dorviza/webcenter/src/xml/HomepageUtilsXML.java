/*
 * Builds an approval_docs_to_followup element that holds one approval_doc_to_followup entry per
 * approval master view, with each entry's contents produced by ComplexApprovalMasterXml.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.view.ComplexApprovalMasterView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Iterator;
import java.util.Vector;

public class HomepageUtilsXML {

	public static final String XMLAPPROVALDOCSTOFOLLOWUPROOTTAG = "approval_docs_to_followup";
	public static final String XMLAPPROVALDOCTOFOLLOWUPTAG = "approval_doc_to_followup";
	public static final String XMLAPPROVALSTATUSLISTTAG = "approval_status_list";
	public static final String XMLPROJECTIDTAG = "project_id";
	public static final String XMLPROJECTNAMETAG = "project_name";

	public static String getApprovalDocsToFollowUpXML(
			Vector<ComplexApprovalMasterView> approvalMasterList) throws InvalidParameterException,
			XmlException {
		
		StringBuffer xmlBuffer = new StringBuffer();
		
		// One converter is created per call and reused for every view in the list.
		ComplexApprovalMasterXml complexApprovalMasterXml = new ComplexApprovalMasterXml();
		
		xmlBuffer.append(Xml.getBeginTag(XMLAPPROVALDOCSTOFOLLOWUPROOTTAG)).append("\r\n");
		
		// The list must not be null, because its iterator is taken directly. An empty list yields
		// just the root begin and end tags, each followed by CRLF.
		Iterator<ComplexApprovalMasterView> iterator = approvalMasterList.iterator();
		while(iterator.hasNext()) 
		{
			ComplexApprovalMasterView appMasterView = iterator.next();
		
			xmlBuffer.append(Xml.getBeginTag(XMLAPPROVALDOCTOFOLLOWUPTAG)).append("\r\n");
		
			xmlBuffer.append(complexApprovalMasterXml.getInXml(appMasterView));
		
			xmlBuffer.append(Xml.getEndTag(XMLAPPROVALDOCTOFOLLOWUPTAG)).append("\r\n");
		}
		
		xmlBuffer.append(Xml.getEndTag(XMLAPPROVALDOCSTOFOLLOWUPROOTTAG)).append("\r\n");
		
		return xmlBuffer.toString();
	}
	
}
