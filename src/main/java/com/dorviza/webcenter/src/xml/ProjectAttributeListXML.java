/*
 * Serialises a Vector of ProjectAttribute objects inside an attribute_list element, rendering each
 * through one shared ProjectAttributeXml, and returns the whole text as a String.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ProjectAttribute;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

/**
 * Converts a ProjectAttributeList to XML.
 */
public class ProjectAttributeListXML {

    protected Xml _xml = new Xml();
    protected ProjectAttributeXml _projectAttributeXml = new ProjectAttributeXml();
    public final static String LISTTAG = "attribute_list";

    public String getInXml(Vector list) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");
        // Entries keep the Vector's order. An empty Vector gives only the begin and end list tags,
        // each followed by CRLF, and an entry that is not a ProjectAttribute fails the cast.
        for (int i = 0; i < list.size(); i++) {
            xmlBuffer.append(_projectAttributeXml.getInXml((ProjectAttribute) list.elementAt(i)));
        }
        xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");

        return xmlBuffer.toString();
    }

}
