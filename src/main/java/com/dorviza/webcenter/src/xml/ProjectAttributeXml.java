/*
 * Serialises one ProjectAttribute as a project_attribute element. It writes the id attribute from
 * the object ID, the BaseObjectXml fields, the attribute ID and value, then any document
 * references, and closes with CRLF.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ProjectAttribute;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * Converts a ProjectAttribute to XML.
 *
 */
public class ProjectAttributeXml extends BaseObjectXml {

    public final static String XMLTAG = "project_attribute";
    public final static String XMLATTRIBIDTAG = "attribute_id";
    public final static String XMLATTRIBNAMETAG = "attribute_name";
    public final static String XMLATTRIBVALUETAG = "attribute_value";

    /**
     * Created once in the constructor and reused for every attribute this instance writes.
     */
    private DocumentReferenceAttributeViewXml documentReferenceAttributeViewXml;

    public ProjectAttributeXml() {
        super();
        documentReferenceAttributeViewXml = new DocumentReferenceAttributeViewXml();
    }

    public String getInXml(ProjectAttribute projattribute) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, projattribute.getObjectID()));
        xmlBuffer.append(super.getFieldsInXml(projattribute));
        xmlBuffer.append(Xml.getFieldXml(XMLATTRIBIDTAG, projattribute.getAttributeID()));
        xmlBuffer.append(Xml.getFieldXml(XMLATTRIBVALUETAG, projattribute.getValueAsString(true)));
        // Document references are nested inside the attribute element after its value, and only
        // when hasDocReferences reports some. Attributes without references carry no reference
        // element at all.
        if(projattribute.hasDocReferences()) {
            xmlBuffer.append(documentReferenceAttributeViewXml.getInXml(projattribute.getDocReferences()));
        }
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }

}
