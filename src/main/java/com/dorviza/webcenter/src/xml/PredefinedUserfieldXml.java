package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.PredefinedUserfield;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

/**
 * Converts a PredefinedUserfield to XML.
 *
 */
public class PredefinedUserfieldXml  extends BaseObjectXml{

    public static final String XMLTAG = "predefined_userfield";
    private static final String XMLNAMETAG = "name";
    private static final String XMLUNITTYPETTAG = "attribute_unit_id";

    Xml xmlUtility = new Xml();
    PredefinedUserfieldValueListXml valueListXml = new PredefinedUserfieldValueListXml();

    /**
     * Translate the object to an XML string representation, dumping all fields.
     * @param predefUF
     * @return String with XML representation
     */
    public String dumpFieldsInXml(PredefinedUserfield predefUF) throws XmlException, InvalidParameterException{
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, predefUF.getName()));
        xmlBuffer.append(Xml.getFieldXml(XMLUNITTYPETTAG, predefUF.getUnitID()));
        Vector valueList = predefUF.getValuesList();
        if (valueList != null){
            xmlBuffer.append(valueListXml.getInXml(valueList));
        }
        return xmlBuffer.toString();
    }

    /**
     * Translate the object to an XML string representation, including its
     * ID attribute.
     * @param predefUF
     * @return String with XML representation
     */
    public String getInXml(PredefinedUserfield predefUF) throws XmlException, InvalidParameterException{
        StringBuffer xmlBuffer = new StringBuffer();

        // Unlike many converters here, this does not call super.getFieldsInXml. It only writes the
        // name, unit ID and values.
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, predefUF.getId()));
        xmlBuffer.append(dumpFieldsInXml(predefUF));
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }
}
