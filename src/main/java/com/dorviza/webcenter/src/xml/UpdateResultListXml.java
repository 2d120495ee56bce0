package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.UpdateResult;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * <p/>
 * This class represents a naked list of update results that can be used within other xml objects.
 */

public class UpdateResultListXml {

    protected UpdateResultXml _updateResultXml = new UpdateResultXml();

    public static final String LISTTAG = "update_result_list";

    public UpdateResultListXml() {
    }

    /**
     *
     * @param list is a vector filled with Update Result datatypes
     * @param xmlWriterStream
     * @throws IOException
     * @throws XmlException
     */
    public void getInXml(Vector list, Writer xmlWriterStream) throws IOException, XmlException,
                                                                     InvalidParameterException {
        // The list tag is followed by CRLF, while each element comes back from UpdateResultXml
        // already ending in CRLF.
        xmlWriterStream.write(Xml.getBeginTag(LISTTAG) + "\r\n");
        for (int i = 0; i < list.size(); i++) {
            // Every element must be an UpdateResult; any other type throws ClassCastException
            // here, after the opening tag has already been written to the stream.
            xmlWriterStream.write(_updateResultXml.getInXml((UpdateResult)list.elementAt(i)));
        }
        xmlWriterStream.write(Xml.getEndTag(LISTTAG) + "\r\n");

    }
}
