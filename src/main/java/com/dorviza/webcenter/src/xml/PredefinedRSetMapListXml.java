/*
 * Serialises a Vector of PredefinedRSetMap objects into a predefined_rset_map_list element. Each
 * entry is handed to the one PredefinedRSetMapXml instance this object holds. Both forms produce
 * the same text: one builds a String in memory, and the other writes each piece straight to a
 * Writer as soon as it is produced.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.PredefinedRSetMap;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * Converts a PredefinedRSetMapList to XML.
 */
public class PredefinedRSetMapListXml {

    protected PredefinedRSetMapXml _predefinedRSetMapXml = new PredefinedRSetMapXml();

    public static final String LISTTAG = "predefined_rset_map_list";

    /**
     * An empty Vector yields only the begin and end list tags, each followed by CRLF. An element
     * that is not a PredefinedRSetMap fails the cast with ClassCastException.
     */
    public String getInXml(Vector list) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");

        for (int i = 0; i < list.size(); i++) {
            xmlBuffer.append(_predefinedRSetMapXml.getInXml((PredefinedRSetMap) list.elementAt(i)));
        }
        xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");

        return xmlBuffer.toString();
    }

    public void getInXml(Vector list, Writer xmlWriterStream) throws IOException, XmlException, InvalidParameterException {
        xmlWriterStream.write(Xml.getBeginTag(LISTTAG) + "\r\n");

        for (int i = 0; i < list.size(); i++) {
            xmlWriterStream.write(_predefinedRSetMapXml.getInXml((PredefinedRSetMap) list.elementAt(i)));
        }
        xmlWriterStream.write(Xml.getEndTag(LISTTAG) + "\r\n");
    }
}
