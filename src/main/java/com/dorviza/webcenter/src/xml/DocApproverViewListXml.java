/*
 * Streams a Vector of ComplexStageApprover objects as a doc_approver_list element. One
 * DocApproverViewXml, created per call, writes each approver's doc_approver_view block to the same
 * Writer.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ComplexStageApprover;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

public class DocApproverViewListXml
{    
    public final static String XMLTAG = "doc_approver_list";

    public void getInXml(Vector viewList, Writer xmlWriterStream) throws IOException, XmlException, InvalidParameterException
    {
        ComplexStageApprover approverView;
        
        DocApproverViewXml viewXml = new DocApproverViewXml();
        
        xmlWriterStream.write(Xml.getBeginTag(XMLTAG) + "\r\n");
        
        // Each element is cast to ComplexStageApprover, so another type throws ClassCastException
        // after the opening tag is already written. An empty vector yields just the open and close
        // tags.
        for(int i = 0; i< viewList.size(); i++) {
            approverView = (ComplexStageApprover) viewList.elementAt(i);
            viewXml.getInXml(approverView, xmlWriterStream);
        }

        xmlWriterStream.write(Xml.getEndTag(XMLTAG) + "\r\n");
    }
}
