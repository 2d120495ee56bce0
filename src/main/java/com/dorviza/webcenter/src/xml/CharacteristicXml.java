/*
 * Builds the XML text for one Characteristic. The opening tag carries the object id, followed by
 * the base fields from BaseObjectXml and the name and path fields. A readable path and a parent id
 * are added only in some cases, and the element ends with CRLF. The SAX handler in this package
 * matches incoming elements against these same tag constants.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.Characteristic;
import com.dorviza.webcenter.src.root.view.CharacteristicView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class CharacteristicXml extends BaseObjectXml
{

    /**
     * Element and child tag names; CharacteristicXmlHandler compares against these
     * case-insensitively, so renaming one changes both output and parsing.
     */
    public static final String XMLTAG="characteristic";
    public static final String  XMLNAMETAG="name";
    public static final String  XMLKEYTAG="path";
    public static final String  XMLREADABLEPATHTAG="readable_path";
    public static final String XMLPARENTIDTAG = "parent_id";

    /**
     * @param characteristic
     * @return String containing xml representation of the characteristic object
     * @throws XmlException
     * @throws InvalidParameterException
     */

    public String getInXml(Characteristic characteristic)throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG,characteristic.getObjectID()));
        xmlBuffer.append(super.getFieldsInXml(characteristic));
        xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, characteristic.getName()));
        xmlBuffer.append(Xml.getFieldXml(XMLKEYTAG, characteristic.getFullPath()));
        // The readable path element is left out entirely unless StringUtils.checkForValue accepts
        // the value, so readers must treat it as optional.
        if (StringUtils.checkForValue(characteristic.getReadableFullPath()))
        {
            xmlBuffer.append(Xml.getFieldXml(XMLREADABLEPATHTAG, characteristic.getReadableFullPath()));
        }        
        // Only a CharacteristicView carries a parent id.
        if (characteristic instanceof CharacteristicView)
        {
            xmlBuffer.append(Xml.getFieldXml(XMLPARENTIDTAG, ((CharacteristicView) characteristic).getParentID()));
        }
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        // CRLF after each element keeps list output at one characteristic per line.
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }
}
