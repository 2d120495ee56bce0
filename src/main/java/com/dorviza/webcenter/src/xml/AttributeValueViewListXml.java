/*
 * Serializes a Vector of AttributeValueView objects as an attribute_value_view_list element,
 * either returned as a String or streamed to a Writer, and both forms produce the same text. Each
 * entry goes through the shared AttributeValueViewXml without date details.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.view.AttributeValueView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * representation of every attribute_value_view object in xml
 */
public class AttributeValueViewListXml
{
    protected AttributeValueViewXml _attributeValueViewXml = new AttributeValueViewXml();

    public static final String LISTTAG="attribute_value_view_list";

    /**
     * generates xml representation of attribute value view list
     */
    public String getInXml(Vector attrList)
        throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer=new StringBuffer();
        
        xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");
        // Entries are cast to AttributeValueView. An empty vector gives just the begin and end
        // tags, each followed by CRLF.
        for(int i=0;i<attrList.size();i++)
        {
            xmlBuffer.append(_attributeValueViewXml.getInXml((AttributeValueView)attrList.elementAt(i)));
        }
        xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");

        return xmlBuffer.toString();
    }
    
    public void getInXml(Vector attrList, Writer xmlWriterStream)
        throws IOException, XmlException, InvalidParameterException
    {
        // Writes element by element, so a failure part way through leaves the earlier output in
        // the writer.
        xmlWriterStream.write(Xml.getBeginTag(LISTTAG) + "\r\n");
        for(int i=0;i<attrList.size();i++)
        {
            xmlWriterStream.write(_attributeValueViewXml.getInXml((AttributeValueView)attrList.elementAt(i)));
        }
        xmlWriterStream.write(Xml.getEndTag(LISTTAG) + "\r\n");
    }
}
