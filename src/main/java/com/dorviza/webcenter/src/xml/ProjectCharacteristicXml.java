/*
 * Serialises one ProjectCharacteristic as a project_characteristic element. It writes the object
 * ID as the id attribute, the fields from BaseObjectXml, then the characteristic ID and name, and
 * closes with CRLF.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ProjectCharacteristic;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * Converts a project characteristic to XML.
 */
public class ProjectCharacteristicXml extends BaseObjectXml {

    public final static String XMLTAG = "project_characteristic";
    public final static String XMLCHARIDTAG = "characteristic_id";
    public final static String XMLCHARNAMETAG = "characteristic_name";

    public String getInXml(ProjectCharacteristic projCharacteristic) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();
        // The base fields sit between the begin tag and the characteristic fields, so the
        // characteristic's own values always follow the shared ones in the output.
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, projCharacteristic.getObjectID()));
        xmlBuffer.append(super.getFieldsInXml(projCharacteristic));
        
        xmlBuffer.append(Xml.getFieldXml(XMLCHARIDTAG, projCharacteristic.getCharacteristicID()));
        xmlBuffer.append(Xml.getFieldXml(XMLCHARNAMETAG, projCharacteristic.getName()));
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }
}
