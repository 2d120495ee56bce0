/*
 * Streams a Vector of PredefinedUserfield objects to a Writer inside a predefined_userfield_list
 * element, rendering each entry through one shared PredefinedUserfieldXml. An empty Vector writes
 * only the begin and end tags, each with CRLF.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.PredefinedUserfield;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * Converts a PredefinedUserfieldList to XML.
 */
public class PredefinedUserfieldListXml {

    protected PredefinedUserfieldXml _predefinedUserfieldXml = new PredefinedUserfieldXml();

    public static final String LISTTAG = "predefined_userfield_list";

    public void getInXml(Vector list, Writer xmlWriterStream) throws IOException, XmlException, InvalidParameterException {
        xmlWriterStream.write(Xml.getBeginTag(LISTTAG) + "\r\n");

        // Entries are written one at a time, so if one fails, the Writer already holds the begin
        // tag and every earlier entry.
        for (int i = 0; i < list.size(); i++) {
            xmlWriterStream.write(_predefinedUserfieldXml.getInXml((PredefinedUserfield) list.elementAt(i)));
        }
        xmlWriterStream.write(Xml.getEndTag(LISTTAG) + "\r\n");
    }
}
