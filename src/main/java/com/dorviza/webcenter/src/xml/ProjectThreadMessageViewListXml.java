package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.view.ProjectThreadMessageView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * Streams thread message views in order between project_thread_message_view_list tags.
 */
public class ProjectThreadMessageViewListXml
{
    protected ProjectThreadMessageViewXml _messageViewXml = new ProjectThreadMessageViewXml();
    public static final String LISTTAG = "project_thread_message_view_list";

    /**
     *
     * @param list vector to dump in XML
     * @param xmlWriterStream - stream to dump objects to
     * @throws java.io.IOException
     * @throws com.dorviza.webcenter.src.util.XmlException
     * @throws InvalidParameterException - if one of the parameters is invalid
     */
    public void getInXml(Vector list, Writer xmlWriterStream) throws IOException, XmlException,InvalidParameterException
    {
        xmlWriterStream.write(Xml.getBeginTag(LISTTAG) + "\r\n");

        for ( int i = 0 ; i < list.size() ; i++ )
            xmlWriterStream.write(_messageViewXml.getInXml((ProjectThreadMessageView)list.elementAt(i)));

        xmlWriterStream.write(Xml.getEndTag(LISTTAG) + "\r\n");
    }
}
