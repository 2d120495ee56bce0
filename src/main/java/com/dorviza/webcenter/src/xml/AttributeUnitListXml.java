/*
 * Streams a Vector of AttributeUnit objects as an attribute_unit_list element, with one
 * attribute_unit element per entry, through a shared AttributeUnitXml. The two-argument form
 * includes conversions.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.AttributeUnit;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * representation of AttributeUnit list object in xml
 */
public class AttributeUnitListXml
{
    protected Xml _xml=new Xml();
    protected AttributeUnitXml _attributeUnitXml= new AttributeUnitXml();
    public static final String LISTTAG="attribute_unit_list";

    /**
     * generates xml representation of attribute unit list
     */
    public void getInXml(Vector attributeUnitList,
            Writer xmlWriterStream)
        throws IOException, XmlException, InvalidParameterException
    {
        getInXml(attributeUnitList, xmlWriterStream, true);
    }

    public void getInXml(Vector attributeUnitList,
            Writer xmlWriterStream, boolean writeConversions)
        throws IOException, XmlException, InvalidParameterException
    {
        xmlWriterStream.write(Xml.getBeginTag(LISTTAG) + "\r\n");
        for(int i=0;i<attributeUnitList.size();i++)
        {
            // Each entry is cast to AttributeUnit, so any other type in the raw Vector raises
            // ClassCastException after the earlier entries are already written.
            xmlWriterStream.write(_attributeUnitXml.getInXml((AttributeUnit)attributeUnitList.elementAt(i), writeConversions));
        }
        xmlWriterStream.write(Xml.getEndTag(LISTTAG) + "\r\n");
    }
}
