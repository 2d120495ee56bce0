package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.documentreference.DocRefHierarchyDataHelper;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * This class turns a list of DocVerAttrValue objects into XML.
 *
 */
public class DocVerAttrValueListXml extends BaseObjectXml
{

	public static final String XMLTAG = "attribute_list";

	/**
	 * Class Constructor.
	 * Create a new DocVerAttrValueListXml object.
	 */
	public DocVerAttrValueListXml()
	{
	}//End Constructor

	/**
	 * This function gets a list of DocVerAttrValue objects and returns a
	 * String representation of the list in XML format
	 * @param docVerAttrValueList The list of DocVerAttrValue objects to output
	 * @return a string containing the list in XML format.
	 */
	public String getInXml(List<DocVerAttrValue> docVerAttrValueList) throws XmlException, InvalidParameterException
	{
		// A null helper marks that this output is not for the referenced document area.
		DocRefHierarchyDataHelper referencedDocuments = null; //this is not referenced document area
		return getInXml(docVerAttrValueList, referencedDocuments);
	}
	
	/**
	 * This function gets a list of DocVerAttrValue objects and returns a
	 * String representation of the list in XML format
	 * @param docVerAttrValueList The list of DocVerAttrValue objects to output
	 * @param referencedDocuments info prefetched about document references
	 * @return a string containing the list in XML format.
	 */
	public String getInXml(List<DocVerAttrValue> docVerAttrValueList, DocRefHierarchyDataHelper referencedDocuments) throws InvalidParameterException
	{
		// An empty list still gives the open and close attribute_list tags; a null list throws.
		StringBuffer xmlBuffer = new StringBuffer();
		DocVerAttrValueXml docVerAttrValueXml = new DocVerAttrValueXml();
		DocVerAttrValue docVerAttrValue;
		xmlBuffer.append(Xml.getBeginTag(XMLTAG)).append("\r\n");
		for (int i = 0; i < docVerAttrValueList.size(); i++)
		{
			docVerAttrValue = docVerAttrValueList.get(i);
			xmlBuffer.append(docVerAttrValueXml.getInXml(
				docVerAttrValue, referencedDocuments));

		}
		xmlBuffer.append(Xml.getEndTag(XMLTAG)).append("\r\n");

		return xmlBuffer.toString();
	}//End getInXml

	/**
	 * Streaming form, always without prefetched reference data, because null is passed for the
	 * helper.
	 */
	public void getInXml(List<DocVerAttrValue> docVerAttrValueList, Writer xmlWriterStream)
		throws IOException, XmlException, InvalidParameterException
	{
		DocVerAttrValueXml docVerAttrValueXml = new DocVerAttrValueXml();
		DocVerAttrValue docVerAttrValue;
		xmlWriterStream.write(Xml.getBeginTag(XMLTAG) + "\r\n");
		for (int i = 0; i < docVerAttrValueList.size(); i++)
		{
			// Each element is written as it is built, so an exception partway leaves partial XML
			// already in the writer.
			docVerAttrValue = docVerAttrValueList.get(i);
			xmlWriterStream.write(docVerAttrValueXml.getInXml(docVerAttrValue, null));
		}
		xmlWriterStream.write(Xml.getEndTag(XMLTAG) + "\r\n");
	}//End getInXml

}//End Class
