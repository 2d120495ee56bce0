/*
 * Writes one UserfieldAttributeMap as an XML element opened with its object id, holding the
 * base-object fields followed by the userfield, attribute, location and doc type ids.
 * UserfieldAttributeMapListXmlHandler uses these tag constants when reading such elements back.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.UserfieldAttributeMap;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class UserfieldAttributeMapXml extends BaseObjectXml {

    // consts
    public static final String XMLTAG = "userfield_attribute_map";
    public static final String XMLUSERFIELDIDTAG = "userfield_id";
    public static final String XMLATTRIBUTEIDTAG = "attribute_id";
    public static final String XMLLOCATIONIDTAG = "location_id";
    public static final String XMLDOCTYPEIDTAG = "doc_type_id";

    // Constructors -------------------------------

    public UserfieldAttributeMapXml() {
    }

     /**
     * Returns the user-field-attribute mapping object as an XML string
     */
    public String getInXml(UserfieldAttributeMap userfieldAttributeMap) throws XmlException, InvalidParameterException {

        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG,
                        userfieldAttributeMap.getObjectID()));

        // Base-object fields precede the four ids, the same layout UserXml uses for its own
        // fields.
        xmlBuffer.append(super.getFieldsInXml(userfieldAttributeMap));
        xmlBuffer.append(Xml.getFieldXml(XMLUSERFIELDIDTAG, userfieldAttributeMap.getUserfieldId()));
        xmlBuffer.append(Xml.getFieldXml(XMLATTRIBUTEIDTAG, userfieldAttributeMap.getAttributeId()));
        xmlBuffer.append(Xml.getFieldXml(XMLLOCATIONIDTAG, userfieldAttributeMap.getLocationId()));
        xmlBuffer.append(Xml.getFieldXml(XMLDOCTYPEIDTAG, userfieldAttributeMap.getDocTypeId()));

        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        // Each element ends with CRLF, so the list writer can join elements one per line.
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
        }
}
