package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.view.HierarchicalBoardView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 *
 * This class creates the hierarchical board view list as XML.<p>
 */
public class HierarchicalBoardViewListXml
{

    /**
     * HierarchicalBoardViewXml is a class that creates the OR root tag objects as XML.
     */
    protected HierarchicalBoardViewXml _groupXml = new HierarchicalBoardViewXml();


    /**
     * The name of the xml root  tag. A string representation of a java.util.Vector
     * of HierarchicalBoardView objects.
     * The value of <code>LISTTAG</code> is <code>hierarchical_board_view_list</code>.
     */
    public static final String LISTTAG = "hierarchical_board_view_list";


    /**
     * When called this function outputs the hierarchical board view list in xml format.
     * The xml is outputed to the specified output stream.
     *
     * @param list the list of HierarchicalBoardView objects.
     * @param xmlWriterStream the out put stream.
     * @exception XmlException a problem with the xml message.
     * @exception InvalidParameterException a problem with the input data.
     */
    public void getInXml(Vector list, Writer xmlWriterStream) throws IOException,
                                                                    XmlException,
                                                                    InvalidParameterException
    {
        // Entries are streamed one by one, so a failure leaves partial output in the stream. Every
        // element must be a HierarchicalBoardView or the cast throws.
        xmlWriterStream.write(Xml.getBeginTag(LISTTAG) + "\r\n");
        for(int i=0; i < list.size(); i++) {
            xmlWriterStream.write(_groupXml.getInXml((HierarchicalBoardView)list.elementAt(i)));
        }
        xmlWriterStream.write(Xml.getEndTag(LISTTAG) + "\r\n");
    }
    /**
    * @param list the list of HierarchicalBoardView objects.
    * @return the list as XML.
    */
    public String getInXml(Vector list) throws XmlException, InvalidParameterException, IOException
    {
        // Builds the same XML as the streaming form, but as a single string in memory.
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");
        for(int i=0; i < list.size(); i++) {
            xmlBuffer.append(_groupXml.getInXml((HierarchicalBoardView)list.elementAt(i)) ); 
        }
        xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");
        return xmlBuffer.toString();
    }
}
