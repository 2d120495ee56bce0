/*
 * Serialises a List of ProjectCharacteristic objects inside a characteristic_list element,
 * rendering each through one shared ProjectCharacteristicXml, and returns the whole text as a
 * String.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ProjectCharacteristic;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.List;

/**
 * Converts a ProjectCharacteristicList to XML.
 */
public class ProjectCharacteristicListXml {

    protected Xml _xml = new Xml();
    protected ProjectCharacteristicXml _projectCharacteristicXml = new ProjectCharacteristicXml();
    public final static String LISTTAG = "characteristic_list";

    public String getInXml(List<ProjectCharacteristic> list) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");
        // Entries follow list order by index. An empty list yields just the begin and end tags,
        // each followed by CRLF, and a null list throws NullPointerException on size().
        for (int i = 0; i < list.size(); i++) {
            xmlBuffer.append(_projectCharacteristicXml.getInXml(list.get(i)));
        }
        xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");

        return xmlBuffer.toString();
    }
}
