package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.documentreference.DocRefHierarchyDataHelper;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;

/**
 * This class turns the DocVerAttrValue object into XML.
 *
 */
public class DocVerAttrValueXml extends BaseObjectXml
{
	/**
	 * Element name for one attribute value; its id attribute carries the attribute ID, not this
	 * value's own object ID, which is written separately as doc_attr_object_id.
	 */
	public static final String XMLTAG = "attribute";

	public static final String XMLDOCIDTAG = "doc_id";

	public static final String XMLDOCVERSIONTAG = "doc_version_id";

	public static final String XMLATTRVALUETAG = "attribute_value";
	
	public static final String XMLOBJECTTAG = "doc_attr_object_id";


	/**
	 * Sub-serializers are built once per instance and reused for every value it writes.
	 */
	private DocumentReferenceAttributeViewXml documentReferenceAttributeViewXml = new DocumentReferenceAttributeViewXml();
	private AttributeXml attributeXml = new AttributeXml();
	/**
	 * Class Constructor.
	 * Create a new DocVerAttrValueXml object and instantiate other XML
	 * utilities.
	 */
	public DocVerAttrValueXml()
	{
	}//End Constructor

	/**
	 * This function gets a DocVerAttrValue object and returns a string
	 * representation of the object in XML format.
	 * @param docVerAttrValue The DocVerAttrValue object to output to XML.
	 * @param referencedDocuments prefetched info about referenced documents
	 * @return a string containing the object in XML format.
	 */
	public String getInXml(DocVerAttrValue docVerAttrValue, DocRefHierarchyDataHelper referencedDocuments) throws InvalidParameterException
	{

		// The attribute definition is nested only when present and its ID passes
		// IdGenerator.isIDFormat, so attributes without a valid ID produce no definition element.
		StringBuilder sb = new StringBuilder();
		sb.append(Xml.getBeginTagWithIdAttribute(
			XMLTAG, docVerAttrValue.getAttributeID()));

		sb.append(Xml.getFieldXml(
			XMLDOCIDTAG, docVerAttrValue.getDocumentID()));

		sb.append(Xml.getFieldXml(
			XMLDOCVERSIONTAG, docVerAttrValue.getDocumentVersionID()));
		//
		// need to output the attribute associated to the DocVerAttrValue
		//
		if (docVerAttrValue.getAttribute() != null && IdGenerator.isIDFormat(docVerAttrValue.getAttribute().getObjectID()))
		{
			// AttributeXml appends straight into sb rather than returning a string.
			attributeXml.getInXml(sb, docVerAttrValue.getAttribute(), true, null, false);
		}
		//Attribute value as string
		sb.append(Xml.getFieldXml(XMLATTRVALUETAG, docVerAttrValue.getValueAsString(true)));

		//This output the reference to a document if the attribute is a document reference type
		if (docVerAttrValue.hasDocReferences())
		{
			// The helper may be null; the document reference serializer then has no prefetched
			// data to draw on.
			sb.append(documentReferenceAttributeViewXml.getInXml(docVerAttrValue.getDocReferences(), referencedDocuments));
		}
		
		sb.append(Xml.getFieldXml(XMLOBJECTTAG, docVerAttrValue.getObjectID()));
		
		sb.append(Xml.getEndTag(XMLTAG));
		sb.append("\r\n");

		return sb.toString();
	}//End getInXml


}//End Class
