package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.DocumentRefAttrProperty;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;

import java.util.Vector;

/**
 * Class for converting the document reference attribute property list (property for a particular DocumentReference within an Attribute on a Document) to XML.
 */
public class DocumentReferenceAttrPropXml extends BaseObjectXml {
	public static final String REFATTSTAG 		= "refatts";
	public static final String REFATTTAG 		= "att";
	public static final String REFATTIDTAG 		= "id";
	public static final String REFATTVALTAG 	= "av";
	public static final String REFATTNAMETAG 	= "an";
	public static final String REFATTRSETIDTAG 	= "rs";

	/**
	 * Get document reference attribute property list as XML.
	 * 
	 * @param docRefProperties Document reference attribute property map
	 * @param sdkFormat Indicates if only SDK fields must be returned. Here it is supposed to be used for reference attributes having string or restriset attributes as properties.
	 * @throws InvalidParameterException
	 */
	public String getInXml(Vector<DocumentRefAttrProperty> docRefProperties, boolean sdkFormat) throws InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();
		// Null or empty input returns an empty string, so no empty refatts wrapper is ever
		// written.
		if (docRefProperties == null || docRefProperties.size() == 0)
			return "";

		xmlBuffer.append(Xml.getBeginTag(REFATTSTAG));

		for (DocumentRefAttrProperty documentRefAttrProperty : docRefProperties) {
			xmlBuffer.append(getInXml(documentRefAttrProperty, sdkFormat));
		}

		xmlBuffer.append(Xml.getEndTag(REFATTSTAG));
		xmlBuffer.append("\r\n");

		return xmlBuffer.toString();
	}

	/**
	 * Get one one document reference attribute property as XML.
	 * 
	 * @param docRefProperty One document reference attribute property.
	 * @param sdkFormat Indicates if only SDK fields must be returned. Here it is supposed to be used for reference attributes having string or restriset attributes as properties.
	 * @throws InvalidParameterException
	 */
	public static String getInXml(DocumentRefAttrProperty docRefProperty, boolean sdkFormat) throws InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getBeginTag(REFATTTAG));

		if (!sdkFormat) {
			xmlBuffer.append(Xml.getFieldXml(REFATTIDTAG, docRefProperty.getAttributeID()));
		}

		Attribute attr = docRefProperty.getAttribute();
		// Without a resolved Attribute only an empty att element is written, because name and
		// value both come from it.
		if (attr != null) {
			xmlBuffer.append(Xml.getFieldXml(REFATTNAMETAG, attr.getName()));
			xmlBuffer.append(Xml.getFieldXml(REFATTVALTAG, docRefProperty.getValueAsString()));

			// The restricted set ID is included only for valid IDs and never in SDK format.
			if (IdGenerator.isIDFormat(attr.getRestrictedSetID()) && !sdkFormat)
				xmlBuffer.append(Xml.getFieldXml(REFATTRSETIDTAG, attr.getRestrictedSetID()));
		}
		xmlBuffer.append(Xml.getEndTag(REFATTTAG));

		return xmlBuffer.toString();
	}
}
