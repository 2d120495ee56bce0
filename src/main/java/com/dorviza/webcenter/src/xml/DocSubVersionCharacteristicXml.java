/*
 * Serializes one DocSubVersionCharacteristic as a doc_sub_version_characteristic element whose id
 * attribute is the object ID. It holds the version ID, characteristic ID and subversion author ID,
 * and ends with CRLF so consecutive characteristics land on separate lines.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.DocSubVersionCharacteristic;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class DocSubVersionCharacteristicXml extends BaseObjectXml{
    public final static String XMLTAG = "doc_sub_version_characteristic";
    public final static String XMLCHARIDTAG = "characteristic_id";
    public final static String XMLVERSIONIDTAG = "version_id";
    public final static String XMLAUTHORIDTAG = "owner_id";


    public String getInXml(DocSubVersionCharacteristic docVerAttrValue) throws XmlException, InvalidParameterException
    {
        // Create xml buffer
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, docVerAttrValue.getObjectID()));
        xmlBuffer.append(Xml.getFieldXml(XMLVERSIONIDTAG, docVerAttrValue.getDocVersionID()));
        // The version ID is written before the characteristic ID, and the subversion author ID
        // goes under the owner_id element.
        xmlBuffer.append(Xml.getFieldXml(XMLCHARIDTAG, docVerAttrValue.getCharacteristicID()));
        xmlBuffer.append(Xml.getFieldXml(XMLAUTHORIDTAG, docVerAttrValue.getSubversionAuthorID()));

        // Done
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }
}
