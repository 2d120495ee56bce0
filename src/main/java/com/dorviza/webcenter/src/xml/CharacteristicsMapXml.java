/*
 * Builds the XML text for one CharacteristicsMap: an opening tag carrying the object id, the base
 * fields, code, path, characteristic_id and location_id, then the closing tag and CRLF. The list
 * writer and the list SAX handler reuse these tag constants.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.CharacteristicsMap;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class CharacteristicsMapXml extends BaseObjectXml
{
    /**
     * CharacteristicsMapListXmlHandler matches these names case-insensitively when reading, so
     * changes here affect parsing as well.
     */
    public static final String XMLTAG="characteristic_map";
    public static final String XMLCODETAG="code";
    public static final String XMLPATHTAG="path";
    public static final String XMLCHARACTERISTICIDTAG="characteristic_id";
    public static final String XMLLOCATIONIDTAG="location_id";

    /**
     * @param characteristicsMap
     * @return String containing xml representation of characteristics map object
     * @throws XmlException
     * @throws InvalidParameterException
     */
    public String getInXml(CharacteristicsMap characteristicsMap)throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG,characteristicsMap.getObjectID()));
        xmlBuffer.append(super.getFieldsInXml(characteristicsMap));
        // Unlike CharacteristicXml, there are no conditional fields; all four are passed to
        // Xml.getFieldXml every time.
        xmlBuffer.append(Xml.getFieldXml(XMLCODETAG, characteristicsMap.getCode()));
        xmlBuffer.append(Xml.getFieldXml(XMLPATHTAG, characteristicsMap.getFullPath()));
        xmlBuffer.append(Xml.getFieldXml(XMLCHARACTERISTICIDTAG, characteristicsMap.getCharacteristicId()));
        xmlBuffer.append(Xml.getFieldXml(XMLLOCATIONIDTAG, characteristicsMap.getLocationId()));
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        // CRLF after each element lets the list wrapper place one map per line.
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }
}
