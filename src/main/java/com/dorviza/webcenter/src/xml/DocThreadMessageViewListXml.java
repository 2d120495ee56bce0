/*
 * Streams a Vector of DocThreadMessageView objects inside a doc_thread_message_view_list element.
 * One shared DocThreadMessageViewXml renders each view, and the result is written as soon as it is
 * built.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.view.DocThreadMessageView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * Class that allows transform list of com.dorviza.webcenter.src.root.view.DocThreadMessageView objects in xml format
 *
 * @see com.dorviza.webcenter.src.root.view.DocThreadMessageView
 */
public class DocThreadMessageViewListXml
{
    protected DocThreadMessageViewXml _messageViewXml = new DocThreadMessageViewXml();

    public static final String LISTTAG = "doc_thread_message_view_list";

    public void getInXml(Vector list, Writer xmlWriterStream) throws IOException, XmlException, InvalidParameterException
    {
        xmlWriterStream.write(Xml.getBeginTag(LISTTAG) + "\r\n");

        // Each element is cast to DocThreadMessageView. A different type throws ClassCastException
        // after earlier items are written, leaving the list element unclosed. An empty vector
        // gives just the open and close tags.
        for (int i = 0; i < list.size(); i++) {
            xmlWriterStream.write(_messageViewXml.getInXml((DocThreadMessageView) list.elementAt(i)));
        }

        xmlWriterStream.write(Xml.getEndTag(LISTTAG) + "\r\n");
    }
}
