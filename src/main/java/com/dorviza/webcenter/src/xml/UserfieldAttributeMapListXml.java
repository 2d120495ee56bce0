package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.UserfieldAttributeMap;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

public class UserfieldAttributeMapListXml {

    // instance vars
    protected UserfieldAttributeMapXml _userfieldAttributeMapXml;

    // consts
    public static final String LISTTAG = "userfield_attribute_map_list";

    // constructors

    public UserfieldAttributeMapListXml () {
        // init instance vars
        _userfieldAttributeMapXml = new UserfieldAttributeMapXml();
    }


    /**
     * Returns userfield attribute map list in XML format
     *
     * @param userfieldAttributeMapList Vector.
     * @return String
     * @exception XmlException
     */
    public String getInXml(Vector userfieldAttributeMapList) throws XmlException, InvalidParameterException {

        StringBuffer xmlBuffer = new StringBuffer();

        // Each map entry ends with its own line break, so the list tags add one only after
        // themselves.
        xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");

        for (int i=0; i<userfieldAttributeMapList.size(); i++) {
            UserfieldAttributeMap userfieldAttributeMap = (UserfieldAttributeMap) userfieldAttributeMapList.elementAt(i);
            xmlBuffer.append(_userfieldAttributeMapXml.getInXml(userfieldAttributeMap));
        }

        xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");

        return xmlBuffer.toString();
    }

    /**
     * Returns userfield attribute map list in XML format.
     *
     * @param userfieldAttributeMapList Vector.
     * @param xmlWriterStream java.io.Writer, XML is written to this stream
     * @exception XmlException
     */
    public void getInXml(Vector userfieldAttributeMapList, Writer xmlWriterStream)
      throws IOException, XmlException, InvalidParameterException {

        // This is the streaming form of the method above and must write the same markup.
        xmlWriterStream.write(Xml.getBeginTag(LISTTAG) + "\r\n");

        for (int i=0; i<userfieldAttributeMapList.size(); i++) {
            UserfieldAttributeMap userfieldAttributeMap = (UserfieldAttributeMap) userfieldAttributeMapList.elementAt(i);
            xmlWriterStream.write(_userfieldAttributeMapXml.getInXml(userfieldAttributeMap));
        }

        xmlWriterStream.write(Xml.getEndTag(LISTTAG) + "\r\n");
    }

}
