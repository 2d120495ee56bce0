/*
 * Wraps a Vector of CharacteristicsMap objects in a characteristic_map_list element, delegating
 * each item to one shared CharacteristicsMapXml. One overload returns the whole text as a String;
 * the other streams the same text to a Writer.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.CharacteristicsMap;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

public class CharacteristicsMapListXml
{
    protected CharacteristicsMapXml _characteristicsMapXml = new CharacteristicsMapXml();
    public static final String LISTTAG = "characteristic_map_list";
    /*<characteristic_map>
      <code>xs:string</code>
      <path>xs:string</path>
      <characteristic_id>xs:string</characteristic_id>
      <location_id>xs:string</location_id>
    </characteristic_map>*/

    public String getInXml(Vector list)throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");
        // Each element is cast to CharacteristicsMap, so any other type fails with
        // ClassCastException; an empty list yields only the begin and end tags.
        for(int i=0; i<list.size(); i++)
        {
            xmlBuffer.append(_characteristicsMapXml.getInXml((CharacteristicsMap)list.elementAt(i)));
        }
        xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");
        return xmlBuffer.toString();
    }

    public void getInXml(Vector list, Writer xmlWriterStream )
        throws IOException, XmlException, InvalidParameterException
    {
        // Text is written piece by piece, so an exception on a later item leaves the earlier items
        // already in the Writer.
        xmlWriterStream.write(Xml.getBeginTag(LISTTAG) + "\r\n");
        for(int i=0; i<list.size(); i++)
        {
            xmlWriterStream.write(_characteristicsMapXml.getInXml((CharacteristicsMap)list.elementAt(i)));
        }
        xmlWriterStream.write(Xml.getEndTag(LISTTAG) + "\r\n");
    }

}
