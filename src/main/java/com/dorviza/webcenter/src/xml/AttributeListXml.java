/*
 * Wraps a list of attributes in an attribute_list element, delegating each entry to one shared
 * AttributeXml, so the limited-info and category-name rules come from there. The String-returning
 * overloads build the whole text in memory, while the Writer overloads stream each element as it
 * is produced. Items are written in list order, and an empty list still yields the begin and end
 * tags.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
@Deprecated
public class AttributeListXml
{
    protected AttributeXml _attributeXml=new AttributeXml();
    public static final String LISTTAG="attribute_list";

    public String getInXml(List<Attribute> attributeList)
    throws XmlException, InvalidParameterException
    {
        // The cast selects the Map overload, because a bare null would match both the Map and the
        // Writer overloads and fail to compile.
        return getInXml(attributeList,(Hashtable)null);
    }  
          
    public String getInXml(List<Attribute> attributeList, Map<String, Category> attributeCatgeories)
    	throws XmlException, InvalidParameterException
    {
    	return getInXml(attributeList, false, attributeCatgeories);
    }
    
    /**
     * generates xml representation of attribute list
     */
    public String getInXml(List<Attribute> attributeList, 
    		boolean limitedInfo,
    		Map<String, Category> attributeCatgeories)
        throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer=new StringBuffer();
        
        xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");
        for(int i=0;i<attributeList.size();i++)
        {
            // Each attribute element carries its own trailing CRLF from AttributeXml, so no
            // separator is added here.
            xmlBuffer.append(_attributeXml.getInXml(attributeList.get(i), limitedInfo, attributeCatgeories));
        }
        xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");

        return xmlBuffer.toString();
    }

    public void getInXml(List<Attribute> attributeList, Writer xmlWriterStream)
        throws IOException, XmlException, InvalidParameterException
    {
        // Streams full information without category names, because limitedInfo is false and the
        // map is null.
        getInXml(attributeList, xmlWriterStream, false, null);
    }
    
    /**
     * generates xml representation of attribute list
     */
    public void getInXml(
    		List<Attribute> attributeList, 
    		Writer xmlWriterStream,
    		boolean limitedInfo,
    		Hashtable<String, Category> attributeCatgeories)
        throws IOException, XmlException, InvalidParameterException
    {
        // The begin tag is written before any element, so an exception part way through leaves a
        // partial list already in the writer.
        xmlWriterStream.write(Xml.getBeginTag(LISTTAG) + "\r\n");
        for(int i=0;i<attributeList.size();i++)
        {
            xmlWriterStream.write(_attributeXml.getInXml(attributeList.get(i), limitedInfo, attributeCatgeories));
        }
        xmlWriterStream.write(Xml.getEndTag(LISTTAG) + "\r\n");
    }

}
