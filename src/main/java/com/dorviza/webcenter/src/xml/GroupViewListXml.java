package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.view.GroupView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 *
 *  A class that creates a list of group views as XML.<p>
 */

public class GroupViewListXml {

    /**
     *  Create the group view  from its components.
     */
    protected GroupViewXml _groupXml = new GroupViewXml();

    /**
     * The name of the root xml tag for group view list
     * The value of <code>LISTTAG</code> is <code>group_view_list</code>.
     */
    public static final String LISTTAG = "group_view_list";

    /**
     * Dump all the groups in a list to xml.
     *
     * @param list  the list of group view objects.
     * @param xmlWriterStream  the stream to write the xml object.
     *
     * @exception IOException  the stream had a problem with the xml file.
     * @exception XmlException a problem with the xml message.
     * @exception InvalidParameterException a problem with the input data.
     */
    public void getInXml(Vector list, Writer xmlWriterStream) throws IOException,
                                                                    XmlException,
                                                                    InvalidParameterException

    {
        // Each element is written straight to the stream, so if an entry fails partway, a partial
        // list is left in the stream. Every entry must be a GroupView or the cast throws.
        xmlWriterStream.write(Xml.getBeginTag(LISTTAG) + "\r\n");
        for(int i=0; i < list.size(); i++) {
            xmlWriterStream.write(_groupXml.getInXml((GroupView)list.elementAt(i)));
        }
        xmlWriterStream.write(Xml.getEndTag(LISTTAG) + "\r\n");
    }
}
