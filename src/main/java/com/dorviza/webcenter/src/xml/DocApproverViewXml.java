/*
 * Wraps the approver markup produced by ApproverXml in a doc_approver_view element. The result is
 * either returned as a String or written to a Writer.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ComplexStageApprover;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;

public class DocApproverViewXml
{    
    protected ApproverXml _approverXml = new ApproverXml();
    protected UserXml _userXml = new UserXml();
    protected GroupXml _groupXml = new GroupXml();

    public final static String VIEWTAG = "doc_approver_view";

    /**
     * The inner content is whatever ApproverXml.getInXml returns for the approver. It sits between
     * a begin tag and an end tag, each followed by CRLF, and the view element carries no id
     * attribute.
     */
    public String getInXml(ComplexStageApprover projApproverView) throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer = new StringBuffer();
        
        xmlBuffer.append(Xml.getBeginTag(VIEWTAG) + "\r\n");
        
        xmlBuffer.append(_approverXml.getInXml(projApproverView));
        
        xmlBuffer.append(Xml.getEndTag(VIEWTAG) + "\r\n");
        
        return xmlBuffer.toString();
    }
        
    /**
     * Builds the complete string first and writes it in one call, so nothing reaches the Writer if
     * serialization throws.
     */
    public void getInXml(ComplexStageApprover projApproverView, Writer xmlWriterStream) throws IOException, XmlException, InvalidParameterException
    {      
        String xml = getInXml(projApproverView);

        xmlWriterStream.write(xml);        
    }
}
