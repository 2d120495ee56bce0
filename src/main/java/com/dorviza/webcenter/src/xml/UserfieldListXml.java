package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Userfield;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

public class UserfieldListXml {

    // instance vars
    protected UserfieldXml _userfieldXml;


    // consts
    public static final String LISTTAG = "userfield_list";


    // constructors

    public UserfieldListXml () {
        // init instance vars
        _userfieldXml = new UserfieldXml();

    }


    // public methods


    /**
     * Returns userfield list in XML format writing to the supplied
     * writerstream directly
     *
     * @param userfieldList Vector.
     * @param xmlWriterStream The stream to write XML to
     * @exception XmlException
     */
    public void getInXml(Vector userfieldList, Writer xmlWriterStream) throws IOException, XmlException, InvalidParameterException {

        // Nothing is buffered; each userfield is written to the stream as soon as it is turned
        // into XML.
        xmlWriterStream.write(Xml.getBeginTag(LISTTAG) + "\r\n");

        for (int i=0; i<userfieldList.size(); i++) {
            Userfield userfield = (Userfield) userfieldList.elementAt(i);
            xmlWriterStream.write(_userfieldXml.getInXml(userfield));
        }

        xmlWriterStream.write(Xml.getEndTag(LISTTAG) + "\r\n");
    }

}
