package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.PredefinedUserfieldValue;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

/**
 * Converts a PredefinedUserfieldValuelist to XML.
 *
 */
public class PredefinedUserfieldValueListXml {

    protected Xml _xml = new Xml();
    protected PredefinedUserfieldValueXml _valueXml = new PredefinedUserfieldValueXml();
    
    public final static String LISTTAG = "predefined_userfield_value_list";

    /**
     * Translates the given list of values to XML, wrapped in the list tag.
     * @return XML String representation   
     */
    public String getInXml(Vector list) throws XmlException, InvalidParameterException{
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");
        for (int i=0;i<list.size();i++){
            xmlBuffer.append(_valueXml.getInXml((PredefinedUserfieldValue)list.elementAt(i)));
        } 
        xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");

        return xmlBuffer.toString();
    }
}
