/*
 * Renders a UserfieldValue as one userfield element with name, id, unit_id and value children,
 * followed by a CRLF so that consecutive fields end up on separate lines.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlGenerator;

/**
 * Class for transforming the <userfield> into XML
 *
 */
public class UserfieldValueXml extends XmlGenerator
{

    public static final String XMLTAG = "userfield";
    public static final String XMLNAMETAG = "name";
    public static final String XMLIDTAG = "id";
    public static final String XMLUNIT_ID = "unit_id";
    public static final String XMLVALUETAG = "value";

    public UserfieldValueXml()
    {
    }

    /**
     * Only the name and the value go through encodeString. The numeric ID and the unit ID are
     * passed to the field helper as they are.
     */
    public String getInXml(UserfieldValue userfield)
    {
        // create xml string for the userfield
        StringBuffer buf = new StringBuffer();
        try
        {
            buf.append(Xml.getBeginTag(XMLTAG));
            buf.append(Xml.getFieldXml(XMLNAMETAG, encodeString(userfield.getName())));
            buf.append(Xml.getFieldXml(XMLIDTAG, userfield.getID()));
            buf.append(Xml.getFieldXml(XMLUNIT_ID, userfield.getUnitID()));
            buf.append(Xml.getFieldXml(XMLVALUETAG, encodeString(userfield.getValue())));
            buf.append(Xml.getEndTag(XMLTAG));
            buf.append("\r\n");
        }
        catch (InvalidParameterException e)
        {
        }

        return buf.toString();
    }
}
