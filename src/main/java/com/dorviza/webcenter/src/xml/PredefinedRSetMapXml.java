/*
 * Serialises one PredefinedRSetMap as a predefined_restricted_map element whose id attribute is
 * the object ID. The element holds the fields written by BaseObjectXml, then the predefined ID,
 * restricted set ID and location ID, and ends with CRLF.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.PredefinedRSetMap;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * Converts a PredefinedRSetMap to XML.
 */
public class PredefinedRSetMapXml extends BaseObjectXml {

    /**
     * PredefinedRSetMapListXmlHandler also matches these tag names, ignoring case, so renaming one
     * changes what that handler can read back.
     */
    public static final String XMLTAG = "predefined_restricted_map";

    public static final String XMLPREDEFINEDIDTAG = "predefined_id";
    public static final String XMLRESTRICTEDIDTAG = "restricted_set_id";
    public static final String XMLLOCATIONIDTAG = "location_id";

    public PredefinedRSetMapXml() {
        super();
    }

    public String getInXml(PredefinedRSetMap predefinedRSetMap) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, predefinedRSetMap.getObjectID()));
        xmlBuffer.append(super.getFieldsInXml(predefinedRSetMap));
        xmlBuffer.append(Xml.getFieldXml(XMLPREDEFINEDIDTAG, predefinedRSetMap.getPredefinedId()));
        xmlBuffer.append(Xml.getFieldXml(XMLRESTRICTEDIDTAG, predefinedRSetMap.getRSetId()));
        xmlBuffer.append(Xml.getFieldXml(XMLLOCATIONIDTAG, predefinedRSetMap.getLocationId()));
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }
}
