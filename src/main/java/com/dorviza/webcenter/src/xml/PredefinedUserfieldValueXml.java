/*
 * Serialises one PredefinedUserfieldValue as a predefined_userfield_value element. The element
 * carries the value's ID as its id attribute and a single value child holding the value's string
 * form, and it ends with CRLF.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.PredefinedUserfieldValue;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * Converts a PredefinedUserfieldValue to XML.
 *
 */
public class PredefinedUserfieldValueXml{

    public static final String XMLTAG = "predefined_userfield_value";
    private static final String XMLVALUETAG = "value";
    
    Xml xmlUtility = new Xml();

    public PredefinedUserfieldValueXml(){
        super();
    }

    /**
     * Builds only the inner child element, without the surrounding tag, so that getInXml can wrap
     * it. Being public, it can also be called alone to get just the bare value field.
     */
    public String dumpFieldsInXml(PredefinedUserfieldValue value) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getFieldXml(XMLVALUETAG, value.getValueAsString()));

        return xmlBuffer.toString();
    }

    public String getInXml(PredefinedUserfieldValue value) throws XmlException, InvalidParameterException{
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, value.getId()));
        xmlBuffer.append(dumpFieldsInXml(value));
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }
}
