package com.dorviza.webcenter.src.xml;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.documentreference.DocRefHierarchyDataHelper;
import com.dorviza.webcenter.src.documentreference.DocumentReferenceAttributeUtil;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfo;
import com.dorviza.webcenter.src.root.DocumentRefAttrProperty;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

/**
 * Builds document reference XML data (for reuse in java & jsp).
 */
public class DocumentReferenceAttributeViewXml extends BaseObjectXml
{
	//Attribute XML tags
	public static final String DOCNAMETAG   = "dn";
	public static final String PROPLISTTAG  = "prlist";
	public static final String PROPTAG 	    = "pr";
	public static final String PROPNAMETAG  = "prn";
	public static final String PROPVALUETAG = "prv";
	public static final String APPSTATUSTAG = "astat";
	public static final String VERCOUNTER = "dvidx";
	public static final String DOCTHUMBNAIL = "thumb_url";
	public static final String DOCIDTAG = "doc_id";
	
	private DocumentReferenceAttributeXml _documentReferenceAttributeXml = new DocumentReferenceAttributeXml();
	private DocumentReferenceAttrPropXml _documentReferenceAttrPropXml = new DocumentReferenceAttrPropXml();

	/**
	 * Get document reference attribute view list as XML.
	 * 
	 * @param docReferenceViews List of DocumentReferenceAttributeView
	 */
	public String getInXml(Vector<DocumentReferenceAttributeView> docReferenceViews) throws XmlException, InvalidParameterException  {
		boolean includeListTags = true;
		boolean sdkFormat = false;
		return getInXml(docReferenceViews, includeListTags, sdkFormat, null);
	}
	
	/**
	 * Get document reference attribute view list as XML.
	 * 
	 * @param docReferenceViews List of DocumentReferenceAttributeView
	 * @param referencedDocuments Referenced documents, optional. When present, the document reference XML will be built recursively.
	 */
	public String getInXml(Vector<DocumentReferenceAttributeView> docReferenceViews, DocRefHierarchyDataHelper referencedDocuments) throws InvalidParameterException  {
		boolean includeListTags = true;
		boolean sdkFormat = false;
		return getInXml(docReferenceViews, includeListTags, sdkFormat, referencedDocuments);
	}

	/**
	 * Get document reference attribute view list as XML.
	 * 
	 * @param docAttributeList List of DocumentReferenceAttributeView
	 * @param includeListTags
	 * @param sdkFormat Indicates if only SDK fields must be returned. Here it is supposed to be used for reference attributes having string or restriset attributes as properties.
	 */
	public String getInXml(Vector<DocumentReferenceAttributeView> docAttributeList, boolean includeListTags, boolean sdkFormat) throws InvalidParameterException  {
		return getInXml(docAttributeList, includeListTags, sdkFormat, null);
	}

	/**
	 * Get document reference attribute view list as XML.
	 * 
	 * @param docAttributeList List of DocumentReferenceAttributeView
	 * @param includeListTags
	 * @param sdkFormat Indicates if only SDK fields must be returned. Here it is supposed to be used for reference attributes having string or restriset attributes as properties.
	 * @param referencedDocuments Referenced documents, optional. When present, the document reference XML will be built recursively.
	 */
	public String getInXml(Vector<DocumentReferenceAttributeView> docAttributeList, boolean includeListTags, boolean sdkFormat, DocRefHierarchyDataHelper referencedDocuments) throws InvalidParameterException {
		// Null or empty input returns an empty string, so even with includeListTags no empty drs
		// element is written.
		if (docAttributeList == null || docAttributeList.size() == 0)
			return "";

		StringBuffer xmlBuffer = new StringBuffer();

		if (includeListTags)
			xmlBuffer.append(Xml.getBeginTag(DocumentReferenceAttributeXml.XMLLISTTAG));
		
		// Sorts the caller's vector in place, so the caller sees the reordered list afterwards.
		DocumentReferenceAttributeUtil.sortByOrder(docAttributeList);
		
		for (DocumentReferenceAttributeView docReferenceView : docAttributeList) {
			xmlBuffer.append(getInXml(docReferenceView, sdkFormat, referencedDocuments));
		}

		if (includeListTags)
			xmlBuffer.append(Xml.getEndTag(DocumentReferenceAttributeXml.XMLLISTTAG));
		
		xmlBuffer.append("\r\n");

		return xmlBuffer.toString();
	}
	
