/*
 * Renders one DesignCharacteristic as a characteristic element holding its code and description,
 * followed by CRLF; DesignCharacteristicTreeXml uses it for each tree node.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.DesignCharacteristic;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class DesignCharacteristicXml extends BaseObjectXml {

	public static final String	XMLTAG		 = "characteristic";
	private static final String	XMLNAMETAG	 = "code";
	private static final String	XMLDESCRTAG	= "name";

	Xml							xmlUtility   = new Xml();

	public String getInXml(DesignCharacteristic characteristic) throws XmlException, InvalidParameterException {

		StringBuffer xmlBuffer = new StringBuffer();

		// The id attribute carries the full path, the same string the tree uses to match children
		// to parents.
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, characteristic.getFullPath()));
		xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, characteristic.getCode()));
		xmlBuffer.append(Xml.getFieldXml(XMLDESCRTAG, characteristic.getDescription()));

		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");

		return xmlBuffer.toString();
	}

}
