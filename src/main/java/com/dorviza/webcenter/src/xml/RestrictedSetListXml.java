/*
 * Writes a Vector of RestrictedSet objects as one restricted_set_list element, each item rendered
 * by a shared RestrictedSetXml. The list can be returned as a String or written to a Writer, and
 * items come in either full or reduced form.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.RestrictedSet;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

public class RestrictedSetListXml {
    protected RestrictedSetXml _restrictedSetXml = new RestrictedSetXml();

    public static final String LISTTAG = "restricted_set_list";

    public RestrictedSetListXml() {
    }

    /**
     * An empty list gives just the opening and closing tags, each followed by CRLF. An element
     * that is not a RestrictedSet throws ClassCastException.
     */
    public String getInXml(Vector list)
        throws XmlException, InvalidParameterException {

        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");

        for (int i = 0; i < list.size(); i++) {
            xmlBuffer.append(_restrictedSetXml.getInXml((RestrictedSet) list.elementAt(i)));
        }

        xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");

        return xmlBuffer.toString();
    }

    /**
     * Same output as the String form, but each item is written to the stream as it is produced
     * instead of being collected in one buffer.
     */
    public void getInXml(Vector list, Writer xmlWriterStream)
        throws IOException, XmlException, InvalidParameterException {

        xmlWriterStream.write(Xml.getBeginTag(LISTTAG) + "\r\n");

        for (int i = 0; i < list.size(); i++) {
            xmlWriterStream.write(_restrictedSetXml.getInXml((RestrictedSet) list.elementAt(i)));
        }

        xmlWriterStream.write(Xml.getEndTag(LISTTAG) + "\r\n");

    }

    /**
     * Uses the same list wrapper, but each item comes from getInXml_reduced of RestrictedSetXml
     * instead of its full form.
     */
    public void getInXml_reduced(Vector list, Writer xmlWriterStream)
        throws IOException, XmlException, InvalidParameterException {

        xmlWriterStream.write(Xml.getBeginTag(LISTTAG) + "\r\n");

        for (int i = 0; i < list.size(); i++) {
            xmlWriterStream.write(_restrictedSetXml.getInXml_reduced((RestrictedSet) list.elementAt(i)));
        }

        xmlWriterStream.write(Xml.getEndTag(LISTTAG) + "\r\n");

    }

}