	/**
	 * Get basic fields as XML for a document reference attribute view
	 */
	public String getBasicFieldsInXml(DocumentReferenceAttributeView docReferenceView) {
		StringBuffer xmlBuffer = new StringBuffer();

		if (docReferenceView.getDocumentName() != null)
		    xmlBuffer.append(Xml.getFieldXml(DocumentReferenceAttributeViewXml.DOCNAMETAG, docReferenceView.getDocumentName()));

		// Approval status is written only when a cycle exists (not NO_RULE) and the status ID is
		// well formed; both conditions are needed.
		if (docReferenceView.getApprovalCycle() != DocVersionApprovalInfo.ApprovalCycleStates.NO_RULE && 
				IdGenerator.isIDFormat(docReferenceView.getApprovalStatusID())) 
		{
			String appStatus = ComplexApprovalRuleXml.approvalStatusIDToString(docReferenceView.getApprovalStatusID());
			xmlBuffer.append(Xml.getFieldXml(DocumentReferenceAttributeViewXml.APPSTATUSTAG, appStatus));
		}

		// A version counter of -1 means unknown and is not emitted.
		if (docReferenceView.getVersionCounter() != -1) {
			xmlBuffer.append(Xml.getFieldXml(DocumentReferenceAttributeViewXml.VERCOUNTER, docReferenceView.getVersionCounter()));
		}
		
		if (StringUtils.checkForValue(docReferenceView.getThumbnailURL())) {
			xmlBuffer.append(Xml.getFieldXml(DocumentReferenceAttributeViewXml.DOCTHUMBNAIL, docReferenceView.getThumbnailURL()));
		}

		return xmlBuffer.toString();
	}

	/**
	 * Get one document reference attribute view as XML.
	 * 
	 * @param docView Document reference attribute view
	 * @param sdkFormat Indicates if only SDK fields must be returned. Here it is supposed to be used for reference attributes having string or restriset attributes as properties.
	 * @param referencedDocuments Referenced documents, optional. When present, the document reference XML will be built recursively. 
	 */
	private String getInXml(DocumentReferenceAttributeView docView, boolean sdkFormat, DocRefHierarchyDataHelper referencedDocuments) throws InvalidParameterException  {
		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(Xml.getBeginTag(DocumentReferenceAttributeXml.XMLTAG));
		
		DocVersion referencedDoc = null;
		// The referenced version is looked up only when hierarchy data is supplied; a null result
		// means no nested attributes are written for this reference.
		String refVersionID = docView.getDocVersionID();
		if (referencedDocuments != null) {
			referencedDoc = referencedDocuments.get(refVersionID);
		}
		
		//IMPORTANT in this order: first xml of basic fields (dn, astat), then from getFieldsInXml (dr->dv), and then property list (refatts->att)
		if (!sdkFormat)
			xmlBuffer.append(getBasicFieldsInXml(docView));
		// In SDK format the basic fields are skipped, so this dr element starts directly with the
		// dv field.
		xmlBuffer.append(_documentReferenceAttributeXml.getFieldsInXml(docView, sdkFormat, referencedDoc, referencedDocuments));
		
		Vector<DocumentRefAttrProperty> docRefProps = docView.getDocRefProperties();
		if (docRefProps != null)
			xmlBuffer.append(_documentReferenceAttrPropXml.getInXml(docRefProps, sdkFormat));

		xmlBuffer.append(Xml.getEndTag(DocumentReferenceAttributeXml.XMLTAG));
		xmlBuffer.append("\r\n");

		return xmlBuffer.toString();
	}
}
