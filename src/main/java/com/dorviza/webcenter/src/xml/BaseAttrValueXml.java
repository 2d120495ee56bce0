/*
 * Serializes a BaseAttrValue as an attribute_value element. It holds the attribute id, the value
 * as a string and, when present, the document references.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.documentreference.DocRefHierarchyDataHelper;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class BaseAttrValueXml extends BaseObjectXml {
	
		/**
		 * Reused on every call to write the nested document reference block.
		 */
		private DocumentReferenceAttributeViewXml documentReferenceAttributeViewXml = new DocumentReferenceAttributeViewXml();

		public static final String XMLTAG = "attribute_value";
		public static final String ATTR_ID_TAG = "attribute_id";
		public static final String VALUE_TAG = "value";
		

		public String getInXml(BaseAttrValue baseAttrValue, DocRefHierarchyDataHelper referencedDocuments)
				throws XmlException, InvalidParameterException {
			StringBuffer xmlBuffer = new StringBuffer();
			xmlBuffer.append(Xml.getBeginTag(XMLTAG));
			xmlBuffer.append(Xml.getFieldXml(ATTR_ID_TAG, baseAttrValue.getAttributeID()));
			xmlBuffer.append(Xml.getFieldXml(VALUE_TAG, baseAttrValue.getValueAsString(true)));
			
			// When hasDocReferences is false, no reference block is written and
			// referencedDocuments is not read.
			if (baseAttrValue.hasDocReferences()) {
				xmlBuffer.append(documentReferenceAttributeViewXml.getInXml(baseAttrValue.getDocReferences(), referencedDocuments));
			}
			
			xmlBuffer.append(Xml.getEndTag(XMLTAG));
			// The trailing CRLF puts each element on its own line when several are concatenated.
			xmlBuffer.append("\r\n");
			return (xmlBuffer.toString());
		}
	
	

}
