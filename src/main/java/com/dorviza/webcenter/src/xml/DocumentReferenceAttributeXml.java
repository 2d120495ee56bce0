package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.documentreference.DocRefHierarchyDataHelper;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocumentReferenceAttribute;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.List;

/**
 * Provides document reference attribute XML data (for reuse in java & jsp).
 */
public class DocumentReferenceAttributeXml extends BaseObjectXml
{
	public static final String XMLTAG 	= "dr";
	public static final String XMLLISTTAG 	= "drs";

	public static final String DOCREFIDTAG = "id";
	public static final String DOCVERSIONIDTAG = "dv";
	public static final String DOCIDTAG    = "document_id";
	public static final String CYCLICDEPENDENCYTAG = "cyclic_dependency";
	
	private DocVerAttrValueListXml docVerAttrValueListXml = new DocVerAttrValueListXml();
	
	/**
     * Get document reference attribute as XML.
	 * Documents referenced are supposed to be not referenced recursively.
	 * If the referenced documents must be shown recursively, function getInXml with the vector must be called.
     */
	public String getInXml(DocumentReferenceAttribute docReference) throws XmlException, InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(Xml.getBeginTag(DocumentReferenceAttributeXml.XMLTAG));

		xmlBuffer.append(getFieldsInXml(docReference));

		xmlBuffer.append(Xml.getEndTag(DocumentReferenceAttributeXml.XMLTAG));
		xmlBuffer.append("\r\n");

		return xmlBuffer.toString();
	}
	
	/**
	 * Dump document reference attribute fields as XML.
	 * Documents referenced are supposed to be not referenced recursively.
	 * If the referenced documents must be shown recursively, function getFieldsInXml(object, sdkFormat, docReference referenced, vector all referenced) must be called.
	 */
	@Override
	public String getFieldsInXml(BaseObject object) throws InvalidParameterException {
		boolean sdkFormat = false;
		return getFieldsInXml(object, sdkFormat, null, null);
	}

	/**
	 * Dump document reference attribute fields as XML.
	 */
	public String getFieldsInXml(BaseObject object, boolean sdkFormat, DocVersion referencedDocument, DocRefHierarchyDataHelper referencedDocuments) throws InvalidParameterException  {
		StringBuffer xmlBuffer = new StringBuffer();

		// The object must be a DocumentReferenceAttribute; anything else throws
		// ClassCastException.
		DocumentReferenceAttribute docReference = (DocumentReferenceAttribute)object;

		if (!sdkFormat)
			xmlBuffer.append(Xml.getFieldXml(DocumentReferenceAttributeXml.DOCREFIDTAG,docReference.getObjectID()));
		
		String docVerID = docReference.getDocVersionID();
		xmlBuffer.append(Xml.getFieldXml(DocumentReferenceAttributeXml.DOCVERSIONIDTAG, docVerID));
		
		// Recursive referenced documents. Attributes are added.
		if (referencedDocument != null) {
			// To print the XML reference document, we supposed that it has the related data in the attribute referenced
			// to avoid the use of the database or olther data source.
			
			// Check the referenced document to avoid cyclic dependency
			if (referencedDocuments.isDocRefCycleFound(docVerID)) {
				xmlBuffer.append(Xml.getFieldXml(DocumentReferenceAttributeXml.CYCLICDEPENDENCYTAG, "1"));
			} else {
				// Push and pop must stay paired around the nested call so the path reflects only
				// the current branch.
				referencedDocuments.pushDocVerToPathIDs(docVerID);
				List<DocVerAttrValue> docAttributes = referencedDocument.getAttributeList();
				xmlBuffer.append(docVerAttrValueListXml.getInXml(docAttributes, referencedDocuments));
				referencedDocuments.popDocVerFromPathIDs();
			}
		}
		
		return xmlBuffer.toString();
	}
}
